/*
 * After a dialog button press, shows the summary of itemTypeChoices in itemTypeLabel.
 * itemTypeButton switches between the not-set and change strings depending on whether that summary
 * is blank.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ItemTextClickListener implements DialogInterface.OnClickListener
{
  final ItemFiltersActivity activity ;

  ItemTextClickListener(ItemFiltersActivity t)
  {
    activity = t ;
  }

  @Override
  public final void onClick(DialogInterface d, int which)
  {
    String filter = activity.itemTypeChoices.getSummary() ;
    activity.itemTypeLabel.setText(AppUtils.isBlank(filter) ? "" : filter) ;
    activity.itemTypeButton.setText(AppUtils.isBlank(filter) ?
      activity.getString(R.string.searchfilter_not_set) :
      activity.getString(R.string.searchfilter_change)) ;
  }
}
