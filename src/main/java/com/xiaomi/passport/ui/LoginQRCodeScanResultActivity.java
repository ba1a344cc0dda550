/*
 * Finishes at once when the access check fails; otherwise it shows a ScanCodeLoginFragment in the
 * content view and gives it the launching intent's extras as its arguments.
 */
package com.xiaomi.passport.ui;

import android.os.Bundle;

import com.bumptech.glide.CommonUtils;
import com.xiaomi.accountsdk.utils.ActivityChecker;

public class LoginQRCodeScanResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActivityChecker wrapper = new ActivityChecker();
        if (!wrapper.isAllowed(this)) {
            finish();
        } else {
            ScanCodeLoginFragment fragment = new ScanCodeLoginFragment();
            fragment.setArguments(getIntent().getExtras());
            CommonUtils.addFragmentIfAbsent(getFragmentManager(),
                    android.R.id.content, fragment);
        }
    }
}
