/*
 * Dialog handler that opens the date range picker for the primary date filter, seeding it with a
 * start and an end value taken from the stored custom range or from a selected preset.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class DateRangePickerListener implements
        android.content.DialogInterface.OnClickListener {

    final SalesFiltersActivity activity;

    DateRangePickerListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String[] dateRangeParts = SalesFiltersActivity.splitDateRange(activity.dateRange);

        // A selected preset overrides the stored custom range. Only the first selected entry is
        // used, and DateRange.getMillis supplies its start and end as epoch-millisecond numbers
        // turned into strings.
        if (activity.dateFilter.getCount() > 0) {
            final String range = activity.dateFilter.getSelected().split(",")[0];

            DateRange dr = new DateRange(range);
            long[] dates = dr.getMillis();
            
            dateRangeParts[0] = dates[0]+"";
            dateRangeParts[1] = dates[1]+"";
        }

        // SecondDatePickerListener makes the same call with 1 as the last argument for the second
        // date filter.
        AppUtils.openDateRange(activity, dateRangeParts[0], dateRangeParts[1], 2);
    }
}
