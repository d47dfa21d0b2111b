/*
 * Holds the contact details a patron gives with a review and carries them between screens as a
 * Parcelable. writeToParcel writes the five strings in a fixed order, and CREATOR reads them back
 * in that same order into a new instance. The getters and setters are plain field access.
 */
package com.calvevik.zoopfeedback.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Patron details given with a review. Birthday and anniversary are "MMDD" or null. Parcelled in
 * the Review's response values under the "patron" column.
 */
public class Patron implements Parcelable {

	private String name;
	private String email;
	private String mobile;
	private String birthday;
	private String anniversary;

	public String getName() {
		return name;
	}
	public String getEmail() {
		return email;
	}
	public String getMobile() {
		return mobile;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getAnniversary() {
		return anniversary;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setAnniversary(String anniversary) {
		this.anniversary = anniversary;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are zero.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match CREATOR.
		dest.writeString(name);
		dest.writeString(email);
		dest.writeString(mobile);
		dest.writeString(birthday);
		dest.writeString(anniversary);
	}

	/**
	 * The creator sets the fields directly rather than through the setters. A new field needs a
	 * write and a read at the same position in both lists, or every later string lands in the
	 * wrong field.
	 */
	public static final Parcelable.Creator<Patron> CREATOR = new Parcelable.Creator<Patron>() {
		public Patron createFromParcel(Parcel in) {
			Patron patron = new Patron();
			patron.name = in.readString();
			patron.email = in.readString();
			patron.mobile = in.readString();
			patron.birthday = in.readString();
			patron.anniversary = in.readString();
			return patron;
		}

		public Patron[] newArray(int size) {
			return new Patron[size];
		}
	};
}
