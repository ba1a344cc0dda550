/*
 * Video child tab of the store fragment. Before the base class builds the view, it installs a
 * VideoFragmentAsyncWorker and sets its tab index to 2. It scrolls to the top and refreshes when a
 * BackToTopEvent carries its own TAG.
 */
package com.mi.dlabs.vr.thor.main.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mi.dlabs.vr.thor.main.BaseMainFragment;
import com.mi.dlabs.vr.thor.main.Fragment.async.VideoFragmentAsyncWorker;
import com.mi.dlabs.vr.vrbiz.event.BackToTopEvent;

/**
 * Main界面第一个tab中的video部分
 */
public class ThorVideoFragment extends BaseMainFragment {

    public static final String TAG = ThorVideoFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both fields are set before super.onCreateView builds and returns the view.
        mAsyncWorker = new VideoFragmentAsyncWorker(this);
        // The value 2 matches this fragment's position in the store fragment's addTab order and in
        // its TAG_LIST.
        mTabIndex = 2;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    //============ eventBus section ============//
    public void onEventMainThread(BackToTopEvent event) {
        // ThorStoreFragment posts this tag either from a repeat tap on the video tab or by
        // relaying its own BackToTopEvent while this tab is current.
        if (TAG.equals(event.tag)) {
            moveToTopAndRefresh();
        }
    }

}
