/*
 * Click handler for a CompanyTax dialog that performs no work of its own, leaving any closing to
 * the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CompanyTaxDismissListener implements DialogInterface.OnClickListener {
    final CompanyTax activity;

    CompanyTaxDismissListener(CompanyTax companyTax) {
        activity = companyTax;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
    }
}
