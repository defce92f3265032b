// Stand-in for StartApp's video listener (outside code not available here).
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
