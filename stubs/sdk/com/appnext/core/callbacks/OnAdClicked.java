// Stand-in for Appnext's OnAdClicked callback (outside code not available here).
package com.appnext.core.callbacks;

public interface OnAdClicked {
    void adClicked();
}
