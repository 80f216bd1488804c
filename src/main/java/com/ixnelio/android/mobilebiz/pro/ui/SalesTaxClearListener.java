/*
 * Empties the activity's first tax field on click; this method does not dismiss the dialog or
 * touch anything else.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesTaxClearListener
    implements DialogInterface.OnClickListener
{

    SalesTaxClearListener(SalesApplyTaxActivity salesapplytaxactivity)
    {
        activity = salesapplytaxactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.firstTaxField.setText("");
    }

    private final SalesApplyTaxActivity activity;
}
