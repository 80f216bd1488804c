/*
 * Status list handler in which the clicked index selects an entry in the activity's statusItems.
 * The list order must therefore match the dialog rows.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesBodyListPickListener
  implements DialogInterface.OnClickListener
{
  final SalesBodyActivity activity;
  
  SalesBodyListPickListener(SalesBodyActivity paramSalesBodyActivity)
  {
    this.activity = paramSalesBodyActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // statusId has to be set from the item's key before refreshStatus runs, because that call
    // reads it. The display is redrawn after the status, and then the dialog is closed.
    this.activity.statusIndex = paramInt;
    CheckableItem localCheckableItem = (CheckableItem)this.activity.statusItems.get(paramInt);
    this.activity.statusId = new Integer(localCheckableItem.key);
    SalesBodyActivity.refreshStatus(this.activity, this.activity.statusId);
    this.activity.refreshDisplay();
    paramDialogInterface.dismiss();
  }
}
