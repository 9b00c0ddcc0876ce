/*
 * Starts the selected sound and brightness line services when the screen turns to landscape and
 * stops them when it turns away. onCreate opens the app preferences, builds the two service
 * intents and registers a receiver for configuration changes, and onStartCommand reads which lines
 * are selected. On a change to landscape, the receiver sets CHECK_ORIENTATION_LANDSCAPE and starts
 * the selected lines unless NotificationService is paused. Any other orientation clears the flag
 * and stops them. onDestroy unregisters the receiver and clears both flags.
 */
package com.belmebex.fline.services;

import static com.belmebex.fline.misc.FlineVariables.CHECK_ORIENTATION_LANDSCAPE;
import static com.belmebex.fline.misc.FlineVariables.CHECK_START_SCREENORIENTATION;
import static com.belmebex.fline.misc.FlineVariables.PREF_KEY_APP;
import static com.belmebex.fline.misc.FlineVariables.VAR_SELECTED_IMAGE_BUTTON_BRIGHT;
import static com.belmebex.fline.misc.FlineVariables.VAR_SELECTED_IMAGE_BUTTON_SOUND;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.IBinder;

public class ScreenOrientationService extends Service {

	/**
	 * Set in onCreate and used in onDestroy, so the context that registered the receiver is the
	 * one that unregisters it.
	 */
	private static Context mContext;

	Intent intentSound;
	Intent intentBright;

	boolean checkSelectedImageButtonSound = false;
	boolean checkSelectedImageButtonBright = false;

	//Save current state
	SharedPreferences preferences;
	SharedPreferences.Editor prefEditor;

	//This is broadcast for catching broadcast change screen orientation
	private final static String BCAST_CONFIGCHANGED = Intent.ACTION_CONFIGURATION_CHANGED;

	public ScreenOrientationService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		CHECK_START_SCREENORIENTATION = true;
		mContext = this;

		preferences = getSharedPreferences(PREF_KEY_APP, Context.MODE_PRIVATE);
		prefEditor = preferences.edit();

		intentSound = new Intent(this, SoundLineService.class);
		intentBright = new Intent(this, BrightLineService.class);

		IntentFilter filter = new IntentFilter();
		filter.addAction(BCAST_CONFIGCHANGED);
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// The selections are read only here, so a change in preferences takes effect after the
		// next start command. NotificationService's resume writes the selections before starting
		// this service for that reason.
		checkSelectedImageButtonSound = preferences.getBoolean(VAR_SELECTED_IMAGE_BUTTON_SOUND, false);
		checkSelectedImageButtonBright = preferences.getBoolean(VAR_SELECTED_IMAGE_BUTTON_BRIGHT, false);

		return Service.START_STICKY;
	}

	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent myIntent) {
			if (myIntent.getAction().equals(BCAST_CONFIGCHANGED)) {
				// The orientation is taken from this service's current configuration, not from the
				// broadcast intent.
				if (ScreenOrientationService.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					CHECK_ORIENTATION_LANDSCAPE = true;
					if (checkSelectedImageButtonSound && !NotificationService.statePause) {
						ScreenOrientationService.this.startService(intentSound);
					}
					if (checkSelectedImageButtonBright && !NotificationService.statePause) {
						ScreenOrientationService.this.startService(intentBright);
					}
				} else {
					CHECK_ORIENTATION_LANDSCAPE = false;
					// Stopping ignores the pause flag, so turning away from landscape stops the
					// selected lines even while paused.
					if (checkSelectedImageButtonSound) {
						ScreenOrientationService.this.stopService(intentSound);
					}
					if (checkSelectedImageButtonBright) {
						ScreenOrientationService.this.stopService(intentBright);
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(mBroadcastReceiver);
		CHECK_ORIENTATION_LANDSCAPE = false;
		CHECK_START_SCREENORIENTATION = false;
	}

}
