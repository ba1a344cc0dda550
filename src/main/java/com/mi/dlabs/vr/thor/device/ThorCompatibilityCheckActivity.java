package com.mi.dlabs.vr.thor.device;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.sdk.VrLib;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.supportedmodel.SupportedModelRealmCache;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

/**
 * Shows whether this phone can be used with the headset: compatible when the system VR service is
 * installed, otherwise whether the phone model is in the supported model list that
 * SupportedModelManager caches.
 */
public class ThorCompatibilityCheckActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_b_bg, false);
        setContentViewFitsSystemWindows(R.layout.thor_compatibility_check_activity);
        ((TitleBarStyleB) findViewById(R.id.titlebar)).setTitle(R.string.thor_compatibility_check_title);
        ((TextView) findViewById(R.id.thor_compatibility_check_model_tv))
                .setText(getString(R.string.thor_compatibility_check_model, Build.MODEL));
        final TextView resultTv = (TextView) findViewById(R.id.thor_compatibility_check_result_tv);
        resultTv.setText(R.string.thor_compatibility_check_checking);

        final boolean serviceAvailable = VrLib.systemVRServiceAvailable(this);
        // The cached list is read off the main thread.
        AppContextHolder.getTaskRunner().execute(() -> {
            final boolean modelSupported = containsModel(
                    SupportedModelRealmCache.getInstance().queryValue("LIST_2_ALL"), Build.MODEL);
            AppContextHolder.getMainHandler().post(() -> {
                if (serviceAvailable) {
                    resultTv.setText(R.string.thor_compatibility_check_supported);
                } else if (modelSupported) {
                    resultTv.setText(R.string.thor_compatibility_check_no_service);
                } else {
                    resultTv.setText(R.string.thor_compatibility_check_unsupported);
                }
            });
        });
    }

    /**
     * The list is saved as comma-separated models ("A,B,"); models compare ignoring case.
     */
    private static boolean containsModel(String list, String model) {
        if (!TextUtils.isEmpty(list)) {
            for (String item : list.split(",")) {
                if (item.equalsIgnoreCase(model)) {
                    return true;
                }
            }
        }
        return false;
    }
}
