/*
 * Filters a BaseSearchableListActivity_ list as the user types: after each edit it copies the text
 * into filterText, runs the adapter's filter query on it and calls updateList.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchableTextWatcher implements TextWatcher {

	final BaseSearchableListActivity_ activity;

	SearchableTextWatcher(BaseSearchableListActivity_ baseSearchableListActivity) {
		activity = baseSearchableListActivity;
	}

	public final void afterTextChanged(Editable editable) {
		activity.filterText = editable.toString();
		// Needs a filter query provider on the adapter, or this throws.
		activity.adapter.getFilterQueryProvider()
				.runQuery(activity.filterText);
		activity.updateList();
	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}
}
