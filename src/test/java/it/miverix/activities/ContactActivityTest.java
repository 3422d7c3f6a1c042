/*
 * Drives the contact form through Robolectric. Each test builds the activity, fills the email and
 * message fields and presses submit. It then checks what reached the shared server, which dialog
 * is shown and whether the activity finishes. A filled form sends at once and an empty message
 * does nothing. A missing email first asks in a dialog, and a failed request still closes the
 * form, with an error toast. Because lastContact compares against the contact count read just
 * before sending, contacts left by earlier tests never count.
 */
package it.miverix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import it.miverix.AppTest;
import it.miverix.superscommesseresults.R;
import stubserver.ResultsServer.Contact;

/** The contact form ("Sviluppatore" in the drawer) sending to the replacement server. */
public class ContactActivityTest extends AppTest {

    /**
     * Every call returns a new, fully set-up activity. The two texts are typed only after setup(),
     * once the views exist.
     */
    private static ContactActivity open(String email, String text) {
        ContactActivity a = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.contact_email)).setText(email);
        ((EditText) a.findViewById(R.id.contact_descr_text)).setText(text);
        return a;
    }

    private static void send(ContactActivity a) {
        a.findViewById(R.id.contact_btn_submit).performClick();
    }

    /** The text of the app's last toast (ToastSS shows its own view). */
    private static String toast() {
        return screenText(ShadowToast.getLatestToast().getView()).trim();
    }

    /**
     * before must be the contact count read just before submit. The wait ends once the list has
     * grown past it, and the newest entry is taken as this test's message. Example: with 3
     * contacts kept, before is 3, and entry 3 is returned once the size reaches 4.
     */
    private static Contact lastContact(int before) {
        waitFor("the message at the server", () -> server.contacts().size() > before);
        return server.contacts().get(server.contacts().size() - 1);
    }

    @Test
    public void messageWithEmailIsSentAndTheFormCloses() {
        ContactActivity a = open("mario@example.it", "L'app è ottima");
        // The message "L'app è ottima" is 14 characters long, so the counter reads 14 out of the
        // 250 limit.
        assertEquals("14/250", ((TextView) a.findViewById(R.id.contact_descr_counter)).getText().toString());
        ((RadioButton) a.findViewById(R.id.contact_radio_2)).setChecked(true);
        int before = server.contacts().size();
        send(a);
        // Checking the second radio button reaches the server as "2". The test below checks no
        // button and expects "1".
        assertEquals(new Contact("mario@example.it", "2", "L'app è ottima"), lastContact(before));
        waitFor("the form to close", a::isFinishing);
        assertEquals("Richiesta inviata con successo", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- the branches it rests on

    @Test
    public void emptyMessageDoesNothing() {
        ContactActivity a = open("mario@example.it", "");
        send(a);
        // An empty message opens no dialog at all and leaves the activity open.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());
    }

    @Test
    public void missingEmailAsksBeforeSending() {
        ContactActivity a = open("", "Manca il tennis");
        int before = server.contacts().size();
        send(a);
        Dialog ask = ShadowDialog.getLatestDialog();
        String shown = screenText(ask.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("Indirizzo email mancante\nSe non viene inserito un indirizzo email"));
        assertTrue(shown, shown.contains("verrà comunque presa in considerazione\nAnnulla\nProcedi ugualmente"));
        // Cancelling the question sends nothing and keeps the form open, so a second submit asks
        // again.
        ask.findViewById(R.id.dialogss_negativebtn).performClick();
        assertFalse(ask.isShowing());
        assertFalse(a.isFinishing());

        send(a);
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialogss_positivebtn).performClick();
        assertFalse(ask.isShowing());
        assertEquals(new Contact("", "1", "Manca il tennis"), lastContact(before));
        // Submit was pressed twice, yet exactly one contact arrives, because the cancelled attempt
        // sent nothing.
        assertEquals(before + 1, server.contacts().size());
        waitFor("the form to close", a::isFinishing);
    }

    @Test
    public void failedRequestIsToldAndTheFormCloses() {
        ContactActivity a = open("mario@example.it", "Ciao");
        // Inside unreachable the request fails, yet the form still finishes. The error toast is
        // read after the block.
        unreachable(() -> {
            send(a);
            waitFor("the form to close", a::isFinishing);
        });
        assertEquals("Non è stato possibile inviare la richiesta, riprovare piu tardi", toast());
    }
}
