package com.mi.dlabs.vr.thor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.thor.app.AppDetailInfoActivity;
import com.mi.dlabs.vr.thor.main.tabhost.BottomTabHost;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.ui.GridView;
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

import java.util.ArrayList;
import java.util.List;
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
        AppComponentHolder.getInstance().getLocalInstalledAppCheckedInfoManager().clearAll();
        VRBizManager.getInstance2().clearDeviceState();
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
                throw new AssertionError("timed out");
            }
            PhoneServices.runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static ThorMainActivity openLibrary() {
        ThorMainActivity main = Robolectric.buildActivity(ThorMainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((BottomTabHost) main.findViewById(R.id.tab_host)).getTabWidgetView(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The app names the library's list of installed apps shows. */
    private static List<String> shownApps(Activity activity) {
        List<String> names = new ArrayList<>();
        GridView grid = (GridView) activity.findViewById(R.id.my_installed_app_list);
        RecyclerView list = null;
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) grid.getChildAt(i);
            }
        }
        if (list == null || list.getAdapter() == null) {
            return names;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                names.add(((TextView) holder.itemView.findViewById(R.id.my_installed_app_name)).getText().toString());
            }
        }
        return names;
    }

    private static PackageInfo installed(String packageName) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Test
    public void appDownloadedFromItsDetailPageIsInstalledAndShownInTheLibrary() throws Exception {
        signInWithPhoneHeadset();
        PhoneServices.start();
        ThorMainActivity main = openLibrary();
        AppDetailInfoActivity detail = Robolectric.buildActivity(AppDetailInfoActivity.class,
                new Intent().putExtra(AppDetailInfoActivity.EXTRA_APP_ID, 103L)).setup().visible().get();
        waitFor(() -> detail.findViewById(R.id.download_btn).isShown()
                && detail.findViewById(R.id.download_btn).hasOnClickListeners(), 10000);
        detail.findViewById(R.id.download_btn).performClick();

        waitFor(() -> installed(GAME) != null, 20000);
        assertEquals(100, installed(GAME).versionCode);
        DownloadRequest request = DownloadRequestBiz.getLatestDownloadRequestForPackageName(GAME);
        assertEquals(8, request.getDownloadStatus());
        waitFor(() -> shownApps(main).contains("Puzzle Cube"), 10000);
    }
}
