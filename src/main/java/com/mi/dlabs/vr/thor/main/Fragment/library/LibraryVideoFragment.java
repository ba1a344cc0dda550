/*
 * Shows the user's local and downloaded videos either as a sortable list or as a grid of folders,
 * and the sort type picks which one is visible. On creation it picks a VideoListPresenter by the
 * device version code and asks it for local and download lists. The listener callbacks merge both
 * results into mVideoMap, keyed by remote id or, when that is 0, by media id. Each merge rebuilds
 * mLocalVideoList from that map, sorts it with the comparator for mSortType and hands it to the
 * list adapter; folder mode groups the same map by folder name or uses the presenter's folder list
 * instead. Download progress arrives as EventBus events and is applied to the items and view
 * holders recorded for active downloads, while taps pause, resume or play an item and a long press
 * opens a dialog that deletes or cancels through the same presenter.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.util.pinyin.PinyinUtils;
import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshGridViewAdapter;
import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshGridView;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.cache.VideoInfoCache;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaItem;
import com.mi.dlabs.vr.commonbiz.localmedia.MediaFolder;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.main.Fragment.ThorNewLibraryFragment;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.ui.DownloadMaskView;
import com.mi.dlabs.vr.thor.ui.HeaderView;
import com.mi.dlabs.vr.thor.video.VideoAlbumActivity;
import com.mi.dlabs.vr.thor.video.VideoDetailInfoActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.download.VideoListPresenter;
import com.mi.dlabs.vr.vrbiz.download.impl.VideoListPresenterImpl;
import com.mi.dlabs.vr.vrbiz.videocontrol.RemoteVideoLoader;
import com.mi.dlabs.vr.vrbiz.manager.LocalDownloadRefresher;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LibraryVideoFragment extends BaseLibraryFragment implements ThorMainActivity.ThorMainFragmentDisposer, VideoListPresenter.VideoListListener {

    /**
     * SHOW_MODE_ALL makes initVariables request both lists at creation; SHOW_MODE_PART is sent to
     * VideoAlbumActivity when a folder tile is opened.
     */
    public static final int SHOW_MODE_ALL = 0;
    public static final int SHOW_MODE_PART = 1;

    /**
     * The first argument is the formatted duration and the second the formatted size, separated by
     * four spaces.
     */
    private static final String DURATION_SIZE_FORMAT = "%1$s    %2$s";

    /**
     * Bundle key for the item handed to VideoDialog; onLongClick writes it and
     * VideoDialog.onCreate reads it, so both sides must use this constant.
     */
    private static final String EXTRA_VIDEO = "EXTRA_VIDEO";

    /**
     * Bundle key for the presenter handed to VideoDialog, paired the same way as EXTRA_VIDEO.
     */
    private static final String EXTRA_ASYNC_WORKER = "EXTRA_ASYNC_WORKER";

    /**
     * Cached once in initVariables; a value of 2 makes grid mode and onGetLocalVideoList use the
     * presenter's own folder list instead of grouping mVideoMap.
     */
    private int mCurrentDeviceType = 0;

    SwipeRefreshListView mListView;

    SwipeRefreshGridView mGridView;

    private HeaderView mGridHeaderView;

    private HeaderView mListHeaderView;

    private VideoItemAdapter mListAdapter;

    private FolderItemAdapter mGridAdapter;

    private VideoInfoCache mVideoInfoCache;

    /**
     * Merged store of every known video, keyed by remoteId when nonzero, otherwise by mediaId;
     * keys of 0 or below are never added. Local and download callbacks update an existing entry in
     * place, so a video found both on disk and in the download list appears once.
     */
    private Map<Long, LocalMediaItem> mVideoMap = new HashMap<>();

    /**
     * Folder list from the presenter, used only when mCurrentDeviceType is 2; a pull refresh
     * clears it before rescanning.
     */
    List<MediaFolder> mLocalMediaList = new ArrayList<>();

    /**
     * Sorted snapshot of mVideoMap's values. The list adapter keeps a reference to this same list
     * object, so refreshDataList refills it in place and then notifies.
     */
    private List<LocalMediaItem> mLocalVideoList = new ArrayList<>();

    private int mShowMode = SHOW_MODE_ALL;

    /**
     * Set in initVariables and set to null by onFragmentDispose, which is why the action helpers
     * check it before use.
     */
    VideoListPresenter mAsyncWorker;

    private ThorNewLibraryFragment.SORT_TYPE mSortType = ThorNewLibraryFragment.SORT_TYPE.NAME;

    /**
     * Items whose download has not succeeded, keyed by download id rather than by the mVideoMap
     * key; rebuilt by each non-empty download list and trimmed as progress events report success.
     */
    private Map<Long, LocalMediaItem> mDownloadingVideoMap = new ConcurrentHashMap<>();

    /**
     * View holder last bound for each download id, so a progress event can repaint one row's mask
     * without rebinding the whole list.
     */
    private Map<Long, BaseRecyclerViewHolder> mDownloadViewHolderMap = new ConcurrentHashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.log("LibraryVideoFragment on create view");
        View view = inflater.inflate(R.layout.library_video_fragment, container, false);
        // initVariables must run first because initViews attaches the adapters it creates.
        initVariables();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter can already be null here if onFragmentDispose detached and cleared it.
        if (mAsyncWorker != null) {
            mAsyncWorker.detach();
        }
        // Undoes the registration made in initVariables.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initVariables() {
        mCurrentDeviceType = VRBizManager.getInstance2().getVersionCode();
        VRBizManager bizManager = VRBizManager.getInstance2();
        // Version code 3 uses RemoteVideoLoader and every other value uses VideoListPresenterImpl;
        // both report back through this fragment's VideoListListener methods.
        if (bizManager.getVersionCode() == 3) {
            mAsyncWorker = new RemoteVideoLoader(this);
        } else {
            mAsyncWorker = new VideoListPresenterImpl(this);
        }
        // The loads only start here; their results arrive later in onGetLocalVideoList and
        // onGetDownloadVideoList, which fill mVideoMap and refresh the list.
        if (mShowMode == SHOW_MODE_ALL) {
            // 刷新本地视频列表
            mAsyncWorker.refreshLocalVideos(bizManager.getUserId());
            // 获取下载视频列表
            mAsyncWorker.loadDownloadVideos(bizManager.getUserId());
        }
        // 初始化视频内部缓存
        mVideoInfoCache = bizManager.getCommonHelper();

        mListAdapter = new VideoItemAdapter(getActivity());

        mGridAdapter = new FolderItemAdapter(getActivity());

        // Subscribes onEventMainThread to download progress events; the check keeps a second
        // onCreateView from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initViews(View view) {
        mListView = (SwipeRefreshListView) view.findViewById(R.id.list_view);

        mGridView = (SwipeRefreshGridView) view.findViewById(R.id.grid_view);

        // Each view gets its own inflated empty view, since one View instance cannot sit in two
        // parents.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.video_album_empty_view, null);
        mListView.setEmptyView(emptyView);

        View emptyView2 = LayoutInflater.from(getActivity()).inflate(R.layout.video_album_empty_view, null);
        mGridView.setEmptyView(emptyView2);

        // The grid starts hidden because the default sort type is NAME, which uses the list;
        // onRefreshSortType switches the two views.
        mGridView.setVisibility(View.GONE);
        // Both headers share one listener, so pulling either view triggers the same rescan.
        mGridHeaderView = new HeaderView(getActivity(), mRefreshListener);
        mListHeaderView = new HeaderView(getActivity(), mRefreshListener);

        // list view
        mListView.setAdapter(mListAdapter);
        mListView.setRefreshEnabled(true);
        mListView.setHeaderView(mListHeaderView);
        // The header is the view's refresh listener and was built with mRefreshListener, which
        // does the actual reload.
        mListView.setOnRefreshListener(mListHeaderView);

        // grid_view
        mGridView.setAdapter(mGridAdapter);
        mGridView.setRefreshEnabled(true);
        mGridView.setHeaderView(mGridHeaderView);
        mGridView.setOnRefreshListener(mGridHeaderView);
    }

    /**
     * A field initializer, so it already exists when initViews passes it to the HeaderView
     * constructors.
     */
    protected HeaderView.OnRefreshListener mRefreshListener = new HeaderView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // 重新扫描并刷新本地视频列表
            mLocalMediaList.clear();
            // A pull refresh calls scanLocalVideos with the version code, unlike the first load,
            // which calls refreshLocalVideos; the new folders come back through
            // onGetLocalVideoList.
            VRBizManager bizManager = VRBizManager.getInstance2();
            mAsyncWorker.scanLocalVideos(bizManager.getUserId(), bizManager.getVersionCode());
            // 获取下载视频列表
            mAsyncWorker.loadDownloadVideos(bizManager.getUserId());
        }

        @Override
        public void onPullDistance(int distance) {
        }

        @Override
        public void onAsyncFinish() {
            // Stops the spinner on both views, whichever one was pulled.
            mListView.setRefreshing(false);
            mGridView.setRefreshing(false);
        }
    };

    /**
     * Does nothing once onFragmentDispose has cleared the presenter, as do the pause and play
     * helpers below.
     */
    private void resumeDownloadById(long downloadId) {
        if (mAsyncWorker != null) {
            String userId = VRBizManager.getInstance2().getUserId();
            mAsyncWorker.resumeDownloadById(userId, downloadId);
        }
    }

    private void pauseDownloadById(long downloadId) {
        if (mAsyncWorker != null) {
            String userId = VRBizManager.getInstance2().getUserId();
            mAsyncWorker.pauseDownloadById(userId, downloadId);
        }
    }

    private void playLocalVideo(LocalMediaItem localVideo) {
        if (mAsyncWorker != null) {
            // The statistic is recorded before the play request is sent, whatever its result.
            StatisticsHelper.recordEvent("category_stat_count", "key_local_video_play_video_btn");
            String userId = VRBizManager.getInstance2().getUserId();
            mAsyncWorker.playLocalVideo(userId, localVideo);
        }
    }

    @Override
    public void onFragmentDispose() {
        // Detaches and drops the presenter and empties the merged map; later taps then fall
        // through the null checks in the helpers.
        mAsyncWorker.detach();

        mAsyncWorker = null;

        mVideoMap.clear();
    }

    /**
     * Builds the comparator for a sort type. Each comparator except FOLDER places null items
     * before non-null ones, and DURATION, SIZE and CREATE all sort descending.
     */
    static Comparator<LocalMediaItem> getComparatorBySortType(ThorNewLibraryFragment.SORT_TYPE mSortType) {
        Comparator<LocalMediaItem> comparator = null;
        switch (mSortType) {
            case NAME:
                // NAME compares the pinyin forms of the titles; titles whose pinyin is equal are
                // ordered newest lastModified first, then higher mediaId first.
                comparator = (lhs, rhs) -> {
                    if (lhs == null && rhs != null) {
                        return -1;
                    } else if (lhs != null && rhs == null) {
                        return 1;
                    } else if (lhs == null && rhs == null) {
                        return 0;
                    } else {
                        String titleOne = lhs.title;
                        String titleTwo = rhs.title;
                        String firstChar = PinyinUtils.toPinyin(titleOne);
                        String secondChar = PinyinUtils.toPinyin(titleTwo);
                        // A null transliteration is treated as an empty string so the string calls
                        // below never dereference null.
                        if (firstChar == null) {
                            firstChar = "";
                        }
                        if (secondChar == null) {
                            secondChar = "";
                        }
                        if (firstChar != null && secondChar != null && firstChar.equals(secondChar)) {
                            // Example: equal pinyin, lhs modified at 100 and rhs at 200 gives 1,
                            // so the newer rhs sorts first; with equal times, lhs mediaId 5
                            // against rhs mediaId 9 also gives 1.
                            if (lhs.lastModified < rhs.lastModified) {
                                return 1;
                            } else if (lhs.lastModified == rhs.lastModified) {
                                if (lhs.mediaId < rhs.mediaId) {
                                    return 1;
                                }
                            }
                            return -1;
                        }
                        // Pinyin containing '#' sorts after pinyin without it; for example "#abc"
                        // against "abc" returns 1. When both or neither contain '#', the Collator
                        // decides.
                        if (firstChar.contains("#") && !secondChar.contains("#")) {
                            return 1;
                        } else if (!firstChar.contains("#") && secondChar.contains("#")) {
                            return -1;
                        }
                        // Collator.getInstance() uses the default locale's collation rules for the
                        // final ordering.
                        return Collator.getInstance().compare(firstChar, secondChar);
                    }

                };
                break;
            case DURATION:
                comparator = (lhs, rhs) -> {
                    if (lhs == null && rhs != null) {
                        return -1;
                    } else if (lhs != null && rhs == null) {
                        return 1;
                    } else if (lhs == null && rhs == null) {
                        return 0;
                    }
                    // Longer first: lhs duration 120 against rhs 60 returns -1, so lhs comes
                    // before rhs.
                    return lhs.duration > rhs.duration ? -1 : lhs.duration < rhs.duration ? 1 : 0;
                };
                break;
            case SIZE:
                comparator = (lhs, rhs) -> {
                    if (lhs == null && rhs != null) {
                        return -1;
                    } else if (lhs != null && rhs == null) {
                        return 1;
                    } else if (lhs == null && rhs == null) {
                        return 0;
                    }
                    // Larger files first, in the same way as duration.
                    return lhs.size > rhs.size ? -1 : lhs.size < rhs.size ? 1 : 0;
                };
                break;
            case CREATE:
                comparator = (lhs, rhs) -> {
                    if (lhs == null && rhs != null) {
                        return -1;
                    } else if (lhs != null && rhs == null) {
                        return 1;
                    } else if (lhs == null && rhs == null) {
                        return 0;
                    }
                    // Most recently modified first.
                    return lhs.lastModified > rhs.lastModified ? -1 : lhs.lastModified < rhs.lastModified ? 1 : 0;
                };
                break;
            case FOLDER:
                // Every pair compares equal, and Collections.sort is stable, so the list keeps
                // mVideoMap's iteration order in folder mode.
                comparator = (lhs, rhs) -> {
                    return 0;
                };
                break;
        }
        return comparator;
    }

    @Override
    public void onRefreshSortType(ThorNewLibraryFragment.SORT_TYPE sortType) {
        // FOLDER shows and refills the grid; every other sort type shows the list and re-sorts it
        // with that type's comparator.
        this.mSortType = sortType;
        if (mSortType == ThorNewLibraryFragment.SORT_TYPE.FOLDER) {
            mGridView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            refreshGridDataList();
        } else {
            mGridView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            refreshDataList();
        }
    }

    private void refreshDataList() {
        Comparator<LocalMediaItem> itemComparator = getComparatorBySortType(mSortType);
        mLocalVideoList.clear();
        // The list is refilled from the map each time, so its order depends only on the comparator
        // and not on the previous order.
        mLocalVideoList.addAll(mVideoMap.values());
        Collections.sort(mLocalVideoList, itemComparator);
        mListAdapter.setDataList(mLocalVideoList);
    }

    private void refreshGridDataList() {
        // Device type 2 shows the presenter's folders as they are; otherwise folders are rebuilt
        // from mVideoMap on each call.
        if (mCurrentDeviceType == 2) {
            mGridAdapter.setDataList(mLocalMediaList);
        } else {
            // 格式化成目录
            Map<String, MediaFolder> folders = new HashMap<>();
            Collection<LocalMediaItem> itemCollection = mVideoMap.values();
            Iterator<LocalMediaItem> itemIterator = itemCollection.iterator();
            while (itemIterator.hasNext()) {
                LocalMediaItem item = itemIterator.next();
                String folderName = item.folderName;
                if (folders.containsKey(folderName)) {
                    MediaFolder folder = folders.get(folderName);
                    folder.addFile(item);
                } else {
                    MediaFolder folder = new MediaFolder();
                    folder.addFile(item);
                    folders.put(folderName, folder);
                }
            }
            // 转换为list
            List<MediaFolder> folderList = new ArrayList<>(folders.values());
            // 设置到adapter中显示
            mGridAdapter.setDataList(folderList);
        }
    }

    private void stopRefreshing() {
        // Runs at the start of both load callbacks, so the header finishes even when the result is
        // empty.
        if (mGridHeaderView != null) {
            mGridHeaderView.onRefreshFinish();
        }

        if (mListHeaderView != null) {
            mListHeaderView.onRefreshFinish();
        }
    }

    /**
     * EventBus calls this method on the main thread because of its onEventMainThread name. Only
     * ids present in mDownloadingVideoMap are applied; progress for other downloads is ignored.
     */
    public void onEventMainThread(LocalDownloadRefresher.DownloadSizeChangedEvent event) {
        if (event == null || event.progressMap == null) return;
        for (Long keyId : event.progressMap.keySet()) {
            if (!mDownloadingVideoMap.containsKey(keyId)) continue;
            LocalDownloadRefresher.DownloadProgress progress = event.progressMap.get(keyId);
            LocalMediaItem localItem = mDownloadingVideoMap.get(keyId);
            // Updates the tracked item object directly, so a later rebind of that object shows the
            // new status and percent.
            localItem.downloadStatus = progress.status;
            localItem.downloadProgress = progress.percent;
            // A null holder, for a row never bound, makes refreshDownloadMaskStatus return without
            // drawing.
            BaseRecyclerViewHolder viewHolder = mDownloadViewHolderMap.get(localItem.downloadId);
            mListAdapter.refreshDownloadMaskStatus(viewHolder, localItem);
            // On success the item gets the downloaded file's path, built from mediaId and
            // fileExtension, and stops being tracked, so later events for that id are skipped.
            if (progress.status == DownloadManager.STATUS_SUCCESSFUL) {
                localItem.localPath = AppHelper.getDownloadedFilePath(localItem.mediaId, localItem.fileExtension);
                mDownloadingVideoMap.remove(keyId);
            }
        }
    }

    @Override
    public void onGetLocalVideoList(int result, List<MediaFolder> localFolders, List<LocalMediaItem> videoList) {
        stopRefreshing();
        // On device type 2 the folder list is replaced only by a non-empty result; a null or empty
        // one keeps the previous folders.
        if (mCurrentDeviceType == 2) {
            if (localFolders != null && !localFolders.isEmpty()) {
                mLocalMediaList.clear();
                mLocalMediaList.addAll(localFolders);
            }
        }
        // A null or empty video list changes nothing, not even the displayed list.
        if (videoList != null && !videoList.isEmpty()) {
            for (LocalMediaItem item : videoList) {
                // Key rule shared by every callback: remoteId unless it is 0, then mediaId. For
                // example remoteId 0 and mediaId 57 gives key 57.
                long keyId = item.remoteId;
                if (keyId == 0) {
                    keyId = item.mediaId;
                }
                if (keyId > 0) {
                    // An existing entry, for example one from the download list, keeps its title,
                    // thumbnail and download fields and takes only path, folder and modification
                    // time from the scan.
                    if (mVideoMap.containsKey(keyId)) {
                        LocalMediaItem temp = mVideoMap.get(keyId);
                        temp.localPath = item.localPath;
                        temp.folderName = item.folderName;
                        temp.lastModified = item.lastModified;
                    } else {
                        mVideoMap.put(keyId, item);
                    }
                }
            }
            // 刷新视频列表的视图（ListView）
            refreshDataList();
        }
    }

    @Override
    public void onGetDownloadVideoList(int result, List<LocalMediaItem> videoItemList) {
        stopRefreshing();
        if (videoItemList != null && !videoItemList.isEmpty()) {
            // Only a non-empty result resets the tracking map, so an empty one leaves earlier
            // downloads tracked.
            mDownloadingVideoMap.clear();
            for (LocalMediaItem item : videoItemList) {
                long keyId = item.remoteId;
                if (keyId == 0) {
                    keyId = item.mediaId;
                }
                if (keyId > 0) {
                    // The opposite merge to the local one: the stored entry takes title,
                    // thumbnail, download id and status from the download record and keeps its
                    // scanned path and time.
                    if (mVideoMap.containsKey(keyId)) {
                        LocalMediaItem temp = mVideoMap.get(keyId);
                        temp.title = item.title;
                        temp.thumbnailUrl = item.thumbnailUrl;
                        temp.downloadId = item.downloadId;
                        temp.downloadStatus = item.downloadStatus;
                    } else {
                        mVideoMap.put(keyId, item);
                    }
                    // Any status other than success, including pending, paused and failed, is
                    // tracked by download id and retained with the download refresher.
                    if (item.downloadStatus != DownloadManager.STATUS_SUCCESSFUL) {
                        mDownloadingVideoMap.put(item.downloadId, item);
                        VRBizManager.getInstance2().getDownloadRefresher().retainDownload(item.downloadId);
                    }
                }
            }
            // 刷新列表
            refreshDataList();
        }
    }

    @Override
    public void onRefreshVideoList(int result) {
        // A refresh result only produces a toast for the error codes handled below.
        handleSendCommandResult(result);
    }

    @Override
    public void onDeleteDownloadVideoList(int result, List<LocalMediaItem> videoItemList) {
        handleSendCommandResult(result);
        // A result of 0 is taken as success here and in the other callbacks; the removed items use
        // the same remoteId or mediaId key rule.
        if (result == 0) {
            for (LocalMediaItem item : videoItemList) {
                if (item != null) {
                    mVideoMap.remove(item.remoteId != 0 ? item.remoteId : item.mediaId);
                }
            }
            // 刷新列表
            refreshDataList();
        }
    }

    @Override
    public void onDeleteLocalVideoList(int result, List<LocalMediaItem> videoItemList) {
        handleSendCommandResult(result);
        if (result == 0) {
            for (LocalMediaItem item : videoItemList) {
                if (item != null) {
                    // Same removal as for downloads: the key is remoteId when nonzero, else
                    // mediaId.
                    mVideoMap.remove(item.remoteId != 0 ? item.remoteId : item.mediaId);
                }
            }
            // 刷新列表
            refreshDataList();
        }
    }

    @Override
    public void onPauseDownloadById(int resultCode, long downloadId) {
        // The toast is shown first, whatever the result.
        handleSendCommandResult(resultCode);
        // A pause the headset took marks the item paused and releases the refresher's hold, which
        // matches the retain done when the download was listed or resumed.
        LocalMediaItem pausedItem = mDownloadingVideoMap.get(downloadId);
        if (resultCode == 0 && pausedItem != null) {
            pausedItem.downloadStatus = DownloadManager.STATUS_PAUSED;
            // Rebinding the list switches this row's mask to its paused state.
            refreshDataList();
            VRBizManager.getInstance2().getDownloadRefresher().releaseDownload(downloadId);
        }
    }

    @Override
    public void onResumeDownloadById(int result, long downloadId) {
        handleSendCommandResult(result);
        // The refresher retains the id whatever result code arrived.
        VRBizManager.getInstance2().getDownloadRefresher().retainDownload(downloadId);
    }

    @Override
    public void onPlayVideo(int result) {
        handleSendCommandResult(result);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void handleSendCommandResult(final int sendCommandResult) {
        // Result 1 shows the offline message, 2 the failed message and -6 the file-not-found
        // message; any other code, 0 included, shows nothing.
        if (sendCommandResult == 1) {
            AppHelper.showToastRes(R.string.send_command_offline);
        } else if (sendCommandResult == 2) {
            AppHelper.showToastRes(R.string.send_command_failed);
        } else if (sendCommandResult == -6) {
            AppHelper.showToastRes(R.string.send_command_file_not_found);
        }
    }

    /**
     * Inner adapter for the list view; it reads the fragment's cache and holder map and routes
     * taps to the fragment's pause, resume and play helpers.
     */
    class VideoItemAdapter extends SwipeRefreshListViewAdapter implements View.OnClickListener, View.OnLongClickListener {

        private List<LocalMediaItem> mLocalVideoItemList;

        public VideoItemAdapter(Context context) {
            super(context);
        }

        public void setDataList(List<LocalMediaItem> itemList) {
            // Keeps a reference to the given list rather than a copy; in this class that list is
            // always mLocalVideoList.
            this.mLocalVideoItemList = itemList;
            myNotifyDataSetChanged();
        }

        @Override
        public int getItemCountExcludeExtraView() {
            return mLocalVideoItemList != null ? mLocalVideoItemList.size() : 0;
        }

        @Override
        public int getItemViewTypeExcludeExtraView(int position) {
            return 0;
        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            // Listeners are attached once per holder, and the clicked item is read from the view's
            // tag at click time, so a recycled row acts on the item it currently shows.
            View view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.library_video_item, parent, false);
            BaseRecyclerViewHolder viewHolder = new BaseRecyclerViewHolder(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return viewHolder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
            final LocalMediaItem localVideo = mLocalVideoItemList.get(position);
            viewHolder.itemView.setTag(R.id.tag_item_data, localVideo); // 设置对象到view中以供view的click\longclick事件中使用

            // Video Thumbnail
            String thumbnailUrl = localVideo.thumbnailUrl;
            // Thumbnail fallback: the item's own URL first; then, for a downloaded path, the cache
            // entry found by title; otherwise empty, which makes the loader below use the local
            // file itself.
            if (TextUtils.isEmpty(thumbnailUrl)) {
                thumbnailUrl = AppHelper.isDownloadedPath(localVideo.localPath) ? mVideoInfoCache.getThumbnailUrl(localVideo.title) : "";
            }
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                CommonUtils.loadImageDefault(mContext, thumbnailUrl, viewHolder.obtainView(R.id.video_thumbnail_iv, ImageView.class));
            } else {
                CommonUtils.loadUriImage(mContext, Uri.fromFile(new File(localVideo.localPath)), viewHolder.obtainView(R.id.video_thumbnail_iv, ImageView.class));
            }
            // Set video title
            final String title = AppHelper.isDownloadedPath(localVideo.localPath) ? mVideoInfoCache.getTitle(localVideo.title) : "";
            viewHolder.obtainView(R.id.video_title, TextView.class).setText(TextUtils.isEmpty(title) ? localVideo.title : title);
            // Set duration / size string
            viewHolder.obtainView(R.id.video_size, TextView.class).setText(String.format(DURATION_SIZE_FORMAT, CommonUtils.formatDuration(localVideo.duration), CommonUtils.formatByteSizeLong(localVideo.size)));

            // 显示下载蒙版
            refreshDownloadMaskStatus(viewHolder, localVideo);
            mDownloadViewHolderMap.put(localVideo.downloadId, viewHolder);
        }

        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder viewHolder) {

        }

        @Override
        public void onBindHeaderView(BaseRecyclerViewHolder viewHolder) {

        }

        @Override
        public void onBindFooterView(BaseRecyclerViewHolder viewHolder) {

        }

        @Override
        public void onClick(View v) {
            Object dataObject = v.getTag(R.id.tag_item_data);
            if (dataObject != null) {
                final LocalMediaItem localItem = (LocalMediaItem) dataObject;
                // Pending does nothing, running pauses, paused resumes, and success or any other
                // status plays the video.
                switch (localItem.downloadStatus) {
                    case DownloadManager.STATUS_PENDING:
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        pauseDownloadById(localItem.downloadId);
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        // 判断网络环境
                        if (AppHelper.checkNetworkAndNotify()) {
                            // Resume runs only if the network check passes and then only inside
                            // runAfterNetworkCheck's callback.
                            com.mi.dlabs.vr.vrbiz.uri.CommonUtils.runAfterNetworkCheck(getActivity(), () -> resumeDownloadById(localItem.downloadId));
                        }
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                    default:
                        playLocalVideo(localItem);
                }
            }
        }

        /**
         * 刷新Item中的下载状态指示遮罩
         */
        private void refreshDownloadMaskStatus(BaseRecyclerViewHolder viewHolder, LocalMediaItem localItem) {
            // Progress events pass a null holder for rows that were never bound, and this return
            // handles that.
            if (viewHolder == null || localItem == null) return;
            final int downloadStatus = localItem.downloadStatus;
            DownloadMaskView downloadMaskView = viewHolder.obtainView(R.id.video_download_mask, DownloadMaskView.class);
            // Pending and running show the mask with the percent, success hides it, paused shows
            // the paused state, and any other status makes it INVISIBLE, which keeps its space in
            // the layout.
            switch (downloadStatus) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    downloadMaskView.setVisibility(View.VISIBLE);
                    downloadMaskView.advance(localItem.downloadProgress);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    downloadMaskView.setVisibility(View.GONE);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    downloadMaskView.setVisibility(View.VISIBLE);
                    downloadMaskView.setPaused();
                    break;
                default:
                    downloadMaskView.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            Object dataObject = v.getTag(R.id.tag_item_data);
            // Returning true consumes the long press so the click handler does not also run.
            if (dataObject == null) return false;
            LocalMediaItem localItem = (LocalMediaItem) dataObject;
            VideoDialog videoDialog = new VideoDialog();
            Bundle arg = new Bundle();
            arg.putSerializable(EXTRA_VIDEO, localItem);
            // The presenter travels through the Bundle as a Serializable; it is null after
            // onFragmentDispose, in which case the dialog's delete and cancel buttons leave it
            // open and do nothing.
            arg.putSerializable(EXTRA_ASYNC_WORKER, mAsyncWorker);
            videoDialog.setArguments(arg);
            videoDialog.show(getFragmentManager(), "");
            return true;
        }

    }

    /**
     * Inner adapter for the folder grid; each tile opens that folder in VideoAlbumActivity.
     */
    class FolderItemAdapter extends SwipeRefreshGridViewAdapter implements View.OnClickListener {

        private List<MediaFolder> mDataList;

        public FolderItemAdapter(Context context) {
            super(context);
        }

        public void setDataList(List<MediaFolder> itemList) {
            this.mDataList = itemList;
            myNotifyDataSetChanged();
        }

        @Override
        public void onBindHeaderView(BaseRecyclerViewHolder viewHolder) {

        }

        @Override
        public void onBindFooterView(BaseRecyclerViewHolder viewHolder) {

        }

        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder viewHolder) {

        }

        @Override
        public int getItemCountExcludeExtraView() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public int getItemViewTypeExcludeExtraView(int position) {
            return 0;
        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHoder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.video_album_folder_item, parent, false);
            BaseRecyclerViewHolder viewHolder = new BaseRecyclerViewHolder(view);
            view.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
            final MediaFolder folderData = mDataList.get(position);
            viewHolder.itemView.setTag(R.id.tag_item_data, folderData);
            if (folderData != null) {
                // An empty folder has no first file to take a thumbnail from, so the file-URI
                // fallback is not tried.
                if (folderData.hasNoFiles()) {
                    // 空目录
                    CommonUtils.loadImageDefault(mContext, "", viewHolder.obtainView(R.id.folder_iv, ImageView.class));
                } else {
                    // The folder's first file supplies the tile image, using the same thumbnail
                    // fallback chain as the list rows.
                    LocalMediaItem localMediaItem = folderData.getFile(0);
                    String thumbnailUrl = localMediaItem.thumbnailUrl;
                    if (TextUtils.isEmpty(thumbnailUrl)) {
                        thumbnailUrl = AppHelper.isDownloadedPath(localMediaItem.localPath) ? mVideoInfoCache.getThumbnailUrl(localMediaItem.title) : "";
                    }
                    if (!TextUtils.isEmpty(thumbnailUrl)) {
                        CommonUtils.loadImageDefault(mContext, thumbnailUrl, viewHolder.obtainView(R.id.folder_iv, ImageView.class));
                    } else {
                        CommonUtils.loadUriImage(mContext, Uri.fromFile(new File(localMediaItem.localPath)), viewHolder.obtainView(R.id.folder_iv, ImageView.class));
                    }
                }
                viewHolder.obtainView(R.id.folder_num_tv, TextView.class).setText(mContext.getString(R.string.video_count, folderData.getFileCount()));
                viewHolder.obtainView(R.id.folder_name_tv, TextView.class).setText(folderData.getDisplayName(AppContextHolder.getContext()));
                viewHolder.obtainView(R.id.folder_size_tv, TextView.class).setText(CommonUtils.formatByteSizeLong(folderData.getTotalSize()));
            }
        }

        @Override
        public void onClick(View v) {
            Object dataObject = v.getTag(R.id.tag_item_data);
            if (dataObject != null) {
                MediaFolder folderData = (MediaFolder) dataObject;
                Intent intent = new Intent(mContext, VideoAlbumActivity.class);
                // The folder itself is passed as an extra, so VideoAlbumActivity shows only its
                // items in part mode.
                intent.putExtra("EXTRA_SHOW_MODE", SHOW_MODE_PART);
                intent.putExtra("EXTRA_LOCAL_MEDIA_LIST", folderData);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Static, so the FragmentManager can recreate it; it takes its state only from the arguments
     * Bundle.
     */
    public static class VideoDialog extends DialogFragment {
        private LocalMediaItem mData;

        private VideoListPresenter mAsyncWorker;

        private View mViewCancel;

        private View mViewDelete;

        private View mViewDetail;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Both values are read back from the arguments, which survive a recreation of the
            // dialog.
            mData = (LocalMediaItem) getArguments().getSerializable(EXTRA_VIDEO);
            mAsyncWorker = (VideoListPresenter) getArguments().getSerializable(EXTRA_ASYNC_WORKER);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_dialog_myvideo, container);
            mViewDetail = view.findViewById(R.id.video_dialog_detail);
            mViewDelete = view.findViewById(R.id.video_dialog_delete);
            mViewCancel = view.findViewById(R.id.video_dialog_cancel);
            mViewDetail.setOnClickListener((v) -> {
                // Details are opened by remoteId and title, with ThorMainActivity passed along
                // with them.
                VideoDetailInfoActivity.startVideoDetailInfoActivity(getActivity(), mData.remoteId, mData.title, ThorMainActivity.class);
                dismiss();
            });
            mViewDelete.setOnClickListener((v) -> {
                // Delete sends both the local removal and the download deletion for this one item,
                // then closes the dialog.
                boolean performDelete = mAsyncWorker != null;
                if (performDelete) {
                    VRBizManager bizManager = VRBizManager.getInstance2();
                    List<LocalMediaItem> list = new ArrayList();
                    list.add(mData);
                    mAsyncWorker.removeLocalVideos(bizManager.getUserId(), list);
                    mAsyncWorker.deleteDownloadVideos(bizManager.getUserId(), list, true);
                    dismiss();
                }
            });
            mViewCancel.setOnClickListener((v) -> {
                // Cancel sends only the download deletion, leaving the local removal call out.
                boolean performCancel = mAsyncWorker != null;
                if (performCancel) {
                    VRBizManager bizManager = VRBizManager.getInstance2();
                    List<LocalMediaItem> list = new ArrayList();
                    list.add(mData);
                    mAsyncWorker.deleteDownloadVideos(bizManager.getUserId(), list, true);
                    dismiss();
                }
            });
            return view;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // A window feature must be requested before content is set, which is why it is done
            // here, before onCreateView's layout is attached.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own background and shape show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
