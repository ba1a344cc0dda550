/*
 * Stand-in for the passport SDK's permission wrapper (not available here): runs a task once the
 * permissions it was given are granted, asking for the missing ones with its request code; only
 * the members this app calls. The login screen gives none, so its task runs at once.
 */
package com.xiaomi.passport.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRunnableWrapper {

    private final Activity activity;
    private final Runnable runnable;
    private final int requestCode;
    private final String[] permissions;

    private PermissionRunnableWrapper(Builder builder) {
        this.activity = builder.activity;
        this.runnable = builder.runnable;
        this.requestCode = builder.requestCode;
        this.permissions = builder.permissions;
    }

    public void execute() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            runnable.run();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        runnable.run();
    }

    public static final class Builder {
        private Activity activity;
        private Runnable runnable;
        private int requestCode;
        private String[] permissions = new String[0];

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setRunnable(Runnable runnable) {
            this.runnable = runnable;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionRunnableWrapper build() {
            return new PermissionRunnableWrapper(this);
        }
    }
}
