/*
 * Runs the account flows against the account manager obtained through VRBizManager. The sign-in
 * screen is filled and its button clicked, then await polls until the manager reports the expected
 * state. Sign-in completes asynchronously, so each check after a click goes through await, which
 * sleeps and drains the main looper up to 100 times and returns the condition's final value.
 * signOut runs after each test. The tests cover the settings tab's user name, the empty and wrong
 * password messages, the account exception dialog, and the register link on the local login gate.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mi.dlabs.vr.commonbiz.account.AccountProvider;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.main.tabhost.BottomTabHost;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.account.sso.AccountSsoModifier;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.webview.VRWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * The account jobs through the app's sign-in screens and the sign-in and API stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Fetched afresh on each call instead of being kept in a field.
     */
    private static AccountProvider account() {
        return VRBizManager.getInstance2().getAccountManager();
    }

    @After
    public void signOut() {
        if (account().isLoggedIn()) {
            account().logout();
        }
    }

    /**
     * Returns the condition as it stands after the last poll, so a timeout makes the caller's
     * assertTrue fail.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /**
     * Returns the screen without waiting, so each caller decides what to wait for.
     */
    private static PassportLoginActivity signIn(String user, String password) {
        PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_password_account_editor)).setText(user);
        ((EditText) login.findViewById(R.id.login_account_password_password_editor)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void signingInShowsTheUsersNameInSettings() throws Exception {
        signIn("account-bob", "pw-bob");
        assertTrue(await(() -> account().isLoggedIn()));
        // The token is expected to equal the user name that was entered.
        assertEquals("account-bob", account().getToken());

        ThorMainActivity main = Robolectric.buildActivity(ThorMainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomTabHost tabs = (BottomTabHost) main.findViewById(R.id.tab_host);
        // Tab index 2 is where this test expects settings, with its user_name view.
        tabs.getTabWidgetView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = (TextView) main.findViewById(R.id.user_name);
        assertNotNull(name);
        // contentEquals compares against whatever CharSequence the view holds.
        assertTrue(await(() -> "account-bob".contentEquals(name.getText())));
    }

    @Test
    public void anEmptyPasswordIsRefusedByTheScreen() throws Exception {
        // An empty password is refused on the screen itself. One looper drain is enough for the
        // toast, with no waiting on a server.
        PassportLoginActivity login = signIn("account-dora", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.login_password_empty_text), ShadowToast.getTextOfLatestToast());
        assertFalse(account().isLoggedIn());
    }

    @Test
    public void aWrongPasswordShowsTheScreensError() throws Exception {
        signIn("account-carol", "right-one");
        assertTrue(await(() -> account().isLoggedIn()));
        // A successful sign-in with the right password comes first. Signing out then lets the
        // wrong attempt start from a signed-out state.
        account().logout();

        PassportLoginActivity login = signIn("account-carol", "wrong-one");
        // The error view must become visible, carry the screen's wrong-password text, and leave
        // the account signed out.
        assertTrue(await(() -> login.loginErrorView.getVisibility() == View.VISIBLE));
        assertEquals(login.getString(R.string.login_password_error_text), login.loginErrorView.getText().toString());
        assertFalse(account().isLoggedIn());
    }

    @Test
    public void theAccountExceptionDialogSignsTheUserOut() throws Exception {
        signIn("account-erin", "pw-erin");
        assertTrue(await(() -> account().isLoggedIn()));

        // A token refresh that failed ends the account's server calls (RequestManager cancels its
        // modifier), which tells the app the account is no longer good.
        VRAccountManager manager = (VRAccountManager) account();
        // Cancelling a modifier built from the current token and account info starts the exception
        // path.
        new AccountSsoModifier(manager.getToken(), manager.getAccountInfo().getServiceToken(),
                manager.getAccountInfo().getSecurity(), manager).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog screen is only recorded as started. The test builds it from that intent so it
        // can click its button.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no dialog was started", started);
        assertEquals(AccountExceptionDialogActivity.class.getName(), started.getComponent().getClassName());
        AccountExceptionDialogActivity dialog =
                Robolectric.buildActivity(AccountExceptionDialogActivity.class, started).setup().get();
        dialog.findViewById(R.id.ok_btn).performClick();
        // The OK click must end with the account signed out.
        assertTrue(await(() -> !account().isLoggedIn()));
        // The job ends when the screen closes or its loading dialog goes; the dismissal is posted
        // just after the logout returns and must not be left to run in the next test.
        assertTrue(await(() -> dialog.isFinishing() || !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void theGatesSignUpOpensTheRegisterPageOfTheStandIn() throws Exception {
        LocalAccountLoginActivity gate = Robolectric.buildActivity(LocalAccountLoginActivity.class).setup().get();
        // The sign-up button must start the web view on the test server's register page, passed
        // under EXTRA_WEBVIEW_URL.
        gate.findViewById(R.id.register_btn).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VRWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ApiServer.shared().baseUrl() + "/pass/register", started.getStringExtra("EXTRA_WEBVIEW_URL"));
    }
}
