/*
 * Handles a pick in the active-items filter dialog. It turns the picked index into its label and
 * tells ProductsActivity to show only active items, or both active and inactive ones.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;

final class ProductsActiveFilterListener implements DialogInterface.OnClickListener {
	final ProductsActivity activity;

	ProductsActiveFilterListener(ProductsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final String[] str = activity.getResources().getStringArray(R.array.list_items_active_options);
		// which indexes list_items_active_options, so that array's order must match the dialog's
		// items. A label that matches neither string leaves the current setting unchanged.
		final String fStr = str[which];
		if (fStr.equals(activity.getString(R.string.items_active_only))) {
			activity.setActiveItemsOnly(true);
		}
		if (fStr.equals(activity.getString(R.string.items_active_both))) {
			activity.setActiveItemsOnly(false);
		}
	}
}
