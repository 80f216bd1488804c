/*
 * Copies the key and value at the tapped index from the activity's parallel optionKeys and
 * optionValues arrays, then calls updateSelection; the dialog stays open.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesTaxOptionListener
    implements DialogInterface.OnClickListener
{

    SalesTaxOptionListener(SalesApplyTaxActivity salesapplytaxactivity)
    {
        activity = salesapplytaxactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.selectedKey = activity.optionKeys[i];
        activity.selectedValue = activity.optionValues[i];
        activity.updateSelection();
    }

    private final SalesApplyTaxActivity activity;
}
