/*
 * Reports a created purchase order with a preload flag, goods info and an error code.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

public interface IAppPurchaseOrderCallback {
    void appPurchaseOrderCreated(boolean shouldPreload, String goodsInfo, int errorCode);
}
