/*
 * Consumes long presses on a BaseSearchableListActivity view by returning true, so nothing else
 * reacts to them.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.view.View;

final class SearchLongClickListener implements View.OnLongClickListener {

	final BaseSearchableListActivity activity;

	SearchLongClickListener(BaseSearchableListActivity baseSearchableListActivity) {
		activity = baseSearchableListActivity;
	}

	public final boolean onLongClick(View view) {
		return true;
	}
}
