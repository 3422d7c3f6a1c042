/*
 * Points all app traffic at one ResultsServer through the results.server property, which
 * JSONParser reads on each request. startAtHalfPastTwo and stopAtHalfPastTwo swap in a class's own
 * server and a zone pinned to 14:30, and servedBy redirects the traffic of one block. waitFor and
 * screenText let tests wait for background work and read the screen.
 */
package it.miverix;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.TimeZone;

import it.miverix.activities.MainActivity;

import java.util.function.BooleanSupplier;

import stubserver.ResultsServer;

/** Base of the app's tests: the replacement server on loopback, and waiting for the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ResultsServer server;

    static {
        // Port 0 is passed, and the address is then taken from baseUrl rather than assumed.
        server = ResultsServer.start(0);
        System.setProperty("results.server", server.baseUrl());
    }

    /** A server of a test class's own, started where it is 14:30 local (see startAtHalfPastTwo). */
    protected static ResultsServer own;
    private static TimeZone zone, ours;

    /** A zone where it is now 14:30 and a server started now, so what has started, ended or is live never depends on the hour. */
    protected static void startAtHalfPastTwo() {
        ShadowAlarmManager.reset(); // Robolectric takes the zone it puts back after each test from here: the one before ours
        zone = TimeZone.getDefault();
        // 870 is 14:30 in minutes. off is the offset in minutes, kept within -720..719, that takes
        // UTC now to 14:30. For example, at 09:10 UTC (550 minutes into the day): 870 - 550 + 720
        // = 1040, and 1040 - 720 = 320, so the zone is GMT+05:20.
        int off = (int) Math.floorMod(870 - System.currentTimeMillis() / 60000 + 720, 1440) - 720;
        ours = TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60));
        TimeZone.setDefault(ours);
        own = ResultsServer.start(0);
        // Set after the server starts, since its address comes from baseUrl.
        System.setProperty("results.server", own.baseUrl());
    }

    protected static void stopAtHalfPastTwo() {
        own.stop();
        ours = null;
        // Puts back the zone saved before ours and points requests at the shared server again.
        TimeZone.setDefault(zone);
        System.setProperty("results.server", server.baseUrl());
    }

    /** Robolectric puts back its own default zone after each test. */
    @Before
    public void keepTheZone() {
        // ours is null outside startAtHalfPastTwo's span, so other classes keep Robolectric's
        // zone.
        if (ours != null) TimeZone.setDefault(ours);
    }

    /** Stops the live refresh of a results screen a test leaves open, so that it does not run on into later tests. */
    @After
    public void stopLiveRefresh() {
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
            if (a instanceof MainActivity) ((MainActivity) a).clearPreviousRisultatiController(null);
    }

    /** Runs with the server out of reach: only what the app kept can show. */
    protected static void unreachable(Runnable r) {
        servedBy("http://127.0.0.1:1", r);
    }

    /** Runs with every request of the app sent to this address. */
    protected static void servedBy(String address, Runnable r) {
        String was = System.getProperty("results.server");
        System.setProperty("results.server", address);
        try {
            r.run();
        } finally {
            // In finally, so a failing assertion inside r still restores the previous server for
            // later tests.
            System.setProperty("results.server", was);
        }
    }

    /** Runs the main looper until the condition holds, while background tasks run on their own threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling runs what background threads posted to the main looper, such as ImageLoader's
            // setImageBitmap, before the condition is checked.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                // Short sleeps let pool threads progress; after 15 seconds the test fails with the
                // given description.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The texts of all shown TextViews under a view, in order, as a person reads the screen. */
    protected static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree. Empty TextViews add nothing, each
        // text ends with a newline, and the walk goes depth first.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
