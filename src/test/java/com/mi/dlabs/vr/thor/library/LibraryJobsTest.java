/*
 * Exercises the library screens for a signed-in user with the phone headset, using LibraryPhone
 * and LibraryMediaStore to place apps and videos on the phone. Each test installs what it needs,
 * signs in through the real sign-in screen, opens the library tab or another screen, and reads
 * back what the views show through shownApps, cell and textView. Waiting is polling: waitFor and
 * settle sleep real time and drain the main looper, so background work and the UI updates it posts
 * both get to run. After each test signOut clears the checked-app records, the device state and
 * the sign-in held by shared singletons.
 */
package com.mi.dlabs.vr.thor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mi.dlabs.vr.commonbiz.app.LocalInstalledAppCheckedInfoManager;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.receiver.VRAppInstallationBroadcastReceiver;
import com.mi.dlabs.vr.login.LoginManager;
import com.mi.dlabs.vr.thor.LibraryMediaStore;
import com.mi.dlabs.vr.thor.LibraryPhone;
import com.mi.dlabs.vr.thor.PhoneServices;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.ThorNotInDeviceAppActivity;
import com.mi.dlabs.vr.thor.app.ThorUpgradeAppActivity;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.main.Fragment.ThorLibraryFragment;
import com.mi.dlabs.vr.thor.main.tabhost.BottomTabHost;
import com.mi.dlabs.vr.thor.ui.GridView;
import com.mi.dlabs.vr.vrbiz.account.activity.PassportLoginActivity;
import com.mi.dlabs.vr.vrbiz.app.LocalMyAppManager;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.app.loader.NotInstalledPackageLoader;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;

import io.reactivex.Observable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The library jobs as a signed-in user with the phone headset (a V1 device) meets them.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    @After
    public void signOut() {
        // These managers outlive a test, so their state is cleared here or the next test would
        // start with this one's apps and device.
        AppComponentHolder.getInstance().getLocalInstalledAppCheckedInfoManager().clearAll();
        VRBizManager.getInstance2().clearDeviceState();
        // Logout is called only while signed in, so a test that never got that far skips it.
        if (VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
            VRBizManager.getInstance2().getAccountManager().logout();
        }
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // At most 600 passes of 50 ms sleep plus a main looper drain, about 30 s of real time; the
        // last assert checks again and fails with the given message.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Signs in through the sign-in screen and adds the phone headset, as its set-up screen does. */
    static void signInWithHeadset(String user) throws InterruptedException {
        // setup() takes the sign-in screen to resumed, so its fields and button exist when they
        // are filled and clicked.
        PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_password_account_editor)).setText(user);
        ((EditText) login.findViewById(R.id.login_account_password_password_editor)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        waitFor("signed in", () -> VRBizManager.getInstance2().getAccountManager().isLoggedIn());
        // the app has taken the sign-in in once its own SDK client has signed in to the pay side
        AtomicReference<String> openId = new AtomicReference<>();
        // The callback stores the id; a sign-in that reports no id leaves it null, so the wait
        // fails on its timeout.
        LoginManager.getInstance().loginIfNeeded((success, id) -> openId.set(id));
        waitFor("the app's SDK client signed in", () -> openId.get() != null);
        // The wait holds until the business layer reports version code 2, the number passed to
        // unbindDevice just before.
        VRBizManager.getInstance2().addDevice(DeviceRecord.createV1Device("com.mi.dlabs.vr"));
        VRBizManager.getInstance2().unbindDevice(2, "v1");
        waitFor("headset current", () -> VRBizManager.getInstance2().getVersionCode() == 2);
    }

    static ThorMainActivity openLibrary() {
        // visible() attaches the window so views can be shown and laid out; the first idle lets
        // the tab host appear before tab 1 is clicked, and the second lets that tab's content come
        // in.
        ThorMainActivity main = Robolectric.buildActivity(ThorMainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomTabHost tabs = (BottomTabHost) main.findViewById(R.id.tab_host);
        tabs.getTabWidgetView(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The app names the library grid shows, in its order. */
    static List<String> shownApps(Activity activity) {
        // An empty list, never null, comes back when there is no grid, no RecyclerView, a hidden
        // list or no adapter, so callers can poll it with contains.
        GridView grid = (GridView) activity.findViewById(R.id.my_installed_app_list);
        List<String> names = new ArrayList<>();
        if (grid == null) {
            return names;
        }
        RecyclerView list = null;
        // If the grid holds more than one RecyclerView, the last one found is used.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) grid.getChildAt(i);
            }
        }
        if (list == null || list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
            return names;
        }
        // The list is measured and laid out tall enough to bind a holder for each item; a position
        // still lacking a holder is skipped, so the result can be shorter than the item count.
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

    /** Alice's library, signed in with the phone headset, listing the two VR apps the phone has. */
    static ThorMainActivity aliceLibraryWithTwoInstalledApps() throws InterruptedException {
        // Both apps are on the phone before the sign-in and before the library opens; the wait
        // then holds until both names appear in the grid.
        LibraryPhone.installVrApp(RuntimeEnvironment.getApplication(), "com.example.vr.starvoyager", 142, "Star Voyager");
        LibraryPhone.installVrApp(RuntimeEnvironment.getApplication(), "com.example.vr.deepsea", 201, "Deep Sea Diver");
        signInWithHeadset("alice");
        ThorMainActivity main = openLibrary();
        waitFor("both installed apps listed", () -> shownApps(main).containsAll(
                Arrays.asList("Star Voyager", "Deep Sea Diver")));
        return main;
    }

    @Test
    public void libraryListsInstalledAppsAndSortsThemByName() throws Exception {
        ThorMainActivity main = aliceLibraryWithTwoInstalledApps();

        main.findViewById(R.id.more_btn).performClick();
        // The more button opens a popup, which Robolectric keeps as the latest popup window; its
        // sort-by-name item is clicked.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.sort_by_name_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = shownApps(main);
        List<String> sorted = new ArrayList<>(shown);
        // The expected order comes from the shown names themselves, compared without case, so only
        // the order is checked: Star Voyager, Deep Sea Diver must come back as Deep Sea Diver,
        // Star Voyager.
        sorted.sort(String::compareToIgnoreCase);
        assertEquals(sorted, shown);
    }

    /** The library cell that shows the app's name. */
    static View cell(Activity activity, String name) {
        // Climbs from the name's TextView until a view that contains my_installed_bg_mask; the
        // name must be shown, or textView returns null and this throws.
        View cell = textView(activity.getWindow().getDecorView(), name);
        while (cell.findViewById(R.id.my_installed_bg_mask) == null) {
            cell = (View) cell.getParent();
        }
        return cell;
    }

    @Test
    public void anAppUninstalledFromItsMenuLeavesTheInstalledApps() throws Exception {
        ThorMainActivity main = aliceLibraryWithTwoInstalledApps();
        // A long click on the cell's mask opens the app's dialog, whose uninstall item starts the
        // system's uninstall.
        cell(main, "Star Voyager").findViewById(R.id.my_installed_bg_mask).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_uninstall).performClick();
        // the system's uninstall screen, confirmed
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may be queued before the uninstall, so started intents are skipped
        // until ACTION_DELETE; with none left, delete is null and this throws.
        while (!Intent.ACTION_DELETE.equals(delete.getAction())) {
            delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // PhoneServices.answer plays the user confirming the uninstall and must report true.
        assertTrue(PhoneServices.answer(main, delete));
        waitFor("Star Voyager no longer installed",
                () -> VRBizManager.getInstance2().getMyAppManager().getItem("com.example.vr.starvoyager") == null);
        // alice installed it from the store before: it stays listed, and its menu offers no uninstall
        cell(main, "Star Voyager").findViewById(R.id.my_installed_bg_mask).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the uninstall the same cell's dialog hides the uninstall item with GONE.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_uninstall).getVisibility());
    }

    @Test
    public void libraryWithNoAppsShowsItsEmptyState() throws Exception {
        signInWithHeadset("bob");
        ThorMainActivity main = openLibrary();
        // The expected text comes from the app's own resources; the wait needs that view found and
        // shown, ancestors included.
        String empty = main.getString(R.string.library_no_apps);
        waitFor("empty state shown", () -> {
            View view = textView(main.getWindow().getDecorView(), empty);
            return view != null && view.isShown();
        });
        // With the empty state shown, the grid must list no app.
        assertTrue(shownApps(main).isEmpty());
    }

    @Test
    public void aVrAppInstalledOnThePhoneAfterSigningInIsListed() throws Exception {
        signInWithHeadset("bob");
        // the app has taken in bob's checked apps: none, as nothing is installed yet
        LocalInstalledAppCheckedInfoManager checked = AppComponentHolder.getInstance().getLocalInstalledAppCheckedInfoManager();
        // blockingFirst takes the map's first emission, which must be empty since nothing is
        // installed yet.
        assertTrue(checked.getCheckedInstalledAppInfoMap().blockingFirst().isEmpty());
        // then a VR app is installed on the phone, and the system tells the app's install receiver
        // (handed over directly: Robolectric drops the receiver's package: data filter)
        LibraryPhone.installVrApp(RuntimeEnvironment.getApplication(), "com.example.vr.spaceracer", 310, "Space Racer");
        // The receiver gets the added-package intent whose package: URI carries the new app's
        // name, as the system's broadcast would.
        new VRAppInstallationBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.vr.spaceracer")));
        // The check's observable is made anew and read on each pass until it reports the app as
        // recorded.
        waitFor("the app recorded as installed",
                () -> checked.isExistLocalInstalledAppCheckedInfo("com.example.vr.spaceracer").blockingFirst());
        ThorMainActivity main = openLibrary();
        waitFor("Space Racer listed", () -> shownApps(main).contains("Space Racer"));
    }

    @Test
    public void theOlderLibraryScreenListsAVideoOnThePhoneAfterARefresh() throws Exception {
        // The media store is set up before the video is placed in the app's video folder; the
        // screen lists it without the .mp4 extension.
        LibraryMediaStore.setUp();
        LibraryPhone.placeVideo(new File(AppConfig.VIDEO_DIR, "Canyon Flight.mp4"), 4);
        signInWithHeadset("alice");
        ThorLibraryFragment library = new ThorLibraryFragment();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment at once, so its view exists for the refresh click on the
        // next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, library).commitNow();
        library.getView().findViewById(R.id.local_video_refresh_btn).performClick();
        waitFor("the video listed", () -> textView(library.getView(), "Canyon Flight") != null);
        assertNotNull(library.getView().findViewById(R.id.device_name));
        // Taking the host through pause, stop and destroy runs the fragment's teardown within the
        // test.
        host.pause().stop().destroy();
    }

    @Test
    public void upgradeScreenListsTheNewerVersionOfAnInstalledApp() throws Exception {
        // Star Voyager goes on here with version code 130; it is the one app expected to have an
        // upgrade, and Deep Sea Diver must not be listed.
        LibraryPhone.installVrApp(RuntimeEnvironment.getApplication(), "com.example.vr.starvoyager", 130, "Star Voyager");
        LibraryPhone.installVrApp(RuntimeEnvironment.getApplication(), "com.example.vr.deepsea", 201, "Deep Sea Diver");
        signInWithHeadset("alice");
        ThorMainActivity main = openLibrary();
        // The library asks for upgrades after its load, which does nothing while the app does not
        // yet know its installed apps; it asks again on its next load, as here.
        waitFor("the installed apps known", () -> VRBizManager.getInstance2().getMyAppManager()
                .getItem("com.example.vr.starvoyager") != null);
        // A refresh with the UPGRADE source is asked for once the installed apps are known, as the
        // comment above gives the reason.
        VRBizManager.getInstance2().getMyAppManager().refresh(LocalMyAppManager.REFRESH_SOURCE.UPGRADE);
        TextView count = (TextView) main.findViewById(R.id.my_app_upgrade_cnt_text);
        // The counter must be shown and read exactly 1.
        waitFor("one upgrade counted", () -> count.isShown() && "1".contentEquals(count.getText()));

        main.findViewById(R.id.my_app_upgrade_all).performClick();
        // Upgrade-all starts the upgrade screen; it is built from that intent, so whatever the
        // intent carries reaches it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThorUpgradeAppActivity.class.getName(), started.getComponent().getClassName());
        ThorUpgradeAppActivity upgrade = Robolectric.buildActivity(ThorUpgradeAppActivity.class, started)
                .setup().visible().get();
        waitFor("Star Voyager listed for upgrade",
                () -> textView(upgrade.getWindow().getDecorView(), "Star Voyager") != null);
        // This check comes after the wait for Star Voyager, so the list has loaded by then and
        // Deep Sea Diver's absence means something.
        assertEquals(null, textView(upgrade.getWindow().getDecorView(), "Deep Sea Diver"));
    }

    @Test
    public void notOnDeviceScreenListsTheHistoryNotInstalled() throws Exception {
        LibraryPhone.installVrApp(RuntimeEnvironment.getApplication(), "com.example.vr.starvoyager", 142, "Star Voyager");
        signInWithHeadset("alice");
        // Loading the app manager's data first makes sure the installed app is known before the
        // screen opens.
        VRBizManager.getInstance2().getMyAppManager().loadData().blockingFirst();
        waitFor("the installed app known", () -> VRBizManager.getInstance2().getMyAppManager()
                .getOriginData().containsKey("com.example.vr.starvoyager"));
        ThorNotInDeviceAppActivity screen = Robolectric.buildActivity(ThorNotInDeviceAppActivity.class)
                .setup().visible().get();
        // a load made before the sign-in's service token is in place fails with the screen's
        // toast; the user pulls again
        Method load = ThorNotInDeviceAppActivity.class.getDeclaredMethod("loadData");
        load.setAccessible(true);
        waitFor("history listed", () -> {
            // Each toast seen is cleared and followed by a fresh load, so every failed load is
            // retried on a later pass until both history apps appear.
            if (ShadowToast.shownToastCount() > 0) {
                ShadowToast.reset();
                try {
                    load.invoke(screen);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return textView(screen.getWindow().getDecorView(), "Museum Walk") != null
                    && textView(screen.getWindow().getDecorView(), "Puzzle Cube") != null;
        });
        // The installed app must not be listed among the apps not on the device.
        assertEquals(null, textView(screen.getWindow().getDecorView(), "Star Voyager"));
    }

    @Test
    public void notInstalledHistoryPagesOnPastAnAppThatIsInstalled() throws Exception {
        // Alice's history, newest first: Museum Walk and Deep Sea Diver are on the phone.
        LibraryPhone.installVrApp(RuntimeEnvironment.getApplication(), "com.example.vr.museumwalk", 100, "Museum Walk");
        LibraryPhone.installVrApp(RuntimeEnvironment.getApplication(), "com.example.vr.deepsea", 201, "Deep Sea Diver");
        signInWithHeadset("alice");
        ThorMainActivity main = openLibrary();
        waitFor("both installed apps listed", () -> shownApps(main).containsAll(
                Arrays.asList("Museum Walk", "Deep Sea Diver")));
        // The library's run has made the installed apps known; it is closed and the app's threads
        // settle before paging starts.
        main.finish();
        settle();
        NotInstalledPackageLoader loader = VRBizManager.getInstance2().getMyAppManager().getNotInstalledPackageLoader();

        // Pages of two: the server's first page holds only one app not installed, so the loader
        // fetches on to fill the page. A load made before the service token is in place fails.
        List<String> shown = null;
        // A failed page returns null, so the first page is asked for again, up to 20 times.
        for (int i = 0; i < 20 && shown == null; i++) {
            shown = page(loader.fetchNotInstalledApp(2));
        }
        settle();
        // Further pages are appended in order while the loader has more, so the result lists the
        // apps not installed in the server's order.
        while (loader.hasMore()) {
            shown.addAll(page(loader.fetchNotInstalledAppNextPage()));
        }
        assertEquals(Arrays.asList("com.example.vr.puzzlecube", "com.example.vr.starvoyager"), shown);
    }

    /** Lets the main looper and the app's threads run for a second. */
    private static void settle() throws InterruptedException {
        // 20 passes of 50 ms sleep and a main looper drain.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The packages of one page, or null when the page failed. */
    private static List<String> page(Observable<List<MyAppItem>> page) throws InterruptedException {
        List<String> packages = new ArrayList<>();
        AtomicBoolean done = new AtomicBoolean();
        AtomicBoolean failed = new AtomicBoolean();
        // Each item's package is collected; an error sets failed and done, and completion sets
        // done, which ends the wait.
        page.subscribe(items -> items.forEach(item -> packages.add(item.mPackageName)),
                e -> {
                    failed.set(true);
                    done.set(true);
                },
                () -> done.set(true));
        waitFor("the page", done::get);
        // An error makes the page count as failed even when some items arrived first.
        return failed.get() ? null : packages;
    }

    static View textView(View root, String text) {
        // The whole tree is measured and laid out at 1080 by 1920 before searching, so views just
        // inflated have a size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, text);
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE is skipped together with all its children; the first exact
        // text match found depth-first is returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
}
