/*
 * Configures the main tab at index 1. It installs an AppFragmentAsyncWorker and sets the tab index
 * before the base fragment builds its view. It then answers a BackToTopEvent by scrolling to the
 * top and refreshing.
 */
package com.mi.dlabs.vr.thor.main.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mi.dlabs.vr.thor.main.BaseMainFragment;
import com.mi.dlabs.vr.thor.main.Fragment.async.AppFragmentAsyncWorker;
import com.mi.dlabs.vr.vrbiz.event.BackToTopEvent;

public class ThorAppFragment extends BaseMainFragment {
    public static final String TAG = ThorAppFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Assigned before delegating, so both are already set when the base class's onCreateView
        // runs.
        mAsyncWorker = new AppFragmentAsyncWorker(this);
        mTabIndex = 1;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onEventMainThread(final BackToTopEvent event) {
        // Only events tagged with this class's simple name are handled; events aimed at other
        // fragments are ignored.
        if (TAG.equals(event.tag)) {
            moveToTopAndRefresh();
        }
    }
}
