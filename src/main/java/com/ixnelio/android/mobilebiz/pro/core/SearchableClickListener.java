/*
 * Unlike the static header hooks, calls the instance method handleHeaderClick on the stored
 * BaseSearchableListActivity_, so each activity can respond itself.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.view.View;

final class SearchableClickListener implements View.OnClickListener {

	final BaseSearchableListActivity_ activity;

	SearchableClickListener(BaseSearchableListActivity_ baseSearchableListActivity) {
		activity = baseSearchableListActivity;
	}

	public final void onClick(View view) {
		activity.handleHeaderClick();
	}
}
