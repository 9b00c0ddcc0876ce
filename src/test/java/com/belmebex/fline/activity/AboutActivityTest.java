/*
 * Builds AboutActivity under Robolectric and checks its three behaviours in turn: the version
 * text, the mail chooser and up navigation.
 */
package com.belmebex.fline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.belmebex.fline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionMailsAndGoesUp() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected text comes from the test build's app version, so it must change when that
        // version does.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version_app)).getText().toString());

        about.findViewById(R.id.about_fancy_social_mail).performClick();
        // Clicking the mail view starts a chooser. The actual mail intent travels inside it as
        // EXTRA_INTENT, so it is unwrapped before checking.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // A SENDTO action with a mailto URI makes only mail apps answer the chooser.
        assertEquals(Uri.parse("mailto:support@mail.example"), mail.getData());

        // Robolectric does not carry out navigateUpTo; the up intent it gets names MainActivity.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        // A true result shows the activity handled the home item itself.
        assertTrue(about.onOptionsItemSelected(up));
        assertEquals(MainActivity.class.getName(),
                NavUtils.getParentActivityIntent(about).getComponent().getClassName());
    }
}
