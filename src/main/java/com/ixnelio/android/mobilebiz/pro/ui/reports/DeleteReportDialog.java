package com.ixnelio.android.mobilebiz.pro.ui.reports;

import com.ixnelio.android.mobilebiz.pro.ui.dialog.ConfirmDialog;

/**
 * Let's you really delete a report
 * 
 */
public final class DeleteReportDialog extends ConfirmDialog {

	private final ReportsFragment fragment;

	public DeleteReportDialog(ReportsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected final void onConfirm(String id) {
		fragment.deleteReport(id);
	}

}
