/*
 * Handler base holding its Activity weakly, so subclasses must expect mActivity.get() to return
 * null.
 */
package com.mi.dlabs.vr.thor.ui;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class MyHandler<T extends Activity> extends Handler {
    protected final WeakReference<T> mActivity;

    public MyHandler(T outerClass) {
        mActivity = new WeakReference<>(outerClass);
    }
}
