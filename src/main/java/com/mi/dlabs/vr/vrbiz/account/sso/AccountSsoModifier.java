/*
 * Adapts server calls to a signed-in account. It supplies serviceToken and userId cookies, builds
 * a sorted, signed parameter list keyed by the session security, and passes response bodies
 * through a helper built from that same security. Status or code 401 counts as an auth failure.
 * setStatusListener asks VRAccountManager for a new token, and ServiceTokenRefreshCallback writes
 * the new serviceToken and security back into this object's package-private fields. close clears
 * both fields, after which requestServer returns ready=false and decrypt returns success=false
 * until a refresh succeeds.
 */
package com.mi.dlabs.vr.vrbiz.account.sso;

import android.content.Intent;
import android.text.TextUtils;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.account.VRAccountLoginEvent;
import com.mi.dlabs.vr.commonbiz.api.code.call.BaseApiCall;
import com.mi.dlabs.vr.commonbiz.api.modifier.ServerCallModifier;
import com.mi.dlabs.vr.commonbiz.api.security.RequestSigner;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.Cookie;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class AccountSsoModifier extends ServerCallModifier {
    private String accountId;
    private VRAccountManager accountManager;
    /**
     * These fields are package-private so that ServiceTokenRefreshCallback can overwrite them
     * after a refresh; close nulls both.
     */
    String security;
    String serviceToken;

    public AccountSsoModifier(String accountId, String serviceToken, String security, VRAccountManager accountManager) {
        this.accountId = accountId;
        this.serviceToken = serviceToken;
        this.security = security;
        this.accountManager = accountManager;
    }

    @Override // com.mi.dlabs.vr.commonbiz.api.modifier.ServerCallModifier
    public final List<Cookie> getCookies() {
        ArrayList arrayList = new ArrayList();
        // An empty or null token or account id simply omits that cookie, so the list holds zero,
        // one or two entries.
        if (!TextUtils.isEmpty(this.serviceToken)) {
            arrayList.add(new Cookie.Builder().name("serviceToken").value(this.serviceToken).path("/").domain("mi.com").build());
        }
        if (!TextUtils.isEmpty(this.accountId)) {
            arrayList.add(new Cookie.Builder().name("userId").value(this.accountId).path("/").domain("mi.com").build());
        }
        return arrayList;
    }

    @Override // com.mi.dlabs.vr.commonbiz.api.modifier.ServerCallModifier
    public final boolean isAuthFailedStatus(int status) {
        return status == 401;
    }

    @Override // com.mi.dlabs.vr.commonbiz.api.modifier.ServerCallModifier
    public final boolean isAuthFailedCode(int code) {
        return code == 401;
    }

    @Override // com.mi.dlabs.vr.commonbiz.api.modifier.ServerCallModifier
    public final BaseApiCall.RequestParams requestServer(String method, String baseUrl, String path, List<NameValuePair> list) {
        BaseApiCall.RequestParams requestParams = new BaseApiCall.RequestParams();
        // ready stays false unless every step below succeeds. A null security or any exception
        // therefore returns params the caller should not send.
        requestParams.ready = false;
        if (this.security == null) {
            Logger.error("MiSSOCallModifier  session security is null");
        } else {
            try {
                TreeMap encodedParams = new TreeMap();
                TreeMap rawParams = new TreeMap();
                ArrayList signedParams = new ArrayList(6);
                com.xiaomi.accountsdk.utils.a_2 coder = new com.xiaomi.accountsdk.utils.a_2(this.security);
                if (list != null) {
                    for (NameValuePair nameValuePair : list) {
                        // Pairs with an empty name or value are dropped. The TreeMap keeps the
                        // rest sorted by name, and a later duplicate name overwrites an earlier
                        // one. For [(b,2),(a,1),(c,"")] the signed list holds a, then b, then
                        // signature.
                        if (!TextUtils.isEmpty(nameValuePair.getName()) && !TextUtils.isEmpty(nameValuePair.getValue())) {
                            rawParams.put(nameValuePair.getName(), nameValuePair.getValue());
                        }
                    }
                }
                // Parameter values are encoded with the session security before signing.
                for (Map.Entry entry : (Set<Map.Entry>) rawParams.entrySet()) {
                    String encodedValue = coder.b((String) entry.getValue());
                    encodedParams.put(entry.getKey(), encodedValue);
                    signedParams.add(new BasicNameValuePair((String) entry.getKey(), encodedValue));
                }
                // The signature covers the method, the path and the encoded, sorted values, so
                // signedParams must carry exactly the encoded values that went into encodedParams.
                String sign = RequestSigner.sign(method, path, encodedParams, this.security);
                signedParams.add(new BasicNameValuePair("signature", sign));
                // The tag records which service token this request was built with.
                requestParams.tag = this.serviceToken;
                requestParams.ready = true;
                // baseUrl and path are joined exactly as given, with no separator added.
                requestParams.url = String.format("%s%s", baseUrl, path);
                requestParams.params = signedParams;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("MiSSOCallModifier  build url exception: " + AppHelper.stackTraceToString(e));
            }
        }
        return requestParams;
    }

    @Override // com.mi.dlabs.vr.commonbiz.api.modifier.ServerCallModifier
    public final ServerCallModifier.DecryptResult decrypt(byte[] data) {
        // The body is decoded as UTF-8 and handed to the helper built from the security. success
        // stays false when security is null, for example after close, or when the helper throws.
        ServerCallModifier.DecryptResult decryptResult = new ServerCallModifier.DecryptResult();
        decryptResult.success = false;
        if (this.security != null) {
            try {
                decryptResult.decryptedJson = new com.xiaomi.accountsdk.utils.a_2(this.security).a(new String(data, "UTF-8"));
                decryptResult.success = true;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("MiSSOCallModifier  decrypt exception: " + AppHelper.stackTraceToString(e));
            }
        }
        return decryptResult;
    }

    @Override // com.mi.dlabs.vr.commonbiz.api.modifier.ServerCallModifier
    public final void setStatusListener(ServerCallModifier.StatusListener statusListener) {
        // The listener is not stored. A token refresh for this account starts at once, and
        // ServiceTokenRefreshCallback updates this object and reports the outcome to the listener.
        this.accountManager.refreshServiceToken(AppContextHolder.getContext(), this.accountId, ServiceTokenRefreshCallback.create(this, statusListener));
    }

    @Override // com.mi.dlabs.vr.commonbiz.api.modifier.ServerCallModifier
    public final void cancel() {
        Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.account.intent.action.ACCOUNT_STATUS_CHANGED");
        VRAccountLoginEvent vRAccountLoginEvent = new VRAccountLoginEvent();
        // The event travels both inside its object and as a separate integer extra, and it carries
        // the account id in its token field.
        vRAccountLoginEvent.type = 4;
        vRAccountLoginEvent.token = this.accountId;
        intent.putExtra("extra_account_event_data", vRAccountLoginEvent);
        intent.putExtra("extra_account_status_type", vRAccountLoginEvent.type);
        AppContextHolder.getContext().sendBroadcast(intent);
    }

    @Override // com.mi.dlabs.vr.commonbiz.api.modifier.ServerCallModifier
    public final void close() {
        // After this call, requestServer and decrypt both fail until a successful refresh sets
        // these values again.
        this.serviceToken = null;
        this.security = null;
    }
}
