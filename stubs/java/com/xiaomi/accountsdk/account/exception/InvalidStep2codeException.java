/*
 * Stand-in for the account SDK's sign-in error of the same name (not available here).
 */
package com.xiaomi.accountsdk.account.exception;

public class InvalidStep2codeException extends Exception {

    public InvalidStep2codeException(String message) {
        super(message);
    }
}
