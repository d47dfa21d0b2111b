/*
 * Builds single-row adapters straight from JSON bills to check how one row looks. bill parses a
 * Transaction with AppSession's Gson, adding an invoice with the given payment status unless the
 * status is null. row wraps it in a one-item list and asks TransactionAdapter for the view at
 * position 0. The first test signs in where payment is supported and walks five statuses through
 * their text, colour and icon; the second signs in as lakeside with payment off.
 */
package com.calvevik.zoopfeedback.adapter;

import static com.calvevik.zoopfeedback.StandInServer.open;
import static com.calvevik.zoopfeedback.StandInServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.StandInServer;
import com.calvevik.zoopfeedback.activity.MainActivity;
import com.calvevik.zoopfeedback.model.Transaction;
import com.calvevik.zoopfeedback.session.AppSession;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rows of the bill list: identifier name, and the payment status where payment is supported. */
@RunWith(RobolectricTestRunner.class)
public class TransactionAdapterTest {

    /**
     * Three days back at 08:05 gives a fixed time of day, while the date text is formatted from
     * the same value in the assertion.
     */
    private static final DateTime UPLOADED = new DateTime().minusDays(3).withTime(8, 5, 0, 0);

    private static Transaction bill(String status) {
        // A null status leaves out both invoice_url and invoice, giving a bill with no invoice at
        // all.
        String invoice = status == null ? "" : ",\"invoice_url\":\"http://127.0.0.1/i\",\"invoice\":{\"invoice_id\":1,\"payment_status\":\"" + status + "\"}";
        return AppSession.newGsonInstance().fromJson("{\"transaction_identifier\":\"8\",\"alternate_identifier\":\"Ravi\","
                + "\"transaction_amount\":10.005,\"upload_datetime\":\"" + UPLOADED.toString("yyyy-MM-dd HH:mm:ss") + "\"" + invoice + "}", Transaction.class);
    }

    private static View row(MainActivity context, boolean paymentSupported, Transaction transaction) {
        ArrayList<Transaction> list = new ArrayList<>();
        list.add(transaction);
        // A new GridView serves as the parent, and a null convertView makes the adapter inflate a
        // fresh row.
        return new TransactionAdapter(context, list, paymentSupported).getView(0, null, new GridView(context));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachPaymentStatusHasItsIconTextAndColour() throws Exception {
        StandInServer.restart();
        MainActivity context = open(signIn("harbour", "1234"));
        // cases and looks run in step; the last pair shows that a bill with no invoice looks the
        // same as NOT_APPLICABLE: New, with the not_applicable icon and colour.
        String[][] cases = {{"NOT_APPLICABLE", "New"}, {"PENDING", "Pending"}, {"PAID", "Paid"}, {"CASH", "Cash"}, {null, "New"}};
        int[][] looks = {{R.drawable.not_applicable, R.color.not_applicable}, {R.drawable.pending, R.color.pending},
                {R.drawable.paid, R.color.paid}, {R.drawable.cash, R.color.cash}, {R.drawable.not_applicable, R.color.not_applicable}};
        for (int i = 0; i < cases.length; i++) {
            View row = row(context, true, bill(cases[i][0]));
            TextView status = (TextView) row.findViewById(R.id.pending_bill_payment_status);
            assertEquals(cases[i][1], status.getText().toString());
            // getColor turns the colour resource into the int the text view holds, so the two
            // compare directly.
            assertEquals(context.getResources().getColor(looks[i][1]), status.getCurrentTextColor());
            assertEquals(looks[i][0], shadowOf(((ImageView) row.findViewById(R.id.pending_bill_payment_status_icon)).getDrawable()).getCreatedFromResId());
        }
        View row = row(context, true, bill("PAID"));
        // Table is the identifier name of the signed-in location's transaction template.
        assertEquals("Table 8", text(row, R.id.pending_bill_number));
        // The amount 10.005 is shown as 10.01, two decimal places after the rupee sign.
        assertEquals("\u20B9 10.01", text(row, R.id.pending_bill_amount));
        // The time is shown as hour, minute and AM/PM, followed by the day and short month joined
        // by a comma.
        assertEquals("08:05 AM " + UPLOADED.toString("dd,MMM"), text(row, R.id.pending_bill_date));
    }

    @Test
    public void withoutPaymentOrABillTemplateTheRowIsPlain() throws Exception {
        StandInServer.restart();
        MainActivity context = open(signIn("lakeside", "5678"));
        View row = row(context, false, bill(null));
        // Without a transaction template the number falls back to "Bill # ", and with payment off
        // the status view is not in the row at all, so findViewById returns null.
        assertEquals("Bill # 8", text(row, R.id.pending_bill_number));
        assertNull(row.findViewById(R.id.pending_bill_payment_status));
    }
}
