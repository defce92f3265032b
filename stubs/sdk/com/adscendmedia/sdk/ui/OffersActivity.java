// Stand-in for AdscendMedia's offer wall screen (outside code not available here): shows the
// network's name; the back key closes it.
package com.adscendmedia.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class OffersActivity extends Activity {
    public static Intent getIntentForOfferWall(Context context, String publisherId, String adwallId, String subId1) {
        // The publisher, adwall and sub ids are dropped, so no particular wall is loaded.
        return new Intent(context, OffersActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("AdscendMedia");
        setContentView(text);
    }
}
