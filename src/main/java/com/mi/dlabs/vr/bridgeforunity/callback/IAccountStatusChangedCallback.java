/*
 * Callbacks for when the account logs in, logs out or hits an exception.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

public interface IAccountStatusChangedCallback {

    void onAccountLogin();
    void onAccountLogout();
    void onAccountException();
}
