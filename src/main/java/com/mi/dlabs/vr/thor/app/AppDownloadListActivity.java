/*
 * Shows one app download list. It fetches the list for the content id from the intent, fills a
 * header image and a non-scrolling RecyclerView, and fades the title bar in as the page scrolls.
 * Before display, each loaded item is merged with the local app manager's download state and with
 * the list's paid and compatibility maps. Two maps, package name to item and item to row index,
 * let EventBus events about local app changes refresh only the affected row's download button. The
 * download presenter, the load subscription and the EventBus registration are set up in onCreate
 * and released in onDestroy.
 */
package com.mi.dlabs.vr.thor.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.commonview.TextViewProgressButton;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDownloadList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppResItem;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.utils.AppDownloadButtonPresenter;
import com.mi.dlabs.vr.thor.ui.ButtonLoadingUtil;
import com.mi.dlabs.vr.thor.ui.activity.BaseActivityWithBroadcastReceiver;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.event.LocalAppChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.SendCommandResultEvent;
import com.mi.dlabs.vr.vrbiz.router.RouterArgument;
import com.mi.dlabs.vr.vrbiz.router.RouterArguments;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用下载列表页
 */
@RouterArguments(args = @RouterArgument(alias = AppDownloadListActivity.EXTRA_CONTENT_ID,
        name = "id", type = Long.class))
public class AppDownloadListActivity extends BaseActivityWithBroadcastReceiver {
  public static final String EXTRA_CONTENT_ID = "EXTRA_CONTENT_ID";
  private static final String EXTRA_DEVICE_TYPE = "EXTRA_DEVICE_TYPE";
  /**
   * Header width-to-height ratio; at a 1080 px screen width the header is round(1080 / 2.571) =
   * 420 px tall.
   */
  private static final float IMAGE_WIDTH_TOP_IMAGE_ASPECT_RATIOS = 2.571f;
  @Bind(R.id.scroll_view) ScrollView mScrollView;
  @Bind(R.id.top_thumbnail_iv) ImageView mThumbnailIv;
  @Bind(R.id.title_bar) TitleBarStyleB mTitleBar;
  @Bind(R.id.top_list) RecyclerView mListView;
  @Bind(R.id.empty_container) View mEmptyView;

  /**
   * Set from the loaded response; the scroll listener reads it for the title, and
   * refreshPaidAndCompatibleStatus reads its paid and compatibility maps.
   */
  protected VRAppDownloadList.VRAppDownloadListData mDataInfo;

  private AppDownloadButtonPresenter mDownloadPresenter;

  private Disposable mLoadDisposable;

  protected long mId;
  /**
   * True until a non-empty list is shown; while true, the scroll listener keeps the title bar on
   * its solid background.
   */
  protected boolean mIsEmpty;

  protected AppTopAdapter mAdapter;

  /**
   * Package name to item, filled when the list loads, so LocalAppChangedEvent can find the item an
   * event is about.
   */
  protected Map<String, MyAppItem> mAppItems = new HashMap<>();
  /**
   * Item to its position in the adapter list, used to look up that row's view holder.
   */
  protected Map<MyAppItem, Integer> mAppNumbers = new HashMap<>();

  // 随滚动渐变标题栏的背景和标题
  private ViewTreeObserver.OnScrollChangedListener mScrollViewChangedListener =
      new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
          // The fade spans the scroll distance over which the header passes under the title bar;
          // if the header is not taller than the bar (for example both 0 before layout), nothing
          // changes.
          float tempMax = mThumbnailIv.getHeight() - mTitleBar.getHeight();
          if (tempMax > 0f) {
            // Example: a 400 px header and a 100 px bar give 300; scrolling 150 px gives alpha
            // 0.5, and anything past 300 px clamps to 1.
            float alpha = mScrollView.getScrollY() / tempMax;
            if (alpha < 0) {
              alpha = 0;
            } else if (alpha > 1) {
              alpha = 1;
            }
            String title = "";
            int color = Color.TRANSPARENT;
            // At the very top (alpha 0), the title stays empty and the bar transparent; any scroll
            // shows the list name on a background blended to that alpha.
            if (alpha > 0) {
              title = mDataInfo == null ? "" : mDataInfo.name;
              if (title == null) {
                title = "";
              }
              color = CommonUtils.blendColorAlpha(getResources().getColor(R.color.title_bar_style_b_bg), alpha);
              mTitleBar.setTitleAlpha(alpha);
            }

            mTitleBar.setTitle(title);
            mTitleBar.setBackgroundColor(color);
            // An empty page has no header to show through, so the bar gets its solid color
            // whatever the scroll.
            if (mIsEmpty) {
              mTitleBar.setBackgroundResource(R.color.title_bar_style_b_bg);
            }
          }
        }
      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_download_list_activity);
    CommonUtils.setTranslucentStatusBar(this, true);
    CommonUtils.setLayoutNoLimits(this, true);
    ButterKnife.bind(this);

    // With no intent or no extra, mId stays 0, and 0 is the id that gets requested.
    Intent intent = getIntent();
    if (intent != null) {
      mId = intent.getLongExtra(EXTRA_CONTENT_ID, 0);
    }

    initViews();
    loadData();

    // Guarded because registering the same subscriber twice makes EventBus throw.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // Created after loadData(), which is why the load pipeline checks it for null.
    mDownloadPresenter = new AppDownloadButtonPresenter(this);
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Disposing stops a pending load from touching this activity's views after it is destroyed.
    if (mLoadDisposable != null) {
      mLoadDisposable.dispose();
    }
    mDownloadPresenter.clear();

    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  protected void initViews() {
    mIsEmpty = true;
    // The layout extends under the translucent status bar, so the title bar's top padding grows by
    // the status bar height.
    mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + (int) CommonUtils.getStatusBarHeight(this), mTitleBar.getPaddingRight(),
        mTitleBar.getPaddingBottom());

    mListView.setLayoutManager(linearLayoutManager);

    mAdapter = new AppTopAdapter(this);
    mListView.setAdapter(mAdapter);
    ViewTreeObserver viewTreeObserver = mScrollView.getViewTreeObserver();
    if (viewTreeObserver != null) {
      viewTreeObserver.addOnScrollChangedListener(mScrollViewChangedListener);
    }
  }

  @Override protected void loadData() {
    super.loadData();
    // observeOn(mainThread) comes before map, so the mapping runs on the main thread; it needs
    // that because it sets the header's layout params and loads its image.
    mLoadDisposable = getAppDownloadList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(result -> {
          List<MyAppItem> items = new ArrayList<>();
          // A missing body marks the load failed and yields an empty list, so the subscriber below
          // shows nothing.
          if (result == null || result.data == null) {
            mGetDataFailed = true;
          } else {
            mDataInfo = result.data;
            mThumbnailIv.setLayoutParams(new RelativeLayout.LayoutParams(
                AppContextHolder.getScreenWidth(),
                Math.round(AppContextHolder.getScreenWidth() / IMAGE_WIDTH_TOP_IMAGE_ASPECT_RATIOS)));
            CommonUtils.loadImageWithFade(AppContextHolder.getContext(),
                result.data.thumbnailUrl, mThumbnailIv);

            for (VRAppResItem appResItem : result.data.list) {
              MyAppItem item = new MyAppItem(appResItem);
              // If the local app manager already tracks this package, its status and progress are
              // copied, so the button reflects a download already in progress.
              MyAppItem infoItem = VRBizManager.getInstance2().getMyAppManager().getItem(appResItem.packageName);
              if (infoItem != null && infoItem.mPackageName != null && !TextUtils.isEmpty(infoItem.mPackageName)) {
                item.mAppStatus = infoItem.mAppStatus;
                item.mStatus = infoItem.mStatus;
                item.mLoadedPercent = infoItem.mLoadedPercent;
              }
              refreshPaidAndCompatibleStatus(item);
              items.add(item);
            }
            if (mDownloadPresenter != null) {
              mDownloadPresenter.setTitle(getResources().getString(R.string.statistics_app_download_list_activity) + getResources().getString(R.string.statistics_divider) + mDataInfo.name);
            }
          }
          return items;
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(items -> {
          // Only a non-empty list hides the empty view and clears mIsEmpty; an empty one leaves
          // the page as it was.
          if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
              MyAppItem item = items.get(i);
              mAppItems.put(item.mPackageName, item);
              mAppNumbers.put(item, i);
            }
            if (mAdapter != null) {
              mAdapter.setDataList(items);
              mTitleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
              mEmptyView.setVisibility(View.GONE);
              mIsEmpty = false;
            }
          }
        }, error -> {
          // Reached when there is no network, when the response is null or unsuccessful, or when
          // map throws.
          mEmptyView.setVisibility(View.VISIBLE);
          mGetDataFailed = true;
          Logger.logError(error);
        });
  }

  /**
   * As a field initializer, it exists before initViews() sets it on the list. The list itself
   * never scrolls vertically; the title bar fade tracks mScrollView's offset instead.
   */
  LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
    @Override
    public boolean canScrollVertically() {
      return false;
    }
  };

  /**
   * Adapter over MyAppItem rows; a click on a row opens that app, and each row's download button
   * is driven by the activity's presenter.
   */
  class AppTopAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    protected Context mContext;
    protected List<MyAppItem> mDataList;

    public AppTopAdapter(Context context) {
      this.mContext = context;
    }

    public void setDataList(List<MyAppItem> dataList) {
      this.mDataList = dataList;
      notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
      return mDataList == null ? 0 : mDataList.size();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(mContext)
          .inflate(R.layout.app_list_item, parent, false);
      RecyclerView.ViewHolder holder = new AppViewHolder(itemView);
      itemView.setOnClickListener(this);
      return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      MyAppItem item = mDataList.get(position);
      // The item, position and holder are stored on the row view, so onClick can recover the item
      // from the clicked view alone.
      viewHolder.itemView.setTag(R.id.tag_item_data, item);
      viewHolder.itemView.setTag(R.id.tag_item_position, position);
      viewHolder.itemView.setTag(R.id.tag_view_holder, viewHolder);
      // Rows are kept out of the recycle pool, so each holder stays with the row it was bound for.
      viewHolder.setIsRecyclable(false);
      if (item != null && viewHolder instanceof AppViewHolder) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        CommonUtils.loadImageWithFade(mContext, item.mThumbnailUrl, holder.mThumbnailIv);
        holder.mTitleTv.setText(item.mAppName);
        holder.mDescriptionTv.setText(item.mBrief);
        holder.mRatingBar.setRating((float) item.mRating);

        // Loading animations are handed to the button on every bind, before its state is set.
        holder.mDownloadBtn.setViews(ButtonLoadingUtil.getLottieViewBlue(),
            ButtonLoadingUtil.getLottieViewWhite(),
            ButtonLoadingUtil.getLottieViewSmallSize());
        updateDownloadBtnByItem(item, holder.mDownloadBtn);
      }
    }

    @Override public void onClick(View v) {
      Object obj = v.getTag(R.id.tag_item_data);
      if (obj != null) {
        MyAppItem item = (MyAppItem) obj;
        if (item.mLink == null || item.mLink.isEmpty()) {
          VRRouter.getDefault().route(mContext, "mivr://appdetail?id=" + item.mAppId, className);
        } else {
          VRRouter.getDefault().route(mContext, item.mLink, className);
        }
      }
    }

    /**
     * Does nothing when any argument is missing, for example when the event handler passes a null
     * button for a row with no holder.
     */
    public void updateDownloadBtnByItem(MyAppItem item, TextViewProgressButton downloadBtn) {
      if (item != null && mDownloadPresenter != null && downloadBtn != null) {
        mDownloadPresenter.updateDownloadBtn(item, downloadBtn,
            R.color.blue_60_transparent);
      }
    }
  }

  class AppViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.thumbnail_iv) ImageView mThumbnailIv;
    @Bind(R.id.title_tv) TextView mTitleTv;
    @Bind(R.id.description_tv) TextView mDescriptionTv;
    @Bind(R.id.rating_bar) RatingBar mRatingBar;
    @Bind(R.id.download_btn) TextViewProgressButton mDownloadBtn;

    public AppViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Wraps the HTTP callback in an Observable: a missing network or a null or unsuccessful response
   * becomes onError; otherwise it emits one value and completes.
   */
  private Observable<VRAppDownloadList> getAppDownloadList() {
    return Observable.create(subscriber -> {
      if (!AppHelper.checkNetworkAndNotify()) {
        subscriber.onError(new Exception("no network"));
        return;
      } else {
        VRBizManager.getInstance2().getAppHttpManager().getAppInstallList(mId, (response, errorCode) -> {
          VRAppDownloadList result = (VRAppDownloadList) response;
          if (result == null || !result.isSuccess()) {
            subscriber.onError(new Exception("empty response"));
            return;
          }
          subscriber.onNext(result);
          subscriber.onComplete();
        });
      }
    });

  }

  /**
   * paid或compatibilities中是否包含某项只是一个指向信号，所以没有这一项则忽略
   */
  private void refreshPaidAndCompatibleStatus(MyAppItem item) {
    if (item == null || mDataInfo == null) {
      return;
    }
    // The maps are keyed by app id as a string; for example, id 42 is looked up as "42".
    String appId = String.valueOf(item.mAppId);
    // The paid entry is applied only while the item is not marked installed, so it can set
    // mInstalled but never clear it.
    if (mDataInfo.paid != null && mDataInfo.paid.containsKey(appId) && !item.mInstalled) {
      item.mInstalled = mDataInfo.paid.get(appId);
    }
    if (mDataInfo.compatibilities != null && mDataInfo.compatibilities
            .containsKey(appId)) {
      // A compatibility entry always overrides the item's value; without one, the item keeps its
      // own.
      item.mCompatible = mDataInfo.compatibilities.get(appId);
    }
  }

  /**
   * For each changed package shown in the list, updates the stored item and, if its row has a view
   * holder, that row's button.
   */
  public void onEventMainThread(LocalAppChangedEvent e) {
    if (e != null && e.packageNames != null) {
      for (String s : e.packageNames) {
        if (mAppItems.containsKey(s)) {
          MyAppItem localItem = mAppItems.get(s);
          // Null when no holder sits at that position; then only the item data changes.
          AppViewHolder holder = (AppViewHolder) mListView
              .findViewHolderForAdapterPosition(mAppNumbers.get(localItem));
          switch (e.type) {
            case UNINSTALL:
              // After an uninstall, the item returns to the normal state whatever the manager
              // holds.
              localItem.mStatus = MyAppItem.STATUS.NORMAL;
              mAdapter.updateDownloadBtnByItem(localItem, holder == null ? null : holder.mDownloadBtn);
              break;
            default :
              // Other change types copy the manager's current progress and status; if the manager
              // no longer has the package, the item keeps its old values.
              MyAppItem item = VRBizManager.getInstance2().getMyAppManager().getItem(s);
              if (item != null) {
                localItem.mLoadedPercent = item.mLoadedPercent;
                localItem.mStatus = item.mStatus;
                localItem.mAppStatus = item.mAppStatus;
              }
              mAdapter.updateDownloadBtnByItem(localItem, holder == null ? null : holder.mDownloadBtn);
              break;
          }
        }
      }
    }
  }

  /**
   * Rebinds every row, which refreshes each download button through updateDownloadBtnByItem.
   */
  public void onEventMainThread(SendCommandResultEvent e) {
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Puts contentId under the key that onCreate reads into mId, together with the device type.
   */
  public static void startAppDownloadListActivity(Context activity, long contentId, int deviceType) {
    Intent intent = new Intent(activity, AppDownloadListActivity.class);
    intent.putExtra(EXTRA_CONTENT_ID, contentId);
    intent.putExtra(EXTRA_DEVICE_TYPE, deviceType);
    activity.startActivity(intent);
  }
}
