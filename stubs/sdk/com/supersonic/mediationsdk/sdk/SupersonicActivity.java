// Stand-in for Supersonic's ad screen (outside code not available here): shows the network's name;
// the back key closes it.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class SupersonicActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Supersonic offer wall");
        setContentView(text);
    }
}
