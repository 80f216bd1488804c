/*
 * Records the dialog's clicked index in selectedCurrencyIndex, copies the matching currency code
 * into the PayPal screen's currency field, then closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;

final class PayPalCurrencyListener implements DialogInterface.OnClickListener {
    final CompanyPayPal pal;

    PayPalCurrencyListener(CompanyPayPal payPal) {
        pal = payPal;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        pal.selectedCurrencyIndex = which;
        // A which of -1 skips the field update, but it is still stored and the dialog still
        // dismisses.
        if (pal.selectedCurrencyIndex == -1) {
        } else {
            EditText editText = (EditText) pal.findViewById(R.id.ps_paypal_currency);

            editText.setText(pal.currencyCodes[pal.selectedCurrencyIndex]);
        }
        dialog.dismiss();
    }
}
