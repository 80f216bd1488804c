/*
 * Mirrors a spinner's selection into the activity's secondarySpinnerChoice and keeps
 * secondaryValueField consistent with it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.AdapterView;

final class SecondarySpinnerListener implements AdapterView.OnItemSelectedListener
{
  final ItemFiltersActivity activity ;

  SecondarySpinnerListener(ItemFiltersActivity t)
  {
    activity = t ;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View v, int position, long id)
  {
    activity.secondarySpinnerChoice.select(position, true) ;

    // Choosing the first entry empties the value field, the same as when nothing is selected.
    if(0 == position)
    {
      activity.secondaryValueField.setText("") ;
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
    activity.secondarySpinnerChoice.clear() ;
    activity.secondaryValueField.setText("") ;
  }
}
