/*
 * Binds payment list rows from a cursor. The view with id text3 gets the trandate column formatted
 * as a date using the activity's settings, and text2 gets tranamount formatted with the activity's
 * amount format.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class PaymentsCursorViewBinder implements SimpleCursorAdapter.ViewBinder {
    final PaymentsActivity activity;

    PaymentsCursorViewBinder(PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        boolean bool = true;
        int i = view.getId();
        if (i == R.id.text3) {
            // The column is looked up by name on every call, so the cursor must contain a trandate
            // column whenever a text3 view is bound.
            String str = cursor.getString(cursor.getColumnIndex("trandate"));
            ((TextView) view).setText(AppUtils.formatDateText(activity.settings, str));
        } else if (i == R.id.text2) {
            double d = cursor.getDouble(cursor.getColumnIndex("tranamount"));
            ((TextView) view).setText(activity.amountFormat.format(d));
        } else {
            // Returning false for any other view tells SimpleCursorAdapter to bind that view with
            // its default handling.
            bool = false;
        }
        return bool;
    }
}
