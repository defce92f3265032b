// Stand-in for AdscendMedia's rewarded video screen (outside code not available here): the same
// plain screen as the offer wall stand-in.
package com.adscendmedia.sdk.ui;

import android.content.Context;
import android.content.Intent;

public class RewardedVideoActivity extends OffersActivity {
    public static Intent getIntentForRewardedVideo(Context context, String publisherId, String profileId, String subId1) {
        // The ids are not put in the intent.
        return new Intent(context, RewardedVideoActivity.class);
    }
}
