/*
 * Dialog button listener that takes no action when clicked, so the dialog simply closes without
 * changing the vendor price.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class VendorPriceNoOpListener implements DialogInterface.OnClickListener
{
    final VendorPriceActivity activity;

    VendorPriceNoOpListener(VendorPriceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1)
    {
    }
}
