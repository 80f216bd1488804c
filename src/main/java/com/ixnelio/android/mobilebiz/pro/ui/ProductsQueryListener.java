/*
 * Filters the products list live as the search text changes. It runs the adapter's filter query
 * with the new text and then refreshes the list.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import com.actionbarsherlock.widget.SearchView;

final class ProductsQueryListener implements SearchView.OnQueryTextListener {
	final ProductsActivity activity;

	ProductsQueryListener(ProductsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onQueryTextSubmit(final String query) {
		// Returning false leaves submit handling to the SearchView's default behaviour.
		return false;
	}

	@Override
	public final boolean onQueryTextChange(final String newText) {
		activity.filterText = newText;
		activity.adapter.getFilterQueryProvider().runQuery(newText);
		activity.refreshList();
		return false;
	}
}
