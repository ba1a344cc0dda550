/*
 * Builds a tab section that lists content entries, optionally under a title, and gives app entries
 * (content type 7) a download button whose state is shown by an AppDownloadButtonPresenter. Each
 * app's state is assembled off the main thread from the content item, the local app manager and
 * the paid and compatibility maps, then cached in a static map keyed by package name. Buttons also
 * sit in a static map shared by all instances, and EventBus events for local app changes and
 * command results refresh them. bindViews must run after construction, and attach/detach move this
 * layout's buttons in and out of the shared map.
 */
package com.mi.dlabs.vr.thor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.commonview.TextViewProgressButton;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppResItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRContentItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContent;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.utils.AppDownloadButtonPresenter;
import com.mi.dlabs.vr.thor.ui.ButtonLoadingUtil;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.event.LocalAppChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.SendCommandResultEvent;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 带下载按钮的app内容列表
 */
public class DownloadButtonListLayout extends MainTabLayout {
    /**
     * Shared by every instance and keyed by package name, so a later list showing the same package
     * replaces the earlier button. A layout's entries are set aside while it is detached from the window.
     */
    private VRMainListContent mData;
    private View mTopDivider;
    private View mTopLine;
    private RelativeLayout mTitle;
    private RelativeLayout mItemList;
    private AppDownloadButtonPresenter mDownloadPresenter;
    /**
     * Both maps are keyed by the app id as a string and are read, not copied, by
     * refreshPaidAndCompatibleStatus.
     */
    private Map<String, Boolean> mPaid;
    private Map<String, Boolean> mCompatibilities;
    /**
     * Entries are added in dynamicInflateViews and leave only in onDetachedFromWindow;
     * updateDownloadBtnByItem looks buttons up here on the main thread.
     */
    protected static volatile Map<String, TextViewProgressButton> mDownloadBtns = new HashMap<>();
    /**
     * Holds this layout's own buttons while it is off the window; other instances cannot reach
     * them through the shared map then.
     */
    private final Map<String, TextViewProgressButton> mDetachedBtns = new HashMap<>();
    /**
     * Merged app state per package, written by the refreshDownloadStatus subscriber and updated by
     * the event handlers; entries are never removed.
     */
    private static volatile Map<String, MyAppItem> mAppItems = new HashMap<String, MyAppItem>();
    private Context mContext;
    private int mTabIndex;

    public DownloadButtonListLayout(Context context, Map<String, Boolean> paid, Map<String, Boolean> compatibilities, int tabIndex) {
        this(context, null, paid, compatibilities, tabIndex);
    }

    public DownloadButtonListLayout(Context context, AttributeSet attrs, Map<String, Boolean> paid, Map<String, Boolean> compatibilities, int tabIndex) {
        super(context, attrs);
        this.mContext = context;
        this.mPaid = paid;
        this.mCompatibilities = compatibilities;
        this.mTabIndex = tabIndex;
        // Inflated with attachToRoot true, so the title, divider and list views are found later
        // with findViewById on this layout.
        LayoutInflater.from(context).inflate(R.layout.download_button_list_layout, this, true);
        mDownloadPresenter = new AppDownloadButtonPresenter(context);
        mDownloadPresenter.setTitle(getResources().getString(R.string.statistics_app_download_list_layout));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A button is restored only if it still descends from this layout; a row dropped by a
        // rebind while detached no longer has this as an ancestor, so its button is discarded.
        for (Map.Entry<String, TextViewProgressButton> entry : mDetachedBtns.entrySet()) {
            if (isOwnView(entry.getValue())) {
                mDownloadBtns.put(entry.getKey(), entry.getValue());
            }
        }
        // Cleared so the next detach starts from an empty set.
        mDetachedBtns.clear();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDownloadPresenter.clear();
        // An explicit iterator is used so entries can be removed during the walk; removing through
        // the map inside a for-each loop would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, TextViewProgressButton>> it = mDownloadBtns.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, TextViewProgressButton> entry = it.next();
            if (isOwnView(entry.getValue())) {
                mDetachedBtns.put(entry.getKey(), entry.getValue());
                it.remove();
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Walks up the parent chain; a null view, or one whose ancestors do not include this layout,
     * gives false.
     */
    private boolean isOwnView(View view) {
        for (ViewParent p = view == null ? null : view.getParent(); p != null; p = p.getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void bindViews(VRMainListContent data) {
        this.mData = data;
        initViews();
    }

    private void initViews() {
        if (mData == null || mData.isEmpty()) {
            // Empty or missing data collapses the whole section to a full-width 0.33dp strip and
            // leaves the title and list untouched.
            setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.contextDipToPx(mContext, 0.33f)));
            return;
        }
        mTopDivider = findViewById(R.id.top_divider);
        mTopLine = findViewById(R.id.top_line);
        mTitle = (RelativeLayout) findViewById(R.id.title);
        mItemList = (RelativeLayout) findViewById(R.id.item_list);

        if (mData == null || mData.isEmpty()) {
            return;
        }
        // With a title, the top divider shows and the thin top line hides; without one it is the
        // reverse.
        if (mData.hasTitle()) {
            mTitle.setVisibility(View.VISIBLE);
            TextView title = (TextView) mTitle.findViewById(R.id.content_title_tv);
            title.setText(mData.name);
            ImageView icon = (ImageView) mTitle.findViewById(R.id.content_title_icon);
            CommonUtils.loadTitleImage(mContext, mData.icon, icon);
            mTopDivider.setVisibility(View.VISIBLE);
            mTopLine.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.GONE);
            mTopDivider.setVisibility(View.GONE);
            mTopLine.setVisibility(View.VISIBLE);
        }

        dynamicInflateViews();
    }

    private void dynamicInflateViews() {
        if (mData == null || mData.isEmpty()) {
            return;
        }

        // Clearing first keeps a rebind from doubling the rows; buttons from removed rows stay in
        // the shared map until a row for the same package replaces them.
        mItemList.removeAllViews();
        View previousView = null;
        // Row ids start at 1 and rise by one, so each row can be placed BELOW the previous one;
        // for example row 2 gets a rule below id 1, the same id its divider uses.
        int id = 1;
        for (final VRContentItem item : mData.items) {
            View listItem;
            // content type 7 is an app item with a download button
            if (item.contentType == 7) {
                listItem = LayoutInflater.from(mContext).inflate(R.layout.app_list_item, null, false);
                // The cast relies on every type-7 item being a VRAppResItem; any other class would
                // throw ClassCastException here.
                VRAppResItem appResItem = (VRAppResItem) item;
                CommonUtils.loadRoundedImage(mContext, appResItem.thumbnailUrl, (ImageView) listItem.findViewById(R.id.thumbnail_iv));
                TextView titleTV = (TextView) listItem.findViewById(R.id.title_tv);
                titleTV.setText(appResItem.name);

                TextView descriptionTv = (TextView) listItem.findViewById(R.id.description_tv);
                descriptionTv.setText(appResItem.brief);

                RatingBar ratingBar = (RatingBar) listItem.findViewById(R.id.rating_bar);
                ratingBar.setRating((float) appResItem.rating);

                TextViewProgressButton downloadBtn = (TextViewProgressButton) listItem.findViewById(R.id.download_btn);
                downloadBtn.setViews(ButtonLoadingUtil.getLottieViewBlue(), ButtonLoadingUtil.getLottieViewWhite(), ButtonLoadingUtil.getLottieViewSmallSize());
                // The button is registered before the async refresh so the result can find it by
                // package name.
                mDownloadBtns.put(appResItem.packageName, downloadBtn);
                refreshDownloadStatus(appResItem);
            } else {
                listItem = LayoutInflater.from(mContext).inflate(R.layout.download_button_list_default_item, null, false);
                CommonUtils.loadRoundedImage(mContext, item.thumbnailUrl, (ImageView) listItem.findViewById(R.id.thumbnail_iv));
                TextView titleTV = (TextView) listItem.findViewById(R.id.title_tv);
                titleTV.setText(item.name);
            }
            // Each row is full width, 95dp tall, with a 6dp left margin.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.contextDipToPx(mContext, 95.0f));
            if (previousView != null) {
                layoutParams.addRule(RelativeLayout.BELOW, previousView.getId());
            }
            layoutParams.setMargins(CommonUtils.contextDipToPx(mContext, 6.0f), 0, 0, 0);
            mItemList.addView(listItem, layoutParams);
            listItem.setId(id++);
            // A click first records statistics, then routes to the item's link with the inherited
            // className.
            listItem.setOnClickListener(v -> {
                recordStatistics(item);
                VRRouter.getDefault().route(mContext, item.link, className);
            });

            // The divider is 0.33dp tall with 10dp side margins; because the next row is also
            // placed below the same row, the divider lies over that row's top edge.
            CustomTextView divider = new CustomTextView(mContext);
            divider.setBackgroundResource(R.color.background_color);

            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.contextDipToPx(mContext, 0.33f));
            dividerParams.setMargins(CommonUtils.contextDipToPx(mContext, 10.0f), 0, CommonUtils.contextDipToPx(mContext, 10.0f), 0);
            dividerParams.addRule(RelativeLayout.BELOW, listItem.getId());
            mItemList.addView(divider, dividerParams);
            previousView = listItem;
        }
    }

    /**
     * Packages not yet cached by refreshDownloadStatus are skipped. Uninstall only resets the
     * cached status to NORMAL; other event types copy progress, status and app status from the
     * local manager and do nothing if the manager has no item.
     */
    public void onEventMainThread(LocalAppChangedEvent event) {
        if (event == null || event.packageNames == null) return;

        for (String packageName : event.packageNames) {
            if (!mAppItems.containsKey(packageName)) {
                continue;
            }
            switch (event.type) {
                case UNINSTALL:
                    mAppItems.get(packageName).mStatus = MyAppItem.STATUS.NORMAL;
                    updateDownloadBtnByItem(mAppItems.get(packageName));
                    break;
                default:
                    MyAppItem item = VRBizManager.getInstance2().getMyAppManager().getItem(packageName);
                    if (item == null) {
                        break;
                    }
                    mAppItems.get(item.mPackageName).mLoadedPercent = item.mLoadedPercent;
                    mAppItems.get(item.mPackageName).mStatus = item.mStatus;
                    mAppItems.get(item.mPackageName).mAppStatus = item.mAppStatus;
                    // The button is updated from the manager's item, while the cache keeps its own
                    // paid and compatibility flags.
                    updateDownloadBtnByItem(item);
                    break;
            }
        }
    }

    /**
     * The event's contents are not read; every cached package is refreshed, and only packages with
     * a registered button change on screen.
     */
    public void onEventMainThread(SendCommandResultEvent event) {
        for (Map.Entry<String, MyAppItem> myAppItemEntry : mAppItems.entrySet()) {
            if (myAppItemEntry == null) {
                continue;
            }
            updateDownloadBtnByItem(myAppItemEntry.getValue());
        }
    }

    @SuppressLint("CheckResult")
    private void refreshDownloadStatus(VRAppResItem appResItem) {
        // Runs on an io thread; a null item ends in an error that is only logged.
        Observable.create((ObservableEmitter<MyAppItem> emitter) -> {
            if (appResItem == null) {
                emitter.onError(new Exception("empty app res item"));
            } else {
                // Starts from the server item, then takes the local status, app status and
                // progress only when the local item has a non-empty package name.
                MyAppItem item = new MyAppItem(appResItem);
                MyAppItem localItem = VRBizManager.getInstance2().getMyAppManager().getItem(appResItem.packageName);
                if (localItem != null && localItem.mPackageName != null && !TextUtils.isEmpty(localItem.mPackageName)) {
                    item.mAppStatus = localItem.mAppStatus; // 合入本地app的一些状态
                    item.mStatus = localItem.mStatus;
                    item.mLoadedPercent = localItem.mLoadedPercent;
                }
                refreshPaidAndCompatibleStatus(item);
                // The shared map is written on the main thread, where the event handlers read it.
                emitter.onNext(item);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appItem -> {
                            // The item is cached first so later events for this package are no
                            // longer skipped.
                            mAppItems.put(((MyAppItem) appItem).mPackageName, (MyAppItem) appItem);
                            updateDownloadBtnByItem((MyAppItem) appItem);
                        },
                        e -> {
                            Logger.logError(e);
                        });
    }

    /**
     * Does nothing when no button is registered for the package, for example while its layout is
     * detached.
     */
    private void updateDownloadBtnByItem(MyAppItem item) {
        if (item == null) {
            return;
        }
        TextViewProgressButton button = mDownloadBtns.get(item.mPackageName);
        if (mDownloadPresenter != null && button != null) {
            mDownloadPresenter.updateDownloadBtn(item, button, R.color.blue_60_transparent);
        }
    }

    private void refreshPaidAndCompatibleStatus(MyAppItem myAppItem) {
        if (myAppItem == null) {
            return;
        }
        // The app id is turned into the map key, e.g. mAppId 42 becomes "42".
        String appId = String.valueOf(myAppItem.mAppId);
        // The paid map only sets mInstalled while it is still false, so a true value is never
        // cleared here; compatibility is overwritten whenever the map has the key.
        if (mPaid != null && mPaid.containsKey(appId) && !myAppItem.mInstalled) {
            myAppItem.mInstalled = mPaid.get(appId);
        }
        if (mCompatibilities != null && mCompatibilities.containsKey(appId)) {
            myAppItem.mCompatible = mCompatibilities.get(appId);
        }
    }

    private void recordStatistics(VRContentItem v) {
        // Built as className, list name and item name joined by underscores, e.g. a list "Games"
        // and item "Foo" give className + "_Games_Foo".
        String contentName= className+"_"+mData.name+"_"+v.name;
        HashMap<String,String> map = new HashMap<>();
        map.put("ContentName",contentName);
        com.mi.dlabs.vr.vrbiz.uri.CommonUtils.reportCategoryStat(mTabIndex,map);
        HashMap<String,String> eventParams = new HashMap<>();
        eventParams.put("ContentName",v.name);
        // Tabs 0, 1 and 2 each add a tab-specific event; any other tab index records only the
        // category stat above.
        switch (mTabIndex) {
            case 0:
                StatisticsHelper.recordEventWithParams("category_stat_count","key_recommend_tab_download_button_list",eventParams);
                break;
            case 1:
                StatisticsHelper.recordEventWithParams("category_stat_count","key_app_tab_download_button_list",eventParams);

                break;
            case 2:
                StatisticsHelper.recordEventWithParams("category_stat_count","key_video_tab_download_button_list",eventParams);
                break;
        }
    }
}
