/*
 * Builds a month-and-day picker from two spinners inflated from a layout and found by their tags.
 * Each spinner's listener copies the selected position into month or date. getDate reads those two
 * fields as a four-digit "MMDD" string, and setDate accepts the same string or two ints and moves
 * the spinners to match. The month spinner's selected row can show an error and take focus. The
 * two fields survive recreation through a SavedState parcel, which restores them via setDate.
 */
package com.calvevik.zoopfeedback.view;

import android.content.Context;
import android.content.res.Resources;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DatePicker extends LinearLayout {

    /**
     * Holds the month spinner's position, not a parsed value. Position 0 is the placeholder label,
     * so 0 means no month chosen and 1 to 12 map to January to December.
     */
    private int month = 0;
    /**
     * Holds the day spinner's position, with 0 as the placeholder and 1 to 31 as the day itself.
     */
    private int date = 0;

    public DatePicker(Context context) {
        super(context);
        initializeViews(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    /**
     * Every constructor calls this, so both spinners and their listeners exist before any setter
     * can run.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.date_picker, this);

        // Both spinners are found by tag, so the date_picker layout must tag them "spinner_month"
        // and "spinner_date".
        Spinner monthSpinner = (Spinner) findViewWithTag("spinner_month");
        List<String> monthList = new ArrayList<>();
        Resources res = getResources();
        // The placeholder goes first so that a list index equals the calendar month number, for
        // example index 3 is March.
        monthList.add(res.getString(R.string.label_month));
        monthList.add(res.getString(R.string.label_jan));
        monthList.add(res.getString(R.string.label_feb));
        monthList.add(res.getString(R.string.label_mar));
        monthList.add(res.getString(R.string.label_apr));
        monthList.add(res.getString(R.string.label_may));
        monthList.add(res.getString(R.string.label_jun));
        monthList.add(res.getString(R.string.label_jul));
        monthList.add(res.getString(R.string.label_aug));
        monthList.add(res.getString(R.string.label_sep));
        monthList.add(res.getString(R.string.label_oct));
        monthList.add(res.getString(R.string.label_nov));
        monthList.add(res.getString(R.string.label_dec));
        monthSpinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.spinner_display, R.id.spinner_text, monthList));
        // A new picker starts on the placeholder, so getDate reports month 0 until the user
        // chooses.
        monthSpinner.setSelection(0);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The raw position is stored, which is correct only while the list order above
                // stays placeholder first, then January to December.
                month = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                month = 0;
            }
        });

        Spinner dateSpinner = (Spinner) findViewWithTag("spinner_date");
        List<String> dateList = new ArrayList<>();
        // The same layout applies here: the placeholder is at index 0 and index n is day n, giving
        // 32 entries. The spinners are independent, so any day from 1 to 31 can pair with any
        // month.
        dateList.add(res.getString(R.string.label_day));
        dateList.add(res.getString(R.string.label_day_01));
        dateList.add(res.getString(R.string.label_day_02));
        dateList.add(res.getString(R.string.label_day_03));
        dateList.add(res.getString(R.string.label_day_04));
        dateList.add(res.getString(R.string.label_day_05));
        dateList.add(res.getString(R.string.label_day_06));
        dateList.add(res.getString(R.string.label_day_07));
        dateList.add(res.getString(R.string.label_day_08));
        dateList.add(res.getString(R.string.label_day_09));
        dateList.add(res.getString(R.string.label_day_10));
        dateList.add(res.getString(R.string.label_day_11));
        dateList.add(res.getString(R.string.label_day_12));
        dateList.add(res.getString(R.string.label_day_13));
        dateList.add(res.getString(R.string.label_day_14));
        dateList.add(res.getString(R.string.label_day_15));
        dateList.add(res.getString(R.string.label_day_16));
        dateList.add(res.getString(R.string.label_day_17));
        dateList.add(res.getString(R.string.label_day_18));
        dateList.add(res.getString(R.string.label_day_19));
        dateList.add(res.getString(R.string.label_day_20));
        dateList.add(res.getString(R.string.label_day_21));
        dateList.add(res.getString(R.string.label_day_22));
        dateList.add(res.getString(R.string.label_day_23));
        dateList.add(res.getString(R.string.label_day_24));
        dateList.add(res.getString(R.string.label_day_25));
        dateList.add(res.getString(R.string.label_day_26));
        dateList.add(res.getString(R.string.label_day_27));
        dateList.add(res.getString(R.string.label_day_28));
        dateList.add(res.getString(R.string.label_day_29));
        dateList.add(res.getString(R.string.label_day_30));
        dateList.add(res.getString(R.string.label_day_31));
        dateSpinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.spinner_display, R.id.spinner_text, dateList));
        dateSpinner.setSelection(0);
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                date = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                date = 0;
            }
        });
    }

    /**
     * Zero-pads each position to two digits, month first. For example, month 3 and date 7 give
     * "0307", and nothing chosen gives "0000". This is the format setDate(String) parses.
     */
    public String getDate() {
        DecimalFormat formatter = new DecimalFormat("00");
        return new StringBuffer().append(formatter.format(month)).append(formatter.format(date)).toString();
    }

    /**
     * Sets the fields directly so that getDate is correct at once, without waiting for the
     * spinners' selection listeners. Then it moves each spinner to the same position.
     */
    public void setDate(int month, int date) {
        this.month = month;
        this.date = date;
        Spinner monthSpinner = (Spinner) findViewWithTag("spinner_month");
        monthSpinner.setSelection(month);
        Spinner dateSpinner = (Spinner) findViewWithTag("spinner_date");
        dateSpinner.setSelection(date);
    }

    /**
     * Expects "MMDD", so "1225" splits into "12" and "25" and becomes month 12, date 25. A null
     * value or any length other than 4 resets both to 0. The characters are not checked, so a
     * four-character non-numeric string makes Integer.parseInt throw NumberFormatException.
     */
    public void setDate(String dateStr) {
        if(dateStr != null && dateStr.length() == 4) {
            String month = dateStr.substring(0, 2);
            String date = dateStr.substring(2);
            setDate(Integer.parseInt(month), Integer.parseInt(date));
        } else {
            setDate(0, 0);
        }
    }

    /**
     * Only the month spinner gets the error, on the TextView with id spinner_text inside its
     * selected row. If the spinner has not been laid out yet, getSelectedView returns null and
     * nothing happens.
     */
    public void setErrorAndRequestFocus(String message) {
        Spinner monthSpinner = (Spinner) findViewWithTag("spinner_month");
        View selectedMonthView = monthSpinner.getSelectedView();
        if(selectedMonthView != null && selectedMonthView instanceof LinearLayout) {
            LinearLayout monthLayout = (LinearLayout) selectedMonthView;
            TextView monthText = (TextView) monthLayout.findViewById(R.id.spinner_text);
            monthText.requestFocus();
            monthText.setError(message);
        }
    }

    /**
     * Finds the same TextView in the same way as setErrorAndRequestFocus, and passing null to
     * setError removes the error.
     */
    public void clearError() {
        Spinner monthSpinner = (Spinner) findViewWithTag("spinner_month");
        View selectedMonthView = monthSpinner.getSelectedView();
        if(selectedMonthView != null && selectedMonthView instanceof LinearLayout) {
            LinearLayout monthLayout = (LinearLayout) selectedMonthView;
            TextView monthText = (TextView) monthLayout.findViewById(R.id.spinner_text);
            monthText.setError(null);
        }
    }

    /**
     * Saves the two spinner positions next to the parent state.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.month = this.month;
        ss.date = this.date;
        return ss;
    }

    /**
     * A state that is not a SavedState goes straight to the parent. Otherwise the parent's part is
     * restored first, then setDate moves the spinners back.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setDate(ss.month, ss.date);
    }
    /**
     * The Parcel constructor reads month and then date, in the same order writeToParcel writes
     * them. Changing one order without the other would swap or corrupt the values.
     */
    private static class SavedState extends BaseSavedState {
        int month;
        int date;
        SavedState(Parcelable superState) {
            super(superState);
        }
        private SavedState(Parcel in) {
            super(in);
            this.month = in.readInt();
            this.date = in.readInt();
        }
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.month);
            out.writeInt(this.date);
        }
        /**
         * Parcelable requires this creator to rebuild a SavedState from a Parcel.
         */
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
