/*
 * Runs the today tab of the results screen against the test server: the first refresh's grouped
 * rows, live minutes and scores; later refreshes, including one with the server unreachable; and
 * the list kept when switching tabs back. The class hooks reuse ResultsTabsTest's shared setup,
 * leave and restore steps, so each test starts from the same state. stopTodaysRefresh pauses a
 * today list's controller and waits until its task and updating label are done, so nothing from
 * that list lands on the next one. The remaining tests build one TodayEvent directly and check how
 * status codes, score entries and the extra-time and penalty results become text.
 */
package it.miverix.risultati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;

import it.miverix.AppTest;
import it.miverix.activities.MainActivity;
import it.miverix.activities.ResultsTabsTest;
import it.miverix.superscommesseresults.R;
import it.miverix.utils.Utils;

/** Today's tab (RisultatiFragment through RisultatiController) and the rules its rows rest on. */
@Config(qualifiers = "h1600dp")
public class TodayResultsTest extends AppTest {

    @BeforeClass
    public static void atHalfPastTwo() {
        ResultsTabsTest.atHalfPastTwo();
    }

    @After
    public void leave() {
        ResultsTabsTest.leaveLiveLists();
    }

    @AfterClass
    public static void restore() {
        ResultsTabsTest.restore();
    }

    @Test
    public void todayShowsGroupedRowsLiveBoxesAndResultsKeepsRefreshingAndReusesItsCache() {
        MainActivity main = ResultsTabsTest.start();
        TextView label = (TextView) main.findViewById(R.id.overtabstext);
        // The first refresh has landed when a finished match shows and the updating label has
        // faded to GONE.
        waitFor("the first refresh", () -> ResultsTabsTest.shown(main).contains("Finita") && label.getVisibility() == View.GONE);
        assertEquals("Europa\nCoppa Continentale\nFinita\nReal Alhambra\nAurora Calcio\n1 : 1\nSup.1:2\nItalia\nCampionato Italiano\n"
                + "Finita\nVirtus Lagunare\nAurora Calcio\n1 : 1\n1\u00b0 T\n3x'\nSporting Vesuvio\nAtletico Dolomiti\n1 : 0\nSpagna\n"
                + "Campionato Spagnolo\n1\u00b0 T\n3x'\nReal Alhambra\nDeportivo Sierra\n1 : 0\nOre\n21:00\nUnion Costa Brava\nRacing Meseta\n",
                ResultsTabsTest.shown(main).replaceAll("3\\d'", "3x'"));
        // The faded label keeps its updating text; only its visibility changes.
        assertEquals(main.getString(R.string.updating_results), label.getText().toString());

        RisultatiController live = ((RisultatiFragment) main.getSupportFragmentManager().findFragmentByTag("risultatiOggi")).rController;
        live.getEndedEventsDatas();
        // Triggers one refresh by hand and waits for its async work to finish before the
        // unreachable tick.
        waitFor("the next refresh", () -> !live.isThereAnyAsyncOngoing);
        // a tick with the server out of reach ends, and the next, once it is back, shows the matches ended meanwhile
        unreachable(() -> {
            live.getEndedEventsDatas();
            waitFor("the unreachable refresh", () -> !live.isThereAnyAsyncOngoing);
        });
        // With own.later(180) in effect, the next refresh finds Sporting Vesuvio and Real Alhambra
        // ended at 2 : 1. It is reset to 0 once the list has been read, before the assertion.
        own.later(180);
        live.getEndedEventsDatas();
        waitFor("the ended matches", () -> !live.isThereAnyAsyncOngoing && label.getVisibility() == View.GONE);
        own.later(0);
        assertTrue(ResultsTabsTest.shown(main).endsWith("Campionato Italiano\nFinita\nVirtus Lagunare\nAurora Calcio\n1 : 1\n"
                + "Finita\nSporting Vesuvio\nAtletico Dolomiti\n2 : 1\nSpagna\nCampionato Spagnolo\nFinita\nReal Alhambra\nDeportivo Sierra\n2 : 1\n"
                + "Ore\n21:00\nUnion Costa Brava\nRacing Meseta\n"));

        ResultsTabsTest.tab(main, 0);
        waitFor("yesterday's results", () -> ResultsTabsTest.shown(main).contains("Racing Meseta\nReal Alhambra"));
        unreachable(() -> {
            ResultsTabsTest.tab(main, 1);
            // With the server out of reach, today's tab must still show its earlier list, so the
            // list is kept rather than fetched again.
            waitFor("today's kept list", () -> ResultsTabsTest.shown(main).contains("Union Costa Brava\nRacing Meseta"));
            stopTodaysRefresh(main, false); // else its first tick would come with the server back
        });
    }

    @Test
    public void theUpdatingLabelShowsAndFadesAlsoWhenEveryStartedMatchIsLive() {
        MainActivity main = ResultsTabsTest.start();
        // Sport 3 shows the basket list, every started match of which is live.
        main.SetCurrentSport(3);
        TextView label = (TextView) main.findViewById(R.id.overtabstext);
        waitFor("basket's refresh, its label shown then faded", () -> label.getText().toString().equals(main.getString(R.string.updating_results))
                && label.getVisibility() == View.GONE);
        assertTrue(ResultsTabsTest.shown(main).contains("Olimpia Brenta\nCanestro Appennino\n"));
    }

    /**
     * Stops the live refresh of the today list shown, and lets a refresh under way end, its label faded, so that nothing
     * of it lands on the list shown next. Today picked in the date picker has a twin list, put there by the picker and
     * replaced at once by the one of the tab change, whose refresh runs on: with twin, its first refresh is waited for.
     */
    public static void stopTodaysRefresh(MainActivity main, boolean twin) {
        RisultatiController live = ((RisultatiFragment) main.getSupportFragmentManager().findFragmentByTag("risultatiOggi")).rController;
        // Pausing stops later ticks; a task already running still finishes, hence the wait below.
        live.pause();
        TextView label = (TextView) main.findViewById(R.id.overtabstext);
        // Done when the label is GONE and the controller's task is either absent or finished. With
        // twin, the label must also carry the updating text, meaning the twin's first refresh has
        // run.
        waitFor(twin ? "the twin's first refresh" : "a refresh under way to end", () -> label.getVisibility() == View.GONE
                && (live.LRasynctask == null || live.LRasynctask.getStatus() == AsyncTask.Status.FINISHED)
                && (!twin || label.getText().toString().equals(main.getString(R.string.updating_results))));
    }

    private static TodayEventsController.TodayEvent event(int sport) {
        // Builds a list for the given sport holding one event with id "7", the id that
        // setEventStatus looks up.
        TodayEventsController list = new TodayEventsController(sport);
        list.addEvent("7", "0", "A", "B", "1", "2", "T", "C");
        return list.getEvent(0);
    }

    @Test
    public void statusNamesAndCodesGiveTheirTextShortFormMinutesAndState() {
        // On an empty list, setting the status of an unknown id must not throw.
        new TodayEventsController(1).setEventStatus("7", "Ended", 100, 0); // no event yet: the id is unknown
        TodayEventsController.TodayEvent e = event(1);
        // Code 6 with 12 minutes reads as the first half, "1° T", with minutes shown and draw
        // status 1.
        e.setStatus("1st half", 6, 12);
        assertEquals("Primo Tempo 1\u00b0 T 12 1 true", e.getStatus() + " " + e.getShortenedStatus() + " " + e.getMinutes() + " " + e.getDrawStatus() + " " + e.hasMinutes());
        e.setStatus("Break", 30, 0);
        assertEquals("Pausa P 1 false", e.getStatus() + " " + e.getShortenedStatus() + " " + e.getDrawStatus() + " " + e.hasMinutes());
        e.setStatus("", 100, 0);
        assertEquals("Evento concluso Ec 2", e.getStatus() + " " + e.getShortenedStatus() + " " + e.getDrawStatus());
        // Code 60 is a postponed event, draw status 0. An unknown code such as 999 keeps the given
        // name, with draw status 1.
        e.setStatus("", 60, 0);
        assertEquals("Evento posticipato 0", e.getStatus() + " " + e.getDrawStatus());
        e.setStatus("Weird", 999, 5);
        assertEquals("Weird 1 true", e.getStatus() + " " + e.getDrawStatus() + " " + e.hasMinutes());
        e.setStatus("", 50, 0);
        assertEquals("Calci di rigore", e.getStatus());
        // Sport 7 names codes 50, 34 and 120 differently from sport 1; code 120 draws like an
        // ended match (2).
        TodayEventsController.TodayEvent v = event(7);
        v.setStatus("", 50, 0);
        assertEquals("Penalit\u00e0", v.getStatus());
        v.setStatus("", 34, 0);
        assertEquals("Attesa per le penalit\u00e0", v.getStatus());
        v.setStatus("", 120, 0);
        assertEquals("Concluso dopo le penalit\u00e0 2", v.getStatus() + " " + v.getDrawStatus());
        // A timestamp 67 minutes and 5 seconds in the past gives 67, so the leftover seconds are
        // dropped.
        assertEquals(67, Utils.minutesDelayToTimestamp((int) (System.currentTimeMillis() / 1000) - 67 * 60 - 5));
    }

    @Test
    public void theLiveScoreFollowsEachRefreshAndExtraTimeThenPenaltiesLabelTheResult() {
        TodayEventsController.TodayEvent e = event(1);
        e.setFinalResult("null");
        // Before any score is added, the current score is the final result as given, here "null".
        assertEquals("null", e.getCurrentScore_String());
        e.addScore("0", "0", "Current");
        e.addScore("0", "0", "Period1");
        // Each "Current" entry replaces the shown score, and the "Period1" entry does not change
        // it, so the result is 1 : 0.
        e.addScore("1", "0", "Current");
        assertEquals("1 : 0", e.getCurrentScore_String());
        e.setOTResult("null");
        e.setAPResult("");
        // A "null" extra-time result and an empty penalty result give no extra text.
        assertEquals("", e.getExtScore());
        e.setOTResult("2:2");
        assertEquals("Sup.2:2", e.getExtScore());
        e.setAPResult("4:3");
        // Once a penalty result is set, it replaces the extra-time one in the text.
        assertEquals("Rig.4:3", e.getExtScore());
    }
}
