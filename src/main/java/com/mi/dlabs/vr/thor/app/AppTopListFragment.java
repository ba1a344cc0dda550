/*
 * Shows one ranked list of apps, chosen by the type string from the fragment arguments, in a
 * swipe-refresh list whose refresh gesture is turned off. loadData fetches page 0 when the view is
 * created, and autoPaging fetches later pages as the list reaches its bottom. Both turn each
 * response item into a MyAppItem, merged with local install and download state and with the paid
 * and compatibility flags. Items and their bound download buttons go into static maps shared by
 * all instances, which lets the EventBus handlers update the matching button when local apps
 * change. onDestroyView unbinds the views, unregisters from the bus and drops this instance's map
 * entries.
 */
package com.mi.dlabs.vr.thor.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.commonview.TextViewProgressButton;
import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.base.LinearLayoutListeners;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppResItem;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppTopList;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.utils.AppDownloadButtonPresenter;
import com.mi.dlabs.vr.thor.ui.ButtonLoadingUtil;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.event.LocalAppChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.SendCommandResultEvent;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppTopListFragment extends BaseFragment {
    /**
     * These maps are static, so all instances of this fragment share them, for example a free list
     * and a paid list. paid and compatible are only ever added to in this class. onDestroyView
     * removes this instance's entries from mAppItems and mAppBtns.
     */
    protected static volatile Map<String, Boolean> paid = Collections.synchronizedMap(new HashMap<>());
    protected static volatile Map<String, Boolean> compatible = Collections.synchronizedMap(new HashMap<>());
    protected static volatile Map<String, MyAppItem> mAppItems = new HashMap<>();
    protected static volatile Map<MyAppItem, TextViewProgressButton> mAppBtns = new HashMap<>();
    @Bind(R.id.list_view)
    SwipeRefreshListView mListView;

    protected DeviceRecord mCurrentDevice;

    protected List<MyAppItem> mDataList = new ArrayList<>();
    /**
     * Next page number to request; loadData asks for page 0 and each successful load adds one, so
     * after the first load autoPaging requests page 1, then 2, and so on.
     */
    protected int mPage;
    /**
     * Type string sent with every request; the default is replaced by the EXTRA_DATA_TYPE argument
     * whenever arguments are present.
     */
    protected String mType = "free";
    protected AppAdapter mAdapter;
    protected boolean mGetDataFailed = false;
    /**
     * Copied from each response's hasMore; paging and the loading footer only continue while it is
     * true.
     */
    protected boolean mHasMore = false;
    /**
     * True from the start of an autoPaging request until its success or error handler runs, so
     * bottom-of-list events during a request start no second one.
     */
    protected boolean mIsPaging = false;
    protected VRAppTopList mTopList;
    /**
     * Both bottom callbacks start the next page only when more data exists, no page is in flight
     * and the network check passes.
     */
    private LinearLayoutListeners.OnScrollListener mScrollListener = new LinearLayoutListeners.OnScrollListener() {
        @Override
        public void onTopWhenScrollIdle(RecyclerView rv) {
        }

        @Override
        public void onBottomWhenScrollIdle(RecyclerView rv) {
            if (mHasMore && !mIsPaging) {
                if (AppHelper.checkNetworkAndNotify()) {
                    autoPaging();
                }
            }
        }

        @Override
        public void onBottomWhenScrollDragging(RecyclerView rv) {
            if (mHasMore && !mIsPaging) {
                if (AppHelper.checkNetworkAndNotify()) {
                    autoPaging();
                }
            }
        }

        @Override
        public int getEarlyToBottomItemCount() {
            return 0;
        }
    };

    private AppDownloadButtonPresenter mDownloadPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and again in onCreateView if needed, because onDestroyView unregisters
        // while the fragment itself can live on and build a new view.
        EventBus.getDefault().register(this);
        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
        mDownloadPresenter = new AppDownloadButtonPresenter(getActivity());
        if (getArguments() != null) {
            mType = getArguments().getString("EXTRA_DATA_TYPE");
        }
        // The title is built here from the type given in the arguments.
        mDownloadPresenter.setTitle(getResources().getString(R.string.statistics_top_list_activity)
                + getResources().getString(R.string.statistics_divider) + mType);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.top_list_fragment, container, false);
        // Fills mListView from the inflated layout before initViews uses it.
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            mType = getArguments().getString("EXTRA_DATA_TYPE");
        }
        initViews();
        // The first page is requested after initViews, so the adapter exists when the result
        // arrives.
        loadData();
        // The isRegistered guard avoids a second registration when onCreate has already registered
        // this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Only this instance's entries are removed from the static maps here.
        for (MyAppItem item : mDataList) {
            mAppBtns.remove(item);
            // Removes the entry only when it still points at this instance's object; if another
            // list loaded the same package later, the map holds that list's item and it stays.
            if (mAppItems.get(item.mPackageName) == item) {
                mAppItems.remove(item.mPackageName);
            }
        }
        mDownloadPresenter.clear();
    }

    protected void initViews() {
        mAdapter = new AppAdapter(getActivity());
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
            // With refresh off, scrolling to the bottom through mScrollListener is the only way
            // this list loads more data.
            mListView.setRefreshEnabled(false);
            mListView.addOnScrollListener(mScrollListener);
        }
    }

    protected void loadData() {
        // The map step turns the response into MyAppItems before observeOn moves the result to the
        // main thread, where the shared list and maps are changed and the adapter is refreshed.
        getAppTopList(0).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(topList -> {

            mTopList = topList;
            List<MyAppItem> list = new ArrayList<>();

            if (topList != null && topList.data !=null) {
                // hasMore decides whether the footer stays and whether scrolling may page further.
                mHasMore = topList.data.hasMore;
                for (VRAppResItem item : topList.data.items) {
                    MyAppItem easyItem = new MyAppItem(item);
                    // A local app record that has a package name supplies the install status,
                    // state and download percent, so the button reflects local progress.
                    MyAppItem dbItem = VRBizManager.getInstance2().getMyAppManager().getItem(item.packageName);
                    if (dbItem != null && null != dbItem.mPackageName && !TextUtils.isEmpty(dbItem.mPackageName)) {
                        easyItem.mAppStatus = dbItem.mAppStatus;
                        easyItem.mStatus = dbItem.mStatus;
                        easyItem.mLoadedPercent = dbItem.mLoadedPercent;
                    }

                    //确保paid.map和compatible.map中的数据无论是否更新了都尽量完整
                    if (topList.data.paid != null) {
                        paid.putAll(topList.data.paid);
                    }

                    if (topList.data.compatibilities != null) {
                        compatible.putAll(topList.data.compatibilities);
                    }
                    // Runs after the maps are filled, so the id lookup already sees this
                    // response's paid and compatibility entries.
                    refreshPaidAndCompatibleStatus(easyItem);
                    list.add(easyItem);
                }
            } else {
                mGetDataFailed = true;
            }
            return list;
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(list -> {
            if (list != null) {
                mDataList.addAll(list);
                // mPage becomes 1 here after page 0, so the first autoPaging call requests page 1.
                mPage++;
                for (int i = 0; i < list.size(); i++) {
                    MyAppItem item = list.get(i);
                    // Indexing by package name lets LocalAppChangedEvent find the item; an entry
                    // for the same package from another instance is overwritten by this one.
                    mAppItems.put(item.mPackageName, item);
                }
                if (mAdapter != null) {
                    // The footer state is settled before the list is handed to the adapter.
                    determineLoadingFooterView();
                    mAdapter.setDataList(mDataList);
                }
            }
        }, throwable -> {
            mGetDataFailed = true;
            // Keeps the counter at 0 after a failed first load, so a later load starts from the
            // first page.
            mPage = 0;
            Logger.logException(throwable);
        });
    }

    protected void autoPaging() {
        if (!(mHasMore && !mIsPaging)) {
            return;
        }
        // Set before the request starts, so bottom events during the request return at the guard.
        mIsPaging = true;
        if (mAdapter != null && !mAdapter.hasFooterView()) {
            // The default footer is shown as a loading row while the page is fetched.
            mAdapter.useDefaultFootView();
        }
        // Same conversion as in loadData, but a missing data body yields an empty list instead of
        // setting the failure flag, and mHasMore keeps its old value.
        getAppTopList(mPage).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(topList -> {
            List<MyAppItem> list = new ArrayList<>();
            if (topList != null && topList.data !=null) {
                mHasMore = topList.data.hasMore;
                for (VRAppResItem item : topList.data.items) {
                    MyAppItem easyItem = new MyAppItem(item);
                    MyAppItem dbItem = VRBizManager.getInstance2().getMyAppManager().getItem(item.packageName);
                    if (dbItem != null && null != dbItem.mPackageName && !TextUtils.isEmpty(dbItem.mPackageName)) {
                        easyItem.mAppStatus = dbItem.mAppStatus;
                        easyItem.mStatus = dbItem.mStatus;
                        easyItem.mLoadedPercent = dbItem.mLoadedPercent;
                    }

                    //确保paid.map和compatible.map中的数据无论是否更新了都尽量完整
                    if (topList.data.paid != null) {
                        paid.putAll(topList.data.paid);
                    }

                    if (topList.data.compatibilities != null) {
                        compatible.putAll(topList.data.compatibilities);
                    }
                    refreshPaidAndCompatibleStatus(easyItem);
                    list.add(easyItem);
                }
            }
            return list;
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(list -> {
            if (list != null) {
                mDataList.addAll(list);
                mPage++;
                // The flag is cleared only after mPage has advanced, so a bottom event cannot
                // request the same page twice.
                mIsPaging = false;
                for (int i = 0; i < list.size(); i++) {
                    MyAppItem item = list.get(i);
                    mAppItems.put(item.mPackageName, item);
                }
                if (mAdapter != null) {
                    determineLoadingFooterView();
                    mAdapter.setDataList(mDataList);
                }
            }
        }, throwable -> {
            // On failure mPage is not advanced and mIsPaging is cleared, so the next bottom event
            // retries the same page; the footer follows the unchanged mHasMore.
            determineLoadingFooterView();
            mIsPaging = false;
            Logger.logException(throwable);
        });
    }

    /**
     * Wraps the callback API in an Observable that emits one top list and completes; a null or
     * unsuccessful response becomes an error, so the subscriber's error handler runs instead of
     * the map step.
     */
    private Observable<VRAppTopList> getAppTopList(int page) {
        return Observable.create(subscriber -> VRBizManager.getInstance2().getAppHttpManager()
                .getApp2DTopList(mType, page, (appTopList, errCode) -> {
                    if (appTopList != null && appTopList.isSuccess()) {
                        subscriber.onNext(appTopList);
                        subscriber.onComplete();
                    } else {
                        subscriber.onError(new Exception("empty response"));
                    }
                }));
    }

    /**
     * Adapter over the fragment's item list; every row uses one view type, and the adapter itself
     * handles row clicks.
     */
    class AppAdapter extends SwipeRefreshListViewAdapter implements View.OnClickListener {

        protected List<MyAppItem> mDataList;

        public AppAdapter(Context context) {
            super(context);
        }

        /**
         * Stores the list reference, not a copy, so the fragment passes the same mDataList again
         * after each addAll to refresh the rows.
         */
        public void setDataList(List<MyAppItem> list) {
            mDataList = list;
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
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.app_top_list_item, parent, false);
            BaseRecyclerViewHolder viewHolder = new BaseRecyclerViewHolder(view);
            view.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder holder) {

        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
            MyAppItem item = mDataList.get(position);
            // onClick reads the item back from tag_item_data; position and holder are kept on the
            // row view as well.
            holder.itemView.setTag(R.id.tag_item_data, item);
            holder.itemView.setTag(R.id.tag_item_position, position);
            holder.itemView.setTag(R.id.tag_view_holder, holder);
            // Not recyclable, so RecyclerView does not hand this row view to another position,
            // which keeps the button stored in mAppBtns showing this item.
            holder.setIsRecyclable(false);
            if (item != null) {
                TextView textView = holder.obtainView(R.id.number);
                // The rank shown starts at 1: position 0 displays "1".
                textView.setText(String.valueOf(position + 1));
                CommonUtils.loadImageWithFade(mContext, item.mThumbnailUrl, (ImageView) holder.obtainView(R.id.thumbnail_iv));
                holder.obtainView(R.id.title_tv, TextView.class).setText(item.mAppName);
                holder.obtainView(R.id.description_tv, TextView.class).setText(item.mBrief);
                holder.obtainView(R.id.rating_bar, RatingBar.class).setRating((float) item.mRating);
                TextViewProgressButton btn = holder.obtainView(R.id.download_btn);
                btn.setViews(ButtonLoadingUtil.getLottieViewBlue(), ButtonLoadingUtil.getLottieViewWhite(), ButtonLoadingUtil.getLottieViewSmallSize());
                updateDownloadBtnByItem(item, btn);
                // Recorded so the event handlers can update this item's button without rebinding
                // the row.
                mAppBtns.put(item, btn);
            }
        }

        @Override
        public void onBindFooterView(BaseRecyclerViewHolder holder) {
        }

        @Override
        public void onBindHeaderView(BaseRecyclerViewHolder baseRecyclerViewHolder) {
        }

        public void updateDownloadBtnByItem(MyAppItem item, TextViewProgressButton btn) {
            // Does nothing if the item, presenter or button is missing; an item whose row was
            // never bound has no button in mAppBtns, so the event handlers may pass null here.
            if (item != null && mDownloadPresenter != null && btn != null) {
                mDownloadPresenter.updateDownloadBtn(item, btn, R.color.blue_60_transparent);
            }
        }

        @Override
        public void onClick(View view) {
            Object object = view.getTag(R.id.tag_item_data);
            if (object != null) {
                MyAppItem item = (MyAppItem) object;
                // The statistics key depends on whether the item is free; the click then routes to
                // the item's link.
                if (item.mIsFree) {
                    StatisticsHelper.recordEvent("category_stat_count",
                            "key_top_free_app_detail_btn");
                } else {
                    StatisticsHelper.recordEvent("category_stat_count",
                            "key_top_paid_app_detail_btn");
                }
                VRRouter.getDefault().route(mContext, item.mLink, AppTopListFragment.this.className);
            }
        }
    }

    public void onEventMainThread(LocalAppChangedEvent event) {
        // Items come from the shared static map, so each registered instance can update an item
        // whose button was bound by another instance.
        if (null != event && null != event.packageNames) {
            for (String packageName : event.packageNames) {
                if (mAppItems.containsKey(packageName)) {
                    MyAppItem item = mAppItems.get(packageName);
                    TextViewProgressButton btn = mAppBtns.get(item);
                    switch (event.type) {
                        // An uninstall sets the status back to NORMAL directly, without reading
                        // the local app manager.
                        case UNINSTALL:
                            item.mStatus = MyAppItem.STATUS.NORMAL;
                            mAdapter.updateDownloadBtnByItem(item, btn);
                            break;
                        default:
                            MyAppItem dbItem = VRBizManager.getInstance2().getMyAppManager().getItem(packageName);
                            // Without a local record, the item and its button stay unchanged.
                            if (dbItem == null) {
                                break;
                            }
                            item.mLoadedPercent = dbItem.mLoadedPercent;
                            item.mStatus = dbItem.mStatus;
                            item.mAppStatus = dbItem.mAppStatus;
                            mAdapter.updateDownloadBtnByItem(item, btn);
                            break;
                    }
                }
            }
        }
    }

    public void onEventMainThread(SendCommandResultEvent event) {
        // Rebinds all rows, so each button is recomputed from its item.
        mAdapter.notifyDataSetChanged();
    }

    private void refreshPaidAndCompatibleStatus(MyAppItem item) {
        // Both maps are keyed by the app id as a string: mAppId 42 is looked up as "42".
        String id = String.valueOf(item.mAppId);
        // A paid entry can set mInstalled but never clears it: if mInstalled is already true it
        // stays true, and if it is false it takes the map value.
        if (paid.containsKey(id) && !item.mInstalled) {
            item.mInstalled = paid.get(id);
        }
        if (compatible.containsKey(id)) {
            // Compatibility always takes the map value when an entry exists.
            item.mCompatible = compatible.get(id);
        }
    }

    /**
     * 确定加载Footer的View状态
     */
    private void determineLoadingFooterView() {
        // With more pages the footer is added if it is missing; with none it is removed, so the
        // list ends without a loading row.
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
}
