// Stand-in for NativeX's ad screen (outside code not available here): shows the network's name;
// the back key closes it.
package com.nativex.monetization;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class NativeXActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("NativeX ad");
        setContentView(text);
    }
}
