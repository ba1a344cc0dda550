/*
 * The UI callbacks that BLEConnectPresenter drives during a connect attempt.
 */
package com.mi.dlabs.vr.thor.settings.v1o.ble;

public interface BLEConnectView {
    void showLoading();
    void hideLoading();
    void showOpenBTConfirmDialog();
}
