/*
 * Records the amount field's id by stripping amtpaid_ from its tag, so amtpaid_12 becomes 12; it
 * runs both when focus is gained and when it is lost.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class PaymentFieldFocusListener implements View.OnFocusChangeListener {
	PaymentFieldFocusListener(PaymentAddActivity activity) {
		this.activity = activity;
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		activity.focusedFieldId = v.getTag().toString().replace("amtpaid_", "");
	}
	
	final PaymentAddActivity activity;
}
