package com.mi.dlabs.component.crypto.digest;

import android.text.TextUtils;

import com.mi.dlabs.component.codec.hex.Encoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way hashing of identifiers before they leave the device: the SHA-1 of the UTF-8 text as 40
 * lower-case hex digits.
 */
public final class HashHelper {

    private HashHelper() {
    }

    /**
     * Returns the SHA-1 hex of value. A null or empty value is returned as it is, so a missing
     * identifier stays missing instead of becoming the hash of nothing.
     */
    public static String obfuscate(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return new String(Encoder.encodeHex(digest.digest(value.getBytes("UTF-8"))));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both are guaranteed on Android.
            throw new IllegalStateException(e);
        }
    }
}
