/*
 * Shows a notification web page for account login and turns the page's events into login steps.
 * onCreate finishes early if either of two helper checks on the activity and its intent fails.
 * Otherwise it builds a NotificationWebView from the intent extras, wires it to a
 * NotificationListenerAdapter and shows it full screen. loginByPassToken and
 * loginByNotificationAuth start at most one task of each kind at a time, and startAuth follows
 * with authenticate. The static helpers let objects built with this activity clear task fields,
 * show errors and pass a result bundle to the authenticator response. onDestroy sends a null
 * result and cancels every task still held.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.NotificationLoginEndParams;
import com.xiaomi.passport.ipc.AccountApi;
import com.xiaomi.passport.ipc.NotificationWebView;
import com.xiaomi.passport.ipc.NotificationWebViewBuilder;
import com.xiaomi.passport.ipc.task.AuthTask;
import com.xiaomi.passport.ipc.task.NotificationAuthTask;
import com.xiaomi.passport.ipc.task.PassTokenTask;
import com.xiaomi.passport.utils.AccountSmsVerifyCodeReceiver;
import com.xiaomi.passport.widget.AppDialog;

public class NotificationActivity extends BaseActivity {

    /**
     * Each task field is non-null while a request is held, and is cleared by the static helpers or
     * by onDestroy.
     */
    PassTokenTask passTokenTask;
    NotificationAuthTask notifyAuthTask;
    AuthTask authTask;

    private WebView webView;
    private AccountSmsVerifyCodeReceiver smsReceiver;

    /**
     * Both clear helpers ignore their task argument and always return null.
     */
    static NotificationAuthTask clearNotifyAuthTask(NotificationActivity activity, NotificationAuthTask task) {
        activity.notifyAuthTask = null;
        return null;
    }

    static PassTokenTask clearPassTokenTask(NotificationActivity activity, PassTokenTask task) {
        activity.passTokenTask = null;
        return null;
    }

    static void showLoginFailedDialog(NotificationActivity activity, int messageId) {
        AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(activity);
        builder.setTitle(R.string.passport_login_failed);
        builder.setMessage(messageId);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Forwards the bundle to the authenticator response carried in the launching intent.
     */
    static void deliverAuthResult(NotificationActivity activity, Bundle bundle) {
        activity.setAccountAuthResult(bundle);
    }

    /**
     * A null account starts nothing. Otherwise the AuthTask is kept so that onDestroy can cancel
     * it.
     */
    static void startAuth(NotificationActivity activity, AccountInfo info) {
        if (info != null) {
            NotificationSuccessTask authCallback = new NotificationSuccessTask(activity, info);
            activity.authTask = AccountApi.getInstance(activity).authenticate(info, authCallback);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        com.xiaomi.accountsdk.utils.p provisionHelper = new com.xiaomi.accountsdk.utils.p();
        // Swapping in an empty intent means that the setAccountAuthResult call in onDestroy finds
        // no accountAuthenticatorResponse extra.
        if (!provisionHelper.a(this)) {
            setIntent(new Intent());
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else if (!com.xiaomi.accountsdk.utils.e.a().b(this, intent)) {
            com.xiaomi.accountsdk.utils.c.i("NotificationActivity", "Notification Activity started but without uuid in record. Quit.");
            finish();
        } else {
            NotificationListenerAdapter openAccountListener = new NotificationListenerAdapter(this);
            // The page's settings come from the intent extras, and the adapter receives the page's
            // events.
            NotificationWebView.NotificationExtra notificationExtra = NotificationWebView.parseExtra(intent);
            NotificationWebView build = new NotificationWebViewBuilder()
                    .setContext(this)
                    .setExtra(notificationExtra)
                    .setListener(openAccountListener)
                    .build();
            // The page is shown only when prepare succeeds; otherwise the activity finishes.
            if (build.prepare()) {
                webView = build;
                WebView webView2 = webView;
                // Wraps the web view in a vertical LinearLayout so that it fills the whole window.
                final LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(webView2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setContentView(linearLayout);
                return;
            }
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The SMS receiver is registered only when the skip-login extra is true. It exists only
        // between onResume and onPause.
        if (getIntent().getBooleanExtra("extra_show_skip_login", false)) {
            IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            smsReceiver = new AccountSmsVerifyCodeReceiver(new com.xiaomi.passport.widget.VerifyCodeFillListener(this));
            registerReceiver(smsReceiver, intentFilter);
        }
    }

    @Override
    public void onPause() {
        // The null check matches the conditional registration in onResume, and clearing the field
        // stops a second unregister.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Sends a null result first, so the authenticator response is answered even when no login
        // finished.
        setAccountAuthResult(null);
        if (passTokenTask != null) {
            passTokenTask.cancel(true);
            passTokenTask = null;
        }
        if (notifyAuthTask != null) {
            notifyAuthTask.cancel(true);
            notifyAuthTask = null;
        }
        if (authTask != null) {
            authTask.cancel(true);
            authTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back moves through the web page's history first, and leaves the activity only when there
        // is nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected void finishWithCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    protected void loginByPassToken(String userId, String passToken) {
        // A request that is still running blocks a new one; the call is only logged.
        if (passTokenTask != null && !passTokenTask.isDone()) {
            com.xiaomi.accountsdk.utils.c.g("NotificationActivity", "passToken login has not finished");
        } else {
            // Built from userId, the intent's service_id extra and passToken.
            NotificationLoginEndParams passTokenParams = new NotificationLoginEndParams.Builder()
                    .a(userId)
                    .c(getIntent().getStringExtra("service_id"))
                    .b(passToken).a();
            NotificationLoginCallback loginCallback = new NotificationLoginCallback(this);
            passTokenTask = AccountApi.getInstance(this).loginByNotification(passTokenParams, loginCallback);
        }
    }

    protected final void loginByNotificationAuth(String authToken) {
        if (notifyAuthTask != null && !notifyAuthTask.isDone()) {
            com.xiaomi.accountsdk.utils.c.g("NotificationActivity", "notification auth future has not finished");
        } else {
            NotificationAuthCallback authCallback = new NotificationAuthCallback(this);
            notifyAuthTask = AccountApi.getInstance(this).requestNotificationAuth(authToken, authCallback);
        }
    }

    private void setAccountAuthResult(Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            // Does nothing when the activity has no intent.
            CommonUtils.setAuthenticatorResult(intent.getParcelableExtra("accountAuthenticatorResponse"), bundle);
        }
    }
}
