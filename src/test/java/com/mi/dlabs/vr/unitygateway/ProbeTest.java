package com.mi.dlabs.vr.unitygateway;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mi.dlabs.vr.thor.launch.UnityLauncherActivity;
import com.mi.dlabs.vr.unitygateway.callback.*;
import com.mi.dlabs.vr.unitygateway.gateway.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        List<String> answers = Collections.synchronizedList(new ArrayList<>());
        UnityLauncherActivity unity = Robolectric.buildActivity(UnityLauncherActivity.class, new Intent()).setup().get();
        System.out.println("launcher up: " + unity);
        ContentGateway.getRemoteLauncher3DMainMenu(new IRemoteLauncherContentLoadedCallback() {
            public void remoteLauncherMainMenuLoadedComplete(String r) { answers.add("mainMenu " + r); }
            public void remoteLauncherMultiEntryLoadedComplete(String r) {}
            public void remoteLauncherGiftListLoadedComplete(String r) {}
            public void remoteLauncherSpecialTopicLoadedComplete(String r) {}
        });
        DownloadListGateway.getAppDownloadList("downloads", (a, b) -> answers.add("downloads " + a + " " + b));
        PreferenceGateway.putString(unity, "unity_example", "hello");
        answers.add("pref " + PreferenceGateway.getString(unity, "unity_example", ""));
        answers.add("battery " + SystemEnvGateway.getCurrentAvaliableBattery());
        answers.add("volume " + SystemEnvGateway.getCurrentMusicVolume() + "/" + SystemEnvGateway.getMaxMusicVolume());
        SystemEnvGateway.setScreenBrightness(unity, 128, "brightness", (k, v) -> answers.add("brightness set " + k + " " + v));
        CastingGateway.bindService(unity, new ICastingCallback() {
            public void onServiceConnected(boolean c) { answers.add("casting connected " + c); }
            public void onDeviceFound(String n, String a, String v) { answers.add("device " + n + " " + a + " " + v); }
            public void onDeviceRemoved(String n, String a, String v) {}
        });
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        answers.add("brightness now " + SystemEnvGateway.getCurrentBrightness());
        for (String a : answers) System.out.println("ANSWER " + a);
        System.out.println("SENT " + com.unity3d.player.UnityPlayer.sentMessages());
    }
}
