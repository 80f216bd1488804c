/*
 * Keeps a BaseSearchableListActivity's filter in step with a text field: after each edit it stores
 * the text, runs the adapter's filter query on it and refreshes the list.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {

	final BaseSearchableListActivity activity;

	SearchTextWatcher(BaseSearchableListActivity baseSearchableListActivity) {
		activity = baseSearchableListActivity;
	}

	public final void afterTextChanged(Editable editable) {
		activity.filterText = editable.toString();
		// Requires the adapter to have a filter query provider set, or this call throws.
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
