/*
 * Keeps the activity's spinnerFilter in step with a spinner widget. Each newly selected position
 * is marked as selected in the filter, and the filter is cleared when the spinner reports that
 * nothing is selected.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    final SalesFiltersActivity activity;

    SpinnerSelectionListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view,
            int index, long id) {
        activity.spinnerFilter.select(index, true);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        activity.spinnerFilter.clear();
    }
}
