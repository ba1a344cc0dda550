/*
 * Shows local and downloaded videos either as a flat list or, when folder sorting is chosen in all
 * mode, as a grid of folders, and lets the user play videos, pause or resume downloads, change the
 * sort order, multi-select and delete. onCreate reads the saved sort type and the launch mode,
 * picks a VideoListPresenter, and in all mode asks it for local and download videos. The presenter
 * answers through the VideoListListener callbacks, which store results in the shared list fields
 * and call refreshDataList to merge, sort, regroup into folders and feed both adapters. Progress
 * events update items in mDownloadingVideoMap and redraw their row through the holder cached in
 * mDownloadViewHolderMap. Edit mode starts on a long press and shows checkboxes and two animated
 * bars; deleting runs on an IO thread, and tapping a folder opens another instance of this
 * activity in part mode.
 */
package com.mi.dlabs.vr.thor.video;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshGridViewAdapter;
import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshGridView;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.component.util.NumericMatcher;
import com.mi.dlabs.component.util.pinyin.PinyinUtils;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoSummaryInfo;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.cache.VideoInfoCache;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaItem;
import com.mi.dlabs.vr.commonbiz.localmedia.MediaFolder;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.DownloadMaskView;
import com.mi.dlabs.vr.thor.ui.HeaderView;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.download.VideoListPresenter;
import com.mi.dlabs.vr.vrbiz.download.impl.VideoListPresenterImpl;
import com.mi.dlabs.vr.vrbiz.manager.LocalDownloadRefresher;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;
import com.mi.dlabs.vr.vrbiz.videocontrol.RemoteVideoLoader;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 本地视频列表页面（可显示下载列表）
 */
public class VideoAlbumActivity extends BaseActivity implements View.OnClickListener, VideoListPresenter.VideoListListener {

    /**
     * Column count that FolderItemAdapter.getSpanCount reports for the folder grid.
     */
    private static final int GRID_VIEW_ROW_SIZE = 2;

    /**
     * Intent extra holding SHOW_MODE_ALL or SHOW_MODE_PART; onCreate reads it and falls back to
     * SHOW_MODE_ALL when it is absent.
     */
    public static final String EXTRA_SHOW_MODE = "EXTRA_SHOW_MODE";

    /**
     * Intent extra carrying a serializable MediaFolder; FolderItemAdapter.onClick puts it when
     * opening a folder, and onCreate reads it into mLocalMediaList.
     */
    public static final String EXTRA_LOCAL_MEDIA_LIST = "EXTRA_LOCAL_MEDIA_LIST";

    /**
     * All mode: onCreate asks the presenter for local and download videos, the sort button is
     * visible, and folder sorting may switch to the grid.
     */
    public static final int SHOW_MODE_ALL = 0;

    /**
     * Part mode: one folder's files are shown, the sort button is hidden and onCreate forces name
     * sorting; onCreate sends no load request, so the first rows come straight from the folder
     * extra.
     */
    public static final int SHOW_MODE_PART = 1;

    /**
     * Preference key for the chosen sort type; each sort handler writes it and onCreate reads it
     * back, defaulting to SORT_BY_NAME.
     */
    private static final String PREF_KEY_LOCAL_VIDEO_SORT_TYPE = "pref_key_local_video_sort_type";

    /**
     * Second text line of a video row: formatted duration in the first slot, formatted size in the
     * second, separated by four spaces.
     */
    private static final String DURATION_SIZE_FORMAT = "%1$s    %2$s";
    
    /**
     * Sort type values are saved as plain ints in preferences, so renumbering these constants
     * changes how an already saved choice is read back.
     */
    private static final int SORT_BY_NAME = 0;

    private static final int SORT_BY_DURATION = 1;

    private static final int SORT_BY_SIZE = 2;

    /**
     * In all mode this type switches the screen to the folder grid; its comparator reports every
     * pair as equal, so the flat list keeps its current order.
     */
    private static final int SORT_BY_FOLDER = 3;

    private static final int SORT_BY_CREATE_TIME = 4;

    /**
     * Overwritten from the intent in onCreate before any list is requested.
     */
    private int mShowMode = SHOW_MODE_ALL;

    /**
     * Current sort type; loaded from preferences in onCreate, forced to SORT_BY_NAME in part mode,
     * and changed only by the sort popup handlers.
     */
    private int mSortType;

    /**
     * 本地所有视频列表
     */
    private List<LocalMediaItem> mAllVideoItemList = Collections.synchronizedList(new ArrayList<LocalMediaItem>());

    /**
     * 本地分文件夹列表
     */
    private List<MediaFolder> mLocalFolderList = Collections.synchronizedList(new ArrayList<MediaFolder>());

    /**
     * 更新了下载视频后的分文件夹列表
     */
    private List<MediaFolder> mFolderList = Collections.synchronizedList(new ArrayList<MediaFolder>());

    /**
     * 所在文件夹下的视频列表，缓存
     */
    private MediaFolder mLocalMediaList;

    /**
     * Files of the folder shown in part mode; initAdapter first takes them from the intent folder,
     * refreshDataList replaces them with the matching folder's files after each reload, and local
     * deletions in part mode remove from this list.
     */
    private List<LocalMediaItem> mPartVideoItemList = Collections.synchronizedList(new ArrayList<LocalMediaItem>());

    /**
     * 下载完成的视频列表
     */
    private List<LocalMediaItem> mDownloadItemList = Collections.synchronizedList(new ArrayList<LocalMediaItem>());
    
    /**
     * 下载中的视频列表
     */
    private List<LocalMediaItem> mDownloadingItemList = Collections.synchronizedList(new ArrayList<LocalMediaItem>());

    /**
     * 下载中的视频map
     */
    private Map<Long, LocalMediaItem> mDownloadingVideoMap = new ConcurrentHashMap<Long, LocalMediaItem>();

    /**
     * Last holder bound for each downloadId, filled in bindCustomViewHolder; onEventMainThread
     * uses it to redraw a single row's download mask without rebinding the whole list.
     */
    private Map<Long, BaseRecyclerViewHolder> mDownloadViewHolderMap = new ConcurrentHashMap<Long, BaseRecyclerViewHolder>();
    
    /**
     * 需要在线请求详情的本地视频列表
     */
    private HashSet<Long> mNeedQueryIdSet = new HashSet<Long>();
    
    /**
     * Set only when a summary lookup finishes, whatever its result; after that onGetLocalVideoList
     * skips the title check. It stays false while every numeric title already has a cached title,
     * because then no request is sent.
     */
    private boolean mHasQueryed = false;

    protected TitleBarStyleB mTitleBar;

    /**
     * Flat video list; visible in every case except folder sorting in all mode.
     */
    protected SwipeRefreshListView mListView;

    /**
     * Folder grid; made visible only by showSortByFolder(true).
     */
    protected SwipeRefreshGridView mGridView;

    /**
     * Top bar shown in edit mode, holding cancel, the selected-count title and select all or
     * deselect all.
     */
    protected View mTopEditArea;

    /**
     * Bottom bar shown in edit mode; its only button deletes the selection.
     */
    protected View mBottomEditArea;

    protected TextView mBottomRightBtn;

    protected TextView mTopRightBtn;

    protected TextView mTopLeftBtn;

    protected TextView mTopTitleTv;

    /**
     * Empty view for the list; initViews inflates a separate copy of the same layout for the grid
     * instead of sharing this one.
     */
    protected View mEmptyArea;

    /**
     * Pull-to-refresh headers; each is set as its view's header and as that view's refresh
     * listener, and both forward to mRefreshListener.
     */
    protected HeaderView mGridHeaderView;

    protected HeaderView mListHeaderView;

    /**
     * True while rows show checkboxes; change it only through setEditMode, which also clears the
     * selection on exit and updates the bars.
     */
    private boolean mIsEditMode = false;
    
    /**
     * The first stopRefreshing call only sets this flag, and every later call ends both header
     * refreshes. In all mode onCreate requests two lists and each reply calls stopRefreshing.
     */
    private boolean mStopRefreshing = false;

    /**
     * Presenter chosen in onCreate from the device type; it takes play, pause, resume, scan, load
     * and delete requests, answers through the listener callbacks and is detached in onDestroy.
     */
    VideoListPresenter mAsyncWorker;

    VideoItemAdapter mAdapter;

    /**
     * Grid adapter over mFolderList; shown only for folder sorting in all mode.
     */
    private FolderItemAdapter mFolderAdapter;

    /**
     * Slide animators for the edit bars, built in onCreate; the show and hide helpers run them
     * only when a bar's visibility actually changes.
     */
    private TopShowHideAnimator mTopShowHideAnimator;

    private BottomShowHideAnimator mBottomShowHideAnimator;

    /**
     * A new popup is built on every tap of the sort button, and each sort handler dismisses it
     * after applying its choice.
     */
    private PopupWindow mPopWindow;

    /**
     * Sort popup rows and their check marks are looked up in showSortPopupWindow and stay null
     * until the popup has been shown once; updateSortItem uses them and is called only from that
     * method and from the sort handlers.
     */
    protected RelativeLayout mSortByNameItem;

    protected RelativeLayout mSortByDurationItem;

    protected RelativeLayout mSortBySizeItem;
    
    protected RelativeLayout mSortByFolderItem;
    
    protected RelativeLayout mSortByCreateTimeItem;

    protected ImageView mNameSelectedIv;

    protected ImageView mDurationSelectedIv;

    protected ImageView mSizeSelectedIv;
    
    protected ImageView mFolderSelectedIv;
    
    protected ImageView mCreateTimeSelectedIv;
    
    /**
     * Device taken from VRBizManager in onCreate; getCurrentDeviceId falls back to an empty id
     * when it is null.
     */
    private DeviceRecord mCurrentDevice;

    /**
     * Value of getVersionCode; 3 selects RemoteVideoLoader, any other value selects
     * VideoListPresenterImpl, and pull-to-refresh also passes it to scanLocalVideos.
     */
    int mCurrentDeviceType;

    /**
     * Lookup for titles and thumbnails of downloaded files, keyed by item title or parsed video
     * id; assigned at the end of initAdapter.
     */
    private VideoInfoCache mVideoInfoCache;

    /**
     * Orders items by ascending downloadId and puts nulls first; two non-null items with equal ids
     * fall to the last branch and compare as -1.
     */
    private Comparator<LocalMediaItem> mComparator = new Comparator<LocalMediaItem>() {
        @Override
        public int compare(LocalMediaItem local1, LocalMediaItem local2) {
            if (local1 == null && local2 != null) {
                return -1;
            } else if (local1 != null && local2 == null) {
                return 1;
            } else if (local1 == null && local2 == null) {
                return 0;
            } else if (local1.downloadId > local2.downloadId) {
                return 1;
            } else {
                return -1;
            }
        }
    };

    /**
     * Flat list adapter over LocalMediaItem rows. The selection is stored as row positions, not
     * items, so after setData reorders or shortens the list the checked set points at whatever now
     * sits at those positions. Row clicks play a video or pause or resume its download outside
     * edit mode and toggle selection inside it, while a long click enters edit mode.
     */
    class VideoItemAdapter extends SwipeRefreshListViewAdapter implements View.OnClickListener, View.OnLongClickListener {

        /**
         * setData stores the caller's list by reference; in part mode that is mPartVideoItemList
         * itself, in all mode a list built fresh by refreshDataList.
         */
        private List<LocalMediaItem> mLocalVideoItemAry;

        /**
         * Positions of checked rows, changed by row clicks, checkbox changes, long press, select
         * all and clearSelectedSet.
         */
        final HashSet<Integer> mCheckedPositionSet = new HashSet<Integer>();

        public static final int VIEW_TYPE_COMMON = 1;

        public VideoItemAdapter(Context context) {
            super(context);
        }

        public void setData(List<LocalMediaItem> localVideoItemAry) {
            this.mLocalVideoItemAry = localVideoItemAry;
            myNotifyDataSetChanged();
        }

        public List<LocalMediaItem> getLocalVideoItemAry() {
            return mLocalVideoItemAry;
        }

        public int getSelectedCount() {
            return mCheckedPositionSet.size();
        }

        public boolean hasSelected() {
            return !mCheckedPositionSet.isEmpty();
        }

        /**
         * An empty list with no selection also counts as all selected because 0 equals 0, so the
         * top right button then shows the deselect-all text.
         */
        public boolean isSelectedAll() {
            return mCheckedPositionSet.size() == getItemCountExcludeExtraView();
        }

        public void clearSelectedSet() {
            mCheckedPositionSet.clear();
            myNotifyDataSetChanged();
        }

        /**
         * Adds each position from 0 to count minus one; with 3 rows the set becomes {0, 1, 2},
         * then every row rebinds with its checkbox on.
         */
        public void selectedAll() {
            for (int i = 0; i < getItemCountExcludeExtraView(); ++i) {
                mCheckedPositionSet.add(i);
            }
            myNotifyDataSetChanged();
        }

        /**
         * Returns null rather than an empty list when nothing is checked; updateEditViews enables
         * the delete button only when hasSelected is true.
         */
        public List<LocalMediaItem> getRealSelectedVideoItemList() {
            if (!hasSelected()) {
                return null;
            }
            List<LocalMediaItem> selectedLocalVideoItemList = new ArrayList<LocalMediaItem>();
            // Walks the list in display order, so the result keeps row order and checked positions
            // past the end of the list are skipped.
            for (int i = 0; i < mLocalVideoItemAry.size(); i++) {
                if (mCheckedPositionSet.contains(i)) {
                    selectedLocalVideoItemList.add(mLocalVideoItemAry.get(i));
                }
            }
            return selectedLocalVideoItemList;
        }

        /**
         * Unlike getRealSelectedVideoItemList, this returns the whole list when nothing is
         * checked, and the checked items in display order otherwise.
         */
        public List<LocalMediaItem> getVideoPlayListBySelected() {
            if (!hasSelected()) {
                return mLocalVideoItemAry;
            }
            ArrayList<LocalMediaItem> selectedItems = new ArrayList<LocalMediaItem>();
            for (int i = 0; i < mLocalVideoItemAry.size(); i++) {
                if (mCheckedPositionSet.contains(i)) {
                    selectedItems.add(mLocalVideoItemAry.get(i));
                }
            }
            return selectedItems;
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press outside edit mode checks the pressed row before switching modes, so
            // edit mode opens with one item already selected; inside edit mode it does nothing.
            // Both paths return true so the press is consumed.
            if (!mIsEditMode) {
                mCheckedPositionSet.add((Integer) v.getTag(R.id.tag_item_position));
                setEditMode(true);
            }
            return true;
        }

        @Override
        public void onClick(View v) {
            // The item, position and holder come from tags set in bindCustomViewHolder; a row
            // bound with no item ignores clicks.
            Object object = v.getTag(R.id.tag_item_data);
            Object holder = v.getTag(R.id.tag_view_holder);
            if (object != null) {
                if (!mIsEditMode) {
                    LocalMediaItem item = (LocalMediaItem) object;
                    doClickItem((BaseRecyclerViewHolder) holder, item);
                } else {
                    // In edit mode a tap toggles the row's position; the edit bars update first so
                    // the title count matches, then a rebind shows the new checkbox state.
                    int index = (Integer) v.getTag(R.id.tag_item_position);
                    if (mCheckedPositionSet.contains(index)) {
                        mCheckedPositionSet.remove(index);
                    } else {
                        mCheckedPositionSet.add(index);
                    }
                    updateEditViews();
                    myNotifyDataSetChanged();
                }
            }
        }

        @Override
        public int getItemCountExcludeExtraView() {
            return mLocalVideoItemAry == null ? 0 : mLocalVideoItemAry.size();
        }

        @Override
        public int getItemViewTypeExcludeExtraView(int position) {
            return VIEW_TYPE_COMMON;
        }

        @Override
        public void onBindHeaderView(BaseRecyclerViewHolder holder) {
        }

        @Override
        public void onBindFooterView(BaseRecyclerViewHolder holder) {
        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the application context from AppContextHolder; the adapter listens for
            // both click and long click on every row.
            View view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.video_album_video_item,
                    parent, false);
            BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            holder.obtainView(R.id.checkbox, CheckBox.class).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (buttonView.isChecked()) {
                                mCheckedPositionSet.add((Integer) buttonView.getTag(R.id.tag_item_position));
                            } else {
                                mCheckedPositionSet.remove((Integer) buttonView.getTag(R.id.tag_item_position));
                            }
                            updateEditViews();
                        }
                    });
            return holder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
            // Every row gets the item, its position and its holder as tags so the shared click
            // listeners can find them.
            Object object = getItem(position);
            holder.itemView.setTag(R.id.tag_item_data, object);
            holder.itemView.setTag(R.id.tag_item_position, position);
            holder.itemView.setTag(R.id.tag_view_holder, holder);
            // Keeps holders out of recycling, so the holder cached for a downloadId below is not
            // rebound to another position by the recycler.
            holder.setIsRecyclable(false);
            if (object != null) {
                LocalMediaItem item = (LocalMediaItem) object;
                // Thumbnail fallback: the item's own URL; if that is empty and the file sits under
                // the download path, the cached URL for its title; if still empty, a frame loaded
                // from the local file URI.
                String img = item.thumbnailUrl;
                if (TextUtils.isEmpty(img)) {
                    img = AppHelper.isDownloadedPath(item.localPath) ? mVideoInfoCache.getThumbnailUrl(item.title) : "";
                }
                if (!TextUtils.isEmpty(img)) {
                    CommonUtils.loadImageDefault(mContext, img,
                            holder.obtainView(R.id.video_thumbnail_iv, ImageView.class));
                } else {
                    CommonUtils.loadUriImage(mContext, Uri.fromFile(new File(item.localPath)),
                            holder.obtainView(R.id.video_thumbnail_iv, ImageView.class));
                }
                String title = "";
                // Downloaded files show the cached title for their file name; other files, or a
                // downloaded file with no cached title, show item.title unchanged.
                if (AppHelper.isDownloadedPath(item.localPath)) {
                    title = mVideoInfoCache.getTitle(item.title);
                }
                holder.obtainView(R.id.video_title, TextView.class).setText(TextUtils.isEmpty(title) ? item.title : title);
                holder.obtainView(R.id.video_size, TextView.class).setText(String.format(DURATION_SIZE_FORMAT,
                        CommonUtils.formatDuration(item.duration), CommonUtils.formatByteSizeLong(item.size)));
                // 下载标识
                refreshDownloadMaskStatus(holder, item);
                // Progress events look up this holder by downloadId to redraw only that row's
                // mask.
                mDownloadViewHolderMap.put(item.downloadId, holder);
            }
            CheckBox checkbox = holder.obtainView(R.id.checkbox, CheckBox.class);
            // The position tag must be set before setChecked, because setChecked can fire the
            // checked listener, which reads this tag to update the selection set.
            checkbox.setTag(R.id.tag_item_position, position);
            holder.obtainView(R.id.checkbox, CheckBox.class).setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
            holder.obtainView(R.id.checkbox, CheckBox.class).setChecked(mCheckedPositionSet.contains(position));
        }

        public Object getItem(int position) {
            // Returns null when no data is set; a position outside the list throws from List.get.
            return mLocalVideoItemAry == null ? null : mLocalVideoItemAry.get(position);
        }

        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder holder) {
            // Only the texts are cleared; the image and the download mask are set again by the
            // next bind of a non-null item.
            holder.obtainView(R.id.video_title, TextView.class).setText("");
            holder.obtainView(R.id.video_size, TextView.class).setText("");
        }

        /**
         * Maps a DownloadManager status to the mask: pending or running shows the progress
         * percent, paused shows the paused state, successful hides it with GONE, and any other
         * value leaves it INVISIBLE so it still takes its space. A null holder or item is ignored,
         * which covers ids with no bound row.
         */
        private void refreshDownloadMaskStatus(BaseRecyclerViewHolder holder, LocalMediaItem item) {
            if (holder == null || item == null) {
                return;
            }
            int status = item.downloadStatus;
            DownloadMaskView downloadMaskView = holder.obtainView(R.id.video_download_mask, DownloadMaskView.class);
            switch (status) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    downloadMaskView.setVisibility(View.VISIBLE);
                    downloadMaskView.advance(item.downloadProgress);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    downloadMaskView.setVisibility(View.VISIBLE);
                    downloadMaskView.setPaused();
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    downloadMaskView.setVisibility(View.GONE);
                    break;
                default:
                    downloadMaskView.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        /**
         * Pending or running downloads get a pause request, paused ones a resume request after the
         * network checks, and every other status, including finished downloads and plain local
         * files, records a statistic and is played on the current device. Results come back
         * through onPauseDownloadById, onResumeDownloadById and onPlayVideo.
         */
        private void doClickItem(BaseRecyclerViewHolder holder, final LocalMediaItem item) {
            switch (item.downloadStatus) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    mAsyncWorker.pauseDownloadById(getCurrentDeviceId(), item.downloadId);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    // Resume is sent only when the network check passes, and it goes through
                    // runAfterNetworkCheck.
                    if (AppHelper.checkNetworkAndNotify()) {
                        com.mi.dlabs.vr.vrbiz.uri.CommonUtils.runAfterNetworkCheck(VideoAlbumActivity.this, new Runnable() {

                            @Override
                            public void run() {
                                mAsyncWorker.resumeDownloadById(getCurrentDeviceId(), item.downloadId);
                            }
                        });
                    }                    
                    break;
                default:
                    StatisticsHelper.recordEvent("category_stat_count", "key_local_video_play_video_btn");
                    mAsyncWorker.playLocalVideo(getCurrentDeviceId(), item);
                    break;
            }
        }
    }

    /**
     * Grid adapter over MediaFolder cells. Tapping a cell starts a new VideoAlbumActivity in part
     * mode with that folder as an extra; the new screen later finds its folder in its own folder
     * list with contains and indexOf, so MediaFolder equality decides which folder it refreshes.
     */
    class FolderItemAdapter extends SwipeRefreshGridViewAdapter implements View.OnClickListener {

        /**
         * Set by refreshDataList to mFolderList, the same list object each time.
         */
        private List<MediaFolder> mLocalMediaListAry;

        public static final int VIEW_TYPE_FOLDER = 1;

        public FolderItemAdapter(Context context) {
            super(context);
        }

        public void setData(List<MediaFolder> localMediaListAry) {
            this.mLocalMediaListAry = localMediaListAry;
            myNotifyDataSetChanged();
        }

        public List<MediaFolder> getLocalMediaListAry() {
            return mLocalMediaListAry;
        }

        @Override
        public void onClick(View v) {
            Object object = v.getTag(R.id.tag_item_data);
            if (object != null) {
                MediaFolder mediaFolder = (MediaFolder) object;
                Intent intent = new Intent(mContext, VideoAlbumActivity.class);
                intent.putExtra(EXTRA_SHOW_MODE, SHOW_MODE_PART);
                intent.putExtra(EXTRA_LOCAL_MEDIA_LIST, mediaFolder);
                mContext.startActivity(intent);
            }
        }

        @Override
        public int getItemCountExcludeExtraView() {
            return mLocalMediaListAry == null ? 0 : mLocalMediaListAry.size();
        }

        @Override
        public int getItemViewTypeExcludeExtraView(int position) {
            return VIEW_TYPE_FOLDER;
        }

        @Override
        public void onBindHeaderView(BaseRecyclerViewHolder holder) {
        }

        @Override
        public void onBindFooterView(BaseRecyclerViewHolder holder) {
        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHoder(ViewGroup parent, int viewType) {
            // No long-click listener is set, so folders never enter edit mode.
            View view = LayoutInflater.from(mContext).inflate(R.layout.video_album_folder_item, parent, false);
            BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(view);
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
            // The same three tags as video rows are set, though onClick here reads only the item.
            Object object = getItem(position);

            holder.itemView.setTag(R.id.tag_item_data, object);
            holder.itemView.setTag(R.id.tag_item_position, position);
            holder.itemView.setTag(R.id.tag_view_holder, holder);

            if (object != null) {
                MediaFolder mediaFolder = (MediaFolder) object;

                // An empty folder passes an empty URL to loadImageDefault; otherwise the first
                // file supplies the cover, with the same fallback chain as a video row.
                boolean hasNoFiles = mediaFolder.hasNoFiles();
                if (hasNoFiles) {
                    CommonUtils.loadImageDefault(mContext, "", holder.obtainView(R.id.folder_iv, ImageView.class));
                } else {
                    LocalMediaItem localMediaItem = mediaFolder.getFile(0);
                    String img = localMediaItem.thumbnailUrl;
                    if (TextUtils.isEmpty(img)) {
                        img = AppHelper.isDownloadedPath(localMediaItem.localPath) ? mVideoInfoCache.getThumbnailUrl(localMediaItem.title) : "";
                    }
                    if (!TextUtils.isEmpty(img)) {
                        CommonUtils.loadImageDefault(mContext, img,
                                holder.obtainView(R.id.folder_iv, ImageView.class));
                    } else {
                        CommonUtils.loadUriImage(mContext, Uri.fromFile(new File(localMediaItem.localPath)),
                                holder.obtainView(R.id.folder_iv, ImageView.class));
                    }
                }

                // Shows the file count through the video_count format string, the folder's display
                // name and its total size.
                holder.obtainView(R.id.folder_num_tv, TextView.class).setText(
                        mContext.getString(R.string.video_count, mediaFolder.getFileCount()));
                holder.obtainView(R.id.folder_name_tv, TextView.class).setText(
                        mediaFolder.getDisplayName(AppContextHolder.getContext()));
                holder.obtainView(R.id.folder_size_tv, TextView.class).setText(
                        CommonUtils.formatByteSizeLong(mediaFolder.getTotalSize()));
            }
        }

        public Object getItem(int position) {
            return mLocalMediaListAry == null ? null : mLocalMediaListAry.get(position);
        }

        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder holder) {
            holder.obtainView(R.id.folder_name_tv, TextView.class).setText("");
            holder.obtainView(R.id.folder_size_tv, TextView.class).setText("");
        }

        @Override
        public int getSpanCount() {
            return GRID_VIEW_ROW_SIZE;
        }
    }

    /**
     * Looks up the views, routes the three edit buttons to the activity's onClick, gives the list
     * and grid separate empty views and builds both refresh headers. It must run before the
     * animators in onCreate, which are built from mTopEditArea and mBottomEditArea.
     */
    private void initViews() {
        mTitleBar = (TitleBarStyleB) findViewById(R.id.titlebar);
        mListView = (SwipeRefreshListView) findViewById(R.id.swipe_refresh_list_view);
        mGridView = (SwipeRefreshGridView) findViewById(R.id.swipe_refresh_grid_view);

        mTopEditArea = findViewById(R.id.top_edit_area);
        mBottomEditArea = findViewById(R.id.bottom_edit_area);

        mBottomRightBtn = (TextView) findViewById(R.id.bottom_right_btn);
        mTopLeftBtn = (TextView) findViewById(R.id.top_left_btn);
        mTopRightBtn = (TextView) findViewById(R.id.top_right_btn);
        mTopTitleTv = (TextView) findViewById(R.id.top_title);

        mTopLeftBtn.setOnClickListener(this);
        mTopRightBtn.setOnClickListener(this);
        mBottomRightBtn.setOnClickListener(this);

        mEmptyArea = LayoutInflater.from(this).inflate(R.layout.video_album_empty_view, null);
        mListView.setEmptyView(mEmptyArea);
        View browserView = LayoutInflater.from(this).inflate(R.layout.video_album_empty_view, null);
        mGridView.setEmptyView(browserView);
        
        mGridHeaderView = new HeaderView(this, mRefreshListener);
        mListHeaderView = new HeaderView(this, mRefreshListener);
    }

    /**
     * Both bars start GONE, so the first show call passes the visibility check in showTopEditArea
     * and showBottomEditArea and plays its animation.
     */
    private void intEditViews() {
        mTopEditArea.setVisibility(View.GONE);
        mBottomEditArea.setVisibility(View.GONE);
        mTopLeftBtn.setText(R.string.cancel);
        mBottomRightBtn.setText(R.string.delete);
    }

    /**
     * Adapters come first, then each view gets its header, which also serves as that view's
     * refresh listener.
     */
    private void initListView() {
        initAdapter();

        mGridView.setHeaderView(mGridHeaderView);
        mGridView.setOnRefreshListener(mGridHeaderView);
        mListView.setHeaderView(mListHeaderView);
        mListView.setOnRefreshListener(mListHeaderView);
    }

    /**
     * In part mode with a folder extra, the folder's files are shown at once, before any presenter
     * reply; the video info cache is fetched last.
     */
    private void initAdapter() {
        mFolderAdapter = new FolderItemAdapter(this);
        mGridView.setAdapter(mFolderAdapter);

        mAdapter = new VideoItemAdapter(this);
        mListView.setAdapter(mAdapter);
        
        if (mLocalMediaList != null && mShowMode == SHOW_MODE_PART) {
            mPartVideoItemList = mLocalMediaList.getFiles();
            mAdapter.setData(mPartVideoItemList);
        }
        
        // The grid is used only for folder sorting in all mode; part mode always shows the list.
        showSortByFolder(mSortType == SORT_BY_FOLDER && mShowMode == SHOW_MODE_ALL);
        mVideoInfoCache = VRBizManager.getInstance2().getCommonHelper();
    }

    /**
     * Leaving edit mode clears the selection, which rebinds the rows; entering rebinds so every
     * row shows its checkbox. Both cases then update the bars.
     */
    final void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        if (mAdapter != null) {
            if (!mIsEditMode) {
            	mAdapter.clearSelectedSet();
            } else {
                mAdapter.myNotifyDataSetChanged();
            }
        }
        updateEditViews();
    }

    /**
     * Outside edit mode both bars hide, the title resets and pull-to-refresh works again; in edit
     * mode the title shows the selected count, delete is enabled only with a selection and refresh
     * is off. The sort button is disabled in edit mode, and the top right text toggles between
     * select all and deselect all.
     */
    final void updateEditViews() {
        if (mAdapter != null) {
            if (!mIsEditMode) {
                hideBottomEditArea();
                hideTopEditArea();
                mTopTitleTv.setText(R.string.select_item_tip);
                mListView.setRefreshEnabled(true);
            } else {
                showBottomEditArea();
                showTopEditArea();
                mTopTitleTv.setText(getString(R.string.select_item_count_tip, mAdapter.getSelectedCount()));
                mBottomRightBtn.setEnabled(mAdapter.hasSelected());
                mListView.setRefreshEnabled(false);
            }
            mTitleBar.getRightButton().setEnabled(!mIsEditMode);
            if (mAdapter.isSelectedAll()) {
                mTopRightBtn.setText(R.string.diselect_all);
            } else {
                mTopRightBtn.setText(R.string.select_all);
            }
        }
    }

    private void showBottomEditArea() {
        // The visibility guard keeps repeated calls from restarting the slide; the animator starts
        // before the bar becomes visible.
        if (mBottomEditArea != null && mBottomEditArea.getVisibility() != View.VISIBLE) {
            mBottomShowHideAnimator.show();
            mBottomEditArea.setVisibility(View.VISIBLE);
        }
    }

    private void hideBottomEditArea() {
        // The bar turns GONE right after its hide animation starts.
        if (mBottomEditArea != null && mBottomEditArea.getVisibility() != View.GONE) {
        	mBottomShowHideAnimator.hide();
            mBottomEditArea.setVisibility(View.GONE);
        }
    }

    private void showTopEditArea() {
        if (mTopEditArea != null && mTopEditArea.getVisibility() != View.VISIBLE) {
        	mTopShowHideAnimator.show();
            mTopEditArea.setVisibility(View.VISIBLE);
        }
    }

    private void hideTopEditArea() {
        if (mTopEditArea != null && mTopEditArea.getVisibility() != View.GONE) {
        	mTopShowHideAnimator.hide();
            mTopEditArea.setVisibility(View.GONE);
        }
    }
    
    /**
     * Builds a focusable popup that also closes on an outside touch, anchored under the sort
     * button and moved up by 7 dp. The folder row appears only in all mode. It ends in
     * updateSortItem, which marks the current choice and also reapplies the view mode and list
     * data.
     */
    private void showSortPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.local_video_popup_window, null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.showAsDropDown(mTitleBar.getRightButton(), 0, -CommonUtils.activityDipToPx(this, 7.0F));
        mSortByNameItem = (RelativeLayout) contentView.findViewById(R.id.sort_by_name_item);
        mSortByDurationItem = (RelativeLayout) contentView.findViewById(R.id.sort_by_duration_item);
        mSortBySizeItem = (RelativeLayout) contentView.findViewById(R.id.sort_by_size_item);
        mSortByFolderItem = (RelativeLayout) contentView.findViewById(R.id.sort_by_folder_item);
        mSortByCreateTimeItem = (RelativeLayout) contentView.findViewById(R.id.sort_by_createtime_item);

        mNameSelectedIv = (ImageView) contentView.findViewById(R.id.name_selected_iv);
        mDurationSelectedIv = (ImageView) contentView.findViewById(R.id.duration_selected_iv);
        mSizeSelectedIv = (ImageView) contentView.findViewById(R.id.size_selected_iv);
        mFolderSelectedIv = (ImageView) contentView.findViewById(R.id.folder_selected_iv);
        mCreateTimeSelectedIv = (ImageView) contentView.findViewById(R.id.createtime_selected_iv);

        mSortByNameItem.setOnClickListener(this);
        mSortByDurationItem.setOnClickListener(this);
        mSortBySizeItem.setOnClickListener(this);
        mSortByFolderItem.setOnClickListener(this);
        mSortByCreateTimeItem.setOnClickListener(this);
        
        if (mShowMode == SHOW_MODE_ALL) {
            mSortByFolderItem.setVisibility(View.VISIBLE);
        } else {
            mSortByFolderItem.setVisibility(View.GONE);
        }
        updateSortItem();
    }

    private void updateSortItem() {
        // The active choice is disabled and shows its check mark; every other row is enabled
        // without one.
        mSortByNameItem.setEnabled(mSortType != SORT_BY_NAME);
        mNameSelectedIv.setVisibility(mSortType == SORT_BY_NAME ? View.VISIBLE : View.GONE);
        mSortByDurationItem.setEnabled(mSortType != SORT_BY_DURATION);
        mDurationSelectedIv.setVisibility(mSortType == SORT_BY_DURATION ? View.VISIBLE : View.GONE);
        mSortBySizeItem.setEnabled(mSortType != SORT_BY_SIZE);
        mSizeSelectedIv.setVisibility(mSortType == SORT_BY_SIZE ? View.VISIBLE : View.GONE);
        mSortByFolderItem.setEnabled(mSortType != SORT_BY_FOLDER);
        mFolderSelectedIv.setVisibility(mSortType == SORT_BY_FOLDER ? View.VISIBLE : View.GONE);
        mSortByCreateTimeItem.setEnabled(mSortType != SORT_BY_CREATE_TIME);
        mCreateTimeSelectedIv.setVisibility(mSortType == SORT_BY_CREATE_TIME ? View.VISIBLE : View.GONE);

        // Folder sorting in all mode shows the grid and only rebinds it; any other case shows the
        // list and runs refreshDataList, which re-sorts with the new comparator.
        if (mFolderAdapter != null && mShowMode == SHOW_MODE_ALL && mSortType == SORT_BY_FOLDER) {
            showSortByFolder(true);
            mFolderAdapter.myNotifyDataSetChanged();
        } else {
            showSortByFolder(false);
            if (mAdapter != null) {
                refreshDataList();
            }
        }
    }

    /**
     * Exactly one of the list and the grid is visible at a time.
     */
    private void showSortByFolder(boolean isShowFolder) {
        if (isShowFolder) {
            mListView.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }
    }
    
    private void onClickSortByNameItem() {
        // Each sort handler logs a statistic, saves the new type, applies it and closes the popup.
        // The statistic call runs before mSortType changes, so it reports the type in effect
        // before the tap.
        recordSortStatistics();
        mSortType = SORT_BY_NAME;
        SettingsPreferences.putSetting(this, PREF_KEY_LOCAL_VIDEO_SORT_TYPE, mSortType);
        updateSortItem();
        mPopWindow.dismiss();
    }

    private void onClickSortByDurationItem() {
        recordSortStatistics();
        mSortType = SORT_BY_DURATION;
        SettingsPreferences.putSetting(this, PREF_KEY_LOCAL_VIDEO_SORT_TYPE, mSortType);
        updateSortItem();
        mPopWindow.dismiss();
    }

    private void onClickSortBySizeItem() {
        recordSortStatistics();
        mSortType = SORT_BY_SIZE;
        SettingsPreferences.putSetting(this, PREF_KEY_LOCAL_VIDEO_SORT_TYPE, mSortType);
        updateSortItem();
        mPopWindow.dismiss();
    }
    
    private void onClickSortByFolderItem() {
        recordSortStatistics();
        mSortType = SORT_BY_FOLDER;
        SettingsPreferences.putSetting(this, PREF_KEY_LOCAL_VIDEO_SORT_TYPE, mSortType);
        updateSortItem();
        mPopWindow.dismiss();
    }
    
    private void onClickSortByCreateTimeItem() {
        recordSortStatistics();
        mSortType = SORT_BY_CREATE_TIME;
        SettingsPreferences.putSetting(this, PREF_KEY_LOCAL_VIDEO_SORT_TYPE, mSortType);
        updateSortItem();
        mPopWindow.dismiss();
    }
    
    /**
     * Sends the localized label of mSortType under the ContentName key; a value outside the five
     * types sends an empty map.
     */
    private void recordSortStatistics() {
        HashMap<String, String> map = new HashMap<String, String>();
        switch (mSortType) {
        case SORT_BY_NAME:
            map.put("ContentName", getString(R.string.sort_by_name));
            break;
        case SORT_BY_DURATION:
            map.put("ContentName", getString(R.string.sort_by_duration));
            break;
        case SORT_BY_SIZE:
            map.put("ContentName", getString(R.string.sort_by_size));
            break;
        case SORT_BY_FOLDER:
            map.put("ContentName", getString(R.string.sort_by_folder));
            break;
        case SORT_BY_CREATE_TIME:
            map.put("ContentName", getString(R.string.sort_by_createtime));
            break;
        }
        StatisticsHelper.recordEventWithParams("category_stat_count", "key_local_video_sort_mode", map);
    }
    
    /**
     * Slides the top edit bar by setting its translationY over 250 ms with an
     * accelerate-decelerate curve. With a bar height of 48 px, show runs from -48 to 0 and hide
     * runs from 48 to 0. The start and end callbacks track the running animator so cancel can stop
     * it before the next one starts.
     */
    public static class TopShowHideAnimator implements Animator.AnimatorListener {
        
        private static final int ANIMATION_TIME = 250;

        View mView;

        private ValueAnimator mShowAnimator;

        private ValueAnimator mHideAnimator;

        private Animator mCurrentAnimator;
        
        private int mOperationViewHeight;

        public TopShowHideAnimator(View view) {
            mView = view;
            Context context = AppContextHolder.getContext();
            // Travel distance is the top_edit_bar_height dimension in pixels, read once here.
            mOperationViewHeight = context.getResources().getDimensionPixelSize(R.dimen.top_edit_bar_height);
        }

        public void show() {
            cancel();
            mShowAnimator = ValueAnimator.ofFloat(-mOperationViewHeight, 0);
            mShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The animated value is a Float, read back through its string form.
                    mView.setTranslationY(Float.parseFloat(valueAnimator.getAnimatedValue().toString()));
                }
            });
            mShowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mShowAnimator.setDuration(ANIMATION_TIME);
            mShowAnimator.addListener(this);
            mShowAnimator.start();
        }

        public void hide() {
            cancel();
            mHideAnimator = ValueAnimator.ofFloat(mOperationViewHeight, 0);
            mHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mView.setTranslationY(Float.parseFloat(valueAnimator.getAnimatedValue().toString()));
                }
            });
            mHideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mHideAnimator.setDuration(ANIMATION_TIME);
            mHideAnimator.addListener(this);
            mHideAnimator.start();
        }

        /**
         * Stops whichever animator is running before a new one starts, so show and hide never move
         * the bar together.
         */
        public void cancel() {
            if (mCurrentAnimator != null) {
                mCurrentAnimator.cancel();
                mCurrentAnimator = null;
            }
        }
        
        @Override
        public void onAnimationStart(Animator animator) {
            // Recorded here rather than in show or hide, so only an animator that has actually
            // started can be cancelled.
            mCurrentAnimator = animator;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            mCurrentAnimator = null;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    /**
     * Slides the bottom edit bar by setting its translationY over 250 ms. With a bar height of 56
     * px, show runs from 56 up to 0 and hide runs from 0 down to 56, so the bar enters and leaves
     * below its place.
     */
    public static class BottomShowHideAnimator implements Animator.AnimatorListener {

        private static final int ANIMATION_TIME = 250;

        View mView;

        private ValueAnimator mShowAnimator;

        private ValueAnimator mHideAnimator;

        private Animator mCurrentAnimator;
        
        private int mOperationViewHeight;

        public BottomShowHideAnimator(View view) {
            mView = view;
            Context context = AppContextHolder.getContext();
            // Travel distance is the bottom_edit_bar_height dimension in pixels.
            mOperationViewHeight = context.getResources().getDimensionPixelSize(R.dimen.bottom_edit_bar_height);
        }

        public void show() {
            cancel();
            mShowAnimator = ValueAnimator.ofFloat(mOperationViewHeight, 0);
            mShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mView.setTranslationY(Float.parseFloat(valueAnimator.getAnimatedValue().toString()));
                }
            });
            mShowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mShowAnimator.setDuration(ANIMATION_TIME);
            mShowAnimator.addListener(this);
            mShowAnimator.start();
        }

        public void hide() {
            cancel();
            mHideAnimator = ValueAnimator.ofFloat(0, mOperationViewHeight);
            mHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mView.setTranslationY(Float.parseFloat(valueAnimator.getAnimatedValue().toString()));
                }
            });
            mHideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mHideAnimator.setDuration(ANIMATION_TIME);
            mHideAnimator.addListener(this);
            mHideAnimator.start();
        }

        public void cancel() {
            if (mCurrentAnimator != null) {
                mCurrentAnimator.cancel();
                mCurrentAnimator = null;
            }
        }
        
        @Override
        public void onAnimationStart(Animator animator) {
            mCurrentAnimator = animator;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            mCurrentAnimator = null;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved sort type, device and version code are read before the views, the presenter
        // and the animators are built; the intent is handled last, then the sort button and
        // adapters are set up.
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_b_bg, false);
        setContentViewFitsSystemWindows(R.layout.video_album_activity);
        mSortType = SettingsPreferences.getSetting(this, PREF_KEY_LOCAL_VIDEO_SORT_TYPE, SORT_BY_NAME);
        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
        mCurrentDeviceType = VRBizManager.getInstance2().getVersionCode();

        initViews();
        if (mCurrentDeviceType == 3) {
            // The presenter is created before the intent is read, because all mode sends its first
            // requests from the block below.
            mAsyncWorker = new RemoteVideoLoader(this);
        } else {
            mAsyncWorker = new VideoListPresenterImpl(this);
        }
        mTopShowHideAnimator = new TopShowHideAnimator(mTopEditArea);
        mBottomShowHideAnimator = new BottomShowHideAnimator(mBottomEditArea);
        mTopShowHideAnimator = new TopShowHideAnimator(mTopEditArea);
        mBottomShowHideAnimator = new BottomShowHideAnimator(mBottomEditArea);

        if (getIntent() != null) {
            mShowMode = getIntent().getIntExtra(EXTRA_SHOW_MODE, SHOW_MODE_ALL);
            mLocalMediaList = (MediaFolder) getIntent().getSerializableExtra(EXTRA_LOCAL_MEDIA_LIST);
            
            // Requests go out before initListView builds the adapters; refreshDataList does
            // nothing until both adapters exist, though the callbacks still keep the lists they
            // receive.
            if (mShowMode == SHOW_MODE_ALL) {
                mAsyncWorker.refreshLocalVideos(getCurrentDeviceId());
                mAsyncWorker.loadDownloadVideos(getCurrentDeviceId());
                mTitleBar.setTitle(R.string.local_video);
            } else if (mShowMode == SHOW_MODE_PART) {
                if (mLocalMediaList != null) {
                    mTitleBar.setTitle(mLocalMediaList.getDisplayName(this));
                }
                mSortType = SORT_BY_NAME; // 按照文件夹显示只有按名字排序
            }
        }

        // INVISIBLE rather than GONE keeps the title bar layout unchanged in part mode.
        mTitleBar.getRightButton().setVisibility(mShowMode == SHOW_MODE_PART ? View.INVISIBLE : View.VISIBLE);
        mTitleBar.getRightButton().setImageResource(R.drawable.sort_btn_bg);
        mTitleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.recordEvent("category_stat_count", "key_local_video_sort_btn");
                showSortPopupWindow();
            }
        });

        // Edit bars are reset before the adapters are built; in part mode initAdapter then shows
        // the folder's files at once.
        intEditViews();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retains refresher updates for the downloads known so far; onPause releases the same ids,
        // so the registrations are paired with the visible lifetime.
        registerDownloadRefresher();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterDownloadRefresher();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAsyncWorker != null) {
            // Detaches the presenter so its later replies no longer reach this activity.
            mAsyncWorker.detach();
        }
    }

    /**
     * Does not call super, so no view or fragment state is saved; a recreated activity rebuilds
     * itself from the intent and the saved sort preference.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // disable activity state save.
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode and clears the selection; only a second press outside edit
        // mode closes the screen.
        if (mIsEditMode) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }
    
    /**
     * Ignores its first call and only sets mStopRefreshing; each later call ends the refresh
     * animation on both headers.
     */
    private void stopRefreshing() {
        if (mStopRefreshing) {
            if (mGridHeaderView != null) {
                mGridHeaderView.onRefreshFinish();
            }
            if (mListHeaderView != null) {
                mListHeaderView.onRefreshFinish();
            }
        } else {
            mStopRefreshing = true;
        }
    }
    
    protected HeaderView.OnRefreshListener mRefreshListener = new HeaderView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Pulling either view asks the presenter to scan again for the current device id and
            // version code; the reply arrives in onGetLocalVideoList.
            mAsyncWorker.scanLocalVideos(getCurrentDeviceId(), mCurrentDeviceType);
        }

        @Override
        public void onPullDistance(int distance) {
        }

        @Override
        public void onAsyncFinish() {
            onStopRefreshing();
        }
    };

    /**
     * Clears the refreshing state on both views, whichever one is visible.
     */
    final void onStopRefreshing() {
        mGridView.setRefreshing(false);
        mListView.setRefreshing(false);
    }

    @Override
    public void onGetLocalVideoList(int errorCode, List<MediaFolder> mediaFolderList, 
            final List<LocalMediaItem> localVideoItemList) {
        // Errors still show a toast and stop refreshing; only error code 0 updates data.
        handleSendCommandResult(errorCode);
        stopRefreshing();
        if (errorCode == 0) {
            // Both lists are kept by reference; refreshDataList then sorts mAllVideoItemList in
            // place.
            mAllVideoItemList = localVideoItemList;
            mLocalFolderList = mediaFolderList;
            refreshDataList();
            
            // Until one summary lookup has finished, every downloaded file whose title is all
            // digits and has no cached title is queued for an online lookup by that number.
            if (!mHasQueryed && mAllVideoItemList != null && !mAllVideoItemList.isEmpty()) {
                for (LocalMediaItem item : mAllVideoItemList) {
                    if (item != null && NumericMatcher.isNumeric(item.title) 
                            && AppHelper.isDownloadedPath(item.localPath)) {
                        // The digit title is parsed as a video id, with 0 as the fallback passed
                        // in; for example a title of 12345 gives id 12345.
                        final long videoId = CommonUtils.parseLongOrDefault(item.title, 0L);
                        String title = "";
                        if (AppHelper.isDownloadedPath(item.localPath)) {
                            title = mVideoInfoCache.getTitle(videoId);
                        }
                        // Adding or removing each id keeps the set current when this callback runs
                        // again before a lookup has finished.
                        if (TextUtils.isEmpty(title)) {
                            mNeedQueryIdSet.add(videoId);
                        } else {
                            mNeedQueryIdSet.remove(videoId);
                        }
                    }
                }
                if (!mNeedQueryIdSet.isEmpty()) {
                    // Only one lookup request covers every queued id.
                    VRBizManager.getInstance2().getVideoHttpManager().getVideoSummary(mNeedQueryIdSet,
                            new ApiRequest.FinishCallback<VRVideoSummaryInfo>() {
                        @Override
                        public void onFinished(VRVideoSummaryInfo result, ApiErrorCode error) {
                            // The set is cleared and the flag set whether or not the lookup
                            // worked, so a failed lookup is not retried by later replies.
                            mNeedQueryIdSet.clear();
                            mHasQueryed = true;
                            // On success the rows only rebind, and bindCustomViewHolder reads
                            // titles and thumbnails from mVideoInfoCache again.
                            if (result != null && result.isSuccess() && result.data != null) {
                                if (mAdapter != null) {
                                    mAdapter.myNotifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onGetDownloadVideoList(int errorCode, List<LocalMediaItem> downloadVideoItemList) {
        handleSendCommandResult(errorCode);
        stopRefreshing();
        if (errorCode == 0) {
            // All three download collections are rebuilt from scratch on each reply.
            mDownloadingVideoMap.clear();
            mDownloadItemList.clear();
            mDownloadingItemList.clear();
            // Finished downloads go to mDownloadItemList; every other status goes into the map
            // keyed by downloadId, so a repeated id keeps the last item, and mDownloadingItemList
            // follows the map's iteration order rather than the order of the reply.
            for (LocalMediaItem item : downloadVideoItemList) {
                if (item.downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    mDownloadItemList.add(item);
                } else {
                    mDownloadingVideoMap.put(item.downloadId, item);
                }
            }
            mDownloadingItemList.addAll(mDownloadingVideoMap.values());
            // Retains refresher updates for the items just found before the list is rebuilt.
            registerDownloadRefresher();
            refreshDataList();
        }
    }

    @Override
    public void onDeleteLocalVideoList(int errorCode, List<LocalMediaItem> deletedVideoItemList) {
        handleSendCommandResult(errorCode);
        if (errorCode == 0) {
            if (mAdapter != null) {
                // Local deletions leave the download lists untouched; the next refreshDataList
                // shows the result.
                removeItemsFromVideoAry(deletedVideoItemList, false);
                refreshDataList();
            }
        }
    }

    @Override
    public void onDeleteDownloadVideoList(int errorCode, List<LocalMediaItem> deletedVideoItemList) {
        handleSendCommandResult(errorCode);
        if (errorCode == 0) {
            if (mAdapter != null) {
                // Download deletions are taken out of both download lists, whatever their state.
                removeItemsFromVideoAry(deletedVideoItemList, true);
                refreshDataList();
            }
        }
    }

    @Override
    public void onRefreshVideoList(int errorCode) {
        handleSendCommandResult(errorCode);
    }

    @Override
    public void onPauseDownloadById(int errorCode, long downloadId) {
        handleSendCommandResult(errorCode);
        // Only items still tracked as downloading are changed; an unknown id shows the toast for
        // errors but changes nothing else.
        LocalMediaItem pausedItem = mDownloadingVideoMap.get(downloadId);
        if (errorCode == 0 && pausedItem != null) {
            // The paused state is set locally so the mask shows paused without waiting for an
            // event, and the refresher registration for that id is released after the rebuild.
            pausedItem.downloadStatus = DownloadManager.STATUS_PAUSED;
            refreshDataList();
            unregisterDownloadRefresherById(downloadId);
        }
    }

    @Override
    public void onResumeDownloadById(int errorCode, long downloadId) {
        handleSendCommandResult(errorCode);
        // Retains refresher updates for the id whatever the error code.
        registerDownloadRefresherById(downloadId);
    }

    @Override
    public void onPlayVideo(int errorCode) {
        handleSendCommandResult(errorCode);
    }
    
    /**
     * Handles progress events for items tracked as downloading and ignores the other ids. Status
     * and percent are copied onto the item and its cached row is redrawn; a missing holder is
     * ignored by refreshDataMaskStatus's null check.
     */
    public void onEventMainThread(LocalDownloadRefresher.DownloadSizeChangedEvent event) {
        if (event == null || event.progressMap == null) {
            return;
        }
        Logger.log("VideoAlbumActivity DownloadSizeChangedEvent - LocalDownloadRefresher");
        for (Long downloadId : event.progressMap.keySet()) {
            if (mDownloadingVideoMap.containsKey(downloadId)) {
                LocalDownloadRefresher.DownloadProgress downloadProgress = event.progressMap.get(downloadId);
                LocalMediaItem item = mDownloadingVideoMap.get(downloadId);
                item.downloadStatus = downloadProgress.status;
                item.downloadProgress = downloadProgress.percent;

                BaseRecyclerViewHolder holder = mDownloadViewHolderMap.get(item.downloadId);
                mAdapter.refreshDownloadMaskStatus(holder, item);

                // 下载完成
                if (downloadProgress.status == DownloadManager.STATUS_SUCCESSFUL) {
                    // On success the item gets its final path from mediaId and extension and moves
                    // from the downloading collections to the finished list. refreshDataList is
                    // not called, so the row stays where it is until the next rebuild.
                    item.localPath = AppHelper.getDownloadedFilePath(item.mediaId, item.fileExtension);
                    mDownloadingVideoMap.remove(downloadId);
                    mDownloadingItemList.remove(item);
                    mDownloadItemList.add(item);
                }
            }
        }
    }

    /**
     * Error codes 1, 2 and -6 each show their own toast; 0 and any other code show nothing.
     */
    private void handleSendCommandResult(int errorCode) {
        if (errorCode == 1) {
            AppHelper.showToastRes(R.string.send_command_offline);
        } else if (errorCode == 2) {
            AppHelper.showToastRes(R.string.send_command_failed);
        } else if (errorCode == -6) {
            AppHelper.showToastRes(R.string.send_command_file_not_found);
        }
    }

    /**
     * Builds the displayed data: downloading items, then finished downloads, minus any already in
     * the local list, followed by the sorted local items. For example 2 downloading, 3 finished
     * (one also found locally) and 5 local items give 2 + 2 + 5 = 9 rows. It does nothing until
     * both adapters exist.
     */
    private void refreshDataList() {
        if (mAdapter != null && mFolderAdapter != null) {
            // A CopyOnWriteArrayList lets removeRepeatVideoItem remove entries while iterating,
            // since its iterator walks a snapshot.
            List<LocalMediaItem> mergedVideoItemList = new CopyOnWriteArrayList<LocalMediaItem>();
            mergedVideoItemList.addAll(mDownloadingItemList);
            mergedVideoItemList.addAll(mDownloadItemList);
            removeRepeatVideoItem(mergedVideoItemList);
            List<LocalMediaItem> allTotalItems = new ArrayList<LocalMediaItem>(mergedVideoItemList);
            // Only local items are sorted, in place; download rows keep their order at the top.
            Collections.sort(mAllVideoItemList, getComparatorBySortType(mSortType));
            allTotalItems.addAll(mAllVideoItemList);

            mFolderList.clear();
            // 下载文件夹
            MediaFolder downloadFolder = new MediaFolder();
            // Every item whose isDownloading() is true goes into one synthetic folder, which is
            // listed first and only when it holds files.
            for (LocalMediaItem localMediaItem : allTotalItems) {
                if (localMediaItem.isDownloading()) {
                    downloadFolder.addFile(localMediaItem);
                }
            }
            downloadFolder.markAsDownloadFolder();
            if (!downloadFolder.hasNoFiles()) {
                mFolderList.add(downloadFolder);
            }
            // 本地文件夹
            for (MediaFolder localFolder : mLocalFolderList) {
                // Local folders are added by reference and empty ones are skipped, so changes made
                // to their file lists elsewhere show here.
                if (!localFolder.hasNoFiles()) {
                    mFolderList.add(localFolder);
                }
            }
            mFolderAdapter.setData(mFolderList);

            if (mShowMode == SHOW_MODE_PART) {
                // The intent folder is matched by equality; once found, the live folder object and
                // its files replace the cached ones and are sorted with the current comparator.
                if (mLocalMediaList != null && !mLocalMediaList.isDownloadFolder()
                        && mFolderList.contains(mLocalMediaList)) {
                    mLocalMediaList = mFolderList.get(mFolderList.indexOf(mLocalMediaList));
                    mPartVideoItemList = mLocalMediaList.getFiles();
                    Collections.sort(mPartVideoItemList, getComparatorBySortType(mSortType));
                    mAdapter.setData(mPartVideoItemList);
                } else if (mLocalMediaList != null && mLocalMediaList.isDownloadFolder()) {
                    // A download-folder screen always takes the freshly built download folder,
                    // without sorting.
                    mLocalMediaList = downloadFolder;
                    mAdapter.setData(mLocalMediaList.getFiles());
                }
            } else if (mShowMode == SHOW_MODE_ALL) {
                // All mode shows the merged list; the grid has already received its data above.
                mAdapter.setData(allTotalItems);                
            }
        }
    }
    
    /**
     * Any merged download item that also appears in the local list, by LocalMediaItem equality, is
     * dropped from the merge and its download record is removed.
     */
    private void removeRepeatVideoItem(List<LocalMediaItem> mergedVideoItemList) {
        for (LocalMediaItem localMediaItem : mergedVideoItemList) {
            if (mAllVideoItemList.contains(localMediaItem)) {
                Logger.log("VideoAlbumActivity remove item: " + localMediaItem.title);
                mergedVideoItemList.remove(localMediaItem);
                removeDownloadRequest(localMediaItem);
            }
        }
    }
    
    private void removeDownloadRequest(final LocalMediaItem localMediaItem) {
        // Both lists are updated on the calling thread; only the download record delete runs on
        // the RxJava io scheduler.
        mDownloadingItemList.remove(localMediaItem);
        mDownloadItemList.remove(localMediaItem);
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Logger.log("VideoAlbumActivity remove item DownloadRequest: " + localMediaItem.downloadId);
                VRBizManager.getInstance2().getDownloadManager().deleteByDownloadId(
                        localMediaItem.downloadId, true);
            }
        });
    }

    private void registerDownloadRefresher() {
        // Retains refresher updates for each downloadId in the downloading list;
        // unRegisterDownloadRefresher releases the same ids.
        for (LocalMediaItem localVideoItem : mDownloadingItemList) {
            VRBizManager.getInstance2().getDownloadRefresher().retainDownload(localVideoItem.downloadId);
        }
    }

    private void unRegisterDownloadRefresher() {
        for (LocalMediaItem localVideoItem : mDownloadingItemList) {
            VRBizManager.getInstance2().getDownloadRefresher().releaseDownload(localVideoItem.downloadId);
        }
    }

    private void registerDownloadRefresherById(long downloadId) {
        VRBizManager.getInstance2().getDownloadRefresher().retainDownload(downloadId);
    }

    private void unregisterDownloadRefresherById(long downloadId) {
        VRBizManager.getInstance2().getDownloadRefresher().releaseDownload(downloadId);
    }

    /**
     * Removes deleted items from the lists the rebuild reads, by LocalMediaItem equality. In all
     * mode it also strips them from folders of the matching kind and drops folders left empty. The
     * local folders in mFolderList are the same objects as in mLocalFolderList, so trimming their
     * files carries into the next refreshDataList.
     */
    private void removeItemsFromVideoAry(List<LocalMediaItem> localVideoItemList, boolean isDownload) {
        if (mAdapter != null) {
            if (mShowMode == SHOW_MODE_PART) {
                if (isDownload) {
                    mDownloadingItemList.removeAll(localVideoItemList);
                    mDownloadItemList.removeAll(localVideoItemList);
                } else {
                    mPartVideoItemList.removeAll(localVideoItemList);
                }
            } else if (mShowMode == SHOW_MODE_ALL) {
                if (isDownload) {
                    mDownloadingItemList.removeAll(localVideoItemList);
                    mDownloadItemList.removeAll(localVideoItemList);
                } else {
                    mAllVideoItemList.removeAll(localVideoItemList);
                }

                // Empty folders are collected and removed after the loop so mFolderList is not
                // changed while it is being iterated.
                ArrayList<MediaFolder> removeFolderList = new ArrayList<MediaFolder>();
                for (MediaFolder folder : mFolderList) {
                    if (folder.isDownloadFolder() && isDownload) {
                        if (folder.getFiles() != null) {
                            folder.getFiles().removeAll(localVideoItemList);
                            if (folder.hasNoFiles()) {
                                removeFolderList.add(folder);
                            }
                        }
                    } else if (!folder.isDownloadFolder() && !isDownload) {
                        if (folder.getFiles() != null) {
                            folder.getFiles().removeAll(localVideoItemList);
                            if (folder.hasNoFiles()) {
                                removeFolderList.add(folder);
                            }
                        }
                    }
                }
                mFolderList.removeAll(removeFolderList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the edit bar buttons and the sort popup rows, chosen by view id.
        if (v.getId() == R.id.top_left_btn) {
            setEditMode(false);
        } else if (v.getId() == R.id.top_right_btn) {
            if (mAdapter != null) {
                // Toggles between all and none and then updates the title count and button text.
                if (mAdapter.isSelectedAll()) {
                    mAdapter.clearSelectedSet();
                } else {
                    mAdapter.selectedAll();
                }
                updateEditViews();
            }
        } else if (v.getId() == R.id.bottom_right_btn) {
            showDeletedConfirmDialog();
        } else if (v.getId() == R.id.sort_by_name_item) {
            onClickSortByNameItem();
        } else if (v.getId() == R.id.sort_by_duration_item) {
            onClickSortByDurationItem();
        } else if (v.getId() == R.id.sort_by_size_item) {
            onClickSortBySizeItem();
        } else if (v.getId() == R.id.sort_by_folder_item) {
            onClickSortByFolderItem();
        } else if (v.getId() == R.id.sort_by_createtime_item) {
            onClickSortByCreateTimeItem();
        }
    }

    /**
     * Asks for confirmation with the selected count; on OK an AsyncTask on the IO pool splits the
     * selection by isDownloading and sends both delete requests. The presenter's delete callbacks
     * then remove the items and rebuild the list.
     */
    private void showDeletedConfirmDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(R.string.delete_video);
        builder.setMessage(getString(R.string.delete_confim_tip_with_count, mAdapter.getSelectedCount()));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ThreadPools.executeOnIo(new AsyncTask<Void, Void, Void>() {

                    // Loading dialog shown in onPreExecute and dismissed in onPostExecute.
                    private LoadingDialog dialog;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        dialog = LoadingDialog.show(VideoAlbumActivity.this, false);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        if (mAdapter != null) {
                            // The selection is read on the worker thread, before onPostExecute
                            // clears it by leaving edit mode.
                            List<LocalMediaItem> selectedVideoItemList = mAdapter.getRealSelectedVideoItemList();
                            List<LocalMediaItem> localVideoItemList = new ArrayList<LocalMediaItem>();
                            List<LocalMediaItem> downloadVideoItemList = new ArrayList<LocalMediaItem>();
                            for (LocalMediaItem video : selectedVideoItemList) {
                                if (video.isDownloading()) {
                                    downloadVideoItemList.add(video);
                                } else {
                                    localVideoItemList.add(video);
                                }
                            }
                            // Both requests are sent even when one of the sublists is empty.
                            mAsyncWorker.deleteDownloadVideos(getCurrentDeviceId(), downloadVideoItemList, true);
                            mAsyncWorker.removeLocalVideos(getCurrentDeviceId(), localVideoItemList);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // The dialog is dismissed only while it is still showing and the activity
                        // is not finishing; edit mode ends in either case.
                        if (dialog != null && dialog.isShowing() && !isFinishing()) {
                            dialog.dismiss();
                        }
                        setEditMode(false);
                    }
                }, new Void[0]);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setCancelable(true);
        builder.show();
    }

    final String getCurrentDeviceId() {
        // Every presenter call passes this id.
        return mCurrentDevice == null ? "" : mCurrentDevice.getDeviceId();
    }
    
    /**
     * Returns a new comparator for the sort type; an unknown type returns null.
     */
    static Comparator<LocalMediaItem> getComparatorBySortType(int sortType) {
        switch (sortType) {
            // Nulls sort first, then titles are compared by their pinyin, with a null result
            // treated as an empty string. Equal pinyin puts the newer lastModified first, then the
            // larger mediaId first, and otherwise returns -1. A pinyin containing '#' goes after
            // one without, so "ab#" follows "zz"; other pairs use the default locale's Collator.
            case SORT_BY_NAME:
                return new Comparator<LocalMediaItem>() {
                    @Override
                    public int compare(LocalMediaItem local1, LocalMediaItem local2) {
                        if (local1 == null && local2 != null) {
                            return -1;
                        } else if (local1 != null && local2 == null) {
                            return 1;
                        } else if (local1 == null && local2 == null) {
                            return 0;
                        } else {    // 按拼音排序
                            String name1 = local1.title;
                            String name2 = local2.title;
                            String pinyin1 = PinyinUtils.toPinyin(name1);
                            String pinyin2 = PinyinUtils.toPinyin(name2);
                            if (pinyin1 == null) {
                                pinyin1 = "";
                            }
                            if (pinyin2 == null) {
                                pinyin2 = "";
                            }
                            if (pinyin1 != null && pinyin2 != null && pinyin1.equals(pinyin2)) {
                                // 名称相同，按修改日期
                                if (local1.lastModified < local2.lastModified) {
                                    return 1;
                                } else if (local1.lastModified == local2.lastModified
                                        && local1.mediaId < local2.mediaId) {
                                    return 1;
                                }
                                return -1;
                            } else if (pinyin1.contains("#") && !pinyin2.contains("#")) {
                                return 1;   // 含#的排在最后
                            } else if (!pinyin1.contains("#") && pinyin2.contains("#")) {
                                return -1;
                            }
                            return Collator.getInstance().compare(pinyin1, pinyin2);
                        }
                    }
                };
            // Longest duration first; durations 90 and 30 give -1, so the 90 item comes first.
            case SORT_BY_DURATION:
                return new Comparator<LocalMediaItem>() {
                    @Override
                    public int compare(LocalMediaItem local1, LocalMediaItem local2) {
                        if (local1 == null && local2 != null) {
                            return -1;
                        } else if (local1 != null && local2 == null) {
                            return 1;
                        } else if (local1 == null && local2 == null) {
                            return 0;
                        } else if (local1.duration > local2.duration) {
                            return -1;
                        } else if (local1.duration < local2.duration) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                };
            // Largest size first, with equal sizes left equal.
            case SORT_BY_SIZE:
                return new Comparator<LocalMediaItem>() {
                    @Override
                    public int compare(LocalMediaItem local1, LocalMediaItem local2) {
                        if (local1 == null && local2 != null) {
                            return -1;
                        } else if (local1 != null && local2 == null) {
                            return 1;
                        } else if (local1 == null && local2 == null) {
                            return 0;
                        } else if (local1.size > local2.size) {
                            return -1;
                        } else if (local1.size < local2.size) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                };
            // Reports every pair as equal; Collections.sort is stable, so the list keeps its
            // existing order.
            case SORT_BY_FOLDER:
                return new Comparator<LocalMediaItem>() {
                    @Override
                    public int compare(LocalMediaItem local1, LocalMediaItem local2) {
                        return 0;
                    }
                };
            // Larger lastModified first, so the newest files lead; nulls still sort first.
            case SORT_BY_CREATE_TIME:
                return new Comparator<LocalMediaItem>() {
                    
                    @Override
                    public int compare(LocalMediaItem lhs, LocalMediaItem rhs) {
                        if (lhs == null && rhs != null) {
                            return -1;
                        } else if (lhs != null && rhs == null) {
                            return 1;
                        } else if (lhs == null && rhs == null) {
                            return 0;
                        } else if (lhs.lastModified > rhs.lastModified) {
                            return -1;
                        } else if (lhs.lastModified < rhs.lastModified) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                };
            default:
                return null;
        }
    }
}
