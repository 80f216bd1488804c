/*
 * Dialog button handler that, whenever its button is pressed, asks the ProductViewActivity to
 * apply a stock adjustment, passing the view captured at construction.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.view.View;

final class ProductViewClickListener implements DialogInterface.OnClickListener {
	private final View view;
	final ProductViewActivity activity;

	ProductViewClickListener(final ProductViewActivity activity2, final View view) {
		super();
		this.activity = activity2;
		this.view = view;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.applyStockAdjustment(view);
	}

}
