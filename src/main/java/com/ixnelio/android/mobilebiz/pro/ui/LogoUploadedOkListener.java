/*
 * Dialog button click listener that holds a LogoPicker; a click runs no code of its own.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class LogoUploadedOkListener implements DialogInterface.OnClickListener {

	final LogoPicker picker;

	/**
	 * The picker is set once here and can never be reassigned because the field is final.
	 */
	LogoUploadedOkListener(LogoPicker logopicker) {
		picker = logopicker;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
