/*
 * Dialog handler that calls sendMail on the statement activity, whatever button or item index was
 * tapped.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class StatementReloadClickListener implements
		DialogInterface.OnClickListener {
	final CustomerStatementActivity activity;

	StatementReloadClickListener(CustomerStatementActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.sendMail();
	}
}
