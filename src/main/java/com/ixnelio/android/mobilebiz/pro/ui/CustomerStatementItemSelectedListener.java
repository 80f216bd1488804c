/*
 * Spinner listener that rebuilds the statement through refreshStatement whenever any item is
 * selected, whatever its position. Clearing the selection triggers no refresh.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.AdapterView;

final class CustomerStatementItemSelectedListener implements
		AdapterView.OnItemSelectedListener {
	final CustomerStatementActivity activity;

	CustomerStatementItemSelectedListener(CustomerStatementActivity activity) {
		this.activity = activity;
	}

	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		activity.refreshStatement();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}
}
