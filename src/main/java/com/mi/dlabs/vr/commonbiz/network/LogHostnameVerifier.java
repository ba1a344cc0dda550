package com.mi.dlabs.vr.commonbiz.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

public final class LogHostnameVerifier implements HostnameVerifier {

    /**
     * Only one host name is accepted, compared ignoring case, and only when the server's
     * certificate is issued for it. Every other host fails verification.
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {

        if("log.service.example".equalsIgnoreCase(hostname)) {
            return OkHostnameVerifier.INSTANCE.verify(hostname, session);
        }
        return false;
    }
}
