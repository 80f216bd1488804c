/*
 * Binds each contacts list row: rather than setting only the view the adapter hands over, it
 * reaches the parent row, writes the entityid column into text1, and writes Company or Individual
 * into text2 depending on the iscompany flag.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ContactsRowBinder implements SimpleCursorAdapter.ViewBinder {
    final ContactsActivity activity;

    ContactsRowBinder(ContactsActivity contactsActivity) {
        activity = contactsActivity;
    }

    @Override
    public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        // Assumes the bound view sits directly inside the row layout that holds text1 and text2.
        View row = (View) view.getParent();

        TextView line1 = (TextView) row.findViewById(R.id.text1);
        TextView line2 = (TextView) row.findViewById(R.id.text2);

        boolean isCompany = AppUtils.getBooleanColumn(cursor, "iscompany");

        line1.setText(cursor.getString(cursor.getColumnIndex("entityid")));
        if (isCompany) {
            line2.setText("Company");
        } else {
            line2.setText("Individual");
        }

        // Returning true tells SimpleCursorAdapter the view is bound, so its default text binding
        // is skipped.
        return true;
    }
}
