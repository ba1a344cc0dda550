/*
 * Shows one video topic: a header image sized from the screen width, a title bar that fades in as
 * the page scrolls, and a list of the topic's videos. onCreate reads the topic id and binds the
 * views, initViews sets up the list and the scroll listener, and then loadData fetches the topic
 * off the main thread. On the main thread the result fills the header and the adapter, or an error
 * shows the empty area. The scroll listener and row clicks both read the loaded mVideoList, and
 * mIsEmpty tells the listener whether loading has succeeded.
 */
package com.mi.dlabs.vr.thor.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.swiperefresh.base.BaseLinearLayoutManager;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoResItem;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoTopicList;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.activity.BaseActivityWithBroadcastReceiver;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.router.RouterArgument;
import com.mi.dlabs.vr.vrbiz.router.RouterArguments;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

// activity that display detail info for special topic
@RouterArguments(args = @RouterArgument(alias = VideoSpecialTopicActivity.EXTRA_CONTENT_ID, name = "id", type = Long
        .class))
public class VideoSpecialTopicActivity extends BaseActivityWithBroadcastReceiver {

    /**
     * Intent extra holding the topic id as a long; the router annotation maps the "id" argument
     * onto this key.
     */
    public static final String EXTRA_CONTENT_ID = "EXTRA_CONTENT_ID";
    @Bind(R.id.scroll_view)
    ScrollView mScrollView;
    @Bind(R.id.title_bar)
    TitleBarStyleB mTitleBar;
    @Bind(R.id.background_iv)
    ImageView mBackgroundIv;
    @Bind(R.id.list_view)
    RecyclerView mListView;
    @Bind(R.id.empty_container)
    View mEmptyArea;

    protected long mTopicId;
    protected VideoItemAdapter mVideoAdapter;
    /**
     * Last successful response; it stays null until loading succeeds and is read by getTopicName
     * and by row clicks.
     */
    protected VRVideoTopicList mVideoList;

    /**
     * True from initViews until a non-null list reaches the adapter; while it is true the scroll
     * listener paints the title bar a solid color.
     */
    boolean mIsEmpty;
    // pic width/height enjoy the magical factor 2571:1000
    private static final float IMAGE_WIDTH_TOP_IMAGE_ASPECT_RATIOS = 2571f/1000f;
    private static final float IMAGE_WIDTH_FILL_SCREEN_ASPECT_RATIOS = 1.778f;

    /**
     * Row thumbnail width in pixels, set in initViews to the screen width less 6 dp on each side;
     * for example, 1080 px at 3 px per dp gives 1080 − 36 = 1044.
     */
    private int fillParentWidth;
    /**
     * Held so that onDestroy can cancel the pending topic request.
     */
    private Disposable mTopicListDisposable;
    private ViewTreeObserver.OnScrollChangedListener mScrollViewChangedListener = new ViewTreeObserver
            .OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            // The fade runs over this distance: header image height minus title bar height. Before
            // layout, or when the image is no taller than the bar, it is 0 or less and the bar is
            // left unchanged.
            int toolBarHeight = mBackgroundIv.getHeight() - mTitleBar.getHeight();
            if (toolBarHeight > 0) {
                // Example: a 420 px header and a 120 px bar give 300; a scroll of 150 gives 0.5,
                // so the title shows at half alpha and the background drawable gets alpha 127.
                float percent = mScrollView.getScrollY() / (float) toolBarHeight;
                if (percent < 0f) {
                    percent = 0f;
                } else if (percent > 1f) {
                    percent = 1f;
                }

                // At the very top (percent 0) the title is cleared and the background set to null,
                // so the bar is transparent over the image.
                String title = "";
                Drawable actionbarBackground = null;
                if (percent > 0.0f) {
                    title = getTopicName();
                    // The name taken from the response may be null, so it is replaced with an
                    // empty string before it is shown.
                    if (title == null) {
                        title = "";
                    }

                    // title fading.
                    mTitleBar.setTitleAlpha(percent);

                    // background fading.
                    actionbarBackground = getResources().getDrawable(R.drawable.title_bar_gradient_bg);
                    // Scales percent into the 0–255 alpha range.
                    actionbarBackground.setAlpha((int) (percent * 0xff));
                }

                // set text & background of title bar.
                mTitleBar.setTitle(title);
                mTitleBar.setBackground(actionbarBackground);

                // background color when failed load data
                if (mIsEmpty) {
                    // Runs after setBackground so it overrides it; until data has loaded, the bar
                    // gets this solid color at every scroll position inside the range.
                    mTitleBar.setBackgroundResource(R.color.title_bar_style_b_bg);
                }
            }
        }
    } ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        setContentViewFitsSystemWindows(R.layout.special_topic_activity);

        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);

        // Bind view with ButterKnife.
        ButterKnife.bind(this);

        // Get content ID.
        Intent intent = getIntent();
        if (intent != null) {
            // Left at 0 when the extra is absent.
            mTopicId = intent.getLongExtra(EXTRA_CONTENT_ID, 0);
        }

        // Request data.
        initViews();
        // Views are bound and initViews has created the adapter before the request starts, since
        // the load callbacks write to both.
        loadData();
    }

    protected void initViews() {
        // Reset here so the title bar uses its solid color until a load succeeds.
        mIsEmpty = true;
        // Extend the top padding of the title bar.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(),
                mTitleBar.getPaddingTop() + (int) CommonUtils.getStatusBarHeight(this),
                mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());

        // Width = screen width minus a margin of 6 on each side.
        fillParentWidth = AppContextHolder.getScreenWidth() - CommonUtils.contextDipToPx(AppContextHolder.getContext(), 6.0F
            ) * 2;

        // list view
        BaseLinearLayoutManager linearLayoutManager = new BaseLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.getScrollDispatcher().attachToRecyclerView(mListView);
        mVideoAdapter = new VideoItemAdapter(this);
        mListView.setAdapter(mVideoAdapter);
        // The list sits inside mScrollView, and only the ScrollView's position drives the title
        // bar fade.
        mListView.setNestedScrollingEnabled(false);

        // scroll view
        ViewTreeObserver observer = mScrollView.getViewTreeObserver();
        if (observer != null) {
            // Fires for any scroll change in this view tree; the listener reads mScrollView's
            // scrollY each time.
            observer.addOnScrollChangedListener(mScrollViewChangedListener);
        }
    }

    @Override
    protected void onDestroy() {
        if (mTopicListDisposable != null) {
            // Cancels the pending request; the request callback checks isDisposed and drops any
            // response that arrives after this.
            mTopicListDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        // The request runs on an io thread and results arrive on the main thread, since both
        // handlers touch views.
        mTopicListDisposable = getVideoTopicList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(videoList -> {
                    mVideoList = videoList;
                    // A null response or null data leaves the views as they are: the empty area
                    // keeps its current visibility and mIsEmpty stays true.
                    if (mVideoList != null && mVideoList.data != null) {
                        // The header is the full screen width with height width / 2.571; a 1080 px
                        // screen gives round(420.07) = 420 px.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppContextHolder
                                .getScreenWidth(), Math.round(AppContextHolder.getScreenWidth() / IMAGE_WIDTH_TOP_IMAGE_ASPECT_RATIOS));
                        mBackgroundIv.setLayoutParams(params);
                        CommonUtils.loadImageDefault(this, mVideoList.data.thumbnailUrl, mBackgroundIv);
                        if (mVideoAdapter != null) {
                            mVideoAdapter.setDataList(mVideoList.data.list);
                            mIsEmpty = false;
                            mEmptyArea.setVisibility(View.GONE);
                        }
                    }
                }, throwable -> {
                    // Reached when there is no network, when the response is missing or
                    // unsuccessful, or when the success handler throws; the empty area is shown
                    // and mIsEmpty stays true.
                    mEmptyArea.setVisibility(View.VISIBLE);
                    mGetDataFailed = true;
                    Logger.logError(throwable);
                });
    }

    // Emits the topic list, or an error when offline or the response is empty.
    protected Observable<VRVideoTopicList> getVideoTopicList() {
        return Observable.create(emitter -> {
            // Without a network the stream errors at once and no request is sent.
            if (!AppHelper.checkNetworkAndNotify()) {
                emitter.onError(new Exception("no network"));
                return;
            }

            VRBizManager.getInstance2().getVideoHttpManager().getVideo2DTopicList((int)mTopicId,
                    (response, errorCode) -> {
                        // After onDestroy disposes the subscription, a late response is ignored
                        // here.
                        if (emitter.isDisposed()) {
                            return;
                        }
                        VRVideoTopicList videoTopicList = (VRVideoTopicList)response;
                        // A missing or unsuccessful response becomes an error, so loadData shows
                        // the empty area.
                        if (videoTopicList == null || !videoTopicList.isSuccess()) {
                            emitter.onError(new Exception("empty response"));
                            return;
                        }
                        // Emits a single list, then completes.
                        emitter.onNext(videoTopicList);
                        emitter.onComplete();
                    });
        });
    }

    /**
     * Returns the loaded topic's name, or an empty string before data arrives; the name from the
     * response may itself be null, and the scroll listener handles that case.
     */
    protected String getTopicName() {
        String topicName = "";
        if (!TextUtils.isEmpty(topicName)) {
            return topicName;
        }
        // Get topic name from video list.
        if (mVideoList != null && mVideoList.data != null) {
            topicName = mVideoList.data.name;
        }
        return topicName;
    }

    /**
     * Adapter for the topic's videos; it is also the click listener for every row and reads the
     * clicked item from the row's tag.
     */
    class VideoItemAdapter extends RecyclerView.Adapter<VideoItemAdapter.VideoViewHolder> implements View
            .OnClickListener {

        /**
         * Holds the list passed in, not a copy; it is null until setDataList, so getItemCount
         * gives 0 until then.
         */
        protected List<VRVideoResItem> mDataList;
        protected Context mContext;

        public VideoItemAdapter(Context context) {
            mContext = context;
        }

        protected void setDataList(List<VRVideoResItem> list) {
            mDataList = list;
            // Full refresh; each call rebinds every visible row.
            notifyDataSetChanged();
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.video_special_topic_item, parent, false);
            // One listener serves every row; the clicked item is found through the tag set in
            // onBindViewHolder.
            itemView.setOnClickListener(this);
            return new VideoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            VRVideoResItem item = mDataList.get(position);
            // The tag is set before the null check, so a row bound to a null item carries no stale
            // item and a click on it does nothing.
            holder.itemView.setTag(R.id.tag_item_data, item);
            if (item == null) {
                return;
            }

            // decide the size of the thumbnail picture.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(fillParentWidth, Math.round(fillParentWidth / IMAGE_WIDTH_FILL_SCREEN_ASPECT_RATIOS));
            params.setMargins(CommonUtils.contextDipToPx(AppContextHolder
                    .getContext(), 6.0F), CommonUtils.contextDipToPx(AppContextHolder
                    .getContext(), 14.0F), CommonUtils.contextDipToPx(AppContextHolder
                    .getContext(), 6.0F), 0);
            // With a 1044 px width the height is round(1044 / 1.778) = 587; the 6 dp side margins
            // match the 12 dp taken off in initViews.
            holder.videoThumbnailIv.setLayoutParams(params);
            CommonUtils.loadImageWithFade(mContext, item.thumbnailUrl, holder.videoThumbnailIv);
            holder.videoTitleTv.setText(item.name);
            holder.videoDescriptionTv.setText(item.brief);
            // The label is derived from the item's view type and 3D type, then formatted into the
            // prefix string.
            holder.videoTypeTv.setText(getResources().getString(R.string.video_type_prefix,
                    com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getVideoTypeLabel(item.viewType, item.threeDType)));

            // the first item's divider takes the background color.
            if (position == 0) {
                // Only the first row's divider takes the page background color; other positions
                // restore the layout's own divider background, which is needed because holders are
                // reused across positions.
                holder.topDivider.setBackground(new ColorDrawable(getResources().getColor(R.color.background_color)));
            } else {
                holder.topDivider.setBackground(holder.defaultDividerBg);
            }
        }

        @Override
        public int getItemCount() {
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public void onClick(View v) {
            Object object = v.getTag(R.id.tag_item_data);
            if (object != null) {
                VRVideoResItem item = (VRVideoResItem)object;

                // counting key_topic_video_detail_btn
                HashMap<String, String> params = new HashMap<>();
                // The topic and video names are added only once the topic has loaded; the event is
                // recorded either way.
                if (mVideoList != null && mVideoList.data != null) {
                    params.put("ContentName", mVideoList.data.name);
                    params.put("VideoName", item.name);
                }
                StatisticsHelper.recordEventWithParams("category_stat_count", "key_topic_video_detail_btn", params);
                // A row with a non-empty link opens it through the router, with this activity's
                // class name appended as rootActivity; otherwise the item opens in the video
                // detail screen.
                if (item != null && item.link != null && !item.link.isEmpty()) {
                    VRRouter.getDefault().route(mContext, item.link + "&rootActivity=" + VideoSpecialTopicActivity.class.getName(), VideoSpecialTopicActivity.this.className);
                } else {
                    // jump to video info activity
                    VideoDetailInfoActivity.startVideoDetailInfoActivity(mContext, item, VideoMoreListActivity.class);
                }
            }
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.top_divider)
            View topDivider;
            @Bind(R.id.video_thumbnail_iv)
            ImageView videoThumbnailIv;
            @Bind(R.id.video_title_tv)
            CustomTextView videoTitleTv;
            @Bind(R.id.video_description_tv)
            CustomTextView videoDescriptionTv;
            @Bind(R.id.video_type_tv)
            CustomTextView videoTypeTv;
            /**
             * Divider background from the layout, captured when the holder is created so that
             * onBindViewHolder can restore it on rows other than the first.
             */
            Drawable defaultDividerBg;

            public VideoViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Read only after bind, since topDivider is not set before then.
                defaultDividerBg = topDivider.getBackground();
            }
        }
    }

}
