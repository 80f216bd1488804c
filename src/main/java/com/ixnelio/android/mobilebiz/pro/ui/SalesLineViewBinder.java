/*
 * Binds one sales line row for a SimpleCursorAdapter: the amount view shows the formatted
 * grossamt, and the item view is blanked for some item types. Returning false hands the view back
 * to the adapter's default binding.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;

final class SalesLineViewBinder implements SimpleCursorAdapter.ViewBinder {
  final SalesViewLineActivity activity;

  SalesLineViewBinder(SalesViewLineActivity salesViewLineActivity) {
    this.activity = salesViewLineActivity;
  }

  @Override
  public final boolean setViewValue(View view,
      Cursor cursor, int columnIndex) {
    boolean handled = true;
    int typeColumn = cursor.getColumnIndex("itemtype");
    // The item type is read from the current row for every view, since both branches depend on it.
    int itemType = cursor.getInt(typeColumn);
    // amount
    if (view.getId() == R.id.text2) {
      // Lines of type 5 show no amount at all.
      if (itemType != 5) {
        TextView amountView = (TextView) view;
        int amountIdx = cursor.getColumnIndex("grossamt");
        double d = cursor.getDouble(amountIdx);
        String str = this.activity.amountFormat.format(d);
        amountView.setText(str);
      } else {
        TextView amountView = (TextView) view;
        amountView.setText("");
      }
    } else if (view.getId() == R.id.text3) {
      int itemIdIdx = cursor.getColumnIndex("itemid");
      cursor.getString(itemIdIdx);
      // Types 3, 4 and 5 show an empty item field; other types fall through to the adapter's own
      // text.
      if ((itemType == 4) || (itemType == 3) || (itemType == 5)) {
        TextView itemView = (TextView) view;
        itemView.setText("");
      } else {
        handled = false;
      }
    } else {
      handled = false;
    }
    return handled;
  }
}
