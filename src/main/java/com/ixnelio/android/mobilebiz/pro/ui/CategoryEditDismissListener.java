/*
 * Button handler for the category edit dialog whose onClick takes no action. It only gives the
 * button a listener object.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class CategoryEditDismissListener implements DialogInterface.OnClickListener {
	final CategoryEditActivity activity;
	
	CategoryEditDismissListener(CategoryEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
