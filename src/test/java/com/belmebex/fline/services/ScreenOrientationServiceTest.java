/*
 * Tests that ScreenOrientationService reacts to screen rotation under Robolectric. setUp turns the
 * orientation-check preference on, clicks the main sound button so MainActivity starts the
 * service, then builds and starts that service from the captured intent. Each test changes the
 * configuration qualifiers and broadcasts ACTION_CONFIGURATION_CHANGED. It then checks
 * FlineVariables.CHECK_ORIENTATION_LANDSCAPE and the SoundLineService starts and stops recorded on
 * the shadow application.
 */
package com.belmebex.fline.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belmebex.fline.AppState;
import com.belmebex.fline.R;
import com.belmebex.fline.activity.MainActivity;
import com.belmebex.fline.misc.FlineVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ScreenOrientationServiceTest {
    private Application app;
    private ShadowApplication shadowApp;
    private ServiceController<ScreenOrientationService> controller;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // commit() writes synchronously, so the flag is stored before the activity is built and
        // the button is clicked.
        app.getSharedPreferences(FlineVariables.PREF_KEY_APP, Context.MODE_PRIVATE).edit()
                .putBoolean(FlineVariables.PREF_CHECK_SCREEN_ORIENTATION, true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_ib_sound).performClick();
        // The click must have started ScreenOrientationService; its intent is reused so the built
        // service receives the same component and extras.
        Intent intent = shadowApp.getNextStartedService();
        assertEquals(ScreenOrientationService.class.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, as a first start would.
        controller = Robolectric.buildService(ScreenOrientationService.class, intent).create().startCommand(0, 1);
        // Dropping the recorded starts from setUp means the tests see only the services started by
        // rotations.
        shadowApp.clearStartedServices();
    }

    private void rotate(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        // The broadcast is delivered on the main looper, so idling it runs the service's receiver
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void landscapeStartsAndPortraitStopsTheSelectedLines() {
        rotate("+land");
        assertTrue(FlineVariables.CHECK_ORIENTATION_LANDSCAPE);
        assertEquals(SoundLineService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // Only one SoundLineService start may follow a single rotation.
        assertNull(shadowApp.getNextStartedService());

        rotate("+port");
        assertFalse(FlineVariables.CHECK_ORIENTATION_LANDSCAPE);
        assertEquals(SoundLineService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

        // Destroying the service must unregister its configuration receiver, leaving no receiver
        // for that action.
        controller.destroy();
        assertTrue(shadowApp.getReceiversForIntent(new Intent(Intent.ACTION_CONFIGURATION_CHANGED)).isEmpty());
    }

    @Test
    public void pausedLandscapeStartsNothing() {
        // With statePause set, the rotation still updates the flag but must start no service.
        NotificationService.statePause = true;
        rotate("+land");
        assertTrue(FlineVariables.CHECK_ORIENTATION_LANDSCAPE);
        assertNull(shadowApp.getNextStartedService());
    }
}
