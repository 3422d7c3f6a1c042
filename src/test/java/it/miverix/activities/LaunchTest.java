/*
 * Follows a first launch from start to finish. The splash waits, and its slide button starts
 * MainActivity. That same intent then builds MainActivity with four tabs, and the test prints
 * today's list once it is filled. Back then finishes the activity.
 */
package it.miverix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import it.miverix.AppTest;
import it.miverix.superscommesseresults.R;

/** Starts the app as its launcher does, presses the splash's slide button and prints what MainActivity shows. */
public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchWaitsForTheSlideButtonThenShowsTheResults() {
        SlashActivity splash = Robolectric.buildActivity(SlashActivity.class).setup().get();
        // Before the press nothing is started, because on a first launch the splash waits for the
        // slide button.
        assertEquals(null, Shadows.shadowOf(splash).getNextStartedActivity());
        assertEquals("Risultati\nInizia\n", screenText(splash.getWindow().getDecorView()));
        splash.findViewById(R.id.soix_slide_button).performClick();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built from the intent the splash actually started, so any extras it
        // carries are passed on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.menu_list));
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(4, tabs.getTabWidget().getTabCount());
        // Today's fragment must be attached and show a score (text containing a colon) before the
        // screen is read and printed.
        waitFor("today's results", () -> main.getSupportFragmentManager().findFragmentByTag("risultatiOggi") != null
                && screenText(main.findViewById(R.id.subtabcontent3)).contains(":"));
        String screen = screenText(main.getWindow().getDecorView());
        System.out.println("=== MainActivity shows ===\n" + screen);
        assertTrue(screen.contains("Oggi"));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
