/*
 * Cancel button handler for the note editor's dialog; it does nothing, so the dialog just closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class NoteCancelListener implements DialogInterface.OnClickListener {
	NoteCancelListener (NoteEditActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
	
	final NoteEditActivity activity;
}
