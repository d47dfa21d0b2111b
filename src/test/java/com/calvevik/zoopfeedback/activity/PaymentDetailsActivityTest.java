/*
 * Opens the payment details screen from the bill list built by TransactionActivityTest.bills, and
 * checks what it shows for a paid bill and an unpaid one. It also checks that the paid view
 * survives recreation. Bill 103 is the bill the list routes here: tap returns the intent that
 * tapping it started, and open builds that intent into the activity. The screen loads its details
 * behind a progress dialog, so the tests wait on repliesHandled before reading any text.
 */
package com.calvevik.zoopfeedback.activity;

import static com.calvevik.zoopfeedback.StandInServer.nextStarted;
import static com.calvevik.zoopfeedback.StandInServer.open;
import static com.calvevik.zoopfeedback.StandInServer.waitFor;
import static com.calvevik.zoopfeedback.activity.TransactionActivityTest.bills;
import static com.calvevik.zoopfeedback.activity.TransactionActivityTest.grid;
import static com.calvevik.zoopfeedback.activity.TransactionActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 12: the payment made for a bill. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDetailsActivityTest {

    private TransactionActivity list;

    @Before
    public void setUp() throws Exception {
        StandInServer.restart();
        // Every test starts from a fresh server and the loaded list of five harbour bills.
        list = bills();
    }

    private static String text(PaymentDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void aPaidBillShowsItsPayment() {
        // Bill 103 is routed to payment details, as aBillIsRoutedByItsInvoiceAndReviewedOnce also
        // asserts.
        PaymentDetailsActivity details = open(tap(list, 103));
        waitFor(TransactionActivityTest::repliesHandled);
        // The icon is identified by the drawable resource it was created from: checkmark for a
        // payment that went through.
        assertEquals(R.drawable.checkmark, shadowOf(((ImageView) details.findViewById(R.id.payment_status_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("Payment Successful", text(details, R.id.payment_message_title));
        assertEquals("PT-88213", text(details, R.id.payment_confirmation_number));
        assertEquals("Payment mode - CARD", text(details, R.id.payment_method_type));
        assertEquals("Payment method - VISA", text(details, R.id.payment_method));

        // View invoice must start InvoiceActivity, and the close button must then finish this
        // screen.
        details.findViewById(R.id.view_invoice).performClick();
        assertEquals(InvoiceActivity.class.getName(), nextStarted(details).getComponent().getClassName());
        details.findViewById(R.id.toolbar_close).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void aPaidBillStillShowsItsPaymentWhenRecreated() {
        // setup followed by recreate destroys the activity and builds it again, so the values
        // checked next must come back without a second tap or wait.
        PaymentDetailsActivity details = Robolectric.buildActivity(PaymentDetailsActivity.class, tap(list, 103)).setup()
                .recreate().get();
        assertEquals("PT-88213", text(details, R.id.payment_confirmation_number));
        // The invoice link must still work after recreation, which needs the bill to be kept
        // across it.
        details.findViewById(R.id.view_invoice).performClick();
        assertEquals(InvoiceActivity.class.getName(), nextStarted(details).getComponent().getClassName());
    }

    @Test
    public void anUnpaidBillShowsThePendingStateOnly() {
        // Item 1 is put into the intent by hand rather than tapped; the extra is read as a
        // Parcelable, hence the cast.
        Intent intent = new Intent(list, PaymentDetailsActivity.class)
                .putExtra("Transaction", (android.os.Parcelable) grid(list).getAdapter().getItem(1));
        PaymentDetailsActivity details = open(intent);
        waitFor(TransactionActivityTest::repliesHandled);
        assertEquals(R.drawable.pending, shadowOf(((ImageView) details.findViewById(R.id.payment_status_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("Payment Pending", text(details, R.id.payment_message_title));
        // For a pending payment, the confirmation number and method views are removed from the
        // layout, not just left empty.
        assertEquals(View.GONE, details.findViewById(R.id.payment_confirmation_number).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.payment_method).getVisibility());
        // Unlike on the thank-you screen, back finishes this screen directly.
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }
}
