/*
 * Sends header taps to the static BaseSearchableListActivity.onHeaderClick; the activity reference
 * is stored but not used here.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {

	final BaseSearchableListActivity activity;

	SearchClickListener(BaseSearchableListActivity baseSearchableListActivity) {
		activity = baseSearchableListActivity;
	}

	public final void onClick(View view) {
		BaseSearchableListActivity.onHeaderClick();
	}
}
