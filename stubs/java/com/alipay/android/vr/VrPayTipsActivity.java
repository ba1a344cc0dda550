/*
 * Stand-in for the Alipay VR pay SDK's tip screen (not available here): shows the "msg" extra as
 * plain text and closes after the "duration" extra in milliseconds; only the members this app
 * uses.
 */
package com.alipay.android.vr;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class VrPayTipsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VrTips.replaceTipsActivity(this);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getIntent().getStringExtra("msg"));
        setContentView(text);
        text.postDelayed(this::finish, getIntent().getIntExtra("duration", 2000));
    }
}
