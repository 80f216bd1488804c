/*
 * Screen for editing labels printed on sale documents, each backed by a company setting column.
 * onCreate fetches the company before loading the XML, then binds seven text entries through
 * bindLabel. bindLabel fills each entry from its column and attaches a listener holding that
 * column name.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public class PreferencesSubPrintLabelsSales extends PreferenceActivity {

	TransactionStore dataManager;
	Company companySettings;

	/**
	 * companySettings must be set before this runs, and the key must exist in the sale-labels XML.
	 */
	private void bindLabel(String pref, String colname) {
		EditTextPreference txtPref = (EditTextPreference) this.getPreferenceScreen().findPreference(pref);
		txtPref.setText(companySettings.getSetting(colname));
		txtPref.setOnPreferenceChangeListener(new PrintLabelsSalesPrefChangeListener(this, colname));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dataManager = ((MyApplication) this.getApplication()).getTransactionStore();
		companySettings = dataManager.getDefaultCompanyRecord();

		this.setTitle("Override labels & dates");

		this.addPreferencesFromResource(R.xml.preferences_printing_sale_labels);

		// Preference key first, company column second.
		bindLabel("lbl_tpl_sale_billto","co_tpl_sale_billto");
		bindLabel("lbl_tpl_sale_date","co_tpl_sale_date");
		bindLabel("lbl_tpl_sale_duedate","co_tpl_sale_duedate");
		bindLabel("lbl_tpl_sale_signedby","co_tpl_sale_signedby");
		bindLabel("lbl_tpl_sale_signdate","co_tpl_sale_signdate");
		bindLabel("lbl_tpl_sale_signature","co_tpl_sale_signature");
		bindLabel("lbl_tpl_sale_footer", "co_tpl_sale_footer");
	}
}
