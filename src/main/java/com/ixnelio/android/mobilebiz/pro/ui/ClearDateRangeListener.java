/*
 * Dialog click handler that drops the activity's custom primary date range by setting it to an
 * empty string, then refreshes the filters with updateFilters(false).
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ClearDateRangeListener implements
        android.content.DialogInterface.OnClickListener {

    final SalesFiltersActivity activity;

    ClearDateRangeListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dateRange = "";
        activity.updateFilters(false);
    }
}
