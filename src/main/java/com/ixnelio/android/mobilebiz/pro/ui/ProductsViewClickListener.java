/*
 * Dialog button handler for the products list that passes the view captured at construction to
 * ProductsActivity.applyStockAdjustment whenever its button is pressed.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.view.View;

final class ProductsViewClickListener implements DialogInterface.OnClickListener {
	private final View view;
	final ProductsActivity activity;

	ProductsViewClickListener(final ProductsActivity activity2, final View view) {
		super();
		this.activity = activity2;
		this.view = view;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.applyStockAdjustment(view);
	}
}
