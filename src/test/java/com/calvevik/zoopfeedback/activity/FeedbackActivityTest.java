/*
 * Drives the feedback survey end to end in Robolectric against a server restarted before each
 * test. Each test signs in, picks Feedback and a language, answers the generated question views
 * and checks what reaches the server. Questions are found by id 10000 plus their sequence number,
 * and their parts by view tags. Started activities are opened by hand from their intents, and
 * results flow back only through returnResult or onActivityResult, so each test steps the screen
 * chain explicitly.
 */
package com.calvevik.zoopfeedback.activity;

import static com.calvevik.zoopfeedback.StandInServer.nextStarted;
import static com.calvevik.zoopfeedback.StandInServer.open;
import static com.calvevik.zoopfeedback.StandInServer.shows;
import static com.calvevik.zoopfeedback.StandInServer.signIn;
import static com.calvevik.zoopfeedback.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.StandInServer;
import com.calvevik.zoopfeedback.model.Review;
import com.calvevik.zoopfeedback.stub.FeedbackServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 5, 6 and 8: answering an ad hoc survey, every question type, leaving with the PIN. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * setUp replaces the server before every test, so reviews() holds only what that test
     * submitted.
     */
    private FeedbackServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.restart();
    }

    /** Home, Feedback, then the given language: feedback screen 1. */
    private FeedbackActivity firstScreen(String language) {
        MainActivity main = open(signIn("harbour", "1234"));
        main.findViewById(R.id.button_feedback).performClick();
        LanguageActivity languages = open(nextStarted(main));
        LinearLayout buttons = (LinearLayout) languages.findViewById(R.id.language_layout);
        // Clicks every button whose label equals the language. If none matches, nothing is clicked
        // and nextStarted fails after its 15-second timeout.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(language)) {
                buttons.getChildAt(i).performClick();
            }
        }
        return open(nextStarted(languages));
    }

    /**
     * For example, sequence 16 is view id 10016.
     */
    private static View question(Activity screen, int sequence) {
        return screen.findViewById(10000 + sequence);
    }

    /**
     * Each tag narrows the search to a descendant of the last match. For example, tap(screen2, 8,
     * "rating2", "rating_excellent") clicks the excellent choice inside question 8's rating2 part.
     * A missing tag leaves view null, and the next call throws.
     */
    private static void tap(Activity screen, int sequence, String... tags) {
        View view = question(screen, sequence);
        for (String tag : tags) {
            view = view.findViewWithTag(tag);
        }
        view.performClick();
    }

    /**
     * In portrait the first child of the dots row is a text label such as "1/2"; in landscape the
     * row holds image dots instead.
     */
    private static String pageIndicator(Activity screen) {
        return ((TextView) ((ViewGroup) screen.findViewById(R.id.dots)).getChildAt(0)).getText().toString();
    }

    /**
     * Fills each answered question on screen 2. It is called twice because a new screen 2 is
     * opened after going back. Month index 4 and day index 12 end up as birthday "0412" on the
     * server.
     */
    private static void answerScreen2(FeedbackActivity screen2) {
        tap(screen2, 8, "rating2", "rating_excellent");
        ((CheckBox) question(screen2, 9).findViewWithTag("rating1").findViewWithTag("rating_good_check")).setChecked(true);
        tap(screen2, 10, "rating3", "rating_average_layout");
        ((Spinner) question(screen2, 12).findViewWithTag("options_list")).setSelection(2);
        ((EditText) question(screen2, 13).findViewWithTag("options_list")).setText("Cake");
        ((EditText) question(screen2, 14).findViewWithTag("value_field")).setText("Asha");
        ((EditText) question(screen2, 15).findViewWithTag("comments_text")).setText("Lovely view");
        View patron = question(screen2, 16);
        ((EditText) patron.findViewWithTag("name")).setText("Meera Nair");
        ((EditText) patron.findViewWithTag("email")).setText("meera@example.com");
        ((EditText) patron.findViewWithTag("mobile")).setText("9876543210");
        ((Spinner) patron.findViewWithTag("birthday").findViewWithTag("spinner_month")).setSelection(4);
        ((Spinner) patron.findViewWithTag("birthday").findViewWithTag("spinner_date")).setSelection(12);
    }

    /** Hands the finished activity's result to the one that started it with this intent. */
    static void returnResult(Activity from, Activity to, Intent request) {
        // Only a finishing activity has a result to hand back. receiveResult then delivers its
        // code and data to the starter's onActivityResult for the given request intent.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void surveyGoesScreenByScreenAndSavesEveryAnswerInItsColumn() {
        MainActivity main = open(signIn("harbour", "1234"));
        main.findViewById(R.id.button_feedback).performClick();
        Intent toLanguages = nextStarted(main);
        LanguageActivity languages = open(toLanguages);
        ((ViewGroup) languages.findViewById(R.id.language_layout)).getChildAt(0).performClick();
        Intent toScreen1 = nextStarted(languages);
        FeedbackActivity screen1 = open(toScreen1);
        assertEquals("1/2", pageIndicator(screen1));
        assertEquals(View.GONE, screen1.findViewById(R.id.toolbar_skip).getVisibility());
        ViewGroup questions = (ViewGroup) screen1.findViewById(R.id.question_layout);
        // Seven questions plus a trailing image make eight children, with the ImageView last.
        assertEquals(8, questions.getChildCount());
        assertTrue(questions.getChildAt(7) instanceof ImageView);
        // The shown question text has brand and location filled in, while the required-answer
        // message below quotes the raw template with its placeholders.
        assertEquals("How likely are you to recommend Harbour Cafe at Harbour Cafe Pier 3?",
                ((TextView) question(screen1, 1).findViewWithTag("question_text")).getText().toString());

        // A mandatory question left unanswered keeps the survey on this screen.
        screen1.findViewById(R.id.toolbar_submit).performClick();
        waitFor(() -> shows(screen1, screen1.getString(R.string.message_required_response,
                "How likely are you to recommend {brand} at {location}?")));
        assertNull(shadowOf(screen1).getNextStartedActivity());

        tap(screen1, 1, "rating_scale_09");
        tap(screen1, 2, "rating_scale_04");
        tap(screen1, 3, "rating_excellent_layout");
        tap(screen1, 4, "rating_good_layout");
        tap(screen1, 5, "rating_good");
        tap(screen1, 6, "rating_excellent");
        tap(screen1, 7, "button_yes");
        screen1.findViewById(R.id.toolbar_submit).performClick();
        FeedbackActivity screen2 = open(nextStarted(screen1));
        assertEquals("2/2", pageIndicator(screen2));
        // A question type the app cannot render produces this toast, yet the rest of the screen is
        // still built.
        assertEquals("Unsupported question type :STAR_GROUP_3", ShadowToast.getTextOfLatestToast());
        answerScreen2(screen2);

        // Previous hands the answers so far back to screen 1, and Next carries them on again.
        screen2.findViewById(R.id.toolbar_skip).performClick();
        // The default true in getBooleanExtra means a missing Complete extra would also fail this
        // check.
        assertFalse(shadowOf(screen2).getResultIntent().getBooleanExtra("Complete", true));
        screen1.onActivityResult(0, Activity.RESULT_OK, shadowOf(screen2).getResultIntent());
        screen1.findViewById(R.id.toolbar_submit).performClick();
        Intent toScreen2 = nextStarted(screen1);
        // Screen 2's answers survive the round trip: the review parcelled to the new screen 2
        // still holds 3 in rating2 of numeric_list_rating1.
        assertEquals(3, ((Review) toScreen2.getParcelableExtra("Review")).getNumericListValue("numeric_list_rating1").getRating2());
        screen2 = open(toScreen2);
        answerScreen2(screen2);
        screen2.findViewById(R.id.toolbar_submit).performClick();
        FeedbackActivity last = screen2;
        // The server is read only after the last screen finishes, relying on the review having
        // been posted by then.
        waitFor(last::isFinishing);

        assertEquals(1, server.reviews().size());
        Map<String, String> review = server.reviews().get(0);
        // Pairs of column and expected value. List answers are flattened into columns named by
        // list and item, such as numeric_list_rating1_2, and overall_rating follows question 1's
        // score of 9.
        String[][] expected = {{"review_type", "ADHOC"}, {"language", "en"}, {"template_id", "1"}, {"location_id", "1"},
                {"overall_rating", "9"}, {"numeric_rating1", "9"}, {"numeric_rating2", "4"}, {"numeric_rating3", "3"},
                {"numeric_rating4", "4"}, {"numeric_rating5", "2"}, {"numeric_rating6", "5"}, {"string_rating1", "Yes"},
                {"numeric_list_rating1_2", "3"}, {"numeric_list_rating2_1", "2"}, {"numeric_list_rating3_3", "2"},
                {"string_rating2", "Online"}, {"string_rating3", "Cake"}, {"string_rating4", "Asha"}, {"comments", "Lovely view"},
                {"name", "Meera Nair"}, {"email", "meera@example.com"}, {"mobile", "9876543210"}, {"birthday", "0412"}};
        for (String[] field : expected) {
            assertEquals(field[0], field[1], review.get(field[0]));
        }
        // A list item that was never answered must not appear as a column.
        assertFalse(review.containsKey("numeric_list_rating4_1"));

        // The completed review unwinds the screens back home, which opens the thank-you screen.
        returnResult(last, screen1, toScreen2);
        returnResult(screen1, languages, toScreen1);
        returnResult(languages, main, toLanguages);
        // Only the home screen, once it receives the completed result, opens the thank-you screen.
        assertEquals(ThankYouActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aMandatoryTextQuestionMustBeAnsweredToo() {
        FeedbackActivity screen1 = firstScreen("English");
        tap(screen1, 1, "rating_scale_10");
        screen1.findViewById(R.id.toolbar_submit).performClick();
        // Answering question 1 alone is not enough, because the yes/no question 7 is mandatory
        // too.
        waitFor(() -> shows(screen1, screen1.getString(R.string.message_required_response, "Would you visit {business} again?")));
        assertNull(shadowOf(screen1).getNextStartedActivity());
        tap(screen1, 7, "button_no");
        screen1.findViewById(R.id.toolbar_submit).performClick();
        Review review = nextStarted(screen1).getParcelableExtra("Review");
        assertEquals("10", review.getNumericValue("numeric_rating1"));
        assertEquals("No", review.getStringValue("string_rating1"));
    }

    @Test
    public void aTapAfterWhichNothingHasFocusDropsTheEditorsFocus() {
        FeedbackActivity screen1 = firstScreen("English");
        tap(screen1, 1, "rating_scale_10");
        tap(screen1, 7, "button_yes");
        screen1.findViewById(R.id.toolbar_submit).performClick();
        FeedbackActivity screen2 = open(nextStarted(screen1));
        EditText comments = (EditText) question(screen2, 15).findViewWithTag("comments_text");
        assertTrue(comments.requestFocus());
        // The current focus is set by hand around the two events: the editor at ACTION_DOWN and
        // nothing at ACTION_UP. That is the case in which the activity must drop the editor's
        // focus.
        shadowOf(screen2).setCurrentFocus(comments);
        screen2.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(screen2).setCurrentFocus(null);
        screen2.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(comments.isFocused());
    }

    @Test
    public void landscapeShowsOneDotPerScreenWithTheCurrentSelected() {
        // The +land qualifier switches resources before the screens are built, so the dots row
        // holds one image per screen instead of a text label.
        RuntimeEnvironment.setQualifiers("+land");
        FeedbackActivity screen1 = firstScreen("English");
        ViewGroup dots = (ViewGroup) screen1.findViewById(R.id.dots);
        assertEquals(2, dots.getChildCount());
        assertEquals(R.drawable.selecteditem_dot, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.nonselecteditem_dot, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void oneTouchQuestionsMoveOnAndSubmitByThemselves() {
        FeedbackActivity screen1 = firstScreen("\u0939\u093f\u0928\u094d\u0926\u0940");
        // A one-touch answer starts the next screen by itself, with no submit click.
        tap(screen1, 1, "rating_good");
        FeedbackActivity screen2 = open(nextStarted(screen1));
        // On the last screen the same kind of answer also submits the review, so the test only
        // waits for the screen to finish.
        tap(screen2, 2, "button_no");
        waitFor(screen2::isFinishing);
        assertEquals("4", server.reviews().get(0).get("numeric_rating1"));
        assertEquals("\u0928\u0939\u0940\u0902", server.reviews().get(0).get("string_rating1"));
        assertEquals("hi", server.reviews().get(0).get("language"));
    }

    @Test
    public void backOnTheFirstScreenLeavesOnlyWithTheDevicePin() {
        FeedbackActivity screen1 = firstScreen("English");
        screen1.onBackPressed();
        // A wrong PIN is refused with a message and the screen stays open. Cancelling the dialog
        // leaves it open too.
        PinDialogs.enter(screen1, "0000");
        waitFor(() -> shows(screen1, "Invalid PIN"));
        assertFalse(screen1.isFinishing());
        PinDialogs.cancel(screen1);
        assertFalse(screen1.isFinishing());
        screen1.onBackPressed();
        // The device PIN closes the screen with Complete false, and this exit posts no partial
        // review.
        PinDialogs.enter(screen1, "4321");
        assertTrue(screen1.isFinishing());
        assertFalse(shadowOf(screen1).getResultIntent().getBooleanExtra("Complete", true));
        assertTrue(server.reviews().isEmpty());
    }
}
