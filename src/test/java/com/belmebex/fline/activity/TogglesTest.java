/*
 * Checks what MainActivity's sound and bright toggles do. Each test reads the started and stopped
 * service intents from the shadow application's queues, in order, and checks the saved selection
 * preferences. The tests cover a single toggle on and off, the orientation option, and both
 * toggles sharing services. Each test begins from reset flags and a fresh activity.
 */
package com.belmebex.fline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belmebex.fline.AppState;
import com.belmebex.fline.R;
import com.belmebex.fline.misc.FlineVariables;
import com.belmebex.fline.services.BrightLineService;
import com.belmebex.fline.services.NotificationService;
import com.belmebex.fline.services.ScreenOrientationService;
import com.belmebex.fline.services.SoundLineService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class TogglesTest {
    private Application app;
    private ShadowApplication shadowApp;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // Resets the shared flags so a service left marked as running by an earlier test cannot
        // change which intents a toggle sends.
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        preferences = app.getSharedPreferences(FlineVariables.PREF_KEY_APP, Context.MODE_PRIVATE);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Pops one started intent per expected class, in order, then asserts the queue is empty. A
     * missing, extra or reordered start therefore fails.
     */
    private void assertStarted(Class<?>... services) {
        for (Class<?> service : services) {
            Intent intent = shadowApp.getNextStartedService();
            assertEquals(service.getName(), intent.getComponent().getClassName());
        }
        assertNull(shadowApp.getNextStartedService());
    }

    /**
     * Same check as assertStarted, applied to the stopped-service queue.
     */
    private void assertStopped(Class<?>... services) {
        for (Class<?> service : services) {
            Intent intent = shadowApp.getNextStoppedService();
            assertEquals(service.getName(), intent.getComponent().getClassName());
        }
        assertNull(shadowApp.getNextStoppedService());
    }

    @Test
    public void soundToggleStartsSavesAndStops() {
        MainActivity activity = start();
        activity.findViewById(R.id.main_ib_sound).performClick();
        assertTrue(MainActivity.imageBtnSound.isSelected());
        assertTrue(preferences.getBoolean(FlineVariables.VAR_SELECTED_IMAGE_BUTTON_SOUND, false));
        // Turning sound on starts its line service first and the notification service second.
        assertStarted(SoundLineService.class, NotificationService.class);

        // onResume shows the saved state while the notification service runs.
        Robolectric.buildService(NotificationService.class).create();
        assertTrue(start().findViewById(R.id.main_ib_sound).isSelected());

        MainActivity.imageBtnSound.performClick();
        assertFalse(preferences.getBoolean(FlineVariables.VAR_SELECTED_IMAGE_BUTTON_SOUND, true));
        // Turning off the only active toggle stops three services. The orientation service is
        // among them even though it was never started here.
        assertStopped(SoundLineService.class, NotificationService.class, ScreenOrientationService.class);
    }

    @Test
    public void brightToggleStartsSavesAndStops() {
        MainActivity activity = start();
        activity.findViewById(R.id.main_ib_bright).performClick();
        assertTrue(preferences.getBoolean(FlineVariables.VAR_SELECTED_IMAGE_BUTTON_BRIGHT, false));
        assertStarted(BrightLineService.class, NotificationService.class);

        activity.findViewById(R.id.main_ib_bright).performClick();
        assertFalse(MainActivity.imageBtnBright.isSelected());
        assertStopped(BrightLineService.class, NotificationService.class, ScreenOrientationService.class);
    }

    @Test
    public void withOrientationOptionTheOrientationServiceStartsInstead() {
        // Saved before the activity is built, so the option is read while the activity is set up.
        preferences.edit().putBoolean(FlineVariables.PREF_CHECK_SCREEN_ORIENTATION, true).commit();
        MainActivity activity = start();
        activity.findViewById(R.id.main_ib_sound).performClick();
        // With the option on, the orientation service starts in place of the sound line service.
        assertStarted(ScreenOrientationService.class, NotificationService.class);
        activity.findViewById(R.id.main_ib_bright).performClick();
        // The bright toggle follows the same rule and sends the same pair again.
        assertStarted(ScreenOrientationService.class, NotificationService.class);
    }

    @Test
    public void sharedServicesStayWhileTheOtherToggleIsOn() {
        MainActivity activity = start();
        activity.findViewById(R.id.main_ib_sound).performClick();
        // With the notification service created, later toggles send it update intents rather than
        // a first start.
        Robolectric.buildService(NotificationService.class).create();
        activity.findViewById(R.id.main_ib_bright).performClick();
        // The notification service already runs, so it is told to update.
        assertStarted(SoundLineService.class, NotificationService.class, BrightLineService.class,
                NotificationService.class, NotificationService.class);

        activity.findViewById(R.id.main_ib_sound).performClick();
        // The bright line is still on, so only the sound line service stops. The notification and
        // orientation services stay.
        assertStopped(SoundLineService.class);
        activity.findViewById(R.id.main_ib_bright).performClick();
        // Turning off the last active toggle now stops the shared services as well.
        assertStopped(BrightLineService.class, NotificationService.class, ScreenOrientationService.class);
    }
}
