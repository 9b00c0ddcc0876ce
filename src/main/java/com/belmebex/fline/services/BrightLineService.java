/*
 * Places an invisible vertical seek bar along the screen edge as an overlay window and uses it to
 * change the system screen brightness. onCreate reads the current brightness into the bar, adds an
 * indicator window and the bar window through WindowManager, and hooks up the bar's listener.
 * Touching the bar shows the indicator, dragging updates its text, and releasing writes the bar's
 * progress to Settings.System.SCREEN_BRIGHTNESS and hides the indicator. The running flag in
 * FlineVariables is set on create and cleared on destroy, where both windows are also removed.
 */
package com.belmebex.fline.services;

import static com.belmebex.fline.misc.FlineVariables.CHECK_START_BRIGHTLINESERVICE;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belmebex.fline.R;
import com.belmebex.fline.ui.VerticalSeekBar;

public class BrightLineService extends Service {
	RelativeLayout mLocationMarkerSeekBar, mLocationMarkerIndicator;
	public static VerticalSeekBar mSeekBarBright;
	WindowManager mWindowManagerBright;
	RelativeLayout rlIndicator;
	TextView tvIndicator;
	/**
	 * This stays 0 if the brightness setting cannot be read, so the bar then starts at its lowest
	 * position.
	 */
	int currentBrightnessValue = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CHECK_START_BRIGHTLINESERVICE = true;

		mWindowManagerBright = (WindowManager) getSystemService(WINDOW_SERVICE);
		mLocationMarkerSeekBar = (RelativeLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.main_widget_brightline, null);
		mLocationMarkerIndicator = (RelativeLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.main_textview_indicator, null);
		mSeekBarBright = mLocationMarkerSeekBar.findViewById(R.id.sbBright);
		rlIndicator = mLocationMarkerIndicator.findViewById(R.id.rlIndicator);
		tvIndicator = mLocationMarkerIndicator.findViewById(R.id.tvIndicator);

		// Zero alpha hides the bar while it still receives touches, so the screen edge acts as an
		// invisible slider.
		mSeekBarBright.setAlpha(0.0f);
		try {
			currentBrightnessValue = Settings.System.getInt(
					getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		mSeekBarBright.setProgress(currentBrightnessValue);

		// Full height, wrap width and END gravity pin the bar to the trailing edge.
		// FLAG_NOT_FOCUSABLE lets key input go to the window beneath, and FLAG_LAYOUT_NO_LIMITS
		// lets the window extend past the screen bounds.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.END;

		WindowManager.LayoutParams layoutParamsTextView = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

		mWindowManagerBright.addView(mLocationMarkerIndicator, layoutParamsTextView);
		mWindowManagerBright.addView(mLocationMarkerSeekBar, layoutParams);

		mSeekBarBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				rlIndicator.setVisibility(View.VISIBLE);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				if (progress >= 0) {
					tvIndicator.setText(String.valueOf(progress));
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Brightness is written only when the touch ends, not on each progress step, so
				// one drag causes one settings write.
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS,
						seekBar.getProgress());
				rlIndicator.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mLocationMarkerSeekBar != null) mWindowManagerBright.removeView(mLocationMarkerSeekBar);
		if (mLocationMarkerIndicator != null) mWindowManagerBright.removeView(mLocationMarkerIndicator);
		mSeekBarBright = null;
		CHECK_START_BRIGHTLINESERVICE = false;
	}
}
