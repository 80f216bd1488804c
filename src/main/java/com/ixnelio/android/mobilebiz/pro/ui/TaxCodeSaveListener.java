/*
 * Dialog button handler that calls saveTaxCode on its TaxCodeEditActivity whenever its button is
 * pressed, whatever the button index.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class TaxCodeSaveListener implements DialogInterface.OnClickListener {
    TaxCodeSaveListener(TaxCodeEditActivity taxCodeEditActivity) {
        this.activity = taxCodeEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.saveTaxCode();
    }

    final TaxCodeEditActivity activity;
}
