/*
 * Binds price level list rows for a cursor adapter. For the view with id text1 it writes the name
 * and the formatted percentage and returns true. Any other view returns false, so the adapter
 * binds it in its default way.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class PriceLevelRowViewBinder implements SimpleCursorAdapter.ViewBinder {

    PriceLevelRowViewBinder(PriceLevelsActivity a) {
        activity = a;
    }

    public final boolean setViewValue(View view, Cursor cursor, int i) {
        boolean result = false;
        {
            if(view.getId() == R.id.text1) {
                String s = AppUtils.getCursorString(cursor, "pl_name");
                double d = AppUtils.getDoubleColumn(cursor, "pl_pct");
                ((TextView)view).setText((new StringBuilder(String.valueOf(s))).append("  ").append(activity.percentFormat.format(d)).append(" %").toString());
                result = true;
            }
        }
        return result;
    }

    final PriceLevelsActivity activity;
}
