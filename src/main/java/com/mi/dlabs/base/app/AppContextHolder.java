package com.mi.dlabs.base.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mi.dlabs.base.task.TaskRunner;

/**
 * Holds the application context, the main-thread handler and the shared background runner.
 * The application and each content provider call init before anything else reads it.
 */
public final class AppContextHolder {

    private static volatile Context context;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final TaskRunner taskRunner = new TaskRunner("AppTaskRunner", 4);

    private AppContextHolder() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static TaskRunner getTaskRunner() {
        return taskRunner;
    }

    public static int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
