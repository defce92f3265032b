// Stand-in for AdColony's ad screen (outside code not available here): shows the network's name;
// the back key closes it.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AdColonyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("AdColony video ad");
        setContentView(text);
    }
}
