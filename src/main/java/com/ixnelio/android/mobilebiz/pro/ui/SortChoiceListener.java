/*
 * Marks the clicked dialog item as checked in the activity's sortChoices. It always passes true,
 * so a click never unchecks an item through this listener.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SortChoiceListener implements DialogInterface.OnClickListener
{
  final ItemFiltersActivity activity ;

  SortChoiceListener(ItemFiltersActivity t)
  {
    activity = t ;
  }

  @Override
  public final void onClick(DialogInterface d, int which)
  {
    activity.sortChoices.select(which, true) ;
  }
}
