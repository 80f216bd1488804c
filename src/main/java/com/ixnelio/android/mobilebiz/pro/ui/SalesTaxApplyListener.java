/*
 * Applies the tax through the activity with the flag set to true, then dismisses the dialog that
 * received the click.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesTaxApplyListener
    implements DialogInterface.OnClickListener
{

    SalesTaxApplyListener(SalesApplyTaxActivity salesapplytaxactivity)
    {
        activity = salesapplytaxactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.applyTax(true);
        dialoginterface.dismiss();
    }

    private final SalesApplyTaxActivity activity;
}
