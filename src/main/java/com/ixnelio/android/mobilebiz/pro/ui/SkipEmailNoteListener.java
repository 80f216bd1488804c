/*
 * Skip handler for the email note prompt; it never calls addNote, so no note is recorded.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SkipEmailNoteListener implements DialogInterface.OnClickListener {

	final SalesViewActivity activity;

	SkipEmailNoteListener(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing

	}

}
