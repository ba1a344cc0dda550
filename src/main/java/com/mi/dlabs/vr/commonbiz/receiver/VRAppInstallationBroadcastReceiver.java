/*
 * Handles package-added and package-removed broadcasts. It reads the package name from the intent
 * data and hands the real work to the app's task runner, so onReceive only parses and dispatches.
 * Broadcasts with an empty action or no data Uri are ignored.
 */
package com.mi.dlabs.vr.commonbiz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;

public class VRAppInstallationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                // For a data Uri such as "package:com.example.app", the scheme-specific part is
                // the bare package name.
                String packageName = uri.getSchemeSpecificPart();
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    Logger.debug("thor app installed detected, packagename : " + packageName);
                    // Install work runs only for VR-only apps. Removal work runs for every
                    // package, and AppRemovedTask then checks for a stored record itself.
                    if (AppHelper.isVrOnlyApp(packageName)) {
                        AppContextHolder.getTaskRunner().execute(new AppInstalledTask(this, context, packageName));
                    }
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    Logger.info("thor app removed detected, packagename : " + packageName);
                    AppContextHolder.getTaskRunner().execute(new AppRemovedTask(this, packageName));
                }
            }
        }
    }
}
