/*
 * Stand-in for the passport SDK's register constants (not available here): the register type the
 * login screen's register link asks for; only the members this app uses.
 */
package com.xiaomi.passport;

public final class RegisterConstants {

    /** Register by phone number, the register screen's first type. */
    public static final int REGISTER_TYPE_MOBILE = 0;

    private RegisterConstants() {
    }
}
