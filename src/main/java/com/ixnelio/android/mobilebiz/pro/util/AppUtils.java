package com.ixnelio.android.mobilebiz.pro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.ui.AttachmentEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.AttachmentsActivity;
import com.ixnelio.android.mobilebiz.pro.ui.CategoryEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.CategoryItemPickActivity;
import com.ixnelio.android.mobilebiz.pro.ui.CheckableItem;
import com.ixnelio.android.mobilebiz.pro.ui.CompaniesActivity;
import com.ixnelio.android.mobilebiz.pro.ui.CompanyAddressActivity;
import com.ixnelio.android.mobilebiz.pro.ui.CompanyCurrencyDatesActivity;
import com.ixnelio.android.mobilebiz.pro.ui.CompanyTax;
import com.ixnelio.android.mobilebiz.pro.ui.ContactEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.ContactViewActivity;
import com.ixnelio.android.mobilebiz.pro.ui.ContactsActivity;
import com.ixnelio.android.mobilebiz.pro.ui.CustomFieldEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.CustomRecordValueEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.CustomValueEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.CustomValueListActivity;
import com.ixnelio.android.mobilebiz.pro.ui.CustomerStatementActivity;
import com.ixnelio.android.mobilebiz.pro.ui.CustomerStatementCustomizeActivity;
import com.ixnelio.android.mobilebiz.pro.ui.DashboardActivity;
import com.ixnelio.android.mobilebiz.pro.ui.DateRangeActivity;
import com.ixnelio.android.mobilebiz.pro.ui.DropboxSettings;
import com.ixnelio.android.mobilebiz.pro.ui.EmailTemplateActivity;
import com.ixnelio.android.mobilebiz.pro.ui.ExpenseAddOptions;
import com.ixnelio.android.mobilebiz.pro.ui.ExportCsvActivity;
import com.ixnelio.android.mobilebiz.pro.ui.FilePickerActivity;
import com.ixnelio.android.mobilebiz.pro.ui.HelpActivity;
import com.ixnelio.android.mobilebiz.pro.ui.ImportCsvActivity;
import com.ixnelio.android.mobilebiz.pro.ui.ImportMapperActivity;
import com.ixnelio.android.mobilebiz.pro.ui.InfoActivity;
import com.ixnelio.android.mobilebiz.pro.ui.InputField;
import com.ixnelio.android.mobilebiz.pro.ui.ItemFiltersActivity;
import com.ixnelio.android.mobilebiz.pro.ui.ListsMenu;
import com.ixnelio.android.mobilebiz.pro.ui.LockHome;
import com.ixnelio.android.mobilebiz.pro.ui.MBQBH;
import com.ixnelio.android.mobilebiz.pro.ui.MemorizeEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.MemorizeListActivity;
import com.ixnelio.android.mobilebiz.pro.ui.NoteEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.OtherTemplateAreas;
import com.ixnelio.android.mobilebiz.pro.ui.PaymentAddActivity;
import com.ixnelio.android.mobilebiz.pro.ui.PaymentEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.PaymentTermEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.PaymethodEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.PaymethodsActivity;
import com.ixnelio.android.mobilebiz.pro.ui.PreferencesActivity;
import com.ixnelio.android.mobilebiz.pro.ui.PreferencesSubDevicesUserSetup;
import com.ixnelio.android.mobilebiz.pro.ui.PreferencesSubDocumentWatermarks;
import com.ixnelio.android.mobilebiz.pro.ui.PriceLevelEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.PriceLevelsActivity;
import com.ixnelio.android.mobilebiz.pro.ui.PrintColumns;
import com.ixnelio.android.mobilebiz.pro.ui.PrintExtraGrid;
import com.ixnelio.android.mobilebiz.pro.ui.PrintSetupTemplatesActivity;
import com.ixnelio.android.mobilebiz.pro.ui.PrintTotals;
import com.ixnelio.android.mobilebiz.pro.ui.ProductEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.ProductViewActivity;
import com.ixnelio.android.mobilebiz.pro.ui.ProductsActivity;
import com.ixnelio.android.mobilebiz.pro.ui.ProjectEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.ReceiveItemsActivity;
import com.ixnelio.android.mobilebiz.pro.ui.RemindersActivity;
import com.ixnelio.android.mobilebiz.pro.ui.ReportCustomerProfitability;
import com.ixnelio.android.mobilebiz.pro.ui.ReportIntegrationActivity;
import com.ixnelio.android.mobilebiz.pro.ui.ReportItemInventory;
import com.ixnelio.android.mobilebiz.pro.ui.ReportItemProfitability;
import com.ixnelio.android.mobilebiz.pro.ui.ReportItemProfitabilityDetails;
import com.ixnelio.android.mobilebiz.pro.ui.ReportMonthlyTaxes;
import com.ixnelio.android.mobilebiz.pro.ui.ReportPaymentRegister;
import com.ixnelio.android.mobilebiz.pro.ui.ReportSalesRegister;
import com.ixnelio.android.mobilebiz.pro.ui.ReportSaveAsActivity;
import com.ixnelio.android.mobilebiz.pro.ui.SalesActivity;
import com.ixnelio.android.mobilebiz.pro.ui.SalesApplyDiscountActivity;
import com.ixnelio.android.mobilebiz.pro.ui.SalesApplyTaxActivity;
import com.ixnelio.android.mobilebiz.pro.ui.SalesBodyActivity;
import com.ixnelio.android.mobilebiz.pro.ui.SalesChangeStatusActivity;
import com.ixnelio.android.mobilebiz.pro.ui.SalesFiltersActivity;
import com.ixnelio.android.mobilebiz.pro.ui.SalesStatusActivity;
import com.ixnelio.android.mobilebiz.pro.ui.SalesStatusEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.SalesViewActivity;
import com.ixnelio.android.mobilebiz.pro.ui.ScanBarcodeActivity__;
import com.ixnelio.android.mobilebiz.pro.ui.Screens;
import com.ixnelio.android.mobilebiz.pro.ui.SignatureActivity;
import com.ixnelio.android.mobilebiz.pro.ui.SignatureViewActivity;
import com.ixnelio.android.mobilebiz.pro.ui.TaxCodeEditActivity;
import com.ixnelio.android.mobilebiz.pro.ui.TaxCodesActivity;
import com.ixnelio.android.mobilebiz.pro.ui.TemplateActivity;
import com.ixnelio.android.mobilebiz.pro.ui.TemplateInfo;
import com.ixnelio.android.mobilebiz.pro.ui.TransactionNumbersActivity;
import com.ixnelio.android.mobilebiz.pro.ui.VendorPriceActivity;
import com.ixnelio.android.mobilebiz.pro.ui.menu.SideMenu;
import com.ixnelio.android.mobilebiz.pro.ui.reports.ReportSalesActivity;
import com.ixnelio.android.mobilebiz.pro.ui.reports.ReportType;
import com.ixnelio.android.mobilebiz.pro.ui.reports.ReportsHomeActivity;
import com.ixnelio.android.mobilebiz.pro.ui.reports.SavedReportsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Static helpers shared by the data layer and the screens: strings, cursor columns, dates in the
 * stored formats, numbers, locales, SQL snippets, files, templates and the default report criteria.
 */
public final class AppUtils {

	/** Dates are stored as text in these formats, so SQLite's date() and strftime() can read them. */
	private static final String DB_DATE = "yyyy-MM-dd";
	private static final String DB_DATETIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DB_TIME = "HH:mm";

	/** Sales types that get a default e-mail template. */
	private static final String[] EMAIL_TEMPLATE_TYPES = { "estimate", "salesorder", "cashsale", "invoice", "customerpayment", "customer" };

	/** App preferences that older versions kept outside the company settings, with their company keys. */
	private static final String[][] LEGACY_PREFS = {
			{ "use_custom_trannos", "co_tranno_enabled" }, { "sign_enabled", "co_sign_enabled" },
			{ "sign_text", "co_sign_text" }, { "sign_scale_percentage", "co_sign_scale" },
			{ "inventory_unavailable", "co_inv_showavail" }, { "inventory_outofstock", "co_inv_showonhand" },
			{ "pdf_nolock", "co_doc_lock" }, { "print_filename_enable", "co_doc_customname" },
			{ "print_filename_sales", "co_doc_salename" }, { "print_filename_payment", "co_doc_paymentname" },
			{ "discount_beforetax", "co_discb4tax" }, { "notes_nodate", "co_notes_nodate" },
			{ "notes_afteremail", "co_notes_afteremail" }, { "lbl_estimate", "co_name_estimate" },
			{ "lbl_salesorder", "co_name_salesorder" }, { "lbl_cashsale", "co_name_cashsale" },
			{ "lbl_invoice", "co_name_invoice" }, { "lbl_custpayment", "co_name_payment" },
			{ "lbl_fmt_trandate", "co_fmt_date_tran" }, { "lbl_fmt_duedate", "co_fmt_date_due" },
			{ "lbl_fmt_otherdate", "co_fmt_date_other" } };

	private AppUtils() {
	}

	// ------------------------------------------------------------------ strings

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isNotBlank(String value) {
		return !isBlank(value);
	}

	public static String trimToEmpty(String value) {
		return value == null ? "" : value.trim();
	}

	public static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	public static String getNonEmptyOrDefault(String value, String defaultValue) {
		return isNotEmpty(value) ? value : defaultValue;
	}

	/** A custom field default is stored trimmed; a blank one is stored as null. */
	public static String cleanDefaultValue(String value) {
		return isBlank(value) ? null : value.trim();
	}

	/**
	 * Escapes text for the HTML documents (formats 1 to 3); the text formats 4 and 5 are returned
	 * as they are. Line breaks already turned into br tags stay tags.
	 */
	public static String escapeHtml(String value, int format) {
		if (value == null || format == 4 || format == 5) {
			return value;
		}
		return TextUtils.htmlEncode(value).replace("&lt;br/&gt;", "<br/>");
	}

	public static String getText(EditText editText) {
		return editText == null ? "" : editText.getText().toString().trim();
	}

	/** Adds a scheme to an address that names none: file:// to a file path, http:// to the rest. */
	public static String toUrl(String url) {
		String value = trimToEmpty(url);
		return value.contains("://") ? value : (value.startsWith("/") ? "file://" : "http://") + value;
	}

	public static String buildAddress(String addr1, String addr2, String city, String state, String country, String zip) {
		StringBuilder address = new StringBuilder();
		appendLine(address, addr1);
		appendLine(address, addr2);
		String cityLine = trimToEmpty(city);
		if (isNotBlank(state)) {
			cityLine += (cityLine.length() > 0 ? ", " : "") + state.trim();
		}
		if (isNotBlank(zip)) {
			cityLine += (cityLine.length() > 0 ? " " : "") + zip.trim();
		}
		appendLine(address, cityLine);
		appendLine(address, country);
		return address.toString();
	}

	private static void appendLine(StringBuilder text, String line) {
		if (isNotBlank(line)) {
			text.append(text.length() > 0 ? "\n" : "").append(line.trim());
		}
	}

	/** The device alias from the user setup, led by the separator, or "" without one. */
	public static String buildDevAlias(SharedPreferences prefs, String separator) {
		String alias = prefs.getString("dev_alias", "");
		return isBlank(alias) ? "" : separator + alias.trim();
	}

	// ------------------------------------------------------------------ lists and SQL

	public static String joinList(List<?> values, String separator) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; values != null && i < values.size(); i++) {
			result.append(i > 0 ? separator : "").append(values.get(i));
		}
		return result.toString();
	}

	public static String joinInts(List<Integer> values, String separator) {
		return joinList(values, separator);
	}

	public static String joinInts(int[] values, String separator) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; values != null && i < values.length; i++) {
			result.append(i > 0 ? separator : "").append(values[i]);
		}
		return result.toString();
	}

	/** Doubles the quotes of a value that goes between quotes in SQL. */
	public static String escapeSql(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	/** The value as a quoted SQL string literal. */
	public static String sqlQuote(String value) {
		return DatabaseUtils.sqlEscapeString(nullToEmpty(value));
	}

	public static int booleanToInt(boolean value) {
		return value ? 1 : 0;
	}

	// ------------------------------------------------------------------ cursor columns

	public static String getCursorString(Cursor cursor, String column) {
		int index = cursor == null ? -1 : cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}

	public static String getString(Cursor cursor, String column) {
		return getCursorString(cursor, column);
	}

	public static long getLongColumn(Cursor cursor, String column) {
		return cursor.getLong(cursor.getColumnIndexOrThrow(column));
	}

	public static long getLong(Cursor cursor, String column) {
		return getLongColumn(cursor, column);
	}

	public static int getIntColumn(Cursor cursor, String column) {
		return cursor == null ? 0 : cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}

	public static int getInt(Cursor cursor, String column) {
		return getIntColumn(cursor, column);
	}

	public static double getDoubleColumn(Cursor cursor, String column) {
		return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
	}

	public static double getDouble(Cursor cursor, String column) {
		return getDoubleColumn(cursor, column);
	}

	public static boolean getBooleanColumn(Cursor cursor, String column) {
		return getIntColumn(cursor, column) == 1;
	}

	public static boolean getBoolean(Cursor cursor, String column) {
		return getBooleanColumn(cursor, column);
	}

	/** The stored date of the column, or null when it is empty or not a date. */
	public static Calendar readCalendar(Cursor cursor, String column) {
		Date date = parseDateTime(getCursorString(cursor, column));
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	public static Date getDateColumn(Cursor cursor, String column) {
		return parseDateTime(getCursorString(cursor, column));
	}

	// ------------------------------------------------------------------ dates

	public static String formatDate(Date date) {
		return new SimpleDateFormat(DB_DATE, Locale.US).format(date);
	}

	public static String formatDateTime(Date date) {
		return new SimpleDateFormat(DB_DATETIME, Locale.US).format(date);
	}

	public static String formatTime(Date date) {
		return new SimpleDateFormat(DB_TIME, Locale.US).format(date);
	}

	/** A date shown in the company's date format and locale. */
	public static String formatDate(Company company, Date date) {
		return companyDateFormat(company).format(date);
	}

	private static DateFormat companyDateFormat(Company company) {
		Locale locale = companyLocale(company);
		String pattern = company.getDateFormat();
		return isBlank(pattern) ? DateFormat.getDateInstance(DateFormat.MEDIUM, locale) : new SimpleDateFormat(pattern, locale);
	}

	/** A stored "HH:mm" time shown in the company's locale; other text comes back trimmed. */
	public static String getStringSafely(Company company, String time) {
		Date date = parseTime(time);
		return date == null ? trimToEmpty(time) : DateFormat.getTimeInstance(DateFormat.SHORT, companyLocale(company)).format(date);
	}

	/** Reads a stored date with or without time, or milliseconds; null when it is none of them. */
	public static Date parseDateTime(String value) {
		if (isBlank(value)) {
			return null;
		}
		String text = value.trim();
		for (String pattern : new String[] { DB_DATETIME, DB_DATE }) {
			try {
				return new SimpleDateFormat(pattern, Locale.US).parse(text);
			} catch (Exception e) {
				// next pattern
			}
		}
		try {
			return new Date(Long.parseLong(text));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static Date parseTime(String value) {
		if (isBlank(value)) {
			return null;
		}
		try {
			return new SimpleDateFormat(DB_TIME, Locale.US).parse(value.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** Sets the time of the date to midnight and returns the same date. */
	@SuppressWarnings("deprecation")
	public static Date clearTime(Date date) {
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		date.setTime(date.getTime() / 1000 * 1000);
		return date;
	}

	public static double daysBetween(Date start, Date end) {
		return (end.getTime() - start.getTime()) / (24d * 60 * 60 * 1000);
	}

	/**
	 * The next date of a memorized transaction: frequency 2 daily, 3 weekly, 4 every two weeks,
	 * 5 monthly, 6 quarterly, 7 half-yearly, 8 yearly. Once (1) and unknown values have none.
	 */
	public static Date addTerm(int frequency, Date date) {
		int[][] terms = { { Calendar.DAY_OF_MONTH, 1 }, { Calendar.DAY_OF_MONTH, 7 }, { Calendar.DAY_OF_MONTH, 14 },
				{ Calendar.MONTH, 1 }, { Calendar.MONTH, 3 }, { Calendar.MONTH, 6 }, { Calendar.YEAR, 1 } };
		if (frequency < 2 || frequency > 8) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(terms[frequency - 2][0], terms[frequency - 2][1]);
		return calendar.getTime();
	}

	// ------------------------------------------------------------------ date ranges (read by DateRange)
	// Each range is { from, to }: whole days at midnight, both ends included, as the filters compare date() only.

	/** The week so far: the locale's first day of this week to today. */
	public static Date[] getCurrentWeekRange() {
		Calendar from = startOfWeek(today());
		return dayRange(from, today());
	}

	/** The month so far: the first of this month to today. */
	public static Date[] getCurrentMonthRange() {
		Calendar from = today();
		from.set(Calendar.DAY_OF_MONTH, 1);
		return dayRange(from, today());
	}

	/** The quarter so far: the first day of this calendar quarter to today. */
	public static Date[] getCurrentQuarterRange() {
		Calendar from = today();
		from.set(Calendar.DAY_OF_MONTH, 1);
		from.set(Calendar.MONTH, from.get(Calendar.MONTH) / 3 * 3);
		return dayRange(from, today());
	}

	/** The year so far: January 1 to today. */
	public static Date[] getCurrentYearRange() {
		Calendar from = today();
		from.set(Calendar.DAY_OF_YEAR, 1);
		return dayRange(from, today());
	}

	/** Yesterday alone when past is true, tomorrow alone otherwise. */
	public static Date[] getDayRange(boolean past) {
		Calendar day = today();
		day.add(Calendar.DAY_OF_MONTH, past ? -1 : 1);
		return dayRange(day, day);
	}

	/** The last days days up to today when past is true, else today and the next days days. */
	public static Date[] getDateRange(int days, boolean past) {
		Calendar other = today();
		other.add(Calendar.DAY_OF_MONTH, past ? -days : days);
		return past ? dayRange(other, today()) : dayRange(today(), other);
	}

	/** From the same day weeks weeks ago to today. */
	public static Date[] getWeekRange(int weeks) {
		Calendar from = today();
		from.add(Calendar.DAY_OF_MONTH, -7 * weeks);
		return dayRange(from, today());
	}

	/** From the same day months months ago to today. */
	public static Date[] getMonthRangeAgo(int months) {
		Calendar from = today();
		from.add(Calendar.MONTH, -months);
		return dayRange(from, today());
	}

	/** From the same day years years ago to today. */
	public static Date[] getYearRangeAgo(int years) {
		Calendar from = today();
		from.add(Calendar.YEAR, -years);
		return dayRange(from, today());
	}

	/** The whole calendar week weeks weeks before (past) or after this one; 0 is this week. */
	public static Date[] getWeekRangeOffset(int weeks, boolean past) {
		Calendar from = startOfWeek(today());
		from.add(Calendar.DAY_OF_MONTH, 7 * (past ? -weeks : weeks));
		Calendar to = (Calendar) from.clone();
		to.add(Calendar.DAY_OF_MONTH, 6);
		return dayRange(from, to);
	}

	/** The whole calendar month months months before (past) or after this one; 0 is this month. */
	public static Date[] getMonthRangeOffset(int months, boolean past) {
		Calendar from = today();
		from.set(Calendar.DAY_OF_MONTH, 1);
		from.add(Calendar.MONTH, past ? -months : months);
		Calendar to = (Calendar) from.clone();
		to.add(Calendar.MONTH, 1);
		to.add(Calendar.DAY_OF_MONTH, -1);
		return dayRange(from, to);
	}

	/** The whole calendar year years years before (past) or after this one, January 1 to December 31; 0 is this year. */
	public static Date[] getYearRangeFromStart(int years, boolean past) {
		Calendar from = today();
		from.set(Calendar.DAY_OF_YEAR, 1);
		from.add(Calendar.YEAR, past ? -years : years);
		Calendar to = (Calendar) from.clone();
		to.add(Calendar.YEAR, 1);
		to.add(Calendar.DAY_OF_MONTH, -1);
		return dayRange(from, to);
	}

	/** The last months whole months before this one: from the first of the earliest to the last day of last month. */
	public static Date[] getMonthRangeBack(int months) {
		Calendar to = today();
		to.set(Calendar.DAY_OF_MONTH, 1);
		Calendar from = (Calendar) to.clone();
		from.add(Calendar.MONTH, -months);
		to.add(Calendar.DAY_OF_MONTH, -1);
		return dayRange(from, to);
	}

	/** The next months whole months after this one: from the first of next month to the last day of the last. */
	public static Date[] getMonthRangeForward(int months) {
		Calendar from = today();
		from.set(Calendar.DAY_OF_MONTH, 1);
		from.add(Calendar.MONTH, 1);
		Calendar to = (Calendar) from.clone();
		to.add(Calendar.MONTH, months);
		to.add(Calendar.DAY_OF_MONTH, -1);
		return dayRange(from, to);
	}

	/** The last weeks whole weeks before this one: from the first day of the earliest to the last day of last week. */
	public static Date[] getPastWeeksRange(int weeks) {
		Calendar to = startOfWeek(today());
		Calendar from = (Calendar) to.clone();
		from.add(Calendar.DAY_OF_MONTH, -7 * weeks);
		to.add(Calendar.DAY_OF_MONTH, -1);
		return dayRange(from, to);
	}

	/** The next weeks whole weeks after this one: from the first day of next week to the last day of the last. */
	public static Date[] getWeekRangeFromNow(int weeks) {
		Calendar from = startOfWeek(today());
		from.add(Calendar.DAY_OF_MONTH, 7);
		Calendar to = (Calendar) from.clone();
		to.add(Calendar.DAY_OF_MONTH, 7 * weeks - 1);
		return dayRange(from, to);
	}

	/** Today at midnight. */
	private static Calendar today() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/** Moves the calendar back to the locale's first day of its week and returns it. */
	private static Calendar startOfWeek(Calendar calendar) {
		int days = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return calendar;
	}

	private static Date[] dayRange(Calendar from, Calendar to) {
		return new Date[] { from.getTime(), to.getTime() };
	}

	// ------------------------------------------------------------------ numbers

	public static double roundToCents(double value) {
		return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}

	/** An amount or rate as stored text, up to four decimals without trailing zeros. */
	public static String formatAmount2(double value) {
		return new BigDecimal(String.valueOf(value)).setScale(4, BigDecimal.ROUND_HALF_EVEN).stripTrailingZeros().toPlainString();
	}

	public static double parseDoubleOrZero(String value) {
		try {
			return isBlank(value) ? 0 : Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The company's money format: its locale with its currency symbol. */
	public static DecimalFormat getCurrencyFormat(TransactionStore store) {
		Company company = store.getDefaultCompanyRecord();
		DecimalFormat format = (DecimalFormat) NumberFormat.getCurrencyInstance(companyLocale(company));
		if (isNotBlank(company.getCurrency())) {
			DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
			symbols.setCurrencySymbol(company.getCurrency());
			format.setDecimalFormatSymbols(symbols);
		}
		return format;
	}

	/** The company's money format without a symbol, two decimals. */
	public static DecimalFormat getCurrencyFormatNoSymbol(TransactionStore store) {
		DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(companyLocale(store.getDefaultCompanyRecord()));
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		return format;
	}

	/**
	 * A cursor column for a document: type 2 a date, 3 yes/no, 5 and 6 a number (6 a percentage),
	 * 7 an amount, 13 a time; other types the text. Without a column the given text is the value.
	 */
	public static String formatCursorValue(Context context, Cursor cursor, String column, int type, String text,
			SimpleDateFormat dateFormat, DecimalFormat numberFormat) {
		if (column == null) {
			return nullToEmpty(text);
		}
		String value = getCursorString(cursor, column);
		if (isBlank(value)) {
			return "";
		}
		switch (type) {
		case 2:
			Date date = parseDateTime(value);
			return date == null ? value : dateFormat.format(date);
		case 3:
			return context.getString("1".equals(value.trim()) ? R.string.yes : R.string.no);
		case 5:
		case 6:
			String number = new DecimalFormat("#,##0.###").format(parseDoubleOrZero(value));
			return type == 6 ? number + "%" : number;
		case 7:
			return numberFormat.format(parseDoubleOrZero(value));
		case 13:
			Date time = parseTime(value);
			return time == null ? value : DateFormat.getTimeInstance(DateFormat.SHORT).format(time);
		default:
			return value;
		}
	}

	// ------------------------------------------------------------------ locales

	/** A company locale is stored as "language,country", e.g. "en,US". */
	public static Locale parseLocale(String value) {
		if (isBlank(value)) {
			return Locale.getDefault();
		}
		String[] parts = value.trim().split("[,_]");
		return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
	}

	public static String parseLanguageCode(String value) {
		return isBlank(value) ? null : value.trim().split("[,_]")[0];
	}

	private static Locale companyLocale(Company company) {
		Locale locale = company.getLocale();
		return locale != null ? locale : Locale.getDefault();
	}

	// ------------------------------------------------------------------ transaction types and company settings

	public static boolean isEstimate(String type) {
		return "estimate".equals(type);
	}

	public static boolean isSalesOrder(String type) {
		return "salesorder".equals(type);
	}

	public static boolean isInvoice(String type) {
		return "invoice".equals(type);
	}

	public static boolean isCustomerPayment(String type) {
		return "customerpayment".equals(type);
	}

	public static boolean isPurchaseOrder(String type) {
		return "purchaseorder".equals(type);
	}

	public static boolean isVendorOrPurchase(String type) {
		return "purchaseorder".equals(type) || "itemreceipt".equals(type) || "vendorbill".equals(type);
	}

	/** The letter that company settings of a sales type end with (quote, order, invoice, cash sale). */
	public static String typeNameToCode(String type) {
		if ("estimate".equals(type)) return "q";
		if ("salesorder".equals(type)) return "o";
		if ("invoice".equals(type)) return "i";
		if ("cashsale".equals(type)) return "c";
		return "";
	}

	/** The tax type of a transaction, 0 when it is not taxable. */
	public static int defaultFlag(boolean taxable, int taxType) {
		return taxable ? taxType : 0;
	}

	/** The tax type a transaction's totals are taken with: one tax (2) when a taxable transaction names none, as its lines are taxed. */
	public static int getTaxMode(boolean taxable, int taxType) {
		return defaultFlag(taxable, taxType == 0 ? 2 : taxType);
	}

	public static boolean isTranNumberEnabled(Company company) {
		return company.getBoolean("co_tranno_enabled", false);
	}

	public static boolean isDiscountBeforeTax(Context context, Company company) {
		boolean appSetting = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("discount_beforetax", false);
		return company.getBoolean("co_discb4tax", appSetting);
	}

	/** The company's default status for new quotes, else the given status. */
	public static int getDefaultStatusQuote(Company company, int statusId) {
		return settingOr(company, "co_def_statusquote", statusId);
	}

	/** The company's default status for new sales orders, else the given status. */
	public static int getDefaultStatusOrder(Company company, int statusId) {
		return settingOr(company, "co_def_statusorder", statusId);
	}

	private static int settingOr(Company company, String key, int defaultValue) {
		try {
			String value = company.getValue(key);
			return isBlank(value) ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** Width and height of a printed signature: the screen it was drawn on, scaled by the company's percentage. */
	public static int[] getSignatureSize(Activity activity, Company company) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int scale = settingOr(company, "co_sign_scale", 25);
		return new int[] { metrics.widthPixels * scale / 100, metrics.heightPixels * scale / 100 };
	}

	/** The number prefix a new company starts with for each transaction type. */
	public static String getTransactionNumberPrefix(Context context, String type) {
		if ("estimate".equals(type)) return "QT-";
		if ("salesorder".equals(type)) return "SO-";
		if ("cashsale".equals(type)) return "CS-";
		if ("invoice".equals(type)) return "INV-";
		if ("customerpayment".equals(type)) return "PMT-";
		if ("purchaseorder".equals(type)) return "PO-";
		if ("itemreceipt".equals(type)) return "IR-";
		if ("vendorbill".equals(type)) return "BILL-";
		return "";
	}

	/** The name of a record type, as the company renamed it where it did. */
	private static String typeLabel(Company company, String type) {
		String label = "Document";
		String key = type;
		if ("estimate".equals(type)) label = "Quote";
		if ("salesorder".equals(type)) label = "Sales order";
		if ("cashsale".equals(type)) label = "Cash sale";
		if ("invoice".equals(type)) label = "Invoice";
		if ("customer".equals(type)) label = "Statement";
		if ("customerpayment".equals(type)) {
			label = "Payment";
			key = "payment";
		}
		return company == null ? label : company.getStringOr("co_name_" + key, label);
	}

	// ------------------------------------------------------------------ custom field columns

	private static String joinKeys(ArrayList<CustomFieldValue> fields) {
		StringBuilder result = new StringBuilder();
		for (CustomFieldValue field : fields) {
			result.append(result.length() > 0 ? "," : "").append(field.getKey());
		}
		return result.toString();
	}

	/** Columns of the active custom fields of transactions (body). */
	public static String joinTransactionFieldNames(TransactionStore store, long companyId) {
		return joinKeys(store.getTransactionCustomFields(companyId));
	}

	/** Columns of the active custom fields of transaction lines. */
	public static String joinTransactionLineFieldNames(TransactionStore store, long companyId) {
		return joinKeys(store.getTransactionLineCustomFields(companyId));
	}

	/** Columns of the active custom fields of customers and vendors. */
	public static String joinCustomFieldNames(TransactionStore store, long companyId) {
		return joinKeys(store.getEntityCustomFields(companyId));
	}

	/** Columns of the active custom fields of projects. */
	public static String joinProjectFields(TransactionStore store, long companyId) {
		return joinKeys(store.getProjectCustomFields(companyId));
	}

	/** Columns of the active custom fields of items. */
	public static String getItemColumns(TransactionStore store, long companyId) {
		return joinKeys(store.getItemColumns(companyId));
	}

	public static String getFormattedValue(TransactionStore store, long companyId) {
		return getItemColumns(store, companyId);
	}

	// ------------------------------------------------------------------ default report criteria (JSON read by SalesFilter and EntityCriteria)

	/** Criteria JSON from key and comma-joined value pairs; blank values are left out. */
	private static String criteria(String... pairs) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				if (isNotBlank(pairs[i + 1])) {
					json.put(pairs[i], new JSONArray(Arrays.asList(pairs[i + 1].split(","))));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** Report type 1 (sales register): invoices and cash sales of this month. */
	public static String getDefaultTemplatesDir() {
		return criteria("type", "invoice,cashsale", "trandate", "mtd");
	}

	/** Report type 2 (monthly taxes): paid and partly paid invoices and cash sales of this year. */
	public static String buildTaxSummaryQuery(SQLiteDatabase db, Long companyId) {
		ArrayList<Long> statuses = new ArrayList<Long>();
		String where = "type in (5,6,10,12)" + (companyId != null ? " and statcompany=?" : "");
		Cursor cursor = db.query("status", new String[] { "_id" }, where,
				companyId != null ? new String[] { String.valueOf(companyId) } : null, null, null, null);
		while (cursor.moveToNext()) {
			statuses.add(Long.valueOf(cursor.getLong(0)));
		}
		cursor.close();
		return criteria("type", "invoice,cashsale", "trandate", "ytd", "status", joinList(statuses, ","));
	}

	/** Report type 3 (customer profitability): customers by profit over this year. */
	public static String buildCustomerProfitQuery() {
		return criteria("type", "invoice,cashsale", "trandate", "ytd", "sort1", "totalprofit desc");
	}

	/** Report type 4 (items sold): items sold this year, with the given columns. */
	public static String buildProfitQuery(String columns) {
		return criteria("type", "invoice,cashsale", "trandate", "ytd", "cols", columns);
	}

	/** Report type 6 (payments register): payments of this month, with the given columns. */
	public static String buildPaymentQuery(String columns) {
		return criteria("trandate", "mtd", "cols", columns);
	}

	/** Report type 7 (item inventory): active inventory items, with the given columns. */
	public static String buildInventoryQuery(String columns) {
		return criteria("itemtype", "1", "isinactive", "false", "cols", columns);
	}

	/** Report type 7 under the inventory report: active inventory items with nothing on hand. */
	public static String buildItemQuery() {
		return criteria("itemtype", "1", "isinactive", "false", "onhand_compare", "<= 0");
	}

	/** Report type 8 (items sold details): sold item lines of this month, with the given columns. */
	public static String buildSalesLineQuery(String columns) {
		return criteria("type", "invoice,cashsale", "trandate", "mtd", "cols", columns);
	}

	// Other names TransactionStore.getOrCreateReportId uses for the same default criteria.

	public static String salesRegisterDefaults() {
		return getDefaultTemplatesDir();
	}

	public static String monthlyTaxDefaults(SQLiteDatabase db, Long companyId) {
		return buildTaxSummaryQuery(db, companyId);
	}

	public static String customerProfitabilityDefaults() {
		return buildCustomerProfitQuery();
	}

	public static String itemsSoldDefaults(String columns) {
		return buildProfitQuery(columns);
	}

	public static String paymentsRegisterDefaults() {
		return buildPaymentQuery(null);
	}

	public static String itemInventoryDefaults() {
		return buildInventoryQuery(null);
	}

	public static String itemSoldDetailsDefaults(String columns) {
		return buildSalesLineQuery(columns);
	}

	// ------------------------------------------------------------------ e-mail and SMS templates

	private static String emailTitle(String type) {
		return "customer".equals(type) ? "Statement from {COMPANY.NAME}" : "{TNX.TYPE} {TNX.TRANID} from {COMPANY.NAME}";
	}

	private static String emailBody(String type) {
		String intro;
		if ("customerpayment".equals(type)) {
			intro = "Thank you for your payment of {PAY.AMOUNT} received on {PAY.DATE}.";
		} else if ("customer".equals(type)) {
			intro = "Please find your account statement attached.";
		} else if ("estimate".equals(type)) {
			intro = "Please find quote {TNX.TRANID} for {TNX.TOTAL} attached.";
		} else if ("salesorder".equals(type)) {
			intro = "Please find sales order {TNX.TRANID} for {TNX.TOTAL} attached.";
		} else {
			intro = "Please find {TNX.TYPE} {TNX.TRANID} for {TNX.TOTAL} attached.";
		}
		return "Dear {CUSTOMER.NAME},\n\n" + intro + "\n\nBest regards,\n{COMPANY.NAME}\n{COMPANY.PHONE}\n{COMPANY.EMAIL}";
	}

	/**
	 * SQL that adds the default e-mail templates (type 1) of a company in the current language.
	 * Without overwrite, types that already have a template in that language are skipped; with it,
	 * the company's default templates in that language are replaced.
	 */
	public static String[] buildEmailTemplatesLocalized(Context context, SQLiteDatabase db, String table, String companyId, boolean overwrite) {
		ArrayList<String> sqls = new ArrayList<String>();
		Cursor columns = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
		boolean hasLanguage = columns.getColumnIndex("et_lang") >= 0;
		columns.close();
		if (!hasLanguage) {
			// tables from before company templates get theirs when they are upgraded
			return new String[0];
		}
		String lang = context.getResources().getConfiguration().locale.getLanguage();
		String now = formatDateTime(new Date());
		if (overwrite) {
			sqls.add("DELETE FROM " + table + " WHERE et_company=" + sqlQuote(companyId) + " AND et_type=1 AND et_isdefault=1 AND et_lang=" + sqlQuote(lang));
		}
		for (String type : EMAIL_TEMPLATE_TYPES) {
			if (!overwrite && DatabaseUtils.queryNumEntries(db, table, "et_company=? AND et_type=1 AND et_applyto=? AND et_lang=?",
					new String[] { nullToEmpty(companyId), type, lang }) > 0) {
				continue;
			}
			sqls.add("INSERT INTO " + table + " (et_company,et_name,et_type,et_title,et_body,et_applyto,et_createfrom,et_isdefault,et_ishtml,et_lang,datecreated,lastupdated) VALUES ("
					+ sqlQuote(companyId) + "," + sqlQuote(typeLabel(null, type) + " e-mail") + ",1," + sqlQuote(emailTitle(type)) + ","
					+ sqlQuote(emailBody(type)) + "," + sqlQuote(type) + ",0,1,0," + sqlQuote(lang) + "," + sqlQuote(now) + "," + sqlQuote(now) + ")");
		}
		return sqls.toArray(new String[sqls.size()]);
	}

	/** SQL that resets title and body of the company's default e-mail templates to the current defaults. */
	/** The body of a template made from a file (a path, else an asset), or the stored body. */
	public static String loadEmailTemplate(Context context, Company company, String file, String body) {
		File templateFile = new File(file);
		String text = templateFile.exists() ? readFileText(templateFile) : readAssetText(context, file);
		return isNotBlank(text) ? text : body;
	}

	public static String getSmsDefaultName(Context context, String type) {
		return typeLabel(null, type) + " SMS";
	}

	public static String getSmsTemplate(Context context, Company company, String type) {
		if ("customerpayment".equals(type)) {
			return "Payment of {PAY.AMOUNT} received on {PAY.DATE}. Thank you! {COMPANY.NAME}";
		}
		return typeLabel(company, type) + " {TNX.TRANID}: {TNX.TOTAL}, due {TNX.DUEDATE}. {COMPANY.NAME}";
	}

	// ------------------------------------------------------------------ files and folders

	public static boolean copyFile(File source, File target) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			copy(in, out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
	}

	public static void close(java.io.Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			// nothing left to do
		}
	}

	public static String readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} finally {
			close(in);
		}
	}

	/** The text of a file, or null when it cannot be read. */
	public static String readFileText(File file) {
		try {
			return readStream(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	/** The text of an asset, or null when there is none. */
	public static String readAssetText(Context context, String path) {
		try {
			return readStream(context.getAssets().open(path));
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The folder that the SD card setting names (PreferencesSubOthersSdcard), else the given one. */
	private static File getFolderSetting(Context context, String key, File folder) {
		String path = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
		return isBlank(path) ? folder : new File(path);
	}

	/** The app's folder on the SD card, else its internal folder. */
	private static File getAppFolder(Context context) {
		File folder = context.getExternalFilesDir(null);
		return getFolderSetting(context, "def_app_folder", folder != null ? folder : context.getFilesDir());
	}

	/** Folder on the SD card that keeps local database backups; null without an SD card. */
	public static File getDatabaseFolder(Context context) {
		return getFolderSetting(context, "def_db_folder", context.getExternalFilesDir("backups"));
	}

	/** The app's own folder of databases. */
	public static File getDatabasesDir(Context context) {
		return context.getDatabasePath("mobilebizpro").getParentFile();
	}

	/** Folder on the SD card for exported files; null without an SD card. */
	/** The Dropbox folder that keeps the backups of a company. */
	public static String getDbPath(Context context, Company company) {
		String name = trimToEmpty(company.getName()).replaceAll("[^A-Za-z0-9 _.-]", "_");
		return "/backups/" + (isBlank(name) ? "default" : name);
	}

	public static BackupSettings loadBackupSettings(Context context) {
		String json = PreferenceManager.getDefaultSharedPreferences(context).getString("backup_settings", null);
		if (isBlank(json)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			BackupSettings settings = new BackupSettings();
			settings.setInterval(object.optLong("interval", settings.getInterval()));
			settings.setEnabled(object.optBoolean("enabled", settings.isEnabled()));
			settings.setNotify(object.optBoolean("notify", settings.isNotify()));
			settings.setLastRun(object.has("lastrun") ? Long.valueOf(object.getLong("lastrun")) : null);
			return settings;
		} catch (Exception e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ print templates (template.xml beside template.html)

	/** Path of the default print template description. */
	public static String getTemplateXmlPath(Context context) {
		return new File(getAppFolder(context), "templates" + File.separator + "001" + File.separator + "template.xml").getPath();
	}

	/** Path of the default payment receipt template description. */
	public static String getAltTemplateXmlPath(Context context) {
		return new File(getAppFolder(context), "templates" + File.separator + "payment" + File.separator + "template.xml").getPath();
	}

	/**
	 * Copies the default print templates from the assets (templates/pdf/001): the sales template next to
	 * getTemplateXmlPath, the payment receipt next to getAltTemplateXmlPath.
	 */
	public static void installDefaultPrintStyle(Context context) {
		String assetFolder = "templates/pdf/001";
		File xml = new File(getTemplateXmlPath(context));
		File folder = xml.getParentFile();
		folder.mkdirs();
		try {
			String[] names = context.getAssets().list(assetFolder);
			for (int i = 0; names != null && i < names.length; i++) {
				writeText(new File(folder, names[i]), readAssetText(context, assetFolder + "/" + names[i]));
			}
			installPrintStyle(xml, readAssetText(context, assetFolder + "/template-sales.html"), "001", "Default", "Default print style", null);
			installPrintStyle(new File(getAltTemplateXmlPath(context)), readAssetText(context, assetFolder + "/template-payment.html"), "payment",
					"Payment receipt", "Default payment receipt", "customerpayment");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void installPrintStyle(File xml, String html, String id, String name, String description, String type) throws IOException {
		File folder = xml.getParentFile();
		folder.mkdirs();
		if (!new File(folder, "template.html").exists()) {
			writeText(new File(folder, "template.html"), html);
		}
		if (!new File(folder, "template-local.html").exists()) {
			writeText(new File(folder, "template-local.html"), html);
		}
		if (!xml.exists()) {
			TemplateInfo info = new TemplateInfo(new ArrayList<InputField>(), id, name, description, "", "", formatDate(new Date()), "1", xml.getPath());
			info.type = type;
			writeTemplateXml(xml, info);
		}
	}

	private static void writeText(File file, String text) throws IOException {
		if (text != null) {
			FileWriter writer = new FileWriter(file);
			try {
				writer.write(text);
			} finally {
				writer.close();
			}
		}
	}

	/**
	 * Reads a template description: a template element with the attributes id, name, description,
	 * author, email, lastupdated, version and type, holding field elements (attributes key, default
	 * and usedefault, the value as text). Null when the file cannot be read.
	 */
	public static TemplateInfo parsePluginInfo(File file) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			ArrayList<InputField> items = new ArrayList<InputField>();
			NodeList fields = root.getElementsByTagName("field");
			for (int i = 0; i < fields.getLength(); i++) {
				Element field = (Element) fields.item(i);
				items.add(new InputField(field.getAttribute("key"), field.getTextContent(), field.getAttribute("default"),
						"true".equals(field.getAttribute("usedefault"))));
			}
			TemplateInfo info = new TemplateInfo(items, root.getAttribute("id"), root.getAttribute("name"), root.getAttribute("description"),
					root.getAttribute("author"), root.getAttribute("email"), root.getAttribute("lastupdated"), root.getAttribute("version"),
					file.getPath());
			info.type = root.getAttribute("type");
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Writes a template description in the form parsePluginInfo reads. */
	public static void writeTemplateXml(File file, TemplateInfo template) throws IOException {
		FileWriter writer = new FileWriter(file);
		try {
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(writer);
			xml.startDocument("UTF-8", null);
			xml.startTag(null, "template");
			String[][] attributes = { { "id", template.id }, { "name", template.name }, { "description", template.description },
					{ "author", template.author }, { "email", template.email }, { "lastupdated", template.lastUpdated },
					{ "version", template.version }, { "type", template.type } };
			for (String[] attribute : attributes) {
				xml.attribute(null, attribute[0], nullToEmpty(attribute[1]));
			}
			for (int i = 0; template.items != null && i < template.items.size(); i++) {
				InputField field = template.items.get(i);
				xml.startTag(null, "field");
				xml.attribute(null, "key", nullToEmpty(field.key));
				xml.attribute(null, "default", nullToEmpty(field.defaultValue));
				xml.attribute(null, "usedefault", String.valueOf(field.useDefaultWhenEmpty));
				xml.text(nullToEmpty(field.value));
				xml.endTag(null, "field");
			}
			xml.endTag(null, "template");
			xml.endDocument();
		} finally {
			writer.close();
		}
	}

	// ------------------------------------------------------------------ device, network, messages

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
		return network != null && network.isConnected();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** Lets the user pick an e-mail app with the message filled in; the result comes back with the request code. */
	public static void sendEmail(Activity activity, String[] to, String[] cc, String[] bcc, String subject, String body,
			File attachment, boolean isHtml, String chooserTitle, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(isHtml ? "text/html" : "message/rfc822");
		if (to != null) intent.putExtra(Intent.EXTRA_EMAIL, to);
		if (cc != null) intent.putExtra(Intent.EXTRA_CC, cc);
		if (bcc != null) intent.putExtra(Intent.EXTRA_BCC, bcc);
		intent.putExtra(Intent.EXTRA_SUBJECT, nullToEmpty(subject));
		intent.putExtra(Intent.EXTRA_TEXT, isHtml ? Html.fromHtml(nullToEmpty(body)) : nullToEmpty(body));
		if (attachment != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));
		}
		activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), requestCode);
	}

	/** Opens the Dropbox link screen; with a request code the caller hears back in onActivityResult. */
	public static void openDropboxSettings(Activity activity, Integer requestCode) {
		Intent intent = new Intent(activity, DropboxSettings.class);
		if (requestCode != null) {
			activity.startActivityForResult(intent, requestCode.intValue());
		} else {
			activity.startActivity(intent);
		}
	}

	/** Moves app preferences that older versions kept outside the company into the current company's settings. */
	public static void migratePreferences(Context context, SharedPreferences prefs) {
		TransactionStore store = ((MyApplication) context.getApplicationContext()).getTransactionStore();
		long companyId = store.findDefaultCompany();
		Map<String, ?> all = prefs.getAll();
		for (String[] keys : LEGACY_PREFS) {
			if (all.containsKey(keys[0])) {
				Object value = all.get(keys[0]);
				store.savePreference(companyId, keys[1], value instanceof Boolean ? String.valueOf(booleanToInt((Boolean) value)) : String.valueOf(value));
				prefs.edit().remove(keys[0]).commit();
			}
		}
	}

	/** Purchase check: nothing here can confirm a purchase, so this is always the trial edition. */
	public static boolean isProEdition(Context context) {
		return false;
	}

	/** The hidden default value is not decoded: this is what a failed decrypt gives. */
	public static String getDecryptedValue() {
		return null;
	}

	public static boolean isCashSale(String type) {
		return "cashsale".equals(type);
	}

	/** Shows or hides the menu item with the given id, if the menu has one. */
	public static void setMenuItemVisible(android.view.Menu menu, int itemId, boolean visible) {
		android.view.MenuItem item = menu.findItem(itemId);
		if (item != null) {
			item.setVisible(visible);
		}
	}

	/**
	 * The label of a system status type (status.type, as CompanySeeder assigns them); "" for the
	 * user's own statuses (type 0) and for types without a label.
	 */
	public static String getStatusLabel(Context context, int statusType) {
		int resId;
		switch (statusType) {
		case 1: resId = R.string.data_statustype_void; break;
		case 2: resId = R.string.data_statustype_closed; break;
		case 3: resId = R.string.data_statustype_cancelled; break;
		case 4: resId = R.string.data_statustype_invoice_pendingpayment; break;
		case 5: resId = R.string.data_statustype_invoice_partiallypaid; break;
		case 6: resId = R.string.data_statustype_invoice_fullypaid; break;
		case 7: resId = R.string.data_statustype_estimate_proposal; break;
		case 8: resId = R.string.data_statustype_estimate_closedwon; break;
		case 9: resId = R.string.data_statustype_estimate_closedlost; break;
		case 10: resId = R.string.data_statustype_cash_fullypaid; break;
		case 11: resId = R.string.data_statustype_cash_pendingpayment; break;
		case 12: resId = R.string.data_statustype_cash_partiallypaid; break;
		case 14: resId = R.string.data_statustype_order_pendingbilling; break;
		case 15: resId = R.string.data_statustype_order_billed; break;
		case 16: resId = R.string.data_statustype_payment_undeposited; break;
		case 17: resId = R.string.data_statustype_payment_deposited; break;
		case 19: resId = R.string.data_statustype_inprogress; break;
		case 20: resId = R.string.data_statustype_completed; break;
		case 21: resId = R.string.data_statustype_po_pendingreceipt; break;
		case 22: resId = R.string.data_statustype_po_partiallyreceived; break;
		case 23: resId = R.string.data_statustype_po_partiallyreceived_pendingbill; break;
		case 24: resId = R.string.data_statustype_po_partiallyreceived_fullybilled; break;
		case 25: resId = R.string.data_statustype_po_pendingbill; break;
		case 26: resId = R.string.data_statustype_po_fullybilled; break;
		case 28: resId = R.string.data_statustype_bill_pendingpayment; break;
		case 29: resId = R.string.data_statustype_bill_partiallypaid; break;
		case 30: resId = R.string.data_statustype_bill_fullypaid; break;
		case 31: resId = R.string.data_statustype_project_none; break;
		case 32: resId = R.string.data_statustype_project_pending; break;
		case 33: resId = R.string.data_statustype_project_awarded; break;
		case 34: resId = R.string.data_statustype_project_notawarded; break;
		case 35: resId = R.string.data_statustype_project_inprogress; break;
		case 36: resId = R.string.data_statustype_project_closed; break;
		default: return "";
		}
		return context.getString(resId);
	}

	/**
	 * The table that holds the values of a kind of custom field (cf_subtype): 1 transaction body,
	 * 2 transaction line, 3 customer/vendor, 4 item, 6 project, 7 company; null for the others.
	 */
	public static String getEntityTypeName(int subtype) {
		switch (subtype) {
		case 1: return "transactions";
		case 2: return "transactionlines";
		case 3: return "entity";
		case 4: return "item";
		case 6: return "project";
		case 7: return "company";
		default: return null;
		}
	}

	// ------------------------------------------------------------------ companies, first-run setup, preferences, database switch

	/** Shows or hides (gone) the view of the screen with this id, if the screen has it. */
	public static void setViewVisible(Activity activity, int viewId, boolean visible) {
		android.view.View view = activity.findViewById(viewId);
		if (view != null) {
			view.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
		}
	}

	public static void setViewEnabled(Activity activity, int viewId, boolean enabled) {
		android.view.View view = activity.findViewById(viewId);
		if (view != null) {
			view.setEnabled(enabled);
		}
	}

	/** The name shown for a company that has none yet, e.g. "Company 2". */
	public static String getCompanyLabel(Context context, String companyId) {
		return context.getString(R.string.company_label, companyId);
	}

	/** The label of a co_tax_type value, 1 to 4; "" for any other. */
	public static String getTaxTypeLabel(Context context, int taxType) {
		String[] labels = context.getResources().getStringArray(R.array.tax_types);
		return taxType >= 1 && taxType <= labels.length ? labels[taxType - 1] : "";
	}

	public static boolean isValidEmail(String email) {
		return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/** A padded, scrolling text for the body of a dialog. */
	public static android.widget.ScrollView createScrollView(Context context, String message) {
		int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
		android.widget.TextView text = new android.widget.TextView(context);
		text.setPadding(padding, padding, padding, padding);
		text.setText(message);
		android.widget.ScrollView scroll = new android.widget.ScrollView(context);
		scroll.addView(text);
		return scroll;
	}

	/** The body of the dialog that confirms a logo upload to Dropbox. */
	public static android.widget.ScrollView createLogoUploadView(Context context) {
		return createScrollView(context, context.getString(R.string.logo_upload_message));
	}

	/** The folder of the company logo kept on the device, which print templates reach as ../../logo. */
	public static File getLogoFolder(Context context) {
		return new File(getAppFolder(context), "logo");
	}

	/**
	 * Placeholders of the company that a template or a text may hold, without braces: its name,
	 * address and contacts, then its custom fields. The mode is the caller's screen and chooses no
	 * other set yet.
	 */
	public static String[] buildTemplateTags(TransactionStore store, long companyId, int mode) {
		ArrayList<String> tags = new ArrayList<String>(Arrays.asList("COMPANY.NAME", "COMPANY.SLOGAN",
				"COMPANY.ADDRESS", "COMPANY.PHONE", "COMPANY.EMAIL", "COMPANY.WEBSITE", "COMPANY.CURRENCY", "COMPANY.LOGO"));
		for (CustomFieldValue field : store.getCompanyColumns(companyId)) {
			tags.add("COMPANY." + field.getKey().toUpperCase());
		}
		return tags.toArray(new String[tags.size()]);
	}

	// ------------------------------------------------------------------ contacts, notes, projects

	/** A stored date text shown in the company's date format; text that is no date comes back trimmed. */
	public static String formatDateText(Company company, String text) {
		Date date = parseDateTime(text);
		return date == null ? trimToEmpty(text) : formatDate(company, date);
	}

	public static String getViewText(Activity activity, int viewId) {
		return ((android.widget.TextView) activity.findViewById(viewId)).getText().toString();
	}

	/** The company's "use projects" setting, on unless switched off. */
	public static boolean isProjectsEnabled(Company company) {
		return company.getBooleanSetting("co_proj_use", true);
	}

	/**
	 * The record's custom fields as label and value rows in the screen's customfields_row, the
	 * values shown as on documents: mode 3 a customer or vendor, other modes a transaction of
	 * recordType.
	 */
	public static void showCustomFields(Activity activity, long recordId, String recordType, int mode,
			TransactionStore store, DecimalFormat numberFormat) {
		android.widget.LinearLayout block = (android.widget.LinearLayout) activity.findViewById(R.id.customfields_row);
		Company company = store.getDefaultCompanyRecord();
		Cursor cursor = mode == 3 ? store.getCustomerDetails(recordId) : store.getTransactionWithCustomFields(recordId);
		ArrayList<CustomFieldValue> fields = mode == 3 ? store.readCustomFields(cursor, company.id)
				: store.readCustomFieldsByName(cursor, recordType, company.id);
		SimpleDateFormat dateFormat = (SimpleDateFormat) companyDateFormat(company);
		block.removeAllViews();
		for (CustomFieldValue field : fields) {
			android.view.View row = android.view.LayoutInflater.from(activity).inflate(R.layout.row_2col, block, false);
			String value = cursor.moveToFirst()
					? formatCursorValue(activity, cursor, field.key, field.type, null, dateFormat, numberFormat) : "";
			((android.widget.TextView) row.findViewById(R.id.text1)).setText(field.label);
			((android.widget.TextView) row.findViewById(R.id.text2)).setText(value);
			block.addView(row);
		}
		cursor.close();
	}


	// ------------------------------------------------------------------ items
	/** Whether some installed app answers the intent action (the barcode scanner, for one). */
	public static boolean isIntentAvailable(Context context, String action) {
		return !context.getPackageManager().queryIntentActivities(new Intent(action),
				android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/** The number typed in the field; 0 when it holds none. */
	public static double getEditTextValue(EditText editText) {
		return parseDoubleOrZero(getText(editText));
	}

	// ------------------------------------------------------------------ the sales editor
	private static final String[] RECORD_TYPES = { "estimate", "salesorder", "cashsale", "invoice", "purchaseorder",
			"itemreceipt", "vendorbill" };

	/** The name of a transaction type as the user reads it, with the company's own names for the sales types. */
	public static String getTransactionTypeLabel(Context context, String type) {
		if ("purchaseorder".equals(type)) return "Purchase order";
		if ("itemreceipt".equals(type)) return "Item receipt";
		if ("vendorbill".equals(type)) return "Vendor bill";
		return typeLabel(((MyApplication) context.getApplicationContext()).getTransactionStore().getDefaultCompanyRecord(), type);
	}

	/** The transaction type whose label is given (getTransactionTypeLabel backwards); null for no type. */
	public static String toRecordTypeCode(Context context, String label) {
		for (String type : RECORD_TYPES) {
			if (getTransactionTypeLabel(context, type).equalsIgnoreCase(label)) {
				return type;
			}
		}
		return null;
	}


	// ------------------------------------------------------------------ import and export

	/** Folder on the SD card for exported files (CSV, IIF); null without an SD card. */
	public static File getExportFolder(Context context) {
		return getFolderSetting(context, "def_export_folder", context.getExternalFilesDir("export"));
	}

	/** Folder on the SD card that the CSV and IIF imports list their files from; null without an SD card. */
	public static File getImportFolder(Context context) {
		return getFolderSetting(context, "def_import_folder", context.getExternalFilesDir("import"));
	}

	/** The Dropbox folder that keeps the import and export files of a company, beside its backups. */
	public static String getCsvFolder(Context context, Company company) {
		return "/csv" + getDbPath(context, company).substring("/backups".length());
	}

	/** Writes the stream into the file and closes both; false when the copy broke off. */
	public static boolean writeStreamToFile(InputStream in, File file) throws java.io.FileNotFoundException {
		OutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (java.io.FileNotFoundException e) {
			close(in);
			throw e;
		}
		try {
			copy(in, out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}


	// ------------------------------------------------------------------ backup, restore, Dropbox, sync
	/** The folder of a company, the same in Dropbox and on the sdcard: "company<id>-<name>". */
	public static String getCompanyFolderPath(Context context, long companyId, String companyName) {
		String name = trimToEmpty(companyName).replaceAll("[^A-Za-z0-9 _.-]", "_");
		return "company" + companyId + (isBlank(name) ? "" : "-" + name);
	}

	/** The company's attachments folder on the sdcard (else in the app's folder), made when missing. */
	public static File getAttachmentFile(Context context, long companyId, String companyName) {
		File folder = new File(new File(getAppFolder(context), getCompanyFolderPath(context, companyId, companyName)), "attachments");
		folder.mkdirs();
		return folder;
	}

	// ------------------------------------------------------------------ home, side menu, lists hub, lock screen, pickers

	/** A string array of "label|value" entries from the resources. */
	public static com.ixnelio.android.mobilebiz.pro.core.LabelValueList loadStringArray(Context context, int arrayId) {
		return new com.ixnelio.android.mobilebiz.pro.core.LabelValueList(context.getResources().getStringArray(arrayId));
	}

	/** The given input views stacked in a scroll view, as the body of a dialog. */
	public static android.widget.ScrollView createFormView(Context context, android.view.View[] fields) {
		android.widget.LinearLayout form = new android.widget.LinearLayout(context);
		form.setOrientation(android.widget.LinearLayout.VERTICAL);
		for (android.view.View field : fields) {
			form.addView(field, new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		android.widget.ScrollView scrollView = new android.widget.ScrollView(context);
		scrollView.addView(form);
		return scrollView;
	}

	private static String recentRecordKey(long companyId, int index) {
		return "recentrec_co_idx_" + companyId + "_" + index;
	}

	/** The records a company's screens showed last, oldest first. */
	public static ArrayList<com.ixnelio.android.mobilebiz.pro.ui.RecentRecord> loadRecentRecords(SharedPreferences prefs, long companyId) {
		ArrayList<com.ixnelio.android.mobilebiz.pro.ui.RecentRecord> records = new ArrayList<com.ixnelio.android.mobilebiz.pro.ui.RecentRecord>();
		for (int i = 0; prefs.contains(recentRecordKey(companyId, i)); i++) {
			records.add(new com.ixnelio.android.mobilebiz.pro.ui.RecentRecord(prefs.getString(recentRecordKey(companyId, i), "")));
		}
		return records;
	}

	/**
	 * Puts a record last among the company's recent records, once, and keeps the newest
	 * recentrec_co_maxsize_<company> of them (10 unless set).
	 */
	public static void addRecentRecord(SharedPreferences prefs, com.ixnelio.android.mobilebiz.pro.ui.RecentRecord record, long companyId) {
		ArrayList<com.ixnelio.android.mobilebiz.pro.ui.RecentRecord> records = loadRecentRecords(prefs, companyId);
		for (int i = records.size() - 1; i >= 0; i--) {
			if (records.get(i).label.equals(record.label) && records.get(i).value.equals(record.value)) {
				records.remove(i);
			}
		}
		records.add(record);
		int maxSize = prefs.getInt("recentrec_co_maxsize_" + companyId, 10);
		while (records.size() > maxSize) {
			records.remove(0);
		}
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < records.size(); i++) {
			editor.putString(recentRecordKey(companyId, i), records.get(i).serialize());
		}
		for (int i = records.size(); prefs.contains(recentRecordKey(companyId, i)); i++) {
			editor.remove(recentRecordKey(companyId, i));
		}
		editor.commit();
	}

	// ------------------------------------------------------------------ sales lists and view

	public static boolean isItemReceipt(String type) {
		return "itemreceipt".equals(type);
	}

	/** The date format of the company's settings (the medium date of its locale when none is set). */
	public static DateFormat getDateFormat(Company company) {
		return companyDateFormat(company);
	}

	/** A custom field column of the cursor shown as text, dates in the company's format. */
	public static String formatColumnValue(Context context, Company company, Cursor cursor, String column, Integer type,
			DecimalFormat numberFormat) {
		String pattern = company.getDateFormat();
		SimpleDateFormat dateFormat = isBlank(pattern) ? new SimpleDateFormat("yyyy-MM-dd", companyLocale(company))
				: new SimpleDateFormat(pattern, companyLocale(company));
		return formatCursorValue(context, cursor, column, type == null ? 0 : type.intValue(), null, dateFormat, numberFormat);
	}

	/** The calendar itself, set to the start of its day. */
	public static Calendar clearTime(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/** The zip on the sdcard that carries a transaction's document and its attachments in one e-mail. */
	public static String getAttachmentZipPath(Context context, Company company) {
		return new File(getAttachmentFile(context, company.getCompanyId(), company.getName()), "attachments.zip").getPath();
	}

	/** Lets the user pick an e-mail app with the message filled in and every file of the list attached. */
	public static void sendEmailWithAttachments(Activity activity, String[] to, String[] cc, String[] bcc, String subject,
			String body, ArrayList<String> paths, boolean isHtml) {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType(isHtml ? "text/html" : "message/rfc822");
		if (to != null) intent.putExtra(Intent.EXTRA_EMAIL, to);
		if (cc != null) intent.putExtra(Intent.EXTRA_CC, cc);
		if (bcc != null) intent.putExtra(Intent.EXTRA_BCC, bcc);
		intent.putExtra(Intent.EXTRA_SUBJECT, nullToEmpty(subject));
		intent.putExtra(Intent.EXTRA_TEXT, isHtml ? Html.fromHtml(nullToEmpty(body)) : nullToEmpty(body));
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (String path : paths) {
			uris.add(Uri.fromFile(new File(path)));
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		activity.startActivity(Intent.createChooser(intent, "Send mail..."));
	}

	/** Whether the expenses app that answers the "bill expenses" request is installed. */
	public static boolean isExpensesAppInstalled(Context context) {
		return isIntentAvailable(context, "com.mobilebizco.atworkseries.EXPENSES");
	}

	/** A dialog telling that the feature cannot be used here. */
	public static android.app.Dialog createNotAvailableDialog(Activity activity) {
		return new android.app.AlertDialog.Builder(activity).setMessage(R.string.feature_not_available)
				.setPositiveButton(R.string.ok, null).create();
	}

	/**
	 * The name with the characters no file system takes in a file name replaced; from level 2 on also
	 * the blanks, so the name stays one word.
	 */
	public static String sanitizeFileName(String name, String replacement, int level) {
		String result = trimToEmpty(name).replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", replacement);
		return level > 1 ? result.replaceAll("\\s+", replacement) : result;
	}

	/** The company's signatures folder on the sdcard (beside its attachments), made when missing. */
	public static File getSignatureDirectory(Context context, Company company) {
		File folder = new File(getAttachmentFile(context, company.getCompanyId(), company.getName()).getParentFile(), "signatures");
		folder.mkdirs();
		return folder;
	}

	// ------------------------------------------------------------------ purchases

	/** A number held as text, as formatAmount2 shows it; text that is no number stays as it is. */
	public static String formatNumberString(String value) {
		try {
			return formatAmount2(Double.parseDouble(value.trim()));
		} catch (RuntimeException e) {
			return value;
		}
	}

	public static boolean isVendorBill(String type) {
		return "vendorbill".equals(type);
	}

	// ------------------------------------------------------------------ payments

	/** Whether the app of the given package (PayPal Here, for one) is installed to take the intents fired at it. */
	public static boolean isIntentHandled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The position of the row whose _id reads as the given value, to preselect it in a list; -1 when none does. */
	public static int findRowIndex(Cursor cursor, String id) {
		for (int i = 0; cursor.moveToPosition(i); i++) {
			if (getCursorString(cursor, "_id").equals(id)) {
				return i;
			}
		}
		return -1;
	}

	// ------------------------------------------------------------------ reminders and recurring

	/** Actions of a memorized transaction, by mem_action 1 to 3 (the same as the array memorize_actions). */
	private static final String[] MEMORIZE_ACTIONS = { "Automatically enter", "Do not remind", "Remind me" };

	/** The label of a memorized transaction's action; empty for an unknown one. */
	public static String getReminderLabel(int action) {
		return action >= 1 && action <= MEMORIZE_ACTIONS.length ? MEMORIZE_ACTIONS[action - 1] : "";
	}

	/** The label of a memorized transaction's schedule (mem_freq 1 to 8, see addTerm); empty for an unknown one. */
	public static String getMemorizeFrequencyLabel(Context context, int frequency) {
		String[] labels = context.getResources().getStringArray(R.array.memorize_frequencies);
		return frequency >= 1 && frequency <= labels.length ? labels[frequency - 1] : "";
	}

	/** Selects the spinner's entry whose text is the given one; nothing changes when none is. */
	public static void selectSpinnerItem(android.widget.Spinner spinner, String text) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (String.valueOf(spinner.getItemAtPosition(i)).equals(text)) {
				spinner.setSelection(i);
				return;
			}
		}
	}

	// ------------------------------------------------------------------ reports

	/** Background of the shaded rows of the report tables and the statement. */
	public static int getBackgroundColor() {
		return android.graphics.Color.rgb(0xEE, 0xEE, 0xEE);
	}

	/** Folder on the SD card (else the app's own) for the CSV files of a company's reports. */
	public static File getCsvReportsDir(Context context, Company company) {
		return new File(getAppFolder(context), "reports/csv/" + company.getId());
	}

	/** Folder on the SD card (else the app's own) for the PDF files of a company's reports. */
	public static File getPdfReportsDir(Context context, Company company) {
		return new File(getAppFolder(context), "reports/pdf/" + company.getId());
	}

	/** The twelve month names; DateFormat.LONG gives the full names, other styles the short ones. */
	public static String[] getMonthNames(int style, Locale locale) {
		java.text.DateFormatSymbols symbols = new java.text.DateFormatSymbols(locale != null ? locale : Locale.getDefault());
		return Arrays.copyOf(style == DateFormat.LONG ? symbols.getMonths() : symbols.getShortMonths(), 12);
	}

	/**
	 * Makes the text of the view a link that opens the record of that type and id (LinkClickSpan).
	 */
	public static void linkify(Activity activity, android.widget.TextView view, String type, String id) {
		android.text.SpannableString text = new android.text.SpannableString(view.getText());
		text.setSpan(new LinkClickSpan(type, activity, id), 0, text.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(text);
		view.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
	}

	// ------------------------------------------------------------------ print and PDF

	/**
	 * The print template of a document type as its template screen saved it (the output.html of the
	 * template set for the type): kind 1 is the page for the PDF service, kind 2 the one printed as
	 * HTML without internet (output-local.html). Null while the type has no template.
	 */
	public static String loadPrintTemplate(SharedPreferences prefs, String type, int kind) {
		String key = "estimate".equals(type) ? "quote" : "customerpayment".equals(type) ? "custpayment" : type;
		String path = prefs.getString("print_tpl_" + key, null);
		if (isBlank(path)) {
			return null;
		}
		File file = new File(path);
		return readFileText(kind == 2 ? new File(file.getParentFile(), "output-local.html") : file);
	}

	/** The sales type a settings letter stands for (the reverse of typeNameToCode); "" for none. */
	public static String typeCodeToName(String code) {
		for (String type : new String[] { "estimate", "salesorder", "invoice", "cashsale" }) {
			if (typeNameToCode(type).equals(code)) {
				return type;
			}
		}
		return "";
	}

	/** The user's own e-mail address as the user setup screen keeps it (reports are e-mailed there). */
	public static String getEmailAddress(SharedPreferences prefs) {
		return prefs.getString("dev_email", "");
	}

	/** The page of a customer statement (assets templates/pdf/statement); its {LINES} take one getStatementLineTemplate per line. */
	public static String getStatementTemplate(Context context) {
		return readAssetText(context, "templates/pdf/statement/statement.html");
	}

	public static String getStatementLineTemplate(Context context) {
		return readAssetText(context, "templates/pdf/statement/statement-line.html");
	}

	// ------------------------------------------------------------------ screen openers: home, side menu, lists hub, companies, settings, custom fields, scanning

	/** Builds the side menu of a screen with the entry of its own place selected, and a group expanded when one is given. */
	public static SideMenu attachSideMenu(Activity activity, Integer selected) {
		return attachSideMenu(activity, selected, null);
	}

	public static SideMenu attachSideMenu(Activity activity, Integer selected, Integer expanded) {
		TransactionStore store = ((MyApplication) activity.getApplication()).getTransactionStore();
		return new SideMenu(activity, store.getDefaultCompanyRecord(), selected, expanded);
	}

	/** Opens the home screen, closing the screens above it. */
	public static void openHomeScreen(Activity activity) {
		Intent intent = new Intent(activity, DashboardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/** Opens the lists hub. */
	public static void openListsMenu(Activity activity) {
		activity.startActivity(new Intent(activity, ListsMenu.class));
	}

	/** Opens the lock screen to choose the PIN. */
	public static void openLockScreen(Activity activity) {
		Intent intent = new Intent(activity, LockHome.class);
		intent.putExtra("mode", LockHome.MODE_SETUP);
		activity.startActivity(intent);
	}

	/** Opens the about screen. */
	public static void openAbout(Activity activity) {
		activity.startActivity(new Intent(activity, InfoActivity.class));
	}

	/** Opens the UI options. */
	public static void openScreens(Activity activity) {
		activity.startActivity(new Intent(activity, Screens.class));
	}

	/** Opens the company list. */
	public static void openCompanies(Activity activity) {
		activity.startActivity(new Intent(activity, CompaniesActivity.class));
	}

	/** Opens the address screen of a new company; the caller hears back under the request code. */
	public static void openNewCompanyAddress(Activity activity, Integer requestCode) {
		Intent intent = new Intent(activity, CompanyAddressActivity.class);
		intent.putExtra("mode", 1);
		activity.startActivityForResult(intent, requestCode.intValue());
	}

	/** Opens the address screen of a company to edit it. */
	public static void openCompanyAddressEditor(Activity activity, long companyId, Integer requestCode) {
		Intent intent = new Intent(activity, CompanyAddressActivity.class);
		intent.putExtra("id", companyId);
		intent.putExtra("mode", 2);
		activity.startActivityForResult(intent, requestCode.intValue());
	}

	/** The first step of the setup wizard: the company's name and address. */
	public static void pickPurchaseOrder(Activity activity, long companyId, int requestCode) {
		Intent intent = new Intent(activity, CompanyAddressActivity.class);
		intent.putExtra("id", companyId);
		intent.putExtra("mode", 2);
		intent.putExtra("firststep", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/** The setup wizard's currency and dates step. */
	public static void openCurrencyDates(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, CompanyCurrencyDatesActivity.class);
		intent.putExtra("firststep", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/** The setup wizard's sales tax step. */
	public static void openCompanyTax(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, CompanyTax.class);
		intent.putExtra("firststep", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Opens the user and device settings, as a wizard step or not, with the field named focused; a request code asks for the result. */
	public static void openUserSetup(Activity activity, boolean firstStep, String focus, Integer requestCode) {
		Intent intent = new Intent(activity, PreferencesSubDevicesUserSetup.class);
		intent.putExtra("firststep", firstStep);
		intent.putExtra(PreferencesSubDevicesUserSetup.extraFocus, focus);
		if (requestCode != null) {
			activity.startActivityForResult(intent, requestCode.intValue());
		} else {
			activity.startActivity(intent);
		}
	}

	/** Opens the settings. */
	public static void openPreferences(Activity activity) {
		activity.startActivity(new Intent(activity, PreferencesActivity.class));
	}

	/** Opens the transaction numbers. */
	public static void openTransactionNumbers(Activity activity) {
		activity.startActivity(new Intent(activity, TransactionNumbersActivity.class));
	}

	/** Opens the tax code list. */
	public static void openTaxCodes(Activity activity) {
		activity.startActivity(new Intent(activity, TaxCodesActivity.class));
	}

	/** Opens a new tax code; the caller reads its "id", "name" and "rate" back. */
	public static void openTaxCodeEdit(Activity activity, Integer requestCode) {
		activity.startActivityForResult(new Intent(activity, TaxCodeEditActivity.class), requestCode.intValue());
	}

	/** Opens a saved tax code. */
	public static void openTaxCodeEditor(Activity activity, long taxCodeId) {
		Intent intent = new Intent(activity, TaxCodeEditActivity.class);
		intent.putExtra("id", taxCodeId);
		activity.startActivity(intent);
	}

	/** Opens a new tax code. */
	public static void openNewTaxCode(Activity activity) {
		activity.startActivity(new Intent(activity, TaxCodeEditActivity.class));
	}

	/** Opens the payment method list. */
	public static void openPaymethods(Activity activity) {
		activity.startActivity(new Intent(activity, PaymethodsActivity.class));
	}

	/** Opens a saved payment method. */
	public static void openPaymethodEditor(Activity activity, long paymethodId) {
		Intent intent = new Intent(activity, PaymethodEditActivity.class);
		intent.putExtra("id", paymethodId);
		activity.startActivity(intent);
	}

	/** Opens a new payment method. */
	public static void openNewPaymethod(Activity activity) {
		activity.startActivity(new Intent(activity, PaymethodEditActivity.class));
	}

	/** Opens a new payment term. */
	public static void openPaymentTermAdd(Activity activity) {
		activity.startActivity(new Intent(activity, PaymentTermEditActivity.class));
	}

	/** Opens a saved payment term. */
	public static void openPaymentTermEdit(Activity activity, long termId) {
		Intent intent = new Intent(activity, PaymentTermEditActivity.class);
		intent.putExtra("id", termId);
		activity.startActivity(intent);
	}

	/** Opens the price level list. */
	public static void openPriceLevels(Activity activity) {
		activity.startActivity(new Intent(activity, PriceLevelsActivity.class));
	}

	/** Opens a new price level; the caller reads its "id" back. */
	public static void openPriceLevelEdit(Activity activity, Integer requestCode) {
		activity.startActivityForResult(new Intent(activity, PriceLevelEditActivity.class), requestCode.intValue());
	}

	/** Opens a saved price level. */
	public static void openPriceLevelEditor(Activity activity, long priceLevelId) {
		Intent intent = new Intent(activity, PriceLevelEditActivity.class);
		intent.putExtra("id", priceLevelId);
		activity.startActivity(intent);
	}

	/** Opens a new price level. */
	public static void openNewPriceLevel(Activity activity) {
		activity.startActivity(new Intent(activity, PriceLevelEditActivity.class));
	}

	private static void openSalesStatuses(Activity activity, String tranType) {
		Intent intent = new Intent(activity, SalesStatusActivity.class);
		intent.putExtra("transactiontype", tranType);
		activity.startActivity(intent);
	}

	/** Opens the statuses of quotes. */
	public static void openEstimateList(Activity activity) {
		openSalesStatuses(activity, "estimate");
	}

	/** Opens the statuses of sales orders. */
	public static void openSalesOrderList(Activity activity) {
		openSalesStatuses(activity, "salesorder");
	}

	/** Opens a sales status of the transaction type: mode 2 edits the status of the id, mode 1 adds one. */
	private static void openSalesStatusEditor(Activity activity, int mode, long statusId, String tranType) {
		Intent intent = new Intent(activity, SalesStatusEditActivity.class);
		intent.putExtra("mode", mode);
		intent.putExtra("status", statusId);
		intent.putExtra("transactiontype", tranType);
		activity.startActivity(intent);
	}

	/** Opens a saved sales status. */
	public static void openSalesStatusEdit(Activity activity, long statusId, String tranType) {
		openSalesStatusEditor(activity, 2, statusId, tranType);
	}

	/** Opens a new status of quotes. */
	public static void openEstimateEdits(Activity activity) {
		openSalesStatusEditor(activity, 1, 0L, "estimate");
	}

	/** Opens a new status of sales orders. */
	public static void openSalesOrderEdits(Activity activity) {
		openSalesStatusEditor(activity, 1, 0L, "salesorder");
	}

	/**
	 * Opens the custom fields of a kind (1 transaction body, 2 transaction line, 3 customer/vendor, 4 item, 6 project,
	 * 7 company), or with a record those of the record, with their values.
	 */
	public static void openCustomValueList(Activity activity, long recordId, String recordType, int customType) {
		activity.startActivity(customValueListIntent(activity, recordId, recordType, customType));
	}

	/** The same, for a result under the request code. */
	public static void openCustomValueListForResult(Activity activity, long recordId, String recordType, int customType, Integer requestCode) {
		activity.startActivityForResult(customValueListIntent(activity, recordId, recordType, customType), requestCode.intValue());
	}

	private static Intent customValueListIntent(Activity activity, long recordId, String recordType, int customType) {
		Intent intent = new Intent(activity, CustomValueListActivity.class);
		intent.putExtra("recordid", recordId);
		intent.putExtra("recordtype", recordType);
		intent.putExtra("customtype", customType);
		return intent;
	}

	/** Opens the custom fields of transaction bodies. */
	public static void openCustomListPrimary(Activity activity) {
		openCustomValueList(activity, 0L, null, 1);
	}

	/** Opens the custom fields of transaction lines. */
	public static void openCustomListSecondary(Activity activity) {
		openCustomValueList(activity, 0L, null, 2);
	}

	/** Opens the custom fields of customers and vendors. */
	public static void openCustomListTertiary(Activity activity) {
		openCustomValueList(activity, 0L, null, 3);
	}

	/** Opens the custom fields of companies. */
	public static void openCompanyList(Activity activity) {
		openCustomValueList(activity, 0L, null, 7);
	}

	/** Opens a saved custom field. */
	public static void openCustomFieldEdit(Activity activity, long fieldId, int customType, long parentId) {
		Intent intent = new Intent(activity, CustomFieldEditActivity.class);
		intent.putExtra("fieldid", fieldId);
		intent.putExtra("customtype", customType);
		intent.putExtra("parentid", parentId);
		activity.startActivity(intent);
	}

	/** Opens the value of a custom field for one record. */
	public static void openCustomValueEdit(Activity activity, long fieldId, long recordId, String recordType) {
		Intent intent = new Intent(activity, CustomValueEditActivity.class);
		intent.putExtra("fieldid", fieldId);
		intent.putExtra("recordid", recordId);
		intent.putExtra("recordtype", recordType);
		activity.startActivity(intent);
	}

	/** Opens a new custom field of the kind, shown on the record types given. */
	public static void openNewCustomField(Activity activity, int customType, long parentId, String[] recordTypes, int requestCode) {
		Intent intent = new Intent(activity, CustomFieldEditActivity.class);
		intent.putExtra("customtype", customType);
		intent.putExtra("parentid", parentId);
		intent.putExtra("recordtypes", recordTypes);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Opens the values of a custom record's fields. */
	public static void openCustomRecordEdit(Activity activity, long recordId) {
		Intent intent = new Intent(activity, CustomRecordValueEditActivity.class);
		intent.putExtra("typeid", recordId);
		activity.startActivity(intent);
	}

	/** Opens the help page of a topic. */
	public static void openManualPage(Activity activity, String topic) {
		Intent intent = new Intent(activity, HelpActivity.class);
		intent.putExtra("topic", topic);
		activity.startActivity(intent);
	}

	/** Opens the barcode scanning screen. */
	public static void openBarcodeScanner(Activity activity) {
		activity.startActivity(new Intent(activity, ScanBarcodeActivity__.class));
	}

	/** Starts a new sale of the type for the customer whose lines are entered by scanning. */
	public static void startScanToSale(Activity activity, String tranType, long customerId) {
		Intent intent = new Intent(activity, SalesBodyActivity.class);
		intent.putExtra("trantype", tranType);
		intent.putExtra("customer", customerId);
		intent.putExtra("scanmode", true);
		activity.startActivity(intent);
	}

	/** Opens the item list of the category scanning barcodes into stock. */
	public static void startScanToInventory(Activity activity, long categoryId) {
		Intent intent = new Intent(activity, ProductsActivity.class);
		intent.putExtra("category", categoryId);
		intent.putExtra("scanmode", true);
		activity.startActivity(intent);
	}

	// ------------------------------------------------------------------ screen openers: contacts, notes, projects, items, import and export, attachments

	/** Opens the editor for a new contact of the type (1 vendor, 2 customer). */
	public static void addContact(Activity activity, int type) {
		Intent intent = new Intent(activity, ContactEditActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	/** Opens the editor of a stored contact. */
	public static void openContactEditor(Activity activity, long contactId, int type) {
		Intent intent = new Intent(activity, ContactEditActivity.class);
		intent.putExtra("contact", contactId);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	/** Imports a contact from the phone's address book; the caller hears back the new record as "contact". */
	public static void openContactPicker(Activity activity, int type, int requestCode) {
		Intent intent = new Intent(activity, ContactEditActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("action", 1);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Shows a contact as the type (1 vendor, 2 customer; the record's flags may override it), on the tab named (null: the first). */
	public static void openContactView(Activity activity, long contactId, int type, String tab) {
		Intent intent = new Intent(activity, ContactViewActivity.class);
		intent.putExtra("contact", contactId);
		intent.putExtra("type", type);
		intent.putExtra("tab", tab);
		activity.startActivity(intent);
	}

	/** Opens the list of customers (type 2) or vendors (type 1). */
	public static void openContacts(Activity activity, int type) {
		Intent intent = new Intent(activity, ContactsActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	/** Lets the user pick a customer (type 2) or vendor (type 1); the caller hears back its id as "customer". */
	public static void pickContact(Activity activity, int type, int requestCode) {
		Intent intent = new Intent(activity, ContactsActivity.class);
		intent.putExtra("action", 5);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Opens the editor for a new project of the customer. */
	public static void openDefaultEditor(Activity activity, long customerId) {
		Intent intent = new Intent(activity, ProjectEditActivity.class);
		intent.putExtra("customer", customerId);
		intent.putExtra("mode", 1);
		activity.startActivity(intent);
	}

	/** Opens the editor of a stored project (a customer id of 0 is read from the project). */
	public static void openProjectEditor(Activity activity, long projectId, long customerId) {
		Intent intent = new Intent(activity, ProjectEditActivity.class);
		intent.putExtra("project", projectId);
		intent.putExtra("customer", customerId);
		intent.putExtra("mode", 2);
		activity.startActivity(intent);
	}

	/** Opens the list of the custom fields of projects. */
	public static void openProjectList(Activity activity) {
		openCustomValueList(activity, 0L, null, 6);
	}

	/** Opens the list of the custom fields of items. */
	public static void openItemList(Activity activity) {
		openCustomValueList(activity, 0L, null, 4);
	}

	/** Opens a stored note of a record. */
	public static void openNoteEdit(Activity activity, long noteId, long recordId, String recordType) {
		Intent intent = new Intent(activity, NoteEditActivity.class);
		intent.putExtra("note", noteId);
		intent.putExtra("recordid", recordId);
		intent.putExtra("recordtype", recordType);
		activity.startActivity(intent);
	}

	/** Opens a new note of a record; the caller hears back when it is saved. */
	public static void openNoteEditor(Activity activity, long recordId, String recordType, int requestCode) {
		Intent intent = new Intent(activity, NoteEditActivity.class);
		intent.putExtra("recordid", recordId);
		intent.putExtra("recordtype", recordType);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Opens the CSV import of customers. */
	public static void openCsvImportItems(Activity activity) {
		Intent intent = new Intent(activity, ImportCsvActivity.class);
		intent.putExtra("importtype", 1);
		activity.startActivity(intent);
	}

	/** Opens the CSV import of items. */
	public static void openCsvImportInventory(Activity activity) {
		Intent intent = new Intent(activity, ImportCsvActivity.class);
		intent.putExtra("importtype", 0);
		activity.startActivity(intent);
	}

	/** Opens the CSV export of a record type ("customer", "item", a sales type), of the records the filter leaves. */
	public static void openCsvExport(Activity activity, String recordType, String filter) {
		Intent intent = new Intent(activity, ExportCsvActivity.class);
		intent.putExtra("recordtype", recordType);
		intent.putExtra("filter", filter);
		activity.startActivity(intent);
	}

	/** Maps the columns of a CSV file to the fields of the import type; the caller hears back the map as "mapping". */
	public static void openImportMapper(Activity activity, int requestCode, int importType, String csvFile,
			HashMap<String, Integer> mapping) {
		Intent intent = new Intent(activity, ImportMapperActivity.class);
		intent.putExtra("importtype", importType);
		intent.putExtra("csvfile", csvFile);
		intent.putExtra("mapping", mapping);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Opens the IIF import and export hub. */
	public static void openMBQBH(Activity activity) {
		activity.startActivity(new Intent(activity, MBQBH.class));
	}

	/** Opens the list of items. */
	public static void openProducts(Activity activity) {
		activity.startActivity(new Intent(activity, ProductsActivity.class));
	}

	/** Lets the user pick an item ("item"), or several with their quantity ("items", "itemqty") when allowed. */
	public static void pickItem(Activity activity, boolean allowMultiSelect, int requestCode) {
		Intent intent = new Intent(activity, ProductsActivity.class);
		intent.putExtra("action", 5);
		intent.putExtra("allowMultiSelect", allowMultiSelect);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Opens the editor for a new item. */
	public static void openNewProduct(Activity activity) {
		activity.startActivity(new Intent(activity, ProductEditActivity.class));
	}

	/** Opens the editor for a new item with a scanned barcode, in the category the scan was started with; the caller hears back the new item as "item". */
	public static void createItem(Activity activity, int requestCode, String barcode) {
		Intent intent = new Intent(activity, ProductEditActivity.class);
		intent.putExtra("barcode", barcode);
		intent.putExtra("category", activity.getIntent().getLongExtra("category", 0));
		activity.startActivityForResult(intent, requestCode);
	}

	/** Opens the editor for a new item of the type; the caller hears back the new item as "item". */
	public static void openProductPicker(Activity activity, int requestCode, String itemType) {
		Intent intent = new Intent(activity, ProductEditActivity.class);
		intent.putExtra("itemtype", itemType);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Opens the editor of a stored item. */
	public static void openProductEdit(Activity activity, long itemId) {
		Intent intent = new Intent(activity, ProductEditActivity.class);
		intent.putExtra("recordid", itemId);
		activity.startActivity(intent);
	}

	/** Shows an item, on the tab named (null or an unknown tag: the first). */
	public static void openProductView(Activity activity, long itemId, String tab) {
		Intent intent = new Intent(activity, ProductViewActivity.class);
		intent.putExtra("recordid", itemId);
		intent.putExtra("tab", tab);
		activity.startActivity(intent);
	}

	/** Shows an item; the caller hears back when the user leaves it. */
	public static void openItem(Activity activity, long itemId, int requestCode) {
		Intent intent = new Intent(activity, ProductViewActivity.class);
		intent.putExtra("recordid", itemId);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Lets the user pick an item category; the caller hears back "category" and "categoryname". */
	public static void openCategoryItemPick(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, CategoryItemPickActivity.class), requestCode);
	}

	/** Opens the editor for a new item category; the caller hears back "category" and "categoryname". */
	public static void openCategoryEdit(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, CategoryEditActivity.class), requestCode);
	}

	/** Opens the editor for a new vendor price of the item. */
	public static void openVendorPriceEdit(Activity activity, long itemId) {
		Intent intent = new Intent(activity, VendorPriceActivity.class);
		intent.putExtra("item", itemId);
		activity.startActivity(intent);
	}

	/** Opens the editor of a stored vendor price. */
	public static void openVendorPrice(Activity activity, long vendorPriceId) {
		Intent intent = new Intent(activity, VendorPriceActivity.class);
		intent.putExtra("recordid", vendorPriceId);
		activity.startActivity(intent);
	}

	/** Opens the attachments of an item. */
	public static void openAttachments(Activity activity, long itemId) {
		Intent intent = new Intent(activity, AttachmentsActivity.class);
		intent.putExtra("recordid", itemId);
		intent.putExtra("recordtype", "item");
		activity.startActivity(intent);
	}

	/** Opens an attachment of a record (id 0: a new one). */
	public static void openAttachmentEdit(Activity activity, long attachmentId, long recordId, String recordType) {
		Intent intent = new Intent(activity, AttachmentEditActivity.class);
		intent.putExtra("id", attachmentId);
		intent.putExtra("recordid", recordId);
		intent.putExtra("recordtype", recordType);
		activity.startActivity(intent);
	}

	/** Opens the file picker on the sdcard to choose a file; the caller hears back its path as "file_path". */
	public static void pickFile(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, FilePickerActivity.class);
		intent.putExtra("file_path", Environment.getExternalStorageDirectory().getPath());
		intent.putExtra("pickmode", FilePickerActivity.PICK_FILE_MODE);
		activity.startActivityForResult(intent, requestCode);
	}

	// ------------------------------------------------------------------ screen openers: sales, purchases, payments, reminders and recurring

	/** Opens the discount screen of a transaction. */
	public static void openApplyDiscount(Activity activity, long transactionId) {
		Intent intent = new Intent(activity, SalesApplyDiscountActivity.class);
		intent.putExtra("transaction", transactionId);
		activity.startActivity(intent);
	}

	/** Opens the tax screen of a transaction. */
	public static void openApplyTax(Activity activity, long transactionId) {
		Intent intent = new Intent(activity, SalesApplyTaxActivity.class);
		intent.putExtra("transaction", transactionId);
		activity.startActivity(intent);
	}

	/** Opens the header editor of a transaction: a saved one by id, or a new one of the type (for the customer when one is given). */
	private static void openSalesBody(Activity activity, long transactionId, String tranType, long customerId) {
		Intent intent = new Intent(activity, SalesBodyActivity.class);
		intent.putExtra("transaction", transactionId);
		intent.putExtra("trantype", tranType);
		intent.putExtra("customer", customerId);
		activity.startActivity(intent);
	}

	/** Opens the header editor of a saved transaction. */
	public static void openSalesBodyForEdit(Activity activity, long transactionId) {
		openSalesBody(activity, transactionId, null, 0L);
	}

	/** Starts a new quote. */
	public static void openNewEstimate(Activity activity) {
		openSalesBody(activity, 0L, "estimate", 0L);
	}

	/** Starts a new sales order. */
	public static void openNewSalesOrder(Activity activity) {
		openSalesBody(activity, 0L, "salesorder", 0L);
	}

	/** Starts a new cash sale. */
	public static void openNewCashSale(Activity activity) {
		openSalesBody(activity, 0L, "cashsale", 0L);
	}

	/** Starts a new invoice. */
	public static void openNewInvoice(Activity activity) {
		openSalesBody(activity, 0L, "invoice", 0L);
	}

	/** Starts a new purchase order. */
	public static void openNewPurchaseOrder(Activity activity) {
		openSalesBody(activity, 0L, "purchaseorder", 0L);
	}

	/** Starts a new vendor bill. */
	public static void openNewVendorBill(Activity activity) {
		openSalesBody(activity, 0L, "vendorbill", 0L);
	}

	/** Starts a new quote for the customer. */
	public static void openEstimateForCustomer(Activity activity, long customerId) {
		openSalesBody(activity, 0L, "estimate", customerId);
	}

	/** Starts a new sales order for the customer. */
	public static void openSalesOrderForCustomer(Activity activity, long customerId) {
		openSalesBody(activity, 0L, "salesorder", customerId);
	}

	/** Starts a new cash sale for the customer. */
	public static void openCashSaleForCustomer(Activity activity, long customerId) {
		openSalesBody(activity, 0L, "cashsale", customerId);
	}

	/** Starts a new invoice for the customer. */
	public static void openInvoiceForCustomer(Activity activity, long customerId) {
		openSalesBody(activity, 0L, "invoice", customerId);
	}

	/** Starts a new purchase order for the vendor. */
	public static void openPurchaseOrderForVendor(Activity activity, long vendorId) {
		openSalesBody(activity, 0L, "purchaseorder", vendorId);
	}

	/** Opens the sales list of the type; null shows the type the list showed last. */
	public static void openSalesList(Activity activity, String tranType) {
		Intent intent = new Intent(activity, SalesActivity.class);
		intent.putExtra("trantype", tranType);
		activity.startActivity(intent);
	}

	/** Opens the filter screen of a list or report for its criteria (JSON) and its two sort choices; the caller reads "criteria" back. */
	public static void openSalesFilters(Activity activity, String criteria, int sortArray1, int sortArray2, ArrayList<CheckableItem> groups,
			ArrayList<CheckableItem> groups2, int[] viewIds, int[] buttonIds, int requestCode) {
		Intent intent = new Intent(activity, SalesFiltersActivity.class);
		intent.putExtra("criteria", criteria);
		intent.putExtra("sort1array", sortArray1);
		intent.putExtra("sort2array", sortArray2);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Opens the date range picker on the range (millis as text); the caller reads "from" and "to" back. */
	public static void openDateRange(Activity activity, String from, String to, int requestCode) {
		Intent intent = new Intent(activity, DateRangeActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("to", to);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Opens a transaction in the transaction view, on the tab named (or the first), in scan mode when asked. */
	public static void openSalesView(Activity activity, long transactionId, String tab, boolean scanMode) {
		Intent intent = new Intent(activity, SalesViewActivity.class);
		intent.putExtra("transaction", transactionId);
		intent.putExtra("tab", tab);
		intent.putExtra("scanmode", scanMode);
		activity.startActivity(intent);
	}

	/** Opens the transaction view anew in place of the one open, so its totals show the lines just added. */
	public static void refreshTransaction(Activity activity, long transactionId) {
		Intent intent = new Intent(activity, SalesViewActivity.class);
		intent.putExtra("transaction", transactionId);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/** Opens the status choice of a transaction. */
	public static void openSalesChangeStatus(Activity activity, long transactionId) {
		Intent intent = new Intent(activity, SalesChangeStatusActivity.class);
		intent.putExtra("transaction", transactionId);
		activity.startActivity(intent);
	}

	/** Opens the signature of a transaction; RESULT_OK tells the caller the signature changed. */
	public static void openSignatureView(Activity activity, long transactionId, int requestCode) {
		Intent intent = new Intent(activity, SignatureViewActivity.class);
		intent.putExtra("transaction", transactionId);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Captures a signature saved as folder/name.jpg, the agreement text readable beside it; the caller reads "path" and "date" (request 1). */
	public static void openSignature(Activity activity, String folder, String name, String agreement) {
		Intent intent = new Intent(activity, SignatureActivity.class);
		intent.putExtra("folder", folder);
		intent.putExtra("name", name);
		intent.putExtra("agreement", agreement);
		activity.startActivityForResult(intent, 1);
	}

	/** Opens the expense options of a transaction number; the caller reads the chosen item, cost and "submitted" back. */
	public static void openExpenseOptions(Activity activity, String tranId, int requestCode) {
		Intent intent = new Intent(activity, ExpenseAddOptions.class);
		intent.putExtra("tranid", tranId);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Opens a new schedule that memorizes a transaction. */
	public static void openMemorizeEditor(Activity activity, long transactionId, String tranType) {
		Intent intent = new Intent(activity, MemorizeEditActivity.class);
		intent.putExtra("transaction", transactionId);
		intent.putExtra("trantype", tranType);
		activity.startActivity(intent);
	}

	/** Opens a saved memorize schedule. */
	public static void openMemorizeSetup(Activity activity, long memorizeId) {
		Intent intent = new Intent(activity, MemorizeEditActivity.class);
		intent.putExtra("id", memorizeId);
		activity.startActivity(intent);
	}

	/** Opens the memorized records to create "today" or this week; the list reads its company from the session. */
	public static void openMemorizeList(Activity activity, Company company, String range) {
		Intent intent = new Intent(activity, MemorizeListActivity.class);
		intent.putExtra("datefilter", range);
		activity.startActivity(intent);
	}

	/** Opens a reminder list: type 1 expiring quotes, 2 orders to bill, 3 unpaid invoices, over the date range key. */
	public static void openReminders(Activity activity, int type, String range) {
		Intent intent = new Intent(activity, RemindersActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("datefilter", range);
		activity.startActivity(intent);
	}

	/** Opens a payment of a transaction (0 = a new one), for the customer when one is given. */
	public static void openPaymentEdit(Activity activity, long transactionId, long paymentId, long customerId) {
		Intent intent = new Intent(activity, PaymentEditActivity.class);
		intent.putExtra("transaction", transactionId);
		intent.putExtra("payment", paymentId);
		intent.putExtra("customer", customerId);
		activity.startActivity(intent);
	}

	/** Opens a new payment of the contact, applied to its open invoices (or bills). */
	public static void openPaymentAddForCustomer(Activity activity, long customerId) {
		Intent intent = new Intent(activity, PaymentAddActivity.class);
		intent.putExtra("customer", customerId);
		activity.startActivity(intent);
	}

	/** Opens a new item receipt; the screen lists the purchase orders to receive. */
	public static void openReceiveItems(Activity activity) {
		activity.startActivity(new Intent(activity, ReceiveItemsActivity.class));
	}

	/** Opens a saved item receipt. */
	public static void openReceiveItems(Activity activity, long receiptId) {
		Intent intent = new Intent(activity, ReceiveItemsActivity.class);
		intent.putExtra("transaction", receiptId);
		activity.startActivity(intent);
	}

	// ------------------------------------------------------------------ screen openers: reports, statements, print and e-mail templates

	/** Opens a report of a type: the reports home for DASHBOARD, the expenses query before profit and loss, else the summary report; the extras go along. */
	public static void openReportByType(Activity activity, ReportType type, Bundle extras) {
		if (type == ReportType.DASHBOARD) {
			openReportsHome(activity, ReportsHomeActivity.TAB_DASHBOARD);
			return;
		}
		Intent intent;
		if (type == ReportType.PROFIT_LOSS) {
			intent = new Intent(activity, ReportIntegrationActivity.class);
		} else {
			intent = new Intent(activity, ReportSalesActivity.class);
			intent.putExtra("sales_type", type == ReportType.SALES_BY_QTR ? "sales_by_quarter" : type.name().toLowerCase(Locale.US));
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	/** Opens the profit and loss report with the expense categories and amounts the expenses app returned. */
	public static void openProfitLossReport(Activity activity, Bundle extras) {
		Intent intent = new Intent(activity, ReportSalesActivity.class);
		intent.putExtra("sales_type", "profit_loss");
		intent.putExtras(extras);
		activity.startActivity(intent);
	}

	/** Opens a saved grid report by its type (report seeds: 1 sales register ... 8 items sold details). */
	public static void openReport(Activity activity, long id, int type) {
		Class<?> screen = null;
		switch (type) {
		case 1: screen = ReportSalesRegister.class; break;
		case 2: screen = ReportMonthlyTaxes.class; break;
		case 3: screen = ReportCustomerProfitability.class; break;
		case 4: screen = ReportItemProfitability.class; break;
		case 6: screen = ReportPaymentRegister.class; break;
		case 7: screen = ReportItemInventory.class; break;
		case 8: screen = ReportItemProfitabilityDetails.class; break;
		default: return;
		}
		Intent intent = new Intent(activity, screen);
		intent.putExtra("id", id);
		activity.startActivity(intent);
	}

	/** Saves a copy of the report under a new name with the given criteria; the caller hears RESULT_OK on the request code. */
	public static void openReportSaveAs(Activity activity, long id, String criteria, Integer requestCode) {
		Intent intent = new Intent(activity, ReportSaveAsActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("criteria", criteria);
		activity.startActivityForResult(intent, requestCode.intValue());
	}

	/** Renames a saved report. */
	public static void openReportRename(Activity activity, long id) {
		Intent intent = new Intent(activity, ReportSaveAsActivity.class);
		intent.putExtra("id", id);
		activity.startActivity(intent);
	}

	/** Opens the reports home on a tab (ReportsHomeActivity.TAB_*). */
	public static void openReportsHome(Activity activity, int tab) {
		Intent intent = new Intent(activity, ReportsHomeActivity.class);
		intent.putExtra("tab", tab);
		activity.startActivity(intent);
	}

	/** Opens the list of saved reports. */
	public static void openSavedReports(Activity activity) {
		activity.startActivity(new Intent(activity, SavedReportsActivity.class));
	}

	/** Opens the item report filters; the screen returns the new criteria JSON. The item lists and view ids are read by no screen. */
	public static void openItemFilters(Activity activity, String criteria, Integer sortArray, Integer columnsArray, ArrayList<CheckableItem> items,
			ArrayList<CheckableItem> columns, int[] viewIds, int[] buttonIds, Integer requestCode) {
		Intent intent = new Intent(activity, ItemFiltersActivity.class);
		intent.putExtra("criteria", criteria);
		intent.putExtra("sortarray", sortArray.intValue());
		intent.putExtra("columnsarray", columnsArray.intValue());
		activity.startActivityForResult(intent, requestCode.intValue());
	}

	/** Opens the customer statement (0 = no customer yet); from the side menu the home button opens the home screen. */
	public static void openCustomerStatement(Activity activity, long customerId, boolean slideMenu) {
		Intent intent = new Intent(activity, CustomerStatementActivity.class);
		intent.putExtra("id", customerId);
		intent.putExtra("slidemenu", slideMenu);
		activity.startActivity(intent);
	}

	/** Opens the statement texts; the screen reads the company's settings, not the customer or statement. */
	public static void openStatementCustomize(Activity activity, long customerId, CustomerStatement statement) {
		activity.startActivity(new Intent(activity, CustomerStatementCustomizeActivity.class));
	}

	/** Opens the e-mail (type 1) or SMS (type 3) templates, all of them or those that apply to a document type. */
	public static void openEmailTemplate(Activity activity, String applyTo, int type) {
		Intent intent = new Intent(activity, EmailTemplateActivity.class);
		intent.putExtra("applyto", applyTo);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	/** Opens a stored e-mail or SMS template for editing. */
	public static void openEmailTemplateEdit(Activity activity, long templateId) {
		Intent intent = new Intent(activity, TemplateActivity.class);
		intent.putExtra("templateid", templateId);
		activity.startActivity(intent);
	}

	/** Opens a new template of a type (1 e-mail, 3 SMS). */
	public static void openEmailTemplateEditor(Activity activity, int type) {
		Intent intent = new Intent(activity, TemplateActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	/** Opens the print totals of a sales type letter (typeNameToCode). */
	public static void openPrintTotalsSetup(Activity activity, String code) {
		Intent intent = new Intent(activity, PrintTotals.class);
		intent.putExtra("type", code);
		activity.startActivity(intent);
	}

	/** Opens the print columns of a sales type letter. */
	public static void openPrintColumnsSetup(Activity activity, String code) {
		Intent intent = new Intent(activity, PrintColumns.class);
		intent.putExtra("type", code);
		activity.startActivity(intent);
	}

	/** Opens the extra print rows (additional blocks) of a sales type letter. */
	public static void openPrintRowsSetup(Activity activity, String code) {
		Intent intent = new Intent(activity, PrintExtraGrid.class);
		intent.putExtra("type", code);
		activity.startActivity(intent);
	}

	/** Opens the other template areas of a sales type name. */
	public static void openOtherTemplates(Activity activity, String type) {
		Intent intent = new Intent(activity, OtherTemplateAreas.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	/** Opens the print template list. */
	public static void openPrintSetupTemplates(Activity activity) {
		activity.startActivity(new Intent(activity, PrintSetupTemplatesActivity.class));
	}

	/** Opens the watermark settings; they hold for every type, so the type is not passed on. */
	public static void openWatermarkSetup(Activity activity, String type) {
		activity.startActivity(new Intent(activity, PreferencesSubDocumentWatermarks.class));
	}
}
