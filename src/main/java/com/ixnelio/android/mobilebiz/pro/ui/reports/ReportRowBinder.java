/*
 * Formats rows of the saved-reports list. ReportsLoadTask installs it on its SimpleCursorAdapter,
 * which calls setViewValue for each mapped view.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ReportRowBinder implements SimpleCursorAdapter.ViewBinder {
	
	final SavedReportsFragment listFragment;
	
	ReportRowBinder(SavedReportsFragment listFragment) {
		this.listFragment = listFragment;
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int col) {
		boolean handled = true;

		switch (view.getId()){
			case R.id.text1:
				long rptParent = AppUtils.getLongColumn(cursor, "rpt_parent");
				String title = AppUtils.getCursorString(cursor, "rpt_title");
				// Both branches set the typeface because list rows are recycled, and a reused view
				// would otherwise keep the previous row's weight.
				if (rptParent == 0){
					((TextView)view).setTypeface(null, Typeface.BOLD);
					view.getParent();
				}
				else{
					((TextView)view).setTypeface(null, Typeface.NORMAL);
				}
				((TextView)view).setText(title);
				break;
			case R.id.text2:
				boolean showDashboard = AppUtils.getBooleanColumn(cursor, "rpt_dboard");
				((TextView)view).setText(showDashboard ? "Show" : "Don't show");
				break;
			// Returning false for any other view lets SimpleCursorAdapter apply its default
			// binding.
			default:
				handled = false;
		}
		
		return handled;
	}

}
