/*
 * Holds two unrelated pieces. A static helper builds a privacy dialog whose text links open the
 * user and privacy documents, and whose two buttons route the user's choice to a PrivacyCallback.
 * An instance wraps a cache-directory getter and a size limit, and produces a DiskCache on demand
 * from them. The two pieces share no state.
 */
package com.mi.dlabs.vr.vrbiz.account;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.vr.thor.R;

import java.io.File;

public class PrivacyDialog {
    private final long cacheSize;
    private final DiskLruCacheFactory.CacheDirectoryGetter cacheDirProvider;

    public interface PrivacyCallback {
        void onAgree();

        void onExit();
    }

    public static void showPrivacyDialog(Context context, PrivacyCallback callback) {
        // The dialog is built only when the setting read for this key is false; otherwise nothing
        // is shown and the callback is never invoked.
        if (!SettingsPreferences.getSetting(context, "EVER_SHOW_PRIVACY_DIALOG", false)) {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
            View protocalView = LayoutInflater.from(context).inflate(R.layout.view_privacy_alert_dialog, null);
            ((TextView) protocalView.findViewById(R.id.user_doc)).setOnClickListener(UserDocClickListener.create(context));
            ((TextView) protocalView.findViewById(R.id.private_doc)).setOnClickListener(PrivacyDocClickListener.create(context));


            builder.setView(protocalView);
            // The agree and exit buttons map to onAgree and onExit respectively, through listeners
            // that dismiss first.
            builder.setPositiveButton("同意", AgreeClickListener.create(callback));
            builder.setNegativeButton("退出", ExitClickListener.create(callback));
            // Not cancelable, so back presses and outside taps cannot close it; the user must
            // press one of the two buttons, and each press calls one callback method.
            builder.setCancelable(false);
            builder.show();
        }
    }

    // Returns null when the cache directory is missing or cannot be created.
    @Nullable
    public DiskCache getDiskCache() {
        File cacheDir = this.cacheDirProvider.getCacheDirectory();
        // mkdirs returns false when the directory already exists, so that case falls through to
        // the exists and isDirectory checks. An existing directory passes, while a plain file at
        // that path yields null.
        if (cacheDir == null || (!cacheDir.mkdirs() && (!cacheDir.exists() || !cacheDir.isDirectory()))) {
            return null;
        }
        return DiskLruCacheWrapper.create(cacheDir, this.cacheSize);
    }

    public PrivacyDialog(DiskLruCacheFactory.CacheDirectoryGetter cacheDirProvider, long cacheSize) {
        this.cacheSize = cacheSize;
        this.cacheDirProvider = cacheDirProvider;
    }
}
