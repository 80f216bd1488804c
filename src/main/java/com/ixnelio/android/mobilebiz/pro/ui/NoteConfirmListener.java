/*
 * Confirm button handler that runs the note editor's doDeleteNote whenever it is clicked, whatever
 * the button index.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class NoteConfirmListener implements DialogInterface.OnClickListener {
	NoteConfirmListener (NoteEditActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.doDeleteNote();
	}
	
	final NoteEditActivity activity;
}
