/*
 * Covers the invoice screen reached from the transaction list: loading the invoice page from the
 * server, sending it to an email address or mobile number, skipping to feedback, and leaving with
 * the device PIN. setUp restarts the server and opens the bill list through
 * TransactionActivityTest's bills helper. Each test then opens an invoice by tapping a transaction
 * id in that list and checks the requests the server recorded.
 */
package com.calvevik.zoopfeedback.activity;

import static com.calvevik.zoopfeedback.StandInServer.nextStarted;
import static com.calvevik.zoopfeedback.StandInServer.open;
import static com.calvevik.zoopfeedback.StandInServer.shows;
import static com.calvevik.zoopfeedback.StandInServer.waitFor;
import static com.calvevik.zoopfeedback.activity.TransactionActivityTest.bills;
import static com.calvevik.zoopfeedback.activity.TransactionActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.StandInServer;
import com.calvevik.zoopfeedback.model.Transaction;
import com.calvevik.zoopfeedback.stub.FeedbackServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Job 11: sending a bill's invoice by email or SMS, then on to feedback. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceActivityTest {

    private FeedbackServer server;
    /**
     * Opened fresh in setUp; invoice() and webReviewMode() both act on it.
     */
    private TransactionActivity list;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.restart();
        list = bills();
    }

    private InvoiceActivity invoice(long transactionId) {
        return open(tap(list, transactionId));
    }

    /**
     * Waits for TransactionActivityTest.repliesHandled, so a send and its reply, or its refusal,
     * are processed before the server or screen is checked.
     */
    private static void send(InvoiceActivity invoice, String to) {
        ((EditText) invoice.findViewById(R.id.email_address_or_mobile_number)).setText(to);
        invoice.findViewById(R.id.email_or_sms).performClick();
        waitFor(TransactionActivityTest::repliesHandled);
    }

    private void webReviewMode() {
        // Switches the stored location from APPLICATION to WEB by string replacement in the app's
        // private preferences. commit writes it at once, so the next invoice screen opened reads
        // web review mode.
        android.content.SharedPreferences prefs = list.getSharedPreferences("com.calvevik.zoopfeedback.app.PREFS", Context.MODE_PRIVATE);
        prefs.edit().putString("LOCATION", prefs.getString("LOCATION", null).replace("APPLICATION", "WEB")).commit();
    }

    @Test
    public void theInvoicePageIsLoadedFromTheServer() throws Exception {
        InvoiceActivity invoice = invoice(101);
        String url = shadowOf((WebView) invoice.findViewById(R.id.invoice_view)).getLastLoadedUrl();
        // The URL is the server base plus invoices/ and the bill's invoice id, here 501 for
        // transaction 101.
        assertEquals(server.url() + "invoices/501", url);
        // Fetching the URL directly confirms the server really serves that invoice's page.
        try (InputStream in = new URL(url).openStream()) {
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page.contains("Invoice 501"));
            assertTrue(page.contains("Bill 12"));
        }
    }

    @Test
    public void anEmailOrAMobileNumberIsSentAndAnythingElseRefused() {
        InvoiceActivity invoice = invoice(101);
        send(invoice, "meera at example");
        waitFor(() -> shows(invoice, "Not a valid email address or mobile number."));
        assertTrue(server.sends().isEmpty());

        // A leading zero is dropped: "09123456789" goes out as mobile_number "9123456789" along
        // with the transaction id. Feedback for that same transaction opens next.
        send(invoice, "09123456789");
        assertEquals("9123456789", server.sends().get(0).get("mobile_number"));
        assertEquals("101", server.sends().get(0).get("transaction_id"));
        Intent toFeedback = nextStarted(invoice);
        assertEquals(FeedbackActivity.class.getName(), toFeedback.getComponent().getClassName());
        assertEquals(101, ((Transaction) toFeedback.getParcelableExtra("Transaction")).getTransactionId());

        // Surrounding spaces are trimmed, and an address goes in email_address as the second
        // recorded send.
        send(invoice, " meera@example.com ");
        assertEquals("meera@example.com", server.sends().get(1).get("email_address"));
    }

    @Test
    public void skipLeadsToFeedbackAndTheThanksOfTheBillsTemplate() {
        InvoiceActivity invoice = invoice(104);
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.skip).getVisibility());
        invoice.findViewById(R.id.skip).performClick();
        Intent toFeedback = nextStarted(invoice);
        FeedbackActivity screen = open(toFeedback);
        // Ids 10001 and 10002 are questions 1 and 2 of this bill's feedback template.
        screen.findViewById(10001).findViewWithTag("rating_excellent_layout").performClick();
        ((EditText) screen.findViewById(10002).findViewWithTag("name")).setText("Karan Shah");
        ((EditText) screen.findViewById(10002).findViewWithTag("mobile")).setText("9123456780");
        screen.findViewById(R.id.toolbar_submit).performClick();
        waitFor(screen::isFinishing);
        // Handing back the finished feedback's result is what makes the invoice screen open the
        // thank-you screen for the same transaction.
        FeedbackActivityTest.returnResult(screen, invoice, toFeedback);
        Intent toThanks = nextStarted(invoice);
        assertNotNull(toThanks.getParcelableExtra("Transaction"));
        ThankYouActivity thanks = open(toThanks);
        assertEquals(View.GONE, thanks.findViewById(R.id.feedback_message).getVisibility());
    }

    @Test
    public void backAsksForTheDevicePinInApplicationMode() {
        InvoiceActivity invoice = invoice(101);
        invoice.onBackPressed();
        PinDialogs.enter(invoice, "4321");
        assertTrue(invoice.isFinishing());
    }

    @Test
    public void webReviewModeHasNoSkipAndClosesAfterSending() {
        webReviewMode();
        InvoiceActivity invoice = invoice(101);
        assertEquals(View.GONE, invoice.findViewById(R.id.skip).getVisibility());
        send(invoice, "meera@example.com");
        // In web mode a send closes the invoice screen without starting feedback, and back closes
        // it without a PIN dialog.
        assertTrue(invoice.isFinishing());
        assertNull(shadowOf(invoice).getNextStartedActivity());

        InvoiceActivity other = invoice(104);
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
