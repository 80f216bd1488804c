/*
 * One saved report in the reports grid: its id and type (which screen opens it), title, the row
 * count shown when "show results" is on, and whether it is a system report.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

final class ReportItem {
	final long id;
	final int type;
	final String title;
	final long count;
	final boolean summaryCount;
	final boolean system;

	ReportItem(ReportsFragment fragment, long id, int type, String title, long count, boolean summaryCount,
			boolean system) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.count = count;
		this.summaryCount = summaryCount;
		this.system = system;
	}
}
