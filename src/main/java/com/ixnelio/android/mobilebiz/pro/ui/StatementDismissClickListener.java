/*
 * Statement dialog handler that takes no action on click; the dialog only closes as its buttons
 * normally do.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class StatementDismissClickListener implements
		DialogInterface.OnClickListener {
	final CustomerStatementActivity activity;

	StatementDismissClickListener(CustomerStatementActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {

	}
}
