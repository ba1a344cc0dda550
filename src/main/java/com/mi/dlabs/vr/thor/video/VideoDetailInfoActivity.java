/*
 * Shows one video's detail page with its thumbnail, metadata, expandable description and
 * recommended videos, plus play and download buttons that follow the video's download or purchase
 * state on the current VR device. Data arrives in two stages: a serialized MyVideoDetailInfo from
 * the starting intent paints a partial page, then getDetailInfo fetches the full record, replaces
 * mVideoInfo and mVideoDetailInfo, and asks the presenter for the resource status. Button clicks
 * call the VideoDetailPresenter, which answers through the VideoDetailListener callbacks; each
 * callback updates mResStatusInfo, mDownloadId or mDownloadPercent and then redraws through
 * updatePlayAndDownloadBtn. Download progress also arrives as LocalDownloadRefresher events, which
 * are tied to mDownloadId by the register and unregister helpers, and purchases run through
 * VRPayUtil with results handled on the main thread.
 */
package com.mi.dlabs.vr.thor.video;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.commonview.TextViewProgressButton;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRPlayOnlineVideoValue;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoDetailInfo;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoResItem;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.data.ResStatusInfo;
import com.mi.dlabs.vr.commonbiz.event.CachingVideoTypeEvent;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.AppDetailInfoActivity;
import com.mi.dlabs.vr.thor.app.utils.VRPayUtil;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.ui.ButtonLoadingUtil;
import com.mi.dlabs.vr.thor.weibo.VRShare2WeiboActivity;
import com.mi.dlabs.vr.thor.weibo.VRWeiboShareHandler;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.download.VideoDetailPresenter;
import com.mi.dlabs.vr.vrbiz.download.impl.VideoDetailPresenterImpl;
import com.mi.dlabs.vr.vrbiz.manager.LocalDownloadRefresher;
import com.mi.dlabs.vr.vrbiz.router.RouterArgument;
import com.mi.dlabs.vr.vrbiz.router.RouterArguments;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;
import com.mi.dlabs.vr.vrbiz.videocontrol.VideoOperations;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * The router annotations declare the accepted argument names and their extra aliases. onCreate
 * reads EXTRA_VIDEO_ID only when no serialized item is present, and reads EXTRA_SOURCE_NAME only
 * when the intent carries an extras bundle.
 */
@RouterArguments(args = {
        @RouterArgument(alias = "EXTRA_VIDEO_ID", name = "id", type = Long.class),
        @RouterArgument(alias = "EXTRA_ROOT_ACTIVITY_NAME", name = "rootActivity", type = String.class),
        @RouterArgument(alias = "EXTRA_SOURCE_NAME", name = "source", type = String.class),
})
public class VideoDetailInfoActivity extends BaseActivity implements VideoDetailPresenter.VideoDetailListener {

    public static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";// video ID
    public static final String EXTRA_SOURCE_NAME = "EXTRA_SOURCE_NAME";// source name
    // Key for the serialized MyVideoDetailInfo written by the static start helpers; onCreate and
    // onNewIntent read it first, and it takes priority over EXTRA_VIDEO_ID.
    private static final String EXTRA_VIDEO_ITEM = "EXTRA_VIDEO_ITEM";//video  info item
    // Line cap for the collapsed description. updateViews uses it both as the threshold for
    // showing the extend toggle and as the line count the description is reset to on every
    // repaint.
    private static final int MAX_LINES_SHOWN_FOR_UNEXTENED = 3;
    // Pattern tags passed to the presenter's playVideo and echoed back in onPlayVideo, where FULL
    // restores the play button and any other value restores the preview-labelled download button.
    private static final String PREV_ONLINE_VIDEO = "prev";
    private static final String FULL_ONLINE_VIDEO = "full";
    // Both dialogs are static, so the reference survives across instances until the next purchase
    // overwrites it; closeDialog tolerates null and already dismissed dialogs.
    private static LoadingDialog sDialogCreateOrder;
    private static LoadingDialog sDialogQueryResult;
    @Bind(R.id.title_bar)
    protected TitleBarStyleB mTitleBar;
    @Bind(R.id.scrollView)
    protected ScrollView mScrollView;
    @Bind(R.id.source_avatar)
    protected ImageView mSourceAvatar;
    @Bind(R.id.source_sub_title)
    protected TextView mSourceSubtitleTv;
    @Bind(R.id.source_area)
    protected View mSourceArea;
    @Bind(R.id.video_thumbnail_iv)
    protected ImageView mThumbnailIv;
    @Bind(R.id.video_thumbnail_area)
    protected View mVideoThumbnailArea;
    @Bind(R.id.video_name_tv)
    protected TextView mVideoNameTv;
    @Bind(R.id.duration)
    protected TextView mDurationTv;
    @Bind(R.id.size)
    protected TextView mSizeTv;
    @Bind(R.id.play_count)
    protected TextView mPlayCountTv;
    @Bind(R.id.video_type)
    protected TextView videoType;
    @Bind(R.id.play_count_divider)
    protected View mPlayCountDivider;
    @Bind(R.id.size_divider)
    protected View mSizeDivider;
    @Bind(R.id.description)
    protected TextView mDescriptionTv;
    @Bind(R.id.extend_btn)
    protected ImageView mExtendBtn;
    @Bind(R.id.below_play_btn_line)
    protected View mBelowPlayBtnLine;
    @Bind(R.id.video_recommend_title)
    protected TextView mRecommendTitleTv;
    @Bind(R.id.recommend_content_area)
    protected LinearLayout mRecommendContentArea;
    @Bind(R.id.download_btn)
    protected TextViewProgressButton mDownloadBtn;
    @Bind(R.id.play_btn)
    protected TextViewProgressButton mPlayBtn;
    // Raw server response; null until getDetailInfo succeeds. The download listeners pass its data
    // and playVideo passes the whole response to the presenter.
    protected VRVideoDetailInfo mVideoDetailInfo;
    // Chosen in onCreate from the device type; every VideoDetailListener callback in this class is
    // answered by it, and onDestroy detaches it.
    protected VideoDetailPresenter mAsyncWorker;
    // Flattened view model that every getter reads; it starts partial from the intent and is
    // replaced by the fetched detail once getDetailInfo succeeds.
    protected MyVideoDetailInfo mVideoInfo;
    protected String mSource;
    // Filled lazily by getCurrentDeviceId and getCurrentDeviceType; once a device is found it is
    // not queried again for the life of this activity.
    protected DeviceRecord mCurrentDevice;
    // Status shared by payment results, presenter callbacks, progress events and the local cache
    // check; reset replaces it with a fresh instance when a new intent arrives.
    protected ResStatusInfo mResStatusInfo = new ResStatusInfo();
    // Zero means no known download; registerDownloadRefresher and unregisterDownloadRefresher both
    // do nothing while it is zero.
    protected long mDownloadId;
    protected int mDownloadPercent = 0;
    protected String localPath;
    protected boolean mIsExtendStatus = false;
    // True after a detail fetch returned null or could not run; the connectivity receiver retries
    // the fetch only while it is set.
    protected boolean mGetDetailInfoFail = false;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Any connectivity broadcast triggers a retry, but only after a failed fetch, so a
            // page opened without network fills in once connectivity changes; a successful fetch
            // clears the flag and later broadcasts are ignored.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (mGetDetailInfoFail) {
                    getDetailInfo();
                }
            }
        }
    };
    // Downloading, paused and paid states all stream the full video. Only an existing file
    // plays locally. In the none state an unpaid priced video starts the purchase flow instead.
    private View.OnClickListener mPlayBtnClickListener = v -> {
        // Any status not listed in this switch falls through with no action, so the click does
        // nothing in that case.
        switch (mResStatusInfo.getStatus()) {
            case ResStatusInfo.STATUS_DOWNLOADING:
            case ResStatusInfo.STATUS_DOWNLOADING_PAUSE:
                playVideo(false, FULL_ONLINE_VIDEO);
                break;
            case ResStatusInfo.STATUS_PAID:
                playVideo(false, FULL_ONLINE_VIDEO);
                break;
            case ResStatusInfo.STATUS_EXISTED:
                playVideo(true, FULL_ONLINE_VIDEO);
                break;
            case ResStatusInfo.STATUS_NEED_DOWNLOAD:
                if (isNeedPay() && !mResStatusInfo.hasPaid()) {
                    // play video need pay
                    startPurchaseVideo();
                } else {
                    playVideo(false, FULL_ONLINE_VIDEO);
                }
                break;
        }
    };
    // Starts a fresh download. The button is put into state 4 at once; onStartDownloadVideo later
    // records the new download id on success or redraws the buttons on failure.
    private View.OnClickListener mUnDownloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StatisticsHelper.recordEvent("category_stat_count", "key_video_detail_download_btn");
            recordDownloadButtonEvent("key_video_download");

            mDownloadBtn.setState(4);
            mAsyncWorker.startDownload(getCurrentDeviceId(), mVideoDetailInfo.data);
        }
    };
    // Plays the short online version. The button is returned to its normal preview label right
    // away, and onPlayVideo resets it again when the presenter answers with a non-full pattern.
    private View.OnClickListener mPreviewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatisticsHelper.recordEvent("category_stat_count", "key_video_detail_preview_btn");
            recordDownloadButtonEvent("key_video_preview");

            mDownloadBtn.setState(1);
            mDownloadBtn.setButtonTextResource(R.string.preview);
            playVideo(false, PREV_ONLINE_VIDEO);
        }
    };
    // Pause click. The label switches to continue before the result arrives; onPauseDownloadVideo
    // then sets status 2 on success or keeps the refresher retained on failure.
    private View.OnClickListener mDownloadingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StatisticsHelper.recordEvent("category_stat_count", "key_video_detail_download_pause_btn");
            mDownloadBtn.setButtonTextResource(R.string.video_detail_info_continue_download);
            mAsyncWorker.pauseDownload(getCurrentDeviceId(), mDownloadId);
        }
    };
    // Resume click. The outcome reaches onResumeDownloadVideo, which shows a toast and re-retains
    // the refresher only when the status is 0.
    private View.OnClickListener mPausedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StatisticsHelper.recordEvent("category_stat_count", "key_video_detail_download_resume_btn");
            AppHelper.showToastRes(R.string.is_starting_downloading);
            mAsyncWorker.resumeDownload(getCurrentDeviceId(), mDownloadId);
        }
    };
    // Flips between the three-line cap and unlimited lines, with mIsExtendStatus tracking the
    // current mode so the icon and the cap change together. It is always attached to mExtendBtn,
    // and to the description text only when updateViews counts more than three lines.
    private View.OnClickListener mDescriptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsExtendStatus) {
                // unextended
                mDescriptionTv.setMaxLines(MAX_LINES_SHOWN_FOR_UNEXTENED);
                mExtendBtn.setImageResource(R.drawable.words_extension);
                mIsExtendStatus = false;
            } else {
                // extended
                mDescriptionTv.setMaxLines(Integer.MAX_VALUE);
                mExtendBtn.setImageResource(R.drawable.words_takeback);
                mIsExtendStatus = true;
            }
        }
    };
    private ViewTreeObserver.OnScrollChangedListener mScrollViewChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            final int fadeLimit = AppContextHolder.getScreenHeight() / 6;
            int scrollY = mScrollView.getScrollY();

            // The title bar fades from transparent to white over the first sixth of the screen
            // height. Example: a 1920-pixel screen gives a 320-pixel limit; at scrollY 160 the
            // alpha is 160 / 320 * 255 = 127.5, cast to 127; from 320 onward the bar is opaque
            // white.
            if (scrollY < fadeLimit) {
                mTitleBar.setBackgroundColor(Color.argb((int) (scrollY / (float) fadeLimit * 255), 0xff, 0xff, 0xff));
            } else {
                mTitleBar.setBackgroundColor(0xffffffff);
            }
        }
    };

    // Root used when the back button returns to the root and when a recommendation opens another
    // detail page from here.
    @Override
    public Class<? extends Activity> getDefaultRoot() {
        return ThorMainActivity.class;
    }

    // Runs only when AppHelper.isHulkApp() is true; otherwise nothing happens. The purchase
    // observable reports stages: CREATED closes the order dialog, PROCESSED opens the query
    // dialog, and CONFIRMED closes it, stores status 5 and redraws the buttons. Each error type
    // closes the dialog that belongs to its own stage.
    final void startPurchaseVideo() {
        if (AppHelper.isHulkApp()) {
            recordDownloadButtonEvent("key_video_pay");
            sDialogCreateOrder = LoadingDialog.show(this, getString(R.string.app_detail_create_pay_order_text), false);
            // Work runs on the io scheduler and callbacks are observed on the Android main thread,
            // so the dialog and button updates inside them run on the UI thread.
            VRPayUtil.purchaseProduct(getVideoId(), "com.mi.dlabs.vr", getVideoPrice(), getVideoName(), "video")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(status -> {
                        if (status.equals(VRPayUtil.PayStatus.PROCESSED)) {
                            sDialogQueryResult = LoadingDialog.show(this,
                                    getString(R.string.app_detail_query_pay_order_text), false);
                        } else if (status.equals(VRPayUtil.PayStatus.CONFIRMED)) {
                            closeDialog(sDialogQueryResult);
                            mResStatusInfo.setStatus(5);
                            updatePlayAndDownloadBtn();
                            recordDownloadButtonEvent("key_video_pay_succeed");
                        } else if (status.equals(VRPayUtil.PayStatus.CREATED)) {
                            closeDialog(sDialogCreateOrder);
                            recordDownloadButtonEvent("key_video_pay_order");
                        }
                    }, e -> {
                        // The pay-failed string is the default text; only the query branch reuses
                        // it, when its error code is -1.
                        int textId = R.string.app_detail_pay_failed_text;
                        if (e instanceof VRPayUtil.SDKLoginException) {
                            closeDialog(sDialogCreateOrder);
                            AppHelper.showToastRes(R.string.app_detail_sdk_account_error_text);
                        } else if (e instanceof VRPayUtil.QueryOrderException) {
                            closeDialog(sDialogQueryResult);
                            // Code -1 shows the generic pay-failed text; any other code shows the
                            // query-failed text.
                            AppHelper.showToastRes(((VRPayUtil.QueryOrderException) e).errCode == -1 ? textId :
                                    R.string.app_detail_query_pay_order_failed_text);
                        } else if (e instanceof VRPayUtil.ProcessOrderException) {
                            // A process-stage failure shows a toast only for code -1; any other
                            // code stays silent and closes no dialog.
                            if (((VRPayUtil.ProcessOrderException) e).errCode == -1) {
                                AppHelper.showToastRes(R.string.app_detail_pay_failed_text);
                            }
                        } else if (e instanceof VRPayUtil.CreateOrderException) {
                            closeDialog(sDialogCreateOrder);
                            AppHelper.showToastRes(R.string.app_detail_create_pay_order_failed_text);
                        }
                    });
        }
    }

    // Dismisses only a dialog that exists and is showing, and only while the activity is not
    // finishing, so a null or stale dialog reference is ignored.
    private void closeDialog(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            if (!isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    // Same steps as mUnDownloadClickListener: records statistics, puts the download button into
    // state 4 and asks the presenter to start downloading mVideoDetailInfo.data on the current
    // device.
    final void startDownloadVideo() {
        StatisticsHelper.recordEvent("category_stat_count", "key_video_detail_download_btn");
        recordDownloadButtonEvent("key_video_download");

        mDownloadBtn.setState(4);
        mAsyncWorker.startDownload(getCurrentDeviceId(), mVideoDetailInfo.data);
    }

    // Records nothing while mVideoDetailInfo is null, so clicks before the detail fetch finishes
    // go unlogged. The Page value is the runtime class's simple name, so a subclass reports its
    // own name.
    final void recordDownloadButtonEvent(String eventKey) {
        if (mVideoDetailInfo != null) {
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("ContentName", mVideoDetailInfo.data.name);
            eventParams.put("Page", VideoDetailInfoActivity.this.getClass().getSimpleName());
            StatisticsHelper.recordEventWithParams("category_stat_count",
                    eventKey, eventParams);
        }
    }

    // Presenter's status answer. When mResStatusInfo already reports paid, the incoming status is
    // dropped so a device answer cannot overwrite the purchase result; the download id, percent
    // and local path are stored in every case before the redraw.
    @Override
    public void onGetVideoStatus(int requestId, int status, long downloadId, int downloadPercent, String localPath) {
        if (!mResStatusInfo.hasPaid()) {
            mResStatusInfo.setStatus(status);
        }
        mDownloadId = downloadId;
        mDownloadPercent = downloadPercent;
        this.localPath = localPath;
        updatePlayAndDownloadBtn();
        // Status 1 re-retains the refresher using the download id stored just above, so progress
        // events start arriving for it.
        if (mResStatusInfo.getStatus() == 1) {
            registerDownloadRefresher();
        }
    }

    @Override
    public void onPauseDownloadVideo(int status) {
        handleSendCommandResult(status);
        // Status 0 marks the resource as 2 and redraws; any other status keeps the refresher
        // retained, because the download is presumably still running and its progress should keep
        // showing.
        if (status == 0) {
            mResStatusInfo.setStatus(2);
            updatePlayAndDownloadBtn();
        } else {
            registerDownloadRefresher();
        }
    }

    @Override
    public void onResumeDownloadVideo(int status) {
        handleSendCommandResult(status);
        if (status == 0) {
            AppHelper.showToastRes(R.string.is_downloading_and_wait_with_dot);
            registerDownloadRefresher();
        }
    }

    // Turns a change notice into a fresh status request; the answer comes back through
    // onGetVideoStatus.
    @Override
    public void onVideoStatusChanged() {
        mAsyncWorker.getVideoStatus(getCurrentDeviceId(), mVideoInfo.id, mVideoInfo.extension);
    }

    // On success the new id is stored before the refresher is retained, since registering is
    // skipped for id 0, and the percent restarts at 0; the button keeps the state set by the click
    // until a progress event redraws it. On failure the redraw takes the button out of state 4.
    @Override
    public void onStartDownloadVideo(int status, long downloadId) {
        handleSendCommandResult(status);
        if (status == 0) {
            mDownloadId = downloadId;
            registerDownloadRefresher();
            AppHelper.showToastRes(R.string.start_downloading_with_dot);
            mDownloadPercent = 0;
            mResStatusInfo.setStatus(1);
        } else {
            updatePlayAndDownloadBtn();
        }
    }

    // Restores whichever button started playback: FULL means the play button, any other pattern
    // the download button in its preview role. Command results and play outcome toasts are shown
    // only when the current device is a V3 device; other devices get just the button reset.
    @Override
    public void onPlayVideo(int status, VRPlayOnlineVideoValue.VRPlayOnlineVideoValueItem result,
                            boolean islocal, String videoPattern) {
        if (videoPattern.equals(FULL_ONLINE_VIDEO)) {
            mPlayBtn.setState(1);
            mPlayBtn.setButtonTextResource(R.string.play);
        } else {
            mDownloadBtn.setState(1);
            mDownloadBtn.setButtonTextResource(R.string.preview);
        }
        if (mCurrentDevice != null && mCurrentDevice.isV3Device()) {
            handleSendCommandResult(status);
            if (status == 0) {
                if (result != null) {
                    // Result 0 reports success, -1 failure, -2 a missing player app, which also
                    // opens that player's app detail, and -3 an unsupported video; other values
                    // show nothing. A null result with status 0 counts as success.
                    switch (result.result) {
                        case 0:
                            AppHelper.showToastRes(R.string.play_online_video_succeed);
                            break;
                        case -1:
                            AppHelper.showToastRes(R.string.play_online_video_failed);
                            break;
                        case -2:
                            AppHelper.showToastRes(R.string.play_online_video_not_installed);
                            AppDetailInfoActivity.openAppDetail(this, result.playerAppId);
                            break;
                        case -3:
                            AppHelper.showToastRes(R.string.play_online_video_not_supported);
                            break;
                        default:
                            break;
                    }
                } else {
                    AppHelper.showToastRes(R.string.play_online_video_succeed);
                }
            }
        }
    }

    // Status 0 is silent. The known nonzero codes get specific toasts, and any other nonzero code
    // falls to the generic failure text.
    private void handleSendCommandResult(int status) {
        if (status != 0) {
            if (status == 1) {// device offline
                AppHelper.showToastRes(R.string.send_command_offline);
            } else if (status == -4) {
                AppHelper.showToastRes(R.string.send_command_not_enough_space);
            } else if (status == -2) {
                AppHelper.showToastRes(R.string.send_command_not_login);
            } else if (status == -8) {
                AppHelper.showToastRes(R.string.send_command_not_init);
            } else {
                AppHelper.showToastRes(R.string.send_command_failed);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFitsSystemWindows(R.layout.video_detail_info_activity);

        // Binding must come before initViews and updateViews, which touch the bound fields.
        ButterKnife.bind(this);

        setUseDefaultAnimation(false);
        overridePendingTransition(R.anim.activity_bottom_in, 0);
        // Registered here and unregistered in onDestroy; its broadcasts retry getDetailInfo after
        // a failed fetch.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, intentFilter);

        // A serialized item from the start helpers wins; otherwise a bare item holding only the
        // EXTRA_VIDEO_ID value, default 0, is built. A null intent leaves mVideoInfo null, and the
        // getters then return their defaults.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mVideoInfo = (MyVideoDetailInfo) bundle.getSerializable(EXTRA_VIDEO_ITEM);
                mSource = intent.getStringExtra(EXTRA_SOURCE_NAME);
            }

            if (mVideoInfo == null) {
                // get data from id
                mVideoInfo = new MyVideoDetailInfo(intent.getLongExtra(EXTRA_VIDEO_ID, 0));
            }
        }

        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
        // Device type 3 uses VideoOperations; every other value, including 0 when no device is
        // known, uses VideoDetailPresenterImpl. Both receive this activity as their listener.
        if (getCurrentDeviceType() == 3) {
            mAsyncWorker = new VideoOperations(this);
        } else {
            mAsyncWorker = new VideoDetailPresenterImpl(this);
        }

        mTitleBar.getLeftButton().setOnClickListener(v -> backToRoot());

        // initViews attaches listeners once; updateViews paints whatever partial info came with
        // the intent; getDetailInfo then fetches the full record. The refresher call does nothing
        // here while mDownloadId is still 0.
        initViews();
        updateViews();
        getDetailInfo();
        registerDownloadRefresher();
    }

    // Reuses this activity for another video: reset releases the old download and clears the page
    // state, then the page is repainted and refetched. Only the serialized item extra is read
    // here.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        reset();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mVideoInfo = (MyVideoDetailInfo) bundle.getSerializable(EXTRA_VIDEO_ITEM);
            }
        }

        updateViews();
        getDetailInfo();
        registerDownloadRefresher();
    }

    // Every result is forwarded to the share handler so its OAuth login flow can complete.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VRWeiboShareHandler.getInstance().authorizeCallBack(requestCode, resultCode, data);
    }

    // Unregisters the connectivity receiver, detaches the presenter and releases the retained
    // download id.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        if (mAsyncWorker != null) {
            mAsyncWorker.detach();
        }

        unregisterDownloadRefresher();
    }

    // The exit slide only takes effect because overridePendingTransition is called after
    // super.finish.
    @Override
    public void finish() {
        super.finish();
        // only hide animation
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    // By the EventBus onEventMainThread naming this runs on the main thread. It finds the progress
    // entry whose remoteId matches the current video, mapping a DownloadManager paused status to 2
    // and anything else to 1; only the first match is used.
    public void onEventMainThread(LocalDownloadRefresher.DownloadSizeChangedEvent event) {
        if (event != null && event.progressMap != null) {
            long videoId = getVideoId();
            Collection<LocalDownloadRefresher.DownloadProgress> Progress = event.progressMap.values();
            for (LocalDownloadRefresher.DownloadProgress progress : Progress) {
                if (progress.remoteId != videoId) {
                    continue;
                }

                mResStatusInfo.setStatus(progress.status == DownloadManager.STATUS_PAUSED ? 2 : 1);
                mDownloadPercent = progress.percent;
                // At 100 percent or more the status becomes 4, and a fresh status request lets
                // onGetVideoStatus supply the local path needed for local playback.
                if (mDownloadPercent >= 100) {
                    mResStatusInfo.setStatus(4);
                    mAsyncWorker.getVideoStatus(getCurrentDeviceId(), mVideoInfo.id, mVideoInfo.extension);
                }
                updatePlayAndDownloadBtn();
                // Each matching progress event also reloads the cache manager's remote video list
                // so it tracks this download.
                VRBizManager.getInstance2().getCacheManager().loadRemoteVideos();
                break;
            }
        }
    }

    // The release runs first, while mDownloadId still names the previous download.
    private void reset() {
        unregisterDownloadRefresher();
        mVideoInfo = null;
        mResStatusInfo = new ResStatusInfo();
        mDownloadPercent = 0;
        mIsExtendStatus = false;
        mGetDetailInfoFail = false;
    }

    // One-time setup called from onCreate: a transparent title bar, a share button that starts
    // invisible until updateViews shows it for panoramas, and the click and scroll listeners.
    private void initViews() {
        mTitleBar.setBackgroundColor(Color.TRANSPARENT);
        mTitleBar.getLeftButton().setImageResource(R.drawable.title_return_btn);
        mTitleBar.getLeftButton().setBackgroundResource(R.drawable.title_bar_icon_bg);
        mTitleBar.getRightButton().setVisibility(View.INVISIBLE);
        mTitleBar.getRightButton().setImageResource(R.drawable.title_share_btn);
        mTitleBar.getRightButton().setBackgroundResource(R.drawable.title_bar_icon_bg);
        mTitleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsHelper.recordEvent("category_stat_count", "key_weibo_share_btn");
                // With a valid token sharing starts at once; otherwise an OAuth login runs first,
                // sharing starts on success, cancel does nothing and failure shows a long toast.
                if (VRWeiboShareHandler.getInstance().hasValidToken()) {
                    startSharePanoramaToWeibo();
                } else {
                    VRWeiboShareHandler.getInstance().oauthLogin(VideoDetailInfoActivity.this, new VRWeiboShareHandler.OAuthLoginListener() {
                        @Override
                        public void onSuccess() {
                            startSharePanoramaToWeibo();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onFailure() {
                            Toast.makeText(VideoDetailInfoActivity.this,
                                    getString(R.string.weibo_not_install),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

        // Only the icon gets the toggle here; the description text gets it in updateViews when it
        // is long enough.
        mExtendBtn.setOnClickListener(mDescriptionClickListener);

        // The scroll listener drives the title bar fade.
        ViewTreeObserver vto = mScrollView.getViewTreeObserver();
        if (vto != null) {
            vto.addOnScrollChangedListener(mScrollViewChangedListener);
        }

        // Each button gets its loading animations, and both start in state 1.
        mDownloadBtn.setViews(ButtonLoadingUtil.getLottieViewDark(),
                ButtonLoadingUtil.getLottieViewWhite(), ButtonLoadingUtil.getLottieViewMiddleSize());
        mDownloadBtn.setState(1);
        mPlayBtn.setViews(ButtonLoadingUtil.getLottieViewWhite(),
                ButtonLoadingUtil.getLottieViewWhite(), ButtonLoadingUtil.getLottieViewMiddleSize());
        mPlayBtn.setState(1);
        mPlayBtn.setButtonText(getResources().getString(R.string.play));
        mPlayBtn.setOnClickListener(mPlayBtnClickListener);
    }

    // Derives both buttons from mVideoInfo flags and mResStatusInfo; called after every status
    // change. Branch order matters: an abnormal video hides the download button whatever its
    // payment state, a priced unpaid video not yet on disk shows its price and an optional
    // preview, and only otherwise does the download status decide the download button.
    final void updatePlayAndDownloadBtn() {
        mPlayBtn.setVisibility(View.VISIBLE);
        // Play is enabled when the video supports online play or its file already exists.
        if (isOnlinePlayMode() || mResStatusInfo.isExisted()) {
            mPlayBtn.setEnabled(true);
        } else {
            // the video can neither be played online nor has it been downloaded
            mPlayBtn.setEnabled(false);
        }
        // An abnormal video gets play state 5, a play button that ignores clicks and no download
        // button.
        if (!isNormal()) {
            mPlayBtn.setState(5);
            mPlayBtn.setClickable(false);
            mDownloadBtn.setVisibility(View.GONE);
        } else if (isNeedPay() && !mResStatusInfo.isExisted() && !mResStatusInfo.hasPaid()) {
            // need pay
            mPlayBtn.setState(1);
            // The label is the yuan sign followed by the price as formatted by
            // AppHelper.formatDecimal.
            mPlayBtn.setButtonText("￥" + AppHelper.formatDecimal(getVideoPrice()));
            if (hasPreview()) {
                mDownloadBtn.setState(1);
                mDownloadBtn.setVisibility(View.VISIBLE);
                mDownloadBtn.setButtonTextResource(R.string.preview);
                mDownloadBtn.setOnClickListener(mPreviewClickListener);
            } else {
                mDownloadBtn.setVisibility(View.GONE);
            }
        } else {
            // play btn settings
            mPlayBtn.setState(1);
            mPlayBtn.setButtonText(getString(R.string.play));
            // In download play mode the status chooses the text, colour, progress and click
            // listener; swapping listeners lets one button serve download, pause and resume.
            if (isDownloadPlayMode()) {
                mDownloadBtn.setVisibility(View.VISIBLE);

                if (mResStatusInfo.isExisted()) {
                    // video has been download
                    unregisterDownloadRefresher();
                    mDownloadBtn.setState(1);
                    mDownloadBtn.setButtonText(getResources().getString(R.string.downloaded));
                    mDownloadBtn.setTextColor(getResources().getColor(R.color.color_999));
                    mDownloadBtn.setEnabled(false);
                } else if (mResStatusInfo.isResStatusDownloading()) {
                    // Downloading and paused share the progress display; the paused case differs
                    // only by its continue text and the resume listener.
                    mDownloadBtn.setState(2);
                    mDownloadBtn.setProgress(mDownloadPercent);
                    mDownloadBtn.setTextColor(Color.WHITE);
                    mDownloadBtn.resetLoadingImage(R.drawable.load_d_w);
                    mDownloadBtn.setEnabled(true);
                    mDownloadBtn.setOnClickListener(mDownloadingClickListener);
                } else if (mResStatusInfo.isResStatusDownloadingPause()) {
                    mDownloadBtn.setState(2);
                    mDownloadBtn.setProgress(mDownloadPercent);
                    mDownloadBtn.setTextColor(Color.WHITE);
                    mDownloadBtn.resetLoadingImage(R.drawable.load_d_w);
                    mDownloadBtn.setEnabled(true);
                    mDownloadBtn.setButtonTextResource(R.string.video_detail_info_continue_download);
                    mDownloadBtn.setOnClickListener(mPausedClickListener);
                } else {
                    // Any other status, including a freshly paid video, offers a new download.
                    mDownloadBtn.setState(1);
                    mDownloadBtn.setButtonText(getResources().getString(R.string.download));
                    mDownloadBtn.setTextColor(getResources().getColor(R.color.text_color_black));
                    mDownloadBtn.setEnabled(true);
                    mDownloadBtn.setOnClickListener(mUnDownloadClickListener);
                }
            } else {
                // Without download play mode the button is disabled and removed from the layout.
                mDownloadBtn.setTextColor(getResources().getColor(R.color.color_999));
                mDownloadBtn.setEnabled(false);
                mDownloadBtn.setVisibility(View.GONE);
            }
        }
    }

    // Paints every field from mVideoInfo through getters that default when it is null; it runs
    // from onCreate, from onNewIntent and after each successful fetch.
    private void updateViews() {
        String thumbnailUrl = getThumbnailUrl();
        // The thumbnail spans the screen width with height width / 1.778 rounded; a 1080-pixel
        // width gives 607.
        mThumbnailIv.setLayoutParams(new RelativeLayout.LayoutParams(AppContextHolder.getScreenWidth(),
                Math.round(AppContextHolder.getScreenWidth() / 1.778f)));
        CommonUtils.loadImageWithFade(this, thumbnailUrl, mThumbnailIv);

        // An empty source name makes the source area INVISIBLE, keeping its space in the layout.
        String sourceName = getSourceName();
        if (TextUtils.isEmpty(sourceName)) {
            mSourceArea.setVisibility(View.INVISIBLE);
        } else {
            mSourceArea.setVisibility(View.VISIBLE);
            mSourceSubtitleTv.setText(sourceName);
            CommonUtils.loadImageSized(this, com.getkeepsafe.relinker.AppUtils.nullToEmpty(getSourceThumbnailUrl()), mSourceAvatar,
                    CommonUtils.activityDipToPx((Activity) this, (float) mSourceAvatar.getWidth()),
                    CommonUtils.activityDipToPx((Activity) this, (float) mSourceAvatar.getHeight()));
        }

        String name = getVideoName();
        if (!TextUtils.isEmpty(name)) {
            mVideoNameTv.setText(name);
        } else {
            mVideoNameTv.setText("");
        }

        // Duration and size show only when positive; zero or negative hides them.
        int duration = getVideoDuration();
        if (duration > 0) {
            mDurationTv.setVisibility(View.VISIBLE);
            mDurationTv.setText(getString(R.string.duration_prefix, CommonUtils.formatSeconds(duration)));
        } else {
            mDurationTv.setVisibility(View.GONE);
        }

        long fileSize = getVideoFileSize();
        if (fileSize > 0) {
            mSizeTv.setVisibility(View.VISIBLE);
            mSizeTv.setText(getString(R.string.size_prefix, CommonUtils.formatByteSizeLong(fileSize)));
        } else {
            mSizeTv.setVisibility(View.GONE);
        }
        videoType.setText(com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getVideoTypeLabel(getVideoViewType(), getVideoThreeDType()));

        // The readable count string is preferred; the numeric count is used only when that string
        // is empty and the count is above 0.
        String readableWatchCount = getVideoReadableWatchCount();
        if (!TextUtils.isEmpty(readableWatchCount)) {
            mPlayCountTv.setVisibility(View.VISIBLE);
            mPlayCountTv.setText(getString(R.string.play_count_prefix, readableWatchCount));
        } else {
            int watchCount = getVideoWatchCount();
            if (watchCount > 0) {
                mPlayCountTv.setVisibility(View.VISIBLE);
                mPlayCountTv.setText(getString(R.string.play_count_prefix, String.valueOf(watchCount)));
            } else {
                mPlayCountTv.setVisibility(View.GONE);
            }
        }

        // A divider shows only between two visible neighbours. Example: with duration and size
        // visible but no play count, both dividers are hidden.
        if (mDurationTv.getVisibility() == View.VISIBLE && mPlayCountTv.getVisibility() == View.VISIBLE) {
            mPlayCountDivider.setVisibility(View.VISIBLE);
        } else {
            mPlayCountDivider.setVisibility(View.GONE);
        }
        if (mPlayCountTv.getVisibility() == View.VISIBLE && mSizeTv.getVisibility() == View.VISIBLE) {
            mSizeDivider.setVisibility(View.VISIBLE);
        } else {
            mSizeDivider.setVisibility(View.GONE);
        }

        String description = getVideoDescription();
        if (TextUtils.isEmpty(description)) {
            mDescriptionTv.setText(R.string.empty_descripition);
        } else {
            mDescriptionTv.setText(description);
        }

        // 是已收缩状态
        int shrinkageWith = mDescriptionTv.getWidth()
                - mDescriptionTv.getPaddingLeft()
                - mDescriptionTv.getPaddingRight();
        // Lays the text out offscreen at the view's content width with its own paint and line
        // spacing, so the count reflects the full text whatever the current line cap; more than
        // three lines enables the toggle.
        StaticLayout layout = new StaticLayout(mDescriptionTv.getText(),
                mDescriptionTv.getPaint(),
                shrinkageWith,
                Layout.Alignment.ALIGN_NORMAL,
                mDescriptionTv.getLineSpacingMultiplier(),
                mDescriptionTv.getLineSpacingExtra(),
                true);
        int lineCount = layout.getLineCount();
        if (lineCount > MAX_LINES_SHOWN_FOR_UNEXTENED) {
            mDescriptionTv.setOnClickListener(mDescriptionClickListener);
            mExtendBtn.setVisibility(View.VISIBLE);
            mExtendBtn.setImageResource(R.drawable.words_extension);
        } else {
            mDescriptionTv.setOnClickListener(null);
            mExtendBtn.setVisibility(View.GONE);
        }
        // Every repaint collapses the description back to the three-line cap.
        mDescriptionTv.setMaxLines(MAX_LINES_SHOWN_FOR_UNEXTENED);

        // recommend video area
        mRecommendContentArea.removeAllViews();
        // The container is cleared first so repeated repaints do not stack rows; a null or empty
        // list hides both the title and the container.
        List<VRVideoDetailInfo.Recommendation> recommendations = getRecommendVideoList();
        if (recommendations == null || recommendations.isEmpty()) {
            mRecommendTitleTv.setVisibility(View.GONE);
            mRecommendContentArea.setVisibility(View.GONE);
        } else {
            mRecommendTitleTv.setVisibility(View.VISIBLE);
            mRecommendContentArea.setVisibility(View.VISIBLE);

            for (int i = 0; i < recommendations.size(); i++) {
                VRVideoDetailInfo.Recommendation recommendation = recommendations.get(i);
                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflated without a parent, so the row's own root layout attributes are not
                // applied and addView gives it the container's default layout params.
                View view = inflater.inflate(R.layout.video_detail_recommend_list_item, null, false);
                CommonUtils.loadImageDefault(VideoDetailInfoActivity.this,
                        recommendation.thumbnailUrl, ((ImageView) view.findViewById(R.id.thumnail_iv)));

                ((TextView) view.findViewById(R.id.first_line_tv)).setText(recommendation.name);

                // Duration and watch count are only made visible when present, while the type
                // label is always shown.
                if (recommendation.duration > 0) {
                    view.findViewById(R.id.duration_tv).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.duration_tv)).setText(CommonUtils.formatSeconds(recommendation.duration));
                }

                if (!TextUtils.isEmpty(recommendation.readableWatchCount)) {
                    view.findViewById(R.id.watch_count_tv).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.watch_count_tv)).setText(getString(R.string.play_count_prefix, recommendation.readableWatchCount));
                }

                view.findViewById(R.id.type_tv).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.type_tv)).setText(getResources().getString(R.string.video_type_prefix,
                        com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getVideoTypeLabel(recommendation.viewType, recommendation.threeDType)));

                // A row click records statistics with the current video id as Source, then opens
                // the recommendation through the overload that copies only its id, duration, name
                // and thumbnail, so the next page starts partial until its own fetch completes.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsHelper.recordEvent("category_stat_count", "key_recommended_video");
                        HashMap<String, String> eventParams = new HashMap<>();
                        eventParams.put("ContentName", recommendation.name);
                        eventParams.put("Source", mVideoInfo.id + "");
                        StatisticsHelper.recordEventWithParams("category_stat_count",
                                "key_recommended_video_item", eventParams);
                        VideoDetailInfoActivity.startVideoDetailInfoActivity(
                                VideoDetailInfoActivity.this, recommendation, getDefaultRoot());
                    }
                });

                mRecommendContentArea.addView(view);
            }
        }

        // The share button appears only for panorama view types that also have a share thumbnail.
        mTitleBar.getRightButton().setVisibility(mVideoInfo != null && mVideoInfo.isPanorama()
                && !TextUtils.isEmpty(mVideoInfo.shareThumbnail) ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the button's space when download play mode is off, unlike the GONE used
        // in updatePlayAndDownloadBtn.
        if (isDownloadPlayMode()) {
            mDownloadBtn.setVisibility(View.VISIBLE);
        } else {
            mDownloadBtn.setVisibility(View.INVISIBLE);
        }
    }

    // Asynchronous fetch that runs only when isHulkApp is true and mVideoInfo exists; the failure
    // flag is set directly only in the non-Hulk branch. The response is posted to the main handler
    // so every view change below runs on the UI thread.
    final void getDetailInfo() {
        if (AppHelper.isHulkApp()) {
            if (mVideoInfo != null) {
                VRBizManager.getInstance2().getVideoHttpManager().getVideoDetailInfo(
                        mVideoInfo.id, (videoDetailInfo, errorCode) -> {
                            AppContextHolder.getMainHandler().post(() -> {
                                // A response arriving after finish is dropped.
                                if (isFinishing()) {
                                    return;
                                }

                                // A null response sets the flag for the connectivity retry; a
                                // successful one clears it.
                                mGetDetailInfoFail = videoDetailInfo == null;
                                if (videoDetailInfo != null) {
                                    mVideoDetailInfo = videoDetailInfo;
                                    mVideoInfo = new MyVideoDetailInfo(videoDetailInfo);

                                    EventBus.getDefault().post(new CachingVideoTypeEvent(mVideoInfo.id,
                                            mVideoInfo.viewType, mVideoInfo.threeDType));

                                    // show viewer
                                    updateViews();
                                    // The status request is asynchronous; the local cache check
                                    // sets status 4 at once so the buttons show the downloaded
                                    // state before the presenter answers, and that answer later
                                    // overwrites the status unless it is already paid.
                                    mAsyncWorker.getVideoStatus(getCurrentDeviceId(),
                                            getVideoId(), getVideoExtension());
                                    if (VRBizManager.getInstance2().getCacheManager().getLocalVideo(getVideoId()) != null) {
                                        mResStatusInfo.setStatus(4);
                                    }
                                    updatePlayAndDownloadBtn();

                                    HashMap<String, String> eventParams = new HashMap<>();
                                    eventParams.put("ContentName", mVideoInfo.name);
                                    eventParams.put("Source", mSource);
                                    StatisticsHelper.recordEventWithContent("category_stat_count", "key_video_detail_activity", mVideoInfo.name);
                                    StatisticsHelper.recordEventWithParams("category_stat_count", "key_video_detail_page", eventParams);
                                }
                            });
                        });
            }
        } else {
            mGetDetailInfoFail = true;
        }

    }

    // Retain and release form a pair on the shared refresher keyed by download id; both skip id 0.
    final void registerDownloadRefresher() {
        if (mDownloadId != 0) {
            VRBizManager.getInstance2().getDownloadRefresher().retainDownload(mDownloadId);
        }
    }

    final void unregisterDownloadRefresher() {
        if (mDownloadId != 0) {
            VRBizManager.getInstance2().getDownloadRefresher().releaseDownload(mDownloadId);
        }
    }

    // Passes the full response and the stored localPath; isLocal is true only from the play click
    // in the existed state.
    final void playVideo(boolean isLocal, String videoPattern) {
        mAsyncWorker.playVideo(getCurrentDeviceId(), mVideoDetailInfo, localPath, isLocal, videoPattern);
    }

    // Resolves the device lazily and returns "" when none is known.
    final String getCurrentDeviceId() {
        if (mCurrentDevice == null) {
            mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
        }
        return mCurrentDevice == null ? "" : mCurrentDevice.getDeviceId();
    }

    // Returns 0 when no device is known, which onCreate treats as the non-VideoOperations case.
    final int getCurrentDeviceType() {
        if (mCurrentDevice == null) {
            mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
        }
        return mCurrentDevice == null ? 0 : mCurrentDevice.getDeviceType();
    }

    // Like the other getters below, returns a neutral default, 0, "" or false, while mVideoInfo is
    // null.
    private long getVideoId() {
        return mVideoInfo != null ? mVideoInfo.id : 0;
    }

    private String getVideoExtension() {
        return mVideoInfo != null ? mVideoInfo.extension : "";
    }

    // Returns the first screenshot URL, or "" when there is no info or the list is null or empty.
    private String getScreenshotUrl() {
        if (mVideoInfo != null) {
            ArrayList<String> list = mVideoInfo.screenshotUrls;
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        }
        return "";
    }

    private String getThumbnailUrl() {
        return mVideoInfo != null ? mVideoInfo.thumbnailUrl : "";
    }

    private String getSourceThumbnailUrl() {
        if (mVideoInfo != null) {
            VRVideoDetailInfo.Source item = mVideoInfo.source;
            if (item != null) {
                return item.thumbnailUrl;
            }
        }
        return "";
    }

    private String getSourceName() {
        if (mVideoInfo != null) {
            VRVideoDetailInfo.Source item = mVideoInfo.source;
            if (item != null) {
                return item.name;
            }
        }
        return "";
    }

    final String getVideoName() {
        return mVideoInfo != null ? mVideoInfo.name : "";
    }

    private int getVideoDuration() {
        return mVideoInfo != null ? mVideoInfo.duration : 0;
    }

    final long getVideoFileSize() {
        return mVideoInfo != null ? mVideoInfo.fileSize : 0;
    }

    private String getVideoReadableWatchCount() {
        return mVideoInfo != null ? mVideoInfo.readableWatchCount : "";
    }

    private double getVideoPrice() {
        return mVideoInfo != null ? mVideoInfo.price : 0;
    }

    // All four conditions must hold, so a free, already paid or zero-priced video, or one with no
    // info yet, never enters the payment flow.
    final boolean isNeedPay() {
        return mVideoInfo != null && !mVideoInfo.isFree && !mVideoInfo.paid && mVideoInfo.price > 0.0;
    }

    // Defaults to true, so a page without info is not treated as abnormal.
    private boolean isNormal() {
        return mVideoInfo != null ? mVideoInfo.normal : true;
    }

    // Defaults to false, so no preview button appears before info is known.
    private boolean hasPreview() {
        return mVideoInfo != null ? mVideoInfo.hasPreview : false;
    }

    private int getVideoWatchCount() {
        return mVideoInfo != null ? mVideoInfo.watchCount : 0;
    }

    private int getVideoThreeDType() {
        return mVideoInfo != null ? mVideoInfo.threeDType : 0;
    }

    private int getVideoViewType() {
        return mVideoInfo != null ? mVideoInfo.viewType : 0;
    }

    // Both play-mode checks delegate to VRVideoResItem and are false while no info is loaded.
    private boolean isOnlinePlayMode() {
        return mVideoInfo != null ? VRVideoResItem.isOnlinePlayMode(mVideoInfo.playMode) : false;
    }

    private boolean isDownloadPlayMode() {
        return mVideoInfo != null ? VRVideoResItem.isDownloadPlayMode(mVideoInfo.playMode) : false;
    }

    private String getVideoDescription() {
        return mVideoInfo != null ? mVideoInfo.description : "";
    }

    // Shows a toast when no info is loaded; otherwise starts the share screen with the id, name
    // and share thumbnail.
    final void startSharePanoramaToWeibo() {
        if (mVideoInfo == null) {
            AppHelper.showToastRes(R.string.weibo_share_video_info_data_null);
        } else {
            VRShare2WeiboActivity.startVRShare2WeiboActivity(this,
                    mVideoInfo.id, mVideoInfo.name, mVideoInfo.shareThumbnail);
        }
    }

    // May return null; updateViews treats null like an empty list.
    private List<VRVideoDetailInfo.Recommendation> getRecommendVideoList() {
        return mVideoInfo != null ? mVideoInfo.recommendations : null;
    }

    // Wraps the item in a MyVideoDetailInfo under EXTRA_VIDEO_ITEM and stores the root class under
    // EXTRA_ROOT_ACTIVITY only when one is given. No intent flags are added, so the caller's
    // context must be able to start an activity directly.
    public static void startVideoDetailInfoActivity(Context context, VRVideoResItem item, Class rootActivity) {
        Intent intent = new Intent(context, VideoDetailInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_VIDEO_ITEM, new MyVideoDetailInfo(item));
        if (rootActivity != null) {
            bundle.putSerializable("EXTRA_ROOT_ACTIVITY", rootActivity);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    // Copies only the id, duration, name and thumbnail URL; the rest arrives when the new page
    // fetches its detail.
    public static void startVideoDetailInfoActivity(Context context, VRVideoDetailInfo.Recommendation recommendation, Class rootActivity) {
        VRVideoResItem item = new VRVideoResItem();
        item.id = recommendation.id;
        item.duration = recommendation.duration;
        item.name = recommendation.name;
        item.thumbnailUrl = recommendation.thumbnailUrl;
        startVideoDetailInfoActivity(context, item, rootActivity);
    }

    // Carries only the id and name; the page paints mostly empty until its fetch completes.
    public static void startVideoDetailInfoActivity(Context context, long id, String name, Class rootActivity) {
        VRVideoResItem item = new VRVideoResItem();
        item.id = id;
        item.name = name;
        startVideoDetailInfoActivity(context, item, rootActivity);
    }

    // Serializable page model built from the intent item or from the full response; fields a
    // constructor does not set keep Java defaults, except normal, which starts true.
    public static class MyVideoDetailInfo implements Serializable {
        public long id;
        public String name;
        public String extension;
        public ArrayList<String> screenshotUrls;
        public String thumbnailUrl;
        public String shareThumbnail;
        public int duration;
        public long fileSize;
        public int watchCount;
        public String readableWatchCount;
        public int viewType;
        public int threeDType;
        public int playMode;
        public String description;
        public ArrayList<VRVideoDetailInfo.Recommendation> recommendations;
        public VRVideoDetailInfo.Source source;
        public VRVideoDetailInfo originalDetailInfo;
        public boolean isFree;
        public double price;
        public boolean paid;
        public boolean hasPreview;
        public VRVideoResItem originalResItem;
        public boolean normal = true;

        /**
         * Sets only the id; getDetailInfo fills in the rest.
         */
        public MyVideoDetailInfo(long videoId) {
            id = videoId;
        }

        /**
         * A null response or null data leaves every field at its default, including id 0 and
         * normal true. Lists and nested objects are assigned by reference, so they are shared with
         * the response rather than copied.
         */
        public MyVideoDetailInfo(VRVideoDetailInfo videoDetailInfo) {
            if (videoDetailInfo != null && videoDetailInfo.data != null) {
                id = videoDetailInfo.data.id;
                name = videoDetailInfo.data.name;
                extension = videoDetailInfo.data.extension;
                screenshotUrls = videoDetailInfo.data.screenshotUrls;
                thumbnailUrl = videoDetailInfo.data.thumbnailUrl;
                shareThumbnail = videoDetailInfo.data.shareThumbnail;
                duration = videoDetailInfo.data.duration;
                fileSize = videoDetailInfo.data.fileSize;
                watchCount = videoDetailInfo.data.watchCount;
                readableWatchCount = videoDetailInfo.data.readableWatchCount;
                viewType = videoDetailInfo.data.viewType;
                threeDType = videoDetailInfo.data.threeDType;
                playMode = videoDetailInfo.data.playMode;
                description = videoDetailInfo.data.description;
                recommendations = videoDetailInfo.data.recommendations;
                source = videoDetailInfo.data.source;
                originalDetailInfo = videoDetailInfo;
                isFree = videoDetailInfo.data.isFree;
                price = videoDetailInfo.data.price;
                paid = videoDetailInfo.data.paid;
                hasPreview = videoDetailInfo.data.hasPreview;
                normal = videoDetailInfo.data.normal;
            }
        }

        /**
         * Sets only five fields, so price stays 0 and isNeedPay is false, and playMode stays 0,
         * leaving both play-mode checks to however VRVideoResItem reads 0.
         */
        public MyVideoDetailInfo(VRVideoResItem videoResItem) {
            if (videoResItem != null) {
                id = videoResItem.id;
                name = videoResItem.name;
                thumbnailUrl = videoResItem.thumbnailUrl;
                duration = videoResItem.duration;
                originalResItem = videoResItem;
            }
        }

        /**
         * True for view types 1 and 2; updateViews uses it to decide whether the share button is
         * shown.
         */
        public boolean isPanorama() {
            return viewType == 1
                    || viewType == 2;
        }
    }
}
