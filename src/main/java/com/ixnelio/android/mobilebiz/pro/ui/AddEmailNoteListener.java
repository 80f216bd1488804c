/*
 * Accept-button handler that reads the text in the supplied TextView at click time and passes it
 * to addNote; an empty field passes an empty string.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.widget.TextView;

final class AddEmailNoteListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;
	private final TextView textView;

	AddEmailNoteListener(SalesViewActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String note = this.textView.getText().toString();

		activity.addNote(note);
	}

}
