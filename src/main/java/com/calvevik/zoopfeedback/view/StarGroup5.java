/*
 * Shows a question above five rows of three-star ratings and reports all five answers together as
 * one RatingList. Construction inflates the star_group_5 layout first and only then applies the
 * XML attributes, because every setter finds its child views by tag in that inflated tree. Each
 * row is a StarGroupRating3 found by the tags rating1 to rating5. A tap on a row stores that row's
 * value and then calls one shared handler, which reads all five rows and passes the list to every
 * handler added with addRatingEventHandler. The row values live in the rows themselves; this class
 * keeps the texts, the reverseOrder flag and the handler list, and it saves and restores the five
 * values when view state is saved.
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

public class StarGroup5 extends LinearLayout implements RatingComponent<RatingList> {

    /**
     * Kept only for getQuestionText; the text on screen is held by the view tagged question_text.
     */
    private String questionText;
    /**
     * Like label2 to label5, this holds the last value passed to its setter and is null when the
     * attribute was not given.
     */
    private String label1;
    private String label2;
    private String label3;
    private String label4;
    private String label5;

    /**
     * Set from the reverseOrder attribute, false when absent, and read back through
     * isReverseOrder.
     */
    private boolean reverseOrder = false;

    /**
     * Created by the first addRatingEventHandler call, so null means no handlers; fireRatingEvent
     * checks for that case.
     */
    private ArrayList<RatingEventHandler<RatingList>> ratingEventHandlers;

    /**
     * When built in code, no attributes are applied and no setter runs, so the texts stay as the
     * inflated layout has them; the row handlers are still wired.
     */
    public StarGroup5(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public StarGroup5(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public StarGroup5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context, attrs);
    }

    /**
     * A null text updates the field but leaves the shown question as it was. The view tagged
     * question_text must exist in the layout, or setText fails on a null view.
     */
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
        if(questionText != null){
            TextView textView = (TextView) this.findViewWithTag("question_text");
            textView.setText(questionText);
        }
    }

    /**
     * A non-null label shows the option_1 text and makes its measure_1 container visible. Null
     * hides only measure_1 and leaves the option_1 text as it was.
     */
    public void setLabel1(String label1) {
        this.label1 = label1;
        if(label1 != null){
            TextView textView = (TextView) this.findViewWithTag("option_1");
            textView.setVisibility(View.VISIBLE);
            textView.setText(label1);
            findViewWithTag("measure_1").setVisibility(View.VISIBLE);
        }else{
            LinearLayout measureLinearLayout = (LinearLayout) this.findViewWithTag("measure_1");
            measureLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Works like setLabel1, using the option_2 and measure_2 tags.
     */
    public void setLabel2(String label2) {
        this.label2 = label2;
        if(label2 != null){
            TextView textView = (TextView) this.findViewWithTag("option_2");
            textView.setVisibility(View.VISIBLE);
            textView.setText(label2);
            findViewWithTag("measure_2").setVisibility(View.VISIBLE);
        }else{
            LinearLayout measureLinearLayout = (LinearLayout) this.findViewWithTag("measure_2");
            measureLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Works like setLabel1, using the option_3 and measure_3 tags.
     */
    public void setLabel3(String label3) {
        this.label3 = label3;
        if(label3 != null){
            TextView textView = (TextView) this.findViewWithTag("option_3");
            textView.setVisibility(View.VISIBLE);
            textView.setText(label3);
            findViewWithTag("measure_3").setVisibility(View.VISIBLE);
        }else{
            LinearLayout measureLinearLayout = (LinearLayout) this.findViewWithTag("measure_3");
            measureLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Works like setLabel1, using the option_4 and measure_4 tags.
     */
    public void setLabel4(String label4) {
        this.label4 = label4;
        if(label4 != null){
            TextView textView = (TextView) this.findViewWithTag("option_4");
            textView.setVisibility(View.VISIBLE);
            textView.setText(label4);
            findViewWithTag("measure_4").setVisibility(View.VISIBLE);
        }else{
            LinearLayout measureLinearLayout = (LinearLayout) this.findViewWithTag("measure_4");
            measureLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Works like setLabel1, using the option_5 and measure_5 tags.
     */
    public void setLabel5(String label5) {
        this.label5 = label5;
        if(label5 != null){
            TextView textView = (TextView) this.findViewWithTag("option_5");
            textView.setVisibility(View.VISIBLE);
            textView.setText(label5);
            findViewWithTag("measure_5").setVisibility(View.VISIBLE);
        }else{
            LinearLayout measureLinearLayout = (LinearLayout) this.findViewWithTag("measure_5");
            measureLinearLayout.setVisibility(View.GONE);
        }
    }

    public void setReverseOrder(boolean reverseOrder) {
        this.reverseOrder = reverseOrder;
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
     * Inflating with this as the root attaches the layout's views as children of this
     * LinearLayout. It must run before the setters below, which look views up by tag and would get
     * null otherwise.
     */
    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.star_group_5, this);

        if(attrs != null){
            // The TypedArray is recycled once all values are read, as the platform requires.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarGroup5);

            setReverseOrder(typedArray.getBoolean(R.styleable.StarGroup5_reverseOrder, false));
            setQuestionText(typedArray.getString(R.styleable.StarGroup5_questionText));
            // getString gives null for an attribute that is not set in the XML. For example, a
            // group that declares only label1 to label3 hides measure_4 and measure_5.
            setLabel1(typedArray.getString(R.styleable.StarGroup5_label1));
            setLabel2(typedArray.getString(R.styleable.StarGroup5_label2));
            setLabel3(typedArray.getString(R.styleable.StarGroup5_label3));
            setLabel4(typedArray.getString(R.styleable.StarGroup5_label4));
            setLabel5(typedArray.getString(R.styleable.StarGroup5_label5));
            typedArray.recycle();
        }

        // A tap on any row is passed on to this group's handlers with all five ratings.
        RatingEventHandler<Integer> rowHandler = new RatingEventHandler<Integer>() {
            @Override
            public void onRating(RatingEvent<Integer> ratingEvent) {
                // The row has stored its new value before it calls this handler, so getRating
                // already includes the tap. The row's own value in ratingEvent is ignored, because
                // the group reports the full list.
                fireRatingEvent(new RatingEvent<>(getRating()));
            }
        };
        // One handler object is shared by all five rows, and setRatingEventHandler replaces
        // whatever handler a row had before. Each tag must name a StarGroupRating3 in the layout,
        // or construction fails at the cast or at the call.
        for (String tag : new String[]{"rating1", "rating2", "rating3", "rating4", "rating5"}) {
            ((StarGroupRating3) this.findViewWithTag(tag)).setRatingEventHandler(rowHandler);
        }
    }

    /**
     * Each getRatingN reads its row view directly, so it returns 0 until that row is tapped or
     * set, then 1 to 3.
     */
    public int getRating1() {
        StarGroupRating3 starGroupRating3 = (StarGroupRating3) this.findViewWithTag("rating1");
        return starGroupRating3.getRating();
    }

    public int getRating2() {
        StarGroupRating3 starGroupRating3 = (StarGroupRating3) this.findViewWithTag("rating2");
        return starGroupRating3.getRating();
    }

    public int getRating3() {
        StarGroupRating3 starGroupRating3 = (StarGroupRating3) this.findViewWithTag("rating3");
        return starGroupRating3.getRating();
    }

    public int getRating4() {
        StarGroupRating3 starGroupRating3 = (StarGroupRating3) this.findViewWithTag("rating4");
        return starGroupRating3.getRating();
    }

    public int getRating5() {
        StarGroupRating3 starGroupRating3 = (StarGroupRating3) this.findViewWithTag("rating5");
        return starGroupRating3.getRating();
    }

    /**
     * Each setRatingN redraws its row without firing that row's handler, so neither the row nor
     * this group reports the change.
     */
    public void setRating1(int rating) {
        StarGroupRating3 starGroupRating3 = (StarGroupRating3) this.findViewWithTag("rating1");
        starGroupRating3.setRating(rating);
    }

    public void setRating2(int rating) {
        StarGroupRating3 starGroupRating3 = (StarGroupRating3) this.findViewWithTag("rating2");
        starGroupRating3.setRating(rating);
    }

    public void setRating3(int rating) {
        StarGroupRating3 starGroupRating3 = (StarGroupRating3) this.findViewWithTag("rating3");
        starGroupRating3.setRating(rating);
    }

    public void setRating4(int rating) {
        StarGroupRating3 starGroupRating3 = (StarGroupRating3) this.findViewWithTag("rating4");
        starGroupRating3.setRating(rating);
    }

    public void setRating5(int rating) {
        StarGroupRating3 starGroupRating3 = (StarGroupRating3) this.findViewWithTag("rating5");
        starGroupRating3.setRating(rating);
    }

    /**
     * Builds a new RatingList on every call, so later taps do not alter a list already handed out.
     * For example, a first row tapped bad, a second tapped excellent and the rest untouched give
     * 1, 3, 0, 0, 0.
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

    @Override
    public Parcelable onSaveInstanceState() {
        // The parent's state is wrapped so that View state still goes through getSuperState on
        // restore.
        Parcelable superState = super.onSaveInstanceState();

        SavedState savedState = new SavedState(superState);
        // The values are read from the rows at save time, since this class keeps no copy of them.
        savedState.rating1 = getRating1();
        savedState.rating2 = getRating2();
        savedState.rating3 = getRating3();
        savedState.rating4 = getRating4();
        savedState.rating5 = getRating5();

        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state this class did not create goes to the parent unchanged, and no row is touched.
        if(!(state instanceof SavedState)){
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // The rows' setRating redraws the stars without firing, so no handler runs during restore.
        // A saved 0 leaves that row's stars as they are.
        setRating1(savedState.rating1);
        setRating2(savedState.rating2);
        setRating3(savedState.rating3);
        setRating4(savedState.rating4);
        setRating5(savedState.rating5);
    }

    /**
     * Carries the five row values alongside the parent's saved state.
     */
    private static class SavedState extends BaseSavedState{

        int rating1;
        int rating2;
        int rating3;
        int rating4;
        int rating5;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the ints in the same order that writeToParcel writes them; changing one order
         * without the other would swap the rows' values.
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
            // The parent's part is written first because the Parcel constructor reads it with
            // super(in) before it reads the five ints.
            super.writeToParcel(out, flags);
            out.writeInt(rating1);
            out.writeInt(rating2);
            out.writeInt(rating3);
            out.writeInt(rating4);
            out.writeInt(rating5);
        }

        //required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * Handlers run in the order they were added, synchronously inside the row's click, and each
     * receives the same event object.
     */
    private void fireRatingEvent(RatingEvent<RatingList> event) {
        if(ratingEventHandlers == null) return;
        for(RatingEventHandler<RatingList> ratingEventHandler : ratingEventHandlers){
            ratingEventHandler.onRating(event);
        }
    }

    /**
     * Handlers are never removed and duplicates are kept, so a handler added twice is called twice
     * on each tap.
     */
    @Override
    public void addRatingEventHandler(RatingEventHandler<RatingList> ratingEventHandler) {
        if(ratingEventHandlers == null){
            ratingEventHandlers = new ArrayList<RatingEventHandler<RatingList>>();
        }
        ratingEventHandlers.add(ratingEventHandler);
    }
}
