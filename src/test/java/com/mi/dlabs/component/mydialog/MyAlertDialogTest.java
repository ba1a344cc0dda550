/*
 * Builds MyAlertDialog through its Builder on a Robolectric activity and presses its buttons by
 * view id. It checks that the title is shown, that a neutral button never set stays hidden, that a
 * click reaches its listener exactly once and closes the dialog, and that a dialog with no title
 * and a null listener still closes on click.
 */
package com.mi.dlabs.component.mydialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAlertDialogTest {

    @Test
    public void buttonClickCallsItsListenerAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        MyAlertDialog dialog = new MyAlertDialog.Builder(activity)
                .setTitle("Title")
                .setMessage("Message")
                .setPositiveButton("OK", (d, which) -> clicks.add(which))
                .setNegativeButton("Cancel", (d, which) -> clicks.add(which))
                .show();

        TextView title = (TextView) dialog.findViewById(com.mi.dlabs.vr.thor.R.id.alert_title);
        assertEquals("Title", title.getText().toString());
        View neutral = dialog.findViewById(com.mi.dlabs.vr.thor.R.id.alert_button_neutral);
        // Only the positive and negative buttons were set, so the neutral button's view is GONE.
        assertEquals(View.GONE, neutral.getVisibility());

        dialog.findViewById(com.mi.dlabs.vr.thor.R.id.alert_button_positive).performClick();
        // Runs anything the click posted to the main looper before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, clicks.size());
        assertEquals(-2, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void untitledDialogAlsoClosesOnClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyAlertDialog dialog = new MyAlertDialog.Builder(activity)
                .setMessage("Only a message")
                .setNegativeButton("Close", null)
                .show();
        assertTrue(dialog.isShowing());
        // The negative button has a null listener and still closes the dialog.
        dialog.findViewById(com.mi.dlabs.vr.thor.R.id.alert_button_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
