/*
 * Reports the outcome of creating a pay order as an int result code.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IPayOrderCreateCallback {
    void payOrderCreated(int result);
}
