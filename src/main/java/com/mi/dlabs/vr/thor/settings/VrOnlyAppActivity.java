/*
 * Lists the installed VR apps in a pull-to-refresh list and starts one when its row is tapped.
 * Loading and refreshing both fetch the list from AppHelper on the shared task runner. They then
 * post it to the main handler, where the inner adapter swaps in the new list and redraws. Each
 * bound row carries its app info as a view tag, which the adapter's click handler reads to build
 * the launch intent. A static verify-mode flag on the installation content provider is switched on
 * when the activity sets up and off in onDestroy.
 */
package com.mi.dlabs.vr.thor.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.base.task.TaskRunner.Task;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.base.SuperSwipeRefreshLayout;
import com.mi.dlabs.vr.commonbiz.app.contentprovider.AppInstallationInfoContentProvider;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.baseactivity.BaseTitleBarStyleBAndSwipeRefreshListViewActivity;

import java.util.ArrayList;
import java.util.List;

public class VrOnlyAppActivity extends BaseTitleBarStyleBAndSwipeRefreshListViewActivity {

    VrOnlyAppItemAdapter mAdapter;


    @Override
    protected void initVariables(Intent intent) {
        // The flag is static on the provider, so it stays on for the whole life of this screen; it
        // must stay paired with the reset in onDestroy.
        AppInstallationInfoContentProvider.setIsVerifyMode(true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTitleBar.setTitle("X vr_only_app");
        mListView.setOnRefreshListener(mOnRefreshListener);
        mAdapter = new VrOnlyAppItemAdapter(VrOnlyAppActivity.this);
        mListView.setAdapter(mAdapter);
    }


    @Override
    protected void loadData() {
        AppContextHolder.getTaskRunner().execute(new Task() {
            @Override
            public void run() {
                // Runs on the task runner thread; only the finished list crosses to the main
                // thread through the posted runnable.
                final List<LocalInstalledAppInfo> appList = AppHelper.getInstalledVrApps();
                AppContextHolder.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The posted runnable skips the update when no adapter has been created.
                        if (mAdapter != null) {
                            mAdapter.setDataList(appList);
                        }
                    }
                });
            }
        });
    }


    private SuperSwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SuperSwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            AppContextHolder.getTaskRunner().execute(new Task() {
                @Override
                public void run() {
                    // Same query as loadData; the only difference is that the refresh spinner is
                    // stopped afterwards.
                    final List<LocalInstalledAppInfo> appList = AppHelper.getInstalledVrApps();
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.setDataList(appList);
                            }
                            if(mListView != null) {
                                // Without this the pull-to-refresh indicator would keep spinning
                                // after the new list is shown.
                                mListView.setRefreshing(false);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onRefreshFinish() {

        }

        @Override
        public void onPullDistance(int distance) {

        }

        @Override
        public void onPullEnable(boolean enable) {


        }
    };



    class VrOnlyAppItemAdapter extends SwipeRefreshListViewAdapter implements View.OnClickListener {

        public static final int VIEW_TYPE_COMMON = 1;

        /**
         * Starts as an empty list so the row count is 0 before the first load finishes.
         */
        private List<LocalInstalledAppInfo> mDataList = new ArrayList<LocalInstalledAppInfo>();


        public VrOnlyAppItemAdapter(Context context) {
            super(context);
        }


        public void setDataList(List<LocalInstalledAppInfo> list) {
            // The list is kept by reference, not copied; a null list would make the size call in
            // getItemCountExcludeExtraView throw.
            mDataList = list;
            this.myNotifyDataSetChanged();
        }


        @Override
        public int getItemCountExcludeExtraView() {
            return mDataList.size();
        }

        @Override
        public int getItemViewTypeExcludeExtraView(int position) {
            // All data rows share one layout, so a single view type is enough.
            return VIEW_TYPE_COMMON;
        }

        @Override
        public void onBindHeaderView(BaseRecyclerViewHolder viewHolder) {

        }

        @Override
        public void onBindFooterView(BaseRecyclerViewHolder viewHolder) {

        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.about_list_item, parent, false);
            BaseRecyclerViewHolder commonViewHolder = new BaseRecyclerViewHolder(view);
            // The adapter itself handles clicks for every row; which app was tapped comes from the
            // tags set in bindCustomViewHolder.
            view.setOnClickListener(this);
            return commonViewHolder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
            LocalInstalledAppInfo item = mDataList.get(position);
            // The data tag is what onClick reads back; the position and holder tags are stored
            // alongside it on the same row view.
            viewHolder.itemView.setTag(R.id.tag_item_data, item);
            viewHolder.itemView.setTag(R.id.tag_item_position, position);
            viewHolder.itemView.setTag(R.id.tag_view_holder, viewHolder);
            TextView nameTv = viewHolder.obtainView(R.id.item_name, TextView.class);
            nameTv.setText(item.appName);
        }

        /**
         * Clears the name so a recycled row never shows the previous app's name.
         */
        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder viewHolder) {
            ((TextView) viewHolder.obtainView(R.id.item_name, TextView.class)).setText("");
        }



        @Override
        public void onClick(View view) {
            Object item = view.getTag(R.id.tag_item_data);
            // The tag is null for a row that was never bound, in which case the tap does nothing.
            if(item != null) {
                try {
                    LocalInstalledAppInfo appInfo = (LocalInstalledAppInfo) item;
                    // The launch targets the app's own activity for this custom action; setPackage
                    // keeps other packages from answering it.
                    Intent intent = new Intent("com.mi.dlabs.vr.MAIN");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setPackage(appInfo.appPackageName);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns off the verify mode that initVariables switched on, after the base class has torn
        // the screen down.
        AppInstallationInfoContentProvider.setIsVerifyMode(false);
    }


}
