/*
 * Shows a question with optional labels at each end above ten buttons, and records a score from 1
 * to 10 chosen by tapping. A tap on button n calls rate(n, true), which stores n and paints
 * buttons 1 to n in the nth colour, with the chosen button taller. It then resets the remaining
 * buttons to grey and passes the score to every registered handler. setRating and state
 * restoration reuse rate with notification turned off, so they redraw without reporting a new
 * choice. The score is 0 until a button is tapped or a positive value is set, and it survives view
 * recreation through the nested SavedState.
 */
package com.calvevik.zoopfeedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvevik.zoopfeedback.R;
import com.calvevik.zoopfeedback.common.RatingComponent;
import com.calvevik.zoopfeedback.common.RatingEvent;
import com.calvevik.zoopfeedback.common.RatingEventHandler;

import java.util.ArrayList;

public class RatingScale10 extends LinearLayout implements RatingComponent<Integer> {

	private String questionText;
	private String lowerLimitLabel;
	private String upperLimitLabel;
	/**
	 * 0 means nothing has been chosen yet; button taps only ever set a value from 1 to 10.
	 */
	private int rating = 0;
	/**
	 * Null until the first handler is added.
	 */
	private ArrayList<RatingEventHandler<Integer>> ratingEventHandlers;

	/**
	 * Built from code, so the question and both labels stay as the layout defines them.
	 */
	public RatingScale10(Context context) {
		super(context);
		initializeViews(context, null);
	}

	public RatingScale10(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeViews(context, attrs);
	}

	public RatingScale10(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeViews(context, attrs);
	}

	/**
	 * @return the questionText
	 */
	public String getQuestionText() {
		return questionText;
	}

	/**
	 * @return the lowerLimitLabel
	 */
	public String getLowerLimitLabel() {
		return lowerLimitLabel;
	}

	/**
	 * @return the upperLimitLabel
	 */
	public String getUpperLimitLabel() {
		return upperLimitLabel;
	}

	/**
	 * @param questionText the questionText to set
	 */
	public void setQuestionText(final String questionText) {
		this.questionText = questionText;

		if(questionText != null) {
			final TextView textView = (TextView) findViewWithTag("question_text");
			textView.setText(questionText);
		}
	}

	/**
	 * @param lowerLimitLabel the lowerLimitLabel to set
	 */
	public void setLowerLimitLabel(final String lowerLimitLabel) {
		this.lowerLimitLabel = lowerLimitLabel;

		// Only a non-null label makes the TextView visible; null keeps its current visibility and
		// text.
		if(lowerLimitLabel != null) {
			final TextView textView = (TextView) findViewWithTag("lower_limit_label");
			textView.setVisibility(LinearLayout.VISIBLE);
			textView.setText(lowerLimitLabel);
		}
	}

	/**
	 * @param upperLimitLabel the upperLimitLabel to set
	 */
	public void setUpperLimitLabel(final String upperLimitLabel) {
		this.upperLimitLabel = upperLimitLabel;

		if(upperLimitLabel != null) {
			final TextView textView = (TextView) findViewWithTag("upper_limit_label");
			textView.setVisibility(LinearLayout.VISIBLE);
			textView.setText(upperLimitLabel);
		}
	}

	/**
	 * The layout is inflated into this view before attributes are read, because the setters and
	 * the listeners below need the inflated TextViews and the ten tagged buttons.
	 */
	private void initializeViews(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.rating_scale_10, this);

		if(attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingScale10);
			setQuestionText(typedArray.getString(R.styleable.RatingScale10_questionText));
			setLowerLimitLabel(typedArray.getString(R.styleable.RatingScale10_lowerLimitLabel));
			setUpperLimitLabel(typedArray.getString(R.styleable.RatingScale10_upperLimitLabel));
			typedArray.recycle();
		}

		/* Attach Event Listeners to buttons for 1-10 rating. */
		final Button rating_scale_01 = (Button) findViewWithTag("rating_scale_01");
		// Each button is bound to its own fixed score, and every tap notifies handlers, even when
		// the same score is tapped again.
		rating_scale_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				RatingScale10.this.rate(1, true);
			}
		});

		final Button rating_scale_02 = (Button) findViewWithTag("rating_scale_02");
		rating_scale_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				RatingScale10.this.rate(2, true);
			}
		});

		final Button rating_scale_03 = (Button) findViewWithTag("rating_scale_03");
		rating_scale_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				RatingScale10.this.rate(3, true);
			}
		});

		final Button rating_scale_04 = (Button) findViewWithTag("rating_scale_04");
		rating_scale_04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				RatingScale10.this.rate(4, true);
			}
		});

		final Button rating_scale_05 = (Button) findViewWithTag("rating_scale_05");
		rating_scale_05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				RatingScale10.this.rate(5, true);
			}
		});

		final Button rating_scale_06 = (Button) findViewWithTag("rating_scale_06");
		rating_scale_06.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				RatingScale10.this.rate(6, true);
			}
		});

		final Button rating_scale_07 = (Button) findViewWithTag("rating_scale_07");
		rating_scale_07.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				RatingScale10.this.rate(7, true);
			}
		});

		final Button rating_scale_08 = (Button) findViewWithTag("rating_scale_08");
		rating_scale_08.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				RatingScale10.this.rate(8, true);
			}
		});

		final Button rating_scale_09 = (Button) findViewWithTag("rating_scale_09");
		rating_scale_09.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				RatingScale10.this.rate(9, true);
			}
		});

		final Button rating_scale_10 = (Button) findViewWithTag("rating_scale_10");
		rating_scale_10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				RatingScale10.this.rate(10, true);
			}
		});
	}

	/**
	 * Expects a score from 1 to 10, because both loops index the ten-element arrays by it; a value
	 * of 0 would only reset every button to grey.
	 */
	private void rate(final int rating, final boolean fireRatingEvent) {
		this.rating = rating;

		// The buttons are looked up by tag on every call rather than kept in fields.
		final Button[] ratingButtons = new Button[10];
		ratingButtons[0] = (Button) findViewWithTag("rating_scale_01");
		ratingButtons[1] = (Button) findViewWithTag("rating_scale_02");
		ratingButtons[2] = (Button) findViewWithTag("rating_scale_03");
		ratingButtons[3] = (Button) findViewWithTag("rating_scale_04");
		ratingButtons[4] = (Button) findViewWithTag("rating_scale_05");
		ratingButtons[5] = (Button) findViewWithTag("rating_scale_06");
		ratingButtons[6] = (Button) findViewWithTag("rating_scale_07");
		ratingButtons[7] = (Button) findViewWithTag("rating_scale_08");
		ratingButtons[8] = (Button) findViewWithTag("rating_scale_09");
		ratingButtons[9] = (Button) findViewWithTag("rating_scale_10");

		// Entry i holds the colour for score i + 1, and every selected button takes the entry of
		// the chosen score.
		final int[] ratingColors = new int[10];
		ratingColors[0] = getResources().getColor(R.color.color1);
		ratingColors[1] = getResources().getColor(R.color.color2);
		ratingColors[2] = getResources().getColor(R.color.color3);
		ratingColors[3] = getResources().getColor(R.color.color4);
		ratingColors[4] = getResources().getColor(R.color.color5);
		ratingColors[5] = getResources().getColor(R.color.color6);
		ratingColors[6] = getResources().getColor(R.color.color7);
		ratingColors[7] = getResources().getColor(R.color.color8);
		ratingColors[8] = getResources().getColor(R.color.color9);
		ratingColors[9] = getResources().getColor(R.color.color10);

		// density converts dp to pixels, and adding 0.5f before the int cast rounds to the nearest
		// pixel; for example, density 1.33 gives 60 * 1.33 + 0.5 = 80.3, which becomes 80 px.
		final float scale = getResources().getDisplayMetrics().density;

		/* All selected buttons take the colour of the chosen rating. */
		for(int counter = 0; counter < this.rating; counter++) {
			ratingButtons[counter].setBackgroundColor(ratingColors[this.rating - 1]);
			ratingButtons[counter].setTextColor(getResources().getColor(R.color.white));

			// For a rating of 3, indexes 0 and 1 get 40 dp and index 2, the chosen button, gets 60
			// dp; all three use ratingColors[2].
			if(counter == this.rating - 1) {
				final ViewGroup.LayoutParams selectedRatingLayoutParams = ratingButtons[counter].getLayoutParams();
				selectedRatingLayoutParams.height = (int) (60 * scale + 0.5f);
				ratingButtons[counter].setLayoutParams(selectedRatingLayoutParams);
				// requestLayout applies the new height on the next layout pass.
				ratingButtons[counter].requestLayout();
			} else {
				final ViewGroup.LayoutParams selectedRatingLayoutParams = ratingButtons[counter].getLayoutParams();
				selectedRatingLayoutParams.height = (int) (40 * scale + 0.5f);
				ratingButtons[counter].setLayoutParams(selectedRatingLayoutParams);
				ratingButtons[counter].requestLayout();
			}
		}

		// Buttons above the score go back to grey with dark text at 40 dp, which undoes any
		// earlier higher choice.
		for(int counter = this.rating; counter < ratingButtons.length; counter++) {
			ratingButtons[counter].setBackgroundColor(getResources().getColor(R.color.zoop_light_gray));
			ratingButtons[counter].setTextColor(getResources().getColor(R.color.black_87));

			final ViewGroup.LayoutParams selectedRatingLayoutParams = ratingButtons[counter].getLayoutParams();
			selectedRatingLayoutParams.height = (int) (40 * scale + 0.5f);
			ratingButtons[counter].setLayoutParams(selectedRatingLayoutParams);
			ratingButtons[counter].requestLayout();
		}

		// Only button taps pass true; redraws from setRating do not notify handlers.
		if(fireRatingEvent)
			fireRatingEvent(new RatingEvent<Integer>(this.rating));
	}

	@Override
	public Integer getRating() {
		// Returns 0 when nothing has been chosen.
		return new Integer(this.rating);
	}

	/**
	 * @param rating the rating to set
	 */
	public void setRating(final int rating) {
		// A value of 0 or below is stored but leaves the buttons as they are; a positive value
		// redraws them without notifying handlers.
		this.rating = rating;

		if(this.rating <= 0)
			return;

		rate(this.rating, false);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		SavedState savedState = new SavedState(superState);

		// Only the score is saved; the question text and the labels are not part of the saved
		// state.
		savedState.rating = this.rating;

		return savedState;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());

		// Goes through setRating, so restoring redraws the buttons without sending an event.
		setRating(savedState.rating);
	}

	private static class SavedState extends BaseSavedState {
		int rating;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			// Must read in the same order that writeToParcel writes.
			this.rating = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(this.rating);
		}

		public static final Parcelable.Creator<SavedState> CREATOR
				= new Parcelable.Creator<SavedState>() {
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

	/**
	 * Handlers run one after another in the order they were added, on the calling thread; with
	 * none registered this does nothing.
	 */
	private void fireRatingEvent(RatingEvent<Integer> ratingEvent) {
		if(this.ratingEventHandlers == null)
			return;

		for(RatingEventHandler<Integer> ratingEventHandler : this.ratingEventHandlers) {
			ratingEventHandler.onRating(ratingEvent);
		}
	}

	@Override
	public void addRatingEventHandler(RatingEventHandler<Integer> ratingEventHandler) {
		// The list is created on first use, and duplicate handlers are not filtered out.
		if(this.ratingEventHandlers == null) {
			this.ratingEventHandlers = new ArrayList<RatingEventHandler<Integer>>();
		}

		this.ratingEventHandlers.add(ratingEventHandler);
	}
}
