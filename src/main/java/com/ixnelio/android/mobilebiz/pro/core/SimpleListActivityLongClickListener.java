/*
 * Consumes long presses on BaseSimpleListActivity_ views by returning true, so no context menu or
 * other handler runs.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.view.View;

final class SimpleListActivityLongClickListener implements View.OnLongClickListener {

	final BaseSimpleListActivity_ activity;

	SimpleListActivityLongClickListener(BaseSimpleListActivity_ baseSimpleListActivity_) {
		activity = baseSimpleListActivity_;
	}

	public final boolean onLongClick(View view) {
		return true;
	}
}
