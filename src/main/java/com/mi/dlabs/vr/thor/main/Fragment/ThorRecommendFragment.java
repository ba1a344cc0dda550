/*
 * Configures the main tab at index 0 with a RecommendFragmentAsyncWorker, set before the base
 * fragment builds its view. It scrolls to the top and refreshes when a BackToTopEvent carries this
 * class's tag.
 */
package com.mi.dlabs.vr.thor.main.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mi.dlabs.vr.thor.main.BaseMainFragment;
import com.mi.dlabs.vr.thor.main.Fragment.async.RecommendFragmentAsyncWorker;
import com.mi.dlabs.vr.vrbiz.event.BackToTopEvent;

public class ThorRecommendFragment extends BaseMainFragment {
    public static final String TAG = ThorRecommendFragment.class.getSimpleName();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        mAsyncWorker = new RecommendFragmentAsyncWorker(this);
        // Both values are set before the base onCreateView runs.
        mTabIndex = 0;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onEventMainThread(final BackToTopEvent event) {
        // The tag comparison limits the event to this fragment.
        if (TAG.equals(event.tag)) {
            moveToTopAndRefresh();
        }
    }
}
