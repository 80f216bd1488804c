/*
 * Settings screen that keeps a set of checkbox preferences in step with per-company values held by
 * the TransactionStore. On create and on every resume it reloads the default company record,
 * rebuilds the tax type title and copies the company's stored booleans into the checkboxes. While
 * the screen is resumed it listens for shared preference changes and writes each toggled checkbox
 * back as a company preference keyed by the company's sync time value. The checkbox fields are set
 * by loadPreferenceValues, which runs in onCreate before the listener is first registered in
 * onResume.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.ui.menu.SideMenu;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public class PreferencesActivity extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Default company record, reloaded in onResume so changes made while this screen was paused
	 * show up here.
	 */
	private Company			companyInfo;
	private TransactionStore	dataService;
	/**
	 * Bound in loadPreferenceValues and read by onSharedPreferenceChanged to get each new checked
	 * state.
	 */
	private CheckBoxPreference	discountBeforeTaxPref, notesNoDatePref, notesAfterEmailPref, unavailableItemsPref, outOfStockPref;

	private SideMenu			listDialog;

	private PreferenceScreen		taxTypeScreen;

	private void loadPreferenceValues() {
		PreferenceCategory prefCateg = (PreferenceCategory) findPreference("co_name");
		// A blank company name falls back to "Company " plus the sync time value, and the category
		// title then reads "[<sync value>]  <name>" with two spaces.
		String companyName = AppUtils.isBlank(companyInfo.getName()) ? ("Company " + companyInfo.getCompanyId()) : companyInfo.getName();
		prefCateg.setTitle("[" + companyInfo.getCompanyId() + "]  " + companyName);

		discountBeforeTaxPref = (CheckBoxPreference) findPreference("discount_beforetax");
		// Discount before tax defaults to checked when the company has no value; the other four
		// default to unchecked.
		boolean b = companyInfo.getBoolean("co_discb4tax", true);
		discountBeforeTaxPref.setChecked(b);

		notesNoDatePref = (CheckBoxPreference) findPreference("notes_nodate");
		b = companyInfo.getBoolean("co_notes_nodate", false);
		notesNoDatePref.setChecked(b);

		notesAfterEmailPref = (CheckBoxPreference) findPreference("notes_afteremail");
		b = companyInfo.getBoolean("co_notes_afteremail", false);
		notesAfterEmailPref.setChecked(b);

		unavailableItemsPref = (CheckBoxPreference) findPreference("inventory_unavailable");
		b = companyInfo.getBoolean("co_inv_showavail", false);
		unavailableItemsPref.setChecked(b);

		outOfStockPref = (CheckBoxPreference) findPreference("inventory_outofstock");
		b = companyInfo.getBoolean("co_inv_showonhand", false);
		outOfStockPref.setChecked(b);
	}

	private void updateScreenTitle() {
		String taxLabel = AppUtils.getTaxTypeLabel((Context) this, companyInfo.getTaxType());
		String salesTax = companyInfo.getTax1Rate();
		String annualTax = companyInfo.getTax2Rate();

		// Up to two percentages are appended: a system message of "7" with a blank footer gives
		// the label followed by " 7%", and "7" with "2" gives the label followed by " 7% 2%".
		String taxRate = "";
		if (AppUtils.isNotBlank(salesTax)) {
			taxRate = taxRate + " " + salesTax + "%";
		}
		if (AppUtils.isNotBlank(annualTax)) {
			taxRate = taxRate + " " + annualTax + "%";
		}

		taxLabel = taxLabel + taxRate;
		taxTypeScreen.setTitle(taxLabel);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);

		super.onCreate(savedInstanceState);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(Screens.isLogoShown(this));
		setTitle("Settings");

		// The preferences must be inflated before findPreference is used below.
		addPreferencesFromResource(R.xml.preferences);
		dataService = ((MyApplication) getApplication()).getTransactionStore();
		companyInfo = dataService.getDefaultCompanyRecord();

		// Bound before updateScreenTitle, which sets this screen's title.
		taxTypeScreen = (PreferenceScreen) findPreference("tax_type");
		updateScreenTitle();

		loadPreferenceValues();

		listDialog = new SideMenu(this, companyInfo, 42, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, Menu.NONE, "Close").setIcon(R.drawable.actbar_content_remove)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				AppUtils.openHomeScreen(this);
				break;
			case 1:
				finish();
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so toggles are written to the store only while
		// this screen is in front.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		// Reloaded on each resume, including the first one after onCreate, so the screen shows the
		// current company values.
		companyInfo = dataService.getDefaultCompanyRecord();
		updateScreenTitle();
		loadPreferenceValues();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Each preference key maps to one company key, and the checkbox state is stored as the
		// string form of AppUtils.booleanToInt; keys not listed here are ignored.
		if ("discount_beforetax".equals(key)) {
			dataService.savePreference(companyInfo.getCompanyId(), "co_discb4tax", AppUtils.booleanToInt(discountBeforeTaxPref.isChecked()) + "");
		}
		if ("notes_nodate".equals(key)) {
			dataService.savePreference(companyInfo.getCompanyId(), "co_notes_nodate", AppUtils.booleanToInt(notesNoDatePref.isChecked()) + "");
		}
		if ("notes_afteremail".equals(key)) {
			dataService.savePreference(companyInfo.getCompanyId(), "co_notes_afteremail", AppUtils.booleanToInt(notesAfterEmailPref.isChecked()) + "");
		}
		if ("inventory_unavailable".equals(key)) {
			dataService.savePreference(companyInfo.getCompanyId(), "co_inv_showavail", AppUtils.booleanToInt(unavailableItemsPref.isChecked()) + "");
		}
		if ("inventory_outofstock".equals(key)) {
			dataService.savePreference(companyInfo.getCompanyId(), "co_inv_showonhand", AppUtils.booleanToInt(outOfStockPref.isChecked()) + "");
		}
	}
}
