/*
 * Drives the login screen by typing into its username and PIN fields and tapping sign in, then
 * checks what AppSession holds afterwards. A right PIN must store the user, location, brand,
 * templates and banner. A wrong PIN must leave a server error on the username field. Empty or
 * short input must be refused with local field errors before any request is made. Each test
 * restarts the server and builds a fresh activity with Robolectric's setup, which takes it to the
 * resumed state.
 */
package com.calvevik.zoopfeedback.activity;

import static com.calvevik.zoopfeedback.StandInServer.nextStarted;
import static com.calvevik.zoopfeedback.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.StandInServer;
import com.calvevik.zoopfeedback.session.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: logging in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.restart();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both fields are set before the click, since the click reads them; all three tests go through
     * this helper.
     */
    private void signIn(String username, String pin) {
        ((EditText) activity.findViewById(R.id.email)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(pin);
        activity.findViewById(R.id.email_sign_in_button).performClick();
    }

    @Test
    public void rightPinStoresTheSessionAndOpensHome() {
        // The spaces around the username check that it is trimmed before it is sent.
        signIn(" harbour ", "1234");
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(AppSession.isSessionValid(activity));
        // The device PIN stored for the user differs from the login PIN; the thank-you tests close
        // their screen with this value.
        assertEquals("4321", AppSession.instance().getUser(activity).getDevicePin());
        assertEquals("Harbour Cafe Pier 3", AppSession.instance().getLocation(activity).getLocationName());
        assertEquals("Harbour Cafe", AppSession.instance().getBrand(activity).getBrandName());
        assertEquals(2, AppSession.instance().getAdhocTemplates(activity).size());
        assertEquals(1, AppSession.instance().getTransactionTemplates(activity).size());
        // The port after the loopback address is not fixed in the test, so only the prefix is
        // checked.
        assertTrue(AppSession.instance().getBanner(activity).getPortraitImageUrl().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void wrongPinIsRefusedByTheServer() {
        signIn("harbour", "9999");
        EditText username = (EditText) activity.findViewById(R.id.email);
        // The refusal comes back asynchronously, so the test waits for the error to be set before
        // reading it.
        waitFor(() -> username.getError() != null);
        assertEquals("Invalid credentials.", username.getError().toString());
        assertFalse(AppSession.isSessionValid(activity));
    }

    @Test
    public void emptyFieldsAndShortPinAreRefusedBeforeAnyRequest() {
        // Each call replaces both fields, so exactly one rule fails at a time: first an empty
        // username, then an empty PIN, then a three-digit PIN.
        signIn("", "1234");
        assertEquals(activity.getString(R.string.error_field_required), ((EditText) activity.findViewById(R.id.email)).getError().toString());
        signIn("harbour", "");
        assertEquals(activity.getString(R.string.error_field_required), ((EditText) activity.findViewById(R.id.password)).getError().toString());
        signIn("harbour", "123");
        assertEquals(activity.getString(R.string.error_invalid_password), ((EditText) activity.findViewById(R.id.password)).getError().toString());
        // No dialog was shown at all; calls to the server show a progress dialog, so this shows
        // that no request was made.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
