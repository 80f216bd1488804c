/*
 * Skip handler for the SMS note prompt; no note text is read and addNote is never called.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SkipSmsNoteListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	SkipSmsNoteListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
