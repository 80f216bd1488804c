/*
 * Handles the confirming button of a text-entry dialog by copying the EditText's current text into
 * activity.enteredText and then calling applyEnteredText.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.widget.EditText;

final class ReceiveItemsTextListener implements DialogInterface.OnClickListener {
	final ReceiveItemsActivity activity;
	private final EditText input;

	ReceiveItemsTextListener(ReceiveItemsActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The text is stored before the call so that it is already in place when applyEnteredText
		// runs.
		this.activity.enteredText = input.getText().toString();
		this.activity.applyEnteredText();
	}
}
