/*
 * Resets the first tax on the CompanyTax screen when its dialog is clicked: the value field is
 * emptied and the label shows the not-set string resource.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;

final class CompanyTaxClearRateListener implements DialogInterface.OnClickListener {
    final CompanyTax activity;

    CompanyTaxClearRateListener(CompanyTax companyTax) {
        activity = companyTax;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        activity.firstTaxValue.setText("");
        activity.firstTaxLabel.setText(activity.getString(R.string.notset));
    }
}
