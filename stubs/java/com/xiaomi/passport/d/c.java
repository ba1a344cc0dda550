/*
 * Stand-in for the passport SDK's sign-in client (not available here): signs in any non-empty
 * user with a non-empty password and hands back a fresh token, and keeps the signed-in account in
 * the stand-in account manager; only the members this app calls. The first password a user signs
 * in with is kept as that user's password: a later sign-in of the same user with another password
 * is refused as a wrong password.
 */
package com.xiaomi.passport.d;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidStep2codeException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.passport.accountmanager.i;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sign-ins run one at a time on a background thread; their futures are b_2.g and b_2.i.
 */
public final class c {

    private static c instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The users known to this stand-in and their passwords. */
    private final Map<String, String> passwords = new HashMap<>();

    private c(Context context) {
        this.context = context;
    }

    /** The process's sign-in client. */
    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Whether a user of this name signed in or registered before. */
    public boolean knows(String user) {
        synchronized (passwords) {
            return passwords.containsKey(user);
        }
    }

    /** Registers a new user with the password; false when the user is known already. */
    public boolean register(String user, String password) {
        synchronized (passwords) {
            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password) || passwords.containsKey(user)) {
                return false;
            }
            passwords.put(user, password);
            return true;
        }
    }

    /** Gives a known user a new password; false for an unknown user. */
    public boolean setPassword(String user, String password) {
        synchronized (passwords) {
            if (!passwords.containsKey(user)) {
                return false;
            }
            passwords.put(user, password);
            return true;
        }
    }

    /** Keeps the signed-in account as the local account, then tells the callback, if any. */
    public void a(AccountInfo info, b_2.b_3 callback) {
        i.a(context).addLocalAccount(info);
        if (callback != null) {
            callback.a();
        }
    }

    /**
     * Signs in with user name and password: an empty user name fails with
     * InvalidUserNameException, an empty password, or one other than the known user's, with
     * InvalidCredentialException (no captcha). The app passes no callback, so none is told.
     */
    public b_2.g a(final PasswordLoginParams params, b_2.b_3 callback) {
        b_2.g future = new b_2.g(new Callable<AccountInfo>() {
            @Override
            public AccountInfo call() throws Exception {
                if (TextUtils.isEmpty(params.a)) {
                    throw new InvalidUserNameException("empty user name");
                }
                if (TextUtils.isEmpty(params.b)) {
                    throw new InvalidCredentialException("empty password", null);
                }
                synchronized (passwords) {
                    String known = passwords.get(params.a);
                    if (known == null) {
                        passwords.put(params.a, params.b);
                    } else if (!known.equals(params.b)) {
                        throw new InvalidCredentialException("wrong password", null);
                    }
                }
                return new AccountInfo(params.a, i.newToken(), i.newToken(), null, null);
            }
        });
        executor.execute(future);
        return future;
    }

    /**
     * Signs in the user of the first step; an empty code fails with InvalidStep2codeException. The
     * app passes no callback, so none is told.
     */
    public b_2.i a(final Step2LoginParams params, b_2.b_3 callback) {
        b_2.i future = new b_2.i(new Callable<AccountInfo>() {
            @Override
            public AccountInfo call() throws Exception {
                if (TextUtils.isEmpty(params.b)) {
                    throw new InvalidUserNameException("empty user id");
                }
                if (TextUtils.isEmpty(params.e)) {
                    throw new InvalidStep2codeException("empty code");
                }
                return new AccountInfo(params.b, i.newToken(), i.newToken(), null, null);
            }
        });
        executor.execute(future);
        return future;
    }
}
