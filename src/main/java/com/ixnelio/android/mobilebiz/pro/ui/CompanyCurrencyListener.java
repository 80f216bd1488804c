/*
 * Applies a locale picked from a list to the company address form. The pick fills the currency
 * symbol, the locale button and field, and the currency code, then refreshes the date format
 * previews.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

final class CompanyCurrencyListener implements DialogInterface.OnClickListener {
	final CompanyAddressActivity activity;
	
	CompanyCurrencyListener(CompanyAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any exception stops the remaining steps without a message, so fields set before the
		// failure keep their new values.
		try {
    		String oldCurrency = activity.currencySymbolEdit.getText().toString();
    		
    		// The picked index selects a locale name. That name maps to a locale string, and
    		// AppUtils.parseLocale turns the string into the locale whose number format supplies
    		// the currency.
    		NumberFormat formatter = DecimalFormat
    				.getInstance(AppUtils
    						.parseLocale(activity.localeToValue
    								.get(activity.localeNames
    										.get(which))));
    		if (formatter != null) {
    			String symbol = "";
    			// A locale with no currency leaves the symbol empty.
    			if (formatter.getCurrency() != null) {
    				symbol = formatter.getCurrency()
    						.getSymbol();
    			}

    			activity.currencySymbolEdit.setText(symbol);
    		}
    		
    		String localeOption = activity.localeNames
    				.get(which);
    		String value = activity.localeToValue
    				.get(localeOption);
    		activity.localeButton.setText(localeOption);
    		activity.localeEdit.setText(value);

    		String detectedCurrency = activity.localeToCurrency
    				.get(localeOption);
    		// A locale with no mapped currency code falls back to the activity's defaultCurrency.
    		if (AppUtils.isBlank(detectedCurrency)) {
    			detectedCurrency = activity.defaultCurrency;
    		}

    		activity.currencyEdit.setText(detectedCurrency);
    		
    		activity.updateDateFormatPreviews();
    	} catch (Exception e) {
    	}
	}
}
