/*
 * Stand-in for the analytics SDK's Base64 encoder (not available here): hands on to
 * android.util.Base64; only the members this app calls.
 */
package com.analytics.sdk.util.codec;

import android.util.Base64;

public final class Base64Encoder {

    private Base64Encoder() {
    }

    /**
     * Base64 text of the bytes; flags are android.util.Base64 flags (2 is NO_WRAP).
     */
    public static String encode(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
