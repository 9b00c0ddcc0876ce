/*
 * Static helper that puts the shared FlineVariables and NotificationService flags back to false.
 * Test classes call it so that results do not depend on run order.
 */
package com.belmebex.fline;

import com.belmebex.fline.misc.FlineVariables;
import com.belmebex.fline.services.NotificationService;

/** Clears the process-wide flags that one test's services leave for the next. */
public final class AppState {
    private AppState() {
    }

    public static void reset() {
        FlineVariables.CHECK_FRONT_MAINACTIVITY = false;
        FlineVariables.CHECK_START_SOUNDLINESERVICE = false;
        FlineVariables.CHECK_START_BRIGHTLINESERVICE = false;
        FlineVariables.CHECK_START_NOTIFICATIONSERVICE = false;
        FlineVariables.CHECK_START_SCREENORIENTATION = false;
        FlineVariables.CHECK_ORIENTATION_LANDSCAPE = false;
        NotificationService.statePause = false;
        NotificationService.runBufferSoundLine = false;
        NotificationService.runBufferBrightLine = false;
        NotificationService.runBufferScreenOrientation = false;
    }
}
