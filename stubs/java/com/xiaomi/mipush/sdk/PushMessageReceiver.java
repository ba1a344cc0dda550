/*
 * Stand-in for the push SDK's receiver base (not available here): there is no push service, so
 * whoever plays it (a test) broadcasts RECEIVE_MESSAGE with the message and its kind, and
 * onReceive hands it to the callback of that kind; subclasses override the callbacks this app uses.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    /** The MiPushMessage the broadcast carries. */
    public static final String EXTRA_MESSAGE = "mipush_message";
    /** What happened to it: KIND_PASS_THROUGH, KIND_ARRIVED or KIND_CLICKED. */
    public static final String EXTRA_KIND = "mipush_kind";
    public static final int KIND_PASS_THROUGH = 0;
    public static final int KIND_ARRIVED = 1;
    public static final int KIND_CLICKED = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())
                || !(intent.getSerializableExtra(EXTRA_MESSAGE) instanceof MiPushMessage)) {
            return;
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        switch (intent.getIntExtra(EXTRA_KIND, KIND_PASS_THROUGH)) {
            case KIND_CLICKED:
                onNotificationMessageClicked(context, message);
                break;
            case KIND_ARRIVED:
                onNotificationMessageArrived(context, message);
                break;
            default:
                onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
