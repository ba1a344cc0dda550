/*
 * Lists the installed apps that have an upgrade available, lets the user upgrade one app or all of
 * them, and follows each download until the app is installed. initData loads the items from the
 * app manager and keeps them in mItems. A RecyclerView adapter binds each row from that list
 * through AppHolder. Bus events arriving on the main thread change the rows: progress events
 * redraw them, install events remove them and uninstall events refresh their status. mUIStates
 * keeps, for each package, whether its upgrade notes are expanded, so the state survives view
 * recycling.
 */
package com.mi.dlabs.vr.thor.app;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.AutoFixedTextView;
import com.mi.dlabs.vr.thor.ui.DownloadMaskView;
import com.mi.dlabs.vr.thor.ui.ListView;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.event.LocalAppChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.SendCommandResultEvent;
import com.mi.dlabs.vr.vrbiz.event.ShowMarkGuideDialogEvent;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;
import com.mi.dlabs.vr.vrbiz.uri.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ThorUpgradeAppActivity extends BaseActivity {
    /**
     * Stays null until the first load delivers, and getItemCount treats null as zero rows. The
     * Update All button, the holders and the event handlers all read and change this one list.
     */
    List<MyAppItem> mItems;
    private View mBtnUpdateAll;
    private ListView mAppList;
    private LoadingDialog mDialog;

    /**
     * Line spacing in dip for the info text, converted to pixels in bind: 2 while collapsed, 8
     * while expanded.
     */
    private static final float LINE_SPACE_COLLAPSED = 2;
    private static final float LINE_SPACE_EXPANDED = 8;

    /**
     * Only key presence is checked, so a package that is present means its row is expanded. Keying
     * by package name rather than position keeps the state with the right app after rows are
     * removed.
     */
    private Map<String, Boolean> mUIStates = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewFitsSystemWindows(R.layout.thor_activity_apps_upgrade);
        com.bumptech.glide.CommonUtils.setStatusBarColor(ThorUpgradeAppActivity.this, R.color.title_bar_style_b_bg, false);
        TitleBarStyleB titleBar = (TitleBarStyleB) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.upgrade_app_title));

        initData();
        initView();
    }

    /**
     * Sets the enabled flag, the clickable flag and the background together, so the disabled look
     * always matches the real state.
     */
    private void enableOrDisableUpdateAll(boolean isEnable) {
        mBtnUpdateAll.setEnabled(isEnable);
        mBtnUpdateAll.setClickable(isEnable);
        mBtnUpdateAll.setBackgroundResource(isEnable ? R.drawable.btn_b : R.drawable.button_black_pressed);
    }

    /**
     * Turns Update All on as soon as any item is in NORMAL status, meaning no download has
     * started. For example [LOADING, NORMAL] enables it, while [LOADING, PENDING] or an empty list
     * disables it.
     */
    private void disableOrEnableUpdateAll() {

        for (MyAppItem myAppItem : mItems) {
            if (myAppItem.mStatus.equals(MyAppItem.STATUS.NORMAL)) {
                enableOrDisableUpdateAll(true);
                return;
            }
        }
        enableOrDisableUpdateAll(false);

    }

    private void initData() {
        VRBizManager
                .getInstance2()
                .getMyAppManager()
                .loadDataForUI()
                .subscribe(res -> {
                    // Each emission replaces the list with a new one holding only the items whose
                    // mUpgradeItem is non-null.
                    mItems = new ArrayList<>();
                    for (MyAppItem item : res) {
                        if (item.mUpgradeItem != null) {
                            mItems.add(item);
                        }
                    }

                    // With nothing to upgrade, the list area is hidden and the empty placeholder
                    // is shown.
                    if (mItems.isEmpty()) {
                        findViewById(R.id.upgrade_content).setVisibility(View.GONE);
                        findViewById(R.id.empty_area).setVisibility(View.VISIBLE);
                    }
                    // A full refresh is needed because the whole backing list was replaced.
                    mAppList.getAdapter().notifyDataSetChanged();
                    disableOrEnableUpdateAll();
                }, throwable -> {
                    // Errors are only logged, and the list keeps whatever it showed before, which
                    // is zero rows if nothing had loaded.
                    Logger.logException(throwable);
                });

    }


    /**
     * Removes the rows of packages that have finished installing. The placeholder is shown if no
     * rows are left.
     */
    private void handleInstall(Collection<String> packageNames) {
        List<Integer> toRemove = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            if (packageNames.contains(mItems.get(i).mPackageName)) {
                toRemove.add(i);
            }
        }

        if (!toRemove.isEmpty()) {
            // Removes in descending position order so that earlier removals don't shift positions
            // still pending. For matches at [1, 3], row 3 goes first and then row 1; removing row
            // 1 first would move the old row 3 to position 2.
            for (int j = toRemove.size() - 1; j >= 0; --j) {
                // Removal is by element, not by index, and the adapter is told the same position
                // so its animation stays aligned with the data.
                mItems.remove(mItems.get(toRemove.get(j)));
                mAppList.getAdapter().notifyItemRemoved(toRemove.get(j));
            }
            if (mItems.isEmpty()) {
                findViewById(R.id.upgrade_content).setVisibility(View.GONE);
                findViewById(R.id.empty_area).setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {

        // Shown while a bulk upgrade command is sent. It is dismissed by SendCommandResultEvent or
        // by progress and uninstall events.
        mDialog = new LoadingDialog(this);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(getString(R.string.send_command_upgrade));

        mAppList = (ListView) findViewById(R.id.app_list);
        // A zero change duration lets notifyItemChanged rebinds, such as the expand toggle or a
        // progress refresh, swap in place without a cross-fade.
        mAppList.getItemAnimator().setChangeDuration(0);
        mBtnUpdateAll = findViewById(R.id.btn_upgrade_all);

        mBtnUpdateAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.recordEvent("category_stat_count", "key_local_app_upgrade_all");
                // Only NORMAL items are sent, so rows that are already downloading or pending are
                // not requested again.
                List<String> upgradePackages = new ArrayList<>();
                for (MyAppItem item : mItems) {
                    if (item.mStatus.equals(MyAppItem.STATUS.NORMAL)) {
                        upgradePackages.add(item.mPackageName);
                    }
                }

                if (!upgradePackages.isEmpty()) {
                    CommonUtils.runAfterNetworkCheck(
                            ThorUpgradeAppActivity.this,
                            () -> {
                                VRBizManager.getInstance2().getMyAppManager().upgradePackages(upgradePackages);
                                // The button stays disabled until SendCommandResultEvent arrives
                                // while the dialog is still showing.
                                enableOrDisableUpdateAll(false);
                                mDialog.display();
                                // The ShowMarkGuideDialogEvent is posted 5000 ms after the upgrade
                                // request.
                                CommonUtils.postEventDelayed(new ShowMarkGuideDialogEvent(), TimeUnit.SECONDS.toMillis(5));
                            }
                    );
                }
            }
        });

        mAppList.setAdapter(new RecyclerView.Adapter<AppHolder>() {
            @Override
            public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ViewGroup root = (ViewGroup) LayoutInflater.from(ThorUpgradeAppActivity.this).inflate(R.layout.item_upgrade_app, parent, false);
                AppHolder holder = new AppHolder(root);
                return holder;
            }

            @Override
            public void onBindViewHolder(AppHolder holder, int position) {
                holder.bind(position);
            }

            @Override
            public int getItemCount() {
                return mItems == null ? 0 : mItems.size();
            }
        });
    }

    /**
     * Download-related events redraw progress in place, INSTALL removes rows, UNINSTALL refreshes
     * status, and every other type is ignored.
     */
    public void onEventMainThread(LocalAppChangedEvent event) {
        switch (event.type) {
            case DOWNLOADED:
            case DOWNLOADING:
            case AUTO_INSTALL_FAILED:
                handleDownloading(event.packageNames);
                break;
            case INSTALL:
                handleInstall(event.packageNames);
                break;
            case UNINSTALL:
                handleUninstall(event.packageNames);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps uninstalled apps in the list and copies the manager's current status fields into the
     * listed item. Each match triggers a full refresh, and nothing changes if the manager no
     * longer returns the item.
     */
    private void handleUninstall(Collection<String> packageNames) {

        mDialog.dismiss();
        for (String packageName : packageNames) {

            for (int i = 0; i < mItems.size(); i++) {
                if (packageName.equals(mItems.get(i).mPackageName)) {
                    MyAppItem item = mItems.get(i);
                    MyAppItem newItem = VRBizManager.getInstance2().getMyAppManager().getItem(packageName);
                    if (newItem != null) {
                        // Fields are named by string, so these names must match the fields of
                        // MyAppItem.
                        item.updateFieldSafe("mStatus", newItem.mStatus);
                        item.updateFieldSafe("mAppStatus", newItem.mAppStatus);
                        item.updateFieldSafe("mLoadedPercent", newItem.mLoadedPercent);
                        mAppList.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void handleDownloading(Collection<String> packageNames) {

        for (String packageName : packageNames) {

            // Finding the index depends on MyAppItem equality between the manager's item and the
            // listed one. A package that is not in this list gives -1 and is skipped.
            int index = mItems.indexOf(VRBizManager.getInstance2().getMyAppManager().getItem(packageName));
            if (index < 0) {
                continue;
            }
            // A visible row is updated directly. An off-screen or not-yet-laid-out row is marked
            // changed instead, and its rebind reaches setDownloading through bind.
            AppHolder holder = (AppHolder) mAppList.findViewHolderForAdapterPosition(index);
            if (holder != null) {
                // The dialog is dismissed only when a visible row takes the update.
                mDialog.dismiss();
                holder.setDownloading();
            } else {
                mAppList.getAdapter().notifyItemChanged(index);
            }
        }
    }

    class AppHolder extends RecyclerView.ViewHolder {

        private ImageView mImage;
        private TextView mName;
        private TextView mVersion;
        private TextView mInfoDetail;
        private AutoFixedTextView mInfo;
        private TextView mUpgrade;
        private DownloadMaskView mDownloading;

        /**
         * The item currently bound to this holder. The click handlers read it, so they always act
         * on the latest bound row.
         */
        private MyAppItem mData;
        private int mIndex;

        public AppHolder(ViewGroup root) {
            super(root);

            mName = (TextView) root.findViewById(R.id.app_name);
            mVersion = (TextView) root.findViewById(R.id.version);
            mInfoDetail = (TextView) root.findViewById(R.id.update_info_full);
            mInfo = (AutoFixedTextView) root.findViewById(R.id.info);
            mUpgrade = (TextView) root.findViewById(R.id.upgrade);
            mImage = (ImageView) root.findViewById(R.id.thumb);
            mUpgrade.setOnClickListener(v -> {
                // A null tag or tag 0 means a normal upgrade request. bind sets tag 0 and
                // setDownloading sets tag 1.
                if (v.getTag() == null || !v.getTag().equals(1)) {

                    CommonUtils.runAfterNetworkCheck(
                            ThorUpgradeAppActivity.this,
                            () -> {
                                StatisticsHelper.recordEventWithContent("category_stat_count", "key_local_app_upgrade_btn", getResources().getString(R.string.statistics_app_upgrade_activity));
                                // Requests the upgrade of this package alone, then switches the
                                // row to the loading mask before any progress event arrives.
                                VRBizManager.getInstance2().getMyAppManager().upgradePackages(Arrays.asList(mData.mPackageName));
                                setLoading();
                                CommonUtils.postEventDelayed(new ShowMarkGuideDialogEvent(), TimeUnit.SECONDS.toMillis(5));

                            }
                    );
                } else {

                    // tag 1 marks a downloaded package that has to be installed manually
                    if (!TextUtils.isEmpty(mData.mLocalDownloadPath) && new File(mData.mLocalDownloadPath).exists()) {
                        com.bumptech.glide.CommonUtils.installApk(mData.mLocalDownloadPath, AppContextHolder.getContext());
                    }
                }

            });
            mDownloading = (DownloadMaskView) root.findViewById(R.id.downloading);
            mInfo.setOnClickListener(v -> {

                // Toggles the package between expanded, when present, and collapsed, when absent.
                if (mUIStates.containsKey(mData.mPackageName)) {
                    mUIStates.remove(mData.mPackageName);
                } else {
                    mUIStates.put(mData.mPackageName, true);
                }
                // The current adapter position is used, so the toggle rebinds this row with
                // the new state.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mAppList.getAdapter().notifyItemChanged(position);
                }
            });

            // One manager call both pauses and resumes. A tap during LOADING pauses the download,
            // a tap during LOAD_PENDING resumes it after the network check, and other statuses
            // ignore the tap.
            mDownloading.setOnClickListener(v -> {

                if (mData.mStatus.equals(MyAppItem.STATUS.LOADING)) {
                    mDownloading.setPaused();
                    VRBizManager.getInstance2().getMyAppManager().resumeOrStopPackagesDownload(Arrays.asList(mData.mPackageName));
                } else if (mData.mStatus.equals(MyAppItem.STATUS.LOAD_PENDING)) {
                    CommonUtils.runAfterNetworkCheck(ThorUpgradeAppActivity.this,
                            () -> {
                                // Restores the mask to the last known percent before resuming, so
                                // the progress bar doesn't restart from zero.
                                mDownloading.advance(mData.mLoadedPercent);
                                VRBizManager.getInstance2().getMyAppManager().resumeOrStopPackagesDownload(Arrays.asList(mData.mPackageName));
                            }
                    );
                }
            });
        }

        /**
         * Shows the progress mask at the current percent, then picks the sub-state. mAppStatus 11
         * is checked first, so it wins over mStatus and brings the button back as manual install
         * with tag 1.
         */
        public void setDownloading() {
            mUpgrade.setVisibility(View.GONE);
            mDownloading.setVisibility(View.VISIBLE);
            mDownloading.advance(mData.mLoadedPercent);
            if (mData.mAppStatus == 11) {
                mUpgrade.setVisibility(View.VISIBLE);
                mUpgrade.setTag(1);
                mUpgrade.setText(R.string.app_install_manually);
            } else if (mData.mStatus.equals(MyAppItem.STATUS.LOAD_PENDING)) {
                mDownloading.setPaused();
            } else if (mData.mStatus.equals(MyAppItem.STATUS.LOADED)) {
                mDownloading.setInstalling();
            } else if (mData.mStatus.equals(MyAppItem.STATUS.PENDING)) {
                mDownloading.setPending();
            }
        }

        /**
         * Hides the upgrade button and puts the mask in its loading state. It is used right after
         * a single-row upgrade request.
         */
        public void setLoading() {
            mUpgrade.setVisibility(View.GONE);
            mDownloading.setVisibility(View.VISIBLE);
            mDownloading.setLoading();
        }

        /**
         * Rebinds every view of the row from mItems at this position. Holders are recycled, so
         * each visible property, the button tag included, is set again here.
         */
        public void bind(int position) {
            MyAppItem item = mItems.get(position);
            mIndex = position;
            mData = item;
            // Falls back to an empty UpgradeItem whose new version equals the current one, so the
            // version line reads, for example, "1.2 → 1.2" instead of failing.
            MyAppItem.UpgradeItem upgradeItem = item.mUpgradeItem == null ? new MyAppItem.UpgradeItem() : item.mUpgradeItem;

            if (item.mUpgradeItem == null) {
                upgradeItem.mNewVersion = item.mVersion;
            }

            com.bumptech.glide.CommonUtils.loadImageWithFade(ThorUpgradeAppActivity.this, item.mThumbnailUrl, mImage);
            mName.setText(item.mAppName);
            mVersion.setText(String.format("%s \u2192 %s", item.mVersion, upgradeItem.mNewVersion));

            boolean isFullInfo = mUIStates.containsKey(item.mPackageName);
            mInfoDetail.setVisibility(isFullInfo ? View.VISIBLE : View.GONE);
            mInfoDetail.setText(isFullInfo ? buildUpgradeDetail(upgradeItem) : "");

            {
                // Collapsed, the info line shows the change log with a "more" label. Expanded, it
                // shows the update time and size with a "collapse" label, while the full change
                // log moves to mInfoDetail.
                mInfo.setTextAndFix(buildUpdateInfo(upgradeItem, isFullInfo), isFullInfo ? getString(R.string.collapse) : getString(R.string.more));
                if (isFullInfo) {
                    mInfo.setLineSpacing(com.bumptech.glide.CommonUtils.activityDipToPx(ThorUpgradeAppActivity.this, LINE_SPACE_EXPANDED), 1);
                } else {
                    mInfo.setLineSpacing(com.bumptech.glide.CommonUtils.activityDipToPx(ThorUpgradeAppActivity.this, LINE_SPACE_COLLAPSED), 1);
                }
            }
            // NORMAL and LOAD_FAILED both offer a fresh upgrade. Resetting the tag to 0 clears a
            // manual-install tag 1 left over from a recycled holder.
            if (item.mStatus.equals(MyAppItem.STATUS.NORMAL) || item.mStatus.equals(MyAppItem.STATUS.LOAD_FAILED)) {
                mUpgrade.setVisibility(View.VISIBLE);
                mUpgrade.setTag(0);
                mUpgrade.setText(R.string.upgrade);
                mDownloading.setVisibility(View.GONE);
            } else {
                setDownloading();
            }
        }
    }

    /**
     * Splits the change log at semicolons into lines under a title. For example, "Fix crash;Faster
     * start" becomes the title line, then "Fix crash", then "Faster start". A null or empty log
     * gives the no-info text.
     */
    private String buildUpgradeDetail(MyAppItem.UpgradeItem mUpgradeItem) {

        String res;
        String changeLog = mUpgradeItem.mChangeLog;
        if (changeLog == null || TextUtils.isEmpty(changeLog)) {
            res = getString(R.string.no_upgrade_info);
        } else {
            res = String.format("%s\n", getString(R.string.upgrade_summary_title))
                    + changeLog.replace(";", "\n");
        }
        return res;
    }

    /**
     * Expanded, this builds the update date line and then the size of the new file. Collapsed, it
     * reuses the change-log text from buildUpgradeDetail.
     */
    private String buildUpdateInfo(MyAppItem.UpgradeItem upgradeItem, boolean isFullInfo) {
        StringBuilder builder = new StringBuilder();
        if (isFullInfo) {
            builder.append(getString(R.string.upgrade_time_title));
            builder.append(com.bumptech.glide.CommonUtils.formatDate(upgradeItem.mLatestUpdateTime));
            builder.append('\n');

            builder.append(com.bumptech.glide.CommonUtils.formatByteSizeLong(upgradeItem.mNewFileSize));
        } else {
            builder.append(buildUpgradeDetail(upgradeItem));
        }
        return builder.toString();
    }

    public void onEventMainThread(SendCommandResultEvent event) {
        // Update All is re-enabled only if the dialog is still up. If a progress or uninstall
        // event already dismissed it, the button keeps its current state.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
            enableOrDisableUpdateAll(true);
        }
    }
}
