/*
 * Pins down three Utils checks: whether templates need a refresh, judged from the LAST_REFRESH
 * time stored in the app's preferences, and which email addresses and mobile numbers are accepted.
 * lastRefresh writes that time the same way MainActivityTest does, using commit so the value is
 * saved before Utils reads it.
 */
package com.calvevik.zoopfeedback.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules Utils applies to refresh times, email addresses and mobile numbers. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static void lastRefresh(Context context, DateTime time) {
        context.getSharedPreferences("com.calvevik.zoopfeedback.app.PREFS", Context.MODE_PRIVATE).edit()
                .putString("LAST_REFRESH", time.toString()).commit();
    }

    @Test
    public void templatesAreRefreshedWhenNeverOrOverTwelveHoursAgo() {
        Context context = RuntimeEnvironment.getApplication();
        // With no time stored yet, a refresh is needed.
        assertTrue(Utils.isRefreshNeeded(context));
        // One minute either side of twelve hours: 11h59 ago is still fresh, while 12h01 ago is
        // due.
        lastRefresh(context, new DateTime().minusHours(11).minusMinutes(59));
        assertFalse(Utils.isRefreshNeeded(context));
        lastRefresh(context, new DateTime().minusHours(12).minusMinutes(1));
        assertTrue(Utils.isRefreshNeeded(context));
    }

    @Test
    public void emailAddressesNeedOneAtAndADottedDomain() {
        assertTrue(Utils.isValidEmail("meera.nair@example.co.in"));
        assertFalse(Utils.isValidEmail("meera@example"));
        assertFalse(Utils.isValidEmail("a.b@c@example.com"));
        // A plus sign in the local part is refused, as is a second @ in the line above.
        assertFalse(Utils.isValidEmail("meera+1@example.com"));
        assertFalse(Utils.isValidEmail(""));
    }

    @Test
    public void mobileNumbersAreTenDigitsAfterOneLeadingZero() {
        assertTrue(Utils.isValidMobile("9876543210"));
        // One leading zero before ten digits is accepted, but a + country code, nine digits or a
        // dash are refused.
        assertTrue(Utils.isValidMobile("09876543210"));
        assertFalse(Utils.isValidMobile("987654321"));
        assertFalse(Utils.isValidMobile("+919876543210"));
        assertFalse(Utils.isValidMobile("98765-43210"));
    }
}
