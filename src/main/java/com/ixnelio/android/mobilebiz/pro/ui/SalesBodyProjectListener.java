/*
 * Confirms the project choice. It uses projectIndex, which SalesBodyChoiceListener sets, to fetch
 * the entry from projectItems.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class SalesBodyProjectListener
  implements DialogInterface.OnClickListener
{
  final SalesBodyActivity activity;
  
  SalesBodyProjectListener(SalesBodyActivity paramSalesBodyActivity)
  {
    this.activity = paramSalesBodyActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Whatever projectIndex holds at click time is used, so it must be a valid index into
    // projectItems. After the project is selected, the project button is enabled.
    SalesBodyProjectEntry localSalesBodyProjectEntry = (SalesBodyProjectEntry)this.activity.projectItems.get(this.activity.projectIndex);
    this.activity.selectProject(localSalesBodyProjectEntry.id);
    AppUtils.setViewEnabled(this.activity, R.id.tran_projectbtn, true);
  }
}
