/*
 * Stand-in for the account SDK's request error of the same name (not available here).
 */
package com.xiaomi.accountsdk.request;

public class AuthenticationFailureException extends Exception {

    public AuthenticationFailureException(String message) {
        super(message);
    }
}
