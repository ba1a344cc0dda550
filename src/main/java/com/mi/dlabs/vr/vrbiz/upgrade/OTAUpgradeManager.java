/*
 * Tracks one OTA firmware upgrade of the current device and posts its state as
 * OTAStatusChangeEvent on the default EventBus. start() runs one query-and-delete task, and its
 * callback feeds updateStatus and arms the PollHandler loops. Those loops then run a status query
 * and resend the status command every 2 seconds. Replies come back through updateStatus,
 * retryQuery or cancel. resetState or stop end both loops and clear progress and the retry
 * counters, so start() can run again.
 */
package com.mi.dlabs.vr.vrbiz.upgrade;

import android.os.Handler;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

public class OTAUpgradeManager {

    /**
     * Last mapped state; resetState and stop leave it unchanged.
     */
    private OTAStatus status;

    /**
     * Overall percentage shown to listeners: downloading fills 0–70 and installing fills 70–100.
     * It only rises until it is reset to 0.
     */
    private int progress;

    /**
     * Consecutive failed status queries while the network is up; QueryStatusCallback zeroes both
     * counters on a good reply.
     */
    int remoteRetryCount;

    /**
     * Consecutive failed status queries while no network is available.
     */
    int localRetryCount;

    private AtomicBoolean started;

    private Handler handler;

    /**
     * Device read once at construction; empty when there is no current device or after stop(),
     * which makes polling and postStatus do nothing.
     */
    String deviceId;

    public OTAUpgradeManager() {
        started = new AtomicBoolean(false);
        // PollHandler uses the no-argument Handler constructor, so the manager must be built on a
        // thread that has a Looper.
        handler = new PollHandler(this);
        DeviceRecord device = VRBizManager.getInstance2().getCurrentDevice();
        deviceId = device == null ? "" : device.getDeviceId();
    }

    public enum OTAStatus {
        CHECKING,
        /**
         * downloading the firmware.
         */
        DOWNLOADING,
        /**
         * install the new firmware.
         */
        INSTALLING,
        FAILED,

        END,

        /**
         * low battery
         */
        LOW_BATTERY,

        /**
         * means the progress to 100%
         */
        FINISHED,

        IDLE,

        /**
         * no new firmware
         */
        NO_UPDATE,

        /**
         * query upgrade status timeout
         */
        TIME_OUT,

        /**
         * no network
         */
        NO_NETWORK,

        /**
         * cancel the upgrade
         */
        CANCEL
    }

    public final void start() {
        if (!started.get()) {
            started.set(true);
            // With an empty deviceId, started still becomes true but nothing is scheduled, so
            // later start() calls do nothing until a reset.
            if (!TextUtils.isEmpty(deviceId)) {
                io.reactivex.schedulers.Schedulers.io().scheduleDirect(QueryAndDeleteTask.create(this));
            }
        }
    }

    final void scheduleQuery() {
        // Message 0 is the status query; PollHandler re-posts it each time, giving one query every
        // 2 seconds.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    final void scheduleSend() {
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * Ends both loops and clears the counters, but unlike stop() it keeps deviceId.
     */
    private void resetState(){
        handler.removeMessages(1);
        handler.removeMessages(0);
        started.set(false);
        progress = 0;
        remoteRetryCount = 0;
        localRetryCount = 0;
    }

    public final void stop() {
        handler.removeMessages(1);
        handler.removeMessages(0);
        started.set(false);
        progress = 0;
        remoteRetryCount = 0;
        localRetryCount = 0;
        // Once deviceId is empty, postStatus posts nothing.
        deviceId= "";
    }

    final void retryQuery() {
        if (CommonUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            remoteRetryCount += 1;
        } else {
            localRetryCount += 1;
        }
        // Each counter has a limit of 8; for example, eight failed queries in a row with the
        // network up give TIME_OUT. If both counters reach 8 on the same call, NO_NETWORK wins
        // because it is assigned last.
        if (remoteRetryCount >= 8) {
            status = OTAStatus.TIME_OUT;
        }
        if (localRetryCount >= 8) {
            status = OTAStatus.NO_NETWORK;
        }

        if (remoteRetryCount >= 8 || localRetryCount >= 8) {
            // A final event with progress 0 goes out only if some progress had been shown.
            // resetState then zeroes the counters, so the log below prints 0s.
            if(progress != 0){
                postStatus(deviceId, this.status, 0);
            }
            resetState();
        }
        Logger.log(
                "OTAUpgradeManager: query ota status timeout local retry: " + localRetryCount + " remote retry: " + remoteRetryCount);
    }

    final void cancel() {
        // Listeners get CANCEL with progress 0 before polling stops.
        postStatus(deviceId, OTAStatus.CANCEL, 0);
        resetState();
    }

    /**
     * Maps the device status code and posts the result: -7 END, -6 LOW_BATTERY, -5 NO_UPDATE, -4
     * FAILED, -3 CHECKING, -2 IDLE, -1 DOWNLOADING, 101 FINISHED, and any other value of 0 or more
     * INSTALLING. Other negatives keep the previous status. END, NO_UPDATE, IDLE and 101 also stop
     * polling.
     */
    void updateStatus(int status, long downloadedSize, long totalSize) {
        switch (status) {
            case -7: {
                this.status = OTAStatus.END;
                resetState();
                break;
            }
            case -6: {
                this.status = OTAStatus.LOW_BATTERY;
                break;
            }
            case -5: {
                this.status = OTAStatus.NO_UPDATE;
                resetState();
                break;
            }
            case -4: {
                this.status = OTAStatus.FAILED;
                break;
            }
            case -3: {
                this.status = OTAStatus.CHECKING;
                break;
            }
            case -2: {
                this.status = OTAStatus.IDLE;
                resetState();
                break;
            }
            case -1: {
                this.status = OTAStatus.DOWNLOADING;
                // downloading covers the first 70% of the overall progress
                int downloadProgress = (int) (((float) downloadedSize / totalSize) * 100 * 0.7);
                // Example: 50 of 200 bytes gives 0.25*100*0.7 = 17, and the max keeps progress
                // from going back. A totalSize of 0 gives NaN, which casts to 0, or infinity,
                // which casts to Integer.MAX_VALUE and reports FINISHED.
                if (downloadProgress > progress) {
                    progress = downloadProgress;
                }
                if (progress >= 100) {
                    this.status = OTAStatus.FINISHED;
                    progress = 0;
                }
                break;
            }
            case 101: {
                this.status = OTAStatus.FINISHED;
                progress = 0;
                resetState();
                break;
            }
            default:
                if (status >= 0) {
                    this.status = OTAStatus.INSTALLING;
                    // installing covers the remaining 30% of the overall progress
                    int installProgress = (int) (70 + status * (1 - 0.7));
                    // Example: status 50 gives 70 + 50*0.3 = 85. Status 100 gives 100, so FINISHED
                    // is reported with progress 0, but polling continues, unlike 101.
                    if (installProgress > progress) {
                        progress = installProgress;
                    }
                    if (progress >= 100) {
                        this.status = OTAStatus.FINISHED;
                        progress = 0;
                    }
                    if (status == 100) {
                        this.status = OTAStatus.FINISHED;
                    }
                }
                break;
        }
        // For END, NO_UPDATE, IDLE and 101, resetState has already zeroed progress, so those
        // events carry 0.
        postStatus(deviceId, this.status, progress);
    }

    /**
     * Posts on the caller's thread; an empty deviceId posts nothing.
     */
    private static void postStatus(String deviceId, OTAStatus status, int progress){
        if(!TextUtils.isEmpty(deviceId)){
            EventBus.getDefault().post(new OTAStatusChangeEvent(status, progress));
        }
    }
}
