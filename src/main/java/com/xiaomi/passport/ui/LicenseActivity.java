package com.xiaomi.passport.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.passport.widget.AppDialog;

/**
 * Shows a licence page (the address it is started with) in a dialog; confirming or cancelling the
 * dialog leaves the screen. A page that fails to load says so and leaves too.
 */
public class LicenseActivity extends BaseActivity {

    private WebView webView;
    private AppDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new LicenseWebViewClient(this));
        if (getIntent().getDataString() != null) {
            webView.loadUrl(getIntent().getDataString());
        } else {
            finish();
        }
    }

    final void onPageLoaded() {
        if (dialog != null || isFinishing()) {
            return;
        }
        dialog = new AppDialog.AppDialogBuilder(this)
                .setCustomView(webView)
                .setPositiveButton(android.R.string.ok, new LicenseConfirmListener(this))
                .setOnCancelListener(new LicenseCancelListener(this))
                .create();
        dialog.show();
    }

    final void onLoadError() {
        Toast.makeText(this, R.string.passport_error_network, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
