/*
 * Keeps one eagerly created instance, returned by getInstance(), holding a library-loader field
 * that starts null.
 */
package com.xiaomi.accountsdk.account;

public final class SingletonHolder {
    private static SingletonHolder INSTANCE = new SingletonHolder();
    private com.getkeepsafe.relinker.AppUtils.c libraryLoader = null;

    public static SingletonHolder getInstance() {
        return INSTANCE;
    }

    SingletonHolder() {
    }
}
