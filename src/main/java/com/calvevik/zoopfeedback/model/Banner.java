package com.calvevik.zoopfeedback.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief Pojo object representing a banner object from the BANNER table in the database
 *
 * Specifies the banner to be displayed based on the preferred orientation
 * The objects are built from the resultset in login response via gson.
 * The model classes need adhere to the tables atleast the fields that we want to fetch
 *
 * @ingroup models
 */
public class Banner implements Parcelable {

    private long bannerId;
    private String bannerName;
    private long businessId;
    private String portraitImagePath;
    private String portraitImageUrl;
    private String landscapeImagePath;
    private String landscapeImageUrl;

    public long getBannerId() {
        return bannerId;
    }

    public String getBannerName() {
        return bannerName;
    }

    public long getBusinessId() {
        return businessId;
    }

    public String getPortraitImagePath() {
        return portraitImagePath;
    }

    public String getPortraitImageUrl() {
        return portraitImageUrl;
    }

    public String getLandscapeImagePath() {
        return landscapeImagePath;
    }

    public String getLandscapeImageUrl() {
        return landscapeImageUrl;
    }

    /**
     * No file descriptors are carried, so the flags are 0.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flag) {
        // The write order must match the read order in createFromParcel exactly: id, name,
        // business id, then portrait path and url, then landscape path and url.
        dest.writeLong(bannerId);
        dest.writeString(bannerName);
        dest.writeLong(businessId);
        dest.writeString(portraitImagePath);
        dest.writeString(portraitImageUrl);
        dest.writeString(landscapeImagePath);
        dest.writeString(landscapeImageUrl);
    }

    /**
     * Android finds this field by its exact name, CREATOR, when it unparcels a Banner.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Banner createFromParcel(Parcel in) {

            Banner banner = new Banner();

            banner.bannerId = in.readLong();
            banner.bannerName = in.readString();
            banner.businessId = in.readLong();
            banner.portraitImagePath = in.readString();
            banner.portraitImageUrl = in.readString();
            banner.landscapeImagePath = in.readString();
            banner.landscapeImageUrl = in.readString();

            return banner;
        }

        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
