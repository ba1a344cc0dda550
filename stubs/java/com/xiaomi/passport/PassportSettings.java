/*
 * Stand-in for the passport SDK's register settings (not available here): the register flows the
 * register screen can open, by the index its intent names; only the members this app uses.
 */
package com.xiaomi.passport;

public final class PassportSettings {

    public static final int REGISTER_PHONE = 0;
    public static final int REGISTER_PASSWORD = 1;
    public static final int RESET_PASSWORD = 2;
    public static final int ACCOUNT_RECYCLE = 3;
    public static final int REGISTER_EMAIL = 4;

    /** The password screen's two modes: set the password of a new account, or reset one. */
    public static final int TYPE_REGISTER = REGISTER_PASSWORD;
    public static final int TYPE_RESET_PASSWORD = RESET_PASSWORD;

    /** The flow a register screen starts with when none is named. */
    public static int defaultRegisterType = REGISTER_PHONE;

    private static final int[] VALUES = {REGISTER_PHONE, REGISTER_PASSWORD, RESET_PASSWORD, ACCOUNT_RECYCLE,
            REGISTER_EMAIL};

    private PassportSettings() {
    }

    /** The flows by index (register_type_index). */
    public static int[] values() {
        return VALUES.clone();
    }

    public static int[] getRegisterTypeValues() {
        return values();
    }
}
