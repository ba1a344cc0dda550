/*
 * Stand-in for the passport SDK's account manager (not available here): keeps per-account user
 * data and the one signed-in local account in memory, and answers service-token requests for it;
 * only the members this app calls, and the factory.
 */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.servicetoken.g;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * d() picks the system account and e() the local one. This device has no system account, so a()
 * answers b_2.a and, with the system account picked, there is no account and every service-token
 * request answers ERROR_NO_ACCOUNT.
 */
public class i {

    /** Whether a system account can be used: a, the device has none; c, it can be used. */
    public enum b_2 {
        a,
        c
    }

    /** The account type of the accounts this manager hands out. */
    private static final String ACCOUNT_TYPE = "com.xiaomi";

    private static final SecureRandom RANDOM = new SecureRandom();

    private static i instance;

    private final Map<Account, Map<String, String>> userData = new HashMap<>();

    private boolean useSystem;
    private AccountInfo localAccount;

    private i() {
    }

    /** The process's account manager. */
    public static synchronized i a(Context context) {
        if (instance == null) {
            instance = new i();
        }
        return instance;
    }

    /** Sets one user data entry of the account; a null value removes it. */
    public synchronized void a(Account account, String key, String value) {
        Map<String, String> data = userData.get(account);
        if (data == null) {
            data = new HashMap<>();
            userData.put(account, data);
        }
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }

    /** Whether a system account can be used; always b_2.a here. */
    public b_2 a() {
        return b_2.a;
    }

    /** Picks the system account. */
    public synchronized void d() {
        useSystem = true;
    }

    /** Picks the local account. */
    public synchronized void e() {
        useSystem = false;
    }

    /** Keeps the signed-in local account, replacing any earlier one. */
    public synchronized void addLocalAccount(AccountInfo info) {
        localAccount = info;
    }

    /** The picked account, or null when there is none. */
    public synchronized Account currentAccount() {
        if (useSystem || localAccount == null) {
            return null;
        }
        return new Account(localAccount.a(), ACCOUNT_TYPE);
    }

    /**
     * Removes the local account with this name; the future answers whether one was removed. The
     * app passes no callback or handler, so none is told.
     */
    public synchronized AccountManagerFuture<Boolean> a(Account account, AccountManagerCallback<Boolean> callback,
            Handler handler) {
        boolean removed = account != null && localAccount != null && account.name.equals(localAccount.a());
        if (removed) {
            localAccount = null;
            userData.remove(account);
        }
        return new DoneFuture(removed);
    }

    /** Asks for the service token of the picked account. */
    public g a(Context context, final String sid) {
        g future = new g(sid, new Callable<ServiceTokenResult>() {
            @Override
            public ServiceTokenResult call() {
                synchronized (i.this) {
                    if (useSystem || localAccount == null) {
                        return new ServiceTokenResult.a_2(sid).a(ServiceTokenResult.b_2.ERROR_NO_ACCOUNT).a();
                    }
                    return new ServiceTokenResult.a_2(sid).a(localAccount.d()).b(localAccount.f()).a();
                }
            }
        });
        future.run();
        return future;
    }

    /**
     * Drops the given service token: the picked account gets a new token and security, which the
     * next request hands out. Answers ERROR_NONE, or ERROR_NO_ACCOUNT when no account is picked.
     */
    public g a(Context context, final ServiceTokenResult invalid) {
        g future = new g(invalid.a, new Callable<ServiceTokenResult>() {
            @Override
            public ServiceTokenResult call() {
                synchronized (i.this) {
                    if (useSystem || localAccount == null) {
                        return new ServiceTokenResult.a_2(invalid.a).a(ServiceTokenResult.b_2.ERROR_NO_ACCOUNT).a();
                    }
                    localAccount = new AccountInfo(localAccount.a(), newToken(), newToken(),
                            localAccount.i(), localAccount.j());
                    return new ServiceTokenResult.a_2(invalid.a).a();
                }
            }
        });
        future.run();
        return future;
    }

    /** A new random token: 24 random bytes, URL-safe Base64. */
    public static String newToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** An already finished AccountManagerFuture. */
    private static final class DoneFuture implements AccountManagerFuture<Boolean> {

        private final Boolean result;

        DoneFuture(Boolean result) {
            this.result = result;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public Boolean getResult() {
            return result;
        }

        @Override
        public Boolean getResult(long timeout, TimeUnit unit) {
            return result;
        }
    }
}
