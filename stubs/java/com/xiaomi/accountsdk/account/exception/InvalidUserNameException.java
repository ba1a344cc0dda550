/*
 * Stand-in for the account SDK's sign-in error of the same name (not available here).
 */
package com.xiaomi.accountsdk.account.exception;

public class InvalidUserNameException extends Exception {

    public InvalidUserNameException(String message) {
        super(message);
    }
}
