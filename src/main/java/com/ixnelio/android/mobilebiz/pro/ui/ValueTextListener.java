/*
 * After a dialog button press, shows the summary of columnChoices in columnLabel. A blank summary
 * shows the not-set string instead, and no button text is touched.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ValueTextListener implements DialogInterface.OnClickListener
{
  final ItemFiltersActivity activity ;

  ValueTextListener(ItemFiltersActivity t)
  {
    activity = t ;
  }

  @Override
  public final void onClick(DialogInterface d, int which)
  {
    String value = activity.columnChoices.getSummary() ;
    activity.columnLabel.setText(AppUtils.isBlank(value) ?
      activity.getString(R.string.searchfilter_not_set) : value) ;
  }
}
