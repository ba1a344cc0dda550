/*
 * Stand-in for the account SDK's sign-in error of the same name (not available here).
 */
package com.xiaomi.accountsdk.account.exception;

public class IllegalDeviceException extends Exception {

    public IllegalDeviceException(String message) {
        super(message);
    }
}
