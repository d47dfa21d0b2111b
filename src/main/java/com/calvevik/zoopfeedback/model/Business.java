package com.calvevik.zoopfeedback.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief Pojo object representing a business object from the BUSINESS table in the database
 *
 * The master object representing the businesses for which the reviews can be accepted.
 * The objects are built from the resultset in login response via gson.
 * The model classes need adhere to the tables atleast the fields that we want to fetch
 *
 * @ingroup models
 */
public class Business implements Parcelable {

    private long businessId;
    private String businessName;
    private String businessLogoPath;
    private String businessImagePath;
    private String businessImageUrl;
    private String businessLogoUrl;

    public long getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessLogoPath() {
        return businessLogoPath;
    }

    public String getBusinessImagePath() {
        return businessImagePath;
    }

    public String getBusinessLogoUrl() {
        return businessLogoUrl;
    }

    public String getBusinessImageUrl() {
        return businessImageUrl;
    }

    /**
     * Returns 0 because no file descriptors are carried.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flag) {
        dest.writeLong(businessId);
        dest.writeString(businessName);
        dest.writeString(businessLogoPath);
        dest.writeString(businessImagePath);
        // The image url is written before the logo url, which is not the field order.
        // createFromParcel reads them in this same written order, and the two must stay in step.
        dest.writeString(businessImageUrl);
        dest.writeString(businessLogoUrl);
    }

    /**
     * Android looks up this field by the name CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Business createFromParcel(Parcel in) {

            Business business = new Business();

            business.businessId = in.readLong();
            business.businessName = in.readString();
            business.businessLogoPath = in.readString();
            business.businessImagePath = in.readString();
            business.businessImageUrl = in.readString();
            business.businessLogoUrl = in.readString();

            return business;
        }

        public Business[] newArray(int size) {
            return new Business[size];
        }
    };
}
