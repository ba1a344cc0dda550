/*
 * Reports whether sending feedback succeeded, as a boolean.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface ISendFeedbackCallback {
    void sendFeedbackCallback(boolean result);
}
