// Stand-in for Appnext's OnAdClosed callback (outside code not available here).
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
