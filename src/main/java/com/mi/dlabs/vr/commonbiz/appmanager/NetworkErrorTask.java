/*
 * Single shared Runnable that shows the network-unavailable toast; checkNetworkAndNotify posts
 * this one instance to the main handler.
 */
package com.mi.dlabs.vr.commonbiz.appmanager;

import com.mi.dlabs.vr.thor.R;

final class NetworkErrorTask implements Runnable {
    private static final NetworkErrorTask INSTANCE = new NetworkErrorTask();

    private NetworkErrorTask() {

    }

    public static Runnable getTask() {
        return INSTANCE;
    }

    @Override
    public final void run() {
        AppHelper.showToastRes(R.string.network_unavailable);
    }
}
