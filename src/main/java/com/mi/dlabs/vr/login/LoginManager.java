/*
 * Singleton that starts the app SDK and caches the openId its login returns. Callbacks write
 * openId directly, and loginIfNeeded serves that cached value or triggers a new login.
 */
package com.mi.dlabs.vr.login;

import android.content.Intent;
import android.text.TextUtils;

import com.mi.dlabs.vr.appsdkservice.AppSdkService;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.client.AppSdkClient;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;

public class LoginManager {
    /**
     * Null until a login callback supplies one; written by the callback classes and cleared by
     * clearOpenId.
     */
    String openId;

    LoginManager(byte b) {
        this();
    }

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return LoginManagerHolder.instance;
    }

    public void clearOpenId() {
        this.openId = null;
    }

    /**
     * Starts the service, initializes the client, logs in so OpenIdUpdateCallback can cache the
     * openId, and registers a listener that re-initializes if the service dies.
     */
    public void startSdk() {
        String appId = AppCredentials.getInstance().getAppId();
        String appKey = AppCredentials.getInstance().getAppKey();
        AppContextHolder.getContext().startService(new Intent(AppContextHolder.getContext(), AppSdkService.class));
        AppSdkClient.getInstance().init2(AppContextHolder.getContext(), appId, appKey);
        AppSdkClient.getInstance().login2(new OpenIdUpdateCallback(this));
        AppSdkClient.getInstance().setAppSdkListener(new ServiceDiedCallback(this, appId, appKey));
    }

    /**
     * Not logged in: reports false at once. A cached openId: reports it at once. Otherwise:
     * re-initializes and logs in, and SdkLoginCallback reports the outcome. A null listener is
     * allowed.
     */
    public void loginIfNeeded(LoginListener listener) {
        if (!AppComponentHolder.getInstance().getAccountManager().isLoggedIn()) {
            if (listener != null) {
                listener.onSdkLoginFinished(false, null);
            }
        } else if (!TextUtils.isEmpty(this.openId)) {
            if (listener != null) {
                listener.onSdkLoginFinished(true, this.openId);
            }
        } else {
            AppSdkClient.getInstance().init2(AppContextHolder.getContext(), AppCredentials.getInstance().getAppId(), AppCredentials.getInstance().getAppKey());
            AppSdkClient.getInstance().login2(new SdkLoginCallback(this, listener));
        }
    }
}
