/*
 * Copies each checkbox toggle in a multi-choice dialog into the activity's itemTypeChoices,
 * passing the clicked index and its new checked state.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ItemTypeChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
  final ItemFiltersActivity activity ;

  ItemTypeChoiceListener(ItemFiltersActivity t)
  {
    activity = t ;
  }

  @Override
  public final void onClick(DialogInterface d, int which, boolean checked)
  {
    activity.itemTypeChoices.select(which, checked) ;
  }
}
