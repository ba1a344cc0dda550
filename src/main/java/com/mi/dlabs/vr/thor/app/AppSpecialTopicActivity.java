/*
 * Shows one app topic: a header image and a vertical list of the topic's apps, loaded once from
 * the network for the id passed in the launching intent. onCreate binds views, reads the id,
 * prepares the list and the scroll listener, then calls loadData. loadData fetches the topic off
 * the main thread and, on success, sizes and loads the header image and hands the app list to the
 * adapter. As the outer ScrollView scrolls, a listener fades in the title bar's background and the
 * topic name in proportion to how far the header has scrolled. Tapping a row records a statistics
 * event and routes to that app's detail screen.
 */
package com.mi.dlabs.vr.thor.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.swiperefresh.base.BaseLinearLayoutManager;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppResItem;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppTopicList;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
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

/**
 * Lets the router fill EXTRA_CONTENT_ID from a Long argument named id, and onCreate reads it back
 * under this key.
 */
@RouterArguments(args = {@RouterArgument(alias = AppSpecialTopicActivity.EXTRA_CONTENT_ID, name = "id", type = Long.class)})
public class AppSpecialTopicActivity extends BaseActivityWithBroadcastReceiver {

    public static final String EXTRA_CONTENT_ID = "EXTRA_CONTENT_ID";

    // Topic id from the intent. It stays 0 when the extra is absent, and getAppTopicList sends it
    // unchanged.
    protected long mTopicId;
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

    protected AppItemAdapter mAdapter;

    // Last topic response. getTopicName and the row click handler both read it, and both cope with
    // it or its data being null.
    protected VRAppTopicList mAppList;

    // True until a topic with data reaches the adapter. While it is true, the scroll listener
    // forces the plain title bar background.
    boolean mIsEmpty;

    // Row image width in pixels. initViews computes it once and every row bind uses it.
    private int fillParentWidth;

    // Kept so onDestroy can stop the topic request and its callbacks.
    private Disposable mTopicDisposable;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewFitsSystemWindows(R.layout.special_topic_activity);

        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);

        // Must run before initViews, which reads the bound title bar, list and scroll view fields.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Read before loadData, because getAppTopicList uses mTopicId when it makes the
            // request.
            mTopicId = intent.getLongExtra(EXTRA_CONTENT_ID, 0);
        }

        initViews();

        loadData();
    }

    protected void initViews() {
        mIsEmpty = true;
        // Adds the status bar height to the title bar's top padding, because the activity is set
        // to lay out under a translucent status bar.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + (int) CommonUtils.getStatusBarHeight(this), mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        // Screen width minus 6dp on each side, which matches the row image's side margins. For
        // example, a 1080px screen where 6dp is 18px gives 1044px.
        fillParentWidth = AppContextHolder.getScreenWidth() - CommonUtils.contextDipToPx(AppContextHolder.getContext(), 6) * 2;

        BaseLinearLayoutManager layoutManager = new BaseLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        layoutManager.getScrollDispatcher().attachToRecyclerView(mListView);
        mAdapter = new AppItemAdapter(this);
        mListView.setAdapter(mAdapter);
        // The list sits inside the ScrollView. With nested scrolling off, the outer view does the
        // scrolling, and its scroll changes drive the title bar listener.
        mListView.setNestedScrollingEnabled(false);

        ViewTreeObserver viewTreeObserver = mScrollView.getViewTreeObserver();
        if (null != viewTreeObserver) {
            viewTreeObserver.addOnScrollChangedListener(mScrollViewChangedListener);
        }
    }

    @Override
    protected void loadData() {
        // The request runs on the io scheduler, and both handlers run on the main thread, where
        // they touch views. On success, a null response or null data leaves the screen unchanged.
        mTopicDisposable = getAppTopicList().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(topicList -> {
            mAppList = topicList;

            if (mAppList != null && mAppList.data != null) {

                // The header spans the full screen width, and its height comes from the 2.571
                // ratio: 1080px wide gives round(1080 / 2.571) = 420px.
                mBackgroundIv.setLayoutParams(new RelativeLayout.LayoutParams(AppContextHolder.getScreenWidth(), Math.round(AppContextHolder.getScreenWidth() / IMAGE_WIDTH_TOP_IMAGE_ASPECT_RATIOS)));
                CommonUtils.loadImageWithFade(this, mAppList.data.thumbnailUrl, mBackgroundIv);
                if (mAdapter != null) {
                    mAdapter.setDataList(mAppList.data.list);

                    // Cleared only once the adapter has the list, which also lifts the forced
                    // title bar background in the scroll listener.
                    mIsEmpty = false;
                    mEmptyArea.setVisibility(View.GONE);
                }
            }
        }, throwable -> {
            // Any failure, including no network or an unsuccessful response, shows the empty area
            // and logs the error.
            mEmptyArea.setVisibility(View.VISIBLE);
            mGetDataFailed = true;
            Logger.logException(throwable);
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops the subscription, so neither handler touches the views of a
        // destroyed activity.
        if (mTopicDisposable != null) {
            mTopicDisposable.dispose();
        }
        super.onDestroy();
    }

    protected Observable<VRAppTopicList> getAppTopicList() {
        // Emits at most one topic list and then completes, or emits one error. The HTTP callback,
        // not the create body, finishes the emitter.
        return Observable.create(emitter -> {
            // Without network the request is never sent, and the stream errors at once.
            if (!AppHelper.checkNetworkAndNotify()) {
                emitter.onError(new Exception("no network"));
            } else {
                VRBizManager.getInstance2().getAppHttpManager().getApp2DTopicList(mTopicId, (response, errorCode) -> {
                    // The callback can arrive after onDestroy has disposed the subscription, and
                    // then nothing is emitted.
                    if (emitter.isDisposed()) {
                        return;
                    }
                    VRAppTopicList appTopicInfoList = response;
                    // A null response and one that isSuccess rejects both become errors, so the
                    // success path only sees successful responses.
                    if (appTopicInfoList != null && appTopicInfoList.isSuccess()) {
                        emitter.onNext(appTopicInfoList);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("empty response"));
                    }
                });
            }
        });
    }

    private ViewTreeObserver.OnScrollChangedListener mScrollViewChangedListener = new OnScrollChangedListener(this);

    protected String getTopicName() {
        // Returns an empty string until a topic with data has loaded.
        return mAppList != null && mAppList.data != null ? mAppList.data.name : "";
    }

    // Adapter for the topic's apps. The adapter itself is the single click listener for every row,
    // and it finds each row's app through a view tag.
    class AppItemAdapter extends RecyclerView.Adapter<AppItemAdapter.AppViewHolder> implements View.OnClickListener {

        protected Context mContext;
        protected List<VRAppResItem> mDataList;

        public AppItemAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the given list itself and redraws all rows. A null list shows no rows.
         */
        protected void setDataList(List<VRAppResItem> dataList) {
            mDataList = dataList;
            notifyDataSetChanged();
        }

        @Override public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.app_special_topic_item, parent, false);
            AppViewHolder viewHolder = new AppViewHolder(itemView);

            itemView.setOnClickListener(this);

            return viewHolder;
        }

        @Override public void onBindViewHolder(AppViewHolder viewHolder, int position) {
            VRAppResItem itemData = mDataList.get(position);
            // The tag is set even for a null item, so a recycled row never keeps a previous app. A
            // null tag makes clicks on that row do nothing.
            viewHolder.itemView.setTag(R.id.tag_item_data, itemData);

            if (itemData != null) {
                // Image width is fillParentWidth, and height follows the 1.778 ratio: 1044px gives
                // round(1044 / 1.778) = 587px. Margins add 6dp at the sides and 14dp at the top.
                RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(fillParentWidth, Math.round(fillParentWidth / IMAGE_WIDTH_FILL_SCREEN_ASPECT_RATIOS));
                imageLayoutParams.setMargins(
                        CommonUtils.contextDipToPx(AppContextHolder.getContext(), 6),
                        CommonUtils.contextDipToPx(AppContextHolder.getContext(), 14),
                        CommonUtils.contextDipToPx(AppContextHolder.getContext(), 6),
                        0);
                viewHolder.appThumbnailIv.setLayoutParams(imageLayoutParams);
                CommonUtils.loadImageWithFade(mContext, itemData.thumbnailUrl, viewHolder.appThumbnailIv);
                viewHolder.appTitleTv.setText(itemData.name);
                viewHolder.appDescriptionTv.setText(itemData.brief);
                viewHolder.appRatingBar.setRating((float) itemData.rating);

                // 应用状态显示绑定
                if (itemData.isForSale()) {
                    viewHolder.appPriceTv.setText(com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getPriceText(itemData.packageName, itemData.sale.discount, itemData.sale.full));
                    viewHolder.appSalesLabel.setVisibility(View.VISIBLE);
                    viewHolder.appSalesLabel.setText(com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getSalesLabel(itemData.sale != null ? itemData.sale.expiration: 0));
                } else {
                    viewHolder.appPriceTv.setText(com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getPriceText(itemData.packageName, itemData.price, -1).toString());
                    viewHolder.appSalesLabel.setVisibility(View.INVISIBLE);
                }

                // Rows are recycled, so the other branch restores the divider background saved
                // when the holder was created. Without it, a row that once was first would keep
                // that color.
                if (position == 0) {
                    // 首项背景修改
                    viewHolder.topDivider.setBackground(new ColorDrawable(getResources().getColor(R.color.background_color)));
                } else {
                    viewHolder.topDivider.setBackground(viewHolder.defaultDividerBackground);
                }
            }
        }

        @Override public int getItemCount() {
            // A list that has not been set yet counts as zero rows.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override public void onClick(View v) {
            Object viewTagObj = v.getTag(R.id.tag_item_data);
            if (viewTagObj != null) {
                VRAppResItem itemData = (VRAppResItem) viewTagObj;
                HashMap<String, String> params = new HashMap<>();
                // Topic and app names go into the event only when topic data has loaded. Otherwise
                // the event is recorded with an empty map.
                if (mAppList != null && mAppList.data != null) {
                    params.put("ContentName", mAppList.data.name);
                    params.put("AppName", itemData.name);
                }
                com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper.recordEventWithParams("category_stat_count", "key_topic_app_detail_btn", params);

                String url = "mivr://appdetail?id=" + itemData.id + "&rootActivity=" + AppSpecialTopicActivity.class.getName();
                VRRouter.getDefault().route(mContext, url, className);
            }
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.top_divider)
            View topDivider;
            @Bind(R.id.app_thumbnail_iv)
            ImageView appThumbnailIv;
            @Bind(R.id.app_title_tv)
            CustomTextView appTitleTv;
            @Bind(R.id.app_description_tv)
            CustomTextView appDescriptionTv;
            @Bind(R.id.app_price_tv)
            CustomTextView appPriceTv;
            @Bind(R.id.app_rating_bar)
            RatingBar appRatingBar;
            @Bind(R.id.app_sales_label)
            CustomTextView appSalesLabel;

            /**
             * The divider's background as inflated, saved so a recycled row can get it back after
             * serving as the first row.
             */
            Drawable defaultDividerBackground;

            public AppViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
                // Read after binding, because topDivider is null until ButterKnife.bind fills it.
                defaultDividerBackground = topDivider.getBackground();
            }
        }
    }

    // 宽高比
    private static final float IMAGE_WIDTH_FILL_SCREEN_ASPECT_RATIOS = 1.778f;
    // Header width-to-height ratio, used in loadData. The row ratio above is used in
    // onBindViewHolder.
    private static final float IMAGE_WIDTH_TOP_IMAGE_ASPECT_RATIOS = 2.571f;

    // A static class that holds its activity explicitly and reads the activity's views and state
    // on every scroll change.
    static class OnScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

        final AppSpecialTopicActivity activity;

        OnScrollChangedListener(AppSpecialTopicActivity parentActivity) {
            activity = parentActivity;
        }

        @Override public void onScrollChanged() {
            // The fade's scroll range is the header height minus the title bar height. When it is
            // zero or less, for example before layout, nothing changes.
            int maxScrollDistance = activity.mBackgroundIv.getHeight() - activity.mTitleBar.getHeight();
            if (maxScrollDistance > 0) {
                float cropScrollDistance = (float) activity.mScrollView.getScrollY();
                // Fraction of the range scrolled, clamped to 0..1. A 420px header and 150px bar
                // give 270; scrollY 135 gives 0.5 and alpha (int)(0.5 * 255) = 127, and scrollY
                // 400 clamps to 1.
                float scrollRate = cropScrollDistance / maxScrollDistance;
                scrollRate = scrollRate < 0 ? 0 : ((scrollRate > 1 ? 1 : scrollRate));

                String title = "";
                Drawable background = null;
                // At the very top the title is cleared and the background set to null, which
                // leaves the bar without a background.
                if (scrollRate > 0) {
                    title = activity.getTopicName();
                    if (title == null) {
                        title = "";
                    }
                    activity.mTitleBar.setTitleAlpha(scrollRate);
                    background = activity.getResources().getDrawable(R.drawable.title_bar_gradient_bg);
                    background.setAlpha((int) (scrollRate * 255));
                }

                activity.mTitleBar.setTitle(title);
                activity.mTitleBar.setBackground(background);

                // Until data loads, this color resource replaces whatever background was just set,
                // at any scroll position.
                if (activity.mIsEmpty) {
                    activity.mTitleBar.setBackgroundResource(R.color.title_bar_style_b_bg);
                }
            }
        }
    }
}
