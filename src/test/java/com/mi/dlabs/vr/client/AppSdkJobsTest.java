/*
 * Runs the app SDK end to end in one Robolectric process. The other app's CommerceManager
 * registers with the app's credentials, the app's own account is signed in through
 * PassportLoginActivity, and answers come back through an IPaymentCallback. Because answers arrive
 * asynchronously, tests poll with await. They cover the sign-in answer codes, a pay flow through
 * PayOrder2DActivity and its order dialog that leaves the order stored as NOT_PAY, refusal of an
 * empty cpOrderId, and content providers answering with settings, installation rows and
 * supported-model results.
 */
package com.mi.dlabs.vr.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.sdk.commerce.CommerceManager;
import com.mi.dlabs.sdk.commerce.IPaymentCallback;
import com.mi.dlabs.vr.appsdkservice.dao.OrderDao;
import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;
import com.mi.dlabs.vr.appsdkservice.data.MiVRAccountInfo;
import com.mi.dlabs.vr.appsdkservice.ui.activity.PayOrder2DActivity;
import com.mi.dlabs.vr.appsdkservice.ui.fragment.ShowPayOrderInfoFragment;
import com.mi.dlabs.vr.login.AppCredentials;
import com.mi.dlabs.vr.commonbiz.app.dao.AppInstallationInfoDao;
import com.mi.dlabs.vr.commonbiz.app.data.AppInstallationInfo;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.account.activity.PassportLoginActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.supportedmodel.SupportedModelRealmCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/**
 * The app SDK as another app on the headset uses it: it binds the app's AppSdkService, signs in,
 * pays, records statistics and reads the app's content providers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSdkJobsTest {

    /**
     * The same id and key are used by both CommerceManager registrations and by the direct
     * AppSdkClient call.
     */
    private static final String APP_ID = "2882303761517000001";
    private static final String APP_KEY = "5671700000001";

    @After
    public void tearDown() {
        // Logs out only when a test signed in, so any test that follows starts with nobody signed
        // in.
        if (VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
            VRBizManager.getInstance2().getAccountManager().logout();
        }
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Gives up after 30 s and checks every 25 ms.
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
            // Sleeping lets background threads make progress, and idling runs what they posted to
            // the main looper, which would otherwise never run while this thread is waiting.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message names the step that never completed.
        throw new AssertionError("timed out: " + what);
    }

    /**
     * The user signs in to the app through the sign-in stand-in. The app then starts its own SDK
     * client (LoginManager.startSdk); here it shares this process's AppSdkClient with the other
     * app, so the other app starts after it.
     */
    private static void signIn() throws InterruptedException {
        PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_password_account_editor)).setText("alice");
        ((EditText) login.findViewById(R.id.login_account_password_password_editor)).setText("secret1");
        // The click only starts the sign-in; both conditions below become true later, so they are
        // polled.
        login.findViewById(R.id.login_btn).performClick();
        await("signed in", () -> VRBizManager.getInstance2().getAccountManager().isLoggedIn());
        // Passes once the shared AppSdkClient reports the same app id as AppCredentials.
        await("the app's own SDK client started",
                () -> AppCredentials.getInstance().getAppId().equals(AppSdkClient.getInstance().getAppId()));
    }

    /** What the other app is told. */
    static final class Results implements IPaymentCallback {
        /**
         * Volatile, so values written by whichever thread delivers a callback are seen by the
         * polling loop.
         */
        volatile Integer loginCode;
        volatile MiVRAccountInfo account;
        volatile Integer billCode;
        volatile IPCOrderInfo bill;

        @Override
        public void OnLoginFinished(int resultCode, MiVRAccountInfo accountInfo) {
            account = accountInfo;
            // The code is written last because the wait watches only the code; once it appears,
            // the account is already set.
            loginCode = resultCode;
        }

        @Override
        public void OnCreateBillFinished(int resultCode, IPCOrderInfo orderInfo) {
            bill = orderInfo;
            // The same order holds here: the order info is stored before billCode, which is what
            // the wait watches.
            billCode = resultCode;
        }
    }

    @Test
    public void anAppSignsInPaysAnOrderThatStaysUnpaidAndRecordsAStatistic() throws Exception {
        // Clears earlier logs, so the statistic check sees only this test's lines.
        ShadowLog.reset();
        signIn();
        Application app = RuntimeEnvironment.getApplication();

        // The other app's code (README, App SDK).
        Results results = new Results();
        CommerceManager commerce = new CommerceManager();
        commerce.registerPayService(app, APP_ID, APP_KEY, results);
        // Lets work posted by the registration run before sign-in is requested.
        shadowOf(Looper.getMainLooper()).idle();
        commerce.login();
        await("sign-in answered", () -> results.loginCode != null);
        // Answer 0 carries the signed-in account, whose nickname is the name typed at sign-in.
        assertEquals(0, (int) results.loginCode);
        assertEquals("alice", results.account.getNickName());

        // The openId from the sign-in answer links the 600 order to the signed-in account.
        commerce.createPaymentBill("cp-1001", "Gem pack", results.account.getOpenId(), 600);

        // The system starts the pay screen the service asks for; the user pays with Alipay.
        Intent[] started = new Intent[1];
        // A one-element array holds the polled intent so the lambda can assign it; the wait ends
        // at the first activity started.
        await("pay screen asked for", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Confirms that the intent resolves to PayOrder2DActivity.
        assertEquals(PayOrder2DActivity.class.getName(),
                app.getPackageManager().resolveActivity(started[0], 0).activityInfo.name);
        // Robolectric records started intents without launching them, so the screen is built here
        // from the recorded intent.
        PayOrder2DActivity screen = Robolectric.buildActivity(PayOrder2DActivity.class, started[0]).setup().get();
        DialogFragment[] order = new DialogFragment[1];
        // Polls until the order fragment has been added under its class name and its dialog
        // exists.
        await("order created and shown", () -> (order[0] = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ShowPayOrderInfoFragment.class.getName())) != null && order[0].getDialog() != null);
        Dialog dialog = order[0].getDialog();
        assertEquals("Gem pack", ((android.widget.TextView) dialog.findViewById(R.id.order_info_display_name_tv)).getText().toString());
        dialog.findViewById(R.id.pay_btn).performClick();

        await("pay answered", () -> results.billCode != null);
        // The pay answer is 103, carrying this order's own cpOrderId.
        assertEquals(103, (int) results.billCode);
        assertEquals("cp-1001", results.bill.getCpOrderId());
        // Exactly one stored row for cp-1001 has status NOT_PAY.
        await("order kept unpaid", () -> OrderDao.getInstance().query("cpOrderId =? AND orderStatus =? ",
                new String[]{"cp-1001", "NOT_PAY"}, null, null, null, null).size() == 1);

        CommonUtils.recordStatistic(app, "category_stat_count", "key_gem_pack_seen");
        shadowOf(Looper.getMainLooper()).idle();
        // The statistic is checked through the log: some line under the MiStatInterface tag must
        // contain the key.
        assertTrue(ShadowLog.getLogsForTag("MiStatInterface").stream()
                .anyMatch(log -> log.msg.contains("key_gem_pack_seen")));
    }

    @Test
    public void signingInAnAppWhileNobodyIsSignedInToThisAppAnswersTwo() throws Exception {
        Results results = new Results();
        CommerceManager commerce = new CommerceManager();
        // No signIn in this test, so nobody is signed in to the app.
        commerce.registerPayService(RuntimeEnvironment.getApplication(), APP_ID, APP_KEY, results);
        shadowOf(Looper.getMainLooper()).idle();
        commerce.login();
        await("sign-in answered", () -> results.loginCode != null);
        // The answer is 2, with no account attached.
        assertEquals(2, (int) results.loginCode);
        assertTrue(results.account == null);
    }

    @Test
    public void aPayWithAnEmptyOrderIdIsRefused() {
        IPCOrderInfo info = new IPCOrderInfo();
        info.setAppId(APP_ID);
        info.setAppKey(APP_KEY);
        info.setOpenId("open-1");
        info.setAmounts(600);
        info.setCpOrderId("");
        // The client is initialised first, so the refusal below comes from the empty cpOrderId and
        // not from a missing setup.
        AppSdkClient.getInstance().init2(RuntimeEnvironment.getApplication(), APP_ID, APP_KEY);
        try {
            AppSdkClient.getInstance().createPayOrderInfo2(info, null);
            fail("an empty order id was taken");
        } catch (IllegalArgumentException refused) {
            assertTrue(refused.getMessage().contains("cpOrderId"));
        }
        // A refused order starts no pay screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    private static Cursor query(String uri, String selection, String... args) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // With no arguments the selection args are passed as null rather than as an empty array.
        return resolver.query(Uri.parse(uri), null, selection, args.length == 0 ? null : args, null);
    }

    @Test
    public void theContentProvidersAnswerWhatTheAppStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (Cursor platform = query("content://com.mi.dlabs.vr.appsdkservice.provider.state/platform", null)) {
            assertTrue(platform.moveToFirst());
            // The platform row of the state provider answers value 1.
            assertEquals(1, platform.getInt(platform.getColumnIndex("value")));
        }

        // The provider answers the key NotDisturb from this preference, as the query below shows.
        SettingsPreferences.putSetting(app, "key_settings_not_disturb_p", false);
        SettingsPreferences.putSetting(app, "headset_name", "Living room");
        String settings = "content://com.mi.dlabs.vr.thorbiz.app.contentprovider.settings/settings_info";
        try (Cursor notDisturb = query(settings, "key=?", "NotDisturb")) {
            assertTrue(notDisturb.moveToFirst());
            // The stored boolean comes back as the text "false".
            assertEquals("false", notDisturb.getString(notDisturb.getColumnIndex("value")));
        }
        try (Cursor name = query(settings, "key=?", "headset_name")) {
            assertTrue(name.moveToFirst());
            assertEquals("Living room", name.getString(name.getColumnIndex("value")));
        }
        ContentValues values = new ContentValues();
        values.put("value", "Bedroom");
        // An update through the provider changes one row and writes back into SettingsPreferences.
        assertEquals(1, app.getContentResolver().update(Uri.parse(settings), values, "key=?", new String[]{"headset_name"}));
        assertEquals("Bedroom", SettingsPreferences.getSetting(app, "headset_name", ""));

        // Inserted through the DAO, then read back through the provider by packageName.
        AppInstallationInfoDao.getInstance().insert(new AppInstallationInfo("com.example.game", "sig-game"));
        try (Cursor installed = query("content://com.mi.dlabs.vr.thorbiz.app.contentprovider/installation_info",
                "packageName=?", "com.example.game")) {
            assertTrue(installed.moveToFirst());
            assertEquals("sig-game", installed.getString(installed.getColumnIndex("signature")));
        }

        // The app keeps the supported-model lists it fetched at its start; this device's model
        // ("robolectric") added to the ATW list is answered as supported.
        await("model lists fetched", () -> SupportedModelRealmCache.getInstance().queryValue("ATW") != null);
        String atw = "content://com.mi.dlabs.vr.thorbiz.contentprovider.supported_model_vrsdk_version/supported_atw_info";
        try (Cursor before = query(atw, null)) {
            assertTrue(before.moveToFirst());
            // result is 0 before the model is added.
            assertEquals(0, before.getInt(before.getColumnIndex("result")));
        }
        // The saved value is a comma-separated list of models with this device's model last, which
        // turns the answer from 0 to 1.
        SupportedModelRealmCache.getInstance().save("ATW", "MI 8," + android.os.Build.MODEL);
        try (Cursor after = query(atw, null)) {
            assertTrue(after.moveToFirst());
            assertEquals(1, after.getInt(after.getColumnIndex("result")));
        }
    }
}
