/*
 * Shows the quantity edit field when the stock adjustment spinner is set to either the
 * add-to-stock option or the reset-to-quantity option.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixnelio.android.mobilebiz.pro.R;

final class ProductViewSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {

	private final Spinner spinner;
	private final EditText editText;
	final ProductViewActivity activity;
	
	ProductViewSpinnerListener(final ProductViewActivity activity, final Spinner spinner, final EditText editText) {
		this.activity = activity;
		this.spinner = spinner;
		this.editText = editText;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the spinner passed in, not parent or position; the selected item must be a String
		// and is compared with localized resource strings.
		String selectValue = (String) spinner.getSelectedItem();
		// Both options make the field visible; any other choice leaves its visibility as it was.
		if (selectValue.equals(activity.getString(R.string.stockadjoption_addqtytostocks))) {
			editText.setVisibility(View.VISIBLE);
		}
		
		if (selectValue.equals(activity.getString(R.string.stockadjoption_resetstockstoqty))) {
			editText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
