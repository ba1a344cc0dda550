/*
 * Stand-in for the account SDK's request error of the same name (not available here).
 */
package com.xiaomi.accountsdk.request;

public class AccessDeniedException extends Exception {

    public AccessDeniedException(String message) {
        super(message);
    }
}
