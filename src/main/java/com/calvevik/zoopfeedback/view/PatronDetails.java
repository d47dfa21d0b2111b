/*
 * Collects a patron's name, email, mobile, birthday and anniversary from an inflated form whose
 * fields are found by tag, and turns them into a Patron when getRating is called. Host code shows
 * or hides each field's row with the gather setters and marks fields as required with the
 * mandatory setters. getRating then clears old errors, runs every check, marks each failure on its
 * view, and returns either null or a filled Patron. Field values and the mandatory flags survive
 * view recreation through the nested SavedState parcel. Handlers added through
 * addRatingEventHandler are kept in a list that is created on first use.
 */
package com.calvevik.zoopfeedback.view;

import android.app.Activity;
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
import com.calvevik.zoopfeedback.common.Utils;
import com.calvevik.zoopfeedback.model.Patron;

import java.util.ArrayList;

/**
 * Every child is looked up with findViewWithTag, so the patron_details layout must carry each tag
 * used here; a missing tag yields null, and the next call on it throws a NullPointerException.
 */
public class PatronDetails extends LinearLayout implements RatingComponent<Patron> {
	/**
	 * Holds the last value passed to setQuestionText, even null, although a null value does not
	 * change the label on screen.
	 */
	private String questionText;
	/**
	 * The gather fields start false but hide nothing until their setter runs; they only record the
	 * visibility most recently applied to each row.
	 */
	private boolean gatherName;
	private boolean gatherEmail;
	private boolean gatherMobile;
	private boolean gatherBirthday;
	private boolean gatherAnniversary;
	/**
	 * getRating reads these to decide which empty fields count as errors. There is no anniversary
	 * flag, so an empty anniversary is always accepted.
	 */
	private boolean mandatoryName;
	private boolean mandatoryEmail;
	private boolean mandatoryMobile;
	private boolean mandatoryBirthday;
	/**
	 * Null until the first addRatingEventHandler call.
	 */
	private ArrayList<RatingEventHandler<Patron>> ratingEventHandlers;
	
	/**
	 * Built from code, so no attributes are read and the question label keeps the text from the
	 * layout.
	 */
	public PatronDetails(Context context) {
		super(context);
		initializeViews(context, null);
	}

	public PatronDetails(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeViews(context, attrs);
	}

	public PatronDetails(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context, attrs);
    }
	
	public String getQuestionText() {
		return questionText;
	}

	public boolean isGatherName() {
		return gatherName;
	}

	public boolean isGatherEmail() {
		return gatherEmail;
	}

	public boolean isGatherMobile() {
		return gatherMobile;
	}

	public boolean isGatherBirthday() {
		return gatherBirthday;
	}

	public boolean isGatherAnniversary() {
		return gatherAnniversary;
	}

	public boolean isMandatoryName() {
		return mandatoryName;
	}

	public boolean isMandatoryEmail() {
		return mandatoryEmail;
	}

	public boolean isMandatoryMobile() {
		return mandatoryMobile;
	}

	public boolean isMandatoryBirthday() {
		return mandatoryBirthday;
	}

	/**
	 * Inflating with this view as the parent attaches the children directly, which makes their
	 * tags findable; attributes are read afterwards because setQuestionText writes into an
	 * inflated TextView.
	 */
	private void initializeViews(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.patron_details, this);
		
		if(attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PatronDetails);
			setQuestionText(typedArray.getString(R.styleable.PatronDetails_questionText));
			// TypedArray must be recycled once its values have been read.
			typedArray.recycle();
		}
	}
	
	public void setQuestionText(String questionText) {
		this.questionText = questionText;
		
		if(questionText != null)
			((TextView) findViewWithTag("question_text")).setText(questionText);
	}
	
	/**
	 * Returns the text untrimmed; getRating does the trimming.
	 */
	public String getName() {
		return ((EditText) findViewWithTag("name")).getText().toString();
	}

	public String getEmail() {
		return ((EditText) findViewWithTag("email")).getText().toString();
	}

	public String getMobile() {
		return ((EditText) findViewWithTag("mobile")).getText().toString();
	}

	/**
	 * Returns the string the DatePicker reports; getRating treats "0000" as no date chosen.
	 */
	public String getBirthday() {
		return ((DatePicker) findViewWithTag("birthday")).getDate();
	}
	
	public String getAnniversary() {
		return ((DatePicker) findViewWithTag("anniversary")).getDate();
	}
	
	public void setName(String name) {
		((EditText) findViewWithTag("name")).setText(name);
	}

	public void setEmail(String email) {
		((EditText) findViewWithTag("email")).setText(email);
	}

	public void setMobile(String mobile) {
		((EditText) findViewWithTag("mobile")).setText(mobile);
	}

	public void setBirthday(String birthday) {
		((DatePicker) findViewWithTag("birthday")).setDate(birthday);
	}
	
	public void setAnniversary(String anniversary) {
		((DatePicker) findViewWithTag("anniversary")).setDate(anniversary);
	}
	
	/**
	 * Sets the error on the field, focuses it and repeats the error in a snackbar. The cast
	 * requires this view to sit in an Activity context. A tag that matches neither an EditText nor
	 * a DatePicker shows nothing.
	 */
	private void requestFocusWithError(String tag, String message) {
		View view = findViewWithTag(tag);
		
		if(view != null) {
			if(view instanceof EditText) {
				((EditText) view).setError(message);
				// getRating calls this once for each failing check, so a later failure moves focus
				// to its own field and replaces an earlier message on the same field.
				view.requestFocus();
				Utils.showSnackBar((Activity) getContext(), message);
			} else if(view instanceof DatePicker) {
				((DatePicker) view).setErrorAndRequestFocus(message);
				Utils.showSnackBar((Activity) getContext(), message);
			}
		}
	}

	/**
	 * Runs before each validation pass so that only the current pass's failures stay marked; the
	 * two date pickers are cast directly, so they must be present.
	 */
	private void clearErrors() {
		clearErrorForView(findViewWithTag("name"));
		clearErrorForView(findViewWithTag("mobile"));
		clearErrorForView(findViewWithTag("email"));
		((DatePicker) findViewWithTag("birthday")).clearError();
		((DatePicker) findViewWithTag("anniversary")).clearError();
	}

	private void clearErrorForView(View view) {
		// Ignores a missing view or a view of another type, unlike the direct DatePicker casts in
		// clearErrors.
		if(view == null || !(view instanceof EditText))
			return;
		
		((EditText) view).setError(null);
	}
	
	@Override
	public Parcelable onSaveInstanceState() {
	    // Stores the current field contents and the mandatory flags on top of the parent's state;
	    // the gather flags and the question text are not written.
	    Parcelable superState = super.onSaveInstanceState();
	 
	    SavedState savedState = new SavedState(superState);
	    
	    savedState.name = getName();
	    savedState.email = getEmail();
	    savedState.mobile = getMobile();
	    savedState.birthday = getBirthday();
	    savedState.anniversary = getAnniversary();
	    
	    savedState.mandatoryName = mandatoryName;
	    savedState.mandatoryEmail = mandatoryEmail;
	    savedState.mandatoryMobile = mandatoryMobile;
	    savedState.mandatoryBirthday = mandatoryBirthday;
	    
	    return savedState;
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
	    // States this class did not produce are passed to the parent unchanged.
	    if (!(state instanceof SavedState)) {
	        super.onRestoreInstanceState(state);
	        return;
	    }
	    
	    SavedState savedState = (SavedState) state;
	    // The parent must get back its own nested state before the fields are refilled.
	    super.onRestoreInstanceState(savedState.getSuperState());
	    
	    // Refills through the same setters that host code uses, so the date strings go back into
	    // the DatePickers exactly as they were read.
	    setName(savedState.name);
	    setEmail(savedState.email);
	    setMobile(savedState.mobile);
	    setBirthday(savedState.birthday);
	    setAnniversary(savedState.anniversary);
	    
	    mandatoryName = savedState.mandatoryName;
	    mandatoryEmail = savedState.mandatoryEmail;
	    mandatoryMobile = savedState.mandatoryMobile;
	    mandatoryBirthday = savedState.mandatoryBirthday;
	}
	
	private static class SavedState extends BaseSavedState {
		String name;
		String email;
		String mobile;
		String birthday;
		String anniversary;
		
		boolean mandatoryName;
		boolean mandatoryEmail;
		boolean mandatoryMobile;
		boolean mandatoryBirthday;
		
	    SavedState(Parcelable superState) {
	        super(superState);
	    }
	    
	    /**
	     * Reads in exactly the order writeToParcel writes, so a change on one side must be matched
	     * on the other.
	     */
	    private SavedState(Parcel in) {
	        super(in);
	        this.name = in.readString();
	        this.email = in.readString();
	        this.mobile = in.readString();
	        this.birthday = in.readString();
	        this.anniversary = in.readString();
	        
	        // Booleans are stored as ints: 1 reads back as true and any other value as false.
	        this.mandatoryName = in.readInt() == 1;
	        this.mandatoryEmail = in.readInt() == 1;
	        this.mandatoryMobile = in.readInt() == 1;
	        this.mandatoryBirthday = in.readInt() == 1;
	    }
	 
	    @Override
	    public void writeToParcel(Parcel out, int flags) {
	        super.writeToParcel(out, flags);
	        out.writeString(this.name);
	        out.writeString(this.email);
	        out.writeString(this.mobile);
	        out.writeString(this.birthday);
	        out.writeString(this.anniversary);
	        
	        out.writeInt(this.mandatoryName ? 1 : 0);
	        out.writeInt(this.mandatoryEmail ? 1 : 0);
	        out.writeInt(this.mandatoryMobile ? 1 : 0);
	        out.writeInt(this.mandatoryBirthday ? 1 : 0);
	    }
	 
	    /**
	     * The Parcelable contract needs this creator so the system can rebuild a SavedState from a
	     * parcel.
	     */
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
	 * @param gatherName whether the name field is shown
	 */
	public void setGatherName(boolean gatherName) {
		// Hiding uses GONE, so a hidden row takes no space in the layout; getRating does not read
		// this flag when it validates.
		this.gatherName = gatherName;
		final LinearLayout layout = (LinearLayout) findViewWithTag("layout_name");
		if(gatherName) {
			layout.setVisibility(LinearLayout.VISIBLE);
		} else {
			layout.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * @param gatherEmail whether the email field is shown
	 */
	public void setGatherEmail(boolean gatherEmail) {
		this.gatherEmail = gatherEmail;
		final LinearLayout layout = (LinearLayout) findViewWithTag("layout_email");
		if(gatherEmail) {
			layout.setVisibility(LinearLayout.VISIBLE);
		} else {
			layout.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * @param gatherMobile whether the mobile field is shown
	 */
	public void setGatherMobile(boolean gatherMobile) {
		this.gatherMobile = gatherMobile;
		final LinearLayout layout = (LinearLayout) findViewWithTag("layout_mobile");
		if(gatherMobile) {
			layout.setVisibility(LinearLayout.VISIBLE);
		} else {
			layout.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * @param gatherBirthday whether the birthday field is shown
	 */
	public void setGatherBirthday(boolean gatherBirthday) {
		this.gatherBirthday = gatherBirthday;
		final LinearLayout layout = (LinearLayout) findViewWithTag("layout_birthday");
		if(gatherBirthday) {
			layout.setVisibility(LinearLayout.VISIBLE);
		} else {
			layout.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * @param gatherAnniversary whether the anniversary field is shown
	 */
	public void setGatherAnniversary(boolean gatherAnniversary) {
		this.gatherAnniversary = gatherAnniversary;
		final LinearLayout layout = (LinearLayout) findViewWithTag("layout_anniversary");
		if(gatherAnniversary) {
			layout.setVisibility(LinearLayout.VISIBLE);
		} else {
			layout.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * @param mandatoryName the mandatoryName to set
	 */
	public void setMandatoryName(boolean mandatoryName) {
		// Only affects the next getRating call; nothing on screen changes.
		this.mandatoryName = mandatoryName;
	}

	/**
	 * @param mandatoryEmail the mandatoryEmail to set
	 */
	public void setMandatoryEmail(boolean mandatoryEmail) {
		this.mandatoryEmail = mandatoryEmail;
	}

	/**
	 * @param mandatoryMobile the mandatoryMobile to set
	 */
	public void setMandatoryMobile(boolean mandatoryMobile) {
		this.mandatoryMobile = mandatoryMobile;
	}

	/**
	 * @param mandatoryBirthday the mandatoryBirthday to set
	 */
	public void setMandatoryBirthday(boolean mandatoryBirthday) {
		this.mandatoryBirthday = mandatoryBirthday;
	}
	
	/**
	 * <b>Note: </b>Considers that the mobile number is always 10-digit long and does NOT start with 0.<br />
	 * Also note, this method makes a mobile number better by removing 0 from the starting of the number.
	 */
	@Override
	public Patron getRating() {
		// Every check runs even after an earlier one fails, so a single call marks all bad fields;
		// hasError decides the result at the end.
		boolean hasError = false;
		clearErrors();
		
		final Patron patron = new Patron();
			
		/* Get the name entered by the user. */
		String name = getName();
		if(name != null)
			name = name.trim();
		
		// The name is already trimmed here, so input made only of spaces, such as "  ", counts as
		// empty and fails when the name is mandatory.
		if(mandatoryName && (name == null || (name.trim().length() == 0))) {
			requestFocusWithError("name", getResources().getString(R.string.message_required_name));
			hasError = true;
		}

		/* Check for valid email address. */
		String email = getEmail();
		if(email != null)
			email = email.trim();
		
		if(mandatoryEmail && (email == null || (email.trim().length() == 0))) {
			requestFocusWithError("email", getResources().getString(R.string.message_required_email));
			hasError = true;
		}
		
		// indexOf returns -1 when there is no "@" and 0 when "@" is the first character, so both
		// "abc" and "@x.com" fail here; Utils.isValidEmail then checks the address again.
		if(email != null && email.length() > 0 && email.indexOf("@") <= 0) {
			requestFocusWithError("email", getResources().getString(R.string.message_invalid_email));
			hasError = true;
		}
		
		if(email != null && !"".equals(email) && !Utils.isValidEmail(email)) {
			requestFocusWithError("email", getResources().getString(R.string.message_invalid_email));
			hasError = true;
		}
		
		/* Check for valid mobile number. */
		String mobile = getMobile();
		if(mobile != null)
			mobile = mobile.trim();
		
		if(mandatoryMobile && (mobile == null || (mobile.trim().length() == 0))) {
			requestFocusWithError("mobile", getResources().getString(R.string.message_required_mobile));
			hasError = true;
		}
		
		// A non-empty number must be exactly 10 characters long and must not start with 0, so
		// "9876543210" passes while "0987654321" and "12345" fail; an empty number passes unless
		// the mobile is mandatory.
		if(mobile != null && (mobile.length() > 0) && (mobile.length() != 10 || mobile.startsWith("0"))) {
			requestFocusWithError("mobile", getResources().getString(R.string.message_invalid_mobile));
			hasError = true;
		}
		
		// Utils.isValidMobile applies its own rule on top of this one, and both checks report the
		// same message.
		if(mobile != null && !"".equals(mobile) && !Utils.isValidMobile(mobile)) {
			requestFocusWithError("mobile", getResources().getString(R.string.message_invalid_mobile));
			hasError = true;
		}
		
		/* Check for birthday. */
		String birthday = getBirthday();
		
		// A mandatory birthday fails when it is empty or has "00" at either end, which also
		// catches "0000".
		if(mandatoryBirthday && (birthday == null || (birthday.trim().length() == 0) || birthday.startsWith("00") || birthday.endsWith("00"))) {
			requestFocusWithError("birthday", getResources().getString(R.string.message_required_birthday));
			hasError = true;
		}
		
		// "0000" is accepted as no date, but any other value that starts or ends with "00", such
		// as "0012" or "1200", is rejected.
		if(birthday != null && !"0000".equals(birthday)) {
			if(birthday.startsWith("00") || birthday.endsWith("00")) {
				requestFocusWithError("birthday", getResources().getString(R.string.message_invalid_birthday));
				hasError = true;
			}
		}
		
		/* Check for anniversary. */
		String anniversary = getAnniversary();
		if(anniversary != null && !"0000".equals(anniversary)) {
			if(anniversary.startsWith("00") || anniversary.endsWith("00")) {
				requestFocusWithError("anniversary", getResources().getString(R.string.message_invalid_anniversary));
				hasError = true;
			}
		}

		// Callers must treat null as failed validation; the field errors and the snackbar have
		// already been shown.
		if(hasError) {
			return null;
		}

		/* All OK at this point. */

		if("0000".equals(birthday))
			birthday = null;

		// Both dates use "0000" as the unset value and are stored on the Patron as null.
		if("0000".equals(anniversary))
			anniversary = null;

		if(mobile.startsWith("0") && mobile.length() == 11)
			mobile = mobile.substring(1);

		// The trimmed values are stored, and an empty name, email or mobile is stored as an empty
		// string.
		patron.setName(name);
		patron.setEmail(email);
		patron.setMobile(mobile);
		patron.setBirthday(birthday);
		patron.setAnniversary(anniversary);

		return patron;
	}

	private void fireRatingEvent(RatingEvent<Patron> ratingEvent) {
		if(this.ratingEventHandlers == null)
			return;

		for(RatingEventHandler<Patron> ratingEventHandler : this.ratingEventHandlers) {
			ratingEventHandler.onRating(ratingEvent);
		}
	}

	@Override
	public void addRatingEventHandler(RatingEventHandler<Patron> ratingEventHandler) {
		// The list is created on first use; handlers are kept in the order they were added, and
		// duplicates are allowed.
		if(this.ratingEventHandlers == null) {
			this.ratingEventHandlers = new ArrayList<RatingEventHandler<Patron>>();
		}

		this.ratingEventHandlers.add(ratingEventHandler);
	}
}
