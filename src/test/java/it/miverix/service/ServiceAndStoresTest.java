/*
 * Checks under Robolectric that a boot broadcast starts MiverixService. The running service must
 * post one notification, keep one receiver for "NotifyServiceAction" and stop itself when that
 * receiver gets RQS 1. The file then checks the stores the screens and service share: CacheManager
 * by URL and by name, the settings and tickets tables, and NotificheMonitoringList's rules. Each
 * test builds its objects from the Robolectric application. The rules test reads the table through
 * a fresh DataHelperAdapterNotifiche to see what NotificheMonitoringList saved.
 */
package it.miverix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import it.miverix.AppTest;
import it.miverix.miverix.NotificheMonitoringList;
import it.miverix.utils.CacheManager;
import it.miverix.utils.DataHelperAdapterAppSettings;
import it.miverix.utils.DataHelperAdapterNotifiche;
import it.miverix.utils.DataHelperAdapterSchedine;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/** The boot-started background service, and the caches and tables the screens and the service share. */
public class ServiceAndStoresTest extends AppTest {

    @Test
    public void bootStartsTheServiceWhichPostsItsNotificationUntilAskedToStop() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver may start the service after sendBroadcast returns, so this waits;
        // peekNextStartedService leaves the intent queued, so getNextStartedService below still
        // gets it.
        waitFor("the boot receiver", () -> Shadows.shadowOf(app).peekNextStartedService() != null);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(MiverixService.class.getName(), started.getComponent().getClassName());

        // The service is built from the very intent the receiver started, so whatever the receiver
        // put in it reaches onStartCommand; startCommand(0, 1) passes flags 0 and start id 1.
        ServiceController<MiverixService> sc = Robolectric.buildService(MiverixService.class, started).create().startCommand(0, 1);
        ShadowNotificationManager nm = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        try {
            waitFor("the service's notification", () -> nm.size() == 1);
            // Two "loop as ACTIVE" lines under the DownloadService tag show the loop has run
            // twice, so the checks below see the service after a repeated pass, not only its
            // first.
            waitFor("a second tick", () -> ShadowLog.getLogsForTag("DownloadService").stream().filter(l -> l.msg.equals("loop as ACTIVE")).count() >= 2);
            // While the service runs exactly one receiver matches NotifyServiceAction; the same
            // query after destroy must find none.
            assertEquals(1, Shadows.shadowOf(app).getReceiversForIntent(new Intent("NotifyServiceAction")).size());
            Notification n = nm.getAllNotifications().get(0);
            assertEquals("team 1 - team 2", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
            // RQS 1 in a NotifyServiceAction broadcast is the stop request; the service answers it
            // by stopping itself, which the next wait checks.
            app.sendBroadcast(new Intent("NotifyServiceAction").putExtra("RQS", 1));
            waitFor("the stop request", () -> Shadows.shadowOf(sc.get()).isStoppedBySelf());
        } finally {
            // Destroying in finally ends the service even when a wait above fails, so it does not
            // keep running into the next test.
            sc.destroy();
        }
        assertEquals(0, Shadows.shadowOf(app).getReceiversForIntent(new Intent("NotifyServiceAction")).size());
    }

    @Test
    public void cacheServesByUrlUntilExpiryAndByNameAlways() throws Exception {
        CacheManager cm = new CacheManager(RuntimeEnvironment.getApplication());
        cm.putInCacheJobj("risTornei1-1-listmask", "u1", new JSONObject("{\"1\":[]}"), 5);
        cm.putInCacheJobj("risTornei1-2-listmask", "u1", new JSONObject("{\"2\":[]}"), 5);
        // Both names were stored under the URL u1; the lookup by URL returns the one put last,
        // {"2":[]}.
        assertTrue(cm.getFromCacheJobjByUrl("u1").has("2"));
        // A last argument of 0 makes the array unreachable by URL at once, while the lookup by
        // file name still returns it with its two elements.
        cm.putInCacheJarr("TodayResults1", "TodayResults1", new JSONArray("[1,2]"), 0);
        assertNull(cm.getFromCacheJarrByUrl("TodayResults1"));
        assertEquals(2, cm.getFromCacheByFName("TodayResults1").length());
        // With the second name removed, u1 finds nothing, although risTornei1-1-listmask was
        // stored under u1 as well.
        cm.removeJSONFromCache("risTornei1-2-listmask");
        assertNull(cm.getFromCacheJobjByUrl("u1"));
        // A name never stored gives null, also from a fresh CacheManager.
        assertNull(new CacheManager(RuntimeEnvironment.getApplication()).getFromCacheByFName("missing"));
    }

    @Test
    public void settingsAndTicketsAnswerTheirQueries() {
        Application app = RuntimeEnvironment.getApplication();
        DataHelperAdapterAppSettings set = new DataHelperAdapterAppSettings(app).open();
        // With no row yet, reading gives an empty string and updating returns false without adding
        // the setting; only after addSetting does the same update succeed.
        assertEquals("", set.getSettingValueImmediate("RateCounter"));
        assertTrue(!set.updateSettingImmediate("RateCounter", "2"));
        set.addSetting("isRateToBeShown", "1", 0);
        set.addSetting("RateCounter", "1", 0);
        assertTrue(set.updateSettingImmediate("RateCounter", "2"));
        assertEquals("1", set.getSettingValueImmediate("isRateToBeShown"));
        assertEquals("2", set.getSettingValueImmediate("RateCounter"));

        DataHelperAdapterSchedine sch = new DataHelperAdapterSchedine(app).open();
        // The returned row id is what the by-id fetch, both updates and the delete below take.
        long id = sch.addSchedina("1700000000", "1700086400", "12.5", "3", "5", "0", "{}", "1");
        sch.addSchedina("1700000500", "1700086400", "4", "1", "2", "0", "{}", "2");
        // Nine more copies make eleven rows in all, so rows 10 and 11 exist beside the first one.
        for (int i = 0; i < 9; i++) sch.addSchedina("1700001000", "1700086400", "4", "1", "2", "0", "{}", "2");
        android.database.Cursor byId = sch.fetchSchedinaJSONByID(String.valueOf(id));
        assertEquals(1, byId.getCount()); // not tickets 10 and 11 too
        byId.close();
        // && skips the JSON update when the state update fails, and the assertion then fails too.
        assertTrue(sch.updateSchedina(id, "1") && sch.updateSchedinaJSONById(String.valueOf(id), "{\"e\":1}"));
        // Only the first ticket has 1700000000 as first value and "1" as last, so exactly one row
        // comes back, carrying the state and JSON just written.
        android.database.Cursor c = sch.fetchSchedinaByData("1700000000", "1");
        assertTrue(c.moveToFirst());
        assertEquals("1", c.getString(c.getColumnIndex(DataHelperAdapterSchedine.KEY_STATO)));
        assertEquals("{\"e\":1}", c.getString(c.getColumnIndex(DataHelperAdapterSchedine.KEY_JSON)));
        assertEquals(1, c.getCount());
        c.close();
        assertTrue(sch.deleteSchedina(id));
        // The other ten tickets were added with "2" as last value, so once the first is deleted
        // nothing is listed under "1".
        c = sch.fetchAllSchedine("1");
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void notificationRulesAreKeptOnceAndSurviveReload() {
        Application app = RuntimeEnvironment.getApplication();
        NotificheMonitoringList rules = new NotificheMonitoringList(app);
        // The third argument picks the list a rule lands in, as the checks below show: 0
        // categories, 1 tournaments of the sport given first, 2 events, 3 sports.
        rules.putData(1, "Serie A", 1);
        rules.putData(2, "Serie A", 1);
        rules.putData(1, "Italia", 0);
        rules.putData(3, "", 3);
        rules.putData(1, "ev9", 2);
        // A second instance re-adds three rules the first already saved, and the table still holds
        // five rows, so a rule is stored once whichever instance adds it.
        NotificheMonitoringList again = new NotificheMonitoringList(app);
        again.putData(1, "Serie A", 1);
        again.putData(3, "", 3);
        again.putData(1, "ev9", 2);
        android.database.Cursor c = new DataHelperAdapterNotifiche(app).open().fetchRules();
        assertEquals(5, c.getCount());
        c.close();
        again.deleteData(1, "Serie A", 1);
        again.deleteData(3, "", 3);
        // A fresh instance reads the rules back from the table, so the checks below see what the
        // deletions left saved.
        NotificheMonitoringList reloaded = new NotificheMonitoringList(app);
        // Sport 1's only tournament rule was deleted, giving an empty list, while sport 2 keeps
        // "Serie A"; with its one sport rule gone, getSports gives null rather than an empty list.
        assertEquals(Arrays.asList(), reloaded.getTournamentsBySport(1));
        assertEquals(Arrays.asList("Serie A"), reloaded.getTournamentsBySport(2));
        assertEquals(Arrays.asList("Italia"), reloaded.getCategories());
        assertEquals(Arrays.asList("ev9"), reloaded.getEvents());
        assertNull(reloaded.getSports());
        // The instance that did the deletions matches the reloaded one, so deleteData changes its
        // in-memory lists as well as the table.
        assertEquals(again.getTournaments(), reloaded.getTournaments());
    }
}
