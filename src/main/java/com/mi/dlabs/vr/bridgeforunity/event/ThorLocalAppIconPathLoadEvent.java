/*
 * Pairs one package name with a local file path for its icon.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

public class ThorLocalAppIconPathLoadEvent {
    public String packageName;
    public String localPath;

    public ThorLocalAppIconPathLoadEvent(String packageName, String localPath) {
        this.packageName = packageName;
        this.localPath = localPath;
    }
}
