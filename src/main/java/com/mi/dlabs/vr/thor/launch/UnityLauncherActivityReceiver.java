/*
 * Logs each received action and, on HMD_DISCONNECT, kills the app's own process, which stops the
 * launcher activity and everything else running in it.
 */
package com.mi.dlabs.vr.thor.launch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

final class UnityLauncherActivityReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {

        Log.v(UnityLauncherActivity.TAG, "BroadcastReceiver action:" + intent.getAction());
        if (intent.getAction().equals(UnityLauncherActivity.HMD_DISCONNECT)) {
            Process.killProcess(Process.myPid());
        }
    }
}
