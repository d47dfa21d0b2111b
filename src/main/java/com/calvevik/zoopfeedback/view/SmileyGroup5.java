/*
 * Shows a question above five three-smiley rows, each with an optional text label. Each row is a
 * SmileyGroupRating3 found by tag rating1 to rating5 in the inflated layout. The group keeps no
 * rating of its own: getRating and the saved state read the five rows each time, and setRating1 to
 * setRating5 write into them. initializeViews reads the XML attributes, then installs one shared
 * handler on every row, so a tap in any row fires a group event carrying all five ratings as a
 * RatingList. reverseOrder is forwarded to every row.
 */
package com.calvevik.zoopfeedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.common.RatingComponent;
import com.calvevik.zoopfeedback.common.RatingEvent;
import com.calvevik.zoopfeedback.common.RatingEventHandler;
import com.calvevik.zoopfeedback.model.RatingList;

import java.util.ArrayList;

/**
 * Compound component with a group of 5 {@link com.calvevik.zoopfeedback.view.SmileyGroupRating3} elements
 * and a base question.
 */
public class SmileyGroup5 extends LinearLayout implements RatingComponent<RatingList> {

    /**
     * Null until the first addRatingEventHandler call; each group event goes to every entry.
     */
    private ArrayList<RatingEventHandler<RatingList>> ratingEventHandlers;
    private String questionText;
    private String label1;
    private String label2;
    private String label3;
    private String label4;
    private String label5;
    /**
     * Holds the value last forwarded to the rows; isReverseOrder returns this field, not the rows'
     * own flags.
     */
    private boolean reverseOrder = false;

    /**
     * Without attributes only the row handlers are installed, and the texts and reverseOrder keep
     * their defaults.
     */
    public SmileyGroup5(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public SmileyGroup5(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public SmileyGroup5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context, attrs);
    }

    /**
     * Null is stored but leaves the shown question as it was.
     */
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
        if (this.questionText != null) {
            TextView questionTextView = (TextView) findViewWithTag("question_text");
            questionTextView.setText(questionText);
        }
    }

    /**
     * A null label hides the whole measure_1 row with GONE, so it takes no space. A text shows
     * label_1 and the row. Labels 2 to 5 follow the same rule.
     */
    public void setLabel1(String label1) {
        this.label1 = label1;
        if (this.label1 != null) {
            TextView labelTextView = (TextView) findViewWithTag("label_1");
            labelTextView.setVisibility(View.VISIBLE);
            labelTextView.setText(label1);
            findViewWithTag("measure_1").setVisibility(View.VISIBLE);
        } else {
            // Only the row's visibility changes; label_1 keeps any earlier text until the next
            // non-null call overwrites it.
            LinearLayout measureView = (LinearLayout) findViewWithTag("measure_1");
            measureView.setVisibility(View.GONE);
        }
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
        if (this.label2 != null) {
            TextView labelTextView = (TextView) findViewWithTag("label_2");
            labelTextView.setVisibility(View.VISIBLE);
            labelTextView.setText(label2);
            findViewWithTag("measure_2").setVisibility(View.VISIBLE);
        } else {
            LinearLayout measureView = (LinearLayout) findViewWithTag("measure_2");
            measureView.setVisibility(View.GONE);
        }
    }

    public void setLabel3(String label3) {
        this.label3 = label3;
        if (this.label3 != null) {
            TextView labelTextView = (TextView) findViewWithTag("label_3");
            labelTextView.setVisibility(View.VISIBLE);
            labelTextView.setText(label3);
            findViewWithTag("measure_3").setVisibility(View.VISIBLE);
        } else {
            LinearLayout measureView = (LinearLayout) findViewWithTag("measure_3");
            measureView.setVisibility(View.GONE);
        }
    }

    public void setLabel4(String label4) {
        this.label4 = label4;
        if (this.label4 != null) {
            TextView labelTextView = (TextView) findViewWithTag("label_4");
            labelTextView.setVisibility(View.VISIBLE);
            labelTextView.setText(label4);
            findViewWithTag("measure_4").setVisibility(View.VISIBLE);
        } else {
            LinearLayout measureView = (LinearLayout) findViewWithTag("measure_4");
            measureView.setVisibility(View.GONE);
        }
    }

    public void setLabel5(String label5) {
        this.label5 = label5;
        if (this.label5 != null) {
            TextView labelTextView = (TextView) findViewWithTag("label_5");
            labelTextView.setVisibility(View.VISIBLE);
            labelTextView.setText(label5);
            findViewWithTag("measure_5").setVisibility(View.VISIBLE);
        } else {
            LinearLayout measureView = (LinearLayout) findViewWithTag("measure_5");
            measureView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the flag on all five rows on every call, even when it is unchanged. Each row swaps its
     * own end labels only when its flag actually changes. The rows' stored ratings are not
     * converted.
     */
    public void setReverseOrder(boolean reverseOrder) {
        this.reverseOrder = reverseOrder;

        SmileyGroupRating3 smileyGroupRating31 = (SmileyGroupRating3) findViewWithTag("rating1");
        smileyGroupRating31.setReverseOrder(reverseOrder);

        SmileyGroupRating3 smileyGroupRating32 = (SmileyGroupRating3) findViewWithTag("rating2");
        smileyGroupRating32.setReverseOrder(reverseOrder);

        SmileyGroupRating3 smileyGroupRating33 = (SmileyGroupRating3) findViewWithTag("rating3");
        smileyGroupRating33.setReverseOrder(reverseOrder);

        SmileyGroupRating3 smileyGroupRating34 = (SmileyGroupRating3) findViewWithTag("rating4");
        smileyGroupRating34.setReverseOrder(reverseOrder);

        SmileyGroupRating3 smileyGroupRating35 = (SmileyGroupRating3) findViewWithTag("rating5");
        smileyGroupRating35.setReverseOrder(reverseOrder);
    }

    public boolean isReverseOrder() {
        return this.reverseOrder;
    }

    public String getLabel1() {
        return label1;
    }

    public String getLabel2() {
        return label2;
    }

    public String getLabel3() {
        return label3;
    }

    public String getLabel4() {
        return label4;
    }

    public String getLabel5() {
        return label5;
    }

    public String getQuestionText() {
        return questionText;
    }

    /**
     * Builds a new RatingList on each call from the rows' current ratings, in row order. Rows
     * hidden by a null label are still read, so every call fills all five values, and an untapped
     * row gives 0.
     */
    @Override
    public RatingList getRating() {
        RatingList ratingList = new RatingList();
        ratingList.setRating1(this.getRating1());
        ratingList.setRating2(this.getRating2());
        ratingList.setRating3(this.getRating3());
        ratingList.setRating4(this.getRating4());
        ratingList.setRating5(this.getRating5());

        return ratingList;
    }

    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.smiley_group_5, this);
        //read properties if any
        if (attrs != null) {
            // A label attribute left out of the XML reads as null and hides its row. Without attrs,
            // no row is hidden.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmileyGroup5);
            // A missing reverseOrder attribute gives false. The call still reaches every row.
            setReverseOrder(typedArray.getBoolean(R.styleable.SmileyGroup5_reverseOrder, false));
            setQuestionText(typedArray.getString(R.styleable.SmileyGroup5_questionText));
            setLabel1(typedArray.getString(R.styleable.SmileyGroup5_label1));
            setLabel2(typedArray.getString(R.styleable.SmileyGroup5_label2));
            setLabel3(typedArray.getString(R.styleable.SmileyGroup5_label3));
            setLabel4(typedArray.getString(R.styleable.SmileyGroup5_label4));
            setLabel5(typedArray.getString(R.styleable.SmileyGroup5_label5));
            typedArray.recycle();
        }

        // A tap on any row is passed on to this group's handlers with all five ratings.
        RatingEventHandler<Integer> rowHandler = new RatingEventHandler<Integer>() {
            @Override
            public void onRating(RatingEvent<Integer> ratingEvent) {
                // The row's own value in ratingEvent is not used. getRating rereads all five rows,
                // which already hold the new value because a row stores its rating before it
                // fires.
                fireRatingEvent(new RatingEvent<>(getRating()));
            }
        };
        // A row keeps only one handler, so setting another on a row later would stop that row's
        // taps from reaching this group.
        for (String tag : new String[]{"rating1", "rating2", "rating3", "rating4", "rating5"}) {
            ((SmileyGroupRating3) findViewWithTag(tag)).setRatingEventHandler(rowHandler);
        }
    }

    /**
     * Looked up by tag on every call; no copy of the ratings is kept here.
     */
    public int getRating1() {
        return ((SmileyGroupRating3) findViewWithTag("rating1")).getRating();
    }

    public int getRating2() {
        return ((SmileyGroupRating3) findViewWithTag("rating2")).getRating();
    }

    public int getRating3() {
        return ((SmileyGroupRating3) findViewWithTag("rating3")).getRating();
    }

    public int getRating4() {
        return ((SmileyGroupRating3) findViewWithTag("rating4")).getRating();
    }

    public int getRating5() {
        return ((SmileyGroupRating3) findViewWithTag("rating5")).getRating();
    }

    /**
     * Passes the value to the row, which redraws only for 1 to 3 and fires no event, so group
     * handlers are not told.
     */
    public void setRating1(int rating1) {
        ((SmileyGroupRating3) findViewWithTag("rating1")).setRating(rating1);
    }

    public void setRating2(int rating2) {
        ((SmileyGroupRating3) findViewWithTag("rating2")).setRating(rating2);
    }

    public void setRating3(int rating3) {
        ((SmileyGroupRating3) findViewWithTag("rating3")).setRating(rating3);
    }

    public void setRating4(int rating4) {
        ((SmileyGroupRating3) findViewWithTag("rating4")).setRating(rating4);
    }

    public void setRating5(int rating5) {
        ((SmileyGroupRating3) findViewWithTag("rating5")).setRating(rating5);
    }

    /**
     * Only the five ratings are saved. The question, labels and reverseOrder come from
     * construction instead.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState savedState = new SavedState(superState);
        savedState.rating1 = this.getRating1();
        savedState.rating2 = this.getRating2();
        savedState.rating3 = this.getRating3();
        savedState.rating4 = this.getRating4();
        savedState.rating5 = this.getRating5();

        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Each setter maps the value through the row's reverseOrder, which initializeViews has
        // already applied, and fires no group event.
        setRating1(savedState.rating1);
        setRating2(savedState.rating2);
        setRating3(savedState.rating3);
        setRating4(savedState.rating4);
        setRating5(savedState.rating5);
    }

    private void fireRatingEvent(RatingEvent<RatingList> ratingEvent) {
        // Runs handlers in the order they were added; a handler added twice is called twice.
        if (this.ratingEventHandlers == null) return; //no listeners

        for (RatingEventHandler<RatingList> ratingEventHandler : this.ratingEventHandlers) {
            ratingEventHandler.onRating(ratingEvent);
        }
    }

    @Override
    public void addRatingEventHandler(RatingEventHandler<RatingList> ratingEventHandler) {
        // There is no check for duplicates or null, and no way to remove a handler.
        if (this.ratingEventHandlers == null) {
            this.ratingEventHandlers = new ArrayList<>();
        }

        this.ratingEventHandlers.add(ratingEventHandler);
    }

    // This holds the backed up state of our component.
    private static class SavedState extends BaseSavedState {
        int rating1;
        int rating2;
        int rating3;
        int rating4;
        int rating5;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Must read the five ratings in the order writeToParcel writes them, after the parent
         * state.
         */
        private SavedState(Parcel in) {
            super(in);
            rating1 = in.readInt();
            rating2 = in.readInt();
            rating3 = in.readInt();
            rating4 = in.readInt();
            rating5 = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(rating1);
            out.writeInt(rating2);
            out.writeInt(rating3);
            out.writeInt(rating4);
            out.writeInt(rating5);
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
