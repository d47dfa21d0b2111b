package com.calvevik.zoopfeedback.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief Pojo object representing a language entry from the LANGUAGE table in the database
 *
 * The master object representing the languages available for the app.
 * The objects are built from the resultset in login response via gson.
 * The model classes need adhere to the tables atleast the fields that we want to fetch
 *
 * @ingroup models
 */
public class Language implements Parcelable {

    private long languageId;
    private String languageCode;
    private String languageName;

    public long getLanguageId() {
        return languageId;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    /**
     * Returns 0 because no file descriptors are carried.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flag) {
        // The order is id, code, name. createFromParcel must read the fields in exactly this
        // order.
        dest.writeLong(languageId);
        dest.writeString(languageCode);
        dest.writeString(languageName);
    }

    /**
     * Android looks up this field by the name CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Language createFromParcel(Parcel in) {

            Language language = new Language();

            language.languageId = in.readLong();
            language.languageCode = in.readString();
            language.languageName = in.readString();

            return language;
        }

        public Language[] newArray(int size) {
            return new Language[size];
        }
    };

}
