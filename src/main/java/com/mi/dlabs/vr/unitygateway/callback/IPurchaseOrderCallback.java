/*
 * Reports that a video or app purchase order was created, with a success flag, ID, name and price.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IPurchaseOrderCallback {
    void videoPurchaseOrderCreated(boolean resultCode, long videoId, String videoName, int videoPrice);
    void appPurchaseOrderCreated(boolean resultCode, long videoId, String videoName, int videoPrice);
}
