/*
 * Cancel button handler for the notes list dialog; it does nothing, so the dialog just closes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class NotesListCancelListener implements DialogInterface.OnClickListener {
	NotesListCancelListener(NotesListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}

	final NotesListActivity activity;
}
