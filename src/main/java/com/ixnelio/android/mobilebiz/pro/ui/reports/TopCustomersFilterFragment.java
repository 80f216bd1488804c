/*
 * Dialog for choosing the date range and maximum count of a top-customers report. newInstance
 * packs the current choices as arguments, onCreate reads them and splits the date options resource
 * into parallel label and value lists, and onCreateDialog fills the date spinner with the labels
 * and preselects both spinners from the current choices. onAttach requires the host activity to
 * implement OnFilterSelectedListener; FilterOkListener later reads both spinners and reports
 * through it, while the cancel button reports nothing.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.ixnelio.android.mobilebiz.pro.R;

import java.util.ArrayList;

public final class TopCustomersFilterFragment extends DialogFragment {
    /**
     * onCreate reads these arguments without a null check, so instances must come from here.
     */
    public static TopCustomersFilterFragment newInstance(int maxno,
            String datefilter) {
        TopCustomersFilterFragment fragment = new TopCustomersFilterFragment();
        Bundle b = new Bundle();
        b.putInt("maxno", maxno);
        b.putString("datefilter", datefilter);

        fragment.setArguments(b);
        return fragment;
    }

    OnFilterSelectedListener listener;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The OK button reports through this listener, so a host that does not implement
        // OnFilterSelectedListener is rejected at attach time with IllegalStateException.
        if (!(activity instanceof OnFilterSelectedListener)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }

        listener = (OnFilterSelectedListener) activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        maxNo = args.getInt("maxno");
        dateFilter = args.getString("datefilter");

        dateLabels = new ArrayList<String>();
        dateValues = new ArrayList<String>();
        String[] date_entries = getResources().getStringArray(
                R.array.list_rpt_topten_date_options);

        // Each entry is "label|value", split on a literal bar escaped for the regex; an entry
        // without a bar throws ArrayIndexOutOfBoundsException and parts after the second are
        // ignored.
        for (int i = 0; i < date_entries.length; i++) {
            String[] parts = date_entries[i].split("\\|");
            String label = parts[0];
            String value = parts[1];
            dateValues.add(value);
            dateLabels.add(label);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceBundle) {
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View v = inflater.inflate(
                R.layout.fragment_dialog_rpt_top_customers, null);
        maxNumberSpinner = (Spinner) v.findViewById(R.id.maxnumber_spinner);
        dateFilterSpinner = (Spinner) v.findViewById(R.id.datefilter_spinner);
        ArrayAdapter<String> dateoptions = new ArrayAdapter<String>(
                getActivity(), R.layout.simple_list_item);
        for (String l : dateLabels) {
            dateoptions.add(l);
        }
        dateoptions.setDropDownViewResource(R.layout.simple_list_item_3);
        dateFilterSpinner.setAdapter(dateoptions);

        // Preselects the entry whose value equals the current filter; with no match the spinner
        // stays on its first entry.
        for (int i = 0; i < dateValues.size(); i++) {
            if (dateValues.get(i).equals(dateFilter)) {
                dateFilterSpinner.setSelection(i);
                break;
            }
        }

        // The max-number spinner's items are cast to String and compared with maxNo as text, e.g.
        // 10 matches the item "10".
        SpinnerAdapter adapter3 = maxNumberSpinner.getAdapter();
        for (int i = 0; i < adapter3.getCount(); i++) {
            if (((String) adapter3.getItem(i)).equals(String.valueOf(maxNo))) {
                maxNumberSpinner.setSelection(i);
                break;
            }
        }

        // Build the dialog and set up the button click handlers
        return new AlertDialog.Builder(getActivity())
                .setTitle("Filter")
                .setView(v)
                .setPositiveButton(R.string.ok,
                        new FilterOkListener(this))
                .setNegativeButton(R.string.cancel,
                        new FilterCancelListener(this))
                .create();
    }

    /**
     * Current date-filter value; FilterOkListener overwrites it with the chosen value before
     * reporting it.
     */
    String dateFilter;
    Spinner dateFilterSpinner;
    ArrayList<String> dateLabels, dateValues;
    int maxNo;
    Spinner maxNumberSpinner;
}
