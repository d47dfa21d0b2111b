/*
 * A five-choice smiley rating widget. It inflates its layout into this LinearLayout, applies
 * optional XML attributes and attaches a click listener to each of five choice views, which it
 * finds by tag. A click runs the matching rate method. That method stores a rating from 1 to 5,
 * fills the icons from the bad view through the clicked one with one drawable, resets the rest and
 * passes the rating to every registered handler. The reverseOrder flag is read by the label
 * setters, the rate methods and setRating, and it mirrors the scale so the bad view means 5 and
 * the excellent view means 1; it must be set before labels or ratings are applied. Only the rating
 * survives instance-state save and restore, and restoring redraws without notifying handlers.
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
 * Smiley Rating compound component with 5 smiley
 */
public class SmileyRating5 extends LinearLayout implements RatingComponent<Integer> {
    /**
     * Stored even when null; a null value leaves the question view untouched.
     */
    private String questionText;
    /**
     * label1 to label5 follow view positions (bad, poor, average, good, excellent), not setter
     * arguments: in reverse order setLabel1 fills label5, setLabel2 fills label4, setLabel4 fills
     * label2 and setLabel5 fills label1.
     */
    private String label1;
    private String label2;
    private String label3;
    private String label4;
    private String label5;
    /**
     * Changing this does not move labels or icons already shown; it affects only later setter,
     * click and setRating calls.
     */
    private boolean reverseOrder = false;

    /**
     * Clicks only produce 1 to 5, while setRating stores any int it receives.
     */
    private int rating = 0; // 0 for not rated, 1 is very bad, 2 is bad, 3 is average, 4 is good, 5 is very good

    /**
     * Null until the first handler is added, and fireRatingEvent treats null as having no
     * listeners.
     */
    private ArrayList<RatingEventHandler<Integer>> ratingEventHandlers;

    /**
     * Every constructor ends in initializeViews; with null attributes no XML values are applied
     * and only the listeners are attached.
     */
    public SmileyRating5(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public SmileyRating5(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public SmileyRating5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context, attrs);
    }

    /**
     * A null argument clears the field but neither hides the question view nor changes its text.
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
     * Picks its view from reverseOrder at call time: normally the bad view and label1, in reverse
     * the excellent view and label5. Null is ignored entirely, so it neither clears the field nor
     * touches a label.
     */
    public void setLabel1(String label1) {
        if (label1 != null) {
            if (this.reverseOrder) {
                this.label5 = label1;
                TextView tvRatingExcellentLabel = (TextView) findViewWithTag("rating_excellent_label");
                tvRatingExcellentLabel.setVisibility(VISIBLE);
                tvRatingExcellentLabel.setText(label1);
            } else {
                this.label1 = label1;
                TextView tvRatingBadLabel = (TextView) findViewWithTag("rating_bad_label");
                tvRatingBadLabel.setVisibility(VISIBLE);
                tvRatingBadLabel.setText(label1);
            }
        }
    }

    /**
     * Second position from either end: normally the poor view and label2, in reverse the good view
     * and label4; null is ignored.
     */
    public void setLabel2(String label2) {
        if (label2 != null) {
            if (this.reverseOrder) {
                this.label4 = label2;
                TextView tvRatingGoodLabel = (TextView) findViewWithTag("rating_good_label");
                tvRatingGoodLabel.setVisibility(VISIBLE);
                tvRatingGoodLabel.setText(label2);
            } else {
                this.label2 = label2;
                TextView tvRatingPoorLabel = (TextView) findViewWithTag("rating_poor_label");
                tvRatingPoorLabel.setVisibility(VISIBLE);
                tvRatingPoorLabel.setText(label2);
            }
        }
    }

    /**
     * The average view is the centre of the scale in both orders, so there is no reverseOrder
     * branch; null still overwrites label3 but leaves the view untouched.
     */
    public void setLabel3(String label3) {
        this.label3 = label3;
        if (label3 != null) {
            TextView tvRatingAverageLabel = (TextView) findViewWithTag("rating_average_label");
            tvRatingAverageLabel.setVisibility(VISIBLE);
            tvRatingAverageLabel.setText(label3);
        }
    }

    /**
     * Mirror of setLabel2: normally the good view and label4, in reverse the poor view and label2;
     * null is ignored.
     */
    public void setLabel4(String label4) {
        if (label4 != null) {
            if (this.reverseOrder) {
                this.label2 = label4;
                TextView tvRatingPoorLabel = (TextView) findViewWithTag("rating_poor_label");
                tvRatingPoorLabel.setVisibility(VISIBLE);
                tvRatingPoorLabel.setText(label4);
            } else {
                this.label4 = label4;
                TextView tvRatingGoodLabel = (TextView) findViewWithTag("rating_good_label");
                tvRatingGoodLabel.setVisibility(VISIBLE);
                tvRatingGoodLabel.setText(label4);
            }
        }
    }

    /**
     * Mirror of setLabel1: normally the excellent view and label5, in reverse the bad view and
     * label1; null is ignored.
     */
    public void setLabel5(String label5) {
        if (label5 != null) {
            if (this.reverseOrder) {
                this.label1 = label5;
                TextView tvRatingBadLabel = (TextView) findViewWithTag("rating_bad_label");
                tvRatingBadLabel.setVisibility(VISIBLE);
                tvRatingBadLabel.setText(label5);
            } else {
                this.label5 = label5;
                TextView tvRatingExcellentLabel = (TextView) findViewWithTag("rating_excellent_label");
                tvRatingExcellentLabel.setVisibility(VISIBLE);
                tvRatingExcellentLabel.setText(label5);
            }
        }
    }

    /**
     * Only flips the flag; call it before the label setters and setRating, which read it to choose
     * views, as initializeViews does.
     */
    public void setReverseOrder(boolean reverseOrder) {
        this.reverseOrder = reverseOrder;
    }

    public boolean isReverseOrder() {
        return this.reverseOrder;
    }

    /**
     * Returns the text on the bad view regardless of which setter wrote it; e.g. with reverseOrder
     * true, setLabel5("Awful") makes this return "Awful".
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

    /**
     * Returns the text on the good view; in reverse order that text came from setLabel2.
     */
    public String getLabel4() {
        return this.label4;
    }

    public String getLabel5() {
        return this.label5;
    }

    public String getQuestionText() {
        return this.questionText;
    }

    /**
     * Inflating with this as the root adds the layout's views as children, and every
     * findViewWithTag call in the class depends on that having run.
     */
    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.smiley_rating_5, this);

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SmileyRating5);
            // reverseOrder is applied before the labels because setLabel1, 2, 4 and 5 consult it
            // to choose their view; applying it later would place those labels at the opposite
            // ends.
            setReverseOrder(attributes.getBoolean(R.styleable.SmileyRating5_reverseOrder, false));
            setQuestionText(attributes.getString(R.styleable.SmileyRating5_questionText));
            setLabel1(attributes.getString(R.styleable.SmileyRating5_label1));
            setLabel2(attributes.getString(R.styleable.SmileyRating5_label2));
            setLabel3(attributes.getString(R.styleable.SmileyRating5_label3));
            setLabel4(attributes.getString(R.styleable.SmileyRating5_label4));
            setLabel5(attributes.getString(R.styleable.SmileyRating5_label5));
            // recycle hands the TypedArray back for reuse, so all attributes must be read before
            // this line.
            attributes.recycle();
        }

        // These five containers receive the clicks; the rate methods look up the icon views inside
        // the layout separately by their own tags.
        LinearLayout llRatingBad = (LinearLayout) findViewWithTag("rating_bad");
        LinearLayout llRatingPoor = (LinearLayout) findViewWithTag("rating_poor");
        LinearLayout llRatingAverage = (LinearLayout) findViewWithTag("rating_average");
        LinearLayout llRatingGood = (LinearLayout) findViewWithTag("rating_good");
        LinearLayout llRatingExcellent = (LinearLayout) findViewWithTag("rating_excellent");


        // Clicks pass true so handlers are notified; setRating passes false when the rating is
        // changed in code.
        llRatingBad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SmileyRating5.this.rateBad(true);
            }
        });

        llRatingPoor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SmileyRating5.this.ratePoor(true);
            }
        });

        llRatingAverage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SmileyRating5.this.rateAverage(true);
            }
        });

        llRatingGood.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SmileyRating5.this.rateGood(true);
            }
        });

        llRatingExcellent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SmileyRating5.this.rateExcellent(true);
            }
        });

    }

    /**
     * Handles the first (bad) view, and only its own icon is filled. Normally it sets rating 1
     * with the bad drawable, and in reverse it sets rating 5 with the excellent drawable. The
     * other four icons are reset to the empty smiley, so icons from an earlier, higher choice are
     * cleared.
     */
    private void rateBad(boolean shouldFireEvent) {
        if (this.reverseOrder) {
            this.rating = 5;
            ImageView ivRatingBadIcon = (ImageView) findViewWithTag("rating_bad_icon");
            ivRatingBadIcon.setImageResource(R.drawable.smiley_new2_excellent);

            ImageView ivRatingPoorIcon = (ImageView) findViewWithTag("rating_poor_icon");
            ivRatingPoorIcon.setImageResource(R.drawable.smiley_none);

            ImageView ivRatingAverageIcon = (ImageView) findViewWithTag("rating_average_icon");
            ivRatingAverageIcon.setImageResource(R.drawable.smiley_none);

            ImageView ivRatingGoodIcon = (ImageView) findViewWithTag("rating_good_icon");
            ivRatingGoodIcon.setImageResource(R.drawable.smiley_none);

            ImageView ivRatingExcellentIcon = (ImageView) findViewWithTag("rating_excellent_icon");
            ivRatingExcellentIcon.setImageResource(R.drawable.smiley_none);

            // The event carries the value just stored, so it matches getRating while handlers run.
            if (shouldFireEvent) {
                fireRatingEvent(new RatingEvent<>(this.rating));
            }
        } else {
            this.rating = 1;
            ImageView ivRatingBadIcon = (ImageView) findViewWithTag("rating_bad_icon");
            ivRatingBadIcon.setImageResource(R.drawable.smiley_new2_bad);

            ImageView ivRatingPoorIcon = (ImageView) findViewWithTag("rating_poor_icon");
            ivRatingPoorIcon.setImageResource(R.drawable.smiley_none);

            ImageView ivRatingAverageIcon = (ImageView) findViewWithTag("rating_average_icon");
            ivRatingAverageIcon.setImageResource(R.drawable.smiley_none);

            ImageView ivRatingGoodIcon = (ImageView) findViewWithTag("rating_good_icon");
            ivRatingGoodIcon.setImageResource(R.drawable.smiley_none);

            ImageView ivRatingExcellentIcon = (ImageView) findViewWithTag("rating_excellent_icon");
            ivRatingExcellentIcon.setImageResource(R.drawable.smiley_none);

            if (shouldFireEvent) {
                fireRatingEvent(new RatingEvent<>(this.rating));
            }
        }
    }

    /**
     * Fills the first two icons and resets the other three. Normally it sets rating 2 with the
     * poor drawable, and in reverse rating 4 with the good drawable; e.g. clicking the poor view
     * in reverse order sends 4 to handlers.
     */
    private void ratePoor(boolean shouldFireEvent) {
        if (this.reverseOrder) {
            this.rating = 4;
            ImageView ivRatingBadIcon = (ImageView) findViewWithTag("rating_bad_icon");
            ivRatingBadIcon.setImageResource(R.drawable.smiley_new2_good);

            ImageView ivRatingPoorIcon = (ImageView) findViewWithTag("rating_poor_icon");
            ivRatingPoorIcon.setImageResource(R.drawable.smiley_new2_good);

            ImageView ivRatingAverageIcon = (ImageView) findViewWithTag("rating_average_icon");
            ivRatingAverageIcon.setImageResource(R.drawable.smiley_none);

            ImageView ivRatingGoodIcon = (ImageView) findViewWithTag("rating_good_icon");
            ivRatingGoodIcon.setImageResource(R.drawable.smiley_none);

            ImageView ivRatingExcellentIcon = (ImageView) findViewWithTag("rating_excellent_icon");
            ivRatingExcellentIcon.setImageResource(R.drawable.smiley_none);

            if (shouldFireEvent) {
                fireRatingEvent(new RatingEvent<>(this.rating));
            }
        } else {
            this.rating = 2;
            ImageView ivRatingBadIcon = (ImageView) findViewWithTag("rating_bad_icon");
            ivRatingBadIcon.setImageResource(R.drawable.smiley_new2_poor);

            ImageView ivRatingPoorIcon = (ImageView) findViewWithTag("rating_poor_icon");
            ivRatingPoorIcon.setImageResource(R.drawable.smiley_new2_poor);

            ImageView ivRatingAverageIcon = (ImageView) findViewWithTag("rating_average_icon");
            ivRatingAverageIcon.setImageResource(R.drawable.smiley_none);

            ImageView ivRatingGoodIcon = (ImageView) findViewWithTag("rating_good_icon");
            ivRatingGoodIcon.setImageResource(R.drawable.smiley_none);

            ImageView ivRatingExcellentIcon = (ImageView) findViewWithTag("rating_excellent_icon");
            ivRatingExcellentIcon.setImageResource(R.drawable.smiley_none);

            if (shouldFireEvent) {
                fireRatingEvent(new RatingEvent<>(this.rating));
            }
        }

    }

    /**
     * The centre view means 3 in either order, so there is no branch: the first three icons get
     * the average drawable and the last two are reset.
     */
    private void rateAverage(boolean shouldFireEvent) {
        this.rating = 3;
        ImageView ivRatingBadIcon = (ImageView) findViewWithTag("rating_bad_icon");
        ivRatingBadIcon.setImageResource(R.drawable.smiley_new2_average);

        ImageView ivRatingPoorIcon = (ImageView) findViewWithTag("rating_poor_icon");
        ivRatingPoorIcon.setImageResource(R.drawable.smiley_new2_average);

        ImageView ivRatingAverageIcon = (ImageView) findViewWithTag("rating_average_icon");
        ivRatingAverageIcon.setImageResource(R.drawable.smiley_new2_average);

        ImageView ivRatingGoodIcon = (ImageView) findViewWithTag("rating_good_icon");
        ivRatingGoodIcon.setImageResource(R.drawable.smiley_none);

        ImageView ivRatingExcellentIcon = (ImageView) findViewWithTag("rating_excellent_icon");
        ivRatingExcellentIcon.setImageResource(R.drawable.smiley_none);

        if (shouldFireEvent) {
            fireRatingEvent(new RatingEvent<>(this.rating));
        }
    }

    /**
     * Fills the first four icons and resets only the excellent one. Normally it sets rating 4 with
     * the good drawable, and in reverse rating 2 with the poor drawable.
     */
    private void rateGood(boolean shouldFireEvent) {
        if (this.reverseOrder) {
            this.rating = 2;
            ImageView ivRatingBadIcon = (ImageView) findViewWithTag("rating_bad_icon");
            ivRatingBadIcon.setImageResource(R.drawable.smiley_new2_poor);

            ImageView ivRatingPoorIcon = (ImageView) findViewWithTag("rating_poor_icon");
            ivRatingPoorIcon.setImageResource(R.drawable.smiley_new2_poor);

            ImageView ivRatingAverageIcon = (ImageView) findViewWithTag("rating_average_icon");
            ivRatingAverageIcon.setImageResource(R.drawable.smiley_new2_poor);

            ImageView ivRatingGoodIcon = (ImageView) findViewWithTag("rating_good_icon");
            ivRatingGoodIcon.setImageResource(R.drawable.smiley_new2_poor);

            ImageView ivRatingExcellentIcon = (ImageView) findViewWithTag("rating_excellent_icon");
            ivRatingExcellentIcon.setImageResource(R.drawable.smiley_none);

            if (shouldFireEvent) {
                fireRatingEvent(new RatingEvent<>(this.rating));
            }
        } else {
            this.rating = 4;
            ImageView ivRatingBadIcon = (ImageView) findViewWithTag("rating_bad_icon");
            ivRatingBadIcon.setImageResource(R.drawable.smiley_new2_good);

            ImageView ivRatingPoorIcon = (ImageView) findViewWithTag("rating_poor_icon");
            ivRatingPoorIcon.setImageResource(R.drawable.smiley_new2_good);

            ImageView ivRatingAverageIcon = (ImageView) findViewWithTag("rating_average_icon");
            ivRatingAverageIcon.setImageResource(R.drawable.smiley_new2_good);

            ImageView ivRatingGoodIcon = (ImageView) findViewWithTag("rating_good_icon");
            ivRatingGoodIcon.setImageResource(R.drawable.smiley_new2_good);

            ImageView ivRatingExcellentIcon = (ImageView) findViewWithTag("rating_excellent_icon");
            ivRatingExcellentIcon.setImageResource(R.drawable.smiley_none);

            if (shouldFireEvent) {
                fireRatingEvent(new RatingEvent<>(this.rating));
            }
        }

    }

    /**
     * Fills all five icons, so none is reset. Normally it sets rating 5 with the excellent
     * drawable, and in reverse rating 1 with the bad drawable.
     */
    private void rateExcellent(boolean shouldFireEvent) {
        if (this.reverseOrder) {
            this.rating = 1;
            ImageView ivRatingBadIcon = (ImageView) findViewWithTag("rating_bad_icon");
            ivRatingBadIcon.setImageResource(R.drawable.smiley_new2_bad);

            ImageView ivRatingPoorIcon = (ImageView) findViewWithTag("rating_poor_icon");
            ivRatingPoorIcon.setImageResource(R.drawable.smiley_new2_bad);

            ImageView ivRatingAverageIcon = (ImageView) findViewWithTag("rating_average_icon");
            ivRatingAverageIcon.setImageResource(R.drawable.smiley_new2_bad);

            ImageView ivRatingGoodIcon = (ImageView) findViewWithTag("rating_good_icon");
            ivRatingGoodIcon.setImageResource(R.drawable.smiley_new2_bad);

            ImageView ivRatingExcellentIcon = (ImageView) findViewWithTag("rating_excellent_icon");
            ivRatingExcellentIcon.setImageResource(R.drawable.smiley_new2_bad);

            if (shouldFireEvent) {
                fireRatingEvent(new RatingEvent<>(this.rating));
            }
        } else {
            this.rating = 5;
            ImageView ivRatingBadIcon = (ImageView) findViewWithTag("rating_bad_icon");
            ivRatingBadIcon.setImageResource(R.drawable.smiley_new2_excellent);

            ImageView ivRatingPoorIcon = (ImageView) findViewWithTag("rating_poor_icon");
            ivRatingPoorIcon.setImageResource(R.drawable.smiley_new2_excellent);

            ImageView ivRatingAverageIcon = (ImageView) findViewWithTag("rating_average_icon");
            ivRatingAverageIcon.setImageResource(R.drawable.smiley_new2_excellent);

            ImageView ivRatingGoodIcon = (ImageView) findViewWithTag("rating_good_icon");
            ivRatingGoodIcon.setImageResource(R.drawable.smiley_new2_excellent);

            ImageView ivRatingExcellentIcon = (ImageView) findViewWithTag("rating_excellent_icon");
            ivRatingExcellentIcon.setImageResource(R.drawable.smiley_new2_excellent);

            if (shouldFireEvent) {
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
     * current reverseOrder. That method stores the same value again. Example in reverse order:
     * setRating(4) calls ratePoor(false), which fills the bad and poor icons with the good
     * drawable and resets the other three. For 0, or a value outside 1 to 5, only the field
     * changes and the icons keep their current drawables.
     */
    public void setRating(int rating) {
        this.rating = rating;

        if (this.rating == 0)
            return;

        // update the icons without firing rating events; in reverse order the
        // views hold the mirrored ratings
        switch (this.rating) {
            case 1:
                if (this.reverseOrder) {
                    rateExcellent(false);
                } else {
                    rateBad(false);
                }
                break;
            case 2:
                if (this.reverseOrder) {
                    rateGood(false);
                } else {
                    ratePoor(false);
                }
                break;
            // 3 is the centre of the scale, so both orders use rateAverage.
            case 3:
                rateAverage(false);
                break;
            case 4:
                if (this.reverseOrder) {
                    ratePoor(false);
                } else {
                    rateGood(false);
                }
                break;
            case 5:
                if (this.reverseOrder) {
                    rateBad(false);
                } else {
                    rateExcellent(false);
                }
                break;
        }
    }


    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is wrapped so the framework's own view state is kept alongside the
        // rating.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // Only the rating is written; labels, question text and reverseOrder are not part of the
        // saved state.
        ss.rating = this.rating;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state of another type did not come from onSaveInstanceState here, so it goes straight
        // to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // setRating redraws the icons without firing events, using reverseOrder as it stands when
        // the state is restored.
        this.setRating(ss.rating);
    }

    /**
     * Handlers run synchronously in the order they were added, each receiving the same event
     * object.
     */
    private void fireRatingEvent(RatingEvent<Integer> ratingEvent) {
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
        if (this.ratingEventHandlers == null) {
            this.ratingEventHandlers = new ArrayList<>();
        }

        this.ratingEventHandlers.add(ratingEventHandler);
    }

    /**
     * Carries the rating next to the superclass's view state through a Parcel.
     */
    private static class SavedState extends BaseSavedState {
        int rating;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads the int after the superclass state, the same order writeToParcel writes it.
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
        public static final Parcelable.Creator<SmileyRating5.SavedState> CREATOR
                = new Parcelable.Creator<SmileyRating5.SavedState>() {
            public SmileyRating5.SavedState createFromParcel(Parcel in) {
                return new SmileyRating5.SavedState(in);
            }

            public SmileyRating5.SavedState[] newArray(int size) {
                return new SmileyRating5.SavedState[size];
            }
        };
    }
}
