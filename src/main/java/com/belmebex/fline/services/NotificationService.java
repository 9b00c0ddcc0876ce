/*
 * Runs a foreground notification whose settings, pause and close buttons control the sound and
 * brightness line services. onCreate builds the custom RemoteViews and one broadcast PendingIntent
 * per button, each with its own action. onStartCommand puts the service in the foreground, and
 * ButtonsNotiReceiver handles the button broadcasts. Pausing stops the running line services and
 * records in static buffer flags which ones to bring back; resuming restarts them either directly
 * or through ScreenOrientationService. State is shared through FlineVariables flags, the app
 * preferences and MainActivity's static image buttons, which are only touched while
 * CHECK_FRONT_MAINACTIVITY is true.
 */
package com.belmebex.fline.services;

import static com.belmebex.fline.activity.MainActivity.imageBtnBright;
import static com.belmebex.fline.activity.MainActivity.imageBtnSound;
import static com.belmebex.fline.misc.FlineVariables.CHECK_FRONT_MAINACTIVITY;
import static com.belmebex.fline.misc.FlineVariables.CHECK_ORIENTATION_LANDSCAPE;
import static com.belmebex.fline.misc.FlineVariables.CHECK_START_BRIGHTLINESERVICE;
import static com.belmebex.fline.misc.FlineVariables.CHECK_START_NOTIFICATIONSERVICE;
import static com.belmebex.fline.misc.FlineVariables.CHECK_START_SCREENORIENTATION;
import static com.belmebex.fline.misc.FlineVariables.CHECK_START_SOUNDLINESERVICE;
import static com.belmebex.fline.misc.FlineVariables.PREF_KEY_APP;
import static com.belmebex.fline.misc.FlineVariables.VAR_SELECTED_IMAGE_BUTTON_BRIGHT;
import static com.belmebex.fline.misc.FlineVariables.VAR_SELECTED_IMAGE_BUTTON_SOUND;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.belmebex.fline.R;
import com.belmebex.fline.activity.SettingsActivity;

public class NotificationService extends Service {

	public static NotificationManager notificationManager;
	//Main ui settings for notification
	public static RemoteViews customNotificationLayout;
	public static Notification notification;
	Notification.Builder notifiBuilder;

	/**
	 * True while paused. The receiver flips it after each pause or resume, and
	 * ScreenOrientationService does not start line services while it is set.
	 */
	public static boolean statePause = false;
	/**
	 * These buffer flags record which line services to restart on resume. Each resume path leaves
	 * both the sound and bright buffers false.
	 */
	public static boolean runBufferSoundLine = false;
	public static boolean runBufferBrightLine = false;
	public static boolean runBufferScreenOrientation = false;

	public NotificationService() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		CHECK_START_NOTIFICATIONSERVICE = true;

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		customNotificationLayout = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);

		Intent settingsReceive = new Intent();
		settingsReceive.setAction("Open_Settings");
		// The three PendingIntents share a request code but have different actions, so the system
		// keeps them as separate intents. The receiver branches on that action.
		PendingIntent pendingIntentSettings = PendingIntent.getBroadcast(this, 12345, settingsReceive, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent pauseReceive = new Intent();
		pauseReceive.setAction("Pause_Services");
		PendingIntent pendingIntentPause = PendingIntent.getBroadcast(this, 12345, pauseReceive,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent closeReceive = new Intent();
		closeReceive.setAction("Close_Noti_Services");
		PendingIntent pendingIntentClose = PendingIntent.getBroadcast(this, 12345, closeReceive, PendingIntent.FLAG_UPDATE_CURRENT);

		customNotificationLayout.setOnClickPendingIntent(R.id.btnNotiSettings, pendingIntentSettings);
		customNotificationLayout.setOnClickPendingIntent(R.id.btnNotiPause, pendingIntentPause);
		customNotificationLayout.setOnClickPendingIntent(R.id.btnNotiClose, pendingIntentClose);

		notifiBuilder = new Notification.Builder(this)
				.setSmallIcon(R.mipmap.ic_notification)
				.setContent(customNotificationLayout);

		// getNotification is used below Jelly Bean because build is not available there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			notification = notifiBuilder.getNotification();
		} else {
			notification = notifiBuilder.build();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// The intent is null when the system restarts the sticky service
		if (intent != null && intent.getStringExtra("START_KEY") != null && intent.getStringExtra("START_KEY").equals("UPDATE_NOTIFICATION")) {
			customNotificationLayout.setImageViewResource(R.id.btnNotiPause, R.drawable.ic_noti_pause);
			customNotificationLayout.setTextColor(R.id.statusNotifi, ContextCompat.getColor(this, R.color.statusServicesWork));
			customNotificationLayout.setTextViewText(R.id.statusNotifi, "work");

			runBufferSoundLine = imageBtnSound.isSelected();
			runBufferBrightLine = imageBtnBright.isSelected();
			statePause = false;
			// Both branches use id 777. onDestroy and the receiver use the same id to notify and
			// cancel, so all of them address one notification.
			startForeground(777, notification);
		} else {
			startForeground(777, notification);
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		notificationManager.cancel(777);
		CHECK_START_NOTIFICATIONSERVICE = false;
	}

	public static class ButtonsNotiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Intent intentSound = new Intent(context, SoundLineService.class);
			Intent intentBright = new Intent(context, BrightLineService.class);
			Intent intentScreenOrientation = new Intent(context, ScreenOrientationService.class);

			SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_APP, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = preferences.edit();

			// The stored selections are read before any branch changes them, so the pause branch
			// acts on the state from before this broadcast.
			boolean checkSelectedImageButtonSound = preferences.getBoolean(VAR_SELECTED_IMAGE_BUTTON_SOUND, false);
			boolean checkSelectedImageButtonBright = preferences.getBoolean(VAR_SELECTED_IMAGE_BUTTON_BRIGHT, false);

			if ("Open_Settings".equals(action)) {
				context.startActivity(new Intent(context, SettingsActivity.class).setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK));
			} else if ("Pause_Services".equals(action)) {
				// Not currently paused, so this press pauses.
				if (!statePause) {
					customNotificationLayout.setImageViewResource(R.id.btnNotiPause, R.drawable.ic_noti_start);
					// Both branches set the same color: ContextCompat.getColor on Lollipop and
					// later, Resources.getColor below it.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						customNotificationLayout.setTextColor(R.id.statusNotifi, ContextCompat.getColor(context, R.color.statusServicesPause));
					} else {
						customNotificationLayout.setTextColor(R.id.statusNotifi, context.getResources().getColor(R.color.statusServicesPause));
					}

					customNotificationLayout.setTextViewText(R.id.statusNotifi, "pause");

					// While the orientation service runs, the stored selections decide what to
					// stop, because a line may be selected but not running in portrait; otherwise
					// the running flags decide. Example: the orientation service is running, sound
					// is selected and bright is not. Only runBufferSoundLine becomes true, the
					// sound selection is cleared and the sound service is stopped.
					if (CHECK_START_SCREENORIENTATION) {
						runBufferScreenOrientation = true;

						if (checkSelectedImageButtonSound) {
							runBufferSoundLine = true;

							prefEditor.putBoolean(VAR_SELECTED_IMAGE_BUTTON_SOUND, false).apply();
							context.stopService(intentSound);
							if (CHECK_FRONT_MAINACTIVITY) {
								imageBtnSound.setSelected(false);
							}
						}
						if (checkSelectedImageButtonBright) {
							runBufferBrightLine = true;

							prefEditor.putBoolean(VAR_SELECTED_IMAGE_BUTTON_BRIGHT, false).apply();
							context.stopService(intentBright);
							if (CHECK_FRONT_MAINACTIVITY) {
								imageBtnBright.setSelected(false);
							}
						}
					} else {
						runBufferScreenOrientation = false;
						if (CHECK_START_SOUNDLINESERVICE) {
							context.stopService(intentSound);

							runBufferSoundLine = true;
							prefEditor.putBoolean(VAR_SELECTED_IMAGE_BUTTON_SOUND, false).apply();
							if (CHECK_FRONT_MAINACTIVITY) {
								imageBtnSound.setSelected(false);
							}
						}
						if (CHECK_START_BRIGHTLINESERVICE) {
							context.stopService(intentBright);

							runBufferBrightLine = true;
							prefEditor.putBoolean(VAR_SELECTED_IMAGE_BUTTON_BRIGHT, false).apply();
							if (CHECK_FRONT_MAINACTIVITY) {
								imageBtnBright.setSelected(false);
							}
						}
					}

					// Posting again under the same id pushes the changed RemoteViews to the
					// notification already shown.
					notificationManager.notify(777, notification);
				} else {
					// On resume, in landscape the buffered services restart directly. Otherwise
					// the selections are restored and the orientation service is started.
					if (runBufferScreenOrientation) {
						if (CHECK_ORIENTATION_LANDSCAPE) {
							if (runBufferSoundLine) {
								prefEditor.putBoolean(VAR_SELECTED_IMAGE_BUTTON_SOUND, true).apply();
								context.startService(intentSound);
								if (CHECK_FRONT_MAINACTIVITY) {
									imageBtnSound.setSelected(true);
								}
								runBufferSoundLine = false;
							}
							if (runBufferBrightLine) {
								prefEditor.putBoolean(VAR_SELECTED_IMAGE_BUTTON_BRIGHT, true).apply();
								context.startService(intentBright);
								if (CHECK_FRONT_MAINACTIVITY) {
									imageBtnBright.setSelected(true);
								}

								runBufferBrightLine = false;
							}
						} else {
							// The selections are restored first, so the orientation service rereads
							// them and starts the lines on the next turn to landscape.
							prefEditor.putBoolean(VAR_SELECTED_IMAGE_BUTTON_SOUND, runBufferSoundLine).apply();
							prefEditor.putBoolean(VAR_SELECTED_IMAGE_BUTTON_BRIGHT, runBufferBrightLine).apply();
							if (CHECK_FRONT_MAINACTIVITY) {
								imageBtnSound.setSelected(runBufferSoundLine);
								imageBtnBright.setSelected(runBufferBrightLine);
							}
							runBufferSoundLine = false;
							runBufferBrightLine = false;
							context.startService(intentScreenOrientation);
						}
					} else {
						// Without the orientation service, the buffered lines restart directly and
						// their selections are set back to true.
						if (runBufferSoundLine) {
							context.startService(intentSound);
							prefEditor.putBoolean(VAR_SELECTED_IMAGE_BUTTON_SOUND, true).apply();
							if (CHECK_FRONT_MAINACTIVITY) {
								imageBtnSound.setSelected(true);
							}
							runBufferSoundLine = false;
						}
						if (runBufferBrightLine) {
							context.startService(intentBright);
							prefEditor.putBoolean(VAR_SELECTED_IMAGE_BUTTON_BRIGHT, true).apply();
							if (CHECK_FRONT_MAINACTIVITY) {
								imageBtnBright.setSelected(true);
							}
							runBufferBrightLine = false;
						}
					}

					customNotificationLayout.setImageViewResource(R.id.btnNotiPause, R.drawable.ic_noti_pause);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						customNotificationLayout.setTextColor(R.id.statusNotifi, ContextCompat.getColor(context, R.color.statusServicesWork));
					} else {
						customNotificationLayout.setTextColor(R.id.statusNotifi, context.getResources().getColor(R.color.statusServicesWork));
					}
					customNotificationLayout.setTextViewText(R.id.statusNotifi, "work");
					notificationManager.notify(777, notification);
				}
				// The flag is flipped only after the branch, so the branch tests the state from
				// before this press.
				statePause = !statePause;
			} else if ("Close_Noti_Services".equals(action)) {
				// Close stops all three services, clears both selections and removes the
				// notification before stopping this service.
				context.stopService(intentScreenOrientation);
				context.stopService(intentSound);
				context.stopService(intentBright);

				prefEditor.putBoolean(VAR_SELECTED_IMAGE_BUTTON_SOUND, false).apply();
				prefEditor.putBoolean(VAR_SELECTED_IMAGE_BUTTON_BRIGHT, false).apply();
				// A button is cleared only if its service was flagged as running and the main
				// screen is in front.
				if (CHECK_START_SOUNDLINESERVICE && CHECK_FRONT_MAINACTIVITY) {
					imageBtnSound.setSelected(false);
				}
				if (CHECK_START_BRIGHTLINESERVICE && CHECK_FRONT_MAINACTIVITY) {
					imageBtnBright.setSelected(false);
				}

				notificationManager.cancel(777);
				context.stopService(new Intent(context, NotificationService.class));
			}
		}
	}
}
