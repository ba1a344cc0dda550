/*
 * Callback reporting whether an SDK login finished and which openId it produced.
 */
package com.mi.dlabs.vr.login;

public interface LoginListener {
    void onSdkLoginFinished(boolean isSuccessful, String openId);
}
