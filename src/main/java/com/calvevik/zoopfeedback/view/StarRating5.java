/*
 * A five-star rating widget: it inflates its own layout into itself, fills the question and up to
 * five captions from XML attributes, and turns a tap on any of five tagged layouts into a rating
 * from 1 to 5. Each rate method stores the number and repaints all five star images, so the stars
 * up to the chosen one are filled (orange for 1, yellow for 2 and 3, green for 4 and 5). Only when
 * the tap came from the user does it then pass a RatingEvent to every registered handler.
 * setRating and state restore reuse those same methods with notification turned off, and
 * SavedState carries the rating across view recreation.
 */
package com.calvevik.zoopfeedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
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

/**
 * Integer-valued RatingComponent whose getRating returns the stored rating, which stays 0 until a
 * star is tapped or setRating is called.
 */
public class StarRating5 extends LinearLayout implements RatingComponent<Integer> {
    private String questionText;

    /**
     * Captions for the five stars in star order, each null when its attribute was not given.
     */
    private String label1;
    private String label2;
    private String label3;
    private String label4;
    private String label5;
    /**
     * 0 means nothing chosen; the tap handlers only ever set 1 to 5, but setRating stores any int
     * it is given.
     */
    private int rating = 0;
    /**
     * Created on the first addRatingEventHandler call, so it stays null and events are dropped
     * while no handler is registered.
     */
    private ArrayList<RatingEventHandler<Integer>> ratingEventHandlers;

    /**
     * With no attributes the setters are skipped, so the question and captions keep whatever the
     * inflated layout holds.
     */
    public StarRating5(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public StarRating5(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public StarRating5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
     * Inflating with this as the root attaches the layout's children to this view, which is what
     * lets every later findViewWithTag call in the class find them; the attribute setters run only
     * after inflation because they look their views up by tag.
     */
    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.star_rating_5, this);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarRating5);

            setQuestionText(a.getString(R.styleable.StarRating5_questionText));
            setLabel1(a.getString(R.styleable.StarRating5_label1));
            setLabel2(a.getString(R.styleable.StarRating5_label2));
            setLabel3(a.getString(R.styleable.StarRating5_label3));
            setLabel4(a.getString(R.styleable.StarRating5_label4));
            setLabel5(a.getString(R.styleable.StarRating5_label5));
            // All reads must come before recycle, which returns the TypedArray to the system for
            // reuse.
            a.recycle();
        }

        // Each listener passes true, so a user tap both repaints the stars and notifies the
        // handlers.
        Log.d(getClass().getSimpleName(), "Adding click listeners");

        ((LinearLayout) findViewWithTag("rating_bad_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateBad(true);
            }
        });

        ((LinearLayout) findViewWithTag("rating_poor_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratePoor(true);
            }
        });

        ((LinearLayout) findViewWithTag("rating_average_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateAverage(true);
            }
        });

        ((LinearLayout) findViewWithTag("rating_good_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateGood(true);
            }
        });

        ((LinearLayout) findViewWithTag("rating_excellent_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateExcellent(true);
            }
        });
    }

    /**
     * A null text only updates the field and leaves the question view showing its current text.
     */
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
        if (questionText != null) {
            ((TextView) findViewWithTag("question_text")).setText(questionText);
        }
    }

    /**
     * A non-null caption also makes its view visible; a later null clears the field but does not
     * hide the view again. setLabel2 to setLabel5 follow the same pattern.
     */
    public void setLabel1(String label1) {
        this.label1 = label1;
        if (label1 != null) {
            TextView label1View = (TextView) findViewWithTag("label_1");
            label1View.setVisibility(VISIBLE);
            label1View.setText(label1);
        }
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
        if (label2 != null) {
            TextView label2View = (TextView) findViewWithTag("label_2");
            label2View.setVisibility(VISIBLE);
            label2View.setText(label2);
        }
    }

    public void setLabel3(String label3) {
        this.label3 = label3;
        if (label3 != null) {
            TextView label3View = (TextView) findViewWithTag("label_3");
            label3View.setVisibility(VISIBLE);
            label3View.setText(label3);
        }
    }

    public void setLabel4(String label4) {
        this.label4 = label4;
        if (label4 != null) {
            TextView label4View = (TextView) findViewWithTag("label_4");
            label4View.setVisibility(VISIBLE);
            label4View.setText(label4);
        }
    }

    public void setLabel5(String label5) {
        this.label5 = label5;
        if (label5 != null) {
            TextView label5View = (TextView) findViewWithTag("label_5");
            label5View.setVisibility(VISIBLE);
            label5View.setText(label5);
        }
    }

    /**
     * Rating 1 fills only the first star, in orange, and resets the other four to empty so no star
     * left over from an earlier, higher rating stays lit.
     */
    private void rateBad(boolean notifyListeners) {
        rating = 1;

        ((ImageView) findViewWithTag("rating_bad"))
                .setImageResource(R.drawable.star_orange);
        ((ImageView) findViewWithTag("rating_poor"))
                .setImageResource(R.drawable.star_empty);
        ((ImageView) findViewWithTag("rating_average"))
                .setImageResource(R.drawable.star_empty);
        ((ImageView) findViewWithTag("rating_good"))
                .setImageResource(R.drawable.star_empty);
        ((ImageView) findViewWithTag("rating_excellent"))
                .setImageResource(R.drawable.star_empty);

        // setRating and state restore pass false, so only user taps produce events.
        if (notifyListeners) {
            fireRatingEvent(new RatingEvent<>(rating));
        }
    }

    /**
     * Rating 2 fills the first two stars in yellow; rateAverage does the same for three.
     */
    private void ratePoor(boolean notifyListeners) {
        rating = 2;

        ((ImageView) findViewWithTag("rating_bad"))
                .setImageResource(R.drawable.star_yellow);
        ((ImageView) findViewWithTag("rating_poor"))
                .setImageResource(R.drawable.star_yellow);
        ((ImageView) findViewWithTag("rating_average"))
                .setImageResource(R.drawable.star_empty);
        ((ImageView) findViewWithTag("rating_good"))
                .setImageResource(R.drawable.star_empty);
        ((ImageView) findViewWithTag("rating_excellent"))
                .setImageResource(R.drawable.star_empty);

        if (notifyListeners) {
            fireRatingEvent(new RatingEvent<>(rating));
        }
    }

    private void rateAverage(boolean notifyListeners) {
        rating = 3;

        ((ImageView) findViewWithTag("rating_bad"))
                .setImageResource(R.drawable.star_yellow);
        ((ImageView) findViewWithTag("rating_poor"))
                .setImageResource(R.drawable.star_yellow);
        ((ImageView) findViewWithTag("rating_average"))
                .setImageResource(R.drawable.star_yellow);
        ((ImageView) findViewWithTag("rating_good"))
                .setImageResource(R.drawable.star_empty);
        ((ImageView) findViewWithTag("rating_excellent"))
                .setImageResource(R.drawable.star_empty);

        if (notifyListeners) {
            fireRatingEvent(new RatingEvent<>(rating));
        }
    }

    /**
     * Ratings 4 and 5 switch the filled stars to green; for example rateGood fills the first four
     * and leaves only the fifth empty.
     */
    private void rateGood(boolean notifyListeners) {
        rating = 4;

        ((ImageView) findViewWithTag("rating_bad"))
                .setImageResource(R.drawable.star_green);
        ((ImageView) findViewWithTag("rating_poor"))
                .setImageResource(R.drawable.star_green);
        ((ImageView) findViewWithTag("rating_average"))
                .setImageResource(R.drawable.star_green);
        ((ImageView) findViewWithTag("rating_good"))
                .setImageResource(R.drawable.star_green);
        ((ImageView) findViewWithTag("rating_excellent"))
                .setImageResource(R.drawable.star_empty);

        if (notifyListeners) {
            fireRatingEvent(new RatingEvent<>(rating));
        }
    }

    private void rateExcellent(boolean notifyListeners) {
        rating = 5;

        ((ImageView) findViewWithTag("rating_bad"))
                .setImageResource(R.drawable.star_green);
        ((ImageView) findViewWithTag("rating_poor"))
                .setImageResource(R.drawable.star_green);
        ((ImageView) findViewWithTag("rating_average"))
                .setImageResource(R.drawable.star_green);
        ((ImageView) findViewWithTag("rating_good"))
                .setImageResource(R.drawable.star_green);
        ((ImageView) findViewWithTag("rating_excellent"))
                .setImageResource(R.drawable.star_green);

        if (notifyListeners) {
            fireRatingEvent(new RatingEvent<>(rating));
        }
    }

    @Override
    public Integer getRating() {
        // Boxes the stored int because RatingComponent is typed on Integer.
        return new Integer(rating);
    }

    /**
     * Example: setRating(3) stores 3 and calls rateAverage(false), filling three yellow stars
     * without firing an event. For 0 or any value outside 1 to 5 the field takes the value but no
     * image is touched, so the stars keep their current picture.
     */
    public void setRating(int rating) {
        this.rating = rating;

        switch (this.rating) {
            case 0:
                break;
            case 1:
                rateBad(false);
                break;
            case 2:
                ratePoor(false);
                break;
            case 3:
                rateAverage(false);
                break;
            case 4:
                rateGood(false);
                break;
            case 5:
                rateExcellent(false);
                break;
            default:
                break;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The parent's state is wrapped rather than replaced so the base View state still
        // round-trips.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.rating = rating;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Anything other than this class's SavedState is handed to the parent unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Restoring goes through setRating, which repaints the stars but fires no event.
        setRating(ss.rating);
    }

    private void fireRatingEvent(RatingEvent<Integer> ratingEvent) {
        if (ratingEventHandlers == null) return;

        // Handlers run in the order they were added; one added twice is called twice.
        for (RatingEventHandler<Integer> errorHandler : ratingEventHandlers) {
            errorHandler.onRating(ratingEvent);
        }
    }

    @Override
    public void addRatingEventHandler(RatingEventHandler<Integer> ratingEventHandler) {
        if (ratingEventHandlers == null) ratingEventHandlers = new ArrayList<>();
        ratingEventHandlers.add(ratingEventHandler);
    }

    /**
     * Parcelable holder that keeps the rating next to the parent view's saved state.
     */
    private static class SavedState extends BaseSavedState {
        int rating;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * The read order must mirror writeToParcel: parent state first, then the rating int.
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

        /**
         * The Parcelable machinery uses CREATOR to rebuild SavedState from a parcel on restore.
         */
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
