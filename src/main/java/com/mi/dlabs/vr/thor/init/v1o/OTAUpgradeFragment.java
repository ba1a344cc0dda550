/*
 * A screen in the device setup flow that shows the progress of an over-the-air upgrade on the
 * current device and moves on when the upgrade ends. On creation it binds its views, builds a
 * presenter, attaches itself and asks for the device's upgrade status. The presenter answers
 * through the view methods, mainly refreshViews, which switches on the status to set the
 * animation, texts, button and progress bar. Final statuses open either the app recommend screen
 * or the main activity and report FINISHED to the listener. The presenter is cleared in onDestroy.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.AppRecommendActivity;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.upgrade.v1o.OTAUpgradePresenter;
import com.mi.dlabs.vr.thor.upgrade.v1o.OTAUpgradeView;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class OTAUpgradeFragment extends BaseInitFragment implements OTAUpgradeView {

    /**
     * The trailing space separates the tag from the rest of each log message.
     */
    private static final String TAG = "OTAUpgradeFragment ";

    @Bind(R.id.lottie_view)
    LottieAnimationView mLottieView;
    @Bind(R.id.hint_1)
    CustomTextView mHint1;
    @Bind(R.id.hint_2)
    CustomTextView mHint2;
    @Bind(R.id.btn)
    CustomTextView mBtn;
    @Bind(R.id.error_hint)
    CustomTextView mErrorMsg;
    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;
    @Bind(R.id.hint)
    CustomTextView mHint;
    /**
     * Created and attached in initVariables, and cleared in onDestroy.
     */
    private OTAUpgradePresenter mPresenter;
    /**
     * Id of the current device, or an empty string when there is none; refreshViews ignores
     * updates for any other id.
     */
    private String mDeviceId;
    /**
     * Last status received; it stays null until the first matching refreshViews call, so the
     * button does nothing before then.
     */
    private OTAUpgradePresenter.STATUS mStatus;
    private LoadingDialog mDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Binding must come before initVariables and initViews, because both lead to code that
        // touches the bound views.
        View view = inflater.inflate(R.layout.ota_upgrade_activity, container, false);
        ButterKnife.bind(this, view);
        initVariables();
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the end of the fragment's life to the presenter created in initVariables.
        mPresenter.clear();
    }

    /**
     * This screen does not react to Bluetooth status changes.
     */
    @Override
    public void onBLEStatusChanged(BLEStatusChangedListener.BLE_STATUS status) {
    }

    private void initVariables() {
        mPresenter = new OTAUpgradePresenter();
        mPresenter.attachView(this);
        DeviceRecord deviceRecord = VRBizManager.getInstance2().getCurrentDevice();
        // Falls back to an empty string so the equals call in refreshViews never runs on null.
        mDeviceId = deviceRecord == null ? "" : deviceRecord.getDeviceId();
        // The results arrive later through refreshViews and the show methods.
        mPresenter.getOtaStatus(mDeviceId, false);
    }

    private void initViews() {
        startUpgradeAnimation();
        mDialog = new LoadingDialog(getActivity());
        // The button acts only for END or NO_NETWORK: it opens the main activity and then finishes
        // the host activity. In LOW_BATTERY it is shown but disabled, and in the other states it
        // is hidden.
        mBtn.setOnClickListener(view -> {
            if (mStatus == OTAUpgradePresenter.STATUS.END || mStatus == OTAUpgradePresenter.STATUS.NO_NETWORK) {
                startThorMainActivity();
                getActivity().finish();
            }
        });
    }

    /**
     * Enabled and clickable are set together, and the pressed drawable is used as the disabled
     * look.
     */
    private void enableOrDisableBtn(boolean isEnable) {
        mBtn.setEnabled(isEnable);
        mBtn.setClickable(isEnable);
        mBtn.setBackgroundResource(isEnable ? R.drawable.button_3_normal : R.drawable.button_3_pressed);
    }

    @Override
    public void showLoading() {
        mDialog.display();
    }

    @Override
    public void hideLoading() {
        mDialog.dismiss();
    }

    @Override
    public void showOfflineStatus() {
        AppHelper.showToastRes(R.string.upgrade_failed_offline);
    }

    @Override
    public void showGetOtaStatusTimeout() {
        AppHelper.showToastRes(R.string.upgrade_get_ota_status_failed);
    }

    @Override
    public void showStartOtaFailed() {
        AppHelper.showToastRes(R.string.upgrade_start_ota_failed);
    }

    /**
     * Left empty, so this screen draws only through refreshViews.
     */
    @Override
    public void refreshInitViews(String deviceId, OTAUpgradePresenter.STATUS status, long remainingTime, int percentage) {

    }

    @Override
    public void refreshViews(String deviceId, OTAUpgradePresenter.STATUS status, long remainingTime, int percentage) {
        Logger.debug(TAG + "deviceId: " + deviceId + " refresh views status: " + status + " timeRemain: " + remainingTime + " percent: " + percentage);
        // Each matching update stores the status for the click handler, then sets the state of the
        // widgets its case touches. For example, DOWNLOADING with remainingTime 120 and percentage
        // 40 shows the timed hint with "120" and fills the bar to 40.
        if (mDeviceId.equals(deviceId)) {
            mStatus = status;
            switch (mStatus) {
                case DOWNLOADING:
                    startUpgradeAnimation();
                    mHint1.setText(getString(R.string.ota_upgrade_hint_1));
                    mHint2.setText(getString(R.string.ota_upgrade_hint_2));
                    mBtn.setVisibility(View.GONE);
                    mErrorMsg.setVisibility(View.GONE);
                    mHint.setVisibility(View.VISIBLE);
                    // A remaining time of zero or less counts as unknown, so the hint without a
                    // time is used instead.
                    if (remainingTime > 0) {
                        mHint.setText(getString(R.string.ota_upgrade_hint_downloading, String.valueOf(remainingTime)));
                    } else {
                        mHint.setText(getString(R.string.ota_upgrade_hint_downloading_no_time));
                    }
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(percentage);
                    break;
                case INSTALLING:
                    startUpgradeAnimation();
                    mHint1.setText(getResources().getString(R.string.ota_upgrade_hint_1));
                    mHint2.setText(getResources().getString(R.string.ota_upgrade_hint_2));
                    mBtn.setVisibility(View.GONE);
                    mErrorMsg.setVisibility(View.GONE);
                    mHint.setVisibility(View.VISIBLE);
                    mHint.setText(getString(R.string.ota_upgrade_hint_installing));
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(percentage);
                    break;
                // FAILED stops the animation and hides the button, leaving mHint1 and mHint2 as
                // the last status set them.
                case FAILED:
                    mLottieView.cancelAnimation();
                    mErrorMsg.setVisibility(View.VISIBLE);
                    mErrorMsg.setText(getString(R.string.ota_upgrade_failed));
                    mBtn.setVisibility(View.GONE);
                    mHint.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    break;
                // NO_NETWORK does not touch mErrorMsg, so the error text keeps whatever visibility
                // the previous status gave it.
                case NO_NETWORK:
                    mLottieView.cancelAnimation();
                    enableOrDisableBtn(true);
                    mBtn.setVisibility(View.VISIBLE);
                    mBtn.setText(getString(R.string.upgrade_no_network_btn));
                    mHint.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    break;
                // The continue button is shown but disabled, so a click cannot leave this screen
                // until the status changes.
                case LOW_BATTERY:
                    startLowbatteryAnimation();
                    mHint1.setText(getString(R.string.ota_upgrade_low_battery_hint_1));
                    mHint2.setText(getString(R.string.ota_upgrade_low_battery_hint_2));
                    mBtn.setVisibility(View.VISIBLE);
                    mBtn.setText(getString(R.string.ota_upgrade_continue_btn));
                    enableOrDisableBtn(false);
                    mHint.setVisibility(View.GONE);
                    mErrorMsg.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case CHECKING:
                    startUpgradeAnimation();
                    mHint1.setText(getString(R.string.ota_upgrade_hint_1));
                    mHint2.setText(getString(R.string.ota_upgrade_hint_2));
                    mBtn.setVisibility(View.GONE);
                    mErrorMsg.setVisibility(View.GONE);
                    mHint.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mHint.setText(getString(R.string.ota_upgrade_check_status));
                    break;
                // END reuses the no-network button text; with mStatus at END, a click opens the
                // main activity.
                case END:
                    mLottieView.cancelAnimation();
                    enableOrDisableBtn(true);
                    mBtn.setVisibility(View.VISIBLE);
                    mBtn.setText(getString(R.string.upgrade_no_network_btn));
                    mErrorMsg.setVisibility(View.VISIBLE);
                    mErrorMsg.setText(getString(R.string.ota_upgrade_end));
                    mHint.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    break;
                // NO_UPDATE, IDLE and FINISHED all go to the app recommend screen and differ only
                // in the toast shown.
                case NO_UPDATE:
                    AppHelper.showToastRes(R.string.upgrade_no_update);
                    startAppRecommendActivity();
                    break;
                case IDLE:
                    startAppRecommendActivity();
                    break;
                case FINISHED:
                    AppHelper.showToastRes(R.string.upgrade_succeed);
                    startAppRecommendActivity();
                    break;
            }
        }
    }

    /**
     * Both exits report FINISHED to mListener, which comes from the superclass.
     */
    private void startAppRecommendActivity() {
        AppRecommendActivity.openAppRecommendActivity(getActivity());
        mListener.onInitStatusChanged(V1OInitActivity.INIT_STATUS.FINISHED);
    }

    private void startThorMainActivity() {
        startActivity(new Intent(getActivity(), ThorMainActivity.class));
        mListener.onInitStatusChanged(V1OInitActivity.INIT_STATUS.FINISHED);
    }

    /**
     * Each call sets the upgrade animation and its image folder from assets again and starts
     * looped playback; it runs on every DOWNLOADING, INSTALLING or CHECKING update.
     */
    private void startUpgradeAnimation() {
        mLottieView.setAnimation("animation-v1o-ota-upgrade.json");
        mLottieView.setImageAssetsFolder("v1o-ota-upgrade-images/");
        mLottieView.loop(true);
        mLottieView.playAnimation();
    }

    /**
     * Same steps as startUpgradeAnimation, using the low-battery animation file and image folder.
     */
    private void startLowbatteryAnimation() {
        mLottieView.setAnimation("animation-v1o-ota-low-battery.json");
        mLottieView.setImageAssetsFolder("v1o-ota-low-battery-images/");
        mLottieView.loop(true);
        mLottieView.playAnimation();
    }
}
