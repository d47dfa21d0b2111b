/*
 * A yes/no question widget: it inflates its layout into itself, takes the question and both button
 * captions from XML attributes, and records the tapped button as a State of YES, NO or NONE.
 * rateYes and rateNo set that state and restyle both buttons at once, making the chosen one
 * orange, taller and ticked and the other gray and shorter. They fire an event to the handlers
 * only for user taps. The event carries the state's name, while getRating returns the chosen
 * button's caption; setState and SavedState reuse the rate methods with events off.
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

public class YesNoQuestion extends LinearLayout implements RatingComponent<String> {
    public enum State {
        YES,
        NO,
        NONE
    }

    /**
     * Starts as NONE; only rateYes and rateNo change it, so once answered it never returns to
     * NONE.
     */
    private State state = State.NONE;
    private String questionText;
    /**
     * Captions returned by getRating; null when the attribute was absent, so getRating can return
     * null even after an answer.
     */
    private String yesText;
    private String noText;
    private ArrayList<RatingEventHandler<String>> ratingEventHandlers;

    public YesNoQuestion(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public YesNoQuestion(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public YesNoQuestion(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context, attrs);
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getYesText() {
        return yesText;
    }

    public String getNoText() {
        return noText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
        if (questionText != null) {
            ((TextView) findViewWithTag("question_text")).setText(questionText);
        }
    }

    public void setYesText(String yesText) {
        this.yesText = yesText;
        if (yesText != null) {
            ((TextView) findViewWithTag("button_yes")).setText(yesText);
        }
    }

    /**
     * A null caption sets the field to null but leaves the button's current text on screen.
     */
    public void setNoText(String noText) {
        this.noText = noText;
        if (noText != null) {
            ((TextView) findViewWithTag("button_no")).setText(noText);
        }
    }

    /**
     * The layout is inflated into this view before the setters run, because they find the question
     * and buttons by tag.
     */
    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.yes_no_question, this);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YesNoQuestion);

            setQuestionText(a.getString(R.styleable.YesNoQuestion_questionText));
            setYesText(a.getString(R.styleable.YesNoQuestion_yesText));
            setNoText(a.getString(R.styleable.YesNoQuestion_noText));
            a.recycle();
        }

        ((Button) findViewWithTag("button_yes")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateYes(true);
            }
        });

        ((Button) findViewWithTag("button_no")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateNo(true);
            }
        });
    }

    /**
     * Heights convert dp to pixels, and the +0.5 makes the int cast round to nearest: at density
     * 2.625, 60 dp gives 157.5 + 0.5 = 158 px and 40 dp gives 105 + 0.5 = 105.5, cast to 105 px.
     */
    private void rateYes(boolean notify) {
        state = State.YES;

        Button yes = (Button) findViewWithTag("button_yes");
        // The tick goes in the left slot; 0 in the other slots means no drawable there.
        yes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_mark, 0, 0, 0);
        yes.setBackgroundColor(getResources().getColor(R.color.zoop_orange));
        yes.setTextColor(getResources().getColor(R.color.white));
        float multiplier = getResources().getDisplayMetrics().density;
        // The LayoutParams are changed in place and then set back so the new height applies on the
        // next layout pass.
        ViewGroup.LayoutParams layoutParams = yes.getLayoutParams();
        layoutParams.height = (int) (60 * multiplier + 0.5f);
        yes.setLayoutParams(layoutParams);
        yes.requestLayout();

        Button no = (Button) findViewWithTag("button_no");
        // Resetting the other button to no drawable, gray and 40 dp undoes any earlier selection
        // of it.
        no.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        no.setBackgroundColor(getResources().getColor(R.color.zoop_light_gray));
        no.setTextColor(getResources().getColor(R.color.black));
        layoutParams = no.getLayoutParams();
        layoutParams.height = (int) (40 * multiplier + 0.5f);
        no.setLayoutParams(layoutParams);
        no.requestLayout();

        if (notify) {
            // The event value is the enum name YES, not the yesText caption.
            fireRatingEvent(new RatingEvent<>(State.YES.toString()));
        }
    }

    /**
     * Mirror of rateYes with the roles of the two buttons swapped.
     */
    private void rateNo(boolean notify) {
        state = State.NO;

        Button yes = (Button) findViewWithTag("button_yes");
        yes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        yes.setBackgroundColor(getResources().getColor(R.color.zoop_light_gray));
        yes.setTextColor(getResources().getColor(R.color.black));
        float multiplier = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams layoutParams = yes.getLayoutParams();
        layoutParams.height = (int) (40 * multiplier + 0.5f);
        yes.setLayoutParams(layoutParams);
        yes.requestLayout();

        Button no = (Button) findViewWithTag("button_no");
        no.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_mark, 0, 0, 0);
        no.setBackgroundColor(getResources().getColor(R.color.zoop_orange));
        no.setTextColor(getResources().getColor(R.color.white));
        layoutParams = no.getLayoutParams();
        layoutParams.height = (int) (60 * multiplier + 0.5f);
        no.setLayoutParams(layoutParams);
        no.requestLayout();

        if (notify) {
            fireRatingEvent(new RatingEvent<>(State.NO.toString()));
        }
    }

    public State getState() {
        return state;
    }

    /**
     * state must not be null, since switching on a null enum throws NullPointerException. NONE
     * changes neither the field nor the buttons, so it cannot clear an earlier answer.
     */
    public void setState(State state) {
        switch (state) {
            case YES:
                rateYes(false);
                break;
            case NO:
                rateNo(false);
                break;
            case NONE:
                break;
            default:
                // do nothing
                break;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.state = this.state;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Restore goes through setState, so no event fires and a saved NONE leaves the fresh NONE
        // state as it is.
        setState(ss.state);
    }

    /**
     * Returns the chosen button's caption, or null while the state is NONE.
     */
    @Override
    public String getRating() {
        String result = null;

        switch (state) {
            case YES:
                result = yesText;
                break;
            case NO:
                result = noText;
                break;
            case NONE:
                // do nothing
                break;
            default:
                // do nothing
                break;
        }

        return result;
    }

    private void fireRatingEvent(RatingEvent<String> ratingEvent) {
        if (ratingEventHandlers == null) return;

        // Handlers run in the order they were added; one added twice is called twice.
        for (RatingEventHandler<String> errorHandler : ratingEventHandlers) {
            errorHandler.onRating(ratingEvent);
        }
    }

    @Override
    public void addRatingEventHandler(RatingEventHandler<String> ratingEventHandler) {
        if (ratingEventHandlers == null) ratingEventHandlers = new ArrayList<>();
        ratingEventHandlers.add(ratingEventHandler);
    }

    /**
     * Stores the state as its enum name string after the parent state, so the Parcel constructor
     * must read it back in the same order.
     */
    private static class SavedState extends BaseSavedState {
        State state;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // valueOf turns the written name back into the matching enum constant.
            state = State.valueOf(in.readString());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(state.toString());
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
