/*
 * Reads the TextView's text at click time, not at construction, and passes it to addNote, so the
 * note is whatever was typed when the dialog is accepted.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.widget.TextView;

final class AddSmsNoteListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;
	private final TextView textView;

	AddSmsNoteListener(SalesViewActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String note = this.textView.getText().toString();

		activity.addNote(note);
	}
}
