/*
 * Shows a paged, pull-to-refresh list of videos for one content id, fetched ten at a time from the
 * video HTTP manager. The first load and pull-to-refresh both request the first page and replace
 * the adapter's list. Auto-paging appends the next page, keyed on the last item's update time. All
 * three wrap the callback request in an RxJava stream run on the IO scheduler and observed on the
 * main thread. The base class's mHasMore, mIsPaging and mIsFirsLoadFail flags are shared across
 * these paths and drive the loading footer.
 */
package com.mi.dlabs.vr.thor.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoMoreList;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoResItem;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.HeaderView;
import com.mi.dlabs.vr.thor.ui.activity.PagingSwipeRefreshListViewActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.router.RouterArgument;
import com.mi.dlabs.vr.vrbiz.router.RouterArguments;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;
import com.mi.dlabs.vr.vrbiz.uri.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Declares a Long router argument named id whose alias is the same extra key that initVariables
 * reads.
 */
@RouterArguments(args = {
        @RouterArgument(alias = "EXTRA_CONTENT_ID", name = "id", type = Long.class)
})
public class VideoMoreListActivity extends PagingSwipeRefreshListViewActivity {
    // Sent as the page size with every request, whether it is a first, refresh or next-page load.
    protected static final int VIDEO_MORE_LIST_PAGE_ITEM_COUNT = 10;
    // Stays 0 when the intent is null or carries no content id extra.
    protected long mContentId;
    // Filled only by a successful first load, so click statistics send null for it until then.
    protected String mContentName;
    // Screen width minus 6dp on each side; for example, a 1080px screen at density 3 gives 1080 -
    // 18*2 = 1044.
    protected int fillParentWidth;


    @Override
    protected void initVariables(Intent intent) {
        super.initVariables(intent);
        if (intent != null) {
            mContentId = intent.getLongExtra("EXTRA_CONTENT_ID", 0);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        fillParentWidth = AppContextHolder.getScreenWidth() - com.bumptech.glide.CommonUtils.contextDipToPx(AppContextHolder.getContext(), 6f) * 2;
        // The adapter must exist before firstLoad or autoPaging run, since both feed data into it.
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
                // Without a network no request is made and only the refresh spinner is stopped.
                if (com.bumptech.glide.CommonUtils.isNetworkAvailable(AppContextHolder.getContext())) {
                    // A null lastTime asks for the first page, so a refresh restarts paging from
                    // the top.
                    getVideoMoreList(mContentId, null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(data -> {
                                if (mHeaderView != null) {
                                    mHeaderView.onRefreshFinish();
                                }
                                mHasMore = data.hasMore;
                                // An empty or null refresh result keeps the current list and title
                                // and only updates mHasMore.
                                if (data.items != null && !data.items.isEmpty()
                                        && mAdapter != null) {
                                    mTitleBar.setTitle(data.name);
                                    mAdapter.setDataList(data.items);
                                    determineLoadingFooterView();
                                }
                            }, e -> {
                                // On failure the header is finished but the list already shown is
                                // left as it was.
                                Logger.logError(e);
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
        if (com.bumptech.glide.CommonUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            // The footer is attached before requesting, so determineLoadingFooterView has a footer
            // to update.
            if (mAdapter != null && !mAdapter.hasFooterView()) {
                mAdapter.useDefaultFootView();
            }
            getVideoMoreList(mContentId, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        if (mListView != null) {
                            mListView.setRefreshing(false);
                        }
                        mHasMore = data.hasMore;
                        // An empty first page counts as a failed first load, just like an error.
                        mIsFirsLoadFail = data.items == null || data.items.isEmpty();
                        mContentName = data.name;
                        mTitleBar.setTitle(data.name);
                        if (mAdapter != null) {
                            // Items may be null here; the adapter then reports zero rows.
                            mAdapter.setDataList(data.items);
                            determineLoadingFooterView();
                        }
                    }, e -> {
                        Logger.logError(e);
                        mIsFirsLoadFail = true;
                        if (mListView != null) {
                            mListView.setRefreshing(false);
                        }
                        determineLoadingFooterView();
                    });
        } else {
            // Offline start is marked as failed without a request, and the spinner is not reset on
            // this path.
            mIsFirsLoadFail = true;
        }
    }

    @Override
    protected void autoPaging() {
        // mIsPaging stops overlapping page requests; both callbacks clear it so the next scroll
        // can page again.
        if (mHasMore && !mIsPaging) {
            mIsPaging = true;
            if (mAdapter != null && !mAdapter.hasFooterView()) {
                mAdapter.useDefaultFootView();
            }
            // The next page is requested relative to the last loaded item's update time
            VRVideoResItem lastItem = (VRVideoResItem) mAdapter.getLastItem();
            // An empty list sends "" rather than null, unlike first load and refresh.
            String lastTime = lastItem == null ? "" : String.valueOf(lastItem.lastUpdateTime);
            getVideoMoreList(mContentId, lastTime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        mHasMore = data.hasMore;
                        mIsPaging = false;
                        ArrayList<VRVideoResItem> items = data.items;
                        if (mAdapter != null) {
                            // The footer is updated from the new mHasMore before the items are
                            // appended.
                            determineLoadingFooterView();
                            // A null page adds nothing, but mHasMore still takes the server's
                            // value.
                            if (items != null) {
                                List<VRVideoResItem> dataList = new ArrayList<>();
                                if (mAdapter.getDataList() != null) {
                                    // This is the adapter's own list object, so addAll below
                                    // changes it in place, and setDataList only triggers the
                                    // redraw.
                                    dataList = (List<VRVideoResItem>) mAdapter.getDataList();
                                }
                                dataList.addAll(items);
                                mAdapter.setDataList(dataList);
                            }
                        }
                    }, e -> {
                        Logger.logError(e);
                        mIsPaging = false;
                    });
        }
    }

    // Wraps the callback API as a one-shot stream that emits one page and completes. A null,
    // unsuccessful or data-less response becomes an "empty response" error, which subscribers here
    // log before resetting their state.
    protected Observable<VRVideoMoreList.VRVideoMoreListData> getVideoMoreList(long contentId, String lastTime) {
        return Observable.create(emitter -> {
            // The listener gets the parsed response as an Object; it is cast to the more-list
            // model before it is checked.
            VRBizManager.getInstance().getVideoHttpManager().getVideo2DMoreList(contentId, VIDEO_MORE_LIST_PAGE_ITEM_COUNT, lastTime, (o, vresponse) -> {
                final VRVideoMoreList vrVideoMoreList = (VRVideoMoreList)o;
                if (vrVideoMoreList != null && vrVideoMoreList.isSuccess() && vrVideoMoreList.data != null) {
                    emitter.onNext(vrVideoMoreList.data);
                    emitter.onComplete();
                } else {
                    // After an error no onComplete is sent, and the subscriber's error handler
                    // runs instead.
                    emitter.onError(new Exception("empty response"));
                }
            });
        });
    }

    // Has a single row type; each row stores its item, position and holder as view tags for
    // onClick.
    class VideoItemAdapter extends PagingSwipeRefreshListViewActivity.ItemAdapter {

        private static final int VIEW_TYPE_COMMON = 1;
        protected List<VRVideoResItem> mDataList = new ArrayList<>();

        public VideoItemAdapter(Context context) {
            super(context);
        }

        @Override
        public void setDataList(Object o) {
            // Keeps the given list reference, so later changes to that list show up after the next
            // notify.
            mDataList= (List<VRVideoResItem>) o;
            myNotifyDataSetChanged();
        }

        @Override
        public List<VRVideoResItem> getDataList() {
            return mDataList;
        }

        @Override
        public VRVideoResItem getLastItem() {
            // Returns null for a null or empty list, and autoPaging then requests with an empty
            // time.
            return mDataList != null && !mDataList.isEmpty()? mDataList.get(mDataList.size() - 1):null;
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
            final View view = LayoutInflater.from(VideoMoreListActivity.this)
                    .inflate(R.layout.video_more_list_item, parent, false);
            BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(view);
            // The adapter itself handles clicks, reading the item from the tag that
            // bindCustomViewHolder sets.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
            VRVideoResItem item = mDataList.get(position);
            // Tags are reset on every bind so a recycled view always points to its current item.
            holder.itemView.setTag(R.id.tag_item_data, item);
            holder.itemView.setTag(R.id.tag_item_position, position);
            holder.itemView.setTag(R.id.tag_view_holder, holder);
            if (item != null) {
                holder.obtainView(R.id.video_title_tv, CustomTextView.class).setText(item.name);
                holder.obtainView(R.id.video_description_tv, CustomTextView.class).setText(item.brief);
                // The label built from viewType and threeDType is inserted into the
                // video_type_prefix format string.
                holder.obtainView(R.id.video_type_tv, CustomTextView.class).setText(VideoMoreListActivity.this.getResources()
                        .getString(R.string.video_type_prefix, CommonUtils.getVideoTypeLabel(item.viewType, item.threeDType)));
                ImageView imageView = holder.obtainView(R.id.video_thumbnail_iv, ImageView.class);
                com.bumptech.glide.CommonUtils.loadImageWithFade(mContext, item.thumbnailUrl, imageView);
            }
            
        }

        @Override
        public void onClick(View v) {
            Object data = v.getTag(R.id.tag_item_data);
            if (data != null) {
                VRVideoResItem item = (VRVideoResItem)data;
                // The statistics event is recorded before navigation, whichever target is chosen.
                HashMap<String, String> prop = new HashMap<>();
                prop.put("ContentName", VideoMoreListActivity.this.mContentName);
                prop.put("VideoName", item.name);
                StatisticsHelper.recordEventWithParams("category_stat_count",
                        "key_category_video_item_btn", prop);
                if (item!= null && item.link != null && !item.link.isEmpty()) {
                    // A non-empty link is routed with a rootActivity parameter naming this class
                    // added after "&".
                    VRRouter.getDefault().route(mContext, item.link + "&rootActivity=" + VideoMoreListActivity.class.getName(), VideoMoreListActivity.this.className);
                } else {
                    // Without a link the item opens the detail screen, with this class passed as
                    // the caller.
                    VideoDetailInfoActivity.startVideoDetailInfoActivity(mContext, item, VideoMoreListActivity.class);
                }

            }
        }
    }

    // Of these extras only the content id is read back in initVariables; the title comes from the
    // first loaded page.
    public static void startVideoMoreListActivity(Context context, long contentId, int contentType, String contentName) {
        final Intent intent = new Intent(context, VideoMoreListActivity.class);
        intent.putExtra("EXTRA_CONTENT_ID", contentId);
        intent.putExtra("EXTRA_CONTENT_TYPE", contentType);
        intent.putExtra("EXTRA_CONTENT_NAME", contentName);
        context.startActivity(intent);
    }
}
