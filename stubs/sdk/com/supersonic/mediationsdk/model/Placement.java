// Stand-in for Supersonic's reward placement (outside code not available here): handed out only
// with a shown video's reward, which the app never asks for.
package com.supersonic.mediationsdk.model;

public interface Placement {
    String getRewardName();

    int getRewardAmount();
}
