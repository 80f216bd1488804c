/*
 * Dialog list handler that passes the tapped item's index to selectTemplate on the statement
 * activity, so the index must match the order of the dialog's items.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CustomerStatementDialogClickListener implements
		DialogInterface.OnClickListener {
	final CustomerStatementActivity activity;

	CustomerStatementDialogClickListener(CustomerStatementActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.selectTemplate(which);
	}
}
