/*
 * Shows a ranked list of 2D videos loaded page by page from the video HTTP manager, with a footer
 * shown while more pages exist. onCreateView binds views, installs the adapter and scroll
 * listener, then starts the first request, and reaching the list bottom triggers autoPaging for
 * the next page. Both paths append results to the shared mDataList and advance mPage, which
 * becomes the next request's offset. Tapping a row records a statistics event and routes to the
 * video detail screen, and onDestroy disposes pending requests and unbinds views.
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
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoDetailInfo.VRVideoDetailInfoData;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoTopList;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.activity.TopListActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频榜单Fragment
 */
public class VideoTopListFragment extends BaseFragment {

    /**
     * Holds the rows from every loaded page; the adapter is handed this same list reference, so
     * appending and then calling setDataList redraws everything loaded so far.
     */
    private List<VRVideoDetailInfoData> mDataList = new ArrayList<>();
    protected boolean mGetDataFailed = false;
    /**
     * Counts successful page loads and is passed as the next request's offset: the first load asks
     * for 0 and sets it to 1, and the next paging call asks for 1.
     */
    protected int mPage;
    /**
     * Set from each response's hasMore; paging is attempted, and the footer kept, only while it is
     * true.
     */
    protected boolean mHasMore = false;
    /**
     * Prevents overlapping page requests, since both bottom-scroll callbacks can fire repeatedly
     * while one request is still running.
     */
    protected boolean mIsPaging = false;

    @Bind(R.id.list_view)
    SwipeRefreshListView mListView;

    private VideoAdapter mAdapter;

    /**
     * Kept so onDestroy can dispose the subscriptions; once the emitter is disposed,
     * getVideoTopList drops the late callback instead of delivering it here.
     */
    private Disposable mLoadDisposable;
    private Disposable mPagingDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_list_fragment, container, false);
        ButterKnife.bind(this, view);

        // initViews must run before loadData, because the success handler fills the list only when
        // mAdapter is non-null.
        initViews();
        loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        if (mLoadDisposable != null) {
            mLoadDisposable.dispose();
        }
        if (mPagingDisposable != null) {
            mPagingDisposable.dispose();
        }
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void initViews() {
        mAdapter = new VideoAdapter(getActivity());
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
            // Pull-to-refresh is turned off, so new content arrives only through bottom paging.
            mListView.setRefreshEnabled(false);
            mListView.addOnScrollListener(mScrollListener);
        }
    }

    private void loadData() {
        // Requests offset 0 on an IO thread and handles the result on the main thread. A response
        // without items leaves all state untouched, so mPage stays 0. On failure the error is
        // logged and mPage is set back to 0.
        mLoadDisposable = getVideoTopList(0).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vrVideoTopList -> {
                    if (vrVideoTopList != null && vrVideoTopList.data != null && vrVideoTopList.data.items != null) {
                        if (mAdapter != null) {
                            mDataList.addAll(vrVideoTopList.data.items);
                            mPage++;
                            mHasMore = vrVideoTopList.data.hasMore;
                            determineLoadingFooterView();
                            mAdapter.setDataList(mDataList);
                        }
                    }

                }, throwable -> {
                    mGetDataFailed = true;
                    mPage = 0;
                    Logger.logException(throwable);
                });
    }


    /**
     * Loads the next page when the list bottom is reached, whether scrolling has stopped or is
     * still being dragged, but only if more pages exist, no page is loading and the network is
     * available; reaching the top does nothing.
     */
    private LinearLayoutListeners.OnScrollListener mScrollListener = new LinearLayoutListeners.OnScrollListener() {

        @Override
        public void onTopWhenScrollIdle(RecyclerView recyclerView) {

        }

        @Override
        public void onBottomWhenScrollIdle(RecyclerView recyclerView) {
            if (mHasMore && !mIsPaging) {
                if (CommonUtils.isNetworkAvailable(AppContextHolder.getContext())) {
                    autoPaging();
                }
            }
        }

        @Override
        public void onBottomWhenScrollDragging(RecyclerView recyclerView) {
            if (mHasMore && !mIsPaging) {
                if (CommonUtils.isNetworkAvailable(AppContextHolder.getContext())) {
                    autoPaging();
                }
            }
        }

        @Override
        public int getEarlyToBottomItemCount() {
            return 0;
        }
    };

    /**
     * 自动分页
     */
    final void autoPaging() {
        // Repeats the guard so a direct caller cannot start a second request or page past the end.
        if (!mHasMore || mIsPaging) {
            return;
        }

        //加载更多
        mIsPaging = true;
        // The footer is added before the request starts, so it is visible while the page loads.
        if (mAdapter != null && !mAdapter.hasFooterView()) {
            mAdapter.useDefaultFootView();
        }
        // Unlike the first load, a response with null items still advances mPage and updates
        // hasMore. mIsPaging is cleared on both success and error, so a later bottom scroll can
        // retry; after an error the footer is kept or removed according to the unchanged mHasMore.
        mPagingDisposable = getVideoTopList(mPage).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vrVideoTopList -> {
                    mIsPaging = false;
                    if (vrVideoTopList != null && vrVideoTopList.data != null) {
                        if (mAdapter != null) {
                            if (vrVideoTopList.data.items != null) {
                                mDataList.addAll(vrVideoTopList.data.items);
                            }
                            mPage++;
                            mHasMore = vrVideoTopList.data.hasMore;
                            determineLoadingFooterView();
                            mAdapter.setDataList(mDataList);
                        }
                    }

                }, throwable -> {
                    determineLoadingFooterView();
                    mIsPaging = false;
                    Logger.logException(throwable);
                });

    }

    /**
     * 底部footer视图显示显示/隐藏判断逻辑
     */
    private void determineLoadingFooterView() {
        // Keeps the footer present exactly while mHasMore is true, adding it only if absent and
        // removing it only if present, so repeated calls do no harm.
        if (mHasMore) {
            if (mAdapter != null && !mAdapter.hasFooterView())
                mAdapter.useDefaultFootView();
        } else {
            if (mAdapter != null && mAdapter.hasFooterView())
                mAdapter.removeFootView();
        }
    }

    /**
     * 获取视频榜单
     */
    private Observable<VRVideoTopList> getVideoTopList(int offset) {
        // Wraps the callback-based request in an Observable that emits one list and then
        // completes. A null or unsuccessful response becomes an error, so subscribers never
        // receive a failed list; if the subscriber has already disposed, the callback returns
        // without emitting.
        return Observable.create(e -> {
                VRBizManager.getInstance2().getVideoHttpManager().getVideo2DTopList(offset, (response, error) -> {
                    if (e.isDisposed()) {
                        return;
                    }
                    VRVideoTopList vrVideoTopList = response;
                    if (vrVideoTopList != null && vrVideoTopList.isSuccess()) {
                        e.onNext(vrVideoTopList);
                        e.onComplete();
                    } else {
                        e.onError(new Exception("empty response"));
                    }
                });
        });
    }

    /**
     * Adapter for the ranked rows with a single item type; the base class handles header and
     * footer rows, and this adapter receives every row click.
     */
    class VideoAdapter extends SwipeRefreshListViewAdapter implements View.OnClickListener {

        protected List<VRVideoDetailInfoData> mDataList;

        public VideoAdapter(Context context) {
            super(context);
        }

        public void setDataList(List<VRVideoDetailInfoData> dataList) {
            this.mDataList = dataList;
            myNotifyDataSetChanged();
        }

        @Override
        public int getItemCountExcludeExtraView() {
            // Returns zero until setDataList first assigns a list.
            return this.mDataList == null ? 0 : this.mDataList.size();
        }

        @Override
        public int getItemViewTypeExcludeExtraView(int position) {
            return 0;
        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            // Each created row gets this adapter as its click listener, and the clicked item is
            // recovered later from view tags.
            View view = LayoutInflater.from(mContext).inflate(R.layout.video_top_list_item, parent, false);
            BaseRecyclerViewHolder itemViewHolder = new BaseRecyclerViewHolder(view);
            view.setOnClickListener(this);
            return itemViewHolder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
            VRVideoDetailInfoData data = mDataList.get(position);
            // The tags carry the bound item, its position and the holder, so onClick can find the
            // item without a position lookup.
            holder.itemView.setTag(R.id.tag_item_data, data);
            holder.itemView.setTag(R.id.tag_item_position, position);
            holder.itemView.setTag(R.id.tag_view_holder, holder);

            if (data != null) {
                TextView numberTv = (TextView) holder.obtainView(R.id.number_tv);
                // Rank is one-based: position 0 shows 1.
                numberTv.setText(String.valueOf(position + 1));

                ImageView thumbnailIv = (ImageView) holder.obtainView(R.id.thumbnail_iv);
                CommonUtils.loadRoundedImage(mContext, data.thumbnailUrl, thumbnailIv);

                TextView titleTv = holder.obtainView(R.id.title_tv, TextView.class);
                titleTv.setText(data.name);

                // noinspection ConstantConditions
                holder.obtainView(R.id.times_tv, TextView.class).
                        setText(getString(R.string.video_top_list_readableWatchCount, data.readableWatchCount));

                // The source row is filled only when a source exists; otherwise it is hidden.
                ImageView sourceIv = (ImageView) holder.obtainView(R.id.source_iv);
                TextView sourceTv = holder.obtainView(R.id.source_tv, TextView.class);
                if (data.source != null) {
                    sourceIv.setVisibility(View.VISIBLE);
                    sourceTv.setVisibility(View.VISIBLE);
                    CommonUtils.loadImage(mContext, data.source.thumbnailUrl, sourceIv);

                    // noinspection ConstantConditions
                    sourceTv.setText(data.source.name);
                } else {
                    sourceIv.setVisibility(View.GONE);
                    sourceTv.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onBindHeaderView(BaseRecyclerViewHolder viewHolder) {

        }

        @Override
        public void onBindFooterView(BaseRecyclerViewHolder viewHolder) {

        }

        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder itemViewHolder) {

        }

        @Override
        public void onClick(View v) {
            Object obj = v.getTag(R.id.tag_item_data);
            // A row bound with a null item carries a null data tag, so its clicks are ignored.
            if (obj != null) {
                StatisticsHelper.recordEvent("category_stat_count", "key_top_video_detail_btn");
                VRVideoDetailInfoData data  = (VRVideoDetailInfoData) obj;
                VRRouter.getDefault().route(mContext, "mivr://videodetail?id=" + data.id + "&rootActivity=" + TopListActivity.class.getName(), className);
            }
        }
    }

}
