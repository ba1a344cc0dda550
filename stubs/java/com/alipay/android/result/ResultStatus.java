/*
 * Stand-in for the Alipay VR pay SDK's result codes (not available here); only the members this
 * app uses.
 */
package com.alipay.android.result;

/**
 * The outcomes the VR pay tasks report, each with a numeric code and a message.
 */
public enum ResultStatus {
    FAILED(4000, "Payment failed"),
    VRPAY_NOT_INSTALL(4100, "VR Pay is not installed"),
    VRPAY_NOT_SUPPORT(4101, "VR Pay is not supported"),
    VRPAY_NOT_LOGIN(4102, "VR Pay is not logged in");

    private final int code;
    private final String message;

    ResultStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
