/*
 * Handles a tap in the date-range list by resolving the chosen range into start and end dates and
 * staging them as pending values.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import java.util.Date;

final class FilterChoiceListener implements
      DialogInterface.OnClickListener {

   FilterChoiceListener(TasksActivity tasksActivity) {
      this.activity = tasksActivity;

   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      DateRange choice =
              (DateRange) activity.dateRanges.get(which);
      Date[] range = choice.resolveDates();

      // These values are only staged; FilterConfirmListener copies them into fromDate, toDate and
      // rangeIndex when the filter is confirmed.
      activity.pendingFrom = range[0];
      activity.pendingTo = range[1];
      activity.pendingRangeIndex = which;
      activity.selectRange(which);
   }

   final TasksActivity activity;
}
