/*
 * Drives the app's start-up chain under Robolectric: the splash activity, the launch activity, the
 * local sign-in gate a signed-out user meets, and the main activity with its bottom tabs.
 * Robolectric only records the intents the app starts, so each test pulls the next recorded
 * intent, checks that it names the expected activity class, and builds that activity itself.
 * Between steps the main looper is advanced so posted and delayed work runs. A text search over
 * the view tree finds buttons by their string resources. The account manager is shared across
 * tests, so the after-hook signs out to leave the next test starting as a visitor.
 */
package com.mi.dlabs.vr.thor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.EditText;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.main.Fragment.ThorNewLibraryFragment;
import com.mi.dlabs.vr.vrbiz.account.activity.PassportLoginActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.thor.launch.ThorLaunchActivity;
import com.mi.dlabs.vr.thor.main.Fragment.ThorSettingFragment;
import com.mi.dlabs.vr.thor.main.Fragment.ThorStoreFragment;
import com.mi.dlabs.vr.thor.main.tabhost.BottomTabHost;
import com.mi.dlabs.vr.vrbiz.account.activity.LocalAccountLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start as a user meets it: splash, sign-in gate, main screen and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /** The account manager is a process-wide singleton: each test starts signed out. */
    @After
    public void signOut() {
        // Logout is called only when someone is signed in, so a test that never signed in leaves
        // the manager untouched.
        if (VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
            VRBizManager.getInstance2().getAccountManager().logout();
        }
    }

    /**
     * Takes the oldest intent the app started and not yet taken, or null once the queue is empty.
     * Each call consumes one intent.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The intent must be explicit: a null component would throw on getClassName. setup() drives
     * the activity through creation to resumed and visible, using the same intent the app sent so
     * its extras arrive.
     */
    private static <T extends Activity> T launch(Intent intent, Class<T> expected) {
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the given string, or null if none matches. contentEquals compares characters, so styled text
     * also matches.
     */
    private static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void splashThenGateThenVisitorReachesTheStore() {
        Robolectric.buildActivity(ThorFlashActivity.class).setup();
        // 900 ms is still short of the splash's one-second delay, so the next assertion expects no
        // started activity yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull("the splash stays for a second", nextStarted());
        // Another 200 ms makes 1100 ms in total, past the delay, so the launch activity's intent
        // is now queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ThorLaunchActivity launch = launch(nextStarted(), ThorLaunchActivity.class);
        // Idling runs the launch activity's posted start-up work, which sends a signed-out user to
        // the sign-in gate.
        shadowOf(Looper.getMainLooper()).idle();

        LocalAccountLoginActivity gate = launch(nextStarted(), LocalAccountLoginActivity.class);
        // The guest button is found by its label resource rather than by an id, so it matches what
        // the user sees.
        View visitor = viewWithText(gate.getWindow().getDecorView(),
                gate.getString(R.string.label_continue_as_guest));
        assertNotNull(visitor);
        visitor.performClick();
        // The click's follow-up work is posted to the looper; idling lets it start the main
        // activity.
        shadowOf(Looper.getMainLooper()).idle();

        ThorMainActivity main = launch(nextStarted(), ThorMainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        BottomTabHost tabs = (BottomTabHost) main.findViewById(R.id.tab_host);
        // A visitor lands on the first tab, and that tab's fragment is the store.
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(tabs.getFragmentList().get(0) instanceof ThorStoreFragment);
        assertNotNull(viewWithText(main.getWindow().getDecorView(), main.getString(R.string.store)));
    }

    @Test
    public void theLaunchScreenClosesOnceTheMainScreenOpens() {
        // Built directly, without the splash, so the looper idle alone yields the gate's intent.
        ThorLaunchActivity launch = Robolectric.buildActivity(ThorLaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LocalAccountLoginActivity gate = launch(nextStarted(), LocalAccountLoginActivity.class);
        viewWithText(gate.getWindow().getDecorView(), gate.getString(R.string.label_continue_as_guest)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The main activity is requested and the launch activity finishes itself, so it does not
        // remain on the back stack.
        assertEquals(ThorMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(launch.isFinishing());

        // the visitor's next start goes straight to the main screen
        ThorLaunchActivity again = Robolectric.buildActivity(ThorLaunchActivity.class).setup().get();
        // The guest choice made above is still in effect, so this second launch skips the gate and
        // goes to the main screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThorMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void tabsSwitchAndLibraryStaysHiddenForAVisitor() {
        // Runs signed out because of the after-hook, so the tab bar is built for a visitor.
        ThorMainActivity main = Robolectric.buildActivity(ThorMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomTabHost tabs = (BottomTabHost) main.findViewById(R.id.tab_host);

        // Tab 2 holds the settings fragment; clicking its widget is how a user switches tabs.
        tabs.getTabWidgetView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs.getCurrentTab());
        assertTrue(tabs.getFragmentList().get(2) instanceof ThorSettingFragment);

        tabs.getTabWidgetView(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getCurrentTab());

        // A zero width on tab 1's widget is how this test detects that the library tab is not
        // shown to a visitor.
        assertEquals(0, tabs.getTabWidgetView(1).getWidth());
    }

    @Test
    public void signingInShowsTheLibraryTab() throws Exception {
        // Signs in through the password form, so the app's own login path runs.
        PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_password_account_editor)).setText("alice");
        ((EditText) login.findViewById(R.id.login_account_password_password_editor)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        // The login completes asynchronously. The loop polls up to 50 times with a 50 ms sleep,
        // about 2.5 s in total, and idles the looper each time so results posted back to the main
        // thread are delivered.
        for (int i = 0; i < 50 && !VRBizManager.getInstance2().getAccountManager().isLoggedIn(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(VRBizManager.getInstance2().getAccountManager().isLoggedIn());

        // Built after sign-in, so the tab bar is laid out with the library tab present.
        ThorMainActivity main = Robolectric.buildActivity(ThorMainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomTabHost tabs = (BottomTabHost) main.findViewById(R.id.tab_host);
        // A width above zero means the library tab now takes space in the bar. Clicking it selects
        // index 1, whose fragment is the library.
        assertTrue(tabs.getTabWidgetView(1).getWidth() > 0);
        tabs.getTabWidgetView(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(tabs.getFragmentList().get(1) instanceof ThorNewLibraryFragment);
    }
}
