/*
 * Applies a locale choice on the currency and dates screen: the tapped index picks a display name
 * from localeNames, which maps through localeToValue to a locale code and through localeToCurrency
 * to a currency. It sets the currency symbol from that locale's number format, fills the locale
 * button and the locale, currency and currency label fields, then recomputes the date fields.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

final class CurrencyDatesSelectListener implements DialogInterface.OnClickListener {
    final CompanyCurrencyDatesActivity activity;

    CurrencyDatesSelectListener(CompanyCurrencyDatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        // Any exception stops the remaining updates and is swallowed, so fields already set keep
        // their new text.
        try {

            String currentSymbol = activity.currencySymbolEdit.getText().toString();

            final NumberFormat formatter = DecimalFormat.getInstance(AppUtils.parseLocale((String) activity.localeToValue.get(activity.localeNames.get(item))));
            if (formatter != null) {
                // A format with no currency gives an empty symbol.
                String symbol = formatter.getCurrency() != null ? formatter.getCurrency().getSymbol() : "";
                activity.currencySymbolEdit.setText(symbol);
            }

            String translatedLocale = (String) activity.localeNames.get(item);
            String formattedLocale = (String) activity.localeToValue.get(translatedLocale);
            activity.localeButton.setText(translatedLocale);
            activity.localeEdit.setText(formattedLocale);
            String currencySelected = (String) activity.localeToCurrency.get(translatedLocale);
            // A blank or missing mapping falls back to the activity's defaultCurrency.
            if (AppUtils.isBlank(currencySelected)) {
                currencySelected = activity.defaultCurrency;
            }

            activity.currencyEdit.setText(currencySelected);
            activity.currencyLabelEdit.setText(currencySelected);
            activity.updateDateFields(); // update date time fields for different formats
        } catch (Exception ex) {
            // suppress
        }

    }
}
