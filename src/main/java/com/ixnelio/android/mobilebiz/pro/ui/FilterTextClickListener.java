/*
 * After a dialog button press, shows the summary of the activity's groupChoices in groupLabel.
 * groupButton reads the not-set string when the summary is blank and the change string otherwise.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class FilterTextClickListener implements DialogInterface.OnClickListener
{
  final ItemFiltersActivity activity ;

  FilterTextClickListener(ItemFiltersActivity t)
  {
    activity = t ;
  }

  @Override
  public final void onClick(DialogInterface d, int which)
  {
    String filter = activity.groupChoices.getSummary() ;
    activity.groupLabel.setText(AppUtils.isBlank(filter) ? "" : filter) ;
    activity.groupButton.setText(AppUtils.isBlank(filter) ?
      activity.getString(R.string.searchfilter_not_set) :
      activity.getString(R.string.searchfilter_change)) ;
  }
}
