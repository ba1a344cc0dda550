/*
 * Stand-in for VasSonic's session client (VasSonic is not served by Maven Central): the side that
 * shows a session's page, e.g. in a WebView; only the members this app uses.
 */
package com.tencent.sonic.sdk;

import android.os.Bundle;

/**
 * Bound to one session. clientReady() tells the session the client can show the page now.
 */
public abstract class SonicSessionClient {

    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /** Asks the bound session for its page; false when no session is bound. */
    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl);
}
