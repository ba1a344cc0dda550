/*
 * Shows a plug-in guide screen that holds a pending action until the HMD_CONNECT broadcast
 * arrives. onCreate reads an optional PlayVideoEvent and StartAppEvent from the launching intent
 * into package-visible fields. It then registers a UnityLaunchGuideActivityReceiver, which reads
 * those fields when the broadcast comes, carries out the action and finishes this activity.
 * onDestroy unregisters the receiver.
 */
package com.mi.dlabs.vr.thor.launch;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.event.PlayVideoEvent;
import com.mi.dlabs.vr.vrbiz.event.StartAppEvent;

public class UnityLaunchGuideActivity extends BaseActivity {
    /**
     * Both the intent filter here and the receiver's action check read this field.
     */
    public static String HMD_CONNECT = "com.mi.dlabs.vr.ACTION_HMD_CONNECTED";

    public static final String EXTRA_PLAY_VIDEO_EVENT = "EXTRA_PLAY_VIDEO_EVENT";
    public static final String EXTRA_START_APP_EVENT = "EXTRA_START_APP_EVENT";

    /**
     * Either event or both may be null; the receiver skips a null one, so a guide opened with
     * neither extra just closes when the broadcast arrives.
     */
    PlayVideoEvent mPlayVideoEvent;
    StartAppEvent mStartAppEvent;

    /**
     * Built with this activity so the receiver can read the two event fields and finish the
     * activity.
     */
    protected BroadcastReceiver mReceiver = new UnityLaunchGuideActivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unity_launch_guide_activity);
        CommonUtils.setLayoutNoLimits(this, true);
        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.loadImageResId(this, R.drawable.plug_in_animation, (ImageView) findViewById(R.id.plug_in_guide));

        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra gives null for an absent extra; the casts require callers to
            // put exactly these types under these keys.
            mPlayVideoEvent = (PlayVideoEvent) intent.getSerializableExtra(EXTRA_PLAY_VIDEO_EVENT);
            mStartAppEvent = (StartAppEvent) intent.getSerializableExtra(EXTRA_START_APP_EVENT);
        }

        if (mReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(HMD_CONNECT);
            // The filter holds only HMD_CONNECT, so no other action reaches the receiver through
            // this registration.
            CommonUtils.registerReceiverSafely(UnityLaunchGuideActivity.this, mReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this call the receiver gets no more broadcasts, so it never acts on this activity
        // once it is destroyed.
        CommonUtils.unregisterReceiverSafely(UnityLaunchGuideActivity.this, mReceiver);
    }
}
