/*
 * Binds only the text2 view of each note row, showing its formatted date colored by the public
 * flag; any other view returns false, so the adapter binds it normally.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class NotesListViewBinder implements SimpleCursorAdapter.ViewBinder {
	NotesListViewBinder(NotesListActivity activity) {
		this.activity = activity;
	}

	public boolean setViewValue(View view, Cursor cursor, int index) {
		int viewId = view.getId();
		boolean val = false;

		if (viewId == R.id.text2) {
			String date = cursor.getString(cursor.getColumnIndex("date"));
			((TextView) view).setText(AppUtils.formatDateText(activity.dateFormat, date));
			// Style based on Note status
			boolean isPublic = AppUtils.getBooleanColumn(cursor, "ispublic");

			((TextView) view).setBackgroundColor(isPublic ? Color
					.parseColor("#000080") : Color.WHITE);

			((TextView) view).setTextColor(isPublic ? Color.WHITE : Color.BLACK);

			val = true;
		}

		return val;
	}

	final NotesListActivity activity;
}
