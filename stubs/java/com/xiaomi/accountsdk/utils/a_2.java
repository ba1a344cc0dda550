/*
 * Stand-in for the account SDK's parameter coder (not available here): a plain keyed encoding of
 * our own; only the members this app calls.
 */
package com.xiaomi.accountsdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * b(text) encodes a value before it is signed and sent; a(text) turns such an encoding back into
 * the text. Each UTF-8 byte is XORed with the session security's bytes in turn and written as two
 * hex digits.
 */
public class a_2 {

    private final byte[] key;

    public a_2(String security) {
        this.key = security.getBytes(StandardCharsets.UTF_8);
    }

    /** Decodes text made by {@link #b}. */
    public String a(String encoded) {
        byte[] bytes = new byte[encoded.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int value = Integer.parseInt(encoded.substring(2 * i, 2 * i + 2), 16);
            bytes[i] = (byte) (value ^ key[i % key.length]);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Encodes the text as hex of its key-XORed UTF-8 bytes. */
    public String b(String plain) {
        byte[] bytes = plain.getBytes(StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            out.append(String.format("%02x", (bytes[i] ^ key[i % key.length]) & 0xff));
        }
        return out.toString();
    }
}
