/*
 * Shows a paged, pull-to-refresh list of video zones, each drawn as a full-width banner that opens
 * that zone's video list when tapped. A single loader, getVideoAllZonesList, wraps the
 * asynchronous request for the page in mPage as an RxJava Observable. First load, pull-to-refresh
 * and auto-paging each subscribe to it on the io scheduler and handle the result on the main
 * thread. They share mPage, mHasMore and mIsPaging: mPage only moves forward after a page has been
 * applied, so the next request asks for the following page, and refresh resets it to 1 but
 * restores it if the reload fails or comes back empty.
 */
package com.mi.dlabs.vr.thor.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRAllZonesList;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.HeaderView;
import com.mi.dlabs.vr.thor.ui.activity.PagingSwipeRefreshListViewActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class VideoAllZonesActivity extends PagingSwipeRefreshListViewActivity {

	/**
	 * Number of the next page to request, starting at 1; getVideoAllZonesList reads it when the
	 * Observable is subscribed, not when it is built.
	 */
	int mPage = 1;

    /**
     * Row width in pixels, taken from the screen width when the activity is constructed; each
     * row's height is derived from it.
     */
    private int mFillParentWidth;

    /**
     * Width-to-height ratio of a zone row, e.g. a 1080-pixel-wide screen gives rows round(1080 /
     * 2.267) = 476 pixels tall.
     */
    private static final float ZONE_IMAGE_ASPECT_RATIO = 2.267f;

    public VideoAllZonesActivity() {
        super();
        this.mFillParentWidth = AppContextHolder.getScreenWidth();
    }

    @Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

        mTitleBar.setTitle(R.string.video_all_zones_title);

        // Assigned to the shared adapter field that every load handler below writes into.
        mAdapter = new ZoneItemAdapter(this);
        mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initHeader() {
		mHeaderView = new HeaderView(this, new HeaderView.OnRefreshListener() {

			@Override
            public void onRefresh() {
				// Captured so a failed or empty reload can put mPage back and paging continues
				// where it was; e.g. after two pages mPage is 3, refresh sets 1, a non-empty
				// result makes it 2, an error restores 3.
				final int previousPage = mPage;
				// Without network no request is made and the refresh spinner is stopped at once.
				if (AppHelper.checkNetworkAndNotify()) {
					mPage = 1;
					getVideoAllZonesList()
							.subscribeOn(io.reactivex.schedulers.Schedulers.io())
							.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
							.subscribe(new Consumer<VRAllZonesList.VRAllZonesListData>() {
                                @Override
                                public void accept(VRAllZonesList.VRAllZonesListData videoHotZoneListData) {
                                    // mHasMore is taken from the response even when the item list
                                    // turns out to be empty.
                                    mHasMore = videoHotZoneListData.hasMore;
                                    if (null != mListView) {
                                        mListView.setRefreshing(false);
                                    }
                                    // Only a non-empty page replaces the list; an empty or missing
                                    // one keeps the rows already shown and restores the old page
                                    // number.
                                    if (null != videoHotZoneListData.items && !videoHotZoneListData.items.isEmpty() && mAdapter != null) {
										mAdapter.setDataList(videoHotZoneListData.items);
										determineLoadingFooterView();
										mPage++;
									} else {
										mPage = previousPage;
									}
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    Logger.logError(throwable);
                                    if (null != mListView) {
                                        mListView.setRefreshing(false);
                                    }
                                    mPage = previousPage;
                                }
                            });
				} else if (null != mListView) {
					mListView.setRefreshing(false);
				}
			}

			@Override
            public void onAsyncFinish() {
				if (null != mListView) {
					mListView.setRefreshing(false);
				}
			}

			@Override
            public void onPullDistance(int distance) {

			}
		});
	}

	@Override
	protected void firstLoad() {
		if (!AppHelper.checkNetworkAndNotify()) {
			// Without network the first load is recorded as failed and neither a footer nor a
			// request is set up.
			mIsFirsLoadFail = true;
			return;
		}
        // The default footer is added only if none is present yet, and before the request starts.
        if (null != mAdapter && !mAdapter.hasFooterView()) {
            mAdapter.useDefaultFootView();
        }
        getVideoAllZonesList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VRAllZonesList.VRAllZonesListData>() {
                    @Override
                    public void accept(VRAllZonesList.VRAllZonesListData videoHotZoneListData) {
                        if (null != mHeaderView) {
                            mHeaderView.onRefreshFinish();
                        }
                        mHasMore = videoHotZoneListData.hasMore;
                        // An empty or missing item list counts as a failed first load even though
                        // the request succeeded; the list is still handed to the adapter, which
                        // treats null as zero rows.
                        mIsFirsLoadFail = videoHotZoneListData.items == null || videoHotZoneListData.items.isEmpty();
                        if (null != mAdapter) {
                            mAdapter.setDataList(videoHotZoneListData.items);
                            determineLoadingFooterView();
                            // Advances whenever the adapter exists, even for an empty page.
                            mPage++;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.logError(throwable);
                        if (null != mHeaderView) {
                            mHeaderView.onRefreshFinish();
                        }
                        // Marks the first load as failed and lets the base class choose the footer
                        // for that state.
                        mIsFirsLoadFail = true;
                        determineLoadingFooterView();
                    }
                });
	}

	@Override
	protected void autoPaging() {
		// mIsPaging stops a second page request while one is pending. Both the success and the
		// error handler clear it.
		if (mHasMore && !mIsPaging) {
			mIsPaging = true;
			if (null != mAdapter && !mAdapter.hasFooterView()) {
				mAdapter.useDefaultFootView();
			}
            getVideoAllZonesList()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<VRAllZonesList.VRAllZonesListData>() {
                        @Override
                        public void accept(VRAllZonesList.VRAllZonesListData videoHotZoneListData) {
                            // mIsPaging is cleared before the list changes, so the next scroll can
                            // request another page.
                            mHasMore = videoHotZoneListData.hasMore;
                            mIsPaging = false;
                            ArrayList<VRAllZonesList.VRAllZoneListItem> items = videoHotZoneListData.items;
                            if (null != mAdapter) {
                                determineLoadingFooterView();
                                // A null item list leaves the rows and mPage unchanged while
                                // mHasMore is still updated.
                                if (items != null) {
                                    List<VRAllZonesList.VRAllZoneListItem> dataList = new ArrayList<>();
                                    if (mAdapter.getDataList() != null) {
                                        // The adapter's own list is reused and extended in place
                                        // when present; setting it again makes the adapter redraw.
                                        dataList = (List<VRAllZonesList.VRAllZoneListItem>) mAdapter.getDataList();
                                    }
                                    dataList.addAll(items);
                                    mAdapter.setDataList(dataList);
                                    mPage++;
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Logger.logError(throwable);
                            // mPage is not advanced on error, so the next autoPaging call requests
                            // the same page again.
                            mIsPaging = false;
                        }
                    });
		}
	}

    /**
     * Cold Observable: each subscription sends a new request with the current mPage and emits
     * exactly one page and completes, or emits one error.
     */
    protected Observable<VRAllZonesList.VRAllZonesListData> getVideoAllZonesList() {
        return Observable.create(new io.reactivex.ObservableOnSubscribe() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter e) {
                VRBizManager
                        .getInstance2()
                        .getVideoHttpManager()
                        .getVideoAllZones(mPage, new ApiRequest.FinishCallback() {
                            @Override
                            public void onFinished(Object returnObj, ApiErrorCode errorCode) {
                                // A null returnObj casts to a null response and falls into the
                                // error branch below.
                                VRAllZonesList response = (VRAllZonesList) returnObj;
                                // A null response, a failed status or missing data is sent as an
                                // error. Each caller's error handler logs it and resets its state.
                                if (null != response && response.isSuccess() && null != response.data) {
                                    // emit the loaded page, then complete
                                    e.onNext(response.data);
                                    e.onComplete();
                                } else {
                                    e.onError(new Exception("empty response"));
                                }
                            }
                        });
            }
        });
    }

    /**
     * Starts the screen from any Context; the intent carries no extras.
     */
    public static void startVideoAllZonesActivity(Context context) {
		Intent intent = new Intent(context, VideoAllZonesActivity.class);
		context.startActivity(intent);
	}

    /**
     * Holds the zone list with one view type for every row, and acts itself as the click listener
     * of each row.
     */
    class ZoneItemAdapter extends ItemAdapter {
        private static final int VIEW_TYPE_COMMON = 1;
        private List<VRAllZonesList.VRAllZoneListItem> mDataList;

        public ZoneItemAdapter(Context context) {
            super(context);
            this.mDataList = new ArrayList<>();
        }

        @Override
        public void setDataList(Object obj) {
            List<VRAllZonesList.VRAllZoneListItem> dataList = (List<VRAllZonesList.VRAllZoneListItem>) obj;
            // The given list is kept by reference, so autoPaging's append and this assignment act
            // on the same list object.
            mDataList = dataList;
            myNotifyDataSetChanged();
        }

        @Override
        public List<VRAllZonesList.VRAllZoneListItem> getDataList() {
            return mDataList;
        }

        @Override
        public Object getLastItem() {
            return null;
        }

        @Override
        public int getItemCountExcludeExtraView() {
            // A null list, as firstLoad may set, shows no rows instead of failing.
            return (null == mDataList ? 0 : mDataList.size());
        }

        @Override
        public int getItemViewTypeExcludeExtraView(int position) {
            return VIEW_TYPE_COMMON;
        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(VideoAllZonesActivity.this).inflate(R.layout.video_all_zones_list_item, parent, false);
            // Every banner gets the same size from mFillParentWidth and ZONE_IMAGE_ASPECT_RATIO,
            // whatever the size of its image.
            view.setLayoutParams(new RelativeLayout.LayoutParams(mFillParentWidth,
                    Math.round(mFillParentWidth / ZONE_IMAGE_ASPECT_RATIO)));
            BaseRecyclerViewHolder rvh = new BaseRecyclerViewHolder(view);
            // The click is handled by the adapter's onClick, which finds the tapped item from the
            // view's tags.
            view.setOnClickListener(this);
            return rvh;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
            VRAllZonesList.VRAllZoneListItem itemData = mDataList.get(position);
            // The tags let onClick recover the item, holder and position from the clicked view
            // alone; they are set on each bind because recycled views move between positions.
            holder.itemView.setTag(R.id.tag_item_data, itemData);
            holder.itemView.setTag(R.id.tag_view_holder, holder);
            holder.itemView.setTag(R.id.tag_item_position, position);

            // Images and title are set only for non-null items.
            if (itemData != null) {
                CommonUtils.loadImageWithFade(mContext, itemData.thumbnailUrl,
                        holder.obtainView(R.id.video_zone_background_iv, CustomImageView.class));
                CommonUtils.loadImageNoPlaceholder(mContext, itemData.logo,
                        holder.obtainView(R.id.video_zone_logo_iv, CustomImageView.class));
                holder.obtainView(R.id.video_zone_title_tv, CustomTextView.class).setText(itemData.name);
            }
        }

        @Override
        public void onClick(View v) {
            Object obj = v.getTag(R.id.tag_item_data);
            // A view without an item tag does nothing when tapped.
            if (obj != null) {
                VRAllZonesList.VRAllZoneListItem zoneItem = (VRAllZonesList.VRAllZoneListItem) obj;
                // Routes to the zone's video list through a mivr URI carrying the zone id, passing
                // this activity's className along.
                VRRouter.getDefault().route(mContext, "mivr://zonevideolist?id=" + zoneItem.id, VideoAllZonesActivity.this.className);
            }
        }
    }
}
