/*
 * Stand-in for VasSonic's engine settings (VasSonic is not served by Maven Central); only the
 * members this app uses.
 */
package com.tencent.sonic.sdk;

/**
 * The engine's settings; this stand-in has none to set.
 */
public class SonicConfig {

    SonicConfig() {
    }

    public static class Builder {

        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
