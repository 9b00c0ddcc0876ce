/*
 * Shows a music-volume slider as a system overlay window, next to a number indicator, for as long
 * as the service runs. onCreate reads the current and maximum STREAM_MUSIC volume into the slider
 * and adds both views to the WindowManager. The slider listener updates the indicator while
 * dragging and writes the volume to the device only when the touch ends. onDestroy removes both
 * overlays and clears the shared static handle and the running flag.
 */
package com.belmebex.fline.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belmebex.fline.R;
import com.belmebex.fline.misc.FlineVariables;
import com.belmebex.fline.ui.VerticalSeekBar;

/*
 * This service creates a VerticalSeekBar to control sound volume level.
 */
public class SoundLineService extends Service {

    /**
     * Inflated root layouts; onDestroy removes these same instances from the WindowManager.
     */
    RelativeLayout mLocationMarkerSeekBar, mLocationMarkerIndicator;
    WindowManager mWindowManagerSound;
    /**
     * Static so other code can reach the live slider; it is null once onDestroy has run.
     */
    public static VerticalSeekBar mSeekBarSound;
    AudioManager audioManager;
    /**
     * Both values are in the stream's own steps, not percent. For example, with max 15 and current
     * 7, the slider spans 0 to 15 with its thumb at 7, and the indicator shows "7".
     */
    int currentSoundValue = 0, maxValueSound;
    TextView tvIndicator;
    RelativeLayout rlIndicator;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set on create and cleared in onDestroy, so the flag tracks whether this overlay exists.
        FlineVariables.CHECK_START_SOUNDLINESERVICE = true;

        mWindowManagerSound = (WindowManager) getSystemService(WINDOW_SERVICE);

        mLocationMarkerSeekBar = (RelativeLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.main_widget_soundline,
                null);
        mLocationMarkerIndicator = (RelativeLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.main_textview_indicator,
                null);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mSeekBarSound = mLocationMarkerSeekBar.findViewById(R.id.sbSound);
        rlIndicator = mLocationMarkerIndicator.findViewById(R.id.rlIndicator);
        tvIndicator = mLocationMarkerIndicator.findViewById(R.id.tvIndicator);

        maxValueSound = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentSoundValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        mSeekBarSound.setMax(maxValueSound);
        mSeekBarSound.setProgress(currentSoundValue);

        tvIndicator.setText(String.valueOf(currentSoundValue));

        // Fully transparent, so the slider cannot be seen but still receives touches.
        mSeekBarSound.setAlpha(0);

        // FLAG_NOT_FOCUSABLE lets key input go to the window below, so the overlay does not block
        // typing.
        final WindowManager.LayoutParams layoutParamsSeekBar = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,   // Width
                WindowManager.LayoutParams.MATCH_PARENT,    // Height
                WindowManager.LayoutParams.TYPE_PHONE,    // Type
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,                    // Focus
                PixelFormat.TRANSLUCENT);

        // Pins the full-height slider strip to the start edge of the screen.
        layoutParamsSeekBar.gravity = Gravity.START;

        final WindowManager.LayoutParams layoutParamsTextView = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,   // Width
                WindowManager.LayoutParams.WRAP_CONTENT,    // Height
                WindowManager.LayoutParams.TYPE_PHONE,    // Type
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,                    // Focus
                PixelFormat.TRANSLUCENT);

        // Add the view to window manager.
        mWindowManagerSound.addView(mLocationMarkerIndicator, layoutParamsTextView);
        mWindowManagerSound.addView(mLocationMarkerSeekBar, layoutParamsSeekBar);

        mSeekBarSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Show a simple indicator to let user knows which value they choose.
                rlIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows every reported progress value from 0 up to the slider's max.
                if (progress >= 0) {
                    tvIndicator.setText(String.valueOf(progress));
                }
            }

            // The volume is applied once, from the final progress, when the finger lifts.
            // FLAG_PLAY_SOUND makes the system play a tone at the new level.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Set sound level to device.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), AudioManager.FLAG_PLAY_SOUND);
                rlIndicator.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service, it recreates it, so onCreate runs again and adds the
        // overlays back.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each view is removed only when it was created, so teardown does not touch a view that
        // was never inflated.
        if (mLocationMarkerSeekBar != null) {
            mWindowManagerSound.removeView(mLocationMarkerSeekBar);
        }
        if (mLocationMarkerIndicator != null) {
            mWindowManagerSound.removeView(mLocationMarkerIndicator);
        }
        mSeekBarSound = null;
        FlineVariables.CHECK_START_SOUNDLINESERVICE = false;
    }
}
