/*
 * Shows the system-account quick login screen over a mono panorama background. onCreate loads the
 * layout and panorama, reads the account name and back rule from the intent, wires the login,
 * switch and visitor buttons to their listeners, and shows the privacy dialog. The login listener
 * stores a LoadingDialog in loadingDialog; ShowLoginResultTask closes it on a result, and
 * onDestroy closes it if it is still up. handleIntent runs again from onNewIntent, so a reused
 * instance picks up a new account name and back rule.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.account.PrivacyDialog;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

/**
 * 系统帐号快速登录界面
 */
public class SystemAccountLoginActivity extends LoginBaseActivity {

    /**
     * 系统帐号名字
     */
    private String accountName;
    /**
     * 是否允许回退
     */
    private boolean allowBack = true;

    /**
     * Owned by this activity. onDestroy calls shutdown on it before super.onDestroy.
     */
    private VrPanoramaView panoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(SystemAccountLoginActivity.class.getSimpleName() + " onCreate");

        setContentViewFitsSystemWindows(R.layout.login_system_account_activity);
        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);

        panoView = (VrPanoramaView) findViewById(R.id.vr_pano_view);
        panoView.setFullscreenButtonEnabled(false);
        panoView.setInfoButtonEnabled(false);
        panoView.setStereoModeButtonEnabled(false);

        // The universe drawable is decoded here and given to the panorama as one mono image.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.universe);
        VrPanoramaView.Options options = new VrPanoramaView.Options();
        options.inputType = VrPanoramaView.Options.TYPE_MONO;

        panoView.setEventListener(new VrPanoramaEventListener());

        panoView.loadImageFromBitmap(bitmap, options);

        handleIntent(getIntent());
        ((TextView) findViewById(R.id.login_btn)).setOnClickListener(SystemAccountLoginClickListener.create(this));

        //在此切换账号
        ((TextView) findViewById(R.id.switch_btn)).setOnClickListener(SystemAccountSwitchClickListener.create(this));

        //切换为游客登录
        ((TextView) findViewById(R.id.tourist_btn)).setOnClickListener(SystemAccountVisitorClickListener.create(this));

        // Shown last, once the screen and buttons are set up, with a callback that saves agreement
        // or posts a finish event.
        PrivacyDialog.showPrivacyDialog(this, new PrivacyDialogCallback(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero gives the screen behind no enter animation, while this screen fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Package-visible so SystemAccountLoginClickListener can set it and ShowLoginResultTask can
     * close it. It stays null until the first login attempt.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onDestroy() {
        panoView.shutdown();
        super.onDestroy();
        // Closing it here keeps a login that is still running from leaving the dialog on a
        // destroyed window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // When back is allowed, the screen closes and VRAccountManager posts an account-change
        // notification. Otherwise the whole task moves to the background, so back never leaves
        // this screen.
        if (allowBack) {
            super.onBackPressed();
            final VRAccountManager accountManager = (VRAccountManager) VRBizManager.getInstance2().getAccountManager();
            accountManager.postAccountChangeNotification();
        } else {
            moveTaskToBack(true);
        }
    }

    private void handleIntent(final Intent intent) {
        if (null != intent) {
            // With a null intent both fields keep their previous values. A missing extra gives a
            // null accountName and an allowBack of true.
            accountName = intent.getStringExtra("EXTRA_SYSTEM_ACCOUNT_NAME");
            allowBack = intent.getBooleanExtra("EXTRA_ALLOW_BACK", true);
        }
        // This only ever disables gesture finish; a later intent that allows back does not turn it
        // on again here.
        if (!allowBack) {
            setEnableGestureFinish(false);
        }
        if (!TextUtils.isEmpty(accountName)) {
            CustomTextView userIdTextView = (CustomTextView) findViewById(R.id.user_id);

            // The name is wrapped in u tags and passed through Html.fromHtml so it shows
            // underlined; for example, abc becomes <u>abc</u>.
            String stringUnderLine = "<u>" + accountName + "</u>";

            userIdTextView.setText(Html.fromHtml(stringUnderLine));
        }
    }
}
