/*
 * Shows video search results as a paged list: loadData starts a fresh search at page one, and
 * reaching the bottom of the list calls autoPaging to fetch further pages of 20 items. Both paths
 * go through getVideoSearchResult, which wraps the HTTP callback in an RxJava Observable that is
 * subscribed on the io scheduler and observed on the main thread. mPage, mHasMore and mIsPaging
 * are state shared by the two paths, and determineLoadingFooterView keeps the loading footer in
 * step with mHasMore. The inner adapter renders mDataList and sends a tap either to a detail
 * screen or to a toast. onDestroyView cancels pending requests before it unbinds the views,
 * because the callbacks write to those views.
 */
package com.mi.dlabs.vr.thor.video;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.base.LinearLayoutListeners;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoSearchResult;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.common.VRSearchActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoSearchListFragment extends BaseFragment
{
    /**
     * Number of items asked for in each request; the server's hasMore flag, not this size, decides
     * whether another page is fetched.
     */
    private static final int PAGE_SIZE = 20;
    @Bind(R.id.list_view)
    SwipeRefreshListView listView;
    @Bind(R.id.empty_tv)
    TextView emptyTv;

    protected List<VRVideoSearchResult.VRVideoSearchResultItem> mDataList = new ArrayList<>();
    protected VideoAdapter mAdapter;
    /**
     * Total count the server reports for the current search, passed to the search listener.
     */
    protected int mDataSize;
    protected String mKeywords;
    /**
     * Next page number to request: loadData sets it to 1 and each successful response adds one, so
     * it is 2 after the first page.
     */
    protected int mPage;
    protected boolean mHasMore = false;
    /**
     * Blocks overlapping page requests; it is set before a page request starts and cleared on that
     * request's success, on its failure, or by cancelRequests.
     */
    protected boolean mIsPaging = false;
    private Disposable mSearchDisposable;
    private Disposable mPagingDisposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.top_list_fragment, container, false);
        // Binding has to happen before initViews, which uses listView.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews()
    {
        mAdapter = new VideoAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setRefreshEnabled(false);
        listView.addOnScrollListener(mScrollListener);
        // The list's own empty view stays off; the search error path writes the empty message into
        // emptyTv instead.
        listView.setShowEmptyView(false);
    }

    /**
     * Starts a new search for keywords from page 1, replacing the list on success and clearing it
     * on failure; the listener receives (true, total count) or (false, 0).
     */
    public void loadData(String keywords, VRSearchActivity.SearchDataLoadListener listener)
    {
        mKeywords = keywords;
        mPage = 1;
        // Cancelling first keeps an older search or page response from landing in the list for the
        // new keywords, and it also clears mIsPaging.
        cancelRequests();
        mSearchDisposable = getVideoSearchResult(keywords, mPage, PAGE_SIZE)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result == null || result.data == null)
                    {
                        return;
                    }
                    emptyTv.setText("");
                    // Page 1 has loaded, so mPage becomes 2 for the first autoPaging call.
                    mPage++;
                    mDataSize = result.data.count;
                    mHasMore = result.data.hasMore;
                    // A new search replaces the earlier results instead of adding to them.
                    mDataList.clear();
                    mDataList.addAll(result.data.items);

                    if (mAdapter != null)
                    {
                        // The footer is added or removed to match the new mHasMore before the list
                        // is refreshed.
                        determineLoadingFooterView();
                        mAdapter.setDataList(mDataList);
                    }

                    if (listener != null)
                    {
                        listener.onDataLoaded(true, mDataSize);
                    }
                }, throwable -> {
                    // Any error, including the empty-response error from getVideoSearchResult,
                    // clears the list and stops paging.
                    mDataList.clear();
                    mHasMore = false;

                    if (mAdapter != null)
                    {
                        determineLoadingFooterView();
                        mAdapter.setDataList(mDataList);
                    }
                    emptyTv.setText(R.string.video_search_empty);
                    if (listener != null)
                    {
                        listener.onDataLoaded(false, 0);
                    }
                    Logger.logException(throwable);
                });
    }

    /**
     * Fetches page mPage for the current keywords and appends it; does nothing when no more pages
     * exist or when a page request is already running.
     */
    final void autoPaging()
    {
        if (!mHasMore || mIsPaging)
        {
            return;
        }
        mIsPaging = true;
        // Shows the loading footer while the request is running.
        if (mAdapter != null && !mAdapter.hasFooterView())
        {
            mAdapter.useDefaultFootView();
        }
        mPagingDisposable = getVideoSearchResult(mKeywords, mPage, PAGE_SIZE)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result == null || result.data == null)
                    {
                        return;
                    }
                    mHasMore = result.data.hasMore;
                    // For example, once page 2 has loaded, mPage moves to 3.
                    mPage++;
                    mIsPaging = false;
                    // Appends to the same list the adapter already holds; setDataList then
                    // refreshes the view.
                    mDataList.addAll(result.data.items);
                    if (mAdapter != null)
                    {
                        determineLoadingFooterView();
                        mAdapter.setDataList(mDataList);
                    }

                }, throwable -> {
                    // A failed or empty next page ends paging for this search, so
                    // determineLoadingFooterView removes the footer, while the rows already loaded
                    // stay.
                    mHasMore = false;
                    mIsPaging = false;

                    determineLoadingFooterView();
                    Logger.logException(throwable);
                });
    }

    /**
     * Wraps the callback-based HTTP request in an Observable that either emits one result and
     * completes, or fails.
     */
    private Observable<VRVideoSearchResult> getVideoSearchResult(String keywords, int page, int size)
    {
        return Observable.create(em -> {
            VRBizManager.getInstance2().getVideoHttpManager().getVideoSearchResult(keywords, page, size, (request, obj) -> {
                // Once the subscriber has been disposed, for example by cancelRequests, a late
                // response is dropped.
                if (em.isDisposed())
                {
                    return;
                }
                // The response arrives as the callback's first argument and is cast to the search
                // result type.
                VRVideoSearchResult result = (VRVideoSearchResult)request;
                // A failed or empty result is reported as an error so the empty state is shown
                if (result == null || !result.isSuccess() || result.data == null || result.data.items == null || result.data.items.isEmpty())
                {
                    // Because of this branch, subscribers never receive a result with missing or
                    // empty items, so an empty page always goes down the error path.
                    em.onError(new Exception("empty response"));
                }
                else
                {
                    em.onNext(result);
                    em.onComplete();
                }
            });
        });
    }

    // Loads the next page when the list reaches its bottom
    private LinearLayoutListeners.OnScrollListener mScrollListener = new LinearLayoutListeners.OnScrollListener()
    {
        @Override
        public void onBottomWhenScrollIdle(RecyclerView rv)
        {
            // Uses the same guards as autoPaging, plus a network check so that no request is made
            // while offline.
            if (mHasMore && !mIsPaging && CommonUtils.isNetworkAvailable(AppContextHolder.getContext()))
            {
                autoPaging();
            }
        }

        @Override
        public void onTopWhenScrollIdle(RecyclerView rv)
        {

        }

        @Override
        public int getEarlyToBottomItemCount()
        {
            return 0;
        }

        @Override
        public void onBottomWhenScrollDragging(RecyclerView rv)
        {
            // Reaching the bottom while dragging starts paging the same way as reaching it while
            // idle.
            if (mHasMore && !mIsPaging && CommonUtils.isNetworkAvailable(AppContextHolder.getContext()))
            {
                autoPaging();
            }
        }
    };

    /**
     * Adds the loading footer when more pages exist and removes it otherwise; the hasFooterView
     * checks stop the footer from being added or removed twice.
     */
    private void determineLoadingFooterView()
    {
        if (mHasMore)
        {
            if (mAdapter != null && !mAdapter.hasFooterView())
            {
                mAdapter.useDefaultFootView();
            }
        }
        else
        {
            if (mAdapter != null && mAdapter.hasFooterView())
            {
                mAdapter.removeFootView();
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Disposing before unbinding stops the callbacks from writing to emptyTv or the adapter
        // after the views are released.
        cancelRequests();
        ButterKnife.unbind(this);
    }

    /** Drops the search and page requests still running; their answers are no longer wanted. */
    private void cancelRequests()
    {
        if (mSearchDisposable != null)
        {
            mSearchDisposable.dispose();
        }
        if (mPagingDisposable != null)
        {
            mPagingDisposable.dispose();
        }
        // A disposed page request never reaches its callbacks, so the flag is reset here;
        // otherwise later paging would stay blocked.
        mIsPaging = false;
    }

    /**
     * Adapter over the fragment's result list; every row uses one view type and responds to taps.
     */
    class VideoAdapter extends SwipeRefreshListViewAdapter implements View.OnClickListener
    {
        protected List<VRVideoSearchResult.VRVideoSearchResultItem> mDataList;

        public VideoAdapter(Context context)
        {
            super(context);
        }

        public void setDataList(List<VRVideoSearchResult.VRVideoSearchResultItem> dataList)
        {
            // Keeps the reference rather than a copy; the fragment always passes its own
            // mDataList, so the adapter and the fragment share one list.
            mDataList = dataList;
            myNotifyDataSetChanged();
        }

        @Override
        public int getItemCountExcludeExtraView()
        {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public int getItemViewTypeExcludeExtraView(int i)
        {
            return 0;
        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup viewGroup, int viewType)
        {
            View view = LayoutInflater.from(mContext).inflate(R.layout.search_video_list_item, viewGroup, false);
            BaseRecyclerViewHolder viewHolder = new BaseRecyclerViewHolder(view);
            // One listener serves every row, and onClick reads the row's item from the view tag.
            view.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder viewHolder, int i)
        {
            VRVideoSearchResult.VRVideoSearchResultItem data = mDataList.get(i);
            // The tags are set before the null check, so a null row still carries a tag and
            // onClick ignores it.
            viewHolder.itemView.setTag(R.id.tag_item_data, data);
            viewHolder.itemView.setTag(R.id.tag_item_position, i);
            viewHolder.itemView.setTag(R.id.tag_view_holder, viewHolder);
            if (data == null)
            {
                return;
            }
            CommonUtils.loadRoundedImage(mContext, data.thumbnailUrl, (ImageView)viewHolder.obtainView(R.id.thumbnail_iv));
            viewHolder.obtainView(R.id.title_tv, TextView.class).setText(data.name);
            viewHolder.obtainView(R.id.description_tv, TextView.class).setText(data.brief);
            viewHolder.obtainView(R.id.duration_tv, TextView.class).setText(CommonUtils.formatSeconds(data.duration));
            viewHolder.obtainView(R.id.watch_count_tv, TextView.class).setText(getString(R.string.video_top_list_readableWatchCount, data.readableWatchCount));
            viewHolder.obtainView(R.id.type_tv, TextView.class).setText(getResources().getString(R.string.video_type_prefix,
                    com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getVideoTypeLabel(data.viewType, data.threeDType)));

            // An item whose normal flag is false gets a visible mask; the else branch matters
            // because a recycled view keeps its earlier visibility.
            if (!data.normal)
            {
                viewHolder.obtainView(R.id.mask_iv).setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.obtainView(R.id.mask_iv).setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindHeaderView(BaseRecyclerViewHolder baseRecyclerViewHolder)
        {

        }

        @Override
        public void onBindFooterView(BaseRecyclerViewHolder baseRecyclerViewHolder)
        {

        }

        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder viewHolder)
        {

        }

        @Override
        public void onClick(View v)
        {
            Object data = v.getTag(R.id.tag_item_data);
            if (data != null)
            {

                VRVideoSearchResult.VRVideoSearchResultItem item = (VRVideoSearchResult.VRVideoSearchResultItem)data;
                // An item not marked normal shows a toast instead of opening the detail screen.
                if (!item.normal)
                {
                    AppHelper.showToastRes(R.string.video_not_normal_toast);
                }
                else
                {
                    // The detail route carries the item id and this search activity's class name
                    // as rootActivity.
                    VRRouter.getDefault().route(mContext, "mivr://videodetail?id=" + item.id + "&rootActivity=" + VRSearchActivity.class.getName(), className);
                }


                // The tap is recorded in statistics whether or not the item opened.
                Map<String, String> params = new HashMap<>();
                params.put("ContentType", "Video");
                params.put("ContentName", item.name);
                StatisticsHelper.recordEventWithParams("category_stat_count", "key_search_result_item", params);
            }
        }
    }
}
