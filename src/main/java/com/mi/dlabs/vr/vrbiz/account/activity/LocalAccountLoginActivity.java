/*
 * Shows the local-account entry screen over a mono panorama background, with login, register and
 * tourist buttons. The launching intent tells handleIntent whether back may leave the screen.
 * onNewIntent runs the same check again, so a reused instance picks up new flags. onBackPressed
 * reads the resulting allowBack field: when back is allowed it closes normally and posts an
 * account-change notification, otherwise it only moves the task to the back.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class LocalAccountLoginActivity extends LoginBaseActivity {
    private VrPanoramaView panoView;
    /**
     * Defaults to true and is overwritten from EXTRA_ALLOW_BACK whenever a non-null intent is
     * handled.
     */
    private boolean allowBack = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFitsSystemWindows(R.layout.login_local_account_activity);
        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);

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

        handleIntent(getIntent());
        ((CustomTextView) findViewById(R.id.login_btn)).setOnClickListener(LocalLoginClickListener.create(this));
        ((CustomTextView) findViewById(R.id.register_btn)).setOnClickListener(v -> {
            VRBizManager.getInstance2();
            // Opens the register page from this activity through the account manager's static
            // helper.
            VRAccountManager.openRegisterPage(this);
        });
        ((TextView) findViewById(R.id.tourist_btn)).setOnClickListener(LocalCancelClickListener.create(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        panoView.shutdown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (allowBack) {
            // The account-change notification is posted only on this path, after the base class
            // has handled back.
            super.onBackPressed();
            ((VRAccountManager) VRBizManager.getInstance2().getAccountManager()).postAccountChangeNotification();
        } else {
            moveTaskToBack(true);
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra gives the default of true, while a null intent leaves the previous
            // value in place.
            allowBack = intent.getBooleanExtra("EXTRA_ALLOW_BACK", true);
            boolean canSkip = intent.getBooleanExtra("EXTRA_CAN_SKIP", false);
        }
        if (!allowBack) {
            // With back blocked, gesture finishing is switched off as well, so neither input
            // closes the screen.
            setEnableGestureFinish(false);
        }
    }
}
