/*
 * Records the dialog's clicked index in selectedCountryIndex, copies the matching country name
 * into the PayPal screen's country field, then closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;

final class PayPalCountryListener implements DialogInterface.OnClickListener {
    final CompanyPayPal pal;

    PayPalCountryListener(CompanyPayPal payPal) {
        pal = payPal;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        pal.selectedCountryIndex = which;
        // A which of -1 skips the field update, but it is still stored and the dialog still
        // dismisses.
        if (pal.selectedCountryIndex == -1) {
        } else {
            EditText editText = (EditText) pal.findViewById(R.id.ps_paypal_country);

            editText.setText(pal.countryNames[pal.selectedCountryIndex]);
        }
        dialog.dismiss();
    }
}
