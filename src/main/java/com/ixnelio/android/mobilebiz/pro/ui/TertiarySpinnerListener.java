/*
 * Mirrors a spinner's selection into the activity's tertiarySpinnerChoice and keeps
 * tertiaryValueField consistent with it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.AdapterView;

final class TertiarySpinnerListener implements AdapterView.OnItemSelectedListener
{
  final ItemFiltersActivity activity ;

  TertiarySpinnerListener(ItemFiltersActivity t)
  {
    activity = t ;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View v, int position, long id)
  {
    activity.tertiarySpinnerChoice.select(position, true) ;

    // Choosing the first entry empties the value field, the same as when nothing is selected.
    if(0 == position)
    {
      activity.tertiaryValueField.setText("") ;
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
    activity.tertiarySpinnerChoice.clear() ;
    activity.tertiaryValueField.setText("") ;
  }
}
