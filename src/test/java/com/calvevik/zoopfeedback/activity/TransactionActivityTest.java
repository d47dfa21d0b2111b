/*
 * Covers the bill list and where a tapped bill leads, and shares helpers that
 * PaymentDetailsActivityTest imports. bills signs in as harbour, opens Transactions and waits for
 * five rows. tap finds a row by transaction id, clicks it, waits for the reply and returns the
 * intent it started, or null. repliesHandled is the condition those waits use. Each test restarts
 * the server and keeps the FeedbackServer it returns, so that the last test can read the review it
 * submitted.
 */
package com.calvevik.zoopfeedback.activity;

import static com.calvevik.zoopfeedback.StandInServer.nextStarted;
import static com.calvevik.zoopfeedback.StandInServer.open;
import static com.calvevik.zoopfeedback.StandInServer.signIn;
import static com.calvevik.zoopfeedback.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.StandInServer;
import com.calvevik.zoopfeedback.common.Utils;
import com.calvevik.zoopfeedback.model.Transaction;
import com.calvevik.zoopfeedback.session.AppSession;
import com.calvevik.zoopfeedback.stub.FeedbackServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Jobs 9 and 10: the list of open bills, and reviewing one. */
@RunWith(RobolectricTestRunner.class)
public class TransactionActivityTest {

    /**
     * Kept so that tests can read the review fields the server received.
     */
    private FeedbackServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.restart();
    }

    /** Home, then Transactions, with the list loaded. */
    static TransactionActivity bills() {
        MainActivity main = open(signIn("harbour", "1234"));
        main.findViewById(R.id.button_transactions).performClick();
        TransactionActivity list = open(nextStarted(main));
        // A fresh harbour list holds five bills; reaching that count means the list reply has been
        // applied.
        waitFor(() -> grid(list).getAdapter().getCount() == 5);
        return list;
    }

    static GridView grid(TransactionActivity list) {
        return (GridView) list.findViewById(R.id.transaction_list);
    }

    /** Taps the bill with this id and returns the screen it opens, if any. */
    static Intent tap(TransactionActivity list, long transactionId) {
        GridView grid = grid(list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Transaction) grid.getAdapter().getItem(i)).getTransactionId() == transactionId) {
                // The row view is built through the adapter and passed with position and id both
                // set to i, so the grid's click listener gets the row a real tap would give.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                waitFor(TransactionActivityTest::repliesHandled);
                // getNextStartedActivity also removes the intent from the queue, so it returns
                // null when the tap started nothing.
                return shadowOf(list).getNextStartedActivity();
            }
        }
        // An id missing from the list fails the test here, so a null result from tap only ever
        // means the tap started nothing.
        throw new AssertionError("no bill " + transactionId);
    }

    /** Each call shows a progress dialog until its reply is handled. */
    static boolean repliesHandled() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog at all or a dismissed latest dialog counts as handled.
        return dialog == null || !dialog.isShowing();
    }

    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Takes the listener the activity registered from the private mListener field and calls
        // onRefresh, the same call a pull gesture ends in.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheOpenBillsAndReloadsOnPull() throws Exception {
        TransactionActivity list = bills();
        GridView grid = grid(list);
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Table 12", text(row, R.id.pending_bill_number));
        assertEquals("\u20B9 1250.0", text(row, R.id.pending_bill_amount));
        // Only the time prefix is checked; the rest of the text is the date.
        assertTrue(text(row, R.id.pending_bill_date).startsWith("07:45 PM"));
        assertEquals("Ravi", text(row, R.id.pending_bill_title));
        assertEquals("New", text(row, R.id.pending_bill_payment_status));

        Transaction paid = (Transaction) grid.getAdapter().getItem(2);
        // A review for the third bill is saved straight through Utils, with execute running the
        // save; the reload after the pull must then show one row fewer.
        Utils.createSaveReview(list, Utils.createNewReview(list, AppSession.instance().getTransactionTemplates(list).get(0), paid)).execute();
        pullToRefresh((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> grid.getAdapter().getCount() == 4);
        // With four rows left, the empty view stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.swipe_refresh_layout_empty).getVisibility());

        // After a server restart, the next pull is refused and sends the user to login, as on the
        // home screen.
        StandInServer.restart();
        pullToRefresh((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh_layout));
        assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        assertFalse(AppSession.isSessionValid(list));
    }

    @Test
    public void noOpenBillsShowTheEmptyViewAndCloseReturns() {
        MainActivity main = open(signIn("lakeside", "5678"));
        // The list is opened by intent, since lakeside's home screen hides the Transactions
        // button.
        TransactionActivity list = open(new Intent(main, TransactionActivity.class));
        waitFor(TransactionActivityTest::repliesHandled);
        // With no bills the grid is empty and the empty view is shown instead.
        assertEquals(0, grid(list).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.swipe_refresh_layout_empty).getVisibility());
        list.findViewById(R.id.toolbar_close).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aBillIsRoutedByItsInvoiceAndReviewedOnce() {
        TransactionActivity list = bills();
        // Bill 103 opens payment details while 101 and 104 open the invoice, so the route depends
        // on each bill and not on the list.
        assertEquals(PaymentDetailsActivity.class.getName(), tap(list, 103).getComponent().getClassName());
        assertEquals(InvoiceActivity.class.getName(), tap(list, 101).getComponent().getClassName());
        assertEquals(InvoiceActivity.class.getName(), tap(list, 104).getComponent().getClassName());

        Intent toFeedback = tap(list, 105);
        assertEquals(FeedbackActivity.class.getName(), toFeedback.getComponent().getClassName());
        FeedbackActivity screen = open(toFeedback);
        // Views 10002 and 10001 are looked up by id; their tagged children are the patron fields,
        // already filled from the bill, and the rating choice.
        View patron = screen.findViewById(10002);
        assertEquals("Priya Das", ((EditText) patron.findViewWithTag("name")).getText().toString());
        assertEquals("9988776655", ((EditText) patron.findViewWithTag("mobile")).getText().toString());
        screen.findViewById(10001).findViewWithTag("rating_good_layout").performClick();
        screen.findViewById(R.id.toolbar_submit).performClick();
        // The review fields are read only once the screen is finishing after submit.
        waitFor(screen::isFinishing);
        // Each field reaches the server as a string, including the bill id 105.
        assertEquals("TXN", server.reviews().get(0).get("review_type"));
        assertEquals("105", server.reviews().get(0).get("transaction_id"));
        assertEquals("Priya Das", server.reviews().get(0).get("name"));
        assertEquals("1105", server.reviews().get(0).get("birthday"));

        // A reviewed bill is no longer valid, so a second tap opens nothing.
        assertNull(tap(list, 105));

        // After the feedback screen's result is passed back, the list must start the thank-you
        // screen, which nextStarted reads.
        FeedbackActivityTest.returnResult(screen, list, toFeedback);
        Intent toThanks = nextStarted(list);
        ThankYouActivity thanks = open(toThanks);
        // This thank-you text comes from the transaction template, not from the ad hoc one used in
        // ThankYouActivityTest.
        assertEquals("Thank you for dining with us!", ((TextView) thanks.findViewById(R.id.feedback_message_title)).getText().toString());
        thanks.findViewById(R.id.toolbar_close).performClick();
        PinDialogs.enter(thanks, "4321");
        // Returning the thank-you result must make the list reload without the reviewed bill,
        // leaving four rows.
        FeedbackActivityTest.returnResult(thanks, list, toThanks);
        waitFor(() -> grid(list).getAdapter().getCount() == 4);
    }
}
