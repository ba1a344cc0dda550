/*
 * Stand-in for the passport SDK's account service client (not available here): sends the login
 * screens' sign-ins to the sign-in stand-in (com.xiaomi.passport.d.c), keeps a signed-in account
 * on the device through it, and tells the screen's callback on the main thread when a request has
 * finished, unless the screen cancelled it; only the members this app calls.
 */
package com.xiaomi.passport.ipc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.NotificationAuthResult;
import com.xiaomi.accountsdk.account.data.NotificationLoginEndParams;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.passport.account.ClientFuture;
import com.xiaomi.passport.async.AsyncTasks;
import com.xiaomi.passport.d.b_2;
import com.xiaomi.passport.d.c;
import com.xiaomi.passport.ipc.task.AccountInfoTask;
import com.xiaomi.passport.ipc.task.AuthTask;
import com.xiaomi.passport.ipc.task.LoginAsyncTask;
import com.xiaomi.passport.ipc.task.LoginFuture;
import com.xiaomi.passport.ipc.task.Step2AsyncTask;
import com.xiaomi.passport.ipc.task.NotificationAuthTask;
import com.xiaomi.passport.ipc.task.PassTokenTask;
import com.xiaomi.passport.utils.ExecutorHolder;

import java.security.MessageDigest;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class AccountApi {

    private static AccountApi instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AccountApi(Context context) {
        this.context = context;
    }

    public static synchronized AccountApi getInstance(Context context) {
        if (instance == null) {
            instance = new AccountApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Signs in with the password; the callback gets the finished sign-in. */
    public ClientFuture loginByPassword(PasswordLoginParams params, final AsyncTasks.LoginAsyncTask callback) {
        final b_2.g signIn = c.a(context).a(params, null);
        whenDone(signIn, () -> callback.deliver(new AsyncTasks.LoginFuture(signIn)));
        return new ClientFuture(signIn);
    }

    /** Keeps the signed-in account on the device; the callback is told when it is kept. */
    public ClientFuture addOrUpdateAccountManager(AccountInfo info, final AsyncTasks.AccountInfoTask callback) {
        FutureTask<Void> keep = keep(info);
        whenDone(keep, callback::deliver);
        return new ClientFuture(keep);
    }

    /** Signs in the user of the first step with the code; the callback gets the finished sign-in. */
    public LoginFutures.LoginTask loginStep2(Step2LoginParams params, final LoginFutures.Step2AsyncTask callback) {
        final b_2.i signIn = c.a(context).a(params, null);
        final LoginFutures.LoginTask task = new LoginFutures.LoginTask(signIn);
        whenDone(signIn, () -> callback.deliver(task));
        return task;
    }

    /** Keeps the account the second step signed in; the callback is told when it is kept. */
    public AuthTask authenticate(AccountInfo info, final LoginFutures.AccountInfoTask callback) {
        FutureTask<Void> keep = keep(info);
        whenDone(keep, callback::deliver);
        return new AuthTask(keep);
    }

    /** Signs in with the pass token a notification page handed over; the callback gets it. */
    public PassTokenTask loginByNotification(NotificationLoginEndParams params,
                                             final LoginFutures.NotificationLoginTask callback) {
        final b_2.g signIn = c.a(context).a(params);
        final LoginFutures.PassTokenTask task = new LoginFutures.PassTokenTask(signIn);
        whenDone(signIn, () -> callback.deliver(task));
        return task;
    }

    /**
     * Asks what the auth token a notification page handed over vouches for: an empty token is
     * refused (InvalidCredentialException); otherwise the answer carries the token's SHA-256.
     */
    public NotificationAuthTask requestNotificationAuth(final String authToken,
                                                        final LoginFutures.NotificationAuthTask2 callback) {
        FutureTask<NotificationAuthResult> auth = new FutureTask<>(() -> {
            if (authToken == null || authToken.isEmpty()) {
                throw new InvalidCredentialException("empty auth token", null);
            }
            StringBuilder hash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(authToken.getBytes("UTF-8"))) {
                hash.append(String.format("%02x", b));
            }
            return new NotificationAuthResult(null, hash.toString(), null, null);
        });
        ExecutorHolder.getExecutor().execute(auth);
        final LoginFutures.NotificationAuthTask task = new LoginFutures.NotificationAuthTask(auth);
        whenDone(auth, () -> callback.deliver(task));
        return task;
    }

    /** Signs in with the password for the quick-login page; the callback gets the finished sign-in. */
    public LoginFuture loginByPassword(PasswordLoginParams params, final LoginAsyncTask callback) {
        final b_2.g signIn = c.a(context).a(params, null);
        final LoginFuture task = new LoginFuture(signIn);
        whenDone(signIn, () -> callback.deliver(task));
        return task;
    }

    /** The second step of the quick-login page; the callback gets the finished sign-in. */
    public LoginFutures.LoginTask loginStep2(Step2LoginParams params, final Step2AsyncTask callback) {
        final b_2.i signIn = c.a(context).a(params, null);
        final LoginFutures.LoginTask task = new LoginFutures.LoginTask(signIn);
        whenDone(signIn, () -> callback.deliver(task));
        return task;
    }

    /** Keeps the account the quick-login page signed in; the callback is told when it is kept. */
    public AuthTask authenticate(AccountInfo info, final AccountInfoTask callback) {
        FutureTask<Void> keep = keep(info);
        whenDone(keep, callback::deliver);
        return new AuthTask(keep);
    }

    private FutureTask<Void> keep(final AccountInfo info) {
        FutureTask<Void> keep = new FutureTask<>(() -> {
            c.a(context).a(info, null);
            return null;
        });
        ExecutorHolder.getExecutor().execute(keep);
        return keep;
    }

    private void whenDone(final Future<?> future, final Runnable onMain) {
        ExecutorHolder.getExecutor().execute(() -> {
            try {
                future.get();
            } catch (Exception e) {
                // the callback reads the failure from the future
            }
            mainHandler.post(() -> {
                if (!future.isCancelled()) {
                    onMain.run();
                }
            });
        });
    }
}
