/*
 * Robolectric tests that drive the passport register flow through its views. Each test gets the
 * register activity from openRegister, clicks buttons and then reads view texts, field errors or
 * the intents the activity started. Work that finishes later is polled with await, which idles the
 * main looper between tries so that posted results get applied. The phone test registers through
 * the screens and then signs in on the login screen with the same number and password. It logs out
 * at the end, leaving the shared account manager signed out.
 */
package com.xiaomi.passport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.mi.dlabs.vr.vrbiz.account.activity.PassportLoginActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

import java.util.function.Supplier;

/**
 * The register screen as its action opens it, and the area-code picker it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /**
     * Fails the test when the package manager finds no activity for the intent. Otherwise it
     * returns a copy with an explicit class name, so the activity is built from the component the
     * manifest maps the action to.
     */
    private static Intent resolved(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity answers " + intent.getAction(), info);
        return new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /**
     * setPackage limits the resolution to this app's package, so only its own register activity
     * can answer the action.
     */
    private static RegisterAccountActivity openRegister() {
        Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent target = resolved(intent);
        assertEquals(RegisterAccountActivity.class.getName(), target.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterAccountActivity.class, target).setup().get();
    }

    @Test
    public void theAreaCodePickerListsCodesAndThePickedOneReachesTheRegisterScreen() {
        RegisterAccountActivity register = openRegister();
        TextView areaCode = (TextView) register.findViewById(R.id.tv_area_code);
        assertEquals("China(+86)", areaCode.getText().toString());
        assertNotNull(register.findViewById(R.id.ev_phone));

        areaCode.performClick();
        // getNextStartedActivity takes the intent off the activity's started queue, and that same
        // intent is later passed to receiveResult.
        Intent started = shadowOf(register).getNextStartedActivity();
        Intent picker = resolved(started);
        assertEquals(AreaCodePickerActivity.class.getName(), picker.getComponent().getClassName());
        AreaCodePickerActivity pickerActivity =
                Robolectric.buildActivity(AreaCodePickerActivity.class, picker).setup().visible().get();
        // Runs whatever the picker posted to the main looper before its list and adapter are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) pickerActivity.findViewById(R.id.list);
        AreaCodeAdapter adapter = (AreaCodeAdapter) list.getAdapter();
        assertTrue(adapter.getCount() > 20);
        // A JP entry later in the list overrides an earlier one, so japan ends up as the last
        // matching index.
        int japan = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("JP".equals(adapter.getAreaCodeItem(i).countryIso)) {
                japan = i;
            }
        }
        assertEquals("+81", adapter.getAreaCodeItem(japan).areaCode);

        // No row view is given, and the row's id is passed as its position.
        list.performItemClick(null, japan, japan);
        assertTrue(pickerActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pickerActivity).getResultCode());
        Intent result = shadowOf(pickerActivity).getResultIntent();
        assertEquals("JP", result.getStringExtra("country_iso"));

        // Delivers the picker's result to the register activity as the answer to the started
        // intent, which updates the area-code label.
        shadowOf(register).receiveResult(started, Activity.RESULT_OK, result);
        assertEquals("Japan(+81)", areaCode.getText().toString());
    }

    @Test
    public void anEmptyPhoneNumberIsRefusedByTheScreen() {
        RegisterAccountActivity register = openRegister();
        register.findViewById(R.id.btn_phone_next).performClick();
        EditText phone = (EditText) register.findViewById(R.id.ev_phone);
        assertEquals(register.getString(R.string.passport_error_empty_phone_num), String.valueOf(phone.getError()));
    }

    @Test
    public void textThatIsNoPhoneNumberIsRefusedByTheScreen() {
        RegisterAccountActivity register = openRegister();
        EditText phone = (EditText) register.findViewById(R.id.ev_phone);
        phone.setText("abc");
        register.findViewById(R.id.btn_phone_next).performClick();
        assertEquals(register.getString(R.string.passport_wrong_phone_number_format), String.valueOf(phone.getError()));
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 s in all. Each sleep gives background work
     * time, and each idle runs what that work posted to the main thread. Returns null if nothing
     * appears, which the callers' assertNotNull turns into a failure.
     */
    private static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 100 && found.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return found.get();
    }

    /** The code the stand-in "sent" to the phone: there is no SMS, so it is in the log. */
    private static String sentCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PassportAccountUtils")) {
            if (item.msg.startsWith("verify code for " + phone + ": ")) {
                // Keeps the last matching log entry, so the most recent code wins. For example,
                // "verify code for +86 13911112222: 482913" has its last space just before the
                // code, so the substring is "482913".
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    @Test
    public void aPhoneRegisteredThroughTheScreensSignsIn() throws Exception {
        RegisterAccountActivity register = openRegister();
        ((EditText) register.findViewById(R.id.ev_phone)).setText("13911112222");
        register.findViewById(R.id.btn_phone_next).performClick();
        EditText code = await(() -> (EditText) register.findViewById(R.id.et_vcode));
        assertNotNull("the code screen did not show", code);
        // The number as the screen reports it, with the default +86 prefix. The same string finds
        // the code in the log, fills the success summary and signs in.
        String phone = "+86 13911112222";
        code.setText(sentCode(phone));
        register.findViewById(R.id.btn_verify).performClick();

        EditText password = await(() -> (EditText) register.findViewById(R.id.et_account_password));
        assertNotNull("the password screen did not show", password);
        password.setText("abc12345");
        register.findViewById(R.id.btn_password_confirm).performClick();
        TextView notice = await(() -> (TextView) register.findViewById(R.id.tv_notice));
        assertNotNull("registration did not finish", notice);
        assertEquals(register.getString(R.string.passport_reg_success_summary, phone), notice.getText().toString());

        PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_password_account_editor)).setText(phone);
        ((EditText) login.findViewById(R.id.login_account_password_password_editor)).setText("abc12345");
        login.findViewById(R.id.login_btn).performClick();
        // Maps isLoggedIn to a non-null value so that await can poll on it.
        assertNotNull(await(() -> VRBizManager.getInstance2().getAccountManager().isLoggedIn() ? "in" : null));
        VRBizManager.getInstance2().getAccountManager().logout();
    }

    @Test
    public void anEmailRegistrationOpensTheUnactivatedScreen() throws Exception {
        // Extra value 4 opens the screen on its email form, which holds the email and password
        // fields filled in next.
        Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("register_type_index", 4);
        RegisterAccountActivity register =
                Robolectric.buildActivity(RegisterAccountActivity.class, resolved(intent)).setup().get();
        ((EditText) register.findViewById(R.id.email)).setText("carol@example.com");
        ((EditText) register.findViewById(R.id.et_account_password)).setText("abc12345");
        register.findViewById(R.id.btn_password_confirm).performClick();
        // peekNextStartedActivity leaves the intent on the queue. The test waits until
        // registration starts the next activity.
        Intent started = await(() -> shadowOf(register).peekNextStartedActivity());
        assertNotNull("registration did not finish", started);

        Intent target = resolved(started);
        assertEquals(AccountUnactivatedActivity.class.getName(), target.getComponent().getClassName());
        AccountUnactivatedActivity unactivated =
                Robolectric.buildActivity(AccountUnactivatedActivity.class, target).setup().get();
        TextView summary = (TextView) unactivated.findViewById(R.id.passport_unactivated_summary);
        assertEquals(unactivated.getString(R.string.passport_email_reg_success_summary, "carol@example.com"),
                summary.getText().toString());
        // Right after registration the resend-email button is disabled.
        assertTrue(!unactivated.findViewById(R.id.passport_resend_email).isEnabled());
    }
}
