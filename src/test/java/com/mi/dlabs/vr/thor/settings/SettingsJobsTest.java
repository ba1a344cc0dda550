/*
 * Runs the settings features end to end under Robolectric: sign-in, feedback, help and update
 * checks, the about screen and tester tools, the notification switch, the settings content
 * provider, sign-out, pay settings, deep links and pushes, and sharing an app. Tests tap the app's
 * own views or preference entries. They then follow the intents the app records, resolving
 * implicit ones through the package manager before building the target with its original intent.
 * Asynchronous work is waited for with await, which alternates sleeping with idling the main
 * looper. Some tests read or change shared state in the local API server (its catalogue and
 * received feedback log) and in the Weibo share handler's list. The after-hook signs out and
 * clears that list.
 */
package com.mi.dlabs.vr.thor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.vr.thor.PhoneServices;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.AppDetailInfoActivity;
import com.mi.dlabs.vr.thor.app.VRShareChooserActivity;
import com.mi.dlabs.vr.thor.jump.ThorJumpActivity;
import com.mi.dlabs.vr.thor.launch.ThorLaunchActivity;
import com.mi.dlabs.vr.thor.main.Fragment.ThorSettingFragment;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.main.tabhost.BottomTabHost;
import com.mi.dlabs.vr.thor.settings.feedback.FeedbackActivity;
import com.mi.dlabs.vr.thor.settings.pay.PaySettingActivity;
import com.mi.dlabs.vr.thor.settings.v1o.AccountSettingActivity;
import com.mi.dlabs.vr.thor.weibo.VRWeiboShareTransActivity;
import com.mi.dlabs.vr.vrbiz.account.activity.PassportLoginActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.webview.VRWebViewActivity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;

import apiserver.ApiServer;
import apiserver.BackgroundRoutes;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * The settings jobs as a user runs them, each through the app's own screens and the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** The account manager and the Weibo stand-in live for the whole JVM: each test starts clean. */
    @After
    public void reset() {
        // Logout runs only when someone is signed in. Tests that need an account call signIn
        // themselves.
        if (VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
            VRBizManager.getInstance2().getAccountManager().logout();
        }
        // SHARED collects every message handed to the share handler; clearing it keeps index 0
        // belonging to the current test.
        WbShareHandler.SHARED.clear();
    }

    /** Idles the main looper until the condition holds or thirty seconds pass. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 600 rounds of 50 ms bound the wait at 30 s. The condition is checked before any sleep,
        // so one that already holds returns at once.
        for (int i = 0; i < 600; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
            // Idling after each sleep delivers callbacks that background threads posted to the
            // main thread, which many conditions depend on.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    /** The next activity the app started, resolved as the phone resolves an implicit intent. */
    private static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An implicit intent has no component. It is resolved as the package manager would resolve
        // it, and the component is written back into the recorded intent so callers can compare
        // class names and build the activity. An intent nothing handles fails here.
        if (next != null && next.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            assertNotNull("nothing in the app handles " + next, info);
            next.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        return next;
    }

    /** Waits for the app to start the expected activity and starts it. */
    private static <T extends Activity> T launchNext(Class<T> expected) throws InterruptedException {
        // One-element array because the lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue("no " + expected.getSimpleName() + " was started", await(() -> {
            Intent intent = nextStarted();
            // Recorded intents for other activities are taken and dropped until one matches.
            // Dropped intents are no longer available to later calls.
            while (intent != null && !expected.getName().equals(intent.getComponent().getClassName())) {
                intent = nextStarted();
            }
            next[0] = intent;
            return intent != null;
        }));
        // visible() attaches the window, which layout checks, touch dispatch and dialog tests rely
        // on.
        return Robolectric.buildActivity(expected, next[0]).setup().visible().get();
    }

    /**
     * Same text search as in the start-up tests: depth-first, first exact match, or null.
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

    /** The Settings tab, shown. */
    private static ThorSettingFragment settingsTab() {
        // Each call builds a fresh main activity, so every test gets its own settings tab.
        ThorMainActivity main = Robolectric.buildActivity(ThorMainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomTabHost tabs = (BottomTabHost) main.findViewById(R.id.tab_host);
        // Index 2 is the settings tab; selecting it creates the fragment's view.
        tabs.getTabWidgetView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ThorSettingFragment) tabs.getFragmentList().get(2);
    }

    /** The settings list the Settings tab shows. */
    private static PreferenceFragmentCompat settingsList() {
        // The settings list is a child fragment placed in the setting_view container of the
        // settings tab.
        return (PreferenceFragmentCompat) settingsTab().getChildFragmentManager().findFragmentById(R.id.setting_view);
    }

    /** Taps a settings entry as its row does. */
    private static void tap(PreferenceFragmentCompat list, String key) {
        // Calls the list's own click handling for the entry with this key rather than finding its
        // row view. Idling then runs whatever the handler posts.
        list.onPreferenceTreeClick(list.findPreference(key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole response body over a real connection as UTF-8; the stream is closed by
        // try-with-resources.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void signIn() throws InterruptedException {
        // Same password form as a user would fill in. The await allows up to 30 s for the login to
        // complete.
        PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_password_account_editor)).setText("alice");
        ((EditText) login.findViewById(R.id.login_account_password_password_editor)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(await(() -> VRBizManager.getInstance2().getAccountManager().isLoggedIn()));
    }

    /** The feedback the stand-in received whose message ends with the text, or null. */
    private static com.google.gson.JsonObject feedbackEndingWith(String text) {
        // Iteration holds the list's lock. Each entry's extra.msg is matched by suffix, so text
        // placed before the typed message still matches, and the first match is returned.
        synchronized (BackgroundRoutes.LOGS) {
            for (com.google.gson.JsonObject feedback : BackgroundRoutes.LOGS) {
                if (feedback.getAsJsonObject("extra").get("msg").getAsString().endsWith(text)) {
                    return feedback;
                }
            }
        }
        return null;
    }

    @Test
    public void logInEntryOpensTheSignIn() throws Exception {
        // A visitor's log-in button leads to the local sign-in gate, not straight to the password
        // form.
        settingsTab().getView().findViewById(R.id.login_btn).performClick();
        launchNext(com.mi.dlabs.vr.vrbiz.account.activity.LocalAccountLoginActivity.class);
    }

    @Test
    public void feedbackWithTextReachesTheStandIn() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_message_edit)).setText("The store is slow");
        ((CheckBox) feedback.findViewById(R.id.feedback_upload_log_cb)).setChecked(false);
        View send = feedback.findViewById(R.id.right_text_btn);
        // Send is enabled only for non-blank text; the blank-feedback test checks the other cases.
        assertTrue(send.isEnabled());
        send.performClick();
        assertTrue(await(() -> feedbackEndingWith("The store is slow") != null));
        assertEquals(0, feedbackEndingWith("The store is slow").get("payloadBytes").getAsInt());
        // After sending, the feedback screen closes itself.
        assertTrue(await(feedback::isFinishing));
    }

    @Test
    public void feedbackWithAttachedLogsCarriesTheLog() throws Exception {
        // The phone's shared storage has room, so the app writes its log file there.
        PhoneServices.start();
        // Checking the upload box makes the app attach its log file. That file is named by the
        // current date in yyyy-MM-dd form plus .txt, and the test rebuilds that name to look for
        // it in payloadFiles.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_message_edit)).setText("It froze");
        ((CheckBox) feedback.findViewById(R.id.feedback_upload_log_cb)).setChecked(true);
        feedback.findViewById(R.id.right_text_btn).performClick();
        assertTrue(await(() -> feedbackEndingWith("It froze") != null));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt";
        assertTrue(feedbackEndingWith("It froze").getAsJsonArray("payloadFiles").toString().contains(today));
    }

    @Test
    public void blankFeedbackCannotBeSent() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View send = feedback.findViewById(R.id.right_text_btn);
        // Empty text and whitespace-only text both leave Send disabled, while a single visible
        // character enables it.
        assertFalse(send.isEnabled());
        ((EditText) feedback.findViewById(R.id.feedback_message_edit)).setText("   ");
        assertFalse(send.isEnabled());
        ((EditText) feedback.findViewById(R.id.feedback_message_edit)).setText("x");
        assertTrue(send.isEnabled());
    }

    @Test
    public void helpOpensTheInAppBrowserOnTheStandInsPage() throws Exception {
        // The help entry opens the in-app web view instead of an external browser.
        tap(settingsList(), "key_settings_help_p");
        VRWebViewActivity browser = launchNext(VRWebViewActivity.class);
        String url = shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded page is the server's base URL plus a fixed path, and fetching it confirms the
        // server serves the help page there.
        assertEquals(ApiServer.shared().baseUrl() + "/t-35591989", url);
        assertTrue(fetch(url).contains("<h1>Help and feedback</h1>"));
    }

    @Test
    public void checkForUpdatesShowsTheStandInsAnswer() throws Exception {
        // Appends a newer client version to the server's shared catalogue. The finally block
        // removes it, so later tests see the original list even if this test fails.
        com.google.gson.JsonArray versions = ApiServer.shared().catalogue
                .getAsJsonObject("clientVersions").getAsJsonArray("thor");
        com.google.gson.JsonObject newer = new com.google.gson.JsonObject();
        newer.addProperty("toVersion", "9.0.0");
        newer.addProperty("packageName", "com.mi.dlabs.vr.thor");
        newer.addProperty("versionCode", 900);
        newer.addProperty("weight", 0);
        newer.addProperty("description", "Faster store.");
        versions.add(newer);
        try {
            tap(settingsList(), "key_settings_check_update_p");
            com.mi.dlabs.vr.thor.upgrade.activity.UpgradeDialogActivity dialog =
                    launchNext(com.mi.dlabs.vr.thor.upgrade.activity.UpgradeDialogActivity.class);
            String content = dialog.getIntent().getStringExtra("extra_upgrade_content");
            // Either the version or the description in the dialog's content passes, and the
            // content is included in the failure message.
            assertTrue(content, content.contains("9.0.0") || content.contains("Faster store."));
        } finally {
            versions.remove(newer);
        }
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        tap(settingsList(), "key_settings_about_p");
        ThorAboutActivity about = launchNext(ThorAboutActivity.class);
        String text = ((TextView) about.findViewById(R.id.bottom_text)).getText().toString();
        // The about screen's bottom text must include the app version, checked by the substring
        // "1.0".
        assertTrue(text, text.contains("1.0"));
    }

    @Test
    public void aRightwardFlingClosesAbout() throws Exception {
        tap(settingsList(), "key_settings_about_p");
        ThorAboutActivity about = launchNext(ThorAboutActivity.class);
        // A rightward swipe: down at x=100, moved to 250 after 50 ms, and lifted at 400 after 100
        // ms. That is 300 px in 100 ms with y fixed at 500, so the movement is purely horizontal.
        long down = SystemClock.uptimeMillis();
        about.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 500, 0));
        about.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 250, 500, 0));
        about.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 400, 500, 0));
        assertTrue(about.isFinishing());
    }

    @Test
    public void testerToolsOpenForATesterTheStandInNames() throws Exception {
        signIn();
        ThorAboutActivity about = Robolectric.buildActivity(ThorAboutActivity.class).setup().visible().get();
        // Four clicks on the title bar open the tester tools for a signed-in account. From there,
        // the verify-app entry opens the tester verification screen.
        for (int i = 0; i < 4; i++) {
            about.findViewById(R.id.titlebar).performClick();
        }
        ThorXActivity tools = launchNext(ThorXActivity.class);
        tools.findViewById(R.id.thor_x_verify_app_tv).performClick();
        launchNext(VerifyAppForTesterActivity.class);
    }

    @Test
    public void notificationsSwitchIsKept() {
        PreferenceFragmentCompat list = settingsList();
        android.support.v7.preference.TwoStatePreference push =
                (android.support.v7.preference.TwoStatePreference) list.findPreference("key_settings_v1o_push_msg_notify_p");
        // The switch starts checked. Unchecking it and calling the change listener runs the app's
        // own handler, and the fresh list built afterwards must read it as unchecked, showing that
        // the value was stored.
        assertTrue(push.isChecked());
        push.setChecked(false);
        push.callChangeListener(false);
        assertFalse(((android.support.v7.preference.TwoStatePreference) settingsList()
                .findPreference("key_settings_v1o_push_msg_notify_p")).isChecked());
    }

    @Test
    public void theSettingsProviderAnswersAClientWithOrWithoutASelection() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri settings = Uri.parse("content://com.mi.dlabs.vr.thorbiz.app.contentprovider.settings/settings_info");
        // A query selecting by key returns a row whose first column is that key.
        try (Cursor cursor = resolver.query(settings, null, "key=?", new String[]{"NotDisturb"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("NotDisturb", cursor.getString(0));
        }
        // With no selection the provider returns no cursor, and update and delete report 0 rows
        // changed.
        assertNull(resolver.query(settings, null, null, null, null));
        assertEquals(0, resolver.update(settings, new ContentValues(), null, null));
        assertEquals(0, resolver.delete(settings, null, null));
    }

    @Test
    public void signingOutReturnsToTheGate() throws Exception {
        signIn();
        // The account row opens account settings, which shows the signed-in id formatted into the
        // mi_account_id string.
        settingsTab().getView().findViewById(R.id.account_view).performClick();
        AccountSettingActivity account = launchNext(AccountSettingActivity.class);
        assertNotNull(viewWithText(account.getWindow().getDecorView(), account.getString(R.string.mi_account_id, "alice")));
        account.findViewById(R.id.btn_logout).performClick();
        MyAlertDialog confirm = (MyAlertDialog) ShadowDialog.getLatestDialog();
        // -1 is DialogInterface.BUTTON_POSITIVE, the confirm button of the logout dialog.
        confirm.getButton(-1).performClick();
        assertTrue(await(() -> !VRBizManager.getInstance2().getAccountManager().isLoggedIn()));
        // Once signed out, the app returns the user to the launch activity and therefore to the
        // gate.
        launchNext(ThorLaunchActivity.class);
    }

    @Test
    public void theProfileArrivingAfterTheSettingsViewWentIsDropped() throws Exception {
        signIn();
        ThorSettingFragment tab = settingsTab();
        StringBuilder crashes = new StringBuilder();
        // Errors that RxJava cannot deliver go to this handler, which records their stack traces.
        // The finally block restores the default handler for later tests.
        RxJavaPlugins.setErrorHandler(e -> crashes.append(Arrays.toString(e.getStackTrace())));
        try {
            // the view is built again, as account and device changes do, and goes before its profile
            tab.getFragmentManager().beginTransaction().detach(tab).attach(tab).commitNow();
            // The detach, attach and detach sequence rebuilds the view and then removes it while
            // the profile request started by the rebuild is still pending.
            tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
            // Sleeps up to 100 times 50 ms, 5 s in total, while the looper has nothing queued, so
            // that the late profile result gets posted. The idle then delivers it.
            for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        // An empty string means no error reached the handler while the result arrived without a
        // view.
        assertEquals("", crashes.toString());
    }

    @Test
    public void paySettingsShowAlipayNotBound() throws Exception {
        // With nothing bound, the pay settings show the alipay_bind label and never the
        // alipay_binded one.
        PaySettingActivity pay = Robolectric.buildActivity(PaySettingActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(viewWithText(pay.getWindow().getDecorView(), pay.getString(R.string.alipay_bind)));
        assertEquals(null, viewWithText(pay.getWindow().getDecorView(), pay.getString(R.string.alipay_binded)));
    }

    @Test
    public void deepLinkOpensTheAppsDetail() throws Exception {
        // The jump activity reads the link from EXTRA_JUMP_DATA. It opens the main activity first
        // and then the detail screen.
        Robolectric.buildActivity(ThorJumpActivity.class, new Intent("com.mi.dlabs.vr.vrbiz.intent.action.jump")
                .putExtra("EXTRA_JUMP_DATA", "mivr://appdetail?id=104")).setup();
        ThorMainActivity main = launchNext(ThorMainActivity.class);
        AppDetailInfoActivity detail = launchNext(AppDetailInfoActivity.class);
        // The id from the link's query reaches the detail screen as a long extra, and the screen
        // then loads the app's name from the server.
        assertEquals(104L, detail.getIntent().getLongExtra(AppDetailInfoActivity.EXTRA_APP_ID, 0));
        assertTrue(await(() -> viewWithText(detail.getWindow().getDecorView(), "Space Racer") != null));
    }

    @Test
    public void pushedMessageOpensWhatItNames() throws Exception {
        // A simulated push with a link goes through the jump activity, then the main activity,
        // then the detail screen.
        PhoneServices.push("mivr://appdetail?id=104");
        shadowOf(Looper.getMainLooper()).idle();
        launchNext(ThorJumpActivity.class);
        launchNext(ThorMainActivity.class);
        AppDetailInfoActivity detail = launchNext(AppDetailInfoActivity.class);
        assertEquals(104L, detail.getIntent().getLongExtra(AppDetailInfoActivity.EXTRA_APP_ID, 0));
    }

    @Test
    public void pushedMessageWithoutContentOpensTheMainScreen() throws Exception {
        // A push without content opens the main activity directly. The jump flag extra is
        // therefore absent and reads false.
        PhoneServices.push(null);
        shadowOf(Looper.getMainLooper()).idle();
        ThorMainActivity main = launchNext(ThorMainActivity.class);
        assertFalse(main.getIntent().getBooleanExtra("EXTRA_IS_FROM_JUMP", false));
    }

    /** The app's detail screen, loaded, with its share sheet open. */
    private static VRShareChooserActivity shareSheetOfApp104() throws Exception {
        // The detail screen is loaded for app 104 and the test waits until its name appears.
        // right_iv_btn is the share button that opens the share sheet.
        AppDetailInfoActivity detail = Robolectric.buildActivity(AppDetailInfoActivity.class,
                new Intent().putExtra(AppDetailInfoActivity.EXTRA_APP_ID, 104L)).setup().visible().get();
        assertTrue(await(() -> viewWithText(detail.getWindow().getDecorView(), "Space Racer") != null));
        detail.findViewById(R.id.right_iv_btn).performClick();
        return launchNext(VRShareChooserActivity.class);
    }

    @Test
    public void sharingAnAppToWeChatOrMomentsWithoutWeChatSaysItIsNotInstalled() throws Exception {
        VRShareChooserActivity sheet = shareSheetOfApp104();
        // With no handler installed for wechat_area, the sheet closes and shows the
        // wechat_not_installed toast.
        sheet.findViewById(R.id.wechat_area).performClick();
        assertTrue(sheet.isFinishing());
        assertEquals(sheet.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());
        // The toast record is cleared, so the next assertion reads only the toast from the
        // timeline_area tap.
        ShadowToast.reset();
        shareSheetOfApp104().findViewById(R.id.timeline_area).performClick();
        assertEquals(sheet.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingAnAppToWeiboReachesWeiboWithTitleAndLink() throws Exception {
        shareSheetOfApp104().findViewById(R.id.weibo_area).performClick();
        // The Weibo target starts a transfer activity, which passes the message to the share
        // handler. That handler appends it to SHARED asynchronously, hence the await.
        VRWeiboShareTransActivity trans = launchNext(VRWeiboShareTransActivity.class);
        assertTrue(await(() -> !WbShareHandler.SHARED.isEmpty()));
        WeiboMultiMessage message = WbShareHandler.SHARED.get(0);
        assertEquals("Space Racer", message.mediaObject.title);
        // The message's link is built from the server's base URL, the app's id 104 and .html.
        assertEquals(ApiServer.shared().baseUrl() + "/share/app/104.html", message.mediaObject.actionUrl);
        assertTrue(message.textObject.text.contains("Space Racer"));
    }

    @Test
    public void sharingAnAppToMoreOpensTheSystemChooserWithThePhonesShareApp() throws Exception {
        shareSheetOfApp104().findViewById(R.id.more_area).performClick();
        // The chooser intent is read raw, without resolving it, because its action is
        // ACTION_CHOOSER.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The wrapped intent names a package directly, so the app picked the share handler itself,
        // and its text carries the app's name.
        assertEquals("com.example.notes", target.getPackage());
        assertTrue(target.getStringExtra(Intent.EXTRA_TEXT).contains("Space Racer"));
    }

    @Test
    public void sharingAnAppToMoreWithNoShareAppOnThePhoneClosesTheSheet() throws Exception {
        // After the only registered share activity is removed, nothing can handle the share. The
        // sheet closes without starting any activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeActivity(new ComponentName("com.example.notes", "com.example.notes.ShareActivity"));
        VRShareChooserActivity sheet = shareSheetOfApp104();
        sheet.findViewById(R.id.more_area).performClick();
        assertTrue(sheet.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
