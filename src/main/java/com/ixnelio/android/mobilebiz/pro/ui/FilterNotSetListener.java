/*
 * After a dialog button press, shows the summary of sortChoices in sortLabel. A blank summary
 * shows the not-set string instead. Unlike the filter listeners, it leaves every button text as it
 * is.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class FilterNotSetListener implements DialogInterface.OnClickListener
{
  final ItemFiltersActivity activity ;

  FilterNotSetListener(ItemFiltersActivity t)
  {
    activity = t ;
  }

  @Override
  public final void onClick(DialogInterface d, int which)
  {
    String sort = activity.sortChoices.getSummary() ;
    activity.sortLabel.setText(AppUtils.isBlank(sort) ?
      activity.getString(R.string.searchfilter_not_set) : sort) ;
  }
}
