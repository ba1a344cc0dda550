/*
 * Receives pushes from the remote payment service: intents are started from the stored context,
 * and bundles become tips with their msg text and a duration that defaults to 2000 ms.
 */
package com.alipay.android.vr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.vrpay.VrPayCallback;

public class VrTipsCallback extends VrPayCallback.VrPayCallbackStub {

    private Context context;
    public VrTipsCallback(Context context){
        this.context = context;
    }

    @Override
    public void onIntentResult(Intent intent) {
        if (!(context instanceof Activity)) {
            // setFlags replaces any flags the service set on the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

	@Override
    public void onBundleResult(Bundle callbackBundle)
    {
        String msg = callbackBundle.getString("msg");
        int duration = callbackBundle.getInt("duration", 2000);
        VrTips.showTips(context, msg, duration);
    }
}
