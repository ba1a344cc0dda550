/*
 * Stand-in for the activation service's cancellation (not available here).
 */
package com.xiaomi.accountsdk.activate;

public class OperationCancelledException extends Exception {

    public OperationCancelledException(String message) {
        super(message);
    }
}
