package com.mi.dlabs.vr.thor.settings.v1o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;

/**
 * Asks for the credentials of the network named by EXTRA_SSID. The user name field shows only
 * when EXTRA_IS_EAP is set. Connect answers RESULT_OK with EXTRA_SSID, EXTRA_PASSWORD and
 * EXTRA_USERNAME (empty for non-EAP networks); cancel and back answer RESULT_CANCELED.
 */
public class WifiSettingDialog extends BaseActivity implements View.OnClickListener {
    private String mSsid;
    private boolean mIsEap;
    private EditText mUserNameEdit;
    private EditText mPasswordEdit;

    @Override
    protected boolean useDefaultAnimation() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_setting_dialog);
        mSsid = getIntent().getStringExtra(WifiSettingActivity.EXTRA_SSID);
        mIsEap = getIntent().getBooleanExtra(WifiSettingActivity.EXTRA_IS_EAP, false);

        ((TextView) findViewById(R.id.wifi_name)).setText(mSsid);
        mUserNameEdit = (EditText) findViewById(R.id.user_name_edit);
        mUserNameEdit.setVisibility(mIsEap ? View.VISIBLE : View.GONE);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                Intent intent = new Intent();
                intent.putExtra(WifiSettingActivity.EXTRA_SSID, mSsid);
                intent.putExtra(WifiSettingActivity.EXTRA_PASSWORD, mPasswordEdit.getText().toString());
                // the connect request rejects a null user name, so non-EAP networks send ""
                intent.putExtra(WifiSettingActivity.EXTRA_USERNAME, mIsEap ? mUserNameEdit.getText().toString() : "");
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.cancel_btn:
                finish();
                break;
        }
    }
}
