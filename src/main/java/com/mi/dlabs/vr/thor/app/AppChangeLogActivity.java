/*
 * Shows the version history of one app as a list. onCreate binds the views, reads the app id from
 * the launch intent and starts a query. getAppChangeLogList wraps the HTTP callback in an
 * Observable that is subscribed on an io thread and observed on the main thread, where the list is
 * handed to ChangeLogAdapter. A failed query sets mGetChangeLogFailed, after which the
 * connectivity receiver queries again once the network is back. onDestroy unregisters that
 * receiver and disposes every subscription held in mDisposables.
 */
package com.mi.dlabs.vr.thor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppChangeLogList;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppChangeLogActivity extends BaseActivity {

    /**
     * Shared key: startAppChangeLogActivity writes the id under it and onCreate reads it back.
     */
    private static final String EXTRA_APP_ID = "EXTRA_APP_ID";
    /**
     * Stays 0 when the intent is null or carries no id, and that 0 is then sent as is to the
     * change log request.
     */
    private long mAppId;
    @Bind(R.id.title_bar)
    TitleBarStyleB mTitleBar;
    @Bind(R.id.changelog_list)
    SwipeRefreshListView mChangelogList;
    private ChangeLogAdapter mAdapter;
    boolean mGetChangeLogFailed = false;
    /**
     * Holds each query subscription so that onDestroy can cancel all of them at once; every retry
     * adds one more.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFitsSystemWindows(R.layout.app_change_log_activity);
        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);

        // Binding must follow setContentView so the ids resolve, and must precede initViews, which
        // uses both bound fields.
        ButterKnife.bind(this);
        initViews();

        Intent intent = getIntent();
        if (intent != null) {
            mAppId = intent.getLongExtra(EXTRA_APP_ID, 0);
        }

        queryDataList();

        //注册广播接收器，网络恢复后重新获取数据
        if (mReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            CommonUtils.registerReceiverSafely(this, mReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.unregisterReceiverSafely(this, mReceiver);
        // After disposal the subscriber lambdas no longer run for a response that arrives once the
        // activity is gone.
        mDisposables.dispose();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info("AppTopListActivity mReceiver onReceive action=" + action);

            // An intent with no action is ignored.
            if (TextUtils.isEmpty(action)) return;

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // mGetChangeLogFailed is set only by the error path. Once true, every connectivity
                // broadcast that passes CommonUtils.isNetworkAvailable re-runs the query.
                if (mGetChangeLogFailed && CommonUtils.isNetworkAvailable(context)) {
                    queryDataList();
                }
            }
        }
    };

    private void initViews() {
        // Adds the status bar height to the existing top padding and keeps the other three sides;
        // e.g. 10 plus a 24 px bar gives 34, so the title sits below the bar that the translucent,
        // unlimited layout draws under.
        mTitleBar.setPadding((int) (mTitleBar.getPaddingLeft()),
                mTitleBar.getPaddingTop() + (int) CommonUtils.getStatusBarHeight(this),
                (int) (mTitleBar.getPaddingRight()),
                (int) (mTitleBar.getPaddingBottom()));
        mTitleBar.setTitle(R.string.app_change_log_title_bar_text);
        // Pull-to-refresh is off, so reloading happens only through the connectivity receiver.
        mChangelogList.setRefreshEnabled(false);
        mAdapter = new ChangeLogAdapter(AppChangeLogActivity.this);
        mChangelogList.setAdapter(mAdapter);
    }

    final void queryDataList() {

        // Each call builds a new Observable, and nothing runs until the subscribe below.
        final Observable<VRAppChangeLogList> changeObservable = getAppChangeLogList();
        mDisposables.add(changeObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((VRAppChangeLogList vrAppChangeLogList) -> {
                    // A response without data or list leaves the adapter unchanged and sets no
                    // failure flag, so the receiver will not retry it.
                    if (vrAppChangeLogList != null) {
                        if (vrAppChangeLogList.data != null && vrAppChangeLogList.data.list != null) {
                            if (mAdapter != null) {
                                mAdapter.setDataList(vrAppChangeLogList.data.list);
                            }
                        }
                    }

                }, throwable -> {
                    // Runs for both the no network and the empty response errors, arming the
                    // receiver's retry.
                    mGetChangeLogFailed = true;
                    Logger.logException(throwable);
                }));
    }

    private Observable<VRAppChangeLogList> getAppChangeLogList() {
        return Observable.create(emitter -> {
            // Checked at subscription on the io thread; failing it ends the stream at once without
            // contacting the server.
            if (!CommonUtils.isNetworkAvailable(AppChangeLogActivity.this)) {
                emitter.onError(new Exception("no network"));
                return;
            }

            // A non-null successful response is emitted and the stream completes; a null or
            // unsuccessful one becomes an error. resultCode is not consulted.
            ApiRequest.FinishCallback<VRAppChangeLogList> listener = (response, resultCode) -> {
                if (response != null && response.isSuccess()) {
                    emitter.onNext(response);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("empty response"));
                }
            };
            // Only starts the request; the stream stays open until the listener fires.
            VRBizManager.getInstance().getAppHttpManager().getAppChangeLogHistory(mAppId, listener);
        });
    }

    /**
     * Lets callers open the screen without knowing the extra key.
     */
    public static void startAppChangeLogActivity(Context context, long appId) {
        Intent intent = new Intent(context, AppChangeLogActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        context.startActivity(intent);
    }

    /**
     * An inner class, so it can call the activity's getResources when binding rows.
     */
    class ChangeLogAdapter extends SwipeRefreshListViewAdapter {

        private List<VRAppChangeLogList.VRAppChangeLog> mDataList;

        public ChangeLogAdapter(Context context) {
            super(context);
        }

        /**
         * Keeps the caller's list reference and redraws through the base adapter's notify method.
         */
        public void setDataList(List<VRAppChangeLogList.VRAppChangeLog> dataList) {
            mDataList = dataList;
            myNotifyDataSetChanged();
        }

        @Override
        public int getItemCountExcludeExtraView() {
            // A null list counts as 0 rows before the first successful load.
            return (mDataList == null) ? 0 : mDataList.size();
        }

        @Override
        public void onBindHeaderView(BaseRecyclerViewHolder holder) {

        }

        @Override
        public void onBindFooterView(BaseRecyclerViewHolder holder) {

        }

        @Override
        public int getItemViewTypeExcludeExtraView(int position) {
            // Every row uses the same layout, so there is a single view type.
            return 0;
        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.app_change_log_item, parent, false);
            BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(convertView);
            return holder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
            // position indexes mDataList directly, with header and footer excluded by the base
            // adapter's ExcludeExtraView counting.
            VRAppChangeLogList.VRAppChangeLog item = mDataList.get(position);
            // The item, position and holder are tagged onto the row view so code holding only the
            // view can get back to them.
            holder.itemView.setTag(R.id.tag_item_data, item);
            holder.itemView.setTag(R.id.tag_item_position, position);
            holder.itemView.setTag(R.id.tag_view_holder, holder);

            if (item != null) {
                TextView version = holder.obtainView(R.id.version_tv);
                String raw = getResources().getString(R.string.app_change_log_version);
                // Label, a space, then versionName; e.g. a label L and versionName 1.2.0 give "L
                // 1.2.0".
                String versionStr = raw + " " + item.versionName;
                version.setText(versionStr);

                // updateTime is taken as epoch milliseconds and formatted in the device's default
                // zone; e.g. 0 shows as 1970-01-01 in UTC but 1969-12-31 west of it.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String timeStr = sdf.format(new Date(item.updateTime));
                TextView updateTime = holder.obtainView(R.id.update_time_tv);
                raw = getResources().getString(R.string.app_change_log_update_time);
                timeStr = raw + " " + timeStr;
                updateTime.setText(timeStr);

                TextView changeLog = holder.obtainView(R.id.changelog_tv);
                changeLog.setText(item.changeLog);
            }
        }

        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder holder) {

        }
    }

}
