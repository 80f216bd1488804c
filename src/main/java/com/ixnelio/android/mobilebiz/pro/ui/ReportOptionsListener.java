/*
 * Dialog item handler for dashboard report options: item 0 opens the reports home on its items
 * tab, while items 1 and 2 rewrite the company's dashboard report settings and redraw the list.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.ui.reports.DashboardReports;
import com.ixnelio.android.mobilebiz.pro.ui.reports.ReportsHomeActivity;
import com.ixnelio.android.mobilebiz.pro.ui.reports.UserPrefs;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ReportOptionsListener implements android.content.DialogInterface.OnClickListener {
	ReportOptionsListener(final DashboardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// An index other than 0, 1 or 2 matches no case, so nothing happens.
		switch(which) {
			case 0:
				AppUtils.openReportsHome(activity, 	ReportsHomeActivity.TAB_ITEMS);
				break;
			case 1:
				
				// Saves the empty array string "[]" under rpt_in_dash; only when the save succeeds
				// is the company reloaded, so later reads see it.
				if (UserPrefs.savePref(activity.db, activity.company, "rpt_in_dash", "[]")) {
					activity.company = activity.db.loadRecord(activity.company.getId());
				}
				activity.refreshList();
				break;
			case 2:
				
				// Same pattern: reload on success, then refresh either way.
				if(DashboardReports.saveDashboardIds(activity.db, activity.company))
					activity.company = activity.db.loadRecord(activity.company.getId());
				
				activity.refreshList();
				break;				
		}
	}

	final DashboardActivity activity;
}
