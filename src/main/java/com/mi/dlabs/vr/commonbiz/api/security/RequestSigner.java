/*
 * Computes a SHA-1 request signature. The upper-cased HTTP method, the encoded path, each
 * parameter as key=value in key order and the secret are joined with '&' and hashed, and the
 * digest is returned hex-encoded.
 */
package com.mi.dlabs.vr.commonbiz.api.security;

import android.net.Uri;
import android.text.TextUtils;

import com.mi.dlabs.component.codec.hex.Encoder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Generates security sign for request.
 */

public final class RequestSigner {

    static {
        new SecureRandom();
    }

    private static String sha1Hex(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] result = messageDigest.digest(str.getBytes("UTF-8"));
            return String.valueOf(Encoder.encodeHex(result));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // The checked digest and encoding exceptions are rethrown unchecked, so callers need
            // no handling for them.
            throw new IllegalStateException("failed to SHA1");
        }
    }

    /**
     * params must be non-null and security non-empty, otherwise this throws. A null method or path
     * is left out of the joined text. For "get", "/a/b?x=1", {y=2, x=1} and secret S, the hashed
     * text is "GET&/a/b&x=1&y=2&S", since only the path part of the Uri is kept.
     */
    public static String sign(
            String httpMethod,
            String path,
            Map<String, String> params,
            String security) {
        if (TextUtils.isEmpty(security)) {
            throw new InvalidParameterException("security is not nullable");
        }

        List<String> strings = new ArrayList<>();
        if (httpMethod != null) {
            strings.add(httpMethod.toUpperCase());
        }

        if (path != null) {
            Uri uri = Uri.parse(path);
            strings.add(uri.getEncodedPath());
        }

        if (!params.isEmpty()) {
            TreeMap<String, String> sortedParams = new TreeMap<>(params);
            for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
                strings.add(String.format("%s=%s", entry.getKey(), entry.getValue()));
            }
        }

        strings.add(security);

        boolean firstParam = true;
        StringBuilder builder = new StringBuilder();
        for (String s : strings) {
            if (!firstParam) {
                builder.append('&');
            }
            builder.append(s);
            firstParam = false;
        }

        return sha1Hex(builder.toString());

    }

}
