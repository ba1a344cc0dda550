/*
 * Keeps the current login state in accountInfo, which is loaded from the database when the manager
 * is built, and drives login, logout and profile lookup. The system-account path runs
 * SystemAccountLoginTask, which ends in onLoginSuccess; saveLocalAccount also calls
 * onLoginSuccess. onLoginSuccess saves the account, registers an AccountSsoModifier API listener
 * and posts a notifier to the main handler. Listeners queued with addLoginFinishedListener are
 * called and then cleared, so each fires once. Activities registered with addActivity are all
 * finished by finishActivities, which completeTouristLogin calls. Logout clears the token, deletes
 * the stored row, releases the API and announces the change as both a broadcast and an EventBus
 * event.
 */
package com.mi.dlabs.vr.vrbiz.account;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.account.AccountProfile;
import com.mi.dlabs.vr.commonbiz.account.AccountProvider;
import com.mi.dlabs.vr.commonbiz.account.VRAccountLoginEvent;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.environment.BuildEnvironment;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.account.activity.LocalAccountLoginActivity;
import com.mi.dlabs.vr.vrbiz.account.activity.SystemAccountLoginActivity;
import com.mi.dlabs.vr.vrbiz.account.data.VRAccountInfo;
import com.mi.dlabs.vr.vrbiz.account.sso.AccountSsoModifier;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.webview.VRWebViewActivity;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public final class VRAccountManager implements AccountProvider {
    /**
     * Fixed once when the class loads, from the staging setting. It is passed to every token
     * request and login parameter set below.
     */
    public static final String accountType = BuildEnvironment.isStagingEnabled() ? "smi_vr" : "mi_vr";

    com.xiaomi.passport.accountmanager.i passportAccountManager;
    /**
     * Deduplicated on add, and emptied after each notification pass by notifyLoginFinished,
     * LoginCallbackRunnable or completeTouristLogin.
     */
    ArrayList<LoginFinishedListener> loginCallbacks;
    /**
     * Written by startLogin, forced false by openSystemAccountLogin, and set back to true by
     * resetFinishOnLogin.
     */
    boolean finishOnLogin;
    private ArrayList<Activity> activities;
    /**
     * Null while logged out. A non-null value still counts as logged in only if isLoggedIn's id
     * and flag checks also pass.
     */
    VRAccountInfo accountInfo;

    /**
     * Does nothing for a null info. onLoginSuccess runs right after the save is started, without
     * waiting for EmptyAccountInfoTask. It marks the account as not system, so a later logout also
     * removes it from the passport sdk.
     */
    static void saveLocalAccount(VRAccountManager manager, AccountInfo info, Context context) {
        if (info != null) {
            EmptyAccountInfoTask callback = new EmptyAccountInfoTask(manager);
            com.xiaomi.passport.d.c.a(context).a(info, callback);
            manager.onLoginSuccess(info.a(), info.d(), info.f(), false);
        }
    }

    /**
     * Copies a refreshed token and security to the in-memory account and to every stored row with
     * the same accountId. It does nothing while logged out or when the id is empty.
     */
    static void updateServiceToken(VRAccountManager manager, String serviceToken, String security) {
        if (manager.accountInfo != null) {
            manager.accountInfo.setServiceToken(serviceToken);
            manager.accountInfo.setSecurity(security);
            String accountId = manager.accountInfo.getAccountId();
            if (!TextUtils.isEmpty(accountId)) {
                List<VRAccountInfo> list = com.getkeepsafe.relinker.AppUtils.queryAccounts("accountId =? ", new String[]{accountId});
                if (list != null && !list.isEmpty()) {
                    for (VRAccountInfo info : list) {
                        info.setServiceToken(serviceToken);
                        info.setSecurity(security);
                    }
                } else {
                    // No stored row exists, so a new row holding only the id, token and security
                    // is built and saved instead.
                    list = new ArrayList<>();
                    VRAccountInfo info = new VRAccountInfo();
                    info.setAccountId(accountId);
                    info.setServiceToken(serviceToken);
                    info.setSecurity(security);
                    list.add(info);
                }
                // the number of saved rows is not used
                if (com.getkeepsafe.relinker.AppUtils.saveAccounts(list) > 0) {
                }
            }
        }
    }

    // always resets the flag to true, whatever value is passed
    static boolean resetFinishOnLogin(VRAccountManager manager, boolean value) {
        manager.finishOnLogin = true;
        return true;
    }

    /**
     * Example: ERROR_NONE gives true; null, ERROR_IOERROR or any other code gives false.
     */
    static boolean isServiceTokenSuccess(ServiceTokenResult result) {
        return result != null && result.d == ServiceTokenResult.b_2.ERROR_NONE;
    }

    /**
     * Example: a null result and ERROR_IOERROR both give false, so an I/O failure is not reported
     * as an error; any other non-ERROR_NONE code gives true.
     */
    static boolean isServiceTokenError(ServiceTokenResult result) {
        boolean error = false;
        if (result != null) {
            ServiceTokenResult.b_2 code = result.d;
            if (code != ServiceTokenResult.b_2.ERROR_NONE && code != ServiceTokenResult.b_2.ERROR_IOERROR) {
                error = true;
            }
        }
        return error;
    }

    static Context getAppContext() {
        return AppContextHolder.getContext();
    }

    /**
     * Each listener is passed true. The list is cleared afterwards, so a listener must be added
     * again to hear about a later login.
     */
    static void notifyLoginFinished(VRAccountManager manager) {
        for (LoginFinishedListener listener : manager.loginCallbacks) {
            listener.onLoginFinished(true);
        }
        manager.loginCallbacks.clear();
    }

    public VRAccountManager() {
        this.loginCallbacks = new ArrayList<>();
        this.activities = new ArrayList<>();
        this.finishOnLogin = true;
        // Created before the stored account is read, so later calls such as logout and getManager
        // can use it.
        this.passportAccountManager = com.xiaomi.passport.accountmanager.i.a(AppContextHolder.getContext());

        // from database
        accountInfo = com.getkeepsafe.relinker.AppUtils.getStoredAccount();

        // A restored session is announced the same way as a fresh one: SSO listener, status
        // broadcast of type 5, and sign-in statistics.
        if (this.isLoggedIn()) {
            VRBizManager.getInstance().registerApiListener(new AccountSsoModifier(accountInfo.getAccountId(),
                    accountInfo.getServiceToken(), accountInfo.getSecurity(), this));
            Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.account.intent.action.ACCOUNT_STATUS_CHANGED");
            VRAccountLoginEvent data = new VRAccountLoginEvent();
            data.type = 5;
            // getToken returns the account id, not the service token.
            data.token = this.getToken();
            intent.putExtra("extra_account_event_data", data);
            // The type also goes out as a plain int extra, so receivers can filter on it without
            // reading the event object.
            intent.putExtra("extra_account_status_type", data.type);
            AppContextHolder.getContext().sendBroadcast(intent);
            StatisticsHelper.onProfileSignIn("XIAOMI", accountInfo.getAccountId());
        }
        Logger.info(new StringBuilder().append("VRAccountManager  current account id - ")
                .append(accountInfo == null ? "empty" : accountInfo.getAccountId()).toString());
    }

    public final VRAccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Defaults to false. completeTouristLogin sets it, and every logout clears it.
     */
    public static boolean isTourist() {
        return SettingsPreferences.getSetting(AppContextHolder.getContext(), "PREF_LOGIN_TOURIST", false);
    }

    @Override
    public final boolean isLoggedIn() {
        // All three checks must pass. Example: a stored row with an id but isLogin false counts as
        // logged out.
        return accountInfo != null
                && !TextUtils.isEmpty(accountInfo.getAccountId()) && accountInfo.getIsLogin();
    }

    @Override
    public final String getToken() {
        // Returns the account id, or null when there is no account; the service token lives in
        // accountInfo.
        return accountInfo == null ? null : accountInfo.getAccountId();
    }

    @Override
    public final void logout() {
        // Broadcasts with fromCache false; logoutFromCache takes the same path with fromCache
        // true.
        this.logoutAndBroadcast(false);
    }

    public final void logoutFromCache(boolean ignored) {
        this.logoutAndBroadcast(true);
    }

    private void logoutAndBroadcast(boolean fromCache) {
        // Cleared first, so after any logout both isTourist and isLoggedIn report false.
        SettingsPreferences.putSetting(AppContextHolder.getContext(), "PREF_LOGIN_TOURIST", false);

        if (accountInfo != null) {
            String accountId = accountInfo.getAccountId();
            boolean isUseSystem = accountInfo.getIsUseSystem();
            Logger.debug(new StringBuilder("account logout, id = ")
                    .append(accountId == null ? "null" : accountId).toString());
            // The shared VRAccountInfo object is blanked in place, so anyone still holding it from
            // getAccountInfo sees no token.
            accountInfo.setServiceToken(null);
            accountInfo.setSecurity(null);
            accountInfo.setIsLogin(false);
            // delete from database
            com.getkeepsafe.relinker.AppUtils.deleteAccount(accountId);

            // Only accounts saved with isUseSystem false, as saveLocalAccount does, are removed
            // from the passport sdk; a system account is left in place.
            if (!isUseSystem) {
                // delete local account from passport sdk
                try {
                    Account account = com.xiaomi.passport.utils.a_2.a(AppContextHolder.getContext());
                    if (account != null) {
                        passportAccountManager.a(account, (AccountManagerCallback) null, (Handler) null).getResult();
                    }
                } catch (Exception e) {
                    // A failed removal is only logged, and the logout goes on.
                    Logger.error("VRAccountManager  remove local account from passport sdk failed", e);
                }
            }
        }
        // Runs even when no account was set, so every logout call releases the API and sends the
        // broadcast.
        accountInfo = null;
        VRBizManager.getInstance().releaseApi();
        Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.account.intent.action.ACCOUNT_STATUS_CHANGED");
        VRAccountLoginEvent data = new VRAccountLoginEvent();
        // Type 3 matches the logout case that setStatus handles.
        data.type = 3;
        data.fromCache = fromCache;
        intent.putExtra("extra_account_event_data", data);
        intent.putExtra("extra_account_status_type", data.type);
        AppContextHolder.getContext().sendBroadcast(intent);
        // The same event object is also posted to EventBus for subscribers in this process.
        EventBus.getDefault().post(data);
    }

    @Override
    public final void setStatus(int eventType) {
        Logger.debug(new StringBuilder("VRAccountManager handleAccountChanged: eventType=").append(eventType).toString());
        switch (eventType) {
            case 1:
                accountInfo = com.getkeepsafe.relinker.AppUtils.getStoredAccount();
                if (this.isLoggedIn()) {
                    StatisticsHelper.onProfileSignIn("XIAOMI", accountInfo.getAccountId());
                    VRBizManager.getInstance().registerApiListener(
                            new AccountSsoModifier(accountInfo.getAccountId(), accountInfo.getServiceToken(),
                                    accountInfo.getSecurity(), this));
                }
                break;
            case 3:
                accountInfo = null;
                VRBizManager.getInstance().releaseApi();
                StatisticsHelper.onProfileSignOff();
                break;
        }
    }

    @Override
    public final AccountProfile getManager(Context context) {
        AccountProfile profile = null;
        if (this.isLoggedIn()) {
            String accountId = accountInfo.getAccountId();
            String userName = accountInfo.getAccountNick();
            String imgUrl = accountInfo.getAccountImgUrl();
            // step 1: get from passport sdk
            try {
                if (accountInfo.getIsUseSystem()) {
                    Logger.debug("VRAccountManager  getAccountBaseInfo - use system");
                    passportAccountManager.d();
                } else {
                    Logger.debug("VRAccountManager  getAccountBaseInfo - use local");
                    passportAccountManager.e();
                }
                Logger.debug("VRAccountManager get account base info from sdk");
                ArrayList<com.xiaomi.accountsdk.account.data.m.c> requestCards = new ArrayList<>();
                requestCards.add(com.xiaomi.accountsdk.account.data.m.c.BASE_INFO);
                // This local accountInfo hides the field only inside this try block.
                com.xiaomi.accountsdk.account.data.m accountInfo =
                        com.xiaomi.passport.utils.a_2.a(context, accountType, requestCards);
                if (accountInfo != null) {
                    imgUrl = accountInfo.b;
                    userName = accountInfo.a;
                }
            } catch (Exception e) {
                Logger.error("get account base info from sdk exception occurred", e);
            }
            // step 2: get from mi service
            try {
                if (TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(userName)) {
                    Logger.debug("VRAccountManager get account base info from url");
                    OkHttpClient okHttpClient = VRBizManager.getInstance().getApiManager().newHttpClient();
                    String urlUserInformation = String.format(AppConfig.pointed("https://api.account.xiaomi.com/pass/usersCard?ids=%s"), accountId);
                    Request request = new Request.Builder().url(urlUserInformation).build();
                    // execute() is synchronous, so callers of getManager must be off the main
                    // thread.
                    Response response = okHttpClient.newCall(request).execute();
                    String entity = response.body().string();
                    JSONObject json = new JSONObject(entity);
                    Logger.info("VRAccountManager get account base info result : " + entity);
                    // Uses the first entry of data.list. A missing key throws JSONException, which
                    // skips the database update below but still returns a profile with the values
                    // from step 1.
                    JSONObject item = json.getJSONObject("data").getJSONArray("list").getJSONObject(0);
                    userName = item.optString("miliaoNick");
                    if (TextUtils.isEmpty(userName)) {
                        userName = item.optString("aliasNick");
                    }
                    imgUrl = item.optString("miliaoIcon");
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // Inserts a size suffix before the extension. Example: ".../a.jpg" becomes
                        // ".../a_320.jpg".
                        int pos = imgUrl.lastIndexOf(".");
                        imgUrl = imgUrl.substring(0, pos) + "_320"
                                + imgUrl.substring(pos);
                    }
                }
                // Also runs when step 2 was skipped, which saves whatever step 1 produced.
                com.getkeepsafe.relinker.AppUtils.updateAccountProfile(accountId, userName, imgUrl);
            } catch (Exception e) {
                Logger.error("get account base info from url exception occurred", e);
            }
            profile = new AccountProfile(accountId, userName, imgUrl);
        }
        return profile;
    }

    /**
     * Opens SystemAccountLoginActivity only when passportAccountManager.a() reports b_2.c and a
     * non-empty account name is found. Otherwise it opens LocalAccountLoginActivity, passing the
     * same back and skip flags.
     */
    public final void startLogin(Context context, boolean allowBack, boolean canSkip,
                                 boolean finishOnLogin) {
        this.finishOnLogin = finishOnLogin;
        String account = null;
        boolean isCustomAccountAvailable =
                passportAccountManager.a() == com.xiaomi.passport.accountmanager.i.b_2.c;

        if (isCustomAccountAvailable) {
            passportAccountManager.d();
            Account systemAccount = com.xiaomi.passport.utils.a_2.a(context);
            if (systemAccount != null) {
                account = systemAccount.name;
            }
        }
        if (!TextUtils.isEmpty(account)) {
            Logger.info("VRAccountManager  system account is available - " + account);
            Intent intent = new Intent(context, SystemAccountLoginActivity.class);
            intent.putExtra("EXTRA_SYSTEM_ACCOUNT_NAME", account);
            intent.putExtra("EXTRA_ALLOW_BACK", allowBack);
            intent.putExtra("EXTRA_CAN_SKIP", canSkip);
            context.startActivity(intent);
        } else {
            Logger.info("VRAccountManager  system account is not available - ");
            Intent intent = new Intent(context, LocalAccountLoginActivity.class);
            intent.putExtra("EXTRA_ALLOW_BACK", allowBack);
            intent.putExtra("EXTRA_CAN_SKIP", canSkip);
            context.startActivity(intent);
        }
    }

    /**
     * Sets finishOnLogin false even when not logged in, in which case nothing else happens.
     * Otherwise it passes the account id as the account name.
     */
    public final void openSystemAccountLogin(Context context, boolean destroyOnFinish) {
        this.finishOnLogin = false;

        if (this.isLoggedIn()) {
            Logger.info("VRAccountManager  is login - " + this.getToken());
            Intent intent = new Intent(context, SystemAccountLoginActivity.class);
            intent.putExtra("EXTRA_SYSTEM_ACCOUNT_NAME", this.getToken());
            context.startActivity(intent);
        }
    }

    /**
     * Unlike onLoginSuccess, listeners are called right away on the caller's thread. The
     * registered activities are then finished.
     */
    public final void completeTouristLogin(Context context) {
        SettingsPreferences.putSetting(context, "PREF_LOGIN_TOURIST", true);
        Iterator<LoginFinishedListener> iterator = loginCallbacks.iterator();
        while (iterator.hasNext()) {
            LoginFinishedListener listener = iterator.next();
            listener.onLoginFinished(true);
        }
        loginCallbacks.clear();
        finishActivities();
    }

    public final void loginWithSystemAccount(Context context, LoginResultCallback callback) {
        // The callback is called from SystemAccountLoginTask once the token request ends.
        AppContextHolder.getTaskRunner().execute(new SystemAccountLoginTask(this, context, callback));
    }

    public final void loginWithLocalAccount(String username, String passwd, String captchaCode,
                                            String ticket, Context context, LocalLoginListener listener) {
        Logger.info("VRAccountManager  async login by local account - account id: " + username);

        // use local account
        passportAccountManager.e();

        // Credentials, accountType, captcha code and ticket go into one parameter set. The request
        // created from it is handed to LocalAccountLoginTask on the task runner.
        PasswordLoginParams params = new PasswordLoginParams.a_2().a(username).b(passwd).c
                (accountType).d(captchaCode).e(ticket).a();
        com.xiaomi.passport.d.b_2.g task = com.xiaomi.passport.d.c.a(context).a(params, null);
        AppContextHolder.getTaskRunner().execute(new LocalAccountLoginTask(this, task, context, listener));
    }

    public final void loginWithLocalAccountStep2(Step2LoginParams params, String extCode, boolean phoneTrust,
                                                 Context context, LocalLoginListener listener) {
        Logger.info("VRAccountManager async login local account step 2");

        // use local account
        passportAccountManager.e();

        // Rebuilt from the step-1 params with accountType, extCode and phoneTrust added.
        Step2LoginParams loginParams = new Step2LoginParams.a_2().a(params.b).c(accountType).b(params.c)
                .a(params.a).d(extCode).a(phoneTrust).a();
        com.xiaomi.passport.d.b_2.i task = com.xiaomi.passport.d.c.a(context).a(loginParams, null);
        AppContextHolder.getTaskRunner().execute(new LocalAccountStep2LoginTask(this, task, context, listener));
    }

    public final void refreshServiceToken(Context context, String serviceToken, TokenResultCallback callback) {
        // ServiceTokenRefreshTask gets the old token and reports back through the callback.
        AppContextHolder.getTaskRunner().execute(new ServiceTokenRefreshTask(this, serviceToken, context, callback));
    }

    public static void openRegisterPage(Context context) {
        // Both the register page and the forgot-password page open in VRWebViewActivity, with the
        // address passed through AppConfig.pointed and a title taken from string resources.
        Intent i = new Intent(context, VRWebViewActivity.class);
        i.putExtra("EXTRA_WEBVIEW_URL",
                AppConfig.pointed("https://account.xiaomi.com/pass/register"));
        i.putExtra("EXTRA_TITLE",
                context.getResources().getString(R.string.login_local_account_register_text));
        context.startActivity(i);
    }

    public static void openForgotPasswordPage(Context context) {
        Intent i = new Intent(context, VRWebViewActivity.class);
        i.putExtra("EXTRA_WEBVIEW_URL",
                AppConfig.pointed("https://account.xiaomi.com/pass/forgetPassword"));
        i.putExtra("EXTRA_TITLE",
                context.getResources().getString(R.string.login_reset_pwd_text));
        context.startActivity(i);
    }

    public final void addLoginFinishedListener(LoginFinishedListener listener) {
        // Null is ignored, and a listener already queued (by equals) is not added twice.
        if (listener != null) {
            if (!this.loginCallbacks.contains(listener)) {
                this.loginCallbacks.add(listener);
            }
        }
    }

    /**
     * Null and duplicates are ignored; removeActivity mirrors these checks.
     */
    public final void addActivity(Activity activity) {
        if (activity != null) {
            if (!this.activities.contains(activity)) {
                this.activities.add(activity);
            }
        }
    }

    public final void removeActivity(Activity activity) {
        if (activity != null) {
            if (this.activities.contains(activity)) {
                this.activities.remove(activity);
            }
        }
    }

    /**
     * The list is cleared only after the loop, because removing items while iterating would throw
     * ConcurrentModificationException.
     */
    public final void finishActivities() {
        Iterator<Activity> iterator = this.activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            activity.finish();
        }
        activities.clear();
    }

    /**
     * The in-memory account is built first, so it is set even if the database save fails. A
     * successful save replaces it with the stored object. The API listener is registered next, and
     * LoginSuccessNotifier is posted so listeners run on the main thread.
     */
    public final void onLoginSuccess(String accountId, String serviceToken, String security, boolean isUseSystem) {
        Logger.debug("login successful, account id = " + accountId);
        // generate account info
        accountInfo = new VRAccountInfo();
        accountInfo.setAccountId(accountId);
        accountInfo.setServiceToken(serviceToken);
        accountInfo.setSecurity(security);
        accountInfo.setIsLogin(true);
        accountInfo.setIsUseSystem(isUseSystem);
        // update database
        VRAccountInfo info = com.getkeepsafe.relinker.AppUtils.saveLoggedInAccount(accountId, serviceToken, security, isUseSystem);
        if (info == null) {
            // database failed
            Logger.warn("insert or update login account failed: account id = " + accountId);
        } else {
            // database successful
            accountInfo = info;
        }

        VRBizManager.getInstance().registerApiListener(new AccountSsoModifier(accountId, serviceToken, security, this));

        AppContextHolder.getMainHandler().post(new LoginSuccessNotifier(this));
    }

    /**
     * When logged out, nothing is posted and the queued listeners wait for a later login.
     */
    public final void notifyLoginIfLoggedIn() {
        if (this.isLoggedIn()) {
            Logger.debug(new StringBuilder("has login, account id = ").append(this.getToken()).toString());
            AppContextHolder.getMainHandler().post(LoginCallbackRunnable.create(this));
        }
    }

    public final void postAccountChangeNotification() {
        // Posts LoginFailureNotifier on the main handler, whatever the current state.
        AppContextHolder.getMainHandler().post(new LoginFailureNotifier(this));
    }

    /**
     * Every call in this file passes true.
     */
    public interface LoginFinishedListener {
        void onLoginFinished(boolean success);
    }

    public interface LoginResultCallback {
        /**
         * On failure both tokens are null, and error tells an I/O failure (false) apart from other
         * failure codes (true).
         */
        void onResult(boolean success, boolean error, String serviceToken, String security);
    }

    public interface LocalLoginListener {
        void onStep2Required(MetaLoginData metaLoginData, String captchaCode, String phoneNumber);

        void onFailure(String errorInfo);

        void onCaptchaRequired(String captchaUrl);

        void onSecurityVerify(String url);

        void onCanceled();
    }

    public interface TokenResultCallback {
        void onTokenResult(boolean error, String serviceToken, String security);
    }
}
