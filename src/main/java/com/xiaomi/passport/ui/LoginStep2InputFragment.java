/*
 * Runs the second step of a two-step login, in which the user enters a verification code. onCreate
 * reads the username, service id, step-one token and sign/qs/callback values from the arguments
 * that newInstance wrote, and it packs the last three into a MetaLoginData. Pressing verify sends
 * these values, the typed code and the trust-device choice through AccountApi.loginStep2, shows a
 * progress dialog and disables the inputs. The static helpers act on a fragment passed in, so
 * objects built with this fragment, such as the result callbacks, can clear its task, dismiss the
 * dialog, report a failure or start authentication. onDestroy cancels any task still held.
 */
package com.xiaomi.passport.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.passport.ipc.AccountApi;
import com.xiaomi.passport.ipc.task.AuthTask;
import com.xiaomi.passport.ipc.task.LoginTask;
import com.xiaomi.passport.widget.AppDialog;

public class LoginStep2InputFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used as the log tag when a verify click arrives while a login task is still running.
     */
    static final String TAG = LoginStep2InputFragment.class.getSimpleName();

    private String username;
    /**
     * Built in onCreate from the sign, qs and callback arguments; it stays null if the fragment
     * has no arguments.
     */
    private MetaLoginData loginData;
    private String step1Token;
    private String serviceId;

    private CheckBox trustDeviceBox;
    PassportGroupEditText codeInput;
    private Button verifyButton;

    LoginCallback listener;

    LoginTask loginTask;

    AuthTask authTask;

    SimpleDialogFragment progressDialog;

    /**
     * Set to true only by showLoginFailedDialog, which leaves the code field in its error state.
     * The next verify click checks this flag and clears the error before it sends the code.
     */
    boolean inputReset;

    /**
     * Attached to the code field only after a failed attempt, and removed again on the next verify
     * click.
     */
    TextWatcher textWatcher = new Step2InputWatcher(this);

    /**
     * The listener is stored in a field, not in the arguments bundle, so a fragment that the
     * system rebuilds from its arguments has a null listener.
     */
    public interface LoginCallback {
        void onLoginResult(String serviceId, String step1Token);
    }

    /**
     * Drops the stored login task. The task argument is not used, and the method always returns
     * null.
     */
    static LoginTask clearLoginTask(LoginStep2InputFragment fragment, LoginTask task) {
        fragment.loginTask = null;
        return null;
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the activity has saved its state.
     * The method does nothing if no dialog has been shown yet.
     */
    static void dismissProgressDialog(LoginStep2InputFragment fragment) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Needs an attached activity for the dialog builder. Besides showing the dialog, it marks the
     * code field as wrong, starts watching it for edits and sets inputReset, so the next verify
     * click resets the field.
     */
    static void showLoginFailedDialog(LoginStep2InputFragment fragment, int messageId) {
        AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(fragment.getActivity());
        builder.setTitle(R.string.passport_login_failed);
        builder.setMessage(messageId);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
        fragment.codeInput.setErrorState(true);
        fragment.codeInput.addTextChangedListener(fragment.textWatcher);
        fragment.inputReset = true;
    }

    /**
     * Keeps the returned AuthTask so that onDestroy can cancel it.
     */
    static void startAuth(LoginStep2InputFragment fragment, AccountInfo info) {
        LoginStep2SuccessTask authCallback = new LoginStep2SuccessTask(fragment, info);
        fragment.authTask = AccountApi.getInstance(fragment.getActivity()).authenticate(info, authCallback);
    }

    /**
     * Always passes true to setInputsEnabled, which turns the code field and the verify button
     * back on.
     */
    static void enableInputs(LoginStep2InputFragment fragment, boolean enabled) {
        fragment.setInputsEnabled(true);
    }

    static void trackLoginSuccess(LoginStep2InputFragment fragment) {
        fragment.trackSetupEvent("login_step2_success");
        fragment.trackActionEvent("login_success");
    }

    /**
     * Always stores false and returns false, whatever value is passed.
     */
    static boolean clearInputReset(LoginStep2InputFragment fragment, boolean value) {
        fragment.inputReset = false;
        return false;
    }

    /**
     * The bundle keys must match the ones that onCreate reads. The show-skip-login flag is written
     * here, but onCreate does not read it back.
     */
    public static LoginStep2InputFragment newInstance(String username, String serviceId, String sign, String qs, String callback, String step1Token, LoginCallback callback2, boolean showSkipLogin) {
        LoginStep2InputFragment fragment = new LoginStep2InputFragment();

        Bundle bundle = new Bundle();
        bundle.putString("extra_username", username);
        bundle.putString("extra_service_id", serviceId);
        bundle.putString("extra_sign", sign);
        bundle.putString("extra_qs", qs);
        bundle.putString("extra_callback", callback);
        bundle.putString("extra_step1_token", step1Token);
        bundle.putBoolean("extra_show_skip_login", showSkipLogin);

        fragment.setArguments(bundle);
        fragment.listener = callback2;
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle arguments = getArguments();
        if (arguments != null) {
            username = arguments.getString("extra_username");
            step1Token = arguments.getString("extra_step1_token");
            String sign = arguments.getString("extra_sign");
            String qs = arguments.getString("extra_qs");
            String callback = arguments.getString("extra_callback");
            loginData = new MetaLoginData(sign, qs, callback);
            serviceId = arguments.getString("extra_service_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The provisioning layout is used when showSkipLogin is set, and the standard step-two
        // layout otherwise. Both must contain btn_verify, et_vcode and passport_trust_device.
        View inflate = layoutInflater.inflate(showSkipLogin ?
                R.layout.passport_miui_provision_login_step2 :
                R.layout.passport_login_step2, viewGroup, false);

        this.verifyButton = (Button) inflate.findViewById(R.id.btn_verify);

        this.codeInput = (PassportGroupEditText) inflate.findViewById(R.id.et_vcode);
        codeInput.setItemPosition(PassportGroupEditText.ItemPosition.SingleItem);

        this.trustDeviceBox = (CheckBox) inflate.findViewById(R.id.passport_trust_device);

        this.verifyButton.setOnClickListener(this);

        // Every newly inflated view starts with the code field out of its error state.
        resetInput();
        return inflate;
    }

    @Override
    public void onDestroy() {
        // Cancels unfinished tasks and clears the fields so the fragment no longer holds them once
        // destroyed.
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
        if (authTask != null) {
            authTask.cancel(true);
            authTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resizes the window for the keyboard and asks for it to be shown, then focuses the code
        // field so that typing goes straight into it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        codeInput.requestFocus();
    }

    final void resetInput() {
        this.codeInput.setErrorState(false);
    }

    /** Clears the code the user typed once the step is done. */
    final void clearSensitiveInputAndView() {
        this.codeInput.setText(null);
    }

    final void setInputsEnabled(boolean z) {
        this.codeInput.setEnabled(z);
        this.verifyButton.setEnabled(z);
    }

    @Override
    public void onClick(View view) {
        if (view == this.verifyButton) {
            trackSetupEvent("click_step2_login_btn");
            String value = this.codeInput.getText().toString();
            boolean checked = this.trustDeviceBox.isChecked();
            // An empty code only shows a field error; no request is sent.
            if (TextUtils.isEmpty(value)) {
                this.codeInput.setError(getString(R.string.passport_error_empty_vcode));
            } else {
                String name = this.username;
                MetaLoginData metaLoginData = this.loginData;
                String token = this.step1Token;
                String sid = this.serviceId;
                // A second click while the earlier task is still running is logged and ignored, so
                // at most one step-two request runs at a time.
                if (!(this.loginTask == null || this.loginTask.isDone())) {
                    com.xiaomi.accountsdk.utils.c.g(TAG, "step2 login has not finished");
                } else {
                    // Stops watching edits and clears any error left from a failed attempt before
                    // the new request is sent.
                    this.codeInput.removeTextChangedListener(this.textWatcher);
                    if (this.inputReset) {
                        resetInput();
                    }
                    // The inputs stay disabled until something calls enableInputs. The dialog
                    // created here is the one that dismissProgressDialog closes.
                    setInputsEnabled(false);
                    this.progressDialog = new SimpleDialogFragment.Builder(2).setMessage(getString(R.string.passport_checking_account)).create();
                    this.progressDialog.show(getFragmentManager(), "LoginProgress");
                    // Builds the request from name, sid, token, metaLoginData, the trust-device
                    // flag and the typed code.
                    Step2LoginParams params = new Step2LoginParams.Builder().a(name).c(sid).b(token).a(metaLoginData).a(checked).d(value).a();
                    LoginStep2ResultCallback loginCallback = new LoginStep2ResultCallback(this);
                    // Keeps the task, both for the duplicate-click check above and for
                    // cancellation in onDestroy.
                    this.loginTask = AccountApi.getInstance(getActivity()).loginStep2(params, loginCallback);
                }
            }
        }
    }

    /**
     * Hands navigation to the activity's back handling. navigateBackAlt below does exactly the
     * same.
     */
    protected final void navigateBack() {
        getActivity().onBackPressed();
    }

    protected final void navigateBackAlt() {
        getActivity().onBackPressed();
    }
}
