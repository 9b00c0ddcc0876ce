/*
 * Shows the settings screen by placing a new SettingsFragment into the window's content view on
 * first creation, so the activity needs no layout file of its own.
 */
package com.belmebex.fline.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belmebex.fline.fragment.SettingsFragment;

/**
 * Hosts SettingsFragment, a framework Fragment, so it goes through getFragmentManager().
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added once; after a re-creation the fragment manager restores it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
