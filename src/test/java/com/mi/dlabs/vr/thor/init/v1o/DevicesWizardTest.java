/*
 * Drives the headset set-up wizard through its steps under Robolectric, with DevicesPhone placing
 * a signed-in phone near the headset before each test and signing it out after. The helpers work
 * together: until advances simulated time and the phone's part in slices until a condition holds,
 * withText finds a shown label to click, and step reads which fragment fills the wizard's
 * container at the moment. One test takes the location-permission detour during pairing. The other
 * walks Wi-Fi, controller, account, health notes, OTA, guide and gift or finish, checking
 * CompanionServer's state along the way.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.DevicesPhone;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.oculus.companion.server.CompanionServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The headset set-up wizard against the headset stand-in, with the phone's part played. */
@RunWith(RobolectricTestRunner.class)
public class DevicesWizardTest {

    /**
     * Each test needs the signed-in phone in place before its wizard is built, so the phone's
     * state is set here rather than inside the tests.
     */
    @Before
    public void signInNearTheHeadset() throws Exception {
        DevicesPhone.signedInNearTheHeadset(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        // Undoes the Before step so the next test starts again from a signed-out phone.
        DevicesPhone.signedOut();
    }

    /** Lets time pass (main looper, the phone's scans, background threads) until the condition holds. */
    static void until(BooleanSupplier condition, long millis) throws Exception {
        // The condition is checked before each pass, so one that already holds costs nothing. Each
        // pass sleeps 10 ms of real time but moves the main looper's clock 100 ms, and only those
        // 100 ms count against millis; 2000 therefore means at most 20 passes.
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The phone's part ticks after the main looper has run, so its scans see whatever the
            // main thread just did.
            DevicesPhone.tick(RuntimeEnvironment.getApplication());
        }
        // The condition is checked once more after the loop, so a last pass that made it true
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    static View withText(View root, String text) {
        // Depth-first search in child order that matches the whole text with contentEquals and
        // only a view that is shown; returns the first match, or null.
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

    private static Fragment step(V1OInitActivity wizard) {
        // Each wizard step is a fragment in this container; this returns null before the first
        // step is added.
        return wizard.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void pairingAsksForTheLocationPermissionNotYetGrantedAndGoesOnOnceGranted() throws Exception {
        // Denying the permission first sends pairing through the permission request, which the
        // other test never reaches.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        V1OInitActivity wizard = Robolectric.buildActivity(V1OInitActivity.class).setup().get();
        // Lets work posted during setup finish before the start button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        wizard.findViewById(R.id.btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog's button with this label dismisses it; if that label is not shown, withText
        // returns null and the click throws.
        withText(ask.getWindow().getDecorView(), "我知道了").performClick();
        until(() -> shadowOf(wizard).peekNextStartedActivity() != null, 2000);
        // The first started activity is the phone-side request that DevicesPhone answers; the
        // assert needs answer to report true.
        assertTrue(DevicesPhone.answer(wizard, shadowOf(wizard).getNextStartedActivity()));
        // the system asks the user for the location permission; the user grants it
        until(() -> shadowOf(wizard).peekNextStartedActivity() != null, 2000);
        // Robolectric records the runtime permission request as a started activity with this
        // action; it shows no system dialog.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(wizard).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted before the result is handed to the current step with request
        // code 1, so any check of the permission inside the handler finds it granted.
        step(wizard).onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        until(() -> step(wizard) instanceof WIFIConnectFragment, 20000);
    }

    @Test
    public void wizardRunsFromConnectToTheEnd() throws Exception {
        // No permission is denied here, so after the dialog and one answered request the wizard
        // goes straight on to Wi-Fi.
        V1OInitActivity wizard = Robolectric.buildActivity(V1OInitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        wizard.findViewById(R.id.btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        withText(ask.getWindow().getDecorView(), "我知道了").performClick();
        until(() -> shadowOf(wizard).peekNextStartedActivity() != null, 2000);
        assertTrue(DevicesPhone.answer(wizard, shadowOf(wizard).getNextStartedActivity()));
        until(() -> step(wizard) instanceof WIFIConnectFragment, 20000);

        // Wi-Fi: the headset's networks, strongest first; a wrong password shows the error
        WIFIConnectFragment wifi = (WIFIConnectFragment) step(wizard);
        // The fragment's status field is read directly; the first network shown must be HomeNet.
        until(() -> wifi.mStatus == WIFIConnectFragment.STATUS.SCAN_SUCCEED, 20000);
        assertEquals("HomeNet", wifi.mWifiSsid.getText().toString());
        // A wrong password must end in CONNECT_FAILED with the failure hint shown, while the
        // headset's connected network stays null.
        wifi.mPasswordEdit.setText("wrongpass");
        wifi.mConfirmBtn.performClick();
        until(() -> wifi.mStatus == WIFIConnectFragment.STATUS.CONNECT_FAILED, 20000);
        assertEquals(wizard.getString(R.string.wifi_connect_failed), wifi.mConnectFailedHint.getText().toString());
        assertEquals(null, CompanionServer.getInstance().connectedSsid());
        // The second try with the right password moves the wizard on and leaves the headset joined
        // to HomeNet.
        wifi.mPasswordEdit.setText("homepass1");
        wifi.mConfirmBtn.performClick();
        until(() -> step(wizard) instanceof ControllerConnectFragment, 20000);
        assertEquals("HomeNet", CompanionServer.getInstance().connectedSsid());

        // controller: none paired yet, so the user pairs the one in range
        ControllerConnectFragment controller = (ControllerConnectFragment) step(wizard);
        // The wait allows up to 120 s of simulated time for the controller search to reach
        // WAIT_MANUAL; only then does the button pair.
        until(() -> controller.mStatus == ControllerConnectFragment.STATUS.WAIT_MANUAL, 120000);
        controller.mBtn.performClick();
        until(() -> step(wizard) instanceof OauthLoginFragment, 60000);
        assertTrue(CompanionServer.getInstance().controllerPaired());

        // account: the headset signs in as the phone's user and is bound to the account
        until(() -> step(wizard) instanceof AttentionFragment, 120000);
        assertEquals("alice", CompanionServer.getInstance().user());

        // the health notes count down, then the guide video and the gifts the account has
        AttentionFragment attention = (AttentionFragment) step(wizard);
        // The confirm button is left unclicked while the OTA screen runs below, so the wizard
        // stays on this step meanwhile.
        until(() -> attention.mConfirmBtn.isClickable(), 30000);

        // the OTA step, on a screen of its own: the headset's update, reported over the push
        // channel, runs to its end
        CompanionServer.getInstance().setUpdate("2");
        V1OInitActivity ota = Robolectric.buildActivity(V1OInitActivity.class).setup().get();
        ota.setFrameContainer(new OTAUpgradeFragment());
        until(() -> step(ota) instanceof FinishInitFragment, 60000);
        assertEquals("2", CompanionServer.getInstance().version());
        attention.mConfirmBtn.performClick();
        until(() -> step(wizard) instanceof GuideFragment, 5000);
        GuideFragment guide = (GuideFragment) step(wizard);
        // Two seconds of simulated time pass on the guide step before its confirm button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        guide.confirmBtn.performClick();
        // Either a gift step or the finish step may follow the guide; both branches end the
        // wizard.
        until(() -> step(wizard) instanceof GiftFragment || step(wizard) instanceof FinishInitFragment, 5000);
        if (step(wizard) instanceof GiftFragment) {
            // the account's gift packs: received, then on to the main screen
            GiftFragment gift = (GiftFragment) step(wizard);
            gift.mReceiveButton.performClick();
            // The first click receives the gifts; once the button's label turns to the enter-app
            // text, the second click leaves.
            until(() -> wizard.getString(R.string.click_to_entry_app).contentEquals(gift.mReceiveButton.getText()), 10000);
            gift.mReceiveButton.performClick();
        } else {
            ((FinishInitFragment) step(wizard)).mBtn.performClick();
        }
        // Either path must finish the wizard and start ThorMainActivity as the next started
        // activity.
        assertTrue(wizard.isFinishing());
        assertEquals(ThorMainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }
}
