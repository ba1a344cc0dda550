/*
 * Shows the user's apps, both installed and not yet installed, as a two-column grid of cells. Each
 * cell's download mask and upgrade badge follow events from the app manager. loadData fills two
 * static maps keyed by app id from two background loads. Each load result merges both maps, sorts
 * them with the current comparator and replaces mAppItems on the main thread. Each
 * LocalAppChangedEvent is turned into a list position by scanning mAppItems for the package name
 * on a computation thread; the matching handler then updates that item and its visible holder on
 * the main thread. Taps pause, resume, install, download or launch, and a long press opens
 * AppDialog, whose choice comes back as a StartUninstallPackageEvent.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.base.restriction.AppRestrictionChecker;
import com.mi.dlabs.base.util.FastClickGuard;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.component.util.pinyin.PinyinUtils;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.main.Fragment.ThorNewLibraryFragment;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.settings.v1o.WifiSettingActivity;
import com.mi.dlabs.vr.thor.ui.DownloadMaskView;
import com.mi.dlabs.vr.thor.ui.GridView;
import com.mi.dlabs.vr.thor.video.VideoAlbumActivity;
import com.mi.dlabs.vr.vrbiz.app.LocalMyAppManager;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.event.InstalledPackageLoadedEvent;
import com.mi.dlabs.vr.vrbiz.event.LocalAppChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.LocalInstalledAppStatusChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.SendCommandResultEvent;
import com.mi.dlabs.vr.vrbiz.event.ShowMarkGuideDialogEvent;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The fragment is registered on the default EventBus from onCreate to onDestroy, so its
 * onEventMainThread methods get app-change, command-result and uninstall-start events only in that
 * span. onRefreshSortType lets the host change the order of the grid.
 */
public class LibraryAppFragment extends BaseLibraryFragment implements ThorMainActivity.ThorMainFragmentDisposer {
    private static final String EXTRA_APP_ITEM = "EXTRA_APP_ITEM";
    private static final String TAG = "LibraryAppFragment: ";
    /**
     * Pairs each of the four sort types with its label string resource, in the order LATEST, NAME,
     * SIZE, PRICE.
     */
    public static final List<Pair<ThorNewLibraryFragment.SORT_TYPE, Integer>> SORT_INFO = Arrays.asList(
            new Pair<>(ThorNewLibraryFragment.SORT_TYPE.LATEST, R.string.sort_by_latest_used),
            new Pair<>(ThorNewLibraryFragment.SORT_TYPE.NAME, R.string.sort_by_name),
            new Pair<>(ThorNewLibraryFragment.SORT_TYPE.SIZE, R.string.sort_by_size),
            new Pair<>(ThorNewLibraryFragment.SORT_TYPE.PRICE, R.string.sort_by_price)
    );
    /**
     * Rank used only by compareByLatest. A larger number sorts earlier, and any status missing
     * from this map ranks after all three listed ones.
     */
    private final static Map<MyAppItem.STATUS, Integer> STATUS_PRIORITY = new HashMap<>();
    /**
     * Filled by the static blocks below, which run in textual order when the class is initialised.
     * sortAppItems looks the comparator up here, and a type with no entry leaves the list
     * unsorted.
     */
    private final static Map<ThorNewLibraryFragment.SORT_TYPE, Comparator<MyAppItem>> SORT_METHOD = new HashMap<>();

    static {
        // priority of download statuses when sorting by latest
        STATUS_PRIORITY.put(MyAppItem.STATUS.LOADING, 3);
        STATUS_PRIORITY.put(MyAppItem.STATUS.PENDING, 2);
        STATUS_PRIORITY.put(MyAppItem.STATUS.LOAD_PENDING, 1);

        // Registers the NAME comparator; the matching comparison rule is compareByName below.
        SORT_METHOD.put(ThorNewLibraryFragment.SORT_TYPE.NAME, SortByNameComparator.factory());
    }

    /**
     * Compares the PinyinUtils.toPinyin forms of the two names, ignoring case. For example, "b"
     * against "A" compares "b" with "a", which is positive, so "A" comes first.
     */
    static int compareByName(MyAppItem o1, MyAppItem o2) {
            int namePrecedence = PinyinUtils.toPinyin(o1.mAppName).compareToIgnoreCase(PinyinUtils.toPinyin(o2.mAppName));
            // when two apps have the same name:
            // use this latest sort method as second priority
            if (namePrecedence == 0) {
                // Long.signum keeps the result at -1, 0 or 1. Putting o2 first makes the larger
                // mLatestUsed sort earlier: with o1 at 100 and o2 at 200 the result is 1, so o2
                // comes first.
                return Long.signum(o2.mLatestUsed - o1.mLatestUsed);
            } else {
                return namePrecedence;
            }
    }

    static {
        // Registers the LATEST comparator, which is also the default because mSortType starts as
        // LATEST.
        SORT_METHOD.put(ThorNewLibraryFragment.SORT_TYPE.LATEST, SortByLatestComparator.factory());
    }

    /**
     * Four keys in order: download status rank, then mAppStatus, then last use, then file size.
     * Each later key is computed only while every earlier one is zero, so at most one term is
     * non-zero and the returned sum equals the first key that differs.
     */
    static int compareByLatest(MyAppItem o1, MyAppItem o2) {
            int statusPrecedence;
            // check whether contains in STATUS_PRIORITY list
            if (STATUS_PRIORITY.containsKey(o2.mStatus) && STATUS_PRIORITY.containsKey(o1.mStatus)) {
                statusPrecedence = STATUS_PRIORITY.get(o2.mStatus) - STATUS_PRIORITY.get(o1.mStatus);
            } else if (STATUS_PRIORITY.containsKey(o2.mStatus)) {
                statusPrecedence = 1;
            } else if (STATUS_PRIORITY.containsKey(o1.mStatus)) {
                statusPrecedence = -1;
            } else {
                statusPrecedence = 0;
            }

            int appStatusPrecedence = 0;
            // when are all normal status or All are download/install status
            // then use app download status to compare, and then last played time, finally file size
            if (statusPrecedence == 0) {
                // The larger mAppStatus sorts first, reduced to -1, 0 or 1.
                appStatusPrecedence = Integer.signum(o2.mAppStatus - o1.mAppStatus);
            }

            int usedTimePrecedence = 0;
            if (statusPrecedence == 0 && appStatusPrecedence == 0) {
                // The more recently used app sorts first.
                usedTimePrecedence = Long.signum(o2.mLatestUsed - o1.mLatestUsed);
            }

            int sizePrecedence = 0;
            if (statusPrecedence == 0 && appStatusPrecedence == 0 && usedTimePrecedence == 0) {
                // The operands are o1 then o2 here, unlike the keys above, so the smaller file
                // sorts first: 300 against 500 gives -1.
                sizePrecedence = Long.signum(o1.mFileSize - o2.mFileSize);
            }

            return statusPrecedence + appStatusPrecedence + usedTimePrecedence + sizePrecedence;
    }

    static {
        // Registers the PRICE comparator; the matching comparison rule is compareByPrice below.
        SORT_METHOD.put(ThorNewLibraryFragment.SORT_TYPE.PRICE, SortByPriceComparator.factory());
    }

    static int compareByPrice(MyAppItem o1, MyAppItem o2) {
            // Math.signum followed by the int cast gives -1, 0 or 1, so the higher price sorts
            // first. With o1 at 0 and o2 at 6 the result is 1, so o2 comes first.
            int pricePrecedence = (int) Math.signum(o2.mPrice - o1.mPrice);
            // when two apps have the same price:
            // use this latest sort method as second priority
            if (pricePrecedence == 0) {
                return Long.signum(o2.mLatestUsed - o1.mLatestUsed);
            } else {
                return pricePrecedence;
            }
    }

    static {
        // Registers the SIZE comparator; the matching comparison rule is compareBySize below.
        SORT_METHOD.put(ThorNewLibraryFragment.SORT_TYPE.SIZE, SortBySizeComparator.factory());
    }

    static int compareBySize(MyAppItem o1, MyAppItem o2) {
            // The smaller file sorts first. With o1 at 500 and o2 at 300 the result is 1, so o2
            // comes first.
            int sizePrecedence = Long.signum(o1.mFileSize - o2.mFileSize);
            // when two apps have the same file size:
            // use this latest sort method as second priority
            if (sizePrecedence == 0) {
                return Long.signum(o2.mLatestUsed - o1.mLatestUsed);
            } else {
                return sizePrecedence;
            }
    }

    /**
     * Holds the grid in display order, so its indices are adapter positions. It is a synchronized
     * list because findIndexOnSubscribe reads it from a computation thread while the main thread
     * clears, refills or sorts it.
     */
    private List<MyAppItem> mAppItems = Collections.synchronizedList(new ArrayList<>());

    private AppItemAdapter mAdapter;
    private GridView mAppList;
    /**
     * Width of one cell in pixels. It is set in init and used by onCreateViewHolder for both width
     * and height.
     */
    private int halfWidth;
    private View mVideoContainer;
    /**
     * The single download-reason dialog. handleDownloadReason checks isShowing on it so that only
     * one such dialog is open at a time.
     */
    private MyAlertDialog mAlertDialog;
    /**
     * Gets the pending-upgrade count from changeUpgradeCnt. It may stay null, and the count is
     * then dropped.
     */
    private OnAppFragmentChanged mListener;
    /**
     * Blocking loading dialog. onItemClick shows it on app start for version code 3, and
     * StartUninstallPackageEvent shows it for uninstall or cancel. handleUninstall and the
     * SendCommandResultEvent handler dismiss it.
     */
    private LoadingDialog mDialog;

    /**
     * Maps a package name to the state a just-tapped pause or continue is waiting for.
     * handleDownloadingResult clears the entry once the manager reports that state, or after
     * MAX_PENDING_TIMES.
     */
    private Map<String, PENDING_MODE> mPendingList = new HashMap<>();
    /**
     * Number of downloading events already seen for each entry in mPendingList; onActionClick
     * starts it at 0.
     */
    private Map<String, Integer> mPendingTimes = new HashMap<>();
    /**
     * Packages already handled by handleDownloadReason for reason 2 or 4. Nothing removes them
     * here, so each package gets that treatment at most once per fragment instance.
     */
    private Map<String, Boolean> mPendingStatus = new HashMap<>();

    /**
     * Static, so it is shared by every instance of the fragment. It holds the items of the
     * installed-list load and of started downloads, keyed by mAppId.
     */
    private static Map<Long, MyAppItem> itemMap = new HashMap<>();

    /**
     * Static as well. It holds not-installed entries by mAppId; the load handlers keep an id out
     * of here once itemMap has it.
     */
    private static Map<Long, MyAppItem> uninstallMap = new HashMap<>();

    private ThorNewLibraryFragment.SORT_TYPE mSortType = ThorNewLibraryFragment.SORT_TYPE.LATEST;

    /**
     * Limit for mPendingTimes. Once a count above it is read, the pending entry is dropped and the
     * cell falls back to plain status handling.
     */
    private final int MAX_PENDING_TIMES = 8;

    private boolean isSucceed = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it the bus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so events can arrive before
        // onCreateView has built mAppList and mDialog.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.thor_library_app_fragment, container, false);
        // init must come first: loadData's results call mAppList.reloadAll and use mAdapter. Each
        // creation of the view reloads the data.
        init(v);
        loadData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFragmentDispose() {
        // Removes this fragment through its own FragmentManager, committing the transaction right
        // away.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    public interface OnAppFragmentChanged {
        /**
         * Receives the number of items that are in NORMAL status and have a non-null mUpgradeItem,
         * as counted by getPendingUpgrades.
         */
        void onChangeUpgradeCnt(int cnt);
    }

    public void setListener(OnAppFragmentChanged listener) {
        this.mListener = listener;
    }

    /**
     * Asks the manager for an UPGRADE refresh and then a SUMMARY refresh. It is called after every
     * merge of the load results.
     */
    private void refresh() {
        LocalMyAppManager manager = VRBizManager.getInstance2().getMyAppManager();
        manager.refresh(LocalMyAppManager.REFRESH_SOURCE.UPGRADE);
        manager.refresh(LocalMyAppManager.REFRESH_SOURCE.SUMMARY);
    }

    /**
     * EventBus calls this method on the main thread. Each event type goes to its handler, and
     * types not listed in the switch are ignored.
     */
    public void onEventMainThread(LocalAppChangedEvent event) {
        switch (event.type) {
            case ALL_RELOAD: {
                loadData();
                break;
            }
            case INSTALL: {
                handleInstalled(event.packageNames);
                break;
            }
            case UNINSTALL: {
                handleUninstall(event.packageNames);
                break;
            }
            case SHOULD_UPGRADE: {
                handleVersionUpdate(event.packageNames);
                break;
            }
            case AUTO_INSTALL_FAILED: {
                handleSilentInstallFailed(event.packageNames, event.extraData);
                break;
            }
            case REFRESH_SUMMARY: {
                handleSummaryUpdate(event.packageNames);
                break;
            }
            case NEW_DOWNLOAD: {
                handleNewDownload(event.packageNames);
                break;
            }

            case DOWNLOADING: {
                handleDownloading(event.packageNames);
                break;
            }
            case STATUS_CHANGED: {
                handleStatusChanged(event.packageNames);
                break;
            }
            case REFRESH_APP_LIST: {
                forceRefreshData();
                break;
            }
        }
    }

    private void handleDownloading(Collection<String> packageNames) {
        for (String packageName : packageNames) {
            // The manager's item is read now, on the main thread, before the position lookup. The
            // result consumer later copies this snapshot into the grid's item.
            MyAppItem itemFromManager = VRBizManager.getInstance2().getMyAppManager().getItem(packageName);
            // One lookup per package. A package that is not in the grid ends in the error consumer
            // and is only logged.
            findIndexAsync(packageName).subscribe(DownloadingResultConsumer.factory(this, itemFromManager, packageName), DownloadingErrorConsumer.factory());
        }
    }

    /**
     * Copies the manager's download state into the grid item and redraws its cell. If getHolder
     * returns null for the index, nothing is changed, not even the item's fields.
     */
    void handleDownloadingResult(MyAppItem itemFromManager, String packageName, Integer index) {
                MyAppItem itemFromUI = mAppItems.get(index);
                AppViewHolder holder = (AppViewHolder) mAppList.getHolder(index);
                if (holder != null) {
                    if (itemFromManager != null && itemFromUI != null) {
                        Logger.info(TAG + "KITE handleDownloading downloadId: " + itemFromManager.mDownloadId + " downloadType:" + itemFromManager.mDownloadType + " status:" + itemFromManager.mStatus + " appStatus:" + itemFromManager.mAppStatus + " downloadReason:" + itemFromManager.mDownloadReason);
                        itemFromUI.updateFieldSafe("mStatus", itemFromManager.mStatus);
                        itemFromUI.updateFieldSafe("mAppStatus", itemFromManager.mAppStatus);
                        itemFromUI.updateFieldSafe("mLoadedPercent", itemFromManager.mLoadedPercent);
                        itemFromUI.updateFieldSafe("mDownloadReason", itemFromManager.mDownloadReason);
                        // A pause or continue tapped in onActionClick is still waiting. Until the
                        // manager reports the awaited status, the cell keeps the loading look set
                        // at the tap instead of following every event.
                        if (mPendingList.containsKey(packageName) && !itemFromManager.mStatus.equals(MyAppItem.STATUS.NORMAL)) {
                            PENDING_MODE mode = mPendingList.get(packageName);
                            int times = mPendingTimes.get(packageName);
                            // The count starts at 0 and goes up once per event. The tenth event
                            // reads 9, which is above 8, so it drops the entry; the switch below
                            // still runs once more with the mode read above.
                            if (times > MAX_PENDING_TIMES) {
                                mPendingList.remove(packageName);
                                mPendingTimes.remove(packageName);
                            } else {
                                mPendingTimes.put(packageName, ++times);
                            }
                            switch (mode) {
                                case PAUSE: {
                                    // A pause is confirmed when the manager reports LOAD_PENDING.
                                    // Only then does the cell show paused and the wait end.
                                    if (itemFromManager.mStatus.equals(MyAppItem.STATUS.LOAD_PENDING)) {
                                        itemFromUI.updateFieldSafe("mStatus", itemFromManager.mStatus);
                                        holder.mMask.setPaused();
                                        mPendingList.remove(packageName);
                                        mPendingTimes.remove(packageName);
                                    }
                                    break;
                                }
                                case CONTINUE: {
                                    // A continue is confirmed by either PENDING or LOADING; any
                                    // other status leaves the cell in its loading look for the
                                    // next event.
                                    if (itemFromManager.mStatus.equals(MyAppItem.STATUS.PENDING)) {
                                        itemFromUI.updateFieldSafe("mStatus", itemFromManager.mStatus);
                                        holder.mMask.setPending();
                                        mPendingList.remove(packageName);
                                        mPendingTimes.remove(packageName);
                                    } else if (itemFromManager.mStatus.equals(MyAppItem.STATUS.LOADING)) {
                                        itemFromUI.updateFieldSafe("mStatus", itemFromManager.mStatus);
                                        holder.setDownloading();
                                        mPendingList.remove(packageName);
                                        mPendingTimes.remove(packageName);
                                    }
                                    break;
                                }
                            }
                        } else {
                            // No wait is in progress, or the manager reports NORMAL: the cell
                            // follows the status directly. LOAD_PENDING also passes the download
                            // reason to handleDownloadReason.
                            if (itemFromManager.mStatus.equals(MyAppItem.STATUS.LOAD_PENDING)) {
                                handleDownloadReason(itemFromManager.mPackageName, itemFromManager.mDownloadReason);
                                holder.setPaused();
                            } else if (itemFromManager.mStatus.equals(MyAppItem.STATUS.LOADED)) {
                                // A LOADED download whose app status is 11 shows the
                                // click-to-install mask; any other app status shows installing.
                                if (itemFromManager.mAppStatus == 11) {
                                    holder.setClick2Install();
                                } else {
                                    holder.setInstalling();
                                }
                            } else if (itemFromManager.mStatus.equals(MyAppItem.STATUS.PENDING)) {
                                holder.setPending();
                            } else if (itemFromManager.mStatus.equals(MyAppItem.STATUS.LOAD_FAILED)) {
                                handleLoadFailed(holder, itemFromUI, itemFromManager);
                            } else {
                                holder.setDownloading();
                            }
                        }
                    }
                }
    }

    /**
     * Only reasons 2 and 4 open a dialog. The package is marked in mPendingStatus before the
     * isShowing check, so a package whose dialog is skipped because another one is open will not
     * get one later.
     */
    private void handleDownloadReason(String packageName, int reason) {
        if (!mPendingStatus.containsKey(packageName)) {
            Logger.info(TAG + "handleDownloadReason:" + reason);
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getActivity());
            switch (reason) {
                // Reason 2 opens a dialog that cannot be cancelled. Its positive button opens
                // WifiSettingActivity through onDownloadReasonPositiveClick, and its negative
                // button only closes it.
                case 2: {
                    mPendingStatus.put(packageName, true);
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        break;
                    }
                    builder.setTitle(R.string.app_download_pause_network_title);
                    builder.setPositiveButton(R.string.offline_dialog_confirm, DownloadReasonPositiveClickListener.factory(this));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setCancelable(false);
                    mAlertDialog = builder.create();
                    mAlertDialog.show();
                    break;
                }
                // Reason 4 opens a dialog that cannot be cancelled and has a single neutral
                // button. That button closes it through onDownloadReasonNegativeClick.
                case 4: {
                    mPendingStatus.put(packageName, true);
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        break;
                    }
                    builder.setTitle(R.string.app_download_pause_storage_title);
                    builder.setNeutralButton(R.string.app_download_pause_button,
                            DownloadReasonNegativeClickListener.factory());
                    builder.setCancelable(false);
                    mAlertDialog = builder.create();
                    mAlertDialog.show();
                    break;
                }
            }
        }

    }

    /**
     * Positive button of the reason-2 dialog: closes it, then opens WifiSettingActivity from the
     * host activity.
     */
    void onDownloadReasonPositiveClick(DialogInterface di, int which) {
                        di.dismiss();
                        Intent intent = new Intent(getActivity(), WifiSettingActivity.class);
                        getActivity().startActivity(intent);
    }

    /**
     * Works like handleDownloading but without the pending-mode wait or the reason dialog.
     * changeUpgradeCnt runs before the lookups finish, and it reads fresh state from the manager
     * itself.
     */
    private void handleStatusChanged(Collection<String> packageNames) {
        for (String packageName : packageNames) {
            MyAppItem itemFromManager = VRBizManager.getInstance2().getMyAppManager().getItem(packageName);
            findIndexAsync(packageName).subscribe(StatusChangedResultConsumer.factory(this, itemFromManager), StatusChangedErrorConsumer.factory());
        }

        changeUpgradeCnt();
    }

    /**
     * Copies the manager's state into the grid item and picks the cell look from the status. A
     * null holder leaves the item's fields unchanged.
     */
    void handleStatusChangedResult(MyAppItem itemFromManager, Integer index) {
                MyAppItem itemFromUI = mAppItems.get(index);
                AppViewHolder holder = (AppViewHolder) mAppList.getHolder(index);
                if (holder != null) {
                    if (itemFromManager != null && itemFromUI != null) {
                        Logger.info(TAG + "KITE handleStatusChanged downloadId:" + itemFromManager.mDownloadId + " downloadtype:" + itemFromManager.mDownloadType + " status:" + itemFromManager.mStatus + " appStatus:" + itemFromManager.mAppStatus + " downloadReason" + itemFromManager.mDownloadReason);
                        itemFromUI.updateFieldSafe("mStatus", itemFromManager.mStatus);
                        itemFromUI.updateFieldSafe("mAppStatus", itemFromManager.mAppStatus);
                        itemFromUI.updateFieldSafe("mLoadedPercent", itemFromManager.mLoadedPercent);
                        itemFromUI.updateFieldSafe("mDownloadReason", itemFromManager.mDownloadReason);
                        if (itemFromManager.mStatus.equals(MyAppItem.STATUS.LOAD_PENDING)) {
                            holder.setPaused();
                        } else if (itemFromManager.mStatus.equals(MyAppItem.STATUS.LOADED)) {
                            if (itemFromManager.mAppStatus == 11) {
                                holder.setClick2Install();
                            } else {
                                holder.setInstalling();
                            }
                        } else if (itemFromManager.mStatus.equals(MyAppItem.STATUS.PENDING)) {
                            holder.setPending();
                        } else if (itemFromManager.mStatus.equals(MyAppItem.STATUS.LOAD_FAILED)) {
                            handleLoadFailed(holder, itemFromUI, itemFromManager);
                        } else {
                            holder.setDownloading();
                        }
                    }
                }
    }

    /**
     * Chooses the reaction from the app status the grid item held before the failure. Status 3
     * reports an upgrade failure and the cell shows installed again; status 11 reports an install
     * failure and shows click-to-install.
     */
    private void handleLoadFailed(AppViewHolder holder, MyAppItem itemFromUI, MyAppItem itemFromManager) {
        if (itemFromUI.mAppStatus == 3) {
            AppHelper.showLongToastRes(R.string.app_upgrade_failed);
            holder.setInstalled();
        } else if (itemFromUI.mAppStatus == 11) {
            AppHelper.showLongToastRes(R.string.app_install_failed_ironman);
            holder.setClick2Install();
        } else {
            // Any other status is a failed download. The item moves from itemMap to uninstallMap,
            // so the next merge treats it as not installed.
            AppHelper.showLongToastRes(R.string.app_download_failed);
            holder.setDownload();
            itemMap.remove(itemFromManager.mAppId);
            uninstallMap.put(itemFromManager.mAppId, itemFromUI);
        }
    }

    private void handleNewDownload(Collection<String> packageNames) {
        Logger.info(TAG + "handle new download");
        for (String packageName : packageNames) {
            MyAppItem itemFromManager = VRBizManager.getInstance2().getMyAppManager().getItem(packageName);
            // Same scheduling as findIndexAsync, but the error consumer here is given the item, so
            // a package that is not yet in the grid can be added.
            findIndex(packageName).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(NewDownloadResultConsumer.factory(this, itemFromManager), NewDownloadErrorConsumer.factory(this, itemFromManager));
        }
    }

    /**
     * Reached when findIndexOnSubscribe found no item for the package. The manager's item is
     * appended at the end, not at its sorted place: a list of 5 grows to 6, and position 5 is
     * reported as inserted.
     */
    void handleNewDownloadError(MyAppItem itemFromManager, Throwable throwable) {
                Logger.error(throwable);
                mAppItems.add(itemFromManager);
                itemMap.put(itemFromManager.mAppId, itemFromManager);
                mAdapter.notifyItemInserted(mAppItems.size() - 1);
    }

    /**
     * The package is already in the grid: copy the download status and percent, then move its id
     * from uninstallMap to itemMap so later merges count it as a download.
     */
    void handleNewDownloadResult(MyAppItem itemFromManager, Integer index) {
                MyAppItem itemFromUI = mAppItems.get(index);
                if (itemFromUI != null && itemFromManager != null) {
                    itemFromUI.updateFieldSafe("mStatus", itemFromManager.mStatus);
                    itemFromUI.updateFieldSafe("mLoadedPercent", itemFromManager.mLoadedPercent);
                    uninstallMap.remove(itemFromUI.mAppId);
                    itemMap.put(itemFromUI.mAppId, itemFromUI);
                }
    }

    /**
     * Every listed cell is redrawn, then one toast is chosen from extraData. Nothing is done for a
     * null or empty package list.
     */
    private void handleSilentInstallFailed(Collection<String> packageNames, String extraData) {
        if (packageNames == null || packageNames.isEmpty()) {
            return;
        }
        Logger.warn(TAG + "handle silent install failed extra data:" + extraData);

        for (String packageName : packageNames) {
            findIndexAsync(packageName).subscribe(
                    SilentInstallFailedConsumer.factory(this),
                    SilentInstallFailedErrorConsumer.factory()
            );
        }

        int reason;
        // Text that is not an integer, null included, makes Integer.valueOf throw. The fallback of
        // 2 then lands in the default branch of the switch.
        try {
            reason = Integer.valueOf(extraData);
        } catch (Exception e) {
            Logger.error(e);
            reason = 2;
        }
        // -6, -5 and -4 each have their own toast. Every other code shows the general
        // install-failed toast, whose wording depends on isV1O.
        switch (reason) {
            case -6:
                AppHelper.showLongToastRes(R.string.app_install_failed_storage);
                break;
            case -5:
                AppHelper.showLongToastRes(R.string.app_install_failed_conflict);
                break;
            case -4:
                AppHelper.showLongToastRes(R.string.app_install_failed_invalid);
                break;
            default:
                if (isV1O()) {
                    AppHelper.showLongToastRes(R.string.app_install_failed_ironman);
                } else {
                    AppHelper.showLongToastRes(R.string.app_install_failed_thor);
                }
        }
    }

    /**
     * Rebinds the cell, so bind redraws it from the item's current fields.
     */
    void handleSilentInstallFailed(Integer index) {mAdapter.notifyItemChanged(index);    }

    /**
     * Each listed package's cell is rebound once its position is found; nothing is done for a null
     * or empty list.
     */
    private void handleSummaryUpdate(Collection<String> packageNames) {
        if (packageNames == null || packageNames.isEmpty()) {
            return;
        }

        for (String packageName : packageNames) {
            findIndexAsync(packageName).subscribe(
                    SummaryUpdateResultConsumer.factory(this),
                    SummaryUpdateErrorConsumer.factory()
            );
        }
    }

    void handleSummaryUpdateResult(Integer index) {mAdapter.notifyItemChanged(index);    }

    private void handleVersionUpdate(Collection<String> packageNames) {
        for (String packageName : packageNames) {
            // An empty name returns from the whole method. Names after it are skipped and
            // changeUpgradeCnt does not run.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            findIndexAsync(packageName).subscribe(VersionUpdateResultConsumer.factory(this), VersionUpdateErrorConsumer.factory());
        }

        changeUpgradeCnt();
    }

    /**
     * Shows the upgrade badge when the grid item has an mUpgradeItem and hides it otherwise.
     * Nothing changes if the cell has no holder.
     */
    void handleVersionUpdateResult(Integer index) {
                MyAppItem itemFromUI = mAppItems.get(index);
                AppViewHolder holder = (AppViewHolder) mAppList.getHolder(index);
                if (holder != null) {
                    if (itemFromUI.mUpgradeItem != null) {
                        holder.setNeedUpgrade();
                    } else {
                        holder.mUpgrade.setVisibility(View.GONE);
                    }
                }
    }

    /**
     * getPendingUpgrades also refreshes each item's fields from the manager, so calling this
     * updates the data as well as the count.
     */
    private void changeUpgradeCnt() {
        int cnt = getPendingUpgrades().size();
        // mListener may be null here
        if (mListener != null) {
            mListener.onChangeUpgradeCnt(cnt);
        }
    }

    private void handleUninstall(Collection<String> packageNames) {
        // Closes the loading dialog that StartUninstallPackageEvent opened for an uninstall.
        mDialog.dismiss();
        for (String packageName : packageNames) {
            findIndexAsync(packageName).subscribe(UninstallResultConsumer.factory(this, packageName), UninstallErrorConsumer.factory());
        }
        changeUpgradeCnt();
    }

    /**
     * If the manager no longer knows the package, the item becomes a not-installed entry: app
     * status 2, NORMAL status, and its id moves from itemMap to uninstallMap. Otherwise the
     * manager's current state is copied. The cell is rebound in both cases.
     */
    void handleUninstallResult(String packageName, Integer index) {
                MyAppItem itemFromUI = mAppItems.get(index);
                MyAppItem cur = VRBizManager.getInstance2().getMyAppManager().getItem(packageName);
                if (cur == null) { // The item has been removed from the package info
                    itemFromUI.mAppStatus = 2;
                    itemFromUI.mStatus = MyAppItem.STATUS.NORMAL;
                    itemMap.remove(mAppItems.get(index).mAppId);
                    uninstallMap.put(mAppItems.get(index).mAppId, itemFromUI);
                    mAdapter.notifyItemChanged(index);
                } else {
                    itemFromUI.updateFieldSafe("mStatus", cur.mStatus);
                    itemFromUI.updateFieldSafe("mAppStatus", cur.mAppStatus);
                    itemFromUI.updateFieldSafe("mLoadedPercent", cur.mLoadedPercent);
                    mAdapter.notifyItemChanged(index);
                }
    }

    /**
     * Scans on the main thread without the async lookup. Only the first matching position per
     * package is used, and only its visible cell changes; the item's fields stay as they were.
     */
    private void handleInstalled(Collection<String> packageNames) {
        for (String packageName : packageNames) {
            for (int i = 0; i < mAppItems.size(); ++i) {
                if (packageName.equals(mAppItems.get(i).mPackageName)) {
                    AppViewHolder holder = (AppViewHolder) mAppList.getHolder(i);
                    if (holder != null) {
                        holder.setInstalled();
                    }
                    break;
                }
            }
        }
        changeUpgradeCnt();
    }

    /**
     * Returns the package names of items that the manager still knows, that are in NORMAL status
     * and that have an upgrade item. For each such item it first copies the manager's status, app
     * status, percent and upgrade item into the grid item.
     */
    private List<String> getPendingUpgrades() {
        List<String> ret = new LinkedList<>();
        for (MyAppItem item : mAppItems) {
            MyAppItem cur = VRBizManager.getInstance2().getMyAppManager().getItem(item.mPackageName);
            // Skips any item the manager returns null for. That item is neither refreshed nor
            // counted.
            if (cur == null) {
                continue;
            } else {
                item.updateFieldSafe("mStatus", cur.mStatus);
                item.updateFieldSafe("mAppStatus", cur.mAppStatus);
                item.updateFieldSafe("mLoadedPercent", cur.mLoadedPercent);
                item.updateFieldSafe("mUpgradeItem", cur.mUpgradeItem);
                if (item.mStatus == MyAppItem.STATUS.NORMAL && item.mUpgradeItem != null) {
                    ret.add(item.mPackageName);
                }
            }
        }
        return ret;
    }

    /**
     * The scan runs on a computation thread and the index is delivered on the main thread, where
     * the handlers touch views.
     */
    private Observable<Integer> findIndexAsync(String packageName) {
        return findIndex(packageName)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private Observable<Integer> findIndex(String packageName) {
        return Observable.create(FindIndexOnSubscribe.factory(this, packageName));
    }

    /**
     * Emits the first position whose package name matches. If none matches it signals the "Not
     * Found" error, so each subscriber gets either one index or one error.
     */
    void findIndexOnSubscribe(String packageName, ObservableEmitter<Integer> emitter) {
            boolean found = false;
            for (int i = 0; i < mAppItems.size(); ++i) {
                if (packageName.equals(mAppItems.get(i).mPackageName)) {
                    found = true;
                    emitter.onNext(i);
                    break;
                }
            }
            if (!found) {
                emitter.onError(new Throwable("Not Found"));
            }
            emitter.onComplete();
    }

    private void init(View view) {
        mAppList = (GridView) view.findViewById(R.id.my_installed_app_list);
        mVideoContainer = view.findViewById(R.id.video_title);
        mAdapter = new AppItemAdapter();
        mAppList.setAdapter(mAdapter);
        // width of a single grid item
        halfWidth = (AppContextHolder.getScreenWidth() - CommonUtils.activityDipToPx(getActivity(), 6.0f) * 3) / 2;
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        // The local-video entry is hidden when the version code is 3 or 0. Its click listener is
        // set in every case.
        if (isV1O() || isNone()) {
            mVideoContainer.setVisibility(View.GONE);
        } else {
            mVideoContainer.setVisibility(View.VISIBLE);
        }
        mVideoContainer.setOnClickListener(LocalVideosClickListener.factory(this));
    }

    /**
     * Records the local-video click statistic and opens VideoAlbumActivity.
     */
    void onInitViewClick(View v) {
            StatisticsHelper.recordEvent("category_stat_count", "key_local_video_btn");
            Intent i = new Intent(getActivity(), VideoAlbumActivity.class);
            startActivity(i);
    }

    private void loadData() {
        // Both static maps are emptied first, so the two loads below rebuild them from scratch for
        // every instance.
        itemMap.clear();
        uninstallMap.clear();

        // installed apps
        loadInstalledListAsync().subscribe(LoadDataFirstResultConsumer.factory(this), LoadDataFirstErrorConsumer.factory());

        // apps that are not installed
        loadNotInstalledListAsync().subscribe(LoadDataSecondResultConsumer.factory(this), LoadDataSecondErrorConsumer.factory());
    }

    /**
     * Uses the not-installed load. Ids already in itemMap are skipped; the rest get app status 2
     * and go into uninstallMap. Each of the two loads merges and redraws on its own, so the grid
     * is built twice and the second pass holds both lists.
     */
    void loadDataSecondResult(List<MyAppItem> uninstallItems) {
            isSucceed = true;
            for (MyAppItem item : uninstallItems) {
                if (!itemMap.containsKey(item.mAppId)) {
                    item.mAppStatus = 2;
                    uninstallMap.put(item.mAppId, item);
                }
            }
            mergeDataAndRefreshUI();
    }

    /**
     * Uses the installed load. Each id goes into itemMap and leaves uninstallMap. Together with
     * the check in loadDataSecondResult, an id ends up in itemMap whichever load finishes first.
     */
    void loadDataFirstResult(List<MyAppItem> myAppItems) {
            for (MyAppItem item : myAppItems) {
                itemMap.put(item.mAppId, item);
                uninstallMap.remove(item.mAppId);
            }
            mergeDataAndRefreshUI();
    }

    private void mergeDataAndRefreshUI() {
        // Both the subscription and the delivery are on the main thread, so the merge and sort run
        // there, and the result arrives through the consumer.
        mergeDataAsync().subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(MergeDataAndRefreshUIResultConsumer.factory(this), MergeDataAndRefreshUIErrorConsumer.factory());
    }

    /**
     * Replaces the grid's contents with the merged list, redraws it and recounts upgrades. It then
     * asks the manager to refresh and posts InstalledPackageLoadedEvent for other listeners.
     */
    void mergeDataAndRefreshUIResult(List<MyAppItem> myAppItems) {
            mAppItems.clear();
            mAppItems.addAll(myAppItems);
            mAppList.reloadAll();
            changeUpgradeCnt();
            refresh();
            EventBus.getDefault().post(new InstalledPackageLoadedEvent());
    }

    private Observable<List<MyAppItem>> loadNotInstalledListAsync() {
        // The fetch runs on an io thread, and its list arrives on the main thread for
        // loadDataSecondResult.
        return VRBizManager.getInstance2().getMyAppManager().getNotInstalledPackageLoader().fetchNotInstalledApp(
                65535).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private Observable<List<MyAppItem>> loadInstalledListAsync() {
        // The manager's load runs on an io thread, and its list arrives on the main thread for
        // loadDataFirstResult.
        return VRBizManager.getInstance2().getMyAppManager().loadData().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private Observable<List<MyAppItem>> mergeDataAsync() {
        //我的应用进行合并，排序，数据整理
        return Observable.create(MergeDataAsyncOnSubscribe.factory(this));
    }

    void mergeDataAsyncOnSubscribe(ObservableEmitter<List<MyAppItem>> emitter) {
            // itemMap values come first and uninstallMap values after, then the sort sets the
            // final order. Without a comparator for mSortType, this order is the one kept.
            List<MyAppItem> merged = new ArrayList<>();
            merged.addAll(itemMap.values());
            merged.addAll(uninstallMap.values());
            sortAppItems(merged);
            emitter.onNext(merged);
            emitter.onComplete();
    }

    private void forceRefreshData() {
        // Only asks the manager to rebuild its list; nothing in this fragment is reloaded here.
        VRBizManager.getInstance2().getMyAppManager().forceRefreshAppList();
    }

    private void sortAppItems(List<MyAppItem> myAppItems) {
        // Sorts the given list in place. A sort type with no entry in SORT_METHOD leaves it as it
        // is.
        Comparator<MyAppItem> comparator = SORT_METHOD.get(mSortType);
        if (comparator != null) {
            Collections.sort(myAppItems, comparator);
        }
    }

    @Override
    public void onRefreshSortType(ThorNewLibraryFragment.SORT_TYPE sortType) {
        // The new type takes effect now on mAppItems, and later merges use it as well. The reload
        // is skipped if the view has not been built yet.
        mSortType = sortType;
        sortAppItems(mAppItems);
        if (mAppList != null) {
            mAppList.reloadAll();
        }
    }

    /**
     * Draws mAppItems one cell per item. All state updates go through AppViewHolder.
     */
    class AppItemAdapter extends RecyclerView.Adapter<AppViewHolder> {

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_installed_app, parent, false);
            // The height is the width divided by 1.778, close to 16:9. A 513 px wide cell becomes
            // round(288.5) = 289 px high.
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(halfWidth, Math.round(halfWidth / 1.778f)));
            return new AppViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return mAppItems == null ? 0 : mAppItems.size();
        }
    }

    /**
     * Holds one cell's views and the item last bound to it in mData. The click handlers act on
     * mData, so they follow whatever item the cell shows now.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView mBackground;
        CustomTextView mTitle;
        CustomTextView mUpgrade;
        DownloadMaskView mMask;

        MyAppItem mData;

        public AppViewHolder(View itemView) {
            super(itemView);
            initView((ViewGroup) itemView);
        }

        /**
         * Takes the percent as an argument instead of reading mData. That lets bind use it before
         * mData points at the new item.
         */
        public void setPercent(float percent) {
            mMask.setVisibility(View.VISIBLE);
            mUpgrade.setVisibility(View.GONE);
            mMask.advance(percent);
        }

        @SuppressWarnings({"WeakerAccess", "unchecked"})
        private void initView(ViewGroup parent) {
            mTitle = (CustomTextView) parent.findViewById(R.id.my_installed_app_name);
            mUpgrade = (CustomTextView) parent.findViewById(R.id.my_installed_app_upgrade_tint);
            mMask = (DownloadMaskView) parent.findViewById(R.id.my_app_installed_mask);
            mBackground = (ImageView) parent.findViewById(R.id.my_installed_app_image);
            View mClick = parent.findViewById(R.id.my_installed_bg_mask);
            // A tap on the cell background launches the app, and a tap on the mask runs the
            // download or pause action.
            mClick.setOnClickListener(AppViewHolderItemClickListener.factory(this));
            mMask.setOnClickListener(AppViewHolderActionClickListener.factory(this));
            // download upgrade version
            mUpgrade.setOnClickListener(AppViewHolderSecondaryClickListener.factory(this));

            // A long press on either the background or the mask opens the same AppDialog.
            View[] showDialog = {mClick, mMask};
            for (View v : showDialog) {
                v.setOnLongClickListener(AppViewHolderItemLongClickListener.factory(this));
            }
        }

        /**
         * Passes mData to AppDialog through its arguments under EXTRA_APP_ITEM. Returning true
         * consumes the long press.
         */
        boolean onItemLongClick(View v1) {
                    Bundle args = new Bundle();
                    args.putSerializable(EXTRA_APP_ITEM, mData);
                    AppDialog dialog = new AppDialog();
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "");
                    return true;
        }

        /**
         * Upgrade badge tap. After the network check, the cell shows loading, the manager is asked
         * to upgrade the package, and ShowMarkGuideDialogEvent is posted 5 seconds later.
         */
        void onSecondaryActionClick(View v) {
                if (!FastClickGuard.isFastClick()) {
                    com.mi.dlabs.vr.vrbiz.uri.CommonUtils.runAfterNetworkCheck(getActivity(), () -> {
                        VRBizManager.getInstance2().getMyAppManager().upgradePackages(Arrays.asList(mData.mPackageName));
                        setLoading();
                        com.mi.dlabs.vr.vrbiz.uri.CommonUtils.postEventDelayed(new ShowMarkGuideDialogEvent(), TimeUnit.SECONDS.toMillis(5));

                        // 点击更新按钮统计
                        String librarySrc = getResources().getString(R.string.library_title);
                        StatisticsHelper.recordEventWithContent("category_stat_count", "key_local_app_upgrade_btn", librarySrc);
                    });
                }
        }

        /**
         * Fast repeat taps and taps while PENDING do nothing. Otherwise the download status
         * decides between pause, resume, install and download.
         */
        void onActionClick(View v) { // download package
                if (!FastClickGuard.isFastClick() && !MyAppItem.STATUS.PENDING.equals(mData.mStatus)) {
                    // LOADING: the cell shows loading and a PAUSE wait starts at count 0.
                    // handleDownloadingResult ends the wait when the manager reports LOAD_PENDING.
                    if (MyAppItem.STATUS.LOADING.equals(mData.mStatus)) {
                        setLoading();
                        mPendingList.put(mData.mPackageName, PENDING_MODE.PAUSE);
                        mPendingTimes.put(mData.mPackageName, 0);
                        VRBizManager.getInstance2().getMyAppManager().resumeOrStopPackagesDownload(Arrays.asList(mData.mPackageName));
                    } else if (MyAppItem.STATUS.LOAD_PENDING.equals(mData.mStatus)) {
                        if (AppHelper.checkLoginAndDevice() && AppHelper.checkNetworkAndNotify()) {
                            setLoading();
                            mPendingList.put(mData.mPackageName, PENDING_MODE.CONTINUE);
                            mPendingTimes.put(mData.mPackageName, 0);
                            // Unless the version code is 3, the resume request waits for
                            // runAfterNetworkCheck and the cell is set back to paused right away.
                            // Later downloading events then take it to pending or loading.
                            if (!isV1O()) {
                                com.mi.dlabs.vr.vrbiz.uri.CommonUtils.runAfterNetworkCheck(getActivity(), () -> {
                                    VRBizManager.getInstance2().getMyAppManager()
                                            .resumeOrStopPackagesDownload(Arrays.asList(mData.mPackageName));
                                });
                                setPaused();
                            } else {
                                VRBizManager.getInstance2().getMyAppManager().resumeOrStopPackagesDownload(Arrays.asList(mData.mPackageName));
                            }
                        }
                    } else {
                        // App status 11 installs from the stored download id when the version code
                        // is not 3. With version code 3 it falls through to downloadPackage.
                        if (mData.mAppStatus == 11) {
                            if (!isV1O()) {
                                VRBizManager.getInstance2()
                                        .getMyAppManager()
                                        .installPackage(mData.mPackageName,
                                                String.valueOf(mData.mDownloadId));
                                return;
                            }
                        } else if (mData.mAppStatus != 2
                                && mData.mAppStatus != 0) {
                            // Any app status other than 11, 2 or 0 ends here without action.
                            return;
                        }
                        downloadPackage();
                    }
                }
        }

        /**
         * When the app is not restricted, it launches if the version code is 3 or the package is
         * installed on this device. Otherwise a LocalInstalledAppStatusChangedEvent marking it
         * uninstalled is posted.
         */
        void onItemClick(View v) {
                if (!FastClickGuard.isFastClick()) {
                    if (!AppRestrictionChecker.isRestricted()) {
                        String packageName = mData.mPackageName;
                        // Check if app has been uninstalled
                        if (isV1O() || CommonUtils.isPackageInstalled(packageName, getContext())) {
                            // launch
                            recordLaunchButtonEvent(mData.mAppName, "key_app_launch");
                            StatisticsHelper.recordEvent("category_stat_count", "key_app_launch_from_library");
                            VRBizManager.getInstance2().getMyAppManager().startApp(packageName);
                            // With version code 3, the loading dialog stays up until the
                            // SendCommandResultEvent handler dismisses it.
                            if (isV1O()) {
                                mDialog.setMessage(getString(R.string.app_start_hint));
                                mDialog.display();
                            }
                        } else {
                            // Synchronize system and app status
                            EventBus.getDefault().post(new LocalInstalledAppStatusChangedEvent(packageName, LocalInstalledAppStatusChangedEvent.STATUS.UNINSTALLED));
                        }
                    }
                }
        }

        /**
         * The login, device and network checks come first; if any fails, nothing more happens
         * here. A missing or empty package name shows a toast instead of downloading.
         */
        private void downloadPackage() {
            if (AppHelper.checkLoginAndDevice() && AppHelper.checkNetworkAndNotify()) {
                if (mData != null && !TextUtils.isEmpty(mData.mPackageName)) {
                    com.mi.dlabs.vr.vrbiz.uri.CommonUtils.runAfterNetworkCheck(getContext(), DownloadPackageRunnable.factory(this));
                } else {
                    AppHelper.showToastRes(R.string.app_download_no_package_name);
                }
            }
        }

        /**
         * Error end of the download stream: the cell goes back to its download button.
         */
        void handleDownloadError(Throwable throwable) {
            setDownload();
        }

        // The download stream's value is the queued download id; the cell follows the download
        // through the status events, so a value changes nothing here.
        void handleDownloadTick(Long downloadId) {
        }

        // The download is queued: the cell waits for its status events, as after the request.
        void finishDownloadStep() {
            setLoading();
        }

        // Back to the download button, as after a failed request.
        void resetDownloadState() {
            setDownload();
        }

        /**
         * The download starts only if mData is set and checkEnoughSpace accepts its file size;
         * otherwise the cell stays as it was. setLoading runs right after subscribing, before the
         * request completes.
         */
        void downloadPackageTask() {
                        boolean isAvailable = mData != null && com.mi.dlabs.vr.vrbiz.uri.CommonUtils.checkEnoughSpace(mData.mFileSize);
                        if (isAvailable) {
                            VRBizManager.getInstance2().getMyAppManager().downloadPackage(mData, mData.mVersionCode)
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(DownloadTickConsumer.factory(this), DownloadErrorConsumer.factory(this));
                            setLoading();
                        }
        }

        private void bind(int position) {
            // Reads by position from mAppItems, so the adapter's count and this list must agree
            // when the grid redraws.
            MyAppItem appItemModel = mAppItems.get(position);
            mTitle.setText(appItemModel.mAppName);
            CommonUtils.loadImageWithFade(getContext(), appItemModel.mThumbnailUrl, mBackground);
            // The upgrade badge shows only for an item in NORMAL status with an upgrade item. The
            // mask branches below may hide it again.
            if (appItemModel.mUpgradeItem != null && appItemModel.mStatus.equals(MyAppItem.STATUS.NORMAL)) {
                mUpgrade.setVisibility(View.VISIBLE);
            } else {
                mUpgrade.setVisibility(View.GONE);
            }
            // App status 11 is checked before the download status, so such an item shows
            // click-to-install whatever its status is.
            if (appItemModel.mAppStatus == 11) {
                setClick2Install();
            } else if (!appItemModel.mStatus.equals(MyAppItem.STATUS.NORMAL)) {
                if (appItemModel.mStatus.equals(MyAppItem.STATUS.LOAD_PENDING)) {
                    setPaused();
                } else if (appItemModel.mStatus.equals(MyAppItem.STATUS.LOADED)) {
                    setInstalling();
                } else if (appItemModel.mStatus.equals(MyAppItem.STATUS.PENDING)) {
                    setPending();
                } else if (appItemModel.mStatus.equals(MyAppItem.STATUS.LOAD_FAILED)) {
                    setDownload();
                } else {
                    // Any other non-NORMAL status draws the download progress from the item's
                    // percent.
                    setPercent(appItemModel.mLoadedPercent);
                }
            } else if (appItemModel.mAppStatus == 2) {
                mMask.setVisibility(View.VISIBLE);
                setDownload();
            } else {
                mMask.setVisibility(View.GONE);
            }
            // Set last so that the set* calls above never read a previous item's data through
            // mData.
            mData = appItemModel;
        }

        private void recordLaunchButtonEvent(String appName, String eventName) {
            HashMap<String, String> dic = new HashMap<>();
            dic.put("ContentName", appName);
            dic.put("page", getResources().getString(R.string.library_title));
            StatisticsHelper.recordEventWithParams("category_stat_count", eventName, dic);
        }

        /**
         * Reads the percent from mData, so it needs a bound cell. The event handlers call it only
         * after bind has run.
         */
        public void setDownloading() {
            mMask.setVisibility(View.VISIBLE);
            mUpgrade.setVisibility(View.GONE);
            mMask.advance(mData.mLoadedPercent);
        }

        public void setPending() {
            mMask.setVisibility(View.VISIBLE);
            mUpgrade.setVisibility(View.GONE);
            mMask.setPending();
        }

        public void setLoading() {
            mMask.setVisibility(View.VISIBLE);
            mUpgrade.setVisibility(View.GONE);
            mMask.setLoading();
        }

        public void setPaused() {
            mMask.setVisibility(View.VISIBLE);
            mUpgrade.setVisibility(View.GONE);
            mMask.setPaused();
        }

        public void setInstalling() {
            mMask.setVisibility(View.VISIBLE);
            mUpgrade.setVisibility(View.GONE);
            mMask.setInstalling();
        }

        public void setDownload() {
            mMask.setVisibility(View.VISIBLE);
            mUpgrade.setVisibility(View.GONE);
            mMask.setDownload();
        }

        /**
         * With version code 3, the download mask is shown instead of the click-to-install mask.
         */
        public void setClick2Install() {
            if (isV1O()) {
                setDownload();
            } else {
                mMask.setVisibility(View.VISIBLE);
                mUpgrade.setVisibility(View.GONE);
                mMask.setClick2Install();
            }
        }

        /**
         * Hides the mask and shows the upgrade badge, the reverse of the other set* methods.
         */
        public void setNeedUpgrade() {
            mMask.setVisibility(View.GONE);
            mUpgrade.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the mask and leaves the upgrade badge as it was.
         */
        public void setInstalled() {
            mMask.setVisibility(View.GONE);
        }
    }


    // Error ends of the list's streams (the *ErrorConsumer classes): each is logged.
    static void handleDownloadingError(Throwable throwable) {
        Logger.error(throwable);
    }

    static void handleStatusChangedError(Throwable throwable) {
        Logger.error(throwable);
    }

    static void handleSilentInstallFailedError(Throwable throwable) {
        Logger.error(throwable);
    }

    static void handleSummaryUpdateError(Throwable throwable) {
        Logger.error(throwable);
    }

    static void handleVersionUpdateError(Throwable throwable) {
        Logger.error(throwable);
    }

    static void handleUninstallError(Throwable throwable) {
        Logger.error(throwable);
    }

    static void loadDataFirstError(Throwable throwable) {
        Logger.error(throwable);
    }

    static void loadDataSecondError(Throwable throwable) {
        Logger.error(throwable);
    }

    static void mergeDataAndRefreshUIError(Throwable throwable) {
        Logger.error(throwable);
    }

    /**
     * Neutral button of the reason-4 dialog: closes it and does nothing more.
     */
    static void onDownloadReasonNegativeClick(DialogInterface di, int which) {
        di.dismiss();
    }

    /**
     * True when the component's version code is 3. This one check decides many branches above:
     * launch, install, resume, the toasts and the video entry.
     */
    private boolean isV1O() {
        return AppComponentHolder.getInstance().getVersionCode() == 3;
    }

    /**
     * True when the version code is 0; init then hides the video entry.
     */
    private boolean isNone() {
        return AppComponentHolder.getInstance().getVersionCode() == 0;
    }

    public void onEventMainThread(SendCommandResultEvent event) {
        // The loading dialog is always dismissed. Toasts are shown only with version code 3, and
        // result types not listed get none.
        mDialog.dismiss();
        if (isV1O()) {
            switch (event.eventType) {
                case OFFLINE: {
                    AppHelper.showToastRes(R.string.send_command_offline);
                    break;
                }
                case NOT_LOGIN: {
                    AppHelper.showToastRes(R.string.send_command_not_login);
                    break;
                }
                case NO_ENOUGH_SPACE: {
                    AppHelper.showToastRes(R.string.send_command_not_enough_space);
                    break;
                }
                case APP_NOT_INSTALLED: {
                    AppHelper.showToastRes(R.string.send_command_app_not_installed);
                    break;
                }
                case FAILED: {
                    AppHelper.showToastRes(R.string.send_command_failed);
                    break;
                }
                case APP_START_SUCCEED: {
                    AppHelper.showToastRes(R.string.send_command_app_start_succeed);
                    break;
                }
                case NOT_INIT: {
                    AppHelper.showToastRes(R.string.send_command_not_init);
                    break;
                }
            }
        }
    }

    /**
     * Posted by AppDialog right before it asks the manager to uninstall or cancel. The blocking
     * dialog stays until handleUninstall or a SendCommandResultEvent dismisses it.
     */
    public void onEventMainThread(StartUninstallPackageEvent event) {
        if (event.uninstall) {
            mDialog.setMessage(getString(R.string.app_uninstall_hint));
            mDialog.display();
        } else {
            mDialog.setMessage(getString(R.string.app_cancel_hint));
            mDialog.display();
        }
    }

    /**
     * The state a tapped action is waiting for: CONTINUE expects PENDING or LOADING, and PAUSE
     * expects LOAD_PENDING.
     */
    enum PENDING_MODE {
        CONTINUE, PAUSE
    }

    /**
     * Carried over the default EventBus from AppDialog to this fragment. uninstall picks the
     * uninstall message, and false picks the cancel message.
     */
    static class StartUninstallPackageEvent {
        String packageName;
        boolean uninstall;

        public StartUninstallPackageEvent(String packageName, boolean uninstall) {
            this.packageName = packageName;
            this.uninstall = uninstall;
        }
    }

    /**
     * Long-press menu for one app. It offers details always, uninstall only for an eligible
     * installed app, and cancel only for an unfinished download.
     */
    public static class AppDialog extends DialogFragment {

        /**
         * The cancel entry shows only while the item is pending, paused, loading or failed to
         * load.
         */
        private static final List<MyAppItem.STATUS> STATUSES_SHOW_CANCEL = Arrays.asList(
                MyAppItem.STATUS.PENDING, MyAppItem.STATUS.LOAD_PENDING, MyAppItem.STATUS.LOADING, MyAppItem.STATUS.LOAD_FAILED
        );

        private MyAppItem mData;

        private View mViewDetail;
        private View mViewUninstall;
        private View mViewCancel;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads the item from the arguments set in onItemLongClick. The dialog has to be built
            // with them or this fails.
            mData = (MyAppItem) getArguments().getSerializable(EXTRA_APP_ITEM);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_dialog_myapp, container);

            mViewDetail = viewGroup.findViewById(R.id.app_dialog_detail);
            mViewUninstall = viewGroup.findViewById(R.id.app_dialog_uninstall);
            mViewCancel = viewGroup.findViewById(R.id.app_dialog_cancel);

            final String packageName = mData.mPackageName;
            MyAppItem item;
            // Uninstall is hidden unless the manager knows the package, it is not pre-installed,
            // and its manager app status is 3. This check uses the manager's current item, not the
            // item passed in.
            if ((item = VRBizManager.getInstance2().getMyAppManager().getItem(packageName)) == null
                    || item.mIsPreInstalled || item.mAppStatus != 3) {
                mViewUninstall.setVisibility(View.GONE);
            } else {
                mViewUninstall.setOnClickListener(AppDialogPositiveClickListener.factory(this, packageName));
            }

            // Cancel depends on the passed item's status as it was at the long press.
            if (STATUSES_SHOW_CANCEL.contains(mData.mStatus)) {
                mViewCancel.setOnClickListener(AppDialogNegativeClickListener.factory(this, packageName));
            } else {
                mViewCancel.setVisibility(View.GONE);
            }

            mViewDetail.setOnClickListener(AppDialogCloseClickListener.factory(this));
            return viewGroup;
        }

        /**
         * Records the detail statistic, routes to the app detail URI for mData.mAppId with the
         * library source string, then closes the dialog.
         */
        void onCloseClick(View v) {
                StatisticsHelper.recordEvent("category_stat_count",
                        "key_local_app_show_detail_btn");
                Context context = getContext();
                VRRouter.getDefault().route(context, "mivr://appdetail?id=" + mData.mAppId,
                        getString(R.string.stat_source_library));
                dismiss();
        }

        /**
         * Posts the cancel variant of StartUninstallPackageEvent first, so the fragment shows its
         * dialog, then asks the manager to cancel the install of mData.
         */
        void onNegativeClick(String packageName, View v) {
                    StatisticsHelper.recordEvent("category_stat_count", "key_local_app_cancel_btn");
                    EventBus.getDefault().post(new StartUninstallPackageEvent(packageName, false));
                    VRBizManager.getInstance2().getMyAppManager().cancelPackageInstall(mData);
                    dismiss();
        }

        /**
         * Posts the uninstall variant of StartUninstallPackageEvent, then asks the manager to
         * uninstall; handleUninstall closes the loading dialog when UNINSTALL arrives.
         */
        void onPositiveClick(String packageName, View v) {
                    StatisticsHelper.recordEvent("category_stat_count", "key_local_app_uninstall_btn");
                    EventBus.getDefault().post(new StartUninstallPackageEvent(packageName, true));
                    VRBizManager.getInstance2().getMyAppManager().uninstallPackage(packageName);
                    dismiss();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // requestFeature must be called before the dialog's content is set, which
            // DialogFragment does after this method returns. The transparent background lets the
            // inflated layout draw its own edges.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
