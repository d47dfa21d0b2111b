/*
 * Hosts a PatronDetails view in a LoginActivity and fills it through setters. The tests then call
 * getRating, which is expected to return null while any input is invalid and a Patron otherwise.
 * Error texts are read from each EditText, found by its tag.
 */
package com.calvevik.zoopfeedback.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.activity.LoginActivity;
import com.calvevik.zoopfeedback.model.Patron;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The checks PATRON_DETAILS makes before a survey screen may be left. */
@RunWith(RobolectricTestRunner.class)
public class PatronDetailsTest {

    private PatronDetails patron;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, which gives the view a
        // real context with the app's resources.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        patron = new PatronDetails(activity);
        activity.setContentView(patron);
    }

    private String error(String tag) {
        // A field with no error gives null, and the tests use that to show the field passed.
        CharSequence error = ((EditText) patron.findViewWithTag(tag)).getError();
        return error == null ? null : error.toString();
    }

    private String text(int id) {
        // Messages are compared against the app's string resources, so the tests do not depend on
        // the wording.
        return patron.getResources().getString(id);
    }

    @Test
    public void mandatoryFieldsMustBeGiven() {
        patron.setMandatoryName(true);
        patron.setMandatoryEmail(true);
        patron.setMandatoryMobile(true);
        patron.setMandatoryBirthday(true);
        assertNull(patron.getRating());
        assertEquals(text(R.string.message_required_name), error("name"));
        assertEquals(text(R.string.message_required_email), error("email"));
        assertEquals(text(R.string.message_required_mobile), error("mobile"));
    }

    @Test
    public void emailMobileAndDatesMustBeWellFormed() {
        // An email without @ and a mobile containing a space should both be flagged. The birthday
        // 0400 is also sent, while 0412 and 1231 are later accepted.
        patron.setEmail("meera.example.com");
        patron.setMobile("98765 4321");
        patron.setBirthday("0400");
        assertNull(patron.getRating());
        assertEquals(text(R.string.message_invalid_email), error("email"));
        assertEquals(text(R.string.message_invalid_mobile), error("mobile"));

        patron.setEmail("meera@example.com");
        patron.setMobile("0987654321");
        patron.setBirthday("0412");
        assertNull(patron.getRating());
        assertNull(error("email"));
        // The email is now valid and its error is gone, but the ten-digit mobile starting with 0
        // is still rejected.
        assertEquals(text(R.string.message_invalid_mobile), error("mobile"));

        patron.setMobile("9876543210");
        // With the mobile fixed, the anniversary 0020 alone makes getRating return null. A field
        // that now passes loses its earlier error.
        patron.setAnniversary("0020");
        assertNull(patron.getRating());
        assertNull(error("mobile"));
    }

    @Test
    public void validDetailsMakeAPatronWithTrimmedValuesAndNoEmptyDates() {
        patron.setName("  Meera Nair ");
        patron.setEmail("meera@example.com ");
        patron.setMobile("9876543210");
        patron.setBirthday("1231");
        // Leading and trailing spaces are trimmed from name and email. An anniversary that was
        // never set comes back null, not as an empty date.
        Patron result = patron.getRating();
        assertEquals("Meera Nair", result.getName());
        assertEquals("meera@example.com", result.getEmail());
        assertEquals("9876543210", result.getMobile());
        assertEquals("1231", result.getBirthday());
        assertNull(result.getAnniversary());
    }
}
