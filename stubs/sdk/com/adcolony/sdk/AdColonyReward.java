// Stand-in for AdColony's reward (outside code not available here): given for a watched video.
package com.adcolony.sdk;

public class AdColonyReward {
    AdColonyReward() {
    }

    /**
     * Always true here; the real reward reports whether it succeeded.
     */
    public boolean success() {
        return true;
    }
}
