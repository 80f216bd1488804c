/*
 * Confirm button handler that calls the notes list activity's onConfirmed whenever it is clicked.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class NotesListConfirmListener implements DialogInterface.OnClickListener {
	NotesListConfirmListener(NotesListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.onConfirmed();
	}

	final NotesListActivity activity;
}
