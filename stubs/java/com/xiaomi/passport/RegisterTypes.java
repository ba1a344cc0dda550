/*
 * Stand-in for the passport SDK's register types (not available here): the register type the
 * phone login screen's e-mail link asks for; only the members this app uses.
 */
package com.xiaomi.passport;

public final class RegisterTypes {

    /** Register by e-mail address. */
    public static final int EMAIL = 4;

    private RegisterTypes() {
    }
}
