/*
 * Declares the contract for loaders that build MyAppItem data for a LocalMyAppManager: one map of
 * locally installed apps and one of downloading apps, each sent back with an error code through
 * the listener interface. Subclasses share the manager reference and a device id.
 */
package com.mi.dlabs.vr.vrbiz.app.loader;

import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.vrbiz.app.LocalMyAppManager;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import java.util.Map;

public abstract class LocalAppLoader {

    protected String mDeviceId;
    protected LocalMyAppManager mAppManager;

    public LocalAppLoader(LocalMyAppManager appManager, String deviceId) {
        mAppManager = appManager;
        mDeviceId = deviceId;
    }

    /**
     * Only the manager is released. The V1 subclass checks it for null before reporting, so loads
     * finishing after this report nothing.
     */
    public void clear() {
        mAppManager = null;
    }

    public abstract void loadLocalApp();

    public abstract void loadDownloadingApp();

    public abstract MyAppItem loadLocalApp(String packageName, DownloadRequest request);

    public abstract void updateItemFromDownloadManager(MyAppItem item, int downloadType);

    public abstract boolean isValidApp(String packageName);

    public interface LocalAppLoaderListener {
        void onLoadDownloadingApp(int errorCode, Map<Long, MyAppItem> myAppItems);

        void onLoadLocalApp(int errorCode, Map<String, MyAppItem> localAppMap);
    }
}
