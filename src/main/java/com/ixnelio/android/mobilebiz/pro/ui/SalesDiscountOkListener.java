/*
 * On confirm, applies the discount through the activity and then closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesDiscountOkListener
    implements DialogInterface.OnClickListener
{

    SalesDiscountOkListener(SalesApplyDiscountActivity salesapplydiscountactivity)
    {
        activity = salesapplydiscountactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The discount is applied before dismiss, while the dialog is still showing.
        activity.applyDiscount();
        dialoginterface.dismiss();
    }

    private final SalesApplyDiscountActivity activity;
}
