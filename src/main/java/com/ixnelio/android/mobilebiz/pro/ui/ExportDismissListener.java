/*
 * Dialog click listener with an empty onClick, so pressing its button does only what the dialog
 * itself does.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ExportDismissListener implements DialogInterface.OnClickListener {
	
	final MBQBI owner;

	ExportDismissListener(MBQBI owner) {
		this.owner = owner;
	}
	
	@Override 
	public void onClick(DialogInterface diag, int which) {}
}
