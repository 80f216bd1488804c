package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class DismissFilterListener implements DialogInterface.OnClickListener
{
  final ItemFiltersActivity activity ;

  DismissFilterListener(ItemFiltersActivity t)
  {
    activity = t ;
  }

  @Override
  public final void onClick(DialogInterface d, int which)
  {
    activity.closeFilterDialog(false) ;
  }
}
