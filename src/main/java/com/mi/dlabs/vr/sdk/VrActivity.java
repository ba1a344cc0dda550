package com.mi.dlabs.vr.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the SDK's full-screen VR activities: holds the native app handle its subclass gets
 * from its native library, and reports the activity's using time through VrStats.
 */
public class VrActivity extends Activity {
    protected long appPtr;
    protected VrStats mVrStats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVrStats = new VrStats(this, VrStats.ENGINE_TYPE_OPENGL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVrStats.onActivityResume();
    }

    @Override
    protected void onPause() {
        mVrStats.onActivityPause();
        super.onPause();
    }

    public void finishActivity() {
        finish();
    }
}
