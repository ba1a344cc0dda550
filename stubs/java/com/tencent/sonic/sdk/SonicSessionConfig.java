/*
 * Stand-in for VasSonic's session settings (VasSonic is not served by Maven Central); only the
 * members this app uses.
 */
package com.tencent.sonic.sdk;

/**
 * Where a session gets its page: from the cache interceptor, else from the connection
 * interceptor, else the client loads the url itself.
 */
public class SonicSessionConfig {

    final SonicCacheInterceptor cacheInterceptor;
    final SonicSessionConnectionInterceptor connectionInterceptor;

    SonicSessionConfig(Builder builder) {
        this.cacheInterceptor = builder.cacheInterceptor;
        this.connectionInterceptor = builder.connectionInterceptor;
    }

    public static class Builder {

        private SonicCacheInterceptor cacheInterceptor;
        private SonicSessionConnectionInterceptor connectionInterceptor;

        /** Accepted for the caller; a stand-in session has no local server. */
        public Builder setSupportLocalServer(boolean supportLocalServer) {
            return this;
        }

        public Builder setCacheInterceptor(SonicCacheInterceptor cacheInterceptor) {
            this.cacheInterceptor = cacheInterceptor;
            return this;
        }

        public Builder setConnectionInterceptor(SonicSessionConnectionInterceptor connectionInterceptor) {
            this.connectionInterceptor = connectionInterceptor;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(this);
        }
    }
}
