/*
 * Shows a question with five buttons for a 1 to 5 rating, plus optional text at each end of the
 * scale. Each constructor inflates the layout into this LinearLayout and wires the buttons through
 * initializeViews, which also reads the question and end labels from XML. A tap calls rate with
 * the button's number. rate stores the rating field, recolours and resizes the buttons, and sends
 * a RatingEvent to every registered handler. setRating and state restore use the same rate path
 * but fire no event, and SavedState carries the rating across recreation.
 */
package com.calvevik.zoopfeedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.common.RatingComponent;
import com.calvevik.zoopfeedback.common.RatingEvent;
import com.calvevik.zoopfeedback.common.RatingEventHandler;

import java.util.ArrayList;

/**
 * Compound component used to rate using a 1-5 scale.
 */
public class RatingScale5 extends LinearLayout implements RatingComponent<Integer> {

    /**
     * 0 until a rating is made; a tap sets 1 to 5. setRating may also store 0 or a negative value
     * without redrawing.
     */
    private int rating = 0;
    /**
     * Created on the first addRatingEventHandler call; null means no handler was ever added.
     */
    private ArrayList<RatingEventHandler<Integer>> ratingEventHandlers;
    private String questionText;
    private String lowerLimitLabel;
    private String upperLimitLabel;

    /**
     * Built in code with no attributes, so the question and both end labels stay as inflated until
     * their setters are called.
     */
    public RatingScale5(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public RatingScale5(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public RatingScale5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context, attrs);
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getLowerLimitLabel() {
        return lowerLimitLabel;
    }

    public String getUpperLimitLabel() {
        return upperLimitLabel;
    }

    /**
     * A null argument is stored but leaves the shown text unchanged; only a non-null text reaches
     * the view tagged question_text.
     */
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
        if (this.questionText != null) {
            TextView questionTextView = (TextView) findViewWithTag("question_text");
            questionTextView.setText(questionText);
        }
    }

    /**
     * A non-null text makes the view tagged lower_limit_label visible. Null is stored but leaves
     * that view's text and visibility as they were, so a shown label is not hidden again here.
     */
    public void setLowerLimitLabel(String lowerLimitLabel) {
        this.lowerLimitLabel = lowerLimitLabel;
        if (this.lowerLimitLabel != null) {
            TextView lowerLimitTextView = (TextView) findViewWithTag("lower_limit_label");
            lowerLimitTextView.setVisibility(View.VISIBLE);
            lowerLimitTextView.setText(lowerLimitLabel);
        }
    }

    /**
     * Same rule as setLowerLimitLabel, for the view tagged upper_limit_label.
     */
    public void setUpperLimitLabel(String upperLimitLabel) {
        this.upperLimitLabel = upperLimitLabel;
        if (this.upperLimitLabel != null) {
            TextView upperLimitTextView = (TextView) findViewWithTag("upper_limit_label");
            upperLimitTextView.setVisibility(View.VISIBLE);
            upperLimitTextView.setText(upperLimitLabel);
        }
    }

    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must be inflated first, because the setters and button lookups below find
        // their views by tag inside it.
        inflater.inflate(R.layout.rating_scale_5, this);
        //read properties if any
        if (attrs != null) {
            // An attribute left out reads as null, which the setters skip.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingScale5);
            setQuestionText(typedArray.getString(R.styleable.RatingScale5_questionText));
            setLowerLimitLabel(typedArray.getString(R.styleable.RatingScale5_lowerLimitLabel));
            setUpperLimitLabel(typedArray.getString(R.styleable.RatingScale5_upperLimitLabel));
            // Returns the TypedArray to the framework; it must not be read after this.
            typedArray.recycle();
        }
        //set the actions
        final Button rating1Button = (Button) findViewWithTag("rating_scale_01");
        // Each button passes its fixed position to rate with events on, so a tap both redraws and
        // notifies handlers. Tapping the current rating again still fires.
        rating1Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rate(1, true);
            }
        });
        final Button rating2Button = (Button) findViewWithTag("rating_scale_02");
        rating2Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rate(2, true);
            }
        });
        final Button rating3Button = (Button) findViewWithTag("rating_scale_03");
        rating3Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rate(3, true);
            }
        });
        final Button rating4Button = (Button) findViewWithTag("rating_scale_04");
        rating4Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rate(4, true);
            }
        });
        final Button rating5Button = (Button) findViewWithTag("rating_scale_05");
        rating5Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rate(5, true);
            }
        });
    }

    /**
     * Redraws the scale for ratingInput, which must be 1 to 5; a value above 5 indexes past the
     * five-element arrays below and throws. Buttons up to the rating are filled and the chosen one
     * is made taller, and the rest go back to grey at normal height. For ratingInput 3, buttons 1
     * to 3 all get color5 with white text, button 3 is 60dp high, and buttons 4 and 5 are grey and
     * 40dp high.
     */
    @SuppressWarnings("deprecation")
    private void rate(int ratingInput, boolean fireRatingEvent) {

        // Stored before drawing so that the loops below and the event read the new value.
        this.rating = ratingInput;

        Button[] ratingButtonArray = {(Button) findViewWithTag("rating_scale_01"),
                (Button) findViewWithTag("rating_scale_02"),
                (Button) findViewWithTag("rating_scale_03"),
                (Button) findViewWithTag("rating_scale_04"),
                (Button) findViewWithTag("rating_scale_05")
        };

        // The colour for rating n is buttonBgColors[n - 1]; the resources are read again on every
        // call.
        int[] buttonBgColors = {
                getResources().getColor(R.color.color1),
                getResources().getColor(R.color.color3),
                getResources().getColor(R.color.color5),
                getResources().getColor(R.color.color7),
                getResources().getColor(R.color.color9)
        };

        // Converts dp to pixels: n * density + 0.5, truncated, rounds to the nearest pixel. At
        // density 1.5, 60dp gives 90.5, truncated to 90 px, and 40dp gives 60.5, truncated to 60
        // px.
        final float scale = getResources().getDisplayMetrics().density;
        int height = 0;

        // Buttons 0 to rating - 1 are the selected ones, and only the last of them gets the tall
        // height.
        for (int i = 0; i < rating; i++) {
            // every selected button takes the colour of the chosen rating
            ratingButtonArray[i].setBackgroundColor(buttonBgColors[rating - 1]);
            ratingButtonArray[i].setTextColor(getResources().getColor(R.color.white));

            if (i == rating - 1) {
                ViewGroup.LayoutParams layoutParams = ratingButtonArray[i].getLayoutParams();
                height = (int) (60 * scale + 0.5f);
                layoutParams.height = height;
                ratingButtonArray[i].setLayoutParams(layoutParams);
                ratingButtonArray[i].requestLayout();
            } else {
                ViewGroup.LayoutParams layoutParams = ratingButtonArray[i].getLayoutParams();
                height = (int) (40 * scale + 0.5f);
                layoutParams.height = height;
                ratingButtonArray[i].setLayoutParams(layoutParams);
                ratingButtonArray[i].requestLayout();
            }
        }

        // Starts where the first loop stopped, so each of the five buttons is set exactly once per
        // call. A button left tall by an earlier, higher rating shrinks back to 40dp here.
        for (int i = rating; i < ratingButtonArray.length; i++) {
            ratingButtonArray[i].setBackgroundColor(getResources().getColor(R.color.zoop_light_gray));
            ratingButtonArray[i].setTextColor(getResources().getColor(R.color.black_87));

            ViewGroup.LayoutParams layoutParams = ratingButtonArray[i].getLayoutParams();
            height = (int) (40 * scale + 0.5f);
            layoutParams.height = height;

            ratingButtonArray[i].setLayoutParams(layoutParams);
            ratingButtonArray[i].requestLayout();
        }

        // setRating passes false, so ratings set in code or restored update the view without
        // notifying anyone.
        if (fireRatingEvent) {
            fireRatingEvent(new RatingEvent<Integer>(rating));
        }
    }

    @Override
    public Integer getRating() {
        return new Integer(rating);
    }

    /**
     * Stores any value, but only a positive one redraws. 0 or less leaves the buttons as they
     * were, while getRating returns the new value. Values above 5 reach rate and throw there.
     * Handlers are not told.
     */
    public void setRating(int rating) {
        this.rating = rating;
        if (this.rating <= 0) return; //invalid rating
        this.rate(rating, false);
    }

    /**
     * Saves the rating alongside the LinearLayout's own state; the framework saves view state only
     * for views that have an id.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState savedState = new SavedState(superState);
        savedState.rating = this.rating;

        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state not built by this class, such as a plain parent state, goes straight to the
        // parent.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Goes through setRating, so a saved 0 leaves the scale undrawn, and no event fires.
        setRating(savedState.rating);
    }

    private void fireRatingEvent(RatingEvent<Integer> ratingEvent) {
        // Handlers run in the order they were added, on the caller's thread; a handler added twice
        // is called twice.
        if (this.ratingEventHandlers == null) return; //no listeners

        for (RatingEventHandler<Integer> ratingEventHandler : this.ratingEventHandlers) {
            ratingEventHandler.onRating(ratingEvent);
        }
    }

    @Override
    public void addRatingEventHandler(RatingEventHandler<Integer> ratingEventHandler) {
        // There is no check for duplicates or null, and no way to remove a handler.
        if (this.ratingEventHandlers == null) {
            this.ratingEventHandlers = new ArrayList<>();
        }

        this.ratingEventHandlers.add(ratingEventHandler);
    }

    // This holds the backed up state of our component.
    private static class SavedState extends BaseSavedState {
        int rating;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the same order writeToParcel writes: parent state first, then the rating.
         */
        private SavedState(Parcel in) {
            super(in);
            rating = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(rating);
        }

        //required field that makes Parcelables from a Parcel
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

}
