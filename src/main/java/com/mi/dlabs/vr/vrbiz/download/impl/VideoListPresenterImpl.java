/*
 * Implements the list presenter by making direct calls into the local media loader, download
 * manager and scan task, with EventBus events carrying the results back. The constructor registers
 * this instance with the default EventBus and detach unregisters it. Local loading and local
 * deletion report only through the onEventMainThread handlers, which EventBus runs on the main
 * thread. Downloaded videos are read through an RxJava chain on the io scheduler, delivered on the
 * Android main thread, and wrapped as LocalMediaItem objects. Pause and resume use the same
 * io-then-main-handler pattern as the detail presenter.
 */
package com.mi.dlabs.vr.vrbiz.download.impl;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydao.db.DatabaseChangedEvent;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaItem;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaLoader;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaScanner;
import com.mi.dlabs.vr.commonbiz.localmedia.ScanFileListTask;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.download.VideoListPresenter;
import com.mi.dlabs.vr.vrbiz.event.PlayVideoEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class VideoListPresenterImpl extends VideoListPresenter {
    public VideoListPresenterImpl(VideoListListener videoListListener) {
        super(videoListListener);
        // The isRegistered check avoids the exception EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void detach() {
        super.detach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public final void refreshLocalVideos(String str) {
        // Returns at once; the folders and items arrive later as a type-1 LocalMediaLoaderEvent,
        // handled below.
        VRBizManager.getInstance().getLocalMediaLoader().loadVideos();
    }

    @Override
    public final void loadDownloadVideos(String str) {
        // DownloadListSubscriber emits the whole request list once; only an onNext consumer is
        // supplied, so errors are left to RxJava's default handling.
        Observable.create(DownloadListSubscriber.getInstance()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public final void accept(Object obj) {
                List<DownloadRequest> list = (List) obj;
                List arrayList = new ArrayList();
                for (DownloadRequest localMediaItem : list) {
                    // Every request is converted, with no filter by type or status here.
                    arrayList.add(new LocalMediaItem(localMediaItem));
                }
                if (VideoListPresenterImpl.this.listener != null) {
                    VideoListPresenterImpl.this.listener.onGetDownloadVideoList(0, arrayList);
                }
            }
        });
    }

    @Override
    public final void removeLocalVideos(String str, List<LocalMediaItem> list) {
        // The outcome comes back later as a DeleteLocalVideoItemEvent.
        VRBizManager.getInstance().getLocalMediaLoader().deleteVideos(list);
    }

    @Override
    public final void deleteDownloadVideos(String str, List<LocalMediaItem> list, boolean z) {
        // Each item's download id goes into the array in list order; an empty list gives an empty
        // array.
        long[] jArr = new long[list.size()];
        List arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            LocalMediaItem localMediaItem = (LocalMediaItem) list.get(i);
            jArr[i] = localMediaItem.downloadId;
            // Items both flagged as downloading and at status 8 are also collected for forced
            // deletion through the loader.
            if (localMediaItem.isDownloading() && localMediaItem.downloadStatus == 8) {
                arrayList.add(localMediaItem);
            }
        }
        // Requests are deleted by download id first, then the collected items are force-deleted; z
        // is not used.
        VRBizManager.getInstance().getDownloadManager().deleteByDownloadId(jArr, true);
        VRBizManager.getInstance().getLocalMediaLoader().forceDeleteVideos(arrayList);
    }

    @Override
    public final void pauseDownloadById(final String str, final long j) {
        // Runs on the io scheduler and echoes id j in the callback; str is not used.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            public final void run() {
                VRBizManager.getInstance().getDownloadManager().pauseByDownloadId(new long[]{j});
                if (VideoListPresenterImpl.this.listener != null) {
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        public final void run() {
                            // Checked again on the main thread, because detach may have run after
                            // the post.
                            if (VideoListPresenterImpl.this.listener != null) {
                                VideoListPresenterImpl.this.listener.onPauseDownloadById(0, j);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public final void resumeDownloadById(final String str, final long j) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            public final void run() {
                VRBizManager.getInstance().getDownloadManager().resumeByDownloadId(new long[]{j});
                if (VideoListPresenterImpl.this.listener != null) {
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        public final void run() {
                            if (VideoListPresenterImpl.this.listener != null) {
                                VideoListPresenterImpl.this.listener.onResumeDownloadById(0, j);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public final void scanLocalVideos(String str, int i) {
        // The scan runs on the app task runner with i passed to ScanFileListTask; completion
        // arrives as a MediaScanStateEvent.
        AppContextHolder.getTaskRunner().execute(new ScanFileListTask(i));
    }

    @Override
    public final void playLocalVideo(String str, LocalMediaItem localMediaItem) {
        // Sticky, so a player that subscribes later still receives this item.
        EventBus.getDefault().postSticky(new PlayVideoEvent(localMediaItem));
        if (this.listener != null) {
            this.listener.onPlayVideo(0);
        }
    }

    public final void onEventMainThread(LocalMediaLoader.LocalMediaLoaderEvent localMediaLoaderEvent) {
        // Only type-1 events are forwarded; all others are ignored.
        if (localMediaLoaderEvent != null && localMediaLoaderEvent.getType() == 1) {
            Logger.info("V1VideoAlbumAsyncWorker: Load Done LocalMediaLoaderEvent - LocalMediaLoader");
            if (this.listener != null) {
                this.listener.onGetLocalVideoList(0, localMediaLoaderEvent.getFolders(), localMediaLoaderEvent.getItems());
            }
        }
    }

    public final void onEventMainThread(LocalMediaScanner.MediaScanStateEvent mediaScanStateEvent) {
        // A state-1 scan event triggers a reload, which leads to the type-1 loader event above,
        // linking scan completion to a list update.
        if (mediaScanStateEvent != null && mediaScanStateEvent.state == 1) {
            Logger.info("VideoAlbumActivity State Complete MediaScanStateEvent - LocalMediaScanner");
            VRBizManager.getInstance().getLocalMediaLoader().loadVideos();
        }
    }

    public final void onEventMainThread(DatabaseChangedEvent databaseChangedEvent) {
        // Only events that DownloadRequestBiz recognizes and that carry a delete list pass;
        // inserts and updates are ignored here.
        if (databaseChangedEvent != null && DownloadRequestBiz.isRelatedDatabaseChangedEvent(databaseChangedEvent) && databaseChangedEvent.getDeleteChangedDataList() != null) {
            Logger.info("V1VideoAlbumAsyncWorker: delete DatabaseChangedEvent - DownloadRequestBiz");
            List deleteChangedDataList = (List) databaseChangedEvent.getDeleteChangedDataList();
            if (deleteChangedDataList != null && !deleteChangedDataList.isEmpty()) {
                List arrayList = new ArrayList();
                Iterator it = deleteChangedDataList.iterator();
                while (it.hasNext()) {
                    DownloadRequest downloadRequest = (DownloadRequest) it.next();
                    // Only type-1 requests, the type startDownload sets, become items; if none
                    // match, the listener still gets an empty list.
                    if (downloadRequest.getDownloadType() == 1) {
                        arrayList.add(new LocalMediaItem(downloadRequest));
                    }
                }
                if (this.listener != null) {
                    this.listener.onDeleteDownloadVideoList(0, arrayList);
                }
            }
        }
    }

    public final void onEventMainThread(LocalMediaLoader.DeleteLocalVideoItemEvent deleteLocalVideoItemEvent) {
        // The items are passed on as the event supplies them.
        if (deleteLocalVideoItemEvent != null && this.listener != null) {
            this.listener.onDeleteLocalVideoList(0, deleteLocalVideoItemEvent.getItems());
        }
    }
}
