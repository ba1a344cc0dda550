/*
 * Keeps one status Bundle per SIM slot and updates it from broadcasts. onReceive turns a SIM-state
 * or activation-status intent into a status code and starts an ActivateStatusTask. That task
 * reloads the slot's Bundle from ActivateInfoProvider in the background through
 * updateActivateInfo, then calls notifyStatusChanged on the main thread to write the broadcast's
 * fields into that Bundle. statusBundles is the state these steps share.
 */
package com.xiaomi.accountsdk.activate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ActivateStatusReceiver
        extends BroadcastReceiver {
    /**
     * Two slots, indexes 0 and 1. updateActivateInfo replaces a slot's Bundle whole, and the
     * atomic array makes a swap done on the background thread visible to the main thread.
     */
    static final AtomicReferenceArray<Bundle> statusBundles = new AtomicReferenceArray<Bundle>(new Bundle[]{new Bundle(), new Bundle()});

    static ArrayList<com.getkeepsafe.relinker.AppUtils.c> listeners = new ArrayList<>();

    /**
     * A simIndex other than 0 or 1 makes AtomicReferenceArray.get throw IndexOutOfBoundsException.
     * Example: stateSimInserted stores only notify time and method, while stateDeactivated also
     * stores featureIndices but not errCode.
     */
    static void notifyStatusChanged(int simIndex, int status, int featureIndices, int method, int errCode, long notifyTime) {
        Bundle bundle = statusBundles.get(simIndex);
        if (bundle != null) {
            switch (status) {
                case ActivateStatus.stateActivated:
                case ActivateStatus.stateDeactivated:
                case ActivateStatus.stateError:
                    bundle.putInt("extra_activate_feature_indices", featureIndices);
                    break;
                default:
                    break;
            }
            // The activated and error states record an error code. Every other state leaves the
            // stored code unchanged.
            if (status == ActivateStatus.stateActivated || status == ActivateStatus.stateError) {
                bundle.putInt("extra_activate_err_code", errCode);
            }
            bundle.putLong("extra_activate_notify_time", notifyTime);
            bundle.putInt("extra_activate_method", method);
            // listeners are iterated but not notified here
            for (Object listener : listeners) {}
        }
    }

    static void updateActivateInfo(Context context, int simIndex) {
        Bundle bundle = ActivateInfoProvider.getInstance(context.getApplicationContext()).getActivateInfo(simIndex);
        if (bundle == null) {
            Log.w("ActivateStatusReceiver", "Updating activate info with empty value");
            // An empty fallback Bundle keeps the slot non-null, so notifyStatusChanged still has a
            // Bundle to write into.
            statusBundles.set(simIndex, new Bundle());
        } else {
            Log.v("ActivateStatusReceiver",
                    "Updating activate info for sim " + simIndex + " inserted=" + bundle.getBoolean("sim_inserted")
                    + " status=" + bundle.getInt("activate_status", -1));
            statusBundles.set(simIndex, bundle);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int i = -1;

        String str = intent.getAction();
        int type = ActivateStatus.stateDefault;
        int index = -1;
        int featureIndices = 0;
        int errCode = -1;
        long time = -1;
        int method = 0;
        // This action reads only the inserted flag; feature indices 0, error code -1, time -1 and
        // method 0 keep their defaults.
        if ("com.xiaomi.action.MICLOUD_SIM_STATE_CHANGED".equals(str)) {
            index = intent.getIntExtra("extra_sim_index", -1);

            if (intent.getBooleanExtra("extra_sim_inserted", false)) {
                type = ActivateStatus.stateSimInserted;
            } else {
                type = ActivateStatus.stateSimRemoved;
            }
        } else if ("com.xiaomi.action.ACTIVATE_STATUS_CHANGED".equals(str)) {
            index = intent.getIntExtra("extra_sim_index", -1);
            // Here extra_sim_inserted is read as an int status: 1, 2 and 3 map to activated,
            // deactivated and error, and any other value, a missing extra included, leaves
            // stateDefault.
            i = intent.getIntExtra("extra_sim_inserted", -1);
            featureIndices = intent.getIntExtra("extra_activate_feature_indices", 0);
            errCode = intent.getIntExtra("extra_activate_err_code", -1);
            time = intent.getLongExtra("extra_activate_notify_time", -1L);
            method = intent.getIntExtra("extra_activate_method", 0);

            switch (i) {
                case 1:
                    type = ActivateStatus.stateActivated;
                    break;
                case 2:
                    type = ActivateStatus.stateDeactivated;
                    break;
                case 3:
                    type = ActivateStatus.stateError;
                    break;
                default:
                    break;
            }

        } else {
            // An unknown action leaves index at -1, so no task starts below.
            Log.e("ActivateStatusReceiver", "Unknown action " + str);
        }

        // Example: index 1 starts a task, index -1 (the default when the extra is absent) is
        // dropped without a log, and index 2 is logged as invalid.
        if (index >= 0 && index < statusBundles.length()) {
            new ActivateStatusTask(index, context, type, featureIndices, method, errCode, time).execute(new Void[0]);
        } else if (index != -1) {
            Log.e("ActivateStatusReceiver", "Invalid sim index " + index);
        }
    }

    public static final class ActivateStatus {
        public static final int stateDefault = 1;
        public static final int stateSimInserted = 2;
        public static final int stateSimRemoved = 3;
        public static final int stateActivated = 4;
        public static final int stateDeactivated = 5;
        public static final int stateError = 6;
        private static final int[] allStates = {1, 2, 3, 4, 5, 6};

        public static int[] values() {
            // Returns a copy so that callers cannot change the shared array.
            return allStates.clone();
        }

        protected ActivateStatus() {
        }
    }
}
