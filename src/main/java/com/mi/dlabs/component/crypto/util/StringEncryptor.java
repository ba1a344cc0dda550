package com.mi.dlabs.component.crypto.util;

import com.mi.dlabs.component.crypto.digest.HashHelper;

/**
 * Protects a device identifier before it is sent with a request. The result is the same one-way
 * form as {@link HashHelper#obfuscate(String)}, so every request carries the imei, imsi and mac
 * parameters in one format.
 */
public final class StringEncryptor {

    private StringEncryptor() {
    }

    /**
     * Returns the protected form of value; null or empty values are returned as they are.
     */
    public static String encrypt(String value) {
        return HashHelper.obfuscate(value);
    }
}
