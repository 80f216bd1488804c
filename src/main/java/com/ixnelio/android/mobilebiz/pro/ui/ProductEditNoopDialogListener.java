/*
 * Product edit dialog handler with an empty onClick, so choosing its button runs no code beyond
 * the dialog's own handling.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProductEditNoopDialogListener implements android.content.DialogInterface.OnClickListener {

	final ProductEditActivity activity;
	
	ProductEditNoopDialogListener(final ProductEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
	
}
