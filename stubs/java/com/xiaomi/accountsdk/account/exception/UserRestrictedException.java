/*
 * Stand-in for the account SDK's error of the same name (not available here).
 */
package com.xiaomi.accountsdk.account.exception;

public class UserRestrictedException extends Exception {

    public UserRestrictedException(String message) {
        super(message);
    }
}
