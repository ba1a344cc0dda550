/*
 * Reports whether a purchase query found the item purchased.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IPurchaseQueryCallback {
    void purchaseQueried(boolean purchased);
}
