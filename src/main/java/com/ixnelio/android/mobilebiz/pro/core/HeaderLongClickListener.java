/*
 * Consumes long presses on a header row; returning true marks the event handled so no further
 * long-click handling runs.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.view.View;

final class HeaderLongClickListener implements View.OnLongClickListener {

	final BaseHeaderListFragment owner;

	HeaderLongClickListener(BaseHeaderListFragment baseheaderlistfragment) {
		owner = baseheaderlistfragment;
	}

	public final boolean onLongClick(View view) {
		return true;
	}
}
