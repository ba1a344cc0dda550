/*
 * Stand-in for the account SDK's step-2 login data (not available here): a plain holder of the
 * sign, qs and callback values; only the members this app calls.
 */
package com.xiaomi.accountsdk.account.data;

/**
 * The data a second login step sends back: a is the sign, b the qs and c the callback, as
 * CommonUtils.buildLoginIntent puts them into extra_sign, extra_qs and extra_callback. sign, qs
 * and callback hold the same values under the names other callers use.
 */
public class MetaLoginData {

    public final String a;
    public final String b;
    public final String c;
    public final String sign;
    public final String qs;
    public final String callback;

    public MetaLoginData(String sign, String qs, String callback) {
        this.a = sign;
        this.b = qs;
        this.c = callback;
        this.sign = sign;
        this.qs = qs;
        this.callback = callback;
    }
}
