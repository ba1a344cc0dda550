/*
 * Stand-in for the activation service's failure (not available here): carries the service's
 * error code.
 */
package com.xiaomi.accountsdk.activate;

public class CloudServiceFailureException extends Exception {

    private final int errorCode;

    public CloudServiceFailureException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
