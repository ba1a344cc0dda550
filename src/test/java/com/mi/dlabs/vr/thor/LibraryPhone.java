package com.mi.dlabs.vr.thor;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The phone's part in the library jobs: the VR apps installed on the phone, as its package manager
 * (Robolectric's) lists them, and the video files on its storage. -Dpackages=PACKAGE:VERSIONCODE:LABEL,...
 * installs them for a ThorStart run (the label defaults to the package name); -Dvideos=PATH:MB,...
 * places the videos.
 */
public final class LibraryPhone {

    private LibraryPhone() {
    }

    /**
     * Installs the packages -Dpackages names, on a phone that has the system VR service the VR
     * apps run on (com.mi.dlabs.vr/.VRService, which the phone headset's set-up looks for).
     */
    public static void setUp(Context context) {
        String packages = System.getProperty("packages", "");
        if (packages.trim().isEmpty()) {
            return;
        }
        installVrService(context);
        for (String entry : packages.split(",")) {
            String[] parts = entry.trim().split(":");
            if (!parts[0].isEmpty()) {
                installVrApp(context, parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 1,
                        parts.length > 2 ? parts[2] : parts[0]);
            }
        }
    }

    /** The phone's system VR service. */
    public static void installVrService(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.mi.dlabs.vr";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(
                new ComponentName("com.mi.dlabs.vr", "com.mi.dlabs.vr.VRService"));
    }

    /** A VR-only app (meta-data com.mi.dlabs.vr.appType = vr_only), as VR apps declare themselves. */
    public static void installVrApp(Context context, String packageName, int versionCode, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.firstInstallTime = System.currentTimeMillis();
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        app.metaData = new Bundle();
        app.metaData.putString("com.mi.dlabs.vr.appType", "vr_only");
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Places video files of the given sizes (PATH:MB,..., PATH under the external storage's root). */
    public static void placeVideos(String videos) throws IOException {
        for (String entry : videos.split(",")) {
            int colon = entry.lastIndexOf(':');
            if (colon > 0) {
                placeVideo(new File(Environment.getExternalStorageDirectory(), entry.substring(0, colon).trim()),
                        Integer.parseInt(entry.substring(colon + 1).trim()));
            }
        }
    }

    /** A video file of that many megabytes, as a camera or a copy leaves it. */
    public static void placeVideo(File file, int megabytes) throws IOException {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(megabytes * 1024L * 1024);
        }
    }
}
