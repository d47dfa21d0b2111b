/*
 * A three-choice smiley rating widget. It inflates its own layout into this LinearLayout, reads
 * optional XML attributes and attaches a click listener to each of three choice views, which it
 * finds by tag. A click runs one of the rate methods. That method stores a rating from 1 to 3,
 * fills the icons from the first view through the clicked one, resets the rest and passes the
 * rating to every registered handler. The reverseOrder flag is read by the label setters, the rate
 * methods and setRating, and it swaps which end of the row means 1 and which means 3, so it must
 * be set before labels or ratings are applied. Only the rating is kept across instance-state save
 * and restore, and restoring redraws the icons without notifying handlers.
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

/**
 * Every child view is found by a tag string rather than an id, so the inflated layout must carry
 * the question, label, icon and choice tags used below; a missing tag makes the cast value null
 * and the next call on it throws.
 */
public class SmileyRating3 extends LinearLayout implements RatingComponent<Integer> {

    private String questionText;
    /**
     * label1 to label3 follow view positions (average, good, excellent), not setter arguments: in
     * reverse order setLabel1 fills label3 and setLabel3 fills label1.
     */
    private String label1;
    private String label2;
    private String label3;
    /**
     * Changing this flag does not move labels or icons that are already shown; it only affects
     * later setter, click and setRating calls.
     */
    private boolean reverseOrder = false;

    /**
     * Clicks only ever produce 1 to 3, while setRating stores whatever int it is given.
     */
    private int rating = 0; // 0 for not rated, 1 for average, 2 for good, 3 for excellent

    /**
     * Stays null until the first handler is added, and fireRatingEvent treats null as having no
     * listeners.
     */
    private ArrayList<RatingEventHandler<Integer>> ratingEventHandlers;

    /**
     * Every constructor ends in initializeViews; this one passes null attributes, so no XML values
     * are applied and only the click listeners are set up.
     */
    public SmileyRating3(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public SmileyRating3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public SmileyRating3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context, attrs);
    }

    /**
     * A null argument still overwrites the stored field but leaves the question view as it was,
     * neither hiding it nor changing its text.
     */
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
        if (questionText != null) {
            TextView tvQuestionText = (TextView) findViewWithTag("question_text");
            tvQuestionText.setVisibility(VISIBLE);
            tvQuestionText.setText(questionText);
        }
    }

    /**
     * The target is chosen from reverseOrder at call time: normally the text goes on the average
     * view and into label1, and in reverse it goes on the excellent view and into label3. A null
     * argument changes nothing, not even the field.
     */
    public void setLabel1(String label1) {
        if (label1 != null) {
            if (this.reverseOrder) {
                this.label3 = label1;
                TextView tvRatingExcellentLabel = (TextView) findViewWithTag("rating_excellent_label");
                tvRatingExcellentLabel.setVisibility(VISIBLE);
                tvRatingExcellentLabel.setText(label1);
            } else {
                this.label1 = label1;
                TextView tvRatingAverageLabel = (TextView) findViewWithTag("rating_average_label");
                tvRatingAverageLabel.setVisibility(VISIBLE);
                tvRatingAverageLabel.setText(label1);
            }
        }
    }

    /**
     * The middle view is the same in both orders, so there is no reverseOrder branch; a null still
     * overwrites label2 but leaves the view untouched.
     */
    public void setLabel2(String label2) {
        this.label2 = label2;
        if (label2 != null) {
            TextView tvRatingGoodLabel = (TextView) findViewWithTag("rating_good_label");
            tvRatingGoodLabel.setVisibility(VISIBLE);
            tvRatingGoodLabel.setText(label2);
        }
    }

    /**
     * Mirror of setLabel1: normally the excellent view and label3, in reverse the average view and
     * label1; null is ignored.
     */
    public void setLabel3(String label3) {
        if (label3 != null) {
            if (this.reverseOrder) {
                this.label1 = label3;
                TextView tvRatingAverageLabel = (TextView) findViewWithTag("rating_average_label");
                tvRatingAverageLabel.setVisibility(VISIBLE);
                tvRatingAverageLabel.setText(label3);
            } else {
                this.label3 = label3;
                TextView tvRatingExcellentLabel = (TextView) findViewWithTag("rating_excellent_label");
                tvRatingExcellentLabel.setVisibility(VISIBLE);
                tvRatingExcellentLabel.setText(label3);
            }
        }
    }

    /**
     * Only flips the flag; call it before the label setters and setRating, which read it to pick
     * views, as initializeViews does.
     */
    public void setReverseOrder(boolean reverseOrder) {
        this.reverseOrder = reverseOrder;
    }

    public boolean isReverseOrder() {
        return this.reverseOrder;
    }

    /**
     * Returns the text on the average view, whichever setter put it there; e.g. after
     * setReverseOrder(true) and setLabel3("Great"), this returns "Great".
     */
    public String getLabel1() {
        return this.label1;
    }

    public String getLabel2() {
        return this.label2;
    }

    public String getLabel3() {
        return this.label3;
    }

    public String getQuestionText() {
        return this.questionText;
    }

    /**
     * Inflating with this as the root adds the layout's views as children, and every
     * findViewWithTag call here and in the rate methods depends on that.
     */
    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.smiley_rating_3, this);

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SmileyRating3);
            // reverseOrder is applied first because setLabel1 and setLabel3 consult it to pick
            // their view; reading it after them would put the outer labels on the opposite ends.
            setReverseOrder(attributes.getBoolean(R.styleable.SmileyRating3_reverseOrder, false));
            setQuestionText(attributes.getString(R.styleable.SmileyRating3_questionText));
            setLabel1(attributes.getString(R.styleable.SmileyRating3_label1));
            setLabel2(attributes.getString(R.styleable.SmileyRating3_label2));
            setLabel3(attributes.getString(R.styleable.SmileyRating3_label3));
            // recycle hands the TypedArray back for reuse, so every attribute must be read before
            // this call.
            attributes.recycle();
        }

        LinearLayout llRatingAverage = (LinearLayout) findViewWithTag("rating_average");
        LinearLayout llRatingGood = (LinearLayout) findViewWithTag("rating_good");
        LinearLayout llRatingExcellent = (LinearLayout) findViewWithTag("rating_excellent");


        // Clicks pass true so handlers are notified; setRating passes false when the rating is
        // changed in code.
        llRatingAverage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SmileyRating3.this.rateAverage(true);
            }
        });

        llRatingGood.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SmileyRating3.this.rateGood(true);
            }
        });

        llRatingExcellent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SmileyRating3.this.rateExcellent(true);
            }
        });

    }

    /**
     * Handles the first (average) view. Normally it sets rating 1 with the average drawable, and
     * in reverse order it sets rating 3 with the excellent drawable. In both cases only this icon
     * is filled, the other two are reset to the empty smiley, and handlers are called only when
     * shouldFireEvent is true.
     */
    private void rateAverage(boolean shouldFireEvent) {
        if (this.reverseOrder) {
            this.rating = 3;
            ImageView ivRatingAverageIcon = (ImageView) findViewWithTag("rating_average_icon");
            ivRatingAverageIcon.setImageResource(R.drawable.smiley_new2_excellent);

            ImageView ivRatingGoodIcon = (ImageView) findViewWithTag("rating_good_icon");
            ivRatingGoodIcon.setImageResource(R.drawable.smiley_none);

            ImageView ivRatingExcellentIcon = (ImageView) findViewWithTag("rating_excellent_icon");
            ivRatingExcellentIcon.setImageResource(R.drawable.smiley_none);

            if (shouldFireEvent){
                fireRatingEvent(new RatingEvent<>(this.rating));
            }
        }
        else {
            this.rating = 1;
            ImageView ivRatingAverageIcon = (ImageView) findViewWithTag("rating_average_icon");
            ivRatingAverageIcon.setImageResource(R.drawable.smiley_new2_average);

            ImageView ivRatingGoodIcon = (ImageView) findViewWithTag("rating_good_icon");
            ivRatingGoodIcon.setImageResource(R.drawable.smiley_none);

            ImageView ivRatingExcellentIcon = (ImageView) findViewWithTag("rating_excellent_icon");
            ivRatingExcellentIcon.setImageResource(R.drawable.smiley_none);

            if (shouldFireEvent){
                fireRatingEvent(new RatingEvent<>(this.rating));
            }
        }
    }

    /**
     * The middle view means 2 in either order, so there is no branch; the first two icons get the
     * good drawable and the third is reset.
     */
    private void rateGood(boolean shouldFireEvent) {
        this.rating = 2;
        ImageView ivRatingAverageIcon = (ImageView) findViewWithTag("rating_average_icon");
        ivRatingAverageIcon.setImageResource(R.drawable.smiley_new2_good);

        ImageView ivRatingGoodIcon = (ImageView) findViewWithTag("rating_good_icon");
        ivRatingGoodIcon.setImageResource(R.drawable.smiley_new2_good);

        ImageView ivRatingExcellentIcon = (ImageView) findViewWithTag("rating_excellent_icon");
        ivRatingExcellentIcon.setImageResource(R.drawable.smiley_none);


        if (shouldFireEvent){
            fireRatingEvent(new RatingEvent<>(this.rating));
        }
    }

    /**
     * Handles the third view and fills all three icons. Normally it sets rating 3 with the
     * excellent drawable, and in reverse it sets rating 1 with the average drawable.
     */
    private void rateExcellent(boolean shouldFireEvent) {
        if (this.reverseOrder) {
            this.rating = 1;
            ImageView ivRatingAverageIcon = (ImageView) findViewWithTag("rating_average_icon");
            ivRatingAverageIcon.setImageResource(R.drawable.smiley_new2_average);

            ImageView ivRatingGoodIcon = (ImageView) findViewWithTag("rating_good_icon");
            ivRatingGoodIcon.setImageResource(R.drawable.smiley_new2_average);

            ImageView ivRatingExcellentIcon = (ImageView) findViewWithTag("rating_excellent_icon");
            ivRatingExcellentIcon.setImageResource(R.drawable.smiley_new2_average);

            if (shouldFireEvent){
                fireRatingEvent(new RatingEvent<>(this.rating));
            }
        }
        else {
            this.rating = 3;
            ImageView ivRatingAverageIcon = (ImageView) findViewWithTag("rating_average_icon");
            ivRatingAverageIcon.setImageResource(R.drawable.smiley_new2_excellent);

            ImageView ivRatingGoodIcon = (ImageView) findViewWithTag("rating_good_icon");
            ivRatingGoodIcon.setImageResource(R.drawable.smiley_new2_excellent);

            ImageView ivRatingExcellentIcon = (ImageView) findViewWithTag("rating_excellent_icon");
            ivRatingExcellentIcon.setImageResource(R.drawable.smiley_new2_excellent);

            if (shouldFireEvent){
                fireRatingEvent(new RatingEvent<>(this.rating));
            }
        }
    }

    /**
     * Hack to return int object instead of primitive int for use as T to implement the interface RatingComponent
     */
    @Override
    public Integer getRating() {
        // Boxes the field; 0 means nothing has been clicked, set or restored yet.
        return new Integer(this.rating);
    }

    /**
     * Stores the value, then redraws by calling the rate method that yields that value under the
     * current reverseOrder. The rate method stores the same value again. For 0, or any value
     * without a case below, only the field changes and the icons keep their current drawables.
     * Example in reverse order: setRating(1) calls rateExcellent(false), which fills all three
     * icons with the average drawable.
     */
    public void setRating(int rating) {
        this.rating = rating;

        if (this.rating == 0)
            return;

        // update the icons without firing rating events; in reverse order the
        // outer views hold the swapped ratings
        switch(this.rating) {
            case 1:
                if (this.reverseOrder) {
                    rateExcellent(false);
                } else {
                    rateAverage(false);
                }
                break;
            case 2:
                rateGood(false);
                break;
            case 3:
                if (this.reverseOrder) {
                    rateAverage(false);
                } else {
                    rateExcellent(false);
                }
                break;
        }
    }


    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // Only the rating goes into the parcel; labels, question text and reverseOrder are not
        // saved here.
        ss.rating = this.rating;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state of any other type did not come from onSaveInstanceState here, so it goes
        // straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Going through setRating redraws the icons without notifying handlers, using reverseOrder
        // as it stands at restore time.
        this.setRating(ss.rating);
    }

    /**
     * Handlers run synchronously in the order they were added, and each receives the same event
     * object.
     */
    private void fireRatingEvent(RatingEvent<Integer> ratingEvent){
        if (this.ratingEventHandlers == null)
            return;

        for (RatingEventHandler<Integer> eventHandler : this.ratingEventHandlers) {
            eventHandler.onRating(ratingEvent);
        }
    }

    @Override
    public void addRatingEventHandler(RatingEventHandler<Integer> ratingEventHandler) {
        // The list is created on first use and duplicates are not checked, so a handler added
        // twice is called twice per click.
        if (this.ratingEventHandlers == null){
            this.ratingEventHandlers = new ArrayList<>();
        }

        this.ratingEventHandlers.add(ratingEventHandler);
    }

    private static class SavedState extends BaseSavedState {
        int rating;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads the int after the superclass state, the same order writeToParcel uses.
            this.rating = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.rating);
        }

        /**
         * The Parcelable machinery uses this creator to rebuild the state through the private
         * Parcel constructor.
         */
        public static final Parcelable.Creator<SmileyRating3.SavedState> CREATOR
                = new Parcelable.Creator<SmileyRating3.SavedState>() {
            public SmileyRating3.SavedState createFromParcel(Parcel in) {
                return new SmileyRating3.SavedState(in);
            }

            public SmileyRating3.SavedState[] newArray(int size) {
                return new SmileyRating3.SavedState[size];
            }
        };
    }
}
