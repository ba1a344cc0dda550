/*
 * Stateless Runnable, shared as one static instance, that shows the insufficient-space toast
 * resource through AppHelper. checkEnoughSpace posts it to AppContextHolder's main handler when
 * free space is short.
 */
package com.mi.dlabs.vr.vrbiz.uri;

import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;

/**
 * 空间不足的Toast提示
 */
final class InsufficientSpaceRunnable implements Runnable {

    private final static InsufficientSpaceRunnable instance = new InsufficientSpaceRunnable();

    private InsufficientSpaceRunnable() {

    }

    public final static Runnable getInstance() {
        return instance;
    }

    @Override
    public final void run() {
        AppHelper.showToastRes(R.string.insufficient_space_tip);
    }

}
