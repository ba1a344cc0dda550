/*
 * OkHttp cookie jar that attaches the RequestManager's current modifier cookies to every request
 * and sends an empty list when no modifier is set. Cookies from responses are not stored here.
 */
package com.mi.dlabs.vr.commonbiz.api;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

final class ServiceCookieJar implements CookieJar {
    private RequestManager manager;

    ServiceCookieJar(RequestManager manager) {
        this.manager = manager;
    }

    @Override
    public final void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    }

    @Override
    public final List<Cookie> loadForRequest(HttpUrl url) {
        return manager.serverCallModifier != null ? manager.serverCallModifier.getCookies() : new ArrayList<Cookie>();
    }
}
