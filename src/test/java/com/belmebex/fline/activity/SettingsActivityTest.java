/*
 * Checks the screen-orientation option end to end. Tapping the row or the switch flips the switch
 * and writes PREF_CHECK_SCREEN_ORIENTATION. A saved value is shown when the screen opens, and a
 * freshly built MainActivity picks the value up.
 */
package com.belmebex.fline.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.SwitchCompat;

import com.belmebex.fline.AppState;
import com.belmebex.fline.R;
import com.belmebex.fline.misc.FlineVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Application app;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // Clears the shared flags before each test. The preferences file itself is not touched
        // here.
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // The same preferences file and key that the app writes, so the test reads what the screen
        // saved.
        preferences = app.getSharedPreferences(FlineVariables.PREF_KEY_APP, Context.MODE_PRIVATE);
    }

    @Test
    public void orientationSwitchSavesAndHomeScreenFollowsIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat orientation = settings.findViewById(R.id.sw_settings_orientation);
        // With nothing saved, the switch starts off.
        assertFalse(orientation.isChecked());

        // Tapping the whole row, not just the switch, flips it and saves at once.
        settings.findViewById(R.id.settings_ll_orientation).performClick();
        assertTrue(orientation.isChecked());
        assertTrue(preferences.getBoolean(FlineVariables.PREF_CHECK_SCREEN_ORIENTATION, false));

        // MainActivity reads it on resume; TogglesTest covers what the toggles then start.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().pref_check_screen_orientation);
    }

    @Test
    public void savedStateShowsAndTheSwitchItselfSaves() {
        // commit writes synchronously, so the value is stored before the activity reads it while
        // being set up.
        preferences.edit().putBoolean(FlineVariables.PREF_CHECK_SCREEN_ORIENTATION, true).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat orientation = settings.findViewById(R.id.sw_settings_orientation);
        assertTrue(orientation.isChecked());

        // A tap on the switch itself saves too, here turning the option off.
        orientation.performClick();
        assertFalse(preferences.getBoolean(FlineVariables.PREF_CHECK_SCREEN_ORIENTATION, true));
        // The row follows the switch: the next tap on it turns the option on again.
        settings.findViewById(R.id.settings_ll_orientation).performClick();
        assertTrue(orientation.isChecked());
        assertTrue(preferences.getBoolean(FlineVariables.PREF_CHECK_SCREEN_ORIENTATION, false));
    }
}
