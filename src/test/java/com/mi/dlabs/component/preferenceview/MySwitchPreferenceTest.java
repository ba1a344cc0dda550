/*
 * Hosts a PreferenceFragmentCompat whose category holds a MySwitchPreference and a MyPreference,
 * then checks the rows it binds into the fragment's RecyclerView. Rows are found by the text of
 * their android.R.id.title view, so a test reaches only rows that are laid out. The tests cover
 * the switch matching the preference and its stored value, a row tap toggling it, a change
 * listener that returns false vetoing a flip, and the summary line hiding for empty text.
 */
package com.mi.dlabs.component.preferenceview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySwitchPreferenceTest {

    /** A settings page as the app builds them: a category holding a switch and a plain row. */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        MySwitchPreference push;
        MyPreference version;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            Context context = getPreferenceManager().getContext();
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
            MyPreferenceCategory category = new MyPreferenceCategory(context);
            category.setTitle("General");
            screen.addPreference(category);
            push = new MySwitchPreference(context);
            push.setKey("push");
            push.setTitle("Push messages");
            // Starts checked, so each test begins with the switch on.
            push.setChecked(true);
            category.addPreference(push);
            version = new MyPreference(context);
            version.setKey("version");
            version.setTitle("Version");
            version.setSummaryText("1.0");
            category.addPreference(version);
            setPreferenceScreen(screen);
        }
    }

    private SettingsFragment fragment;

    @Before
    public void showSettings() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new SettingsFragment();
        // commitNow adds the fragment right away, and the idle then lets the list bind its rows.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(String title) {
        RecyclerView list = fragment.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView titleView = row.findViewById(android.R.id.title);
            // Rows without a title view are skipped, and contentEquals compares the text without
            // converting it to a String first.
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return row;
            }
        }
        // Only the list's current children are searched, so a row scrolled out of view is reported
        // as missing.
        throw new AssertionError("no row " + title);
    }

    private SwitchCompat pushSwitch() {
        return row("Push messages").findViewById(R.id.switch_compat);
    }

    @Test
    public void switchShowsThePreferenceAndTappingTheRowTogglesIt() {
        assertTrue(pushSwitch().isChecked());

        row("Push messages").performClick();
        idle();

        assertFalse(fragment.push.isChecked());
        assertFalse(pushSwitch().isChecked());
        // The default true would come back if nothing had been stored, so reading false proves the
        // tap wrote the new value under "push".
        assertFalse(fragment.getPreferenceManager().getSharedPreferences().getBoolean("push", true));
    }

    @Test
    public void flippingTheSwitchSetsThePreferenceUnlessItsListenerRefuses() {
        pushSwitch().setChecked(false);
        // Checked without idling, so flipping the switch updates the preference synchronously.
        assertFalse(fragment.push.isChecked());

        // A listener answering false makes the preference turn down the change.
        fragment.push.setOnPreferenceChangeListener((preference, value) -> false);
        idle();
        pushSwitch().setChecked(true);
        // The preference stays unchecked because its listener refused the change.
        assertFalse(fragment.push.isChecked());
    }

    @Test
    public void summaryTextShowsUnderTheRowAndEmptyTextHidesIt() {
        TextView summary = row("Version").findViewById(R.id.summary2);
        assertEquals("1.0", summary.getText().toString());
        assertEquals(View.VISIBLE, summary.getVisibility());

        fragment.version.setSummaryText("");
        // The same bound view is checked straight away, with no idle, so the change applies to it
        // directly.
        assertEquals(View.GONE, summary.getVisibility());
    }
}
