package com.mi.dlabs.component.codec.hex;

/**
 * Hexadecimal text for bytes: two lower-case digits per byte, high nibble first, so {0x0f, 0xa0}
 * becomes "0fa0".
 */
public final class Encoder {

    private static final char[] DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private Encoder() {
    }

    /**
     * Returns twice as many characters as there are bytes.
     */
    public static char[] encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0, j = 0; i < data.length; i++) {
            out[j++] = DIGITS[(data[i] >>> 4) & 0x0f];
            out[j++] = DIGITS[data[i] & 0x0f];
        }
        return out;
    }
}
