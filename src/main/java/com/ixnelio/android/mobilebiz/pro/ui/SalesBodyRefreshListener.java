/*
 * Dialog button handler that hands the confirmed click on to the activity's static
 * performConfirmedAction and does no other work.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesBodyRefreshListener
  implements DialogInterface.OnClickListener
{
  final SalesBodyActivity activity;
  
  SalesBodyRefreshListener(SalesBodyActivity paramSalesBodyActivity)
  {
    this.activity = paramSalesBodyActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    SalesBodyActivity.performConfirmedAction(this.activity);
  }
}
