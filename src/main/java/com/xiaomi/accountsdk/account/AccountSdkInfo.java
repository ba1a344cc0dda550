/*
 * Holds the SDK version string as a public, mutable static field.
 */
package com.xiaomi.accountsdk.account;

public final class AccountSdkInfo {

    public static String sdkVersion = "0008";
}
