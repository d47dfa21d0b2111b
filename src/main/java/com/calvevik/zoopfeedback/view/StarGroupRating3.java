/*
 * A row of three tappable star areas with up to three optional label texts, made to be embedded in
 * a group such as StarGroup5. Each click listener first calls a private rate method, which stores
 * the value and redraws all three star images, and only then fires the handler, so a tap's handler
 * sees the new value through getRating. setRating redraws the same way but fires nothing, and
 * state restore relies on that. The row also saves and restores its own value through SavedState.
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
import com.calvevik.zoopfeedback.common.RatingEvent;
import com.calvevik.zoopfeedback.common.RatingEventHandler;

/**
 * One row of three stars. A tap sets 1 for bad, 2 for average or 3 for excellent, and the value is
 * 0 until then. A tap also tells the handler set with setRatingEventHandler, if any.
 */
public class StarGroupRating3 extends LinearLayout {

    /**
     * Like label2 and label3, this holds the text from the attribute or setter and is null when
     * none was given.
     */
    private String label1;
    private String label2;
    private String label3;

    /**
     * Taps produce only 1, 2 or 3; setRating can store other values.
     */
    private int rating = 0;
    /**
     * There is one handler at most. Setting another replaces it, and null means taps notify no
     * one.
     */
    private RatingEventHandler<Integer> ratingEventHandler;

    public StarGroupRating3(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public StarGroupRating3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public StarGroupRating3(Context context, AttributeSet attrs, int defStyle) {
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

    /**
     * The layout is inflated before the attribute setters and the listener wiring, since both find
     * child views by tag and would get null otherwise.
     */
    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.star_group_rating3, this);

        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarGroupRating3);

            setLabel1(typedArray.getString(R.styleable.StarGroupRating3_label1));
            setLabel2(typedArray.getString(R.styleable.StarGroupRating3_label2));
            setLabel3(typedArray.getString(R.styleable.StarGroupRating3_label3));
            typedArray.recycle();
        }

        // In each listener, the rate call comes before fireRatingEvent, so the event carries the
        // value that was just tapped.
        LinearLayout rating_bad_layout = (LinearLayout) this.findViewWithTag("rating_bad_layout");
        rating_bad_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rateBad();
                fireRatingEvent();
            }
        });

        LinearLayout rating_average_layout = (LinearLayout) this.findViewWithTag("rating_average_layout");
        rating_average_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rateAverage();
                fireRatingEvent();
            }
        });

        LinearLayout rating_excellent_layout = (LinearLayout) this.findViewWithTag("rating_excellent_layout");
        rating_excellent_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rateExcellent();
                fireRatingEvent();
            }
        });
    }

    /**
     * A non-null label makes label_1 visible with that text. Null clears the field but leaves the
     * view's visibility and text as they were.
     */
    public void setLabel1(String label1) {
        this.label1 = label1;
        if(label1 != null) {
            System.out.println("Label1:" + label1);
            TextView textView = (TextView) this.findViewWithTag("label_1");
            textView.setVisibility(View.VISIBLE);
            textView.setText(label1);
        }
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
        if(label2 != null) {
            System.out.println("Label2:" + label2);
            TextView textView = (TextView) this.findViewWithTag("label_2");
            textView.setVisibility(View.VISIBLE);
            textView.setText(label2);
        }
    }

    public void setLabel3(String label3) {
        this.label3 = label3;
        if(label3 != null) {
            System.out.println("Label3:" + label3);
            TextView textView = (TextView) this.findViewWithTag("label_3");
            textView.setVisibility(View.VISIBLE);
            textView.setText(label3);
        }
    }

    /**
     * Bad fills only the first star, in orange, and empties the other two. A lower choice after a
     * higher one therefore clears the stars the higher one drew.
     */
    private void rateBad(){
        rating = 1;
        ((ImageView) this.findViewWithTag("rating_bad")).setImageResource(R.drawable.star_orange);
        ((ImageView) this.findViewWithTag("rating_average")).setImageResource(R.drawable.star_empty);
        ((ImageView) this.findViewWithTag("rating_excellent")).setImageResource(R.drawable.star_empty);
    }

    /**
     * Average colours the first two stars yellow and empties the third; for example, going from
     * excellent to average turns the third star back to empty.
     */
    private void rateAverage(){
        rating = 2;
        ((ImageView) this.findViewWithTag("rating_bad")).setImageResource(R.drawable.star_yellow);
        ((ImageView) this.findViewWithTag("rating_average")).setImageResource(R.drawable.star_yellow);
        ((ImageView) this.findViewWithTag("rating_excellent")).setImageResource(R.drawable.star_empty);
    }

    /**
     * Excellent colours all three stars green, so both the count and the colour show the level.
     */
    private void rateExcellent(){
        rating = 3;
        ((ImageView) this.findViewWithTag("rating_bad")).setImageResource(R.drawable.star_green);
        ((ImageView) this.findViewWithTag("rating_average")).setImageResource(R.drawable.star_green);
        ((ImageView) this.findViewWithTag("rating_excellent")).setImageResource(R.drawable.star_green);
    }

    public int getRating() {
        return rating;
    }

    /**
     * Told of each rating picked by a tap, e.g. by the group that holds this row.
     */
    public void setRatingEventHandler(RatingEventHandler<Integer> ratingEventHandler) {
        this.ratingEventHandler = ratingEventHandler;
    }

    private void fireRatingEvent() {
        // The event is built at fire time from the current rating field.
        if(ratingEventHandler != null) ratingEventHandler.onRating(new RatingEvent<>(rating));
    }

    /**
     * Any int is stored as given, but only 1, 2 and 3 redraw the stars, and no event is fired. 0
     * returns early and leaves the stars as drawn. Any other value changes only the stored number,
     * so getRating returns it while the stars still show the earlier choice.
     */
    public void setRating(int rating) {
        this.rating = rating;

        if(this.rating == 0) return;
        switch (this.rating){
            case 1:
                rateBad();
                break;
            case 2:
                rateAverage();
                break;
            case 3:
                rateExcellent();
                break;
            default:
                break;
        }
    }

    /**
     * Only the rating is saved; the labels are not.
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
        // Restoring through setRating redraws the stars without calling the handler.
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

}
