// Stand-in for AdColony's reward listener (outside code not available here).
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
