/*
 * Builds a new review from harbour's ad hoc template for language "hi" and opens the thank-you
 * screen with it. It checks the brand name and the thank-you text that the template carries. It
 * then checks that back is ignored, that the login PIN is refused, and that the device PIN from
 * login closes the screen with Complete set to true.
 */
package com.calvevik.zoopfeedback.activity;

import static com.calvevik.zoopfeedback.StandInServer.open;
import static com.calvevik.zoopfeedback.StandInServer.shows;
import static com.calvevik.zoopfeedback.StandInServer.signIn;
import static com.calvevik.zoopfeedback.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.StandInServer;
import com.calvevik.zoopfeedback.common.Utils;
import com.calvevik.zoopfeedback.session.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the thank-you screen, closed only with the device PIN. */
@RunWith(RobolectricTestRunner.class)
public class ThankYouActivityTest {

    private static String text(ThankYouActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTemplatesThanksAndClosesWithTheDevicePin() throws Exception {
        StandInServer.restart();
        MainActivity main = open(signIn("harbour", "1234"));
        Intent intent = new Intent(main, ThankYouActivity.class)
                .putExtra("Review", Utils.createNewReview(main, AppSession.instance().getAdhocTemplate(main, "hi"), null))
                .putExtra("Language", "hi");
        ThankYouActivity thanks = open(intent);
        assertEquals("Harbour Cafe", text(thanks, R.id.business_name));
        assertEquals("\u0927\u0928\u094d\u092f\u0935\u093e\u0926!", text(thanks, R.id.feedback_message_title));
        // This template has no subtitle, so its view is removed.
        assertEquals(View.GONE, thanks.findViewById(R.id.feedback_message_subtitle).getVisibility());
        assertEquals("\u092b\u093f\u0930 \u092e\u093f\u0932\u0947\u0902\u0917\u0947\u0964", text(thanks, R.id.feedback_message));

        thanks.onBackPressed();
        // Back must not leave the screen; only the PIN path can close it.
        assertFalse(thanks.isFinishing());

        thanks.findViewById(R.id.toolbar_close).performClick();
        // 1234 is the login PIN, not the device PIN, so the screen shows Invalid PIN and stays
        // open.
        PinDialogs.enter(thanks, "1234");
        waitFor(() -> shows(thanks, "Invalid PIN"));
        assertFalse(thanks.isFinishing());
        // 4321, the device PIN stored at login, finishes the screen; the default of false means
        // Complete must be present and true.
        PinDialogs.enter(thanks, "4321");
        assertTrue(thanks.isFinishing());
        assertTrue(shadowOf(thanks).getResultIntent().getBooleanExtra("Complete", false));
    }
}
