/*
 * Custom binding for task list rows: the due date column is formatted into text2 and the priority
 * column becomes a colored bar in img1. SimpleCursorAdapter's default binding handles every other
 * view.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class TaskRowBinder implements SimpleCursorAdapter.ViewBinder {
   TaskRowBinder(TasksActivity tasksActivity) {
      this.activity = tasksActivity;
   }

   @Override
   public final boolean setViewValue(View v, Cursor c, int columnIndex) {
      boolean handled = true;
      switch (v.getId()) {
         case R.id.text2: {
            // Reads t_enddate by column name rather than columnIndex, so it does not matter which
            // column was mapped to this view.
            String dueDate = c.getString(c.getColumnIndex("t_enddate"));
            ((TextView) v).setText(AppUtils.formatDateText(
                    activity.dateFormat, dueDate));
            break;
         }
         case R.id.img1: {
            int priority = c.getInt(c.getColumnIndex("t_priority"));
            Drawable d = null;
            // Priority 1 gives green, 2 yellow and 3 red; any other value leaves the image as it
            // is, so a recycled row keeps its earlier bar.
            switch (priority) {
               case 1:
                  d = activity.getResources().getDrawable(
                          R.drawable.bar_green);
                  break;
               case 2:
                  d = activity.getResources().getDrawable(
                          R.drawable.bar_yellow);
                  break;
               case 3:
                  d = activity.getResources().getDrawable(R.drawable.bar_red);
                  break;
            }
            if (d != null) {
               ((ImageView) v).setImageDrawable(d);
            }
            break;
         }
         default:
            // Returning false makes SimpleCursorAdapter bind this view in its default way.
            handled = false;
      }
      return handled;

   }

   final TasksActivity activity;
}
