/*
 * Opens the privacy document in this app's webview screen when its text link is tapped. The target
 * page, a black background flag and a fixed title travel as intent extras.
 */
package com.mi.dlabs.vr.vrbiz.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mi.dlabs.base.app.AppContextHolder;
final class PrivacyDocClickListener implements View.OnClickListener {
    private final Context context;

    private PrivacyDocClickListener(Context context) {
        this.context = context;
    }

    public static View.OnClickListener create(Context context) {
        return new PrivacyDocClickListener(context);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.webview");
        intent.putExtra("EXTRA_WEBVIEW_URL", "http://docs.example/vr_doc/new_private_doc.html");
        intent.putExtra("EXTRA_WEBVIEW_ENABLE_BLACK_BG", true);
        intent.putExtra("EXTRA_TITLE", "隐私协议");
        // Setting the package limits the intent to this app's own components. The package name
        // comes from the app-wide context, while the activity is started from the stored one.
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        this.context.startActivity(intent);
    }
}
