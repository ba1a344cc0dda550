/*
 * Shows app search results in a list that loads page by page. loadData starts a new search at page
 * 1 and replaces the list. The scroll listener calls autoPaging at the bottom, which appends the
 * next page while more pages exist and no page request is running. Both go through
 * getAppSearchResult, which turns the callback-based HTTP call into an Observable run on the io
 * scheduler and observed on the main thread, so mDataList, mPage, mHasMore and mIsPaging change
 * only there. determineLoadingFooterView keeps the loading footer in step with mHasMore, and
 * cancelRequests drops running requests before a new search and when the view is destroyed.
 */
package com.mi.dlabs.vr.thor.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.base.LinearLayoutListeners;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppSearchResult;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.common.VRSearchActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;
import com.mi.dlabs.vr.vrbiz.uri.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppSearchListFragment extends BaseFragment {
    /**
     * Number of items asked for per page, used by the first search and by every later page.
     */
    private static final int PAGE_SIZE = 20;
    @Bind(R.id.list_view)
    SwipeRefreshListView listView;
    //***************************内容
    @Bind(R.id.empty_tv)
    TextView emptyTv;
    /**
     * One list object handed to the adapter by reference; loads clear or append to it in place and
     * then pass the same reference again.
     */
    protected List<VRAppSearchResult.VRAppSearchResultItem> mDataList = new ArrayList<>();
    /**
     * Total result count sent by the server for the current search, passed on to the load
     * listener; it is not the size of mDataList.
     */
    protected int mDataSize;
    //******分页加载相关
    protected int mPage;
    /**
     * Set from each successful response; forced to false on any error, which stops scroll paging
     * for the current search.
     */
    protected boolean mHasMore = false;
    /**
     * Stops a second page request from starting while one is running; cleared when that request
     * succeeds, fails or is cancelled.
     */
    protected boolean mIsPaging = false;
    /**
     * Keywords of the current search, reused by autoPaging so that later pages belong to the same
     * query.
     */
    protected String mKeywords;
    protected AppAdapter mAdapter;
    /**
     * Handles to the running search and page subscriptions, kept so that cancelRequests can
     * dispose them.
     */
    private Disposable mSearchDisposable;
    private Disposable mPagingDisposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_list_fragment, container, false);
        // Binding has to come before initViews, which uses listView.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    /**
     * Pull-to-refresh is off because only reaching the bottom loads more, and the list's own empty
     * view is off because no results are reported through emptyTv text.
     */
    private void initViews() {
        mAdapter = new AppAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setRefreshEnabled(false);
        listView.addOnScrollListener(mScrollListener);
        listView.setShowEmptyView(false);
    }

    /**
     * Any earlier search or page request is cancelled first, so a stale answer cannot overwrite
     * this one. On success the list is replaced and the listener gets true with the server count.
     * On any error, including a search with no items, the list is emptied, emptyTv shows the
     * no-results text and the listener gets false with 0.
     */
    public void loadData(String keywords, final VRSearchActivity.SearchDataLoadListener listener) {
        cancelRequests();
        mKeywords = keywords;
        mPage = 1;
        mSearchDisposable = getAppSearchResult(keywords, mPage, PAGE_SIZE)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VRAppSearchResult>() {
                               @Override
                               public void accept(VRAppSearchResult appDetailItems) {
                                   emptyTv.setText("");
                                   // mPage now names the next page autoPaging should fetch, e.g. 1
                                   // becomes 2 after the first load.
                                   mPage++;
                                   mDataSize = appDetailItems.data.count;
                                   mHasMore = appDetailItems.data.hasMore;
                                   mDataList.clear();
                                   mDataList.addAll(appDetailItems.data.items);
                                   //notify data changed
                                   if (mAdapter != null) {
                                       // The footer is shown only when more pages remain; the
                                       // adapter then gets the same list reference and refreshes.
                                       determineLoadingFooterView();
                                       mAdapter.setDataList(mDataList);
                                   }
                                   if (listener != null) {
                                       listener.onDataLoaded(true, mDataSize);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // An empty search ends up here too, because getAppSearchResult
                                // fails on zero items; clearing mHasMore keeps scrolling from
                                // requesting more pages.
                                mDataList.clear();
                                mHasMore = false;
                                //notify data changed
                                if (mAdapter != null) {
                                    determineLoadingFooterView();
                                    mAdapter.setDataList(mDataList);
                                }
                                emptyTv.setText(R.string.app_search_empty);
                                if (listener != null) {
                                    listener.onDataLoaded(false, 0);
                                }
                                Logger.error(throwable);
                            }
                        });
    }

    /**
     * 自动分页
     * 滚动到底部自动加载更多
     */
    final void autoPaging() {
        if (mHasMore && !mIsPaging) {
            mIsPaging = true;
            if (mAdapter != null && !mAdapter.hasFooterView()) mAdapter.useDefaultFootView();
            mPagingDisposable = getAppSearchResult(mKeywords, mPage, PAGE_SIZE)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<VRAppSearchResult>() {
                                   @Override
                                   public void accept(VRAppSearchResult appDetailItems) {
                                       mHasMore = appDetailItems.data.hasMore;
                                       mPage++;
                                       mIsPaging = false;
                                       // Appends instead of replacing, so rows from earlier pages
                                       // stay in view.
                                       mDataList.addAll(appDetailItems.data.items);
                                       //notify data changed
                                       if (mAdapter != null) {
                                           determineLoadingFooterView();
                                           mAdapter.setDataList(mDataList);
                                       }
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    // A page with no items also arrives here, since
                                    // getAppSearchResult treats it as an error. For example, if
                                    // the server said more pages exist but the next page is empty,
                                    // paging ends and the footer is removed.
                                    mHasMore = false;
                                    mIsPaging = false;
                                    determineLoadingFooterView();
                                    Logger.error(throwable);
                                }
                            });
        }
    }

    /**
     * Emits one response and completes, or errors when the response failed, lacked data or had no
     * items. The HTTP call starts only on subscription, on whichever scheduler subscribeOn picked.
     */
    private Observable<VRAppSearchResult> getAppSearchResult(final String keyword, final int page, final int pageSize) {
        return Observable.create(new io.reactivex.ObservableOnSubscribe<VRAppSearchResult>() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter<VRAppSearchResult> emitter) {
                VRBizManager.getInstance().getAppHttpManager().getAppSearchResult(keyword, page,
                        pageSize, new ApiRequest.FinishCallback<VRAppSearchResult>() {
                            @Override
                            public void onFinished(VRAppSearchResult response, ApiErrorCode apiErrorCode) {
                                // Once the subscription is disposed, the answer is dropped, so a
                                // cancelled request never reaches the subscribers.
                                if (emitter.isDisposed()) {
                                    return;
                                }
                                // emit the result and complete, or fail when nothing was found
                                if (response != null && response.isSuccess() && response.data != null &&
                                        response.data.items != null && !response.data.items.isEmpty()) {
                                    emitter.onNext(response);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new Exception("empty response"));
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests are cancelled before unbinding, so that no late answer reaches emptyTv or
        // listView after they are nulled.
        cancelRequests();
        ButterKnife.unbind(this);
    }

    /** Drops the search and page requests still running; their answers are no longer wanted. */
    private void cancelRequests() {
        if (mSearchDisposable != null) mSearchDisposable.dispose();
        if (mPagingDisposable != null) mPagingDisposable.dispose();
        // Resetting the flag lets paging start again even though the cancelled page request will
        // never report back.
        mIsPaging = false;
    }

    /**
     * The hasFooterView checks keep the footer from being added twice or removed when absent.
     */
    private void determineLoadingFooterView() {
        if (mHasMore) {
            if (mAdapter != null && !mAdapter.hasFooterView()) {
                mAdapter.useDefaultFootView();
            }
        } else {
            if (mAdapter != null && mAdapter.hasFooterView()) {
                mAdapter.removeFootView();
            }
        }
    }

    /**
     * Renders each result as a row and also serves as the click listener for every row.
     */
    class AppAdapter extends SwipeRefreshListViewAdapter implements View.OnClickListener {

        /**
         * After setDataList this is the same object as the fragment's mDataList; it is null before
         * the first load, giving a count of 0.
         */
        protected List<VRAppSearchResult.VRAppSearchResultItem> mDataList;

        public AppAdapter(Context context) {
            super(context);
        }

        public void setDataList(List<VRAppSearchResult.VRAppSearchResultItem> dataList) {
            mDataList = dataList;
            myNotifyDataSetChanged();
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
        public void onBindHeaderView(BaseRecyclerViewHolder viewHolder) {

        }

        @Override
        public void onBindFooterView(final BaseRecyclerViewHolder viewHolder) {

        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup viewGroup, int viewType) {
            // Every row shares this adapter as its listener; which item was tapped is found later
            // through the tags set in bindCustomViewHolder.
            View view = LayoutInflater.from(mContext).inflate(R.layout.search_app_list_item, viewGroup, false);
            BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(view);
            //事件可以写在这里
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
            VRAppSearchResult.VRAppSearchResultItem data = mDataList.get(position);

            // The item, its position and its holder are kept as tags so that onClick can read the
            // tapped row's data.
            viewHolder.itemView.setTag(R.id.tag_item_data, data);
            viewHolder.itemView.setTag(R.id.tag_item_position, position);
            viewHolder.itemView.setTag(R.id.tag_view_holder, viewHolder);
            if(data != null) {
                com.bumptech.glide.CommonUtils.loadImageWithFade(mContext, data.thumbnailUrl, (ImageView) viewHolder.obtainView(R.id.thumbnail_iv));
                viewHolder.obtainView(R.id.title_tv, TextView.class).setText(data.name);
                viewHolder.obtainView(R.id.description_tv, TextView.class).setText(data.brief);
                viewHolder.obtainView(R.id.rating_bar, RatingBar.class).setRating((float)data.rating);
                CharSequence priceText = null;
                // Items on sale show the discount price against the full price; other items pass
                // their price with -1 as the second argument.
                if (data.isForSale()) {
                    priceText = CommonUtils.getPriceText(data.sale.discount, data.sale.full, R.color.text_color_gray);
                } else {
                    priceText = CommonUtils.getPriceText(data.price, -1, R.color.text_color_gray);
                }
                viewHolder.obtainView(R.id.price_tv, TextView.class).setText(priceText, TextView.BufferType.SPANNABLE);

                // Visibility is set both ways because row views are recycled and could still carry
                // the mask from an earlier item.
                if (!data.normal) {
                    viewHolder.obtainView(R.id.mask_iv).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.obtainView(R.id.mask_iv).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder viewHolder) {

        }

        @Override
        public void onClick(View v) {
            Object object = v.getTag(R.id.tag_item_data);

            if(object != null) {
                VRAppSearchResult.VRAppSearchResultItem item = (VRAppSearchResult.VRAppSearchResultItem) object;
                if (!item.normal) {
                    AppHelper.showToastRes(R.string.app_not_normal_toast);
                } else {
                    VRRouter.getDefault().route(mContext, item.link, AppSearchListFragment.this.className);
                }
                Map<String,String> params = new HashMap<>();
                params.put("ContentType", "App");
                params.put("ContentName", item.name);
                StatisticsHelper.recordEventWithParams("category_stat_count", "key_search_result_item", params);
            }
        }
    }

    //***************************************************
    // 监听滚动状态
    //****************************************************
    private LinearLayoutListeners.OnScrollListener mScrollListener = new LinearLayoutListeners.OnScrollListener() {
        @Override
        public void onBottomWhenScrollIdle(RecyclerView recyclerView) {
            // Both bottom callbacks start paging only when more pages exist, none is loading and
            // the network check passes.
            if (mHasMore && !mIsPaging && AppHelper.checkNetworkAndNotify()) {
                autoPaging();
            }
        }

        @Override
        public void onBottomWhenScrollDragging(RecyclerView recyclerView) {
            if (mHasMore && !mIsPaging && AppHelper.checkNetworkAndNotify()) {
                autoPaging();
            }
        }

        @Override
        public void onTopWhenScrollIdle(RecyclerView recyclerView) {

        }

        @Override
        public int getEarlyToBottomItemCount() {
            return 0;
        }
    };
}
