/*
 * Exercises NotificationService together with the toggles and line services. setUp builds
 * MainActivity, and the helper taps toggles and builds every service whose start intent was
 * queued. The notification's buttons are then triggered by finding and sending the broadcast
 * PendingIntents the service registered. Tests check the foreground notification, pause and resume
 * (also in orientation mode), the settings button, and close. Results show in the static pause and
 * buffer flags, the saved selection preferences, the static toggle buttons, the status text and
 * the notification manager.
 */
package com.belmebex.fline.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belmebex.fline.AppState;
import com.belmebex.fline.R;
import com.belmebex.fline.activity.MainActivity;
import com.belmebex.fline.activity.SettingsActivity;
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
public class NotificationServiceTest {
    private Application app;
    private ShadowApplication shadowApp;
    private SharedPreferences preferences;
    private MainActivity activity;
    /**
     * Set by tapTogglesAndRunServices when an orientation service was started, so a test can
     * destroy it later.
     */
    private ServiceController<ScreenOrientationService> orientation;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        preferences = app.getSharedPreferences(FlineVariables.PREF_KEY_APP, Context.MODE_PRIVATE);
        // Built before each test, because tapping a toggle needs this activity's buttons.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the toggles, then creates the services they sent, as Android would. */
    private ServiceController<NotificationService> tapTogglesAndRunServices(int... toggleIds) {
        for (int id : toggleIds) {
            activity.findViewById(id).performClick();
        }
        ServiceController<NotificationService> notification = null;
        Intent intent;
        // Drains the queue in send order. Line and orientation services are only created, while
        // the first notification intent also gets a start command.
        while ((intent = shadowApp.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(SoundLineService.class.getName())) {
                Robolectric.buildService(SoundLineService.class, intent).create();
            } else if (name.equals(BrightLineService.class.getName())) {
                Robolectric.buildService(BrightLineService.class, intent).create();
            } else if (name.equals(ScreenOrientationService.class.getName())) {
                orientation = Robolectric.buildService(ScreenOrientationService.class, intent).create().startCommand(0, 1);
            } else if (notification == null) {
                notification = Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
            }
        }
        // Emptied so the asserts that follow see only intents sent after this point.
        shadowApp.clearStartedServices();
        return notification;
    }

    /** Sends a button's action through the PendingIntent NotificationService made for it. */
    private void tapNotificationButton(String action) throws Exception {
        // FLAG_NO_CREATE returns an existing PendingIntent with this request code and action, or
        // null if the service never made one. The assertNotNull therefore shows the button was
        // registered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(app, 12345, new Intent(action),
                PendingIntent.FLAG_NO_CREATE);
        assertNotNull(pendingIntent);
        pendingIntent.send();
        // Delivery of the broadcast is queued on the main looper, so idling it runs the receiver
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String status() {
        // The notification's RemoteViews are applied to a throwaway parent so the status text can
        // be read back.
        TextView status = NotificationService.customNotificationLayout
                .apply(app, new FrameLayout(app)).findViewById(R.id.statusNotifi);
        return status.getText().toString();
    }

    private void assertNextStarted(Class<?> service) {
        assertEquals(service.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    private void assertNextStopped(Class<?> service) {
        assertEquals(service.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void runsInForegroundAndUpdatesFromTheToggles() {
        ServiceController<NotificationService> controller = tapTogglesAndRunServices(R.id.main_ib_sound);
        NotificationService service = controller.get();
        // The service runs in the foreground with notification id 777, the id the close test later
        // expects gone.
        assertEquals(777, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.custom_notification_layout, notification.contentView.getLayoutId());
        assertEquals(R.mipmap.ic_notification, notification.getSmallIcon().getResId());

        // Set by hand so the update command can be seen clearing it.
        NotificationService.statePause = true;
        activity.findViewById(R.id.main_ib_bright).performClick();
        Intent update = null;
        Intent intent;
        // Keeps only the last queued intent, which is the update request sent to the running
        // notification service.
        while ((intent = shadowApp.getNextStartedService()) != null) {
            update = intent;
        }
        assertEquals("UPDATE_NOTIFICATION", update.getStringExtra("START_KEY"));
        // Delivered to the same service instance with a new start id, as a second start command
        // would be.
        controller.withIntent(update).startCommand(0, 2);
        assertFalse(NotificationService.statePause);
        // Both buffer flags are true because the sound and bright lines are now on.
        assertTrue(NotificationService.runBufferSoundLine);
        assertTrue(NotificationService.runBufferBrightLine);
        assertEquals("work", status());
    }

    @Test
    public void settingsButtonOpensSettings() throws Exception {
        tapTogglesAndRunServices(R.id.main_ib_sound);
        tapNotificationButton("Open_Settings");
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from a non-activity context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void pauseStopsAndResumeRestartsTheLineServices() throws Exception {
        tapTogglesAndRunServices(R.id.main_ib_sound, R.id.main_ib_bright);
        // The first tap pauses: the status reads pause, both line services stop and the selections
        // are cleared.
        tapNotificationButton("Pause_Services");
        assertTrue(NotificationService.statePause);
        assertEquals("pause", status());
        assertFalse(preferences.getBoolean(FlineVariables.VAR_SELECTED_IMAGE_BUTTON_SOUND, true));
        assertFalse(MainActivity.imageBtnBright.isSelected());
        assertNextStopped(SoundLineService.class);
        assertNextStopped(BrightLineService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification stays posted while paused, so the same button can resume.
        assertNotNull(shadowOf(manager).getNotification(777));

        // The same action toggles back. The line services that were running restart and their
        // selections are restored.
        tapNotificationButton("Pause_Services");
        assertFalse(NotificationService.statePause);
        assertEquals("work", status());
        assertNextStarted(SoundLineService.class);
        assertNextStarted(BrightLineService.class);
        assertTrue(preferences.getBoolean(FlineVariables.VAR_SELECTED_IMAGE_BUTTON_BRIGHT, false));
        assertTrue(MainActivity.imageBtnSound.isSelected());
    }

    @Test
    public void pauseWithOrientationModeResumesThroughTheOrientationService() throws Exception {
        preferences.edit().putBoolean(FlineVariables.PREF_CHECK_SCREEN_ORIENTATION, true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapTogglesAndRunServices(R.id.main_ib_sound);
        tapNotificationButton("Pause_Services");
        // The buffer flags record which services ran before the pause, so the resume knows what to
        // restart.
        assertTrue(NotificationService.runBufferScreenOrientation);
        assertTrue(NotificationService.runBufferSoundLine);
        assertFalse(NotificationService.runBufferBrightLine);
        assertFalse(preferences.getBoolean(FlineVariables.VAR_SELECTED_IMAGE_BUTTON_SOUND, true));

        // Resumed in portrait: only the orientation service starts.
        tapNotificationButton("Pause_Services");
        assertNextStarted(ScreenOrientationService.class);
        // Nothing else is queued, so the sound line itself was not restarted directly.
        assertNull(shadowApp.getNextStartedService());
        assertEquals("work", status());
        // The selection is restored, so the orientation service starts the line in landscape.
        assertTrue(preferences.getBoolean(FlineVariables.VAR_SELECTED_IMAGE_BUTTON_SOUND, false));
        assertTrue(MainActivity.imageBtnSound.isSelected());

        // Without the orientation service, a later pause and resume restarts the line directly.
        orientation.destroy();
        // A running sound line service with no orientation service makes the next pause and resume
        // restart the line directly.
        Robolectric.buildService(SoundLineService.class).create();
        tapNotificationButton("Pause_Services");
        tapNotificationButton("Pause_Services");
        assertNextStarted(SoundLineService.class);
    }

    @Test
    public void closeStopsEverythingAndCancelsTheNotification() throws Exception {
        tapTogglesAndRunServices(R.id.main_ib_sound, R.id.main_ib_bright);
        // Close stops the orientation, sound, bright and notification services in that order and
        // clears both selections.
        tapNotificationButton("Close_Noti_Services");
        assertNextStopped(ScreenOrientationService.class);
        assertNextStopped(SoundLineService.class);
        assertNextStopped(BrightLineService.class);
        assertNextStopped(NotificationService.class);
        assertFalse(preferences.getBoolean(FlineVariables.VAR_SELECTED_IMAGE_BUTTON_SOUND, true));
        assertFalse(preferences.getBoolean(FlineVariables.VAR_SELECTED_IMAGE_BUTTON_BRIGHT, true));
        assertFalse(MainActivity.imageBtnSound.isSelected());
        assertFalse(MainActivity.imageBtnBright.isSelected());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 777 is cancelled, not just updated.
        assertNull(shadowOf(manager).getNotification(777));
    }
}
