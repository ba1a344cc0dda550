/*
 * Drives the device screens under Robolectric against three parts: the ApiServer's catalogue, a
 * CompanionServer playing the headset, and DevicesPhone, which signs in before each test, signs
 * out after, and drives the phone's Bluetooth and controller. Headset tests first set the headset
 * up by sending protocol requests straight to the CompanionServer. They then wait for it in the
 * app's device list and make it current. After that they work a settings screen and check the
 * outcome on the headset, in the catalogue or on a reopened screen. The helpers until, near and
 * inStep wait with different clock pacing, and controller tests reset ControllerSettingManager's
 * singleton by reflection before and after.
 */
package com.mi.dlabs.vr.thor.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.protobuf.ByteString;
import com.oculus.companion.server.CompanionServer;
import com.oculus.companion.server.Protocol;
import com.mi.dlabs.vr.thor.DevicesPhone;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.controller.ControllerDfuService;
import com.mi.dlabs.vr.thor.controller.ControllerSettingActivity;
import com.mi.dlabs.vr.thor.controller.ControllerSettingManager;
import com.mi.dlabs.vr.thor.controller.ControllerUpgradeActivity;
import com.mi.dlabs.vr.thor.upgrade.ControllerRemoteUpgradeChecker;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.main.Fragment.setting.IronmanSettingFragmentCompat;
import com.mi.dlabs.vr.thor.main.tabhost.BottomTabHost;
import com.mi.dlabs.vr.thor.settings.v1o.DeviceNameSettingActivity;
import com.mi.dlabs.vr.thor.settings.v1o.V1OControllerSettingActivity;
import com.mi.dlabs.vr.thor.settings.v1o.WifiSettingActivity;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRGrayUpgradeData;
import com.mi.dlabs.vr.vrbiz.cache.ApiRequestCache;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceListManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.manager.SupportedModelManager;
import com.mi.dlabs.vr.vrbiz.supportedmodel.SupportedModelRealmCache;
import com.mi.dlabs.vr.vrbiz.supportedmodel.contentprovider.SupportedModelAndVRsdkVersionInfoContentProvider;
import com.mi.dlabs.vr.vrbiz.upgrade.OTAStatusChangeEvent;
import com.mi.dlabs.vr.vrbiz.upgrade.OTAUpgradeManager;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The device list, renaming and the supported phone models, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DevicesJobsTest {

    @Before
    public void signIn() throws Exception {
        DevicesPhone.signedInNearTheHeadset(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        DevicesPhone.signedOut();
    }

    /**
     * t counts looper time. Each step sleeps 40 ms of real time for background threads and
     * advances the main looper 100 ms. So millis 10000 means at most 100 steps and about 4 s of
     * real sleep. The condition is asserted once more at the end.
     */
    static void until(BooleanSupplier condition, long millis) throws Exception {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Collects every TextView text depth-first, empty ones included, into out and returns out for
     * chaining.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<String> listed() throws Exception {
        ThorDeviceListActivity list = Robolectric.buildActivity(ThorDeviceListActivity.class).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.device_list);
        // Waits until the adapter has items and every item is laid out as a child, so the
        // collected texts cover the whole list.
        until(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() == rows.getAdapter().getItemCount(), 60000);
        List<String> names = texts(rows, new ArrayList<>());
        // Finished so each call opens and reads a fresh list.
        list.finish();
        return names;
    }

    @Test
    public void deviceListShowsTheAccountsHeadsetsAndKeepsARename() throws Exception {
        // An array cell, so the lambda can set it.
        boolean[] loaded = {false};
        // The cast picks the device-list callback type for the lambda. The flag rises once the
        // account's list has arrived.
        VRBizManager.getInstance2().registerApiListener((DeviceListManager.DeviceListCallback) devices -> loaded[0] = true);
        until(() -> loaded[0], 10000);
        List<String> names = listed();
        assertTrue(names.toString(), names.contains("Living room headset"));
        assertTrue(names.toString(), names.contains("Office headset"));

        String livingRoom = "5f3c9a7e21d84b06a1c2e9f0b7d4a318";
        // Device type 3 with the living-room id; as the assertion after it shows, this makes that
        // device current.
        VRBizManager.getInstance2().unbindDevice(3, livingRoom);
        DeviceRecord current = VRBizManager.getInstance2().getCurrentDevice();
        assertEquals(livingRoom, current.getDeviceId());
        DeviceNameSettingActivity rename = Robolectric.buildActivity(DeviceNameSettingActivity.class).setup().get();
        EditText name = rename.findViewById(R.id.device_name);
        // The rename screen opens on the current device, prefilled with its name.
        assertEquals(current.getDeviceName(), name.getText().toString());
        name.setText("Den headset");
        rename.findViewById(R.id.confirm_btn).performClick();
        // The app's local record must take the new name first; the catalogue on the server is then
        // checked for the same device.
        until(() -> "Den headset".equals(VRBizManager.getInstance2().getDevice(current.getDeviceId()).getDeviceName()), 10000);
        String kept = null;
        // Scans every catalogue device, and the last entry with this id gives the kept name.
        for (JsonElement device : ApiServer.shared().catalogue.getAsJsonArray("devices")) {
            if (current.getDeviceId().equals(device.getAsJsonObject().get("deviceId").getAsString())) {
                kept = device.getAsJsonObject().get("deviceName").getAsString();
            }
        }
        assertEquals("Den headset", kept);
        // A freshly opened list must show the new name.
        assertTrue(listed().contains("Den headset"));
    }

    /** The user sets the headset up on the headset itself: its Wi-Fi, then signing in as the user. */
    static void headsetSetUpBy(String userId) {
        // The steps run in the order a user would take them: Wi-Fi on, scan, join HomeNet, then
        // sign in with an OAuth code. HomeNet is later expected among the saved networks.
        CompanionServer headset = CompanionServer.getInstance();
        headset.handle(request(Protocol.Method.WIFI_ENABLE, ByteString.EMPTY));
        headset.handle(request(Protocol.Method.WIFI_SCAN, ByteString.EMPTY));
        headset.handle(request(Protocol.Method.WIFI_CONNECT, Protocol.WifiConnectRequest.newBuilder()
                .setSsid("HomeNet").setPassword("homepass1").build().toByteString()));
        headset.handle(request(Protocol.Method.XIAOMI_LOGIN, Protocol.XiaomiLoginRequest.newBuilder()
                .setUserId(userId).setOauthCode("on-the-headset").build().toByteString()));
        assertEquals(userId, headset.user());
    }

    private static byte[] request(Protocol.Method method, ByteString body) {
        // Serializes a request of the given method and body into the bytes CompanionServer.handle
        // takes.
        return Protocol.Request.newBuilder().setMethod(method).setBody(body).build().toByteArray();
    }

    /**
     * The account's headset the stand-in plays, once the app's device list has it; a query made
     * before the sign-in's service token is ready fails and is made again.
     */
    static DeviceRecord listedHeadset() throws Exception {
        DeviceRecord[] found = {null};
        // Makes up to 5 queries, stopping at the first that lists the headset under the
        // CompanionServer's name. Each waits up to 10000 ms for an answer, and a null list is read
        // as empty.
        for (int tries = 0; tries < 5 && found[0] == null; tries++) {
            boolean[] answered = {false};
            VRBizManager.getInstance2().registerApiListener((DeviceListManager.DeviceListCallback) devices -> {
                answered[0] = true;
                for (DeviceRecord device : devices == null ? new ArrayList<DeviceRecord>() : devices) {
                    if (CompanionServer.getInstance().name().equals(device.getDeviceName())) {
                        found[0] = device;
                    }
                }
            });
            until(() -> answered[0], 10000);
        }
        assertNotNull(found[0]);
        return found[0];
    }

    /**
     * Depth-first over fragments and their child fragments, returning the first instance of type.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            // Child fragments are read only for a non-null fragment that has a host, because the
            // support library's getChildFragmentManager throws on a fragment that is not attached.
            // A null fragment list is skipped too.
            T inner = fragment == null || fragment.getHost() == null || fragment.getChildFragmentManager().getFragments() == null ? null
                    : find(fragment.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Unlike the contains match elsewhere, this needs the exact text and a view that is shown, so
     * a hidden copy of a button label is passed over.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void factoryResetInTheHeadsetSettingsUnbindsTheHeadset() throws Exception {
        headsetSetUpBy("alice");
        DeviceRecord headset = listedHeadset();
        // Makes the headset current, so the settings tab acts on it.
        VRBizManager.getInstance2().unbindDevice(headset.getDeviceType(), headset.getDeviceId());
        assertTrue(listed().contains(headset.getDeviceName()));

        ThorMainActivity main = Robolectric.buildActivity(ThorMainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomTabHost tabs = (BottomTabHost) main.findViewById(R.id.tab_host);
        // Tab index 2 holds the settings fragment that find looks for below.
        tabs.getTabWidgetView(2).performClick();
        // One second of looper time lets the tab's fragments attach before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        IronmanSettingFragmentCompat settings = find(tabs.getFragmentList(), IronmanSettingFragmentCompat.class);
        assertNotNull(settings);
        // Triggers the factory-reset preference as a tap would, which shows the confirm dialog
        // read next.
        settings.onPreferenceTreeClick(settings.findPreference("key_settings_factory_reset_p"));
        Dialog ask = ShadowDialog.getLatestDialog();
        // the confirm button counts down five seconds before it takes a tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        withText(ask.getWindow().getDecorView(), main.getString(R.string.confirm_yes)).performClick();
        // The reset is done once the app's local record of the headset is gone, within 60 s of
        // looper time.
        until(() -> VRBizManager.getInstance2().getDevice(headset.getDeviceId()) == null, 60000);

        // The headset's signed-in user must be cleared, and the catalogue must no longer hold the
        // device.
        assertEquals("", CompanionServer.getInstance().user());
        for (JsonElement device : ApiServer.shared().catalogue.getAsJsonArray("devices")) {
            assertTrue(!headset.getDeviceId().equals(device.getAsJsonObject().get("deviceId").getAsString()));
        }
        List<String> names = listed();
        assertTrue(names.toString(), !names.contains(headset.getDeviceName()));
    }

    @Test
    public void leavingTheSettingsWhileTheDeviceListGrowsAndTheResetCountsDownIsSafe() throws Exception {
        headsetSetUpBy("alice");
        DeviceRecord headset = listedHeadset();
        VRBizManager.getInstance2().unbindDevice(headset.getDeviceType(), headset.getDeviceId());
        ActivityController<ThorMainActivity> host = Robolectric.buildActivity(ThorMainActivity.class).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        BottomTabHost tabs = (BottomTabHost) host.get().findViewById(R.id.tab_host);
        tabs.getTabWidgetView(2).performClick();
        // Waits for the extend button to be shown, a sign that the settings page has loaded.
        until(() -> host.get().findViewById(R.id.extend_btn) != null && host.get().findViewById(R.id.extend_btn).isShown(), 30000);
        IronmanSettingFragmentCompat settings = find(tabs.getFragmentList(), IronmanSettingFragmentCompat.class);

        // Opens the extend view, starts the reset and cancels it with the no button, then destroys
        // the screen. Six more seconds run the countdown and any posted work after the screen is
        // gone. The test passes when none of this throws.
        host.get().findViewById(R.id.extend_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        settings.onPreferenceTreeClick(settings.findPreference("key_settings_factory_reset_p"));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.get().getString(R.string.confirm_no)).performClick();
        host.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void theMainScreensUpdateStripStaysHiddenWhileTheHeadsetChecksForAnUpdate() throws Exception {
        ThorMainActivity main = Robolectric.buildActivity(ThorMainActivity.class).setup().visible().get();
        // The bar must be attached before the event is posted, so its visibility reflects the
        // event's handling.
        until(() -> main.findViewById(R.id.ota_bar).isAttachedToWindow(), 5000);
        // as the update manager posts it when the headset reports that it is checking
        EventBus.getDefault().post(new OTAStatusChangeEvent(OTAUpgradeManager.OTAStatus.CHECKING, 0));
        assertEquals(View.GONE, main.findViewById(R.id.ota_bar).getVisibility());
        main.finish();
    }

    /**
     * Lets time pass, with the phone's scans answered, until the condition holds; the phone's
     * Bluetooth answers in real time, so each tenth of a second also waits 40 ms of it.
     */
    static void near(BooleanSupplier condition, long millis) throws Exception {
        // Same pacing as until, plus a DevicesPhone.tick each step, so the phone's pending scans
        // and Bluetooth answers are handled as time passes.
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            DevicesPhone.tick(RuntimeEnvironment.getApplication());
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void wifiSettingsListTheHeadsetsNetworksAndJoinOne() throws Exception {
        headsetSetUpBy("alice");
        DeviceRecord headset = listedHeadset();
        VRBizManager.getInstance2().unbindDevice(headset.getDeviceType(), headset.getDeviceId());
        DevicesPhone.turnBluetoothOn(RuntimeEnvironment.getApplication());
        // One tick right after switching Bluetooth on, before the Wi-Fi screen opens.
        DevicesPhone.tick(RuntimeEnvironment.getApplication());

        WifiSettingActivity wifi = Robolectric.buildActivity(WifiSettingActivity.class).setup().visible().get();
        RecyclerView networks = wifi.findViewById(R.id.wifi_list);
        RecyclerView saved = wifi.findViewById(R.id.wifi_configured_list);
        // StationFree comes from the headset's scan; HomeNet, joined during setup, is already
        // saved.
        near(() -> texts(networks, new ArrayList<>()).contains("StationFree"), 30000);
        assertTrue(texts(saved, new ArrayList<>()).contains("HomeNet"));

        View station = null;
        // Keeps the last row whose texts include StationFree.
        for (int i = 0; i < networks.getChildCount(); i++) {
            if (texts(networks.getChildAt(i), new ArrayList<>()).contains("StationFree")) {
                station = networks.getChildAt(i);
            }
        }
        // The tap goes to the row's container, which starts the join.
        station.findViewById(R.id.wifi_container).performClick();
        // The headset must end up connected to the chosen network, and then the saved list must
        // show it.
        near(() -> "StationFree".equals(CompanionServer.getInstance().connectedSsid()), 30000);
        near(() -> texts(saved, new ArrayList<>()).contains("StationFree"), 30000);
        wifi.finish();
    }

    @Test
    public void wifiSettingsRefreshKeepsScanningTheHeadsetsNetworks() throws Exception {
        headsetSetUpBy("alice");
        DeviceRecord headset = listedHeadset();
        VRBizManager.getInstance2().unbindDevice(headset.getDeviceType(), headset.getDeviceId());
        DevicesPhone.turnBluetoothOn(RuntimeEnvironment.getApplication());
        DevicesPhone.tick(RuntimeEnvironment.getApplication());

        WifiSettingActivity wifi = Robolectric.buildActivity(WifiSettingActivity.class).setup().visible().get();
        RecyclerView networks = wifi.findViewById(R.id.wifi_list);
        near(() -> texts(networks, new ArrayList<>()).contains("StationFree"), 30000);

        // each refresh fetches the status and scans again; none of them reports a failed scan
        for (int i = 0; i < 6; i++) {
            // Cleared so a toast from an earlier round is not read as this round's.
            ShadowToast.reset();
            wifi.findViewById(R.id.refresh_btn).performClick();
            boolean[] shown = {false};
            // A round ends on a toast, which would report a failure, or once a dialog was seen
            // showing and has since closed. shown[0] latches the first sighting across polls.
            near(() -> {
                shown[0] |= ShadowDialog.getLatestDialog().isShowing();
                return ShadowToast.getTextOfLatestToast() != null || shown[0] && !ShadowDialog.getLatestDialog().isShowing();
            }, 30000);
            // The round must have ended by the dialog closing, not by a toast.
            assertEquals(null, ShadowToast.getTextOfLatestToast());
        }
        assertTrue(texts(networks, new ArrayList<>()).contains("StationFree"));
        wifi.finish();
    }

    @Test
    public void controllerSettingsPairTheControllerInRangeAndShowIt() throws Exception {
        headsetSetUpBy("alice");
        DeviceRecord headset = listedHeadset();
        VRBizManager.getInstance2().unbindDevice(headset.getDeviceType(), headset.getDeviceId());
        DevicesPhone.turnBluetoothOn(RuntimeEnvironment.getApplication());
        DevicesPhone.tick(RuntimeEnvironment.getApplication());

        V1OControllerSettingActivity settings = Robolectric.buildActivity(V1OControllerSettingActivity.class).setup().visible().get();
        TextView change = settings.findViewById(R.id.change_btn);
        // The change button's label becomes the change-controller text once the screen is ready.
        near(() -> settings.getString(R.string.change_controller).contentEquals(change.getText()), 30000);
        // the screen asks the headset for its controller once it is signed in to it
        long asked = SystemClock.uptimeMillis() + 5000;
        // idleFor advances SystemClock, so this waits 5 s of looper time: 50 steps, about 2 s of
        // real sleep.
        near(() -> SystemClock.uptimeMillis() >= asked, 10000);
        change.performClick();
        near(() -> CompanionServer.getInstance().controllerPaired(), 60000);
        settings.finish();
        shadowOf(Looper.getMainLooper()).idle();

        // A new screen reads the pairing back: connected status and the controller's MAC.
        V1OControllerSettingActivity again = Robolectric.buildActivity(V1OControllerSettingActivity.class).setup().visible().get();
        TextView status = again.findViewById(R.id.controller_status);
        near(() -> again.getString(R.string.controller_setting_status_connected).contentEquals(status.getText()), 30000);
        assertEquals("00:00:00:00:00:01", ((TextView) again.findViewById(R.id.controller_mac)).getText().toString());
        again.finish();
    }

    @Test
    public void theHeadsetsCachedUpgradeAnswerIsTheNewestOne() {
        String key = "/rs/grayupgrade/v2/v1o/h1";
        ApiRequestCache.getInstance().saveRequest(key, "{\"code\":1}");
        // Two answers are saved under one key. The load must return the second, whose code 0
        // counts as success.
        ApiRequestCache.getInstance().saveRequest(key, "{\"code\":0}");
        assertTrue(ApiRequestCache.getInstance().loadResponse(key, VRGrayUpgradeData.class).isSuccess());
    }

    @Test
    public void supportedModelsComeFromTheModelListAndAnswerOtherApps() throws Exception {
        SupportedModelManager.fetchSupportedModels();
        // Waits until the fetch has stored the all-models list.
        until(() -> SupportedModelRealmCache.getInstance().queryValue("LIST_2_ALL") != null, 10000);
        assertTrue(SupportedModelRealmCache.getInstance().queryValue("LIST_2_ALL").contains("robolectric,"));

        // Registers the provider under its authority so the content resolver can reach it.
        Robolectric.setupContentProvider(SupportedModelAndVRsdkVersionInfoContentProvider.class,
                "com.mi.dlabs.vr.thorbiz.contentprovider.supported_model_vrsdk_version");
        // The query passes selection args {"1"}; the first column of the first row must be 1.
        Cursor answer = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.mi.dlabs.vr.thorbiz.contentprovider.supported_model_vrsdk_version/supported_model_version_info"),
                null, null, new String[]{"1"}, null);
        assertNotNull(answer);
        assertTrue(answer.moveToFirst());
        assertEquals(1, answer.getInt(0));
    }

    @Test
    public void controllerFirmwareUpdateRunsToItsEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DevicesPhone.turnBluetoothOn(app);
        DevicesPhone.controllerInRange(app, DevicesPhone.CONTROLLER_NAME);
        // the manager is the app's singleton: a fresh one on this run's phone, which pairs the controller
        Field instance = ControllerSettingManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ControllerSettingManager.getInstance(app).setDeviceByAddress(DevicesPhone.CONTROLLER_ADDRESS);
        // the update package as the upgrade checker leaves it: hardware_software_..., newer than the controller's
        File update = new File(app.getFilesDir(), DevicesPhone.CONTROLLER_HARDWARE + "_1.1.0_ota.zip");
        // The file holds 20000 zero bytes. The version 1.1.0 in its name is what the checker
        // reports after the update.
        Files.write(update.toPath(), new byte[20000]);
        ControllerRemoteUpgradeChecker.setControllerUpdatePackageLocalPath(update.getAbsolutePath());

        // opened from a screen of the app, as the main screen does with a package waiting
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Started from a plain activity, whose shadow captures the intent for the upgrade screen.
        ControllerUpgradeActivity.startControllerUpgradeActivity(from, update.getAbsolutePath());
        Intent opened = shadowOf(from).getNextStartedActivity();
        ControllerUpgradeActivity upgrade = Robolectric.buildActivity(ControllerUpgradeActivity.class, opened).setup().visible().get();
        until(() -> upgrade.findViewById(R.id.upgrade_btn) != null, 5000);
        upgrade.findViewById(R.id.upgrade_btn).performClick();
        // the screen connects to the controller, reads its version and battery, then starts the DFU service
        Intent[] dfu = new Intent[1];
        // Polls started services, which getNextStartedService removes from the queue. Non-DFU
        // starts are dropped, and the DFU intent is kept once seen.
        until(() -> {
            Intent started = dfu[0] != null ? dfu[0] : shadowOf(app).getNextStartedService();
            dfu[0] = started != null && ControllerDfuService.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            return dfu[0] != null;
        }, 20000);
        // Runs the service directly with the captured intent: flags 0, start id 1.
        Robolectric.buildService(ControllerDfuService.class, dfu[0]).create().startCommand(0, 1);
        until(() -> {
            TextView title = upgrade.findViewById(R.id.connect_title);
            return title != null && upgrade.getString(R.string.upgrade_tips_completed).contentEquals(title.getText());
        }, 20000);
        // After completion, the checker records version 1.1.0 and clears the stored package path,
        // and the package file is deleted.
        assertEquals("1.1.0", ControllerRemoteUpgradeChecker.getControllerSoftwareVersion());
        assertEquals("", ControllerRemoteUpgradeChecker.getControllerUpdatePackageLocalPath());
        assertTrue(!update.exists());
        upgrade.finish();
        shadowOf(Looper.getMainLooper()).idle();
        instance.set(null, null);
    }

    /** Lets real time pass with the phone's clock in step, until the condition holds. */
    private static void inStep(BooleanSupplier condition, long millis) throws Exception {
        // Sleep and looper advance are equal, 50 ms each, so real time and SystemClock move
        // together. For example, 20000 ms allows up to 400 steps.
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void phonePairsTheControllerItFindsOnceItsButtonIsPressed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DevicesPhone.turnBluetoothOn(app);
        DevicesPhone.controllerInRange(app, DevicesPhone.CONTROLLER_NAME);
        Field instance = ControllerSettingManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);

        ControllerSettingActivity settings = Robolectric.buildActivity(ControllerSettingActivity.class).setup().visible().get();
        until(() -> settings.findViewById(R.id.connect_btn) != null, 5000);
        settings.findViewById(R.id.connect_btn).performClick();
        // six seconds of scanning find the one controller in range, which rings to be confirmed
        inStep(DevicesPhone::controllerRinging, 20000);
        // Pressing the controller's button confirms the pairing.
        DevicesPhone.pressControllerButton();
        inStep(() -> DevicesPhone.CONTROLLER_ADDRESS.equals(ControllerSettingManager.getPairedAddress()), 5000);
        // The software version read while pairing is stored by the checker.
        assertEquals(DevicesPhone.CONTROLLER_SOFTWARE, ControllerRemoteUpgradeChecker.getControllerSoftwareVersion());
        settings.finish();
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh screen must show the paired controller's name.
        ControllerSettingActivity again = Robolectric.buildActivity(ControllerSettingActivity.class).setup().visible().get();
        until(() -> again.findViewById(R.id.paired_name) != null, 5000);
        assertEquals(DevicesPhone.CONTROLLER_NAME, ((TextView) again.findViewById(R.id.paired_name)).getText().toString());
        again.finish();
        shadowOf(Looper.getMainLooper()).idle();
        instance.set(null, null);
    }
}
