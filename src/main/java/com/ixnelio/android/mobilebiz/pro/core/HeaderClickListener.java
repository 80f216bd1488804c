/*
 * Routes taps on a list header to the static BaseHeaderListFragment.onHeaderClick hook; this class
 * never reads the stored owner.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.view.View;

final class HeaderClickListener implements View.OnClickListener {

	final BaseHeaderListFragment owner;

	HeaderClickListener(BaseHeaderListFragment baseheaderlistfragment) {
		owner = baseheaderlistfragment;
	}

	public final void onClick(View view) {
		BaseHeaderListFragment.onHeaderClick();
	}
}
