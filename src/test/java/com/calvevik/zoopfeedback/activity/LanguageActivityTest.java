/*
 * Tests the language picker reached from the home screen's feedback button. Each test restarts the
 * server, signs in as harbour, taps feedback and opens the activity that the tap started. The
 * tests then check the language buttons, the intent and resource locale a choice produces, the
 * button text size and the result the close button sets. The StandInServer helpers chain these
 * steps: signIn gives an intent, open builds it into an activity, and nextStarted reads the intent
 * that an activity launched.
 */
package com.calvevik.zoopfeedback.activity;

import static com.calvevik.zoopfeedback.StandInServer.nextStarted;
import static com.calvevik.zoopfeedback.StandInServer.open;
import static com.calvevik.zoopfeedback.StandInServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 4: choosing the survey's language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    private LanguageActivity languages;

    @Before
    public void setUp() throws Exception {
        StandInServer.restart();
        MainActivity main = open(signIn("harbour", "1234"));
        // The click has to come before nextStarted, because nextStarted reads the intent that this
        // click starts.
        main.findViewById(R.id.button_feedback).performClick();
        languages = open(nextStarted(main));
    }

    @Test
    public void choosingALanguageOpensTheFirstScreenInIt() {
        ViewGroup buttons = (ViewGroup) languages.findViewById(R.id.language_layout);
        assertEquals(2, buttons.getChildCount());
        assertEquals("English", ((Button) buttons.getChildAt(0)).getText().toString());
        // Index 1 is the second of the two buttons, and the assertions below expect it to carry
        // the language code "hi".
        buttons.getChildAt(1).performClick();
        Intent next = nextStarted(languages);
        assertEquals("hi", next.getStringExtra("Language"));
        assertEquals(1, next.getIntExtra("ScreenSequence", 0));
        // Choosing a language switches the activity's resource locale as well as passing it as an
        // extra.
        assertEquals("hi", languages.getResources().getConfiguration().locale.getLanguage());
        FeedbackActivity screen1 = open(next);
        // The question text is read from the child tagged question_text inside view 10001 of the
        // first screen and compared as a whole string, written here as Unicode escapes.
        assertEquals("\u0906\u092a\u0915\u093e \u0905\u0928\u0941\u092d\u0935 \u0915\u0948\u0938\u093e \u0930\u0939\u093e?",
                ((TextView) screen1.findViewById(10001).findViewWithTag("question_text")).getText().toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void buttonTextKeepsItsPixelSizeOnADenseScreen() {
        Button english = (Button) ((ViewGroup) languages.findViewById(R.id.language_layout)).getChildAt(0);
        // Under xhdpi the density is above one, so an exact match between getDimension (pixels)
        // and getTextSize (pixels) shows the size was applied as pixels and not scaled a second
        // time.
        assertEquals(languages.getResources().getDimension(R.dimen.language_button_text_size), english.getTextSize(), 0f);
    }

    @Test
    public void closeReturnsWithoutAReview() {
        languages.findViewById(R.id.toolbar_close).performClick();
        assertTrue(languages.isFinishing());
        // The default of true means the test passes only if Complete is present and set to false.
        assertFalse(shadowOf(languages).getResultIntent().getBooleanExtra("Complete", true));
    }
}
