/*
 * Tests whether a string consists only of ASCII digits.
 */
package com.mi.dlabs.component.util;

import java.util.regex.Pattern;

public final class NumericMatcher {
    private static final Pattern digitsPattern = Pattern.compile("[0-9]+");
    private static final Pattern cnPattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
    private static final Pattern enPattern = Pattern.compile("[A-Za-z]+");

    /**
     * matches must cover the whole string, so "" and "12a" both give false; a null argument
     * throws.
     */
    public static boolean isNumeric(String str) {
        return digitsPattern.matcher(str).matches();
    }
}
