/*
 * Confirm dialog callback for product edit that ignores the entered text, marks the product as
 * changed and then saves it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import com.ixnelio.android.mobilebiz.pro.ui.dialog.ConfirmDialog;

public final class ProductEditTextCallback extends ConfirmDialog {

	ProductEditActivity activity;

	public ProductEditTextCallback() {
	}
	
	ProductEditTextCallback(final ProductEditActivity activity) {
		this.activity = activity;
	}	
			
	@Override
	protected void onConfirm(String text) {
		if (activity == null) {
			activity = (ProductEditActivity) getActivity();
		}
		activity.changed = true;
		activity.save();
	}
				
}
