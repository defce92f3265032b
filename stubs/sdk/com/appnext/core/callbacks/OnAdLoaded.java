// Stand-in for Appnext's OnAdLoaded callback (outside code not available here).
package com.appnext.core.callbacks;

public interface OnAdLoaded {
    void adLoaded();
}
