/*
 * Plays the Unity side of the launcher. After the phone side signs a user in, posts a sticky
 * battery broadcast and registers the casting service for binding, the test builds the 3D launcher
 * activity and calls the static gateways. Each callback stores its result in one shared map under
 * a label. Answers arrive through the main looper or from other threads, so await drains the
 * looper and polls the map until the named labels appear. The store menu's JSON supplies the
 * picture URL for the image call, so the menu must arrive first. A second test asks twice for the
 * same scaled image and decodes the file from the second answer.
 */
package com.mi.dlabs.vr.unitygateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.EditText;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.account.activity.PassportLoginActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import org.junit.After;

import com.mi.dlabs.vr.thor.launch.UnityLauncherActivity;
import com.mi.dlabs.vr.unitygateway.callback.ICastingCallback;
import com.mi.dlabs.vr.unitygateway.callback.IRemoteAppContentLoadCallback;
import com.mi.dlabs.vr.unitygateway.gateway.CastingGateway;
import com.mi.dlabs.vr.unitygateway.gateway.AppGateway;
import com.mi.dlabs.vr.unitygateway.gateway.DownloadListGateway;
import com.mi.dlabs.vr.unitygateway.gateway.ImageGateway;
import com.mi.dlabs.vr.unitygateway.gateway.PreferenceGateway;
import com.mi.dlabs.vr.unitygateway.gateway.SystemEnvGateway;
import com.xiaomi.vr.casting.CastingService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import apiserver.ApiServer;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The README's Unity example: Unity's part and no more. Unity runs in the 3D launcher activity,
 * calls the gateways as its scripts do, and prints the answers they hand back.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsExampleTest {

    /**
     * Callbacks may write from background threads, hence the synchronized wrapper. The linked map
     * keeps arrival order for the printout.
     */
    private final Map<String, String> answers = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Every answer is stored as text, so numbers become their decimal form and null becomes
     * "null".
     */
    private void answer(String what, Object value) {
        answers.put(what, String.valueOf(value));
    }

    /** The account manager is a process-wide singleton: the next test starts signed out. */
    @After
    public void signOut() {
        if (VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
            VRBizManager.getInstance2().getAccountManager().logout();
        }
    }

    @Test
    public void unityCallsTheGatewaysAndGetsTheirAnswers() throws Exception {
        // The phone's part: its user signed in, the battery state it keeps, the casting service.
        PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_password_account_editor)).setText("alice");
        ((EditText) login.findViewById(R.id.login_account_password_password_editor)).setText("secret1");
        // The click starts sign-in asynchronously. The loop below waits up to about 5 seconds for
        // the account to report signed in, and does not fail if it never does.
        login.findViewById(R.id.login_btn).performClick();
        for (int i = 0; i < 100 && !VRBizManager.getInstance2().getAccountManager().isLoggedIn(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A sticky broadcast stays available to later registerReceiver calls, so a battery query
        // made afterwards can read level 80 out of scale 100.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Robolectric hands this binder to any bindService call for CastingService.COMPONENT, so
        // the gateway's binding reaches the service set up here.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                CastingService.COMPONENT, Robolectric.setupService(CastingService.class).onBind(null));

        // Unity's part.
        Activity unity = Robolectric.buildActivity(UnityLauncherActivity.class).setup().get();
        AppGateway.getRemoteApp3DMainMenu(new StoreMenu());
        // The first argument comes back as the callback's objectWrapId and becomes the answer's
        // label.
        DownloadListGateway.getAppDownloadList("downloads", (objectWrapId, list) -> answer(objectWrapId, list));
        // Written and read back through the same gateway, with the launcher activity as the
        // context.
        PreferenceGateway.putString(unity, "unity_last_scene", "launcher");
        answer("preference", PreferenceGateway.getString(unity, "unity_last_scene", ""));
        answer("battery", SystemEnvGateway.getCurrentAvaliableBattery());
        // Recorded as current/max. It is printed but not asserted.
        answer("volume", SystemEnvGateway.getCurrentMusicVolume() + "/" + SystemEnvGateway.getMaxMusicVolume());
        // The label is handed back as the callback's key, so the answer is stored under
        // brightness.
        SystemEnvGateway.setScreenBrightness(unity, 200, "brightness", (key, value) -> answer(key, value));
        // Device discovery starts from the connection callback, and casting starts from each found
        // device. So the casting to answer exists only after a device was found.
        CastingGateway.bindService(unity, new ICastingCallback() {
            public void onServiceConnected(boolean connected) {
                CastingGateway.getDevices();
            }
            public void onDeviceFound(String name, String address, String vendor) {
                answer("casting device", name + ", " + address);
                CastingGateway.castTo(name, address, vendor, 4000, 1920, 1080, 30);
                // The address is read right after castTo, and the final assertion expects it to
                // end the found device's answer.
                answer("casting to", CastingGateway.GetCurrentConnectedDeviceAddress());
            }
            public void onDeviceRemoved(String name, String address, String vendor) {
            }
        });
        // The menu is awaited first because its JSON holds the picture URL needed below.
        await("store menu");
        // Takes the first quoted http string ending in .png anywhere in the menu JSON.
        Matcher icon = Pattern.compile("\"(http[^\"]+\\.png)\"").matcher(answers.get("store menu"));
        assertTrue("no picture in the store menu", icon.find());
        ImageGateway.loadImage(icon.group(1), (url, localPath) -> answer("image", localPath));
        // These answers share whatever remains of the 15 second budget.
        await("downloads", "brightness", "casting to", "image");
        // Read after the brightness callback, to check that the value set earlier is the one now
        // reported.
        answer("brightness kept", SystemEnvGateway.getCurrentBrightness());

        // Iterating a synchronized map needs its lock held by the caller, because a late callback
        // may still put into it.
        synchronized (answers) {
            answers.forEach((what, value) -> System.out.println(what + ": " + value));
        }

        // The menu JSON must carry a code field equal to 0.
        assertEquals(0, new JSONObject(answers.get("store menu")).getInt("code"));
        assertEquals("launcher", answers.get("preference"));
        assertEquals("80", answers.get("battery"));
        assertEquals("200", answers.get("brightness kept"));
        assertTrue(new File(answers.get("image")).length() > 0);
        // The device answer has the form "name, address", so its tail must match the connected
        // address.
        assertTrue(answers.get("casting device").endsWith(", " + answers.get("casting to")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScaledImageComesBackCutToTheSizeAsked() throws Exception {
        // The store's wide pictures are 160x90; Unity asks for a square one. Asked again, it is
        // answered from the cache with the file kept there.
        String url = ApiServer.shared().baseUrl() + "/img/app-101-wide.png";
        // Asks for 80x80 from a picture whose width and height differ.
        ImageGateway.loadScaledImageByUrl(url, 80, 80, (u, localPath) -> answer("scaled image", localPath));
        await("scaled image");
        // Same URL and size again. The check is that this second answer points to a file that
        // decodes at exactly 80x80.
        ImageGateway.loadScaledImageByUrl(url, 80, 80, (u, localPath) -> answer("cached image", localPath));
        await("cached image");
        Bitmap scaled = BitmapFactory.decodeFile(answers.get("cached image"));
        assertEquals(80, scaled.getWidth());
        assertEquals(80, scaled.getHeight());
    }

    /** Unity's side of the store's 3D menu calls; only the main menu is asked for here. */
    private final class StoreMenu implements IRemoteAppContentLoadCallback {
        public void remoteAppMainMenuLoadedComplete(String json) {
            answer("store menu", json);
        }
        /**
         * Left empty because only the main menu is requested.
         */
        public void remoteAppMoreListLoadedComplete(String error, String result) {
        }
        public void remoteAppPaidStatusListLoadedComplete(String error, String result) {
        }
        public void remoteAppCategoryModuleLoadedComplete(String error, String result) {
        }
        public void remoteAppTopicForSubclassLoadedComplete(String error, String result) {
        }
        public void remoteAppTopicLoadedComplete(String error, String result) {
        }
        public void remoteAppTopListLoadedComplete(String error, String result) {
        }
    }

    /** Lets the app's threads and the main looper run until every answer named has come. */
    private void await(String... names) throws InterruptedException {
        // One deadline covers all names, so a slow first answer leaves less time for the rest.
        long end = System.currentTimeMillis() + 15000;
        for (String name : names) {
            // While the name is missing and time remains, the looper is drained before each sleep
            // so that posted callbacks can run.
            while (!answers.containsKey(name) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Fails naming the first answer that did not come in time.
            assertTrue("no answer: " + name, answers.containsKey(name));
        }
    }
}
