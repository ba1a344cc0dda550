/*
 * Registration screen for signing up with an email address and a password. The confirm button runs
 * submitRegistration, which validates both fields. If a captcha is required it shows the captcha
 * dialog through CaptchaDialogController; otherwise it starts a RegistrationTask on a shared
 * executor. The task's callbacks handle success with an unactivated email, a retry that clears the
 * session, and an already-registered email, which leads to showEmailUsedDialog.
 * onRegisterRequested reruns the same submission path, and only one task is kept at a time: it is
 * cancelled on resubmit and in onDestroy.
 */
package com.xiaomi.passport.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.passport.utils.ExecutorHolder;
import com.xiaomi.passport.verify.RegistrationTask;
import com.xiaomi.passport.widget.AppDialog;

public class InputRegisterEmailFragment extends BaseFragment
        implements View.OnClickListener, CaptchaDialogController.Callback {
    /**
     * Whether the password is shown as plain text; reset to hidden each time the view is created.
     */
    private boolean passwordVisible;
    private PassportGroupEditText emailInput;
    private PassportGroupEditText passwordInput;
    private ImageView showPasswordButton;
    private Button confirmButton;
    /**
     * The running registration task, kept so it can be cancelled on resubmit or in onDestroy. It
     * is null before the first submit and after destroy.
     */
    private RegistrationTask registerTask;

    /**
     * Created in onActivityCreated, so it is null until then; submitRegistration and the callback
     * methods dereference it.
     */
    private CaptchaDialogController presenter;

    // Tells the user the email is already registered and offers login or password recovery
    static void showEmailUsedDialog(InputRegisterEmailFragment fragment) {
        AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(fragment.getActivity());
        View view = LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.passport_reg_failed_used_email_dialog, null);
        AppDialog dialog = builder.setTitle(R.string.passport_reg_failed).setMessage(R.string.passport_error_dup_email)
                .setCustomView(view).create();
        // The three buttons live in the custom view. Cancel gets the dialog itself, so its
        // listener can dismiss it.
        view.findViewById(R.id.passport_login_instead_reg).setOnClickListener(new LoginRedirectClickListener(fragment));
        view.findViewById(R.id.passport_get_back_pwd).setOnClickListener(new FindPasswordClickListener(fragment));
        view.findViewById(R.id.cancel).setOnClickListener(new DismissDialogClickListener(fragment, dialog));
        dialog.show();
    }

    static boolean isFindPasswordOnPc(InputRegisterEmailFragment fragment) {
        // Missing arguments count as false.
        return fragment.getArguments() != null ? fragment.getArguments().getBoolean("extra_find_pwd_on_pc", false)
                : false;
    }

    static void showFindPasswordOnWebDialog(InputRegisterEmailFragment fragment) {
        SimpleDialogFragment dialogFragment = new SimpleDialogFragment.Builder(1)
                .setTitle(fragment.getActivity().getString(R.string.passport_forget_password))
                .setMessage(fragment.getActivity().getString(R.string.passport_find_password_on_web_msg)).create();
        // The negative button gets a null listener; only the positive skip-register button runs
        // EmailDialogClickListener.
        dialogFragment.setNegativeButton(R.string.passport_re_register, null);
        dialogFragment.setPositiveButton(R.string.passport_skip_register, new EmailDialogClickListener(fragment));
        dialogFragment.show(fragment.getActivity().getFragmentManager(), "FindPassword");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new CaptchaDialogController(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup-guide variant uses its own layout; both layouts must provide the ids looked up
        // below.
        int layoutRes = showSkipLogin ? R.layout.passport_miui_provision_input_reg_email : R.layout.passport_input_reg_email;
        View contentView = inflater.inflate(layoutRes, container, false);
        emailInput = (PassportGroupEditText) contentView.findViewById(R.id.email);
        // Email and password are styled as the first and last items of one grouped input.
        emailInput.setItemPosition(PassportGroupEditText.ItemPosition.FirstItem);
        emailInput.requestFocus();

        confirmButton = (Button) contentView.findViewById(R.id.btn_password_confirm);

        passwordInput = (PassportGroupEditText) contentView.findViewById(R.id.et_account_password);
        passwordInput.setItemPosition(PassportGroupEditText.ItemPosition.LastItem);
        showPasswordButton = (ImageView) contentView.findViewById(R.id.show_password_img);

        showPasswordButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Starts hidden on every new view, whatever the flag held before.
        passwordVisible = false;
        updatePasswordVisibility();

        return contentView;
    }


    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity; any other view is ignored.
        if (v == showPasswordButton) {
            passwordVisible = !passwordVisible;
            updatePasswordVisibility();
            return;
        }
        if (v == confirmButton) {
            // Recorded before validation, so it counts every tap, including ones that then fail
            // validation.
            trackPageEvent("click_email_reg_btn");
            submitRegistration();
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard goes to the email field when it is empty, otherwise to the password field.
        if (TextUtils.isEmpty(emailInput.getText())) {
            AppUtils.showSoftInput(getActivity(), emailInput, true);
            emailInput.requestFocus();
        } else {
            AppUtils.showSoftInput(getActivity(), passwordInput, true);
            passwordInput.requestFocus();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled with true so a running task may be interrupted; the reference is dropped
        // afterwards.
        if (registerTask != null) {
            registerTask.cancel(true);
            registerTask = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onCodeSent() {
        presenter.dismissDialog();
    }

    @Override
    public final void onCodeVerified() {
        presenter.showDialog();
    }

    private void submitRegistration() {
        boolean isOk = false;
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Checks run in order and stop at the first failure, so only one error shows at a time:
        // empty email, malformed email, empty password, then password format. For example, "a@b"
        // fails the email pattern because it has no dot in the domain, so the password is never
        // checked.
        if (TextUtils.isEmpty(email)) {
            int errorResId = R.string.passport_error_empty_email;
            String errorString = getString(errorResId);
            showFieldError(emailInput, errorString);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            int errorResId = R.string.passport_error_email;
            String errorString = getString(errorResId);
            showFieldError(emailInput, errorString);
        } else if (TextUtils.isEmpty(password)) {
            int errorResId = R.string.passport_error_empty_pwd;
            String errorString = getString(errorResId);
            showFieldError(passwordInput, errorString);
        } else if (!AppUtils.isPasswordFormatValid(password)) {
            int errorResId = R.string.passport_error_illegal_pwd;
            String errorString = getString(errorResId);
            showFieldError(passwordInput, errorString);
        } else {
            isOk = true;
        }
        if (isOk) {
            // check if need to show captcha
            CaptchaDialogController presenter = this.presenter;
            // Any earlier task is cancelled before the captcha check, so a pending request is
            // dropped even when this attempt stops to show the captcha dialog.
            if (registerTask != null) {
                registerTask.cancel(true);
            }
            // When a captcha is needed, the dialog is shown and no request is sent here.
            if (presenter.isCaptchaRequired()) {
                presenter.showDialog();
                return;
            }

            // submit registration request
            String captchaToken = presenter.getCaptchaToken();
            String captchaCode = presenter.getCaptchaCode();
            // This local task supplies the request result. The RegistrationTask built around it
            // holds the outcome callbacks and replaces the field.
            RegisterByEmailTask registerTask = new RegisterByEmailTask(this, email, password, captchaCode, captchaToken);
            this.registerTask = new RegistrationTask.RegistrationTaskBuilder(getActivity())
                    .setOnSuccess(new EmailUnactivatedRunnable(this))
                    .setResultProvider(registerTask)
                    .setOnRetry(new ClearSessionRunnable(this))
                    .setOnDuplicateEmail(new EmailRegisteredRunnable(this))
                    .build();
            // Runs on the executor from ExecutorHolder.
            this.registerTask.executeOnExecutor(ExecutorHolder.getExecutor());
        }
    }

    private void showFieldError(EditText editText, String error) {
        // Posted to the UI thread, so the error can be set even when this is called from another
        // thread.
        getActivity().runOnUiThread(new SetEditErrorRunnable(this, editText, error));
    }

    private void updatePasswordVisibility() {
        // Applies the flag to both the password field and the toggle icon.
        AppUtils.setPasswordVisible(passwordInput, showPasswordButton, passwordVisible, getResources());
    }

    @Override
    public final void onRegisterRequested() {
        // Goes through the full validation again before anything is sent.
        submitRegistration();
    }
}
