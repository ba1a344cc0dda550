/*
 * Shows a paged list of apps for one content id, fetched from the app HTTP manager ten at a time.
 * initVariables reads the id from the intent and initViews builds the adapter. firstLoad fetches
 * the first page, autoPaging appends later pages keyed by the last item's lastUpdateTime, and the
 * header's pull-to-refresh replaces the list with a fresh first page. Every fetch goes through
 * getAppMoreList, runs on the io scheduler and delivers on the main thread, where the inherited
 * flags mHasMore, mIsPaging and mIsFirsLoadFail are updated. Tapping a row records a statistics
 * event and routes to the app's link.
 */
package com.mi.dlabs.vr.thor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppMoreList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppResItem;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.HeaderView;
import com.mi.dlabs.vr.thor.ui.activity.PagingSwipeRefreshListViewActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.router.RouterArgument;
import com.mi.dlabs.vr.vrbiz.router.RouterArguments;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Declares the router argument "id" as a Long under the alias EXTRA_CONTENT_ID, the same extra key
 * that initVariables reads.
 */
@RouterArguments(args = {
        @RouterArgument(alias = "EXTRA_CONTENT_ID", name = "id", type = Long.class)
})
public class AppMoreListActivity extends PagingSwipeRefreshListViewActivity {

    // Page size sent with every getApp2DMoreList request.
    protected static final int APP_MORE_LIST_PAGE_ITEM_COUNT = 10;
    // Stays 0 when the intent has no EXTRA_CONTENT_ID, and getAppMoreList then fails every
    // request.
    protected long mContentId = 0;
    // Set from the first page's name and sent in the click statistics; it stays null if firstLoad
    // never succeeds, and a refresh does not update it.
    protected String mContentName;
    protected int fillParentWidth;

    @Override
    protected void initVariables(Intent intent) {
        super.initVariables(intent);

        if (null != intent) {
            // A missing extra yields the default 0.
            mContentId = intent.getLongExtra("EXTRA_CONTENT_ID", 0);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // screen width minus a 6dp margin on each side
        fillParentWidth = AppContextHolder.getScreenWidth() - CommonUtils.contextDipToPx(AppContextHolder.getContext(), 6) * 2;
        mAdapter = new AppItemAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initHeader() {
        mHeaderView = new HeaderView(this, new HeaderView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the refresh spinner is stopped at once so the list does not stay
                // stuck in the refreshing state.
                if (AppHelper.checkNetworkAndNotify()) {
                    // A lastUpdateTime of 0 asks for the first page, the same request firstLoad
                    // makes.
                    getAppMoreList(mContentId, 0L)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(__ -> {
                                if (mHeaderView != null) {
                                    mHeaderView.onRefreshFinish();
                                }

                                // mHasMore takes the new value even when the page is empty,
                                // although the old rows are then kept.
                                mHasMore = __.hasMore;

                                // An empty refresh leaves the current list on screen instead of
                                // clearing it.
                                if (null == __.items || __.items.isEmpty()) {
                                    return;
                                }

                                if (null != mAdapter) {
                                    // Replaces the whole list rather than appending, so any pages
                                    // loaded earlier by autoPaging are dropped.
                                    mAdapter.setDataList(__.items);
                                    determineLoadingFooterView();
                                }

                            }, i -> {
                                // On failure only the header is finished, and mHasMore and the
                                // list stay as they were.
                                Logger.error(i);
                                if (mHeaderView != null) {
                                    mHeaderView.onRefreshFinish();
                                }
                            });
                } else {
                    if (mListView != null) {
                        mListView.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onPullDistance(int i) {

            }

            @Override
            public void onAsyncFinish() {
                // Stops the list's own refreshing indicator once the header's asynchronous work
                // ends.
                if (mListView != null) {
                    mListView.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void firstLoad() {
        if (AppHelper.checkNetworkAndNotify()) {

            // Adds the footer so a loading indicator is visible while the first request runs.
            if (null != mAdapter && !mAdapter.hasFooterView()) {
                mAdapter.useDefaultFootView();
            }

            getAppMoreList(mContentId, 0)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(__ -> {
                        if (null != __) {
                            mHasMore = __.hasMore;
                            // An empty first page counts as a failed first load, the same as an
                            // error.
                            mIsFirsLoadFail = (null == __.items || __.items.isEmpty());
                            mContentName = __.name;
                            // The screen title comes from the server's name for this content.
                            mTitleBar.setTitle(__.name);

                            if (null != mAdapter) {
                                mAdapter.setDataList(__.items);
                                determineLoadingFooterView();
                            }
                        } else {
                            mIsFirsLoadFail = true;
                            if (null != mAdapter && mAdapter.hasFooterView()) {
                                mAdapter.removeFootView();
                            }
                        }
                    }, i -> {
                        Logger.error(i);
                        // Any error, including the "empty categoryId" error for id 0, marks the
                        // first load as failed and removes the loading footer.
                        mIsFirsLoadFail = true;
                        if (null != mAdapter && mAdapter.hasFooterView()) {
                            mAdapter.removeFootView();
                        }
                    });
        } else {
            // 第一次加载时, 用户没有打开网络
            mIsFirsLoadFail = true;
        }
    }

    @Override
    protected void autoPaging() {
        // Returns without doing anything past the last page or while a page request is still
        // running, so two requests never fetch the same page.
        if (!mHasMore || mIsPaging) {
            return;
        }

        // 开始加载更多
        mIsPaging = true;

        if (null != mAdapter && !mAdapter.hasFooterView()) {
            mAdapter.useDefaultFootView();
        }

        // With no rows lastItem is null, the cursor becomes 0, and the first page is requested
        // again.
        VRAppResItem lastItem = (VRAppResItem) mAdapter.getLastItem();
        // The cursor is the newest loaded row's lastUpdateTime. For example, if the last row has
        // lastUpdateTime 5000, the next request passes 5000.
        long lastUpdateTime = (null == lastItem ? 0L : lastItem.lastUpdateTime);

        getAppMoreList(mContentId, lastUpdateTime)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(__ -> {
                    if (null != __) {
                        mHasMore = __.hasMore;
                        mIsPaging = false;
                        ArrayList<VRAppResItem> items = __.items;
                        if (null != mAdapter) {
                            // Runs with the new mHasMore before the rows are appended, so the
                            // footer reflects whether more pages remain.
                            determineLoadingFooterView();

                            if (null != items) {
                                List<VRAppResItem> appResItemArrayList = new ArrayList<VRAppResItem>();
                                if (null != mAdapter.getDataList()) {
                                    // Reuses the adapter's own list object, so addAll grows it in
                                    // place before it is set back.
                                    appResItemArrayList = (List<VRAppResItem>) mAdapter.getDataList();
                                }
                                appResItemArrayList.addAll(items);
                                mAdapter.setDataList(appResItemArrayList);
                            }
                        }
                    }
                }, i -> {
                    Logger.error(i);
                    // Clearing the flag lets the next scroll retry the same page, since mHasMore
                    // is unchanged.
                    mIsPaging = false;
                });
    }

    //========================================================================================
    //
    // Get App More List
    //
    //========================================================================================
    protected Observable<VRAppMoreList.VRAppMoreListData> getAppMoreList(final long contentId, final long lastUpdateTime) {
        // Each subscription starts a new request, and nothing is sent until subscribe is called.
        return Observable.create(__ -> {
            // A contentId of 0 is what initVariables leaves when the intent carries no
            // EXTRA_CONTENT_ID. The request fails here without reaching the server.
            if (0L == contentId) {
                __.onError(new Exception("empty categoryId"));
            } else {
                // The callback turns a successful response into one value followed by completion.
                // A null or unsuccessful response becomes an "empty response" error.
                VRBizManager.getInstance2()
                        .getAppHttpManager()
                        .getApp2DMoreList(contentId, APP_MORE_LIST_PAGE_ITEM_COUNT, lastUpdateTime, (o, throwable) -> {
                            VRAppMoreList resp = (VRAppMoreList) o;
                            if (null != resp && resp.isSuccess()) {
                                __.onNext(resp.data);
                                __.onComplete();
                            } else {
                                __.onError(new Exception("empty response"));
                            }
                        });
            }
        });
    }

    //============================================================================================
    //
    // View Holder and Adapter
    //
    //============================================================================================
    class AppItemAdapter extends ItemAdapter {

        /**
         * Holds the rows shown, and setDataList replaces it as a whole.
         */
        protected List<VRAppResItem> mDataList = new ArrayList<VRAppResItem>();
        /**
         * Every row uses this single view type.
         */
        private static final int VIEW_TYPE_COMMON = 1;

        public AppItemAdapter(Context context) {
            super(context);
        }

        @Override
        public void setDataList(Object dataList) {
            // Keeps the passed list itself without copying, then refreshes the view.
            mDataList = (List<VRAppResItem>) dataList;
            myNotifyDataSetChanged();
        }

        @Override
        public List<VRAppResItem> getDataList() {
            return mDataList;
        }

        @Override
        public VRAppResItem getLastItem() {
            // Returns null for a null or empty list, which autoPaging turns into cursor 0.
            return mDataList != null && !mDataList.isEmpty() ? mDataList.get(mDataList.size() - 1) : null;
        }

        @Override
        public int getItemCountExcludeExtraView() {
            // Counts only data rows, not the footer or other extra views.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public int getItemViewTypeExcludeExtraView(int position) {
            return VIEW_TYPE_COMMON;
        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(AppMoreListActivity.this).inflate(R.layout.app_more_list_item, parent, false);
            BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(view);
            // The adapter itself handles clicks, and onClick finds the row through the tags set in
            // bindCustomViewHolder.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
            VRAppResItem item = mDataList.get(position);

            // These tags are rewritten on every bind, so a recycled view always points at its
            // current item.
            holder.itemView.setTag(R.id.tag_item_data, item);
            holder.itemView.setTag(R.id.tag_item_position, position);
            holder.itemView.setTag(R.id.tag_view_holder, holder);

            if (null != item) {
                ImageView imageView = holder.obtainView(R.id.app_thumbnail_iv, ImageView.class);
                CommonUtils.loadImageWithFade(mContext, item.thumbnailUrl, imageView);
                holder.obtainView(R.id.app_title_tv, TextView.class).setText(item.name);
                holder.obtainView(R.id.app_description_tv, TextView.class).setText(item.brief);
                holder.obtainView(R.id.app_rating_bar, RatingBar.class).setRating((float) item.rating);
                // Sale items show a spannable price built from the discount and full price, plus a
                // label built from the sale's expiration, or 0 when there is no sale object.
                if (item.isForSale()) {
                    holder.obtainView(R.id.app_price_tv, TextView.class).setText(com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getPriceText(item.packageName, item.sale.discount, item.sale.full), TextView.BufferType.SPANNABLE);
                    holder.obtainView(R.id.app_sales_label, TextView.class).setVisibility(View.VISIBLE);
                    holder.obtainView(R.id.app_sales_label, TextView.class).setText(com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getSalesLabel(item.sale != null ? item.sale.expiration : 0L));
                } else {
                    // INVISIBLE rather than GONE keeps the label's space, so sale and non-sale
                    // rows stay aligned.
                    holder.obtainView(R.id.app_price_tv, TextView.class).setText(com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getPriceText(item.packageName, item.price, -1).toString());
                    holder.obtainView(R.id.app_sales_label, TextView.class).setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // A view with no bound item does nothing on click.
            Object o = view.getTag(R.id.tag_item_data);
            if (null != o) {
                VRAppResItem app = (VRAppResItem) o;
                HashMap<String, String> params = new HashMap<>();
                // mContentName is null here if the first load never set it.
                params.put("ContentName", mContentName);
                params.put("AppName", app.name);
                StatisticsHelper.recordEventWithParams("category_stat_count", "key_category_app_item_btn", params);
                VRRouter.getDefault().route(mContext, app.link, className);
            }
        }
    }

    //=============================================================================================
    //
    // Intent
    //
    //=============================================================================================
    public static void startAppMoreListActivity(Context context, long contentId, int contentType, String contentName) {
        // initVariables reads EXTRA_CONTENT_ID back as a long, with a default of 0.
        Intent intent = new Intent(context, AppMoreListActivity.class);
        intent.putExtra("EXTRA_CONTENT_ID", contentId);
        intent.putExtra("EXTRA_CONTENT_TYPE", contentType);
        intent.putExtra("EXTRA_CONTENT_NAME", contentName);
        context.startActivity(intent);
    }
}
