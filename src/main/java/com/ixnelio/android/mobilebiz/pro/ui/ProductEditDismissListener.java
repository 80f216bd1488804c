/*
 * Empty dialog click handler bound to the product edit screen; pressing its button leaves the
 * activity's state untouched.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProductEditDismissListener implements android.content.DialogInterface.OnClickListener {

	final ProductEditActivity activity;
	
	ProductEditDismissListener(final ProductEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
