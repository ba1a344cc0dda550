/*
 * Stand-in for the passport SDK's service-token result (not available here): a plain holder of a
 * service token, its security and an error code; only the members this app uses.
 */
package com.xiaomi.passport.servicetoken;

/**
 * What a service-token request answers: a is the service id, b the service token, c its security
 * and d the error code (ERROR_NONE when the token is good).
 */
public class ServiceTokenResult {

    /** Error codes of a service-token request. */
    public enum b_2 {
        ERROR_NONE,
        ERROR_IOERROR,
        ERROR_NO_ACCOUNT,
        ERROR_CANCELLED
    }

    public final String a;
    public final String b;
    public final String c;
    public final b_2 d;

    ServiceTokenResult(a_2 builder) {
        this.a = builder.sid;
        this.b = builder.serviceToken;
        this.c = builder.security;
        this.d = builder.errorCode;
    }

    @Override
    public String toString() {
        return "ServiceTokenResult{sid=" + a + ", errorCode=" + d + "}";
    }

    /** Builds a result for one service id; the error code is ERROR_NONE unless set. */
    public static final class a_2 {

        private final String sid;
        private String serviceToken;
        private String security;
        private b_2 errorCode = b_2.ERROR_NONE;

        public a_2(String sid) {
            this.sid = sid;
        }

        /** The service token. */
        public a_2 a(String serviceToken) {
            this.serviceToken = serviceToken;
            return this;
        }

        /** The security of the service token. */
        public a_2 b(String security) {
            this.security = security;
            return this;
        }

        /** The error code. */
        public a_2 a(b_2 errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public ServiceTokenResult a() {
            return new ServiceTokenResult(this);
        }
    }
}
