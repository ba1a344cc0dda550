/*
 * Pages through the server's install history, keeps only packages not installed locally, and hands
 * them to callers as Rx pages of MyAppItem. fetchNotInstalledApp resets the paging state, and
 * fetchNotInstalledAppNextPage continues from it. Both use the same mCaches, mOffset, mHasMore and
 * mTime cursor. When fewer than a page of unserved items is cached and the server reports more,
 * further batches are fetched on the io scheduler until a page can be filled or the history ends.
 * Each page is a copied range of mCaches, while getItem and remove work on the shared cache
 * itself.
 */
package com.mi.dlabs.vr.vrbiz.app.loader;

import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppInstallHistory;
import com.mi.dlabs.vr.vrbiz.app.LocalMyAppManager;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotInstalledPackageLoader {

    /**
     * Server batch size used when no positive page size has been set.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Cursor for the next history request: the install time of the last record received. It starts
     * at Long.MAX_VALUE so the first batch begins at the newest entry.
     */
    private long mTime = Long.MAX_VALUE;
    private LocalMyAppManager mAppManager;
    /**
     * The server's hasMore flag from the last batch received.
     */
    private boolean mHasMore = false;
    /**
     * Index in mCaches of the first item not yet returned in a page.
     */
    private int mOffset = 0;
    /**
     * Page size used to slice mCaches, and the server batch size when it is positive.
     */
    private int mPageSize = 0;
    /**
     * Not-installed items received so far, in the order the server returned them.
     */
    private List<MyAppItem> mCaches = new ArrayList<>();

    public NotInstalledPackageLoader(LocalMyAppManager appManager) {
        mAppManager = appManager;
    }

    /**
     * Clears the cache and cursors so the next request starts from the newest history entry.
     */
    private void loadBegin(int pageSize) {
        mHasMore = false;
        mCaches.clear();
        mOffset = 0;
        mPageSize = pageSize;
        mTime = Long.MAX_VALUE;
    }

    /**
     * Loops over a snapshot rather than mCaches itself. Returns null when no cached item has this
     * package name.
     */
    public MyAppItem getItem(String packageName) {
        ArrayList<MyAppItem> copy = new ArrayList<>(mCaches);
        for (MyAppItem item : copy) {
            if (item.mPackageName.equals(packageName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The reset happens when this method is called, not when the Observable is subscribed, because
     * loadData(0, ...) runs loadBegin immediately.
     */
    public Observable<List<MyAppItem>> fetchNotInstalledApp(int pageSize) {
        return loadData(0, pageSize).subscribeOn(Schedulers.io());
    }

    /**
     * Keeps the page size from the last fetchNotInstalledApp call and continues from mOffset.
     */
    public Observable<List<MyAppItem>> fetchNotInstalledAppNextPage() {
        return loadData().subscribeOn(Schedulers.io());
    }

    /**
     * True while the server reports more records or some cached items have not been served yet.
     */
    public boolean hasMore() {
        return mHasMore || (mOffset < mCaches.size());
    }


    /**
     * Requests one history batch older than mTime and appends its not-installed entries to
     * mCaches. It then does one of three things: emits the next page and completes, schedules
     * itself again for another batch, or signals an error.
     */
    private void fetchDataWithEmitter(final ObservableEmitter<List<MyAppItem>> emitter) {
        VRBizManager.getInstance2().getAppHttpManager().getAppHistoryList(mTime, mPageSize > 0 ? mPageSize : PAGE_SIZE, new ApiRequest.FinishCallback() {
            @Override
            public void onFinished(Object o, ApiErrorCode errorCode) {
                VRAppInstallHistory installHistory = (VRAppInstallHistory) o;
                boolean noError = false;
                // A null response, a failed result or missing data all count as an error.
                if (installHistory != null && installHistory.isSuccess() && installHistory.data != null) {
                    noError = true;
                    mHasMore = installHistory.data.hasMore;
                    Map<String, MyAppItem> installedPackages = mAppManager.getOriginData();
                    if (installHistory.data.list != null) {
                        for (VRAppInstallHistory.InstallData installData : installHistory.data.list) {
                            MyAppItem item = new MyAppItem();
                            // The cursor moves for every record, including installed ones skipped
                            // below, so the next request starts after this whole batch.
                            mTime = installData.installationTime;
                            String packageName = installData.packageName;
                            // skip apps that are still installed locally
                            if (installedPackages != null && installedPackages.containsKey(packageName)) {
                                continue;
                            }
                            item.mInstalledTime = installData.installationTime;
                            item.mThumbnailUrl = installData.thumbnailUrl;
                            item.mVersionCode = installData.versionCode;
                            item.mVersion = installData.version;
                            item.mBrief = installData.brief;

                            item.mAppName = installData.name;
                            item.mPackageName = installData.packageName;
                            item.mAppId = installData.id;
                            item.mFileSize = installData.fileSize;
                            item.mCompatible = installData.compatible;

                            // Copies the download id and both statuses from the manager's existing
                            // item for this package, if it has one.
                            MyAppItem oldItem = VRBizManager.getInstance2().getMyAppManager().getItem(item.mPackageName);
                            if (oldItem != null) {
                                item.mDownloadId = oldItem.mDownloadId;
                                item.mStatus = oldItem.mStatus;
                                item.mAppStatus = oldItem.mAppStatus;
                            }

                            if (item.mLoadedPercent >= 100) {
                                item.mStatus = MyAppItem.STATUS.LOADED;
                            }

                            mCaches.add(item);
                        }
                    }

                    // not enough cached items for a full page yet, fetch the next batch
                    if (mHasMore && (mCaches.size() - mOffset) < mPageSize) {
                        // The recursion is scheduled rather than called directly. The return skips
                        // onNext, so the emitter gets its single page only when the loop stops.
                        // Example: page size 50, mOffset 0 and 30 new items with hasMore true
                        // gives 30 < 50, so another batch is fetched.
                        Schedulers.io().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                fetchDataWithEmitter(emitter);
                            }
                        });
                        return;
                    }
                    // Reached when a page can be filled or the server has no more. The page may
                    // then be shorter than mPageSize, or empty.
                    emitter.onNext(moveOffsetAndFetchData());
                    emitter.onComplete();
                }

                if (!noError) {
                    // The message falls back to an empty string when the error code or its message
                    // is missing.
                    Exception exception = new Exception(errorCode != null && errorCode.getMessage() != null ? errorCode.getMessage() : "");
                    emitter.onError(exception);
                }
            }
        });
    }

    /**
     * Returns the next page as a copy of a range of mCaches and advances mOffset, capped at the cache
     * size. Example: offset 40, page size 50 and 70 cached items give items 40 to 69, and mOffset
     * becomes 70.
     */
    private List<MyAppItem> moveOffsetAndFetchData() {
        int offset = mOffset;
        mOffset = Math.min(mPageSize + offset, mCaches.size());
        return new ArrayList<>(mCaches.subList(offset, mOffset));
    }

    private Observable<List<MyAppItem>> loadData() {
        return loadData(-1, -1);
    }

    /**
     * An offset of 0 starts a new first page and applies pageSize. Any other value, such as the -1
     * passed by loadData(), keeps the current paging state.
     */
    private Observable<List<MyAppItem>> loadData(int offset, int pageSize) {
        if (offset == 0) {
            loadBegin(pageSize);
        }

        return Observable.create(new ObservableOnSubscribe<List<MyAppItem>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<MyAppItem>> emitter) {
                // serve the page from the cache unless it is short and more data can be fetched
                if ((mOffset + mPageSize) <= mCaches.size() || (!mHasMore && !mCaches.isEmpty())) {
                    emitter.onNext(moveOffsetAndFetchData());
                    emitter.onComplete();
                    return;
                }

                fetchDataWithEmitter(emitter);
            }
        });
    }

    /**
     * Walks backwards so each removal does not shift indices that are still to be visited. Every
     * entry for the package is removed.
     */
    public void remove(String packageName) {
        for (int i = mCaches.size() - 1; i >= 0; i--) {
            if (mCaches.get(i).mPackageName.equals(packageName)) {
                mCaches.remove(i);
            }
        }
    }
}
