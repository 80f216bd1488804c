/*
 * Holds one company's profile, tax, logo and payment settings, plus a string map of preferences
 * keyed by category. Other classes in this package assign the package-private fields directly, and
 * callers read them through getters. Preference reads go through getValue, getStringOr, getBoolean
 * and getNonBlankOr, and most of the other lookup methods are aliases for these. getDateFormat
 * combines a stored preference with the locale string to give a date pattern.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Company {
	
	String name = "";
	
	String currency = "";
	
	long id;

	boolean isDefault;

	boolean isSystem;

	String companyName = "";
	
	String companyCode = "";
	
	String phone = "";
	
	String email = "";
	
	String slogan = "";
	
	String fax = "";
	
	String website = "";
	
	String country = "";
	
	String city = "";
	
	String state = "";
	
	String zip = "";
	
	String address = "";
	
	String street = "";
	
	String locale = "";
	
	String contact = "";
	
	String timeZone = "";
	
	String numberFormat = "";
	
	String currencySymbol = "";
	
	String decimalSeparator = "";
		
	int taxType;
	
	boolean taxInclusive;
	
	long tax1Id;
	
	String tax1Name = "";
	
	long tax2Id;
	
	String tax2Name = "";
	
	long modifiedTime;
	
	long createdTime;
	
	String fiscalYear = "";
			
	String financialNote = "";

	String tax1Rate = "";
	
	String tax2Rate = "";
	
	String logoUrl = "";
	
	String logoUrlWidth = "";
	
	String logoUrlHeight = "";
	
	String logoLocal = "";
	
	String logoLocalWidth = "";
	
	String logoLocalHeight = "";
	
	String paypalBusinessId = "";
	
	String paypalButtonUrl = "";
	
	String paypalCountry = "";
	
	String paypalCurrency = "";
	
	String paypalPayNow = "";
		
	boolean sendEmail = false;
	
	boolean autoNumbering = false;
	
	boolean multiCurrency = false;
	
	String dateFormatLong = "";

	String dateFormatMedium = "";

	String dateFormatShort = "";

	/**
	 * Raw preference values by category key. Every reader here handles a missing key itself, so a
	 * missing entry never reaches callers as null.
	 */
	Map<String, String> preferences = new HashMap<String, String>();
	
	public final String getLocaleString() {
		return locale;
	}

	/**
	 * Returns null when the locale string is blank or when parsing it throws. The exception is
	 * only printed.
	 */
	public final Locale getLocale() {
		try {
			if (AppUtils.isNotBlank(locale)) {
				return AppUtils.parseLocale(locale);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The "co_fmt_date_ui" preference defaults to "3". The values "3", "2" and "1" choose the
	 * stored short, medium and long patterns. Any other numeric value leaves result null and is
	 * passed as the DateFormat style. For example, "0" is FULL, which gives the platform's
	 * localized pattern for the company locale.
	 */
	public final String getDateFormat() {
		String result = null;

		Locale locale = getLocale();
		
		String dateStandard = getStringOr("co_fmt_date_ui", "3");			

		if(dateStandard.equals("3")) result = dateFormatShort;
		
		if(dateStandard.equals("2")) result = dateFormatMedium;
		
		if(dateStandard.equals("1")) result = dateFormatLong;
		
		return (result == null) 
			? ((SimpleDateFormat) DateFormat.getDateInstance(new Integer(dateStandard), locale)).toLocalizedPattern()
			: result;
	}	
	
	public final String getName() {
		return name;
	}

	/**
	 * A missing key yields an empty string, and a present value is trimmed.
	 */
	public final String getValue(String category) {
		return AppUtils.trimToEmpty(preferences.get(category));
	}

	public final String getStringOr(String category, String defaultValue) {
		return AppUtils.getNonEmptyOrDefault(preferences.get(category), defaultValue);
	}

	/**
	 * Only the exact strings "1" and "0" override the default. A missing key, "true" or " 1" all
	 * return defaultValue unchanged.
	 */
	public final boolean getBoolean(String category, boolean defaultValue) {
		String result = preferences.get(category);
		
		if ("1".equals(result)) defaultValue = true;
		if ("0".equals(result)) defaultValue = false;
		
		return defaultValue;
	}
	
	/**
	 * The document category picks a one-letter template suffix, and an unknown category returns
	 * "". transactionTax 1 or 2 reads the combined taxes label, 3 or 4 reads the first-tax label,
	 * and any other value gives "". For example, ("invoice", 3) reads "tpl_ttllbl_tax1_i".
	 */
	public final String getTaxLabel(String category, int transactionTax) {
		if (preferences != null) {
			String tpl = null;
			
			if ("estimate".equals(category)) tpl = "q";
			if ("salesorder".equals(category)) tpl = "o";
			if ("invoice".equals(category)) tpl = "i";
			if ("cashsale".equals(category)) tpl = "c";	
					
			if (tpl != null) {
				String result;
				
				if (transactionTax == 1 || transactionTax == 2) { 
					result = getValue("tpl_ttllbl_taxes_" + tpl);	
				} else {
					result = "";
				}
				if (transactionTax == 3 || transactionTax == 4) { 
					result = getValue("tpl_ttllbl_tax1_" + tpl);	
				}
				return result;
			}
		} 
		return "";
	}
	
	public final String getCurrency() {
		return currency;
	}

	/**
	 * Only transactionTax 3 or 4 has a second tax label; for example, ("estimate", 4) reads
	 * "tpl_ttllbl_tax2_q". Every other value, and every unknown category, returns "".
	 */
	public final String getTax2Label(String category, int transactionTax) {
		if (preferences != null) {
			String tpl = null;
			
			if ("estimate".equals(category)) tpl = "q";
			if ("salesorder".equals(category)) tpl = "o";
			if ("invoice".equals(category)) tpl = "i";
			if ("cashsale".equals(category)) tpl = "c";	
					
			if (tpl != null) {
				String result = (transactionTax == 3 || transactionTax == 4) 
						? getValue("tpl_ttllbl_tax2_" + tpl) : "";	
				return result;
			}
		} 
		return "";
	}
	
	/**
	 * A missing or blank value returns defaultValue directly. Only non-blank values go through the
	 * non-empty helper.
	 */
	public final String getNonBlankOr(String category, String defaultValue) {
		String result = preferences.get(category);
		return result != null && !AppUtils.isBlank(result) 
			? AppUtils.getNonEmptyOrDefault(result, defaultValue) : defaultValue;
	}
	
	public final String getCompanyName() {
		return companyName;
	}

	public final String getCompanyCode() {
		return companyCode;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getFax() {
		return fax;
	}

	public final String getWebsite() {
		return website;
	}

	public final String getSlogan() {
		return slogan;
	}

	public final String getCountry() {
		return country;
	}

	public final String getCity() {
		return city;
	}

	public final String getState() {
		return state;
	}

	public final String getZip() {
		return zip;
	}

	public final String getAddress() {
		return address;
	}

	public final String getStreet() {
		return street;
	}

	public final String getContact() {
		return contact;
	}

	public final String getTimeZone() {
		return timeZone;
	}

	public final String getNumberFormat() {
		return numberFormat;
	}

	public final String getCurrencySymbol() {
		return currencySymbol;
	}

	public final String getDecimalSeparator() {
		return decimalSeparator;
	}

	public final int getTaxType() {
		return taxType;
	}

	public final long getModifiedTime() {
		return modifiedTime;
	}

	public final long getCreatedTime() {
		return createdTime;
	}

	public final String getTax1Rate() {
		return tax1Rate;
	}

	public final String getTax2Rate() {
		return tax2Rate;
	}

	public final boolean isMultiCurrency() {
		return multiCurrency;
	}

	public final boolean isSendEmail() {
		return sendEmail;
	}

	/**
	 * Returns the id field, the same value as getId and getCompanyId.
	 */
	public final long getSyncTimeValue() {
		return id;
	}

	public final long getId() {
		return id;
	}

	public final long getCompanyId() {
		return id;
	}

	public final String getEmail() {
		return email;
	}

	public final String getDateFormatPattern() {
		return getDateFormat();
	}

	/**
	 * This accessor and the ones below only delegate to getValue, getStringOr or getBoolean, so
	 * they follow those methods' missing-key and default rules.
	 */
	public final String getSetting(String category) {
		return getValue(category);
	}

	public final String getSetting(String category, String defaultValue) {
		return getStringOr(category, defaultValue);
	}

	public final String getString(String category) {
		return getValue(category);
	}

	public final String getPreference(String category) {
		return getValue(category);
	}

	public final String getPreference(String category, String defaultValue) {
		return getStringOr(category, defaultValue);
	}

	public final String getProp(String category) {
		return getValue(category);
	}

	public final String getProp(String category, String defaultValue) {
		return getStringOr(category, defaultValue);
	}

	public final String getStringOrDefault(String category, String defaultValue) {
		return getStringOr(category, defaultValue);
	}

	public final String getSettingOrDefault(String category, String defaultValue) {
		return getStringOr(category, defaultValue);
	}

	public final boolean getBooleanSetting(String category, boolean defaultValue) {
		return getBoolean(category, defaultValue);
	}

	public final boolean getBoolSetting(String category, boolean defaultValue) {
		return getBoolean(category, defaultValue);
	}
}
