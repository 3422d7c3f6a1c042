/*
 * Walks through MainActivity's four results tabs as a user meets them. The tabs are today,
 * yesterday, the tournaments with their seasons and rankings, and the date tab, whose picker opens
 * any day. The class hooks fix the server clock for every test. The static app field remembers the
 * last MainActivity started, so the After hook can move it off the live lists. Helpers open tabs,
 * pick dates, read the visible list text and cut the connection, and some are public for use by
 * other test classes. Failure paths run inside unreachable or through servedBy with a local
 * HttpServer returning fixed JSON.
 */
package it.miverix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import it.miverix.AppTest;
import it.miverix.fragments.NoConnectionFragment;
import it.miverix.fragments.RisultatiFragmentSimple;
import it.miverix.fragments.TorneiFragment;
import it.miverix.miverix.LazyAdapterTornei;
import it.miverix.risultati.RisultatiFragment;
import it.miverix.risultati.TodayResultsTest;
import it.miverix.superscommesseresults.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The results tabs as a user meets them, against a replacement server whose clock reads 14:30 local. */
@Config(qualifiers = "h1600dp")
public class ResultsTabsTest extends AppTest {

    @BeforeClass
    public static void atHalfPastTwo() {
        startAtHalfPastTwo();
    }

    @AfterClass
    public static void restore() {
        stopAtHalfPastTwo();
    }

    /**
     * Set by start and by the rotation helpers, and cleared by leaveLiveLists. Holding the
     * activity here lets the After hook reach whatever a test started last.
     */
    private static MainActivity app;

    public static MainActivity start() {
        return app = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Leaves the live lists: their 60 s refresh then stops at its next tick instead of running on into later tests. */
    @After
    public void leave() {
        leaveLiveLists();
    }

    public static void leaveLiveLists() {
        // Null when no activity was started or it was already left, so a second call does nothing.
        if (app == null) return;
        MainActivity main = app;
        // Cleared before switching tabs, so even a failing wait below leaves nothing for the next
        // test's hook to retry.
        app = null;
        // Tab 0 holds neither live list, so switching there must detach both tagged fragments, and
        // the wait checks that both are gone.
        tab(main, 0);
        waitFor("no live list", () -> main.getSupportFragmentManager().findFragmentByTag("risultatiOggi") == null
                && main.getSupportFragmentManager().findFragmentByTag("risultatiTorneoScelto") == null);
    }

    /** Starts on today's list and stops its live refresh, whose label would else fade out the label of a list shown next. */
    private static MainActivity startStill() {
        MainActivity main = start();
        // Today's list must be on screen before its refresh can be stopped.
        waitFor("today's list", () -> shown(main).contains("Union Costa Brava\nRacing Meseta"));
        TodayResultsTest.stopTodaysRefresh(main, false);
        return main;
    }

    public static String shown(MainActivity main) {
        // All the text a tab shows lives under fragment3, including the date label that follows a
        // picked day.
        return screenText(main.findViewById(R.id.fragment3));
    }

    public static void tab(MainActivity main, int i) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(i).performClick();
    }

    private static void pick(MainActivity main, Calendar day) {
        tab(main, 3);
        // Tab 3 opens a DatePickerDialog instead of a list. The wait makes sure it is the latest
        // dialog and already showing before its date is set.
        waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button applies the day set just before.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Calendar daysFromToday(int n) {
        Calendar c = Calendar.getInstance();
        // add rolls across months and years. Example: -1 on the 1st of March gives the last day of
        // February.
        c.add(Calendar.DAY_OF_MONTH, n);
        return c;
    }

    private static void offline(MainActivity main) {
        // A null active network makes the app take the device as offline, as the no-connection
        // assertions below rely on.
        Shadows.shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static final String YESTERDAY = "Italia\nCampionato Italiano\nOre\n18:00\nAurora Calcio\nSporting Vesuvio\n0:0\nOre\n20:45\n"
            + "Atletico Dolomiti\nVirtus Lagunare\n2:1\nSpagna\nCampionato Spagnolo\nOre\n18:30\nRacing Meseta\nReal Alhambra\n0:1\n"
            + "Ore\n21:00\nUnion Costa Brava\nDeportivo Sierra\n1:1\n";

    private static String dateLabel(Calendar day) {
        // The label a picked day's list ends with is the Italian weekday, day, month and year in
        // capitals. Example: 1 January 2013 gives MARTEDÌ 01 GENNAIO 2013.
        return new SimpleDateFormat("EEEE dd MMMM yyyy", Locale.ITALY).format(day.getTime()).toUpperCase() + "\n";
    }

    private static int currentTab(MainActivity main) {
        return ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab();
    }

    private static void pickBefore(MainActivity main, Calendar before) {
        pick(main, before);
        // Rig. is the penalty line of the cup final two days back. Seeing it means that day's list
        // has arrived.
        waitFor("the picked day", () -> shown(main).contains("Rig."));
        assertEquals("Europa\nCoppa Continentale\nOre\n20:45\nVirtus Lagunare\nDeportivo Sierra\n1:1\nRig.4:3\n" + dateLabel(before), shown(main));
        assertEquals(3, currentTab(main));
    }

    @Test
    public void yesterdayAndPickedDaysShowTheirResultsAndOfflineTheNoConnectionPage() {
        // nothing kept and the server out of reach: Oggi, Ieri and Tornei each end on their no-data view
        unreachable(() -> {
            MainActivity off = start();
            Class<?>[] lists = {RisultatiFragmentSimple.class, RisultatiFragment.class, TorneiFragment.class};
            // Tabs 1, 0 and 2 are today, yesterday and the tournaments. lists is indexed by tab
            // number, so each tab's own fragment class is checked.
            for (int t : new int[]{1, 0, 2}) {
                tab(off, t);
                // its loading view gone: its loads and the retries they start have ended, none runs on with the server back
                waitFor("tab " + t + "'s no-data view", () -> lists[t].isInstance(off.getSupportFragmentManager().findFragmentById(R.id.subtabcontent3))
                        && shown(off).equals("Nessun dato disponibile\n")
                        && off.findViewById(R.id.fragment3).findViewById(R.id.loadingMainList).getVisibility() == View.GONE);
            }
        });
        // A fresh activity after the offline block. Its live refresh is stopped so it cannot alter
        // the labels of the lists shown next.
        MainActivity main = startStill();
        tab(main, 0);
        waitFor("yesterday's results", () -> shown(main).contains("Racing Meseta"));
        assertEquals(YESTERDAY, shown(main));

        Calendar tomorrow = daysFromToday(1);
        // A future day, once picked, lists its matches and then its date label.
        pick(main, tomorrow);
        waitFor("tomorrow's matches", () -> shown(main).endsWith(dateLabel(tomorrow)));
        assertTrue(shown(main).contains("Ore\n16:15\nRacing Meseta\nUnion Costa Brava\n"));

        // A day that is neither today nor yesterday stays on the date tab.
        assertEquals(3, currentTab(main));
        Calendar before = daysFromToday(-2);
        // today, then from the Data tab today again, then yesterday, then from the Data tab yesterday again
        Calendar yesterday = daysFromToday(-1);
        // Two passes check that today can be reached from another day, including after another
        // pick. Picking today switches to tab 1 and hides the over-tabs text.
        for (int pass = 0; pass < 2; pass++) {
            pick(main, daysFromToday(0));
            waitFor("today's results", () -> main.getSupportFragmentManager().findFragmentByTag("risultatiOggi") != null
                    && shown(main).contains("Union Costa Brava\nRacing Meseta"));
            assertEquals(1, currentTab(main));
            assertEquals(View.GONE, main.findViewById(R.id.overtabstext).getVisibility());
            // Each arrival on today starts its refresh again, so it is stopped before the next
            // pick.
            TodayResultsTest.stopTodaysRefresh(main, true);
            pickBefore(main, before);
        }

        // from the 1st of a month the picker takes yesterday as any other day, under its date
        boolean thisMonth = yesterday.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
        for (int pass = 0; pass < 2; pass++) {
            pick(main, yesterday);
            waitFor("yesterday's results", () -> shown(main).contains("Racing Meseta"));
            assertEquals(YESTERDAY + (thisMonth ? "" : dateLabel(yesterday)), shown(main));
            assertEquals(thisMonth ? 0 : 3, currentTab(main));
            pickBefore(main, before);
        }

        // Offline, a picked day brings the no-connection fragment instead of a list.
        offline(main);
        pick(main, daysFromToday(3));
        waitFor("the no-connection page", () -> shown(main).contains("Nessuna connessione"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.subtabcontent3) instanceof NoConnectionFragment);
    }

    private static ListAdapter shownAdapter(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.subtabcontent3).findViewById(android.R.id.list);
        // Null while the tab has no list view in place.
        return list == null ? null : list.getAdapter();
    }

    @Test
    public void tournamentsShowFlagsIconsAndLetterComeFromCacheAndOpenTheirSeasonAndRanking() throws Exception {
        MainActivity main = startStill();
        // an offline visit keeps its empty answer: the next visit shows it and retries, and the retry's
        // rows reach the shown list only with the retry's onPostExecute, never from its background thread
        unreachable(() -> {
            // The wait also requires the loading view to be gone, so no offline load is still
            // running when the server comes back.
            tab(main, 2);
            waitFor("the no-data view", () -> shown(main).equals("Nessun dato disponibile\n")
                    && main.findViewById(R.id.fragment3).findViewById(R.id.loadingMainList).getVisibility() == View.GONE);
        });
        tab(main, 0);
        waitFor("yesterday's results", () -> shown(main).contains("Racing Meseta"));
        tab(main, 2);
        // one main-looper task at a time until the kept empty answer's adapter is set and its retry started
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        // Stepping task by task stops right when the empty adapter is set, before later tasks such
        // as the retry's onPostExecute can run. The 15-second limit fails the test rather than
        // letting it hang.
        long end = System.currentTimeMillis() + 15000;
        while (!(shownAdapter(main) instanceof LazyAdapterTornei)) {
            assertTrue("timed out waiting for the empty adapter", System.currentTimeMillis() < end);
            if (looper.isIdle()) Thread.sleep(5);
            else looper.runOneTask();
        }
        // the retry started with execute(), so the serial executor runs this once its background load has ended
        CountDownLatch retryEnded = new CountDownLatch(1);
        // Queued behind the retry on the serial executor, so the latch opens only after the
        // retry's background load. The count still being 0 then shows its rows did not reach the
        // list from that thread.
        AsyncTask.SERIAL_EXECUTOR.execute(retryEnded::countDown);
        assertTrue(retryEnded.await(15, TimeUnit.SECONDS));
        assertEquals(0, shownAdapter(main).getCount());
        // The rows appear only once the main looper runs the retry's onPostExecute.
        waitFor("the tournaments", () -> shown(main).contains("Spagna"));
        assertEquals("Coppa Continentale\nEuropa\nClassifica\nCampionato Italiano\nItalia\nClassifica\nCampionato Spagnolo\nSpagna\nClassifica\n",
                shown(main));
        ListView list = (ListView) main.findViewById(R.id.subtabcontent3).findViewById(android.R.id.list);
        // The national league gets a bundled flag resource, while the cup's icon arrives later as
        // a bitmap.
        assertEquals(R.drawable.flag_ita, Shadows.shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.item_icon)).getDrawable()).getCreatedFromResId());
        waitFor("the cup's own icon", () -> ((ImageView) list.getChildAt(0).findViewById(R.id.item_icon)).getDrawable() instanceof BitmapDrawable);
        // A scroll reporting first visible item 1 of 3 must bring the view with id
        // flaggyscherlocklistfragment_over_id into the tab.
        Shadows.shadowOf(list).getOnScrollListener().onScroll(list, 1, 2, 3);
        assertTrue(main.findViewById(R.id.fragment3).findViewById(R.id.flaggyscherlocklistfragment_over_id) != null);

        tab(main, 0);
        waitFor("yesterday's results", () -> shown(main).contains("Racing Meseta"));
        // Offline again, the tournaments tab must still show the answer kept from the last
        // successful load.
        unreachable(() -> {
            tab(main, 2);
            waitFor("the kept tournaments", () -> shown(main).contains("Spagna"));
        });

        ListView kept = (ListView) main.findViewById(R.id.subtabcontent3).findViewById(android.R.id.list);
        kept.getChildAt(1).findViewById(R.id.item_tornei_rank_btn).performClick();
        Intent rank = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
        // The rank button hands over tournament 11, sport 1 and the label. These are the same
        // extras the ranking tests build by hand.
        assertEquals("11 1 Campionato Italiano", rank.getStringExtra("ID_T") + " " + rank.getStringExtra("SPORT") + " " + rank.getStringExtra("LABEL"));

        kept.getChildAt(1).performClick();
        waitFor("the season with its results", () -> shown(main).contains("Virtus Lagunare\nAurora Calcio\n1 : 1"));
        // A season opens on the current year, whose number follows the tournament name.
        assertTrue(shown(main).startsWith("Campionato Italiano\n" + Calendar.getInstance().get(Calendar.YEAR) + "\n"));

        Spinner years = (Spinner) main.findViewById(R.id.spinner1);
        // The last spinner entry is the oldest season, 2012. It has no data, so the retries end on
        // the error view.
        years.setSelection(years.getCount() - 1);
        waitFor("the 2012 season: none, so the error view after the retries",
                () -> main.findViewById(R.id.fragment3).findViewById(R.id.Erroronparse).getVisibility() == View.VISIBLE);
        assertEquals("Campionato Italiano\n2012\nNessun dato disponibile\n", shown(main));
    }

    @Test
    public void eachSportFromTheDrawerReloadsTodayAndSetsItsIconOfflineTheNoConnectionPage() {
        MainActivity main = start();
        StickyListHeadersListView menu = (StickyListHeadersListView) main.findViewById(R.id.menu_list);
        String[] tournaments = {"Campionato Italiano", "Open della Riviera", "Lega Basket", "Championnat de Rugby",
                "Gran Premio del Giappone", "Lega Baseball", "Superlega Volley"};
        int[] icons = {R.drawable.icn_soccer, R.drawable.icn_tennis, R.drawable.icn_basket, R.drawable.icn_rugby,
                R.drawable.icn_moto, R.drawable.icn_baseball, R.drawable.icn_volley};
        // Sport s sits at wrapped-list position s, and tournaments[s - 1] and icons[s - 1] hold
        // what it must show. Going from 7 down leaves football as the last sport picked.
        for (int sport = 7; sport >= 1; sport--) {
            final int s = sport;
            menu.getWrappedList().performItemClick(null, s, 0);
            waitFor("today in sport " + s, () -> main.GetCurrentSport() == s && shown(main).contains(tournaments[s - 1]));
            assertEquals(icons[s - 1], Shadows.shadowOf(((ImageView) main.findViewById(android.R.id.home)).getDrawable()).getCreatedFromResId());
        }
        // The online network info is kept so it can be put back after the offline check.
        NetworkInfo online = main.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        offline(main);
        menu.getWrappedList().performItemClick(null, 5, 0);
        waitFor("the no-connection page", () -> screenText(main.findViewById(R.id.activity_main_risultati_container))
                .endsWith("Nessuna connessione a internet.\nControlla la rete e riprova.\n"));
        Shadows.shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online);
        // Back online, choosing tennis must reload its lists and drop the no-connection page.
        menu.getWrappedList().performItemClick(null, 2, 0);
        waitFor("tennis back online", () -> main.GetCurrentSport() == 2 && shown(main).contains(tournaments[1]));
        assertFalse(screenText(main.findViewById(R.id.activity_main_risultati_container)).contains("Nessuna connessione"));
        // each switch's lists went into the one results screen: nothing piles up beside it
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            assertTrue(f == null || f.getId() != R.id.activity_main_risultati_container || "subFragView".equals(f.getTag()));
    }

    /** Rotates the screen: the activity is made anew from its saved state, as Android does, and shows tennis again. */
    private static MainActivity rotate(ActivityController<MainActivity> c) {
        c.recreate();
        // recreate gives a new activity instance, so app is updated for the After hook and the old
        // reference is not used again.
        MainActivity main = app = c.get();
        waitFor("tennis again", () -> shown(main).contains("Open della Riviera")
                && main.findViewById(R.id.fragment3).findViewById(R.id.loadingMainList).getVisibility() == View.GONE);
        assertEquals(2, main.GetCurrentSport());
        assertEquals(R.drawable.icn_tennis, Shadows.shadowOf(((ImageView) main.findViewById(android.R.id.home)).getDrawable()).getCreatedFromResId());
        return main;
    }

    @Test
    public void aRotationOverYesterdayOrTheTournamentsKeepsTheSport() {
        // The controller is kept so rotate can recreate this same activity later.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app = c.get();
        waitFor("today's list", () -> shown(main).contains("Union Costa Brava\nRacing Meseta"));
        TodayResultsTest.stopTodaysRefresh(main, false);
        ((StickyListHeadersListView) main.findViewById(R.id.menu_list)).getWrappedList().performItemClick(null, 2, 0);
        waitFor("tennis today", () -> main.GetCurrentSport() == 2 && shown(main).contains("Open della Riviera"));
        // Switching to tennis starts a new today list with its own refresh, so that refresh is
        // stopped as well.
        TodayResultsTest.stopTodaysRefresh(main, false);
        tab(main, 0);
        waitFor("yesterday's tennis", () -> shown(main).contains("A. Duval\nT. Moreau"));
        MainActivity turned = rotate(c);

        tab(turned, 2);
        waitFor("tennis tournaments", () -> shown(turned).contains("Internazionale\nClassifica"));
        rotate(c);
    }

    @Test
    public void aDaysTournamentsEachStayTogetherUnderOneHeaderWhateverTheServersOrder() throws Exception {
        MainActivity main = startStill();
        // Three days back at 18:00 local. Events are an hour apart, so rows 0 to 3 fall at 18:00,
        // 19:00, 20:00 and 21:00.
        Calendar day = daysFromToday(-3);
        day.set(Calendar.HOUR_OF_DAY, 18);
        day.set(Calendar.MINUTE, 0);
        String[] rows = new String[4];
        for (int i = 0; i < 4; i++)
            rows[i] = "{\"id\":\"" + (90 + i) + "\",\"team1\":\"Casa " + i + "\",\"team2\":\"Ospiti " + i + "\",\"id_team1\":\"1\",\"id_team2\":\"2\","
                    + "\"ts_date\":\"" + (day.getTimeInMillis() / 1000 + i * 3600) + "\",\"ft\":\"1:0\"}";
        // The answer lists Spagna's two tournaments first and Italia last. The expected screen
        // puts Italia first and keeps each tournament under its own header.
        byte[] answer = ("[{\"category\":\"Spagna\",\"tournament\":\"Liga\",\"events\":[" + rows[0] + "," + rows[1] + "]},"
                + "{\"category\":\"Spagna\",\"tournament\":\"Copa\",\"events\":[" + rows[2] + "]},"
                + "{\"category\":\"Italia\",\"tournament\":\"Serie A\",\"events\":[" + rows[3] + "]}]").getBytes("UTF-8");
        // Port 0 lets the system choose a free port, which is read back to build the address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, answer.length);
            x.getResponseBody().write(answer);
            x.close();
        });
        server.start();
        try {
            // Both the pick and the wait run under servedBy with this server's address, so the
            // day's request gets the fixed answer.
            servedBy("http://127.0.0.1:" + server.getAddress().getPort(), () -> {
                pick(main, day);
                waitFor("the day's matches", () -> shown(main).endsWith(dateLabel(day)));
            });
        } finally {
            // Stopped in finally, so a failed wait still closes the server.
            server.stop(0);
        }
        assertEquals("Italia\nSerie A\nOre\n21:00\nCasa 3\nOspiti 3\n1:0\n"
                + "Spagna\nLiga\nOre\n18:00\nCasa 0\nOspiti 0\n1:0\nOre\n19:00\nCasa 1\nOspiti 1\n1:0\n"
                + "Spagna\nCopa\nOre\n20:00\nCasa 2\nOspiti 2\n1:0\n" + dateLabel(day), shown(main));
    }

    @Test
    public void aDayWithoutMatchesEndsOnTheErrorViewAfterItsRetries() {
        MainActivity main = startStill();
        Calendar c = Calendar.getInstance();
        // 1 January 2013 has no matches. After the retries the error view shows, followed by that
        // day's label.
        c.set(2013, Calendar.JANUARY, 1);
        pick(main, c);
        waitFor("the error view", () -> main.findViewById(R.id.fragment3).findViewById(R.id.Erroronparse).getVisibility() == View.VISIBLE);
        assertEquals("Nessun dato disponibile\nMARTEDÌ 01 GENNAIO 2013\n", shown(main));
    }
}
