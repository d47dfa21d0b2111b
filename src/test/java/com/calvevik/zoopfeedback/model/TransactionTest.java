/*
 * Each test parses a bill from JSON with AppSession's Gson, then passes it through roundTrip. The
 * three cases are a bill with an invoice, a bill with neither invoice nor invoice address, and a
 * bill with an address but no invoice object.
 */
package com.calvevik.zoopfeedback.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.calvevik.zoopfeedback.session.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A bill travels between the screens as a parcel, with its invoice only when it has one. */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest {

    /**
     * Writes the bill with writeParcelable, adds a marker string, rewinds, and reads both back. If
     * reading the transaction consumed more or fewer bytes than its write produced, for example an
     * optional invoice written but not read, the marker would not come back as "next".
     */
    private static Transaction roundTrip(String json) {
        Transaction transaction = AppSession.newGsonInstance().fromJson(json, Transaction.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(transaction, 0);
        parcel.writeString("next");
        parcel.setDataPosition(0);
        // readParcelable needs a class loader that can find Transaction, so that it can look up
        // its CREATOR.
        Transaction copy = parcel.readParcelable(Transaction.class.getClassLoader());
        assertEquals("next", parcel.readString());
        return copy;
    }

    @Test
    public void aBillWithAnInvoiceKeepsItsInvoice() {
        Transaction copy = roundTrip("{\"transaction_id\":103,\"transaction_identifier\":\"3\",\"patron_name\":\"Karan\","
                + "\"transaction_date\":\"2026-12-16 19:30:00\",\"upload_datetime\":\"2026-12-16 19:45:00\",\"transaction_amount\":2200.5,"
                + "\"invoice_url\":\"http://127.0.0.1/invoices/503\",\"invoice_id\":503,"
                + "\"invoice\":{\"invoice_id\":503,\"invoice_key\":\"INV-503\",\"payment_status\":\"PAID\"}}");
        assertEquals(103, copy.getTransactionId());
        assertEquals("Karan", copy.getPatronName());
        // A tolerance of zero works because 2200.5 is exact as a float.
        assertEquals(2200.5f, copy.getTransactionAmount(), 0f);
        // upload_datetime comes back as a date-time object, so the text 19:45 gives hour 19 after
        // the trip.
        assertEquals(19, copy.getUploadDatetime().getHourOfDay());
        assertEquals(PaymentStatus.PAID, copy.getInvoice().getPaymentStatus());
        assertEquals("INV-503", copy.getInvoice().getInvoiceKey());
    }

    @Test
    public void aBillWithoutAnInvoiceHasNone() {
        // Only the id and the two dates are given; every invoice field is absent.
        Transaction copy = roundTrip("{\"transaction_id\":105,\"transaction_date\":\"2026-12-17 19:30:00\","
                + "\"upload_datetime\":\"2026-12-17 19:45:00\"}");
        assertEquals(105, copy.getTransactionId());
        assertNull(copy.getInvoiceUrl());
        assertNull(copy.getInvoice());
    }

    @Test
    public void aBillWithAnInvoiceAddressButNoInvoiceHasNone() {
        Transaction copy = roundTrip("{\"transaction_id\":106,\"transaction_date\":\"2026-12-17 19:30:00\","
                + "\"upload_datetime\":\"2026-12-17 19:45:00\",\"invoice_url\":\"http://127.0.0.1/invoices/506\"}");
        assertEquals("http://127.0.0.1/invoices/506", copy.getInvoiceUrl());
        // The address survives while getInvoice stays null, so whether the bill has an invoice
        // depends on the invoice object, not on its URL.
        assertNull(copy.getInvoice());
    }
}
