/*
 * Shows a settings screen with one switch for the screen-orientation option and keeps it in step
 * with the app's private SharedPreferences under PREF_CHECK_SCREEN_ORIENTATION. onCreateView
 * inflates the layout, initUI looks up and wires the row and the switch, and loadPreferences opens
 * the preferences, creates the editor and sets the switch from the stored value, which defaults to
 * false. A click on the row and a change of the switch itself both write the new value with
 * commit. The in-memory field is kept equal to the stored value.
 */
package com.belmebex.fline.fragment;

import static com.belmebex.fline.misc.FlineVariables.PREF_CHECK_SCREEN_ORIENTATION;
import static com.belmebex.fline.misc.FlineVariables.PREF_KEY_APP;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.belmebex.fline.R;

public class SettingsFragment extends Fragment implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		CompoundButton.OnCheckedChangeListener {
	SwitchCompat sw_check_orientation_screen;
	LinearLayout ll_check_orientation_screen;

	SharedPreferences preferences;
	SharedPreferences.Editor prefEditor;
	View rootView;

	// Preferences fields
	boolean pref_check_screen_orientation;

	public SettingsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_settings, container,
				false);
		initUI();
		// This must run after initUI because it calls setChecked on the switch that initUI looks
		// up. The change listener is already attached at that point, so if the loaded value
		// differs from the switch's state, setChecked writes that value back.
		loadPreferences();
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// This assumes onCreateView has run, because preferences is only assigned in
		// loadPreferences.
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	private void initUI() {
		sw_check_orientation_screen = rootView
				.findViewById(R.id.sw_settings_orientation);
		ll_check_orientation_screen = rootView
				.findViewById(R.id.settings_ll_orientation);

		ll_check_orientation_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pref_check_screen_orientation) {
					sw_check_orientation_screen.setChecked(false);
					pref_check_screen_orientation = false;
				} else {
					sw_check_orientation_screen.setChecked(true);
					pref_check_screen_orientation = true;
				}
				// setChecked above already fires onCheckedChanged when the state changes, and that
				// callback writes the same value. The key therefore ends up committed with the
				// toggled value.
				prefEditor.putBoolean(PREF_CHECK_SCREEN_ORIENTATION,
						pref_check_screen_orientation).commit();
			}
		});
		sw_check_orientation_screen.setOnCheckedChangeListener(this);
	}

	private void loadPreferences() {
		preferences = getActivity().getSharedPreferences(PREF_KEY_APP,
				Context.MODE_PRIVATE);
		prefEditor = preferences.edit();
		preferences.registerOnSharedPreferenceChangeListener(this);
		pref_check_screen_orientation = preferences.getBoolean(
				PREF_CHECK_SCREEN_ORIENTATION, false);
		sw_check_orientation_screen.setChecked(pref_check_screen_orientation);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.equals(sw_check_orientation_screen)) {
			prefEditor.putBoolean(PREF_CHECK_SCREEN_ORIENTATION, isChecked)
					.commit();
			pref_check_screen_orientation = isChecked;
		}
	}
}
