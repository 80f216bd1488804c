/*
 * Dialog button handler that shows the customerFilter's current summary in the customer value view
 * and switches the customer label text to match the selection.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class CustomerTextListener implements
        android.content.DialogInterface.OnClickListener {

    final SalesFiltersActivity activity;

    CustomerTextListener(SalesFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

        // The same blank test drives both views, so an empty selection shows an empty value beside
        // the not-set label, and any selection shows its summary beside the change label.
        final String selVal = activity.customerFilter.getSummary();
        activity.customerValue.setText(AppUtils.isBlank(selVal) ? "" : selVal);
        activity.customerLabel.setText((AppUtils.isBlank(selVal)) ? activity.getString(R.string.searchfilter_not_set) : activity.getString(R.string.searchfilter_change));
    }
}
