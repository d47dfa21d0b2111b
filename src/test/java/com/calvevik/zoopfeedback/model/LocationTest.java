/*
 * Parses a location with two templates from JSON, writes it into an Android Parcel and reads it
 * back. It checks that both templates and their fields survive even though no template body was
 * loaded.
 */
package com.calvevik.zoopfeedback.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.calvevik.zoopfeedback.session.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A location travels as a parcel with its templates, which come from login without their questions. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void templatesNotLoadedYetParcelAsNone() {
        // payment_supported is given as the string "1", and each template carries an id, usage
        // type and review mode but no template body.
        Location location = AppSession.newGsonInstance().fromJson("{\"location_id\":1,\"location_name\":\"Harbour\","
                + "\"payment_supported\":\"1\",\"location_template\":["
                + "{\"location_template_id\":1,\"usage_type\":\"ADHOC\",\"review_mode\":\"APPLICATION\"},"
                + "{\"location_template_id\":2,\"usage_type\":\"TXN\",\"transaction_identifier_name\":\"Table\",\"review_mode\":\"WEB\"}]}",
                Location.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(location, 0);
        // The position must go back to the start before reading, or readParcelable would begin
        // after the written data.
        parcel.setDataPosition(0);
        // Location's class loader is passed so that the parcel can find the class it reads.
        Location copy = parcel.readParcelable(Location.class.getClassLoader());
        assertEquals(2, copy.getLocationTemplate().size());
        LocationTemplate transactions = copy.getLocationTemplate().get(1);
        assertEquals("Table", transactions.getTransactionIdentifierName());
        assertEquals(ReviewMode.WEB, transactions.getReviewMode());
        // The template body that was never loaded comes back as null.
        assertNull(transactions.getTemplate());
    }
}
