/*
 * Dialog click handler for the tax activity that does nothing; the clicked index and the dialog
 * are not used.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesTaxEmptyListener
    implements DialogInterface.OnClickListener
{

    SalesTaxEmptyListener(SalesApplyTaxActivity salesapplytaxactivity)
    {
        activity = salesapplytaxactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    private final SalesApplyTaxActivity activity;
}
