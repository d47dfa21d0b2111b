/*
 * Shows a question label and an auto-complete text field. The field's suggestions come from a
 * comma-separated options string given through XML attributes or setOptionsList. The user can pick
 * a suggestion or type any other text. getValue, and getRating through it, return the field's text
 * whatever it is. That text is saved across recreation and written back through setValue.
 */
package com.calvevik.zoopfeedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.common.RatingComponent;
import com.calvevik.zoopfeedback.common.RatingEvent;
import com.calvevik.zoopfeedback.common.RatingEventHandler;

import java.util.ArrayList;

public class FreeTextWithOptions extends LinearLayout implements RatingComponent<String> {

    private String questionText = null;
    /**
     * The parsed options feed only the suggestion adapter, and getValue does not check the typed
     * text against them.
     */
    private ArrayList<String> optionsList = null;

    private ArrayList<RatingEventHandler<String>> ratingEventHandlers;

    public ArrayList<String> getOptionsList() {
        return optionsList;
    }

    public String getQuestionText() {
        return questionText;
    }

    public FreeTextWithOptions(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public FreeTextWithOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public FreeTextWithOptions(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context, attrs);
    }

    /**
     * The attributes are read only when the view is inflated from XML.
     */
    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.free_text_question_with_options, this);
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FreeTextWithOptions);
            setQuestionText(a.getString(R.styleable.FreeTextWithOptions_questionText));
            setOptionsList(a.getString(R.styleable.FreeTextWithOptions_optionsList));
            a.recycle();
        }
    }

    /**
     * A null value is stored without changing the label.
     */
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
        if(questionText != null) {
            TextView textView = (TextView) findViewWithTag("question_text");
            textView.setText(questionText);
        }
    }

    /**
     * The field is made visible and given a suggestion adapter only when a string is given. A null
     * value only clears optionsList to an empty list.
     */
    public void setOptionsList(String optionsListStr) {
        this.optionsList = toList(optionsListStr);
        if(optionsListStr != null) {
            AutoCompleteTextView spinner = (AutoCompleteTextView) findViewWithTag("options_list");
            spinner.setVisibility(VISIBLE);
            spinner.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, optionsList));
        }
    }

    /**
     * Splits on commas with no trimming, so "Red, Blue" suggests "Red" and " Blue". Trailing empty
     * items are dropped by split, and null gives an empty list.
     */
    private ArrayList<String> toList(String optionsListStr) {
        ArrayList<String> list = new ArrayList<>();
        if(optionsListStr != null) {
            String[] array = optionsListStr.split(",");
            for(String item : array) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Returns the text as typed, which may match no option, and an empty field gives an empty
     * string.
     */
    public String getValue() {
        AutoCompleteTextView spinner = (AutoCompleteTextView) findViewWithTag("options_list");
        return spinner.getText().toString();
    }

    /**
     * Writes the text without looking it up in the options. A null value leaves the field as it
     * is.
     */
    public void setValue(String value) {
        if(value != null) {
            AutoCompleteTextView spinner = (AutoCompleteTextView) findViewWithTag("options_list");
            spinner.setText(value);
        }
    }

    /**
     * Saves the typed text rather than an option index, since the text need not be an option.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.value = getValue();
        return ss;
    }

    /**
     * A foreign state is passed to the parent. Otherwise the parent's part is restored before the
     * text.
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
     * One string is parceled after the parent state, and it is read back in the same position.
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
     * The rating is the field's current text, exactly as getValue returns it.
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
     * Creates the handler list lazily, and the same handler can be added more than once.
     */
    @Override
    public void addRatingEventHandler(RatingEventHandler<String> ratingHandler) {
        if(ratingEventHandlers == null) {
            ratingEventHandlers = new ArrayList<>();
        }
        this.ratingEventHandlers.add(ratingHandler);
    }
}
