/*
 * Single-method callback for back presses, returning a boolean to its caller.
 */
package com.xiaomi.passport.ui;

public interface BackPressHandler {

    boolean handleBackPressed();
}
