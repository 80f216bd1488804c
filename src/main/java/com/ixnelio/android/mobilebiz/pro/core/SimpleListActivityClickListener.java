/*
 * Delegates header taps to the static BaseSimpleListActivity_.handleHeaderClick, so every instance
 * shares one handler and the stored activity goes unused here.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.view.View;

final class SimpleListActivityClickListener implements View.OnClickListener {

	final BaseSimpleListActivity_ activity;

	SimpleListActivityClickListener(BaseSimpleListActivity_ baseSimpleListActivity_) {
		activity = baseSimpleListActivity_;
	}

	public final void onClick(View view) {
		BaseSimpleListActivity_.handleHeaderClick();
	}
}
