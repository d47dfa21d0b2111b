/*
 * Carries one transaction's record: ids, two identifier strings, transaction and upload times, and
 * the patron's name, contact details and dates kept as text. It also holds the creator's name,
 * review status, amount, invoice URL and id, and an optional Invoice. Only patron mobile and email
 * have setters; every other field is set when the object is built or read back from a Parcel.
 * writeToParcel and CREATOR move the fields in one fixed order. The two Joda DateTime values are
 * written as their ISO-8601 text and parsed back from it.
 */
package com.calvevik.zoopfeedback.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

public class Transaction implements Parcelable{

	private long transactionId;
	private long businessId;
	private long locationId;
	private String transactionIdentifier;
	private String alternateIdentifier;
	private DateTime transactionDate;
	private DateTime uploadDatetime;
	private String patronName;
	private String patronMobile;
	private String patronEmail;
	private String patronBirthday;
	private String patronAnniversary;
	private String creatorName;
	private String reviewStatus;
	private float transactionAmount;
	private String invoiceUrl;
	private long invoiceId;
	private Invoice invoice;
	
    public long getTransactionId() {
		return transactionId;
	}
	public long getBusinessId() {
		return businessId;
	}
	public long getLocationId() {
		return locationId;
	}
	public String getTransactionIdentifier() {
		return transactionIdentifier;
	}
	public String getAlternateIdentifier() {
		return alternateIdentifier;
	}
	public DateTime getTransactionDate() {
		return transactionDate;
	}
	public DateTime getUploadDatetime() {
		return uploadDatetime;
	}
	public String getPatronName() {
		return patronName;
	}
	public String getPatronMobile() {
		return patronMobile;
	}
	public String getPatronEmail() {
		return patronEmail;
	}
	public String getPatronBirthday() {
		return patronBirthday;
	}
	public String getPatronAnniversary() {
		return patronAnniversary;
	}
	public String getCreatorName() {
		return creatorName;
	}
	public String getReviewStatus() {
		return reviewStatus;
	}
	public String getInvoiceUrl() {
		return invoiceUrl;
	}
	public float getTransactionAmount() {
		return transactionAmount;
	}
	public long getInvoiceId() {
		return invoiceId;
	}
	public Invoice getInvoice() {
		return invoice;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(transactionId);
		dest.writeLong(businessId);
		dest.writeLong(locationId);
		dest.writeString(transactionIdentifier);
		dest.writeString(alternateIdentifier);
		// Both dates must be non-null when parceling, since toString is called on them.
		dest.writeString(transactionDate.toString());
		dest.writeString(uploadDatetime.toString());
		dest.writeString(patronName);
		dest.writeString(patronMobile);
		dest.writeString(patronEmail);
		dest.writeString(patronBirthday);
		dest.writeString(patronAnniversary);
		dest.writeString(creatorName);
		dest.writeString(reviewStatus);
		dest.writeFloat(transactionAmount);
		dest.writeString(invoiceUrl);
		dest.writeLong(invoiceId);
		// The Invoice, or null, is appended with a presence marker, whatever invoiceUrl holds.
		dest.writeParcelable(invoice, flags);
	
	}
	public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>() {
		public Transaction createFromParcel(Parcel in) {
			Transaction t = new Transaction();
			t.transactionId = in.readLong();
			t.businessId = in.readLong();
			t.locationId = in.readLong();
			t.transactionIdentifier = in.readString();
			t.alternateIdentifier = in.readString();
			// new DateTime(String) parses the ISO-8601 text written above, so each date keeps the
			// same instant after the round trip.
			t.transactionDate = new DateTime(in.readString());
			t.uploadDatetime = new DateTime(in.readString());
			t.patronName = in.readString();
			t.patronMobile = in.readString();
			t.patronEmail = in.readString();
			t.patronBirthday = in.readString();
			t.patronAnniversary = in.readString();
			t.creatorName = in.readString();
			t.reviewStatus = in.readString();
			t.transactionAmount = in.readFloat();
			t.invoiceUrl = in.readString();
			t.invoiceId = in.readLong();
			// Uses Invoice's class loader to rebuild the Invoice; a null written out is read back
			// as null.
			t.invoice = in.readParcelable(Invoice.class.getClassLoader());
			return t;
		}

		public Transaction[] newArray(int size) {
			return new Transaction[size];
		}
	};
	
	@Override
	public String toString(){
		// With id 42 and identifier "A-7", this gives "Transaction#42:", then the date text, then
		// ":A-7"; a null date prints as "null".
		return "Transaction#"+transactionId+":"+transactionDate+":"+this.getTransactionIdentifier();
	}
	/**
	 * These two are the class's only setters, so the patron's mobile and email are the only fields
	 * that can change after construction.
	 */
	public void setPatronMobile(String patronMobile) {
		this.patronMobile = patronMobile;
	}
	public void setPatronEmail(String patronEmail) {
		this.patronEmail = patronEmail;
	}
}
