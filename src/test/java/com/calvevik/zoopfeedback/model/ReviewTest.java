/*
 * Checks under Robolectric how a Review maps stored answers to the values it sends. It also checks
 * that a Review written to a Parcel and read back through CREATOR keeps its type, ids, patron,
 * grouped ratings and text answers. The second test writes the parcel, rewinds it, then reads it,
 * in that order.
 */
package com.calvevik.zoopfeedback.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The column values a review sends, and its trip between screens as a parcel. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @Test
    public void unansweredColumnsAreSentAsNothing() {
        Review review = new Review();
        review.setOverallRatingColumn("numeric_rating2");
        review.getResponseValues().putInt("numeric_rating1", 0);
        review.getResponseValues().putInt("numeric_rating2", 7);
        // A stored 0 is expected to read as null, just like a column never stored
        // (numeric_rating3), so zero counts as unanswered. The stored 7 reads back as the string
        // "7".
        assertNull(review.getNumericValue("numeric_rating1"));
        assertNull(review.getNumericValue("numeric_rating3"));
        assertEquals("7", review.getNumericValue("numeric_rating2"));
        // The overall rating is read through the column chosen above, so it gives the same "7" as
        // numeric_rating2.
        assertEquals("7", review.getOverallRating());
        // A new review is expected to give a patron object rather than null, with its name unset.
        assertNull(review.getPatron().getName());
        // A grouped column that was never stored still gives a RatingList, so callers can read its
        // rows without a null check.
        RatingList none = review.getNumericListValue("numeric_list_rating1");
        assertNull(none.getRatingAsString1());
        assertNull(none.getRatingAsString5());
    }

    @Test
    public void answersSurviveTheParcelBetweenScreens() {
        Review review = new Review();
        review.setReviewType(ReviewType.TXN);
        review.setTransactionId(105);
        Patron patron = new Patron();
        patron.setName("Priya Das");
        patron.setMobile("9988776655");
        patron.setBirthday("1105");
        // The patron and the rating list go into the response bundle as Parcelables, so they must
        // survive parcelling themselves for the copy to keep them.
        review.getResponseValues().putParcelable("patron", patron);
        RatingList list = new RatingList();
        list.setRating3(2);
        review.getResponseValues().putParcelable("numeric_list_rating1", list);
        review.getResponseValues().putString("comments", "Great");

        Parcel parcel = Parcel.obtain();
        review.writeToParcel(parcel, 0);
        // Rewinding is needed before reading; without it, CREATOR would start reading past the
        // data just written.
        parcel.setDataPosition(0);
        Review copy = Review.CREATOR.createFromParcel(parcel);

        assertEquals(ReviewType.TXN, copy.getReviewType());
        assertEquals(105, copy.getTransactionId());
        assertEquals("Priya Das", copy.getPatron().getName());
        assertEquals("9988776655", copy.getPatron().getMobile());
        assertEquals("1105", copy.getPatron().getBirthday());
        // An email that was never set is expected to stay null after the trip.
        assertNull(copy.getPatron().getEmail());
        assertEquals("2", copy.getNumericListValue("numeric_list_rating1").getRatingAsString3());
        assertEquals("Great", copy.getStringValue("comments"));
    }
}
