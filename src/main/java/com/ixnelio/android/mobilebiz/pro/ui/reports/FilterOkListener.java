/*
 * Positive-button handler for the top-customers filter dialog that reads both spinners and reports
 * the choice to the host activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.content.DialogInterface;

final class FilterOkListener implements DialogInterface.OnClickListener {
    FilterOkListener(TopCustomersFilterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final TopCustomersFilterFragment fragment;

    @Override
    public final void onClick(DialogInterface df, int w) {
        // Labels and values share one order, so the spinner position picks the value behind the
        // shown label.
        fragment.dateFilter = fragment.dateValues.get(fragment.dateFilterSpinner
                .getSelectedItemPosition());

        String maxNo = (String) fragment.maxNumberSpinner
                .getSelectedItem();
        fragment.listener.onFilterSelected(fragment.dateFilter, maxNo);
    }
}
