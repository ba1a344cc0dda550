/*
 * Connects the header view's pull-to-refresh callbacks to BaseMainFragment. Starting a refresh
 * asks the fragment's worker for data, finishing clears the list's refreshing state, and pulling
 * stretches the title bar.
 */
package com.mi.dlabs.vr.thor.main;

import com.mi.dlabs.vr.thor.ui.HeaderView;

class BaseMainFragmentRefreshListener implements HeaderView.OnRefreshListener {
    final BaseMainFragment fragment;
    BaseMainFragmentRefreshListener(BaseMainFragment fragmentSrc) {
        fragment = fragmentSrc;
    }

    @Override
    public void onRefresh() {
        if (fragment.mAsyncWorker != null)
            fragment.mAsyncWorker.getRemoteDataAsync();
    }

    @Override
    public void onAsyncFinish() {
        if (fragment.mListView != null)
            fragment.mListView.setRefreshing(false);
    }

    @Override
    public void onPullDistance(int distance) {
        if (distance > 0) {
            // Example: a 462 px bar pulled 40 px becomes 502. mCurrentTitleBarHeight is not
            // changed here, so the height follows the pull instead of growing on each call.
            fragment.mTitleBar.setHeight(fragment.mCurrentTitleBarHeight + distance);
        }
    }
}
