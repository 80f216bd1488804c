/*
 * Mirrors a spinner's selection into the activity's primarySpinnerChoice. The selected position is
 * marked as checked, and a spinner with nothing selected clears that choice.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.AdapterView;

final class PrimarySpinnerListener implements AdapterView.OnItemSelectedListener
{
  final ItemFiltersActivity activity ;

  PrimarySpinnerListener(ItemFiltersActivity t)
  {
    activity = t ;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View v, int position, long id)
  {
    activity.primarySpinnerChoice.select(position, true) ;
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
    activity.primarySpinnerChoice.clear() ;
  }
}
