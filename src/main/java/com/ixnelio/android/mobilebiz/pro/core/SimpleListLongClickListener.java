/*
 * Returns true for every long press on a BaseSimpleListActivity view, consuming the event so
 * nothing else handles it.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.view.View;

final class SimpleListLongClickListener implements View.OnLongClickListener {

	final BaseSimpleListActivity activity;

	SimpleListLongClickListener(BaseSimpleListActivity baseSimpleListActivity) {
		activity = baseSimpleListActivity;
	}

	public final boolean onLongClick(View view) {
		return true;
	}
}
