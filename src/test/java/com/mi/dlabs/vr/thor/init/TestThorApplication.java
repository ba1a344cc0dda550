package com.mi.dlabs.vr.thor.init;

import apiserver.ApiServer;

/**
 * The application of every run on Robolectric (robolectric.properties names it): it starts the API
 * stand-in on a free port and points the host setting at it, unless -Dvr.api.host names a server,
 * then starts the app as ThorApplication does.
 */
public class TestThorApplication extends ThorApplication {

    @Override
    public void onCreate() {
        try {
            ApiServer.shared();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("API stand-in did not start", e);
        }
        super.onCreate();
    }
}
