/*
 * Button handler for the database change dialog that does nothing when clicked. It exists only to
 * give the button a listener.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ChangeDbCancelListener implements DialogInterface.OnClickListener {
	final ChangeDbActivity activity;
	
	ChangeDbCancelListener(ChangeDbActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) { }
}
