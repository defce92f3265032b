// Stand-in for NativeX's ad info (outside code not available here): the placement of the ad.
package com.nativex.monetization.mraid;

public class AdInfo {
    private final String placement;

    public AdInfo(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }
}
