package com.mi.dlabs.vr.thor.upgrade.v1o;

/**
 * Implemented by the OTA screen. The refresh methods are called directly by the presenter, while
 * the other methods are always posted to the UI handler.
 */
public interface OTAUpgradeView {
    /**
     * 默认状态下刷新界面
     * @param deviceId deviceId
     * @param status status
     * @param remainTime remainTime
     * @param percent percent
     */
    void refreshViews(String deviceId, OTAUpgradePresenter.STATUS status, long remainTime, int percent);

    /**
     * 初始化情况下刷新界面
     * @param deviceId deviceId
     * @param status status
     * @param remainTime remainTime
     * @param percent percent
     */
    void refreshInitViews(String deviceId, OTAUpgradePresenter.STATUS status, long remainTime, int percent);

    /**
     * 显示loading
     */
    void showLoading();

    /**
     * 隐藏loading
     */
    void hideLoading();

    /**
     * 显示网络错误异常情况
     */
    void showOfflineStatus();

    /**
     * 显示Ota状态查询超时情况
     */
    void showGetOtaStatusTimeout();

    /**
     * 显示startOta失败异常情况
     */
    void showStartOtaFailed();
}
