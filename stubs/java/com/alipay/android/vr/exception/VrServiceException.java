/*
 * Stand-in for the Alipay VR pay SDK's service error (not available here): the pay service could
 * not be reached.
 */
package com.alipay.android.vr.exception;

public class VrServiceException extends Exception {

    public VrServiceException() {
        super("VR pay service not connected");
    }
}
