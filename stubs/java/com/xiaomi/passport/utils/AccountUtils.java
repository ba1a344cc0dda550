/*
 * Stand-in for the passport SDK's account helpers (not available here): the signed-in account,
 * the results the passport screens hand back, and the register calls, answered by the sign-in
 * stand-in (com.xiaomi.passport.d.c). Only the members this app uses.
 */
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.xiaomi.accountsdk.account.PassportApi;
import com.xiaomi.accountsdk.account.SdkContext;
import com.xiaomi.accountsdk.account.data.PhoneVerifyResult;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidParameterException;
import com.xiaomi.accountsdk.account.exception.InvalidPhoneOrTicketException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.SendVerifyCodeExceedLimitException;
import com.xiaomi.accountsdk.account.exception.TokenExpiredException;
import com.xiaomi.accountsdk.account.exception.UserRestrictedException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.accountmanager.i;
import com.xiaomi.passport.d.c;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * A verify code is a random six-digit number "sent" to the phone: there is no SMS here, so it is
 * written to the log. Checking it hands out a ticket that registering with that phone needs.
 */
public final class AccountUtils {

    private static final String TAG = "PassportAccountUtils";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The code last sent to each phone. */
    private static final Map<String, String> sentCodes = new HashMap<>();
    /** The ticket each verified phone was given. */
    private static final Map<String, String> tickets = new HashMap<>();

    private AccountUtils() {
    }

    private static c signIn() {
        return c.a(SdkContext.getApplicationContext());
    }

    /** The signed-in account, or null. */
    public static Account getAccount(Context context) {
        return i.a(context).currentAccount();
    }

    /** What an account request answers: the account on RESULT_OK, else an error code. */
    public static Bundle buildResult(int resultCode, String name, String type) {
        Bundle result = new Bundle();
        if (resultCode == Activity.RESULT_OK && name != null) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, type);
            result.putBoolean("booleanResult", true);
        } else {
            result.putInt(AccountManager.KEY_ERROR_CODE, 4);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "canceled");
        }
        return result;
    }

    /** The captcha at url (see PassportApi.downloadCaptcha). */
    public static Pair<Bitmap, String> getCaptcha(String url) {
        return PassportApi.downloadCaptcha(url);
    }

    /** Sends a new verify code to the phone. */
    public static synchronized void requestVerifyCode(String phone, String captchaCode, String captchaToken)
            throws IOException, AccessDeniedException, AuthenticationFailureException, InvalidResponseException,
            NeedCaptchaException, IllegalDeviceException, SendVerifyCodeExceedLimitException {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        sentCodes.put(phone, code);
        Log.i(TAG, "verify code for " + phone + ": " + code);
    }

    /** Checks the code sent to the phone; a wrong or missing one is refused. */
    public static synchronized PhoneVerifyResult verifyPhone(String phone, String code, String ticket)
            throws IOException, AccessDeniedException, AuthenticationFailureException, InvalidResponseException,
            InvalidPhoneOrTicketException, IllegalDeviceException, UserRestrictedException {
        if (TextUtils.isEmpty(code) || !code.equals(sentCodes.get(phone))) {
            throw new InvalidPhoneOrTicketException("wrong verify code");
        }
        sentCodes.remove(phone);
        String newTicket = Long.toHexString(RANDOM.nextLong());
        tickets.put(phone, newTicket);
        boolean known = signIn().knows(phone);
        return new PhoneVerifyResult(known ? 1 : 0, known ? phone : null, known ? phone : null, newTicket);
    }

    /** Keeps the credential the verification gave for the user: none is given here. */
    public static void storeUserCredentials(Context context, String userId, String credential) {
    }

    /** Registers the verified phone as a new user with the password. */
    public static synchronized void regByPhone(String phone, String password, String code, String ticket)
            throws IOException, InvalidResponseException, InvalidParameterException, AccessDeniedException,
            AuthenticationFailureException, TokenExpiredException {
        if (ticket == null || !ticket.equals(tickets.get(phone))) {
            throw new TokenExpiredException("phone not verified");
        }
        if (TextUtils.isEmpty(password) || !signIn().register(phone, password)) {
            throw new InvalidParameterException("empty password or phone already registered");
        }
        tickets.remove(phone);
    }

    /** Registers the email as a new user with the password; answers the user id. */
    public static String registerByEmail(String email, String password, String captchaCode, String captchaToken)
            throws IOException, InvalidResponseException, NeedCaptchaException {
        if (!signIn().register(email, password)) {
            throw new InvalidResponseException("email already registered");
        }
        return email;
    }

    /** Signs the user in with the new password (after a reset). */
    public static void saveAccount(Activity activity, String userId, String password, String packageName) {
        signIn().setPassword(userId, password);
    }

    /** Opens the passport login, signing in at once with the account and password. */
    public static void startLogin(Activity activity, String account, String password, String packageName) {
        Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("extra_auto_login", true);
        intent.putExtra("extra_auto_login_name", account);
        intent.putExtra("extra_auto_login_pwd", password);
        activity.startActivity(intent);
    }

    /** Fetches the passport screens' texts from the account server's config (none set here). */
    public static void downloadAppConfig() throws IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(AppConfig.pointed("https://account.xiaomi.com/pass/appConfig")).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("app config: HTTP " + connection.getResponseCode());
            }
        } finally {
            connection.disconnect();
        }
    }
}
