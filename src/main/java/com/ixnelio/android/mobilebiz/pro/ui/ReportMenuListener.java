/*
 * Runs the report action chosen from an options menu. What each index means depends on
 * activity.useTemplate, so the menu's item order must match these switches. Any index not listed
 * does nothing.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.DialogInterface;

final class ReportMenuListener implements DialogInterface.OnClickListener {
	final ReportBaseGridActivity activity;
	private final Context context;

	ReportMenuListener(ReportBaseGridActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!activity.useTemplate) {
			switch (which) {
			case 0:
				activity.renameReport(this.context);
				break;
			case 1:
				activity.copyReport(this.context);
				break;
			case 2:
				activity.exportAll(this.context);
				break;
			case 3:
				activity.previewPdf(this.context);
				break;
			case 4:
				activity.emailPdf(this.context);
				break;
			case 5:
				activity.exportCsvFile(this.context);
				break;
			case 6:
				activity.listAllReports(this.context);
				break;
			case 7:
				activity.toggleDashboard(this.context);
				break;
			case 8:
				activity.toggleResultCount();
				break;
			case 9:
				activity.showDialog(3);
			}
		} else {
			// Template reports have no rename or copy item, so every shared action sits two places
			// lower. Here which 3 exports a CSV, as which 5 does above, and nothing here matches
			// index 9.
			switch (which) {
			case 0:
				activity.exportAll(this.context);
				break;
			case 1:
				activity.previewPdf(this.context);
				break;
			case 2:
				activity.emailPdf(this.context);
				break;
			case 3:
				activity.exportCsvFile(this.context);
				break;
			case 4:
				activity.listAllReports(this.context);
				break;
			case 5:
				activity.toggleDashboard(this.context);
				break;
			case 6:
				activity.toggleResultCount();
			}
		}
	}
}
