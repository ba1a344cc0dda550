/*
 * Shows the store detail page for one app id taken from the launch intent. The page is filled in
 * two phases. First the locally known MyAppItem drives the title, thumbnail, sale label and
 * download button. Then a network fetch of the full detail record drives every other section, and
 * a connectivity broadcast triggers that fetch again. Install and download progress events from
 * EventBus keep mDownloadItem and the download button current. The lifecycle callbacks feed one
 * guarded teardown, and orientation changes switch the preview video between an inline and a
 * full-screen layout.
 */
package com.mi.dlabs.vr.thor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.commonview.TextViewProgressButton;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDetailInfo;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.utils.AppDownloadButtonPresenter;
import com.mi.dlabs.vr.thor.app.utils.MyControlView;
import com.mi.dlabs.vr.thor.app.utils.MyPlayerView;
import com.mi.dlabs.vr.thor.app.utils.PlayerManager;
import com.mi.dlabs.vr.thor.ui.ButtonLoadingUtil;
import com.mi.dlabs.vr.thor.ui.ImageViewPager.ImageViewPagerActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.event.LocalAppChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.SendCommandResultEvent;
import com.mi.dlabs.vr.vrbiz.router.RouterArgument;
import com.mi.dlabs.vr.vrbiz.router.RouterArguments;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;
import com.mi.dlabs.vr.vrbiz.ui.view.listview.HorizontalListView;
import com.mi.dlabs.vr.vrbiz.ui.view.listview.HorizontalListViewAdapter;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;
import com.mi.dlabs.vr.vrbiz.uri.CommonUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Router arguments map an incoming "id" of type Long onto EXTRA_APP_ID and "source" onto
 * EXTRA_SOURCE_NAME, so routed launches arrive through the same extras that onCreate reads.
 */
@RouterArguments(args = {@RouterArgument(alias = AppDetailInfoActivity.EXTRA_APP_ID, name = "id", type = Long.class),
	@RouterArgument(alias = AppDetailInfoActivity.EXTRA_SOURCE_NAME, name = "source")})
public class AppDetailInfoActivity extends BaseActivity {
	public static final String EXTRA_APP_ITEM = "EXTRA_APP_ITEM";
	public static final String EXTRA_APP_ID = "EXTRA_APP_ID";
	public static final String EXTRA_SOURCE_NAME = "EXTRA_SOURCE_ID";
	public static final String EXTRA_DEVICE_TYPE = "EXTRA_DEVICE_TYPE";

	// Puts only the app id in the intent, so mSource stays null and the "Source" statistics
	// parameter is recorded as null for launches made this way.
	public static void openAppDetail(Context context, long appId) {
		Intent intent = new Intent(context, AppDetailInfoActivity.class);
		intent.putExtra("EXTRA_APP_ID", appId);
		context.startActivity(intent);
	}


	// Download and install state for the page. It is first set from the local lookup, then
	// replaced in mapDetailInfo by an item built from the detail record that keeps the earlier
	// progress fields.
	protected MyAppItem mDownloadItem;
	protected long mAppId;
	// Only a default: onCreate overwrites it with the version code from VRBizManager before any
	// view is filled.
	protected int mDeviceType = 2; // 设备类型信息
	// Screen width captured once in onCreate. Every player and background size in this class is
	// derived from it.
	protected int fillParentWidth;
	// Null until a detail fetch succeeds. Most renderers and getters check it first and fall back
	// to mDownloadItem, mAppId or an empty string.
	protected VRAppDetailInfo.VRAppDetailInfoData mDetailInfo;
	// Makes doDestroy idempotent, since finish, onStop and onDestroy can all reach it for the same
	// instance.
	protected boolean isDestroyed = false;
	protected boolean mIsExtendStatus = false;
	protected boolean mGetDetailInfoFail = false;
	// Set when an orientation change was requested by a tap, so onConfigurationChanged can skip
	// its automatic statistics record once and then clear the flag.
	protected boolean mIsClickBtn = false;
	// Timestamp of the previous tap on the control view, used to detect a second tap within 500
	// ms.
	protected long mLastClickControlViewTime = 0;
	protected int mClickControlViewTimes = 0;
	protected Context mContext = this;
	protected String mSource;
	protected PlayerManager mPlayerManager;
	protected ScreenShotAdapter mScreenShotAdapter;
	@Bind(R.id.title_bar)
	TitleBarStyleB titleBar;
	@Bind(R.id.background_iv)
	CustomImageView backgroundIv;
	@Bind(R.id.control_view)
	MyControlView controlView;
	@Bind(R.id.player_area)
	RelativeLayout playerArea;
	@Bind(R.id.player_view)
	MyPlayerView playerView;
	@Bind(R.id.app_info)
	LinearLayout appInfoArea;
	@Bind(R.id.download_btn)
	TextViewProgressButton downloadBtn;
	@Bind(R.id.title_tv)
	CustomTextView titleTv;
	@Bind(R.id.sales_tv)
	CustomTextView salesTv;
	@Bind(R.id.type_tv)
	CustomTextView typeTv;
	@Bind(R.id.subtitle_tv)
	CustomTextView subTitleTv;
	@Bind(R.id.load_failed_area)
	LinearLayout failedArea;
	@Bind(R.id.scroll_view)
	ScrollView scrollView;
	@Bind(R.id.rating_bar)
	RatingBar ratingBar;
	@Bind(R.id.total_rating_tv)
	CustomTextView totalRatingTv;
	@Bind(R.id.rating_1_progressbar)
	RatingBar ratingProgressBar1;
	@Bind(R.id.rating_2_progressbar)
	RatingBar ratingProgressBar2;
	@Bind(R.id.rating_3_progressbar)
	RatingBar ratingProgressBar3;
	@Bind(R.id.rating_4_progressbar)
	RatingBar ratingProgressBar4;
	@Bind(R.id.rating_5_progressbar)
	RatingBar ratingProgressBar5;
	@Bind(R.id.screen_shot_list_view)
	HorizontalListView screenShotListView;
	@Bind(R.id.changelog_area)
	LinearLayout changelogArea;
	@Bind(R.id.changelog_tv)
	CustomTextView changelogTv;
	@Bind(R.id.detail_info_area)
	LinearLayout detailInfoArea;
	@Bind(R.id.comment_area)
	LinearLayout commentArea;
	@Bind(R.id.app_description)
	LinearLayout appDescriptionArea;
	@Bind(R.id.app_size_tv)
	CustomTextView appSizeTv;
	@Bind(R.id.app_category_tv)
	CustomTextView appCategoryTv;
	@Bind(R.id.app_author_tv)
	CustomTextView appAuthorTv;
	@Bind(R.id.app_updatetime_tv)
	CustomTextView appUpdatetimeTv;
	@Bind(R.id.app_version_tv)
	CustomTextView appVersionTv;
	@Bind(R.id.comment_empty_tv)
	CustomTextView commentEmptyTv;
	@Bind(R.id.total_rating_area)
	RelativeLayout ratingArea;
	@Bind(R.id.app_description_tv)
	CustomTextView appDescriptionTv;
	@Bind(R.id.extend_btn)
	CustomImageView extendBtn;
	@Bind(R.id.app_unsupported_area)
	LinearLayout appUnsupportedArea;
	@Bind(R.id.app_unsupported_show_detail_tv)
	CustomTextView appUnsupportedShowDetailTv;
	@Bind(R.id.app_need_pay_area)
	CustomTextView appNeedPayArea;
	// Created in initViews and cleared in doDestroy. updateDownloadBtnByItem ignores calls while
	// it is null.
	protected AppDownloadButtonPresenter mDownloadPresenter;
	// Number of description lines shown while collapsed. It is also the line count at which the
	// expand button appears.
	protected static final int MAX_LINES_SHOWN_FOR_UNEXTENDED = 3;
	@Bind(R.id.comment_title_area)
	RelativeLayout commentTitleArea;
	@Bind(R.id.show_all_comment_area)
	RelativeLayout showAllCommentArea;
	@Bind(R.id.comment_number_tv)
	CustomTextView commentNumberTv;
	@Bind(R.id.comment_content_area)
	LinearLayout commentContentArea;
	@Bind(R.id.compose_comment)
	CustomTextView composeComment;
	@Bind(R.id.empty_comment_area)
	LinearLayout emptyCommentArea;
	@Bind(R.id.show_all_changelog_area)
	RelativeLayout showAllChangelogArea;
	@Bind(R.id.changelog_text_area)
	LinearLayout changelogTextArea;
	// Each connectivity broadcast starts a new detail fetch, so a page that failed with "no
	// network" reloads when the connection comes back. Pages that already loaded fetch and
	// re-render again as well.
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				getDetailInfo();
			}
		}
	}; // 接受广播

	// The setup order matters. Views are bound before initViews touches them, fillParentWidth is
	// set before initViews sizes the background from it, and the presenter and player manager
	// exist before any asynchronous result can arrive.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewFitsSystemWindows(R.layout.app_detail_info_activity);
		ButterKnife.bind(this);
		setUseDefaultAnimation(false);
		overridePendingTransition(R.anim.activity_bottom_in, 0);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				mAppId = extras.getLong(EXTRA_APP_ID);
				mSource = extras.getString(EXTRA_SOURCE_NAME);
			}
		}
		mDeviceType = VRBizManager.getInstance2().getVersionCode();
		fillParentWidth = AppContextHolder.getScreenWidth();
		setEnableGestureFinish(false);
		initViews();
		updateViews();
		initAdapters();
		getDetailInfo();
		// The registration check keeps a repeated call from registering twice. doDestroy performs
		// the matching unregister.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver registered here is unregistered in doDestroy, so the two must stay paired.
		com.bumptech.glide.CommonUtils.registerReceiverSafely(this, mReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-initialises the player with the first video URL whenever the page returns to the
		// foreground, because onPause resets it. Before the details load this only applies the
		// current orientation layout.
		updateVideoPlayer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops and releases playback while the page is hidden. The null check covers a pause that
		// arrives before initViews has run.
		if (mPlayerManager != null) {
			mPlayerManager.reset();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases listeners as soon as a finishing activity stops, without waiting for onDestroy.
		if (isFinishing()) {
			doDestroy();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		doDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the slide-out exit animation, matching the slide-in started in onCreate.
		overridePendingTransition(0, R.anim.activity_bottom_out);
		// Tears down immediately once finish has marked the activity as finishing.
		if (isFinishing()) {
			doDestroy();
		}
	}

	// Clears the download presenter, unregisters from EventBus and unregisters the connectivity
	// receiver. The isDestroyed flag makes repeat calls harmless.
	protected void doDestroy() {
		if (!isDestroyed) {
			mDownloadPresenter.clear();
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
			com.bumptech.glide.CommonUtils.unregisterReceiverSafely(this, mReceiver);
			isDestroyed = true;
		}
	}

	// Puts every data-dependent section into its hidden or placeholder state until a load result
	// reveals it. It also wires the click handlers and creates the presenter, the player manager
	// and the scroll listener.
	private void initViews() {
		titleBar.setBackgroundColor(Color.TRANSPARENT);
		titleBar.getLeftButton().setImageResource(R.drawable.title_return_btn);
		titleBar.getLeftButton().setBackgroundResource(R.drawable.title_bar_icon_bg);
		titleBar.getRightButton().setImageResource(R.drawable.title_share_btn);
		titleBar.getRightButton().setBackgroundResource(R.drawable.title_bar_icon_bg);
		// The share handler does nothing until detail data exists.
		titleBar.getRightButton().setOnClickListener(this::onShareClick);
		extendBtn.setOnClickListener(mDescriptionClickListener);
		appDescriptionTv.setOnClickListener(mDescriptionClickListener);
		showAllChangelogArea.setOnClickListener(this::onShowAllChangeLogClick);
		showAllCommentArea.setOnClickListener(this::onShowAllCommentsClick);
		mDownloadPresenter = new AppDownloadButtonPresenter(this);
		mDownloadPresenter.setTitle(getResources().getString(R.string.statistics_app_detail_info_activity));
		screenShotListView.setVisibility(View.GONE);
		appDescriptionTv.setText(getAppDescription());
		appUnsupportedArea.setVisibility(View.GONE);
		appNeedPayArea.setVisibility(View.GONE);
		commentArea.setVisibility(View.GONE);
		changelogArea.setVisibility(View.GONE);
		detailInfoArea.setVisibility(View.GONE);
		ratingArea.setVisibility(View.GONE);
		downloadBtn.setViews(ButtonLoadingUtil.getLottieViewWhite(), ButtonLoadingUtil.getLottieViewWhite(), ButtonLoadingUtil.getLottieViewBigSize());
		// Puts the download button in an initial state until updateDownloadBtnByItem receives a
		// loaded item.
		downloadBtn.setState(4);
		typeTv.setVisibility(View.INVISIBLE);
		salesTv.setVisibility(View.INVISIBLE);
		appDescriptionArea.setVisibility(View.GONE);
		backgroundIv.setVisibility(View.GONE);
		ratingBar.setRating(5.0f);
		controlView.setOnClickListener(this::onControlViewClick);
		controlView.setExtendListener(this::onExtendClick);
		// Created here so that onPause, onResume and updateVideoPlayer can use it. Only onPause
		// checks it for null.
		mPlayerManager = new PlayerManager(this);
		// The background keeps the same aspect ratio as the inline player. For example, a width of
		// 1080 gives a height of Math.round(1080 / 1.778) = 607.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(fillParentWidth, Math.round((float) fillParentWidth / 1.778f));
		backgroundIv.setLayoutParams(layoutParams);
		// The listener is attached only when an observer is returned. Without it the header and
		// title bar do not react to scrolling.
		ViewTreeObserver viewTreeObserver = scrollView.getViewTreeObserver();
		if (viewTreeObserver != null) {
			viewTreeObserver.addOnScrollChangedListener(mScrollViewChangedListener);
		}
	}

	// Toggles the description between collapsed (three lines) and full height. When expanded, the
	// text view's own listener is removed, so only the expand button collapses it again. When
	// collapsed, both the text and the button expand it.
	protected View.OnClickListener mDescriptionClickListener = view -> {
		if (mIsExtendStatus) {
			mIsExtendStatus = false;
			appDescriptionTv.setMaxLines(MAX_LINES_SHOWN_FOR_UNEXTENDED);
			extendBtn.setResource(R.drawable.detail_info_extend_btn_unextended);
			appDescriptionTv.setOnClickListener(this.mDescriptionClickListener);
			extendBtn.setOnClickListener(this.mDescriptionClickListener);
		} else {
			mIsExtendStatus = true;
			appDescriptionTv.setMaxLines(Integer.MAX_VALUE);
			extendBtn.setResource(R.drawable.detail_info_extend_btn_extended);
			appDescriptionTv.setOnClickListener(null);
			extendBtn.setOnClickListener(this.mDescriptionClickListener);
		}
	};

	// The adapter must exist before the first detail result, because updateViewsByDetailInfo hands
	// it the screenshot URLs directly.
	private void initAdapters() {
		mScreenShotAdapter = new ScreenShotAdapter(this);
		screenShotListView.setAdapter(mScreenShotAdapter);
		screenShotListView.setListPadding(36, false);
	}

	// Looks up the local item on the io scheduler and handles the result on the main thread. This
	// gives the page a title and download state before the network detail arrives.
	protected void updateViews() {
		VRBizManager.getInstance2().getMyAppManager().rxGetItem(mAppId).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::onMyAppItemLoaded, AppDetailInfoActivity::onMyAppItemLoadFailed);
	}

	// Renders every section backed by the detail record. The isFinishing check skips work for a
	// page that is closing when the fetch returns. The method runs again on every successful
	// refetch, so each section sets both its visible and its hidden state.
	protected void updateViewsByDetailInfo() {
		if (mDetailInfo != null && !isFinishing()) {
			titleTv.setText(mDetailInfo.name);
			subTitleTv.setText(mDetailInfo.brief);
			ratingBar.setRating((float) mDetailInfo.rating);
			totalRatingTv.setText("" + (float) mDetailInfo.rating);
			backgroundIv.setVisibility(View.VISIBLE);
			playerArea.setVisibility(View.GONE);
			// Shows the static thumbnail with the player area hidden. updateVideoPlayer then swaps
			// these two only when the record has at least one video URL.
			com.bumptech.glide.CommonUtils.loadImageWithFade(AppDetailInfoActivity.this, mDetailInfo.thumbnailUrl, backgroundIv);
			// 设备类型为2且应用不兼容时显示不支持提示
			if (mDeviceType == 2 && !mDetailInfo.compatible) {
				appUnsupportedArea.setVisibility(View.VISIBLE);
				appUnsupportedArea.setOnClickListener(this::onUnsupportedAreaClick);
				downloadBtn.setVisibility(View.GONE);
			}
			ArrayList<String> screeshotUrls = mDetailInfo.screenshotUrls;
			if (screeshotUrls != null && !screeshotUrls.isEmpty()) {
				mScreenShotAdapter.setDataList(screeshotUrls);
				screenShotListView.setVisibility(View.VISIBLE);
			}
			// A null sale object produces an expiration of 0 for the label.
			if (mDetailInfo.isForSale()) {
				salesTv.setVisibility(View.VISIBLE);
				salesTv.setText(CommonUtils.getSalesLabel(mDetailInfo.sale != null ? mDetailInfo.sale.expiration : 0L));
			} else {
				salesTv.setVisibility(View.GONE);
			}
			if (mDetailInfo.hasInAppPurchase) {
				appNeedPayArea.setVisibility(View.VISIBLE);
			} else {
				appNeedPayArea.setVisibility(View.GONE);
			}
			if (mDetailInfo.categories != null && !mDetailInfo.categories.isEmpty()) {
				typeTv.setVisibility(View.VISIBLE);
				typeTv.setText(mDetailInfo.categories.get(0));
			}
			// Either a change-log history flag or non-empty change-log text is enough to show the
			// change-log section. Each one controls its own sub-area inside it.
			if (mDetailInfo.hasChangeLogHistory) {
				changelogArea.setVisibility(View.VISIBLE);
				showAllChangelogArea.setVisibility(View.VISIBLE);
			} else {
				showAllChangelogArea.setVisibility(View.GONE);
			}
			if (mDetailInfo.changelog != null && !mDetailInfo.changelog.isEmpty() && !TextUtils.isEmpty(mDetailInfo.changelog)) {
				changelogArea.setVisibility(View.VISIBLE);
				changelogTextArea.setVisibility(View.VISIBLE);
				changelogTv.setText(mDetailInfo.changelog);
			} else {
				changelogTextArea.setVisibility(View.GONE);
			}
			// The description text resets to three lines on every render. The extend button check
			// is posted so that it runs after the text view has laid out the new text and its line
			// count is available.
			appDescriptionArea.setVisibility(View.VISIBLE);
			appDescriptionTv.setText(getAppDescription());
			appDescriptionTv.post(this::updateDescriptionExtendBtn);
			appDescriptionTv.setMaxLines(MAX_LINES_SHOWN_FOR_UNEXTENDED);
			detailInfoArea.setVisibility(View.VISIBLE);
			appSizeTv.setText(com.bumptech.glide.CommonUtils.formatByteSizeLong(mDetailInfo.fileSize));
			appCategoryTv.setText(getAppCategoryInfoString(mDetailInfo.categories));
			appAuthorTv.setText(mDetailInfo.author);
			appUpdatetimeTv.setText(com.bumptech.glide.CommonUtils.formatDate(mDetailInfo.lastUpdateTime));
			appVersionTv.setText(mDetailInfo.version);
			// Two page-view statistics are recorded on each render, so a refetch triggered by
			// connectivity records them again.
			StatisticsHelper.recordEventWithContent("category_stat_count", "key_app_detail_activity", getAppName());
			Map<String, String> map = new HashMap<String, String>();
			map.put("ContentName", getAppName());
			map.put("Source", mSource);
			StatisticsHelper.recordEventWithParams("category_stat_count", "key_app_detail_page", map);
		}
	}

	// Needs mDetailInfo for the preview image and the video URL. Only the first URL in videoUrls
	// is played.
	protected void updateVideoPlayer() {
		if (mDetailInfo != null) {
			String thumbUrl = mDetailInfo.thumbnailUrl;
			controlView.setPreviewResource(thumbUrl);
			controlView.setAppName(getAppName());
			List<String> videoUrls = mDetailInfo.videoUrls;
			if (videoUrls != null && !videoUrls.isEmpty()) {
				String mediaUrl = videoUrls.get(0);
				backgroundIv.setVisibility(View.GONE);
				playerArea.setVisibility(View.VISIBLE);
				// Hides the background and shows the player, then lets the user's orientation
				// setting rotate the page for this video.
				mPlayerManager.init(Uri.parse(mediaUrl), playerView, controlView);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);// 设为手动改变方向
			}
		}
		// Runs even when no detail data exists, so the page layout always matches the current
		// orientation.
		updateVideoPlayerOrientation();
	}

	/*
		更新横竖屏状态
	 */
	private void updateVideoPlayerOrientation() {
		// In landscape the player area fills the screen and the app info and title bar are hidden.
		// In portrait the inline 16:9-style area comes back with its width-derived height.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  // 当前为横屏
			com.bumptech.glide.CommonUtils.setFullScreen(this, true);
			LinearLayout.LayoutParams playerAreaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			playerArea.setLayoutParams(playerAreaParams);
			// Uses the captured width as the height. With 1080 this gives a player and control
			// view of Math.round(1080 * 1.778) = 1920 by 1080, centred in the parent.
			RelativeLayout.LayoutParams playerViewParams = new RelativeLayout.LayoutParams(Math.round((float) fillParentWidth * 1.778f), fillParentWidth);
			playerViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			playerView.setLayoutParams(playerViewParams);
			controlView.setLayoutParams(playerViewParams);
			controlView.setIsExtend(true);
			appInfoArea.setVisibility(View.GONE);
			titleBar.setVisibility(View.GONE);
		} else { // 当前为竖屏
			com.bumptech.glide.CommonUtils.setFullScreen(this, false);
			LinearLayout.LayoutParams playerAreaParams = new LinearLayout.LayoutParams(fillParentWidth, Math.round((float) fillParentWidth / 1.778f));
			playerArea.setLayoutParams(playerAreaParams);
			appInfoArea.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.VISIBLE);
			controlView.setIsExtend(false);
		}
	}

	// Tap-initiated rotations were already recorded in onClickExtendBtn. Only rotations made
	// without a tap are recorded here.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {  // 屏幕方向改变后会引发configuration改变
		super.onConfigurationChanged(newConfig);
		updateVideoPlayerOrientation();
		if (mIsClickBtn) {
			mIsClickBtn = false;
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				controlView.recordExtendStatByAuto(R.string.stat_film_switch_enter_full_screen);
			} else {
				controlView.recordExtendStatByAuto(R.string.stat_film_switch_exit_full_screen);
			}
		}
	}

	// Distinguishes single and double taps by time. For example, taps at 0 ms, 300 ms and 1000 ms
	// give a mask toggle, then a full-screen toggle (300 < 500), then a mask toggle again. The
	// timestamp is refreshed after every tap, so a run of quick taps toggles full screen on each
	// tap after the first.
	private void onClickControlView() {
		if (System.currentTimeMillis() - mLastClickControlViewTime < 500) {
			mClickControlViewTimes += 1;
			if (mClickControlViewTimes > 0) {
				onClickExtendBtn();
			}
		} else {
			controlView.onClickMask();
			mClickControlViewTimes = 0;
		}
		mLastClickControlViewTime = System.currentTimeMillis();
	}

	// Rotation is forced by requesting a fixed orientation. Leaving full screen requests portrait
	// and then immediately hands control back to the user orientation setting.
	private void onClickExtendBtn() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  // 当前为竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			controlView.recordExtendStatByClick(R.string.stat_film_switch_enter_full_screen);
			mIsClickBtn = true;
		} else { // 当前为横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			controlView.recordExtendStatByClick(R.string.stat_film_switch_exit_full_screen);
			mIsClickBtn = true;
		}
	}

	// Makes the header scroll away with the content and fades it as the title bar becomes opaque.
	// For example, with a player height of 600, a title bar height of 150 and scrollY of 100, both
	// views move up by 100, the image alpha becomes 1 - 100/600 ≈ 0.83, and the bar alpha becomes
	// 255 * 100 / 600 = 42 in integer arithmetic.
	private ViewTreeObserver.OnScrollChangedListener mScrollViewChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			int scrollY = scrollView.getScrollY();
			// 在playerArea的高度范围内随Y轴同步移动
			int playAreaHeight = playerArea.getHeight();
			// Skips work before layout. This also keeps the divisions below from running with a
			// zero height.
			if (playAreaHeight <= 0) {
				return;
			}
			if (scrollY <= playAreaHeight) {
				backgroundIv.setTranslationY(-scrollY);
				playerArea.setTranslationY(-scrollY);
			}
			// Past the title bar height, the image alpha jumps straight to 0 instead of continuing
			// the gradual fade.
			if (scrollY <= titleBar.getHeight()) {
				backgroundIv.setAlpha(1.0f - (float) scrollY / playAreaHeight);
				titleBar.setBackgroundAlpha(255 * scrollY / playAreaHeight);
			} else {
				if (titleBar.getBackgroundAlpha() != 255 + 20) {
					backgroundIv.setAlpha(0.0f);
					titleBar.setBackgroundAlpha(255 + 20); // 为了在上下滑动playerView同步的时候titlebar的颜色也要同步刷新
										 // 避免二次draw 所以多设置了20 (超过255 足够即可）
				}
				// Darkens the title bar icons once the bar is opaque, but only when the control
				// view's resource is gone and the icon filter is not already black.
				if (!titleBar.getColorFilterAttribute().equals("FF000000") && controlView.getResourceVisible() == View.GONE) {
					titleBar.setIconColor(Color.BLACK);
				}
			}
		}
	};

	// Needs mDetailInfo to be set, so it runs only after a successful fetch. A null result from
	// computePercentages leaves the rating area hidden. Index i of the result feeds the bar for i
	// + 1 stars.
	protected void updateRatingBar() {
		int[] progressMaxArray = CommonUtils.computePercentages(new int[]{mDetailInfo.rank_count1, mDetailInfo.rank_count2, mDetailInfo.rank_count3, mDetailInfo.rank_count4, mDetailInfo.rank_count5});
		if (progressMaxArray != null) {
			ratingArea.setVisibility(View.VISIBLE);
			ratingProgressBar1.setRating(progressMaxArray[0]);
			ratingProgressBar2.setRating(progressMaxArray[1]);
			ratingProgressBar3.setRating(progressMaxArray[2]);
			ratingProgressBar4.setRating(progressMaxArray[3]);
			ratingProgressBar5.setRating(progressMaxArray[4]);
		}
	}

	// Called from several places: the local item load, the detail load and install events. It is a
	// no-op until detail data exists, and every call rebuilds the section from scratch.
	protected void updateCommentViewArea() {
		if (mDetailInfo != null) {
			commentArea.setVisibility(View.VISIBLE);
			ArrayList<VRAppDetailInfo.AppReview> appReviews = mDetailInfo.reviews;
			if (appReviews == null || appReviews.isEmpty()) {
				emptyCommentArea.setVisibility(View.VISIBLE);
				showAllCommentArea.setVisibility(View.GONE);
				composeComment.setVisibility(View.GONE);
				// The empty state becomes a write-a-review button only for a logged-in user who
				// has the package installed. Anyone else sees the plain no-comment text.
				if (VRBizManager.getInstance2().getAccountManager().isLoggedIn() && VRBizManager.getInstance2().getMyAppManager().hasAppInstalled(mDetailInfo.packageName)) {
					commentEmptyTv.setText(R.string.comment_empty_tv_compose_comment);
					commentEmptyTv.setTextColor(getResources().getColor(R.color.white));
					commentEmptyTv.setBackground(getResources().getDrawable(R.drawable.btn_black));
					commentEmptyTv.setWidth(com.bumptech.glide.CommonUtils.contextDipToPx(mContext, 120.0f));
					commentEmptyTv.setHeight(com.bumptech.glide.CommonUtils.contextDipToPx(mContext, 30.0f));
					commentEmptyTv.setOnClickListener(this::onCommentEmptyClick);
				} else {
					commentEmptyTv.setText(R.string.comment_empty_tv_no_comment); // 若没登录 or 已登录但没有安装app 显示为无评论样式
				}
			} else {
				emptyCommentArea.setVisibility(View.GONE);
				commentContentArea.setVisibility(View.VISIBLE);
				composeComment.setVisibility(View.VISIBLE);
				composeComment.setOnClickListener(this::onComposeCommentClick);
				commentNumberTv.setText(getString(R.string.app_comment_number_text, mDetailInfo.reviewCount));
				// Clearing first keeps repeated calls from appending the same reviews again.
				commentContentArea.removeAllViews();
				// Every returned review is inflated. There is no cap on how many are shown.
				int showMax = appReviews.size();
				for (int i = 0; i < showMax; i++) {
					VRAppDetailInfo.AppReview review = appReviews.get(i);
					View item = LayoutInflater.from(AppDetailInfoActivity.this).inflate(R.layout.app_detail_info_comment_item_view, null);
					CustomImageView headIcon = ButterKnife.findById(item, R.id.head_icon_iv);
					CustomTextView userNick = ButterKnife.findById(item, R.id.user_nick_tv);
					CustomTextView commentContent = ButterKnife.findById(item, R.id.comment_tv);
					RatingBar ratingBar = ButterKnife.findById(item, R.id.rating_bar);
					com.bumptech.glide.CommonUtils.loadImage(AppContextHolder.getContext(), review.avatar, headIcon);
					userNick.setText(review.nickname);
					commentContent.setText(review.content);
					ratingBar.setRating((float) review.rating);
					commentContentArea.addView(item);
				}
			}
		}
	}

	/*
		获取app detail info，流程如下：
		1. 在rxjava的线程池内将VRAppDetailInfo转化为VRAppDetailInfoData
		2. 在mainThread里面更新ui
	 */
	protected void getDetailInfo() {
		// Errors from the emitter, such as no network or an unsuccessful response, reach
		// onDetailInfoLoadFailed on the main thread and show the failure area.
		getAppDetailInfo().subscribeOn(Schedulers.io())
			.map(this::mapDetailInfo)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::onDetailInfoLoaded, this::onDetailInfoLoadFailed);
	}

	// The network request is made only when subscribed. Each getDetailInfo call therefore issues a
	// new request.
	protected Observable<VRAppDetailInfo> getAppDetailInfo() {
		return Observable.create(this::subscribeAppDetailInfo);
	}

	// Joins all categories with "/". For example, ["Game", "Action"] gives "Game/Action", and a
	// null or empty list gives "".
	protected static String getAppCategoryInfoString(ArrayList<String> categories) {
		String result = "";
		if (categories != null && !categories.isEmpty()) {
			result = categories.get(0);
			for (int i = 1; i < categories.size(); i++) {
				result += ("/" + categories.get(i));
			}
		}
		return result;
	}

	// Returns "" when nothing is found.
	protected String getLocalVersion(String pkgName) {
		String localVersion = "";
		// When the component version code is 3, the version comes from the app manager's item and
		// falls back to the server version. Otherwise it comes from the package actually installed
		// on the phone.
		if (AppComponentHolder.getInstance().getVersionCode() == 3) {
			MyAppItem myAppItem = VRBizManager.getInstance2().getMyAppManager().getItem(pkgName);
			if (myAppItem != null) {
				localVersion = myAppItem.mVersion;
			}
			if (TextUtils.isEmpty(localVersion)) {
				localVersion = mDetailInfo.version;
			}
		} else {
			LocalInstalledAppInfo installedAppInfo = CommonUtils.getInstalledAppInfo(pkgName);
			if (installedAppInfo != null) {
				localVersion = installedAppInfo.appVersionName;
			}
		}
		return localVersion;
	}

	// Falls back to the "empty description" string resource when there is no detail record or its
	// description is empty.
	protected String getAppDescription() {
		String description = "";
		if (mDetailInfo != null) {
			description = mDetailInfo.description;
		}
		return TextUtils.isEmpty(description) ? getResources().getString(R.string.empty_descripition) : description;
	}

	// Prefers the detail record, then the local item, and returns "" when neither is loaded.
	protected String getAppName() {
		String name = "";
		if (mDetailInfo != null) {
			name = mDetailInfo.name;
		} else if (mDownloadItem != null) {
			name = mDownloadItem.mAppName;
		}
		return name;
	}

	// Uses the same precedence as getAppName, so the compose-comment check can work from the local
	// item before details arrive.
	protected String getAppPackageName() {
		String pkgName = "";
		if (mDetailInfo != null) {
			pkgName = mDetailInfo.packageName;
		} else if (mDownloadItem != null) {
			pkgName = mDownloadItem.mPackageName;
		}
		return pkgName;
	}

	// Despite the name, this returns the server-side version from the detail record, or "" before
	// it loads.
	protected String getAppLocalVersion() {
		String pkgVersion = "";
		if (mDetailInfo != null) {
			pkgVersion = mDetailInfo.version;
		}
		return pkgVersion;
	}

	// Falls back to the id from the intent, which is 0 when the extra was missing.
	protected long getAppId() {
		long appId = 0;
		if (mDetailInfo != null) {
			appId = mDetailInfo.id;
		} else {
			appId = mAppId;
		}
		return appId;
	}

	// Only events naming this page's package are acted on. Progress and status fields are copied
	// from the manager's current item and pushed to the download button. A status of 3 re-renders
	// the comment area, whose empty-state prompt depends on hasAppInstalled.
	public void onEventMainThread(final LocalAppChangedEvent event) {
		if (event != null && event.packageNames != null) {
			for (String packageName : event.packageNames) {
				if (mDownloadItem != null && packageName.equals(mDownloadItem.mPackageName)) {
					MyAppItem item = VRBizManager.getInstance2().getMyAppManager().getItem(packageName);
					if (item != null) {
						mDownloadItem.mLoadedPercent = item.mLoadedPercent;
						mDownloadItem.mStatus = item.mStatus;
						mDownloadItem.mAppStatus = item.mAppStatus;
					}
					if (mDownloadItem.mAppStatus == 3) {
						updateCommentViewArea();
					}
					updateDownloadBtnByItem(mDownloadItem);
				}
			}
		}
	}

	// Any command result refreshes the button from the current item, whichever app the event
	// concerns.
	public void onEventMainThread(SendCommandResultEvent event) {
		updateDownloadBtnByItem(mDownloadItem);
	}

	// Ignores calls before an item is loaded or after the presenter is missing.
	private void updateDownloadBtnByItem(MyAppItem item) {
		if (item != null && mDownloadPresenter != null) {
			mDownloadPresenter.updateDownloadBtn(item, downloadBtn);
		}
	}

	/*
		The steps of the screen's listeners and subscriptions, also called by the split-out classes
		AppDetailInfoActivity{Share,ChangeLog,Comments,ControlView,Extend}ClickListener, MyAppItem(Error)Consumer,
		UnsupportedAreaClickListener, DescriptionLinesRunnable, {CommentEmpty,ComposeComment}ClickListener,
		DetailInfoMapper, DetailInfo(Error)Consumer, DetailInfoFinishCallback and DetailInfoOnSubscribe.
	 */
	void onShareClick(View v) {
		// Passes the 2D icon and the H5 page URL to the share chooser, then records one share
		// statistic per launch.
		if (mDetailInfo != null) {
			Intent shareActivityIntent = new Intent(this, VRShareChooserActivity.class);
			shareActivityIntent.putExtra("EXTRA_NAME", mDetailInfo.name);
			shareActivityIntent.putExtra("EXTRA_DESCRIPTION", mDetailInfo.brief);
			shareActivityIntent.putExtra("EXTRA_THUMBNAIL_URL", mDetailInfo.iconFor2d);
			shareActivityIntent.putExtra("EXTRA_URL", mDetailInfo.h5Url);
			startActivity(shareActivityIntent);
			StatisticsHelper.recordEvent("category_stat_count", "key_app_share_btn");
		}
	}

	// Uses getAppId, so the change log can open with the intent id even before details load.
	void onShowAllChangeLogClick(View v) {
		long id = getAppId();
		StatisticsHelper.recordEventWithContent("category_stat_count", "key_app_detail_change_log_btn", getAppName());
		AppChangeLogActivity.startAppChangeLogActivity(AppDetailInfoActivity.this, id);
	}

	// Needs the detail record and its package name to open the comment list. Without them it shows
	// a toast instead.
	void onShowAllCommentsClick(View v) {
		StatisticsHelper.recordEvent("category_stat_count", "key_app_detail_comment_btn");
		if (mDetailInfo != null && !TextUtils.isEmpty(mDetailInfo.packageName)) {
			String pkgName = mDetailInfo.packageName;
			String localVersion = getLocalVersion(pkgName);
			AppCommentListActivity.startAppCommentListActivity(this, mDetailInfo.id, mDetailInfo.name, pkgName, localVersion, mDetailInfo.version);
		} else {
			AppHelper.showToastRes(R.string.app_detail_info_data_null);
		}
	}

	void onControlViewClick(View v) {
		onClickControlView();
	}

	void onExtendClick(View v) {
		onClickExtendBtn();
	}

	// Runs on the main thread with the local item. Items without a package name are stored but
	// change nothing on screen. The comment-area call is a no-op until details load.
	void onMyAppItemLoaded(MyAppItem myAppItem) {
		mDownloadItem = myAppItem;
		if (mDownloadItem.mPackageName != null) {
			updateDownloadBtnByItem(mDownloadItem);
			updateCommentViewArea();
			titleTv.setText(mDownloadItem.mAppName);
			backgroundIv.setVisibility(View.VISIBLE);
			playerArea.setVisibility(View.GONE);
			com.bumptech.glide.CommonUtils.loadImageWithFade(AppDetailInfoActivity.this, mDownloadItem.mThumbnailUrl, backgroundIv);
			if (mDownloadItem.isForSale()) {
				salesTv.setVisibility(View.VISIBLE);
				salesTv.setText(CommonUtils.getSalesLabel(mDownloadItem.mSale != null ? mDownloadItem.mSale.expiration : 0L));
			} else {
				salesTv.setVisibility(View.INVISIBLE);
			}
		}
	}

	// A failed local lookup is only logged, so the page waits for the network detail.
	static void onMyAppItemLoadFailed(Throwable throwable) {
		Logger.logException(throwable);
	}

	// Opens the compatibility page in whatever app handles ACTION_VIEW. Nothing happens when the
	// URL is null or empty.
	void onUnsupportedAreaClick(View v) {
		if (mDetailInfo != null && mDetailInfo.compatibleDetailUrl != null && !mDetailInfo.compatibleDetailUrl.isEmpty()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(mDetailInfo.compatibleDetailUrl));
			startActivity(i);
		}
	}

	void updateDescriptionExtendBtn() {
		// A description that fills exactly three lines also gets the expand button.
		if (appDescriptionTv.getLineCount() >= MAX_LINES_SHOWN_FOR_UNEXTENDED) {
			appDescriptionTv.setOnClickListener(mDescriptionClickListener);
			extendBtn.setVisibility(View.VISIBLE);
		} else {
			appDescriptionTv.setOnClickListener(null);
			extendBtn.setVisibility(View.GONE);
		}
	}

	// Shares the "write comment" statistic key with onComposeCommentClick. It reads the package
	// through getAppPackageName and its fallbacks and passes the server version as the local one.
	void onCommentEmptyClick(View v) {
		StatisticsHelper.recordEventWithContent("category_stat_count", "key_app_detail_wirte_comment", getAppName());
		if (TextUtils.isEmpty(getAppPackageName()) || !VRBizManager.getInstance2().getMyAppManager().hasAppInstalled(getAppPackageName()))
			AppHelper.showToastRes(R.string.app_start_comment_not_installed);
		else
			AppComposeCommentActivity.startCommentComposeActivity(this, mAppId, getAppName(), getAppPackageName(), getAppLocalVersion());
	}

	// Reads mDetailInfo directly. The compose button is only wired up in the non-empty review
	// branch, which runs after details have loaded.
	void onComposeCommentClick(View v) {
		StatisticsHelper.recordEventWithContent("category_stat_count", "key_app_detail_wirte_comment", getAppName());
		if (!TextUtils.isEmpty(mDetailInfo.packageName) && VRBizManager.getInstance2().getMyAppManager().hasAppInstalled(mDetailInfo.packageName)) {
			String localVersion = getLocalVersion(mDetailInfo.packageName);
			AppComposeCommentActivity.startCommentComposeActivity(this, mAppId, mDetailInfo.name, mDetailInfo.packageName, localVersion);
		} else {
			AppHelper.showToastRes(R.string.app_start_comment_not_installed);
		}
	}

	// Runs inside the Rx chain before the hop to the main thread, and writes mDetailInfo and
	// mDownloadItem there. The new item keeps the old item's status, app status and load percent,
	// so a download already in progress keeps its progress on the button.
	VRAppDetailInfo mapDetailInfo(VRAppDetailInfo vrAppDetailInfo) {
		mDetailInfo = vrAppDetailInfo.data;
		// Records a failure when the response carries no data, even though the chain still reaches
		// onDetailInfoLoaded.
		mGetDetailInfoFail = mDetailInfo == null;
		MyAppItem item = new MyAppItem(mDetailInfo);
		if (mDownloadItem != null && mDownloadItem.mPackageName != null && !TextUtils.isEmpty(mDownloadItem.mPackageName)) {
			item.mAppStatus = mDownloadItem.mAppStatus;
			item.mStatus = mDownloadItem.mStatus;
			item.mLoadedPercent = mDownloadItem.mLoadedPercent;
		}
		mDownloadItem = item;
		return vrAppDetailInfo;
	}

	// Hides the failure area from any earlier attempt, then refreshes the button, the detail
	// sections, the player, the comments and the ratings in that order.
	void onDetailInfoLoaded(VRAppDetailInfo vrAppDetailInfo) {
		failedArea.setVisibility(View.GONE);
		updateDownloadBtnByItem(mDownloadItem);
		updateViewsByDetailInfo();
		updateVideoPlayer();
		updateCommentViewArea();
		updateRatingBar();
	}

	// Leaves the page's current content in place and shows the failure area on top. A later
	// connectivity broadcast retries the fetch.
	void onDetailInfoLoadFailed(Throwable throwable) {
		failedArea.setVisibility(View.VISIBLE);
		mGetDetailInfoFail = true;
		Logger.logException(throwable);
	}

	// Turns the HTTP callback into Rx signals. A null or unsuccessful response becomes an "empty
	// response" error. Otherwise the subscriber gets exactly one item followed by completion.
	static void emitAppDetailInfo(ObservableEmitter emitter, VRAppDetailInfo vrAppDetailInfo, ApiErrorCode apiErrorCode) {
		if (vrAppDetailInfo == null || !vrAppDetailInfo.isSuccess()) {
			emitter.onError(new Exception("empty response"));
		} else {
			emitter.onNext(vrAppDetailInfo);
			emitter.onComplete();
		}
	}

	// Fails fast with "no network" when the connectivity check fails. Otherwise it requests the
	// detail for mAppId and completes the emitter from the finish callback.
	void subscribeAppDetailInfo(ObservableEmitter emitter) {
		if (!AppHelper.checkNetworkAndNotify()) {
			emitter.onError(new Exception("no network"));
		} else {
			VRBizManager.getInstance2().getAppHttpManager().getApp2DDetailInfo(mAppId, AppDetailInfoActivityDetailInfoFinishCallback.create(emitter));
		}
	}

	// A horizontal screenshot strip. Each tile loads one URL, and tapping a tile opens the
	// full-screen pager at that tile's position.
	class ScreenShotAdapter extends HorizontalListViewAdapter implements View.OnClickListener {

		public static final int VIEW_TYPE_IMAGE = 1;
		private ArrayList<String> dataList;

		public ScreenShotAdapter(Context context) {
			super(context);
		}

		/**
		 * Replaces the list and refreshes the strip. The list is kept by reference, so the pager
		 * later receives the same list object.
		 */
		private void setDataList(ArrayList<String> dataList) {
			this.dataList = dataList;
			myNotifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			// A null list shows no tiles.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public int getItemViewType(int position) {
			return VIEW_TYPE_IMAGE;
		}

		@Override
		public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType2) {
			View currentView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.app_detail_img_horizontal_item, parent, false);
			// One adapter instance listens to every tile. The tile's position tag identifies which
			// one was tapped.
			currentView.setOnClickListener(this);
			BaseRecyclerViewHolder baseRecyclerViewHolder = new BaseRecyclerViewHolder(currentView);
			baseRecyclerViewHolder.setViewHolderType(VIEW_TYPE_IMAGE);
			return baseRecyclerViewHolder;
		}

		@Override
		public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
			Object detailItemData;
			detailItemData = getItem(position);
			// The position tag is what onClick reads. Holders are rebound when they scroll, so the
			// tag must be reset here on every bind.
			holder.itemView.setTag(R.id.tag_item_data, detailItemData);
			holder.itemView.setTag(R.id.tag_view_holder, holder);
			holder.itemView.setTag(R.id.tag_item_position, position);
			if (detailItemData != null) {
				com.bumptech.glide.CommonUtils.loadImageWithFade(mContext, (String) detailItemData, holder.obtainView(R.id.detail_img, CustomImageView.class));
			}
		}

		/**
		 * Returns null when no list has been set.
		 */
		public Object getItem(int position) {
			return dataList == null ? null : dataList.get(position);
		}

		@Override
		public void onClick(View v) {
			// Ignores taps on views that have not been bound yet and so have no position tag.
			Object tag = v.getTag(R.id.tag_item_position);
			if (tag != null) {
				openImagePagerActivity((int) tag, dataList);
			}
		}

		/**
		 * Records a statistic for the image view, then opens the pager with the start index and
		 * every URL in the list.
		 */
		private void openImagePagerActivity(int index, ArrayList<String> values) {
			StatisticsHelper.recordEventWithContent("category_stat_count", "key_app_detail_image", AppDetailInfoActivity.this.getAppName());
			Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
			intent.putExtra("IMAGE_INDEX", index);
			intent.putExtra("IMAGE_URLS", values);
			mContext.startActivity(intent);
			// Replaces the default transition with a zoom, applied through the outer activity.
			AppDetailInfoActivity.this.overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
		}
	}
}
