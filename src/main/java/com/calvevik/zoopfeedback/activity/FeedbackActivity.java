/*
 * Builds one screen of a feedback survey from the current template and collects the answers into a
 * Review that is carried from screen to screen. onCreate reads its state from the saved bundle or
 * the intent, picks the ad hoc or the transaction template depending on whether a transaction is
 * present, and builds the toolbar and one custom view per question. The Next, Previous and Submit
 * buttons, and one-touch answers, call doNext, doPrevious or submitFeedback, and each of these
 * first copies the answers into the review through saveReview. Submitting posts the review to the
 * server, and on success a COMPLETE result is passed back down the stack of screens through
 * onActivityResult. On the first screen, Back asks for the device PIN before leaving without
 * completing.
 */
package com.calvevik.zoopfeedback.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.common.IntentExtra;
import com.calvevik.zoopfeedback.common.OnCompleteCallback;
import com.calvevik.zoopfeedback.common.RatingComponent;
import com.calvevik.zoopfeedback.common.RatingEvent;
import com.calvevik.zoopfeedback.common.RatingEventHandler;
import com.calvevik.zoopfeedback.common.Utils;
import com.calvevik.zoopfeedback.dialog.DialogListener;
import com.calvevik.zoopfeedback.dialog.PinDialogFragment;
import com.calvevik.zoopfeedback.model.Banner;
import com.calvevik.zoopfeedback.model.Question;
import com.calvevik.zoopfeedback.model.Review;
import com.calvevik.zoopfeedback.model.ReviewType;
import com.calvevik.zoopfeedback.model.Template;
import com.calvevik.zoopfeedback.model.Transaction;
import com.calvevik.zoopfeedback.model.YesNoInt;
import com.calvevik.zoopfeedback.service.ResponseError;
import com.calvevik.zoopfeedback.service.ResponseHandler;
import com.calvevik.zoopfeedback.service.ServiceTask;
import com.calvevik.zoopfeedback.service.response.SaveReviewResponse;
import com.calvevik.zoopfeedback.session.AppSession;
import com.calvevik.zoopfeedback.view.CheckGroup5;
import com.calvevik.zoopfeedback.view.Comments;
import com.calvevik.zoopfeedback.view.DropDownList;
import com.calvevik.zoopfeedback.view.FreeText;
import com.calvevik.zoopfeedback.view.FreeTextWithOptions;
import com.calvevik.zoopfeedback.view.PatronDetails;
import com.calvevik.zoopfeedback.view.RatingScale10;
import com.calvevik.zoopfeedback.view.RatingScale5;
import com.calvevik.zoopfeedback.view.SmileyGroup5;
import com.calvevik.zoopfeedback.view.SmileyRating3;
import com.calvevik.zoopfeedback.view.SmileyRating5;
import com.calvevik.zoopfeedback.view.StarGroup5;
import com.calvevik.zoopfeedback.view.StarRating3;
import com.calvevik.zoopfeedback.view.StarRating5;
import com.calvevik.zoopfeedback.view.YesNoQuestion;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;

/**
 * One instance of this activity shows one screen of the template; the next screen is started with
 * startActivityForResult, so a multi-screen survey is a stack of these activities. Screens are
 * numbered from 1, and the IntentExtra keys are shared by intents, results and saved state.
 */
public class FeedbackActivity extends AppCompatActivity implements DialogListener {
    private static final String TAG = "FeedbackActivity";

    /**
     * Holds the answers from every screen. It is sent forward in the next screen's intent and
     * comes back in that screen's result, and onActivityResult replaces this field with the
     * returned copy so answers from later screens are kept.
     */
    private Review review;
    /**
     * Screen number, counted from 1; it is 1 when the intent does not set it. saveReview and
     * onCreate both use it to ask the template for this screen's questions.
     */
    private int screenSequence;
    /**
     * True only when this is the template's final screen. A one-touch answer then submits instead
     * of opening the next screen.
     */
    private boolean lastScreen = false;
    /**
     * Passed to AppSession to pick the template's language, and forwarded unchanged to every later
     * screen and result.
     */
    private String language;
    /**
     * Null means an ad hoc review. A non-null value selects the transaction template and supplies
     * the patron details shown on the PATRON_DETAILS question.
     */
    private Transaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        Template template = null;
        // The saved bundle wins over the intent, so after the activity is recreated (for example
        // on rotation) the screen number and the partly filled review are the saved ones and not
        // the values it was first launched with. lastScreen is not read here because it is worked
        // out from the template below.
        if (savedInstanceState != null) {
            screenSequence = savedInstanceState.getInt(IntentExtra.SCREEN_SEQUENCE);
            review = savedInstanceState.getParcelable(IntentExtra.REVIEW);
            language = savedInstanceState.getString(IntentExtra.LANGUAGE);
            transaction = savedInstanceState.getParcelable(IntentExtra.TRANSACTION);
        } else {
            // Only the very first screen is started without this extra, so 1 is the fallback
            // screen number.
            screenSequence = getIntent().getIntExtra(IntentExtra.SCREEN_SEQUENCE, 1);
            review = getIntent().getParcelableExtra(IntentExtra.REVIEW);
            language = getIntent().getStringExtra(IntentExtra.LANGUAGE);
            transaction = getIntent().getParcelableExtra(IntentExtra.TRANSACTION);
        }

        // The same choice is repeated in saveReview, so both methods always read the same template
        // for a given transaction state.
        if (transaction == null) {
            template = AppSession.instance().getAdhocTemplate(this, language);
        } else {
            template = AppSession.instance().getTransactionTemplate(this, language);
        }

        // Finishing without calling setResult returns RESULT_CANCELED to the previous screen, and
        // onActivityResult ignores that result. The return also keeps the layout code from running
        // with a null template.
        if (template == null) {
            Utils.showMessage(this, "No template found.");
            finish();
            return;
        }

        // For a template with 3 screens, screen 3 gives true and screens 1 and 2 give false.
        this.lastScreen = (screenSequence == template.getScreenCount());
        ArrayList<Question> questions = template.getQuestionsForScreen(screenSequence);

        // The toolbar is set up before the questions are added. doLayout only fills
        // question_layout and does not touch the toolbar.
        setToolBar(template, screenSequence);

        doLayout(template, questions, AppSession.instance().getBanner(this));
    }

    /**
     * In portrait this shows a text counter, and in landscape one dot per screen with the current
     * screen's dot highlighted. screenSequence must not be more than the screen count, because it
     * is used to index the dot array.
     */
    private void setDots(LinearLayout pager_indicator, Template template, int screenSequence) {
        int cfg_orientation = this.getResources().getConfiguration().orientation;

        if (cfg_orientation == Configuration.ORIENTATION_PORTRAIT) {
            TextView pageNumber = new TextView(this);
            // Screen 2 of a 5-screen template shows "2/5".
            pageNumber.setText(String.valueOf(screenSequence) + "/" + String.valueOf(template.getScreenCount()));
            pageNumber.setTextColor(getResources().getColor(R.color.white));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the spacing is 4 px on each side whatever the screen
            // density.
            params.setMargins(4, 0, 4, 0);
            pager_indicator.addView(pageNumber, params);
        } else {
            ImageView[] dots = new ImageView[template.getScreenCount()];
            // Every dot starts with the same non-selected drawable. The current one is swapped
            // below.
            Drawable dot = getResources().getDrawable(R.drawable.nonselecteditem_dot);

            for (int i = 0; i < template.getScreenCount(); i++) {
                dots[i] = new ImageView(this);
                dots[i].setImageDrawable(dot);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(4, 0, 4, 0);

                pager_indicator.addView(dots[i], params);
            }

            // The dot array is indexed from 0 and screens from 1. On screen 3 of 5 the fourth
            // dot... no: on screen 3 of 5 the third dot, dots[2], gets the selected drawable.
            if (screenSequence > 0 & template.getScreenCount() > 0) {
                Drawable selectedDot = getResources().getDrawable(R.drawable.selecteditem_dot);
                dots[screenSequence - 1].setImageDrawable(selectedDot);
            }
        }
    }

    private void setToolBar(Template template, int screenSequence) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Use toolbar as the action bar and hide default title
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        TextView feedbackText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        feedbackText.setText(R.string.label_feedback);

        ImageView logo = (ImageView) toolbar.findViewById(R.id.logo);
        Utils.setLogoUrl(this, logo);

        // The first screen has no earlier screen to return to, so the button is hidden. On later
        // screens the same button is relabelled Previous.
        if (screenSequence == 1) {
            Button skipButton = (Button) toolbar.findViewById(R.id.toolbar_skip);
            skipButton.setVisibility(View.GONE);
        } else {
            Button skipButton = (Button) toolbar.findViewById(R.id.toolbar_skip);
            skipButton.setText(R.string.label_previous);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPrevious();
                }
            });
        }

        // Only the last screen keeps the submit button's label from the layout and submits. Every
        // other screen relabels it Next and opens the following screen.
        if (screenSequence == template.getScreenCount()) {
            Button submitButton = (Button) toolbar.findViewById(R.id.toolbar_submit);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitFeedback();
                }
            });
        } else {
            Button submitButton = (Button) toolbar.findViewById(R.id.toolbar_submit);
            submitButton.setText(R.string.label_next);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doNext();
                }
            });
        }

        LinearLayout pager_indicator = (LinearLayout) findViewById(R.id.dots);
        // A single-screen survey needs no page indicator. The button row gets a layout weight of 1
        // so it fills the space the indicator would have taken.
        if (template.getScreenCount() == 1) {
            pager_indicator.setVisibility(View.GONE);
            LinearLayout toolbarButtons = (LinearLayout) toolbar.findViewById(R.id.toolbar_buttons);
            toolbarButtons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else {
            setDots(pager_indicator, template, screenSequence);
        }

    }

    private void doLayout(Template template, ArrayList<Question> questions, Banner banner) {
        LinearLayout questionLayout = (LinearLayout) findViewById(R.id.question_layout);

        // If only one question, then center 'display' it
        if((questions.size() == 1) && (banner == null)) {
            FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            questionLayout.setLayoutParams(params);
        }

        // Populate questions
        for (Question question : questions) {
            // Each view gets the question's id as its view id. saveReview later finds the answer
            // by that id, so the two must stay in step.
            switch (question.getQuestionType()) {
                case RATING_SCALE_10: {
                    RatingScale10 rs10 = new RatingScale10(this);
                    rs10.setId(question.getId());
                    rs10.setGravity(Gravity.START);
                    rs10.setQuestionText(Utils.prepareQuestionText(this, question.getQuestionText()));
                    rs10.setLowerLimitLabel(question.getLowerLimitLabel());
                    rs10.setUpperLimitLabel(question.getUpperLimitLabel());

                    // With one-touch submit, choosing a value goes straight on to the next screen
                    // or submits, without pressing a toolbar button.
                    if (question.getOneTouchSubmit() == YesNoInt.Y) addNumericRatingEventHandler(rs10);

                    questionLayout.addView(rs10, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }

                case RATING_SCALE_5: {
                    RatingScale5 rs5 = new RatingScale5(this);
                    rs5.setId(question.getId());
                    rs5.setGravity(Gravity.START);
                    rs5.setQuestionText(Utils.prepareQuestionText(this, question.getQuestionText()));
                    rs5.setLowerLimitLabel(question.getLowerLimitLabel());
                    rs5.setUpperLimitLabel(question.getUpperLimitLabel());

                    if (question.getOneTouchSubmit() == YesNoInt.Y) addNumericRatingEventHandler(rs5);

                    questionLayout.addView(rs5, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }

                case STAR_RATING_3: {
                    StarRating3 rs3 = new StarRating3(this);
                    rs3.setId(question.getId());
                    rs3.setGravity(Gravity.START);
                    rs3.setQuestionText(Utils.prepareQuestionText(this, question.getQuestionText()));
                    rs3.setLabel1(question.getLabel1());
                    rs3.setLabel2(question.getLabel2());
                    rs3.setLabel3(question.getLabel3());

                    if (question.getOneTouchSubmit() == YesNoInt.Y) addNumericRatingEventHandler(rs3);

                    questionLayout.addView(rs3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }
                case STAR_RATING_5: {
                    StarRating5 rs5 = new StarRating5(this);
                    rs5.setId(question.getId());
                    rs5.setGravity(Gravity.START);
                    rs5.setQuestionText(Utils.prepareQuestionText(this, question.getQuestionText()));
                    rs5.setLabel1(question.getLabel1());
                    rs5.setLabel2(question.getLabel2());
                    rs5.setLabel3(question.getLabel3());
                    rs5.setLabel4(question.getLabel4());
                    rs5.setLabel5(question.getLabel5());

                    if (question.getOneTouchSubmit() == YesNoInt.Y) addNumericRatingEventHandler(rs5);

                    questionLayout.addView(rs5, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }
                case SMILEY_RATING_3: {
                    SmileyRating3 rs3 = new SmileyRating3(this);
                    rs3.setId(question.getId());
                    rs3.setGravity(Gravity.START);
                    rs3.setQuestionText(Utils.prepareQuestionText(this, question.getQuestionText()));
                    // The reverse-order flag comes from the question as a Y/N value and is turned
                    // into a boolean for the view.
                    rs3.setReverseOrder(question.getReverseOrder() == YesNoInt.Y);
                    rs3.setLabel1(question.getLabel1());
                    rs3.setLabel2(question.getLabel2());
                    rs3.setLabel3(question.getLabel3());

                    if (question.getOneTouchSubmit() == YesNoInt.Y) addNumericRatingEventHandler(rs3);

                    questionLayout.addView(rs3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }
                case SMILEY_RATING_5: {
                    SmileyRating5 rs5 = new SmileyRating5(this);
                    rs5.setId(question.getId());
                    rs5.setGravity(Gravity.START);
                    rs5.setQuestionText(Utils.prepareQuestionText(this, question.getQuestionText()));
                    rs5.setReverseOrder(question.getReverseOrder() == YesNoInt.Y);
                    rs5.setLabel1(question.getLabel1());
                    rs5.setLabel2(question.getLabel2());
                    rs5.setLabel3(question.getLabel3());
                    rs5.setLabel4(question.getLabel4());
                    rs5.setLabel5(question.getLabel5());

                    if (question.getOneTouchSubmit() == YesNoInt.Y) addNumericRatingEventHandler(rs5);

                    questionLayout.addView(rs5, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }
                // The group question types and the free-text types get no one-touch handler, so
                // they are only saved when a toolbar button or another question's one-touch answer
                // triggers saveReview.
                case SMILEY_GROUP_5: {
                    SmileyGroup5 sg5 = new SmileyGroup5(this);
                    sg5.setId(question.getId());
                    sg5.setGravity(Gravity.START);
                    sg5.setQuestionText(Utils.prepareQuestionText(this, question.getQuestionText()));
                    sg5.setReverseOrder(question.getReverseOrder() == YesNoInt.Y);
                    sg5.setLabel1(question.getLabel1());
                    sg5.setLabel2(question.getLabel2());
                    sg5.setLabel3(question.getLabel3());
                    sg5.setLabel4(question.getLabel4());
                    sg5.setLabel5(question.getLabel5());

                    questionLayout.addView(sg5, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }
                case CHECK_GROUP_5: {
                    CheckGroup5 cg5 = new CheckGroup5(this);
                    cg5.setId(question.getId());
                    cg5.setGravity(Gravity.START);
                    cg5.setQuestionText(Utils.prepareQuestionText(this, question.getQuestionText()));
                    cg5.setReverseOrder(question.getReverseOrder() == YesNoInt.Y);
                    cg5.setLabel1(question.getLabel1());
                    cg5.setLabel2(question.getLabel2());
                    cg5.setLabel3(question.getLabel3());
                    cg5.setLabel4(question.getLabel4());
                    cg5.setLabel5(question.getLabel5());

                    questionLayout.addView(cg5, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }
                case STAR_GROUP_5: {
                    StarGroup5 sg5 = new StarGroup5(this);
                    sg5.setId(question.getId());
                    sg5.setGravity(Gravity.START);
                    sg5.setQuestionText(Utils.prepareQuestionText(this, question.getQuestionText()));
                    sg5.setLabel1(question.getLabel1());
                    sg5.setLabel2(question.getLabel2());
                    sg5.setLabel3(question.getLabel3());
                    sg5.setLabel4(question.getLabel4());
                    sg5.setLabel5(question.getLabel5());

                    questionLayout.addView(sg5, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }

                case FREE_TEXT_COMMENTS: {
                    Comments comments = new Comments(this);
                    comments.setId(question.getId());
                    comments.setGravity(Gravity.START);
                    comments.setQuestionText(Utils.prepareQuestionText(this, question.getQuestionText()));

                    questionLayout.addView(comments, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }

                // A drop-down list gives a String answer, so it uses the String handler instead of
                // the numeric one.
                case DROP_DOWN_LIST: {
                    DropDownList ddl = new DropDownList(this);
                    ddl.setId(question.getId());
                    ddl.setGravity(Gravity.START);
                    ddl.setQuestionText(Utils.prepareQuestionText(this, question.getQuestionText()));
                    ddl.setOptionsList(question.getOptionsList());

                    if (question.getOneTouchSubmit() == YesNoInt.Y) addStringRatingEventHandler(ddl);

                    questionLayout.addView(ddl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }

                case FREE_TEXT_WITH_OPTIONS: {
                    FreeTextWithOptions fto = new FreeTextWithOptions(this);
                    fto.setId(question.getId());
                    fto.setGravity(Gravity.START);
                    fto.setQuestionText(Utils.prepareQuestionText(this, question.getQuestionText()));
                    fto.setOptionsList(question.getOptionsList());

                    questionLayout.addView(fto, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }

                case FREE_TEXT: {
                    FreeText ft = new FreeText(this);
                    ft.setId(question.getId());
                    ft.setGravity(Gravity.START);
                    ft.setQuestionText(Utils.prepareQuestionText(this, question.getQuestionText()));

                    questionLayout.addView(ft, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }

                // A yes/no answer is a String as well, so one-touch wiring goes through
                // addStringRatingEventHandler.
                case YES_NO: {
                    YesNoQuestion yn = new YesNoQuestion(this);
                    yn.setId(question.getId());
                    yn.setGravity(Gravity.START);
                    yn.setQuestionText(Utils.prepareQuestionText(this, question.getQuestionText()));
                    yn.setYesText(question.getYesText());
                    yn.setNoText(question.getNoText());

                    if (question.getOneTouchSubmit() == YesNoInt.Y) addStringRatingEventHandler(yn);

                    questionLayout.addView(yn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }
                // Which contact fields are shown and which are required come from the template,
                // not from the question. The same settings therefore apply to every PATRON_DETAILS
                // question.
                case PATRON_DETAILS: {
                    PatronDetails pd = new PatronDetails(this);
                    pd.setId(question.getId());
                    pd.setGravity(Gravity.START);
                    pd.setQuestionText(Utils.prepareQuestionText(this, question.getQuestionText()));

                    pd.setGatherName(template.getGatherName() == YesNoInt.Y);
                    pd.setGatherEmail(template.getGatherEmail() == YesNoInt.Y);
                    pd.setGatherMobile(template.getGatherMobile() == YesNoInt.Y);
                    pd.setGatherBirthday(template.getGatherBirthday() == YesNoInt.Y);
                    pd.setGatherAnniversary(template.getGatherAnniversary() == YesNoInt.Y);

                    pd.setMandatoryName(template.getMandatoryName() == YesNoInt.Y);
                    pd.setMandatoryEmail(template.getMandatoryEmail() == YesNoInt.Y);
                    pd.setMandatoryMobile(template.getMandatoryMobile() == YesNoInt.Y);
                    pd.setMandatoryBirthday(template.getMandatoryBirthday() == YesNoInt.Y);

                    // The fields are pre-filled only for a transaction review that has a
                    // transaction object. An ad hoc review starts with empty fields.
                    if (review.getReviewType() == ReviewType.TXN) {
                        if (transaction != null) {
                            pd.setName(transaction.getPatronName());
                            pd.setMobile(transaction.getPatronMobile());
                            pd.setEmail(transaction.getPatronEmail());
                            pd.setBirthday(transaction.getPatronBirthday());
                            pd.setAnniversary(transaction.getPatronAnniversary());
                        }
                    }

                    questionLayout.addView(pd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    break;
                }

                // No view is added for an unknown type, so saveReview finds no view with that id
                // and stores nothing for the question.
                default:
                    Toast.makeText(this, "Unsupported question type :" + question.getQuestionType(), Toast.LENGTH_LONG).show();
                    break;
            }
        }

        // Each orientation uses its own image URL. If the URL for the current orientation is null,
        // no banner is shown, even when the other orientation has one.
        if (banner != null) {
            int orientation = this.getResources().getConfiguration().orientation;
            if ((banner.getPortraitImageUrl() != null) && (orientation == Configuration.ORIENTATION_PORTRAIT)) {
                ImageView iv_banner = new ImageView(this);
                iv_banner.setScaleType(ImageView.ScaleType.FIT_START);
                // The height is a fixed 300 pixels. FIT_START keeps the image's aspect ratio and
                // aligns it to the top left of that box.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300);
                questionLayout.addView(iv_banner, lp);

                // Picasso loads the image in the background and sets it on the view once it
                // arrives, so the banner space is already added to the layout but stays empty
                // until then.
                Picasso.with(this)
                        .load(banner.getPortraitImageUrl())
                        .into(iv_banner);

            } else if ((banner.getLandscapeImageUrl() != null) && (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                ImageView iv_banner = new ImageView(this);
                iv_banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // In landscape the box is 500 pixels high and the image is centred with
                // FIT_CENTER.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500);
                questionLayout.addView(iv_banner, lp);

                Picasso.with(this)
                        .load(banner.getLandscapeImageUrl())
                        .into(iv_banner);

            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, with the same bundle onCreate already read. So the
        // fields are set a second time, and here lastScreen is taken from the saved value instead
        // of being recomputed from the template.
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            this.screenSequence = savedInstanceState.getInt(IntentExtra.SCREEN_SEQUENCE);
            this.review = savedInstanceState.getParcelable(IntentExtra.REVIEW);
            this.lastScreen = savedInstanceState.getBoolean(IntentExtra.LAST_SCREEN);
            this.language = savedInstanceState.getString(IntentExtra.LANGUAGE);
            this.transaction = savedInstanceState.getParcelable(IntentExtra.TRANSACTION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys match the intent extras, so onCreate can read either source the same way. The
        // review saved here holds only the answers copied in by the last saveReview call.
        outState.putInt(IntentExtra.SCREEN_SEQUENCE, this.screenSequence);
        outState.putParcelable(IntentExtra.REVIEW, this.review);
        outState.putBoolean(IntentExtra.LAST_SCREEN, this.lastScreen);
        outState.putString(IntentExtra.LANGUAGE, this.language);
        outState.putParcelable(IntentExtra.TRANSACTION, this.transaction);
    }

    /**
     * The rating value in the event is not used. The handler only navigates, and saveReview then
     * reads the answer again from the view by its id.
     */
    private void addNumericRatingEventHandler(RatingComponent<Integer> rating) {

        rating.addRatingEventHandler(new RatingEventHandler<Integer>() {
            @Override
            public void onRating(RatingEvent<Integer> ratingEvent) {
                handleNumericRatingEvent(ratingEvent);
            }
        });
    }

    private void addStringRatingEventHandler(RatingComponent<String> rating) {

        rating.addRatingEventHandler(new RatingEventHandler<String>() {
            @Override
            public void onRating(RatingEvent<String> ratingEvent) {
                handleStringRatingEvent(ratingEvent);
            }
        });
    }

    /**
     * The String and numeric handlers act the same way. Both validate and save through doNext or
     * submitFeedback, depending on lastScreen.
     */
    private void handleStringRatingEvent(RatingEvent<String> ratingEvent) {
        if (!lastScreen) {
            doNext();
        } else {
            submitFeedback();
        }
    }

    private void handleNumericRatingEvent(RatingEvent<Integer> ratingEvent) {
        if (!lastScreen) {
            doNext();
        } else {
            submitFeedback();
        }
    }

    /**
     * If a mandatory answer is missing, saveReview shows the snack bar and this screen stays open.
     * Otherwise a new instance for the next screen is stacked on top, and this one waits in
     * onActivityResult for its result.
     */
    private void doNext() {

        if (!saveReview(/*validate=*/true))
            return;

        Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
        feedbackIntent.putExtra(IntentExtra.SCREEN_SEQUENCE, screenSequence+1);
        feedbackIntent.putExtra(IntentExtra.REVIEW, review);
        feedbackIntent.putExtra(IntentExtra.LANGUAGE, this.language);
        feedbackIntent.putExtra(IntentExtra.TRANSACTION, this.transaction);
        // The request code is derived from the next screen's number, for example
        // getActivityRequestCode(3) when moving from screen 2. onActivityResult does not check it.
        startActivityForResult(feedbackIntent, Utils.getActivityRequestCode(screenSequence+1));
        overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_slide_out_left);
    }

    /**
     * Saving without validation lets the user leave a screen that is only partly answered. With
     * validate false, saveReview has no path that returns false, so the return below always goes
     * ahead.
     */
    private void doPrevious() {

        if (!saveReview(/*validate=*/false))
            return;

        Intent returnIntent = new Intent();
        // COMPLETE false tells the previous screen not to finish. It only takes the updated review
        // so the answers from this screen are kept.
        returnIntent.putExtra(IntentExtra.COMPLETE, false);
        returnIntent.putExtra(IntentExtra.REVIEW, review);
        returnIntent.putExtra(IntentExtra.LANGUAGE, this.language);
        returnIntent.putExtra(IntentExtra.TRANSACTION, this.transaction);
        setResult(RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.animation_slide_in_right, R.anim.animation_slide_out_right);
    }

    /**
     * The result is set and the activity finished only inside the success callback. If the post
     * fails, the toast from postReview appears and the screen stays open so the user can submit
     * again.
     */
    private void submitFeedback() {

        if (!saveReview(/*validate=*/true))
            return;

        postReview(new OnCompleteCallback() {
            @Override
            public void doIt() {

                Intent returnIntent = new Intent();
                returnIntent.putExtra(IntentExtra.COMPLETE, true);
                returnIntent.putExtra(IntentExtra.REVIEW, review);
                returnIntent.putExtra(IntentExtra.LANGUAGE, FeedbackActivity.this.language);
                returnIntent.putExtra(IntentExtra.TRANSACTION, FeedbackActivity.this.transaction);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    /**
     * Utils builds the network call and ServiceTask runs it. The callback runs only from
     * handleResult, so a server error reported through handleError never completes the survey.
     */
    private void postReview(final OnCompleteCallback callback) {

        /*
         * Send it to the server
         */
        Call<SaveReviewResponse> call = Utils.createSaveReview(this, review);
        ResponseHandler<SaveReviewResponse> handler = new ResponseHandler<SaveReviewResponse>() {
            @Override
            public void handleResult(SaveReviewResponse result) {
                if (callback != null) {
                    callback.doIt();
                }
            }

            @Override
            public void handleError(ResponseError ex) {
                // The error text from the server is shown as it is, in a short toast.
                Toast.makeText(FeedbackActivity.this, ex.getError(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean handleIOException(IOException e) {
                return false;
            }
        };
        ServiceTask<SaveReviewResponse> task = new ServiceTask<>(this, handler);
        task.execute(call);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or a result with no data leaves this screen as it was. That happens,
        // for example, when the next screen finished because it had no template.
        if (resultCode == RESULT_OK && data != null) {
            boolean complete = data.getBooleanExtra(IntentExtra.COMPLETE, false);
            // A completed survey is passed on with the same extras and this screen finishes too.
            // With 3 screens, screen 3 submits and finishes, screen 2 passes the result on and
            // finishes, then screen 1 passes it to whatever started the survey.
            if (complete) {
                Review pendingReview = data.getParcelableExtra(IntentExtra.REVIEW);
                Intent returnIntent = new Intent();
                returnIntent.putExtra(IntentExtra.COMPLETE, true);
                returnIntent.putExtra(IntentExtra.REVIEW, pendingReview);
                returnIntent.putExtra(IntentExtra.LANGUAGE, data.getStringExtra(IntentExtra.LANGUAGE));
                returnIntent.putExtra(IntentExtra.TRANSACTION, (Parcelable) data.getParcelableExtra(IntentExtra.TRANSACTION));
                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                Review pendingReview = data.getParcelableExtra(IntentExtra.REVIEW);
                // Coming back with Previous, the returned review holds the answers from the later
                // screen. Keeping it means those answers survive when the user moves forward
                // again.
                if (pendingReview != null) review = pendingReview;
            }
        }
    }

    /**
     * Copies this screen's answers into the review's response bundle, keyed by each question's
     * column name. Each question's view is found by the question id set in doLayout, so that id
     * must be unique in the layout and its view, if any, must be a RatingComponent. The first failing
     * mandatory check returns false, after the earlier questions on the screen have already been
     * written.
     */
    private boolean saveReview(boolean validate) {

        // A null template is not checked here. onCreate has already finished the activity in that
        // case, so the buttons that call this method are never shown.
        Template template = null;
        if (transaction == null) {
            template = AppSession.instance().getAdhocTemplate(this, language);
        } else {
            template = AppSession.instance().getTransactionTemplate(this, language);
        }

        ArrayList<Question> questions = template.getQuestionsForScreen(screenSequence);
        // Answers are keyed by column name. If two questions share a column name, whichever is
        // written last replaces the other's value in the bundle.
        Bundle responses = review.getResponseValues();

        for (Question question : questions) {
            @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
            RatingComponent rating = (RatingComponent) findViewById(question.getId());
            // An unsupported question type got no view in doLayout, so it has no answer.
            if (rating == null) continue;

            // The response type decides which class the view's answer is cast to. A view whose
            // answer type does not match its question's response type fails with a
            // ClassCastException here.
            switch (question.getQuestionTypeDetails().getResponseType()) {
                case NUMERIC:
                    @SuppressWarnings("unchecked, UnnecessaryLocalVariable")
                    Integer numericRating = (Integer) rating.getRating();

                    // Null and 0 both count as no answer, so a mandatory numeric question cannot
                    // be answered with 0. The snack bar message is filled in with the question
                    // text.
                    if (validate && (question.getMandatory() == YesNoInt.Y) && (numericRating == null || numericRating == 0)) {
                        Utils.showSnackBar(this, this.getResources().getString(R.string.message_required_response, question.getQuestionText()));
                        return false;
                    }
                    responses.putInt(question.getColumnName(), numericRating);
                    break;

                // Long text is never checked, even when the question is mandatory, and a null
                // answer is stored as it is.
                case LONGTEXT:
                    @SuppressWarnings("unchecked, UnnecessaryLocalVariable")
                    String longTextRating = (String) rating.getRating();
                    responses.putString(question.getColumnName(), longTextRating);
                    break;

                case TEXT:
                    @SuppressWarnings("unchecked, UnnecessaryLocalVariable")
                    String stringRating = (String) rating.getRating();

                    // An empty string fails the mandatory check the same way null does. Whitespace
                    // alone counts as an answer.
                    if (validate && (question.getMandatory() == YesNoInt.Y) && (stringRating == null || stringRating.length() == 0)) {
                        Utils.showSnackBar(this, this.getResources().getString(R.string.message_required_response, question.getQuestionText()));
                        return false;
                    }
                    responses.putString(question.getColumnName(), stringRating);
                    break;

                // Numeric lists are stored without any mandatory check and may be null.
                case NUMERIC_LIST:
                    @SuppressWarnings("unchecked, UnnecessaryLocalVariable")
                    Parcelable numericList = (Parcelable) rating.getRating();
                    responses.putParcelable(question.getColumnName(), numericList);
                    break;

                case OTHER:
                    @SuppressWarnings("unchecked, UnnecessaryLocalVariable")
                    Parcelable other = (Parcelable) rating.getRating();
                    // When validating, a null answer here fails whatever the question's mandatory
                    // flag, and no message is shown. Without validation, a null answer is skipped
                    // instead of stored, so an earlier value under the same column name is kept.
                    if (validate && (other == null)) {
                        return false;
                    }
                    if (other != null) {
                        responses.putParcelable(question.getColumnName(), other);
                    }
                    break;

                // Response types not listed above are left out of the bundle.
                default:
                    break;
            }
        }

        return true;
    }

    @Override
    public void onBackPressed() {

        // Past the first screen go back one screen, otherwise ask for the PIN
        if (screenSequence > 1) {
            doPrevious();
        }
        else {
            // A new Bundle is passed each time because showPinInput adds the title to it and hands
            // it to the dialog as its arguments. A correct PIN reaches doBack through onSubmit.
            showPinInput(new Bundle());
        }
    }

    /**
     * doBack matches doPrevious, but it is reached only from the PIN dialog on the first screen.
     * So its COMPLETE false result goes to whatever started the survey, not to an earlier screen.
     */
    private void doBack() {

        if (!saveReview(/*validate=*/false))
            return;

        Intent returnIntent = new Intent();
        returnIntent.putExtra(IntentExtra.COMPLETE, false);
        returnIntent.putExtra(IntentExtra.REVIEW, review);
        returnIntent.putExtra(IntentExtra.LANGUAGE, this.language);
        returnIntent.putExtra(IntentExtra.TRANSACTION, this.transaction);
        setResult(RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.animation_slide_in_right, R.anim.animation_slide_out_right);
    }

    /**
     * Set on ACTION_DOWN and read on the ACTION_UP that ends the same gesture. It holds the view
     * that had focus when the finger went down, or null.
     */
    private View focusedViewOnActionDown;
    /**
     * Only meaningful while focusedViewOnActionDown is non-null. It is not reset when nothing had
     * focus.
     */
    private boolean touchWasInsideFocusedView;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // getAction is compared without masking, so pointer events from a second finger and
        // ACTION_MOVE fall into the default case and are simply passed on.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /*
                 * Track the view currently having the focus & whether the touch-event
                 * is on the focused view or not, so that the IME can be hidden
                 * when the touch ends elsewhere.
                 */
                focusedViewOnActionDown = getCurrentFocus();
                if (focusedViewOnActionDown != null) {

                    Rect r = new Rect();

                    int coords[] = new int[2];
                    focusedViewOnActionDown.getLocationOnScreen(coords);
                    r.set(coords[0], coords[1],
                            coords[0] + focusedViewOnActionDown.getWidth(), coords[1] + focusedViewOnActionDown.getHeight());
                    touchWasInsideFocusedView = r.contains((int) ev.getX(), (int) ev.getY());
                }
                break;

            case MotionEvent.ACTION_UP:
                if (focusedViewOnActionDown != null) {
                    // The event is handed to the view hierarchy first, so any change of focus
                    // caused by the tap happens before the focus is compared below.
                    boolean ret = super.dispatchTouchEvent(ev);

                    View focusedViewOnActionUp = getCurrentFocus();

                    // focusedViewOnActionUp can be null when nothing has focus any more. equals
                    // then returns false and the code falls through to hide the keyboard.
                    boolean hasSameFocus = focusedViewOnActionDown.equals(focusedViewOnActionUp);

                    if (hasSameFocus) {
                        if (touchWasInsideFocusedView) {
                            return ret; // We're good
                        }
                    } else if (focusedViewOnActionUp instanceof EditText) {
                        return ret; // We're good (the new focus is an editor view)
                    }

                    /*
                     * Otherwise hide the IME and drop the focus
                     */

                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // The window token of the view that had focus on ACTION_DOWN is used to close
                    // the keyboard. The focus is then cleared so the field does not keep showing a
                    // cursor.
                    inputMethodManager.hideSoftInputFromWindow(focusedViewOnActionDown.getWindowToken(), 0);
                    focusedViewOnActionDown.clearFocus();

                    return ret;
                }
                break;

            default:
                break;
        }

        // ACTION_DOWN and every other action reach the views here. ACTION_UP comes here only when
        // no view had focus on ACTION_DOWN.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The caller's bundle is changed in place to carry the title string resource. The dialog is
     * added with the tag "PIN".
     */
    public void showPinInput(Bundle additionalArgs) {

        final DialogFragment newFragment = new PinDialogFragment();
        additionalArgs.putInt(PinDialogFragment.TITLE, R.string.label_enter_pin);
        newFragment.setArguments(additionalArgs);
        newFragment.show(getFragmentManager(), "PIN");
    }

    /**
     * Cancelling the PIN dialog leaves the user on the current screen.
     */
    @Override
    public void onCancel(DialogFragment dialog) {
    }

    @Override
    public void onSubmit(DialogFragment dialog, String value) {

        // The entered value must match the device PIN of the user stored in AppSession exactly. A
        // null entry always fails.
        String devicePin = AppSession.instance().getUser(this).getDevicePin();

        if ((value != null) && (value.equals(devicePin))) {
            dialog.dismiss();
            doBack();
        } else {
            Utils.showSnackBar(this, "Invalid PIN");
            // After a wrong PIN, a new PIN dialog is opened so the user can try again, and there
            // is no limit on the number of tries.
            showPinInput(new Bundle());
        }
    }
}
