/*
 * Tests the passport login pages. The test resolves the login action to LoginActivity, fills the
 * account and password fragment, and checks the result code and the account kept on the device.
 * The default locale is set to China before each test and restored after, and any kept account is
 * handed to the call in signOut. await polls a condition while draining the main looper and
 * returns its final value. Other tests cover a wrong password's error dialog, the quick login page
 * with a wrong then a right password, and a notification page whose web view receives a URL
 * carrying a pass token.
 */
package com.xiaomi.passport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.passport.accountmanager.i;
import com.xiaomi.passport.d.c;
import com.xiaomi.passport.utils.AccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The passport login screen as its action opens it: the account and password fragment signs a
 * user in through the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Saved in chinaRegion so signOut can restore it. The default locale is JVM-wide and would
     * otherwise carry into later tests.
     */
    private Locale locale;

    @Before
    public void chinaRegion() {
        // The account and password fragment is the screen's choice in China's region.
        locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
    }

    @After
    public void signOut() {
        // Restored before the account step, so the locale comes back even if that step throws.
        Locale.setDefault(locale);
        // Only an account actually kept on the device is handed on.
        Account signedIn = AccountUtils.getAccount(RuntimeEnvironment.getApplication());
        if (signedIn != null) {
            i.a(RuntimeEnvironment.getApplication()).a(signedIn, (android.accounts.AccountManagerCallback<Boolean>) null, null);
        }
    }

    /**
     * Up to 100 rounds of a 50 ms sleep followed by a looper drain. The result after the last
     * round goes to the caller's assertion.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    private static LoginActivity openLogin() {
        // setPackage limits resolution to this app, so no other package's handler for the action
        // can be chosen.
        Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity answers the login action", info);
        // The action must resolve to LoginActivity itself, not merely to some activity.
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);
        // The copy keeps the action and extras and adds the resolved class explicitly, so
        // Robolectric builds that activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
        // Drained so that work the screen posted while starting has run before signIn looks for
        // the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static void signIn(LoginActivity login, String user, String password) {
        // Confirms that the account and password fragment is the one shown, so the field ids below
        // belong to it.
        assertNotNull(login.getFragmentManager().findFragmentByTag(AccountLoginFragment.class.getName()));
        ((EditText) login.findViewById(R.id.et_account_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_account_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void aUserSignsInWithAccountAndPassword() throws Exception {
        LoginActivity login = openLogin();
        signIn(login, "lena", "pw-lena");
        // Success is seen through the screen finishing, then through its result code and the kept
        // account.
        assertTrue("the screen did not finish", await(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Account signedIn = AccountUtils.getAccount(RuntimeEnvironment.getApplication());
        assertNotNull("no account kept", signedIn);
        assertEquals("lena", signedIn.name);
    }

    @Test
    public void aWrongPasswordForAKnownUserIsRefused() throws Exception {
        // The user must already be registered so that the refusal concerns the password. register
        // has to report success first.
        assertTrue(c.a(RuntimeEnvironment.getApplication()).register("mats", "pw-mats"));
        LoginActivity login = openLogin();
        signIn(login, "mats", "not-his");
        // The error is a dialog. Both non-null and showing are required, because a dismissed
        // dialog can still be the latest one.
        assertTrue("no error shown", await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.passport_bad_authentication),
                ((TextView) error.findViewById(R.id.message)).getText().toString());
        // A refused sign-in keeps the screen open and keeps no account.
        assertFalse(login.isFinishing());
        assertNull(AccountUtils.getAccount(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theKeptAccountSignsInAgainOnTheQuickLoginPage() throws Exception {
        assertTrue(c.a(RuntimeEnvironment.getApplication()).register("nina", "pw-nina"));
        c.a(RuntimeEnvironment.getApplication()).a(new AccountInfo("nina", "st", "sec", null, null), null);
        // The page is built straight from the intent CommonUtils.buildLoginIntent returns for
        // "sid".
        Intent intent = CommonUtils.buildLoginIntent(RuntimeEnvironment.getApplication(), "sid", null, null, null,
                false, null, false, null);
        QuickLoginActivity page = Robolectric.buildActivity(QuickLoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Before any input, the page must show the kept account's name.
        assertEquals("nina", ((TextView) page.findViewById(R.id.passport_quick_login_account)).getText().toString());
        EditText password = (EditText) page.findViewById(R.id.passport_quick_login_password);
        TextView error = (TextView) page.findViewById(R.id.passport_quick_login_error);

        // The same page takes a wrong password first, then the right one. The error path must
        // therefore leave the page open and usable.
        password.setText("not-hers");
        page.findViewById(R.id.passport_quick_login_confirm).performClick();
        assertTrue("no error shown", await(() -> error.getVisibility() == android.view.View.VISIBLE));
        assertEquals(page.getString(R.string.passport_bad_authentication), error.getText().toString());

        password.setText("pw-nina");
        page.findViewById(R.id.passport_quick_login_confirm).performClick();
        assertTrue("the page did not finish", await(page::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The result intent carries the signed-in user id under extra_user_id.
        assertEquals("nina", shadowOf(page).getResultIntent().getStringExtra("extra_user_id"));
    }

    @Test
    public void aNotificationPageHandingOverAPassTokenSignsTheUserIn() throws Exception {
        Intent intent = CommonUtils.buildSignInIntentWithSkip(RuntimeEnvironment.getApplication(),
                "http://localhost/notice", "sid", true, null, false);
        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        // The web view is taken as the first child of the content view's first child, the layout
        // this test expects.
        ViewGroup content = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) content.getChildAt(0);
        // The redirect is fed straight to the web view's client without loading anything. The
        // client must claim the URL by returning true, then sign in with the userId and passToken
        // from its query.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://localhost/notice/done?userId=olga&passToken=pt-olga"));
        assertTrue("the page did not finish", await(page::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Account signedIn = AccountUtils.getAccount(RuntimeEnvironment.getApplication());
        assertNotNull("no account kept", signedIn);
        assertEquals("olga", signedIn.name);
    }
}
