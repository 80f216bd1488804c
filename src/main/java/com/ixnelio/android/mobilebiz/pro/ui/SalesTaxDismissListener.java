/*
 * Click handler with an empty body; whether the dialog closes depends only on the dialog's own
 * behaviour.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesTaxDismissListener
    implements DialogInterface.OnClickListener
{

    SalesTaxDismissListener(SalesApplyTaxActivity salesapplytaxactivity)
    {
        activity = salesapplytaxactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    private final SalesApplyTaxActivity activity;
}
