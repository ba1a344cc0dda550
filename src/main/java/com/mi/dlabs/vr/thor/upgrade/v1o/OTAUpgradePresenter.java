/*
 * Drives an over-the-air upgrade of a device and reports its progress to an attached view.
 * startOta sends a start command on the network thread pool and, on success, schedules a status
 * query two seconds later through a Handler. Each status reply is mapped to a STATUS, a progress
 * percent and a minutes-remaining estimate, and these are pushed to the view. States still in
 * progress schedule the next query, so polling runs as a chain of delayed messages until a
 * stopping code, repeated failures or clear(). Percent, remaining time and download samples are
 * kept per device id, while the current status, the retry counter and the timeout flag are shared
 * by all devices.
 */
package com.mi.dlabs.vr.thor.upgrade.v1o;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelOTAInfoValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRCommandList;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.device.OtaDownloadState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OTAUpgradePresenter {
    private static final String TAG = "OTAUpgradePresenter: ";
    // OTA之后的POST结果轮询次数
    private static final int START_OTA_RETRY_TIMES = 10;
    // OTA之后的POST结果轮询时间间隔
    private static final long RETRY_TIME_INTERVAL = TimeUnit.SECONDS.toMillis(1);
    // Config(OTA) POST超时后最大重试次数
    private static final int MAX_RETRY_TIME = 5;
    // Config (OTA) 超时后 轮询动作最大次数
    private static final int GET_OTA_STATUS_RETRY_TIMES = 10;
    // Config (OTA)超时后 轮询动作最大次数 当轮询有任意一次超时则该值为4
    private static final int GET_OTA_STATUS_RETRY_TIMES_HAS_TIMEOUT = 4;
    // 状态查询周期
    private static final long GET_OTA_STATUS_TIME_PERIOD = TimeUnit.SECONDS.toMillis(2);
    // Handler消息中的key值
    private static final String EXTRA_DEVICE_ID = "EXTRA_DEVICE_ID";
    private static final String EXTRA_IS_INIT = "EXTRA_IS_INIT";
    // 查询OTA状态的消息类型
    private static final int MESSAGE_GET_OTA_STATUS = 0;
    // 下载所占的比例
    private static final double DIVIDER = 0.7;
    // 安装完成
    public static final int STATUS_INSTALLED = 100;
    // 安装结束
    public static final int STATUS_DONE = 101;
    // ota 下载中
    public static final int STATUS_DOWNLOADING = -1;
    // ota 空闲
    public static final int STATUS_IDLE = -2;
    // ota 查询远程端
    public static final int STATUS_CHECK_REMOTE = -3;
    // 包含了各种错误类型
    public static final int STATUS_HAS_ERROR = -4;
    // 无版本更新
    public static final int STATUS_NO_UPDATE = -5;
    // 低电量
    public static final int STATUS_LOW_BATTERY = -6;
    // 异常结束
    public static final int STATUS_END = -7;

    // 最大剩余时间(分钟)
    private static final int MAX_REMAIN_TIME = 60;
    // ota界面视图UI接口
    private OTAUpgradeView mView;
    // Config (OTA)超时后重试次数
    private int mRetryTimes;
    // OTA各种状态
    public enum STATUS {
        CHECKING,
        DOWNLOADING,
        INSTALLING,
        FAILED,
        END,
        LOW_BATTERY,
        FINISHED,
        IDLE,
        NO_UPDATE,
        /**
         * Set by all three failure helpers (offline, start failure and status-query timeout), not
         * only when the network is down.
         */
        NO_NETWORK,
    }
    // OTA状态
    private STATUS mStatus = STATUS.IDLE;
    // 是否已停止
    private boolean mIsStopped = false;
    // 定时查询OTA状态的handler
    private Handler mHandler;

    // 设备配置(OTA)是否已超时 默认否
    private boolean mHasTimeout = false;
    // 网络是否离线
    private boolean mIsOffline = false;

    // 每个设备上次记录的下载大小，用于计算剩余时间
    private Map<String, Long> mPreviousDownloadSizeMap = new HashMap<>();

    // 每个设备上次记录的时间，用于计算剩余时间
    private Map<String, Long> mPreviousTimeMap = new HashMap<>();

    // 维护下载和安装的百分比
    private Map<String, Integer> mPercentMap = new HashMap<>();

    // 剩余时间
    private Map<String, Long> mRemainTimeMap = new HashMap<>();

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the presenter
     * must be built on a thread that has one. Each delayed status message is unpacked there and
     * turned into a query on the network pool.
     */
    public OTAUpgradePresenter() {
        this.mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_GET_OTA_STATUS) {
                    Bundle bundle = msg.getData();
                    String deviceId = bundle.getString(EXTRA_DEVICE_ID);
                    boolean isInit = bundle.getBoolean(EXTRA_IS_INIT);
                    getOtaStatusAsync(deviceId, isInit);
                }
            }
        };
    }
    // 关联View(OTAUpgradeView接口)
    public void attachView(OTAUpgradeView view) {
        mView = view;
    }

    // 解除关联View
    public void detachView() {
        mView = null;
    }

    // View是否关联
    public boolean isViewAttached() {
        return mView != null;
    }

    // 启动OTA
    public void startOta(String deviceId) {
        // Loading is shown before the command is sent and hidden again in the command callback,
        // whatever its outcome.
        showLoading();
        startOtaAsync(deviceId);
    }

    /**
     * Schedules one status query GET_OTA_STATUS_TIME_PERIOD (2 s) later. Calling it while a
     * message is pending adds a second pending query rather than replacing the first.
     */
    public void getOtaStatus(String deviceId, boolean isInit) {
        final Message msg = new Message();
        msg.what = MESSAGE_GET_OTA_STATUS;
        msg.getData().putString(EXTRA_DEVICE_ID, deviceId);
        msg.getData().putBoolean(EXTRA_IS_INIT, isInit);
        mHandler.sendMessageDelayed(msg, GET_OTA_STATUS_TIME_PERIOD);
    }

    private void stopGetOtaStatus() {
        // Removes every pending status message, whatever its device id. A query already running on
        // the network pool is not cancelled, which is why the callbacks also check mIsStopped.
        mHandler.removeMessages(MESSAGE_GET_OTA_STATUS);
    }

    public void clear() {
        // No method in this class sets mIsStopped back to false, so a cleared presenter will not
        // schedule polls again.
        mIsStopped = true;
        stopGetOtaStatus();
        detachView();
    }

    private void startOtaAsync(String deviceId) {
        ThreadPools.submitNetwork(() -> {
            // 构造命令集合
            String channelKey = CommonVideoOperations.buildChannelKey("startOTA", null);
            // An empty channel key gives a null command list, which Gson serialises as the text
            // null.
            VRCommandList commandList = TextUtils.isEmpty(channelKey) ? null : CommonVideoOperations
                    .buildCommandList(channelKey, true);
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String commandListJson = gson.toJson(commandList);
            // 消息订阅的关键key
            String query = CommonVideoOperations.buildChannelKey("startOTA", null);
            // The same key is used to subscribe and to query, and the reply is awaited with up to
            // 10 attempts 1 s apart.
            IronmanChannelQuery.queryDataForSingleCommand(deviceId, commandListJson, query, query,
                    RETRY_TIME_INTERVAL, START_OTA_RETRY_TIMES, VRChannelUpStreamValue.class,
                    (isOnline, response, data) -> {
                        // Loading is hidden on every outcome, including the offline one.
                        hideLoading();
                        // 设备是否离线
                        if (!isOnline) {
                            showOfflineToast(deviceId);
                        } else {// 在线情况
                            // 命令执行失败
                            if (response == null || !response.isSuccess()
                                    || data == null || !data.isSuccess()) {
                                showStartOtaFailed(deviceId);
                            } else {// 命令执行成功
                                // 轮询
                                if (!mIsStopped) {
                                    // The first poll after a successful start is never an init
                                    // poll, so its result goes to refreshViews.
                                    getOtaStatus(deviceId, false);
                                }
                            }
                        }
                    });
        });
    }

    /**
     * Runs one status query on the network pool. The callback retries, gives up, or passes a
     * parsed reply to handleOtaStatus, which decides whether to schedule the next delayed query.
     */
    final void getOtaStatusAsync(String deviceId, final boolean isInit) {
        ThreadPools.submitNetwork(() -> {
            String commandListJson = CommonVideoOperations.otaInfoJson(true);
            String queryJSON = CommonVideoOperations.buildChannelKey("otaInfo", null);
            // After a failed query, mHasTimeout drops the subscription key and cuts the attempts
            // from 10 to 4, so later retries finish sooner. The flag is shared by all devices, and
            // only a good reply clears it.
            String keySubscribe = mHasTimeout ? null : queryJSON;
            IronmanChannelQuery.queryDataForSingleCommand(deviceId, commandListJson, keySubscribe,
                    queryJSON, RETRY_TIME_INTERVAL, mHasTimeout ?
                            GET_OTA_STATUS_RETRY_TIMES_HAS_TIMEOUT : GET_OTA_STATUS_RETRY_TIMES,
                    VRChannelOTAInfoValue.class, (isSuccessful, upStreamResponse, upStreamValue) -> {
                        if (!isSuccessful || upStreamResponse == null || !upStreamResponse.isSuccess()
                                || upStreamValue == null || !upStreamValue.isSuccess()) {
                            // mRetryTimes counts consecutive failures; a good response or the
                            // end of polling resets it. The 6th failure in a row stops polling.
                            // Earlier failures retry at once, without the 2 s delay.
                            mHasTimeout = true;
                            if (++mRetryTimes > MAX_RETRY_TIME) {
                                // Nothing is rescheduled on this path, so polling ends until
                                // getOtaStatus or startOta is called again.
                                mRetryTimes = 0;
                                // do not notify user if the initial GetOtaStatus failed
                                if (!isInit) {
                                    showGetOtaStatusTimeout(deviceId);
                                }
                            } else {
                                if (!mIsStopped) {
                                    getOtaStatusAsync(deviceId, isInit);
                                }
                            }
                        } else {
                            mHasTimeout = false;
                            mRetryTimes = 0;

                            if (!mIsStopped) {
                                VRChannelOTAInfoValue.VRChannelOTAInfoValueItem responseItem =
                                        ((VRChannelOTAInfoValue) upStreamValue).data;
                                if (responseItem != null) {
                                    // Only the parsed status code and the downloaded and total
                                    // sizes are used.
                                    OtaDownloadState otaParser = new OtaDownloadState(responseItem);
                                    handleOtaStatus(deviceId, isInit, otaParser.status, otaParser.downloadedSize,
                                            otaParser.totalSize);
                                } else {
                                    // A good reply without data is queried again at once, without
                                    // the 2 s delay. Because mRetryTimes was just reset, such
                                    // replies never count toward the failure limit.
                                    getOtaStatusAsync(deviceId, isInit);
                                }
                            }
                        }
                    });
        });
    }

    /**
     * Calls the view on the current thread and does nothing when no view is attached. Unlike the
     * loading and message helpers below, it does not post to the main handler.
     */
    private void refreshViews(String deviceId, STATUS status, long remainTime, int percent) {
        if (isViewAttached()) {
            mView.refreshViews(deviceId, status, remainTime, percent);
        }
    }

    private void refreshInitViews(String deviceId, STATUS status, long remainTime, int percent) {
        if (isViewAttached()) {
            mView.refreshInitViews(deviceId, status, remainTime, percent);
        }
    }

    private void showLoading() {
        if (isViewAttached()) {
            // Attachment is checked again inside the posted task because detachView may run before
            // the main thread executes it.
            AppContextHolder.getMainHandler().post(() -> {
                if (isViewAttached()) {
                    mView.showLoading();
                }
            });
        }
    }

    private void hideLoading() {
        if (isViewAttached()) {
            AppContextHolder.getMainHandler().post(() -> {
                if (isViewAttached()) {
                    mView.hideLoading();
                }
            });
        }
    }

    private void showOfflineToast(String deviceId) {
        // The three failure helpers share one pattern: set the shared status to NO_NETWORK,
        // refresh with 0 remaining time and 0 percent, then post the specific message to the main
        // thread. The per-device maps are left unchanged.
        mStatus = STATUS.NO_NETWORK;
        refreshViews(deviceId, mStatus, 0, 0);
        if (isViewAttached()) {
            AppContextHolder.getMainHandler().post(() -> {
                if (isViewAttached()) {
                    mView.showOfflineStatus();
                }
            });
        }
    }

    private void showGetOtaStatusTimeout(String deviceId) {
        mStatus = STATUS.NO_NETWORK;
        refreshViews(deviceId, mStatus, 0, 0);
        if (isViewAttached()) {
            AppContextHolder.getMainHandler().post(() -> {
                if (isViewAttached()) {
                    mView.showGetOtaStatusTimeout();
                }
            });
        }
    }

    private void showStartOtaFailed(String deviceId) {
        mStatus = STATUS.NO_NETWORK;
        refreshViews(deviceId, mStatus, 0, 0);
        if (isViewAttached()) {
            AppContextHolder.getMainHandler().post(() -> {
                if (isViewAttached()) {
                    mView.showStartOtaFailed();
                }
            });
        }
    }

    /**
     * 通过状态查询的数据字段 展示界面
     */
    private void handleOtaStatus(String deviceId, boolean isInit, int status, long downloadSize, long
            totalSize) {
        Logger.log(TAG + " deviceId: " + deviceId + " isInit: " + isInit + " status: " + status + " downloadSize: "
                + downloadSize + " totalSize: " + totalSize);
        // Codes 101 (done), -2 (idle), -5 (no update) and -7 (end) stop polling. Checking,
        // downloading, error, low battery and every other code schedule the next query in 2 s,
        // always with isInit false.
        switch (status) {
            // 查询远程
            case STATUS_CHECK_REMOTE:
                mStatus = STATUS.CHECKING;
                getOtaStatus(deviceId, false);
                break;
            // 已经安装
            case STATUS_DONE:
                mStatus = STATUS.FINISHED;
                break;
            // 状态空闲
            case STATUS_IDLE:
                mStatus = STATUS.IDLE;
                break;
            // 无版本更新
            case STATUS_NO_UPDATE:
                mStatus = STATUS.NO_UPDATE;
                break;
            // 下载中
            case STATUS_DOWNLOADING:
                mStatus = STATUS.DOWNLOADING;
                refreshDownloadPercent(deviceId, downloadSize, totalSize);
                getOtaStatus(deviceId, false);
                break;
            // 包括了各种错误类型
            case STATUS_HAS_ERROR:
                mStatus = STATUS.FAILED;
                getOtaStatus(deviceId, false);
                break;
            // 低电量
            case STATUS_LOW_BATTERY:
                mStatus = STATUS.LOW_BATTERY;
                getOtaStatus(deviceId, false);
                break;
            // 结束
            case STATUS_END:
                mStatus = STATUS.END;
                break;
            // 安装中
            default:
                // Any code not listed above, such as 0 to 100, is taken as install progress.
                mStatus = STATUS.INSTALLING;
                refreshInstallPercent(deviceId, status);
                getOtaStatus(deviceId, false);
                // A code of 100 is shown as FINISHED but still polls again (scheduled just above),
                // until the device reports a stopping code such as 101.
                if (status == STATUS_INSTALLED) {
                    mStatus = STATUS.FINISHED;
                }
                break;
        }
        // For statuses that did not update the maps, the view gets the last stored percent and
        // remaining time for the device, or 0 if nothing was stored.
        long remainTime = mRemainTimeMap.get(deviceId) == null ? 0 : mRemainTimeMap.get(deviceId);
        int percent = mPercentMap.get(deviceId) == null ? 0 : mPercentMap.get(deviceId);
        // Only a query that started with isInit true uses refreshInitViews, because every
        // follow-up poll is scheduled with false.
        if (isInit) {
            refreshInitViews(deviceId, mStatus, remainTime, percent);
        } else {
            refreshViews(deviceId, mStatus, remainTime, percent);
        }
    }

    private void refreshDownloadPercent(String deviceId, long downloadSize, long totalSize) {
        long remainTime = calculateTimeRemaining(deviceId, downloadSize, totalSize);
        mRemainTimeMap.put(deviceId, remainTime);
        // The download fills the first 70% of the bar: with half the bytes downloaded, 0.5 * 100 *
        // 0.7 gives 35.
        int percent = (int) ((float) downloadSize / totalSize * 100 * DIVIDER);
        int preValue = mPercentMap.get(deviceId) == null ? 0 : mPercentMap.get(deviceId);
        // The stored percent only grows, so a lower reading never moves the bar back.
        if (percent > preValue) {
            mPercentMap.put(deviceId, percent);
        }
    }

    private void refreshInstallPercent(String deviceId, int status) {
        // The install fills the last 30%, reading the code as an install percent: 0 maps to 70, 50
        // to 85 and 100 to 100.
        int percent = (int) ((1 - DIVIDER) * status + 100 * DIVIDER);
        int preValue = mPercentMap.get(deviceId) == null ? 0 : mPercentMap.get(deviceId);
        if (percent > preValue) {
            mPercentMap.put(deviceId, percent);
        }
    }

    /**
     * Estimates the minutes left from the rate between this sample and the device's previous one,
     * then stores this sample for the next call.
     */
    private long calculateTimeRemaining(String deviceId, long downloadSize, long totalSize) {
        long preDownloadSize = mPreviousDownloadSizeMap.get(deviceId) == null ? 0 : mPreviousDownloadSizeMap
                .get(deviceId);
        long preTime = mPreviousTimeMap.get(deviceId) == null ? 0 : mPreviousTimeMap.get(deviceId);
        long remain = 0;
        if (downloadSize >= preDownloadSize) {// 不考虑意外的下载值回跌的情况
            long cur = System.currentTimeMillis();
            // 还需要下载的字节 除以 每毫秒所下的字节 得到需要下载的时间 (毫秒)
            remain = TimeUnit.MILLISECONDS.toMinutes((long) ((totalSize - downloadSize) / ((float) (downloadSize - preDownloadSize)
                    / (cur - preTime)))) + 1;
            // The first sample for a device has no previous values, so it returns 0 while still
            // being stored as the baseline.
            if (preDownloadSize <= 0 || preTime <= 0) {
                remain = 0;
            } else if (remain > MAX_REMAIN_TIME) {
                remain = MAX_REMAIN_TIME;
            }
            // Samples are stored only when the size did not fall. A smaller size returns 0 and
            // keeps the old baseline.
            mPreviousDownloadSizeMap.put(deviceId, downloadSize);
            mPreviousTimeMap.put(deviceId, cur);
        }

        return remain;
    }
}
