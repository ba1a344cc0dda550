/*
 * Generates a password in the background: a suffix fetched from the server, prefixed with four
 * random alphanumeric characters. onPreExecute shows a non-cancelable progress dialog, and
 * doInBackground fetches the suffix and builds the password. onPostExecute then dismisses the
 * dialog and passes the password, or null on failure, to the optional callback.
 * PasswordGenerateTaskBuilder supplies the activity, which is used on the UI thread for the
 * dialog, the failure toast and the finishing check.
 */
package com.xiaomi.passport.verify;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.PassportApi;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.ui.SimpleDialogFragment;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PasswordGenerateTask extends AsyncTask {
    private final Activity activity;
    private final PasswordCallback callback;
    private SimpleDialogFragment dialog;

    enum CharSet {
        ALPHANUMERIC,
        NUMERIC,
        ALPHA;

        /**
         * Looks up the name without regard to case, and a null or unknown name falls back to
         * ALPHANUMERIC. For example, "numeric" gives NUMERIC and "hex" gives ALPHANUMERIC.
         */
        static CharSet parse(String str) {
            try {
                return valueOf(str.toUpperCase());
            } catch (Throwable th) {
                return ALPHANUMERIC;
            }
        }
    }

    public interface PasswordCallback {
        void onPasswordGenerated(String str);
    }

    public static class PasswordGenerateTaskBuilder {
        private Activity activity;
        private PasswordCallback callback;

        public PasswordGenerateTaskBuilder(Activity activity2) {
            this.activity = activity2;
        }

        public final PasswordGenerateTaskBuilder setCallback(PasswordCallback passwordCallback) {
            this.callback = passwordCallback;
            return this;
        }

        public final PasswordGenerateTask build() {
            return new PasswordGenerateTask(this.activity, this.callback);
        }
    }

    private PasswordGenerateTask(Activity activity2, PasswordCallback passwordCallback) {
        this.activity = activity2;
        this.callback = passwordCallback;
    }

    @Override
    protected final void onPreExecute() {
        this.dialog = new SimpleDialogFragment.Builder(2).setMessage(this.activity.getString(R.string.passport_pwd_generating)).create();
        // Made non-cancelable so the user cannot back out while the suffix request runs; only
        // onPostExecute removes it.
        this.dialog.setCancelable(false);
        this.dialog.show(this.activity.getFragmentManager(), "auto generating pwd");
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return generatePassword();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String password = (String) obj;
        super.onPostExecute(password);
        // Dismisses only while the dialog's activity exists and is not finishing.
        // dismissAllowingStateLoss avoids an exception if the activity state was already saved.
        if (!(this.dialog == null || this.dialog.getActivity() == null || this.dialog.getActivity().isFinishing())) {
            this.dialog.dismissAllowingStateLoss();
        }
        // Nothing is reported to a finishing activity. Otherwise a null password first shows a
        // failure toast, and the callback still receives the null.
        if (!(this.activity == null || this.activity.isFinishing())) {
            if (password == null) {
                Toast.makeText(this.activity, R.string.passport_pwd_generate_failure, Toast.LENGTH_LONG).show();
            }
            if (this.callback != null) {
                this.callback.onPasswordGenerated(password);
            }
        }
    }

    private String generatePassword() {
        try {
            // Runs the network call on the background thread. Each of the four failures caught
            // below is logged and ends in a null result.
            String suffix = PassportApi.fetchPasswordSuffix();
            String randomString = randomString(4, CharSet.ALPHANUMERIC.name());
            String password = new StringBuffer(randomString).append(suffix).toString();
            // Regenerate the random part while the password is only digits or only letters.
            while (true) {
                // Example: the random part "4821" plus the suffix "73" gives "482173", which is
                // all digits, so the loop runs again. "a8Kq" plus "73" gives "a8Kq73", which is
                // returned. A suffix holding both a letter and a digit ends the loop at once.
                if (TextUtils.isDigitsOnly(password) || (TextUtils.isEmpty(password) ? false : password.matches("^[A-Za-z]+$"))) {
                    randomString = randomString(4, CharSet.ALPHANUMERIC.name());
                    password = new StringBuffer(randomString).append(suffix).toString();
                } else {
                    return password;
                }
            }
        } catch (AccessDeniedException e) {
            Log.e("AutoGeneratePwdTask", "access denied", e);
            return null;
        } catch (AuthenticationFailureException e2) {
            Log.e("AutoGeneratePwdTask", "auth error", e2);
            return null;
        } catch (IOException e3) {
            Log.e("AutoGeneratePwdTask", "network error", e3);
            return null;
        } catch (InvalidResponseException e4) {
            Log.e("AutoGeneratePwdTask", "invalid response", e4);
            return null;
        }
    }

    /**
     * Returns four characters drawn from the alphabet named by charSetName, where an empty name
     * means ALPHANUMERIC. The alphabet is shuffled with one SecureRandom, and then four indices
     * are picked with a second one, so each pick is uniform and characters may repeat. For
     * ALPHANUMERIC the alphabet has 62 characters, so nextInt returns 0 to 61.
     */
    private static String randomString(int i, String charSetName) {
        String alphabet;
        CharSet parse = CharSet.parse(TextUtils.isEmpty(charSetName) ? CharSet.ALPHANUMERIC.name() : charSetName);
        switch (parse) {
            case NUMERIC:
                alphabet = "0123456789";
                break;
            case ALPHA:
                alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
                break;
            case ALPHANUMERIC:
                alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
                break;
            default:
                alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
                break;
        }
        SecureRandom secureRandom = new SecureRandom();
        List arrayList = new ArrayList();
        for (char valueOf : alphabet.toCharArray()) {
            arrayList.add(Character.valueOf(valueOf));
        }
        Collections.shuffle(arrayList, secureRandom);
        SecureRandom secureRandom2 = new SecureRandom();
        StringBuilder sb = new StringBuilder(4);
        for (int i2 = 0; i2 < 4; i2++) {
            int nextInt = secureRandom2.nextInt(alphabet.length());
            sb.append(arrayList.get(nextInt));
        }
        return sb.toString();
    }
}
