package com.ixnelio.android.mobilebiz.pro.ui.reports;

import com.ixnelio.android.mobilebiz.pro.ui.dialog.ConfirmDialog;

/**
 * A {@link ConfirmDialog confirmation dialog} for deleting saved reports.
 */
public final class DeleteReportDialog2 extends ConfirmDialog {

	final SavedReportsFragment listFragment;

	public DeleteReportDialog2(SavedReportsFragment listFragment) {
		this.listFragment = listFragment;
	}

	@Override
	protected void onConfirm(String id) {
		listFragment.deleteReport(id);
	}
	
}
