/*
 * Ignores the click entirely, so the dialog button it is attached to runs no code of its own.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesTaxIgnoreListener
    implements DialogInterface.OnClickListener
{

    SalesTaxIgnoreListener(SalesApplyTaxActivity salesapplytaxactivity)
    {
        activity = salesapplytaxactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    private final SalesApplyTaxActivity activity;
}
