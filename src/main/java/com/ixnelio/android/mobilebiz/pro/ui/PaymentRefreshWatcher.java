/*
 * Text watcher that recomputes the payment form's totals after every edit of the watched field;
 * the other two callbacks do nothing.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class PaymentRefreshWatcher implements TextWatcher {
	PaymentRefreshWatcher(PaymentAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateTotals();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	final PaymentAddActivity activity;
}
