/*
 * Only dismisses the dialog; it neither reads the clicked index nor calls the tax activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesTaxCloseListener
    implements android.content.DialogInterface.OnClickListener
{

    SalesTaxCloseListener(SalesApplyTaxActivity salesapplytaxactivity)
    {
        activity = salesapplytaxactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    private final SalesApplyTaxActivity activity;
}
