/*
 * Provides the shared password-login screen: it inflates either the provisioning or the regular
 * layout, restores the last account name, checks input and hands the actual login to the host
 * through LoginCallback.runCallback. Password logins and account-manager updates go through
 * AccountApi, and their futures are kept per RequestType, so a second request of the same kind is
 * only logged while the first is pending. Registration and captcha tasks are tracked as well, and
 * whatever is still running is cancelled in onDestroy. The last account name, region and phone
 * number are saved to the passport_login_account preferences, which the next view reads back.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.accountsdk.account.data.PassTokenWrapper;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.RegisterConstants;
import com.xiaomi.passport.ipc.AccountApi;
import com.xiaomi.passport.account.ClientFuture;
import com.xiaomi.passport.data.AppConfig;
import com.xiaomi.passport.verify.CaptchaLoadTask;
import com.xiaomi.passport.verify.VerifyRegisterPhoneTask;
import com.xiaomi.passport.verify.RegistrationTask;
import com.xiaomi.passport.utils.AccountSmsVerifyCodeReceiver;
import com.xiaomi.passport.utils.ExecutorHolder;
import com.xiaomi.passport.utils.LoginSession;
import com.xiaomi.passport.widget.AppDialog;
import com.xiaomi.passport.widget.VerifyCodeFillListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LoginBaseFragment extends BaseFragment implements View.OnClickListener {

    String savedAccount;
    String savedPassword;

    protected String serviceId;
    protected String regionInfo;
    protected String accountName;

    boolean firstLaunch = true;

    protected boolean passwordVisible;

    protected TextView loginPrompt;
    protected PassportGroupEditText accountNameInput;
    protected View phoneAccountArea;
    protected TextView phoneRegionIso;
    protected EditText phoneAccountInput;
    protected PassportGroupEditText passwordInput;
    protected PassportGroupEditText captchaInput;
    protected ImageView captchaImage;
    protected View captchaArea;
    protected ImageView showPasswordImage;
    protected Button loginButton;
    protected TextView forgotPasswordView;

    protected int[] pendingPermissionCodes;

    private String captchaUrl;
    private CaptchaLoadTask captchaTask;
    /**
     * Registration tasks started here, kept so onDestroy can cancel those not yet finished; null
     * tasks are never added.
     */
    private final List<RegistrationTask> pendingTasks = new ArrayList<>();

    /**
     * Latest future per request type; finished entries stay until they are overwritten or cleared
     * in onDestroy.
     */
    Map<RequestType, ClientFuture> runningRequests = new HashMap();

    private boolean autoLogin = false;

    SimpleDialogFragment progressDialog;

    protected LoginCallback callback;
    private Boolean loginExceptPhone = false;

    private boolean findPwdOnPc;

    /**
     * Attached to the password field only in provisioning mode, in onViewCreated.
     */
    private TextWatcher passwordWatcher = new LoginInputWatcher(this);

    /**
     * Uses dismissAllowingStateLoss so dismissal still works after the activity has saved its
     * state; does nothing if no progress dialog was ever created.
     */
    void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * A call made while the previous update is still pending is only logged; otherwise
     * PostLoginTask receives the result and the future is stored so it can be cancelled.
     */
    void addOrUpdateAccountManager(AccountInfo accountInfo) {
        if (isRequestRunning(RequestType.ADD_OR_UPDATE_ACCOUNT_MANAGER)) {
            AccountLog.warn("LoginBaseFragment", "add or update AccountManager has not finished");
        } else {
            PostLoginTask accountCallback = new PostLoginTask(this, accountInfo);
            ClientFuture future = AccountApi.getInstance(getActivity())
                    .addOrUpdateAccountManager(accountInfo, accountCallback);
            runningRequests.put(RequestType.ADD_OR_UPDATE_ACCOUNT_MANAGER, future);
        }
    }

    void startNotificationPage(String notificationUrl, String userId) {
        trackSetupEvent("need_notification");
        // Request code 1 routes this page's result to the success path in onActivityResult.
        startActivityForResult(CommonUtils.buildSignInIntentWithSkip(getActivity(), notificationUrl, userId, true, null, showSkipLogin), 1);
    }

    void startPhoneLoginTask(String phone, String ticket) {
        // Callbacks cover changing the phone, the not-registered case and the recycled case, each
        // bound to this fragment and the phone; the task is tracked so onDestroy can cancel it.
        VerifyRegisterPhoneTask task = new VerifyRegisterPhoneTask.Builder(getActivity(), true, showSkipLogin, getStatSource())
                .setPhone(phone)
                .setTicket(ticket)
                .setChangePhoneListener(new LoginRetryClickListener(this))
                .setNotRegisteredCallback(new RegisterPasswordCallback(this, phone))
                .setRecycledCallback(new RegisterAccountCallback(this, phone))
                .build();
        task.executeOnExecutor(ExecutorHolder.getExecutor());
        trackTask(task);
    }

    void showSkipSetupDialog() {
        trackSetupEvent("provision_click_skip_login_btn");
        SimpleDialogFragment dialog = new SimpleDialogFragment.Builder(1)
                .setTitle(getString(R.string.passport_skip_setup_account_title))
                .setMessage(getString(R.string.passport_skip_setup_account_msg))
                .create();
        dialog.setNegativeButton(android.R.string.cancel, null);
        // Only OK triggers SkipLoginClickListener; cancel just closes the dialog.
        dialog.setPositiveButton(android.R.string.ok, new SkipLoginClickListener(this));
        dialog.show(getFragmentManager(), "SkipAlert");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            serviceId = arguments.getString("extra_service_id");
            autoLogin = arguments.getBoolean("extra_auto_login", false);
            // Auto-login extras are removed from the arguments before logging in, because fragment
            // arguments survive recreation and would otherwise start the same login again; in this
            // branch, region, except-phone mode and find-on-PC keep their defaults.
            if (autoLogin) {
                trackSetupEvent("visit_login_page_from_reg_success");
                Bundle bundle = getArguments();
                String account = bundle.getString("extra_auto_login_name");
                String pwd = bundle.getString("extra_auto_login_pwd");
                bundle.remove("extra_auto_login");
                bundle.remove("extra_auto_login_name");
                bundle.remove("extra_auto_login_pwd");

                // Runs before any view exists; no captcha is sent on this first attempt.
                loginWithPassword(account, pwd, null, null, serviceId);
            } else {
                loginExceptPhone = arguments.getBoolean("login_except_phone", false);
                // Consumed once, like the auto-login extras, so a recreated fragment no longer
                // applies the email-or-id mode.
                arguments.remove("login_except_phone");

                // A missing region defaults to China's country code, "CN".
                regionInfo = arguments.getString("extra_build_region_info", Locale.CHINA.getCountry());
                findPwdOnPc = arguments.getBoolean("extra_find_pwd_on_pc", false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // showSkipLogin selects the provisioning layout; both layouts must contain the views used
        // below, since these lookups are cast and dereferenced without checks.
        View v = inflater.inflate(showSkipLogin ?
                R.layout.passport_miui_provision_base_login_fragment :
                R.layout.passport_base_login_fragment, container, false);

        loginPrompt = (TextView) v.findViewById(R.id.login_prompt);
        accountNameInput = (PassportGroupEditText) v.findViewById(R.id.et_account_name);
        phoneAccountArea = v.findViewById(R.id.phone_account_name_area);
        phoneRegionIso = (TextView) v.findViewById(R.id.phone_region_iso);
        phoneAccountInput = (EditText) v.findViewById(R.id.phone_account_name);

        accountNameInput.setStyle(PassportGroupEditText.Style.FirstItem);
        if (loginExceptPhone) {
            trackSetupEvent("visit_email_login_page");

            accountNameInput.setHint(R.string.passport_email_or_id_hint_text);
        }

        passwordInput = (PassportGroupEditText) v.findViewById(R.id.et_account_password);
        passwordInput.setStyle(PassportGroupEditText.Style.LastItem);
        captchaInput = (PassportGroupEditText) v.findViewById(R.id.et_captcha_code);
        captchaInput.setStyle(PassportGroupEditText.Style.SingleItem);
        captchaImage = (ImageView) v.findViewById(R.id.et_captcha_image);
        captchaImage.setOnClickListener(this);
        captchaArea = v.findViewById(R.id.et_captcha_area);
        showPasswordImage = (ImageView) v.findViewById(R.id.show_password_img);
        showPasswordImage.setOnClickListener(this);

        // Re-applies the remembered toggle so a recreated view matches passwordVisible.
        applyPasswordVisibility(passwordVisible);

        forgotPasswordView = (TextView) v.findViewById(R.id.forgot_pwd);
        forgotPasswordView.setOnClickListener(this);

        loginButton = (Button) v.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores the name written by saveLoginState and puts the cursor after it.
        SharedPreferences preferences = getActivity().getSharedPreferences("passport_login_account", Context.MODE_PRIVATE);
        String savedAccountName = preferences.getString("last_login_account_name", null);
        if (!TextUtils.isEmpty(savedAccountName) && accountNameInput != null) {
            accountNameInput.setText(savedAccountName);
            accountNameInput.setSelection(savedAccountName.length());
        }
        applyLabels();

        // The show-password area is looked up only here, so setForgotPasswordVisible must not run
        // before onViewCreated; in provisioning mode the forgot-password link starts visible and
        // the toggle area hidden.
        showPasswordArea = view.findViewById(R.id.show_password_img_area);
        if (showSkipLogin && null != passwordInput && null != showPasswordArea) {
            setForgotPasswordVisible(true);
            passwordInput.addTextChangedListener(passwordWatcher);
        }
    }

    /**
     * The two views are exclusive: true shows the forgot-password link and hides the show-password
     * area, and false does the reverse.
     */
    void setForgotPasswordVisible(boolean visible) {
        forgotPasswordView.setVisibility(visible ? View.VISIBLE : View.GONE);
        showPasswordArea.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    protected void applyLabels() {
        bindTextView(loginPrompt, AppConfig.ConfigId.LOGIN_PROMPT, true);
        bindTextView(forgotPasswordView, AppConfig.ConfigId.FORGOT_PASSWORD, true);
        bindTextView(loginButton, AppConfig.ConfigId.LOGIN_BUTTON, true);
    }

    protected final void applyPasswordVisibility(boolean passwordVisible) {
        AppUtils.setPasswordVisible(passwordInput, showPasswordImage, passwordVisible, getResources());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity against the fields bound in onCreateView.
        if (v == showPasswordImage) {
            passwordVisible = !passwordVisible;
            applyPasswordVisibility(passwordVisible);
        } else if (v == loginButton) {
            trackLoginClick();

            attemptLogin();
        } else if (v == forgotPasswordView) {
            trackSetupEvent("click_forgot_password_btn");
            // With find-on-PC set, a dialog offers relogin, which just closes it, or skipping
            // login; otherwise the verify-code flow opens.
            if (findPwdOnPc) {
                SimpleDialogFragment dialog = new SimpleDialogFragment.Builder(1)
                        .setTitle(getString(R.string.passport_forget_password))
                        .setMessage(getString(R.string.passport_find_password_on_web_msg))
                        .create();
                dialog.setNegativeButton(R.string.passport_relogin, null);
                dialog.setPositiveButton(R.string.passport_skip_login, new CancelLoginClickListener(this));
                dialog.show(getFragmentManager(), "FindPassword");
            } else {
                AbstractVerifyCodeFragment.VerifyCodeNavigator.navigate(getActivity());
            }
        } else if (v == captchaImage) {
            // Refreshes with the last non-empty URL given to loadCaptcha.
            loadCaptcha(captchaUrl);
        }
    }

    protected void trackLoginClick() {
        trackSetupEvent("click_login_btn");
        trackActionEvent("click_login_btn");
    }

    /**
     * Checks the fields in the order name, password, captcha and marks only the first empty one;
     * the captcha counts only when its area is visible. For example, name "a" with an empty
     * password sets just the password error. When all checks pass, a LoginRunnable goes to the
     * host, and nothing happens if no callback is set.
     */
    protected void attemptLogin() {
        String accountName = accountNameInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        // A hidden captcha field yields null, so it contributes no code.
        String captcha = captchaInput.getVisibility() == View.VISIBLE ? captchaInput.getText().toString() : null;

        if (TextUtils.isEmpty(accountName)) {
            accountNameInput.setError(getString(R.string.passport_error_empty_username));
        } else if (TextUtils.isEmpty(pwd)) {
            passwordInput.setError(getString(R.string.passport_error_empty_pwd));
        } else if (captchaArea.getVisibility() == View.VISIBLE && TextUtils.isEmpty(captcha)) {
            captchaInput.setError(getString(R.string.passport_error_empty_captcha_code));
        } else {
            runCallback(new LoginRunnable(this, accountName, pwd, captcha));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from startNotificationPage. RESULT_OK counts as a successful login and
        // passes on the user id and token from the result extras, or null when there is no data,
        // then saves the login state; any other result asks the user to log in again. Other codes,
        // including 16 from openRegisterPage, are ignored here.
        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    onLoginSucceeded();
                    if (callback != null) {
                        String userId = data != null ? data.getStringExtra("extra_user_id") : null;
                        String passToken = data != null ? data.getStringExtra("extra_authtoken") : null;
                        callback.onLoginSuccess(userId, passToken);
                    }
                    saveLoginState();
                    trackSetupEvent("do_identification_success");
                } else {
                    showError(getString(R.string.passport_relogin_notice));
                }
                break;
            default:
                break;
        }
    }

    private AccountSmsVerifyCodeReceiver smsReceiver;

    @Override
    public void onResume() {
        super.onResume();

        // The SMS receiver is registered only in provisioning mode and unregistered in onPause, so
        // each resume pairs with one pause.
        if(showSkipLogin) {
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            smsReceiver = new AccountSmsVerifyCodeReceiver(new VerifyCodeFillListener(getActivity()));
            getActivity().registerReceiver(smsReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is null when nothing was registered, which skips unregistering.
        if(smsReceiver != null) {
            getActivity().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }
    @Override
    public void onDestroy() {
        // Cancels, with interruption, every stored future not yet done, then every unfinished
        // tracked task and the captcha load, clearing the collections and resetting the
        // verify-code navigator along the way.
        Iterator<RequestType> iterator = runningRequests.keySet().iterator();
        while (iterator.hasNext()) {
            RequestType type = iterator.next();
            ClientFuture request = runningRequests.get(type);
            if (request != null && !request.isDone()) {
                request.cancel(true);
            }
        }
        runningRequests.clear();

        for (RegistrationTask task : pendingTasks) {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
        pendingTasks.clear();

        AbstractVerifyCodeFragment.VerifyCodeNavigator.reset();

        if (captchaTask != null && captchaTask.getStatus() != AsyncTask.Status.FINISHED) {
            captchaTask.cancel(true);
            captchaTask = null;
        }
        super.onDestroy();
    }

    /**
     * True only while a stored future exists and is not done, so a finished or never-started type
     * allows a new request.
     */
    private boolean isRequestRunning(RequestType type) {
        ClientFuture future = runningRequests.get(type);
        return future != null && !future.isDone();
    }

    /**
     * A second call while a password login is pending is only logged. Otherwise it shows the
     * checking-account progress dialog, begins a LoginSession before sending and lets
     * LoginResultTask handle the reply; the future is stored under PASSWORD so onDestroy can
     * cancel it.
     */
    protected final void loginWithPassword(String name, String pwd, String captcha, String captchaToken, String serviceId) {
        if (isRequestRunning(RequestType.PASSWORD)) {
            AccountLog.warn("LoginBaseFragment", "password login has not finished");
        } else {
            progressDialog = new SimpleDialogFragment.Builder(2)
                    .setMessage(getString(R.string.passport_checking_account))
                    .create();
            progressDialog.show(getFragmentManager(), "LoginProgress");

            PasswordLoginParams params = new PasswordLoginParams.Builder()
                    .setUserName(name)
                    .setCaptchaCode(captcha)
                    .setCaptchaToken(captchaToken)
                    .setPassword(pwd)
                    .setServiceId(serviceId)
                    .build();

            LoginSession.begin();

            LoginResultTask task = new LoginResultTask(this, serviceId);
            ClientFuture future = AccountApi.getInstance(getActivity())
                    .loginByPassword(params, task);
            runningRequests.put(RequestType.PASSWORD, future);
        }
    }

    /**
     * Always clears the typed code. An empty URL hides the captcha area and keeps the previous
     * captchaUrl; otherwise the URL is remembered for refresh clicks, the image load starts and
     * the area is shown before the image arrives.
     */
    protected final void loadCaptcha(String url) {
        captchaInput.setText(null);
        if (TextUtils.isEmpty(url)) {
            captchaArea.setVisibility(View.GONE);
        } else {
            captchaUrl = url;
            captchaTask = new CaptchaLoadTask.CaptchaLoadTaskBuilder()
                    .setUrlPath(url)
                    .setCallback(new LoginCaptchaCallback(this))
                    .build();
            captchaTask.executeOnExecutor(ExecutorHolder.getExecutor());
            captchaArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * metaLoginData must be non-null and the host activity must implement
     * LoginStep2InputFragment.LoginCallback, or the cast fails; step 2 replaces this fragment
     * inside its parent container, and the login state is saved.
     */
    protected final void goToStep2(String name, String pwd, MetaLoginData metaLoginData, String sid) {
        trackSetupEvent("need_step2");
        LoginStep2InputFragment fragment = LoginStep2InputFragment.newInstance(name, pwd, metaLoginData.sign, metaLoginData.qs, metaLoginData.callback, sid, (LoginStep2InputFragment.LoginCallback) getActivity(), showSkipLogin);
        AppUtils.replaceFragment(getActivity(), fragment, false, ((ViewGroup) getView().getParent()).getId());
        saveLoginState();
    }

    protected void onLoginSucceeded() {
        trackSetupEvent("login_success");
        // Auto-login after a successful registration is reported under its own event name.
        trackActionEvent(autoLogin ? "auto_login_success_from_reg_success" : "login_success");
    }

    protected final void notifyLoginSuccess(AccountInfo accountInfo) {
        if (callback != null) {
            // The pass token is the plain form of the service token and the security value wrapped
            // together.
            String passToken = PassTokenWrapper.create(accountInfo.getServiceToken(), accountInfo.getSecurity()).toPlain();
            callback.onLoginSuccess(accountInfo.getUserId(), passToken);
        }
    }

    protected final void showError(String text) {
        AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(getActivity());
        builder.setTitle(R.string.passport_login_failed);
        builder.setMessage(text);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Always returns false and clears pendingPermissionCodes; the no_sim_card result is reported
     * only when the up-link register button is displayed, which defaults to true.
     */
    protected final boolean checkSimRegistration() {
        pendingPermissionCodes = null;
        AppConfig.ConfigId buttonLabel = AppConfig.ConfigId.UP_LINK_REGISTER_BUTTON;
        boolean enabled = AppConfig.getInstance().getDisplay(buttonLabel, true);

        if (enabled) {
            notifyAccountResult("no_sim_card", false);
        }

        return false;
    }

    protected final void startUpLinkRegister(int index) {
        // index is handed to ActivateTask; on success ActivateResultRunnable runs, and failures go
        // to RegisterFailedCallback.
        notifyAccountResult("click_upLink_reg_btn", true);
        trackActionEvent("click_reg_btn");

        RegistrationTask task = new RegistrationTask.RegistrationTaskBuilder(getActivity())
                .setMessage(getString(R.string.passport_activing_account))
                .setResultProvider(new ActivateTask(this, index))
                .setOnSuccess(new ActivateResultRunnable(this))
                .setErrorListener(new RegisterFailedCallback(this))
                .build();
        task.executeOnExecutor(ExecutorHolder.getExecutor());
        trackTask(task);
    }

    private void trackTask(RegistrationTask task) {
        if (task != null) {
            pendingTasks.add(task);
        }
    }

    protected final void openRegisterPage() {
        notifyAccountResult("visit_downLink_reg_page", false);
        trackActionEvent("click_reg_btn");
        Intent i = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG");
        // Passes this fragment's arguments on and keeps the intent inside this app's package; the
        // result comes back under request code 16.
        i.putExtras(getArguments());
        int registerTypeIndex = RegisterConstants.REGISTER_TYPE_MOBILE;
        i.putExtra("register_type_index", 0);
        i.setPackage(getActivity().getPackageName());
        startActivityForResult(i, 16);
    }

    /**
     * Writes only values whose source exists and commits synchronously; onViewCreated reads back
     * just the account name.
     */
    void saveLoginState() {
        SharedPreferences sp = getActivity().getSharedPreferences("passport_login_account", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (accountNameInput != null) {
            editor.putString("last_login_account_name", accountNameInput.getText().toString());
        }
        if (regionInfo != null) {
            editor.putString("last_login_country_iso", regionInfo);
        }
        if (phoneAccountInput != null) {
            editor.putString("last_login_phone_num", phoneAccountInput.getText().toString());
        }
        editor.commit();
    }

    /** The source the register-guide statistics name: the calling package. */
    final String getStatSource() {
        return resolvePackageName();
    }

    /**
     * Whether the next captcha request is still the first one: a captcha asked for then is loaded
     * without a wrong-captcha error.
     */
    final void updateCaptchaState(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    protected final void runPendingAction() {
        // The delayed action runs through the host like a login, so it is skipped when no callback
        // is set.
        runCallback(new LoginBaseDelayedRunnable(this));
    }

    protected final void runCallback(Runnable callback) {
        // Without a callback the runnable is dropped, not run.
        if (this.callback != null) {
            this.callback.runCallback(callback);
        }
    }

    public final void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    private View showPasswordArea;

    /**
     * Subclasses return true to make back finish the screen with RESULT_CANCELED instead of the
     * default handling.
     */
    protected boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        if (shouldInterceptBack()) {
            finishWithResultCode(Activity.RESULT_CANCELED);
            return true;
        } else {
            return super.handleBackPressed();
        }

    }

    /**
     * Implemented by the host, and runCallback decides when the fragment's login runnables
     * execute; LoginActivity runs them immediately on the calling thread.
     */
    public interface LoginCallback {

        void onLoginSuccess(String name, String passToken);

        void runCallback(Runnable runnable);
    }

    /**
     * Keys of runningRequests; at most one pending request per type.
     */
    enum RequestType {
        PASSWORD,
        ADD_OR_UPDATE_ACCOUNT_MANAGER
    }

}
