/*
 * Sets up app-wide services when the process starts, in a fixed order: the context holder,
 * LeakCanary, the general init from ThorInitManager, Crasheye crash reporting, and Stetho. It logs
 * the start time and the total time the setup took.
 */
package com.mi.dlabs.vr.thor.init;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bumptech.glide.CommonUtils;
import com.facebook.stetho.Stetho;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.environment.BuildEnvironment;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.xsj.crasheye.Crasheye;

public class ThorApplication extends Application {

    private RefWatcher mRefWatcher;

    @Override
    public void onCreate() {
        final long start = System.currentTimeMillis();
        Log.i("THOR", "ThorApplication onCreate start time=" + start);

        super.onCreate();

        // Runs before the other setup calls, so the context holder is already set when they run.
        AppContextHolder.init(this);

        initLeakCanary();
        ThorInitManager.getInstance().doGeneralInit(this);
        initCrashEye();
        initStetho();

        final long cost = System.currentTimeMillis() - start;
        Log.i("THOR", "ThorApplication onCreate end cost time=" + cost);
    }

    public static RefWatcher getRefWatcher(Context context) {
        // The cast requires the application context to be a ThorApplication. The returned watcher
        // is null unless initLeakCanary installed LeakCanary, for example in the analyzer process
        // or a non-custom build.
        ThorApplication application = (ThorApplication) context.getApplicationContext();
        return application.mRefWatcher;
    }

    private void initStetho() {
        // Stetho is only initialised for internal builds.
        if (BuildEnvironment.isInternalBuild()) {
            Stetho.initializeWithDefaults(this);
        }
    }
    private void initCrashEye() {
        Crasheye.init(this, "YOUR_CRASHEYE_APP_KEY");
        Crasheye.initWithNativeHandle(this, "YOUR_CRASHEYE_APP_KEY");
        Crasheye.setChannelID(CommonUtils.getReleaseChannel());
    }

    private void initLeakCanary() {
        // LeakCanary runs its heap analysis in a separate process, and installing it there is
        // skipped.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            //when apk is custom build will install LeakCanary;
            if (BuildEnvironment.isCustomBuild()) {
                mRefWatcher = LeakCanary.install(this);
            }
        }
    }
}
