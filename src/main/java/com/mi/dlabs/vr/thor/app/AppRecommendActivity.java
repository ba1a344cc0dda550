/*
 * Shows apps recommended by a server request against the installed VR app package names, lets the
 * user pick among them, then opens the main screen and queues downloads for the picked apps. Data
 * flows from asyncFetchData into setRecommendAppList, which fills mRecommendList and preselects
 * every id in mSelectedAppIdList. The single-app text and the list adapter both toggle that shared
 * id list. On start, asyncGetDownloadUrl fetches URLs for the selected ids off the main thread and
 * batchDownloadApp matches them back to mRecommendList before starting each download.
 */
package com.mi.dlabs.vr.thor.app;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDownloadUrlList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppRecommendList;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.ui.circle.Circle;
import com.mi.dlabs.vr.thor.ui.circle.CircleAngleAnimation;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppRecommendActivity extends BaseActivity {

    private TextView mAppRecommendTv;
    private TextView mInitFinishTv;
    private TextView mRecommendTitle;

    private Circle mCircle;
    private ImageView mGetIv;

    private SwipeRefreshListView mListView;
    private AppRecommendItemAdapter mAdapter;

    private View mDivider;

    /**
     * Holds every recommended app received so far; batchDownloadApp looks up package names here by
     * id.
     */
    private List<VRAppRecommendList.RecommendAppData> mRecommendList = new ArrayList<>();
    /**
     * Ids the user currently has checked, shared by the single-app view and the adapter, and read
     * later by the download path.
     */
    private ArrayList<Long> mSelectedAppIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initAdapter, because initAdapter sets the adapter on
        // mListView, which initViews looks up; the fetch starts only after both exist, so its
        // result always has views to update.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_recommend_activity);
        initViews();
        initAdapter();
        asyncFetchData();
        setUseDefaultAnimation(false);
        // Zero resources turn off the enter transition for this screen.
        overridePendingTransition(0, 0);
        StatisticsHelper.recordEvent("category_stat_count", "key_recommend_app_activity");
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the closing screen fades out instead of using the default
        // exit.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays the circle and check animation each time the screen returns; before data arrives
        // the circle is still invisible, so this does nothing.
        initAnimation();
    }

    // Keep the task in the background instead of finishing it
    @Override
    public void onBackPressed() {
        // Passing true lets the task go to the background even when this is not the task's root
        // activity.
        moveTaskToBack(true);
    }

    private void initViews() {
        mRecommendTitle = (TextView) findViewById(R.id.recommend_title);
        mInitFinishTv = (TextView) findViewById(R.id.init_finish_info_tv);

        mAppRecommendTv = (TextView) findViewById(R.id.one_app_recommend_tv);
        // Every result-dependent view starts hidden; setRecommendAppList or setEmptyRecommendList
        // decides which ones appear.
        mAppRecommendTv.setVisibility(View.INVISIBLE);


        mCircle = (Circle) findViewById(R.id.init_finish_iv);
        mCircle.setVisibility(View.INVISIBLE);

        mGetIv = (ImageView) findViewById(R.id.init_finish_get);
        mGetIv.setVisibility(View.INVISIBLE);

        mDivider = findViewById(R.id.divider);
        mDivider.setVisibility(View.INVISIBLE);

        mListView = (SwipeRefreshListView) findViewById(R.id.recommend_list_view);
        // Pull-to-refresh is off, so the recommendation request runs only once per onCreate.
        mListView.setRefreshEnabled(false);
        mListView.setVisibility(View.INVISIBLE);

        mAppRecommendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This text is only shown when exactly one app was recommended, so it toggles the
                // selection of item 0, adding or removing its id and swapping the left check icon
                // to match.
                if (!mRecommendList.isEmpty()) {
                    VRAppRecommendList.RecommendAppData data = mRecommendList.get(0);
                    Drawable icon;
                    if (mSelectedAppIdList.contains(data.id)) {
                        mSelectedAppIdList.remove(data.id);
                        icon = getResources().getDrawable(R.drawable.check_icon_normal);
                    } else {
                        mSelectedAppIdList.add(data.id);
                        icon = getResources().getDrawable(R.drawable.check_icon_checked);
                    }
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set from its intrinsic minimum size first.
                    icon.setBounds(0,0,icon.getMinimumWidth(),icon.getMinimumHeight());
                    mAppRecommendTv.setCompoundDrawables(icon, null, null, null);
                }
            }
        });
        TextView startBtn = (TextView) findViewById(R.id.start_btn);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main screen is opened on every tap, before any selection or network check.
                showThorMainActivity();
                // With nothing selected the screen just closes. With a selection but a failed
                // network check, nothing further happens and the screen stays open.
                if (!mSelectedAppIdList.isEmpty()) {
                    if (AppHelper.checkNetworkAndNotify()) {
                        boolean isWifiNetwork = CommonUtils.isActiveNetworkWifi(AppRecommendActivity.this);
                        if (!isWifiNetwork) {
                            // On a non-Wi-Fi network the warning appears only when this preference
                            // is on, and it defaults to true when unset.
                            boolean autoNotify = SettingsPreferences.getSetting(AppRecommendActivity.this,
                                    "key_settings_network_notify_p", true);
                            if (autoNotify) {

                                MyAlertDialog.Builder builder = new MyAlertDialog.Builder(
                                        AppRecommendActivity.this);
                                builder.setMessage(getString(R.string.not_wifi_network_tip));

                                builder.setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Both buttons close the screen; only the positive
                                                // one also starts the downloads.
                                                finish();
                                                asyncGetDownloadUrl();
                                            }
                                        });
                                builder.setNegativeButton(R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                                // The dialog cannot be dismissed without choosing a button, so one
                                // of the two paths always runs.
                                builder.setCancelable(false);
                                builder.show();
                                // Returning here keeps the fall-through finish and download below
                                // from running while the dialog is waiting.
                                return;
                            }
                        }
                        // Reached on Wi-Fi, or on mobile data with the warning disabled.
                        finish();
                        asyncGetDownloadUrl();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    private void showThorMainActivity() {
        Intent intent = new Intent(this, ThorMainActivity.class);
        startActivity(intent);
    }

    private void asyncGetDownloadUrl() {
        // The URL request is issued from an RxJava io thread. It is called after finish, so it
        // still reads this activity's selection list.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                VRBizManager.getInstance2().getAppHttpManager().getDownloadUrlList(mSelectedAppIdList, new ApiRequest.FinishCallback() {
                    @Override
                    public void onFinished(Object data, ApiErrorCode code) {
                        VRAppDownloadUrlList urlList = (VRAppDownloadUrlList) data;
                        // A null result, a failure flag or missing data drops the request
                        // silently, and nothing is downloaded.
                        if (urlList != null && urlList.isSuccess() && urlList.data != null) {
                            batchDownloadApp(urlList.data.list);
                        }
                    }
                });
            }
        });
    }

    private void batchDownloadApp(List<VRAppDownloadUrlList.VRAppDownloadUrlListItem> appUrlList) {
        // Nothing is queued unless the download manager reports ready; the URL list from the
        // server is otherwise ignored.
        if (appUrlList != null && !appUrlList.isEmpty() && VRBizManager.getInstance2().getDownloadManager().isReady()) {
            // Both lists are indexed by id so each selected id costs two map lookups. A duplicate
            // id keeps the last entry put.
            Map<Long, VRAppDownloadUrlList.VRAppDownloadUrlListItem> urlMap = new HashMap<>();
            for (VRAppDownloadUrlList.VRAppDownloadUrlListItem item : appUrlList) {
                urlMap.put(item.id, item);
            }
            Map<Long, VRAppRecommendList.RecommendAppData> recommendAppDataMap = new HashMap<>();
            for (VRAppRecommendList.RecommendAppData app : mRecommendList) {
                recommendAppDataMap.put(app.id, app);
            }
            // An id is downloaded only if it has recommend data with a non-empty package name and
            // a URL entry with a non-empty url. For example, if ids 5 and 7 are selected but the
            // server returns a URL only for 5, only 5 is queued.
            for (long appId : mSelectedAppIdList) {
                VRAppRecommendList.RecommendAppData app = recommendAppDataMap.get(appId);
                if (app != null) {
                    String packageName = app.packageName;
                    if (!TextUtils.isEmpty(packageName)) {
                        VRAppDownloadUrlList.VRAppDownloadUrlListItem downloadItem = urlMap.get(appId);
                        if (downloadItem != null && !TextUtils.isEmpty(downloadItem.url)) {
                            final MyAppItem appItem = new MyAppItem(app);
                            HashMap<String, String> param = new HashMap<>();
                            param.put("ContentName", appItem.mAppName);
                            StatisticsHelper.recordEventWithParams("category_stat_count", "key_recommend_app_install", param);
                            // The download is subscribed on io and observed on the main thread so
                            // the toast is shown from the UI thread; errors reach the empty
                            // consumer and are dropped.
                            VRBizManager.getInstance2().getMyAppManager().downloadPackage(appItem, appItem.mVersionCode)
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(
                                            new io.reactivex.functions.Consumer() {
                                                @Override
                                                public void accept(Object downloadId) {
                                                    AppHelper.showToastRes(R.string.is_downloading_and_wait_with_dot);
                                                }
                                            },
                                            new io.reactivex.functions.Consumer() {
                                                @Override
                                                public void accept(Object throwable) {
                                                }
                                            });
                            // This preinstall event is recorded as soon as the download is
                            // subscribed, without waiting for success.
                            HashMap<String,String> preinstallParam = new HashMap<>();
                            preinstallParam.put("PackageName", packageName);
                            preinstallParam.put("AppName", app.name != null?app.name :"");
                            StatisticsHelper.recordEventWithParams("category_stat_count", "key_app_preinstall_install", preinstallParam);
                        }
                    }
                }
            }
        }
    }

    private void initAdapter() {
        // Created with no data; rows appear only after setRecommendAppList hands over a list with
        // more than one item.
        mAdapter = new AppRecommendItemAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private void asyncFetchData() {
        ArrayList<String> appPackageNameList = new ArrayList<>();
        // Only non-empty package names are sent, so an install record without a package name is
        // skipped, and an empty installed list sends an empty request list.
        List<LocalInstalledAppInfo> installedVrApps = AppHelper.getInstalledVrApps();
        if (!installedVrApps.isEmpty()) {
            for (LocalInstalledAppInfo info : installedVrApps) {
                if (!TextUtils.isEmpty(info.appPackageName)) {
                    appPackageNameList.add(info.appPackageName);
                }
            }
        }
        VRBizManager.getInstance2().getAppHttpManager().getRecommendAppList(appPackageNameList, new ApiRequest.FinishCallback() {
            @Override
            public void onFinished(Object data, ApiErrorCode code) {
                VRAppRecommendList recommendList = (VRAppRecommendList) data;
                if (recommendList != null && recommendList.isSuccess() && recommendList.data != null) {
                    // The callback switches between the list layouts and the done layout; any
                    // failure falls back to the done layout with no apps.
                    setRecommendAppList(recommendList.data.list);
                } else {
                    setEmptyRecommendList();
                }
            }
        });
    }

    private void setRecommendAppList(ArrayList<VRAppRecommendList.RecommendAppData> list) {
        if (list != null && !list.isEmpty()) {
            StatisticsHelper.recordEvent("category_stat_count", "key_app_preinstall_show");
            // Items are appended and every one is preselected, so the user deselects rather than
            // selects; for example, three recommended apps give three checked rows.
            mRecommendList.addAll(list);
            for (VRAppRecommendList.RecommendAppData dataItem : mRecommendList) {
                mSelectedAppIdList.add(dataItem.id);
            }

            // Exactly one app uses the single-line text with the animated circle; two or more use
            // the scrolling list.
            if (mRecommendList.size() == 1) {
                mRecommendTitle.setVisibility(View.GONE);

                mAppRecommendTv.setVisibility(View.VISIBLE);

                mCircle.setVisibility(View.VISIBLE);
                mGetIv.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.INVISIBLE);
                mListView.setVisibility(View.INVISIBLE);

                mInitFinishTv.setText(R.string.app_recommend_init_finish);

                VRAppRecommendList.RecommendAppData recommendApp = mRecommendList.get(0);
                String text = recommendApp.name;
                // A null name becomes empty so the format string never prints the word null.
                if (text == null) {
                    text = "";
                }
                mAppRecommendTv.setText(String.format(getResources().getString(R.string.app_recommend_one_app_text), text));
                // Called here because the circle only became visible now; the onResume call
                // earlier skipped it.
                initAnimation();
            } else {
                mRecommendTitle.setVisibility(View.VISIBLE);

                mAppRecommendTv.setVisibility(View.INVISIBLE);
                mCircle.setVisibility(View.INVISIBLE);
                mGetIv.setVisibility(View.INVISIBLE);
                mDivider.setVisibility(View.VISIBLE);

                mListView.setVisibility(View.VISIBLE);
                mInitFinishTv.setText(R.string.app_recommend_apps_text);
                // The adapter gets the same list, and its rows read their check state from
                // mSelectedAppIdList.
                mAdapter.setListData(mRecommendList);
            }
        } else {
            // An empty or null list shows the same done layout as setEmptyRecommendList, including
            // the animation.
            mRecommendTitle.setVisibility(View.GONE);

            mAppRecommendTv.setVisibility(View.INVISIBLE);
            mDivider.setVisibility(View.INVISIBLE);
            mListView.setVisibility(View.INVISIBLE);

            mCircle.setVisibility(View.VISIBLE);
            mGetIv.setVisibility(View.VISIBLE);

            mInitFinishTv.setText(R.string.app_recommend_init_finish);
            initAnimation();
        }
    }

    /**
     * Used when the request fails; it shows only the done message, circle and check image, with
     * nothing selectable, so start just closes the screen.
     */
    private void setEmptyRecommendList() {
        mRecommendTitle.setVisibility(View.GONE);

        mAppRecommendTv.setVisibility(View.INVISIBLE);
        mDivider.setVisibility(View.INVISIBLE);
        mListView.setVisibility(View.INVISIBLE);


        mCircle.setVisibility(View.VISIBLE);
        mGetIv.setVisibility(View.VISIBLE);

        mInitFinishTv.setText(R.string.app_recommend_init_finish);
        initAnimation();
    }

    private void initAnimation() {
        // The check is against INVISIBLE only, so the animation also runs if the circle is VISIBLE
        // or GONE.
        if (mCircle.getVisibility() != View.INVISIBLE) {
            // The angle is reset to 0 so every replay sweeps a full 360 degrees over one second.
            mCircle.setAngle(0);
            CircleAngleAnimation animation = new CircleAngleAnimation(mCircle, 360);
            animation.setDuration(1000);
            mCircle.startAnimation(animation);
            // With four keyframes the alpha stays 0 for the first third of the progress, reaches
            // 0.3 at two thirds and 1 at the end of the 1.5 seconds, so the check fades in after
            // the circle has drawn.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mGetIv, "Alpha", 0, 0, 0.3f, 1);
            animator.setDuration(1500);
            animator.start();
        }
    }

    /**
     * Entry point for other screens; it starts this activity with a plain intent using the
     * caller's context.
     */
    public static void openAppRecommendActivity(Context context) {
        Intent intent = new Intent(context, AppRecommendActivity.class);
        context.startActivity(intent);
    }


    /**
     * Inner, non-static class so rows can read and change the activity's mSelectedAppIdList
     * directly; one listener instance handles clicks for all rows.
     */
    class AppRecommendItemAdapter extends SwipeRefreshListViewAdapter implements View.OnClickListener {

        private static final int VIEW_TYPE_ITEM = 1;
        private List<VRAppRecommendList.RecommendAppData> mList = new ArrayList<>();

        public AppRecommendItemAdapter(Context context) {
            super(context);
        }

        public void setListData(List<VRAppRecommendList.RecommendAppData> list) {
            if (list != null && !list.isEmpty()) {
                // Appends rather than replaces, so repeated calls accumulate rows; a null or empty
                // list still triggers a refresh.
                mList.addAll(list);
            }
            myNotifyDataSetChanged();
        }

        @Override
        public int getItemCountExcludeExtraView() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public int getItemViewTypeExcludeExtraView(int position) {
            // Every row uses the same layout, so a single view type is enough.
            return VIEW_TYPE_ITEM;
        }

        /**
         * Header and footer binding are left empty because this list has no extra content for
         * them.
         */
        @Override
        public void onBindHeaderView(BaseRecyclerViewHolder headerViewHolder) {

        }

        @Override
        public void onBindFooterView(BaseRecyclerViewHolder footerViewHolder) {

        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            Context appContext = AppContextHolder.getContext();
            LayoutInflater inflater = LayoutInflater.from(appContext);
            // Inflated from the application context rather than the activity, with attachToRoot
            // false so the list can add the view itself.
            View itemView = inflater.inflate(R.layout.app_recommend_list_item, parent, false);
            BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(itemView);
            holder.setViewHolderType(viewType);
            // The adapter is the click listener for every row; the row it belongs to comes from
            // tags set in bindCustomViewHolder.
            itemView.setOnClickListener(this);
            return holder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
            VRAppRecommendList.RecommendAppData itemData = mList.get(position);
            // These tags let onClick recover the item and holder from the clicked view, since the
            // listener is shared and rows are recycled.
            holder.itemView.setTag(R.id.tag_item_data, itemData);
            holder.itemView.setTag(R.id.tag_item_position, position);
            holder.itemView.setTag(R.id.tag_view_holder, holder);
            if (itemData != null) {
                ImageView appThumnailIv = holder.obtainView(R.id.app_thumnail_iv, ImageView.class);
                CommonUtils.loadRoundedImage(mContext, itemData.thumbnailUrl, appThumnailIv);

                TextView appTitlteTv = holder.obtainView(R.id.app_title, TextView.class);
                appTitlteTv.setText(itemData.name != null ? itemData.name : "");

                TextView appDescriptionTv = holder.obtainView(R.id.app_description, TextView.class);
                appDescriptionTv.setText(itemData.introduction != null ? itemData.introduction : "");

                ImageView selectedIv = holder.obtainView(R.id.selected_iv, ImageView.class);
                // The check state is re-derived from the shared id list on each bind, so recycled
                // rows never keep a stale icon.
                if (mSelectedAppIdList.contains(itemData.id)) {
                    selectedIv.setImageResource(R.drawable.check_icon_checked);
                } else {
                    selectedIv.setImageResource(R.drawable.check_icon_normal);
                }
            }
        }

        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder holder) {

        }

        @Override
        public void onClick(View v) {
            Object data = v.getTag(R.id.tag_item_data);
            Object vh = v.getTag(R.id.tag_view_holder);
            // Both tags are required; a row that has not been bound yet is ignored.
            if (data != null && vh != null) {
                VRAppRecommendList.RecommendAppData itemData = (VRAppRecommendList.RecommendAppData) data;
                BaseRecyclerViewHolder holder = (BaseRecyclerViewHolder) vh;
                ImageView selectedIv = holder.obtainView(R.id.selected_iv, ImageView.class);
                // Toggles the id in the shared list and updates only this row's icon, without a
                // full refresh.
                if (mSelectedAppIdList.contains(itemData.id)) {
                    mSelectedAppIdList.remove(itemData.id);
                    selectedIv.setImageResource(R.drawable.check_icon_normal);
                } else {
                    mSelectedAppIdList.add(itemData.id);
                    selectedIv.setImageResource(R.drawable.check_icon_checked);
                }
            }
        }
    }

}
