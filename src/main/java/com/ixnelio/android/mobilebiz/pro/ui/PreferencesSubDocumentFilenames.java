/*
 * File names of saved documents for the current company: whether own names are used and the names
 * for sales documents and for payments. Each change is saved as the company's co_doc_customname,
 * co_doc_salename or co_doc_paymentname while the screen is in front; switching own names on shows
 * a note on how the names are used.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

/**
 * Copies the stored company values into the preference widgets in onCreate. While the screen is
 * resumed, each change a widget writes to shared preferences is copied back into the matching
 * company setting through the transaction store.
 */
public class PreferencesSubDocumentFilenames extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private TransactionStore dataService;
	private Company companyInfo;
	private CheckBoxPreference customNamePref;
	private EditTextPreference salesNamePref, paymentNamePref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("File names");
		addPreferencesFromResource(R.xml.preferences_document_filenames);
		dataService = ((MyApplication) getApplication()).getTransactionStore();
		// The company record is read only once here. Every later save is filed under its id.
		companyInfo = dataService.getDefaultCompanyRecord();

		customNamePref = (CheckBoxPreference) findPreference("print_filename_enable");
		salesNamePref = (EditTextPreference) findPreference("print_filename_sales");
		paymentNamePref = (EditTextPreference) findPreference("print_filename_payment");
		// setChecked and setText also write to the shared preferences. The listener is only
		// registered in onResume, so these initial writes are not saved back to the company.
		customNamePref.setChecked(companyInfo.getBoolean("co_doc_customname", false));
		salesNamePref.setText(companyInfo.getSetting("co_doc_salename"));
		paymentNamePref.setText(companyInfo.getSetting("co_doc_paymentname"));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			return new AlertDialog.Builder(this).setTitle("File names").setMessage(R.string.filenames_message)
					.setNegativeButton(R.string.ok, new DocumentFilenamesCancelListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This call must stay paired with the register call in onResume. Together they limit
		// saving to the time the screen is in front.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Each of the three keys maps to one company setting. Any other key changed in the same
		// preferences file is ignored.
		if ("print_filename_enable".equals(key)) {
			// The value is read from the widget rather than from sharedPreferences. It is saved on
			// every toggle, whether on or off, but only turning it on shows dialog 1.
			dataService.savePreference(companyInfo.getId(), "co_doc_customname", AppUtils.booleanToInt(customNamePref.isChecked()) + "");
			if (customNamePref.isChecked()) {
				showDialog(1);
			}
		}
		if ("print_filename_sales".equals(key)) {
			// The text is saved trimmed, so a name typed with surrounding spaces is stored without
			// them.
			dataService.savePreference(companyInfo.getId(), "co_doc_salename", AppUtils.trimToEmpty(salesNamePref.getText()));
		}
		if ("print_filename_payment".equals(key)) {
			dataService.savePreference(companyInfo.getId(), "co_doc_paymentname", AppUtils.trimToEmpty(paymentNamePref.getText()));
		}
	}
}
