/*
 * Closes the discount dialog without calling the activity, so nothing entered in it is applied;
 * the clicked index is ignored.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesDiscountCancelListener
    implements DialogInterface.OnClickListener
{

    SalesDiscountCancelListener(SalesApplyDiscountActivity salesapplydiscountactivity)
    {
        activity = salesapplydiscountactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    private final SalesApplyDiscountActivity activity;
}
