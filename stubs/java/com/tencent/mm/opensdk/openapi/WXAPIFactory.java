/*
 * Stand-in for the WeChat open SDK (not served here): calls neither the network nor WeChat; only
 * the members this app calls.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Makes {@link IWXAPI}s. WeChat is not called: each request is kept in {@link #SENT} (title,
 * description, picture, link and scene as given) and answered at once with {@link #answer}
 * (cancelled by the user unless a test sets done, 0), sent to the app's own
 * "&lt;package&gt;.wxapi.WXEntryActivity" as WeChat would send it.
 */
public final class WXAPIFactory {

    /** The requests WeChat was given, in order. */
    public static final java.util.List<BaseReq> SENT = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The answer WeChat gives: -2 cancelled by the user; only tests set 0, done. */
    public static volatile int answer = -2;

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_ERR_CODE = "wechat_stand_in.result";
    /** The code the app reads as "cancelled by the user". */
    private static final int USER_CANCELLED = -2;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final Context appContext = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    appContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                String packageName = appContext.getPackageName();
                Intent answer = new Intent();
                answer.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"));
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra(EXTRA_ERR_CODE, WXAPIFactory.answer);
                if (answer.resolveActivity(appContext.getPackageManager()) == null) {
                    return false;
                }
                SENT.add(req);
                appContext.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, USER_CANCELLED);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
