// Stand-in for Appnext's OnVideoEnded callback (outside code not available here).
package com.appnext.core.callbacks;

public interface OnVideoEnded {
    void videoEnded();
}
