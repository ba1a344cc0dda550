/*
 * Lets the user rename the current device. The field is filled from the device record held by
 * VRBizManager. On confirm, the text must pass three local checks before a rename request is sent:
 * it has a non-space character, it has no rejected character types, and it is at most 12 chars
 * long. The request is wrapped in an Observable that runs on the io scheduler and reports back on
 * the main thread. There a toast shows the outcome, and on success a DeviceInfoRefreshEvent is
 * posted. The screen slides in from the bottom and slides back out on finish.
 */
package com.mi.dlabs.vr.thor.settings.v1o;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceListManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.event.DeviceInfoRefreshEvent;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomEditText;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class DeviceNameSettingActivity extends BaseActivity {

    @Bind(R.id.device_name) CustomEditText mDeviceName;

    /**
     * Snapshot of the current device taken in onCreate. It may be null, and the three getters at
     * the end then return "", "" and 0 instead.
     */
    private DeviceRecord mCurrentDevice;

    /**
     * Upper bound on deviceName.length(), counted in UTF-16 chars. For example, a 13-character
     * name is rejected with device_name_exceed.
     */
    private final static int MAX_DEVICE_NAME_LENGTH = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_name_setting_activity);

        ButterKnife.bind(this);

        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();

        initViews();

        setUseDefaultAnimation(false);
        // The bottom slide-in set here is matched by the slide-out that finish() applies.
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    @Override
    public void finish() {
        super.finish();

        // Set right after super.finish() so the slide-out applies to this closing activity.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    private void initViews() {
        // The field is cleared and the current name is appended. With no current device the name
        // is "", so the field stays empty.
        mDeviceName.setText("");
        mDeviceName.append(getCurrentDeviceName());
    }

    @OnClick({R.id.device_name_delete, R.id.confirm_btn, R.id.cancel_btn})
    public void onClick(View v) {
        // Delete only clears the text. Confirm validates first; for a type-3 device it starts the
        // rename and then falls into the cancel case, so finish() runs while the request is still
        // pending. Each failed check and the other-type branch return early and keep the screen
        // open.
        switch (v.getId()) {
            case R.id.device_name_delete:
                mDeviceName.setText("");
                break;
            case R.id.confirm_btn:
                String deviceName = mDeviceName.getText().toString();

                // The order of checks decides the message. For example, "   " fails here with
                // device_name_empty before the character or length checks run.
                if (!checkDeviceNameEmpty(deviceName)) {
                    AppHelper.showToastRes(R.string.device_name_empty);
                    return;
                }

                if (!checkDeviceNameValid(deviceName)) {
                    AppHelper.showToastRes(R.string.device_name_invalid);
                    return;
                }

                if (deviceName.length() > MAX_DEVICE_NAME_LENGTH) {
                    AppHelper.showToastRes(R.string.device_name_exceed);
                    return;
                }

                // renaming is only supported on V1O devices (type 3)
                if (getCurrentDeviceType() == 3) {
                    // subscribeOn(io) runs the create block, including the network check and the
                    // server call, off the UI thread. observeOn(mainThread) brings the toasts back
                    // onto it.
                    setDeviceName(getCurrentDeviceId(), deviceName)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aBoolean -> {
                                if (aBoolean) {
                                    AppHelper.showToastRes(R.string.device_name_setting_succeed);
                                    VRBizManager.getInstance2().registerApiListener((DeviceListManager.DeviceListCallback) null);
                                    // Posted only when the server reported success, so subscribers
                                    // hear about the new name.
                                    EventBus.getDefault().post(new DeviceInfoRefreshEvent());
                                } else {
                                    AppHelper.showToastRes(R.string.device_name_setting_failed);
                                }
                            }, e -> AppHelper.showToastRes(R.string.device_name_setting_failed));
                } else {
                    // A missing current device gives type 0 and also ends up here.
                    AppHelper.showToastRes(R.string.device_name_not_v1o);
                    return;
                }
            case R.id.cancel_btn:
                finish();
                break;
        }
    }

    /**
     * Emits one Boolean and completes, or errors before contacting the server when the id is empty
     * (as with no current device) or there is no network. The callback's error argument is not
     * read; a null or unsuccessful VRBaseResponse yields false.
     */
    private Observable<Boolean> setDeviceName(final String deviceId, final String deviceName) {
        return Observable.create(e -> {
            if (TextUtils.isEmpty(deviceId)) {
                e.onError(new Exception("Empty Device Id"));
                return;
            }
            if (!CommonUtils.isNetworkAvailable(this)) { // no network
                e.onError(new Exception("no Network"));
                return;
            }
            CommonUtils.setDeviceName(deviceId, deviceName, (resultObj, error) -> {
                VRBaseResponse response = (VRBaseResponse) resultObj;
                if (response != null && response.isSuccess()) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            });
        });
    }

    /**
     * Returns true when the name has at least one char other than the plain space ' '. For
     * example, " a" gives true, while "   " and "" give false. Only ' ' is tested, so other
     * whitespace counts as content.
     */
    private boolean checkDeviceNameEmpty(String editName) {
        boolean legalInput = false;
        if (!TextUtils.isEmpty(editName)) {
            char[] inputName = editName.toCharArray();
            for (char c : inputName) {
                if (c != ' ') {
                    legalInput = true;
                    break;
                }
            }
        }
        return legalInput;
    }

    /**
     * Returns false for an empty string. Otherwise it returns true unless a char has one of the
     * two rejected types; the first such char stops the loop.
     */
    private boolean checkDeviceNameValid(String editName) {
        boolean legalInput = false;
        if (!TextUtils.isEmpty(editName)) {
            legalInput = true;
            char[] inputName = editName.toCharArray();
            for (char c : inputName) {
                int type = Character.getType(c);
                // reject surrogate and other-symbol characters such as emoji
                if (type == 19 || type == 28) {
                    legalInput = false;
                    break;
                }
            }
        }
        return legalInput;
    }

    private String getCurrentDeviceName() {
        if (mCurrentDevice == null) {
            return "";
        }
        return mCurrentDevice.getDeviceName();
    }

    private String getCurrentDeviceId() {
        if (mCurrentDevice == null) {
            return "";
        }
        return mCurrentDevice.getDeviceId();
    }

    /**
     * Returns 0 when no device is loaded, which never equals the type that onClick allows to
     * rename.
     */
    private int getCurrentDeviceType() {
        if (mCurrentDevice == null) {
            return 0;
        }
        return mCurrentDevice.getDeviceType();
    }
}
