/*
 * Runs a registration-related check off the UI thread and turns its integer result code into an
 * action or a message. onPreExecute shows a progress dialog whose dismissal cancels the task
 * through DismissListener. doInBackground asks the ResultCodeProvider for a code. handleResult, on
 * the UI thread, closes the dialog and sends the code to the success, retry or duplicate-email
 * runnable, or to an error message. Error text goes to the error listener when one is set, and to
 * a failure dialog otherwise.
 */
package com.xiaomi.passport.verify;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.passport.ui.SimpleDialogFragment;

public class RegistrationTask extends AsyncTask {
    protected final Activity activity;
    /**
     * Reuses the PasswordCallback interface to receive the error message text rather than a
     * password.
     */
    private final PasswordGenerateTask.PasswordCallback errorListener;
    private final String message;
    /**
     * getResultCode is called on the background thread, so it can do blocking work without
     * freezing the UI.
     */
    private final ResultCodeProvider resultProvider;
    private final Runnable onDuplicateEmail;
    private final Runnable onRetry;
    private final Runnable onSuccess;
    private SimpleDialogFragment progressDialog;

    public static final class RegistrationTaskBuilder {
        private Activity activity;
        private PasswordGenerateTask.PasswordCallback errorListener;
        private String message;
        private Runnable onDuplicateEmail;
        private Runnable onRetry;
        private Runnable onSuccess;
        private ResultCodeProvider resultProvider;

        public RegistrationTaskBuilder(Activity activity2) {
            this.activity = activity2;
        }

        public final RegistrationTaskBuilder setMessage(String str) {
            this.message = str;
            return this;
        }

        public final RegistrationTaskBuilder setResultProvider(ResultCodeProvider resultCodeProvider) {
            this.resultProvider = resultCodeProvider;
            return this;
        }

        public final RegistrationTaskBuilder setOnSuccess(Runnable runnable) {
            this.onSuccess = runnable;
            return this;
        }

        public final RegistrationTaskBuilder setOnRetry(Runnable runnable) {
            this.onRetry = runnable;
            return this;
        }

        public final RegistrationTaskBuilder setErrorListener(PasswordGenerateTask.PasswordCallback passwordCallback) {
            this.errorListener = passwordCallback;
            return this;
        }

        public final RegistrationTaskBuilder setOnDuplicateEmail(Runnable runnable) {
            this.onDuplicateEmail = runnable;
            return this;
        }

        public final RegistrationTask build() {
            return new RegistrationTask(this);
        }
    }

    /**
     * Supplies the code that handleResult maps: 0 is success, 7 and 10 go to their runnables when
     * those are set, and other codes become error messages.
     */
    public interface ResultCodeProvider {
        int getResultCode();
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return fetchResultCode();
    }

    @Override
    protected void onCancelled(Object obj) {
        // Runs instead of onPostExecute after cancel, usually triggered by the dialog's dismissal.
        // It only closes the progress dialog and dispatches no result.
        super.onCancelled((Integer) obj);
        dismissProgress();
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((Integer) obj);
    }

    protected RegistrationTask(RegistrationTaskBuilder registrationTaskBuilder) {
        this.activity = registrationTaskBuilder.activity;
        this.message = registrationTaskBuilder.message;
        this.resultProvider = registrationTaskBuilder.resultProvider;
        this.onSuccess = registrationTaskBuilder.onSuccess;
        this.onRetry = registrationTaskBuilder.onRetry;
        this.errorListener = registrationTaskBuilder.errorListener;
        this.onDuplicateEmail = registrationTaskBuilder.onDuplicateEmail;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A null or empty message falls back to the default checking-account text.
        this.progressDialog = new SimpleDialogFragment.Builder(2).setMessage(!TextUtils.isEmpty(this.message) ? this.message : this.activity.getString(R.string.passport_checking_account)).create();
        // Any dismissal of this dialog cancels the task, so onCancelled runs in place of
        // onPostExecute if the work has not finished.
        this.progressDialog.setOnDismissListener(new DismissListener(this));
        this.progressDialog.showDialog(this.activity.getFragmentManager(), "RegRelatedProgress");
    }

    protected Integer fetchResultCode() {
        // Without a provider the result is null, and handleResult then only closes the progress
        // dialog.
        if (this.resultProvider == null) {
            return null;
        }
        return Integer.valueOf(this.resultProvider.getResultCode());
    }

    protected void handleResult(Integer num) {
        String string;
        super.onPostExecute(num);
        // Closes the dialog first for every outcome, including a null code and a finishing
        // activity.
        dismissProgress();
        if (num != null) {
            Activity activity2 = this.activity;
            if (activity2 != null && !activity2.isFinishing()) {
                // Example: 7 with no onRetry shows the same network message as 1, and 10 with no
                // onDuplicateEmail shows the duplicate-email message. 8 and any other unlisted
                // code fall to the unknown-error text. 0 with no onSuccess does nothing.
                switch (num.intValue()) {
                    case 0:
                        if (this.onSuccess != null) {
                            this.onSuccess.run();
                            return;
                        }
                        return;
                    case 7:
                        if (this.onRetry != null) {
                            this.onRetry.run();
                            return;
                        } else {
                            string = activity2.getString(R.string.passport_error_network);
                            break;
                        }
                    case 10:
                        if (this.onDuplicateEmail != null) {
                            this.onDuplicateEmail.run();
                            return;
                        }
                        string = activity2.getString(R.string.passport_error_dup_email);
                        break;
                    case 1:
                        string = activity2.getString(R.string.passport_error_network);
                        break;
                    case 2:
                        string = activity2.getString(R.string.passport_error_server);
                        break;
                    case 3:
                        string = activity2.getString(R.string.passport_error_sim_not_ready);
                        break;
                    case 4:
                        string = activity2.getString(R.string.passport_error_invalid_dev_id);
                        break;
                    case 5:
                        string = activity2.getString(R.string.passport_wrong_vcode);
                        break;
                    case 6:
                        string = activity2.getString(R.string.passport_error_phone_error);
                        break;
                    case 9:
                        string = activity2.getString(R.string.passport_send_too_many_code);
                        break;
                    default:
                        string = activity2.getString(R.string.passport_error_unknown);
                        break;
                }
                // The listener takes precedence, and the failure dialog appears only when no
                // listener is set.
                if (this.errorListener != null) {
                    this.errorListener.onPasswordGenerated(string);
                } else if (activity2 != null && string != null) {
                    SimpleDialogFragment failDialog = new SimpleDialogFragment.Builder(1).setTitle(activity2.getString(R.string.passport_reg_failed)).setMessage(string).create();
                    failDialog.setNegativeButton(android.R.string.cancel, null);
                    failDialog.showDialog(activity2.getFragmentManager(), "register_fail_dialog");
                }
            }
        }
    }

    /**
     * Skips dismissal when the dialog was never created, or its activity is gone or finishing, so
     * a late result after the screen closes leaves the fragments alone.
     */
    private void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.getActivity() != null && !this.progressDialog.getActivity().isFinishing()) {
            this.progressDialog.dismissAllowingStateLoss();
        }
    }
}
