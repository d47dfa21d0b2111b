package com.calvevik.zoopfeedback.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chaos.view.PinView;
import com.calvevik.zoopfeedback.R;

/**
 *  <p>Popped up dialog composed of a pin field for pin input.</p>
 *  <p>Usage example:</p>
 *  <pre>
 *      PinDialogFragment pinDialogFragment = new PinDialogFragment();
 *      Bundle args=new Bundle();
 *      args.putInt(PinDialogFragment.TITLE, <string resource id of the dialog heading>);
 *      pinDialogFragment.setArguments(args);
 *      pinDialogFragment.show(<calling activity fragment manager>, null);
 *  </pre>
 */

public class PinDialogFragment extends DialogFragment {

    /**
     * Callers must put a string resource id under this key; onCreateDialog reads it.
     */
    public static final String TITLE = "title";    //!<  String resource id of the title for the dialog.

    /**
     * Assigned in onAttach. It stays null until the fragment is attached to an activity.
     */
    private DialogListener listener = null;

    /**
     * Sets up dialog and event listeners.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs an attached activity, which is why onCreateDialog can rely on onAttach having run
        // first.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        final View view = inflater.inflate(R.layout.pin_dialog, null);
        builder.setView(view);

        TextView title = (TextView) view.findViewById(R.id.dialog_pin_title);
        // setArguments must be called before show(). The id is handed to setText, so it has to
        // name a real string resource.
        int titleId = getArguments().getInt(TITLE);
        title.setText(titleId);

        Button cancel = (Button) view.findViewById(R.id.dialog_pin_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is told, so the listener sees a
                // dialog that is already closing.
                dismiss();
                listener.onCancel(PinDialogFragment.this);
            }
        });

        Button okay = (Button) view.findViewById(R.id.dialog_pin_ok);
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is passed on even when it is empty, so the listener has to
                // check the length itself.
                String value = ((PinView) view.findViewById(R.id.dialog_pin_value))
                        .getText().toString().trim();
                done(value);
            }
        });

        final PinView pin =(PinView) view.findViewById(R.id.dialog_pin_value);
        pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Editor actions from the soft keyboard arrive with a null event. Hardware Enter
                // without Shift submits as well.
                if (event == null) {
                    String value = ((PinView) view.findViewById(R.id.dialog_pin_value))
                            .getText().toString().trim();
                    done(value);
                    return true;
                } else if (!event.isShiftPressed()) {
                    String value = ((PinView) view.findViewById(R.id.dialog_pin_value))
                            .getText().toString().trim();
                    done(value);
                    return true;
                }
                // For Shift+Enter, returning false leaves the key to the view's default handling.
                return false;
            }
        });

        final Dialog dialog = builder.create();
        // Touches outside the dialog do not dismiss it. That keeps a stray tap from bypassing both
        // listener callbacks.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Dismisses the dialog and returns the input received to calling activity
     * @param value input received
     */
    private void done(String value) {
        dismiss();
        listener.onSubmit(this, value);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement DialogListener. The rethrown exception names the
            // activity to make the failure clearer.
            listener = (DialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DialogListener");
        }
    }

}
