/*
 * Shows a question with up to five labelled rows and reports all five row ratings together as one
 * RatingList. Each row holds a three-box CheckGroupRating3 that is found by its tag. During
 * construction, XML attributes set the reverse flag, the question and the labels, and later setter
 * calls update the same tagged views. The ratings live only in the child rows: getRating and the
 * getRatingN/setRatingN methods read and write those children, and the saved state copies them out
 * and back. A click on any of the fifteen boxes sends every registered handler a freshly built
 * RatingList.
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

public class CheckGroup5 extends LinearLayout implements RatingComponent<RatingList> {
    /**
     * Records the flag last pushed to the rows; each row keeps its own copy, and that copy decides
     * what its boxes mean.
     */
    private boolean reverseOrder = false;
    private String label1;
    private String label2;
    private String label3;
    private String label4;
    private String label5;
    private String questionText;
    /**
     * Stays null until the first handler is added; fireRatingEvent treats null as having no
     * handlers.
     */
    private ArrayList<RatingEventHandler<RatingList>> ratingEventHandlers;

    public CheckGroup5(Context context) {
        super(context);
        // Passing null skips all attribute reading, so the flag stays false and none of the label
        // or question setters run.
        initializeViews(context, null);
    }

    public CheckGroup5(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public CheckGroup5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context, attrs);
    }

    public void setQuestionText(String text) {
        this.questionText = text;
        // A null text is stored, but the question view is left showing whatever it had.
        if (this.questionText !=null)
            ((TextView)findViewWithTag("question_text")).setText(text);
    }

    /**
     * A non-null label shows both the option_1 text and the measure_1 view; null hides measure_1
     * and leaves the option_1 text untouched.
     */
    public void setLabel1(String label) {
        this.label1 = label;
        if (this.label1 !=null){
            TextView textView = (TextView) findViewWithTag("option_1");
            textView.setVisibility(VISIBLE);
            textView.setText(label);
            findViewWithTag("measure_1").setVisibility(VISIBLE);
        }else{
            ((LinearLayout)findViewWithTag("measure_1")).setVisibility(GONE);
        }
    }

    /**
     * Same rule as setLabel1, applied to option_2 and measure_2; setLabel3 to setLabel5 follow it
     * for their own numbers.
     */
    public void setLabel2(String label) {
        this.label2 = label;
        if (this.label2 !=null){
            TextView textView = (TextView) findViewWithTag("option_2");
            textView.setVisibility(VISIBLE);
            textView.setText(label);
            findViewWithTag("measure_2").setVisibility(VISIBLE);
        }else{
            ((LinearLayout)findViewWithTag("measure_2")).setVisibility(GONE);
        }
    }

    public void setLabel3(String label) {
        this.label3 = label;
        if (this.label3 !=null){
            TextView textView = (TextView) findViewWithTag("option_3");
            textView.setVisibility(VISIBLE);
            textView.setText(label);
            findViewWithTag("measure_3").setVisibility(VISIBLE);
        }else{
            ((LinearLayout)findViewWithTag("measure_3")).setVisibility(GONE);
        }
    }

    public void setLabel4(String label) {
        this.label4 = label;
        if (this.label4 !=null){
            TextView textView = (TextView) findViewWithTag("option_4");
            textView.setVisibility(VISIBLE);
            textView.setText(label);
            findViewWithTag("measure_4").setVisibility(VISIBLE);
        }else{
            ((LinearLayout)findViewWithTag("measure_4")).setVisibility(GONE);
        }
    }

    public void setLabel5(String label) {
        this.label5 = label;
        if (this.label5 !=null){
            TextView textView = (TextView) findViewWithTag("option_5");
            textView.setVisibility(VISIBLE);
            textView.setText(label);
            findViewWithTag("measure_5").setVisibility(VISIBLE);
        }else{
            ((LinearLayout)findViewWithTag("measure_5")).setVisibility(GONE);
        }
    }

    /**
     * Pushes the flag to every row, so the meaning of the outer boxes changes in all five rows
     * together.
     */
    public void setReverseOrder(boolean reverseOrder) {
        this.reverseOrder = reverseOrder;
        ((CheckGroupRating3)findViewWithTag("rating1")).setReverseOrder(reverseOrder);
        ((CheckGroupRating3)findViewWithTag("rating2")).setReverseOrder(reverseOrder);
        ((CheckGroupRating3)findViewWithTag("rating3")).setReverseOrder(reverseOrder);
        ((CheckGroupRating3)findViewWithTag("rating4")).setReverseOrder(reverseOrder);
        ((CheckGroupRating3)findViewWithTag("rating5")).setReverseOrder(reverseOrder);
    }

    public boolean isReverseOrder() {
        return reverseOrder;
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
     * Builds a new RatingList on each call from the rows' current values, each 0 when no box is
     * checked and 1 to 3 otherwise.
     */
    @Override
    public RatingList getRating() {
        RatingList ratingList = new RatingList();
        ratingList.setRating1(getRating1());
        ratingList.setRating2(getRating2());
        ratingList.setRating3(getRating3());
        ratingList.setRating4(getRating4());
        ratingList.setRating5(getRating5());
        return ratingList;
    }

    /**
     * Inflates the layout into this view first, because every later lookup by tag searches the
     * inflated children.
     */
    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.check_group_5, this);
        if (attrs != null) {
            // An absent attribute reads as null (or false for the flag), and the label setters
            // turn null into a hidden row; for example, a layout that sets only label1 to label3
            // shows three rows and hides measure_4 and measure_5.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckGroup5);
            setReverseOrder( a.getBoolean(R.styleable.CheckGroup5_reverseOrder, false) );
            setQuestionText(a.getString(R.styleable.CheckGroup5_questionText));
            setLabel1(a.getString(R.styleable.CheckGroup5_label1));
            setLabel2(a.getString(R.styleable.CheckGroup5_label2));
            setLabel3(a.getString(R.styleable.CheckGroup5_label3));
            setLabel4(a.getString(R.styleable.CheckGroup5_label4));
            setLabel5(a.getString(R.styleable.CheckGroup5_label5));
            // Returns the TypedArray to the system, so it must not be read after this line.
            a.recycle();
        }

        // A tap on any row's box is passed on to this group's handlers with all five ratings.
        OnClickListener boxTapped = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // CompoundButton toggles its checked state before its click listeners run, so the
                // row's checked-change listener has already stored the new rating by the time
                // getRating reads it here. Programmatic setRatingN calls check boxes without a
                // click, so they send no event.
                fireRatingEvent(new RatingEvent<>(getRating()));
            }
        };
        // Boxes are looked up inside each row because all five rows reuse the same three tags; a
        // search started from this group would find only the first row's boxes.
        for (String row : new String[]{"rating1", "rating2", "rating3", "rating4", "rating5"}) {
            for (String box : new String[]{"rating_average_check", "rating_good_check", "rating_excellent_check"}) {
                findViewWithTag(row).findViewWithTag(box).setOnClickListener(boxTapped);
            }
        }
    }

    /**
     * Returns 0 when no box in row 1 is checked, otherwise 1 to 3 as mapped by that row's own
     * reverse flag.
     */
    public int getRating1() {
        CheckGroupRating3 ratingComp = (CheckGroupRating3) findViewWithTag("rating1");
        return  ratingComp.getRating();
    }

    public int getRating2() {
        CheckGroupRating3 ratingComp = (CheckGroupRating3) findViewWithTag("rating2");
        return  ratingComp.getRating();
    }

    public int getRating3() {
        CheckGroupRating3 ratingComp = (CheckGroupRating3) findViewWithTag("rating3");
        return  ratingComp.getRating();
    }

    public int getRating4() {
        CheckGroupRating3 ratingComp = (CheckGroupRating3) findViewWithTag("rating4");
        return  ratingComp.getRating();
    }

    public int getRating5() {
        CheckGroupRating3 ratingComp = (CheckGroupRating3) findViewWithTag("rating5");
        return  ratingComp.getRating();
    }

    /**
     * Delegates to row 1, which applies the value by checking a box; that box's checked-change
     * listener, not this call, stores the number.
     */
    public void setRating1(int rating) {
        CheckGroupRating3 ratingComp = (CheckGroupRating3) findViewWithTag("rating1");
        ratingComp.setRating(rating);
    }

    public void setRating2(int rating) {
        CheckGroupRating3 ratingComp = (CheckGroupRating3) findViewWithTag("rating2");
        ratingComp.setRating(rating);
    }

    public void setRating3(int rating) {
        CheckGroupRating3 ratingComp = (CheckGroupRating3) findViewWithTag("rating3");
        ratingComp.setRating(rating);
    }

    public void setRating4(int rating) {
        CheckGroupRating3 ratingComp = (CheckGroupRating3) findViewWithTag("rating4");
        ratingComp.setRating(rating);
    }

    public void setRating5(int rating) {
        CheckGroupRating3 ratingComp = (CheckGroupRating3) findViewWithTag("rating5");
        ratingComp.setRating(rating);
    }

    /**
     * Copies the five values out of the rows, because this class has no rating field of its own.
     */
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.rating1 = this.getRating1();
        ss.rating2 = this.getRating2();
        ss.rating3 = this.getRating3();
        ss.rating4 = this.getRating4();
        ss.rating5 = this.getRating5();
        return ss;
    }

    public void onRestoreInstanceState(Parcelable state) {
        // State from any other class goes straight to the superclass; only this class's SavedState
        // carries ratings.
        if(!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState)state;
        // The superclass state is restored first, and then each row is set by checking boxes,
        // which involves no click and so notifies no handler.
        super.onRestoreInstanceState(ss.getSuperState());
        this.setRating1(ss.rating1);
        this.setRating2(ss.rating2);
        this.setRating3(ss.rating3);
        this.setRating4(ss.rating4);
        this.setRating5(ss.rating5);
    }

    /**
     * Carries the five row values across recreation; writeToParcel and the Parcel constructor must
     * use the same order, rating1 to rating5, or the values land in the wrong rows.
     */
    private static class SavedState extends View.BaseSavedState {
        int rating1;
        int rating2;
        int rating3;
        int rating4;
        int rating5;


        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.rating1 = in.readInt();
            this.rating2 = in.readInt();
            this.rating3 = in.readInt();
            this.rating4 = in.readInt();
            this.rating5 = in.readInt();
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.rating1);
            out.writeInt(this.rating2);
            out.writeInt(this.rating3);
            out.writeInt(this.rating4);
            out.writeInt(this.rating5);
        }

        /**
         * Lets the framework rebuild a SavedState from a Parcel through the private Parcel
         * constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Calls handlers in the order they were added and returns at once when none are registered.
     */
    private void fireRatingEvent(RatingEvent<RatingList> event){
        if (ratingEventHandlers == null) return;
        for (RatingEventHandler<RatingList> h : ratingEventHandlers) {
            h.onRating(event);
        }
    }

    @Override
    public void addRatingEventHandler(RatingEventHandler<RatingList> handler) {
        // The list is created on first use; a handler added twice is called twice for each event.
        if (ratingEventHandlers==null){
            ratingEventHandlers = new ArrayList<>();
        }
        ratingEventHandlers.add(handler);
    }
}
