/*
 * Marks every long press on its view as handled by returning true, leaving
 * BaseSearchableListActivity_ uninvolved.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.view.View;

final class SearchableLongClickListener implements View.OnLongClickListener {

	final BaseSearchableListActivity_ activity;

	SearchableLongClickListener(BaseSearchableListActivity_ baseSearchableListActivity) {
		activity = baseSearchableListActivity;
	}

	public final boolean onLongClick(View view) {
		return true;
	}
}
