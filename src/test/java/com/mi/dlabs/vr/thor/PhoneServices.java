package com.mi.dlabs.vr.thor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.mi.dlabs.vr.appsdkservice.AppSdkService;
import com.mi.dlabs.vr.appsdkservice.IVRAccountService;
import com.mi.dlabs.vr.appsdkservice.IVRPayService;
import com.mi.dlabs.vr.appsdkservice.IVRStatisticService;
import com.xiaomi.install.InstallService;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone's part that Robolectric leaves to the host: it serves the binds to the app's own
 * AppSdkService, runs the services the app starts (the download service), has the game-center
 * installer on the phone, whose installs the system puts into the package manager, announcing each
 * with PACKAGE_ADDED, uninstalls as the system does, and has an app that takes text shares.
 */
public final class PhoneServices {

    private static final Map<String, ServiceController<? extends Service>> RUNNING = new HashMap<>();

    private PhoneServices() {
    }

    /**
     * The phone's part in every run (TestThorApplication): the app's own AppSdkService answers the
     * binds to it, and an app that takes text shares is installed.
     */
    public static void everyRun(Application app) {
        ServiceController<AppSdkService> sdk = Robolectric.buildService(AppSdkService.class).create();
        RUNNING.put(AppSdkService.class.getName(), sdk);
        ComponentName component = new ComponentName(app, AppSdkService.class);
        for (Class<?> type : new Class<?>[]{IVRAccountService.class, IVRPayService.class, IVRStatisticService.class}) {
            Intent bind = new Intent(type.getName()).setComponent(component);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, sdk.get().onBind(bind));
        }
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(notes);
        ComponentName share = new ComponentName(notes.packageName, notes.packageName + ".ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
    }

    /**
     * Answers a request the app sent outside itself, as the phone's system would: the system
     * uninstall (ACTION_DELETE of package:NAME) removes the package and sends PACKAGE_REMOVED; the
     * device requests go to DevicesPhone. False when it is none the phone answers here.
     */
    public static boolean answer(Activity from, Intent request) {
        if (Intent.ACTION_DELETE.equals(request.getAction()) && request.getData() != null) {
            String name = request.getData().getSchemeSpecificPart();
            shadowOf(from.getPackageManager()).removePackage(name);
            from.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + name)));
            return true;
        }
        return DevicesPhone.answer(from, request);
    }

    /** The push service hands the app a message the user clicked, with that content (a jump link). */
    public static void push(String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message)
                .putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_CLICKED));
    }

    /** The phone as the app finds it: on Wi-Fi, its shared storage with free space, and the game center. */
    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        installGameCenter();
    }

    /** Puts the game center with its install service on the phone. */
    public static void installGameCenter() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo gameCenter = new PackageInfo();
        gameCenter.packageName = InstallService.PACKAGE;
        gameCenter.applicationInfo = new ApplicationInfo();
        gameCenter.applicationInfo.packageName = InstallService.PACKAGE;
        pm.installPackage(gameCenter);
        ComponentName component = new ComponentName(InstallService.PACKAGE, InstallService.class.getName());
        pm.addServiceIfNotPresent(component);
        pm.addIntentFilterForService(component, new IntentFilter(InstallService.ACTION));

        Intent bind = new Intent(InstallService.ACTION).setPackage(InstallService.PACKAGE);
        IBinder binder = Robolectric.buildService(InstallService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, binder);
        InstallService.SYSTEM = (info, path) -> {
            pm.installPackage(info);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
            return true;
        };
    }

    /** Runs the services of this app that were started since the last call. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = started.getComponent();
            if (component == null || !app.getPackageName().equals(component.getPackageName())) {
                continue;
            }
            ServiceController<? extends Service> controller = RUNNING.get(component.getClassName());
            if (controller == null) {
                controller = Robolectric.buildService(
                        (Class<? extends Service>) Class.forName(component.getClassName()), started).create();
                RUNNING.put(component.getClassName(), controller);
            }
            controller.withIntent(started).startCommand(0, RUNNING.size());
        }
    }

    /** Stops the services that run, as the phone does when the app's process ends. */
    public static void stopAll() {
        for (ServiceController<? extends Service> controller : RUNNING.values()) {
            controller.destroy();
        }
        RUNNING.clear();
        InstallService.SYSTEM = null;
    }
}
