/*
 * Stand-in for VasSonic's session (VasSonic is not served by Maven Central): gets one page for its
 * client; only the members this app uses.
 */
package com.tencent.sonic.sdk;

import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * When the client is ready the page comes from the cache interceptor, else from the connection
 * interceptor's connection (read as UTF-8), else the client loads the url itself.
 */
public class SonicSession {

    private final String url;
    private final SonicSessionConfig config;
    private SonicSessionClient client;

    SonicSession(String url, SonicSessionConfig config) {
        this.url = url;
        this.config = config;
    }

    /** Binds the client that shows this session's page. */
    public synchronized boolean bindClient(SonicSessionClient client) {
        this.client = client;
        client.bindSession(this);
        return true;
    }

    synchronized boolean onClientReady() {
        if (client == null) {
            return false;
        }
        String data = config == null || config.cacheInterceptor == null ? null
                : config.cacheInterceptor.getCacheData(this);
        if (data == null && config != null && config.connectionInterceptor != null) {
            data = readConnection(config.connectionInterceptor.getConnection(this, new Intent()));
        }
        if (data != null) {
            client.loadDataWithBaseUrl(url, data, "text/html", "utf-8", url);
        } else {
            client.loadUrl(url, null);
        }
        return true;
    }

    private static String readConnection(SonicSessionConnection connection) {
        if (connection == null || connection.connect() != 0) {
            return null;
        }
        try {
            BufferedInputStream in = connection.getResponseStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            connection.disconnect();
        }
    }
}
