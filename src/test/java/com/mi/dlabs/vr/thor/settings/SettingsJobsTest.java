package com.mi.dlabs.vr.thor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.settings.feedback.FeedbackActivity;

import apiserver.SettingsRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/**
 * The settings jobs as a user runs them, each through the app's own screens and the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** Idles the main looper until the condition holds or five seconds pass. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    @Test
    public void feedbackWithTextReachesTheStandIn() throws Exception {
        ShadowLog.stream = System.out;
        int before = SettingsRoutes.FEEDBACK.size();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_message_edit)).setText("The store is slow");
        View send = feedback.findViewById(R.id.right_text_btn);
        assertTrue(send.isEnabled());
        send.performClick();
        await(() -> SettingsRoutes.FEEDBACK.size() > before);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertTrue(await(() -> SettingsRoutes.FEEDBACK.size() > before));
        assertTrue(SettingsRoutes.FEEDBACK.get(before).getAsJsonObject("fields").get("msg").getAsString().endsWith("The store is slow"));
        assertTrue(await(feedback::isFinishing));
    }
}
