/*
 * Dialog handler that opens the date range picker for the second date filter, seeding it with a
 * start and an end value taken from the stored second custom range or from a selected preset.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class SecondDatePickerListener implements
        android.content.DialogInterface.OnClickListener {

    final SalesFiltersActivity activity;

    SecondDatePickerListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String[] dateRangeParts = SalesFiltersActivity
                .splitDateRange(activity.secondDateRange);

        // A selected preset replaces the stored range. Only its first selected entry is used, and
        // DateRange.getMillis supplies the start and end as epoch-millisecond strings.
        if (activity.secondDateFilter.getCount() > 0) {
            final String range = activity.secondDateFilter.getSelected().split(",")[0];

            DateRange dr = new DateRange(range);
            long[] dates = dr.getMillis();

            dateRangeParts[0] = dates[0] + "";
            dateRangeParts[1] = dates[1] + "";
        }

        // DateRangePickerListener makes the same call with 2 as the last argument for the primary
        // filter.
        AppUtils.openDateRange(activity, dateRangeParts[0],
                dateRangeParts[1], 1);
    }
}
