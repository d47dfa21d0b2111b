/*
 * A stand-alone question with three tappable stars that reports a single Integer rating: 0 until a
 * choice is made, then 1 to 3. Unlike the rows used inside StarGroup5, it shows its own question
 * text and keeps a list of handlers. Taps call the rate methods with fireEvent true; these store
 * the value, redraw all three stars and then notify every handler. setRating and state restore
 * call the same methods with false, so they redraw without notifying.
 */
package com.calvevik.zoopfeedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.common.RatingComponent;
import com.calvevik.zoopfeedback.common.RatingEvent;
import com.calvevik.zoopfeedback.common.RatingEventHandler;

import java.util.ArrayList;

public class StarRating3 extends LinearLayout implements RatingComponent<Integer> {

    /**
     * Kept for getQuestionText; the text on screen is held by the view tagged question_text.
     */
    private String questionText;
    private String label1;
    private String label2;
    private String label3;

    /**
     * 0 means no choice has been made; taps produce only 1 to 3.
     */
    private int rating = 0;

    /**
     * Stays null until the first addRatingEventHandler call.
     */
    private ArrayList<RatingEventHandler<Integer>> ratingEventHandlers;

    public StarRating3(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public StarRating3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public StarRating3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context, attrs);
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

    public String getQuestionText() {
        return questionText;
    }

    /**
     * The layout is inflated before the setters and the listener wiring, since both find child
     * views by tag.
     */
    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.star_rating_3, this);

        // Without attributes, no setter runs, so the texts stay as the inflated layout has them.
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarRating3);

            // An attribute left out of the XML comes back as null, and the setter then leaves that
            // view unchanged.
            setQuestionText(typedArray.getString(R.styleable.StarRating3_questionText));
            setLabel1(typedArray.getString(R.styleable.StarRating3_label1));
            setLabel2(typedArray.getString(R.styleable.StarRating3_label2));
            setLabel3(typedArray.getString(R.styleable.StarRating3_label3));
            typedArray.recycle();
        }

        // Each listener passes fireEvent true; this is the only path that notifies handlers.
        LinearLayout rating_bad_layout = (LinearLayout) this.findViewWithTag("rating_bad_layout");
        rating_bad_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rateBad(true);
            }
        });

        LinearLayout rating_average_layout = (LinearLayout) this.findViewWithTag("rating_average_layout");
        rating_average_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rateAverage(true);
            }
        });

        LinearLayout rating_excellent_layout = (LinearLayout) this.findViewWithTag("rating_excellent_layout");
        rating_excellent_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rateExcellent(true);
            }
        });
    }

    /**
     * A null text updates the field but keeps the text already shown.
     */
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
        if(questionText != null){
            TextView textView = (TextView) this.findViewWithTag("question_text");
            textView.setText(questionText);
        }
    }

    /**
     * A non-null label makes label_1 visible with that text. Null leaves the view as it was;
     * setLabel2 and setLabel3 do the same with their own tags.
     */
    public void setLabel1(String label1) {
        this.label1 = label1;
        if(label1 != null) {
            TextView textView = (TextView) this.findViewWithTag("label_1");
            textView.setVisibility(View.VISIBLE);
            textView.setText(label1);
        }
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
        if(label2 != null) {
            TextView textView = (TextView) this.findViewWithTag("label_2");
            textView.setVisibility(View.VISIBLE);
            textView.setText(label2);
        }
    }

    public void setLabel3(String label3) {
        this.label3 = label3;
        if(label3 != null) {
            TextView textView = (TextView) this.findViewWithTag("label_3");
            textView.setVisibility(View.VISIBLE);
            textView.setText(label3);
        }
    }

    /**
     * fireEvent separates user taps, which notify handlers, from setRating calls, which only
     * redraw. The event is built after rating is set to 1, so handlers receive 1 and getRating
     * also returns 1.
     */
    private void rateBad(boolean fireEvent){
        rating = 1;
        ((ImageView) this.findViewWithTag("rating_bad")).setImageResource(R.drawable.star_orange);
        ((ImageView) this.findViewWithTag("rating_average")).setImageResource(R.drawable.star_empty);
        ((ImageView) this.findViewWithTag("rating_excellent")).setImageResource(R.drawable.star_empty);

        if(fireEvent) fireRatingEvent(new RatingEvent<Integer>(rating));
    }

    /**
     * Two yellow stars and an empty third. Going from excellent to average turns the third star
     * back to empty.
     */
    private void rateAverage(boolean fireEvent){
        rating = 2;
        ((ImageView) this.findViewWithTag("rating_bad")).setImageResource(R.drawable.star_yellow);
        ((ImageView) this.findViewWithTag("rating_average")).setImageResource(R.drawable.star_yellow);
        ((ImageView) this.findViewWithTag("rating_excellent")).setImageResource(R.drawable.star_empty);

        if(fireEvent) fireRatingEvent(new RatingEvent<Integer>(rating));
    }

    /**
     * All three stars turn green, and handlers receive 3 when fireEvent is true.
     */
    private void rateExcellent(boolean fireEvent){
        rating = 3;
        ((ImageView) this.findViewWithTag("rating_bad")).setImageResource(R.drawable.star_green);
        ((ImageView) this.findViewWithTag("rating_average")).setImageResource(R.drawable.star_green);
        ((ImageView) this.findViewWithTag("rating_excellent")).setImageResource(R.drawable.star_green);

        if(fireEvent) fireRatingEvent(new RatingEvent<Integer>(rating));
    }

    /**
     * Returns a boxed Integer built from the current value; 0 means no choice yet.
     */
    @Override
    public Integer getRating() {
        return new Integer(rating);
    }

    /**
     * Any int is stored. 1 to 3 redraw the stars through the rate methods with fireEvent false. 0
     * returns early and leaves the stars as they are. Any other value changes only the stored
     * number.
     */
    public void setRating(int rating) {
        this.rating = rating;

        if(this.rating == 0) return;
        switch (this.rating){
            case 1:
                rateBad(false);
                break;
            case 2:
                rateAverage(false);
                break;
            case 3:
                rateExcellent(false);
                break;
            default:
                break;
        }
    }

    /**
     * Only the rating is saved; the question and label texts are not.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState savedState = new SavedState(superState);
        savedState.rating = rating;

        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state this class did not create goes to the parent unchanged.
        if(!(state instanceof SavedState)){
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The rating is restored through setRating, which redraws the stars and notifies no
        // handler.
        setRating(savedState.rating);
    }

    private static class SavedState extends BaseSavedState{

        int rating;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the rating after the parent's part, in the order that writeToParcel writes them.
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

    /**
     * Handlers run in the order they were added, and each receives the same event object.
     */
    private void fireRatingEvent(RatingEvent<Integer> event) {
        if(ratingEventHandlers == null) return;
        for(RatingEventHandler<Integer> ratingEventHandler : ratingEventHandlers){
            ratingEventHandler.onRating(event);
        }
    }

    /**
     * Duplicates are kept and handlers are never removed, so each add means one more call per tap.
     */
    @Override
    public void addRatingEventHandler(RatingEventHandler<Integer> ratingEventHandler) {
        if(ratingEventHandlers == null){
            ratingEventHandlers = new ArrayList<RatingEventHandler<Integer>>();
        }
        ratingEventHandlers.add(ratingEventHandler);
    }
}
