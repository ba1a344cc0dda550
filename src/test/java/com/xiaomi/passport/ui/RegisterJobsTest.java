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

/**
 * The register screen as its action opens it, and the area-code picker it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    private static Intent resolved(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity answers " + intent.getAction(), info);
        return new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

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
        Intent started = shadowOf(register).getNextStartedActivity();
        Intent picker = resolved(started);
        assertEquals(AreaCodePickerActivity.class.getName(), picker.getComponent().getClassName());
        AreaCodePickerActivity pickerActivity =
                Robolectric.buildActivity(AreaCodePickerActivity.class, picker).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) pickerActivity.findViewById(R.id.list);
        AreaCodeAdapter adapter = (AreaCodeAdapter) list.getAdapter();
        assertTrue(adapter.getCount() > 20);
        int japan = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("JP".equals(adapter.getAreaCodeItem(i).countryIso)) {
                japan = i;
            }
        }
        assertEquals("+81", adapter.getAreaCodeItem(japan).areaCode);

        list.performItemClick(null, japan, japan);
        assertTrue(pickerActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pickerActivity).getResultCode());
        Intent result = shadowOf(pickerActivity).getResultIntent();
        assertEquals("JP", result.getStringExtra("country_iso"));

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
}
