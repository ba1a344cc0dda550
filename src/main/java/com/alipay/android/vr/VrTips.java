/*
 * Shows and closes transient tip screens for the VR payment flow. showTips launches
 * VrPayTipsActivity with the message and duration as extras. replaceTipsActivity records the
 * current tip activity in a weak reference and finishes any previous live one. dismissTips
 * finishes the recorded activity on the main thread.
 */
package com.alipay.android.vr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class VrTips
{
    /**
     * Weak, so a finished tip activity can be garbage collected even though this static field
     * still refers to it.
     */
    private static WeakReference<VrPayTipsActivity> tipsActivity;

    private static Handler mainHandler;

    /**
     * 在主线程中关闭当前的提示Activity。
     */
    public static void dismissTips()
    {
        if (tipsActivity != null)
        {
            final VrPayTipsActivity activity = tipsActivity.get();
            if (activity != null
                    && !activity.isFinishing())
            {
                try
                {
                    Handler handler = getHandler();
                    // finish is posted to the main looper, so the payment tasks can close the tip
                    // from their own threads.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            activity.finish();
                        }
                    });
                }
                catch (Throwable exp)
                {
                    VrLog.logError(exp);
                }
            }
        }
    }

    /**
     * 显示提示信息，msg为空时不显示。
     */
    public static void showTips(Context context, String msg, int duration)
    {
        if (!TextUtils.isEmpty(msg))
        {
            // 启动Activity
            Intent intent = new Intent(context, VrPayTipsActivity.class);
            // Starting an activity from a non-Activity context, such as a Service or Application
            // context, requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity))
            {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("msg", msg);
            intent.putExtra("duration", duration);
            context.startActivity(intent);
        }
    }

    static void replaceTipsActivity(VrPayTipsActivity activity)
    {
        if (tipsActivity != null)
        {
            VrPayTipsActivity _activity = tipsActivity.get();
            // Keeps a single tip on screen: a previous activity that is still alive is finished
            // before the new one is recorded.
            if (_activity != null && !_activity.isFinishing())
            {
                try
                {
                    _activity.finish();
                }
                catch (Throwable exp)
                {
                    VrLog.logError(exp);
                }
            }
        }
        tipsActivity = new WeakReference<VrPayTipsActivity>(activity);
    }
    private static Handler getHandler() {
        // Created lazily on the first dismissal and always bound to the main looper, whatever the
        // calling thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
