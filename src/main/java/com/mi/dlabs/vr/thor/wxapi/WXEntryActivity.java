/*
 * Receives WeChat share callbacks: on creation or a new launch intent, the IWXAPI parses the
 * intent and calls onReq or onResp. Both callbacks finish the activity. A response also shows a
 * toast chosen from its error code.
 */
package com.mi.dlabs.vr.thor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享回调接收类,当分享成功的时候需要回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity: ";

    private IWXAPI iwxapi ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 微信分享回调
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        try {
            // A failure while handling the launch intent is logged and closes this activity.
            if (!iwxapi.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            Logger.logException(e);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Keeps getIntent in step with the latest launch.
        setIntent(intent);
        // Unlike onCreate, a false result or an exception here does not finish the activity.
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only responses are handled; a request brings no response, so this activity closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {

        // finish() only schedules closing, so the toast below is still shown.
        finish();

        int stringRes = 0;
        Logger.log(TAG + "errCode: " + resp.errCode);
        // Code 0 shows share_succeed, and -2 passes resource id 0 to showToastRes. Any other code,
        // e.g. -1, shows share_failed.
        switch (resp.errCode) {
            case 0:
                stringRes = R.string.share_succeed;
                break;
            case -2:
                stringRes = 0;
                break;
            default:
                stringRes = R.string.share_failed;
                break;
        }
        AppHelper.showToastRes(stringRes);
    }
}
