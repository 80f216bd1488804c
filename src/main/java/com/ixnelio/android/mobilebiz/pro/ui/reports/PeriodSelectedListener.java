/*
 * Handles a choice in the sales history period spinner. It looks up the criteria string at the
 * chosen position, resolves it through DateRange into start and end dates, stores them on the
 * fragment and reloads the period sales and chart. Positions line up because the spinner adapter
 * and periodCriteria are filled from the same resource in the same order.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.view.View;
import android.widget.AdapterView;

import com.ixnelio.android.mobilebiz.pro.ui.DateRange;

import java.util.Date;

final class PeriodSelectedListener implements AdapterView.OnItemSelectedListener {

    final SalesHistoryFragment fragment;

    PeriodSelectedListener(SalesHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        final String criteria = fragment.periodCriteria.get(position);
        Date[] dates = new DateRange(criteria).resolveDates();
        this.fragment.rangeStart = dates[0];
        this.fragment.rangeEnd = dates[1];
        this.fragment.reloadData();
    }

    /**
     * With nothing selected, the current range is left in place.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
