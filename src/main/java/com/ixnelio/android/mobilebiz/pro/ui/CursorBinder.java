/*
 * Binds the reports list. text1 gets the report title, styled by whether the report has a parent,
 * and text2 shows whether the report appears on the dashboard. Returning false for any other view
 * leaves SimpleCursorAdapter to bind that view itself.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class CursorBinder implements SimpleCursorAdapter.ViewBinder {
	final ReportsActivity activity;

	@Override
	public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		int viewId = view.getId();
		boolean rc = false;
		if (viewId == R.id.text1) {
			long parentId = AppUtils.getLongColumn(cursor, "rpt_parent");

			String title = AppUtils.getCursorString(cursor, "rpt_title");

			// A parent id of 0 marks a top-level report, which gets typeface style 1. A child
			// report gets style 0 set explicitly, so a reused view does not keep the other style.
			if (parentId == 0L) {
				((TextView) view).setTypeface(null, 1);
				view.getParent();
			} else {
				((TextView) view).setTypeface(null, 0);
			}

			((TextView) view).setText(title);

			rc = true;
		} else if (viewId == R.id.text2) {
			boolean showOnDashboard = AppUtils.getBooleanColumn(cursor,
					"rpt_dboard");

			((TextView) view).setText((showOnDashboard) ? "Show" : "Don't show");

			rc = true;
		}

		return rc;
	}

	CursorBinder(ReportsActivity activity) {
		this.activity = activity;
	}
}
