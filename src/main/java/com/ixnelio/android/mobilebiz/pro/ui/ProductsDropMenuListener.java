/*
 * Dispatches a pick from the products drop-down menu. The chosen index is turned into its label
 * from list_items_dropmenu and compared with each known menu string, and the matching action is
 * run on ProductsActivity or through AppUtils.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ProductsDropMenuListener implements DialogInterface.OnClickListener {
	final ProductsActivity activity;

	ProductsDropMenuListener(ProductsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final String[] str = activity.getResources().getStringArray(R.array.list_items_dropmenu);
		// Labels are compared, not indexes, so the array can be reordered as long as the strings
		// still match. A label that matches none of them does nothing.
		final String fStr = str[which];
		if (fStr.equals(activity.getString(R.string.list_items_filters_sort))) {
			ProductsActivity.clearCache();
		}
		if (fStr.equals(activity.getString(R.string.list_items_filters_reset))) {
			ProductsActivity.clearState();
		}
		if (fStr.equals(activity.getString(R.string.list_items_filters_reload_pics))) {
			activity.refreshPictures();
		}
		if (fStr.equals(activity.getString(R.string.list_items_filter_bycategory))) {
			AppUtils.openCategoryItemPick(activity, 2);
		}
		if (fStr.equals(activity.getString(R.string.list_items_filter_byactive))) {
			// Open the dialog
			activity.showDialog(2);
		}
		if (fStr.equals(activity.getString(R.string.backto_listmenu))) {
			// Go back to the lists menu.
			AppUtils.openListsMenu(activity);
			// finish runs after the lists menu is opened, which takes this screen off the back
			// stack so Back does not return to it.
			activity.finish();
		}
	}
}
