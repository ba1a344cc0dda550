/*
 * Declares account operations: get a profile for a Context, check whether a user is logged in,
 * read the token, log out and set an integer status.
 */
package com.mi.dlabs.vr.commonbiz.account;

import android.content.Context;

public interface AccountProvider {
    AccountProfile getManager(Context context);

    boolean isLoggedIn();

    String getToken();

    void logout();

    void setStatus(int status);
}
