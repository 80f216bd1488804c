/*
 * Dialog button handler for BlockTypeDialog that does nothing; the stored owner reference is never
 * read here.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class DialogNoOpListener implements DialogInterface.OnClickListener {

	final BlockTypeDialog owner;

	DialogNoOpListener(BlockTypeDialog dlg) {
		owner = dlg;
	}

	@Override
	public final void onClick(DialogInterface dialog, int arg) {
		// Do nothing
	}

}
