/*
 * Re-initializes the SDK with the credentials captured at startSdk whenever the service dies, and
 * logs in again only if no openId is cached.
 */
package com.mi.dlabs.vr.login;

import android.text.TextUtils;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.callback.AppSdkServiceListener;
import com.mi.dlabs.vr.client.AppSdkClient;

final class ServiceDiedCallback implements AppSdkServiceListener {
    private String appId;
    private String appKey;
    final LoginManager manager;

    ServiceDiedCallback(LoginManager manager, String appId, String appKey) {
        this.manager = manager;
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override // com.mi.dlabs.vr.callback.AppSdkServiceListener
    public final void onAppSdkServiceDied() {
        AppSdkClient.getInstance().init2(AppContextHolder.getContext(), this.appId, this.appKey);
        // TextUtils.isEmpty treats both null and an empty string as missing, so either one
        // triggers a new login.
        if (TextUtils.isEmpty(this.manager.openId)) {
            AppSdkClient.getInstance().login2(new RetryOpenIdCallback(this));
        }
    }
}
