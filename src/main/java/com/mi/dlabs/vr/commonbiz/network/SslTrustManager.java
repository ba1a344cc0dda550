/*
 * Sets up TLS for the HttpsURLConnection defaults and for OkHttp builders. The trust manager here
 * passes every certificate check to the platform's default X509 trust manager, and the hostname
 * verifier accepts only one fixed host. Both entry points share one trust manager array, created
 * on first use, and build a fresh TLS SSLContext on each call. If no platform trust manager can be
 * found, every certificate check throws and no issuers are reported.
 */
package com.mi.dlabs.vr.commonbiz.network;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class SslTrustManager implements X509TrustManager {

    private static final X509Certificate[] acceptedIssuers = new X509Certificate[0];
    /**
     * Shared by both setup methods; it holds one element, which applyTo also passes to OkHttp as
     * the trust manager.
     */
    private static TrustManager[] trustManagers;

    /**
     * Resolved once, when the instance is built, and null if the platform offers no X509 trust
     * manager.
     */
    private final X509TrustManager platformTrustManager = platformDefault();

    private static X509TrustManager platformDefault() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null keystore makes the factory use the platform's default trusted CA store; the
            // first X509 manager it returns is the one used.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void installTrustAll() {
        // This replaces the default verifier for the whole process, so any HttpsURLConnection that
        // sets no verifier of its own accepts only the single host allowed by LogHostnameVerifier.
        HttpsURLConnection.setDefaultHostnameVerifier(new LogHostnameVerifier());
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new SslTrustManager()};
        }
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // This replaces the default socket factory used by HttpsURLConnection instances created
        // afterwards.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    public static OkHttpClient.Builder applyTo(OkHttpClient.Builder builder) {
        if (null == builder) {
            // A null builder is returned as null, with nothing set up.
            return null;
        }

        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new SslTrustManager()};
        }
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // The trust manager given here is the same one the context was initialised with, so
        // OkHttp's trust checks match the socket factory's.
        builder.sslSocketFactory(sc.getSocketFactory(), (X509TrustManager) trustManagers[0]);
        builder.hostnameVerifier(new LogHostnameVerifier());
        return builder;
    }

    @Override
    public void checkClientTrusted(
            X509Certificate[] chain, String authType) throws CertificateException {
        // Without a platform manager, every chain is rejected rather than accepted.
        if (platformTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        platformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(
            X509Certificate[] chain, String authType) throws CertificateException {
        if (platformTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        platformTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (platformTrustManager == null) {
            // An empty array is returned, never null, when there is no platform manager.
            return acceptedIssuers;
        }
        return platformTrustManager.getAcceptedIssuers();
    }
}
