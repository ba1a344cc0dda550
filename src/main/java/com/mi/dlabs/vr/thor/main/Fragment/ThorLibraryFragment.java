/*
 * Runs the library screen. It has a horizontal strip of video downloads followed by local media
 * files, a message bar that sums up downloads or apps awaiting a comment, and a child
 * LibraryAppFragment for the app list, which a sort popup controls. Data arrives three ways:
 * LibraryFragmentAsyncWorker callbacks on the main thread, EventBus database-change and media
 * events, and a RefreshThread that re-queries download progress every 2 seconds while polling is
 * active. The four ConcurrentHashMap fields are the shared state. Each handler updates them, then
 * rebuilds the adapter's lists or the message bar from them. onCreateView must run first, because
 * it creates the worker and the views that every later callback uses.
 */
package com.mi.dlabs.vr.thor.main.Fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.base.thread.LooperThread;
import com.mi.dlabs.base.util.FastClickGuard;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydao.db.DatabaseChangedEvent;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.util.NumericMatcher;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoSummaryInfo;
import com.mi.dlabs.vr.commonbiz.app.biz.LocalInstalledAppCheckedInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.biz.UserRelatedAppInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.data.LocalInstalledAppCheckedInfo;
import com.mi.dlabs.vr.commonbiz.app.data.UserRelatedAppInfo;
import com.mi.dlabs.vr.commonbiz.cache.VideoInfoCache;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaItem;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaLoader;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaScanner;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.ThorUncommentedAppListActivity;
import com.mi.dlabs.vr.thor.app.ThorUpgradeAppActivity;
import com.mi.dlabs.vr.thor.app.data.VRUncommentedAppInfo;
import com.mi.dlabs.vr.thor.main.Fragment.async.LibraryFragmentAsyncWorker;
import com.mi.dlabs.vr.thor.main.Fragment.library.LibraryAppFragment;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.ui.DownloadMaskView;
import com.mi.dlabs.vr.thor.video.VideoAlbumActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.event.PlayVideoEvent;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.listview.HorizontalListView;
import com.mi.dlabs.vr.vrbiz.ui.view.listview.HorizontalListViewAdapter;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleC;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements three callbacks: the worker's result listener, the upgrade-count callback of the app
 * fragment, and the main activity's dispose hook.
 */
public class ThorLibraryFragment extends BaseFragment implements LibraryFragmentAsyncWorker.LibraryFragmentAsyncWorkerListener,
    LibraryAppFragment.OnAppFragmentChanged, ThorMainActivity.ThorMainFragmentDisposer {
  public static final String TAG = ThorLibraryFragment.class.getSimpleName();
  /**
   * Upper bound for the upgrade badge text: a count of 150 is shown as "99".
   */
  private static final int MAX_UPGRADE_COUNT = 99;

  /**
   * The child fragment hosting the app list. initAppContainer creates it once and onDestroy nulls
   * it; updateSortItem needs it to be set.
   */
  private LibraryAppFragment mAppFragment;

  /**
   * The current app sort order, LATEST at first. The popup items change it, and updateSortItem
   * pushes it to mAppFragment.
   */
  private ThorNewLibraryFragment.SORT_TYPE mSortType = ThorNewLibraryFragment.SORT_TYPE.LATEST;

  /**
   * A snapshot of the bound device, taken in onCreateView. Its name fills the title bar and it is
   * passed to the worker.
   */
  private DeviceRecord mCurrentDevice;
  /**
   * The version code, read once in onCreateView. It decides which sections appear: for example, 3
   * hides the message bar and loads remote videos, while 1 and 2 show the local video entry.
   */
  private int mCurrentDeviceType;

  /**
   * Created in onCreateView with this fragment as listener. It runs queries off the main thread
   * and answers through the *MainThread callbacks below.
   */
  LibraryFragmentAsyncWorker mAsyncWorker;

  /**
   * Apps awaiting a comment, keyed by package name. The worker's message-bar query fills it, and
   * database events and checked-info results trim it.
   */
  private final Map<String, VRUncommentedAppInfo> mUncommentedAppMap = new ConcurrentHashMap<>();
  /**
   * Active and paused downloads keyed by URL. RefreshThread copies its values on its own looper
   * while main-thread handlers change it, hence ConcurrentHashMap. That map rejects null keys, so
   * every put first checks the URL with TextUtils.isEmpty.
   */
  private final Map<String, DownloadRequest> mDownloadingRequestMap = new ConcurrentHashMap<>();
  /**
   * Requests that reached status 8. onEventMainThread moves them here from mDownloadingRequestMap,
   * and refreshVideoList appends the video ones to the strip.
   */
  private final Map<String, DownloadRequest> mDownloadedRequestMap = new ConcurrentHashMap<>();
  /**
   * Local media keyed by mediaId, so an item loaded again replaces its earlier entry instead of
   * showing twice; entries from earlier loader events remain.
   */
  private final Map<Long, LocalMediaItem> mLocalVideoMap = new ConcurrentHashMap<>();

  // query web server interface for VideoTitle/VideoImageUrl ...
  private boolean mHasQueryed = false;
  /**
   * Gives the cached titles and thumbnail URLs for downloaded files whose title is a numeric video
   * id. init() sets it before any loader callback or binding reads it.
   */
  private VideoInfoCache mVideoInfoCache;

  // Views
  private TitleBarStyleC mTitleBar;
  private View mVideoTitle;
  ImageView mVideoRefreshBtn;
  private ImageView mVideoRefreshIv;
  private ImageView mVideoRedoBtn;
  private ImageView mUpgradeAll;
  private TextView mUpgradeCnt;
  private TextView mDeviceName;
  private ImageView mMoreBtn;


  /**
   * Adapter for the strip. Downloading items come first, then local media.
   */
  private VideoItemAdapter mVideoAdapter;
  protected HorizontalListView mHorizontalListView;

  private View mMessageBar;
  private View mMessageBarBottom;
  private ImageView mMessageBarIv;
  private TextView mMessageBarTv;
  private ImageView mMessageBarMoreBtn;

  /**
   * A new popup is built on every showSortPopupWindow call; updateSortItem dismisses the latest
   * one.
   */
  private PopupWindow mPopupWindow;
  private RelativeLayout mSortByLatestUsed;
  private ImageView mLatestUsedSelectedIv;
  private RelativeLayout mSortByName;
  private ImageView mNameSelectedIv;
  private RelativeLayout mSortBySize;
  private ImageView mSizeSelectedIv;
  private RelativeLayout mSortByPrice;
  private ImageView mPriceSelectedIv;

  /**
   * Polls download progress for the strip. Lifecycle methods and setDownloadingData start and stop
   * it, and onDestroy destroys it.
   */
  private RefreshThread mRefreshThread = new RefreshThread("ThorLibraryFragment#RefreshThread");

  /**
   * A looper thread whose only message queries download details, redraws the strip on the main
   * thread, and then schedules the next message 2000 ms later.
   */
  class RefreshThread extends LooperThread {
    private static final int MESSAGE_REFRESH = 0;

    /**
     * Set by stop() and read inside the runnable posted to the main thread, so a tick already in
     * flight does not schedule another after polling stopped.
     */
    private boolean mIsStop = false;
    public RefreshThread(String name) {
      super(name);
    }

    @Override
    protected void processMessage(Message msg) {
      switch (msg.what) {
        case MESSAGE_REFRESH: {
          if (mVideoAdapter != null) {
            // Copies the values so the query walks a fixed list while main-thread handlers keep
            // changing the map.
            ArrayList<DownloadRequest> downloadRequests = new ArrayList<DownloadRequest>(
                mDownloadingRequestMap.values());
            // The detail query runs on this looper thread, off the main thread; only the redraw is
            // posted to the main handler.
            VRBizManager.getInstance2().getDownloadManager().queryDownloadDetailInfo(downloadRequests);

            AppContextHolder.getMainHandler().post(() -> {
              if (mVideoAdapter != null) {
                mVideoAdapter.myNotifyDataSetChanged();
              }

              // The next tick is queued only after the redraw, so ticks never overlap, and the
              // chain ends once mIsStop is true or the thread has gone.
              if (!mIsStop && getHandler() != null && isAlive()) {
                getHandler().sendEmptyMessageDelayed(MESSAGE_REFRESH, 2000);
              }
            });
          }
          break;
        }

        default:
          break;
      }
    }

    /**
     * Pending ticks are removed before one is sent, so repeated calls (onResume,
     * setDownloadingData) still leave a single chain. Does nothing until the thread's handler
     * exists and the thread is alive.
     */
    public void start() {
      mIsStop = false;
      if (getHandler() != null && isAlive()) {
        getHandler().removeMessages(MESSAGE_REFRESH);
        getHandler().sendEmptyMessage(MESSAGE_REFRESH);
      }
    }

    /**
     * Drops any queued tick; a tick already running finishes its query and redraw but does not
     * schedule again.
     */
    public void stop() {
      mIsStop = true;
      if (getHandler() != null && isAlive()) {
        getHandler().removeMessages(MESSAGE_REFRESH);
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    Logger.log(TAG + " onCreate");
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      final Bundle savedInstanceState) {
    Logger.log(TAG + " onCreateView");

    // greenrobot EventBus throws when the same subscriber registers twice, and onCreateView can
    // run again on the same fragment instance.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // Device and version code must be read before initViews and initCustomTitleBar, which branch
    // on them, and the worker must exist before initViews wires the refresh button to it.
    mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
    mCurrentDeviceType = VRBizManager.getInstance2().getVersionCode();
    mAsyncWorker = new LibraryFragmentAsyncWorker(this, mCurrentDevice);

    View rootView = inflater.inflate(R.layout.library_fragment, container, false);

    // init() sets mVideoInfoCache before the queries below, whose callbacks read it, and the views
    // are built before any query so the result callbacks find them.
    init();
    initViews(rootView);
    initCustomTitleBar();

    /* Query video List */
    queryVideoList();
    /* Query msg bar data */
    queryMessageBarData();
    /* Init App Container */
    initAppContainer();
    /* Load video data */
    loadVideoData();

    return rootView;
  }

  @Override
  public void onResume() {
    Logger.log(TAG + " onResume");
    super.onResume();
    // Polling restarts on each resume and keeps ticking every 2 seconds until onPause or an empty
    // downloading list calls stop().
    mRefreshThread.start();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops the 2-second ticks while the fragment is paused.
    mRefreshThread.stop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Teardown mirrors onCreateView: the poll thread, the EventBus subscription, then the worker
    // that was built with this fragment as listener.
    mRefreshThread.destroy();

    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    mAsyncWorker.clearListener();
    mAppFragment = null;
  }

  @Override
  public void onFragmentDispose() {
    mAsyncWorker.clearListener();
  }

  @Override
  public void onQueryMessageBarDataResultMainThread(List<DownloadRequest> downloadRequests,
      List<VRUncommentedAppInfo> uncommentedAppInfos) {
    // Both maps are replaced wholesale by the worker's snapshot. Entries with an empty URL or
    // package name are skipped, and null or empty lists leave the map empty.
    mDownloadingRequestMap.clear();
    mUncommentedAppMap.clear();

    if (downloadRequests != null && !downloadRequests.isEmpty()) {
      for (DownloadRequest downloadRequest : downloadRequests) {
        String url = downloadRequest.getUrl();
        if (!TextUtils.isEmpty(url)) {
          mDownloadingRequestMap.put(url, downloadRequest);
        }
      }
    }

    if (uncommentedAppInfos != null && !uncommentedAppInfos.isEmpty()) {
      for (VRUncommentedAppInfo uncommentedAppInfo : uncommentedAppInfos) {
        String packageName = uncommentedAppInfo.mPackageName;
        if (!TextUtils.isEmpty(packageName)) {
          mUncommentedAppMap.put(packageName, uncommentedAppInfo);
        }
      }
    }

    // The message bar is redrawn from both maps; the strip uses only the downloading map.
    refreshMessageBar();
    refreshDownloadingVideoList();
  }

  @Override
  public void onGetVideoSummaryResultMainThread(VRVideoSummaryInfo result,
      ApiErrorCode errorCode) {
    // Set even when the reply failed or was empty, so onLocalMediaLoaderEventMainThread sends no
    // more summary requests after the first answer. The strip is redrawn only when a list came
    // back, so binding reads titles from mVideoInfoCache again.
    mHasQueryed = true;
    if (result != null && result.isSuccess() && result.data != null && result.data.list != null &&
        !result.data.list.isEmpty() && mVideoAdapter != null) {
      mVideoAdapter.myNotifyDataSetChanged();
    }
  }

  @Override
  public void onLocalMediaLoaderEventMainThread(LocalMediaLoader.LocalMediaLoaderEvent event) {
    // Only loader events of type 1 are handled; null or any other type is ignored.
    if (event == null || event.getType() != 1) {
      return;
    }

    ArrayList<LocalMediaItem> localMediaItems = new ArrayList<LocalMediaItem>(event.getItems());
    // The items are sorted here, but the strip's order comes from refreshLocalVideoList, which
    // sorts the whole map again.
    Collections.sort(localMediaItems, mLocalVideoComparator);

    for (LocalMediaItem localMediaItem : localMediaItems) {
      // Stored by mediaId and the strip rebuilt from the full map, so entries from earlier events
      // are kept alongside these.
      mLocalVideoMap.put(localMediaItem.mediaId, localMediaItem);
      refreshLocalVideoList();
    }

    // Until the first summary reply, collects ids for downloaded files named by a numeric id that
    // have no cached title. For example, title "10234" gives id 10234, while non-numeric titles
    // and files outside the download path are skipped. The HashSet drops repeated ids, and nothing
    // is sent when no id is missing.
    if (!mHasQueryed && !localMediaItems.isEmpty()) {
      HashSet<Long> videoTitles = new HashSet<Long>();
      for (LocalMediaItem localMediaItem : localMediaItems) {
        if (localMediaItem != null && NumericMatcher.isNumeric(localMediaItem.title)
            && AppHelper.isDownloadedPath(localMediaItem.localPath)) {
          long videoId = CommonUtils.parseLongOrDefault(localMediaItem.title, 0L);
          final String title = mVideoInfoCache.getTitle(videoId);
          if (TextUtils.isEmpty(title)) {
            videoTitles.add(videoId);
          }
        }
      }

      if (!videoTitles.isEmpty()) {
        mAsyncWorker.getVideoSummaryAsync(videoTitles);
      }
    }
  }

  @Override
  public void onMediaScanStateEventMainThread(LocalMediaScanner.MediaScanStateEvent event) {
    // Scan state 1 recomputes the downloading strip and reloads local media; other states are
    // ignored.
    if (event != null && event.state == 1) {
      refreshDownloadingVideoList();
      mAsyncWorker.startLocalMediaLoadAsync();
    }
  }

  @Override
  public void onLocalInstalledAppCheckedInfoChangedResultMainThread(ArrayList<String> deletedList,
      Map<String, VRUncommentedAppInfo> addedInfoMap) {
    // Both arguments are used without null checks, so the worker must pass empty collections, not
    // null. Removals run before additions, so a package in both lists ends up present.
    if (!deletedList.isEmpty()) {
      for (String packageName : deletedList) {
        mUncommentedAppMap.remove(packageName);
      }
    }

    if (!addedInfoMap.isEmpty()) {
      mUncommentedAppMap.putAll(addedInfoMap);
    }

    refreshMessageBar();
  }

  @Override
  public void onChangeUpgradeCnt(int count) {
    //添加升级个数
    if (count > 0) {
      // Caps the badge: 7 shows "7", 150 shows "99"; zero or a negative count hides it.
      mUpgradeCnt.setText(String.valueOf(Math.min(count, MAX_UPGRADE_COUNT)));
      mUpgradeCnt.setVisibility(View.VISIBLE);
    } else {
      mUpgradeCnt.setVisibility(View.GONE);
    }
  }

  private

  void initAppContainer() {
    if (mAppFragment == null) {
      FragmentManager fragmentManager = getChildFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      mAppFragment = new LibraryAppFragment();
      mAppFragment.setListener(this);
      fragmentTransaction.add(R.id.app_container, mAppFragment);
      fragmentTransaction.commit();
    }
  }

  private void init() {
    // The cache comes from the common helper of VRBizManager and is shared by loader callbacks and
    // item binding.
    mVideoInfoCache = VRBizManager.getInstance2().getCommonHelper();
  }

  private void initViews(View rootView) {
    mTitleBar = (TitleBarStyleC) rootView.findViewById(R.id.title_bar);
    mVideoTitle = rootView.findViewById(R.id.video_title);

    mVideoRefreshBtn = (ImageView) rootView.findViewById(R.id.local_video_refresh_btn);
    mVideoRefreshIv = (ImageView) rootView.findViewById(R.id.local_video_refresh_iv);
    mUpgradeAll = (ImageView) rootView.findViewById(R.id.my_app_upgrade_all);
    mUpgradeCnt = (TextView) rootView.findViewById(R.id.my_app_upgrade_cnt_text);
    mMoreBtn = (ImageView) rootView.findViewById(R.id.my_app_more);
    // The refresh icon spins four turns per second (-1440 degrees over 1000 ms) and repeats
    // without end once started.
    ObjectAnimator videoRefreshBtnAnimator = ObjectAnimator.ofFloat(mVideoRefreshIv, "rotation", 0, -360 * 4);
    videoRefreshBtnAnimator.setDuration(1000);
    videoRefreshBtnAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    videoRefreshBtnAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    mVideoRefreshBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The button is hidden and the spinner started before the scan is requested, so the tap
        // shows at once.
        mVideoRefreshBtn.setVisibility(View.GONE);
        videoRefreshBtnAnimator.start();
        mAsyncWorker.startManualMediaScanAsync();
      }
    });

    mVideoRedoBtn = (ImageView) rootView.findViewById(R.id.local_video_redo_btn);
    // The local video entry is shown only for version codes 1 and 2.
    if (mCurrentDeviceType == 2 || mCurrentDeviceType == 1) {
      mVideoTitle.setVisibility(View.VISIBLE);
    } else {
      mVideoTitle.setVisibility(View.GONE);
    }

    mVideoTitle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        StatisticsHelper.recordEvent("category_stat_count", "key_local_video_btn");
        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
        startActivity(intent);
      }
    });
    mUpgradeAll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        StatisticsHelper.recordEvent("category_stat_count", "key_me_app_upgrade_btn");
        startActivity(new Intent(getContext(), ThorUpgradeAppActivity.class));
      }
    });
    mMoreBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        StatisticsHelper.recordEvent("category_stat_count", "key_local_app_sort_btn");
        showSortPopupWindow();
      }
    });

    mMessageBar = rootView.findViewById(R.id.message_bar);
    mMessageBarIv = (ImageView) rootView.findViewById(R.id.message_bar_iv);
    mMessageBarTv = (TextView) rootView.findViewById(R.id.message_bar_tv);
    mMessageBarMoreBtn = (ImageView) rootView.findViewById(R.id.message_bar_more_btn);
    mMessageBarBottom = rootView.findViewById(R.id.message_bar_bottom);

    initListView(rootView);
  }

  private void initListView(View rootView) {
    initAdapter();
    mHorizontalListView = (HorizontalListView) rootView.findViewById(R.id.horizontal_list_view);
    mHorizontalListView.setAdapter(mVideoAdapter);
  }

  private void initAdapter() {
    mVideoAdapter = new VideoItemAdapter(AppContextHolder.getContext());
  }

  private void loadVideoData() {
    // Only version code 3 asks the cache manager to load remote videos; other codes do nothing
    // here.
    switch (mCurrentDeviceType) {
      case 3:
        VRBizManager.getInstance2().getCacheManager().loadRemoteVideos();
        break;
      default:
        break;
    }
  }

  private void initCustomTitleBar() {
    int statusBarHeight = (int) CommonUtils.getStatusBarHeight(getActivity());
    // The bar grows by the status-bar height and its top padding moves down by the same amount,
    // keeping a 68dp area below the status bar. For example, a 72 px status bar at density 3 gives
    // 72 + 204 = 276 px.
    mTitleBar.setHeight(statusBarHeight + CommonUtils.contextDipToPx(AppContextHolder.getContext(), 68.0F));
    mTitleBar.setPadding(mTitleBar.getPaddingLeft(), statusBarHeight + mTitleBar.getPaddingTop(), mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
    mTitleBar.setBackgroundResource(R.drawable.title_bar_gradient_bg);

    View leftBtn = LayoutInflater.from(getActivity()).inflate(R.layout.thor_library_fragment_left_btn, null);
    mDeviceName = (TextView) leftBtn.findViewById(R.id.device_name);
    // Shows an empty name when no device is bound.
    mDeviceName.setText(mCurrentDevice == null ? "" : mCurrentDevice.getDeviceName());

    // Version code 3 sets a different device icon; other codes keep the layout default.
    if (mCurrentDeviceType == 3) {
      CustomImageView deviceIv = (CustomImageView) leftBtn.findViewById(R.id.device_icon);
      deviceIv.setImageResource(R.drawable.equipment_v1o_bar);
    }
    mTitleBar.addView(leftBtn);
  }

  private void queryVideoList() {
    mAsyncWorker.startLocalMediaLoadAsync();
  }

  private void queryMessageBarData() {
    mAsyncWorker.queryMessageBarDataAsync();
  }

  /**
   * Highlights the first occurrence of highlightText with the primary colour and a larger size.
   * For example, text "Downloading Foo" with highlight "Foo" gives a span from index 12 to 15.
   * Empty text clears the view, and an empty or missing highlight shows plain text.
   */
  private void setMessageBarText(String text, String highlightText) {
    if (TextUtils.isEmpty(text)) {
      mMessageBarTv.setText("");
    } else {
      if (TextUtils.isEmpty(highlightText)) {
        mMessageBarTv.setText(text);
      } else {
        final int start = text.indexOf(highlightText);
        final int len = highlightText.length();
        if (start != -1 && len != 0) {
          SpannableString spannableString = new SpannableString(text);
          spannableString.setSpan(
              new ForegroundColorSpan(getResources().getColor(R.color.color_primary_light_dark)), start,
              start + len,
              0);
          //font 12dp -> 14dp
          float sizeRelative = 1.17f;
          spannableString.setSpan(
              new RelativeSizeSpan(sizeRelative), start,
              len + start,
              0);
          mMessageBarTv.setText(spannableString, TextView.BufferType.SPANNABLE);
        } else {
          mMessageBarTv.setText(text);
        }
      }
    }
  }

  /**
   * Picks one message by priority. Version code 3 always hides the bar. Otherwise active downloads
   * come first, then paused ones, then (for version code 2 only) apps awaiting a comment, else the
   * bar hides. Requests are split into isDownloading() ones and status 4 ones; other statuses are
   * ignored here.
   */
  private void refreshMessageBar() {
    if (mCurrentDeviceType == 3) {
      mMessageBar.setVisibility(View.GONE);
      mMessageBarBottom.setVisibility(View.GONE);
    } else {
      ArrayList<DownloadRequest> downloadingRequests = new ArrayList<DownloadRequest>();
      ArrayList<DownloadRequest> pausedRequests = new ArrayList<DownloadRequest>();
      if (!mDownloadingRequestMap.isEmpty()) {
        for (Map.Entry<String, DownloadRequest> entry : mDownloadingRequestMap.entrySet()) {
          DownloadRequest downloadRequest = entry.getValue();
          int downloadStatus = downloadRequest.getDownloadStatus();
          if (downloadRequest.isDownloading()) {
            downloadingRequests.add(downloadRequest);
          } else if (downloadStatus == 4) {
            pausedRequests.add(downloadRequest);
          }
        }
      }

      if (downloadingRequests.isEmpty() && pausedRequests.isEmpty()) {
        if (mCurrentDeviceType == 2 && !mUncommentedAppMap.isEmpty()) {
          String appName = null;

          // ConcurrentHashMap iteration order is unspecified, so the named app is the first one
          // met with a non-empty name, not a fixed choice.
          for (VRUncommentedAppInfo uncommentedAppInfo : mUncommentedAppMap.values()) {
            appName = uncommentedAppInfo.mAppName;
            if (!TextUtils.isEmpty(appName)) {
              break;
            }
          }

          if (!TextUtils.isEmpty(appName)) {
            mMessageBar.setVisibility(View.VISIBLE);
            mMessageBarBottom.setVisibility(View.VISIBLE);
            mMessageBarMoreBtn.setVisibility(View.VISIBLE);
            mMessageBarIv.setImageResource(R.drawable.messagebar_comment);

            int size = mUncommentedAppMap.size();
            String text;

            // One app uses the singular format; otherwise the full map size, counting apps with
            // empty names too, fills the plural format.
            if (size == 1) {
              text = String.format(getString(R.string.message_bar_uncommented_app_format), appName);
            } else {
              text = String.format(getString(R.string.message_bar_uncommented_apps_format), appName, String.valueOf(size));
            }

            setMessageBarText(text, appName);

            // The list is copied when the bar is tapped, so the list activity gets the map as it
            // stands at that moment.
            mMessageBar.setOnClickListener(view -> {
              Intent intent = new Intent(getContext(), ThorUncommentedAppListActivity.class);
              Bundle bundle = new Bundle();
              bundle.putSerializable("EXTRA_UNCOMMENTED_APP_LIST",
                  new ArrayList<VRUncommentedAppInfo>(mUncommentedAppMap.values()));
              intent.putExtras(bundle);
              startActivity(intent);
            });
          } else {
            mMessageBar.setVisibility(View.GONE);
            mMessageBarBottom.setVisibility(View.GONE);
          }

          return;
        }

        mMessageBar.setVisibility(View.GONE);
        mMessageBarBottom.setVisibility(View.GONE);
      } else {
        DownloadRequest downloadRequest = null;
        String rawText = "";
        String fillTextPart = "";

        int downloadingSize = downloadingRequests.size();
        // A single titled active download picks the video or the app format. A titled request that
        // is neither leaves rawText empty, and an untitled one falls through to the next step.
        if (downloadingSize == 1) {
          downloadRequest = downloadingRequests.get(0);
          fillTextPart = downloadRequest.getTitle();
          if (!TextUtils.isEmpty(fillTextPart)) {
            if (downloadRequest.isVideo()) {
              rawText = String.format(getString(R.string.message_bar_video_downloading_format), fillTextPart);
            } else if (downloadRequest.isApp() || downloadRequest.isAppUpgrade()) {
              rawText = String.format(getString(R.string.message_bar_app_downloading_format), fillTextPart);
            }
          }
        }

        // Reached when no single-download text was built. Several active downloads get a
        // representative title; otherwise (zero active, or one untitled) the paused requests
        // decide the text.
        if (TextUtils.isEmpty(rawText)) {
          if (downloadingSize > 1) {
            boolean containsVideo = false;
            boolean containsApp = false;

            VRBizManager vrBizManager = VRBizManager.getInstance2();
            for (DownloadRequest request : downloadingRequests) {
              if (request.isApp() || request.isAppUpgrade()) {
                containsApp = true;
              } else if (request.isVideo()) {
                containsVideo = true;
              }

              if (downloadRequest == null) {
                downloadRequest = request;
              } else {
                // bindDevice is asked for both the candidate and the held request at each step.
                // Trace A(other device, time 100), B(current, 50), C(current, 80): A is kept
                // first, then B because current beats other, then C because 80 > 50.
                boolean isCurrentDevice = vrBizManager.bindDevice(request.getDownloadDeviceType(), request.getDownloadDeviceId());
                boolean lastDownloadDeviceIsCurrentDevice = vrBizManager.bindDevice(downloadRequest.getDownloadDeviceType(), downloadRequest.getDownloadDeviceId());

                // Prefer requests of the current device, then the most recently created one
                if (isCurrentDevice) {
                  if (!lastDownloadDeviceIsCurrentDevice ||
                      request.getCreateTime() > downloadRequest.getCreateTime()) {
                    downloadRequest = request;
                  }
                } else {
                  if (!lastDownloadDeviceIsCurrentDevice &&
                      request.getCreateTime() > downloadRequest.getCreateTime()) {
                    downloadRequest = request;
                  }
                }
              }
            }

            // If no request is an app or a video, no text is built and the bar hides. The number
            // in the text counts every active download, not only those of the representative's
            // kind.
            if (containsApp || containsVideo) {
              fillTextPart = downloadRequest.getTitle();
              if (!TextUtils.isEmpty(fillTextPart)) {
                if (containsApp && containsVideo) {
                  rawText = String.format(getString(R.string.message_bar_app_and_video_downloading_format), fillTextPart, String.valueOf(downloadingSize));
                } else if (containsApp) {
                  rawText = String.format(getString(R.string.message_bar_apps_downloading_format), fillTextPart, String.valueOf(downloadingSize));
                } else {
                  rawText = String.format(getString(R.string.message_bar_videos_downloading_format), fillTextPart, String.valueOf(downloadingSize));
                }
              }
            }
          } else {
            // One paused request uses the single format. With several, the same
            // current-device-then-newest rule picks the title, and the count is all paused
            // requests.
            int pausedSize = pausedRequests.size();
            if (pausedSize == 1) {
              downloadRequest = pausedRequests.get(0);
              fillTextPart = downloadRequest.getTitle();
              if (!TextUtils.isEmpty(fillTextPart)) {
                rawText = String.format(getString(R.string.message_bar_download_paused_format), fillTextPart);
              }
            } else if (pausedSize > 1) {
              VRBizManager vrBizManager = VRBizManager.getInstance2();
              downloadRequest = null;
              for (DownloadRequest request : pausedRequests) {
                if (downloadRequest == null) {
                  downloadRequest = request;
                } else {
                  boolean isCurrentDevice = vrBizManager.bindDevice(request.getDownloadDeviceType(), request.getDownloadDeviceId());
                  boolean lastDownloadDeviceIsCurrentDevice = vrBizManager.bindDevice(downloadRequest.getDownloadDeviceType(), downloadRequest.getDownloadDeviceId());

                  if (isCurrentDevice) {
                    if (!lastDownloadDeviceIsCurrentDevice ||
                        request.getCreateTime() > downloadRequest.getCreateTime()) {
                      downloadRequest = request;
                    }
                  } else {
                    if (!lastDownloadDeviceIsCurrentDevice &&
                        request.getCreateTime() > downloadRequest.getCreateTime()) {
                      downloadRequest = request;
                    }
                  }
                }
              }

              fillTextPart = downloadRequest.getTitle();
              if (!TextUtils.isEmpty(fillTextPart)) {
                rawText = String.format(getString(R.string.message_bar_downloads_paused_format), fillTextPart, String.valueOf(pausedSize));
              }
            }
          }
        }

        // Download messages hide the more arrow and clear the click listener, so a listener set
        // earlier by the comment prompt does not carry over.
        if (!TextUtils.isEmpty(rawText)) {
          mMessageBar.setVisibility(View.VISIBLE);
          mMessageBarBottom.setVisibility(View.VISIBLE);
          mMessageBarMoreBtn.setVisibility(View.GONE);
          mMessageBarIv.setImageResource(R.drawable.messagebar_up);
          setMessageBarText(rawText, fillTextPart);
          mMessageBar.setOnClickListener(null);
        } else {
          mMessageBar.setVisibility(View.GONE);
          mMessageBarBottom.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Rebuilds the local section from the whole map, newest lastModified first.
   */
  private void refreshLocalVideoList() {
    if (mLocalVideoMap == null) {
      return;
    }

    ArrayList<LocalMediaItem> localMediaItems = new ArrayList<LocalMediaItem>();
    for (Map.Entry<Long, LocalMediaItem> entry : mLocalVideoMap.entrySet()) {
      localMediaItems.add(entry.getValue());
    }

    Collections.sort(localMediaItems, mLocalVideoComparator);
    mVideoAdapter.setLocalData(localMediaItems);
  }

  /**
   * Builds the downloading section as active video requests, newest first, followed by downloaded
   * video requests in map order. setDownloadingData then starts polling, because such a list is
   * not empty.
   */
  private void refreshVideoList() {
    if (mDownloadingRequestMap == null) {
      return;
    }

    ArrayList<DownloadRequest> videoRequests = new ArrayList<DownloadRequest>();
    for (Map.Entry<String, DownloadRequest> entry : mDownloadingRequestMap.entrySet()) {
      DownloadRequest downloadRequest = entry.getValue();
      if (downloadRequest.isVideo()) {
        videoRequests.add(downloadRequest);
      }
    }
    Collections.sort(videoRequests, mDownloadRequestComparator);
    for (Map.Entry<String, DownloadRequest> entry : mDownloadedRequestMap.entrySet()) {
      DownloadRequest downloadRequest = entry.getValue();
      if (downloadRequest.isVideo()) {
        videoRequests.add(downloadRequest);
      }
    }

    mVideoAdapter.setDownloadingData(videoRequests);
  }

  /**
   * Rebuilds the downloading section from video requests with status 1 or 2 only, newest
   * createTime first. Status 4 and downloaded requests are left out of the strip, though status 4
   * ones still count in the message bar.
   */
  private void refreshDownloadingVideoList() {
    Logger.log(TAG + " refresh Downloading Video List");
    ArrayList<DownloadRequest> videoRequests = new ArrayList<DownloadRequest>();
    for (Map.Entry<String, DownloadRequest> entry : mDownloadingRequestMap.entrySet()) {
      DownloadRequest downloadRequest = entry.getValue();
      if (downloadRequest.isVideo()) {
        int status = downloadRequest.getDownloadStatus();
        if (status == 1 || status == 2) {
          videoRequests.add(downloadRequest);
        }
      }
    }

    Collections.sort(videoRequests, mDownloadRequestComparator);
    mVideoAdapter.setDownloadingData(videoRequests);
  }

  /**
   * Checks the three sources in order and handles only the first one that matches the event.
   */
  public void onEventMainThread(DatabaseChangedEvent event) {
    boolean needRefreshMessageBar = false;

    if (event != null) {
      if (DownloadRequestBiz.isRelatedDatabaseChangedEvent(event)) {
        // A download event that carries a delete list is handled only as deletions; its insert and
        // update lists are not read.
        if (event.getDeleteChangedDataList() != null) {
          Logger.log("ThorLibraryFragment delete DatabaseChangedEvent - DownloadRequestBiz");
          List<DownloadRequest> downloadRequests =
              (List<DownloadRequest>) event.getDeleteChangedDataList();

          if (downloadRequests != null && !downloadRequests.isEmpty()) {
            for (DownloadRequest downloadRequest : downloadRequests) {
              mDownloadingRequestMap.remove(downloadRequest.getUrl());
            }

            refreshMessageBar();
            refreshDownloadingVideoList();
          }
        } else {
          Logger.log("ThorLibraryFragment insert & update DatabaseChangedEvent - DownloadRequestBiz");
          // Inserts and updates are merged and each request is routed by status. Statuses 1, 2 and
          // 4 are stored as downloading, and 8 moves to the downloaded map and rebuilds the
          // section. Any other status leaves the map as it was, so an existing entry keeps its old
          // object.
          List<DownloadRequest> downloadRequests = new ArrayList<DownloadRequest>();
          if (event.getInsertChangedDataList() != null) {
            downloadRequests.addAll((List<DownloadRequest>) event.getInsertChangedDataList());
          }
          if (event.getUpdateChangedDataList() != null) {
            downloadRequests.addAll((List<DownloadRequest>) event.getUpdateChangedDataList());
          }

          if (!downloadRequests.isEmpty()) {
            for (DownloadRequest downloadRequest : downloadRequests) {
              switch (downloadRequest.getDownloadStatus()) {
                case 1:
                case 2:
                case 4:
                  String url = downloadRequest.getUrl();
                  if (!TextUtils.isEmpty(url)) {
                    mDownloadingRequestMap.put(url, downloadRequest);
                  }

                  break;
                case 8:
                  url = downloadRequest.getUrl();
                  if (!TextUtils.isEmpty(url)) {
                    mDownloadingRequestMap.remove(url);
                    mDownloadedRequestMap.put(url, downloadRequest);
                    refreshVideoList();
                  }

                  break;
                default:
                  break;
              }
            }

            // Runs once per batch; refreshDownloadingVideoList sets the adapter's downloading
            // section last, after any refreshVideoList call above.
            refreshMessageBar();
            refreshDownloadingVideoList();
          }
        }
      } else if (UserRelatedAppInfoBiz.isRelatedDatabaseChangedEvent(event)) {
        // Matters only for a signed-in user on version code 2 with apps pending. A row of that
        // user marked commented removes its package, and the bar is redrawn only if a package was
        // actually removed.
        if (event.getInsertChangedDataList() != null ||
            event.getUpdateChangedDataList() != null) {
          Logger.log("ThorLibraryFragment insert & update DatabaseChangedEvent - UserRelatedAppInfoBiz");
          // Each record's uuid is compared with this account token to keep only the current user's
          // rows.
          String currentUuid = VRBizManager.getInstance2().getAccountManager().getToken();
          if (!TextUtils.isEmpty(currentUuid) &&
              mCurrentDeviceType == 2 &&
              !mUncommentedAppMap.isEmpty()) {
            List<UserRelatedAppInfo> userRelatedAppInfos = new ArrayList<UserRelatedAppInfo>();

            if (event.getInsertChangedDataList() != null) {
              userRelatedAppInfos.addAll((List<UserRelatedAppInfo>) event.getInsertChangedDataList());
            }

            if (event.getUpdateChangedDataList() != null) {
              userRelatedAppInfos.addAll((List<UserRelatedAppInfo>) event.getUpdateChangedDataList());
            }

            if (!userRelatedAppInfos.isEmpty()) {
              for (UserRelatedAppInfo userRelatedAppInfo : userRelatedAppInfos) {
                String packageName = userRelatedAppInfo.getPackageName();
                String uuid = userRelatedAppInfo.getUuid();

                if (!TextUtils.isEmpty(packageName) &&
                    !TextUtils.isEmpty(uuid) &&
                    uuid.equals(currentUuid)) {
                  if (userRelatedAppInfo.getCommented() &&
                      mUncommentedAppMap.remove(packageName) != null) {
                    needRefreshMessageBar = true;
                  }
                }
              }

              if (needRefreshMessageBar) {
                refreshMessageBar();
              }
            }
          }
        }
      } else if (LocalInstalledAppCheckedInfoBiz.isRelatedDatabaseChangedEvent(event)) {
        // Deleted rows of the current user drop their packages at once. Inserted or updated rows
        // go to the worker, which answers through
        // onLocalInstalledAppCheckedInfoChangedResultMainThread.
        String currentUuid = VRBizManager.getInstance2().getAccountManager().getToken();
        if (!TextUtils.isEmpty(currentUuid) && mCurrentDeviceType == 2) {
          if (event.getDeleteChangedDataList() != null) {
            Logger.log("ThorLibraryFragment delete LocalInstalledAppCheckedInfo DatabaseChangedEvent");
            List<LocalInstalledAppCheckedInfo> localInstalledAppCheckedInfos =
                (List<LocalInstalledAppCheckedInfo>) event.getDeleteChangedDataList();

            if (localInstalledAppCheckedInfos != null && !localInstalledAppCheckedInfos.isEmpty()) {
              for (LocalInstalledAppCheckedInfo localInstalledAppCheckedInfo : localInstalledAppCheckedInfos) {
                String packageName = localInstalledAppCheckedInfo.getPackageName();
                String uuid = localInstalledAppCheckedInfo.getUuid();

                if (!TextUtils.isEmpty(packageName) &&
                    !TextUtils.isEmpty(uuid) &&
                    uuid.equals(currentUuid)) {
                  if (mUncommentedAppMap.remove(packageName) != null) {
                    needRefreshMessageBar = true;
                  }
                }
              }
            }

            if (needRefreshMessageBar) {
              refreshMessageBar();
            }
          }

          if (event.getInsertChangedDataList() != null ||
              event.getUpdateChangedDataList() != null) {
            List<LocalInstalledAppCheckedInfo> localInstalledAppCheckedInfos =
                new ArrayList<LocalInstalledAppCheckedInfo>();
            if (event.getInsertChangedDataList() != null) {
              localInstalledAppCheckedInfos.addAll((List<LocalInstalledAppCheckedInfo>) event.getInsertChangedDataList());
            }

            if (event.getUpdateChangedDataList() != null) {
              localInstalledAppCheckedInfos.addAll((List<LocalInstalledAppCheckedInfo>) event.getUpdateChangedDataList());
            }

            Logger.log("ThorLibraryFragment insert LocalInstalledAppCheckedInfo DatabaseChangedEvent");
            if (!localInstalledAppCheckedInfos.isEmpty()) {
              mAsyncWorker.handleLocalInstalledAppCheckedInfoChangedAsync(
                  localInstalledAppCheckedInfos, currentUuid);
            }
          }
        }
      }
    }
  }

  /**
   * Orders newest lastModified first, with null items ahead of any non-null one. For example, 200
   * vs 100 returns -1, 100 vs 200 returns 1, and equal times return 0.
   */
  private Comparator<LocalMediaItem> mLocalVideoComparator =
      (currentLocalVideo, nextLocalVideo) -> {
        if (currentLocalVideo != null || nextLocalVideo == null) {
          if (currentLocalVideo == null || nextLocalVideo != null) {
            if (currentLocalVideo == null && nextLocalVideo == null) {
              return 0;
            } else {
              return currentLocalVideo.lastModified <= nextLocalVideo.lastModified ?
                  ((currentLocalVideo.lastModified < nextLocalVideo.lastModified) ? 1 : 0) : -1;
            }
          } else {
            return 1;
          }
        } else {
          return -1;
        }
      };

  /**
   * Same ordering on createTime: newest request first, nulls first.
   */
  private Comparator<DownloadRequest> mDownloadRequestComparator =
      (currentDownloadRequest, nextDownloadRequest) -> {
        if (currentDownloadRequest != null || nextDownloadRequest == null) {
          if (currentDownloadRequest == null || nextDownloadRequest != null) {
            if (currentDownloadRequest == null && nextDownloadRequest == null) {
              return 0;
            } else {
              return currentDownloadRequest.getCreateTime() <= nextDownloadRequest.getCreateTime()
                  ?
                  ((currentDownloadRequest.getCreateTime() < nextDownloadRequest.getCreateTime()) ?
                      1 : 0) : -1;
            }
          } else {
            return 1;
          }
        } else {
          return -1;
        }
      };

  /**
   * Inflates a new popup on each call, focusable and outside-touchable, raised 7dp to overlap the
   * button. Its views are found before refreshSortItemView marks the current choice.
   */
  final void showSortPopupWindow() {
    View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.local_app_popup_window, null);
    mPopupWindow = new PopupWindow(contentView,
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
    mPopupWindow.setOutsideTouchable(true);
    mPopupWindow.showAsDropDown(mMoreBtn, 0, -CommonUtils.contextDipToPx(AppContextHolder.getContext(), 7.0F));

    mSortByLatestUsed = (RelativeLayout) contentView.findViewById(R.id.sort_by_latest_used_item);
    mLatestUsedSelectedIv = (ImageView) contentView.findViewById(R.id.latest_used_selected_iv);
    mSortByName = (RelativeLayout) contentView.findViewById(R.id.sort_by_name_item);
    mNameSelectedIv = (ImageView) contentView.findViewById(R.id.name_selected_iv);
    mSortBySize = (RelativeLayout) contentView.findViewById(R.id.sort_by_size_item);
    mSizeSelectedIv = (ImageView) contentView.findViewById(R.id.size_selected_iv);
    mSortByPrice = (RelativeLayout) contentView.findViewById(R.id.sort_by_price_item);
    mPriceSelectedIv = (ImageView) contentView.findViewById(R.id.price_selected_iv);

    refreshSortItemView();

    // Each item only stores its type; updateSortItem does the rest.
    mSortByLatestUsed.setOnClickListener(v -> {
      mSortType = ThorNewLibraryFragment.SORT_TYPE.LATEST;
      updateSortItem();
    });
    mSortByName.setOnClickListener(v -> {
      mSortType = ThorNewLibraryFragment.SORT_TYPE.NAME;
      updateSortItem();
    });
    mSortBySize.setOnClickListener(v -> {
      mSortType = ThorNewLibraryFragment.SORT_TYPE.SIZE;
      updateSortItem();
    });
    mSortByPrice.setOnClickListener(v -> {
      mSortType = ThorNewLibraryFragment.SORT_TYPE.PRICE;
      updateSortItem();
    });
  }

  /**
   * Pushes the order to the app fragment, closes the popup, updates the marks, then logs the
   * choice. It needs mAppFragment and mPopupWindow to be set. ContentName is the string resource
   * of the SORT_INFO pair whose first element equals mSortType; with no match the params stay
   * empty.
   */
  private void updateSortItem() {
    mAppFragment.onRefreshSortType(mSortType);
    mPopupWindow.dismiss();
    refreshSortItemView();

    // Statistics
    Map<String, String> params = new HashMap<String, String>();
    for (Pair sortInfo : LibraryAppFragment.SORT_INFO) {
      if (sortInfo.first == mSortType) {
        params.put("ContentName", getString((Integer) sortInfo.second));
      }
    }

    StatisticsHelper.recordEventWithParams("category_stat_count", "key_local_app_sort_mode", params);
  }

  private void refreshSortItemView() {

    // The active choice is disabled so it can't be picked again, and only its check mark is
    // visible.
    mSortByLatestUsed.setEnabled(mSortType != ThorNewLibraryFragment.SORT_TYPE.LATEST);
    mLatestUsedSelectedIv.setVisibility(mSortType == ThorNewLibraryFragment.SORT_TYPE.LATEST ? View.VISIBLE : View.GONE);

    mSortByName.setEnabled(mSortType != ThorNewLibraryFragment.SORT_TYPE.NAME);
    mNameSelectedIv.setVisibility(mSortType == ThorNewLibraryFragment.SORT_TYPE.NAME ? View.VISIBLE : View.GONE);

    mSortBySize.setEnabled(mSortType != ThorNewLibraryFragment.SORT_TYPE.SIZE);
    mSizeSelectedIv.setVisibility(mSortType == ThorNewLibraryFragment.SORT_TYPE.SIZE ? View.VISIBLE : View.GONE);

    mSortByPrice.setEnabled(mSortType != ThorNewLibraryFragment.SORT_TYPE.PRICE);
    mPriceSelectedIv.setVisibility(mSortType == ThorNewLibraryFragment.SORT_TYPE.PRICE ? View.VISIBLE : View.GONE);
  }

  /**
   * Removes the deleted items from the adapter's current local list, then redraws even if nothing
   * matched; mLocalVideoMap is left as it is.
   */
  public void onEventMainThread(LocalMediaLoader.DeleteLocalVideoItemEvent event) {
    if (event != null && mVideoAdapter != null) {
      if (event.getItems() != null &&
          !event.getItems().isEmpty() &&
          mVideoAdapter.getLocalData() != null) {
        mVideoAdapter.getLocalData().removeAll(event.getItems());
      }

      mVideoAdapter.myNotifyDataSetChanged();
    }
  }

  /**
   * A two-section adapter: positions below the downloading size show DownloadRequest items and the
   * rest show LocalMediaItem. It is also the click and long-click listener of its item views.
   */
  class VideoItemAdapter extends HorizontalListViewAdapter implements View.OnClickListener, View.OnLongClickListener {

    private static final int VIEW_TYPE_DOWNLOADING_VIDEO = 0;
    private static final int VIEW_TYPE_LOCAL_VIDEO = 1;

    private List<LocalMediaItem> mLocalVideoItemAry;
    private List<DownloadRequest> mDownloadingVideoItemAry;

    public VideoItemAdapter(Context context) {
      super(context);
    }

    /**
     * Keeps the given list itself, not a copy, so removals through getLocalData act on this same
     * list.
     */
    public void setLocalData(List<LocalMediaItem> localVideoItemAry) {
      this.mLocalVideoItemAry = localVideoItemAry;
      myNotifyDataSetChanged();
    }

    /**
     * Ties polling to content: a non-empty list starts RefreshThread, and an empty or null list
     * stops it.
     */
    public void setDownloadingData(List<DownloadRequest> downloadingVideoAry) {
      mDownloadingVideoItemAry = downloadingVideoAry;
      myNotifyDataSetChanged();
      if (downloadingVideoAry != null && !downloadingVideoAry.isEmpty()) {
        mRefreshThread.start();
      } else {
        mRefreshThread.stop();
      }
    }

    public List<LocalMediaItem> getLocalData() {
      return mLocalVideoItemAry;
    }

    /**
     * Reads the item and holder tags set in bindCustomViewHolder. For a download the mask is
     * redrawn first, then the status picks the action: 8 posts a sticky PlayVideoEvent, 4 resumes,
     * anything else pauses, with resume and pause running on the RxJava io scheduler. Local items
     * post a sticky PlayVideoEvent for the file.
     */
    public void onClick(View v) {
      if (FastClickGuard.isFastClick()) {
        return;
      }

      Object item = v.getTag(R.id.tag_item_data);
      BaseRecyclerViewHolder rvh = (BaseRecyclerViewHolder) v.getTag(R.id.tag_view_holder);
      if (item != null) {
        if (rvh.getViewHolderType() == VIEW_TYPE_DOWNLOADING_VIDEO) {
          DownloadRequest request = (DownloadRequest) item;
          refreshDownloadMaskStatus(rvh, request);
          switch (request.getDownloadStatus()) {
            case 8:
              PlayVideoEvent playVideoEvent = new PlayVideoEvent();
              playVideoEvent.setDownloadRequest(request);
              EventBus.getDefault().postSticky(playVideoEvent);
              break;
            case 4:
              // Resuming needs AppHelper.checkNetworkAndNotify to pass and then the activity-level
              // network check before the download manager is called.
              if (AppHelper.checkNetworkAndNotify()) {
                // Resume
                com.mi.dlabs.vr.vrbiz.uri.CommonUtils.runAfterNetworkCheck(getActivity(), () -> {
                  io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> VRBizManager.getInstance2().getDownloadManager().resumeByDownloadId(new long[]{request.getDownloadId()}));
                });
              }
              break;
            default:
              io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> VRBizManager.getInstance2().getDownloadManager().pauseByDownloadId(new long[]{request.getDownloadId()}));
              break;
          }
        } else {
          LocalMediaItem item1 = (LocalMediaItem) item;
          EventBus.getDefault().postSticky(new PlayVideoEvent(item1));
        }
      }
    }

    /**
     * Only downloads whose status is not 8 open the cancel dialog, which gets the download id
     * through its arguments. Returning true consumes every long press, so no click follows it.
     */
    public boolean onLongClick(View v) {
      Object item = v.getTag(R.id.tag_item_data);
      BaseRecyclerViewHolder rvh = (BaseRecyclerViewHolder) v.getTag(R.id.tag_view_holder);
      if (item != null && rvh.getViewHolderType() == VIEW_TYPE_DOWNLOADING_VIDEO) {
        DownloadRequest downloadRequest = (DownloadRequest) item;
        int status = downloadRequest.getDownloadStatus();
        if (status != 8) {
          DownloadRequest request = (DownloadRequest) item;
          Bundle bundle = new Bundle();
          bundle.putInt(EXTRA_DEVICE_TYPE, mCurrentDeviceType);
          bundle.putLong(EXTRA_DOWNLOAD_ID, request.getDownloadId());
          VideoDialog videoDialog = new VideoDialog();
          videoDialog.setArguments(bundle);
          videoDialog.show(getFragmentManager(), "");
        }
      }

      return true;
    }

    @Override
    public int getItemCount() {
      // The sum of both sections: 2 downloading plus 3 local gives 5.
      int c = 0;
      c += (mLocalVideoItemAry == null ? 0 : mLocalVideoItemAry.size());
      c += (mDownloadingVideoItemAry == null ? 0 : mDownloadingVideoItemAry.size());
      return c;
    }

    @Override
    public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
      // Only downloading items get a long-click listener; an unknown view type returns null.
      BaseRecyclerViewHolder viewHolder = null;
      View itemView;

      switch (viewType) {
        case VIEW_TYPE_DOWNLOADING_VIDEO:
          itemView = LayoutInflater.from(AppContextHolder.getContext())
              .inflate(R.layout.horizontal_download_request_item, parent, false);
          viewHolder = new BaseRecyclerViewHolder(itemView);
          viewHolder.setViewHolderType(VIEW_TYPE_DOWNLOADING_VIDEO);
          itemView.setOnClickListener(this);
          itemView.setOnLongClickListener(this);
          break;
        case VIEW_TYPE_LOCAL_VIDEO:
          itemView = LayoutInflater.from(AppContextHolder.getContext())
              .inflate(R.layout.horizontal_list_view_item, parent, false);
          viewHolder = new BaseRecyclerViewHolder(itemView);
          viewHolder.setViewHolderType(VIEW_TYPE_LOCAL_VIDEO);
          itemView.setOnClickListener(this);
          break;
        default:
          break;
      }

      return viewHolder;
    }

    @Override
    public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
      Object item = getItem(position);
      // The item, position and holder are stored as tags so onClick and onLongClick can recover
      // them from the view alone.
      holder.itemView.setTag(R.id.tag_item_data, item);
      holder.itemView.setTag(R.id.tag_item_position, position);
      holder.itemView.setTag(R.id.tag_view_holder, holder);

      if (item != null) {
        if (holder.getViewHolderType() == VIEW_TYPE_DOWNLOADING_VIDEO) {
          DownloadRequest downloadRequest = (DownloadRequest) item;
          CommonUtils.loadImageDefault(mContext, downloadRequest.getThumbnailUrlFor2d(),
              holder.obtainView(R.id.video_thumbnail_iv, ImageView.class));
          TextView textView = holder.obtainView(R.id.video_title_tv, TextView.class);
          textView.setText(downloadRequest.getTitle());

          refreshDownloadMaskStatus(holder, downloadRequest);
        } else {
          LocalMediaItem localMediaItem = (LocalMediaItem) item;

          String videoImageUrl = "";
          // Files in the download path use the cached thumbnail URL keyed by their title; other
          // files, or a cache miss, load the video file itself as the image.
          if (AppHelper.isDownloadedPath(localMediaItem.localPath)) {
            videoImageUrl = mVideoInfoCache.getThumbnailUrl(localMediaItem.title);
          }
          if (!TextUtils.isEmpty(videoImageUrl)) {
            CommonUtils.loadImageDefault(mContext, videoImageUrl,
                holder.obtainView(R.id.video_thumbnail_iv, ImageView.class));
          } else {
            CommonUtils.loadUriImage(mContext, Uri.fromFile(new File(localMediaItem.localPath)),
                holder.obtainView(R.id.video_thumbnail_iv, ImageView.class));
          }

          String videoTitle = "";
          // Same rule for the text: the cached title for downloaded files, else the file's own
          // title.
          if (AppHelper.isDownloadedPath(localMediaItem.localPath)) {
            videoTitle = mVideoInfoCache.getTitle(localMediaItem.title);
          }
          if (!TextUtils.isEmpty(videoTitle)) {
            holder.obtainView(R.id.video_title_tv, TextView.class).setText(videoTitle);
          } else {
            holder.obtainView(R.id.video_title_tv, TextView.class).setText(localMediaItem.title);
          }
        }
      }
    }

    /**
     * Status 4 shows the paused mask, 8 hides the mask, and any other status shows progress as
     * downloaded / total * 100. For example, 50 of 200 gives 25.0.
     */
    private void refreshDownloadMaskStatus(BaseRecyclerViewHolder holder,
        DownloadRequest downloadRequest) {
      int status = downloadRequest.getDownloadStatus();
      DownloadMaskView maskView = holder.obtainView(R.id.video_download_mask, DownloadMaskView.class);
      switch (status) {
        case 4:
          maskView.setVisibility(View.VISIBLE);
          maskView.setPaused();
          break;
        case 8:
          maskView.setVisibility(View.GONE);
          break;
        default:
          maskView.setVisibility(View.VISIBLE);
          maskView.advance((float) ((double) downloadRequest.getDownloadedSize() / (double) downloadRequest.getTotalSize() * 100));
          break;
      }
    }

    /**
     * Maps a strip position to its item: with 2 downloading and 3 local, position 1 is downloading
     * index 1 and position 3 is local index 1.
     */
    public Object getItem(int position) {
      Object item = null;
      int downloadingSize = mDownloadingVideoItemAry == null ? 0 : mDownloadingVideoItemAry.size();
      if (position < downloadingSize) {
        item = mDownloadingVideoItemAry == null ? null : mDownloadingVideoItemAry.get(position);
      } else {
        item = mLocalVideoItemAry == null ? null : mLocalVideoItemAry.get(position - downloadingSize);
      }
      return item;
    }

    @Override
    public int getItemViewType(int position) {
      int viewType = 0;
      int downloadingSize = mDownloadingVideoItemAry == null ? 0 : mDownloadingVideoItemAry.size();
      if (position < downloadingSize) {
        viewType = VIEW_TYPE_DOWNLOADING_VIDEO;
      } else {
        viewType = VIEW_TYPE_LOCAL_VIDEO;
      }

      return viewType;
    }
  }

  /**
   * Argument keys shared by onLongClick, which fills the bundle, and VideoDialog, which reads it.
   */
  private static final String EXTRA_DOWNLOAD_ID = "EXTRA_DOWNLOAD_ID";
  private static final String EXTRA_DEVICE_TYPE = "EXTRA_DEVICE_TYPE";

  /**
   * Static, so the framework can recreate it from its arguments alone; its cancel button deletes
   * the download named by EXTRA_DOWNLOAD_ID and closes the dialog.
   */
  public static class VideoDialog extends DialogFragment {

    private View mViewCancel;

    private int mDeviceType;
    private long mDownloadId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // getArguments() must be set before show(), as onLongClick does; arguments survive
      // recreation, so the values are read back from them here.
      mDeviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
      mDownloadId = getArguments().getLong(EXTRA_DOWNLOAD_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
      ViewGroup frameLayout = (ViewGroup) inflater.inflate(R.layout.fragment_dialog_myvideo, container);
      mViewCancel = frameLayout.findViewById(R.id.video_dialog_cancel);
      mViewCancel.setOnClickListener(v -> {
        VRBizManager.getInstance2().getDownloadManager().deleteByDownloadId(mDownloadId, true);
        dismiss();
      });
      return frameLayout;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      // requestFeature has to happen before the dialog's content is set, and DialogFragment
      // attaches the view from onCreateView only after this returns. The transparent window
      // background leaves the look to the layout.
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      dialog.setCanceledOnTouchOutside(true);
      return dialog;
    }
  }
}
