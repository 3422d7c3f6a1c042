/*
 * Covers the screens around the main list. These are the splash and starter forwarding, the bet
 * page with its match pager and web view, and the welcome list. Also covered are the toast behind
 * repeated home presses on the info page and the share icon in the action bar. Each test builds
 * its activity with Robolectric and then reads the started intent, the dialogs, the toasts or the
 * visible text.
 */
package it.miverix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import it.dorriVia.adapters.MenuListAdapter;
import it.dorriVia.items.MenuListItem;
import it.miverix.AppTest;
import it.miverix.fragments.MenuListFragment;
import it.miverix.superscommesseresults.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The later launches, the second entry, the bet page, the welcome list and the app's toast. */
public class EntryScreensTest extends AppTest {

    @Test
    public void laterLaunchGoesStraightOnAndStarterForwardsWithIapOff() {
        // The first splash is dismissed with its slide button. That makes the second build a later
        // launch, which forwards to MainActivity with no press at all.
        Robolectric.buildActivity(SlashActivity.class).setup().get().findViewById(R.id.soix_slide_button).performClick();
        SlashActivity splash = Robolectric.buildActivity(SlashActivity.class).setup().get();
        assertTrue(FacebookSdk.isInitialized());
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        StarterActivity starter = Robolectric.buildActivity(StarterActivity.class).setup().get();
        next = Shadows.shadowOf(starter).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default true makes this pass only when the extra is present and false. An absent
        // extra would fail.
        assertFalse(next.getBooleanExtra("IAP3isACTIVE", true));
        assertTrue(starter.isFinishing());
    }

    @Test
    public void betPageShowsOnePagePerMatchAndTheWebPage() {
        // The extras carry two matches and two bets as JSON string arrays. The pager is expected
        // to show one page per match, paired by index with its bet.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ScommettiActivity.class)
                .putExtra("url", server.baseUrl() + "/bet").putExtra("bookmakername", "Snai")
                .putExtra("jarr", "[\"Roma vs Lazio\",\"Milan vs Inter\"]").putExtra("jbets", "[\"1 @ 1.80\",\"X @ 3.10\"]");
        ScommettiActivity bet = Robolectric.buildActivity(ScommettiActivity.class, in).setup().get();
        ViewPager pager = (ViewPager) bet.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        String screen = screenText(bet.getWindow().getDecorView());
        // Each page splits the teams into home, " vs " and away texts between the < and > arrows,
        // followed by the bet for that index.
        assertTrue(screen, screen.contains("<\nRoma\n vs \nLazio\n1 @ 1.80\n"));
        assertTrue(screen.contains(">"));
        assertTrue(screenText(bet.getSupportActionBar().getCustomView()).contains("Snai"));
        pager.setCurrentItem(1);
        // The second page's text may not be there right after setCurrentItem, so the test waits
        // for it.
        waitFor("second page", () -> screenText(pager).contains("Milan\n vs \nInter\nX @ 3.10"));

        WebView web = (WebView) bet.findViewById(R.id.scommetti_webview);
        assertEquals(server.baseUrl() + "/bet", Shadows.shadowOf(web).getLastLoadedUrl());
        // A loading dialog is up while the page loads. onPageStarted must keep it showing, and
        // onPageFinished must close every dialog shown so far.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        client.onPageStarted(web, server.baseUrl() + "/bet", null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onPageFinished(web, server.baseUrl() + "/bet");
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    @Test
    public void welcomeListShowsItsRows() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ListView list = welcome.getListView();
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(screenText(list).contains("Benvenuto!"));
    }

    @Test
    public void twentyHomePressesInInfoShowTheAppToast() {
        MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuListFragment menu = (MenuListFragment) ma.getSupportFragmentManager().findFragmentByTag("menuFragment");
        StickyListHeadersListView rows = (StickyListHeadersListView) ma.findViewById(R.id.menu_list);
        MenuListAdapter items = (MenuListAdapter) rows.getAdapter();
        // Finds the adapter index of the menu item with id 12. Positions in the wrapped list run
        // one ahead of the adapter's indexes, so the click passes info + 1.
        int info = 0;
        while (((MenuListItem) items.getItem(info)).getItemId() != 12) info++;
        menu.onItemClick(rows.getWrappedList(), null, info + 1, 0);
        // The icon's grandparent is the clickable home view of the action bar, so the presses go
        // there rather than to the image.
        View home = (View) ma.findViewById(android.R.id.home).getParent().getParent();
        // Nineteen presses must show no toast at all. The twentieth is the one that shows it.
        for (int i = 0; i < 19; i++) home.performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        home.performClick();
        assertTrue(screenText(ShadowToast.getLatestToast().getView()).contains("Doh!"));
    }

    @Test
    public void aScreenAskingForTheShareIconGetsItInTheActionBar() {
        MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The share icon is requested before the menu is built, so onCreateOptionsMenu adds
        // exactly one item, titled Condividi.
        ma.showIconOnActionBar(true, 0);
        MenuBuilder bar = new MenuBuilder(ma);
        ma.onCreateOptionsMenu(bar);
        assertEquals(1, bar.size());
        assertEquals("Condividi", bar.getItem(0).getTitle());
    }
}
