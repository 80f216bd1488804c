/*
 * Lets SavedReportsFragment tell its host activity which saved report was chosen.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

public interface ReportSelectionCallbacks {
	
	public void onReportSelected(long id);

}
