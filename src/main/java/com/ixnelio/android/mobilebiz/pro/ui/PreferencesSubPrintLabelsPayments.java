/*
 * Screen for editing the labels printed on payment documents, each stored in a company setting
 * column. onCreate fetches the company, loads the XML, then binds each text entry to its column
 * with a listener that carries the column name. Only the paid label is read through
 * getSettingOrDefault with "Paid" as the fallback; the other entries show the raw setting.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public class PreferencesSubPrintLabelsPayments extends PreferenceActivity {

	TransactionStore dataManager;
	Company companySettings;

	/**
	 * Fills the entry from the column, then attaches a listener for that same column so edits are
	 * tied back to it.
	 */
	private void bindLabel(String pref, String colname) {
		EditTextPreference paidbyLabel = (EditTextPreference) this.getPreferenceScreen().findPreference(pref);
		paidbyLabel.setText(companySettings.getSetting(colname));
		paidbyLabel.setOnPreferenceChangeListener(new PrintLabelsPaymentsPrefChangeListener(this, colname));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dataManager = ((MyApplication) this.getApplication()).getTransactionStore();
		companySettings = dataManager.getDefaultCompanyRecord();

		this.setTitle("Override labels & dates");

		this.addPreferencesFromResource(R.xml.preferences_printing_payment_labels);

		// Bound directly instead of through bindLabel because it needs the fallback text.
		EditTextPreference paidLabel = (EditTextPreference) this.getPreferenceScreen().findPreference("lbl_tpl_pay_paid");
		paidLabel.setText(companySettings.getSettingOrDefault("co_tpl_pay_paid","Paid"));
		paidLabel.setOnPreferenceChangeListener(new PrintLabelsPaymentsPrefChangeListener(this, "co_tpl_pay_paid"));

		// Arguments are the preference key and then the company column.
		bindLabel("lbl_tpl_pay_paidby","co_tpl_pay_paidby");
		bindLabel("lbl_tpl_pay_date","co_tpl_pay_date");
		bindLabel("lbl_tpl_pay_description","co_tpl_pay_description");
		bindLabel("lbl_tpl_pay_payamt","co_tpl_pay_payamt");
		bindLabel("lbl_tpl_pay_paymentfor","co_tpl_pay_paymentfor");
		bindLabel("lbl_tpl_pay_origamt","co_tpl_pay_origamt");
		bindLabel("lbl_tpl_pay_balance","co_tpl_pay_balance");
		bindLabel("lbl_tpl_pay_status","co_tpl_pay_status");
		bindLabel("lbl_tpl_pay_type","co_tpl_pay_type");
		bindLabel("lbl_tpl_pay_memo","co_tpl_pay_memo");
		bindLabel("lbl_tpl_pay_footer","co_tpl_pay_footer");
	}
}
