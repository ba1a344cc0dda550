/*
 * Robolectric tests for the app's Android side of Unity. They cover opening the 3D launcher from
 * outside, the headset guide, the bridge and gateway calls Unity makes, the global menu going
 * home, and a video texture playing a clip. Activity starts are read in order from the application
 * shadow's queue through nextStarted. Answers that arrive on other threads are awaited by polling
 * loops that sleep and then drain the main looper. Process-wide state such as the brightness
 * callback and the signed-in account is reset in finally blocks so later tests start clean.
 */
package com.mi.dlabs.vr.thor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mi.dlabs.vr.bridgeforunity.bridge.SystemEnvBridge;
import com.mi.dlabs.vr.bridgeforunity.callback.UnityCallback;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaItem;
import com.mi.dlabs.vr.globalmenuview.CameraTargetSurfaceView;
import com.mi.dlabs.vr.globalmenuview.GlobalMenuActivity;
import com.mi.dlabs.vr.thor.jump.ThorJumpActivity;
import com.mi.dlabs.vr.thor.launch.UnityLaunchGuideActivity;
import com.mi.dlabs.vr.thor.launch.UnityLauncherActivity;
import com.mi.dlabs.vr.unitygateway.gateway.UtilsGateway;
import com.mi.dlabs.vr.vrbiz.account.activity.PassportLoginActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.event.PlayVideoEvent;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.videotexture.PlayerControlListener;
import com.xiaomi.videotexture.VideoTexture;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unity's jobs on the Android side: the 3D launcher opened from outside, the put-on-headset guide,
 * the global menu and the video texture. The global menu's and the video texture's native
 * libraries are stood in by Robolectric: robolectric.properties has their packages instrumented,
 * so loading the library does nothing and each native method returns at once.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityJobsTest {

    /**
     * The application Robolectric builds for each test; its shadow records every activity started
     * from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the oldest recorded activity start, or null when none is left, so successive calls
     * return starts in the order they happened.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openThe3DLauncherFromOutside() throws Exception {
        // Setting the package limits resolution to this app, so the assertion checks which of its
        // own activities claims the action.
        Intent open = new Intent("com.mi.dlabs.vr.MAIN").setPackage(app.getPackageName());
        ResolveInfo jump = app.getPackageManager().resolveActivity(open, 0);
        assertEquals(ThorJumpActivity.class.getName(), jump.activityInfo.name);
        // setup runs the activity through create, start and resume, and the jump activity starts
        // the launcher in that time.
        Robolectric.buildActivity(ThorJumpActivity.class, open).setup();

        Intent launcher = nextStarted();
        assertEquals(UnityLauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue("the launcher shows the put-on-headset warning",
                launcher.getBooleanExtra("EXTRA_IS_SHOW_WARNING", false));
        ActivityController<UnityLauncherActivity> unity =
                Robolectric.buildActivity(UnityLauncherActivity.class, launcher).setup();

        // Opened again while it runs: Unity is told which target to show.
        Robolectric.buildActivity(ThorJumpActivity.class, open).setup();
        // The second jump's started intent is handed to the running launcher as a new intent
        // instead of building another launcher.
        unity.newIntent(nextStarted());
        shadowOf(Looper.getMainLooper()).idle();
        // The message reaches Unity off the test thread, so this polls up to 250 times at 20 ms,
        // about five seconds; a failed assertion prints every sent message.
        for (int i = 0; i < 250 && !UnityPlayer.sentMessages().contains("CallbackGameObject.openTarget(MAIN)"); i++) {
            Thread.sleep(20);
        }
        assertTrue(UnityPlayer.sentMessages().toString(),
                UnityPlayer.sentMessages().contains("CallbackGameObject.openTarget(MAIN)"));
    }

    @Test
    public void theGuideWaitsForTheHeadsetThenOpensTheVideoInUnity() {
        LocalMediaItem video = new LocalMediaItem();
        video.localPath = new File(app.getFilesDir(), "trip.mp4").getAbsolutePath();
        video.title = "trip";
        // A sticky post is still delivered to subscribers that register later; idling the main
        // looper lets the handler run and start the guide.
        EventBus.getDefault().postSticky(new PlayVideoEvent(video));
        shadowOf(Looper.getMainLooper()).idle();

        Intent guideIntent = nextStarted();
        assertEquals(UnityLaunchGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        UnityLaunchGuideActivity guide = Robolectric.buildActivity(UnityLaunchGuideActivity.class, guideIntent).setup().get();
        assertNotNull(guide.findViewById(R.id.plug_in_guide));

        // The guide's receiver only runs once the main looper is idled on the next line.
        app.sendBroadcast(new Intent(UnityLaunchGuideActivity.HMD_CONNECT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.isFinishing());
        Intent launcher = nextStarted();
        assertEquals(UnityLauncherActivity.class.getName(), launcher.getComponent().getClassName());
        // A video event opens the launcher on the VIDEO_PLAYER target.
        assertEquals("VIDEO_PLAYER", launcher.getStringExtra("EXTRA_OPEN_TARGET_NAME"));
    }

    @Test
    public void theOlderBridgesAnswerThroughUnityCallback() throws Exception {
        // Synchronized because the callback may add from another thread while the test thread
        // reads the list.
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        // The callback gets the target and the value, and the value prints as a float, so 120
        // becomes "launcher 120.0".
        UnityCallback.setSetBrightnessCallback((target, value) -> heard.add(target + " " + value));
        try {
            UnityLauncherActivity unity = Robolectric.buildActivity(UnityLauncherActivity.class).setup().get();
            SystemEnvBridge.setScreenBrightness(unity, 120, "launcher");
            // Each pass sleeps and then drains the main looper, in case the answer is posted
            // there.
            for (int i = 0; i < 250 && heard.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(List.of("launcher 120.0"), heard);
            assertEquals(120, SystemEnvBridge.getCurrentBrightness());
        } finally {
            // The callback is static, so it is cleared even when an assertion fails, or it would
            // leak into other tests.
            UnityCallback.setSetBrightnessCallback(null);
        }
    }

    @Test
    public void theBridgeSetsTheStatusOfTheDownloadItWraps() {
        DownloadRequest request = new DownloadRequest();
        // Status 4 set through the bridge's wrapper must read back from the wrapped request
        // itself.
        new com.mi.dlabs.vr.bridgeforunity.data.DownloadRequest(request).setDownloadStatus(4);
        assertEquals(4, request.getDownloadStatus());
    }

    @Test
    public void unityFindsNoAccountExceptionForASignedInUser() throws Exception {
        PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_password_account_editor)).setText("alice");
        ((EditText) login.findViewById(R.id.login_account_password_password_editor)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        try {
            // Sign-in completes asynchronously; this polls up to 100 times at 50 ms, about five
            // seconds.
            for (int i = 0; i < 100 && !UtilsGateway.isLogin(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(UtilsGateway.isLogin());
            assertFalse(UtilsGateway.hasAccoutException());
        } finally {
            // The account manager is a process-wide singleton: the next test starts signed out.
            VRBizManager.getInstance2().getAccountManager().logout();
        }
    }

    @Test
    public void theGlobalMenuOpensAndGoesHomeToThe3DLauncher() {
        // The extras ask the menu to show for a game package.
        Intent menu = new Intent().putExtra("intent_cmd", "global_menu_show").putExtra("intent_pkg", "com.example.game");
        GlobalMenuActivity activity = Robolectric.buildActivity(GlobalMenuActivity.class, menu).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The camera surface must be the content view's first child.
        assertTrue("the camera view is on the menu", content.getChildAt(0) instanceof CameraTargetSurfaceView);

        // Going home starts the 3D launcher action. Resolving it shows it is declared on an alias
        // whose targetActivity is the Unity launcher.
        activity.GoHome();
        Intent home = nextStarted();
        assertEquals("com.mi.dlabs.vr.thor.intent.action.3D_LAUNCHER", home.getAction());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(home, 0);
        assertEquals(UnityLauncherActivity.class.getName(), launcher.activityInfo.targetActivity);
    }

    @Test
    public void aVideoTexturePlaysALocalFileToTheEnd() throws Exception {
        File movie = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(movie)) {
            // The bytes are only there so the file exists. The shadow media player takes the
            // clip's length from the media info registered below for this path.
            out.write(new byte[1024]);
        }
        // The phone's media framework: the clip lasts 300 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(300, 0));

        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        VideoTexture texture = new VideoTexture();
        texture.SetUnityActivity(Robolectric.buildActivity(UnityLauncherActivity.class).setup().get());
        // The listener is attached before Load so that the prepared answer is recorded.
        texture.setPlayerControlListener(new Heard(heard));
        texture.Load("file://" + movie.getAbsolutePath());
        // The player's answers come on the texture's own thread.
        for (int i = 0; i < 250 && !heard.contains("prepared"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After preparing, the texture reports READY.
        assertEquals(VideoTexture.MEDIA_PLAYER_STATE.READY.GetValue(), texture.GetStatus());
        texture.Play(0);
        for (int i = 0; i < 250 && !heard.contains("completion"); i++) {
            Thread.sleep(20);
            // idleFor moves the looper's clock 20 ms per pass, so the 300 ms clip ends after about
            // 15 passes; a plain idle would not advance time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        // Exact equality also proves that no error was heard and that neither event came twice.
        assertEquals(List.of("prepared", "completion"), heard);
        assertEquals(VideoTexture.MEDIA_PLAYER_STATE.END.GetValue(), texture.GetStatus());
    }

    /** What Unity's side hears from the video texture. */
    private static final class Heard implements PlayerControlListener {
        /**
         * The list the test asserts on. Only prepared, completion and error add to it.
         */
        private final List<String> heard;

        Heard(List<String> heard) {
            this.heard = heard;
        }

        public void onPrepared() {
            heard.add("prepared");
        }

        public void onCompletion() {
            heard.add("completion");
        }

        public void onError(int what, int extra) {
            // Only the what code is recorded, so an error shows up as a distinct entry in the
            // exact-list assertion.
            heard.add("error " + what);
        }

        /**
         * The remaining callbacks record nothing, so the expected list stays exactly prepared then
         * completion.
         */
        public void onPlayStart() {
        }

        public void onSeekComplete() {
        }

        public void onBufferingUpdate(int percent) {
        }

        public void onOnLineBufferingStart() {
        }

        public void onOnLineBufferingEnd() {
        }

        public void onNotSeekable() {
        }

        public void onSuggestReload() {
        }
    }
}
