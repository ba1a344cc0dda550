/*
 * Runs a username-and-password login off the main thread while a progress dialog is shown, then
 * hands the outcome to a subclass. onPreExecute builds the dialog on the given activity,
 * doInBackground calls performLogin, and performLogin calls the subclass's doLogin and turns its
 * value or any of its declared exceptions into a LoginState. onPostExecute then passes that state
 * to onLoginResult. Dismissing the dialog cancels the task through LoginTaskDismissListener, and a
 * run that is cancelled or has no live activity ends without calling onLoginResult.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.os.AsyncTask;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.accountsdk.account.metrics.AccountSdkManager;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.Logger;
import com.xiaomi.passport.data.LoginState;

import java.io.IOException;

import javax.net.ssl.SSLException;

public abstract class AsyncLoginTask extends AsyncTask<Void, Void, LoginState> {
    private static final String TAG = "LoginBaseTask";

    /**
     * Set to null whenever the task stops without reporting a result, so a stopped task no longer
     * holds the activity.
     */
    private Activity activity;
    /**
     * Stays null when onPreExecute cancels early, which is why onCancelled and onPostExecute test
     * it before dismissing.
     */
    private SimpleDialogFragment progressDialog;

    protected final String password;
    /**
     * Not final, unlike password, so subclasses can reassign it before the LoginState is built
     * from it.
     */
    protected String userName;

    /**
     * @param activity
     *      显示登录进度的Activity
     * @param userName
     *      需要登陆的帐号
     * @param password
     *      帐号对应的密码
     */
    public AsyncLoginTask(Activity activity, String userName, String password) {
        this.activity = activity;
        this.userName = userName;
        this.password = password;
    }

    @Override
    protected void onPreExecute() {
        // With no live activity there is nowhere to show the dialog. Cancelling here makes
        // performLogin return null at its first check, and AsyncTask then calls onCancelled
        // instead of onPostExecute.
        if (activity == null || activity.isFinishing()) {
            // skip show login dialog and cancel this task
            cancel(true);
            this.activity = null;
            return;
        }
        
        SimpleDialogFragment.Builder builder = new SimpleDialogFragment.Builder(2);
        progressDialog = builder.setMessage(activity.getString(R.string.passport_checking_account)).create();
        // Any dismissal of this dialog, including the one onPostExecute makes, calls cancel(true)
        // on this task.
        progressDialog.setOnDismissListener(new LoginTaskDismissListener(this));
        progressDialog.show(activity.getFragmentManager(), "LoginProgress");
    }
    
    @Override
    protected LoginState doInBackground(Void... params) {
        return performLogin();
    }
    
    @Override
    protected void onCancelled(LoginState result) {
        super.onCancelled(result);
        // The dialog is dismissed only while its activity is still attached and not finishing.
        if (progressDialog != null && progressDialog.getActivity() != null
                && !progressDialog.getActivity().isFinishing()) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onPostExecute(LoginState loginState) {
        // Dismissed before the checks below so the dialog goes away on every completed run, even
        // one whose result is dropped.
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
        // A null state means performLogin saw the task cancelled. That case, or a missing or
        // finishing activity, drops the result instead of calling onLoginResult.
        if (loginState == null || activity == null || activity.isFinishing()) {
            this.activity = null;
            return;
        }

        onLoginResult(loginState);
    }

    /**
     * Implemented by subclasses and run on the background thread; a null return is treated as a
     * failure with code 3.
     */
    protected abstract AccountInfo doLogin() throws IllegalDeviceException, InvalidCredentialException,
    InvalidUserNameException, NeedCaptchaException, NeedNotificationException, NeedVerificationException,
    AccessDeniedException, AuthenticationFailureException, InvalidResponseException, IOException;

    protected abstract void onLoginResult(LoginState loginState);

    /**
     * @return null: task cancelled
     */
    private LoginState performLogin() {
        // Covers a cancel made in onPreExecute, before doLogin is ever called.
        if (isCancelled()) {
            return null;
        }

        LoginState loginState;
        String authResultCode = null;
        try {
            AccountInfo accountInfo = doLogin();
            // A cancel that lands while doLogin runs discards a successful result and falls
            // through to code 3, which onPostExecute never sees because AsyncTask sends cancelled
            // tasks to onCancelled.
            if (accountInfo != null && !isCancelled()) {
                Logger.info(TAG,"login success");
                return new LoginState(accountInfo, -1, password, userName, null);
            }
            Logger.warn(TAG,"login failure, failed to get service token");
            loginState = new LoginState(null, 3, password, userName, null);
        } catch (InvalidCredentialException e) {
            // invalid password
            Logger.debug(TAG,"invalid pwd",e);
            authResultCode = "password_error";
            loginState = new LoginState(null, 1, password, userName, null, e.getCaptchaUrl(), null, null);
        } catch (InvalidResponseException e) {
            Logger.debug(TAG,"invalid response",e);
            authResultCode = "server_error";
            loginState = new LoginState(null, 3, password, userName, null);
        } catch (SSLException e) {
            // ssl handshake error
            Logger.debug(TAG,"SSLException exception",e);
            // SSLException is a subclass of IOException, so it has to be caught first; this order
            // sends handshake failures to code 10 and other IO failures to code 2.
            authResultCode = "ssl_hand_shake_exception";
            loginState = new LoginState(null, 10, password, userName, null);
        } catch (IOException e) {
            // network error
            Logger.debug(TAG,"io exception",e);
            authResultCode = "network_error";
            loginState = new LoginState(null, 2, password, userName, null);
        } catch (IllegalDeviceException e) {
            // illegal deviceId
            Logger.debug(TAG,"IllegalDeviceException",e);
            authResultCode = "illegal_device_id";
            // Unlike every other outcome, this state is built without the password and user name.
            loginState = new LoginState(null, 9);
        }catch (AccessDeniedException e) {
            Logger.debug(TAG, "access denied", e);
            authResultCode = "access_denied";
            loginState = new LoginState(null, 4, password, userName, null);
        } catch (AuthenticationFailureException e) {
            Logger.debug(TAG, "auth failure",e);
            authResultCode = "authentication_failure";
            loginState = new LoginState(null, 3, password, userName, null);
        } catch (NeedVerificationException e) {
            Logger.debug(TAG, "need verification", e);
            authResultCode = "need_step2";
            String step1Token = e.getStep1Token();
            MetaLoginData metaLoginData = e.getMetaLoginData();
            // The returned state carries the step-1 token and meta login data taken from the
            // exception.
            loginState = new LoginState(null, 6, password, userName, null, null, metaLoginData, step1Token);
        } catch (NeedCaptchaException e) {
            Logger.debug(TAG, "need captcha or captcha wrong", e);
            authResultCode = "captcha_error";
            loginState = new LoginState(null, 5, password, userName, null, e.getCaptchaUrl(), null, null);
        } catch (InvalidUserNameException e) {
            Logger.debug(TAG, "invalid username", e);
            authResultCode = "invalid_user_name";
            loginState = new LoginState(null, 7, password, userName, null, null, null, null);
        } catch (NeedNotificationException e) {
            Logger.debug(TAG, "need notification", e);
            authResultCode = "need_notification";
            String notificationUrl = e.getNotificationUrl();
            // The returned state carries the notification URL taken from the exception.
            loginState = new LoginState(null, 8, password, userName, null, null, null, null, notificationUrl);
        } finally {
            // authResultCode is set only in the catch blocks, so onLoginFailure runs for each
            // caught exception but not for a null result or a late cancel.
            if (authResultCode != null) {
                AccountSdkManager.getInstance().onLoginFailure();
            }
        }

        return loginState;
    }
}
