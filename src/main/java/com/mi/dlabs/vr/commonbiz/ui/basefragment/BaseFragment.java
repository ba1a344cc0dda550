package com.mi.dlabs.vr.commonbiz.ui.basefragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mi.dlabs.vr.commonbiz.statistic.VRStatHelper;

/**
 * Base for the app's fragments. It keeps the page's statistics name in className, which subclasses
 * pass on as the source of the pages they open. Subscribing to the EventBus is left to each
 * subclass.
 */
public class BaseFragment extends Fragment {

    /**
     * Statistics name of this page, set in onCreate from the simple class name, as BaseActivity
     * does for screens.
     */
    protected String className;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = VRStatHelper.getHelper().getStatName(getClass().getSimpleName());
    }
}
