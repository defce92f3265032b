// Stand-in for Appnext's OnAdError callback (outside code not available here).
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
