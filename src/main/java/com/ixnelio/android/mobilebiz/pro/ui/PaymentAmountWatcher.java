/*
 * Watches the amount field being edited. It parses the text, then records or clears that field's
 * entry in paidAmounts, ticks or unticks the matching checkbox, and recomputes totals.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class PaymentAmountWatcher implements TextWatcher {
	PaymentAmountWatcher(PaymentAddActivity activity){
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Without a focused field id there is no key or checkbox to update, so the edit is
		// ignored.
		if(!AppUtils.isNotBlank(activity.focusedFieldId)) {
			return;
		}
		
		String val = s.toString();
		
		// the checkbox id is the field id offset by 300000
		CheckBox cb = (CheckBox) activity.findViewById(Integer.valueOf(activity.focusedFieldId) + 300000);
		
		Double paidAmount = null;
		// Blank text or a lone minus sign, which is a negative number still being typed, counts as
		// no amount; unparsable text such as 1.2.3 does too.
		if (AppUtils.isNotBlank(val)  && !val.equalsIgnoreCase("-")) {
			try {
				paidAmount = Double.valueOf(val);
			} catch (NumberFormatException e) {
				paidAmount = null;
			}
		}
		
		if (paidAmount != null) {
			activity.paidAmounts.put(activity.focusedFieldId, paidAmount);
			cb.setChecked(true);
		} else {
			activity.paidAmounts.remove(activity.focusedFieldId);
			cb.setChecked(false);
		}
		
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
