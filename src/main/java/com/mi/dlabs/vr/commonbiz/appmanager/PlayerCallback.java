/*
 * Receives outcomes from handleStreamUrl: success, failure, or an external player that is missing
 * or unsupported.
 */
package com.mi.dlabs.vr.commonbiz.appmanager;

public interface PlayerCallback {
    void onFailed();
    void onSuccessful();
    void onPlayerNotInstalled(long playerId, String playerName, String pkg);
    void onPlayerNotSupported(long playerId, String playerName, String pkg);
}
