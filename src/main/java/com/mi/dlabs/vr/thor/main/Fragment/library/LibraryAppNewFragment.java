/*
 * Shows the user's VR apps in a grid and keeps it in step with the local app manager.
 * reloadLocalApps loads installed apps, sorts them, then appends not-installed apps fetched
 * afterwards, so one list backs every grid position while two static id maps record which entries
 * count as installed. EventBus events, received on the main thread between onCreate and onDestroy,
 * update item states, view holders and the upgrade badge in place. A sort panel, opened with an
 * animated toggle, changes the comparator and re-sorts the list.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.component.util.pinyin.PinyinUtils;
import com.mi.dlabs.vr.commonbiz.connection.ConnectionManager;
import com.mi.dlabs.vr.commonbiz.toast.ToastUtils;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.ThorUpgradeAppActivity;
import com.mi.dlabs.vr.thor.ui.GridView;
import com.mi.dlabs.vr.vrbiz.app.LocalMyAppManager;
import com.mi.dlabs.vr.vrbiz.app.LocalMyAppManager$REFRESH_SOURCE;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem$STATUS;
import com.mi.dlabs.vr.vrbiz.core.VrBizComponent;
import com.mi.dlabs.vr.vrbiz.event.LocalAppChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.SendCommandResultEvent;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LibraryAppNewFragment extends BaseFragment {

    /**
     * Display order of the sort tabs; each SortMode is paired with its label, which also names the
     * mode in the sort analytics event.
     */
    private static final List<Pair<SortMode, Integer>> sortOptions = Arrays.asList(
            new Pair<>(SortMode.LATEST, R.string.sort_by_latest_used),
            new Pair<>(SortMode.NAME, R.string.sort_by_name),
            new Pair<>(SortMode.SIZE, R.string.sort_by_size),
            new Pair<>(SortMode.PRICE, R.string.sort_by_price)
    );

    /**
     * Filled in the static block; sortApps looks up the comparator for sortKey here, and all four
     * SortModes used in sortOptions have an entry.
     */
    private static final Map<SortMode, Comparator<MyAppItem>> sortComparators = new HashMap<>();
    /**
     * Statuses that make rankItem treat an installed app as still busy.
     */
    private static final List<MyAppItem$STATUS> loadingStatuses = Arrays.asList(
            MyAppItem$STATUS.LOAD_PENDING,
            MyAppItem$STATUS.LOADING);

    private View updateAllButton;
    private View sortBar;
    private View titleBar;
    private View barContainer;

    LottieAnimationView moreAnimationView;
    private LinearLayout sortOptionsContainer;
    private TextView upgradeCountText;

    GridView appGridView;

    int cardWidth;

    LoadingDialog loadingDialog;

    /**
     * Positions in this list are used as grid positions by every handler below; not-installed apps
     * are appended after the installed ones rather than kept separately.
     */
    List<MyAppItem> installedApps = Collections.synchronizedList(new ArrayList<MyAppItem>());
    List<MyAppItem> notInstalledApps = Collections.synchronizedList(new ArrayList<MyAppItem>());
    /**
     * Static, so shared by all fragment instances and readable from the static comparator
     * compareByLatest; an id sits in at most one of the two maps after each move below.
     */
    static Map<Long, MyAppItem> installedAppsById = new HashMap<>();
    static Map<Long, MyAppItem> uninstalledAppsById = new HashMap<>();

    /**
     * viewMode tracks whether the sort bar or the title bar is showing; sortPanelAnimating blocks
     * a second toggle while the bars move.
     */
    SortBarState viewMode = SortBarState.NORMAL;
    SortMode sortKey = SortMode.LATEST;
    boolean sortPanelAnimating = false;
    /**
     * Pending user download action per package name; the DOWNLOADING handler consumes an entry
     * once the matching status arrives.
     */
    Map<String, DownloadAction> downloadActions = new HashMap<>();


    /**
     * Used only by compareByLatest as its second sort key.
     */
    private static int rankItem(MyAppItem item) {
        // 0 for an installed app (status 3) that is not loading, 1 otherwise
        if (item.mAppStatus != 3
                || loadingStatuses.contains(item.mStatus)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("LibraryAppFragment on create");

        // Registration here and removal in onDestroy limit event delivery to the fragment's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info("LibraryAppFragment on create view");
        View root = inflater.inflate(R.layout.thor_library_app_fragment, container, false);
        appGridView = (GridView) root.findViewById(R.id.my_installed_app_list);

        updateAllButton = root.findViewById(R.id.my_app_update_all);
        upgradeCountText = (TextView) root.findViewById(R.id.my_app_upgrade_cnt_text);

        titleBar = root.findViewById(R.id.my_app_title_bar);
        sortBar = root.findViewById(R.id.my_app_sort_bar);
        sortOptionsContainer = (LinearLayout) root.findViewById(R.id.my_installed_app_sort_bar);
        barContainer = root.findViewById(R.id.bar_container);

        moreAnimationView = (LottieAnimationView) root.findViewById(R.id.my_app_more);
        moreAnimationView.loop(false);
        moreAnimationView.setOnClickListener(v -> toggleSortPanel());
        updateAllButton.setOnClickListener(v -> {
            CommonUtils.recordCountEvent("category_stat_count", "key_me_app_upgrade_btn");
            startActivity(new Intent(getContext(), ThorUpgradeAppActivity.class));
        });
        appGridView.setAdapterListener(new AppGridAdapterListener(this));
        // Two columns with three 6dp gaps: on a 1080px-wide screen where 6dp is 18px, (1080 - 54)
        // / 2 = 513px per card.
        cardWidth = (AppContextHolder.getScreenWidth() - CommonUtils.activityDipToPx(getActivity(), 6.0F) * 3) / 2;

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(true);
        // Returning true for the back key consumes it, so back presses do not close the loading
        // dialog.
        loadingDialog.setOnKeyListener((dialog, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);

        reloadLocalApps();
        return root;
    }

    @Override
    public void onResume() {
        Logger.info("LibraryAppFragment on Resume");
        super.onResume();
    }

    /**
     * Asks the manager for upgrade data first, then summary data.
     */
    static void refreshUpgradeAndSummary() {
        LocalMyAppManager lam = VrBizComponent.getInstance().getLocalAppManager();
        lam.refresh(LocalMyAppManager$REFRESH_SOURCE.UPGRADE);
        lam.refresh(LocalMyAppManager$REFRESH_SOURCE.SUMMARY);
    }

    /**
     * Dispatches on event type; every branch works on installedApps positions and only touches
     * holders the grid returns for them.
     */
    public void onEventMainThread(LocalAppChangedEvent event) {
        switch (event.type) {
            case REFRESH_SUMMARY:
            case AUTO_INSTALL_FAILED: {
                final Collection<String> packageNames = event.packageNames;
                for (String packageName : packageNames) {
                    // Each package is matched against every position, so a package listed more
                    // than once refreshes every matching card.
                    for (int i = 0; i < installedApps.size(); ++i) {
                        if (installedApps.get(i).mPackageName.equals(packageName)) {
                            appGridView.notifyItemRangeChanged(i, i, null);
                        }
                    }
                }
                break;
            }
            case SHOULD_UPGRADE: {
                Collection<String> packageNames = event.packageNames;
                updateUpgradeBadge();
                // Processing stops at the first empty package name; names after it are not looked
                // at.
                for (String packageName : packageNames) {
                    if (!TextUtils.isEmpty(packageName)) {
                        for (int i = 0; i < installedApps.size(); ++i) {
                            MyAppItem item = installedApps.get(i);
                            if (packageName.equals(item.mPackageName)) {
                                // Cards without a view holder are skipped; they are drawn from the
                                // updated item when they are bound again.
                                AppItemViewHolder holder = (AppItemViewHolder) appGridView.getViewHolder(i);
                                if (holder == null) {
                                    continue;
                                }
                                if (item.mUpgradeItem != null) {
                                    holder.progressView.setVisibility(View.GONE);
                                    holder.upgradeView.setVisibility(View.VISIBLE);
                                } else {
                                    holder.upgradeView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }
                break;
            }
            // An app the manager no longer returns is turned into a not-installed entry; otherwise
            // its status fields are refreshed from the manager.
            case UNINSTALL: {
                Collection<String> packageNames = event.packageNames;
                loadingDialog.dismiss();
                for (String packageName : packageNames) {
                    for (int i = 0; i < installedApps.size(); ++i) {
                        if (packageName.equals(installedApps.get(i).mPackageName)) {
                            MyAppItem item = installedApps.get(i);
                            MyAppItem updatedItem = VrBizComponent.getInstance().getLocalAppManager().getItem(packageName);
                            if (updatedItem == null) {
                                item.mAppStatus = 2;
                                item.mStatus = MyAppItem$STATUS.NORMAL;
                                // Appending the same item and then removing position i moves it to
                                // the end of the list, where not-installed entries sit; get(i)
                                // still refers to it until the removal.
                                installedApps.add(item);

                                installedAppsById.remove(installedApps.get(i).mAppId);
                                uninstalledAppsById.put(installedApps.get(i).mAppId, item);

                                installedApps.remove(i);
                                appGridView.notifyItemRangeRemoved(i, i);
                                appGridView.notifyDataSetChanged();
                            } else {
                                item.updateFieldSafe("mStatus", updatedItem.mStatus);
                                item.updateFieldSafe("mAppStatus", updatedItem.mAppStatus);
                                item.updateFieldSafe("mLoadedPercent", updatedItem.mLoadedPercent);
                                appGridView.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
                // Recomputed after the loop because getUpgradablePackageNames skips apps the
                // manager has dropped.
                updateUpgradeBadge();
                break;
            }
            case INSTALL: {
                reloadLocalApps();
                break;
            }
            case DOWNLOADING: {
                final Collection<String> packageNames = event.packageNames;
                for (String packageName : packageNames) {
                    MyAppItem item = VrBizComponent.getInstance().getLocalAppManager().getItem(packageName);
                    int pos = -1;
                    // If a package appears more than once, pos ends at its last position.
                    for (int i = 0; i < installedApps.size(); ++i) {
                        if (packageName.equals(installedApps.get(i).mPackageName)) {
                            pos = i;
                        }
                    }
                    if (pos < 0)
                        continue;
                    MyAppItem itemInContainer = installedApps.get(pos);
                    AppItemViewHolder holder = (AppItemViewHolder) appGridView.getViewHolder(pos);
                    if (holder == null || item == null || itemInContainer == null) {
                        continue;
                    }

                    Logger.info("100GE handleDownloading downloadId: " + item.mDownloadId + " status: " + item.mStatus);

                    // 可以保证在UI线程上，其他线程禁止更新
                    itemInContainer.updateFieldSafe("mStatus", item.mStatus);

                    // 切换app的状态
                    if (downloadActions.containsKey(item.mPackageName) && !item.mStatus.equals(MyAppItem$STATUS.NORMAL)) {
                        // Reached only while the user has a pending PAUSE or CONTINUE for this
                        // package and the status is not NORMAL; every case continues, so the badge
                        // update below is skipped.
                        DownloadAction downloadAction = downloadActions.get(item.mPackageName);
                        switch (downloadAction) {
                            // A pause is finished once the manager reports LOAD_PENDING; until
                            // then the entry stays and later events come back here.
                            case PAUSE:
                                if (item.mStatus.equals(MyAppItem$STATUS.LOAD_PENDING)) {
                                    itemInContainer.updateFieldSafe("mStatus", item.mStatus);
                                    holder.progressView.pause();
                                    downloadActions.remove(item.mPackageName);
                                }
                                continue;
                            // PENDING resumes the progress view but keeps the action; only LOADING
                            // clears it, after the loading view is shown.
                            case CONTINUE:
                                if (item.mStatus.equals(MyAppItem$STATUS.PENDING)) {
                                    itemInContainer.updateFieldSafe("mStatus", item.mStatus);
                                    holder.progressView.resume();
                                } else if (item.mStatus.equals(MyAppItem$STATUS.LOADING)) {
                                    itemInContainer.updateFieldSafe("mStatus", item.mStatus);
                                    holder.showLoading();
                                    downloadActions.remove(item.mPackageName);
                                }
                                continue;
                            default:
                                continue;
                        }
                    } else {
                        // Without a pending action the card simply mirrors the status; NORMAL and
                        // any status not listed leave the card as it is.
                        if (item.mStatus.equals(MyAppItem$STATUS.LOAD_PENDING)) {
                            holder.showLoadPending();
                        } else if (item.mStatus.equals(MyAppItem$STATUS.LOADED)) {
                            holder.showLoaded();
                        } else if (item.mStatus.equals(MyAppItem$STATUS.PENDING)) {
                            holder.showPending();
                        } else if (item.mStatus.equals(MyAppItem$STATUS.LOADING)) {
                            holder.showLoading();
                        } else if (item.mStatus.equals(MyAppItem$STATUS.LOAD_FAILED)) {
                            holder.showFailed();
                            // A failed download turns the entry into a not-installed one: status
                            // 2, the same value given to not-installed apps on load, and its id
                            // moves to uninstalledAppsById.
                            itemInContainer.updateFieldSafe("mAppStatus", 2);

                            installedAppsById.remove(item.mAppId);
                            uninstalledAppsById.put(item.mAppId, itemInContainer);
                        }
                    }

                    int upgradable = getUpgradablePackageNames().size();
                    if (upgradable == 0) {
                        upgradeCountText.setVisibility(View.GONE);
                    } else {
                        upgradeCountText.setVisibility(View.VISIBLE);
                    }
                    // The badge shows at most 99: 120 upgradable apps display as "99", and 0 hides
                    // the text.
                    upgradeCountText.setText(String.valueOf(Math.min(upgradable, 99)));
                }
                break;
            }
            case STATUS_CHANGED:
                final Collection<String> packageNames = event.packageNames;
                handleStatusChanged(packageNames);
                break;
            case NEW_DOWNLOAD:
                handleNewDownloads(event.packageNames);
                break;
            case ALL_RELOAD:
                reloadLocalApps();
                break;
            case REFRESH_APP_LIST:
                VrBizComponent.getInstance().getLocalAppManager().forceRefreshAppList();
                break;
        }
    }

    /**
     * Same status mirroring as the DOWNLOADING case without pending user actions; any status not
     * listed, NORMAL included, shows the loading view.
     */
    private void handleStatusChanged(Collection<String> packageNames) {
        for (String packageName : packageNames) {
            MyAppItem item = VrBizComponent.getInstance().getLocalAppManager().getItem(packageName);
            int pos = -1;
            for (int i = 0; i < installedApps.size(); ++i) {
                if (packageName.equals(installedApps.get(i).mPackageName)) {
                    pos = i;
                }
            }
            if (pos < 0) {
                continue;
            }
            MyAppItem itemInContainer = installedApps.get(pos);
            AppItemViewHolder holder = (AppItemViewHolder) appGridView.getViewHolder(pos);
            if (holder == null || item == null || itemInContainer == null) {
                continue;
            }

            Logger.info("100GE handleDownloading downloadId: " + item.mDownloadId + " status: " + item.mStatus);

            // 可以保证在UI线程上，其他线程禁止更新
            itemInContainer.updateFieldSafe("mStatus", item.mStatus);

            if (holder != null && item != null) {
                if (item.mStatus.equals(MyAppItem$STATUS.LOAD_PENDING)) {
                    holder.showLoadPending();
                } else if (item.mStatus.equals(MyAppItem$STATUS.LOADED)) {
                    holder.showLoaded();
                } else if (item.mStatus.equals(MyAppItem$STATUS.PENDING)) {
                    holder.showPending();
                } else if (item.mStatus.equals(MyAppItem$STATUS.LOAD_FAILED)) {
                    holder.showFailed();
                    // 按失败来处理
                    itemInContainer.updateFieldSafe("mAppStatus", 2);

                    // 加到未安装的对象池中
                    installedAppsById.remove(item.mAppId);
                    uninstalledAppsById.put(item.mAppId, itemInContainer);
                } else {
                    holder.showLoading();
                }
            }
        }
    }

    /**
     * Sorts each new download into one of three cases by which id map holds it; packages the
     * manager does not return are skipped.
     */
    private void handleNewDownloads(Collection<String> packageNames) {
        for (String packageName : packageNames) {
            MyAppItem newItem = VrBizComponent.getInstance().getLocalAppManager().getItem(packageName);
            if (newItem == null)
                continue;

            // 已经在安装列表中，只更新状态
            if (installedAppsById.containsKey(newItem.mAppId)) {
                // The position is found by looking up the map's item in installedApps, so this
                // relies on the map holding an element of that list.
                int pos = installedApps.indexOf(installedAppsById.get(newItem.mAppId));

                MyAppItem item = installedApps.get(pos);
                item.updateFieldSafe("mStatus", newItem.mStatus);
                item.updateFieldSafe("mLoadedPercent", newItem.mLoadedPercent);
                continue;
            }
            // 既不在安装列表中，也不在未安装列表中，则加入到安装列表中
            else if (!uninstalledAppsById.containsKey(newItem.mAppId)) {
                // Appended at the end rather than inserted in sort order; a later sort or reload
                // places it.
                installedApps.add(newItem);
                installedAppsById.put(newItem.mAppId, newItem);
                appGridView.notifyDataSetChanged();
            }
            // 未安装列表中有，则移回安装列表中
            else {
                // The item is found through the object kept in uninstalledAppsById, then its id
                // moves back to installedAppsById.
                int pos = installedApps.indexOf(uninstalledAppsById.get(newItem.mAppId));

                MyAppItem item = installedApps.get(pos);
                item.updateFieldSafe("mStatus", newItem.mStatus);
                item.updateFieldSafe("mLoadedPercent", newItem.mLoadedPercent);

                uninstalledAppsById.remove(newItem.mAppId);
                installedAppsById.put(newItem.mAppId, item);
                continue;
            }
        }
    }

    /**
     * Also syncs every listed item from the manager as a side effect of getUpgradablePackageNames.
     */
    final void updateUpgradeBadge() {
        int count = getUpgradablePackageNames().size();
        if (count > 0) {
            upgradeCountText.setText(String.valueOf(Math.min(count, 99)));
            upgradeCountText.setVisibility(View.VISIBLE);

        } else {
            upgradeCountText.setVisibility(View.GONE);
        }
    }


    /**
     * Copies status, install state, progress and upgrade info from the manager into each list
     * item, then keeps only items with NORMAL status and an upgrade available; items the manager
     * does not return are left untouched and not counted.
     */
    private List<String> getUpgradablePackageNames() {
        List<String> ret = new LinkedList<>();
        for (MyAppItem item : installedApps) {
            MyAppItem updatedItem = VrBizComponent.getInstance().getLocalAppManager().getItem(item.mPackageName);
            if (updatedItem == null)
                continue;

            item.updateFieldSafe("mStatus", updatedItem.mStatus);
            item.updateFieldSafe("mAppStatus", updatedItem.mAppStatus);
            item.updateFieldSafe("mLoadedPercent", updatedItem.mLoadedPercent);
            item.updateFieldSafe("mUpgradeItem", updatedItem.mUpgradeItem);

            if (item.mStatus == MyAppItem$STATUS.NORMAL && item.mUpgradeItem != null)
                ret.add(item.mPackageName);
        }
        return ret;
    }

    /**
     * Both maps are cleared first so ids from the previous load cannot make new items look already
     * known.
     */
    private void reloadLocalApps() {
        installedAppsById.clear();
        uninstalledAppsById.clear();
        VrBizComponent.getInstance().getLocalAppManager()
                .loadDataForUI()
                .subscribe(apps -> onLocalAppsLoaded(apps), e -> Logger.error(e));
    }

    /**
     * Replaces the list with the loaded one; the id map must be filled before sortApps because
     * compareByLatest reads it.
     */
    private void onLocalAppsLoaded(List<MyAppItem> apps) {
        installedApps = apps;
        for (MyAppItem item : apps) {
            installedAppsById.put(item.mAppId, item);
        }
        sortApps(installedApps);
        // The not-installed fetch starts only after the installed list is sorted, and its result
        // is handled on the main thread.
        VrBizComponent.getInstance().getLocalAppManager()
                .getNotInstalledPackageLoader()
                .fetchNotInstalledApp(1000)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notInstalled -> onNotInstalledAppsLoaded(notInstalled),
                        e -> onNotInstalledAppsFailed(e));
    }

    /**
     * The not-installed list is sorted on its own and then appended, so the grid shows sorted
     * installed apps followed by sorted not-installed ones.
     */
    private void onNotInstalledAppsLoaded(List<MyAppItem> apps) {
        notInstalledApps = apps;
        sortApps(notInstalledApps);
        for (MyAppItem item : notInstalledApps) {
            // Apps already known under either map are skipped, so an app never appears twice.
            if (!installedAppsById.containsKey(item.mAppId) && !uninstalledAppsById.containsKey(item.mAppId)) {
                item.mAppStatus = 2;
                installedApps.add(item);
                uninstalledAppsById.put(item.mAppId, item);
            }
        }
        appGridView.notifyDataSetChanged();
        updateUpgradeBadge();
        refreshUpgradeAndSummary();
    }

    /**
     * On failure the grid still shows the installed apps, and the badge and refreshes run as on
     * success.
     */
    private void onNotInstalledAppsFailed(Throwable e) {
        Logger.error(e);
        appGridView.notifyDataSetChanged();
        updateUpgradeBadge();
        refreshUpgradeAndSummary();
    }

    /**
     * Logs the current sort mode's label as "ContentName" with the count event, then sorts the
     * given list in place.
     */
    private void sortApps(List<MyAppItem> list) {
        HashMap<String, String> extras = new HashMap<>();
        for (Pair<SortMode, Integer> op : sortOptions) {
            if (op.first == sortKey) {
                extras.put("ContentName", getString(op.second));
            }
        }
        CommonUtils.recordCountEvent("category_stat_count", "key_local_app_sort_mode", extras);
        Collections.sort(list, sortComparators.get(sortKey));
    }

    /**
     * Each tab carries its SortMode as tag; the tab equal to sortKey is bold with the darker
     * colour, the rest normal.
     */
    final void updateSortTabs() {
        for (int idx = 0; idx < sortOptionsContainer.getChildCount(); idx++) {
            final CustomTextView textView = (CustomTextView) sortOptionsContainer.getChildAt(idx);
            if (textView.getTag().equals(sortKey)) {
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(getResources().getColor(R.color.color_333));
            } else {
                textView.setTypeface(null, Typeface.NORMAL);
                textView.setTextColor(getResources().getColor(R.color.color_app_sort));
            }
        }
    }

    /**
     * Flips viewMode and animates between title bar and sort bar; sortPanelAnimating is set before
     * the animation starts and stays set until something clears it.
     */
    final void toggleSortPanel() {
        if (sortPanelAnimating) {
            return;
        }
        sortPanelAnimating = true;

        if (viewMode == SortBarState.SORT) {
            viewMode = SortBarState.NORMAL;
            moreAnimationView.setAnimation("animation-lib-collapse.json");
            moreAnimationView.setImageAssetsFolder("lib-collapse-images/");
        } else {
            viewMode = SortBarState.SORT;
            // Tabs are built only on the first opening and reused afterwards.
            if (sortOptionsContainer.getChildCount() <= 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, CommonUtils.contextDipToPx(getContext(), 30.0F), 0);
                for (int idx = 0; idx < sortOptions.size(); idx++) {
                    final Pair<SortMode, Integer> op = sortOptions.get(idx);
                    final CustomTextView v = new CustomTextView(getContext());
                    v.setTag(op.first);
                    v.setText(op.second);
                    v.setGravity(Gravity.CENTER_VERTICAL);
                    v.setTextSize(13);
                    v.setTextColor(getResources().getColor(R.color.color_app_sort));
                    v.setOnClickListener(view -> onSortOptionClicked(view));
                    sortOptionsContainer.addView(v, params);
                }
                updateSortTabs();
            }
            sortBar.setVisibility(View.VISIBLE);
            moreAnimationView.setAnimation("animation-lib-exp.json");
            moreAnimationView.setImageAssetsFolder("lib-exp-images/");
        }

        // Showing: sort bar slides to translationX 0 and fades in while the title bar fades out;
        // hiding does the reverse, sliding it to the container width.
        final boolean sortBarShown = viewMode.equals(SortBarState.SORT);
        final float windowFinalTranslationX = sortBarShown ? 0 : barContainer.getWidth();
        final float titlebarAlpha = sortBarShown ? 0f : 1f;
        final float sortBarAlpha = sortBarShown ? 1f : 0f;

        ObjectAnimator titlebarAlphaAnim = ObjectAnimator.ofFloat(titleBar, "alpha", titlebarAlpha);
        titlebarAlphaAnim.setDuration(200);

        ObjectAnimator wndTranslateAnim = ObjectAnimator.ofFloat(sortBar, "translationX", windowFinalTranslationX);
        wndTranslateAnim.setDuration(350);

        ObjectAnimator sortAlphaAnim = ObjectAnimator.ofFloat(sortBar, "alpha", sortBarAlpha);
        sortAlphaAnim.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        AnimatorSet subSet = new AnimatorSet();
        subSet.play(wndTranslateAnim).with(sortAlphaAnim);

        // The sort bar starts from the opposite state: with a 1000px container, showing starts it
        // at alpha 0 and translationX 1000, hiding starts it at alpha 1 and translationX 0.
        sortBar.setAlpha(titlebarAlpha);
        sortBar.setTranslationX(barContainer.getWidth() - windowFinalTranslationX);

        // Showing fades the title bar out first (200ms) and then moves the sort bar; hiding moves
        // the sort bar first and then fades the title bar in.
        if (sortBarShown) {
            set.play(subSet).after(titlebarAlphaAnim);
        } else {
            set.play(subSet).before(titlebarAlphaAnim);
        }

        set.addListener(new SortBarAnimationListener(this));
        set.start();
        // The icon animation restarts from frame zero each time, using the asset chosen above.
        moreAnimationView.setProgress(0.0f);
        moreAnimationView.playAnimation();
    }

    /**
     * Picking the current mode does nothing and leaves the panel open; a new mode re-sorts,
     * restyles the tabs, redraws the grid and closes the panel.
     */
    private void onSortOptionClicked(View view) {
        CommonUtils.recordCountEvent("category_stat_count", "key_local_app_sort_btn");
        SortMode mode = (SortMode) view.getTag();
        if (!mode.equals(sortKey)) {
            sortKey = mode;
            sortApps(installedApps);
            updateSortTabs();
            appGridView.notifyDataSetChanged();
            toggleSortPanel();
        }
    }

    static {
        sortComparators.put(SortMode.NAME, LibraryAppNewFragment::compareByName);
        sortComparators.put(SortMode.LATEST, LibraryAppNewFragment::compareByLatest);
        sortComparators.put(SortMode.PRICE, LibraryAppNewFragment::compareByPrice);
        sortComparators.put(SortMode.SIZE, LibraryAppNewFragment::compareBySize);
    }

    /**
     * Compares names by pinyin ignoring case; equal names put the most recently used first.
     */
    private static int compareByName(MyAppItem item, MyAppItem other) {
        int result = PinyinUtils.toPinyin(item.mAppName)
                .compareToIgnoreCase(PinyinUtils.toPinyin(other.mAppName));
        return result == 0 ? Long.signum(other.mLatestUsed - item.mLatestUsed) : result;
    }

    /**
     * Order: apps with an id in installedAppsById first, then rank 1 (not status 3 or still
     * loading) ahead of rank 0, then latest used descending, then smaller file first.
     */
    private static int compareByLatest(MyAppItem item, MyAppItem other) {
        // Boolean.compare(x, false) is 1 for true and 0 for false: item installed and other not
        // gives 0 - 1 = -1, so item sorts first.
        int result = Boolean.compare(installedAppsById.containsKey(other.mAppId), false)
                - Boolean.compare(installedAppsById.containsKey(item.mAppId), false);
        if (result == 0) {
            int rank = rankItem(item);
            // Reversed subtraction: item rank 1 and other rank 0 gives -1, so the busy or
            // not-installed item goes first.
            result = rankItem(other) - rank;
            if (result == 0) {
                result = Long.signum(other.mLatestUsed - item.mLatestUsed);
                if (result == 0) {
                    result = Long.signum(item.mFileSize - other.mFileSize);
                }
            }
        }
        return result;
    }

    /**
     * Higher price first; equal prices fall back to the most recently used first.
     */
    private static int compareByPrice(MyAppItem item, MyAppItem other) {
        int result = (int) Math.signum(other.mPrice - item.mPrice);
        return result == 0 ? Long.signum(other.mLatestUsed - item.mLatestUsed) : result;
    }

    /**
     * Smaller file first; equal sizes fall back to the most recently used first.
     */
    private static int compareBySize(MyAppItem item, MyAppItem other) {
        int result = Long.signum(item.mFileSize - other.mFileSize);
        return result == 0 ? Long.signum(other.mLatestUsed - item.mLatestUsed) : result;
    }

    /**
     * Always closes the loading dialog, but shows a toast only while the connection manager
     * reports state 3; event types not listed show nothing.
     */
    public void onEventMainThread(SendCommandResultEvent event) {
        loadingDialog.dismiss();
        if (ConnectionManager.getInstance().getState() != 3) {
            return;
        }
        switch (event.eventType) {
            case OFFLINE:
                ToastUtils.show((R.string.send_command_offline));
                break;
            case NOT_LOGIN:
                ToastUtils.show((R.string.send_command_not_login));
                break;
            case FAILED:
                ToastUtils.show((R.string.send_command_failed));
                break;
            case NO_ENOUGH_SPACE:
                ToastUtils.show((R.string.send_command_not_enough_space));
                break;
            case APP_NOT_INSTALLED:
                ToastUtils.show((R.string.send_command_app_not_installed));
                break;
            case APP_START_SUCCEED:
                ToastUtils.show((R.string.send_command_app_start_succeed));
                break;
            case NOT_INIT:
                ToastUtils.show((R.string.send_command_not_init));
                break;
        }
    }

    /**
     * Shows the loading dialog with a message chosen by the flag; it is closed by the UNINSTALL
     * change event or by a command result event.
     */
    public void onEventMainThread(LibraryAppNewFragment$StartUninstallPackageEvent event) {
        if (event.isUninstall) {
            loadingDialog.setMessage(getString(R.string.app_uninstall_hint));
            loadingDialog.show();
        } else {
            loadingDialog.setMessage(getString(R.string.app_cancel_hint));
            loadingDialog.show();
        }
    }
}
