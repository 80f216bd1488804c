/*
 * Copies the tapped row's rate and label from the activity's parallel arrays, then has the
 * activity refresh via updateRate.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CompanyTaxRateListener implements DialogInterface.OnClickListener {
    final CompanyTax activity;

    CompanyTaxRateListener(CompanyTax companyTax) {
        activity = companyTax;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Both arrays must share indices and cover every row the dialog lists.
        activity.selectedRate = activity.rateValues[i];
        activity.selectedRateLabel = activity.rateLabels[i];
        activity.updateRate();
    }
}
