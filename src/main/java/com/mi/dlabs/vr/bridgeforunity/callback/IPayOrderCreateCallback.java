/*
 * Reports that a pay order was created, carrying only an error code.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

public interface IPayOrderCreateCallback {
    void payOrderCreated(int errorCode);
}
