/*
 * Asks before deleting a saved report and, on Yes, hands the "id" argument to
 * SavedReportsFragment.deleteReport.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import com.ixnelio.android.mobilebiz.pro.ui.dialog.ConfirmDialog;

/**
 * A {@link ConfirmDialog confirmation dialog} for deleting saved reports.
 */
public final class DeleteSavedReportDialog extends ConfirmDialog {

	SavedReportsFragment listFragment;

	/**
	 * The framework recreates the fragment through this constructor, which leaves listFragment
	 * null until onConfirm reads the target fragment.
	 */
	public DeleteSavedReportDialog() {
	}

	public DeleteSavedReportDialog(SavedReportsFragment listFragment) {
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
