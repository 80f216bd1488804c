/*
 * Settings screen for file attachments that copies two company flags, use attachments and zip
 * attachments, into checkboxes and saves them back when they are toggled. It also shows how many
 * attachment files the store counts for the default company for each of quotes, sales orders,
 * invoices and cash sales. The change listener is registered only between onResume and onPause,
 * and every change callback recounts the files so the summaries stay current.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public class PreferencesSubAttachments extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private CheckBoxPreference	useAttachmentsPref, zipAttachmentsPref;
	private Company			companyInfo;
	private TransactionStore	dataService;

	/**
	 * Counts are taken per transaction type for the company's sync time value, and each becomes a
	 * summary such as "3 files"; a zero count shows as "0 files".
	 */
	private void updateAttachmentSummaries() {

		int file_est = dataService.countAttachments(companyInfo.getCompanyId(), "estimate");
		int file_so = dataService.countAttachments(companyInfo.getCompanyId(), "salesorder");
		int file_inv = dataService.countAttachments(companyInfo.getCompanyId(), "invoice");
		int file_cs = dataService.countAttachments(companyInfo.getCompanyId(), "cashsale");

		PreferenceScreen pref = ((PreferenceScreen) findPreference("def_att_quotes"));
		pref = (PreferenceScreen) findPreference("def_att_quotes");
		PreferenceScreen pref2 = (PreferenceScreen) findPreference("def_att_salesorders");
		PreferenceScreen pref3 = (PreferenceScreen) findPreference("def_att_invoices");
		PreferenceScreen pref4 = (PreferenceScreen) findPreference("def_att_cashsales");

		pref.setSummary(file_est + " files");
		pref2.setSummary(file_so + " files");
		pref3.setSummary(file_inv + " files");
		pref4.setSummary(file_cs + " files");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("File attachments");
		addPreferencesFromResource(R.xml.preferences_invoicing_attachments);

		dataService = ((MyApplication) getApplication()).getTransactionStore();
		companyInfo = dataService.getDefaultCompanyRecord();
		useAttachmentsPref = (CheckBoxPreference) findPreference("att_useatt");
		zipAttachmentsPref = (CheckBoxPreference) findPreference("att_zipatt");

		// Both flags default to unchecked when the company has no stored value.
		boolean b = companyInfo.getBoolean("co_att_use", false);
		useAttachmentsPref.setChecked(b);

		b = companyInfo.getBoolean("co_att_zip", false);
		zipAttachmentsPref.setChecked(b);

		updateAttachmentSummaries();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistered here to match the registration in onResume.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Stored under the company keys co_att_use and co_att_zip as the string form of
		// AppUtils.booleanToInt.
		if ("att_useatt".equals(key)) {
			dataService.savePreference(companyInfo.getCompanyId(), "co_att_use", AppUtils.booleanToInt(useAttachmentsPref.isChecked()) + "");
		}
		if ("att_zipatt".equals(key)) {
			dataService.savePreference(companyInfo.getCompanyId(), "co_att_zip", AppUtils.booleanToInt(zipAttachmentsPref.isChecked()) + "");
		}
		// Runs for every changed key, not only the two attachment flags.
		updateAttachmentSummaries();
	}

}
