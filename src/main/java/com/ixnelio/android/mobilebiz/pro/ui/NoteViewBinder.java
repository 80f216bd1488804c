/*
 * Formats the date column of a sales-note list row using the owning activity's date format, which
 * it reads at bind time, and leaves every other view to the adapter's default binding.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class NoteViewBinder implements SimpleCursorAdapter.ViewBinder {

	final SalesNotesActivity activity;

	NoteViewBinder(SalesNotesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		boolean handled = false;

		switch (view.getId()) {

		case R.id.text2:
			String textDate = cursor.getString(cursor.getColumnIndex("date"));
			((TextView) view).setText(AppUtils.formatDateText(this.activity.dateFormat, textDate));
			handled = true;
			break;

		}

		// Returning false lets SimpleCursorAdapter bind the column itself, so only text2 is
		// customized.
		return handled;
	}
}
