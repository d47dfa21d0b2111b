package com.calvevik.zoopfeedback.dialog;

import android.app.DialogFragment;

/**
 * <p>Interface to receive notifications from dialogs.</p>
 */
public interface DialogListener {
    /**
     * Called when the cancel button is pressed
     * @param dialog dialog instance onto which it was set
     */
    void onCancel(DialogFragment dialog);

    /**
     * Called when the input is submitted
     * @param dialog dialog instance onto which it was set
     * @param value input received
     */
    void onSubmit(DialogFragment dialog, String value);
}
