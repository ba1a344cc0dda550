/*
 * Runs downloads through a waiting queue and a map of active downloads capped at MAX_NUMS. The
 * subclass's executeDownloadRequest decides whether a request is accepted, and queue() then calls
 * execute(). execute() first drops active entries whose stored status is no longer 2, then polls
 * the queue, resuming status-1 requests in the download manager and marking them 2 until three are
 * active. A completion broadcast, a delete, a pause or a status sync frees a slot and calls
 * execute() again to refill it. In-memory and stored status are kept in step through the download
 * request biz.
 */
package com.mi.dlabs.vr.commonbiz.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.downloadmanager.DownloadManager;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 后台下载队列
 */
public abstract class QueueDownloadManager {
    protected static final String TAG = "QueueDownloadManager: ";

    public static final String ACTION_NEW_DOWNLAOD = "com.mi.dlabs.vr.ACTION_NEW_DOWNLOAD";
    public static final String EXTRA_PACKAGE = "package";
    public static final String EXTRA_DOWNLOAD_ID = "downloadId";

    /**
     * Cap on entries in mDownloading that execute() fills up to; addDownloading itself does not
     * check it.
     */
    public static final int MAX_NUMS = 3;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On completion, the id leaves both the active map and the queue before execute()
            // starts the next waiting request.
            if (intent.getAction().equals("com.mi.dlabs.downloads.intent.action.DOWNLOAD_COMPLETE")) {
                long downloadId = intent.getLongExtra("extra_download_id", -1);
                Logger.debug(TAG + "onReceive action download complete " + downloadId);
                mDownloading.remove(downloadId);
                // Removing while iterating is allowed here because ConcurrentLinkedDeque iterators
                // are weakly consistent and never throw ConcurrentModificationException.
                for (DownloadRequest request : mQueue) {
                    if (downloadId == request.getDownloadId()) {
                        mQueue.remove(request);
                    }
                }
                execute();
            }
        }
    };



    /**
     * queue() returns this result and only calls execute() when it is true.
     */
    protected abstract boolean executeDownloadRequest(DownloadRequest request);

    protected DownloadManager mManager;
    /**
     * mQueue holds requests waiting to start; mDownloading maps download ids to the requests
     * counted as running.
     */
    protected ConcurrentLinkedDeque<DownloadRequest> mQueue;
    protected ConcurrentHashMap<Long, DownloadRequest> mDownloading;

    /**
     * The collections must exist before queryUncompleteDownloadRequest runs, since that method
     * adds to both and calls execute().
     */
    public QueueDownloadManager() {
        mManager = new DownloadManager( AppContextHolder.getContext().getContentResolver(),
                AppContextHolder.getContext().getPackageName());
        mQueue = new ConcurrentLinkedDeque<>();
        mDownloading = new ConcurrentHashMap<>();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mi.dlabs.downloads.intent.action.DOWNLOAD_COMPLETE");
        AppContextHolder.getContext().registerReceiver(mReceiver, filter);

        queryUncompleteDownloadRequest();
    }

    protected boolean queue(DownloadRequest request) {
        boolean result = false;
        if (mQueue == null) {
            return result;
        } else {
            result = executeDownloadRequest(request);
            if(result) {
                execute();
            }
        }
        return result;
    }

    /**
     * Duplicates are detected by download id with a linear scan, so a request already waiting is
     * not added twice.
     */
    protected void add(DownloadRequest request) {
        if (mQueue == null || request == null) {
            return;
        }

        // 避免重复加入队列
        for (DownloadRequest dr : mQueue) {
            if (request.getDownloadId() == dr.getDownloadId()) {
                return;
            }
        }
        mQueue.add(request);
    }

    /**
     * Same check as add, but the request goes to the head so it is polled before the others
     * already waiting.
     */
    protected void addFirst(DownloadRequest request) {
        if (mQueue == null || request == null) {
            return;
        }

        // 避免重复加入队列
        for (DownloadRequest dr : mQueue) {
            if (request.getDownloadId() == dr.getDownloadId()) {
                return;
            }
        }
        mQueue.addFirst(request);
    }

    protected void dequeue(DownloadRequest request) {
        if (mQueue == null || request == null) {
            return;
        }
        mQueue.remove(request);
    }

    /**
     * Negative ids are ignored; every waiting request with a matching id is removed.
     */
    protected void dequeue(long downloadId) {
        if (downloadId < 0) {
            return;
        }
        for (DownloadRequest request : mQueue) {
            if (downloadId == request.getDownloadId()) {
                mQueue.remove(request);
            }
        }
    }

    /**
     * Example: two downloads are active and the queue holds A (id 10, status 1) then B (id 11,
     * status 1). After pruning, A is resumed and marked 2, the map reaches three, and B stays
     * queued. A polled request whose id is not positive, or whose status is neither 1 nor 2,
     * leaves the queue without starting.
     */
    protected void execute() {
        if (mQueue == null) {
            return;
        }

        executeDownloading();
        //开始执行队列中的request, 每次只执行3个下载任务
        while (mDownloading != null && mDownloading.size() < MAX_NUMS) {
            DownloadRequest request = mQueue.poll();
            if (request == null) {
                break;
            }

            long downloadId = request.getDownloadId();
            int oldDownloadStatus = request.getDownloadStatus();
            // Status 1 means waiting: the download manager resumes it, and both the object and the
            // stored record move to 2.
            if (downloadId > 0 && oldDownloadStatus == 1) {
                Logger.debug("100GE QueueDownloadManager execute downloadId: " + downloadId + " status: " + oldDownloadStatus);
                //恢复下载
                mManager.resumeDownload(downloadId);

                addDownloading(request);

                request.setDownloadStatus(2);
                updateDownloadStatusByDownloadIds(new long[]{downloadId}, 2);
            }

            // A status-2 request is only tracked, with no resume call.
            if (downloadId > 0 && oldDownloadStatus == 2) {
                addDownloading(request);
            }
        }
    }

    /**
     * Looks up each active id's stored record and drops ids whose stored status is not 2, so slots
     * freed elsewhere become available; ids with no stored record stay. Removing during keySet
     * iteration is allowed on ConcurrentHashMap.
     */
    private void executeDownloading() {
        Iterator iter = mDownloading.keySet().iterator();
        while (iter.hasNext()) {
            long downloadId = (long) iter.next();
            Logger.debug(TAG + "mDownloading downloadId: " + downloadId);
            DownloadRequest request = AppComponentHolder.getInstance().getDownloadRequestBiz().getDownloadRequestByDownloadId(downloadId);
            //清除mDownloading map
            if (request != null && request.getDownloadStatus() != 2) {
                mDownloading.remove(downloadId);
            }
        }
    }

    protected void addDownloading(DownloadRequest request) {
        if (request == null) {
            return;
        }

        long downloadId = request.getDownloadId();
        executeDownloading();

        // An id already present keeps its existing request object.
        if (!mDownloading.containsKey(downloadId)) {
            mDownloading.put(downloadId, request);
        }
    }

    /**
     * Stored status 1 goes to the queue and status 2 goes straight into the active map, possibly
     * above MAX_NUMS; other statuses are ignored. A null element ends the scan at once and also
     * skips the final execute().
     */
    protected void queryUncompleteDownloadRequest() {
        //获取所有未完成的下载
        List<DownloadRequest> list = AppComponentHolder.getInstance().getDownloadRequestBiz().getAllUncompletedDownloadRequests();
        for (DownloadRequest request : list) {
            //加入队列中
            if (request == null) {
                return;
            }
            switch (request.getDownloadStatus()) {
                case 1:
                    add(request);
                    break;
                case 2:
                    addDownloading(request);
                    break;
            }
        }
        execute();
    }

    /**
     * Status 8 counts as success; a missing cursor or no row for the id gives false, and the
     * cursor is closed on every path.
     */
    protected boolean isDownloadSucceedByDownloadId(long downloadId) {
        boolean isSuccess = false;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor cursor = mManager.query(query);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            int statusIndex = cursor
                    .getColumnIndex("status");
            int status = cursor.getInt(statusIndex);
            isSuccess = (status == 8) ? true : false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isSuccess;
    }

    /**
     * 删除下载任务
     *
     * @param downloadIds
     * @param deleteRequests
     */
    protected void deleteByDownloadId(long[] downloadIds, boolean deleteRequests) {
        // Removes the ids from the download manager, the queue and the active map, then refills
        // freed slots with execute(), and only afterwards deletes the stored records when
        // deleteRequests is true.
        if (downloadIds == null) {
            return;
        }
        // 从下载管理器中删除
        mManager.remove(downloadIds);
        //从队列中删除
        for (long downloadId : downloadIds) {
            dequeue(downloadId);
            //任务中删除
            mDownloading.remove(downloadId);
        }
        execute();
        if (deleteRequests) {
            AppComponentHolder.getInstance().getDownloadRequestBiz().deleteDownloadRequestByDownloadIds(downloadIds);
        }
    }

    /**
     * Each paused request found in storage is marked 4 and leaves the active map before execute()
     * refills its slot. The stored status of all given ids is set to 4 only after that, and ids
     * without a stored record stay in the active map.
     */
    protected void pauseByDownloadId(long[] downloadIds) {
        if (downloadIds == null) {
            return;
        }
        //暂停
        mManager.pauseDownload(downloadIds);
        for (long downloadId : downloadIds) {
            DownloadRequest downloadRequest = AppComponentHolder.getInstance().getDownloadRequestBiz().getDownloadRequestByDownloadId(downloadId);
            //set paused status
            if (downloadRequest != null) {
                downloadRequest.setDownloadStatus(4);

                //从下载任务中删除
                mDownloading.remove(downloadId);
            }
        }
        execute();
        AppComponentHolder.getInstance().getDownloadRequestBiz().updateDownloadStatusByDownloadIds(downloadIds, 4);
    }

    /**
     * Pruning first makes containsKey reflect stored state. Ids still active are skipped; the rest
     * are marked 1, put at the queue head and saved, and execute() starts them up to the cap.
     */
    protected void resumeByDownloadId(long[] downloadIds) {
        if (downloadIds == null) {
            return;
        }
        executeDownloading();
        for (long downloadId : downloadIds) {
            DownloadRequest downloadRequest = AppComponentHolder.getInstance().getDownloadRequestBiz().getDownloadRequestByDownloadId(downloadId);
            if (downloadRequest != null && !mDownloading.containsKey(downloadId)) {
                // 进入队列
                downloadRequest.setDownloadStatus(1);
                addFirst(downloadRequest);
                // 更新数据库中下载状态
                updateDownloadStatusByDownloadIds(new long[]{downloadId}, 1);
            }
        }
        execute();
    }

    private void updateDownloadStatusByDownloadIds(long[] downloadIds, int downloadStatus) {
        AppComponentHolder.getInstance().getDownloadRequestBiz().updateDownloadStatusByDownloadIds(downloadIds, downloadStatus);
    }
    /**
     * @param cachingList 保存下载任务的集合
     * @return 在下载管理器中查询不到的下载任务id
     */
    protected Collection<Long> queryDownloadDetailInfo(List<DownloadRequest> cachingList) {
        // Starts with every given id and removes each one the cursor returns, so the result holds
        // ids the download manager does not know; for example {5, 6} with only 5 returned gives
        // {6}. For duplicate ids the map keeps the last request.
        Set<Long> downloadStartingTaskList = new HashSet<>();
        if (cachingList == null || cachingList.isEmpty()) {
            return downloadStartingTaskList;
        }

        Map<Long, DownloadRequest> downloadIdRequestMap = new HashMap<>();
        // 查询下载状态
        DownloadManager.Query query = new DownloadManager.Query();
        long[] execDowloadIdArches = new long[cachingList.size()];
        for (int i = 0; i < cachingList.size(); i++) {
            execDowloadIdArches[i] = cachingList.get(i).getDownloadId();
            downloadIdRequestMap.put(execDowloadIdArches[i], cachingList.get(i));
            downloadStartingTaskList.add(execDowloadIdArches[i]);
        }

        query.setFilterById(execDowloadIdArches);

        Cursor cursor = mManager.query(query);
        if (cursor != null) {
            try {
                int downloadIdIndex = cursor.getColumnIndex("_id");
                int downloadedSoFarIndex = cursor.getColumnIndex("bytes_so_far");
                int downloadReasonIndex = cursor.getColumnIndex("reason");
                int totalSizeIndex = cursor.getColumnIndex("total_size");
                int statusIndex = cursor.getColumnIndex("status");
                if (cursor.moveToFirst()) {
                    do {
                        long currentDownloadId = cursor.getLong(downloadIdIndex);
                        DownloadRequest downloadRequest = downloadIdRequestMap.get(currentDownloadId);
                        if (downloadRequest != null) {

                            // set downloaded size
                            downloadRequest.setDownloadedSize(cursor.getLong(downloadedSoFarIndex));
                            downloadRequest.setDownloadReason(cursor.getInt(downloadReasonIndex));

                            downloadStartingTaskList.remove(currentDownloadId);
                            //修正下载size字段
                            Long totalSize = cursor.getLong(totalSizeIndex);

                            // Total sizes of 1 and -1 are skipped; for example, a stored 0 and a
                            // cursor value of 1048576 updates both the object and the stored
                            // record.
                            if (totalSize.longValue() != 1 && totalSize.longValue() != -1L
                                    && totalSize != downloadRequest.getTotalSize()){
                                // 数据修复
                                downloadRequest.setTotalSize(totalSize);
                                AppComponentHolder.getInstance().getDownloadRequestBiz().updateTotalSizeByDownloadId(currentDownloadId, totalSize);
                            }

                            // 判断结果,如果状态有变化则更新数据库
                            int newStatus = cursor.getInt(statusIndex);
                            if (newStatus != downloadRequest.getDownloadStatus()) {
                                Logger.debug("100GE QueueDownloadManager downloadId: " + currentDownloadId  + " reason:" + cursor.getInt(downloadReasonIndex) + " newStatus: " + newStatus + " oldStatus:" + downloadRequest.getDownloadStatus());
                                // Stored 1 with new 4 and reason 6, or a new 1, leaves the record
                                // as is. A new 2 that is not active is reset to 1 and queued
                                // again. Otherwise, after a new 4, 8 or 16 frees its active slot
                                // and refills it, the new status is copied to the object and to
                                // storage.
                                if (downloadRequest.getDownloadStatus() == 1
                                    && newStatus == 4
                                    && cursor.getInt(downloadReasonIndex) == 6) {
                                    //do nothing
                                } else if (newStatus == 1) {
                                    //do nothing

                                } else {
                                    executeDownloading();
                                    if (newStatus == 2 && !mDownloading.containsKey(currentDownloadId)) {
                                        downloadRequest.setDownloadStatus(1);
                                        AppComponentHolder.getInstance().getDownloadRequestBiz().updateDownloadStatusByDownloadId(currentDownloadId, 1);
                                        //数据修复,加入队列
                                        add(downloadRequest);
                                        execute();
                                    } else {
                                        if ((newStatus == 4 || newStatus == 8 || newStatus == 16) && mDownloading.containsKey(currentDownloadId)) {
                                            mDownloading.remove(currentDownloadId);
                                            execute();
                                        }

                                        downloadRequest.setDownloadStatus(newStatus);
                                        AppComponentHolder.getInstance().getDownloadRequestBiz().updateDownloadStatusByDownloadId(currentDownloadId, newStatus);
                                    }
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return downloadStartingTaskList;
    }

}
