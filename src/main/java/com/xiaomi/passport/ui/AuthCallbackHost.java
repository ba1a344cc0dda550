/*
 * Lets a host store one BackPressHandler callback and hand it back.
 */
package com.xiaomi.passport.ui;

public interface AuthCallbackHost {
    public void setCallback(BackPressHandler callback);
    public BackPressHandler getCallback();
}
