/*
 * Binds each company row's title view from the cursor. It falls back to a generated label when the
 * stored name is blank, and it shows the default company in bold.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class CompaniesViewBinder implements SimpleCursorAdapter.ViewBinder {
	final CompaniesActivity activity;
	
	CompaniesViewBinder(CompaniesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		boolean done = true;
		
		int viewId = view.getId();
		if (viewId == R.id.text1) {
			String coName = AppUtils.getCursorString(cursor, "co_name");
			String coId = AppUtils.getCursorString(cursor, "_id");
			// A blank co_name is replaced with AppUtils.getCompanyLabel built from the row's _id,
			// so every row shows some text.
			if (AppUtils.isBlank(coName)) {
				coName = AppUtils.getCompanyLabel(activity, coId);
			}
			
			boolean isDefault = AppUtils.getBooleanColumn(cursor, "co_isdefault");
			TextView textView = (TextView) view;
			textView.setText(coName);
			textView.setTypeface(null, (isDefault) ? Typeface.BOLD : Typeface.NORMAL);
		} else {
			// Returning false lets SimpleCursorAdapter bind every other view in its usual way.
			done = false;
		}
		
		return done;
	}
}
