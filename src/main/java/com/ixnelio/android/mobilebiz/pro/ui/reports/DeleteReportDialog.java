/*
 * Confirmation dialog whose confirm action deletes a report through the reports fragment.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import com.ixnelio.android.mobilebiz.pro.ui.dialog.ConfirmDialog;

/**
 * Let's you really delete a report
 * 
 */
public final class DeleteReportDialog extends ConfirmDialog {

	private ReportsFragment fragment;

	public DeleteReportDialog() {
	}

	public DeleteReportDialog(ReportsFragment fragment) {
		super();
		this.fragment = fragment;
		setTargetFragment(fragment, 0);
	}

	@Override
	protected final void onConfirm(String id) {
		// A dialog re-created through the no-argument constructor has no fragment field, so it
		// falls back to the target fragment set at construction.
		if (fragment == null) {
			fragment = (ReportsFragment) getTargetFragment();
		}
		fragment.deleteReport(id);
	}

}
