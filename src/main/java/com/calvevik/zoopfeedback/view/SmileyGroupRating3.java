/*
 * Lets the user pick 1, 2 or 3 by tapping one of three areas tagged rating_average, rating_good
 * and rating_excellent, and shows the choice by swapping the three smiley icons. Each tap runs a
 * rate method that sets the icons and the rating field, then passes the rating to the single
 * handler, if one is set. reverseOrder flips which end stands for 1: the average area then records
 * 3 and the excellent area records 1, and labels 1 and 3 swap positions. setRating and state
 * restore redraw through the same rate methods without firing.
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
 * Compound component used to rate using a 1-3 scale of smiley's.
 */
public class SmileyGroupRating3 extends LinearLayout {

    private String questionText;
    /**
     * 0 means no choice yet. A tap sets 1 to 3, while setRating can store any value.
     */
    private int rating = 0;
    /**
     * label1 always holds the text shown in rating_average_label, and label3 the text in
     * rating_excellent_label, whatever reverseOrder is. getLabel1 therefore returns the
     * average-position text.
     */
    private String label1;
    private String label2;
    private String label3;
    private boolean reverseOrder = false;
    /**
     * Only one handler is kept. setRatingEventHandler replaces it, and null stops notification.
     */
    private RatingEventHandler<Integer> ratingEventHandler;

    public SmileyGroupRating3(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public SmileyGroupRating3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public SmileyGroupRating3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context, attrs);
    }

    /**
     * Makes question_text visible only for a non-null text; null is stored and leaves the view as
     * it was.
     */
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
        if (this.questionText != null) {
            TextView questionTextView = (TextView) findViewWithTag("question_text");
            questionTextView.setVisibility(View.VISIBLE);
            questionTextView.setText(questionText);
        }
    }

    /**
     * label1 is for the end that records 1: the average position normally, the excellent position
     * in reverse order. A null argument is ignored, and the fields stay unchanged.
     */
    public void setLabel1(String label1) {
        if (label1 != null) {
            if (this.reverseOrder) {
                this.label3 = label1;
                TextView labelTextView = (TextView) findViewWithTag("rating_excellent_label");
                labelTextView.setVisibility(View.VISIBLE);
                labelTextView.setText(label1);
            } else {
                this.label1 = label1;
                TextView labelTextView = (TextView) findViewWithTag("rating_average_label");
                labelTextView.setVisibility(View.VISIBLE);
                labelTextView.setText(label1);
            }
        }
    }

    /**
     * The middle label does not move with reverseOrder. Null is stored but leaves the view as it
     * was.
     */
    public void setLabel2(String label2) {
        this.label2 = label2;
        if (this.label2 != null) {
            TextView labelTextView = (TextView) findViewWithTag("rating_good_label");
            labelTextView.setVisibility(View.VISIBLE);
            labelTextView.setText(label2);
        }
    }

    /**
     * Mirror of setLabel1 for the end that records 3: the excellent position normally, the average
     * one in reverse order.
     */
    public void setLabel3(String label3) {
        if (label3 != null) {
            if (this.reverseOrder) {
                this.label1 = label3;
                TextView labelTextView = (TextView) findViewWithTag("rating_average_label");
                labelTextView.setVisibility(View.VISIBLE);
                labelTextView.setText(label3);
            } else {
                this.label3 = label3;
                TextView labelTextView = (TextView) findViewWithTag("rating_excellent_label");
                labelTextView.setVisibility(View.VISIBLE);
                labelTextView.setText(label3);
            }
        }
    }

    public void setReverseOrder(boolean reverseOrder) {

        // Labels swap only on a real change, so setting the same value twice leaves them alone.
        // Icons and the stored rating are not redrawn, so a rating shown before the change keeps
        // its icons.
        boolean changed = (reverseOrder != this.reverseOrder);
        this.reverseOrder = reverseOrder;

        if (changed) {
            //in this case need to switch labels
            if (this.label1 != null || this.label3 != null) {
                // Example: normal order with label1 A and label3 B, switched to reverse. Both are
                // cleared and hidden. setLabel1(A) now writes label3 and the excellent view, and
                // setLabel3(B) writes label1 and the average view, so A and B trade places.
                String templabel1 = this.label1;
                String templabel3 = this.label3;
                // A missing label leaves the position it moves to empty.
                this.label1 = null;
                this.label3 = null;
                findViewWithTag("rating_average_label").setVisibility(View.GONE);
                findViewWithTag("rating_excellent_label").setVisibility(View.GONE);
                this.setLabel1(templabel1);
                this.setLabel3(templabel3);
            }
        }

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

    public String getQuestionText() {
        return questionText;
    }

    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.smiley_group_rating3, this);
        //read properties if any
        if (attrs != null) {
            // Absent strings read as null and are skipped.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmileyGroupRating3);
            // Read before the labels so that they land in their final positions directly. At this
            // point label1 and label3 are still null, so no swap happens.
            setReverseOrder(typedArray.getBoolean(R.styleable.SmileyGroupRating3_reverseOrder, false));
            setQuestionText(typedArray.getString(R.styleable.SmileyGroupRating3_questionText));
            setLabel1(typedArray.getString(R.styleable.SmileyGroupRating3_label1));
            setLabel2(typedArray.getString(R.styleable.SmileyGroupRating3_label2));
            setLabel3(typedArray.getString(R.styleable.SmileyGroupRating3_label3));
            typedArray.recycle();
        }
        //set the actions

        final LinearLayout rating1Layout = (LinearLayout) findViewWithTag("rating_average");
        // Clicks redraw and store the rating, then tell the handler, if any.
        rating1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rateAverage();
                fireRatingEvent();
            }
        });

        final LinearLayout rating2Layout = (LinearLayout) findViewWithTag("rating_good");
        rating2Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rateGood();
                fireRatingEvent();
            }
        });

        final LinearLayout rating3Layout = (LinearLayout) findViewWithTag("rating_excellent");
        rating3Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rateExcellent();
                fireRatingEvent();
            }
        });
    }

    /**
     * Tap on the average area. In normal order only its own icon shows the average smiley and the
     * rating is 1. In reverse order its icon shows the excellent smiley instead and the rating is
     * 3.
     */
    private void rateAverage() {
        if (this.reverseOrder) {
            ImageView rating1Image = (ImageView) findViewWithTag("rating_average_icon");
            rating1Image.setImageResource(R.drawable.smiley_excellent);

            ImageView rating2Image = (ImageView) findViewWithTag("rating_good_icon");
            rating2Image.setImageResource(R.drawable.smiley_none);

            ImageView rating3Image = (ImageView) findViewWithTag("rating_excellent_icon");
            rating3Image.setImageResource(R.drawable.smiley_none);

            this.rating = 3;
        } else {
            ImageView rating1Image = (ImageView) findViewWithTag("rating_average_icon");
            rating1Image.setImageResource(R.drawable.smiley_average);

            ImageView rating2Image = (ImageView) findViewWithTag("rating_good_icon");
            rating2Image.setImageResource(R.drawable.smiley_none);

            ImageView rating3Image = (ImageView) findViewWithTag("rating_excellent_icon");
            rating3Image.setImageResource(R.drawable.smiley_none);

            this.rating = 1;
        }

    }

    /**
     * Same in both orders: the average and good icons show the good smiley, the excellent icon
     * shows none, and the rating is 2.
     */
    private void rateGood() {
        ImageView rating1Image = (ImageView) findViewWithTag("rating_average_icon");
        rating1Image.setImageResource(R.drawable.smiley_good);

        ImageView rating2Image = (ImageView) findViewWithTag("rating_good_icon");
        rating2Image.setImageResource(R.drawable.smiley_good);

        ImageView rating3Image = (ImageView) findViewWithTag("rating_excellent_icon");
        rating3Image.setImageResource(R.drawable.smiley_none);
        this.rating = 2;
    }

    /**
     * Tap on the excellent area. In normal order all three icons show the excellent smiley and the
     * rating is 3. In reverse order all three show the average smiley and the rating is 1.
     */
    private void rateExcellent() {
        if (this.reverseOrder) {
            ImageView rating1Image = (ImageView) findViewWithTag("rating_average_icon");
            rating1Image.setImageResource(R.drawable.smiley_average);

            ImageView rating2Image = (ImageView) findViewWithTag("rating_good_icon");
            rating2Image.setImageResource(R.drawable.smiley_average);

            ImageView rating3Image = (ImageView) findViewWithTag("rating_excellent_icon");
            rating3Image.setImageResource(R.drawable.smiley_average);

            this.rating = 1;
        } else {
            ImageView rating1Image = (ImageView) findViewWithTag("rating_average_icon");
            rating1Image.setImageResource(R.drawable.smiley_excellent);

            ImageView rating2Image = (ImageView) findViewWithTag("rating_good_icon");
            rating2Image.setImageResource(R.drawable.smiley_excellent);

            ImageView rating3Image = (ImageView) findViewWithTag("rating_excellent_icon");
            rating3Image.setImageResource(R.drawable.smiley_excellent);

            this.rating = 3;
        }

    }

    /**
     * Returns 0 until a tap, setRating or restore sets it.
     */
    public int getRating() {
        return this.rating;
    }

    /**
     * Told of each rating picked by a tap, e.g. by the group that holds this row.
     */
    public void setRatingEventHandler(RatingEventHandler<Integer> ratingEventHandler) {
        this.ratingEventHandler = ratingEventHandler;
    }

    /**
     * Called only from the tap listeners, after the rate method has stored the new value.
     */
    private void fireRatingEvent() {
        if (ratingEventHandler != null) ratingEventHandler.onRating(new RatingEvent<>(rating));
    }

    /**
     * Stores the value first, so even values the switch ignores are returned by getRating and
     * saved. 0 leaves the icons as they are. Handlers are not told.
     */
    public void setRating(int rating) {
        this.rating = rating;
        if (this.rating == 0) return; //no rating
        // In reverse order 1 is the excellent position and 3 the average one.
        switch (this.reverseOrder ? 4 - this.rating : this.rating) {
            // Example: reverse order with rating 1 gives 4 - 1 = 3, so rateExcellent runs its
            // reverse branch and stores 1 again. A value outside 1 to 3, such as 4, gives 0 in
            // reverse order or 4 otherwise and hits default: it is stored but not drawn.
            case 1:
                this.rateAverage();
                break;
            case 2:
                this.rateGood();
                break;
            case 3:
                this.rateExcellent();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the raw rating, including values that setRating stored without drawing.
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
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Redraws through setRating using the current reverseOrder, which the constructor has
        // already read from XML; no event fires.
        setRating(savedState.rating);
    }


    // This holds the backed up state of our component.
    private static class SavedState extends BaseSavedState {
        int rating;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the parent state, then the rating, in the order writeToParcel writes them.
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
