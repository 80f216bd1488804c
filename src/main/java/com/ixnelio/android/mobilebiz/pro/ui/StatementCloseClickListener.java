/*
 * Statement screen dialog handler with an onClick that performs nothing; tapping just lets the
 * dialog close normally.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class StatementCloseClickListener implements
		DialogInterface.OnClickListener {
	final CustomerStatementActivity activity;

	StatementCloseClickListener(CustomerStatementActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {

	}
}
