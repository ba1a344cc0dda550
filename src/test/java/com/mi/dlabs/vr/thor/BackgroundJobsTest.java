package com.mi.dlabs.vr.thor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.vrbiz.account.activity.PassportLoginActivity;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * The background jobs through the app's own classes: downloads and silent install, upgrades, the
 * daily alarm and the log upload, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private static final String GAME = "com.example.vr.puzzlecube";

    @After
    public void tearDown() {
        PhoneServices.stopAll();
        if (VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
            VRBizManager.getInstance2().getAccountManager().logout();
        }
    }

    /** Signs in as a user would and makes a phone headset the current device. */
    private static void signInWithPhoneHeadset() throws Exception {
        PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_password_account_editor)).setText("alice");
        ((EditText) login.findViewById(R.id.login_account_password_password_editor)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> VRBizManager.getInstance2().getAccountManager().isLoggedIn(), 5000);
        DeviceRecord headset = DeviceRecord.createV1Device("phone headset");
        VRBizManager.getInstance2().addDevice(headset);
        VRBizManager.getInstance2().unbindDevice(headset.getDeviceType(), headset.getDeviceId());
        assertEquals(2, VRBizManager.getInstance2().getVersionCode());
    }

    /** Lets the main looper, the started services and the background threads run until done. */
    private static void waitFor(BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                DownloadRequest r = DownloadRequestBiz.getLatestDownloadRequestForPackageName(GAME);
                System.err.println("DBG request " + (r == null ? null : r.getDownloadStatus() + " " + r.getLocalPath() + " " + r.getTotalSize() + " ex=" + r.getExtraStatus()));
                System.err.println("DBG files " + java.util.Arrays.toString(new java.io.File(com.mi.dlabs.vr.commonbiz.config.AppConfig.TEMP_DIR).list()) + java.util.Arrays.toString(new java.io.File(com.mi.dlabs.vr.commonbiz.config.AppConfig.APK_DIR).list()));
                throw new AssertionError("timed out");
            }
            PhoneServices.runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static PackageInfo installed(String packageName) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Test
    public void downloadedAppIsFetchedAndSilentlyInstalled() throws Exception {
        signInWithPhoneHeadset();
        PhoneServices.start();
        MyAppItem item = new MyAppItem();
        item.mAppId = 103;
        item.mPackageName = GAME;
        item.mAppName = "Puzzle Cube";
        item.mVersionCode = 100;

        AtomicLong downloadId = new AtomicLong(-1);
        VRBizManager.getInstance2().getMyAppManager().downloadPackage(item, 100)
                .subscribeOn(Schedulers.io()).subscribe(downloadId::set, Throwable::printStackTrace);
        waitFor(() -> downloadId.get() >= 0, 5000);
        assertTrue(downloadId.get() > 0);
        waitFor(() -> installed(GAME) != null, 20000);

        assertEquals(100, installed(GAME).versionCode);
        DownloadRequest request = DownloadRequestBiz.getLatestDownloadRequestForPackageName(GAME);
        assertNotNull(request);
        assertEquals(8, request.getDownloadStatus());
    }
}
