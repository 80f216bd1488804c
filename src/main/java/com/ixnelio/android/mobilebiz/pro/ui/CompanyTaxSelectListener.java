/*
 * Hands the tapped position to CompanyTax.onOptionSelected, then dismisses the dialog, so the
 * choice is applied before it closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CompanyTaxSelectListener implements DialogInterface.OnClickListener {
    final CompanyTax activity;

    CompanyTaxSelectListener(CompanyTax companyTax) {
        activity = companyTax;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        activity.onOptionSelected(item);
        dialog.dismiss();
    }
}
