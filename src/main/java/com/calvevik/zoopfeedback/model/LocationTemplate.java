package com.calvevik.zoopfeedback.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief Pojo object representing a location_template entry from the table "location_template" in the database
 *
 * The connecting attribute to map the location with a template
 * The objects are built from the resultset in login response via gson.
 * The model classes need adhere to the tables atleast the fields that we want to fetch
 *
 * @ingroup models
 */
public class LocationTemplate implements Parcelable {

    private long locationTemplateId;
    private long locationId;
    private long templateId;
    private ReviewType usageType;
    private String transactionIdentifierName;
    private String alternateIdentifierName;
    private ReviewMode reviewMode;
    private Template template;

    public long getLocationTemplateId() {
        return locationTemplateId;
    }

    public long getLocationId() {
        return locationId;
    }

    public long getTemplateId() {
        return templateId;
    }

    public ReviewType getUsageType() {
        return usageType;
    }

    public String getTransactionIdentifierName() {
        return transactionIdentifierName;
    }

    public String getAlternateIdentifierName() {
        return alternateIdentifierName;
    }

    public ReviewMode getReviewMode() {
        return reviewMode;
    }

    public Template getTemplate() {
        return template;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Both enums are written by constant name and read back with valueOf. Renaming a ReviewType or
     * ReviewMode constant breaks unparcelling.
     */
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeLong(locationTemplateId);
        dest.writeLong(locationId);
        dest.writeLong(templateId);
        dest.writeString(usageType.toString());
        dest.writeString(transactionIdentifierName);
        dest.writeString(alternateIdentifierName);
        dest.writeString(reviewMode.toString());
        // The template follows reviewMode with a presence marker, since a location's templates
        // come without one until they are loaded.
        dest.writeParcelable(template, flag);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public LocationTemplate createFromParcel(Parcel in) {

            LocationTemplate locationTemplate = new LocationTemplate();

            locationTemplate.locationTemplateId = in.readLong();
            locationTemplate.locationId = in.readLong();
            locationTemplate.templateId = in.readLong();
            locationTemplate.usageType = ReviewType.valueOf(in.readString());
            locationTemplate.transactionIdentifierName = in.readString();
            locationTemplate.alternateIdentifierName = in.readString();
            locationTemplate.reviewMode = ReviewMode.valueOf(in.readString());
            // Reads the template, or null, where writeToParcel placed it.
            locationTemplate.template = in.readParcelable(Template.class.getClassLoader());

            return locationTemplate;
        }

        public LocationTemplate[] newArray(int size) {
            return new LocationTemplate[size];
        }
    };
}
