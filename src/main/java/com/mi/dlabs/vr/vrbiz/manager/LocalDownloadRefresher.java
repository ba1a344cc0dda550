/*
 * Keeps a reference-counted set of downloads and polls their progress on a background handler
 * thread, posting a DownloadSizeChangedEvent that maps each download id to a DownloadProgress. The
 * device type from getDeviceStatus picks the path of each pass. Type 3 queries the device in one
 * batch through queryDownloadStatus, with the result handled on the main thread. Type 2 refreshes
 * from local records and the download manager on the handler thread. Nothing runs until resume
 * sets deviceStatus and clears paused. Passes repeat one second apart while unfinished items
 * remain, and retainDownload uses queryInFlight and refreshRequested to join a pass that is
 * already running.
 */
package com.mi.dlabs.vr.vrbiz.manager;

import android.os.Handler;
import android.os.HandlerThread;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelDownloadStatusValue;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.commonbiz.download.VRDownloadManager;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.constant.Timeouts;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.event.AppPackageInstalledEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 批量查询DownloadRequest模型项的下载进度,状态信息
 * 并以 DownloadSizeChangedEvent 通知界面
 */
public class LocalDownloadRefresher {
    /**
     * What-code of every refresh message. Most senders check hasMessages with it first, so a
     * second pass is not queued behind one already waiting.
     */
    static final int REFRESH_MSG = 0;
    /**
     * Bound to refreshThread's looper, so each message runs one refresh pass on that thread.
     */
    Handler refreshHandler;

    /**
     * Snapshot of one request's progress for the UI, taken when the event is built.
     */
    public static final class DownloadProgress {
        public int percent;
        public int status;
        public long remoteId;
        public int extraStatus;

        public DownloadProgress(DownloadRequest downloadRequest) {
            long totalSize = downloadRequest.getTotalSize();
            if (totalSize > 0) {
                // Worked example: 250 of 1000 bytes gives 0.25 * 100 = 25. A downloaded size above
                // the total is clamped to 100. The int cast truncates, so 0.999 reports 99.
                percent = (int) (Math.min((float) (downloadRequest.getDownloadedSize()) / (float) (totalSize), 1f) * 100f);
            } else {
                // A zero or negative total is treated as unknown and reports 0 rather than
                // dividing by it.
                percent = 0;
            }
            status = downloadRequest.getDownloadStatus();
            remoteId = downloadRequest.getRemoteId();
            extraStatus = downloadRequest.getExtraStatus();
            downloadRequest.getVersionCode();
        }

    }

    /**
     * Carries one pass's progress keyed by download id; the refresher builds a new map for each
     * pass and does not touch it again.
     */
    public static class DownloadSizeChangedEvent {
        public Map<Long, DownloadProgress> progressMap;

        public DownloadSizeChangedEvent(Map<Long, DownloadProgress> progressMap) {
            this.progressMap = progressMap;
        }
    }

    /**
     * Tracked requests by download id. A concurrent map is used because the main thread, the
     * handler thread and callers of releaseDownload all add or remove entries.
     */
    Map<Long, DownloadRequest> downloadRequests = new ConcurrentSkipListMap<Long, DownloadRequest>();
    /**
     * Retain count per id. An id enters this map before its request reaches downloadRequests,
     * because the fetch in retainDownload is asynchronous.
     */
    Map<Long, AtomicInteger> refCounts = new ConcurrentSkipListMap<Long, AtomicInteger>();
    /**
     * Checked at the start of each message. While it is true a message does nothing and schedules
     * nothing, so the loop stops until resume.
     */
    volatile boolean paused = false;
    /**
     * True while a channel query of a pass is running. A retain in that time asks the returning
     * pass for one more pass instead of queueing its own.
     */
    volatile boolean queryInFlight = false;
    /**
     * Set by requestPass during a query. The success callback consumes it to schedule one extra
     * pass.
     */
    volatile boolean refreshRequested = false;
    /**
     * Marked daemon before start so this looper thread does not keep the process alive.
     */
    private HandlerThread refreshThread = new HandlerThread("thread-download-progress-refresher");
    /**
     * Set only in resume. Its type chooses the refresh path and its device id addresses the
     * channel query.
     */
    DeviceRecord deviceStatus;

    public LocalDownloadRefresher() {
        refreshThread.setDaemon(true);
        refreshThread.start();

        // Returns true so the message counts as handled whatever path ran.
        refreshHandler = new Handler(refreshThread.getLooper(), (msg) -> {
            if (!paused) {
                Logger.log("100GE loop");
                // Type 3 is the remote batch path and type 2 the local path. Any other value,
                // including 0 when no device is recorded, does nothing and schedules nothing.
                switch (getDeviceStatus()) {
                    case 3: {
                        // Snapshot of the tracked ids as strings, the form the channel command
                        // takes.
                        List<String> downloadIds = new ArrayList<>();
                        for (Long downloadId : downloadRequests.keySet()) {
                            downloadIds.add(String.valueOf(downloadId));
                        }
                        // idsowarm collects ids to stop tracking, and nextLoopSize collects ids
                        // still unfinished.
                        final List<Long> idsowarm = new ArrayList<Long>();
                        final HashMap<Long, DownloadProgress> progressHashtable = new HashMap<Long, DownloadProgress>();
                        final List<Long> nextLoopSize = new ArrayList<Long>();
                        // With no tracked ids nothing is queried and the loop ends until
                        // requestPass or resume sends a message.
                        if (!downloadIds.isEmpty()) {
                            // Set before subscribing, so a retain during the query asks this pass
                            // for one more instead of scheduling a competing one.
                            queryInFlight = true;
                            // The query runs on an io thread and the result is handled on the main
                            // thread, so the handler thread returns at once.
                            queryDownloadStatus(downloadIds).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((o) -> {
                                queryInFlight = false;
                                List<DownloadRequest> sizesList = (List<DownloadRequest>) o;
                                for (DownloadRequest item : sizesList) {
                                    // Skips items released while the query was running.
                                    if (downloadRequests.containsKey(item.getDownloadId())) {
                                        int downloadStatus = item.getDownloadStatus();
                                        long downloadId = item.getDownloadId();
                                        int type = item.getDownloadType();
                                        int extraStatus = item.getExtraStatus();
                                        long versionCode = item.getVersionCode();
                                        String packageName = item.getPackageName();
                                        // Type 1 ends on status 16 or 8. Types 2 and 3 end on
                                        // extraStatus 3 or a failed install, which also posts
                                        // AppPackageInstalledEvent, or on status 16. Other types
                                        // are added to neither list but still report progress.
                                        switch (item.getDownloadType()) {
                                            case 1: {
                                                if (downloadStatus == 16 || downloadStatus == 8) {
                                                    idsowarm.add(downloadId);
                                                } else {
                                                    nextLoopSize.add(downloadId);
                                                }
                                                break;
                                            }
                                            case 2:
                                            case 3: {
                                                if (extraStatus == 3 || item.isPackageInstallFailed()) {
                                                    EventBus.getDefault().post(new AppPackageInstalledEvent(downloadId, type, packageName, extraStatus, versionCode));
                                                    idsowarm.add(downloadId);
                                                } else if (downloadStatus == 16) {
                                                    idsowarm.add(downloadId);
                                                } else {
                                                    nextLoopSize.add(downloadId);
                                                }
                                                break;
                                            }
                                        }
                                        // Finished items are also reported, so the UI receives
                                        // their final state before tracking stops.
                                        progressHashtable.put(downloadId, new DownloadProgress(item));
                                    }
                                }
                                // Removal waits until after the scan so the map is not changed
                                // while results are still being matched.
                                for (long downloadId : idsowarm) {
                                    downloadRequests.remove(downloadId);
                                    refCounts.remove(downloadId);
                                }
                                if (progressHashtable.size() > 0) {
                                    EventBus.getDefault().post(new DownloadSizeChangedEvent(progressHashtable));
                                }
                                Logger.log("100GE nextLoopSize:" + String.valueOf(nextLoopSize.size()));
                                // Example: no unfinished items but a retain arrived mid-query
                                // gives one more pass. The request flag is cleared either way.
                                boolean again = nextLoopSize.size() > 0 || refreshRequested;
                                refreshRequested = false;
                                if (again && !refreshHandler.hasMessages(REFRESH_MSG)) {
                                    refreshHandler.sendEmptyMessageDelayed(REFRESH_MSG, 1000);
                                }
                            }, e -> {
                                queryInFlight = false;
                                refreshRequested = false;
                                Logger.logException((Throwable) e);
                                if (!refreshHandler.hasMessages(REFRESH_MSG)) {
                                    refreshHandler.sendEmptyMessageDelayed(REFRESH_MSG, 1000);
                                }
                            });

                        }

                        break;
                    }
                    case 2: {
                        // Runs synchronously on the handler thread.
                        refreshDownloadProgress();
                        break;
                    }
                }
            }
            return true;
        });
    }

    /**
     * 增加引用计数; 首次注册时查询该下载项并开始刷新
     */
    public final void retainDownload(final long downloadId) {
        // An existing count means the request is already fetched or being fetched, so only the
        // count grows.
        AtomicInteger current = refCounts.get(downloadId);
        if (current != null) {
            current.getAndIncrement();
        } else {
            // First retain: the initial record comes from the device for type 3, otherwise from
            // the local database, and is fetched on an io thread.
            Observable.create((emitter) -> {
                if (getDeviceStatus() == 3) {
                    List<String> downloadIds = Arrays.asList(new String[]{String.valueOf(downloadId)});
                    // An empty device result becomes an error, so the id never enters
                    // downloadRequests and is not polled.
                    queryDownloadStatus(downloadIds).subscribe((o) -> {
                        List<DownloadRequest> sizesList = (List<DownloadRequest>) o;
                        if (!sizesList.isEmpty()) {
                            emitter.onNext(sizesList.get(0));
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Exception("register a download item not stored in database."));
                        }
                    }, e -> Logger.logException((Throwable) e));
                } else {
                    DownloadRequest downloadRequest = VRBizManager.getInstance().getDownloadRequestBiz()
                            .getDownloadRequestByDownloadId(downloadId);
                    if (downloadRequest == null) {
                        emitter.onError(new Exception("register a download item not stored in database."));
                    } else {
                        emitter.onNext(downloadRequest);
                        emitter.onComplete();
                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((o) -> {
                // Runs on the main thread once the record arrives. It starts tracking and asks for
                // a pass that includes the new item.
                DownloadRequest downloadRequest = (DownloadRequest) o;
                downloadRequests.put(downloadId, downloadRequest);
                requestPass();
            }, e -> Logger.logException((Throwable) e));
            // Set at once rather than in the callback, so a second retain before the fetch
            // finishes increments instead of fetching again.
            refCounts.put(downloadId, new AtomicInteger(1));
        }
        // Also asked on repeat retains. While the fetch is pending, a type 3 pass with no tracked
        // ids simply does nothing.
        requestPass();
    }

    /**
     * Starts an idle loop in a second, or, while a pass's query runs, asks that pass for one more.
     */
    private void requestPass() {
        // During a query only the flag is set, because the returning pass schedules the next one
        // itself.
        if (queryInFlight) {
            refreshRequested = true;
        } else if (!refreshHandler.hasMessages(REFRESH_MSG)) {
            refreshHandler.sendEmptyMessageDelayed(REFRESH_MSG, 1000);
        }
    }

    /**
     * Decrements the retain count and stops tracking at zero. An id with no count only has its
     * request removed.
     */
    public final void releaseDownload(long downloadId) {
        AtomicInteger refCount = refCounts.get(downloadId);
        if (refCount == null) {
            downloadRequests.remove(downloadId);
        } else {
            if (refCount.decrementAndGet() == 0) {
                downloadRequests.remove(downloadId);
                refCounts.remove(downloadId);
            }
        }
    }

    /**
     * Only sets the flag. A message already queued still fires, but does nothing and does not
     * reschedule.
     */
    public final void pause() {
        this.paused = true;
    }

    /**
     * Reloads the current device, because its type and id drive every pass, then starts a pass at
     * once if none is queued.
     */
    public final void resume() {
        deviceStatus = VRBizManager.getInstance2().getCurrentDevice();
        this.paused = false;
        if (!refreshHandler.hasMessages(REFRESH_MSG)) {
            refreshHandler.sendEmptyMessage(REFRESH_MSG);
        }
    }

    /**
     * 从各请求中刷新下载进度，状态到downloadRequest中
     */
    final void refreshDownloadProgress() {

        // The copy below holds the same request objects as the map, so status and size written
        // into them are visible to queryDownloadDetailInfo.
        VRDownloadManager downloadManager = VRBizManager.getInstance().getDownloadManager();

        final ArrayList<DownloadRequest> latestRefreshed = new ArrayList<DownloadRequest>(downloadRequests.values());
        // Copies the stored status and downloaded size into each tracked request. Ids with no
        // stored record keep their old values.
        for (long downloadId : downloadRequests.keySet()) {
            DownloadRequest dr = downloadRequests.get(downloadId);
            DownloadRequest latestGot = VRBizManager.getInstance().getDownloadRequestBiz().getDownloadRequestByDownloadId(
                    downloadId);
            if (dr != null && latestGot != null) {
                // 用download request 持有下载进度,状态等信号
                dr.setDownloadStatus(latestGot.getDownloadStatus());
                dr.setDownloadedSize(latestGot.getDownloadedSize());
            }
        }

        // ids in the returned collection are dropped from tracking below
        Collection<Long> removed = downloadManager.queryDownloadDetailInfo(latestRefreshed);

        Map<Long, DownloadProgress> progressHashtable = new HashMap<>();
        List<Long> nextLoopSize = new ArrayList<Long>();
        for (Map.Entry<Long, DownloadRequest> item : downloadRequests.entrySet()) {
            DownloadRequest downloadRequest = item.getValue();
            int downloadStatus = downloadRequest.getDownloadStatus();
            long downloadId = downloadRequest.getDownloadId();
            // 8 and 16 end tracking. Status 4 stays tracked but does not by itself keep the loop
            // going. Example: two items at 4 and none other leave nextLoopSize empty, so polling
            // stops.
            if (downloadStatus == 8 || downloadStatus == 16) {
                removed.add(item.getKey());
            } else if (downloadStatus != 4) {
                nextLoopSize.add(downloadId);
            }
            progressHashtable.put(downloadId, new DownloadProgress(downloadRequest));
        }
        // Drops both the ids returned by the download manager and the finished ones from both
        // maps.
        for (long downloadId : removed) {
            downloadRequests.remove(downloadId);
            refCounts.remove(downloadId);
        }
        if (progressHashtable.size() > 0) {
            EventBus.getDefault().post(new DownloadSizeChangedEvent(progressHashtable));
        }
        Logger.log("100GE nextLoopSize:" + String.valueOf(nextLoopSize.size()));
        // Unlike the other paths, this reschedules without checking hasMessages.
        if (nextLoopSize.size() > 0) {
            refreshHandler.sendEmptyMessageDelayed(REFRESH_MSG, 1000);
        }
    }

    /**
     * Cold Observable: each subscription sends one channel command for the given ids. It emits the
     * parsed list and completes, or fails with "Device is Offline" when the channel call fails, or
     * with a status error when the channel or payload reports failure. No recorded device sends an
     * empty device id.
     */
    private Observable<List<DownloadRequest>> queryDownloadStatus(final List<String> downloadIds) {
        return Observable.create((emitter) -> {
            final String projection = CommonVideoOperations.downloadStatusJson(9, downloadIds);
            final String uri = CommonVideoOperations.downloadStatusCommand(9, downloadIds);
            IronmanChannelQuery.queryDataForSingleCommand(deviceStatus == null ? "" : deviceStatus.getDeviceId(), projection, null, uri, Timeouts.ONE_SECOND_MILLIS, 30, VRChannelDownloadStatusValue.class, (isSuccess, status, result) -> {
                VRChannelDownloadStatusValue dtl = (VRChannelDownloadStatusValue) result;
                if (!isSuccess) {
                    emitter.onError(new Exception("Device is Offline"));
                } else if (status != null && status.isSuccess() && dtl != null && dtl.isSuccess()) {
                    List<DownloadRequest> items = new ArrayList<DownloadRequest>();
                    for (VRChannelDownloadStatusValue.VRChannelDownloadStatusItem statusItem : dtl.data) {
                        items.add(new DownloadRequest(statusItem));
                    }
                    emitter.onNext(items);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("Get Download Status Error"));
                }
            });
        });
    }

    /**
     * Type of the device from the last resume, or 0 before any device is recorded.
     */
    final int getDeviceStatus() {
        return deviceStatus == null ? 0 : deviceStatus.getDeviceType();
    }

}
