/*
 * String keys for Intent extras. The sending and receiving activity must use the same constant for
 * a value to be found.
 */
package com.calvevik.zoopfeedback.common;

public interface IntentExtra {
    String SCREEN_SEQUENCE = "ScreenSequence";
    String TRANSACTION = "Transaction";
    String REVIEW = "Review";
    String PAYMENT_INFORMATION = "PaymentInformation";

    String TRANSACTION_LIST = "TransactionList";
    String LAST_SCREEN = "LastScreen";

    String COMPLETE = "Complete";

    String LANGUAGE = "Language";
}
