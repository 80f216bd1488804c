/*
 * Marks the clicked dialog item as checked in the activity's columnChoices, always passing true.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ColumnChoiceListener implements DialogInterface.OnClickListener
{
  final ItemFiltersActivity activity ;

  ColumnChoiceListener(ItemFiltersActivity t)
  {
    activity = t ;
  }

  @Override
  public final void onClick(DialogInterface d, int which)
  {
    activity.columnChoices.select(which, true) ;
  }
}
