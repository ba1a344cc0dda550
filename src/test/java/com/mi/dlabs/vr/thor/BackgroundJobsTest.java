/*
 * Drives the app's background work under Robolectric and checks the results on the screen, in the
 * package manager, the download database, the alarm manager and the API server's catalogue and
 * logs. Most tests sign in through the real login screen, start the phone services and then poll
 * with waitFor, which keeps running the main looper and the started services until a condition
 * holds or time runs out. The app keeps process-wide singletons (the component holder, the upgrade
 * checker, the silent-update engine), so tearDown signs out, clears device and check state and
 * drops the singletons it can. The silent-update engine is not reset, so its alarm manager has to
 * be reached by reflection. UI helpers find views by their shown text and click the nearest
 * clickable ancestor.
 */
package com.mi.dlabs.vr.thor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mi.dlabs.component.downloadmanager.DownloadManager;
import com.mi.dlabs.vr.commonbiz.app.VRCommonAppOperations;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.download.dbhelper.DownloadRequestDatabaseHelper;
import com.mi.dlabs.vr.commonbiz.log.LogUploader;
import com.mi.dlabs.vr.commonbiz.updater.AlarmReceiver;
import com.mi.dlabs.vr.thor.upgrade.RemoteUpgradeChecker;
import com.mi.dlabs.vr.thor.upgrade.activity.UpgradeDialogActivity;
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

import apiserver.ApiServer;
import apiserver.BackgroundRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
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
    public void tearDown() throws Exception {
        PhoneServices.stopAll();
        AppComponentHolder.getInstance().getLocalInstalledAppCheckedInfoManager().clearAll();
        VRBizManager.getInstance2().clearDeviceState();
        if (VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
            VRBizManager.getInstance2().logout();
        }
        // The holder is a process-wide singleton whose download queue keeps this test's ids: the
        // next test's application makes a new one.
        Field holder = AppComponentHolder.class.getDeclaredField("instance");
        holder.setAccessible(true);
        holder.set(null, null);
        // Cleared like the holder, so the next test's update check does not reuse this test's
        // checker.
        RemoteUpgradeChecker.sInstance = null;
    }

    /** Signs in as a user would and makes a phone headset the current device. */
    private static void signInWithPhoneHeadset() throws Exception {
        PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_password_account_editor)).setText("alice");
        ((EditText) login.findViewById(R.id.login_account_password_password_editor)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        // The login finishes asynchronously, so the test polls for the logged-in state for up to 5
        // seconds instead of asserting right after the click.
        waitFor(() -> VRBizManager.getInstance2().getAccountManager().isLoggedIn(), 5000);
        DeviceRecord headset = DeviceRecord.createV1Device("phone headset");
        VRBizManager.getInstance2().addDevice(headset);
        VRBizManager.getInstance2().unbindDevice(headset.getDeviceType(), headset.getDeviceId());
        assertEquals(2, VRBizManager.getInstance2().getVersionCode());
    }

    /** Lets the main looper, the started services and the background threads run until done. */
    private static void waitFor(BooleanSupplier done, long millis) throws Exception {
        // Each round checks the condition first, so a condition that already holds returns at
        // once. Otherwise it runs pending service starts, drains the main looper and sleeps 20 ms
        // so that background threads can progress. With 5000 ms the loop gives up after about 250
        // rounds and throws AssertionError.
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
        // Lets the work the activity posted during setup run before the tab is clicked, and
        // afterwards lets the tab switch settle.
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
        // Keeps the last RecyclerView among the grid's direct children. A missing grid leaves the
        // list null and the result empty.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) grid.getChildAt(i);
            }
        }
        if (list == null || list.getAdapter() == null) {
            return names;
        }
        // Without a measure and layout the RecyclerView has attached no holders, and
        // findViewHolderForAdapterPosition returns null. The 20000 px height lets many rows be
        // laid out at once. Rows that still get no holder are skipped, not reported.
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

    /**
     * Returns null instead of throwing when the package is absent, so waitFor conditions can poll
     * for an install.
     */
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
        // The click is made only once the button is visible and has a listener. A click on a
        // button that is not wired yet would do nothing, and the install wait would just time out.
        waitFor(() -> detail.findViewById(R.id.download_btn).isShown()
                && detail.findViewById(R.id.download_btn).hasOnClickListeners(), 10000);
        detail.findViewById(R.id.download_btn).performClick();

        // Up to 20 seconds for download and silent install to finish, then the installed version
        // code must be 100.
        waitFor(() -> installed(GAME) != null, 20000);
        assertEquals(100, installed(GAME).versionCode);
        DownloadRequest request = DownloadRequestBiz.getLatestDownloadRequestForPackageName(GAME);
        assertEquals(8, request.getDownloadStatus());
        // The library screen opened before the download must show the new app once it is
        // installed.
        waitFor(() -> shownApps(main).contains("Puzzle Cube"), 10000);
    }

    @Test
    public void downloadWhoseFileTheStandInLacksEndsFailed() throws Exception {
        signInWithPhoneHeadset();
        PhoneServices.start();
        openLibrary();
        MyAppItem item = new MyAppItem();
        item.mAppId = 105;
        item.mPackageName = "com.example.vr.museumwalk";
        item.mAppName = "Museum Walk";
        AtomicLong downloadId = new AtomicLong(-1);
        // The download is requested off the main thread. An error is only printed, so a failed
        // request shows up as the 5-second wait for a positive id timing out.
        VRBizManager.getInstance2().getMyAppManager().downloadPackage(item, 120)
                .subscribeOn(Schedulers.io()).subscribe(downloadId::set, Throwable::printStackTrace);
        waitFor(() -> downloadId.get() > 0, 5000);

        // Each round reloads the newest request for the package and lets the download manager fill
        // in its current details before the status is read. The status is taken as final when it
        // reaches 16.
        waitFor(() -> {
            DownloadRequest request = DownloadRequestBiz.getLatestDownloadRequestForPackageName(item.mPackageName);
            VRBizManager.getInstance2().getDownloadManager().queryDownloadDetailInfo(request);
            return request.getDownloadStatus() == 16;
        }, 20000);
        // A failed download must not lead to an install.
        assertNull(installed(item.mPackageName));
        // A null id list deletes no row.
        AppComponentHolder.getInstance().getDownloadRequestBiz().deleteDownloadRequestByDownloadIds(null);
        assertNotNull(DownloadRequestBiz.getLatestDownloadRequestForPackageName(item.mPackageName));
    }

    /**
     * The alarm manager the silent-update engine holds: the engine is a process-wide singleton,
     * made with the context of the first application of this process (an earlier test's).
     */
    private static AlarmManager engineAlarmManager() throws Exception {
        // The inner call reads the static instance field of the engine's InstanceHolder, and the
        // outer call reads that engine's alarmManager field.
        return (AlarmManager) engineField("alarmManager", engineField("instance", null));
    }

    /** A field of the engine, or with no engine given, of its holder. */
    private static Object engineField(String name, Object engine) throws Exception {
        // With no engine, the field belongs to the holder class and is static, so field.get(null)
        // below reads it.
        Class<?> type = engine != null ? engine.getClass()
                : Class.forName("com.mi.dlabs.vr.commonbiz.updater.SilentUpdateAppEngine$InstanceHolder");
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(engine);
    }

    /** Puts a version of the app itself on the stand-in. */
    private static void offerAppVersion(String version) {
        JsonObject offer = new JsonObject();
        offer.addProperty("toVersion", version);
        offer.addProperty("packageName", RuntimeEnvironment.getApplication().getPackageName());
        offer.addProperty("versionCode", 2);
        offer.addProperty("weight", 0);
        offer.addProperty("description", "Faster store pages.");
        try {
            // Appends the offer to the end of the shared catalogue's thor version list. The test
            // that calls this removes the last entry afterwards, so nothing may be appended in
            // between.
            ApiServer.shared().catalogue.getAsJsonObject("clientVersions").getAsJsonArray("thor").add(offer);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps "Check for updates" on the settings tab, as a visitor. */
    private static void checkForUpdates() throws Exception {
        ThorMainActivity main = Robolectric.buildActivity(ThorMainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.getWindow().getDecorView(), "Settings");
        // The main screen checks for updates itself when it opens: that check ends first.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The update check is started by the label text from the app's own resources, so the tap
        // follows whatever that string holds.
        tap(main.getWindow().getDecorView(), main.getString(R.string.label_settings_check_update));
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        // The matched label is often a TextView inside a clickable row, so the walk goes up to the
        // first clickable ancestor. If none is clickable, it stops at the topmost View and clicks
        // that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first search that returns the first visible TextView whose text matches exactly.
        // contentEquals compares styled text as well as plain strings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void updateCheckOpensTheUpgradeDialogForANewerVersion() throws Exception {
        offerAppVersion("1.1.0");
        try {
            checkForUpdates();
            // A one-element array, because the lambda below cannot assign to a local variable.
            Intent[] started = new Intent[1];
            waitFor(() -> {
                Intent next;
                // Drains every activity start recorded so far on each poll, so the dialog is found
                // even if other activities were started before it.
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(UpgradeDialogActivity.class.getName())) {
                        started[0] = next;
                    }
                }
                return started[0] != null;
            }, 10000);
            // The dialog must carry the description from the offer that was just added.
            assertTrue(started[0].getStringExtra("extra_upgrade_content").contains("Faster store pages."));
        } finally {
            // Removes the last thor entry, which is the offer added at the start, so later tests
            // see the catalogue unchanged even when this test fails.
            ApiServer.shared().catalogue.getAsJsonObject("clientVersions").getAsJsonArray("thor")
                    .remove(ApiServer.shared().catalogue.getAsJsonObject("clientVersions").getAsJsonArray("thor").size() - 1);
        }
    }

    @Test
    public void updateCheckWithNoNewerVersionSaysSo() throws Exception {
        checkForUpdates();
        String noUpgrade = RuntimeEnvironment.getApplication().getString(R.string.no_upgrading);
        // Passes only when the newest toast shows the app's no_upgrading text within 10 seconds.
        waitFor(() -> noUpgrade.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void dailyAlarmIsSetAtStartAndItsReceiverRunsTheSilentUpdate() throws Exception {
        // Runs what the app posted at startup, including the arming of the daily alarm, before the
        // alarm is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = engineAlarmManager();
        // getNextScheduledAlarm also removes the alarm from the shadow's list. That is why the
        // later peek can only find an alarm armed again by the receiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The first alarm must fall at 02:00 local time and lie in the future.
        assertEquals(2, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The pending intent's saved intent must target AlarmReceiver, and this same intent is
        // broadcast below.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        // At 03:00 with the screen off, on Wi-Fi, with a VR app whose newer version the stand-in
        // has: the receiver runs the silent update (the check of the installed VR apps against
        // the stand-in), which installs the newer version, and arms the next day's alarm.
        signInWithPhoneHeadset();
        PhoneServices.start();
        openLibrary();
        // Installs version 90 of the VR app and records it as checked under app id 106. The silent
        // update is expected to raise it to version 95 from the server.
        LibraryPhone.installVrApp(RuntimeEnvironment.getApplication(), "com.example.vr.tennis", 90, "Tennis Court");
        VRCommonAppOperations.insertLocalInstallAppCheckedInfo(106, "com.example.vr.tennis");
        shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        TimeZone zone = TimeZone.getDefault();
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks a whole-hour GMT offset that makes local time 03:MM. Example: at 10:xx UTC, (3 -
        // 10 + 36) % 24 - 12 = -7, so the zone is GMT-7 and local time is 03:xx. At 00:xx UTC the
        // offset is +3. The +36 keeps the dividend positive for any hour from 0 to 23, and the
        // result stays between -12 and +11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", ((3 - hour + 36) % 24) - 12)));
        try {
            // The phone fires the alarm: its intent is broadcast.
            RuntimeEnvironment.getApplication().sendBroadcast(fired);
            // Waits for the alarm that the receiver arms again; the first alarm was already taken
            // out of the list above.
            waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null, 5000);
            Calendar next = Calendar.getInstance();
            next.setTimeInMillis(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
            // The next alarm must also be at 02:00, read in the zone now set.
            assertEquals(2, next.get(Calendar.HOUR_OF_DAY));
            // The check runs on the engine's own thread.
            Object engine = engineField("instance", null);
            shadowOf(((Handler) engineField("handler", engine)).getLooper()).idle();
            // Polls until the package manager reports version 95 of the VR app.
            waitFor(() -> installed("com.example.vr.tennis").versionCode == 95, 20000);
        } finally {
            // Restores the original zone even if the test fails, since the default time zone is
            // shared by the whole JVM.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void logUploadReachesTheStandIn() throws Exception {
        PhoneServices.start();
        // The entry for this upload is expected at index before, the first index after the logs
        // already recorded.
        int before = BackgroundRoutes.LOGS.size();
        assertTrue(LogUploader.getInstance().uploadLogs("the store hangs", "12345", null, false));
        JsonObject log = BackgroundRoutes.LOGS.get(before);
        // Only the end of the message is checked, because the uploaded text may be longer than the
        // text given.
        assertTrue(log.getAsJsonObject("extra").get("msg").getAsString().endsWith("the store hangs"));
        assertEquals("12345", log.getAsJsonObject("extra").get("phone").getAsString());
    }

    @Test
    public void signingOutRemovesUnfinishedDownloads() throws Exception {
        signInWithPhoneHeadset();
        PhoneServices.start();
        MyAppItem item = new MyAppItem();
        item.mAppId = 101;
        item.mPackageName = "com.example.vr.starvoyager";
        item.mAppName = "Star Voyager";
        AtomicLong downloadId = new AtomicLong(-1);
        VRBizManager.getInstance2().getMyAppManager().downloadPackage(item, 142)
                .subscribeOn(Schedulers.io()).subscribe(downloadId::set, Throwable::printStackTrace);
        // Unlike waitFor, this loop only runs the main looper and never the started services, so
        // the download service does not process the request. Up to 250 rounds of 20 ms, about 5
        // seconds.
        for (int i = 0; i < 250 && downloadId.get() < 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(downloadId.get() > 0);
        // The phone has not run the download service yet: the download is still pending.
        DownloadManager downloads = new DownloadManager(RuntimeEnvironment.getApplication().getContentResolver(),
                RuntimeEnvironment.getApplication().getPackageName());

        VRBizManager.getInstance2().logout();

        // Queries the download rows directly by id through the content resolver. After logout no
        // row may remain.
        try (Cursor rows = downloads.query(new DownloadManager.Query().setFilterById(downloadId.get()))) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void downloadTableFromVersionOneGetsItsPackageColumnFilled() {
        // A database in memory, opened directly instead of through the helper, so the old table
        // can be built by hand.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The table as version 1 had it: no package or versionCode column, and the package name
        // only inside extraData's JSON.
        db.execSQL("CREATE TABLE vr_download (_id INTEGER PRIMARY KEY AUTOINCREMENT, remoteId INTEGER DEFAULT 0,"
                + " downloadId INTEGER DEFAULT 0, downloadType INTEGER DEFAULT 1, downloadStatus INTEGER DEFAULT 1,"
                + " title TEXT, totalSize INTEGER DEFAULT 0, url TEXT, localPath TEXT, createTime INTEGER DEFAULT 0,"
                + " completedTime INTEGER DEFAULT 0, thumbnailUrl TEXT, fileExtension TEXT, extraData TEXT)");
        db.execSQL("INSERT INTO vr_download (remoteId, downloadId, title, extraData) VALUES (?, ?, ?, ?)",
                new Object[] {102, 7, "Deep Sea Diver", "{\"packageName\":\"com.example.vr.deepsea\"}"});

        // Upgrades from 1 to 4 in one call. The query below fails unless the upgrade added both
        // the package and versionCode columns.
        new DownloadRequestDatabaseHelper().onUpgrade(db, 1, 4);

        try (Cursor row = db.rawQuery("SELECT package, versionCode FROM vr_download WHERE downloadId = ?", new String[] {"7"})) {
            assertTrue(row.moveToFirst());
            // The package column must be filled from the packageName in the row's extraData.
            assertEquals("com.example.vr.deepsea", row.getString(0));
        }
    }
}
