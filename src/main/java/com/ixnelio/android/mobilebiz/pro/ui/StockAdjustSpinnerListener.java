/*
 * Reacts to the stock-adjustment spinner used with ProductsActivity. It shows the quantity field
 * when the chosen option needs a quantity, which is either adding a quantity to stock or resetting
 * stock to a quantity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixnelio.android.mobilebiz.pro.R;

final class StockAdjustSpinnerListener implements AdapterView.OnItemSelectedListener {
	private final Spinner spinner;
	final ProductsActivity activity;
	private final EditText quantityField;
	
	StockAdjustSpinnerListener(ProductsActivity activity, final Spinner spinner, final EditText quantityField) {
		super();
		this.activity = activity;
		this.spinner = spinner;
		this.quantityField = quantityField;
	}
	

	@Override
	public final void onItemSelected(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		// Reads the selection from the stored spinner rather than from the position argument. The
		// cast assumes the spinner's items are Strings.
		final String selectedAdjustment = (String) spinner
				.getSelectedItem();
		if (selectedAdjustment.equals(activity.getString(R.string.stockadjoption_addqtytostocks))) {
			quantityField.setVisibility(View.VISIBLE);
		}
		if (selectedAdjustment.equals(activity.getString(
				R.string.stockadjoption_resetstockstoqty))) {
			quantityField.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Nothing happens when the selection is cleared, so the field keeps its current visibility.
	 */
	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {

	}
}
