/*
 * Drives account-and-password login over a mono panorama background. login() checks the account,
 * password and, when one is needed, captcha fields, then shows a loading dialog and passes the
 * input to VRAccountManager.loginWithLocalAccount with this activity as the listener. Each
 * listener callback posts a Passport task to the main handler, and loadCaptcha fetches the captcha
 * image through PassportAvatarLoadTask. onActivityResult dismisses the dialog, then either
 * finishes login from a returned token or routes the result back into the same callbacks.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.CommonUtils;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleA;
import com.xiaomi.accountsdk.account.data.MetaLoginData;

public class PassportLoginActivity extends LoginBaseActivity implements VRAccountManager.LocalLoginListener {
    private VrPanoramaView panoView;
    LoadingDialog progressDialog;
    /**
     * Time of the previous title-bar tap in milliseconds; zero means no tap yet, and
     * onTitleBarClick counts such a tap as quick.
     */
    long lastClickTime = 0;
    int clickCount = 0;
    TextView loginErrorView;
    EditText accountEditor;
    EditText captchaEditor;
    EditText passwordEditor;
    TextView systemLoginErrorView;
    ViewGroup captchaContainer;
    ImageView captchaImage;
    private View viewContainer;
    boolean captchaRequired;
    /**
     * Account from the last login that passed validation; the next attempt is compared against it
     * to decide whether a captcha still applies.
     */
    String lastAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFitsSystemWindows(R.layout.login_passport_activity);
        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);
        // title bar
        TitleBarStyleA titleBar = (TitleBarStyleA)findViewById(R.id.titlebar);
        titleBar.setBackground(null);
        titleBar.setRightText(R.string.login_local_account_register_text);
        titleBar.setRightBackground(R.color.transparent);
        titleBar.setRightClickListener(PassportRegisterClickListener.create(this));
        titleBar.setOnClickListener(v -> onTitleBarClick());

        viewContainer = findViewById(R.id.view_container);
        // Adds the value from CommonUtils.getStatusBarHeight(this) to the top padding and keeps the
        // other sides unchanged.
        viewContainer.setPadding(viewContainer.getPaddingLeft(), viewContainer.getPaddingTop() + (int) CommonUtils.getStatusBarHeight(this), viewContainer.getPaddingRight(), viewContainer.getPaddingBottom());

        captchaRequired = false;
        // account input box
        accountEditor = (EditText) findViewById(R.id.login_account_password_account_editor);
        // password input box
        passwordEditor = (EditText) findViewById(R.id.login_account_password_password_editor);
        // captcha input box
        captchaEditor = (EditText) findViewById(R.id.login_account_password_captcha_editor);
        // error msg
        loginErrorView = (TextView) findViewById(R.id.login_account_password_login_error);
        // system login error
        systemLoginErrorView = (TextView) findViewById(R.id.system_login_error_tv);

        panoView = (VrPanoramaView) findViewById(R.id.vr_pano_view);
        panoView.setFullscreenButtonEnabled(false);
        panoView.setInfoButtonEnabled(false);
        panoView.setStereoModeButtonEnabled(false);
        // Add the pano listener.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.universe);
        VrPanoramaView.Options options = new VrPanoramaView.Options();
        options.inputType = VrPanoramaView.Options.TYPE_MONO;
        panoView.setEventListener(new VrPanoramaEventListener());
        panoView.loadImageFromBitmap(bitmap, options);

        boolean hasSystemLoginError = false;
        Intent intent = getIntent();
        if (intent != null) {
            hasSystemLoginError = intent.getBooleanExtra("EXTRA_HAS_SYSTEM_LOGIN_ERROR", false);
            systemLoginErrorView.setVisibility(hasSystemLoginError ? View.VISIBLE : View.INVISIBLE);
        }
        // forgot password? click listener
        (findViewById(R.id.login_account_password_forget_password)).setOnClickListener(PassportForgotPasswordClickListener.create(this));
        // password visibility toggle button
        ((ToggleButton) findViewById(R.id.login_account_password_password_toggle)).setOnCheckedChangeListener(new PasswordVisibilityListener(this));

        // captcha widgets
        captchaContainer = (ViewGroup) findViewById(R.id.login_account_password_captcha_container);
        captchaImage = (ImageView) findViewById(R.id.login_account_password_captcha_image);
        // A null url makes loadCaptcha reuse the url stored in the image's tag, so a tap refreshes
        // the current captcha.
        captchaImage.setOnClickListener(v -> loadCaptcha(null));
        TextView loginBtn = (CustomTextView) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(PassportLoginClickListener.create(this));
    }

    /**
     * Three quick taps on the title bar open the hidden entry.
     */
    private void onTitleBarClick() {
        // Worked timing: taps at 0, 300 and 600 ms count 1, 2 and 3, and the third launches the
        // hidden activity and resets the count. A tap 700 ms or more after the previous one only
        // resets the count to zero, so three fresh quick taps are needed after it.
        if (System.currentTimeMillis() - lastClickTime < 700L || lastClickTime == 0L) {
            clickCount++;
            if (clickCount >= 3) {
                Intent hiddenIntent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.x");
                // Limiting the intent to this app's package stops the action from resolving to
                // another app's activity.
                hiddenIntent.setPackage(AppContextHolder.getContext().getPackageName());
                startActivity(hiddenIntent);
                clickCount = 0;
            }
        } else {
            clickCount = 0;
        }
        // Updated on every tap, counted or not, so the 700 ms window always runs from the latest
        // tap.
        lastClickTime = System.currentTimeMillis();
    }

    void login() {
        StatisticsHelper.recordEvent("category_stat_count", "key_login_input_btn");
        loginErrorView.setVisibility(View.INVISIBLE);
        systemLoginErrorView.setVisibility(View.INVISIBLE);
        String account = accountEditor.getText().toString();
        if (TextUtils.isEmpty(account)) {
            AppHelper.showToastRes(R.string.login_account_empty_text);
            // An empty account or password stops here with a toast, before the loading dialog or
            // the account manager is reached.
            return;
        }
        String password = passwordEditor.getText().toString();
        if (TextUtils.isEmpty(password)) {
            AppHelper.showToastRes(R.string.login_password_empty_text);
            return;
        }
        // a captcha only applies to the account it was requested for
        if (TextUtils.isEmpty(lastAccount) || !lastAccount.equals(account)) {
            captchaContainer.setVisibility(View.GONE);
            captchaRequired = false;
        }
        String captcha = captchaRequired ? captchaEditor.getText().toString() : null;
        if (captchaRequired && TextUtils.isEmpty(captcha)) {
            AppHelper.showToastRes(R.string.login_captcha_empty_text);
            return;
        }
        lastAccount = account;
        // The captcha editor's tag is sent with the captcha text, and only while a captcha is
        // required.
        String captchaTag = captchaRequired ? (String) captchaEditor.getTag() : null;
        progressDialog = LoadingDialog.show(this, getString(R.string.login_account_text), false);
        VRAccountManager accountManager = (VRAccountManager) VRBizManager.getInstance2().getAccountManager();
        // This activity fills the last two arguments and, as a LocalLoginListener, supplies the
        // callbacks defined below.
        accountManager.loginWithLocalAccount(account, password, captcha, captchaTag, this, this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, because a dialog still showing
        // on a destroyed activity leaks its window.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        panoView.shutdown();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loading dialog is closed for every request code, but not while the activity is
        // finishing.
        if ((progressDialog != null) && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
        // 1: service login authentication, 2: second step login
        if (requestCode == 1) {
            if (Activity.RESULT_OK == resultCode) {
                String userIdString = null;
                String serviceTokenString = null;
                if (data != null) {
                    userIdString = data.getStringExtra("extra_user_id");
                }
                if (data != null) {
                    serviceTokenString = data.getStringExtra("extra_authtoken");
                }
                // Both extras must be non-empty before the token is parsed, and a null parse
                // result ends the branch with no callback.
                if (!TextUtils.isEmpty(userIdString) && !TextUtils.isEmpty(serviceTokenString)) {
                    com.xiaomi.accountsdk.account.data.b_2 service = com.xiaomi.accountsdk.account.data.b_2.a(serviceTokenString);
                    if (service != null) {
                        ((VRAccountManager) VRBizManager.getInstance2().getAccountManager()).onLoginSuccess(userIdString, service.a, service.b, false);
                        // Once the account manager has the user id and the parsed token parts,
                        // onCanceled is reused to post PassportDismissDialogTask.
                        onCanceled();
                    }
                }
            } else {
                // Every non-OK result for request 1, including RESULT_CANCELED, is reported
                // through onSecurityVerify with the notification-error string.
                onSecurityVerify(getResources().getString(R.string.login_notification_error_text));
            }
        } else if (requestCode == 2 && resultCode == 1 && data != null) {
            // Request 2 is acted on only for result code 1 with data. The captcha url goes to
            // onFailure and a captcha prompt string goes to onSecurityVerify, and other results
            // are ignored.
            String url = data.getStringExtra("EXTRA_STEP2_NEED_CAPTCHA_URL");
            onFailure(url);
            onSecurityVerify(getResources().getString(R.string.login_input_captcha_text));
        }
    }

    @Override
    public final void onCanceled() {
        // Every callback posts a task holding this activity to the main handler instead of
        // touching views directly.
        AppContextHolder.getMainHandler().post(new PassportDismissDialogTask(this));
    }

    @Override
    public final void onFailure(String description) {
        AppContextHolder.getMainHandler().post(new PassportLoginSuccessTask(this, description));
    }

    @Override
    public final void onCaptchaRequired(String captcha) {
        AppContextHolder.getMainHandler().post(new PassportSecondStepTask(this, captcha));
    }

    @Override
    public final void onStep2Required(MetaLoginData metaLoginData, String ticket, String userId) {
        // The user id, ticket and meta-login data are handed to PassportStep2LaunchTask in that
        // order.
        AppContextHolder.getMainHandler().post(new PassportStep2LaunchTask(this, userId, ticket, metaLoginData));
    }

    @Override
    public final void onSecurityVerify(String notificationUrl) {
        AppContextHolder.getMainHandler().post(new PassportErrorMessageTask(this, notificationUrl));
    }


    /**
     * Loads the captcha image; a null url reloads the last one.
     */
    final void loadCaptcha(String captchaUrl) {
        if (captchaUrl == null) {
            captchaUrl = (String)captchaImage.getTag();
        } else {
            // Example: a url that begins with http or https is kept as it is, while a relative one
            // gets the b_2.a constant put in front.
            if (!captchaUrl.startsWith("http")) {
                captchaUrl = com.xiaomi.accountsdk.account.d.b_2.a + captchaUrl;
            }
            // Only a supplied url is stored in the tag, so a null call reloads the last full url
            // rather than replacing it.
            captchaImage.setTag(captchaUrl);
        }
        if (captchaUrl == null) {
            // With no url given and none stored yet, nothing is loaded and only a debug log is
            // written.
            Logger.d("PassportLoginActivity local login - captcha url is empty");
        } else {
            new PassportAvatarLoadTask(this, captchaUrl).execute();
        }
    }

}
