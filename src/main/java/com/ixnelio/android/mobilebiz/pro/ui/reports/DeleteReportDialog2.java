package com.ixnelio.android.mobilebiz.pro.ui.reports;

import com.ixnelio.android.mobilebiz.pro.ui.dialog.ConfirmDialog;

/**
 * A {@link ConfirmDialog confirmation dialog} for deleting saved reports.
 */
public final class DeleteReportDialog2 extends ConfirmDialog {

	SavedReportsFragment listFragment;

	public DeleteReportDialog2() {
	}

	public DeleteReportDialog2(SavedReportsFragment listFragment) {
		this.listFragment = listFragment;
		setTargetFragment(listFragment, 0);
	}

	@Override
	protected void onConfirm(String id) {
		if (listFragment == null) {
			listFragment = (SavedReportsFragment) getTargetFragment();
		}
		listFragment.deleteReport(id);
	}
	
}
