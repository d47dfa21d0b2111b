/*
 * Holds the result of one payment as nine values (keys, gateway status and ids, amount, method and
 * bank error details) with getters only, and moves it between components as a Parcel.
 * writeToParcel and createFromParcel handle the fields in the same order, so a field that is added
 * or moved must change in both at once, or every later value is read into the wrong field.
 */
package com.calvevik.zoopfeedback.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief Pojo object representing a payment information returned from payment gateway.
 *
 * Unpacked from the string in intent result and converted via gson to this format.
 * The parcelable is implemented to enable the transfer over intents.
 *
 * @ingroup models
 */
public class PaymentInformation implements Parcelable {

    /**
     * The fields have no setters; apart from gson, createFromParcel is the only code here that
     * assigns them.
     */
    private String paymentKey;
    private String paymentTransactionId;
    private String gatewayStatus;
    private String gatewayTransactionId;
    /**
     * Kept as a float, so it travels through writeFloat and readFloat and keeps float precision of
     * about seven significant digits.
     */
    private float amount;
    private String paymentMethodType;
    private String paymentMethod;
    private String bankErrorCode;
    private String bankErrorMessage;

    public String getPaymentKey() {
        return paymentKey;
    }

    public String getPaymentTransactionId() {
        return paymentTransactionId;
    }

    public String getGatewayStatus() {
        return gatewayStatus;
    }

    public String getGatewayTransactionId() {
        return gatewayTransactionId;
    }

    public float getAmount() {
        return amount;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getBankErrorCode() {
        return bankErrorCode;
    }

    public String getBankErrorMessage() {
        return bankErrorMessage;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Any of the Strings may be null, since Parcel writeString and readString carry null through,
     * so fields missing from the gateway result come back as null.
     */
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(paymentKey);
        dest.writeString(paymentTransactionId);
        dest.writeString(gatewayStatus);
        dest.writeString(gatewayTransactionId);
        dest.writeFloat(amount);
        dest.writeString(paymentMethodType);
        dest.writeString(paymentMethod);
        dest.writeString(bankErrorCode);
        dest.writeString(bankErrorMessage);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PaymentInformation createFromParcel(Parcel in) {

            PaymentInformation paymentInfo = new PaymentInformation();

            paymentInfo.paymentKey = in.readString();
            paymentInfo.paymentTransactionId = in.readString();
            paymentInfo.gatewayStatus = in.readString();
            paymentInfo.gatewayTransactionId = in.readString();
            paymentInfo.amount = in.readFloat();
            paymentInfo.paymentMethodType = in.readString();
            paymentInfo.paymentMethod = in.readString();
            paymentInfo.bankErrorCode = in.readString();
            paymentInfo.bankErrorMessage = in.readString();

            return paymentInfo;
        }

        public PaymentInformation[] newArray(int size) {
            return new PaymentInformation[size];
        }
    };
}
