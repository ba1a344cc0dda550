/*
 * Screen for choosing whether to add a V1 or a V1O headset. onCreate reads the EXTRA_ADD_DEVICE_V1
 * flag and, when that flag is false or the system VR service is unavailable, hands off straight to
 * the V1O init flow. Otherwise the two image buttons act as a toggle pair where at most one is
 * selected. The confirm button stays disabled until one of them is selected, and confirming opens
 * the flow for that choice. openThorAddDeviceActivity is the static entry point that builds the
 * intent carrying the flag.
 */
package com.mi.dlabs.vr.thor.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.sdk.VrLib;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.init.v1.SupportedModelActivity;
import com.mi.dlabs.vr.thor.init.v1o.V1OInitActivity;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

public class ThorAddDeviceActivity extends BaseActivity {
    public static final String EXTRA_ADD_DEVICE_V1 = "EXTRA_ADD_DEVICE_V1";
    private boolean mAddDeviceV1;
    private ImageView mAddV1Btn;
    private ImageView mAddV1OBtn;
    private CustomTextView mAddDeviceBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_b_bg,
                false);
        setContentViewFitsSystemWindows(R.layout.thor_add_device_activity);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra defaults to true when it is absent. If there is no intent at all, the
            // field keeps its default false, so the check below redirects to V1O.
            mAddDeviceV1 = intent.getBooleanExtra(EXTRA_ADD_DEVICE_V1, true);
        }
        TitleBarStyleB titleBar = (TitleBarStyleB) findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.add_device_title);
        // showV1OConnectActivity calls finish(), but onCreate still runs to the end and wires up
        // the views below; finish only takes effect after this method returns.
        if (!VrLib.systemVRServiceAvailable(this) || !mAddDeviceV1) {
            showV1OConnectActivity();
        }
        mAddV1Btn = (ImageView) findViewById(R.id.add_v1_iv);
        mAddV1OBtn = (ImageView) findViewById(R.id.add_v1o_iv);
        mAddDeviceBtn = (CustomTextView) findViewById(R.id.confirm_btn);
        // Tapping a selected button deselects it, and either way the other button is cleared. This
        // keeps zero or one option selected before the confirm button's state is recomputed.
        mAddV1Btn.setOnClickListener(view -> {
            if (!mAddV1Btn.isSelected()) {
                mAddV1Btn.setSelected(true);
            } else {
                mAddV1Btn.setSelected(false);
            }
            mAddV1OBtn.setSelected(false);
            refreshAddDeviceBtn();
        });
        mAddV1OBtn.setOnClickListener(view -> {
            if (!mAddV1OBtn.isSelected()) {
                mAddV1OBtn.setSelected(true);
            } else {
                mAddV1OBtn.setSelected(false);
            }
            mAddV1Btn.setSelected(false);
            refreshAddDeviceBtn();
        });
        // With V1 selected, SupportedModelActivity starts and control falls through to finish().
        // The V1O branch returns early because showV1OConnectActivity has already called finish()
        // itself.
        mAddDeviceBtn.setOnClickListener(view -> {
            if (mAddV1Btn.isSelected()) {
                showV1ConnectActivity();
            } else if (mAddV1OBtn.isSelected()) {
                showV1OConnectActivity();
                return;
            }
            finish();
        });
        // Starts disabled because neither option is selected yet.
        enableOrDisableAddDeviceBtn(false);
    }

    private void showV1ConnectActivity() {
        Intent intent = new Intent(this, SupportedModelActivity.class);
        startActivity(intent);
    }

    private void showV1OConnectActivity() {
        Intent intent = new Intent(this, V1OInitActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Enables confirm exactly when one of the two options is selected, which the listeners above
     * guarantee is at most one.
     */
    private void refreshAddDeviceBtn() {
        if (!mAddV1Btn.isSelected() && !mAddV1OBtn.isSelected()) {
            enableOrDisableAddDeviceBtn(false);
        } else {
            enableOrDisableAddDeviceBtn(true);
        }
    }

    /**
     * Switches clickability and background together: the enabled state uses button_3_normal and
     * the disabled state uses button_3_pressed.
     */
    private void enableOrDisableAddDeviceBtn(boolean enable) {
        mAddDeviceBtn.setEnabled(enable);
        mAddDeviceBtn.setClickable(enable);
        mAddDeviceBtn.setBackgroundResource(enable ? R.drawable.button_3_normal : R.drawable.button_3_pressed);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passing false here makes onCreate skip the chooser and go directly to the V1O init flow.
     */
    public static void openThorAddDeviceActivity(Context context, boolean isAddDeviceV1) {
        Intent intent = new Intent(context, ThorAddDeviceActivity.class);
        intent.putExtra(EXTRA_ADD_DEVICE_V1, isAddDeviceV1);
        context.startActivity(intent);
    }
}
