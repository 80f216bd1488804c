/*
 * Forwards the tapped list position to CompanyTax.selectSecondTax and then dismisses the dialog,
 * so one tap both applies and closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CompanyTaxOptionListener implements DialogInterface.OnClickListener {
    final CompanyTax activity;

    CompanyTaxOptionListener(CompanyTax companyTax) {
        activity = companyTax;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        activity.selectSecondTax(item);
        dialog.dismiss();
    }
}
