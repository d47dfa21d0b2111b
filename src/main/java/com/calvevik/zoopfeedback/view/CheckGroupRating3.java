/*
 * Turns three mutually exclusive checkboxes (average, good and excellent) with optional labels
 * into one number. No box checked gives 0 and good gives 2, while the outer boxes give 1 or 3
 * depending on the reverse flag. Each box's checked-change listener calls a rate method, which
 * unchecks the other two boxes and then stores the value. setRating works the other way round: it
 * checks a box and lets that box's listener set the field. The label fields record which text sits
 * on which outer view, and setReverseOrder reapplies those texts under the new flag.
 */
package com.calvevik.zoopfeedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;

public class CheckGroupRating3 extends LinearLayout {
    /**
     * Read by the rate methods, by setRating and by the outer label setters each time they run.
     */
    private boolean reverseOrder = false;
    /**
     * label1 holds the text on the average view and label3 the text on the excellent view,
     * whichever setter placed it there; label2 belongs to the good view.
     */
    private String label1;
    private String label2;
    private String label3;

    /**
     * 0 means no box is checked; otherwise it holds 1, 2 or 3 as stored by the rate methods.
     */
    private int rating = 0;

    public CheckGroupRating3(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public CheckGroupRating3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public CheckGroupRating3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context, attrs);
    }

    /**
     * With the flag set, the first label goes to the excellent view and is stored in label3; a
     * null label changes nothing, so it never hides text already shown.
     */
    public void setLabel1(String label) {
        if ( label != null ) {
            if (reverseOrder) {
                this.label3 = label;
                TextView tv = (TextView) findViewWithTag("rating_excellent_label");
                tv.setVisibility(VISIBLE);
                tv.setText(label);
            } else {
                this.label1 = label;
                TextView tv = (TextView) findViewWithTag("rating_average_label");
                tv.setVisibility(VISIBLE);
                tv.setText(label);
            }
        }
    }

    public void setLabel2(String label) {
        // label2 is stored even when it is null, but the view is only changed for a non-null
        // label.
        this.label2 = label;
        if ( label != null ) {
            TextView tv = (TextView) findViewWithTag("rating_good_label");
            tv.setVisibility(VISIBLE);
            tv.setText(label);
        }
    }

    /**
     * Mirrors setLabel1: with the flag set, the text goes to the average view and is stored in
     * label1.
     */
    public void setLabel3(String label) {
        if ( label != null ) {
            if (reverseOrder) {
                this.label1 = label;
                TextView tv = (TextView) findViewWithTag("rating_average_label");
                tv.setVisibility(VISIBLE);
                tv.setText(label);
            } else {
                this.label3 = label;
                TextView tv = (TextView) findViewWithTag("rating_excellent_label");
                tv.setVisibility(VISIBLE);
                tv.setText(label);
            }
        }
    }

    /**
     * When true, the average check gives rating 3 and the excellent check rating 1; when false,
     * average gives 1 and excellent 3. This can be controlled via XML attribute
     * @param reverseOrder boolean
     */
    public void setReverseOrder(boolean reverseOrder) {
        // Comparing before assigning lets an unchanged flag skip the relabeling entirely.
        boolean changed = ( reverseOrder!=this.reverseOrder );
        this.reverseOrder = reverseOrder;
        // Example: unreversed, with label1 "Low" on average and label3 "High" on excellent,
        // switching to true clears both; setLabel1("Low") then puts "Low" on excellent as label3,
        // and setLabel3("High") puts "High" on average as label1.
        if ( changed && (this.label1!=null || this.label3!=null) ) {
            // swap labels
            String templabel1 = this.label1;
            String templabel3 = this.label3;
            // A missing label leaves the view it moves to empty.
            this.label1 = null;
            this.label3 = null;
            findViewWithTag("rating_average_label").setVisibility(GONE);
            findViewWithTag("rating_excellent_label").setVisibility(GONE);
            this.setLabel1(templabel1);
            this.setLabel3(templabel3);
        }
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

    /**
     * Inflates the layout first, because every tag lookup below searches its children.
     */
    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.check_group_rating3, this);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckGroupRating3);
            // The flag must be read before the labels so each label lands on the view the flag
            // selects.
            setReverseOrder( a.getBoolean(R.styleable.CheckGroupRating3_reverseOrder, false) );
            setLabel1(a.getString(R.styleable.CheckGroupRating3_label1));
            setLabel2(a.getString(R.styleable.CheckGroupRating3_label2));
            setLabel3(a.getString(R.styleable.CheckGroupRating3_label3));
            a.recycle();
        }

        // Each listener maps a check to its rate method and an uncheck to rateNone, so unchecking
        // the only checked box by hand gives 0.
        CheckBox avg = (CheckBox) findViewWithTag("rating_average_check");
        avg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    rateAverage();
                }else{
                    rateNone();
                }
            }
        });

        CheckBox good = (CheckBox) findViewWithTag("rating_good_check");
        good.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    rateGood();
                }else{
                    rateNone();
                }
            }
        });

        CheckBox exc = (CheckBox) findViewWithTag("rating_excellent_check");
        exc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    rateExcellent();
                }else{
                    rateNone();
                }
            }
        });
    }

    private void rateNone() {
        this.rating = 0;
    }
    /**
     * The other boxes are unchecked before the value is stored because their listeners call
     * rateNone when unchecked; for example, with good checked, storing 1 first would let good's
     * uncheck reset the field to 0.
     */
    private void rateAverage() {
        if (reverseOrder){
            CheckBox good = (CheckBox) findViewWithTag("rating_good_check");
            good.setChecked(false);
            CheckBox exc = (CheckBox) findViewWithTag("rating_excellent_check");
            exc.setChecked(false);
            this.rating = 3;
        }else{
            CheckBox good = (CheckBox) findViewWithTag("rating_good_check");
            good.setChecked(false);
            CheckBox exc = (CheckBox) findViewWithTag("rating_excellent_check");
            exc.setChecked(false);
            this.rating = 1;
        }
    }
    private void rateGood() {
        CheckBox avg = (CheckBox) findViewWithTag("rating_average_check");
        avg.setChecked(false);
        CheckBox exc = (CheckBox) findViewWithTag("rating_excellent_check");
        exc.setChecked(false);
        this.rating = 2;
    }
    /**
     * Mirrors rateAverage with the values 1 and 3 swapped.
     */
    private void rateExcellent() {
        if (reverseOrder){
            CheckBox avg = (CheckBox) findViewWithTag("rating_average_check");
            avg.setChecked(false);
            CheckBox good = (CheckBox) findViewWithTag("rating_good_check");
            good.setChecked(false);
            this.rating = 1;
        }else{
            CheckBox avg = (CheckBox) findViewWithTag("rating_average_check");
            avg.setChecked(false);
            CheckBox good = (CheckBox) findViewWithTag("rating_good_check");
            good.setChecked(false);
            this.rating = 3;
        }
    }

    public int getRating() {
        return rating;
    }
    /**
     * The value is applied by checking a box, and that box's listener sets the field; 0 unchecks
     * all three. Values outside 0-3 are ignored. If the target box is already checked, no
     * listener fires and the field is left as it is.
     */
    public void setRating(int rating) {
        // rateNone runs before the unchecks so the field becomes 0 even when no box was checked
        // and no listener fires.
        if (rating==0) {
            rateNone();
            ((CheckBox) findViewWithTag("rating_average_check")).setChecked(false);
            ((CheckBox) findViewWithTag("rating_good_check")).setChecked(false);
            ((CheckBox) findViewWithTag("rating_excellent_check")).setChecked(false);
        }
        // Example: with the flag set, setRating(1) checks the excellent box, whose listener runs
        // rateExcellent, unchecks the other two and stores 1.
        switch (rating) {
            case 1:
                if (this.reverseOrder) {
                    CheckBox e = (CheckBox) findViewWithTag("rating_excellent_check");
                    e.setChecked(true);
                } else {
                    CheckBox a = (CheckBox) findViewWithTag("rating_average_check");
                    a.setChecked(true);
                }
                break;
            case 2:
                CheckBox g = (CheckBox) findViewWithTag("rating_good_check");
                g.setChecked(true);
                break;
            case 3:
                if (this.reverseOrder) {
                    CheckBox a = (CheckBox) findViewWithTag("rating_average_check");
                    a.setChecked(true);
                } else {
                    CheckBox e = (CheckBox) findViewWithTag("rating_excellent_check");
                    e.setChecked(true);
                }
                break;
        }
    }

    /**
     * Saves only the number, not the flag or the labels.
     */
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.rating = this.rating;
        return ss;
    }

    public void onRestoreInstanceState(Parcelable state) {
        if(!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The saved number is applied under the flag the view has at restore time; a saved 1
        // checks excellent if the flag is set then, and average otherwise.
        this.setRating(ss.rating);
    }

    /**
     * The single int must be written and read at the same position, right after the superclass
     * state.
     */
    private static class SavedState extends View.BaseSavedState {
        int rating;


        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.rating = in.readInt();
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.rating);
        }

        /**
         * Lets the framework rebuild a SavedState from a Parcel through the private Parcel
         * constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
