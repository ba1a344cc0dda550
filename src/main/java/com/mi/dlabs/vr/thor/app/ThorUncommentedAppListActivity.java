/*
 * Shows a list of apps that the user has not yet commented on, taken from a serializable list
 * passed in the launching intent, with pull-to-refresh turned off. onCreate builds the views,
 * attaches an inner adapter, then hands that adapter the list. Each row shows the app's thumbnail,
 * name and version, plus a comment button. The button opens the comment composer for the app, or
 * shows a toast if the app is not installed.
 */
package com.mi.dlabs.vr.thor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.data.VRUncommentedAppInfo;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

import java.util.List;

public class ThorUncommentedAppListActivity extends BaseActivity {
    /**
     * Key under which the launching intent carries the List of VRUncommentedAppInfo that onCreate
     * reads; the caller must store it as a Serializable.
     */
    public static final String EXTRA_UNCOMMENTED_APP_LIST = "EXTRA_UNCOMMENTED_APP_LIST";
    private SwipeRefreshListView mListView;
    private UncommentedAppItemAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_b_bg, false);
        setContentViewFitsSystemWindows(R.layout.thor_uncommented_app_list_activity);
        // initViews must run before initListView, because it assigns mListView, which initListView
        // dereferences when it attaches the adapter.
        initViews();
        initListView();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extrasBundle = intent.getExtras();
            // This is an unchecked cast of whatever was stored under the key. If the key is absent
            // the result is null, which the adapter counts as zero rows.
            List<VRUncommentedAppInfo> commentedAppInfoList = (List<VRUncommentedAppInfo>) extrasBundle.getSerializable(EXTRA_UNCOMMENTED_APP_LIST);
            mAdapter.setData(commentedAppInfoList);
        }
    }

    private void initViews() {
        TitleBarStyleB titleBar = (TitleBarStyleB) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.uncommented_app_list_title);
        mListView = (SwipeRefreshListView) findViewById(R.id.uncommented_list_view);
        // Pull-to-refresh is off; the shown code fills the list only once, through setData from
        // the intent.
        mListView.setRefreshEnabled(false);
    }

    private void initListView() {
        mAdapter = new UncommentedAppItemAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * The adapter has a single row type and leaves the header, footer and reset hooks empty. It
     * holds the caller's list by reference, as given to setData.
     */
    class UncommentedAppItemAdapter extends SwipeRefreshListViewAdapter {
        public static final int VIEW_TYPE_COMMON = 1;
        private List<VRUncommentedAppInfo> mUncommentedAppList;

        public UncommentedAppItemAdapter(Context context) {
            super(context);
        }

        /**
         * Replaces the stored list and redraws it through myNotifyDataSetChanged, so calling again
         * swaps the whole content.
         */
        public void setData(List<VRUncommentedAppInfo> uncommentedAppList) {
            mUncommentedAppList = uncommentedAppList;
            myNotifyDataSetChanged();
        }

        @Override
        public int getItemCountExcludeExtraView() {
            // A null list gives zero rows, so no bind asks getItem for data before setData has
            // supplied a list.
            return mUncommentedAppList == null ? 0 : mUncommentedAppList.size();
        }

        @Override
        public int getItemViewTypeExcludeExtraView(final int position) {
            return VIEW_TYPE_COMMON;
        }

        @Override
        public void onBindHeaderView(BaseRecyclerViewHolder holder) {

        }

        @Override
        public void onBindFooterView(BaseRecyclerViewHolder holder) {

        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(final ViewGroup parent, final int viewType) {
            // The view is inflated against parent for its layout params but not attached (false);
            // the list attaches it itself.
            View view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.uncommented_app_item, parent, false);
            BaseRecyclerViewHolder viewHolder = new BaseRecyclerViewHolder(view);
            viewHolder.setViewHolderType(viewType);
            return viewHolder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, final int position) {
            // Both tags are written before the null check, so a recycled view never keeps the data
            // or position of the row it showed before.
            final Object item = getItem(position);
            holder.itemView.setTag(R.id.tag_item_data, item);
            holder.itemView.setTag(R.id.tag_item_position, position);
            if (item == null) {
                return;
            }
            final VRUncommentedAppInfo uncommentedAppInfo = (VRUncommentedAppInfo) item;
            CommonUtils.loadImageWithFade(mContext,
                    uncommentedAppInfo.mThumbnailUrl,
                    holder.obtainView(R.id.app_thumnail_iv, ImageView.class));
            holder.obtainView(R.id.app_title, TextView.class).setText(AppUtils.nullToEmpty(uncommentedAppInfo.mAppName));
            // The prefix is added only to a non-empty version, e.g. "1.2" shows as "V1.2", while
            // null or "" gets no lone "V".
            String versionCode = uncommentedAppInfo.mVersion;
            if (!TextUtils.isEmpty(versionCode)) {
                versionCode = "V" + versionCode;
            }
            holder.obtainView(R.id.app_version, TextView.class).setText(AppUtils.nullToEmpty(versionCode));
            TextView commentBtn = holder.obtainView(R.id.comment_btn, TextView.class);
            // The listener captures this row's uncommentedAppInfo; binding the view again replaces
            // the listener, so a recycled row never opens an older app.
            commentBtn.setOnClickListener(v -> {
                StatisticsHelper.recordEvent("category_stat_count", "key_uncomment_app_list_compose_comment_btn");
                String packageName = uncommentedAppInfo.mPackageName;
                // The composer opens only for a non-empty package name that also passes the CommonUtils.isPackageInstalled
                // check. Otherwise the not-installed toast is shown.
                if (!TextUtils.isEmpty(packageName)
                        && CommonUtils.isPackageInstalled(packageName, ThorUncommentedAppListActivity.this)) {
                    // The raw mVersion is passed, not the "V"-prefixed display text.
                    AppComposeCommentActivity.startCommentComposeActivity(ThorUncommentedAppListActivity.this,
                            uncommentedAppInfo.mAppId,
                            uncommentedAppInfo.mAppName,
                            uncommentedAppInfo.mPackageName,
                            uncommentedAppInfo.mVersion);
                } else {
                    AppHelper.showToastRes(R.string.app_start_comment_not_installed);
                }
            });
        }

        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder holder) {

        }

        public Object getItem(final int position) {
            // Returns null when no list has been set, and the bind step above then leaves the
            // row's views unfilled.
            return mUncommentedAppList == null ? null : mUncommentedAppList.get(position);
        }
    }
}
