/*
 * Hosts the main screen: two toggle buttons that start and stop the sound, brightness,
 * notification and screen-orientation services, a menu list backed by RecyclerViewAdapterMenu, and
 * an interstitial ad shown as soon as it loads. Each toggle's selected state is saved to
 * SharedPreferences and restored in onResume, which also reloads the orientation preference that
 * the click handlers branch on. Static flags in FlineVariables record whether this activity is in
 * front and whether the notification and orientation services were started.
 */
package com.belmebex.fline.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belmebex.fline.R;
import com.belmebex.fline.adapters.RecyclerViewAdapterMenu;
import com.belmebex.fline.misc.FlineVariables;
import com.belmebex.fline.services.BrightLineService;
import com.belmebex.fline.services.NotificationService;
import com.belmebex.fline.services.ScreenOrientationService;
import com.belmebex.fline.services.SoundLineService;
import com.belmebex.fline.utils.ItemDataRecyclerViewMenu;

public class MainActivity extends AppCompatActivity {
    /**
     * Public static, so the buttons can be reached without a MainActivity reference; each onCreate
     * replaces them with the new activity's views.
     */
    public static ImageButton imageBtnSound;
    public static ImageButton imageBtnBright;
    RecyclerView recyclerView;
    Intent intentBright;
    Intent intentSound;
    Intent intentNotification;
    Intent intentScreenOrientation;
    SharedPreferences preferences;
    SharedPreferences.Editor prefEditor;
    InterstitialAd mInterstitialAd;
    /**
     * Set only by loadPreferences from onResume. While it is true, turning a toggle on starts the
     * orientation service instead of the sound or brightness service.
     */
    public boolean pref_check_screen_orientation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Marks this activity as in front; onPause clears the flag and onResume sets it again.
        FlineVariables.CHECK_FRONT_MAINACTIVITY = true;

        Toolbar toolbar = findViewById(R.id.toolbar);
        assert toolbar != null;
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        imageBtnSound = findViewById(R.id.main_ib_sound);
        imageBtnBright = findViewById(R.id.main_ib_bright);
        recyclerView = findViewById(R.id.recyclerView_menu);

        intentSound = new Intent(MainActivity.this, SoundLineService.class);
        intentBright = new Intent(MainActivity.this, BrightLineService.class);
        intentNotification = new Intent(MainActivity.this, NotificationService.class);
        intentScreenOrientation = new Intent(MainActivity.this, ScreenOrientationService.class);
        // Opens the preferences file named by FlineVariables.PREF_KEY_APP. One editor is reused
        // for every write, and each write is finished with apply().
        preferences = getSharedPreferences(FlineVariables.PREF_KEY_APP, Context.MODE_PRIVATE);
        prefEditor = preferences.edit();

        // Order matters: RecyclerViewAdapterMenu maps positions 0 to 4 to settings, themes, rate,
        // share and about. A null summary makes the adapter use the one-line layout, so the last
        // three rows are single-line.
        ItemDataRecyclerViewMenu itemsData[] = { new ItemDataRecyclerViewMenu(getString(R.string.rv_menu_title_settings), getString(R.string.rv_menu_summary_settings), R.drawable.ic_settings_white, R.mipmap.ic_right_arrow),
                new ItemDataRecyclerViewMenu(getString(R.string.rv_menu_title_themes), getString(R.string.rv_menu_summary_themes), R.drawable.ic_themes_white, R.drawable.ic_premium),
                new ItemDataRecyclerViewMenu(getString(R.string.rv_menu_title_rate), null, R.drawable.ic_star_white, R.mipmap.ic_right_arrow),
                new ItemDataRecyclerViewMenu(getString(R.string.rv_menu_title_share), null, R.drawable.ic_share_white, R.mipmap.ic_right_arrow),
                new ItemDataRecyclerViewMenu(getString(R.string.rv_menu_title_about), null, R.drawable.ic_about_white, R.mipmap.ic_right_arrow)
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        RecyclerViewAdapterMenu mAdapter = new RecyclerViewAdapterMenu(MainActivity.this, itemsData);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        imageBtnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is flipped first, so the saved value and the branch below both see
                // the new state: a tap on an unselected button stores true and starts services.
                imageBtnSound.setSelected(!imageBtnSound.isSelected());

                prefEditor.putBoolean(FlineVariables.VAR_SELECTED_IMAGE_BUTTON_SOUND, imageBtnSound.isSelected()).apply();
                if (imageBtnSound.isSelected()) {
                    // With the orientation preference on, the orientation service runs in place of
                    // SoundLineService; the notification service is started in both cases.
                    if (pref_check_screen_orientation) {
                        startService(intentScreenOrientation);
                        startService(intentNotification);
                    } else {
                        startService(intentSound);
                        startService(intentNotification);
                    }
                    // When the notification service has already been started, a second start with
                    // START_KEY set to UPDATE_NOTIFICATION asks it to refresh. The extra stays on
                    // intentNotification afterwards, so every later start through this field
                    // carries it too.
                    if (FlineVariables.CHECK_START_NOTIFICATIONSERVICE) {
                        intentNotification.putExtra("START_KEY", "UPDATE_NOTIFICATION");
                        startService(intentNotification);
                    }

                } else {
                    // Turning sound off stops its service. The notification and orientation
                    // services are stopped only when brightness is also off, so they keep running
                    // while the other toggle is selected.
                    stopService(intentSound);
                    if (pref_check_screen_orientation) {
                        startService(intentScreenOrientation);
                    }
                    if (!imageBtnBright.isSelected()) {
                        stopService(intentNotification);
                        stopService(intentScreenOrientation);
                    }
                }
            }
        });

        imageBtnBright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the sound handler, using BrightLineService and the brightness preference
                // key; each handler checks the other button before stopping the shared
                // notification and orientation services.
                imageBtnBright.setSelected(!imageBtnBright.isSelected());

                prefEditor.putBoolean(FlineVariables.VAR_SELECTED_IMAGE_BUTTON_BRIGHT, imageBtnBright.isSelected()).apply();
                if (imageBtnBright.isSelected()) {
                    if (pref_check_screen_orientation) {
                        startService(intentScreenOrientation);
                        startService(intentNotification);
                    } else {
                        startService(intentBright);
                        startService(intentNotification);
                    }
                    if (FlineVariables.CHECK_START_NOTIFICATIONSERVICE) {
                        intentNotification.putExtra("START_KEY", "UPDATE_NOTIFICATION");
                        startService(intentNotification);
                    }

                } else {
                    stopService(intentBright);
                    if (pref_check_screen_orientation) {
                        startService(intentScreenOrientation);
                    }
                    if (!imageBtnSound.isSelected()) {
                        stopService(intentNotification);
                        stopService(intentScreenOrientation);
                    }

                }
            }
        });

        // The ad is requested here and shown from onAdLoaded, so it appears as soon as loading
        // finishes.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }

    private void displayInterstitial() {
        // show() is called only once isLoaded() reports a ready ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlineVariables.CHECK_FRONT_MAINACTIVITY = true;

        // Both keys default to false, so on a first run both toggles show off.
        boolean checkSelectedImageButtonSound = preferences.getBoolean(FlineVariables.VAR_SELECTED_IMAGE_BUTTON_SOUND, false);
        boolean checkSelectedImageButtonBright = preferences.getBoolean(FlineVariables.VAR_SELECTED_IMAGE_BUTTON_BRIGHT, false);

        // Saved states are restored only while NotificationService is not paused and its start
        // flag is set; otherwise both buttons show off, and the saved values are left unchanged.
        if (!NotificationService.statePause && FlineVariables.CHECK_START_NOTIFICATIONSERVICE) {
            imageBtnSound.setSelected(checkSelectedImageButtonSound);
            imageBtnBright.setSelected(checkSelectedImageButtonBright);
        } else {
            imageBtnSound.setSelected(false);
            imageBtnBright.setSelected(false);
        }

        // Reloads the orientation preference before it is tested below and before any toggle tap
        // reads it. Example: if the preference is now off but FlineVariables says the orientation
        // service was started, the service is stopped.
        loadPreferences();
        if (!pref_check_screen_orientation && FlineVariables.CHECK_START_SCREENORIENTATION) {
            stopService(intentScreenOrientation);
        }
    }

    @Override
    public void onPause() {
        // Cleared so that code reading the flag sees this activity is no longer in front.
        FlineVariables.CHECK_FRONT_MAINACTIVITY = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes KEYCODE_MENU presses so they skip the default handling; every other key goes to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    private void loadPreferences() {
        pref_check_screen_orientation = preferences.getBoolean(FlineVariables.PREF_CHECK_SCREEN_ORIENTATION, false);
    }
}
