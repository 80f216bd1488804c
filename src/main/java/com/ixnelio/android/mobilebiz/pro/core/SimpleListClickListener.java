/*
 * Forwards header taps to the static BaseSimpleListActivity.onHeaderClick; the held activity is
 * only stored and plays no part in choosing the handler.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.view.View;

final class SimpleListClickListener implements View.OnClickListener {

	final BaseSimpleListActivity activity;

	SimpleListClickListener(BaseSimpleListActivity baseSimpleListActivity) {
		activity = baseSimpleListActivity;
	}

	public final void onClick(View view) {
		BaseSimpleListActivity.onHeaderClick();
	}
}
