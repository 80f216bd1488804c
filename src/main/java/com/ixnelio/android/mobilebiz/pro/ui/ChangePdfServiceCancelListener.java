/*
 * Handler for the No button of the PDF service change prompt; it does nothing, so the dialog
 * simply closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ChangePdfServiceCancelListener implements DialogInterface.OnClickListener {
	ChangePdfServiceCancelListener(ChangePdfServiceDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(DialogInterface arg0, int which) {
	}

	final ChangePdfServiceDialog dialog;
}
