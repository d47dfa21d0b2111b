package com.calvevik.zoopfeedback.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief Pojo object representing a brand object from the database
 *
 * Associated with being the point of the reviews.
 * The review invoices are created for Location which in turn has a brand
 * The objects are built from the resultset in login response via gson.
 * The model classes need adhere to the tables at the fields that we want to fetch
 *
 * @ingroup models
 */
public class Brand implements Parcelable {

    private long brandId;
    private String brandName;
    private long businessId;
    private String brandLogoPath;
    private String brandLogoUrl;

    public long getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public long getBusinessId() {
        return businessId;
    }

    public String getBrandLogoPath() {
        return brandLogoPath;
    }

    public String getBrandLogoUrl() {
        return brandLogoUrl;
    }

    /**
     * Returns 0 because no file descriptors are carried.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flag) {
        // Fields go in this order: brand id, name, business id, logo path, logo url.
        // createFromParcel must read them back in the same order.
        dest.writeLong(brandId);
        dest.writeString(brandName);
        dest.writeLong(businessId);
        dest.writeString(brandLogoPath);
        dest.writeString(brandLogoUrl);
    }

    /**
     * Android looks up this field by the name CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Brand createFromParcel(Parcel in) {

            Brand brand = new Brand();

            brand.brandId = in.readLong();
            brand.brandName = in.readString();
            brand.businessId = in.readLong();
            brand.brandLogoPath = in.readString();
            brand.brandLogoUrl = in.readString();

            return brand;
        }

        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
