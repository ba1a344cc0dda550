package com.mi.dlabs.vr.commonbiz.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class LogHostnameVerifier implements HostnameVerifier {

    /**
     * Only one host name is accepted, compared ignoring case. Every other host fails verification.
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {

        if("log.service.example".equalsIgnoreCase(hostname)) {
            return true;
        }
        return false;
    }
}
