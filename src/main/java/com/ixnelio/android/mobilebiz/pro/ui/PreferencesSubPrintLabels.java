/*
 * Screen for overriding document labels and date formats, with values kept in company settings.
 * onCreate fetches the store and company first, because both the date lists and the label entries
 * are filled from company settings. Each date list gets its own change listener. Each label entry
 * gets a listener that carries the settings column it edits. A blank date format is shown as the
 * use-company-defaults text.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

@SuppressWarnings("deprecation")
public class PreferencesSubPrintLabels extends PreferenceActivity {

	TransactionStore dataManager;
	Company companySettings;

	private ListPreference trandateFormat;
	private ListPreference duedateFormat;
	private ListPreference otherdateFormat;
	
	Preference.OnPreferenceChangeListener trandateListener = new PrintDateTranPrefChangeListener(this);
	Preference.OnPreferenceChangeListener duedateListener = new PrintDateDuePrefChangeListener(this);
	Preference.OnPreferenceChangeListener otherdateListener = new PrintDateOtherPrefChangeListener(this);

	/**
	 * Looks up the text entry by key, fills it from the company column, and attaches a listener
	 * built with that same column, so one listener class serves every label.
	 */
	private void bindLabel(String pref, String colname) {
		EditTextPreference txtPref = (EditTextPreference) this.getPreferenceScreen().findPreference(pref);
		txtPref.setText(companySettings.getSetting(colname));
		txtPref.setOnPreferenceChangeListener(new PrintLabelPrefChangeListener(this, colname));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before the format reads and the bindLabel calls below, which all use
		// companySettings.
		dataManager = ((MyApplication) this.getApplication()).getTransactionStore();
		companySettings = dataManager.getDefaultCompanyRecord();

		this.setTitle("Override labels & dates");

		this.addPreferencesFromResource(R.xml.preferences_printing_labels);

		trandateFormat = (ListPreference)this.getPreferenceScreen().findPreference("lbl_fmt_trandate");
		duedateFormat = (ListPreference)this.getPreferenceScreen().findPreference("lbl_fmt_duedate");
		otherdateFormat = (ListPreference)this.getPreferenceScreen().findPreference("lbl_fmt_otherdate");

		trandateFormat.setOnPreferenceChangeListener(trandateListener);
		duedateFormat.setOnPreferenceChangeListener(duedateListener);
		otherdateFormat.setOnPreferenceChangeListener(otherdateListener);

		String tFormat = companySettings.getSetting("co_fmt_date_tran");
		String dFormat = companySettings.getSetting("co_fmt_date_due");
		String oFormat = companySettings.getSetting("co_fmt_date_other");
		
		String defFormatLabel = getString(R.string.use_company_defaults);

		// A blank setting becomes the defaults label. For example, an empty co_fmt_date_due puts
		// the use-company-defaults text into the due-date list instead of an empty value.
		trandateFormat.setValue(AppUtils.isBlank(tFormat) ? defFormatLabel : tFormat);
		duedateFormat.setValue(AppUtils.isBlank(dFormat) ? defFormatLabel : dFormat);
		otherdateFormat.setValue(AppUtils.isBlank(oFormat) ? defFormatLabel : oFormat);

		// Each pair is a preference key and then a company column. The key must exist in the
		// loaded XML, or the lookup gives null and setText fails.
		bindLabel("lbl_estimate", "co_name_estimate");
		bindLabel("lbl_salesorder", "co_name_salesorder");
		bindLabel("lbl_cashsale", "co_name_cashsale");
		bindLabel("lbl_invoice", "co_name_invoice");
		bindLabel("lbl_custpayment", "co_name_payment");
	}
}
