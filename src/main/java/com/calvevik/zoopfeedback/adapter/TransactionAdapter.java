/*
 * Builds one list row for each Transaction by inflating a new row view on every getView call and
 * filling it from the transaction and the session. The paymentSupported flag is fixed in the
 * constructor and is read twice per row: once to pick the row layout and once to decide whether
 * the payment status views are looked up. The label for the bill number comes from the current
 * session location's TXN template, or "Bill #" when that template is missing. The amount is
 * rounded to two decimals. The upload time is shortened when it falls on today's date.
 */
package com.calvevik.zoopfeedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.model.LocationTemplate;
import com.calvevik.zoopfeedback.model.PaymentStatus;
import com.calvevik.zoopfeedback.model.ReviewType;
import com.calvevik.zoopfeedback.model.Transaction;
import com.calvevik.zoopfeedback.session.AppSession;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Shows each Transaction as one list row. The paymentSupported flag picks both the layout and
 * whether the payment status views are filled in.
 */
public class TransactionAdapter extends ArrayAdapter<Transaction> {

    /**
     * Set only in the constructor. When true, the chosen layout must contain the payment status
     * icon and text ids, because they are looked up and used without a null check.
     */
    private boolean paymentSupported;

    public TransactionAdapter(Context context, List<Transaction> objects, boolean paymentSupported) {
        // Passes -1 as the layout resource because getView below inflates its own layouts rather
        // than using the base adapter's resource.
        super(context, -1, objects);
        this.paymentSupported = paymentSupported;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater and the item are fetched again for each row. Position must be a valid index
        // into the list given to the constructor.
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Transaction transaction = super.getItem(position);
        View rowView;
        // Both layouts must share the bill number, amount, date and title ids, since those views
        // are filled for either choice.
        if (paymentSupported)
            rowView = inflater.inflate(R.layout.item_transaction_with_pay, parent, false);
        else
            rowView = inflater.inflate(R.layout.item_transaction, parent, false);


        // Looked up from AppSession for every row. A null template keeps the "Bill #" default.
        LocationTemplate locationTemplate = AppSession.instance().getLocation(getContext()).getLocationTemplate(ReviewType.TXN);
        String txnIdName = "Bill #";
        if (locationTemplate != null) {
            txnIdName = locationTemplate.getTransactionIdentifierName();
        }

        TextView billNumberText = (TextView) rowView.findViewById(R.id.pending_bill_number);
        // For example, with the default label and identifier 1234 the text is "Bill # 1234".
        billNumberText.setText(txnIdName + " " + transaction.getTransactionIdentifier());

        TextView billAmount = (TextView) rowView.findViewById(R.id.pending_bill_amount);
        // Rounds to two decimals and divides by 100f, so the result is a float. For example,
        // 199.456 becomes 19945.6, rounds to 19946, and shows as "₹ 199.46". Trailing zeros are
        // not padded, so 200 shows as "₹ 200.0" and 12.50 shows as "₹ 12.5".
        billAmount.setText("\u20B9 " + Math.round(transaction.getTransactionAmount() * 100f) / 100f);

        if (paymentSupported) {
            ImageView paymentStatusIcon = (ImageView) rowView.findViewById(R.id.pending_bill_payment_status_icon);
            TextView paymentStatusText = (TextView) rowView.findViewById(R.id.pending_bill_payment_status);
            // A transaction without an invoice has the default status, NOT_APPLICABLE.
            PaymentStatus status = transaction.getInvoice() == null ? PaymentStatus.NOT_APPLICABLE : transaction.getInvoice().getPaymentStatus();
            // The description is set before the switch, so every status gets its text even if no
            // case below matches.
            paymentStatusText.setText(status.description());
            // The switch has no default. A status outside these four keeps the icon and text color
            // the layout starts with.
            switch (status) {
                case NOT_APPLICABLE:
                    paymentStatusIcon.setImageResource(R.drawable.not_applicable);
                    paymentStatusText.setTextColor(getContext().getResources().getColor(R.color.not_applicable));
                    break;
                case CASH:
                    paymentStatusIcon.setImageResource(R.drawable.cash);
                    paymentStatusText.setTextColor(getContext().getResources().getColor(R.color.cash));
                    break;
                case PAID:
                    paymentStatusIcon.setImageResource(R.drawable.paid);
                    paymentStatusText.setTextColor(getContext().getResources().getColor(R.color.paid));
                    break;
                case PENDING:
                    paymentStatusIcon.setImageResource(R.drawable.pending);
                    paymentStatusText.setTextColor(getContext().getResources().getColor(R.color.pending));
                    break;
            }
        }

        TextView billDate = (TextView) rowView.findViewById(R.id.pending_bill_date);
        // Uses the current time in the default time zone. Both day-of-year and year must match,
        // because day-of-year alone would treat the same date last year as today.
        DateTime today = new DateTime();
        int currentDayOfYear = today.getDayOfYear();
        // A bill of today shows just the time, such as "09:05 PM"; anything else also gets the
        // day and month, such as "09:05 PM 14,Mar".
        if (transaction.getUploadDatetime().getDayOfYear() == currentDayOfYear
                && transaction.getUploadDatetime().getYear() == today.getYear()) {
            billDate.setText(transaction.getUploadDatetime().toString("hh:mm aa"));
        } else {
            billDate.setText(transaction.getUploadDatetime().toString("hh:mm aa dd,MMM"));
        }
        TextView billTitle = (TextView) rowView.findViewById(R.id.pending_bill_title);
        // The title line shows the alternate identifier as is, with no label.
        billTitle.setText(transaction.getAlternateIdentifier());
        // A fresh row is returned each time. convertView is not reused.
        return rowView;
    }

}
