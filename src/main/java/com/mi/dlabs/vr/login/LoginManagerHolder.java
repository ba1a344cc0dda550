/*
 * Holds the single LoginManager created at class initialization.
 */
package com.mi.dlabs.vr.login;

final class LoginManagerHolder {
    public static LoginManager instance = new LoginManager((byte) 0);
}
