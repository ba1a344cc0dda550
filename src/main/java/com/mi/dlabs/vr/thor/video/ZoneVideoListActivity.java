/*
 * Shows a paged, pull-to-refresh list of videos for one content id, fetched through the video HTTP
 * manager. The id comes from the launching intent, where open stores it under "EXTRA_CONTENT_ID"
 * and initVariables reads it back. firstLoad, the header's refresh and autoPaging all request
 * pages through getVideoMoreList with a forward cookie: "0" for the first page, or the last item's
 * lastUpdateTime for the next one. Each result arrives on the main thread and updates the
 * inherited flags mHasMore, mIsPaging and mIsFirsLoadFail and the adapter. The adapter renders
 * each item and sends a tap either to the item's link or to the detail screen.
 */
package com.mi.dlabs.vr.thor.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoMoreList;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoResItem;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.HeaderView;
import com.mi.dlabs.vr.thor.ui.activity.PagingSwipeRefreshListViewActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.router.RouterArgument;
import com.mi.dlabs.vr.vrbiz.router.RouterArguments;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * A SwipeRefreshListViewActivity with a videos list
 */
@RouterArguments(args = {
        @RouterArgument(name = "id", alias = "EXTRA_CONTENT_ID", type = Long.class),
})
public class ZoneVideoListActivity extends PagingSwipeRefreshListViewActivity {

    // Page size sent as the item count of every getVideo2DZoneList request.
    protected static final int VIDEO_MORE_LIST_PAGE_ITEM_COUNT = 10;

    protected int fillParentWidth;


    // Zone id sent with every page request; it stays 0 when the intent is null or carries no
    // "EXTRA_CONTENT_ID" extra.
    protected long mContentId;


    @Override
    protected void initVariables(Intent intent) {
        super.initVariables(intent);
        // fillParentWidth is the screen width minus twice the value CommonUtils.contextDipToPx gives for 6.0F.
        fillParentWidth = AppContextHolder.getScreenWidth() - CommonUtils.contextDipToPx(AppContextHolder.getContext(), 6.0F) * 2;
        if (intent != null) {
            mContentId = intent.getLongExtra("EXTRA_CONTENT_ID", 0);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // mAdapter exists only from this assignment on, which is why the load callbacks below
        // null-check it.
        mAdapter = new VideoItemAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initHeader() {
        mHeaderView = new HeaderView(this, new HeaderView.OnRefreshListener() {
            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onRefresh() {
                boolean hasNet;
                // Without a network the request is skipped and the list's refresh spinner is
                // stopped at once, so the pull gesture does not hang.
                hasNet = AppHelper.checkNetworkAndNotify();
                if (hasNet) {
                    // A refresh always restarts from cookie "0", and a non-empty result replaces
                    // the list instead of appending to it.
                    getVideoMoreList(mContentId, "0")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(data -> {
                                if (mHeaderView != null) {
                                    mHeaderView.onRefreshFinish();
                                }
                                mHasMore = data.hasMore;
                                // An empty or missing result keeps the old items and title; only
                                // mHasMore and the header state change.
                                if (data.items == null || data.items.isEmpty() || mAdapter == null) {
                                    return;
                                }
                                mTitleBar.setTitle(data.name);
                                mAdapter.setDataList(data.items);
                                // Runs after mHasMore and the list are updated, so the footer
                                // reflects the new page state.
                                determineLoadingFooterView();

                            }, throwable -> {
                                // On failure only the header refresh is ended; the list and
                                // mHasMore are left as they were.
                                Logger.logError(throwable);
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
            public void onAsyncFinish() {
                if (mListView != null) {
                    mListView.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void firstLoad() {
        boolean hasNet = AppHelper.checkNetworkAndNotify();
        if (hasNet) {
            // The default footer is added only when none exists, so repeated loads do not stack
            // footers.
            if (mAdapter != null && !mAdapter.hasFooterView()) {
                mAdapter.useDefaultFootView();
            }
            getVideoMoreList(mContentId, "0")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        if (mHeaderView != null) {
                            mHeaderView.onRefreshFinish();
                        }
                        mHasMore = data.hasMore;
                        // An empty first page counts as a failed first load, just as a request
                        // error or no network does.
                        mIsFirsLoadFail = data.items == null || data.items.isEmpty();
                        // Unlike a refresh, the title is set even when the page has no items.
                        mTitleBar.setTitle(data.name);
                        if (mAdapter != null) {
                            mAdapter.setDataList(data.items);
                            determineLoadingFooterView();
                        }
                    }, throwable -> {
                        Logger.logError(throwable);
                        mIsFirsLoadFail = true;
                        if (mAdapter != null) {
                            determineLoadingFooterView();
                        }
                    });
        } else {
            // Without a network the failure flag is set, but no footer update is made here.
            mIsFirsLoadFail = true;
        }
    }


    @Override
    protected void autoPaging() {
        // Allows one page request at a time and none after the server reports no more pages.
        // mIsPaging is cleared on both success and error, so paging resumes after a failure.
        if (!mHasMore || mIsPaging) {
            return;
        }
        mIsPaging = true;
        if (mAdapter != null && !mAdapter.hasFooterView()) {
            mAdapter.useDefaultFootView();
        }

        VRVideoResItem videoResItem = (VRVideoResItem) mAdapter.getLastItem();
        // The cookie is the last shown item's lastUpdateTime as text. For example, 1500 becomes
        // "1500", and an empty list gives "".
        String forwardCookie = videoResItem == null ? "" : String.valueOf(videoResItem.lastUpdateTime);
        getVideoMoreList(mContentId, forwardCookie)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    mHasMore = data.hasMore;
                    mIsPaging = false;
                    ArrayList<VRVideoResItem> dataList = data.items;
                    if (mAdapter == null) {
                        return;
                    }
                    // The footer is updated before the null check, so a page with null items still
                    // refreshes the loading state.
                    determineLoadingFooterView();
                    if (dataList == null) {
                        return;
                    }
                    List<VRVideoResItem> newDataList = new ArrayList<>();
                    if (mAdapter.getDataList() != null) {
                        // This is the adapter's own list, so addAll extends it in place, and
                        // setDataList then triggers the redraw.
                        newDataList = (List<VRVideoResItem>) mAdapter.getDataList();
                    }
                    newDataList.addAll(dataList);
                    mAdapter.setDataList(newDataList);
                }, throwable -> {
                    Logger.logError(throwable);
                    mIsPaging = false;
                });
    }


    // Wraps the callback request into an Observable that emits one data object and completes. A
    // null, unsuccessful or data-less response becomes an "empty response" error instead. Callers
    // subscribe on the io scheduler and observe on the main thread.
    protected Observable<VRVideoMoreList.VRVideoMoreListData> getVideoMoreList(long contentId, String forwardCookie) {
        return Observable.create(emitter -> {
            VRBizManager.getInstance2()
                    .getVideoHttpManager()
                    .getVideo2DZoneList(contentId, VIDEO_MORE_LIST_PAGE_ITEM_COUNT, forwardCookie, (o, error) -> {
                        VRVideoMoreList vrVideoMoreList = (VRVideoMoreList) o;
                        if (vrVideoMoreList != null && vrVideoMoreList.isSuccess() && vrVideoMoreList.data != null) {
                            emitter.onNext(vrVideoMoreList.data);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Exception("empty response"));
                        }
                    });
        });

    }

    // Holds the VRVideoResItem rows and renders them all with one layout and one view type.
    class VideoItemAdapter extends ItemAdapter {
        protected List<VRVideoResItem> mDataList = new ArrayList<>();

        private static final int VIEW_TYPE_COMMON = 1;

        public VideoItemAdapter(Context context) {
            super(context);
        }

        @Override
        public void setDataList(Object dataList) {
            // Keeps the given list by reference with an unchecked cast. Null is allowed: the item
            // count then reads 0 and getLastItem returns null.
            this.mDataList = (List<VRVideoResItem>) dataList;
            myNotifyDataSetChanged();
        }

        @Override
        public List<VRVideoResItem> getDataList() {
            return mDataList;
        }

        @Override
        public VRVideoResItem getLastItem() {
            // Returns null for a null or empty list, which autoPaging turns into an empty cookie.
            if (mDataList == null || mDataList.isEmpty()) {
                return null;
            }
            return mDataList.get(mDataList.size() - 1);
        }

        @Override
        public int getItemCountExcludeExtraView() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public int getItemViewTypeExcludeExtraView(int position) {
            return VIEW_TYPE_COMMON;
        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ZoneVideoListActivity.this).inflate(R.layout.video_more_list_item, parent, false);
            BaseRecyclerViewHolder viewHolder = new BaseRecyclerViewHolder(view);
            // The adapter itself handles clicks for every row and finds the tapped item through
            // the view tags.
            view.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
            VRVideoResItem data = mDataList.get(position);
            // Tags are set before the null check, so a null item stores a null data tag, which
            // onClick then ignores.
            holder.itemView.setTag(R.id.tag_item_data, data);
            holder.itemView.setTag(R.id.tag_item_position, position);
            holder.itemView.setTag(R.id.tag_view_holder, holder);
            if (data == null) {
                return;
            }

            holder.obtainView(R.id.video_title_tv, CustomTextView.class).setText(data.name);
            holder.obtainView(R.id.video_description_tv, CustomTextView.class).setText(data.brief);
            // The label is derived from both viewType and threeDType.
            holder.obtainView(R.id.video_type_tv, CustomTextView.class)
                    .setText(com.mi.dlabs.vr.vrbiz.uri.CommonUtils.getVideoTypeLabel(data.viewType, data.threeDType));

            ImageView thumbnailIv = holder.obtainView(R.id.video_thumbnail_iv, ImageView.class);
            CommonUtils.loadImageWithFade(mContext, data.thumbnailUrl, thumbnailIv);
        }


        @Override
        public void onClick(View v) {
            // Items with a non-empty link are routed through VRRouter, with "&rootActivity=" plus
            // this class's name appended to the link. Items without one open
            // VideoDetailInfoActivity with this class passed along.
            Object dataObj = v.getTag(R.id.tag_item_data);
            if (dataObj != null) {
                VRVideoResItem dataObj2 = (VRVideoResItem) dataObj;
                if (dataObj2 != null && dataObj2.link != null && !dataObj2.link.isEmpty()) {
                    VRRouter.getDefault().route(mContext, dataObj2.link + "&rootActivity=" + ZoneVideoListActivity.class.getName(), ZoneVideoListActivity.this.className);
                } else {
                    VideoDetailInfoActivity.startVideoDetailInfoActivity(mContext, dataObj2, ZoneVideoListActivity.class);
                }
            }
        }
    }

    // Static launcher; its extra key matches the one initVariables reads, so the id reaches
    // mContentId.
    public static void open(Context context, long contentId) {
        Intent intent = new Intent(context, ZoneVideoListActivity.class);
        intent.putExtra("EXTRA_CONTENT_ID", contentId);
        context.startActivity(intent);
    }
}
