/*
 * Dialog button handler that does nothing on click, so the dialog closes without calling anything
 * on TaxCodeEditActivity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class TaxCodeCancelListener implements DialogInterface.OnClickListener {
    TaxCodeCancelListener(TaxCodeEditActivity taxCodeEditActivity) {
        this.activity = taxCodeEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}

    final TaxCodeEditActivity activity;
}
