package com.mi.dlabs.vr.thor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;

/**
 * Base for screens that load their data in loadData and set mGetDataFailed when that fails; the
 * load is run again once the network comes back.
 */
public abstract class BaseActivityWithBroadcastReceiver extends BaseActivity {
    protected boolean mGetDataFailed = false;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mGetDataFailed && CommonUtils.isNetworkAvailable(context)) {
                mGetDataFailed = false;
                loadData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    protected void loadData() {
    }
}
