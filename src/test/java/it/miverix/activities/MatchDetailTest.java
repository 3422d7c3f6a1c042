/*
 * Opens match pages and rankings the way a user reaches them. Lists in MainActivity are tapped,
 * and the intents they start build RisultatiActivity or RankActivity, whose pager pages are read
 * as text. The class hooks set the server clock once for every test, and the tall h2000dp screen
 * lets each list lay out all of its rows. The helpers chain together: list opens a tab, row taps a
 * row and returns its intent, open waits for the loading view to go, and head or page read the
 * result. Failure cases run inside unreachable, and hand-built intents cover live events and other
 * sports.
 */
package it.miverix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TabHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import it.miverix.AppTest;
import it.miverix.superscommesseresults.R;

/** The match page and the ranking as a user reaches them, against a server whose clock reads 14:30 local. */
@Config(qualifiers = "h2000dp")
public class MatchDetailTest extends AppTest {

    @BeforeClass
    public static void atHalfPastTwo() {
        // Started once for the whole class and stopped in restore, so every test sees the same
        // clock and the same days' matches.
        startAtHalfPastTwo();
    }

    @AfterClass
    public static void restore() {
        stopAtHalfPastTwo();
    }

    private static MainActivity list(int tab, String teams) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab).performClick();
        // Waits until the given teams text is in the tab's list, so row can then find its row.
        waitFor(teams, () -> screenText(main.findViewById(R.id.subtabcontent3)).contains(teams));
        return main;
    }

    /** Taps the list row showing these texts: what the row hands over to the match page. */
    private static Intent row(MainActivity main, String teams) {
        ListView lv = (ListView) main.findViewById(R.id.subtabcontent3).findViewById(android.R.id.list);
        // Only child views currently laid out are searched, and the tall screen keeps every row
        // among them. Child indexes count from the first visible row, so getFirstVisiblePosition
        // is added to give the adapter position.
        for (int i = 0; i < lv.getChildCount(); i++)
            if (screenText(lv.getChildAt(i)).contains(teams)) {
                lv.performItemClick(lv.getChildAt(i), i + lv.getFirstVisiblePosition(), 0);
                return Shadows.shadowOf(main).getNextStartedActivity();
            }
        // If no row matches, the test fails at once rather than passing a null intent on to open.
        throw new AssertionError("no row " + teams);
    }

    private static RisultatiActivity tap(MainActivity main, String teams) {
        return open(row(main, teams));
    }

    private static RisultatiActivity open(Intent i) {
        RisultatiActivity a = Robolectric.buildActivity(RisultatiActivity.class, i).setup().get();
        // The match page counts as ready once its loading view is GONE. Reading pages earlier
        // would find them still unfilled.
        waitFor("the match page", () -> a.findViewById(R.id.risultati_actloading).getVisibility() == View.GONE);
        return a;
    }

    private static String head(RisultatiActivity a) {
        // The grandparent of the full-time score view holds the whole header: both team names and
        // every score line.
        return screenText((View) a.findViewById(R.id.ris_act_head_ft).getParent().getParent());
    }

    private static String page(RisultatiActivity a, int k) {
        // Reads the view of adapter page k. The page's view exists only once the pager has created
        // that fragment.
        return screenText(((Fragment) a.adapter.getItem(k)).getView());
    }

    private static RankActivity rank(Intent i) {
        RankActivity r = Robolectric.buildActivity(RankActivity.class, i).setup().get();
        waitFor("the ranking", () -> r.findViewById(R.id.loadingMainList).getVisibility() == View.GONE);
        return r;
    }

    private static Intent yesterdays(String teams) {
        // Tab 0 shows yesterday. Waiting for Racing Meseta makes sure that list is filled before a
        // row is looked up.
        return row(list(0, "Racing Meseta"), teams);
    }

    @Test
    public void headerShowsTheScoresAsTodaysListHandsThemOver() {
        MainActivity main = list(1, "Sporting Vesuvio");
        waitFor("the live score", () -> screenText(main.findViewById(R.id.subtabcontent3)).contains("1 : 0"));
        // Today's list hands its live score to the match page, so the header shows 1 : 0 just as
        // the row does.
        assertEquals("SPORTING VESUVIO\n1 : 0\nATLETICO DOLOMITI\n", head(tap(main, "Sporting Vesuvio")));
        // A match with a half-time score and a shootout adds the half-time score in brackets and
        // an S. line. A match not yet played shows - : -.
        assertEquals("REAL ALHAMBRA\n1 : 1\n(1 : 0)\nS.1 : 2\nAURORA CALCIO\n", head(tap(main, "Real Alhambra\nAurora")));
        assertEquals("UNION COSTA BRAVA\n- : -\nRACING MESETA\n", head(tap(main, "Union Costa Brava")));
    }

    @Test
    public void riepilogoShowsTheSortedSummaryOfTheMatch() {
        RisultatiActivity a = open(yesterdays("Atletico Dolomiti"));
        assertEquals("Riepilogo", a.adapter.getPageTitle(1));
        // Events run latest first, and each period mark carries its running score. Example: the
        // first half ends at 2 : 0 within a 2 : 1 final.
        assertEquals("Atletico Dolomiti  2 : 1  Virtus Lagunare\nFine tempi regolamentari  2 : 1\n"
                + "Esce: N. Gasparini\n80'\nEntra: T. Bergamin\n80'\nAmmonizione: D. Boscolo\n77'\n"
                + "62'\nEntra: T. Mahlknecht\n62'\nEsce: G. Gasser\nGol: E. Tonon\n60'\n"
                + "Fine primo tempo  2 : 0\n31'\nGol: R. Demetz\n9'\nGol: D. Thaler\n", page(a, 1));
    }

    @Test
    public void formazioneDrawsBothLineUpsOnThePitchAndATapOpensThePlayer() {
        RisultatiActivity a = open(yesterdays("Atletico Dolomiti"));
        // Page 0 lists both benches. The first team prints each shirt number before its name, and
        // the second team prints it after.
        assertEquals("Panchina : Atletico Dolomiti\n12\nK. Senoner\n13\nT. Mahlknecht\n14\nB. Insam\n"
                + "Panchina : Virtus Lagunare\nT. Bergamin\n12\nC. Zago\n13\nV. Furlan\n14\n", page(a, 0));
        View pitch = a.findViewById(R.id.risultati_formazione_campo);
        // the goalkeeper of team 1 stands at the top centre: width / 2, a twentieth of 1.46 widths
        int w = a.getResources().getDisplayMetrics().widthPixels;
        pitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w / 2, (int) (w * 1.46 * 0.05), 0));
        assertEquals("H. Pichler\nNumero Maglia : 1\n Squadra : Atletico Dolomiti\nOk\n",
                screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

        // This match's line-up list has no header views, so its text starts directly with the
        // numbered players.
        a = open(yesterdays("Racing Meseta"));
        ListView lv = ((ListFragment) a.adapter.getItem(0)).getListView();
        assertEquals(0, lv.getHeaderViewsCount());
        assertTrue(page(a, 0).startsWith("1\nO. Gamarra\n2\nP. Benavente\n"));
        assertTrue(page(a, 0).contains("\nB. Ortega\nJ. Olmedo\n1\n"));
    }

    @Test
    public void videoListsTheTeamsVideosFromTheDayBeforeAndATapOpensOne() {
        RisultatiActivity a = open(yesterdays("Atletico Dolomiti"));
        assertEquals("Atletico Dolomiti, verso la partita\n2:13\nVirtus Lagunare, la rifinitura\n1:35\n"
                + "Atletico Dolomiti, intervista al capitano\n4:01\n", page(a, 2));
        ListView lv = ((ListFragment) a.adapter.getItem(2)).getListView();
        // Tapping the first video starts a VIEW intent on the own server's embed address for that
        // video.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent video = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + own.baseUrl() + "/embed/6", video.getAction() + " " + video.getDataString());
    }

    @Test
    public void rankingShowsAwayTotalAndHomeEachSortedByPosition() {
        MainActivity main = list(2, "Spagna");
        ListView lv = (ListView) main.findViewById(R.id.subtabcontent3).findViewById(android.R.id.list);
        // Row 1 of the tournaments tab is the Italian league, and its rank button starts
        // RankActivity with that tournament's intent.
        lv.getChildAt(1).findViewById(R.id.item_tornei_rank_btn).performClick();
        RankActivity r = rank(Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals("Campionato Italiano", ((TextView) r.findViewById(R.id.overtabstext)).getText().toString());
        assertEquals(View.GONE, r.findViewById(R.id.Erroronparse).getVisibility());
        String cols = "#\nSquadra\nPt\nG\nV\nN\nP\nGF\nGS\nVar\n";
        String[] pages = {"Trasferta", "Totale", "Casa"};
        // Each row follows the column order of cols. Example: Aurora Calcio in Totale has 8 points
        // from 4 games, with 2 wins, 2 draws, no losses, 5 goals for and 3 against. This equals
        // its 4 away plus 4 home points.
        String[] rows = {
            "1\nAurora Calcio\n4\n2\n1\n1\n0\n3\n2\n0\n2\nAtletico Dolomiti\n3\n1\n1\n0\n0\n1\n0\n0\n"
                + "3\nSporting Vesuvio\n2\n2\n0\n2\n0\n1\n1\n0\n4\nVirtus Lagunare\n0\n2\n0\n0\n2\n2\n4\n0\n",
            "1\nAurora Calcio\n8\n4\n2\n2\n0\n5\n3\n0\n2\nAtletico Dolomiti\n6\n3\n2\n0\n1\n4\n3\n0\n"
                + "3\nSporting Vesuvio\n2\n3\n0\n2\n1\n1\n2\n0\n4\nVirtus Lagunare\n2\n4\n0\n2\n2\n4\n6\n0\n",
            "1\nAurora Calcio\n4\n2\n1\n1\n0\n2\n1\n0\n2\nAtletico Dolomiti\n3\n2\n1\n0\n1\n3\n3\n0\n"
                + "3\nVirtus Lagunare\n2\n2\n0\n2\n0\n2\n2\n0\n4\nSporting Vesuvio\n0\n1\n0\n0\n1\n0\n1\n0\n"};
        // Pages run away, total, home, and each one is sorted by its own points. That is why
        // Virtus Lagunare and Sporting Vesuvio swap places on the home page.
        for (int k = 0; k < 3; k++) {
            assertEquals(pages[k], r.adapter.getPageTitle(k));
            assertEquals(cols + rows[k], screenText(((Fragment) r.adapter.getItem(k)).getView()));
        }
    }

    @Test
    public void afterARotationTheRankingAndTheMatchPageShowTheirDataAgain() {
        Intent ranking = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class).putExtra("SPORT", "1").putExtra("ID_T", "11");
        ActivityController<RankActivity> rc = Robolectric.buildActivity(RankActivity.class, ranking).setup();
        waitFor("the ranking", () -> rc.get().findViewById(R.id.loadingMainList).getVisibility() == View.GONE);
        String table = screenText(rc.get().findViewById(R.id.pager));
        assertTrue(table, table.contains("1\nAurora Calcio\n8\n"));
        // recreate rebuilds the activity from its saved state, and the ranking must come back with
        // exactly the text captured before.
        rc.recreate();
        waitFor("the ranking again", () -> screenText(rc.get().findViewById(R.id.pager)).equals(table));

        ActivityController<RisultatiActivity> mc = Robolectric.buildActivity(RisultatiActivity.class, yesterdays("Atletico Dolomiti")).setup();
        waitFor("the match page", () -> mc.get().findViewById(R.id.risultati_actloading).getVisibility() == View.GONE);
        String pages = screenText(mc.get().findViewById(R.id.pager));
        assertTrue(pages, pages.contains("Gol: D. Thaler\n") && pages.contains("K. Senoner\n") && pages.contains("la rifinitura\n"));
        mc.recreate();
        waitFor("the match page again", () -> screenText(mc.get().findViewById(R.id.pager)).equals(pages));
    }

    @Test
    public void aFailedOrEmptyLoadShowsEachPagesErrorView() {
        Intent match = yesterdays("Atletico Dolomiti");
        Intent ranking = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class).putExtra("SPORT", "1").putExtra("ID_T", "11");
        // With every load failing, the header still shows the scores carried by the intent, while
        // each page falls back to its own no-data text.
        unreachable(() -> {
            RisultatiActivity a = open(match);
            assertEquals("ATLETICO DOLOMITI\n2 : 1\n(2 : 0)\nVIRTUS LAGUNARE\n", head(a));
            assertEquals("Dati non disponibili\n", page(a, 0));
            assertEquals("Atletico Dolomiti  2 : 1  Virtus Lagunare\nDati non disponibili\n", page(a, 1));
            assertEquals("Dati non disponibili\n", page(a, 2));
            assertEquals(View.VISIBLE, rank(ranking).findViewById(R.id.Erroronparse).getVisibility());
        });
        // With the server back, tournament 99 yields no ranking, and the error view carries the
        // "not available" message instead.
        RankActivity r = rank(ranking.putExtra("ID_T", "99"));
        assertEquals("Classifica non disponibile\n", screenText(r.findViewById(R.id.Erroronparse)));
    }

    @Test
    public void aSeasonsMatchesShowExtraTimeAndPenaltiesOverItSortedFirst() {
        MainActivity main = list(2, "Spagna");
        ((ListView) main.findViewById(R.id.subtabcontent3).findViewById(android.R.id.list)).getChildAt(0).performClick();
        waitFor("the season", () -> screenText(main.findViewById(R.id.subtabcontent3)).contains("Real Alhambra"));
        assertEquals("REAL ALHAMBRA\n1 : 1\n(1 : 0)\nS.1 : 2\nAURORA CALCIO\n", head(tap(main, "Real Alhambra")));
        // The final was played two days ago. In the first days of January that falls in the
        // previous year, so the season spinner is moved to entry 1, the earlier year.
        Calendar played = Calendar.getInstance();
        played.add(Calendar.DAY_OF_MONTH, -2);
        if (played.get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR))
            ((Spinner) main.findViewById(R.id.spinner1)).setSelection(1);
        waitFor("the cup's final", () -> screenText(main.findViewById(R.id.subtabcontent3)).contains("Deportivo Sierra"));
        RisultatiActivity a = tap(main, "Deportivo Sierra");
        assertEquals("VIRTUS LAGUNARE\n1 : 1\n(1 : 0)\nR. 4 : 3\nDEPORTIVO SIERRA\n", head(a));
        // Penalties and extra time are listed above regular time, latest first, each with its
        // running score: 4 : 3 after penalties and 2 : 2 after extra time.
        assertEquals("Virtus Lagunare  1 : 1  Deportivo Sierra\nDopo i calci di rigore  4 : 3\nDopo i tempi supplementari  2 : 2\n"
                + "Gol: K. Ibarra\n118'\n104'\nGol: P. Vianello\nEsce: J. Sanchis\n97'\nEntra: M. Toledo\n97'\n"
                + "Ammonizione: D. Pastor\n92'\nFine tempi regolamentari  1 : 1\n80'\nEntra: T. Bergamin\n80'\nEsce: N. Gasparini\n"
                + "Gol: I. Valbuena\n75'\nFine primo tempo  1 : 0\n30'\nGol: E. Tonon\n", page(a, 1));
    }

    private static Intent match(String id, String sport, String ft) {
        // Starts the match now (timestamp in seconds) with an empty half-time score and fixed team
        // names, so the summary heading is predictable.
        return new Intent(RuntimeEnvironment.getApplication(), RisultatiActivity.class).putExtra("eventId", id).putExtra("sport", sport)
                .putExtra("eventTs", String.valueOf(System.currentTimeMillis() / 1000)).putExtra("eventFt", ft).putExtra("eventHt", "")
                .putExtra("team1id", "1").putExtra("team2id", "2").putExtra("team1", "Casa").putExtra("team2", "Ospiti");
    }

    @Test
    public void liveEventsHandedOverFillAnEmptySummaryWithEachTypesLabelAndBothNamesOfASubstitution() {
        // as TodayEvent.makeJSONStringInMatchEvents writes them: goal 5/6, yellow 7/8, red 9/10, substitution 1/2
        String events = "[{\"min\":12,\"type\":5,\"text\":\"A. Primo\",\"in\":\"\",\"out\":\"\"},"
                + "{\"min\":62,\"type\":1,\"text\":\"\",\"in\":\"B. Entra\",\"out\":\"C. Esce\"},"
                + "{\"min\":33,\"type\":8,\"text\":\"D. Giallo\",\"in\":\"\",\"out\":\"\"},"
                + "{\"min\":70,\"type\":10,\"text\":\"E. Rosso\",\"in\":\"\",\"out\":\"\"}]";
        // The summary is built from the handed-over events. Each type gets its label, and a
        // substitution gives one line for the player in and one for the player out, latest minute
        // first.
        RisultatiActivity a = open(match("9999", "1", "1 : 0").putExtra("isLive", true).putExtra("inMatchEvents", events));
        assertEquals("Casa  1 : 0  Ospiti\nEspulsione: E. Rosso\n70'\n62'\nEsce: C. Esce\n62'\nEntra: B. Entra\n"
                + "Ammonizione: D. Giallo\n33'\n12'\nGol: A. Primo\n", page(a, 1));
    }

    @Test
    public void otherSportsShowOnlyTheSummaryWithTheirPeriods() {
        RisultatiActivity a = open(match("3003", "3", "79:85"));
        // Sport 3 gets a single page, the summary, with one line per quarter and that quarter's
        // score.
        assertEquals(1, a.adapter.getCount());
        assertEquals("Riepilogo", a.adapter.getPageTitle(0));
        assertEquals("Casa  79 : 85  Ospiti\n1\u00b0 quarto  17 : 21\n2\u00b0 quarto  23 : 20\n3\u00b0 quarto  20 : 20\n4\u00b0 quarto  19 : 24\n",
                page(a, 0));
        // Here the periods come from the inMatchScores extra: period1 and period2 become the 1°
        // and 2° set lines.
        a = open(match("9999", "7", "1:0").putExtra("inMatchScores", "{\"period1\":\"25:20\",\"period2\":\"23:25\"}"));
        assertEquals("Casa  1 : 0  Ospiti\n1\u00b0 set  25 : 20\n2\u00b0 set  23 : 25\n", page(a, 0));
    }
}
