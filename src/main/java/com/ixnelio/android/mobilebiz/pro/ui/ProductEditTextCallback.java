/*
 * Confirm dialog callback for product edit that ignores the entered text, marks the product as
 * changed and then saves it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import com.ixnelio.android.mobilebiz.pro.ui.dialog.ConfirmDialog;

final class ProductEditTextCallback extends ConfirmDialog {

	final ProductEditActivity activity;
	
	ProductEditTextCallback(final ProductEditActivity activity) {
		this.activity = activity;
	}	
			
	@Override
	protected void onConfirm(String text) {
		activity.changed = true;
		activity.save();
	}
				
}
