/*
 * On any dialog button press, closes the activity's filter dialog by calling closeFilterDialog
 * with false.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ItemFiltersCancelListener implements DialogInterface.OnClickListener
{
  final ItemFiltersActivity activity ;

  ItemFiltersCancelListener(ItemFiltersActivity t)
  {
    activity = t ;
  }

  @Override
  public final void onClick(DialogInterface d, int which)
  {
    activity.closeFilterDialog(false) ;
  }
}
