/*
 * Handler for the Yes button of the PDF service change prompt; it makes the dialog's settings
 * screen switch to another service.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ChangePdfServiceConfirmListener implements DialogInterface.OnClickListener {
	ChangePdfServiceConfirmListener(ChangePdfServiceDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(DialogInterface arg0, int which) {
		dialog.settings.changeService();
	}

	final ChangePdfServiceDialog dialog;
}
