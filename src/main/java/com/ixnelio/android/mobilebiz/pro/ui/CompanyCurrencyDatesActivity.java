/*
 * Edits the session company's locale, currency symbol, short, medium and long date patterns, and
 * the date style shown in the app. onCreate loads the locale tables, turns the stored locale into
 * a display name and calls updateDateFields. That method derives the patterns and sample dates
 * from the locale in localeEdit and labels the style button from dateUiEdit. Dialog listeners
 * change these fields. onSaveClick writes them with updateCompany, stores the style as a separate
 * company setting, and in the first step also applies the locale to the session.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CompanyCurrencyDatesActivity extends BaseActivity {
	/**
	 * Always the session company's id.
	 */
	Long companyId;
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
	 * These labels show today's date formatted in each style, next to the pattern fields.
	 */
	TextView dateShortText;
	TextView dateMediumText;
	TextView dateLongText;
	/**
	 * Disabled; shows the currency text mapped to the chosen locale.
	 */
	EditText currencyLabelEdit;
	String defaultCurrency;
	HashMap<String,String> localeToCurrency;
	/**
	 * Holds the chosen display style as text of a DateFormat style number, e.g. "3".
	 */
	EditText dateUiEdit;
	/**
	 * Parallel to dateFormatIds: index 0 is SHORT, 1 is MEDIUM and 2 is LONG.
	 */
	private String[] dateUiLabels = new String[] {"Short date","Medium date","Long date"};
	private Button dateUiButton;
	private boolean firstStep;
	private Button saveButton;
	private Button cancelButton;

	/**
	 * The Java DateFormat values SHORT 3, MEDIUM 2 and LONG 1, compared as strings against
	 * dateUiEdit.
	 */
	int[] dateFormatIds = new int[] {
			SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM, SimpleDateFormat.LONG
		};

	/**
	 * Linear reverse lookup: returns the first display name mapped to the value, or "" if there is
	 * none; with duplicate values, HashMap order decides which one.
	 */
	private String findKeyByValue(String value) {
		for(Map.Entry<String, String> entry : this.localeToValue.entrySet()) {
			if(entry.getValue().equals(value))
				return entry.getKey();
		}

		return "";
	}

	/**
	 * Reads the locale from localeEdit and builds the platform's three date formats, replaced by
	 * fixed patterns for "en,GB" and "en,AU". It writes sample dates to the labels and patterns to
	 * the edit fields, then labels the style button.
	 */
	final void updateDateFields() {
		String localeKey = this.localeEdit.getText().toString();

		final Locale locale = AppUtils.parseLocale(localeKey);
		Date now = new Date();

		DateFormat shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		if("en,GB".equals(localeKey))
			shortDateFormat = new SimpleDateFormat("dd/MM/yy");

		if("en,AU".equals(localeKey))
			shortDateFormat = new SimpleDateFormat("d/MM/yy");

		String shortFormatted = shortDateFormat.format(now);
		String shortPattern = ((SimpleDateFormat)shortDateFormat).toPattern();

		DateFormat mediumDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		if("en,GB".equals(localeKey))
			mediumDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

		if("en,AU".equals(localeKey))
			mediumDateFormat = new SimpleDateFormat("dd-MM-yyyy");

		String mediumFormatted = mediumDateFormat.format(now);
		String mediumPattern = ((SimpleDateFormat)mediumDateFormat).toPattern();

		DateFormat longDateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
		if("en,GB".equals(localeKey))
			longDateFormat = new SimpleDateFormat("dd MMMM yyyy");

		if("en,AU".equals(localeKey))
			longDateFormat = new SimpleDateFormat("d MMMM yyyy");

		String longFormatted = longDateFormat.format(now);
		String longPattern = ((SimpleDateFormat)longDateFormat).toPattern();

		dateLongText.setText(longFormatted);
		dateMediumText.setText(mediumFormatted);
		dateShortText.setText(shortFormatted);


		this.dateLongEdit.setText(longPattern);
		this.dateMediumEdit.setText(mediumPattern);
		this.dateShortEdit.setText(shortPattern);

		// Maps the stored style to a label: "3" gives "Short date", "2" gives "Medium date" and
		// "1" gives "Long date". Anything else, including empty text, falls back to "Short date".
		String dateUiValue = AppUtils.getText(this.dateUiEdit);
		String dateUiText = dateUiLabels[0];
		for(int i = 0; i < dateFormatIds.length;i++) {
			String strDateId = dateFormatIds[i]+"";
			if(strDateId.equals(dateUiValue)) {
				dateUiText = dateUiLabels[i];
				break;
			}
		}

		this.dateUiButton.setText(dateUiText);
	}
	
	/**
	 * Fills localeNames, localeToValue and localeToCurrency from company_locales entries of the
	 * form language|country|name|currency. Each entry's display name is "name LANGUAGE", mapped to
	 * "language,country"; an entry with fewer than four parts throws outside the try.
	 */
	private ArrayList<String> loadLocales() {
		this.localeNames = new ArrayList<String>();
		this.localeToValue = new HashMap<String,String>();
		this.localeToCurrency = new HashMap<String,String>();

		Resources res = getResources();
		String [] localeValues = res.getStringArray(R.array.company_locales);

		for (int i = 0; localeValues != null && i < localeValues.length; i++) {
			String obj = localeValues[i];

			String[] valueParts = obj.split("\\|");
			String language = valueParts[0];
			String country = valueParts[1];
			String name = valueParts[2];
			String currency = valueParts[3];
			String display = name + " " + language.toUpperCase();
			this.localeNames.add(display);
			this.localeToValue.put(display, language + "," + country);
			this.localeToCurrency.put(display, currency);
		}

		try {
			// The device locale is added whenever its display name is missing, even if its
			// language or country is empty; an empty country gives a value such as "en,".
			Locale locale = Locale.getDefault();
			String country = locale.getCountry();
			String countryName = locale.getDisplayCountry();
			String language = locale.getLanguage();
			String display = countryName+" "+language.toUpperCase();
			if(this.localeToCurrency.get(display) == null) {
				String currencySymbol = "";
				try {
					DecimalFormat decimalFormat = (DecimalFormat)DecimalFormat.getInstance(locale);
					DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
					if(decimalFormatSymbols != null) {
						decimalFormatSymbols.setCurrencySymbol("");
						decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
					}
					// The stored currency is 1234.56 in this locale's number format with the
					// currency symbol cleared, e.g. "1,234.56" for en-US; it stays "" if
					// formatting throws.
					currencySymbol = decimalFormat.format(1234.56);
				} catch (Exception ee) {
					ee.printStackTrace();
				}

				this.localeNames.add(display);
				this.localeToValue.put(display, language + "," + country);
				this.localeToCurrency.put(display, currencySymbol);

				this.defaultCurrency = currencySymbol;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		// Sorted alphabetically for the picker; lookups go by name, so the order does not matter
		// to them.
		Collections.sort(this.localeNames);

		return localeNames;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.activity_company_currencydates);

		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			this.firstStep = extras.getBoolean("firststep");
		}

		setTitle(R.string.title_company_currencydates);

		this.companyId = sessionInfo.getId();

		this.localeButton = (Button)findViewById(R.id.co_locale_btn);
		this.localeEdit = (EditText)findViewById(R.id.co_locale);
		this.currencyEdit = (EditText)findViewById(R.id.co_currency);
		
		this.currencyLabelEdit = (EditText)findViewById(R.id.co_currency_lbl);
		this.currencyLabelEdit.setEnabled(false);
		this.currencySymbolEdit = (EditText)findViewById(R.id.co_currencysymbol);
		this.dateLongText = (TextView)findViewById(R.id.co_datelong_btn);
		this.dateShortText = (TextView)findViewById(R.id.co_dateshort_btn);
		this.dateMediumText = (TextView)findViewById(R.id.co_datemedium_btn);
		this.dateUiButton = (Button)findViewById(R.id.co_dateui_btn);


		this.dateLongEdit = (EditText)findViewById(R.id.co_datelong);
		this.dateShortEdit = (EditText)findViewById(R.id.co_dateshort);
		this.dateMediumEdit = (EditText)findViewById(R.id.co_datemedium);
		this.dateUiEdit = (EditText)findViewById(R.id.co_dateui);

		this.currencySymbolEdit = (EditText)findViewById(R.id.co_currencysymbol);
		// Must be set before updateDateFields, which reads it to label the button; the default "3"
		// is the SHORT style.
		String dateUi = sessionInfo.getSetting("co_fmt_date_ui", "3");
		this.dateUiEdit.setText(dateUi);


		// The tables must exist before findKeyByValue below and before the locale dialog reads
		// localeNames.
		ArrayList<String> localeNames = loadLocales();

		String currencyValue = sessionInfo.getCurrency();
		String localeValue = sessionInfo.getLocaleString();
		String localeKey = findKeyByValue(localeValue);

		// An unknown stored locale falls back to the device configuration locale, and a stored
		// value without a comma gives en_US.
		if(AppUtils.isBlank(localeKey)) {
			locale = getResources().getConfiguration().locale;

			localeValue = locale.getLanguage() + "," + locale.getCountry();
			localeKey = findKeyByValue(localeValue);
		} else {
			String[] parts = localeValue.split(",");
			if(parts != null && parts.length > 1) {
				locale = new Locale(parts[0], parts[1]);
			} else {
				locale =new Locale("en","US");
			}
		}

		// A blank symbol takes the preselected locale's, as choosing a locale does.
		if(AppUtils.isBlank(currencyValue) && DecimalFormat.getInstance(locale).getCurrency() != null)
			currencyValue = DecimalFormat.getInstance(locale).getCurrency().getSymbol();
		this.currencySymbolEdit.setText(currencyValue);
		this.localeButton.setText(localeKey);
		this.localeEdit.setText(localeValue);
		this.currencyEdit.setText(this.localeToCurrency.get(localeKey));
		this.currencyLabelEdit.setText(this.localeToCurrency.get(localeKey));

		// Runs only after localeEdit and dateUiEdit hold their values, since it reads both.
		updateDateFields();

		saveButton = (Button)findViewById(R.id.savebtn);
		cancelButton = (Button)findViewById(R.id.cancelbtn);

		// In the first step the buttons are relabelled, and cancel stays visible as "Back".
		if(this.firstStep) {
			saveButton.setText("Next");
			cancelButton.setText("Back");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		// Cases 2, 3 and 4 each list R.array.print_dateformats with their own listener, which is
		// given that array; case 5 lists the three style labels.
		switch (id) {
			// locale picker
			case 1:
				dlg = new AlertDialog.Builder(this)
					.setTitle("Select your locale")
					.setItems(this.localeNames.toArray(new String[this.localeNames.size()]), new CurrencyDatesSelectListener(this))
					.create();
				break;
			// date format pickers
			case 2:
				String[] dateFormats = getResources().getStringArray(R.array.print_dateformats);
				dlg = new AlertDialog.Builder(this)
				.setTitle("Select date format")
				.setItems(dateFormats, new CurrencyDatesShortFormatListener(this,dateFormats))
				.create();
				break;
			case 3:
				dateFormats = getResources().getStringArray(R.array.print_dateformats);
				dlg = new AlertDialog.Builder(this)
				.setTitle("Select date format")
				.setItems(dateFormats, new CurrencyDatesMediumFormatListener(this,dateFormats))
				.create();
				break;
			case 4:
				dateFormats = getResources().getStringArray(R.array.print_dateformats);
				dlg = new AlertDialog.Builder(this)
				.setTitle("Select date format")
				.setItems(dateFormats, new CurrencyDatesLongFormatListener(this,dateFormats))
				.create();
				break;
			// date style used in the UI
			case 5:
				dlg = new AlertDialog.Builder(this)
				.setTitle("Select date format")
				.setItems(dateUiLabels, new CurrencyDatesGroupListener(this))
				.create();
				break;
			default:
				dlg = super.onCreateDialog(id);
				break;
		}

		return dlg;
	}

	public void onDateLongClick(View view) {
	}

	public void onDateMediumClick(View view) {
	}

	public void onDateShortClick(View view) {
	}

	public void onDateUIClick(View view) {
		this.showDialog(5);
	}

	public void onLocaleClick(View view) {
		showDialog(1);
	}

	@Override
	public void onSaveClick(View v) {
		String localeValue = AppUtils.getText(this.localeEdit);
		String currencyValue = AppUtils.getText(this.currencySymbolEdit);
		String longFormat = AppUtils.getText(this.dateLongEdit);
		String mediumFormat = AppUtils.getText(this.dateMediumEdit);
		String shortFormat = AppUtils.getText(this.dateShortEdit);
		String dateUiValue = AppUtils.getText(this.dateUiEdit);

		ContentValues values = new ContentValues();
		// The row id is put into the values and is also passed as the update key.
		values.put("_id", companyId);
		values.put("co_currency", currencyValue);
		values.put("co_locale", localeValue);
		values.put("co_df_long", longFormat);
		values.put("co_df_medium", mediumFormat);
		values.put("co_df_short", shortFormat);

		boolean updated = this.db.updateCompany(companyId.longValue(), values);
		// The display style is stored as its own company setting, under the same key onCreate
		// reads, not in the company row.
		this.db.savePreference(companyId.longValue(), "co_fmt_date_ui", dateUiValue);

		// Only the first-step flow applies the chosen locale to the session; the result toast is
		// shown only outside that flow.
		if (this.firstStep)
			this.db.updateTemplateLanguage(sessionInfo, localeValue);

		if(!this.firstStep) {
			AppUtils.showToast(this, (updated?"Setting was saved":"Failed to save setting"));
		}

		// RESULT_OK is returned even when updateCompany reports failure.
		setResult(Activity.RESULT_OK);
		finish();
	}
}
