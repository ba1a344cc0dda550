/*
 * Extends Launcher3DActivity so that an HMD_DISCONNECT broadcast ends the app's process. Each
 * instance registers the receiver in onCreate and unregisters it in onDestroy.
 */
package com.mi.dlabs.vr.thor.launch;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.launcher3d.Launcher3DActivity;

public class UnityLauncherActivity extends Launcher3DActivity {
    public static final String TAG = "UnityLauncherActivity";

    public static String HMD_DISCONNECT = "com.mi.dlabs.vr.ACTION_HMD_DISCONNECTED";

    /**
     * Static, so one receiver object is shared by every instance of this activity.
     */
    private static BroadcastReceiver mReceiver = new UnityLauncherActivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(HMD_DISCONNECT);
            CommonUtils.registerReceiverSafely(this, mReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CommonUtils.unregisterReceiverSafely(this, mReceiver);
    }
}
