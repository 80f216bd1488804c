/*
 * Dialog button handler that refreshes the primary date value and label views after the date
 * selection dialog closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class FilterResetListener implements
        android.content.DialogInterface.OnClickListener {

    final SalesFiltersActivity activity;

    FilterResetListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Any selected preset takes priority, so the custom range is cleared and the summary of
        // the selected presets is shown instead.
        if (activity.dateFilter.getCount() > 0) {
            activity.dateRange = "";
        }

        // A remaining custom range is shown through formatDateLabel; otherwise the filter summary
        // is used. A blank result gives an empty value and the not-set label.
        String dateValue = (AppUtils.isNotBlank(activity.dateRange)) ?
                activity.formatDateLabel(activity.dateRange) :
                    activity.dateFilter.getSummary();

        activity.dateValue.setText(AppUtils.isBlank(dateValue)
                ? "" : dateValue);
        activity.dateLabel.setText((AppUtils.isBlank(dateValue))
                ? activity.getString(R.string.searchfilter_not_set)
                        : activity.getString(R.string.searchfilter_change));
    }
}
