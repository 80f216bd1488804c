/*
 * Dispatches a tap on the dashboard's four-entry menu dialog to the matching AppUtils screen
 * opener, passing the dashboard activity along so the opened screen starts from it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class AppHomeMenuListener2 implements DialogInterface.OnClickListener {
    final DashboardActivity activity;

    AppHomeMenuListener2(DashboardActivity appHome) {
        activity = appHome;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The index follows the dialog's item order; any index outside 0 to 3 falls through and
        // opens nothing.
        switch (which) {
            case 0:
                AppUtils.openTaxCodes(activity);
                break;
            case 1:
                AppUtils.openPaymethods(activity);
                break;
            case 2:
                AppUtils.openEstimateList(activity);
                break;
            case 3:
                AppUtils.openSalesOrderList(activity);
                break;
        }
    }
}
