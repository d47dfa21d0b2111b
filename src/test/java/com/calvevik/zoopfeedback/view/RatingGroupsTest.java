/*
 * Builds the smiley, star and check-box rating groups inside a LoginActivity. Each test either
 * taps one choice within a row tagged rating1, rating2 and so on, reading the RatingList the
 * group's handlers receive, or sets values and reads the group's getters and child views back.
 */
package com.calvevik.zoopfeedback.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.CheckBox;

import com.calvevik.zoopfeedback.activity.LoginActivity;
import com.calvevik.zoopfeedback.common.RatingComponent;
import com.calvevik.zoopfeedback.model.RatingList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The grouped questions: five rows of three choices each, as a survey screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class RatingGroupsTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Collects the RatingList of every event into the returned list. It must be called before the
     * tap, or that event is missed.
     */
    private static List<RatingList> events(RatingComponent<RatingList> group) {
        List<RatingList> values = new ArrayList<>();
        group.addRatingEventHandler(event -> values.add(event.getValue()));
        return values;
    }

    @Test
    public void aTapOnAnyRowReachesTheGroupsHandlers() {
        SmileyGroup5 smileys = new SmileyGroup5(activity);
        List<RatingList> smileyEvents = events(smileys);
        smileys.findViewWithTag("rating2").findViewWithTag("rating_good").performClick();
        // Tapping rating_good in row 2 reports the whole group with row 2 set to 2.
        assertEquals(2, smileyEvents.get(0).getRating2());

        StarGroup5 stars = new StarGroup5(activity);
        List<RatingList> starEvents = events(stars);
        // For stars, the tap target is the excellent layout of row 4, and it reads back as 3.
        stars.findViewWithTag("rating4").findViewWithTag("rating_excellent_layout").performClick();
        assertEquals(3, starEvents.get(0).getRating4());

        CheckGroup5 checks = new CheckGroup5(activity);
        List<RatingList> checkEvents = events(checks);
        // In the check group, rating_average_check in row 1 reads back as 1.
        checks.findViewWithTag("rating1").findViewWithTag("rating_average_check").performClick();
        assertEquals(1, checkEvents.get(0).getRating1());
    }

    @Test
    public void ratingsSetInReverseOrderReadBackTheSame() {
        SmileyGroup5 smileys = new SmileyGroup5(activity);
        // Reversing the order should not change what the getters return for the values set: 3
        // stays 3 and 1 stays 1.
        smileys.setReverseOrder(true);
        smileys.setRating1(3);
        smileys.setRating2(1);
        assertEquals(3, smileys.getRating1());
        assertEquals(1, smileys.getRating2());
    }

    @Test
    public void clearingACheckRowUnchecksItsBox() {
        CheckGroup5 checks = new CheckGroup5(activity);
        // Setting 0 after 2 clears the row: the getter reads 0 and the good box that 2 had checked
        // is unchecked again.
        checks.setRating3(2);
        checks.setRating3(0);
        assertEquals(0, checks.getRating3());
        assertFalse(((CheckBox) checks.findViewWithTag("rating3").findViewWithTag("rating_good_check")).isChecked());
    }

    @Test
    public void labelsShowAndMoveWhereTheyAreGiven() {
        SmileyGroup5 smileys = new SmileyGroup5(activity);
        // Giving null first checks that a later text still makes row 1's measure_1 label visible.
        smileys.setLabel1(null);
        smileys.setLabel1("Food");
        assertEquals(View.VISIBLE, smileys.findViewWithTag("measure_1").getVisibility());

        // One end label alone moves to the other end when the order is reversed.
        SmileyGroupRating3 row = new SmileyGroupRating3(activity);
        row.setLabel1("Poor");
        row.setReverseOrder(true);
        // After reversing, label 1 reads null and label 3 holds the text. The average label, never
        // given text, is GONE.
        assertNull(row.getLabel1());
        assertEquals("Poor", row.getLabel3());
        assertEquals(View.GONE, row.findViewWithTag("rating_average_label").getVisibility());
    }
}
