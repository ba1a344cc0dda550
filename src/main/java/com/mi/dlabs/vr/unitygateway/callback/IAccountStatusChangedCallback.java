/*
 * Listener told when the account logs out, logs in or hits an exception.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IAccountStatusChangedCallback {

    void onAccountLogout();

    void onAccountLogin();

    void onAccountException();
}
