/*
 * Stand-in for the account SDK's request error of the same name (not available here).
 */
package com.xiaomi.accountsdk.request;

public class InvalidResponseException extends Exception {

    public InvalidResponseException(String message) {
        super(message);
    }
}
