/*
 * Shows the apps that are not installed on the device as a pull-to-refresh list that loads in
 * pages, and lets the user download, pause or resume, or manually install each one. loadData
 * fetches the first page and replaces mAppItems, and doPager appends later pages as scrolling
 * reaches the bottom. The mIsRefreshing and mIsPaging flags stop either request from starting
 * while the other is in flight. checkDownload records items with an active download in mDownloads.
 * Main-thread event handlers use that map and mAppItems to push progress into rows, drop installed
 * apps and mark silent-install failures, while AppViewHolder renders each row's state from its
 * item.
 */
package com.mi.dlabs.vr.thor.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.swiperefresh.adapter.SimpleSwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.base.LinearLayoutListeners;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.event.VRSilentInstallFailedEvent;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.DownloadMaskView;
import com.mi.dlabs.vr.thor.ui.HeaderView;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.app.loader.NotInstalledPackageLoader;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.event.LocalAppChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.SendCommandResultEvent;
import com.mi.dlabs.vr.vrbiz.manager.LocalDownloadRefresher;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThorNotInDeviceAppActivity extends BaseActivity {
    SwipeRefreshListView mList;
    private TitleBarStyleB mTitleBar;
    NotInstalledPackageLoader mPackageLoader;
    /**
     * Passed only to the first-page request; doPager asks the loader for its next page without a
     * size.
     */
    private static final int PAGE_SIZE = 8;
    private List<MyAppItem> mAppItems;
    private AppAdapter mAdapter;
    private int mCurrentDeviceType;
    boolean mIsPaging = false;
    /**
     * Starts true because onCreate starts the first load itself; no header refresh or page can
     * start until that load returns, and both its success and error paths clear the flag.
     */
    boolean mIsRefreshing = true;
    private HeaderView mHeaderView;
    /**
     * Maps a download id to the same MyAppItem object held in mAppItems, so writing through the
     * map changes what the row binds. It is filled by checkDownload and by startDownloadPackage.
     */
    private Map<Long, MyAppItem> mDownloads = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewFitsSystemWindows(R.layout.thor_activity_apps_not_in_device);

        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_b_bg, false);
        mTitleBar = (TitleBarStyleB) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.uninstalled_app_title);

        mList = (SwipeRefreshListView) findViewById(R.id.app_list);
        mAdapter = new AppAdapter(this);
        mList.setAdapter(mAdapter);
        // Indicator for the initial load; it is cleared through the header's onAsyncFinish or by
        // showErrorToast on error.
        mList.setRefreshing(true);

        // Compared with 3 in bind to decide whether an incompatible item still gets its controls.
        mCurrentDeviceType = VRBizManager.getInstance2().getVersionCode();
        mPackageLoader = VRBizManager.getInstance2().getMyAppManager().getNotInstalledPackageLoader();

        mHeaderView = new HeaderView(this, new HeaderView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulls are ignored while a page or refresh is running, so two responses never
                // both write mAppItems.
                if (!mIsPaging && !mIsRefreshing) {
                    mIsRefreshing = true;
                    loadData();
                }
            }

            @Override
            public void onPullDistance(final int distance) {
            }

            @Override
            public void onAsyncFinish() {
                mList.setRefreshing(false);
            }
        });
        mList.setHeaderView(mHeaderView);
        mList.setOnRefreshListener(mHeaderView);

        // With no change animation, the frequent notifyItemChanged calls from progress events
        // redraw rows without cross-fading them.
        mList.getRecyclerView().getItemAnimator().setChangeDuration(0);

        mList.addOnScrollListener(new LinearLayoutListeners.OnScrollListener(){
            @Override
            public void onTopWhenScrollIdle(RecyclerView mRecyclerView) {

            }

            @Override
            public void onBottomWhenScrollIdle(RecyclerView mRecyclerView) {
                // Both idle-at-bottom and dragging-at-bottom can fire; hasMore and the two flags
                // keep this to at most one page request at a time.
                if (mPackageLoader.hasMore() && !mIsPaging && !mIsRefreshing) {
                    doPager();
                }
            }

            @Override
            public void onBottomWhenScrollDragging(RecyclerView recyclerView) {
                if (mPackageLoader.hasMore() && !mIsPaging && !mIsRefreshing) {
                    doPager();
                }
            }

            @Override
            public int getEarlyToBottomItemCount() {
                return 1;
            }
        });

        loadData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only items with a positive download id that are LOADING or LOAD_PENDING are tracked. Putting
     * an id again replaces the stored item, so after a refresh builds new item objects, progress
     * goes to the objects now in the list. Entries are never removed here.
     */
    private void checkDownload(List<MyAppItem> items) {
        for (MyAppItem item : items) {
            if (item.mDownloadId > 0 && (item.mStatus.equals(MyAppItem.STATUS.LOADING) || item.mStatus.equals(MyAppItem.STATUS.LOAD_PENDING))) {
                mDownloads.put(item.mDownloadId, item);
            }
        }
    }

    /**
     * Holds no data of its own; count and binding read mAppItems, so the count is 0 until the
     * first load assigns the list.
     */
    class AppAdapter extends SimpleSwipeRefreshListViewAdapter {

        public AppAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(ThorNotInDeviceAppActivity.this);
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.item_uninstalled_app, parent, false);
            AppViewHolder holder = new AppViewHolder(view);
            return holder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
            AppViewHolder h = (AppViewHolder) holder;
            h.bind(position);
        }

        @Override
        public int getItemCountExcludeExtraView() {
            return mAppItems == null ? 0 : mAppItems.size();
        }

    }

    /**
     * mIsPaging is set before ensureLoaderView so the footer is added. Success and error both
     * clear the flag and call ensureLoaderView again, which removes the footer. New items are
     * appended and scanned for downloads.
     */
    final void doPager() {
        mIsPaging = true;
        ensureLoaderView();
        mPackageLoader.fetchNotInstalledAppNextPage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    mAppItems.addAll(items);
                    checkDownload(items);
                    mAdapter.myNotifyDataSetChanged();
                    mIsPaging = false;
                    ensureLoaderView();
                }, throwable -> {
                    mIsPaging = false;
                    ensureLoaderView();
                    showErrorToast();
                });
    }

    /**
     * Also stops the refresh indicator, because the error paths never reach the header's
     * onRefreshFinish.
     */
    private void showErrorToast() {
        mList.setRefreshing(false);
        Toast.makeText(ThorNotInDeviceAppActivity.this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the footer in step with mIsPaging. When the footer is added, the list scrolls to the
     * last adapter position so the loading footer is on screen.
     */
    private void ensureLoaderView() {
        if (!mIsPaging && mAdapter.hasFooterView()) {
            mAdapter.removeFootView();
        }
        if (mIsPaging && !mAdapter.hasFooterView()) {
            mAdapter.useDefaultFootView();
            mList.getRecyclerView().scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * Replaces the whole list with the first page. Old mDownloads entries stay, and checkDownload
     * overwrites those whose ids reappear.
     */
    final void loadData() {
        mPackageLoader.fetchNotInstalledApp(PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    if (mHeaderView != null) {
                        mHeaderView.onRefreshFinish();
                    }
                    // Copies the items into an ArrayList this activity owns, which doPager later
                    // appends to and handleInstall removes from.
                    mAppItems = new ArrayList<>(items);
                    checkDownload(items);
                    mAdapter.myNotifyDataSetChanged();
                    mIsRefreshing = false;
                }, throwable -> {
                    mIsRefreshing = false;
                    showErrorToast();
                });
    }

    /**
     * mData is the item from the last bind. The click handlers read it when clicked, so after
     * recycling they act on the row's current item.
     */
    class AppViewHolder extends BaseRecyclerViewHolder {
        private ImageView mThumb;
        private TextView mName;
        private TextView mVersion;
        private TextView mSize;
        private TextView mBtnInstall;
        private DownloadMaskView mMask;
        private MyAppItem mData;
        private ImageView mLoadingIv;

        public AppViewHolder(ViewGroup view) {
            super(view);
            mMask = (DownloadMaskView) view.findViewById(R.id.downloading);
            mThumb = (ImageView) view.findViewById(R.id.thumb);
            mVersion = (TextView) view.findViewById(R.id.version);
            mSize = (TextView) view.findViewById(R.id.size);
            mBtnInstall = (TextView) view.findViewById(R.id.install);
            mName = (TextView) view.findViewById(R.id.app_name);
            mLoadingIv = (ImageView) view.findViewById(R.id.loading_iv);

            // Tapping anywhere on the row opens the detail screen for the bound item's app id.
            view.setOnClickListener(v -> AppDetailInfoActivity.openAppDetail(ThorNotInDeviceAppActivity.this, mData.mAppId));

            mBtnInstall.setOnClickListener(v -> {
                // tag 1 marks the manual install button
                if (v.getTag() != null && v.getTag().equals(1)) {
                    // Installs from the existing download, passing the package name and the
                    // download id as a string.
                    VRBizManager.getInstance2().getMyAppManager().installPackage(mData.mPackageName, String.valueOf(mData.mDownloadId));
                } else {
                    // Tag 0 or no tag starts a new download, but only after
                    // AppHelper.checkNetworkAndNotify passes and then through
                    // runAfterNetworkCheck.
                    if (AppHelper.checkNetworkAndNotify()) {
                        com.mi.dlabs.vr.vrbiz.uri.CommonUtils.runAfterNetworkCheck(ThorNotInDeviceAppActivity.this, () -> {
                            startDownloadPackage();
                        });
                    }
                }
            });

            // Rows without a download id ignore taps. Both branches call the same
            // resumeOrStopPackagesDownload, but a pending item goes through the network check
            // first.
            mMask.setOnClickListener(v -> {
                if (mData.mDownloadId != 0) {
                    if (mData.mStatus.equals(MyAppItem.STATUS.LOADING)) {
                        mMask.setPaused();
                    } else if (mData.mStatus.equals(MyAppItem.STATUS.LOAD_PENDING)) {
                        mMask.advance(mData.mLoadedPercent);
                    }
                    if (mData.mStatus.equals(MyAppItem.STATUS.LOAD_PENDING)) {
                        com.mi.dlabs.vr.vrbiz.uri.CommonUtils.runAfterNetworkCheck(ThorNotInDeviceAppActivity.this, () -> VRBizManager.getInstance2().getMyAppManager().resumeOrStopPackagesDownload(Arrays.asList(mData.mPackageName)));
                        mMask.setPaused();
                    } else {
                        VRBizManager.getInstance2().getMyAppManager().resumeOrStopPackagesDownload(Arrays.asList(mData.mPackageName));
                    }
                }
            });
        }

        /**
         * Swaps the install button for a spinning loader until the download id arrives. The id is
         * stored so later progress events find this item, and setDownloading then stops the
         * spinner. A zero id or one already tracked is not stored. On error, the spinner is
         * stopped and the button is restored.
         */
        private void startDownloadPackage() {
            mBtnInstall.setVisibility(View.GONE);
            mLoadingIv.setVisibility(View.VISIBLE);
            startAnimation();
            VRBizManager.getInstance2().getMyAppManager().downloadPackage(mData, mData.mVersionCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(downloadId -> {
                        if (downloadId != 0 && !mDownloads.containsKey(downloadId)) {
                            mDownloads.put(downloadId, mData);
                        }
                    }, throwable -> {
                        Logger.error(throwable);
                        mLoadingIv.clearAnimation();
                        mLoadingIv.setVisibility(View.GONE);
                        mBtnInstall.setVisibility(View.VISIBLE);
                    });
        }

        private void startAnimation() {
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            // Each turn takes 500 ms and pivots on the view centre.
            rotateAnimation.setRepeatCount(Animation.INFINITE);

            mLoadingIv.startAnimation(rotateAnimation);
        }

        /**
         * Picks the row state in order. An incompatible item on a device whose version code is not
         * 3 gets no controls. Otherwise mAppStatus 11, the value set by the silent-install-failure
         * handler, gives a manual-install button tagged 1. NORMAL gives an install button tagged
         * 0. Any other status shows the progress mask.
         */
        public void bind(int position) {
            MyAppItem item = mAppItems.get(position);
            mData = item;
            CommonUtils.loadImageWithFade(ThorNotInDeviceAppActivity.this, item.mThumbnailUrl, mThumb);
            mVersion.setText(item.mBrief);
            mSize.setText(CommonUtils.formatByteSizeLong(item.mFileSize));
            mName.setText(item.mAppName);
            // Holders are recycled, so the spinner is hidden on every bind; otherwise a spinner
            // started for one item could show on another.
            mLoadingIv.setVisibility(View.GONE);
            if (mCurrentDeviceType != 3 && !item.mCompatible) {
                mMask.setVisibility(View.GONE);
                mBtnInstall.setVisibility(View.GONE);
            } else if (item.mAppStatus == 11) {
                // silent install failed, offer a manual install
                mMask.setVisibility(View.GONE);
                mBtnInstall.setVisibility(View.VISIBLE);
                mBtnInstall.setText(R.string.app_install_manually);
                // The tag is set on every button branch, because the click handler reads it to
                // choose between manual install and download.
                mBtnInstall.setTag(1);
            } else if (item.mStatus.equals(MyAppItem.STATUS.NORMAL)) {
                mMask.setVisibility(View.GONE);
                mBtnInstall.setVisibility(View.VISIBLE);
                mBtnInstall.setText(R.string.app_install_text);
                mBtnInstall.setTag(0);
            } else {
                mMask.setVisibility(View.VISIBLE);
                mMask.advance(item.mLoadedPercent);
                // A pending download is drawn paused, a finished one (LOADED) as installing, and
                // anything else as plain progress.
                if (item.mStatus.equals(MyAppItem.STATUS.LOAD_PENDING)) {
                    mMask.advance(item.mLoadedPercent);
                    mMask.setPaused();
                } else if (item.mStatus.equals(MyAppItem.STATUS.LOADED)) {
                    mMask.advance(item.mLoadedPercent);
                    mMask.setInstalling();
                } else {
                    mMask.advance(item.mLoadedPercent);
                }
                mBtnInstall.setVisibility(View.GONE);
            }

        }

        /**
         * Called by the progress handler on a visible holder, so it updates that row in place
         * instead of rebinding it. It also ends the spinner that startDownloadPackage started.
         */
        public void setDownloading() {
            mMask.setVisibility(View.VISIBLE);
            mBtnInstall.setVisibility(View.GONE);

            mLoadingIv.clearAnimation();
            mLoadingIv.setVisibility(View.GONE);
            mMask.advance(mData.mLoadedPercent);
            if (mData.mStatus.equals(MyAppItem.STATUS.LOADED)) {
                mMask.setInstalling();
            }
        }
    }

    /**
     * Only INSTALL events change the list; other types fall through the switch.
     */
    public void onEventMainThread(LocalAppChangedEvent event) {
        if (null != event && null != event.packageNames) {
            switch (event.type) {
                case INSTALL:
                    handleInstall(event.packageNames);
                    break;
            }
        }
    }

    /**
     * Each item with a matching package name is set to 11 and rebound, and the download's local
     * path is copied into the item when a request exists for its id. position advances with every
     * item, so it stays equal to the item's index in mAppItems.
     */
    public void onEventMainThread(VRSilentInstallFailedEvent vrSilentInstallFailedEvent) {
        int position = 0;
        for (MyAppItem item : mAppItems) {
            if (item.mPackageName.equals(vrSilentInstallFailedEvent.getPackageName())) {
                item.mAppStatus = 11;
                DownloadRequest downloadRequest = VRBizManager.getInstance2().getDownloadRequestBiz().getDownloadRequestByDownloadId(item.mDownloadId);
                if (downloadRequest != null) {
                    item.mLocalDownloadPath = downloadRequest.getLocalPath();
                }
                mList.getRecyclerView().getAdapter().notifyItemChanged(position);
            }
            position++;
        }
    }

    /**
     * The list is scanned again first, so items paged in since the last scan are tracked. For each
     * tracked id in the event, the item's percent and statuses are copied from the manager's item,
     * looked up by the progress's remote id.
     */
    public void onEventMainThread(LocalDownloadRefresher.DownloadSizeChangedEvent downloadSizeChangedEvent) {
        if (mAppItems != null) {
            checkDownload(mAppItems);
        }
        for (long key : downloadSizeChangedEvent.progressMap.keySet()) {
            if (mDownloads.containsKey(key)) {
                MyAppItem item = mDownloads.get(key);
                LocalDownloadRefresher.DownloadProgress progress = downloadSizeChangedEvent.progressMap.get(key);
                MyAppItem i2 = VRBizManager.getInstance2().getMyAppManager().getItem(Long.valueOf(progress.remoteId), null);
                item.mLoadedPercent = i2.mLoadedPercent;
                item.mStatus = i2.mStatus;
                item.mAppStatus = i2.mAppStatus;
                // Only LOADING items reach the screen. Rows redraw while the list is idle or once
                // a download completes. For example, an item that reaches 100.0 during a fling is
                // marked LOADED and redrawn at once, while one at 40.0 waits for a later event.
                if (item.mStatus.equals(MyAppItem.STATUS.LOADING)) {
                    if (item.mLoadedPercent >= 100.0f) {
                        item.mStatus = MyAppItem.STATUS.LOADED;
                    }
                    final int index = mAppItems.indexOf(item);
                    if ((mList.getRecyclerView().getScrollState() == RecyclerView.SCROLL_STATE_IDLE) || (item.mLoadedPercent >= 100.0f)) {
                        // A visible holder is updated in place. If the row is off screen,
                        // notifyItemChanged lets the next bind draw it.
                        AppViewHolder h = (AppViewHolder) mList.getRecyclerView().findViewHolderForAdapterPosition(index);
                        if (h == null) {
                            mList.getRecyclerView().getAdapter().notifyItemChanged(index);
                        } else {
                            h.setDownloading();
                        }
                    }
                }
            }
        }
    }

    /**
     * Any command result redraws every row from the current items.
     */
    public void onEventMainThread(SendCommandResultEvent event) {
        mAdapter.myNotifyDataSetChanged();
    }

    /**
     * Indices are collected in ascending order and removed from the end. For [1, 4] in a 6-item
     * list, removing 4 first leaves index 1 unchanged; removing 1 first would move the old item 4
     * to 3. After each removal, the rows from that index to the end are notified, so they rebind
     * at their new positions.
     */
    private void handleInstall(Collection<String> localInstallPackages) {
        List<Integer> deleteIndexList = new ArrayList<>();
        for (int i = 0; i < mAppItems.size(); i++) {
            MyAppItem item = mAppItems.get(i);
            if (localInstallPackages.contains(item.mPackageName)) {
                deleteIndexList.add(i);
            }
        }
        if (!deleteIndexList.isEmpty()) {
            for (int indexToRemove = deleteIndexList.size() - 1; indexToRemove >= 0; indexToRemove--) {
                int toRemove = deleteIndexList.get(indexToRemove);
                mAppItems.remove(toRemove);
                mAdapter.notifyItemRemoved(toRemove);
                mAdapter.notifyItemRangeChanged(toRemove, mAdapter.getItemCountExcludeExtraView() - toRemove);
            }
        }
    }

}
