/*
 * Holds the intent action used to request phone activation; the field is not final.
 */
package com.xiaomi.accountsdk.activate;

public final class ActivateActions {
    public static String activatePhoneAction = "android.intent.action.XIAOMI_ACTIVATE_PHONE";
}
