/*
 * Stand-in for the account SDK's parameter coder (not available here): RC4 keyed with the
 * session security, carried as Base64; only the members this app calls.
 */
package com.xiaomi.accountsdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * b(text) encodes a value before it is signed and sent; a(text) decodes a response. Both throw
 * on a bad key or bad input.
 */
public class a_2 {

    private final SecretKeySpec key;

    public a_2(String security) {
        this.key = new SecretKeySpec(security.getBytes(StandardCharsets.UTF_8), "RC4");
    }

    /** Decodes Base64 text and decrypts it to UTF-8 text. */
    public String a(String encoded) throws Exception {
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /** Encrypts the UTF-8 text and encodes it as Base64. */
    public String b(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
