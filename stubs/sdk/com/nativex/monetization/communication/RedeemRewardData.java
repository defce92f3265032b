// Stand-in for NativeX's redeemed reward data (outside code not available here): none is handed
// out by this stand-in.
package com.nativex.monetization.communication;

import android.app.Activity;

import com.nativex.monetization.business.reward.Reward;

import java.util.List;

public interface RedeemRewardData {
    List<Reward> getRewards();

    void showAlert(Activity activity);
}
