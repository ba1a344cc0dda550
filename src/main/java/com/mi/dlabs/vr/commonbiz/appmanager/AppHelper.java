/*
 * Static helpers shared by the app. They tell the Hulk, Thor and Ironman builds apart by the
 * running package name, find installed apps marked vr_only in their metadata, and build local file
 * paths for video and APK downloads. They also launch apps, gate actions on network, login and
 * device state, and read remote-controller status from VrServiceClient. Most methods read the
 * global context from AppContextHolder, so it must be set before any call. On the Ironman package
 * the helpers change: a second metadata key also marks VR apps, launches are recorded in
 * startedPackage, and filterApps drops a fixed exclusion list instead of applying an allow-list.
 */
package com.mi.dlabs.vr.commonbiz.appmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.environment.BuildEnvironment;
import com.mi.dlabs.vr.commonbiz.event.AddDeviceNeededEvent;
import com.mi.dlabs.vr.commonbiz.event.LoginNeededEvent;
import com.mi.dlabs.vr.commonbiz.event.StartStatisticEvent;
import com.mi.dlabs.vr.sdk.VrLib;
import com.mi.dlabs.vr.sdk.VrServiceClient;
import com.mi.dlabs.vr.thor.R;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Common app, download and device utilities.
 */
public final class AppHelper {
    /**
     * Compares the running package name ignoring case; a null name counts as not Hulk.
     */
    public static boolean isHulkApp() {
        String packageName = AppContextHolder.getContext().getPackageName();

        if (packageName == null) {
            return false;
        }

        return "com.mi.dlabs.vr.hulk".equalsIgnoreCase(packageName);
    }

    public static boolean isCurrentThor() {
        return isThorPackage(AppContextHolder.getContext().getPackageName());
    }

    public static boolean isCurrentIronman() {
        return isIronmanPackage(AppContextHolder.getContext().getPackageName());
    }

    /**
     * Null-safe, case-insensitive match; isCurrentThor and, through it, startApp depend on it.
     */
    public static boolean isThorPackage(String pkgName) {
        if (pkgName == null) {
            return false;
        }
        return "com.mi.dlabs.vr.thor".equalsIgnoreCase(pkgName);
    }

    public static boolean isIronmanPackage(String pkgName) {
        if (pkgName == null) {
            return false;
        }
        return "com.mi.dlabs.vr.ironman".equalsIgnoreCase(pkgName);
    }

    /**
     * Returns the first line of the bundled asset named versioncode. It returns null on the Hulk
     * package, when the asset is missing, or when reading fails, and the error is logged. An empty
     * asset also yields null, because readLine returns null at end of stream.
     */
    public static String readVersionCode() {
        String versionCodeStr = null;
        if (!isHulkApp()) {
            AssetManager am = AppContextHolder.getContext().getAssets();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(am.open("versioncode")));
                versionCodeStr = reader.readLine();
                reader.close();
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
        return versionCodeStr;
    }

    /**
     * Convert exception stack trace to string, easy for logging or feedback.
     *
     * @param exception - Exception object.
     * @return string of the stack trace.
     */
    public static String stackTraceToString(Exception exception) {
        // The PrintWriter sends the full trace, including any causes, into the StringWriter
        // instead of stderr.
        final StringWriter stringWriter = new StringWriter();
        exception.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    /*
     * Packages left out of the app list on Ironman
     */
    private static final List<String> excludedPackages = new ArrayList<String>();
    static {
        // filterApps matches these names ignoring case, so each entry must be a full package name.
        excludedPackages.add("com.oculus.systemactivities");
        excludedPackages.add("com.oculus.finalvr");
        excludedPackages.add("com.alipay.vr.vrpay");
    }

    /**
     * Scans every installed package and keeps those whose com.mi.dlabs.vr.appType metadata is
     * exactly vr_only. On the Ironman package, a package also qualifies when the second mode key
     * equals vr_only. Packages without metadata are skipped. A null PackageManager or package list
     * gives an empty list, never null.
     */
    public static List<LocalInstalledAppInfo> getInstalledVrApps() {
        final List<LocalInstalledAppInfo> vrApps = new ArrayList<LocalInstalledAppInfo>();
        final PackageManager pm = AppContextHolder.getContext().getPackageManager();
        if (pm != null) {
            // GET_META_DATA is what fills applicationInfo.metaData; without it every package would
            // fail the metadata check.
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_META_DATA);
            if (packages != null) {
                for (PackageInfo pkg : packages) {
                    if (pkg.applicationInfo != null) {
                        Bundle metaData = pkg.applicationInfo.metaData;
                        if (metaData != null) {
                            String type = metaData.getString("com.mi.dlabs.vr.appType");
                            if (!TextUtils.isEmpty(type) && "vr_only".equals(type)) {
                                vrApps.add(buildAppInfo(pkg, pm));
                            } else {
                                if (isCurrentIronman()) {
                                    String sType = metaData.getString("com.samsung.android.vr.application.mode");
                                    if (!TextUtils.isEmpty(sType) && "vr_only".equals(sType)) {
                                        vrApps.add(buildAppInfo(pkg, pm));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return vrApps;
    }

    /**
     * Applies the same vr_only test as getInstalledVrApps to one package. It returns null for an
     * empty name, for a package that is not installed (getPackageInfo throws and the error is
     * logged), or for one that fails the test.
     */
    public static LocalInstalledAppInfo getVrAppInfo(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                LocalInstalledAppInfo localAppInfo = null;
                PackageManager pm = AppContextHolder.getContext().getPackageManager();
                if (pm != null) {
                    PackageInfo pkg = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                    if (pkg != null && pkg.applicationInfo != null) {
                        Bundle metaData = pkg.applicationInfo.metaData;
                        if (metaData != null) {
                            String type = metaData.getString("com.mi.dlabs.vr.appType");
                            if (!TextUtils.isEmpty(type) && "vr_only".equals(type)) {
                                localAppInfo = buildAppInfo(pkg, pm);
                            } else {
                                if (isCurrentIronman()) {
                                    String sType = metaData.getString("com.samsung.android.vr.application.mode");
                                    if (!TextUtils.isEmpty(sType) && "vr_only".equals(sType)) {
                                        localAppInfo = buildAppInfo(pkg, pm);
                                    }
                                }
                            }
                        }
                    }
                }
                return localAppInfo;
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
        return null;
    }

    /**
     * Boolean form of getVrAppInfo that reads only ApplicationInfo, so no label, icon or file size
     * is loaded; any failure, including an unknown package, yields false.
     */
    public static boolean isVrOnlyApp(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                boolean localAppInfo = false;
                PackageManager pm = AppContextHolder.getContext().getPackageManager();
                if (pm != null) {
                    ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    if (appInfo != null) {
                        Bundle metaData = appInfo.metaData;
                        if (metaData != null) {
                            String type = metaData.getString("com.mi.dlabs.vr.appType");
                            if (!TextUtils.isEmpty(type) && "vr_only".equals(type)) {
                                localAppInfo = true;
                            } else {
                                if (isCurrentIronman()) {
                                    String sType = metaData.getString("com.samsung.android.vr.application.mode");
                                    if (!TextUtils.isEmpty(sType) && "vr_only".equals(sType)) {
                                        localAppInfo = true;
                                    }
                                }
                            }
                        }
                    }
                }
                return localAppInfo;
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
        return false;
    }

    /**
     * Returns the installed versionCode widened to long, or 0 for an empty name, a null
     * PackageManager or a package that cannot be found (logged).
     */
    public static long getVersionCode(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm = AppContextHolder.getContext().getPackageManager();
                if (pm != null) {
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                    return packageInfo.versionCode;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return 0L;
    }

    /**
     * Last package launched through VrLib by startApp, read by isAppAllowed. It stays null until
     * the first VR launch, and nothing in this class clears it.
     */
    private static String startedPackage = null;
    public static void startApp(String packageName, Context context) {
        Logger.info("startApp packageName=" + packageName);
        // On Thor or Ironman the app is started inside the VR environment, recorded and announced
        // with a StartStatisticEvent. Elsewhere it is only brought to the front, and
        // startedPackage is left unchanged.
        if (isCurrentThor() || isCurrentIronman()) {
            VrLib.startVRActivityInApplication(context, packageName);
            startedPackage = packageName;
            EventBus.getDefault().post(new StartStatisticEvent(packageName));
        } else {
            CommonUtils.bringAppToFront(packageName, context);
        }
    }

    /**
     * On the Ironman package, the two listed packages are refused unless each was the last package
     * started by startApp; all other cases are allowed. Example: with startedPackage null, the
     * first listed package gets false; after startApp with that package, true; after launching any
     * other package, false again.
     */
    public static boolean isAppAllowed(String packageName) {
        if (isCurrentIronman() && !TextUtils.isEmpty(packageName) &&
                        packageName.equals("xyz.skybox.player.ovr") &&
                        (startedPackage == null || !startedPackage.equals("xyz.skybox.player.ovr"))) {
            return false;
        } else if (isCurrentIronman() && !TextUtils.isEmpty(packageName) &&
                        packageName.equals("com.youku.vr") &&
                        (startedPackage == null || !startedPackage.equals("com.youku.vr"))) {
            return false;
        }

        return true;
    }

    /**
     * Copies the package name, version and update time, then loads label and icon through the
     * PackageManager. apkFileSize keeps its default unless publicSourceDir names a file that
     * exists.
     */
    private static LocalInstalledAppInfo buildAppInfo(PackageInfo packageInfo, PackageManager packageManager) {
        final LocalInstalledAppInfo appInfo = new LocalInstalledAppInfo();
        appInfo.appPackageName = packageInfo.packageName;
        appInfo.appVersionCode = packageInfo.versionCode;
        appInfo.appVersionName = packageInfo.versionName;
        appInfo.lastUpdateTime = packageInfo.lastUpdateTime;
        if (packageInfo.applicationInfo != null) {
            appInfo.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            appInfo.appIcon = packageInfo.applicationInfo.loadIcon(packageManager);

            if (!TextUtils.isEmpty(packageInfo.applicationInfo.publicSourceDir)) {
                final File apkFile = new File(packageInfo.applicationInfo.publicSourceDir);
                if (apkFile.exists()) {
                    appInfo.apkFileSize = apkFile.length();
                }
            }
        }
        return appInfo;
    }

    /**
     * Needs free space greater than 2.2 times fileSize plus the reserve: a 500 MB file needs more
     * than 1100 + 100 = 1200 MB free. A zero or negative reading always fails. The product is
     * computed in double, so a large fileSize does not overflow long.
     */
    public static boolean hasEnoughSpace(long fileSize) {
        final long availableSize = CommonUtils.getAvailableStorageSize();
        // keep 100 MB in reserve
        return availableSize > 0 && availableSize > (fileSize * 2.2 + 104857600L);
    }

    /**
     * In-progress video path <TEMP_DIR>/<remoteId>.<ext>_ing, with mp4 when ext is empty: remoteId
     * 42 and ext null give .../42.mp4_ing.
     */
    public static String getDownloadingFilePath(long remoteId, String ext) {
        final String fileName = remoteId + "." + (TextUtils.isEmpty(ext) ? "mp4" : ext);
        final File file = new File(AppConfig.TEMP_DIR, fileName + "_ing");
        return file.getAbsolutePath();
    }

    /**
     * Same name without the _ing suffix, placed in VIDEO_DIR; isDownloadedPath recognises it by
     * that prefix.
     */
    public static String getDownloadedFilePath(long remoteId, String ext) {
        final String fileName = remoteId + "." + (TextUtils.isEmpty(ext) ? "mp4" : ext);
        final File destFile = new File(AppConfig.VIDEO_DIR, fileName);
        return destFile.getAbsolutePath();
    }

    /**
     * The finished APK is named after its package, not the remote id, so every download of a
     * package maps to one file. An empty name throws IllegalArgumentException; getLocalPath passes
     * that through for a finished non-video request.
     */
    public static String getApkPath(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("getAppDownloadedLocalPath: package name is null or empty");
        }

        String fileName = packageName + ".apk";

        // 创建下载缓存目录
        try {
            // Creates APK_DIR on demand; any failure is swallowed and the path is returned anyway.
            File dir = new File(AppConfig.APK_DIR);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        } catch (Exception e) {

        }

        final File apkFile = new File(AppConfig.APK_DIR, fileName);
        return apkFile.getAbsolutePath();
    }

    /**
     * In-progress APK path keyed by remoteId in TEMP_DIR: remoteId 7 gives .../7.apk_ing.
     */
    public static String getApkDownloadingPath(long remoteId) {
        final String fileName = remoteId + ".apk";
        final File file = new File(AppConfig.TEMP_DIR, fileName + "_ing");
        return file.getAbsolutePath();
    }

    /**
     * Chooses among the four path builders. Status 8 selects the finished location and any other
     * status the in-progress one, while isVideo picks video or APK naming. A null request gives
     * null.
     */
    public static String getLocalPath(DownloadRequest request) {
        if (request == null) {
            return null;
        }

        if (request.getDownloadStatus() == 8) {
            if (request.isVideo()) {
                return getDownloadedFilePath(request.getRemoteId(), request.getFileExtension());
            } else {
                return getApkPath(request.getPackageName());
            }
        } else {
            if (request.isVideo()) {
                return getDownloadingFilePath(request.getRemoteId(), request.getFileExtension());
            } else {
                return getApkDownloadingPath(request.getRemoteId());
            }
        }
    }

    /**
     * Only finished video paths match; APK paths and _ing paths under TEMP_DIR return false.
     */
    public static boolean isDownloadedPath(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith(AppConfig.VIDEO_DIR);
    }

    /**
     * Toast needs a Looper thread; checkNetworkAndNotify posts its toast to the main handler so it
     * can be called from any thread.
     */
    public static void showToast(CharSequence message) {
        Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(int resId) {
        Toast.makeText(AppContextHolder.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToastRes(int resId) {
        Toast.makeText(AppContextHolder.getContext(), resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns availability at once; when offline, the shared NetworkErrorTask shows the toast
     * later on the main thread.
     */
    public static boolean checkNetworkAndNotify() {
        boolean isNetworkAvailable = CommonUtils.isNetworkAvailable(AppContextHolder.getContext());
        if (!isNetworkAvailable) {
            AppContextHolder.getMainHandler().post(NetworkErrorTask.getTask());
        }
        return isNetworkAvailable;
    }

    /**
     * Posts at most one event: LoginNeededEvent when logged out, otherwise AddDeviceNeededEvent
     * when the component holder reports version code 0. It returns true only if neither was
     * posted.
     */
    public static boolean checkLoginAndDevice() {
        // 检查用户是否登录
        boolean result = true;
        if (!AppComponentHolder.getInstance().getAccountManager().isLoggedIn()) {
            EventBus.getDefault().post(new LoginNeededEvent());
            result = false;
        } else {
            // 检查用户是否添加设备
            if (AppComponentHolder.getInstance().getVersionCode() == 0) {
                EventBus.getDefault().post(new AddDeviceNeededEvent());
                result = false;
            }
        }
        return result;
    }

    /**
     * String.format uses the default locale, so the separator may be a comma; 3.14159 gives 3.14
     * in an English locale.
     */
    public static String formatDecimal(double number) {
        return String.format("%.2f", number);
    }

    /**
     * This and the next three getters pass straight through to the VrServiceClient singleton for
     * the global context.
     */
    public static int getRemoteBatteryLevel() {
        return VrServiceClient.getInstance(AppContextHolder.getContext()).getRemoteControlBatteryLevel();
    }

    public static int getRemoteControlState() {
        return VrServiceClient.getInstance(AppContextHolder.getContext()).getRemoteControlState();
    }

    public static String getRemoteSoftwareVersion() {
        return VrServiceClient.getInstance(AppContextHolder.getContext()).getRemoteControlSoftwareVersion();
    }

    public static String getRemoteHardwareVersion() {
        return VrServiceClient.getInstance(AppContextHolder.getContext()).getRemoteControlHardwareVersion();
    }

    /**
     * Names the cached thumbnail after the MD5 of the URL, with .jpg, in TEMP_DIR. The name is
     * sanitized only if the hash contains ://. An empty URL gives an empty string, not null.
     */
    public static String getThumbnailPath(String imageUrl) {
        String path = "";
        if (!TextUtils.isEmpty(imageUrl)) {
            String hashedKey = CommonUtils.md5(imageUrl);
            final String fileName = hashedKey.contains("://") ? CommonUtils.sanitizeFileName(hashedKey) : hashedKey;
            path = new File(AppConfig.TEMP_DIR, fileName + ".jpg").getAbsolutePath();
        }

        return path;
    }

    /**
     * On the Ironman package, drops apps whose package matches excludedPackages ignoring case, and
     * allowedPackages is ignored. Elsewhere it keeps only apps whose package is exactly in
     * allowedPackages. Both branches drop apps with an empty package name, and null or empty input
     * gives an empty list, as does an empty allow-list off Ironman. A new list is always returned.
     */
    public static List<LocalInstalledAppInfo> filterApps(List<LocalInstalledAppInfo> apps, Set<String> allowedPackages) {
        final ArrayList<LocalInstalledAppInfo> result = new ArrayList<>();
        if (isCurrentIronman()) {
            // on Ironman drop the excluded packages
            if (apps != null && !apps.isEmpty()) {
                for (LocalInstalledAppInfo app : apps) {
                    if (!TextUtils.isEmpty(app.appPackageName)) {
                        boolean excluded = false;
                        for (String excludedPackage : excludedPackages) {
                            if (excludedPackage.equalsIgnoreCase(app.appPackageName)) {
                                excluded = true;
                                break;
                            }
                        }
                        if (!excluded) {
                            result.add(app);
                        }
                    }
                }
            }
        } else {
            // elsewhere keep only the allowed packages
            AppComponentHolder.getInstance();
            if (allowedPackages != null && !allowedPackages.isEmpty() && apps != null && !apps.isEmpty()) {
                for (LocalInstalledAppInfo app : apps) {
                    if (!TextUtils.isEmpty(app.appPackageName) && allowedPackages.contains(app.appPackageName)) {
                        result.add(app);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Implicit intent limited to this app's own package; FLAG_ACTIVITY_NEW_TASK is required when
     * starting an activity from a non-Activity context.
     */
    public static void startMainActivity() {
        final Intent intent = new Intent();
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        intent.setAction("com.mi.dlabs.vr.vrbiz.intent.action.main");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * Type 2 gives the plain v1 name, and other unlisted types give an empty string. Type 3 gives
     * the v1o name plus an underscore and the last two colon-separated parts of the address.
     * Example: type 3 with AA:BB:CC:DD:EE:FF gives <v1o name>_EEFF, while an address without a
     * colon adds nothing.
     */
    public static String getDeviceName(int deviceType, String address) {
        String name = "";
        switch (deviceType) {
            case 2:
                name = AppContextHolder.getContext().getString(R.string.v1_device_name);
                break;
            case 3:
                name = AppContextHolder.getContext().getString(R.string.v1o_device_name);
                // append the last two parts of the address
                if (!TextUtils.isEmpty(address)) {
                    String[] parts = address.split(":");
                    if (parts != null && parts.length >= 2) {
                        name = name + "_";
                        for (int i = parts.length - 2; i < parts.length; i++) {
                            name = name + parts[i];
                        }
                    }
                }
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Matched case-sensitively with startsWith by isBlockedDevice.
     */
    private static List<String> blockedModelPrefixes = Arrays.asList("EVA", "MHA", "PRA", "NXT",
            "JMM", "EDI", "FRD", "KNT");

    /**
     * Blocks only when the maker check passes and Build.MODEL starts with a listed prefix. The
     * check passes when the manufacturer, lowercased, contains the listed string, or when the
     * system property read above is non-empty. Example: model EVA-L09 passing the maker check is
     * blocked; the same model failing both maker tests is not.
     */
    public static boolean isBlockedDevice() {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String hwEmuiApiLevel = CommonUtils.getSystemProperty("ro.build.hw_emui_api_level");
        // only block huawei devices
        boolean needToBlock = false;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("huawei")) {
            needToBlock = true;
        } else if (!TextUtils.isEmpty(hwEmuiApiLevel)) {
            needToBlock = true;
        }

        if (!needToBlock || TextUtils.isEmpty(model)) {
            return false;
        }

        boolean result = false;
        for (String prefix : blockedModelPrefixes) {
            if (model.startsWith(prefix)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Membership is exact and case-sensitive; a null packageName returns false.
     */
    private static final List<String> thirdPartyVrPackages = new ArrayList<>();
    static {
        thirdPartyVrPackages.add("xyz.skybox.player.ovr");
        thirdPartyVrPackages.add("com.youku.vr");
        thirdPartyVrPackages.add("com.mivr.socialvr");
    }
    public static boolean isThirdPartyVrPackage(String packageName) {
        return thirdPartyVrPackages.contains(packageName);
    }

    /**
     * The broadcast is built and sent on RxJava's io scheduler, so the caller returns before
     * sendBroadcast runs and no failure is reported back.
     */
    public static void sendBroadcastAsync(String action, String packageName) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(SendBroadcastTask.create(action, packageName));
    }

    /**
     * Prefixes the path with the staging or production host and passes the result through
     * AppConfig.pointed. BuildEnvironment fixes that choice once per process. The url is appended
     * directly, so it should start with a slash.
     */
    public static String getVrUrl(String url) {
        if (BuildEnvironment.isStagingEnabled()) {
            return AppConfig.pointed("http://www.staging.portal.example"+ url);
        }

        return AppConfig.pointed("http://www.portal.example" + url);
    }

    /**
     * Whether the developer switch treats this phone as supported whatever its model (the common
     * preference "pref_key_force_supported", off by default).
     */
    public static boolean isForceSupported() {
        return CommonUtils.getCommonBoolean(AppContextHolder.getContext(), "pref_key_force_supported", false);
    }
}
