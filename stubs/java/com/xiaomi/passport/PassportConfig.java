/*
 * Stand-in for the passport SDK's configuration switches (not available here): plain static flags
 * the host app may set, all off by default; only the members this app reads.
 */
package com.xiaomi.passport;

public final class PassportConfig {

    /** Whether the dialogs use the tablet layout instead of docking at the bottom. */
    public static boolean isTablet;

    /** Whether the passport activities use the dialog theme. */
    public static boolean isDialogTheme;

    /** Whether LoginActivity skips its resume action. */
    public static boolean skipResumeAction;

    private PassportConfig() {
    }
}
