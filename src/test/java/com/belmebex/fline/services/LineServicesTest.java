/*
 * Runs the sound and bright line services under Robolectric with the intents a toggle tap sends.
 * Each test checks that the slider and indicator views are added to the window manager and that
 * the slider starts at the current system value. A simulated drag then checks the indicator and
 * the value written on release, and destroying the service removes both views.
 */
package com.belmebex.fline.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.belmebex.fline.AppState;
import com.belmebex.fline.R;
import com.belmebex.fline.activity.MainActivity;
import com.belmebex.fline.ui.VerticalSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LineServicesTest {
    private Application app;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Taps a toggle on the home screen and returns the line service intent it sent. */
    private Intent tapToggle(int toggleId) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(toggleId).performClick();
        // The line service is started first, so the first queued intent is the one for the line
        // service.
        return shadowOf(app).getNextStartedService();
    }

    private List<View> windows() {
        // The shadow window manager lists the views added to it, which is where the services'
        // overlay views appear.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /** Down near the top, a move to the given share of the height from the bottom, then up. */
    private void drag(VerticalSeekBar bar, float share, Runnable whileDragging) {
        // Runs queued main-thread work first, so the bar is fully attached before it is sized.
        shadowOf(Looper.getMainLooper()).idle();
        // A 40 by 1000 layout makes y map directly to a thousandth of the height. onTouchEvent
        // also needs a non-zero height.
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 1000);
        long t = SystemClock.uptimeMillis();
        // Pressing at y 10 first sets progress near max, round(max * 990 / 1000). The move then
        // sets the value under test.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
        // y is 1000 * (1 - share). For share 0.6, y is 400, fromBottom is 600 and progress is
        // round(max * 0.6).
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20, 1000 * (1 - share), 0));
        // Runs between the move and the up event, so the checks see the state while the thumb is
        // still held.
        whileDragging.run();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 1000 * (1 - share), 0));
    }

    @Test
    public void soundSliderSetsMusicVolumeOnRelease() {
        Intent intent = tapToggle(R.id.main_ib_sound);
        assertEquals(SoundLineService.class.getName(), intent.getComponent().getClassName());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A known volume of 3 lets the bar's starting progress show that the service read the
        // current volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);

        ServiceController<SoundLineService> controller =
                Robolectric.buildService(SoundLineService.class, intent).create().startCommand(0, 1);
        final SoundLineService service = controller.get();
        assertTrue(windows().contains(service.mLocationMarkerSeekBar));
        assertTrue(windows().contains(service.mLocationMarkerIndicator));
        VerticalSeekBar bar = SoundLineService.mSeekBarSound;
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        // The bar starts at the current volume, not at 0 or max.
        assertEquals(3, bar.getProgress());

        final int max = bar.getMax();
        drag(bar, 0.6f, new Runnable() {
            @Override
            public void run() {
                assertEquals(View.VISIBLE, service.rlIndicator.getVisibility());
                // The indicator shows the same rounded progress the bar holds.
                assertEquals(String.valueOf(Math.round(max * 0.6f)), service.tvIndicator.getText().toString());
            }
        });
        // After the up event the music volume equals the dragged progress, and the indicator is
        // hidden again.
        assertEquals(Math.round(max * 0.6f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.GONE, service.rlIndicator.getVisibility());

        // Destroying the service takes both overlay views out of the window manager.
        controller.destroy();
        assertFalse(windows().contains(service.mLocationMarkerSeekBar));
        assertFalse(windows().contains(service.mLocationMarkerIndicator));
    }

    @Test
    public void brightSliderWritesScreenBrightnessOnRelease() throws Exception {
        Intent intent = tapToggle(R.id.main_ib_bright);
        assertEquals(BrightLineService.class.getName(), intent.getComponent().getClassName());
        // Written before the service is created, so the bar's starting progress shows the service
        // reading the setting.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);

        ServiceController<BrightLineService> controller =
                Robolectric.buildService(BrightLineService.class, intent).create().startCommand(0, 1);
        final BrightLineService service = controller.get();
        assertTrue(windows().contains(service.mLocationMarkerSeekBar));
        assertTrue(windows().contains(service.mLocationMarkerIndicator));
        VerticalSeekBar bar = BrightLineService.mSeekBarBright;
        // Screen brightness runs from 0 to 255, so the bar's max is fixed at 255, unlike the
        // volume bar.
        assertEquals(255, bar.getMax());
        assertEquals(100, bar.getProgress());

        drag(bar, 0.5f, new Runnable() {
            @Override
            public void run() {
                assertEquals(View.VISIBLE, service.rlIndicator.getVisibility());
                // Half of 1000 gives fromBottom 500, and 255 * 500 / 1000 is 127.5, which
                // Math.round turns into 128.
                assertEquals("128", service.tvIndicator.getText().toString());
            }
        });
        // The value is written to the system setting once the finger is lifted.
        assertEquals(128, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(View.GONE, service.rlIndicator.getVisibility());

        controller.destroy();
        assertFalse(windows().contains(service.mLocationMarkerSeekBar));
        assertFalse(windows().contains(service.mLocationMarkerIndicator));
    }
}
