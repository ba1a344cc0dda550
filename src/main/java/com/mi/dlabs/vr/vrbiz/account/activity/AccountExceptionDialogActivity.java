/*
 * Shows a full-screen account-exception screen over a mono panorama built from the universe
 * drawable, with one OK button whose clicks go to AccountExceptionClickListener. The panorama view
 * is set up in onCreate, and the lifecycle then drives it: rendering pauses in onPause, resumes in
 * onResume and shuts down in onDestroy. A back press sends the task to the background instead of
 * closing the screen.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;

public class AccountExceptionDialogActivity extends BaseActivity {

    private VrPanoramaView panoView;
    private TextView okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_exception_dialog_activity);
        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);
        panoView = (VrPanoramaView) findViewById(R.id.vr_pano_view);
        panoView.setFullscreenButtonEnabled(false);
        panoView.setInfoButtonEnabled(false);
        panoView.setStereoModeButtonEnabled(false);
        // Add the pano listener.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.universe);
        VrPanoramaView.Options options = new VrPanoramaView.Options();
        // TYPE_MONO makes the view treat the bitmap as one monoscopic panorama rather than a
        // stacked stereo pair.
        options.inputType = VrPanoramaView.Options.TYPE_MONO;
        panoView.setEventListener(new VrPanoramaEventListener());
        panoView.loadImageFromBitmap(bitmap, options);
        okButton = (TextView) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(AccountExceptionClickListener.create(this));
    }


    @Override
    public void onBackPressed() {
        // The activity stays alive, so back never dismisses this screen by itself.
        moveTaskToBack(true);
    }

    @Override
    protected void onPause() {
        // Rendering stops before the base class pauses, and onResume restarts it only after the
        // base class resumes.
        panoView.pauseRendering();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        panoView.resumeRendering();
    }

    @Override
    protected void onDestroy() {
        panoView.shutdown();
        super.onDestroy();
    }


}
