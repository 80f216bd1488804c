/*
 * Copies each checkbox toggle in a multi-choice dialog into the activity's secondFilterChoices,
 * passing the clicked index and its new checked state.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class FilterMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
  final ItemFiltersActivity activity ;

  FilterMultiChoiceListener(ItemFiltersActivity t)
  {
    activity = t ;
  }

  @Override
  public final void onClick(DialogInterface d, int which, boolean checked)
  {
    activity.secondFilterChoices.select(which, checked) ;
  }
}
