/*
 * Drives MainActivity through Robolectric to check the home screen. The tests cover the launcher
 * entry, toolbar and the two toggle buttons, the five menu rows and what each row starts, and that
 * one interstitial log entry appears. Each test builds its own activity, so no state passes
 * between them beyond the static toggle buttons.
 */
package com.belmebex.fline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belmebex.fline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * A fixed screen size gives the RecyclerView room to lay out all five rows. getChildCount and
 * getChildAt see only rows that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {

    @Test
    public void homeScreenShowsToolbarTogglesAndMenu() {
        // The activity is found through the package's launch intent, which checks that the
        // manifest marks MainActivity as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belmebex.fline");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.isShown());
        assertNotNull(activity.getSupportActionBar());
        // The toggle buttons are static fields on MainActivity, set when the activity builds its
        // views.
        assertTrue(MainActivity.imageBtnSound.isShown());
        assertTrue(MainActivity.imageBtnBright.isShown());

        RecyclerView menu = activity.findViewById(R.id.recyclerView_menu);
        // Five rows must exist, otherwise the loop below would fail on a missing child.
        assertEquals(5, menu.getChildCount());
        String[] titles = {"Settings", "Themes", "Rate", "Share", "About"};
        for (int i = 0; i < titles.length; i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.item_title);
            assertEquals(titles[i], title.getText().toString());
        }

        // A true result means the activity consumes the menu key itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    }

    @Test
    public void menuRowsDoTheirJobs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = activity.findViewById(R.id.recyclerView_menu);
        // Row 1 (Themes) has a summary view and row 2 (Rate) has none. This matches the
        // single-line layout chosen for a row whose summary is null.
        assertNotNull(menu.getChildAt(1).findViewById(R.id.item_summary));
        assertNull(menu.getChildAt(2).findViewById(R.id.item_summary));

        // Each click pops the next started activity from the shadow queue, so the asserts depend
        // on the rows being clicked in this order.
        menu.getChildAt(0).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menu.getChildAt(1).performClick();
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        // The dialog is built with the material-dialogs library, so its text view is looked up by
        // that library's id.
        TextView content = premium.findViewById(com.afollestad.materialdialogs.R.id.md_content);
        assertEquals("Coming soon!", content.getText().toString());

        menu.getChildAt(2).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.belmebex.fline"), rate.getData());

        menu.getChildAt(3).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", share.getType());
        String text = share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The share text is the app's message string, a separator, then the Play Store page of the
        // package.
        assertTrue(text.contains(activity.getString(R.string.share_text_msg)
                + " - https://play.google.com/store/apps/details?id=com.belmebex.fline"));

        menu.getChildAt(4).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialIsShownOnceLoaded() {
        // Robolectric keeps log entries across calls, so they are cleared first. The count below
        // then covers only this activity's setup.
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
