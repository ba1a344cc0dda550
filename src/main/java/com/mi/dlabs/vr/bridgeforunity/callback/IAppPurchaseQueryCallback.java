/*
 * Reports the result of an app purchase query as a purchased flag.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

public interface IAppPurchaseQueryCallback {
    void appPurchaseQueried(boolean isPurchased);
}
