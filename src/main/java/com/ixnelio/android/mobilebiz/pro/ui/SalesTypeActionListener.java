/*
 * Opens a new sales transaction screen for the option picked in a dialog. Indexes 0 to 3 map to
 * estimate, sales order, cash sale or invoice, the matching openNew call is made, and then the
 * dialog closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.isBlank;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.openNewCashSale;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.openNewEstimate;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.openNewInvoice;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.openNewPurchaseOrder;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.openNewSalesOrder;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.openNewVendorBill;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.openReceiveItems;

final class SalesTypeActionListener
    implements DialogInterface.OnClickListener
{

    SalesTypeActionListener(SalesActivity salesactivity)
    {
        activity = salesactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Starts as null, so an index above 4 leaves it blank: no screen opens, but the dialog
        // still closes.
        Object obj = null;
        switch(i)
        {
        case 0:
            obj = "estimate";
            break;

        case 1:
            obj = "salesorder";
            break;

        case 2:
            obj = "cashsale";
            break;

        case 3:
            obj = "invoice";
            break;

        // Index 4 returns at once, skipping both the open calls and the dismiss below.
        case 4:
            return;
        }
        if(!isBlank(((String) (obj))))
        {
            // Each type string is checked in turn against its own openNew call, and obj holds a
            // single value. For example, index 2 sets "cashsale" and only openNewCashSale runs.
            if("estimate".equals(obj))
                openNewEstimate(activity);
            if("salesorder".equals(obj))
                openNewSalesOrder(activity);
            if("cashsale".equals(obj))
                openNewCashSale(activity);
            if("invoice".equals(obj))
                openNewInvoice(activity);
            if("purchaseorder".equals(obj))
                openNewPurchaseOrder(activity);
            if("itemreceipt".equals(obj))
                openReceiveItems(activity);
            if("vendorbill".equals(obj))
                openNewVendorBill(activity);
        }
        dialoginterface.dismiss();
    }

    private final SalesActivity activity;
}
