/*
 * Settings screen where the user picks the default status for quotes and for sales orders from two
 * list preferences. On create it fills each list from the cursor that getTransactionsByType
 * returns for "estimate" or "salesorder", showing the name column and storing the _id column as
 * the value. Changes go to two listener objects built at field initialization with this activity.
 * applyDefaultStatusValues copies the company's stored status values onto both lists as their
 * default values.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public class PreferencesSubDefaultStatus extends PreferenceActivity {
	/**
	 * Package-visible, like dataService and companyInfo, so applyDefaultStatusValues and other
	 * code in the package can read them.
	 */
	ListPreference			quoteStatusPref, salesOrderStatusPref;
	TransactionStore dataService;
	Company companyInfo;
	/**
	 * Created when the activity object is constructed, before onCreate binds the preferences they
	 * are attached to.
	 */
	Preference.OnPreferenceChangeListener	quoteStatusListener	= new DefaultStatusQuoteChangeListener(this);
	Preference.OnPreferenceChangeListener	salesOrderStatusListener	= new DefaultStatusOrderChangeListener(this);
	
	private static void populateStatusList(final ListPreference prefs, final Cursor cr, final String keyColumn, final String valueColumn) {
		// Both arrays are sized to the row count, so an empty cursor leaves two empty arrays and
		// an empty list.
		String[] entries = new String[cr.getCount()];
		String[] entryValues = new String[cr.getCount()];
		if (cr.moveToFirst()) {
			// Entry i and value i always come from row i, so each shown name stays paired with its
			// stored key.
			for (int i = 0; i < cr.getCount(); i++) {
				cr.moveToPosition(i);
				entries[i] = AppUtils.getCursorString(cr, valueColumn);
				entryValues[i] = AppUtils.getCursorString(cr, keyColumn);
			}
		}

		prefs.setEntries(entries);
		prefs.setEntryValues(entryValues);
	}

	// Applies the company's stored default statuses to both list preferences
	static void applyDefaultStatusValues(PreferencesSubDefaultStatus activity) {
		String quoteStatus = activity.companyInfo.getValue("co_def_statusquote");
		String orderStatus = activity.companyInfo.getValue("co_def_statusorder");
		activity.quoteStatusPref.setDefaultValue(quoteStatus);
		activity.salesOrderStatusPref.setDefaultValue(orderStatus);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataService = ((MyApplication) getApplication()).getTransactionStore();
		companyInfo = dataService.getDefaultCompanyRecord();
		setTitle("Default status");
		addPreferencesFromResource(R.xml.preferences_invoicing_status);

		quoteStatusPref = (ListPreference) getPreferenceScreen().findPreference("def_status_quote");
		salesOrderStatusPref = (ListPreference) getPreferenceScreen().findPreference("def_status_salesorder");
		quoteStatusPref.setOnPreferenceChangeListener(quoteStatusListener);
		salesOrderStatusPref.setOnPreferenceChangeListener(salesOrderStatusListener);

		Cursor crQuotes = dataService.getTransactionsByType(companyInfo, "estimate");
		Cursor crSalesOrders = dataService.getTransactionsByType(companyInfo, "salesorder");

		// The display text comes from name and the stored value from _id.
		populateStatusList(quoteStatusPref, crQuotes, "_id", "name");
		populateStatusList(salesOrderStatusPref, crSalesOrders, "_id", "name");

		// Closed here because the lists now hold the strings copied into the arrays, not the
		// cursors.
		crQuotes.close();
		crSalesOrders.close();
	}
}
