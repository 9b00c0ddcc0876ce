/*
 * Shows an About screen with a toolbar up arrow, the installed app version and three social
 * buttons. onCreate wires the views and builds a mailto intent once. The mail button wraps that
 * intent in a chooser on each tap, and the toolbar's home item goes back to the parent activity
 * through NavUtils.
 */
package com.belmebex.fline.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belmebex.fline.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class AboutActivity extends AppCompatActivity {
    FancyButton fbFacebook, fbTwitter, fbMail;
    TextView versionApp;
    String versionAppString;
    Intent emailIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before
        // with the layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fbFacebook = findViewById(R.id.about_fancy_social_facebook);
        fbTwitter = findViewById(R.id.about_fancy_social_twitter);
        fbMail = findViewById(R.id.about_fancy_social_mail);
        versionApp = findViewById(R.id.about_version_app);

        // Reads this package's versionName from PackageManager; on NameNotFoundException the trace
        // is printed and versionAppString stays null, which the TextView then shows as empty text.
        try {
            versionAppString = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionApp.setText(versionAppString);

        // ACTION_SENDTO with a mailto URI limits handlers to email apps; the intent is built once
        // and reused by every tap on the mail button.
        emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:support@mail.example"));

        fbFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        fbTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        fbMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createChooser asks the user to pick an app each time rather than using a default
                // handler.
                startActivity(Intent.createChooser(emailIntent, "Share using"));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean entryOptionItemSelected;
        // Only the toolbar up arrow (android.R.id.home) is handled here: it navigates to the
        // parent activity and reports the event consumed, while any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                entryOptionItemSelected = true;
                break;
            default:
                entryOptionItemSelected = super.onOptionsItemSelected(item);
                break;
        }
        return entryOptionItemSelected;
    }
}
