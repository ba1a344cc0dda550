/*
 * Fixed set of API error constants, each carrying a numeric code. The constructors are private, so
 * callers only use these instances, and since the class does not override equals they compare by
 * identity.
 */
package com.mi.dlabs.vr.commonbiz.api.code;

/**
 * Api error code.
 */
public final class ApiErrorCode {

    public static final ApiErrorCode NETWORK_ERROR = new ApiErrorCode(600);
    public static final ApiErrorCode TIMEOUT_ERROR = new ApiErrorCode(601);
    public static final ApiErrorCode CANCELED_ERROR = new ApiErrorCode(602);

    static {
        new ApiErrorCode(700);
    }

    public static final ApiErrorCode REQUEST_ERROR = new ApiErrorCode(701);
    public static final ApiErrorCode SERVER_ERROR = new ApiErrorCode(702);
    public static final ApiErrorCode AUTH_ERROR = new ApiErrorCode(703);
    public static final ApiErrorCode NO_RESPONSE_ERROR = new ApiErrorCode(704);

    static {
        new ApiErrorCode(705);
    }

    public static final ApiErrorCode PARSE_ERROR = new ApiErrorCode(706);

    private ApiErrorCode(int code, String msg) {
        this.code = code;
        this.message = null;
    }

    private ApiErrorCode(int code) {
        this(code, null);
    }

    private int code;
    private String message;

    /**
     * Numeric value, such as 704 for NO_RESPONSE_ERROR, which BaseApiCall.dispatchResult delivers
     * when no response was stored.
     */
    public final int getCode() {
        return code;
    }

    @Override
    public final String toString() {
        return "code=" + code + ", msg=" + (message != null ? message: "null");
    }

    public final String getMessage() {
        return message;
    }
}
