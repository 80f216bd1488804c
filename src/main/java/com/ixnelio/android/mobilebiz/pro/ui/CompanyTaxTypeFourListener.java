/*
 * Opens the tax code editor through AppUtils.openTaxCodeEdit with the fixed value 4 on any click
 * of its dialog; the clicked index is ignored.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class CompanyTaxTypeFourListener implements DialogInterface.OnClickListener {
    final CompanyTax activity;

    CompanyTaxTypeFourListener(CompanyTax companyTax) {
        activity = companyTax;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        AppUtils.openTaxCodeEdit(activity, Integer.valueOf(4));
    }
}
