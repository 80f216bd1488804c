/*
 * Applies the staged filter range, then updates the label, saves the range and reloads the tasks,
 * in that order.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class FilterConfirmListener implements
      android.content.DialogInterface.OnClickListener {
   FilterConfirmListener(TasksActivity tasksActivity) {
      this.activity = tasksActivity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // A null pending date keeps the current date for that end, while the range index is always
      // copied, even when both dates stay unchanged.
      activity.fromDate = (activity.pendingFrom != null) ?
              activity.pendingFrom : activity.fromDate;
      activity.toDate = (activity.pendingTo != null)
              ? activity.pendingTo : activity.toDate;
      activity.rangeIndex = activity.pendingRangeIndex;


      activity.updateRangeLabel();

      activity.saveRange();

      activity.reloadTasks();

   }

   final TasksActivity activity;
}
