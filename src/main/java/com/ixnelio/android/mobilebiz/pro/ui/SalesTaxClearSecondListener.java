/*
 * Sets the activity's second tax field to an empty string on click; the first tax field and the
 * dialog are left as they are.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesTaxClearSecondListener
    implements DialogInterface.OnClickListener
{

    SalesTaxClearSecondListener(SalesApplyTaxActivity salesapplytaxactivity)
    {
        activity = salesapplytaxactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.secondTaxField.setText("");
    }

    private final SalesApplyTaxActivity activity;
}
