/*
 * Runs the dynamic-token step of a login. It reads Step2LoginParams from the launching intent,
 * then wires a label built around the trust checkbox and a login button whose listener gets this
 * activity, the token input and the checkbox. As a VRAccountManager.LocalLoginListener, it turns
 * cancel, failure and security-verify callbacks into tasks posted to the main handler. Captcha and
 * step-two callbacks are ignored.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;

public class LoginDynamicTokenActivity extends LoginBaseActivity implements VRAccountManager.LocalLoginListener {

    LoadingDialog progressDialog;
    /**
     * Stays null when the intent is null or has no EXTRA_STEP2_LOGIN_PARAMS extra.
     */
    Step2LoginParams loginParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_b_bg, false);
        setContentViewFitsSystemWindows(R.layout.login_dynamic_token_activity);

        // second step login parameters
        Intent intent = getIntent();
        if (intent != null) {
            loginParams = intent.getParcelableExtra("EXTRA_STEP2_LOGIN_PARAMS");
        }

        CheckBox trustCheckBox = (CheckBox) findViewById(R.id.login_dynamic_token_trust_checkbox);
        // trust to phone checkbox
        CustomTextView trustToPhone = (CustomTextView) findViewById(R.id.login_dynamic_token_tv);
        // The label's listener is built from the checkbox itself rather than from this activity.
        trustToPhone.setOnClickListener(TokenCheckBoxClickListener.create(trustCheckBox));
        // login button
        EditText loginTokenInput = (EditText) findViewById(R.id.login_dynamic_token_input);
        TextView loginBtn = (TextView) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(TokenSubmitClickListener.create(this, loginTokenInput, trustCheckBox));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onCanceled() {
        // The callbacks do no view work themselves. Each wraps this activity in a task and posts
        // it to the handler from getMainHandler, so the task runs on that handler's looper and not
        // on the calling thread.
        AppContextHolder.getMainHandler().post(new TokenDismissDialogTask(this));
    }

    @Override
    public final void onFailure(String description) {
        // The failure description is handed on unchanged to TokenCaptchaResultTask.
        AppContextHolder.getMainHandler().post(new TokenCaptchaResultTask(this, description));
    }

    @Override
    public final void onCaptchaRequired(String captcha) {
        // Not needed
    }

    @Override
    public final void onStep2Required(MetaLoginData metaLoginData, String ticket, String userId) {
        // Not needed
    }

    @Override
    public final void onSecurityVerify(String notificationUrl) {
        // The notificationUrl string is passed as-is to TokenErrorToastTask.
        AppContextHolder.getMainHandler().post(new TokenErrorToastTask(this, notificationUrl));
    }

}
