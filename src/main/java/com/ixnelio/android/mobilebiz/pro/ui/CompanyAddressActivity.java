/*
 * Edits a company's name, slogan, address, phone, email, website and custom fields. In mode 1 it
 * also edits a locale, a currency symbol and the short, medium and long date patterns. onCreate
 * reads the launching intent's extras to choose the company, the mode and the first-step flag,
 * then fills the views. It either rebuilds the CustomFieldsForm from saved state or creates a new
 * one, and binds it. loadLocales fills the shared localeNames, localeToValue and localeToCurrency
 * tables, which findKeyByValue, updateDateFormatPreviews and the locale dialog all read.
 * onSaveClick updates the existing company in mode 2 and otherwise passes the collected values to
 * CompanyAddTask.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.CustomFieldValue;
import com.ixnelio.android.mobilebiz.pro.util.CustomFieldsForm;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CompanyAddressActivity extends BaseActivity {
	/**
	 * Row id of the company being edited, taken from the "id" extra or, when there are no extras,
	 * from the current session.
	 */
	Long companyId;
	/**
	 * Maps each locale display name to its "language,country" string, the same form held in
	 * localeEdit and passed to AppUtils.parseLocale; rebuilt by loadLocales.
	 */
	HashMap<String,String> localeToValue;
	private Locale locale;
	private EditText dateLongEdit;
	private EditText dateShortEdit;
	private EditText dateMediumEdit;
	Button localeButton;
	EditText localeEdit;
	EditText currencySymbolEdit;
	EditText currencyEdit;
	ArrayList<String> localeNames;
	/**
	 * Maps a display name to the currency text from its resource entry, or, for the added device
	 * locale, to a sample number formatted in that locale.
	 */
	HashMap<String,String> localeToCurrency;
	String defaultCurrency;
	boolean firstStep;
	String[] copyTagsOptions;
	/**
	 * Mode 1 shows the locale and date-pattern rows and saves through CompanyAddTask; mode 2
	 * prefills from and updates the company. The "mode" extra overwrites this whenever extras
	 * exist, and a missing key reads as 0, in which case neither mode branch in onCreate runs.
	 */
	private int mode = 2;
	/**
	 * Custom-field state read back from the saved bundle and passed to the CustomFieldsForm
	 * constructor; set only when the activity is recreated.
	 */
	private String selectedCustomDateField;
	private ArrayList<CustomFieldValue> customFields;
	private String selectedCustomTimeField;
	private CustomFieldValue selectedBarcodeField;
	private Map<String,Calendar> customDateFields;
	private Map<String,Calendar> customTimeFields;
	private Button saveButton;
	private Button cancelButton;
	/**
	 * Owns the custom fields: it is created in onCreate (from saved state or new), bound once,
	 * asked for values on save and asked for its state when the instance state is saved.
	 */
	CustomFieldsForm customFieldManager;

	/**
	 * Reverse lookup by a linear scan of localeToValue: returns the first display name whose value
	 * equals the argument, or "" when none matches, which callers test with isBlank. HashMap order
	 * is unspecified, so if two names share a value either one may be returned.
	 */
	private String findKeyByValue(String value) {
		for(Map.Entry<String, String> entry : localeToValue.entrySet()) {
			if(entry.getValue().equals(value))
				return entry.getKey();
		}

		return "";
	}

	/**
	 * Derives date patterns for the locale held in localeEdit and writes them into the three
	 * pattern fields. It uses the platform's SHORT, MEDIUM and LONG date formats, except that
	 * "en,GB" and "en,AU" get fixed patterns; for "en,GB" the fields receive dd/MM/yy, dd-MMM-yyyy
	 * and dd MMMM yyyy.
	 */
	final void updateDateFormatPreviews() {
		String localeKey = localeEdit.getText().toString();

		Locale locale = AppUtils.parseLocale(localeKey);
		Date now = new Date();

		DateFormat shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);

		if(localeKey.equals("en,GB"))
			shortDateFormat = new SimpleDateFormat("dd/MM/yy");

		if(localeKey.equals("en,AU"))
			shortDateFormat = new SimpleDateFormat("d/MM/yy");

		String shortFormatted = shortDateFormat.format(now);
		// toPattern exists only on SimpleDateFormat, so this cast depends on getDateInstance
		// returning that subclass.
		String shortPattern = ((SimpleDateFormat)shortDateFormat).toPattern();

		DateFormat mediumDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		if(localeKey.equals("en,GB"))
			mediumDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

		if(localeKey.equals("en,AU"))
			mediumDateFormat = new SimpleDateFormat("dd-MM-yyyy");

		String mediumFormatted = mediumDateFormat.format(now);
		String mediumPattern = ((SimpleDateFormat)mediumDateFormat).toPattern();

		DateFormat longDateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
		if(localeKey.equals("en,GB"))
			longDateFormat = new SimpleDateFormat("dd MMMM yyyy");

		if(localeKey.equals("en,AU"))
			longDateFormat = new SimpleDateFormat("d MMMM yyyy");

		String longFormatted = longDateFormat.format(now);
		String longPattern = ((SimpleDateFormat)longDateFormat).toPattern();

		dateLongEdit.setText(longPattern);
		dateMediumEdit.setText(mediumPattern);
		this.dateShortEdit.setText(shortPattern);
	}

	/**
	 * Builds localeNames and both lookup maps from R.array.company_locales, whose entries have the
	 * pipe-separated form language|country|name|currency. For example, an entry fr|CA|Canada|X
	 * gives the display name "Canada FR", mapped to "fr,CA" and to currency X. Each entry must
	 * split into at least four parts or the indexing throws, and this loop is outside the try. It
	 * must run after localeButton is found, because a device locale without a language or country
	 * sets that button's text.
	 */
	private ArrayList<String> loadLocales() {
		localeNames = new ArrayList<String>();
		localeToValue = new HashMap<String,String>();
		localeToCurrency = new HashMap<String,String>();

		Resources res = getResources();
		String [] localeValues = res.getStringArray(R.array.company_locales);

		for (int i = 0; localeValues != null && i < localeValues.length; i++) {
			String obj = localeValues[i];

			// split takes a regular expression, so the pipe has to be escaped.
			String[] valueParts = obj.split("\\|");
			String language = valueParts[0];
			String country = valueParts[1];
			String name = valueParts[2];
			String currency = valueParts[3];
			String display = name + " " + language.toUpperCase();
			localeNames.add(display);
			localeToValue.put(display, language + "," + country);
			localeToCurrency.put(display, currency);
		}

		try {
			// Offers the device's default locale in the picker as well, using its display country
			// name, e.g. "Canada FR" for fr-CA.
			Locale locale = Locale.getDefault();
			String country = locale.getCountry();
			String countryName = locale.getDisplayCountry();
			String language = locale.getLanguage();
			if (AppUtils.isNotBlank(language) && AppUtils.isNotBlank(country)) {
				String display = countryName+" "+language.toUpperCase();
				// A display name that is already present is left alone, so a resource entry for
				// the same country and language keeps its own currency.
				if(localeToCurrency.get(display) == null) {
					String currencySymbol = "";
					try {
						// The value stored as currency is 1234.56 formatted with this locale's
						// number format after blanking the currency symbol, e.g. "1,234.56" for
						// en-US; if formatting throws, it stays "".
						DecimalFormat decimalFormat = (DecimalFormat)DecimalFormat.getInstance(locale);
						DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
						if(decimalFormatSymbols != null) {
							decimalFormatSymbols.setCurrencySymbol("");
							decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
						}
						currencySymbol = decimalFormat.format(1234.56);
					} catch (Exception ee) {
						ee.printStackTrace();
					}

					localeNames.add(display);
					localeToValue.put(display, language + "," + country);
					localeToCurrency.put(display, currencySymbol);
					defaultCurrency = currencySymbol;
				}
			} else {
				localeButton.setText("Select a locale");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sorted alphabetically for the picker; the maps are keyed by display name, so the order
		// does not affect lookups.
		Collections.sort(localeNames);

		return localeNames;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes are results of screens that the custom-field form started. The form reloads
		// its fields first, so a scanned barcode result is applied to the current fields. super is
		// called for every code.
		switch (requestCode) {
			// custom field added
			case 4209:
				customFieldManager.reloadFields();
				break;
			// barcode scanner result
			case 9353:
				customFieldManager.reloadFields();
				customFieldManager.onActivityResult(requestCode, resultCode, data);
				break;
			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancelClick(View v) {
		// 0 is Activity.RESULT_CANCELED.
		setResult(0);
		super.onCancelClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// With extras, the company is loaded from the database by id and replaces sessionInfo, so
		// the prefill and the tag list below read that company.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.firstStep = extras.getBoolean("firststep");
			this.mode = extras.getInt("mode");
			this.companyId = extras.getLong("id");
			this.sessionInfo = this.db.getCompany(companyId, true);
		} else {
			this.companyId = sessionInfo.getId();
		}

		setContentView(R.layout.activity_company_address);

		setTitle(R.string.title_company_nameaddress);

		// On recreation the form is rebuilt from the bundle, so unsaved custom values, the date or
		// time field being picked and the pending barcode field survive. Otherwise it is created
		// further down; either way it must exist before bindFields.
		if (savedInstanceState != null) {
			customDateFields = (Map<String, Calendar>) savedInstanceState.getSerializable("customDateFlds");
			customTimeFields = (Map<String, Calendar>) savedInstanceState.getSerializable("customTimeFlds");
			customFields = (ArrayList<CustomFieldValue>) savedInstanceState.getSerializable("customFields");
			selectedCustomDateField = savedInstanceState.getString("selectedCustomDateField");
			selectedCustomTimeField = savedInstanceState.getString("selectedCustomTimeField");
			selectedBarcodeField = (CustomFieldValue)savedInstanceState.getSerializable("selectedBarcodeField");
			customFieldManager = new CustomFieldsForm(this, this.db, "company", 7, customFields, customDateFields, selectedCustomDateField, customTimeFields, selectedCustomTimeField, selectedBarcodeField);
		}

		this.localeButton = (Button)findViewById(R.id.co_locale_btn);
		this.localeEdit = (EditText)findViewById(R.id.co_locale);
		this.currencySymbolEdit = (EditText)findViewById(R.id.co_currencysymbol);
		this.currencyEdit = (EditText) findViewById(R.id.co_currency);

		this.dateLongEdit = (EditText) findViewById(R.id.co_datelong);
		this.dateShortEdit = (EditText) findViewById(R.id.co_dateshort);
		this.dateMediumEdit = (EditText) findViewById(R.id.co_datemedium);

		// Mode 2 prefills the contact fields from the company and hides the locale row.
		if (mode == 2) {
			((EditText) findViewById(R.id.co_name)).setText(sessionInfo.getName());
			((EditText) findViewById(R.id.co_slogan)).setText(sessionInfo.getSlogan());
			((EditText) findViewById(R.id.co_address)).setText(sessionInfo.getAddress());
			((EditText) findViewById(R.id.co_phone)).setText(sessionInfo.getPhone());
			((EditText) findViewById(R.id.co_email)).setText(sessionInfo.getEmail());
			((EditText) findViewById(R.id.co_website)).setText(sessionInfo.getWebsite());
			AppUtils.setViewVisible(this, R.id.co_locale_row, false);
		}

		// loadLocales has to run before findKeyByValue and before the locale dialog opens, because
		// both read the tables it creates.
		if (mode == 1) {
			AppUtils.setViewVisible(this, R.id.co_locale_row, true);
			ArrayList<String> localeNames = loadLocales();

			String currencyValue = sessionInfo.getCurrency();

			String localeValue = sessionInfo.getLocaleString();
			String localeKey = findKeyByValue(localeValue);
			// A stored locale that is not in the table falls back to the device configuration
			// locale. If that is missing too, localeKey stays "", so the button is blank and the
			// currency lookup finds nothing.
			if(AppUtils.isBlank(localeKey)) {
				locale = getResources().getConfiguration().locale;

				localeValue = locale.getLanguage() + "," + locale.getCountry();
				localeKey = findKeyByValue(localeValue);
			} else {
				// A stored value without a comma falls back to en_US.
				String[] parts = localeValue.split(",");
				if(parts != null) {
					if(parts.length > 1)
						locale = new Locale(parts[0], parts[1]);
					else locale = new Locale("en","US");
				} else locale = new Locale("en","US");
			}

			this.currencySymbolEdit.setText(currencyValue);
			this.localeButton.setText(localeKey);
			this.localeEdit.setText(localeValue);
			this.currencyEdit.setText(this.localeToCurrency.get(localeKey));

			// Called after localeEdit is set, because the previews read the locale from it.
			updateDateFormatPreviews();
		}

		saveButton = (Button)findViewById(R.id.savebtn);
		cancelButton = (Button)findViewById(R.id.cancelbtn);

		// The first-step flow hides the locale row even in mode 1 and offers no cancel button.
		if (this.firstStep) {
			saveButton.setText("Next");
			cancelButton.setVisibility(View.GONE);

			AppUtils.setViewVisible(this, R.id.co_locale_row, false);
		}

		this.copyTagsOptions = AppUtils.buildTemplateTags(this.db, sessionInfo.getId(), 5);

		// Tag copying is offered only outside mode 1 and outside the first step.
		AppUtils.setViewVisible(this, R.id.tagsbtn, !(mode == 1 || firstStep));

		if(savedInstanceState == null) {
			customFieldManager = new CustomFieldsForm(this, this.db, 7, this.companyId.longValue(), "company");
		}

		customFieldManager.bindFields();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		// Ids 1897 and 2873 are handled by the custom-field form. The locale picker reads
		// localeNames, which only loadLocales fills, and that runs only in mode 1.
		switch (id) {
			// tag copy dialog
			case 2:
				dlg = new AlertDialog.Builder(this).setTitle("Select to copy")
				.setItems(this.copyTagsOptions, new AddressPlaceholderCopyListener(this))
				.setPositiveButton(R.string.ok, new CompanyAddressCancelListener(this))
				.create();
				break;
			// locale picker
			case 1:
				dlg = new AlertDialog.Builder(this)
					.setTitle("Select your locale")
					.setItems(this.localeNames.toArray(new String[this.localeNames.size()]), new CompanyCurrencyListener(this))
					.create();
				break;

			// custom field date picker
			case 1897:
				dlg = customFieldManager.createDatePicker();
				break;
			// custom field time picker
			case 2873:
				dlg = customFieldManager.createTimePicker();
				break;
			default:
				dlg = super.onCreateDialog(id);
				break;
		}

		return dlg;
	}

	public void onLocaleClick(View view) {
		showDialog(1);
	}

	@Override
	public void onSaveClick(View v) {
		String name = AppUtils.getText((EditText)findViewById(R.id.co_name));
		String slogan = AppUtils.getText((EditText)findViewById(R.id.co_slogan));
		String address = AppUtils.getText((EditText)findViewById(R.id.co_address));
		String phone = AppUtils.getText((EditText)findViewById(R.id.co_phone));
		String email = AppUtils.getText((EditText)findViewById(R.id.co_email));
		String website = AppUtils.getText((EditText)findViewById(R.id.co_website));

		// The name is the only required field; a blank name shows a toast and nothing is written.
		if (AppUtils.isBlank(name)) {
			AppUtils.showToast(this, "Company name is required");
		} else {
			ContentValues values = new ContentValues();
			values.put("co_address", address);
			values.put("co_email", email);
			values.put("co_name", name);
			values.put("co_phone", phone);
			values.put("co_slogan", slogan);
			values.put("co_website", website);

			// Date patterns are saved only in mode 1, where their fields were filled by the
			// previews.
			if (mode == 1) {
				String longFormat = AppUtils.getText(dateLongEdit);
				String mediumFormat = AppUtils.getText(dateMediumEdit);
				String shortFormat = AppUtils.getText(dateShortEdit);

				values.put("co_df_long", longFormat);
				values.put("co_df_medium", mediumFormat);
				values.put("co_df_short", shortFormat);
			}

			// Custom-field values go into the same ContentValues, so they are written together
			// with the company columns.
			customFieldManager.fillValues(values);

			// Mode 2 returns RESULT_OK and closes even when updateCompany reports failure; the
			// toast is skipped in the first step.
			if (mode == 2) {
				boolean updated = this.db.updateCompany(companyId.longValue(), values);
				if (!this.firstStep) {
					AppUtils.showToast(this, (updated?"Setting was saved":"Failed to save setting"));
				}

				setResult(Activity.RESULT_OK);
				finish();
			} else {
				// Any mode other than 2 saves as a new company: the locale and currency symbol are
				// added and CompanyAddTask runs with the values.
				values.put("co_locale", AppUtils.getText(localeEdit));
				values.put("co_currency", AppUtils.getText(currencySymbolEdit));

				CompanyAddTask task = new CompanyAddTask(this, values);
				task.execute();
			}
		}
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// readValues runs before the getters whose results are saved, and the keys match the ones
		// onCreate reads back.
		customFieldManager.readValues();
		outState.putSerializable("customDateFlds", (Serializable)customFieldManager.getDateValues());
		outState.putSerializable("customTimeFlds", (Serializable)customFieldManager.getTimeValues());
		outState.putSerializable("customFields", (Serializable)customFieldManager.getFields());
		outState.putString("selectedCustomDateField", customFieldManager.getDateKey());
		outState.putString("selectedCustomTimeField", customFieldManager.getTimeKey());
		outState.putSerializable("selectedBarcodeField", (Serializable)customFieldManager.getBarcodeField());
	}


	public void onTagsClick(View v) {
		showDialog(2);
	}
}
