/*
 * Stand-in for the silent installer of the game-center app (package com.xiaomi.gamecenter,
 * action com.xiaomi.gamecenter.for3thd.install), the service side of com.xiaomi.install.ipc:
 * InstallClient binds it and calls install(path, callback). It reads the APK at the path with the
 * package manager and hands it to the system's package installer; the callback gets 1 when the
 * package is installed and a negative code when the file is no APK or the system refuses it.
 * The system's installer is the host's part: on Robolectric the host sets SYSTEM (the start and
 * the tests put the package into Robolectric's package manager and send PACKAGE_ADDED, as the
 * phone's system does); with none set, every install fails.
 */
package com.xiaomi.install;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.install.ipc.IForMiliao;
import com.xiaomi.install.ipc.IInstallCallback;

public class InstallService extends Service {

    public static final String ACTION = "com.xiaomi.gamecenter.for3thd.install";
    public static final String PACKAGE = "com.xiaomi.gamecenter";

    public static final int INSTALLED = 1;
    public static final int INVALID_APK = -2;
    public static final int REFUSED = -3;

    /** The phone's package installer: installs the package read from the APK at path, or refuses. */
    public interface SystemInstaller {
        boolean install(PackageInfo info, String path);
    }

    public static volatile SystemInstaller SYSTEM;

    private final IForMiliao.Stub binder = new IForMiliao.Stub() {
        {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public void install(String path, IInstallCallback callback) throws RemoteException {
            int code = installPackage(path);
            if (callback != null) {
                callback.onInstallFinish2(code);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    int installPackage(String path) {
        PackageInfo info = path == null ? null
                : getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
        if (info == null) {
            return INVALID_APK;
        }
        SystemInstaller system = SYSTEM;
        return system != null && system.install(info, path) ? INSTALLED : REFUSED;
    }
}
