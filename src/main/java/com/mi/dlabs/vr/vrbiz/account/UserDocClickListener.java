/*
 * Opens the user document in this app's webview screen when its text link is tapped, after
 * recording a usage statistic. Unlike the privacy link, it builds the page address from a relative
 * path and takes the title from a string resource.
 */
package com.mi.dlabs.vr.vrbiz.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;

final class UserDocClickListener implements View.OnClickListener {
    private final Context context;

    private UserDocClickListener(Context context) {
        this.context = context;
    }

    public static View.OnClickListener create(Context context) {
        return new UserDocClickListener(context);
    }

    @Override
    public void onClick(View v) {
        // The statistic is recorded on every tap, before the screen is launched.
        StatisticsHelper.recordEvent("category_stat_count", "key_app_use_user_doc_f");
        Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.webview");
        // AppHelper turns the relative path into the full page address, so the host is not fixed
        // here.
        intent.putExtra("EXTRA_WEBVIEW_URL", AppHelper.getVrUrl("/vr_doc/user_doc.html"));
        intent.putExtra("EXTRA_WEBVIEW_ENABLE_BLACK_BG", true);
        intent.putExtra("EXTRA_TITLE", this.context.getString(R.string.user_doc));
        // Restricts the intent to components inside this app's own package.
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        this.context.startActivity(intent);
    }
}
