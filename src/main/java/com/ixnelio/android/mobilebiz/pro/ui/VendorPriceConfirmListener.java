/*
 * Confirm button listener for a dialog. Clicking it tells the vendor price activity to apply the
 * price, whatever the button index.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class VendorPriceConfirmListener implements DialogInterface.OnClickListener
{
    final VendorPriceActivity activity;

    VendorPriceConfirmListener(VendorPriceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1)
    {
        activity.applyPrice();
    }
}
