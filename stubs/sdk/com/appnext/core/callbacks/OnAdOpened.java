// Stand-in for Appnext's OnAdOpened callback (outside code not available here).
package com.appnext.core.callbacks;

public interface OnAdOpened {
    void adOpened();
}
