/*
 * Single-choice handler that only records the clicked row in projectIndex.
 * SalesBodyProjectListener later reads that index to look up the chosen entry in projectItems.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesBodyChoiceListener
  implements DialogInterface.OnClickListener
{
  final SalesBodyActivity activity;
  
  SalesBodyChoiceListener(SalesBodyActivity paramSalesBodyActivity)
  {
    this.activity = paramSalesBodyActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.projectIndex = paramInt;
  }
}
