/*
 * Statement screen dialog handler that does nothing on click, so the dialog closes through the
 * standard button behaviour.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class StatementCancelClickListener implements
		DialogInterface.OnClickListener {
	final CustomerStatementActivity activity;

	StatementCancelClickListener(CustomerStatementActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {

	}
}
