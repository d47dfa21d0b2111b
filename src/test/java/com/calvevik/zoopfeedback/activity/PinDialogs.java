/*
 * Finds the PIN dialog fragment an activity shows under the tag PIN, waits until its dialog is on
 * screen, then types a PIN and presses OK, or presses cancel. Both actions run pending fragment
 * transactions afterwards, so a dismissal has taken effect before the caller checks the activity.
 */
package com.calvevik.zoopfeedback.activity;

import static com.calvevik.zoopfeedback.StandInServer.waitFor;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.EditText;

import com.calvevik.zoopfeedback.R;

/** Test helper: answers the PIN dialog that an activity shows. */
final class PinDialogs {

    private PinDialogs() {
    }

    private static DialogFragment shown(Activity activity) {
        // A one-slot array lets the lambda hand back the fragment it found, since a local captured
        // by a lambda must be effectively final.
        DialogFragment[] dialog = new DialogFragment[1];
        waitFor(() -> {
            dialog[0] = (DialogFragment) activity.getFragmentManager().findFragmentByTag("PIN");
            // Polling continues until all three hold: the fragment is added, its dialog exists,
            // and the dialog is showing.
            return dialog[0] != null && dialog[0].getDialog() != null && dialog[0].getDialog().isShowing();
        });
        return dialog[0];
    }

    static void enter(Activity activity, String pin) {
        DialogFragment dialog = shown(activity);
        ((EditText) dialog.getDialog().findViewById(R.id.dialog_pin_value)).setText(pin);
        dialog.getDialog().findViewById(R.id.dialog_pin_ok).performClick();
        activity.getFragmentManager().executePendingTransactions();
    }

    static void cancel(Activity activity) {
        shown(activity).getDialog().findViewById(R.id.dialog_pin_cancel).performClick();
        activity.getFragmentManager().executePendingTransactions();
    }
}
