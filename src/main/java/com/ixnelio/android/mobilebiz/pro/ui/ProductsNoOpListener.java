/*
 * Dialog button handler for ProductsActivity that runs no code, so pressing its button just
 * dismisses the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class ProductsNoOpListener implements DialogInterface.OnClickListener {
	final ProductsActivity activity;

	ProductsNoOpListener(final ProductsActivity activity2) {
		super();
		this.activity = activity2;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Do nothing.
	}
}
