/*
 * Keeps the list view's checked state and ProductsActivity's checkedItems map in step with a row
 * checkbox. It finds the product id by moving the shared items cursor to the row position.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.widget.CompoundButton;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ProductCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final int position;
	final ProductsCursorAdapter adapter;

	ProductCheckedChangeListener(final ProductsCursorAdapter adapter, final int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		adapter.activity.getListView().setItemChecked(position + adapter.activity.getListView().getHeaderViewsCount(), isChecked);
		adapter.activity.listCursor.moveToPosition(position);
		final long itemid = AppUtils.getLongColumn(adapter.activity.listCursor, "_id");
		// The id is removed first and put back only when checked, so checkedItems ends up holding
		// just the ids that are currently checked.
		adapter.activity.checkedItems.remove(Long.valueOf(itemid));
		if (isChecked) {
			adapter.activity.checkedItems.put(itemid, true);
		}
	}
}
