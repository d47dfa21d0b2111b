package com.calvevik.zoopfeedback.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @brief Pojo object representing a location entry from the table "LOCATION" in the database
 *
 * Location is considered by the system as the brand which is going to receive the reviews (not
 * necessarily the invoices). This essentially corresponds to a [site] or [number] etc.
 * The objects are built from the resultset in login response via gson.
 * The model classes need adhere to the tables atleast the fields that being fetched
 *
 * @ingroup models
 * @ingroup database
 */
public class Location implements Parcelable{

    private long locationId;

    private String locationName;
    private long brandId;

    private String locationCode;

    /**
     * Parcelled by its constant name and read back with YesNoInt.valueOf.
     */
    private YesNoInt paymentSupported;

    // A location is associated with multiple templates
    private ArrayList<LocationTemplate> locationTemplate = new ArrayList<>();

    public long getLocationId() {
        return locationId;
    }

    public long getBrandId() {
        return brandId;
    }

    public YesNoInt getPaymentSupported() {
        return paymentSupported;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationCode() {
        return locationCode;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers are kept on this location.
     */
    public ArrayList<LocationTemplate> getLocationTemplate() {
        return locationTemplate;
    }

    /**
     * Returns the first template whose usage type is the same enum constant, or null when no
     * template matches.
     */
    public LocationTemplate getLocationTemplate(ReviewType usageType) {
        for (LocationTemplate t: locationTemplate) {
            if (t.getUsageType() == usageType)
                return t;
        }
        return null;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order is id, name, brand id, code, payment flag, then the template list.
     * createFromParcel reads them back in this exact order.
     */
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeLong(locationId);
        dest.writeString(locationName);
        dest.writeLong(brandId);
        dest.writeString(locationCode);
        dest.writeString(paymentSupported.toString());
        // Pairs with readTypedList below. Each entry is written through
        // LocationTemplate.writeToParcel.
        dest.writeTypedList(locationTemplate);

    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Location createFromParcel(Parcel in) {

                Location location = new Location();

                location.locationId = in.readLong();
                location.locationName = in.readString();
                location.brandId = in.readLong();
                location.locationCode = in.readString();
                location.paymentSupported = YesNoInt.valueOf(in.readString());

                // A fresh list is filled by readTypedList from the entries that were parcelled.
                location.locationTemplate = new ArrayList<LocationTemplate>();
                in.readTypedList(location.locationTemplate, LocationTemplate.CREATOR);

                return location;
            }

            public Location[] newArray(int size) {
                return new Location[size];
            }
        };
}
