package com.ixnelio.android.mobilebiz.pro.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Company {
	
	String name = "";
	
	String currency = "";
	
	long syncTime;

	String companyName = "";
	
	String companyCode = "";
	
	String phone = "";
	
	String fax = "";
	
	String website = "";
	
	String country = "";
	
	String city = "";
	
	String state = "";
	
	String zip = "";
	
	String address = "";
	
	String street = "";
	
	String localeString = "";
	
	String contact = "";
	
	String timeZone = "";
	
	String numberFormat = "";
	
	String currencySymbol = "";
	
	String decimalSeparator = "";
		
	int decimalPlaces;
	
	long modifiedTime;
	
	long createdTime;
	
	String fiscalYear = "";
			
	String financialNote = "";

	String systemMessage = "";
	
	String footer = "";
		
	boolean sendEmail = false;
	
	boolean autoNumbering = false;
	
	boolean multiCurrency = false;
	
	String longDatePattern = "";

	String mediumDatePattern = "";

	String shortDatePattern = "";

	Map<String, String> settings = new HashMap<String, String>();
	
	public final String getLocaleString() {
		return localeString;
	}

	public final Locale getLocale() {
		try {
			if (Utils.isNotBlank(localeString)) {
				return Utils.parseLocale(localeString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public final String getDateFormat() {
		String result = null;

		Locale locale = getLocale();
		
		String dateStandard = getStringOr("co_fmt_date_ui", "3");			

		if(dateStandard.equals("3")) result = longDatePattern;
		
		if(dateStandard.equals("2")) result = mediumDatePattern;
		
		if(dateStandard.equals("1")) result = shortDatePattern;
		
		return (result == null) 
			? ((SimpleDateFormat) DateFormat.getDateInstance(new Integer(dateStandard), locale)).toLocalizedPattern()
			: result;
	}	
	
	public final String getName() {
		return name;
	}

	public final String getValue(String category) {
		return Utils.trimToEmpty(settings.get(category));
	}

	public final String getStringOr(String category, String defaultValue) {
		return Utils.getNonEmptyOrDefault(settings.get(category), defaultValue);
	}

	public final boolean getBoolean(String category, boolean defaultValue) {
		String result = settings.get(category);
		
		if ("1".equals(result)) defaultValue = true;
		if ("0".equals(result)) defaultValue = false;
		
		return defaultValue;
	}
	
	public final String getTaxLabel(String category, int transactionTax) {
		if (settings != null) {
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

	public final String getTax2Label(String category, int transactionTax) {
		if (settings != null) {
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
	
	public final String getNonBlankOr(String category, String defaultValue) {
		String result = settings.get(category);
		return result != null && !Utils.isBlank(result) 
			? Utils.getNonEmptyOrDefault(result, defaultValue) : "";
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

	public final int getDecimalPlaces() {
		return decimalPlaces;
	}

	public final long getModifiedTime() {
		return modifiedTime;
	}

	public final long getCreatedTime() {
		return createdTime;
	}

	public final String getSystemMessage() {
		return systemMessage;
	}

	public final String getFooter() {
		return footer;
	}

	public final boolean isMultiCurrency() {
		return multiCurrency;
	}

	public final boolean isSendEmail() {
		return sendEmail;
	}

	public final long getSyncTimeValue() {
		return syncTime;
	}
}
