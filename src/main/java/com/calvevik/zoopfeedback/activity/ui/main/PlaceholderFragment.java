/*
 * Builds a check-in tab page that shows only a centred "Section N" label and uses no layout file.
 * newInstance stores the number in the fragment's arguments, and onCreateView reads it back from
 * there.
 */
package com.calvevik.zoopfeedback.activity.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A placeholder page of the check-in tabs, showing which section it is.
 */
public class PlaceholderFragment extends Fragment {

    /**
     * This bundle key is shared by newInstance and onCreateView. If the key is absent,
     * Bundle.getInt returns 0 and the label reads "Section 0".
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * The index goes into the arguments, not a field, because the framework restores a recreated
     * fragment's arguments but not its fields.
     */
    public static PlaceholderFragment newInstance(int index) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText("Section " + getArguments().getInt(ARG_SECTION_NUMBER));
        return textView;
    }
}
