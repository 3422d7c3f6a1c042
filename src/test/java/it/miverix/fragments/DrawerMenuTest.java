/*
 * Drives MainActivity's left drawer under Robolectric the way a user would: launch the activity,
 * slide the drawer open, lay the window out at a fixed size, and send real touches to the row
 * whose text matches. Results are read back through three channels: the next started intent, the
 * latest dialog or toast, and the app-settings table. The settings table holds RateCounter and
 * isRateToBeShown, which persist from one launch to the next, so the rate-prompt tests chain
 * several launches and read the counter between them. A launch that may show the prompt must pause
 * the choreographer first, because the icon's spin never ends on its own.
 */
package it.miverix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import it.miverix.AppTest;
import it.miverix.activities.ContactActivity;
import it.miverix.activities.MainActivity;
import it.miverix.superscommesseresults.R;
import it.miverix.utils.DataHelperAdapterAppSettings;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** MainActivity's left drawer: its rows, header, rate prompt, settings and share dialog, as a user taps them. */
public class DrawerMenuTest extends AppTest {

    /** Runs a second of the app's time: taps, the drawer's slide and the animation frames happen. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void layout(Activity a, int height) {
        // Lays the decor view out at 480 px wide with the given exact height. The pass runs twice
        // so that anything that asked for a new layout during the first pass, such as a list
        // filling in rows, is measured again with its final content.
        View d = a.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            d.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            d.layout(0, 0, 480, height);
        }
    }

    /**
     * With the rate prompt on, the icon's spin chains animations without end, so frames run only as the
     * clock moves (set spinning before a launch that may show the prompt).
     */
    private static MainActivity launch(boolean spinning) {
        // When paused, animation frames run only as idle() advances the clock, so the endless spin
        // cannot keep the looper busy.
        ShadowChoreographer.setPaused(spinning);
        // setup() takes the activity through create, start, resume and visible before the looper
        // is idled.
        MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return ma;
    }

    private static boolean drawerOpen(MainActivity ma) {
        DrawerLayout d = (DrawerLayout) ma.findViewById(R.id.drawer_layout);
        // computeScroll steps the drawer's slide forward, so isDrawerOpen reflects where the
        // drawer is now rather than where the last frame left it.
        d.computeScroll();
        return d.isDrawerOpen(ma.findViewById(R.id.left_drawer));
    }

    private static void drawerSettles(MainActivity ma, boolean open) {
        waitFor("the drawer", () -> {
            // Each check first runs a second of time, so the slide gets frames to move between
            // checks.
            idle();
            return drawerOpen(ma) == open;
        });
    }

    /** Opens the drawer as the action bar's home button does. */
    private static StickyListHeadersListView openDrawer(MainActivity ma, int height) {
        // toggle() would close a drawer that is already open, so it is called only when the drawer
        // is closed.
        if (!drawerOpen(ma)) ma.toggle();
        drawerSettles(ma, true);
        // The list has no rows until the window is laid out; height decides how many rows exist at
        // once.
        layout(ma, height);
        return (StickyListHeadersListView) ma.findViewById(R.id.menu_list);
    }

    private static void touch(View v, float y, int action) {
        long t = SystemClock.uptimeMillis();
        // The event is sent at x = 20 inside the list, with the same down and event time and no
        // meta state. It is recycled after dispatch because obtain() takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(t, t, action, 20, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Taps the drawer row showing label (scrolling to it), or with null the list's header beside its buttons. */
    private static void tap(MainActivity ma, String label) {
        StickyListHeadersListView l = openDrawer(ma, 400);
        // Pass 0 looks at the rows from the top of the list. Pass 1 puts position 12 at the top to
        // reach rows lying below the first screen at 400 px.
        for (int pass = 0; pass < 2; pass++) {
            l.setSelectionFromTop(pass * 12, 0);
            layout(ma, 400);
            for (int i = 0; i < l.getListChildCount(); i++) {
                View row = l.getListChildAt(i);
                // Wrapping both sides in line breaks makes the label match only a whole line of
                // the row's text, so "Info" would not match a line that merely starts with it.
                // With a null label, the first child (the header) is taken.
                if (label == null ? i == 0 : ("\n" + screenText(row)).contains("\n" + label + "\n")) {
                    // The header is hit 2 px under its top, away from the buttons lower in it;
                    // other rows are hit 5 px above their bottom.
                    float y = label == null ? row.getTop() + 2 : row.getBottom() - 5;
                    touch(l, y, MotionEvent.ACTION_DOWN);
                    touch(l, y, MotionEvent.ACTION_UP);
                    idle();
                    return;
                }
            }
        }
        // The failure message carries the whole list's text to show which rows were there.
        throw new AssertionError("no row " + label + " in\n" + screenText(l));
    }

    private static Intent next(Activity a) {
        // Takes the oldest started intent off the activity's queue and consumes it, so each call
        // sees only activities started since the previous one; it returns null when none was
        // started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static DataHelperAdapterAppSettings db() {
        // Each call opens a new adapter on the application context; the two helpers below close it
        // once their single read or write is done.
        return new DataHelperAdapterAppSettings(RuntimeEnvironment.getApplication()).open();
    }

    private static String setting(String name) {
        DataHelperAdapterAppSettings db = db();
        String v = db.getSettingValueImmediate(name);
        db.close();
        return v;
    }

    private static void setSetting(String name, String value) {
        DataHelperAdapterAppSettings db = db();
        db.updateSettingImmediate(name, value);
        db.close();
    }

    /** The prompt in the drawer's header, checked against the spinning action-bar icon. */
    private static boolean promptShown(MainActivity ma) {
        boolean shown = ma.findViewById(R.id.menu_list_row_rate).getVisibility() == View.VISIBLE;
        // The row, its buttons and the animation on the home icon must all agree, otherwise the
        // test fails here rather than returning.
        assertEquals(shown, ma.findViewById(R.id.menu_list_rate_buttons).getVisibility() == View.VISIBLE);
        assertEquals(shown, ma.findViewById(android.R.id.home).getAnimation() != null);
        return shown;
    }

    private static CheckBox settingsCheckbox(MainActivity ma) {
        tap(ma, "Impostazioni");
        // Waits until the settings screen's checkbox row exists, laying the window out each time
        // so the fragment's views are attached.
        waitFor("the settings", () -> {
            idle();
            layout(ma, 400);
            return ma.findViewById(R.id.settingrow_checkBox) != null;
        });
        assertTrue(screenText(ma.findViewById(R.id.activity_main_risultati_container)).contains("Ricordami di votare l'app"));
        return (CheckBox) ma.findViewById(R.id.settingrow_checkBox);
    }

    @Test
    public void drawerRowsAndHeaderDoWhatTheySay() {
        MainActivity ma = launch(false);
        // Tapping the header itself, away from its buttons, must start nothing.
        tap(ma, null);
        assertNull(next(ma));
        ma.findViewById(R.id.menu_head_notizie).performClick();
        assertEquals("market://details?id=it.miverix.superscommessenotizie", next(ma).getDataString());
        ma.findViewById(R.id.menu_head_pronostici).performClick();
        assertEquals("market://details?id=it.miverix.superscommessepredictionspro", next(ma).getDataString());
        tap(ma, "Facebook");
        assertEquals("http://www.facebook.com/examplepage", next(ma).getDataString());
        tap(ma, "Sviluppatore");
        assertEquals(ContactActivity.class.getName(), next(ma).getComponent().getClassName());
        tap(ma, "Tennis");
        // Picking Tennis sets sport 2 and closes the drawer, which the next line waits for.
        assertEquals(2, ma.GetCurrentSport());
        drawerSettles(ma, false);
        tap(ma, "Info");
        DetailFragment info = (DetailFragment) ma.getSupportFragmentManager().findFragmentById(R.id.activity_main_risultati_container);
        // The Info page is a DetailFragment whose first child is a WebView loading the bundled
        // help file.
        assertEquals("file:///android_asset/www/help.html", shadowOf((WebView) ((ViewGroup) info.getView()).getChildAt(0)).getLastLoadedUrl());
        drawerSettles(ma, false);
    }

    @Test
    public void ratePromptFollowsTheCounterAndLaterHidesIt() {
        MainActivity first = launch(false);
        assertFalse(promptShown(first));
        // On a fresh install the reminder checkbox is on, yet the first launch shows no prompt.
        assertTrue(settingsCheckbox(first).isChecked());
        // A counter of 11 makes the next launch show the prompt (see
        // rateCounterWrapsAfterTenLaunches).
        setSetting("RateCounter", "11");
        MainActivity ma = launch(true);
        assertTrue(promptShown(ma));
        openDrawer(ma, 400);
        ma.findViewById(R.id.menu_list_btn_later).performClick();
        idle();
        assertFalse(promptShown(ma));
        // "Later" hides the prompt but keeps isRateToBeShown at "1", unlike the rate button.
        assertEquals("1", setting("isRateToBeShown"));
    }

    @Test
    public void shareDialogOpensTheAppsOrTheirPagesAndCopiesTheLinkOnce() {
        MainActivity ma = launch(false);
        tap(ma, "Dillo");
        // With no sharing apps installed, Facebook and Twitter fall back to their web pages and
        // WhatsApp only shows a toast.
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.share_facebook_btn).performClick();
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=http://play.google.com/store/apps/details?id=it.miverix.superscommesseresults",
                next(ma).getDataString());
        dialog().findViewById(R.id.share_twitter_btn).performClick();
        assertTrue(next(ma).getDataString().startsWith("https://twitter.com/intent/tweet?text=App+utilissima"));
        dialog().findViewById(R.id.share_whatsapp_btn).performClick();
        assertEquals("Whatsapp non è installato su questo dispositivo", ShadowToast.getTextOfLatestToast());
        dialog().findViewById(R.id.share_appunti_btn).performClick();
        ClipboardManager cb = (ClipboardManager) ma.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://play.google.com/store/apps/details?id=it.miverix.superscommesseresults", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copiato negli appunti", ShadowToast.getTextOfLatestToast());
        // Two toasts so far: the WhatsApp one and the copy one. The second copy below adds a
        // third.
        assertEquals(2, ShadowToast.shownToastCount());
        dialog().findViewById(R.id.share_appunti_btn).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        dialog().findViewById(R.id.dialogss_negativebtn).performClick();
        assertFalse(dialog().isShowing());
    }

    // ---- the branches these rest on

    @Test
    public void shareGoesToTheInstalledApps() {
        MainActivity ma = launch(false);
        // Registers a Facebook activity that answers a plain-text ACTION_SEND, and installs a
        // package named com.whatsapp, so both buttons take their installed-app branch.
        ResolveInfo fb = new ResolveInfo();
        fb.activityInfo = new android.content.pm.ActivityInfo();
        fb.activityInfo.packageName = "com.facebook.katana";
        fb.activityInfo.name = "Share";
        shadowOf(ma.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), fb);
        PackageInfo wa = new PackageInfo();
        wa.packageName = "com.whatsapp";
        shadowOf(ma.getPackageManager()).installPackage(wa);
        tap(ma, "Dillo");
        dialog().findViewById(R.id.share_facebook_btn).performClick();
        Intent i = next(ma);
        assertEquals("com.facebook.katana", i.getPackage());
        assertEquals("http://play.google.com/store/apps/details?id=it.miverix.superscommesseresults", i.getStringExtra(Intent.EXTRA_TEXT));
        dialog().findViewById(R.id.share_whatsapp_btn).performClick();
        i = next(ma);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("com.whatsapp", i.getPackage());
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=it.miverix.superscommesseresults"));
    }

    @Test
    public void stickySectionHeadersKeepTheirTitlesWhileScrolling() {
        MainActivity ma = launch(false);
        StickyListHeadersListView l = openDrawer(ma, 250);
        for (int pos : new int[]{4, 10}) {
            l.setSelectionFromTop(pos, 0);
            layout(ma, 250);
            // The sticky header is drawn as the last child of the wrapper view, after the list
            // itself. Positions below 8 lie in the sport section; for example, 4 shows the sport
            // title and 10 shows the settings title.
            View sticky = l.getChildAt(l.getChildCount() - 1);
            assertEquals(pos < 8 ? "Seleziona uno Sport\n" : "Impostazioni e altro\n", screenText(sticky));
        }
    }

    @Test
    public void rateCounterWrapsAfterTenLaunches() {
        // The first launch starts the counter at 1.
        launch(false);
        assertEquals("1", setting("RateCounter"));
        setSetting("RateCounter", "10");
        // Counter 10 → the launch stores 11 and shows nothing. Counter 11 → the launch shows the
        // prompt and stores 1. Counter 1 → the launch stores 2 with no prompt.
        assertFalse(promptShown(launch(true)));
        assertEquals("11", setting("RateCounter"));
        assertTrue(promptShown(launch(true)));
        assertEquals("1", setting("RateCounter"));
        assertFalse(promptShown(launch(true)));
        assertEquals("2", setting("RateCounter"));
    }

    @Test
    public void rateButtonOpensTheStoreAndEndsThePrompt() {
        launch(false);
        setSetting("RateCounter", "11");
        MainActivity ma = launch(true);
        openDrawer(ma, 400);
        ma.findViewById(R.id.menu_list_btn_rate).performClick();
        idle();
        assertEquals("market://details?id=" + ma.getPackageName(), next(ma).getDataString());
        assertFalse(promptShown(ma));
        // Rating sets isRateToBeShown to "0", which also unchecks the settings box. After that,
        // even a counter of 11 shows no prompt.
        assertEquals("0", setting("isRateToBeShown"));
        assertFalse(settingsCheckbox(ma).isChecked());
        setSetting("RateCounter", "11");
        assertFalse(promptShown(launch(true)));
    }

    @Test
    public void settingsCheckboxWritesTheRateSetting() {
        MainActivity ma = launch(true);
        CheckBox box = settingsCheckbox(ma);
        box.performClick();
        // Unchecking writes "0" at once, with no idle needed.
        assertEquals("0", setting("isRateToBeShown"));
        box.performClick();
        idle();
        assertEquals("1", setting("isRateToBeShown"));
        // Checking again sets the counter to 10 and shows the prompt right away. The next launch
        // then moves the counter to 11 without a prompt, and the one after that shows it.
        assertEquals("10", setting("RateCounter"));
        assertTrue(promptShown(ma));
        assertFalse(promptShown(launch(true)));
        assertTrue(promptShown(launch(true)));
    }
}
