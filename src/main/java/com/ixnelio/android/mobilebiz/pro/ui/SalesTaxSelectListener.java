/*
 * Passes the tapped position in the tax list to the activity's selectFirstTax and then closes the
 * list dialog; the index is the raw list position.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesTaxSelectListener
    implements DialogInterface.OnClickListener
{

    SalesTaxSelectListener(SalesApplyTaxActivity salesapplytaxactivity)
    {
        activity = salesapplytaxactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.selectFirstTax(i);
        dialoginterface.dismiss();
    }

    private final SalesApplyTaxActivity activity;
}
