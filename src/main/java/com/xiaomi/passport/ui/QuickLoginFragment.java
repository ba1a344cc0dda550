/*
 * Password page for the account already stored on the device. A click sends either the step-two
 * code or the password, with an optional captcha, through AccountApi. While a request runs, a
 * progress dialog that cannot be cancelled is shown, and the request's handle is kept so onDestroy
 * can cancel it. The rest of the flow uses the package-level methods, and the callbacks are
 * created with this fragment. After a successful sign-in the account is authenticated, and
 * finishLogin puts the token into both the authenticator response and the activity result before
 * the host activity finishes.
 */
package com.xiaomi.passport.ui;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.PassportApi;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.ServiceTokenHelper;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.passport.ipc.AccountApi;
import com.xiaomi.passport.ipc.task.AuthTask;
import com.xiaomi.passport.ipc.task.LoginFuture;
import com.xiaomi.passport.ipc.task.LoginTask;
import com.xiaomi.passport.utils.AccountUtils;
import com.xiaomi.passport.utils.ExecutorHolder;

/**
 * Asks the password of the account kept on the device again (the quick login): the captcha when
 * the server wants one, the second-step code when the account has a second step; a sign-in keeps
 * the account and closes the page with RESULT_OK and the account's token.
 */
public class QuickLoginFragment extends BaseFragment implements View.OnClickListener {

    /** The page that hosts this fragment. */
    public interface LoginCallback {
        /**
         * Called from onActivityCreated, and only if setCallback was called before then.
         */
        void applyBottomSheetLayout();
    }

    /**
     * Read once in onCreate; if it is null, every click shows the user-name error and nothing is
     * sent.
     */
    Account account;
    boolean skipStep2Login;
    /**
     * From the arguments; a non-empty token opens the step-two field when the view is created, and
     * the same token is sent with the step-two code.
     */
    String step1Token;
    /**
     * Built only when the arguments hold extra_sign; otherwise null goes into the step-two
     * builder.
     */
    MetaLoginData metaLoginData;
    View captchaLayout;

    private LoginCallback callback;
    private String serviceId;
    /**
     * Set together with the captcha image once it downloads; null until then, and sent with every
     * later password login.
     */
    private String captchaToken;
    private EditText passwordInput;
    private ImageView captchaImage;
    private EditText captchaInput;
    private View step2Layout;
    private EditText step2Input;
    private TextView errorView;
    private SimpleDialogFragment progressDialog;
    /**
     * Each of these three request handles is cancelled and cleared in onDestroy.
     */
    private LoginFuture loginFuture;
    private LoginTask step2Future;
    private AuthTask authTask;

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments count as an empty bundle, so the service id and token are null and
        // verify_only is false.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        serviceId = args.getString("extra_service_id");
        step1Token = args.getString("extra_step1_token");
        skipStep2Login = args.getBoolean("verify_only", false);
        if (args.getString("extra_sign") != null) {
            metaLoginData = new MetaLoginData(args.getString("extra_sign"), args.getString("extra_qs"),
                    args.getString("extra_callback"));
        }
        account = AccountUtils.getAccount(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.passport_quick_login, container, false);
        ((TextView) contentView.findViewById(R.id.passport_quick_login_account))
                .setText(account != null ? account.name : "");
        passwordInput = (EditText) contentView.findViewById(R.id.passport_quick_login_password);
        captchaLayout = contentView.findViewById(R.id.passport_quick_login_captcha_layout);
        captchaImage = (ImageView) contentView.findViewById(R.id.passport_quick_login_captcha_image);
        captchaInput = (EditText) contentView.findViewById(R.id.passport_quick_login_captcha_code);
        step2Layout = contentView.findViewById(R.id.passport_quick_login_step2_layout);
        step2Input = (EditText) contentView.findViewById(R.id.passport_quick_login_step2_code);
        errorView = (TextView) contentView.findViewById(R.id.passport_quick_login_error);
        contentView.findViewById(R.id.passport_quick_login_confirm).setOnClickListener(this);
        // The captcha url is not kept in a field, so it is read from the arguments again; a
        // non-empty url shows the captcha fields at once.
        String captchaUrl = getArguments() != null ? getArguments().getString("extra_captcha_url") : null;
        if (!TextUtils.isEmpty(captchaUrl)) {
            showCaptcha(captchaUrl);
        }
        if (!TextUtils.isEmpty(step1Token)) {
            showStep2Login();
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (callback != null) {
            callback.applyBottomSheetLayout();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels whichever requests are still pending before the fragment goes, and nulls each
        // handle so nothing holds it afterwards.
        if (loginFuture != null) {
            loginFuture.cancel(true);
            loginFuture = null;
        }
        if (step2Future != null) {
            step2Future.cancel(true);
            step2Future = null;
        }
        if (authTask != null) {
            authTask.cancel(true);
            authTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (account == null) {
            showErrorMessage(getString(R.string.passport_error_user_name));
            return;
        }
        // The previous error is hidden before each new attempt.
        errorView.setVisibility(View.GONE);
        // While the step-two field is shown, only its code is sent, and the password and captcha
        // inputs are ignored.
        if (step2Layout.getVisibility() == View.VISIBLE) {
            String code = step2Input.getText().toString();
            if (TextUtils.isEmpty(code)) {
                step2Input.setError(getString(R.string.passport_error_empty_vcode));
                return;
            }
            // The builder chain takes the account name, the service id, the step-one token, the
            // meta data, a false flag and the entered code.
            Step2LoginParams params = new Step2LoginParams.Builder().a(account.name).c(serviceId).b(step1Token)
                    .a(metaLoginData).a(false).d(code).a();
            // The dialog cannot be cancelled, so it stays until dismissProgress runs.
            showProgress();
            step2Future = AccountApi.getInstance(getActivity()).loginStep2(params, new QuickLoginStep2Callback(this));
            return;
        }
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.passport_error_empty_pwd));
            return;
        }
        // Stays null when no captcha is shown, so a plain login sends no code, though captchaToken
        // may still hold a value from an earlier captcha.
        String captchaCode = null;
        if (captchaLayout.getVisibility() == View.VISIBLE) {
            captchaCode = captchaInput.getText().toString();
            if (TextUtils.isEmpty(captchaCode)) {
                captchaInput.setError(getString(R.string.passport_error_empty_captcha_code));
                return;
            }
        }
        PasswordLoginParams params = new PasswordLoginParams.Builder()
                .setUserName(account.name)
                .setPassword(password)
                .setServiceId(serviceId)
                .setCaptchaCode(captchaCode)
                .setCaptchaToken(captchaToken)
                .build();
        showProgress();
        // Replaces loginFuture with the new request's handle, which is what onDestroy cancels.
        loginFuture = AccountApi.getInstance(getActivity()).loginByPassword(params,
                new QuickLoginCallback(this, serviceId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The notification page (request code 2) signed the account in: the page is done.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The notification page's result data is passed on unchanged; other request codes or
            // results leave this page open.
            getActivity().setResult(Activity.RESULT_OK, data);
            finishPage();
        }
    }

    private void showProgress() {
        // Each call builds a new dialog and overwrites the field.
        progressDialog = new SimpleDialogFragment.Builder(SimpleDialogFragment.TYPE_PROGRESS)
                .setMessage(getString(R.string.passport_checking_account)).setCancelable(false).create();
        progressDialog.showDialog(getFragmentManager(), "quick_login_progress");
    }

    void dismissProgress() {
        if (progressDialog != null) {
            // Allowing state loss lets a request that finishes after the state was saved still
            // dismiss the dialog, and clearing the field makes a second call do nothing.
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    void setLoginFuture(LoginFuture future) {
        this.loginFuture = future;
    }

    void setStep2Future(LoginTask future) {
        this.step2Future = future;
    }

    void showErrorMessage(String message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    /** Shows the captcha fields and loads the captcha image at the url, if any. */
    void showCaptcha(final String captchaUrl) {
        // With an empty url the captcha fields stay as they were.
        if (TextUtils.isEmpty(captchaUrl)) {
            return;
        }
        captchaLayout.setVisibility(View.VISIBLE);
        // Clears any earlier captcha answer, because a new image means a new code.
        captchaInput.setText("");
        // The download runs on the shared executor, off the UI thread.
        ExecutorHolder.getExecutor().execute(() -> {
            final Pair<Bitmap, String> captcha = PassportApi.downloadCaptcha(captchaUrl);
            Activity activity = getActivity();
            // If the fragment is detached or the download returns nothing, the image and token
            // keep their previous values.
            if (activity != null && captcha != null) {
                // The image and token are set in the same UI-thread step, so the stored token
                // belongs to the image on screen.
                activity.runOnUiThread(() -> {
                    captchaImage.setImageBitmap(captcha.first);
                    captchaToken = captcha.second;
                });
            }
        });
    }

    void showStep2Login() {
        step2Layout.setVisibility(View.VISIBLE);
        step2Input.requestFocus();
    }

    /** The account signed in: it is kept on the device, then the page closes. */
    void onLoginSuccess(AccountInfo info) {
        // The handle is kept so onDestroy can cancel authentication; QuickLoginSuccessTask gets
        // this fragment and the same info.
        authTask = AccountApi.getInstance(getActivity()).authenticate(info, new QuickLoginSuccessTask(this, info));
    }

    void finishLogin(AccountInfo info) {
        // Authentication is done, so its handle is dropped and onDestroy has nothing left to
        // cancel.
        authTask = null;
        // One plain token string, built from the service token and the security value, is used for
        // both results below.
        String serviceToken = ServiceTokenHelper.build(info.getServiceToken(), info.getSecurity()).toPlainString();
        setAuthenticatorResult(AccountUtils.buildLoginResult(Activity.RESULT_OK, info.getUserId(), serviceToken));
        Intent data = new Intent();
        data.putExtra("extra_user_id", info.getUserId());
        data.putExtra("extra_authtoken", serviceToken);
        // The host's caller receives the user id and the token as extra_user_id and
        // extra_authtoken.
        getActivity().setResult(Activity.RESULT_OK, data);
        finishPage();
    }

    void setAuthenticatorResult(Bundle result) {
        Intent intent = getActivity().getIntent();
        // The authenticator response is read from the host activity's launch intent.
        CommonUtils.setAuthenticatorResult(intent.getParcelableExtra("accountAuthenticatorResponse"), result);
    }

    void finishPage() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }
}
