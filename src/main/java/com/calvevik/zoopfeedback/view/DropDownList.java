/*
 * Shows a question label above a spinner whose options come from one comma-separated string. The
 * string is given either through XML attributes or through setOptionsList. Each spinner selection
 * looks up the option text and passes it, wrapped in a RatingEvent, to every handler registered
 * with addRatingEventHandler. getValue and getRating return the selected option's text. State is
 * saved as that text and restored by searching the adapter for an equal item.
 */
package com.calvevik.zoopfeedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.common.RatingComponent;
import com.calvevik.zoopfeedback.common.RatingEvent;
import com.calvevik.zoopfeedback.common.RatingEventHandler;

import java.util.ArrayList;

public class DropDownList extends LinearLayout implements RatingComponent<String> {

    private String questionText = null;
    /**
     * The same list instance backs the spinner's adapter, so a spinner position is a valid index
     * into this list.
     */
    private ArrayList<String> optionsList = null;

    /**
     * Stays null until the first handler is added, and fireRatingEvent treats null as no
     * listeners.
     */
    private ArrayList<RatingEventHandler<String>> ratingEventHandlers;

    public ArrayList<String> getOptionsList() {
        return optionsList;
    }

    public String getQuestionText() {
        return questionText;
    }

    public DropDownList(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public DropDownList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public DropDownList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context, attrs);
    }

    /**
     * Attributes are read only when the view is inflated from XML. Code that creates the view
     * directly must call setQuestionText and setOptionsList itself.
     */
    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.drop_down_list, this);
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownList);
            setQuestionText(a.getString(R.styleable.DropDownList_questionText));
            setOptionsList(a.getString(R.styleable.DropDownList_optionsList));
            a.recycle();
        }

        Spinner spinner = (Spinner) findViewWithTag("options_list");
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes optionsList directly, which is valid because the adapter
                // was built on that same list.
                fireSelectionEvent(optionsList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void fireSelectionEvent(String selection) {
        fireRatingEvent(new RatingEvent<>(selection));
    }

    /**
     * A null value is stored, but the label keeps whatever text it already shows.
     */
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
        if(questionText != null) {
            TextView textView = (TextView) findViewWithTag("question_text");
            textView.setText(questionText);
        }
    }

    /**
     * The spinner is made visible and rebound only when a string is given.
     */
    public void setOptionsList(String optionsListStr) {
        this.optionsList = toList(optionsListStr);
        if(optionsListStr != null) {
            Spinner spinner = (Spinner) findViewWithTag("options_list");
            spinner.setVisibility(VISIBLE);
            spinner.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, optionsList));
        }
    }

    /**
     * Splits on commas without trimming, so "Good, Bad" gives "Good" and " Bad". Java's split
     * drops trailing empty strings, so "A,B," gives two items. A null input gives an empty list.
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
     * Returns the selected option's text, or null if the spinner has no selection.
     */
    public String getValue() {
        Spinner spinner = (Spinner) findViewWithTag("options_list");
        return (String) spinner.getSelectedItem();
    }

    /**
     * Does a linear search with exact equals and selects the first match. A null value or a value
     * with no match leaves the current selection unchanged.
     */
    public void setValue(String value) {
        if(value != null) {
            Spinner spinner = (Spinner) findViewWithTag("options_list");
            for(int i=0; i<spinner.getAdapter().getCount(); i++) {
                if(((String) spinner.getAdapter().getItem(i)).equals(value)) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Saves the option text rather than its position, so onRestoreInstanceState finds it again
     * through setValue.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.value = getValue();
        return ss;
    }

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
     * The single string is written after the parent state and read back in the same position.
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

    @Override
    public String getRating() {
        return getValue();
    }

    /**
     * Calls the handlers in the order they were added, and does nothing when none are registered.
     */
    private void fireRatingEvent(RatingEvent<String> event) {
        if(ratingEventHandlers == null) return;

        for(RatingEventHandler<String> handle : ratingEventHandlers) {
            handle.onRating(event);
        }
    }

    /**
     * Creates the list on first use. The same handler can be added twice and is then called twice.
     */
    @Override
    public void addRatingEventHandler(RatingEventHandler<String> ratingHandler) {
        if(ratingEventHandlers == null) {
            ratingEventHandlers = new ArrayList<>();
        }
        this.ratingEventHandlers.add(ratingHandler);
    }
}
