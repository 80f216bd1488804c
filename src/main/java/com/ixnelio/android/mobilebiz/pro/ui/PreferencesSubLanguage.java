/*
 * Preference screen that sets the language of printed templates and offers resets of template
 * groups. onCreate loads the screen, reads the stored language code from the company settings, and
 * shows it as both the list value and the list title. Change listeners on the language list and
 * the reset entry both receive this activity. Five confirmation dialogs, ids 1 to 5, are built on
 * demand. Each reset helper passes one group key, this activity and the company to the store's
 * resetTemplates.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public class PreferencesSubLanguage extends PreferenceActivity {

	TransactionStore dataManager;
	Company companySettings;

	ListPreference languagePref;
	private Preference resetPref;

	/**
	 * Starts at the "none" value, the same value onCreate gives the reset entry as its default.
	 */
	String resetChoice = PreferencesSubLanguage.noneValue;

	/**
	 * Both listeners are constructed with this activity, so they can reach its fields and helpers;
	 * they only work once onCreate has set dataManager and companySettings.
	 */
	Preference.OnPreferenceChangeListener languageChangeListener = new LanguageChangeListener(this);
	Preference.OnPreferenceChangeListener resetChangeListener = new LanguageResetChangeListener(this);

	private static String noneValue = "none";

	/**
	 * Group keys for resetTemplates; each helper below passes exactly one of them.
	 */
	static String emailSmsType = "emailsms";
	static String columnsType = "columns";
	static String totalsType = "totals";
	static String statementType = "statement";
	static String allType = "all";

	// Message shown after a template reset attempt
	String getResetMessage(boolean success) {
		// Reads the list's current value, so the name follows the language just selected. For
		// example, a value of "fr" gives "Templates were reset to " followed by the french string
		// resource. A null value becomes the text "null", which falls back to English.
		return success ? "Templates were reset to " + this.getLanguageName(String.valueOf(languagePref.getValue())) + "."
				: "Failed to reset the templates.";
	}

	/**
	 * Checks the code against each known two-letter code in turn; since the codes are distinct, at
	 * most one check matches. Any other code, including null, keeps the English default.
	 */
	final String getLanguageName(String code) {
		String language = this.getString(R.string.english);
		if ("es".equals(code)) language = this.getString(R.string.spanish);
		if ("it".equals(code)) language = this.getString(R.string.italian);
		if ("fr".equals(code)) language = this.getString(R.string.french);
		if ("de".equals(code)) language = this.getString(R.string.german);
		if ("pt".equals(code)) language = this.getString(R.string.portugese);
		return language;
	}

	/**
	 * Each reset helper returns whatever resetTemplates reports. The helpers differ only in the
	 * group key they pass.
	 */
	boolean resetAllTemplates() {
		return dataManager.resetTemplates(this, companySettings, allType);
	}

	boolean createEmailSmsTemplates() {
		return dataManager.resetTemplates(this, companySettings, emailSmsType);
	}

	boolean resetColumns() {
		return dataManager.resetTemplates(this, companySettings, columnsType);
	}

	boolean resetTotals() {
		return dataManager.resetTemplates(this, companySettings, totalsType);
	}

	boolean resetStatement() {
		return dataManager.resetTemplates(this, companySettings, statementType);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle("Language output");

		this.addPreferencesFromResource(R.xml.preferences_printing_language);

		// The store comes from the application object, and the company is read from it once here.
		// Later calls on the company must not run before this point.
		dataManager = ((MyApplication) this.getApplication()).getTransactionStore();
		companySettings = dataManager.getDefaultCompanyRecord();

		// The key must exist in the loaded XML; otherwise the lookup gives null and setting the
		// listener fails.
		languagePref = (ListPreference) this.findPreference("tpl_lang_code");
		languagePref.setOnPreferenceChangeListener(languageChangeListener);

		// The company setting, not any saved preference value, decides what the list shows, so the
		// list matches the company record each time the screen opens.
		String langcode = companySettings.getSetting("co_tpl_lang");
		languagePref.setValue(langcode);

		// The title shows the language name for the stored code, which is English when the code is
		// blank or unknown.
		languagePref.setTitle(this.getLanguageName(langcode));

		resetPref = (Preference) this.findPreference("tpl_lang_reset");
		resetPref.setDefaultValue("none");
		resetPref.setOnPreferenceChangeListener(resetChangeListener);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Ids follow the messages: 1 all templates, 2 email and SMS creation, 3 sale columns, 4
		// statement templates, 5 sale totals. Each id has its own yes and no listener, and any
		// other id goes to the superclass.
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(this).setTitle("Confirm").setMessage("This will reset all templates. Are you sure?")
					.setPositiveButton(R.string.yes, new LanguageApplyClickListener(this, this)).setNegativeButton(R.string.no, new LanguageDismissListener(this)).create();
			break;
		case 2:
			dialog = new AlertDialog.Builder(this).setTitle("Confirm").setMessage("This will create email and sms templates for this language. But only if they don't exist yet. Continue?")
					.setPositiveButton(R.string.yes, new LanguageRevertClickListener(this, this)).setNegativeButton(R.string.no, new LanguageRevertCancelListener(this)).create();
			break;
		case 3:
			dialog = new AlertDialog.Builder(this).setTitle("Confirm").setMessage("This will reset existing customization to sale columns. Are you sure?")
					.setPositiveButton(R.string.yes, new LanguageResetClickListener(this, this)).setNegativeButton(R.string.no, new LanguageIgnoreListener(this)).create();
			break;
		case 4:
			dialog = new AlertDialog.Builder(this).setTitle("Confirm").setMessage("This will reset existing customization to statement templates. Are you sure?")
					.setPositiveButton(R.string.yes, new LanguageDialogClickListener(this, this)).setNegativeButton(R.string.no, new LanguageNoOpDialogListener(this)).create();
			break;
		case 5:
			dialog = new AlertDialog.Builder(this).setTitle("Confirm").setMessage("This will reset existing customization to sale totals. Are you sure?")
					.setPositiveButton(R.string.yes, new LanguageSaveClickListener(this, this)).setNegativeButton(R.string.no, new LanguageCancelListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

}
