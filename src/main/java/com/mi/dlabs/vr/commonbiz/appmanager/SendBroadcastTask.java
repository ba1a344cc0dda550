/*
 * Runnable carrying an action and an optional target package, created per call by
 * sendBroadcastAsync and run on a background scheduler. run builds an Intent with the action,
 * limits it to the package only when one is given, and sends it through the global context.
 */
package com.mi.dlabs.vr.commonbiz.appmanager;

import android.content.Intent;
import android.text.TextUtils;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.base.app.AppContextHolder;
final class SendBroadcastTask implements Runnable {
    private final String action;
    private final String packageName;

    private SendBroadcastTask(String action, String packageName) {
        this.action = action;
        this.packageName = packageName;
    }

    public static Runnable create(String action, String packageName) {
        return new SendBroadcastTask(action, packageName);
    }

    @Override
    public final void run() {
        // With no package set, the broadcast reaches every receiver registered for the action.
        final Intent intent = new Intent();
        intent.setAction(action);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }

        Logger.debug("BizUtils sendBroadcastWithoutParam");
        AppContextHolder.getContext().sendBroadcast(intent);
    }
}
