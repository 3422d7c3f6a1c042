/*
 * Opens BuySubscriptionActivity for a SubType and extra, waits for loading to end and checks the
 * filled views. It then clicks buttons and reads PurchaseActivity's log lines to see which product
 * was bought and how it was answered. InAppBillingStandIn's flags, set before each test, decide
 * the setup result and the payment.
 */
package it.miverix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStandIn;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import it.miverix.AppTest;
import it.miverix.superscommesseresults.R;
import it.miverix.utils.SoixGraphView;

import java.lang.reflect.Field;

/** The subscription offer, started directly as the IAP gate stays off. */
public class BuySubscriptionTest extends AppTest {

    @After
    public void resetBilling() {
        // Reset after each test so that a paid answer or a failed setup does not carry over into
        // the next one.
        InAppBillingStandIn.setPaidForTests(false);
        InAppBillingStandIn.setBillingAvailableForTests(true);
    }

    private static BuySubscriptionActivity open(int type, String extra) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BuySubscriptionActivity.class)
                .putExtra("SubType", type).putExtra("SubExtraString", extra);
        // setup takes the activity from create to resume, so the billing check in
        // PurchaseActivity.onCreate has already answered.
        BuySubscriptionActivity a = Robolectric.buildActivity(BuySubscriptionActivity.class, i).setup().get();
        // waitFor idles the main looper until the loading view is GONE, which is the sign used for
        // a finished load.
        waitFor("the offer", () -> a.findViewById(R.id.loadingMainList).getVisibility() == View.GONE);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The purchases that reached the billing stand-in, as PurchaseActivity logs them. */
    private static String purchases() {
        StringBuilder s = new StringBuilder();
        // Log.d writes under the tag "Miverix", so these are the "Purchase of ..." lines, one per
        // line.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Miverix")) s.append(l.msg).append('\n');
        return s.toString();
    }

    @Test
    public void authorOfferLoadsAndAnUnpaidPurchaseStaysCanceled() {
        BuySubscriptionActivity a = open(1, "1");
        // The image arrives through ImageLoader's post to the main looper, so it needs its own
        // wait.
        waitFor("the author's image", () -> ((ImageView) a.findViewById(R.id.buysubs_itemimage)).getDrawable() != null);
        assertEquals("Il Professore", text(a, R.id.buysubs_itemname));
        assertTrue(text(a, R.id.buysubs_itemprofit).startsWith("Utile ultimi 6 mesi: +39,00"));
        ViewGroup graph = (ViewGroup) a.findViewById(R.id.graphContainer);
        assertEquals(View.VISIBLE, graph.getVisibility());
        // A positive width shows that the graph view was laid out, not only added.
        assertTrue(graph.getChildAt(0).getWidth() > 0);
        assertEquals("€ 2,99", text(a, R.id.buysubs_btn_1m));
        assertEquals("€ 24,99", text(a, R.id.buysubs_btn_1a));

        a.findViewById(R.id.buysubs_btn_1a).performClick();
        // Type 1 with extra "1" buys autore_1_1anno from the yearly button; an unpaid answer
        // leaves the offer open with RESULT_CANCELED.
        assertTrue(purchases(), purchases().contains("it.miverix.miverix.autore_1_1anno not paid"));
        assertFalse(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(a).getResultCode());
    }

    @Test
    public void aOneMonthOrAnEvenHistoryIsDrawnInsideTheGraph() throws Exception {
        for (String author : new String[] {"4", "5"}) {
            BuySubscriptionActivity a = open(1, author);
            ViewGroup graph = (ViewGroup) a.findViewById(R.id.graphContainer);
            assertEquals(View.VISIBLE, graph.getVisibility());
            // graph_Path is private in SoixGraphView, so it is read by reflection; computeBounds
            // with exact true measures the drawn curve.
            Field line = SoixGraphView.class.getDeclaredField("graph_Path");
            line.setAccessible(true);
            RectF drawn = new RectF();
            ((Path) line.get(graph.getChildAt(0))).computeBounds(drawn, true);
            // For both authors, the curve's bounds must lie between 0 and the view's height.
            assertTrue(author + " " + drawn, drawn.top >= 0 && drawn.bottom <= graph.getChildAt(0).getHeight());
        }
    }

    @Test
    public void eachProductGoesToTheButtonOfItsTypeAndOnlyAPaidAnswerClosesTheOffer() {
        BuySubscriptionActivity a = open(2, null);
        assertEquals("Tutti i pronostici", text(a, R.id.buysubs_itemname));
        // Type 2 hides the total container and shows the one-month trial text.
        assertEquals(View.GONE, a.findViewById(R.id.buysubs_totcontainer).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.buysubs_txt_1mtry).getVisibility());
        assertEquals("€ 9,99", text(a, R.id.buysubs_btn_1m));
        assertEquals("€ 79,99", text(a, R.id.buysubs_btn_1a));

        a.findViewById(R.id.buysubs_btn_1m).performClick();
        assertTrue(purchases(), purchases().contains("pronostici_completo_1mese not paid"));
        InAppBillingStandIn.setPaidForTests(true);
        a.findViewById(R.id.buysubs_btn_1a).performClick();
        // "1anno paid" is not a substring of "1anno not paid", so this match proves the paid
        // branch ran.
        assertTrue(purchases(), purchases().contains("pronostici_completo_1anno paid"));
        // Only the paid branch calls finish and sets RESULT_OK.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
    }

    @Test
    public void afterABillingSetupFailureNoButtonBuys() {
        InAppBillingStandIn.setBillingAvailableForTests(false);
        BuySubscriptionActivity a = open(3, "11");
        assertEquals("Campionato Italiano", text(a, R.id.buysubs_itemname));
        assertEquals("Italia", text(a, R.id.buysubs_itemprofit));
        for (int id : new int[] {R.id.buysubs_btn_1m, R.id.buysubs_btn_1a, R.id.buysubs_btn_tot})
            a.findViewById(id).performClick();
        // Every PurchaseActivity log line starts with "Purchase of", so its absence shows that no
        // purchase reached InAppBillingStandIn.
        assertFalse(purchases(), purchases().contains("Purchase"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aFailedDownloadLeavesTheOfferUsable() {
        unreachable(() -> {
            BuySubscriptionActivity a = open(1, "1");
            // Without a download, the yearly button keeps the label "1 anno" instead of a price,
            // and the graph stays hidden.
            assertEquals("1 anno", text(a, R.id.buysubs_btn_1a));
            assertEquals(View.GONE, a.findViewById(R.id.graphContainer).getVisibility());
            a.findViewById(R.id.buysubs_btn_tot).performClick();
            // The total button still buys, and the product it asks for is
            // pronostici_completo_1mese.
            assertTrue(purchases(), purchases().contains("pronostici_completo_1mese not paid"));
        });
    }
}
