/*
 * Stand-in for the account SDK's account addresses (not available here): the account server's
 * domain, pointed at this machine by the host setting; only the members this app uses.
 */
package com.xiaomi.accountsdk.account;

import com.mi.dlabs.vr.commonbiz.config.AppConfig;

public final class AccountUrls {

    private AccountUrls() {
    }

    public static final class Domain {
        public static final String ACCOUNT_URL = AppConfig.pointed("https://account.xiaomi.com");

        private Domain() {
        }
    }
}
