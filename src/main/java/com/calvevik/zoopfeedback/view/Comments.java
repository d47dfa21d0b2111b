/*
 * Shows a question and a free-text box, and keeps the typed text in a field that a TextWatcher
 * updates after every edit. getRating returns that text trimmed, or null if nothing has been typed
 * or set. setValue writes text into the box, and the watcher then copies it back into the field.
 * The text is saved and restored across recreation through a SavedState.
 */
package com.calvevik.zoopfeedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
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

public class Comments extends LinearLayout implements RatingComponent<String> {
    private String questionText;
    /**
     * Null until the first edit or the first non-null setValue; after that it matches the box
     * text, untrimmed.
     */
    private String comments;
    /**
     * Created on the first addRatingEventHandler call.
     */
    private ArrayList<RatingEventHandler<String>> ratingEventHandlers;

    public Comments(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public Comments(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public Comments(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context, attrs);
    }

    public String getQuestionText() {
        return questionText;
    }

    private void initializeViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.comments, this);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Comments);
            setQuestionText(a.getString(R.styleable.Comments_questionText));
            a.recycle();
        }

        EditText editText = (EditText) findViewWithTag("comments_text");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs both for typing and for the setText call in setValue, so the field follows
                // every change to the box.
                comments = editable.toString();
            }
        });
    }

    public void setQuestionText(String text) {
        this.questionText = text;
        // Looks the question view up by id rather than by tag; a null text leaves the view
        // unchanged.
        if (this.questionText !=null)
            ((TextView)findViewById(R.id.question_text)).setText(text);
    }

    public String getValue() {
        return comments;
    }

    public void setValue(String value) {
        // Null is ignored, so this cannot reset the field to null; an empty string clears both the
        // field and the box.
        if (value!=null){
            comments=value;
            EditText cmt = (EditText) findViewWithTag("comments_text");
            cmt.setText(comments);
        }
    }


    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // May store null when nothing has been typed; Parcel writeString and readString carry null
        // through.
        ss.value = this.getValue();
        return ss;
    }

    public void onRestoreInstanceState(Parcelable state) {
        if(!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        // A restored null is dropped by setValue, so the box keeps whatever text it already has.
        this.setValue(ss.value);
    }

    @Override
    public String getRating() {
        String cmt = getValue();
        // Example: "  ok \n" becomes "ok", and input made only of whitespace becomes an empty
        // string, not null.
        if (cmt!=null) cmt = cmt.trim();
        return cmt;
    }

    private void fireRatingEvent(RatingEvent<String> event){
        // Each registered handler receives the same event in the order it was added.
        if (ratingEventHandlers == null) return;
        for (RatingEventHandler<String> h : ratingEventHandlers) {
            h.onRating(event);
        }
    }

    @Override
    public void addRatingEventHandler(RatingEventHandler<String> handler) {
        // The list is created lazily, and a handler added twice is kept twice.
        if (ratingEventHandlers==null){
            ratingEventHandlers = new ArrayList<>();
        }
        ratingEventHandlers.add(handler);
    }

    private static class SavedState extends View.BaseSavedState {
        String value;


        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.value = in.readString();
        }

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
}
