/*
 * Holds one review invoice's id, key and payment status behind getters, and carries it across a
 * Parcel by writing the three values in a fixed order that createFromParcel reads back in the same
 * order.
 */
package com.calvevik.zoopfeedback.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief Pojo object representing an entry from the table "REVIEW_INVOICE" in the database
 * @ingroup models
 * @ingroup database
 */
public class Invoice implements Parcelable{
    private long invoiceId;
    private String invoiceKey;
    private PaymentStatus paymentStatus;

    public long getInvoiceId() {
        return invoiceId;
    }

    public String getInvoiceKey() {
        return invoiceKey;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flag) {
        dest.writeLong(invoiceId);
        dest.writeString(invoiceKey);
        // The status is written as its constant name, so paymentStatus must be non-null here;
        // valueOf on the read side turns the name back into the same constant.
        dest.writeString(paymentStatus.toString());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Invoice createFromParcel(Parcel in) {

            Invoice invoice = new Invoice();

            invoice.invoiceId = in.readLong();
            invoice.invoiceKey = in.readString();
            invoice.paymentStatus = PaymentStatus.valueOf(in.readString());

            return invoice;
        }

        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };

    @Override
    public String toString() {
        // For id 42 with status PAID this gives Invoice#42:PAID.
        return "Invoice#" + invoiceId + ":" + paymentStatus;
    }
}
