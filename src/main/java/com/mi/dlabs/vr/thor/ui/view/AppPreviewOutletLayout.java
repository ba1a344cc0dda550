/*
 * Builds a list row that shows one app with its icon, title, brief, screenshot strip and a
 * download button, and keeps that button in step with local app state. bindViews inflates the
 * layout and creates a fresh download presenter before initViews fills the views, so bindViews
 * must run before any event arrives that touches the presenter. initViews collapses the row to a
 * near-zero height when the content is empty, or when its first item is not of type 7 with
 * screenshots. refreshDownloadStatus resolves the button's item on an io thread and stores it in
 * mDownloadItem on the main thread. While the view is attached, EventBus callbacks then redraw the
 * button from that item.
 */
package com.mi.dlabs.vr.thor.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.commonview.TextViewProgressButton;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppResItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRContentItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContent;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.utils.AppDownloadButtonPresenter;
import com.mi.dlabs.vr.thor.ui.ButtonLoadingUtil;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.event.LocalAppChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.SendCommandResultEvent;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;
import com.mi.dlabs.vr.vrbiz.ui.view.listview.HorizontalListView;
import com.mi.dlabs.vr.vrbiz.ui.view.listview.HorizontalListViewAdapter;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示APP的试玩区域
 *
 */
public class AppPreviewOutletLayout extends MainTabLayout {

    Context mContext;

    View mTopDivider, mTopLine;

    RelativeLayout mTitle;

    TextViewProgressButton mDownloadBtn;

    VRMainListContent mContent;

    MyAppItem mDownloadItem;

    AppDownloadButtonPresenter mDownloadPresenter;

    /**
     * Chooses which per-tab statistics key recordStatistics uses: 0 is the recommend tab, 1 and 2
     * share the app tab key, and other values send only the category report.
     */
    private int mTabIndex;

    /**
     * Resource id passed as the colour argument to every updateDownloadBtn call in this class.
     */
    private int textColorLight = R.color.blue_60_transparent;

    /**
     * Keyed by app id as a decimal string; an entry can set mInstalled on an item that is not
     * already installed (see refreshPaidAndCompatibleStatus).
     */
    private Map<String, Boolean> mPaid;

    /**
     * Keyed by app id as a decimal string; an entry overwrites mCompatible on the item.
     */
    private Map<String, Boolean> mCompatibilities;

    public AppPreviewOutletLayout(Context context, Map<String, Boolean> paid, Map<String, Boolean> compatibilities, int tabIndex) {
        super(context, null);
        mContext = context;
        mPaid = paid;
        mCompatibilities = compatibilities;
        mTabIndex = tabIndex;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lets the onEventMainThread handlers receive LocalAppChangedEvent and
        // SendCommandResultEvent only while the view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the presenter created by the last bindViews as the view leaves the window.
        mDownloadPresenter.clear();
        // The check skips unregistering when this view is not currently registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 每次bindView前，先removeAllViews
     */
    @Override
    public void bindViews(VRMainListContent datum) {
        mContent = datum;
        // Inflating with attachToRoot true adds a new child on every bind, so old children are
        // removed first to avoid stacking layouts.
        removeAllViews();
        View child = LayoutInflater.from(getContext()).inflate(R.layout.layout_app_preview_outlet, this, true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        child.setLayoutParams(lp);
        // A new presenter replaces the one from any previous bind; its title is the statistics
        // label for this row.
        mDownloadPresenter = new AppDownloadButtonPresenter(mContext);
        mDownloadPresenter.setTitle(getResources().getString(R.string.statistics_app_preview_outlet));
        initViews();
    }

    private void initViews() {

        // Null or empty content gets no body: the view is given a height of 0.33 dip, converted to
        // pixels, and setup stops here.
        if (mContent != null && !mContent.isEmpty()) {
            mTopDivider = findViewById(R.id.top_divider);
            mTopLine = findViewById(R.id.top_line);
            mTitle = (RelativeLayout) findViewById(R.id.title);
        } else {
            this.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.contextDipToPx(mContext, 0.33F)));
            return;
        }

        // A titled row shows the divider above it; an untitled row shows the thin top line
        // instead.
        if (mContent.hasTitle()) {
            mTitle.setVisibility(VISIBLE);
            TextView titleTV = (TextView) mTitle.findViewById(R.id.content_title_tv);
            titleTV.setText(mContent.name);
            mTopDivider.setVisibility(VISIBLE);
            mTopLine.setVisibility(GONE);
        } else {
            mTitle.setVisibility(GONE);
            mTopDivider.setVisibility(GONE);
            mTopLine.setVisibility(VISIBLE);
        }

        VRContentItem contentItem = mContent.items.get(0);
        // Only the first item is shown, and only when its contentType is 7 and it has at least one
        // screenshot URL; any other case collapses the row the same way as empty content. Past
        // this check the first item is treated as a VRAppResItem.
        if (contentItem.contentType != 7 || contentItem.screenshotUrls == null || contentItem.screenshotUrls.isEmpty()) {
            this.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.contextDipToPx(mContext, 0.33F)));
            return;
        }
        final VRAppResItem item = (VRAppResItem) mContent.items.get(0);

        TextView itemTitle = (TextView) findViewById(R.id.item_title);
        itemTitle.setText(item.name);

        ImageView icon = (ImageView) findViewById(R.id.item_icon);
        CommonUtils.loadImageWithFade(getContext(), item.thumbnailUrl, icon);

        TextView itemIntro = (TextView) findViewById(R.id.item_intro);
        itemIntro.setText(AppUtils.nullToEmpty(item.brief));

        // 绑定事件
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row records statistics first, then routes to the item's
                // link, tagged with className.
                recordStatistics(item);
                VRRouter.getDefault().route(mContext, item.link, className);
            }
        });

        // The button is wired before its state is known. On a first bind mDownloadItem is null,
        // and refreshPaidAndCompatibleStatus simply returns. refreshDownloadStatus then fills in
        // the state asynchronously.
        mDownloadBtn = (TextViewProgressButton) findViewById(R.id.download_btn);
        mDownloadBtn.setViews(ButtonLoadingUtil.getLottieViewBlue(),
                ButtonLoadingUtil.getLottieViewWhite(),
                ButtonLoadingUtil.getLottieViewSmallSize());
        refreshPaidAndCompatibleStatus(mDownloadItem);
        refreshDownloadStatus(item);

        HorizontalListView horizontalListView = (HorizontalListView) findViewById(R.id.screen_shot_list_view);
        horizontalListView.setListPadding(18, false);
        HorizontalListViewAdapter screenShotAdapter = new HorizontalListViewAdapter(getContext()) {
            @Override
            public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
                // Each screenshot tile routes the same way as the row itself, so a tap on the
                // strip also opens the app link.
                View screenShotView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.app_preview_img_horizontal_item, parent, false);
                screenShotView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recordStatistics(item);

                        VRRouter.getDefault().route(mContext, item.link, className);
                    }
                });
                BaseRecyclerViewHolder myHolder = new BaseRecyclerViewHolder(screenShotView);
                return myHolder;
            }

            @Override
            public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
                ImageView previewImg = (ImageView) holder.obtainView(R.id.detail_img);
                // position indexes screenshotUrls directly; getItemCount keeps it within the list
                // size.
                CommonUtils.loadImageWithFade(AppPreviewOutletLayout.this.getContext(), item.screenshotUrls.get(position), previewImg);
            }

            @Override
            public int getItemCount() {
                // A null screenshot list yields an empty strip.
                return (item.screenshotUrls == null) ? 0 : item.screenshotUrls.size();
            }
        };
        horizontalListView.setAdapter(screenShotAdapter);
    }

    /**
     * Reacts to local install changes for the package shown here. Events for other packages, or
     * ones arriving before mDownloadItem is set, change nothing.
     */
    public void onEventMainThread(LocalAppChangedEvent event) {
        if (event != null && event.packageNames != null) {
            for (String packageName : event.packageNames) {
                if (null != mDownloadItem && mDownloadItem.mPackageName.equals(packageName)) {

                    // An uninstall resets the item to NORMAL and moves on to the next package name
                    // without consulting the app manager. Every other type copies status, app
                    // status and progress from the manager's item when it has one.
                    switch (event.type) {
                        case UNINSTALL:
                            mDownloadItem.mStatus = MyAppItem.STATUS.NORMAL;
                            mDownloadPresenter.updateDownloadBtn(mDownloadItem, mDownloadBtn, textColorLight);
                            continue;
                    }

                    MyAppItem appItem = VRBizManager.getInstance2().getMyAppManager().getItem(packageName);
                    if (appItem != null) {
                        mDownloadItem.mStatus = appItem.mStatus;
                        mDownloadItem.mAppStatus = appItem.mAppStatus;
                        mDownloadItem.mLoadedPercent = appItem.mLoadedPercent;
                    }

                    // Draws the manager's own item when it has one, otherwise the locally held
                    // item.
                    mDownloadPresenter.updateDownloadBtn(appItem != null ? appItem : mDownloadItem, mDownloadBtn, textColorLight);
                }
            }
        }
    }

    public void onEventMainThread(SendCommandResultEvent e) {
        // Any command result redraws the button from the current mDownloadItem, whatever the
        // result concerns.
        mDownloadPresenter.updateDownloadBtn(mDownloadItem, mDownloadBtn, textColorLight);
    }

    final void recordStatistics(VRAppResItem item) {

        // Example: className "Main", content name "Games" and item "Foo" give "Main_Games_Foo" as
        // the ContentName for the category report.
        String subPosition = AppPreviewOutletLayout.this.className + "_" + mContent.name + "_" + item.name;

        HashMap<String, String> statParams = new HashMap();
        statParams.put("ContentName", subPosition);
        com.mi.dlabs.vr.vrbiz.uri.CommonUtils.reportCategoryStat(mTabIndex, statParams);

        HashMap<String, String> statParams2 = new HashMap();
        statParams2.put("ContentName", item.name);
        // The per-tab event carries only the item name; tabs 1 and 2 record the same key, and
        // other indexes record nothing here.
        switch (mTabIndex) {
            case 0:
                StatisticsHelper.recordEventWithParams("category_stat_count", "key_recommend_tab_app_preview_outlet", statParams2);
                break;
            case 1:
                StatisticsHelper.recordEventWithParams("category_stat_count", "key_app_tab_app_preview_outlet", statParams2);
                break;
            case 2:
                StatisticsHelper.recordEventWithParams("category_stat_count", "key_app_tab_app_preview_outlet", statParams2);
                break;
        }
    }

    private void refreshDownloadStatus(final VRAppResItem item) {
        // The manager lookup runs on an io thread, and its result arrives on the main thread,
        // where mDownloadItem is replaced and the button redrawn. Errors, including a null item,
        // are only logged, which leaves the button and mDownloadItem as they were.
        Observable.create(new io.reactivex.ObservableOnSubscribe<MyAppItem>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<MyAppItem> e) throws IOException, ClassNotFoundException {
                if (item == null) {
                    e.onError(new Exception("empty app res item"));
                } else {
                    MyAppItem myAppItem = VRBizManager.getInstance2().getMyAppManager().getItem(item.packageName);
                    if (myAppItem != null) {
                        // The object returned by deepClone is the one that receives this content's
                        // link and the paid and compatible flags below.
                        myAppItem = (MyAppItem) myAppItem.deepClone();
                        myAppItem.mLink = item.link;
                    } else {
                        // An app the manager does not know is built from the resource item itself.
                        myAppItem = new MyAppItem(item);
                    }
                    refreshPaidAndCompatibleStatus(myAppItem);
                    e.onNext(myAppItem);
                    e.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<MyAppItem>() {
            @Override
            public void accept(MyAppItem myAppItem) {
                mDownloadItem = myAppItem;
                mDownloadPresenter.updateDownloadBtn(mDownloadItem, mDownloadBtn, textColorLight);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.logException(throwable);
            }
        });
    }

    private void refreshPaidAndCompatibleStatus(MyAppItem myAppItem) {
        if (myAppItem == null) {
            return;
        }
        String key = String.valueOf(myAppItem.mAppId);
        // A paid entry is applied only while mInstalled is false, so an installed item stays
        // installed; a compatibility entry is applied regardless. Example: mAppId 42 with mPaid
        // {"42": true} and mInstalled false ends with mInstalled true.
        if (mPaid != null && mPaid.containsKey(key) && !myAppItem.mInstalled) {
            myAppItem.mInstalled = mPaid.get(key);
        }
        if (mCompatibilities != null && mCompatibilities.containsKey(key)) {
            myAppItem.mCompatible = mCompatibilities.get(key);
        }
    }
}
