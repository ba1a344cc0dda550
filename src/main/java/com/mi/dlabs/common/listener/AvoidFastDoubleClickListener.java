package com.mi.dlabs.common.listener;

import android.view.View;

import com.mi.dlabs.base.util.FastClickGuard;

/**
 * Click listener that ignores a tap coming too soon after the last accepted one (see
 * {@link FastClickGuard}) and hands the others to {@link #onAvoidFastDoubleClick}.
 */
public abstract class AvoidFastDoubleClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        if (!FastClickGuard.isFastClick()) {
            onAvoidFastDoubleClick(v);
        }
    }

    public abstract void onAvoidFastDoubleClick(View v);
}
