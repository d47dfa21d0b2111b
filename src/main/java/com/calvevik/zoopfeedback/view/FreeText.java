/*
 * Shows a question label and an editable text field, both found by tag in an inflated layout. The
 * label text can come from an XML attribute or from setQuestionText. getValue, and getRating
 * through it, return whatever the field currently holds. That text is saved across recreation in a
 * SavedState parcel and written back through setValue.
 */
package com.calvevik.zoopfeedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.common.RatingComponent;
import com.calvevik.zoopfeedback.common.RatingEvent;
import com.calvevik.zoopfeedback.common.RatingEventHandler;

import java.util.ArrayList;

public class FreeText extends LinearLayout implements RatingComponent<String> {

    private String questionText = null;

    private ArrayList<RatingEventHandler<String>> ratingEventHandlers;

    public String getQuestionText() {
        return questionText;
    }

    public FreeText(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public FreeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public FreeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context, attrs);
    }

    /**
     * The question text is read only when the view comes from XML. Code that creates it directly
     * must call setQuestionText.
     */
    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.free_text_question, this);
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FreeText);
            setQuestionText(a.getString(R.styleable.FreeText_questionText));
            a.recycle();
        }
    }

    /**
     * A null value is stored, but the label's current text is left in place.
     */
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
        if(questionText != null) {
            TextView textView = (TextView) findViewWithTag("question_text");
            textView.setText(questionText);
        }
    }

    /**
     * Returns the field's current text, so an empty field gives an empty string.
     */
    public String getValue() {
        EditText editText = (EditText) findViewWithTag("value_field");
        return editText.getText().toString();
    }

    /**
     * A null value is ignored, so the field keeps its current text.
     */
    public void setValue(String value) {
        if(value != null) {
            EditText editText = (EditText) findViewWithTag("value_field");
            editText.setText(value);
        }
    }

    /**
     * Stores the typed text next to the parent state.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.value = getValue();
        return ss;
    }

    /**
     * A foreign state goes to the parent unchanged. Otherwise the parent's part is restored before
     * the saved text is put back.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setValue(ss.value);
    }

    /**
     * writeToParcel and the Parcel constructor must handle the one string in the same position
     * after the parent state.
     */
    private static class SavedState extends BaseSavedState {
        String value;
        SavedState(Parcelable superState) {
            super(superState);
        }
        private SavedState(Parcel in) {
            super(in);
            this.value = in.readString();
        }
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(this.value);
        }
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
     * The rating is the raw text of the field, with no parsing or checks.
     */
    @Override
    public String getRating() {
        return getValue();
    }

    private void fireRatingEvent(RatingEvent<String> event) {
        if(ratingEventHandlers == null) return;

        for(RatingEventHandler<String> handle : ratingEventHandlers) {
            handle.onRating(event);
        }
    }

    /**
     * Creates the handler list on first use, and duplicates are kept.
     */
    @Override
    public void addRatingEventHandler(RatingEventHandler<String> ratingHandler) {
        if(ratingEventHandlers == null) {
            ratingEventHandlers = new ArrayList<>();
        }
        this.ratingEventHandlers.add(ratingHandler);
    }
}
