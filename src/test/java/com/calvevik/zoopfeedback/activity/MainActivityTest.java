/*
 * Checks the home screen after sign-in. It covers which buttons a location's templates turn on,
 * and the refresh menu item replacing templates and banner in AppSession. It also covers a refresh
 * forced by an old LAST_REFRESH time when feedback is tapped, logging out, and a refused refresh
 * sending the user back to login. Each test restarts the server, signs in through the
 * StandInServer helpers and reads state back through AppSession where it can.
 */
package com.calvevik.zoopfeedback.activity;

import static com.calvevik.zoopfeedback.StandInServer.nextStarted;
import static com.calvevik.zoopfeedback.StandInServer.open;
import static com.calvevik.zoopfeedback.StandInServer.signIn;
import static com.calvevik.zoopfeedback.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.StandInServer;
import com.calvevik.zoopfeedback.service.response.GetTemplateResponse;
import com.calvevik.zoopfeedback.session.AppSession;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: home screen buttons, refresh, log out, an expired session. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.restart();
    }

    @Test
    public void buttonsFollowTheLocationsTemplates() {
        MainActivity harbour = open(signIn("harbour", "1234"));
        // Harbour's login stores 2 ad hoc templates and 1 transaction template; with these,
        // feedback and transactions show and check-ins stays gone.
        assertEquals(View.VISIBLE, harbour.findViewById(R.id.button_feedback).getVisibility());
        assertEquals(View.VISIBLE, harbour.findViewById(R.id.button_transactions).getVisibility());
        assertEquals(View.GONE, harbour.findViewById(R.id.button_check_ins).getVisibility());

        // A second sign-in in the same test replaces the session, and lakeside hides the
        // transactions button.
        MainActivity lakeside = open(signIn("lakeside", "5678"));
        assertEquals(View.VISIBLE, lakeside.findViewById(R.id.button_feedback).getVisibility());
        assertEquals(View.GONE, lakeside.findViewById(R.id.button_transactions).getVisibility());
    }

    @Test
    public void refreshReplacesTheStoredTemplatesAndBanner() {
        MainActivity main = open(signIn("harbour", "1234"));
        // Storing an empty response first wipes the templates and banner, so anything seen after
        // the refresh can only come from the server.
        AppSession.updateTemplate(main, new GetTemplateResponse());
        assertTrue(AppSession.instance().getAdhocTemplates(main).isEmpty());
        assertNull(AppSession.instance().getBanner(main));

        // clickMenuItem returns true only when the menu handled the item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.item_refresh));
        // The refresh completes asynchronously; once the ad hoc count reaches 2, the transaction
        // templates and banner are checked too.
        waitFor(() -> AppSession.instance().getAdhocTemplates(main).size() == 2);
        assertEquals(1, AppSession.instance().getTransactionTemplates(main).size());
        assertEquals("Winter menu", AppSession.instance().getBanner(main).getBannerName());
    }

    @Test
    public void staleTemplatesAreRefreshedBeforeFeedback() {
        MainActivity main = open(signIn("lakeside", "5678"));
        // Writes the same preferences file and key the app reads, with a time 13 hours back;
        // UtilsTest shows that a refresh is due after 12 hours.
        main.getSharedPreferences("com.calvevik.zoopfeedback.app.PREFS", Context.MODE_PRIVATE).edit()
                .putString("LAST_REFRESH", new DateTime().minusHours(13).toString()).commit();
        main.findViewById(R.id.button_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Tapping feedback refreshed first, so the stored last refresh now falls within the last
        // minute.
        assertTrue(AppSession.instance().getLastRefresh(main).isAfter(new DateTime().minusMinutes(1)));
    }

    @Test
    public void logoutClearsTheSession() {
        MainActivity main = open(signIn("harbour", "1234"));
        assertTrue(shadowOf(main).clickMenuItem(R.id.item_logout));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(AppSession.isSessionValid(main));
        // Logout removes the token as well as marking the session invalid.
        assertNull(AppSession.getToken(main));
    }

    @Test
    public void anExpiredTokenLogsOut() throws Exception {
        MainActivity main = open(signIn("harbour", "1234"));
        // A server restarted after sign-in is what this test treats as an expired token; the
        // refused refresh must start LoginActivity and end the session.
        StandInServer.restart();
        shadowOf(main).clickMenuItem(R.id.item_refresh);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(AppSession.isSessionValid(main));
    }
}
