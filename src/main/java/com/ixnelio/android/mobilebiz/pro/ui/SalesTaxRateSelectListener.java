/*
 * Passes the tapped list position to the activity's selectSecondTax and then closes the choice
 * dialog, in the same way as the first tax selection.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesTaxRateSelectListener
    implements DialogInterface.OnClickListener
{

    SalesTaxRateSelectListener(SalesApplyTaxActivity salesapplytaxactivity)
    {
        activity = salesapplytaxactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.selectSecondTax(i);
        dialoginterface.dismiss();
    }

    private final SalesApplyTaxActivity activity;
}
