package com.mi.dlabs.component.codec.text;

import com.mi.dlabs.component.crypto.digest.HashHelper;

/**
 * Encodes a device identifier for a request parameter, in the same one-way form as
 * {@link HashHelper#obfuscate(String)}, so the imei, imsi and mac parameters look the same
 * whichever request sends them.
 */
public final class StringEncoder {

    private StringEncoder() {
    }

    /**
     * Returns the encoded value; null or empty values are returned as they are.
     */
    public static String encode(String value) {
        return HashHelper.obfuscate(value);
    }
}
