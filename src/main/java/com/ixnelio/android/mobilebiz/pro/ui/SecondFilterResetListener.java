/*
 * Dialog button handler that refreshes the second date value and label views after that selection
 * dialog closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class SecondFilterResetListener implements
        android.content.DialogInterface.OnClickListener {

    final SalesFiltersActivity activity;

    SecondFilterResetListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Selected presets take priority, so the stored custom range is cleared and their summary
        // is shown instead.
        if (activity.secondDateFilter.getCount() > 0) {
            activity.secondDateRange = "";
        }

        // A remaining custom range is formatted through formatDateLabel; otherwise the filter
        // summary is used. A blank result gives an empty value and the not-set label, and anything
        // else gives the change label.
        String dateValue = (AppUtils.isNotBlank(activity.secondDateRange)) ?
                activity.formatDateLabel(activity.secondDateRange) :
                    activity.secondDateFilter.getSummary();

        activity.secondDateValue.setText(AppUtils.isBlank(dateValue)
                ? "" : dateValue);
        activity.secondDateLabel.setText((AppUtils.isBlank(dateValue))
                ? activity.getString(R.string.searchfilter_not_set)
                        : activity.getString(R.string.searchfilter_change));
    }
}
