/*
 * Renders print templates for sales transactions, customer payments and customer statements by
 * replacing {PLACEHOLDER} tokens in stages: plain regex passes over the raw HTML first, then
 * ReportTemplate item rows, then a PrintTemplate or TemplateFiller working over a database cursor.
 * Both render methods switch resources to the company's template language before they start and
 * reset the locale to Locale.US in a finally block. The print_tpl_* preferences hold the output
 * path of the template assigned to each document type. Assignment and migration update those
 * templates, then call saveTemplateFiles to regenerate the HTML. The remaining helpers write
 * output files, import contacts, build schedule JSON and list Dropbox folders.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Base64;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.ui.DropboxSettings;
import com.ixnelio.android.mobilebiz.pro.ui.ReportTemplate;
import com.ixnelio.android.mobilebiz.pro.ui.InputField;
import com.ixnelio.android.mobilebiz.pro.ui.NotesExporter;
import com.ixnelio.android.mobilebiz.pro.ui.PaymentsHtmlBuilder;
import com.ixnelio.android.mobilebiz.pro.ui.PrintTemplate;
import com.ixnelio.android.mobilebiz.pro.ui.TemplateFiller;
import com.ixnelio.android.mobilebiz.pro.ui.TemplateInfo;
import com.ixnelio.android.mobilebiz.shared.doc.Watermark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All members are static and the class has no fields. Calls share state only through the app
 * locale, the shared preferences and the template files on disk, so render calls leave the locale
 * at Locale.US when they return.
 */
public final class PrintTemplates {

	/**
	 * Builds the row for a company's default SMS template for the given applyTo. The name and body
	 * come from AppUtils and the language from the company's co_tpl_lang setting, with "en" as the
	 * getSetting default. The fixed flags are et_type 3, et_isdefault 1, et_createfrom 0 and
	 * et_ishtml 0. The values are only returned; storing them is up to the caller.
	 */
	public static ContentValues buildTemplateValues(Context context, String applyTo, Company company) {
		String name = AppUtils.getSmsDefaultName(context, applyTo);
		String body = AppUtils.getSmsTemplate(context, company, applyTo);
			
		ContentValues cv = new ContentValues();
		cv.put("et_company", company.id);
		cv.put("et_applyto", applyTo);
		cv.put("et_name", name);
		cv.put("et_body", body);
		cv.put("et_type", 3);
		cv.put("et_isdefault", 1);
		cv.put("et_createfrom", 0);
		cv.put("et_ishtml", 0);
		cv.put("et_lang", company.getSetting("co_tpl_lang", "en"));
		return cv;
	}
	
	/**
	 * Writes output to disk and returns the file it used. With co_doc_customname on, the caller's
	 * saveFile is tried first. The path falls back to <outPath>/<tranno>/<prefix>.html when the
	 * option is off, when the custom name would need percent-encoding, or when anything in the try
	 * fails, for example a null saveFile or a FileWriter that cannot open. For example prefix
	 * "invoice" and tranno "1001" give outPath/1001/invoice.html. Only an IOException from the
	 * fallback writer, or from writing and closing, reaches the caller.
	 */
	public static File writeHtmlFile(Company company, String output, File outPath, String prefix, String tranno, File saveFile) throws IOException {
		File file;
		FileWriter writer;
		try {
			boolean useCustomName = company.getBoolSetting("co_doc_customname", false);
			if (useCustomName) {
				file = saveFile;
			} else {
				file = buildOutputFile(outPath, prefix, tranno, "html");
			}
			// Uri.encode turns spaces and symbols into %XX escapes, so any % in the result means
			// the custom name contains such characters. For example "Quote #7.html" encodes to
			// "Quote%20%237.html" and is replaced by the default name. A default-built name is
			// kept even if it encodes with %, because the check also requires useCustomName.
			String encoded = Uri.encode(file.getName());
			if (encoded.contains("%") && useCustomName) {
				// invalid filename, resave
				file = buildOutputFile(outPath, prefix, tranno, "html");
			}
			writer = new FileWriter(file);
		} catch (Exception e) {
			file = buildOutputFile(outPath, prefix, tranno, "html");
			writer = new FileWriter(file);
		}
		writer.write(output);
		writer.flush();
		writer.close();
		return file;
	}
	
	// builds <outPath>/<folder>/<name>.<ext> and creates the folder if needed
	private static File buildOutputFile(File outPath, String name, String folder, String ext) {
		File file = new File(outPath, folder + File.separator + name + "." + ext);
		// mkdirs creates every missing level, so the per-transaction folder under outPath is made
		// on the first write to it. If creation fails, the error shows up later when the writer or
		// stream opens the file.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		return file;
	}
	
	/**
	 * Turns the contact picked through intent into an entity of the given company. It reads the
	 * contact's id and display name, then the first postal address, the first email and the first
	 * phone row from the contacts provider. When the company already has an entity linked to that
	 * contact id, that entity's id is returned; otherwise a new entity is inserted and its id
	 * returned. Returns null when the picked URI yields no row.
	 */
	public static Long importContact(Activity activity, TransactionStore tstore, Company company, Intent intent, int iscustomer) {
		Long id = null;
		Uri contactUri = intent.getData();
		// managedQuery ties the cursor to the activity's lifecycle, which is why it is released
		// with stopManagingCursor before close at the end of the method.
		Cursor cursor = activity.managedQuery(contactUri, null, null, null, null);
		
		if (cursor.moveToFirst()) {
			int idIdx = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			int nameIdx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			long contactId = cursor.getLong(idIdx);
			String contactDisplayName = cursor.getString(nameIdx);
			String addr1 = "";
			String city = "";
			String state = "";
			String zip = "";
			String country = "";
			// Postal rows are selected by CONTACT_ID and the postal MIME type. Only the first row
			// is read, so a contact with several addresses contributes just one; all five address
			// parts stay empty strings when the contact has none.
			Cursor addrCursor = activity.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
			        new String[] {
							ContactsContract.CommonDataKinds.StructuredPostal.STREET,
							ContactsContract.CommonDataKinds.StructuredPostal.CITY, 
							ContactsContract.CommonDataKinds.StructuredPostal.REGION,
							ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
							ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, },
					ContactsContract.Data.CONTACT_ID + "=?" + " AND "
			      + ContactsContract.Data.MIMETYPE + "=?",
			        new String[] {String.valueOf(contactId), ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE}, 
			        null);
			if (addrCursor.moveToFirst()) {
				int addr1IdIdx = addrCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET);
				int cityIdx = addrCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY);
				int stateIdx = addrCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION);
				int countryIdx = addrCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY);
				int zipIdx = addrCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE);
				// Each address part passes through AppUtils.trimToEmpty. The email and phone read
				// below are stored as the provider returns them.
				addr1 = AppUtils
						.trimToEmpty(addrCursor.getString(addr1IdIdx));
				city = AppUtils
						.trimToEmpty(addrCursor
								.getString(cityIdx));
				state = AppUtils
						.trimToEmpty(addrCursor
								.getString(stateIdx));
				zip = AppUtils
						.trimToEmpty(addrCursor
								.getString(zipIdx));
				country = AppUtils
						.trimToEmpty(addrCursor
								.getString(countryIdx));
			}
			if (addrCursor != null) {
				addrCursor.close();
			}
			String emailText = "";
			Cursor emailCur = activity.getContentResolver().query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI,
					new String[] {ContactsContract.CommonDataKinds.Email.DATA},
					ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
					new String[] {String.valueOf(contactId)}, null);
			// Only the first email row is used, and the same holds for phone numbers below. With
			// no rows the value stays an empty string.
			if (emailCur.moveToFirst()) {
				int emailIdIdx = emailCur
						.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
				emailText = emailCur.getString(emailIdIdx);
			}
			if (emailCur != null) {
				emailCur.close();
			}
			
			String phoneText = "";
			Cursor phoneCur = activity
					.getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER},
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=?",
							new String[] {String.valueOf(contactId)}, null);
			if (phoneCur.moveToFirst()) {
				int phoneIdIdx = phoneCur
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				phoneText = phoneCur.getString(phoneIdIdx);
			}
			if (phoneCur != null) {
				phoneCur.close();
			}
			// getEntityId looks for an entity of this company already linked to contactId. When it
			// returns a positive id, that id is returned and cv is not written, so importing the
			// same contact again gives the same id.
			long eid = tstore.getEntityId(company.id, contactId);
			ContentValues cv = new ContentValues();
			cv.put("entitycompany", company.id);
			cv.put("email", emailText);
			cv.put("phone", phoneText);
			cv.put("entityid", contactDisplayName);
			cv.put("contactid", contactId);
			// A value of 2 sets the iscustomer column and 1 sets isvendor. Any other value leaves
			// both columns unset in the inserted row.
			if (iscustomer == 2) {
				cv.put("iscustomer", 1);
			}
			if (iscustomer == 1) {
				cv.put("isvendor", 1);
			}
			cv.put("addr1", addr1);
			cv.put("city", city);
			cv.put("state", state);
			cv.put("country", country);
			cv.put("zip", zip);
			if (eid > 0) {
				cv.put("_id", eid);
				id = eid;
			} else {
				// insert
				id = tstore.insertEntity(cv);
			}
		}
		// Runs whether or not a row was found. The address, email and phone cursors were already
		// closed right after they were read.
		activity.stopManagingCursor(cursor);
		cursor.close();
		return id;
	}
	
	/**
	 * Returns the schedule JSON for a daily run: an interval of 86400000 ms (24 × 60 × 60 × 1000)
	 * and enabled true. org.json's put with a null value removes the key, so lastrun is absent
	 * from the output. The result is an empty string only if building the JSON throws.
	 */
	public static String defaultDailySchedule() {
		String output = "";
		JSONObject json = new JSONObject();
		try {
			json.put("interval", 86400000L);
			json.put("enabled", true);
			json.put("lastrun", null);
			output = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return output;
	}
		
	/**
	 * Blanks a report cell for item type 5 in templates 1 and 2 by returning the HTML non-breaking
	 * space, so the table cell still exists but shows nothing. Every other combination returns col
	 * unchanged. Quantity, price, amount, item name and similar cells go through it, while the
	 * line item, descriptions and line number bypass it.
	 */
	private static String nbspForHiddenCell(int itemtype, int template, String col) {
		if (itemtype == 5 && (template == 2 || template == 1)) {
			return "&nbsp;";
		}
		return col;
	}
	
	/**
	 * Same layout as defaultDailySchedule plus a notify key taken from includeNotDue. A null
	 * lastrun drops that key rather than writing null, and interval is stored as given with no
	 * range check.
	 */
	public static String buildSchedule(long interval, boolean enabled, boolean includeNotDue, Long lastrun) {
		String output = "";
		JSONObject json = new JSONObject();
		try {
			json.put("interval", interval);
			json.put("enabled", enabled);
			json.put("notify", includeNotDue);
			json.put("lastrun", lastrun);
			output = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return output;
	}
		
	/**
	 * Lists which document types currently point to filename in the print_tpl_* preferences, as
	 * localized labels in the fixed order quote, sales order, cash sale, invoice, payment. A type
	 * with no preference never matches, because filename.equals(null) is false. filename itself
	 * must not be null, and the result is an empty string when no type uses the file.
	 */
	public static String templateUsageLabels(Context context, SharedPreferences prefs, String filename) {
		// Set once a label has been appended, so each later match is prefixed with ", ". For
		// example a file used for both quote and invoice yields the quote label, ", ", then the
		// invoice label.
		boolean ismulti = false;
		StringBuilder sb = new StringBuilder();
		String quote_xml = prefs.getString("print_tpl_quote", null);
		String salesorder_xml = prefs.getString("print_tpl_salesorder", null);
		String cashsale_xml = prefs.getString("print_tpl_cashsale", null);
		String invoice_xml = prefs.getString("print_tpl_invoice", null);
		String payment_xml = prefs.getString("print_tpl_custpayment", null);
		if (filename.equals(quote_xml)) {
			ismulti = true;
			sb.append(context.getString(R.string.quote));
		}
		if (filename.equals(salesorder_xml)) {
			if (ismulti) {
				sb.append(", ");
			}
			ismulti = true;
			sb.append(context.getString(R.string.salesorder));
		}
		if (filename.equals(cashsale_xml)) {
			if (ismulti) {
				sb.append(", ");
			}
			ismulti = true;
			sb.append(context.getString(R.string.cashsale));
		}
		if (filename.equals(invoice_xml)) {
			if (ismulti) {
				sb.append(", ");
			}
			ismulti = true;
			sb.append(context.getString(R.string.invoice));
		}
		if (filename.equals(payment_xml)) {
			if (ismulti) {
				sb.append(", ");
			}
			sb.append(context.getString(R.string.payment));
		}
		return sb.toString().trim();
	}
	
	/**
	 * Maps a transaction type code to the company's configured display name, with the localized
	 * tpl_label_* string as the getSetting default. Only estimate, salesorder, cashsale, invoice
	 * and customerpayment are handled. Any other code returns null, and renderTransaction then
	 * falls back to the upper-cased code.
	 */
	public static String templateTypeLabel(Context context, Company company, String type) {
		String output = null;
		if ("estimate".equals(type)) {
			output = company.getSetting("co_name_estimate", context.getString(R.string.tpl_label_quote));
		}
		if ("salesorder".equals(type)) {
			output = company.getSetting("co_name_salesorder", context.getString(R.string.tpl_label_salesorder));
		}
		if ("cashsale".equals(type)) {
			output = company.getSetting("co_name_cashsale", context.getString(R.string.tpl_label_cashsale));
		}
		if ("invoice".equals(type)) {
			output = company.getSetting("co_name_invoice", context.getString(R.string.tpl_label_invoice));
		}
		if ("customerpayment".equals(type)) {
			output = company.getSetting("co_name_payment", context.getString(R.string.tpl_label_payment));
		}
		return output;
	}
			
	/**
	 * Renders a customer statement from html. It loads the customer row and the default company,
	 * switches resources to the company's template language, and feeds every STATEMENT, SUMMARY,
	 * LINE, CUSTOMER and COMPANY placeholder into a TemplateFiller built over the customer cursor.
	 * lineTemplate is repeated once for the opening balance and once per sale, and the joined rows
	 * replace {LINES}. The finally block resets the locale to Locale.US even when a step throws,
	 * and the exception then propagates to the caller.
	 */
	public static String renderStatement(Context context, TransactionStore tstore, SharedPreferences prefs, 
			CustomerStatement vs, String html, String lineTemplate, 
			int template, DecimalFormat currencyFmt) {
		
		TemplateFiller tf;
		try {
			Map<String, String> settings = vs.getAttributes();
			Long customerId = vs.getCustomerId();
			Date tranDate = vs.getStatementDate();
			Date startDate = vs.getPeriodStart();
			Date endDate = vs.getPeriodEnd();
			Cursor customerCursor = tstore.getCustomerDetails(customerId);
			Company company = tstore.getDefaultCompanyRecord();
			
			// set application locale
			PrintTemplates.applyTemplateLocale(context, company);
			
			// These sums take only the company and customer ids and no dates, so they cover all
			// invoices and payments of the customer, not just the statement period. CUSTOMER.DUE,
			// PAID and BALANCE use them; for example 1,200 invoiced and 900 paid gives a balance
			// of 300.
			double totalPaid = tstore.sumCustomerPayments(company.id, customerId);
			double totalOwed = tstore.sumInvoiceTotals(company.id, customerId);
			double totalDue = totalOwed - totalPaid;
			
			String fmtTranDate = company.getSetting("co_fmt_date_tran");
			Locale loc = company.getLocale();
			// A non-blank co_fmt_date_tran wins over the company's default pattern, and the
			// company locale controls month and day names. Every date on the statement, each
			// line's date included, uses this one format.
			String tranDateFmtText = AppUtils.isNotBlank(fmtTranDate) ? fmtTranDate : company.getDateFormatPattern();
			SimpleDateFormat datefmt = new SimpleDateFormat(tranDateFmtText, loc);
			
			String co_name = "";
			String co_phone = "";
			String co_addr = "";
			String co_slogan = "";
			String co_email = "";
			String co_website = "";
			String co_currency = "";
			String co_dropbox_filename = "";
			String co_logo_dropbox = "";
			String co_logo_width = "";
			String co_logo_height = "";
			String co_logo_width_html = "";
			String co_logo_height_html = "";
			String co_logo_filename_html = "";
			if (company != null) {
				co_name = company.name;
				co_phone = company.phone;
				co_addr = company.address;
				co_slogan = company.slogan;
				co_email = company.email;
				co_website = company.website;
				co_currency = company.currency;
				co_logo_width = company.logoUrlWidth;
				co_logo_height = company.logoUrlHeight;
				co_logo_dropbox = company.logoUrl;
				co_dropbox_filename = company.getSetting("co_dbox_logo");
				co_logo_width_html = company.logoLocalWidth;
				co_logo_height_html = company.logoLocalHeight;
				co_logo_filename_html = company.logoLocal;
			}
			
			// The filler holds the working HTML together with the customer cursor. Calls with a
			// null column name and 0 pass a ready value, while calls naming a column such as
			// entityid or phone take it from the customer row. The cursor is closed only after the
			// last of these calls.
			tf = new TemplateFiller(context, customerCursor, currencyFmt, datefmt, html, template);
			
			// Statement texts and labels come from the statement's own attribute map under stmt_*
			// keys, not from company settings. A key that is missing from the map yields null.
			String pref_header = settings.get("stmt_header");
			String pref_subheader = settings.get("stmt_subheader");
			String pref_logo = settings.get("stmt_logo");
			String pref_color = settings.get("stmt_color");
			String label_statement = settings.get("stmt_title_statement");
			String label_billto = settings.get("stmt_title_billto");
			String billto = settings.get("stmt_billto");
			String label_summary = settings.get("stmt_title_summary");
			String label_prev_balance = settings.get("stmt_title_summary_pastbalance");
			String label_summary_credits = settings.get("stmt_title_summary_credits");
			String label_summary_charges = settings.get("stmt_title_summary_charges");
			String label_summary_balance = settings.get("stmt_title_summary_balance");
			String label_billperiod = settings.get("stmt_title_billperiod");
			String pref_billperiod = settings.get("stmt_billperiod");
			String label_line_balance = settings.get("stmt_title_line_balance");
			String label_line_charges = settings.get("stmt_title_line_charges");
			String label_line_credits = settings.get("stmt_title_line_credit");
			String label_line_date = settings.get("stmt_title_line_date");
			String label_line_desc = settings.get("stmt_title_line_desc");
			String label_line_tranno = settings.get("stmt_title_line_tranno");
			String label_extra1 = settings.get("stmt_title_extra1");
			String label_extra2 = settings.get("stmt_title_extra2");
			String extra1 = settings.get("stmt_extra1");
			String extra2 = settings.get("stmt_extra2");		
			String label_notes = settings.get("stmt_notes");
			String label_footer = settings.get("stmt_footer");
			
			// setup placeholders - static
			tf.fillPlaceholder("HEADER_TITLE", null, 0, pref_header);
			tf.fillPlaceholder("HEADER_SUBTITLE", null, 0, pref_subheader);
			tf.fillPlaceholder("LOGO", null, 0, pref_logo);
			tf.fillPlaceholder("COLOR", null, 0, pref_color);
			tf.fillPlaceholder("BILLPERIOD_LABEL", null, 0, label_billperiod);
			tf.fillPlaceholder("BILLPERIOD_LABEL_VALUE", null, 0, pref_billperiod);
			tf.fillPlaceholder("STATEMENT", null, 0, label_statement);
			tf.fillPlaceholder("BILLTO_LABEL", null, 0, label_billto);
			tf.fillPlaceholder("BILLTO", null, 0, billto);
			tf.fillPlaceholder("SUMMARY_LABEL", null, 0, label_summary);
			tf.fillPlaceholder("SUMMARY_PREVIOUS_BALANCE_LABEL", null, 0, label_prev_balance);
			// The summary pairs SUMMARY_CREDITS with the statement's overdue amount and
			// SUMMARY_CHARGES with its outstanding amount. STATEMENT.CREDITS and STATEMENT.CHARGES
			// further down use the same pairs.
			tf.fillPlaceholder("SUMMARY_PREVIOUS_BALANCE", null, 0, vs.formatPreviousBalance(currencyFmt) + "");
			tf.fillPlaceholder("SUMMARY_CREDITS_LABEL", null, 0, label_summary_credits);
			tf.fillPlaceholder("SUMMARY_CREDITS", null, 0, vs.formatOverdue(currencyFmt) + "");
			tf.fillPlaceholder("SUMMARY_CHARGES_LABEL", null, 0, label_summary_charges);
			tf.fillPlaceholder("SUMMARY_CHARGES", null, 0, vs.formatOutstanding(currencyFmt) + "");
			tf.fillPlaceholder("SUMMARY_BALANCE_LABEL", null, 0, AppUtils.trimToEmpty(label_summary_balance));
			tf.fillPlaceholder("SUMMARY_BALANCE", null, 0, vs.formatCurrentBalance(currencyFmt) + "");
			tf.fillPlaceholder("LINE_DATE_LABEL", null, 0, label_line_date);
			tf.fillPlaceholder("LINE_TRANNO_LABEL", null, 0, label_line_tranno);
			tf.fillPlaceholder("LINE_DESC_LABEL", null, 0, label_line_desc);
			tf.fillPlaceholder("LINE_CHARGES_LABEL", null, 0, label_line_charges);
			tf.fillPlaceholder("LINE_CREDITS_LABEL", null, 0, label_line_credits);
			tf.fillPlaceholder("LINE_BALANCE_LABEL", null, 0, label_line_balance);
			
			// render the lines
			String lines = "";
			if (AppUtils.isNotBlank(lineTemplate)) {
				// Newlines are removed from the row template before any substitution, so the
				// generated rows join into {LINES} with no line breaks between them.
				lineTemplate = lineTemplate.replaceAll("\n", "");
				// line 1 - balance carried over from before the period
				String line1 = lineTemplate
						.replaceAll("\\{LINE_DATE\\}", startDate != null ? datefmt.format(startDate) : "")
						.replaceAll("\\{LINE_TRANNO\\}", "")
						.replace("{LINE_DESC}", AppUtils.trimToEmpty(settings.get("stmt_line_pastbalance")))
						.replaceAll("\\{LINE_CHARGES\\}", "")
						.replaceAll("\\{LINE_CREDITS\\}", "")
						.replace("{LINE_BALANCE}", vs.formatPreviousBalance(currencyFmt));
				// The opening row always comes first when a line template is given. It is dated at
				// the period start, or blank when there is none, and shows only the
				// stmt_line_pastbalance description and the previous balance; tranno, charges and
				// credits are emptied.
				lines += line1;
				
				// line 2 - sales / charges
				ArrayList<StatementSale> sales = vs.getSales();
				// A null sales list leaves only the opening row. Otherwise each sale adds one row
				// in list order: its date, its name as tranno, its note, then its discount in the
				// charges column, its tax in the credits column and its balance.
				if (sales != null) {
					for (int i = 0; i < sales.size(); i++) {
						StatementSale sale = sales.get(i);
						// Free text and formatted amounts go through String.replace, which inserts
						// them literally. replaceAll would read a $ or \ in the replacement as
						// group syntax, which a currency symbol or a note can contain.
						String line = lineTemplate
								.replaceAll("\\{LINE_DATE\\}", sale.getSaleDate() != null ? datefmt.format(sale.getSaleDate().getTime()) : "")
								.replace("{LINE_TRANNO}", AppUtils.trimToEmpty(sale.getSaleName()))
								.replace("{LINE_DESC}", AppUtils.trimToEmpty(sale.getNote()))
								.replace("{LINE_CHARGES}", sale.formatDiscount(currencyFmt))
								.replace("{LINE_CREDITS}", sale.formatTax(currencyFmt))
								.replace("{LINE_BALANCE}", sale.formatBalance(currencyFmt));
						lines += line;
					}
				}
			}
			
			// With a blank lineTemplate, {LINES} is replaced by an empty string and the statement
			// shows no rows.
			tf.fillPlaceholder("LINES", null, 0, lines);
			tf.fillPlaceholder("EXTRA1_TITLE", null, 0, label_extra1);
			tf.fillPlaceholder("EXTRA2_TITLE", null, 0, label_extra2);
			tf.fillPlaceholder("EXTRA1", null, 0, extra1);
			tf.fillPlaceholder("EXTRA2", null, 0, extra2);
			tf.fillPlaceholder("NOTES", null, 0, label_notes);
			tf.fillPlaceholder("FOOTER", null, 0, label_footer);
			tf.fillPlaceholder("STATEMENT.DATE", null, 0, datefmt.format(tranDate));
			tf.fillPlaceholder("STATEMENT.TODATE", null, 0, datefmt.format(endDate));
			tf.fillPlaceholder("STATEMENT.FROMDATE", null, 0, datefmt.format(startDate));
			tf.fillPlaceholder("STATEMENT.BALANCE", null, 0, vs.formatCurrentBalance(currencyFmt));
			tf.fillPlaceholder("STATEMENT.BEGINBALANCE", null, 0, vs.formatPreviousBalance(currencyFmt));
			tf.fillPlaceholder("STATEMENT.CHARGES", null, 0, vs.formatOutstanding(currencyFmt));
			tf.fillPlaceholder("STATEMENT.CREDITS", null, 0, vs.formatOverdue(currencyFmt));
			
			// STATEMENT.CUSTOMER and CUSTOMER.NAME both read the entityid column of the customer
			// row.
			tf.fillPlaceholderFormatted("STATEMENT.CUSTOMER", "entityid", 1, "", false);
			
			// customer replacements
			tf.fillPlaceholderFormatted("CUSTOMER.ID", "cust._id", 1, "", false);
			tf.fillPlaceholderFormatted("CUSTOMER.NAME", "entityid", 1, "", false);
			tf.fillPlaceholder("CUSTOMER.PHONE", "phone", 1, "");
			tf.fillPlaceholder("CUSTOMER.EMAIL", "email", 1, "");
			tf.fillPlaceholderFormatted("CUSTOMER.ADDR1", "addr1", 1, "", false);
			tf.fillPlaceholderFormatted("CUSTOMER.ADDR2", "addr2", 1, "", false);
			tf.fillPlaceholderFormatted("CUSTOMER.CITY", "city", 1, "", false);
			tf.fillPlaceholderFormatted("CUSTOMER.STATE", "state", 1, "", false);
			tf.fillPlaceholderFormatted("CUSTOMER.COUNTRY", "country", 1, "", false);
			tf.fillPlaceholderFormatted("CUSTOMER.ADDRESS", "billto", 1, "", false);
			tf.fillPlaceholder("CUSTOMER.ZIP", "zip", 1, "");
			
			tf.fillPlaceholder("CUSTOMER.DUE", null, 0, currencyFmt.format(totalOwed));
			tf.fillPlaceholder("CUSTOMER.PAID", null, 0, currencyFmt.format(totalPaid));
			tf.fillPlaceholder("CUSTOMER.BALANCE", null, 0, currencyFmt.format(totalDue));
			
			// customer documents / notes
			Cursor docs = tstore.getNotes(customerId);
			NotesExporter notesExporter = new NotesExporter(context, company, docs, prefs, datefmt);
			// Statement notes are always exported in mode 1, while renderTransaction passes its
			// own template number to the same exporter.
			String docsHtml = notesExporter.exportText(1);
			tf.fillPlaceholder("CUSTOMER.NOTES", null, 0, docsHtml);
			
			// customer custom fields
			ArrayList<CustomFieldValue> customerCustomFields = tstore.getEntityCustomFields(company.id);
			// Each customer custom field adds a CUSTOMER.<KEY> placeholder, upper-cased from the
			// field key and filled from the customer column of that name with the field's type.
			// For example the key "vatno" fills {CUSTOMER.VATNO}. A field with a null key is
			// skipped.
			for (int i = 0; i < customerCustomFields.size(); i++) {
				CustomFieldValue cfv = customerCustomFields.get(i);
				String colname = cfv.getKey() != null ? cfv.getKey() : null;
				int coltype = cfv.getType();
				if (colname != null) {
					tf.fillPlaceholderFormatted("CUSTOMER." + colname.toUpperCase(), colname, coltype, "", true);
				}
			}
			
			// setup placeholders - company
			tf.fillPlaceholderFormatted("COMPANY.NAME", null, 0, co_name, true);
			tf.fillPlaceholderFormatted("COMPANY.PHONE", null, 0, co_phone, true);
			tf.fillPlaceholderFormatted("COMPANY.ADDRESS", null, 0, co_addr, true);
			tf.fillPlaceholderFormatted("COMPANY.SLOGAN", null, 0, co_slogan, true);
			tf.fillPlaceholder("COMPANY.EMAIL", null, 0, co_email);
			tf.fillPlaceholder("COMPANY.WEBSITE", null, 0, co_website);
			tf.fillPlaceholderFormatted("COMPANY.CURRENCY", null, 0, co_currency, true);
			
			// compute logo size
			String logoAttrib = "";
			// Size attributes are added only when set. For example a width of 120 with a blank
			// height gives "width='120' ".
			if (AppUtils.isNotBlank(co_logo_width)) {
				logoAttrib += "width='" + co_logo_width + "' ";
			}
			if (AppUtils.isNotBlank(co_logo_height)) {
				logoAttrib += "height='" + co_logo_height + "' ";
			}
			
			// A Dropbox logo path takes priority: a temporary link is requested for it and wrapped
			// in an img tag. When there is no client, or the request throws, co_logo_dropbox keeps
			// the company's logoUrl as read, without an img tag. Without a Dropbox path, a
			// non-blank logoUrl is wrapped directly.
			if (AppUtils.isNotBlank(co_dropbox_filename)) {
				// get dropbox logo url if possible
				DbxClientV2 client = ((MyApplication) context.getApplicationContext()).getDropboxClient();
				if (client != null) {
					try {
						String url = client.files().getTemporaryLink(co_dropbox_filename).getLink();
						co_logo_dropbox = "<img src='" + url + "' style='border:0px' " + logoAttrib + " />";
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				if (AppUtils.isNotBlank(co_logo_dropbox)) {
					co_logo_dropbox = "<img src='" + co_logo_dropbox + "' style='border:0px' " + logoAttrib + " />";
				}
			}
			logoAttrib = "";
			if (AppUtils.isNotBlank(co_logo_width_html)) {
				logoAttrib += "width='" + co_logo_width_html + "' ";
			}
			if (AppUtils.isNotBlank(co_logo_height_html)) {
				logoAttrib += "height='" + co_logo_height_html + "' ";
			}
			if (AppUtils.isNotBlank(co_logo_filename_html)) {
				co_logo_filename_html = "<img src='../../logo/" + co_logo_filename_html + "' style='border:0px' " + logoAttrib + "/>";
			}
			tf.fillPlaceholder("COMPANY.LOGO", null, 0, co_logo_dropbox);
			
			// today
			tf.fillPlaceholder("TODAY.DATE", null, 0, datefmt.format(new Date()));
			
			customerCursor.close();
		} finally {
			// Resets both the default Locale and the resource configuration to US English, which
			// undoes applyTemplateLocale. This runs on success and on failure alike.
			PrintTemplates.setAppLocale(context, Locale.US);
		}
		return tf.getTemplate();
	}
	
	/**
	 * Renders one transaction into the given template; for a customer payment it renders the
	 * payment together with the sale it is linked to. Raw regex passes first insert the totals
	 * lists, grid columns, extra blocks, bill blocks and text labels into html. Templates 1 and 2
	 * then expand item rows through ReportTemplate, and templates 4 and 5 build a plain-text item
	 * list. Finally a PrintTemplate over the sale cursor fills the remaining TNX, PAY, CUSTOMER,
	 * PROJ, COMPANY and custom-field tokens. Earlier passes can insert tokens that later passes
	 * fill, such as {TNX.TAXTOTAL_8.0}, so the order matters.
	 */
	public static String renderTransaction(Context context, TransactionStore tstore, Cursor txCursor, SharedPreferences prefs, 
			DecimalFormat currencyFmt, String html, int template) {
		try {
			Company company = tstore.getDefaultCompanyRecord();
			
			// set application locale
			PrintTemplates.applyTemplateLocale(context, company);
			
			long tranid = AppUtils.getLongColumn(txCursor, "_id");
			String trantype = AppUtils.getCursorString(txCursor, "trantype");
			
			prefs.getString("lbl_fmt_trandate", null);
			prefs.getString("lbl_fmt_duedate", null);
			prefs.getString("lbl_fmt_otherdate", null);
			
			String fmt_trandate = company.getSetting("co_fmt_date_tran");
			String fmt_duedate = company.getSetting("co_fmt_date_due");
			String fmt_otherdate = company.getSetting("co_fmt_date_other");
			
			Locale loc = company.getLocale();
			// Three date formats, for transaction, due and other dates, each fall back to the
			// company's default pattern when their co_fmt_date_* setting is blank. datefmt is the
			// transaction format under another name and is used for payment dates, notes and
			// payment history.
			String trandatestring = AppUtils.isNotBlank(fmt_trandate) ? fmt_trandate : company.getDateFormatPattern();
			String duedatestring = AppUtils.isNotBlank(fmt_duedate) ? fmt_duedate : company.getDateFormatPattern();
			String otherdatestring = AppUtils.isNotBlank(fmt_otherdate) ? fmt_otherdate : company.getDateFormatPattern();
			SimpleDateFormat datefmt_trandate = new SimpleDateFormat(trandatestring, loc);
			SimpleDateFormat datefmt_duedate = new SimpleDateFormat(duedatestring, loc);
			SimpleDateFormat datefmt_otherdate = new SimpleDateFormat(otherdatestring, loc);
			SimpleDateFormat datefmt = datefmt_trandate;
			
			// refresh the number format (if locale changed)
			final DecimalFormat numFmt_qty = (DecimalFormat) NumberFormat.getNumberInstance(loc);
			numFmt_qty.applyPattern("###,###.###");
			DecimalFormat numFmt_price = currencyFmt;
			
			// a customer payment is printed with the transaction it is linked to
			Cursor saleCursor = null;
			Cursor pCursor;
			// For a payment, pCursor holds the payment row with its method, and the row's linkid
			// names the sale it pays. When the payment row is missing, and for every other type,
			// saleCursor is the transaction tranid itself. pCursor stays null for other types and
			// is read again only in the payment branch.
			if (AppUtils.isCustomerPayment(trantype)) {
				pCursor = tstore.getTransactionWithPaymethod(tranid);
				if (pCursor.moveToFirst()) {
					saleCursor = tstore.getTransactionWithCustomFields(AppUtils.getLongColumn(pCursor, "linkid"));
				}
			} else {
				pCursor = null;
			}
			if (saleCursor == null) {
				saleCursor = tstore.getTransactionWithCustomFields(tranid);
			}
			
			// Item lines always come from the sale row, so a payment prints the lines of the
			// invoice or sale it pays.
			Cursor itemlines = tstore.getItemLines(AppUtils.getLongColumn(saleCursor, "_id"));
			Map<Double, TaxTotal> taxSets = new HashMap<Double, TaxTotal>();
			// collectTotalLines fills taxSets as a side effect, and the map is read again near the
			// end to fill each TNX.TAXTOTAL_<rate> token. labels[0] is the comma-joined list of
			// total labels and labels[1] the matching list of values.
			String[] labels = collectTotalLines(company, saleCursor, itemlines, trantype, taxSets);
			
			// setup placeholders - summary
			html = html.replaceAll("\\{SALE.TOTALS\\}", labels[1])
					.replaceAll("\\{SALE.TOTALLABELS\\}", labels[0]);
			
			// setup placeholders - grid columns
			String gridcolumns = company.getSetting("tpl_col_headers_" + AppUtils.typeNameToCode(trantype), null);
			// Grid headers and cell values come from per-type settings keyed by
			// AppUtils.typeNameToCode. The app's default header and value strings are used when a
			// setting is blank. Both are inserted before ReportTemplate parses html.
			if (AppUtils.isBlank(gridcolumns)){
				gridcolumns = context.getString(R.string.data_printcol_default_headers);
			}
			String gridcolumnvalues = company.getSetting("tpl_col_values_" + AppUtils.typeNameToCode(trantype), null);
			if (AppUtils.isBlank(gridcolumnvalues)) {
				gridcolumnvalues = context.getString(R.string.data_printcol_default_values);
			}
			html = html.replaceAll("\\{SALE.COLUMNLABELS\\}", gridcolumns)
					.replaceAll("\\{SALE.COLUMNS\\}", gridcolumnvalues);
			
			// setup placeholders - extra details
			String extrablocks_labels = company.getSetting("tpl_blks_headers_" + AppUtils.typeNameToCode(trantype), "");
			String extrablocks = company.getSetting("tpl_blks_values_" + AppUtils.typeNameToCode(trantype), "");
			html = html.replaceAll("\\{SALE.EXTRAGRIDLABELS\\}", extrablocks_labels)
					.replaceAll("\\{SALE.EXTRAGRID\\}", extrablocks);
			
			// Fills the four configurable blocks: bill-to, ship-to, payment details and other
			// info; see fillBillBlocks.
			html = fillBillBlocks(html, company, trantype, template);
							
			// localize: trandate due date, etc
			String txt_billto = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_sale_billto"), context.getString(R.string.data_tpl_txt_billto));
			// Each TXT label is the company override when non-empty, else the localized default
			// string. Because applyTemplateLocale already ran, getString here returns text in the
			// template language rather than the device language.
			String txt_trandate = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_sale_date"), context.getString(R.string.data_tpl_txt_trandate));
			String txt_duedate = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_sale_duedate"), context.getString(R.string.data_tpl_txt_duedate));
			String txt_signature = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_sale_signature"), context.getString(R.string.data_tpl_txt_signature));
			String txt_signdate = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_sale_signdate"), context.getString(R.string.data_tpl_txt_signdate));
			String txt_signedby = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_sale_signedby"), context.getString(R.string.data_tpl_txt_signedby));
			String txt_footer = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_sale_footer"), context.getString(R.string.data_tpl_txt_footer));
			
			// setup placeholders - text shortcuts
			html = html.replaceAll("\\{TXT.SALE_BILLTO\\}", txt_billto)
				.replaceAll("\\{TXT.SALE_TRANDATE\\}", txt_trandate)
				.replaceAll("\\{TXT.SALE_DUEDATE\\}", txt_duedate)
				.replaceAll("\\{TXT.SALE_SIGNATURE\\}", txt_signature)
				.replaceAll("\\{TXT.SALE_SIGNDATE\\}", txt_signdate)
				.replaceAll("\\{TXT.SALE_SIGNEDBY\\}", txt_signedby)
				.replaceAll("\\{TXT.SALE_FOOTER\\}", txt_footer);
			
			// localize: payment labels
			String txt_pay_balance = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_pay_balance"), context.getString(R.string.data_tpl_txt_pay_balance));
			String txt_pay_date = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_pay_date"), context.getString(R.string.data_tpl_txt_pay_date));
			String txt_pay_desc = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_pay_description"), context.getString(R.string.data_tpl_txt_pay_description));
			String txt_pay_footer = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_pay_footer"), context.getString(R.string.data_tpl_txt_pay_footer));
			String txt_pay_memo = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_pay_memo"), context.getString(R.string.data_tpl_txt_pay_memo));
			String txt_pay_origamt = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_pay_origamt"), context.getString(R.string.data_tpl_txt_pay_origamt));
			String txt_pay_amt = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_pay_payamt"), context.getString(R.string.data_tpl_txt_pay_paidamt));
			String txt_pay_paidby = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_pay_paidby"), context.getString(R.string.data_tpl_txt_pay_paidby));
			String txt_pay_paymentfor = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_pay_paymentfor"), context.getString(R.string.data_tpl_txt_pay_paymentfor));
			String txt_pay_type = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_pay_type"), context.getString(R.string.data_tpl_txt_pay_type));
			String txt_pay_status = AppUtils.getNonEmptyOrDefault(company.getSetting("co_tpl_pay_status"), context.getString(R.string.data_tpl_txt_pay_status));
			
			// setup placeholders - text shortcuts
			html = html.replaceAll("\\{TXT.PAY_DATE\\}", txt_pay_date)
				.replaceAll("\\{TXT.PAY_PAIDBY\\}", txt_pay_paidby)
				.replaceAll("\\{TXT.PAY_DESC\\}", txt_pay_desc)
				.replaceAll("\\{TXT.PAY_AMT\\}", txt_pay_amt) // payment amount
				.replaceAll("\\{TXT.PAY_PAYMENTFOR\\}", txt_pay_paymentfor)
				.replaceAll("\\{TXT.PAY_ORIGAMT\\}", txt_pay_origamt)
				.replaceAll("\\{TXT.PAY_BALANCE\\}", txt_pay_balance)
				.replaceAll("\\{TXT.PAY_STATUS\\}", txt_pay_status)
				.replaceAll("\\{TXT.PAY_TYPE\\}", txt_pay_type)
				.replaceAll("\\{TXT_PAY_MEMO\\}", txt_pay_memo)
				.replaceAll("\\{TXT.PAY_FOOTER\\}", txt_pay_footer);
		
			// setup placeholders - items
			double totalqty = 0;
			// Templates 1 and 2 expand item rows. ReportTemplate parses the row layout out of
			// html, each item line becomes one row of cell values joined by "---", and render()
			// returns the html with the rows in place.
			if (template == 2 || template == 1) {
				// setup report table
				ReportTemplate rt = new ReportTemplate(context, html);
				// for each item
				for (int j = 0; j < itemlines.getCount(); j++) {
					itemlines.moveToPosition(j);
					
					int itemtype = AppUtils.getIntColumn(itemlines, "itemtype");
					// Lines of item type 4 are left out of both the table and the quantity total.
					// Type 5 lines are kept, but most of their cells are blanked by
					// nbspForHiddenCell.
					if (itemtype != 4) {
						totalqty += AppUtils.getDoubleColumn(itemlines, "quantity");
						
						// gather placeholder fields
						String[] rowCol = rt.getRowKeys();
						// getRowKeys gives the cell keys of one row in order, and rowValues keeps
						// that order so each value lands under its column.
						String[] rowValues = new String[rowCol.length];
						for (int i = 0; i < rowCol.length; i++) {
							String columnName = rowCol[i].trim();
							// a column key may carry extra data after "_", appended to the cell value
							String[] propertyNames = columnName.split("_");
							String subData;
							// Only the first two parts of the split are used. "{LINE.PRICE}_right"
							// becomes the key "{LINE.PRICE}" with the suffix "_right", "a_b_c"
							// keeps only "_b", and a key without an underscore gets no suffix.
							if (propertyNames.length > 1) {
								columnName = propertyNames[0];
								subData = "_" + propertyNames[1];
							} else {
								subData = "";
							}
							String column = "";
							// Keys are compared as plain strings one after another, and a later
							// match overwrites an earlier one; a key that matches nothing leaves
							// the cell empty. Text columns are HTML-escaped for the template,
							// while amounts are formatted with the price format first and then
							// escaped.
							if ("{LINE.ITEM}".equals(columnName)) {
								column = AppUtils.escapeHtml(AppUtils.getCursorString(itemlines, "itemid"), template);
							}
							if ("{LINE.DESC}".equals(columnName)) {
								column = AppUtils.escapeHtml(AppUtils.getCursorString(itemlines, "memo"), template);
							}
							if ("{LINE.QTY}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.getCursorString(itemlines, "quantity"));
							}
							if ("{LINE.PRICELEVEL}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.getCursorString(itemlines, "pl_name"));
							}
							if ("{LINE.PRICELEVELPCT}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.getCursorString(itemlines, "itempricepct"));
							}
							if ("{LINE.PRICE}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.escapeHtml(numFmt_price.format(AppUtils.getDoubleColumn(itemlines, "rate")), template));
							}
							if ("{LINE.GROSS}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.escapeHtml(numFmt_price.format(AppUtils.getDoubleColumn(itemlines, "grossamt")), template));
							}
							if ("{LINE.NET}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.escapeHtml(numFmt_price.format(AppUtils.getDoubleColumn(itemlines, "amount")), template));
							}
							if ("{LINE.TAX}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.escapeHtml(numFmt_price.format(AppUtils.getDoubleColumn(itemlines, "taxamt")), template));
							}
							// LINE.NO is the cursor position plus one. It is counted over all item
							// lines, including the type 4 lines that produce no row.
							if ("{LINE.NO}".equals(columnName)) {
								column = j+1 + "";
							}
							if ("{LINE.COST}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.escapeHtml(numFmt_price.format(AppUtils.getDoubleColumn(itemlines, "itemcost")), template));
							}
							// When the line's discountpct flag is set, the printed discount is the
							// discountrate column instead of the discount amount. Either value is
							// formatted with the price format.
							if ("{LINE.DISCOUNT}".equals(columnName)) {
								double amount = AppUtils.getDoubleColumn(itemlines, "discount");
								boolean discountpct = AppUtils.getBooleanColumn(itemlines, "discountpct");
								if (discountpct) {
									amount = AppUtils.getDoubleColumn(itemlines, "discountrate");
								}
								column = nbspForHiddenCell(itemtype, template, AppUtils.escapeHtml(numFmt_price.format(amount), template));
							}
							if ("{ITEM.DESC}".equals(columnName)) {
								column = AppUtils.escapeHtml(AppUtils.getCursorString(itemlines, "description"), template);
							}
							if ("{ITEM.NAME}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.escapeHtml(AppUtils.getCursorString(itemlines, "itemid"), template));
							}
							if ("{ITEM.AVAILABLEQTY}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.getCursorString(itemlines, "availableqty"));
							}
							if ("{ITEM.ONHAND}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.getCursorString(itemlines, "onhand"));
							}
							if ("{ITEM.CATEGORY}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.getCursorString(itemlines, "CATEGORY_NAME"));
							}
							if ("{ITEM.BARCODE}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.getCursorString(itemlines, "barcode"));
							}
							
							if ("{ITEM.PRICE}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.escapeHtml(numFmt_price.format(AppUtils.getDoubleColumn(itemlines, "retailprice")), template));
							}
							
							if ("{ITEM.COST}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.escapeHtml(numFmt_price.format(AppUtils.getDoubleColumn(itemlines, "purchaseprice")), template));
							}
							if ("{ITEM.TAXABLE}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.getBooleanColumn(itemlines, "istaxable") ? context.getString(R.string.yes) : context.getString(R.string.no));
							}
							if ("{ITEM.UNITS}".equals(columnName) || "{LINE.UNITS}".equals(columnName)) {
								column = nbspForHiddenCell(itemtype, template, AppUtils.escapeHtml(AppUtils.getCursorString(itemlines, "pricingunit"), template));
							}
							
							// item custom fields
							Cursor customCursor = tstore.findCustomFields("item", 4);
							// Item custom fields are checked for every cell. A key {ITEM.<COL>}
							// whose upper-cased column matches takes the value that
							// AppUtils.formatCursorValue builds from the item line, using the
							// field type, its default and the other-date format, and then escapes
							// it. The first matching field ends the search.
							if (customCursor.moveToFirst()) {
								for (int ii = 0; ii < customCursor.getCount(); ii++) {
									customCursor.moveToPosition(ii);
									int coltype = AppUtils.getIntColumn(customCursor, "cf_type");
									String col = AppUtils.getCursorString(customCursor, "cf_col");
									String defvalue = AppUtils.getCursorString(customCursor, "cf_defvalue");
									String fieldname = "{ITEM." + col.toUpperCase() + "}";
									if (fieldname.equals(columnName)) {
										column = AppUtils.formatCursorValue(context, itemlines, col, coltype, defvalue, datefmt_otherdate, currencyFmt);
										column = AppUtils.escapeHtml(column, template);
										break;
									}
								}
							}
							customCursor.close();
							
							// line custom fields
							Cursor customLineCursor = tstore.queryFilteredCustomFields(2, 
									new String[] { "estimate", "salesorder", "cashsale", "invoice" }, 
									Boolean.valueOf(true));
							
							// Line custom fields of the four sales types work the same way under
							// {LINE.<COL>}. A match here replaces any value set for the same key
							// above.
							if (customLineCursor.moveToFirst()) {
								for (int ii = 0; ii < customLineCursor.getCount(); ii++) {
									customLineCursor.moveToPosition(ii);
									int coltype = AppUtils.getIntColumn(customLineCursor, "cf_type");
									String col = AppUtils.getCursorString(customLineCursor, "cf_col");
									String defvalue = AppUtils.getCursorString(customLineCursor, "cf_defvalue");
									String fieldname = "{LINE." + col.toUpperCase() + "}";
									if (fieldname.equals(columnName)) {
										column = AppUtils.formatCursorValue(context, itemlines, col, coltype, defvalue, datefmt_otherdate, currencyFmt);
										column = AppUtils.escapeHtml(column, template);
										break;
									}
								}
							}
							customLineCursor.close();
							
							// A blank cell becomes an empty string, so the newline replacement and
							// the row join below always work on a non-null string.
							if (!AppUtils.isNotBlank(column)) {
								column = "";
							}
							
							// sanitize cell - replace carriage return with <br/>
							column = column.replaceAll("\n", "<br/>");
							// append any data expected
							if (AppUtils.isNotBlank(column)) {
								// The suffix is added only to non-empty cells, so an empty cell
								// stays empty rather than becoming just "_right".
								column = column + subData;
							}
							rowValues[i] = column;
						}
						// build row
						String row = "";
						// loop through each
						for (int ii = 0; ii < rowValues.length; ii++) {
							// Cells are joined with "---" between them, for example
							// "Design---2---12.50". A row is added only when this joined text is
							// not blank.
							String row_colValue = rowValues[ii];
							if (ii > 0) {
								row += "---";
							}
							row += AppUtils.trimToEmpty(row_colValue);
						}
						if (AppUtils.isNotBlank(row)) {
							// add row
							rt.addRow(row);
						}
					}
				}
				// Each template path closes itemlines exactly once: this branch for templates 1
				// and 2, the text branch for 4 and 5, and the final else for every other template.
				itemlines.close();
				html = rt.render();
			}
			
			String co_name = "";
			String co_phone = "";
			String co_addr = "";
			String co_slogan = "";
			String co_email = "";
			String co_website = "";
			String co_currency = company.currency;
			String co_dropbox_filename = "";
			String co_logo_dropbox = "";
			String co_logo_width = "";
			String co_logo_height = "";
			String co_logo_width_html = "";
			String co_logo_height_html = "";
			String co_logo_filename_html = "";
			if (company != null) {
				co_name = company.name;
				co_phone = company.phone;
				co_addr = company.address;
				co_slogan = company.slogan;
				co_email = company.email;
				co_website = company.website;
				co_logo_width = company.logoUrlWidth;
				co_logo_height = company.logoUrlHeight;
				co_logo_dropbox = company.logoUrl;
				co_dropbox_filename = company.getSetting("co_dbox_logo");
				co_logo_width_html = company.logoLocalWidth;
				co_logo_height_html = company.logoLocalHeight;
				co_logo_filename_html = company.logoLocal;
			}
			
			String itemlist = "";
			// Templates 4 and 5 build a plain-text list with one block per line. Each block has
			// the currency and gross amount, a newline, then quantity, unit, item name and "@"
			// price, then the memo when present, and ends with a blank line. With a price format
			// printing two decimals, gross 25, quantity 2, unit "hr", item "Design", price 12.5
			// and no memo give the currency, "25.00", a newline, "2 hr Design @12.50" and two
			// newlines.
			if (template == 4 || template == 5) {
				// The Java literal "\\\\\\$" is the replacement text \\\$, which yields a
				// backslash followed by $. So a "$" symbol enters the list as "\$".
				String currency = company.currency.replaceAll("\\$", "\\\\\\$");
				// plain text item list
                if (itemlines.moveToFirst()) {
                    for (int j = 0; j < itemlines.getCount(); j++) {
                        itemlines.moveToPosition(j);
                        String iname = AppUtils.getCursorString(itemlines, "itemid");
                        String qty = AppUtils.getCursorString(itemlines, "quantity");
                        double price = AppUtils.getDoubleColumn(itemlines, "rate");
                        String memo = AppUtils.getCursorString(itemlines, "memo");
                        double gross = AppUtils.getDoubleColumn(itemlines, "grossamt");
                        String pricingUnit = AppUtils.getCursorString(itemlines, "pricingunit");
                        itemlist += currency + numFmt_price.format(gross) + "\n" + qty + (AppUtils.isNotBlank(pricingUnit) ? " " + pricingUnit : "") + " " + iname + " @" + numFmt_price.format(price) + (AppUtils.isNotBlank(memo) ? "\n" + memo : "") + "\n\n";
                        // Quantities from templates 4 and 5 feed TNX.TOTALQTY here; templates 1
                        // and 2 summed them in the table loop. Any other template leaves the total
                        // at 0.
                        totalqty += AppUtils.getDoubleColumn(itemlines, "quantity");
                    }
                }
                itemlines.close();
			} else if (template != 1 && template != 2) {
				itemlines.close();
			}

			// parse html
			PrintTemplate htmltemplate = new PrintTemplate(context, saleCursor, html, template, currencyFmt, datefmt);
			
			// From here on, tokens are filled through htmltemplate. Calls with a null column and 0
			// pass a ready value, and calls naming a column such as "tranid" or "tranamount" refer
			// to columns of the sale row it was built with.
			if (template == 2 || template == 1) {
				// The signature is shown only when sign_enabled (default true) is on, signpath is
				// set and the file exists. Template 2 gets an img tag with a path relative to the
				// output folder and the size from AppUtils.getSignatureSize, which casts context
				// to Activity, so context must be one in that case. Template 1 only has
				// SIGNATURE.VISIBILITY set to normal, and in every other case the visibility stays
				// none.
				boolean showSignature = prefs.getBoolean("sign_enabled", true);
				String signature_path = AppUtils.getCursorString(txCursor, "signpath");
				String signature_visibility = "none";
				String signatureHtml = "";
				if (showSignature && AppUtils.isNotBlank(signature_path) && (new File(signature_path).exists())) {
					if (template == 2) {
						File signatureFile = new File(signature_path);
						int[] sigsize = AppUtils.getSignatureSize((Activity) context, company);
						String signature_dimension = "height='" + sigsize[1] + "' width='" + sigsize[0] + "' ";
						signatureHtml += "<img src='../../signatures/" + signatureFile.getParentFile().getName() + "/" + signatureFile.getName() + "' style='border:0px' " + signature_dimension + "/>";
						signature_visibility = "normal";
					} else {
						signature_visibility = "normal";
						signatureHtml = "";
					}
				}
				htmltemplate.replaceField("SIGNATURE.VISIBILITY", null, 0, signature_visibility);
				if (template == 2) {
					htmltemplate.replaceField("TNX.SIGNATURE", null, 0, signatureHtml);
				}
			}
			// Signature details are read from txCursor, so for a payment they belong to the
			// payment row, while the TNX fields further down come from the sale row.
			String signedby = AppUtils.getCursorString(txCursor, "signedby");
			String signtext = AppUtils.getCursorString(txCursor, "signtext");
			Calendar signdate = AppUtils.readCalendar(txCursor, "signdate");
			htmltemplate.replaceField("TNX.SIGNDATE", null, 0, signdate != null ? AppUtils.formatDate(company, signdate.getTime()) : "");
			htmltemplate.replaceField("TNX.SIGNEDBY", null, 0, AppUtils.trimToEmpty(signedby));
			htmltemplate.replaceField("TNX.SIGNTEXT", null, 0, AppUtils.trimToEmpty(signtext));
			htmltemplate.replaceFieldFormatted("COMPANY.CURRENCY", null, 0, co_currency);
			htmltemplate.replaceField("TODAY.DATE", null, 0, datefmt_otherdate.format(new Date()));
			htmltemplate.replaceField("TNX.LINES", null, 0, itemlist);
			
			// For a payment, the PAY fields come from pCursor when the payment row exists.
			// Afterwards trantype and tranid switch to the sale row, so the tax labels, balance,
			// notes, payment history and watermark below all describe the sale.
			if (AppUtils.isCustomerPayment(trantype)) {
				if (pCursor.moveToFirst()) {
					Calendar paydate = AppUtils.readCalendar(pCursor, "trandate");
					double payment_amt = AppUtils.getDoubleColumn(pCursor, "tranamount");
					String payment_memo = AppUtils.getCursorString(pCursor, "tranmemo");
					String payment_name = AppUtils.getCursorString(pCursor, "name");
					String payment_tranno = AppUtils.getCursorString(pCursor, "tranno");
					String payment_tranid = AppUtils.getCursorString(pCursor, "tranid");
					String paystring = AppUtils.getCursorString(pCursor, "trantype");
					String paytypelabel = templateTypeLabel(context, company, paystring);
					// A blank type label falls back to the upper-cased code, e.g.
					// "customerpayment" becomes "CUSTOMERPAYMENT".
					if (!AppUtils.isNotBlank(paytypelabel)) {
						paytypelabel = paystring.toUpperCase();
					}
					htmltemplate.replaceField("PAY.DATE", null, 0, datefmt.format(paydate.getTime()));
					htmltemplate.replaceFieldFormatted("PAY.MEMO", null, 0, payment_memo);
					htmltemplate.replaceFieldFormatted("PAY.METHOD", null, 0, payment_name);
					htmltemplate.replaceField("PAY.AMOUNT", null, 0, AppUtils.escapeHtml(currencyFmt.format(payment_amt), template));
					htmltemplate.replaceFieldFormatted("PAY.TYPE", null, 0, paytypelabel);
					htmltemplate.replaceField("PAY.NO", null, 0, payment_tranno);
					htmltemplate.replaceField("PAY.TRANID", null, 0, payment_tranid);
				}
				pCursor.close();
				
				trantype = AppUtils.getCursorString(saleCursor, "trantype");
				tranid = AppUtils.getLongColumn(saleCursor, "_id");
			}
			
			String saleType = AppUtils.getCursorString(saleCursor, "trantype");
			// The sale's label is escaped for the template before it fills TNX.TYPE.
			String tranTypeLabel = templateTypeLabel(context, company, saleType);
			
			if (!AppUtils.isNotBlank(tranTypeLabel)) {
				tranTypeLabel = saleType.toUpperCase();
			}
			tranTypeLabel = AppUtils.escapeHtml(tranTypeLabel, template);
			
			String createdFrom = "";
			// CREATEDFROM is the tranid of the transaction named by this sale's linkid. It is
			// empty when linkid is 0 or no such row is found.
			long createdFromId = AppUtils.getLongColumn(saleCursor, "linkid");
			if (createdFromId > 0) {
				Cursor cfrom = tstore.getTransactionDetail(createdFromId);
				if (cfrom.moveToFirst()) {
					createdFrom = AppUtils.getCursorString(cfrom, "tranid");
				}
				cfrom.close();
			}
			
			// The status id is kept because the watermark below is rendered for it.
			long txstatusId = AppUtils.getLongColumn(saleCursor, "transtatus");
			String txstatus_name = "";
            Cursor txCursor2 = tstore.findStatus(Long.valueOf(txstatusId));
            // A status id with no matching row leaves TNX.STATUS empty.
            if (txCursor2.moveToFirst()) {
            	txstatus_name = AppUtils.getCursorString(txCursor2, "name");
            }
            txCursor2.close();
            
			// basic fields
			Calendar transdate = AppUtils.readCalendar(saleCursor, "trandate");
			Calendar duedate = AppUtils.readCalendar(saleCursor, "tranduedate");
			// Bill-to uses the saved billaddress, else the entity's billto. Ship-to uses
			// shipaddress, else the same billto, so without a ship address both blocks show the
			// billing address.
			String billto = AppUtils.getCursorString(saleCursor, "billaddress");
			if (AppUtils.isBlank(billto)) {
				billto = AppUtils.getCursorString(saleCursor, "billto");
			}
			String shipto = AppUtils.getCursorString(saleCursor, "shipaddress");
			if (AppUtils.isBlank(shipto)) {
				shipto = AppUtils.getCursorString(saleCursor, "billto");
			}
			AppUtils.getBooleanColumn(saleCursor, "trantaxinc");
			
			htmltemplate.replaceFieldFormatted("TNX.TYPE", null, 0, tranTypeLabel);
			htmltemplate.replaceFieldFormatted("TNX.STATUS", null, 0, txstatus_name);
			htmltemplate.replaceField("TNX.TRANDATE", null, 0, datefmt_trandate.format(transdate.getTime()));
			// The due date is optional and prints as an empty string when missing.
			htmltemplate.replaceField("TNX.DUEDATE", null, 0, duedate != null ? datefmt_duedate.format(duedate.getTime()) : "");
			htmltemplate.replaceFieldFormatted("TNX.BILLTO", null, 0, billto);
			htmltemplate.replaceFieldFormatted("TNX.SHIPTO", null, 0, shipto);
			htmltemplate.replaceField("TNX.TRANID", "tranid", 1, "");
			htmltemplate.replaceField("TNX.NO", "tranno", 1, "");
			htmltemplate.replaceFieldFormatted("TNX.MEMO", "tranmemo", 1, "");
			htmltemplate.replaceFieldWithFormat("TNX.GROSS", "trangrossamt", 7, "", false);
			htmltemplate.replaceFieldWithFormat("TNX.TOTAL", "tranamount", 7, "", false);
			htmltemplate.replaceFieldWithFormat("TNX.DISCOUNT", "trandiscount", 7, "", false);
			htmltemplate.replaceFieldWithFormat("TNX.SHIPPING", "transhipamt", 7, "", false);
			htmltemplate.replaceFieldWithFormat("TNX.COST", "trancost", 7, "", false);
			htmltemplate.replaceFieldWithFormat("TNX.TAX", "trantaxamt", 7, "", false);
			htmltemplate.replaceField("TNX.TAXRATE", "trantaxrate", 5, "");
			htmltemplate.replaceFieldFormatted("TNX.TAXCODE", "name", 1, "");
			htmltemplate.replaceField("TNX.TAXABLE", "trantaxable", 3, "");
			htmltemplate.replaceFieldWithFormat("TNX.DISCOUNTOTAL", "applydisc", 7, "", false);
			htmltemplate.replaceField("TNX.DISCPCT", "applydiscpct", 6, "");
			htmltemplate.replaceField("TNX.CREATEDFROM", null, 0, createdFrom);
			htmltemplate.replaceField("TNX.SIGNDATE", "signdate", 2, "");
			htmltemplate.replaceField("TNX.LASTUPDATED", "lastupdated", 2, "");
			htmltemplate.replaceField("TNX.DATECREATED", "datecreated", 2, "");
			htmltemplate.replaceFieldFormatted("TNX.CUSTOMER", "entityid", 1, "");
			htmltemplate.replaceField("TNX.TERMDAYS", "trantermdays", 1, "");
			// The total quantity is formatted with the locale quantity format built above.
			htmltemplate.replaceFieldFormatted("TNX.TOTALQTY", null, 0, numFmt_qty.format(totalqty));
			
			// Tax labels use trantype, which after a payment is the sale's type, and a flag that
			// AppUtils.defaultFlag derives from txCursor's trantaxable and trantaxtype. A blank
			// company label falls back to the generic tax1 or tax2 string.
			int trantaxtype = AppUtils.getIntColumn(txCursor, "trantaxtype");
			int taxvalue = AppUtils.defaultFlag(AppUtils.getBooleanColumn(txCursor, "trantaxable"), trantaxtype);
			String txtaxlabel = company.getTaxLabel(trantype, taxvalue);
			String tax2label = company.getTax2Label(trantype, taxvalue);
			
			if (!AppUtils.isNotBlank(txtaxlabel)) {
				txtaxlabel = context.getString(R.string.tax1);
			}
			if (!AppUtils.isNotBlank(tax2label)) {
				tax2label = context.getString(R.string.tax2);
			}
			htmltemplate.replaceFieldFormatted("TNX.TAXLABEL", null, 0, txtaxlabel);
			htmltemplate.replaceFieldFormatted("TNX.TAX2LABEL", null, 0, tax2label);
			
			htmltemplate.replaceFieldWithFormat("TNX.TAX2", "trantax2amt", 7, "", false);
			htmltemplate.replaceField("TNX.TAX2RATE", "trantax2rate", 5, "");
			
			// balance
			double RESERVED_VALUE = -999999999; // means not applicable
			double paid = RESERVED_VALUE;
			double amount = AppUtils.getDoubleColumn(saleCursor, "tranamount");
			
			// The amount is rounded to cents through its decimal text. new BigDecimal("100.005")
			// rounds HALF_UP to 100.01, whereas building it from the double itself would see
			// 100.00499… and give 100.00.
			BigDecimal amountBd = new BigDecimal(amount + "");
			amount = amountBd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			
			double balance;
			// Only cash sales and invoices get a balance and a paid amount. The balance comes from
			// the store and paid = amount - balance, so an amount of 100.00 with 40.00 outstanding
			// shows 60.00 paid. Other types keep RESERVED_VALUE, which makes TNX.PAID and
			// TNX.BALANCE empty strings.
			if (!"cashsale".equals(trantype) && !"invoice".equals(trantype)) {
				balance = RESERVED_VALUE;
			} else {
				balance = tstore.getBalance(tranid);
				paid = amount - balance;
			}
			
			String textPaid = paid != RESERVED_VALUE ? currencyFmt.format(paid) : "";
			String textBalance = balance != RESERVED_VALUE ? currencyFmt.format(balance) : "";
			htmltemplate.replaceField("TNX.DUE", null, 0, currencyFmt.format(amount));
			htmltemplate.replaceField("TNX.PAID", null, 0, textPaid);
			htmltemplate.replaceField("TNX.BALANCE", null, 0, textBalance);
			
			// Project name, description, contact and addresses are read from txCursor, while the
			// project start and end dates are read from the sale row; for a payment these are
			// different rows.
			String prname = AppUtils.getCursorString(txCursor, "pr_name");
			String prdesc = AppUtils.getCursorString(txCursor, "pr_desc");
			String prcontactname = AppUtils.getCursorString(txCursor, "pr_contact");
			String prcontactemail = AppUtils.getCursorString(txCursor, "pr_email");
			String prcontactphone = AppUtils.getCursorString(txCursor, "pr_phone");
			String prbillto = AppUtils.getCursorString(txCursor, "pr_billto");
			String prshipto = AppUtils.getCursorString(txCursor, "pr_shipto");
			Calendar startdate = AppUtils.readCalendar(saleCursor, "pr_startdate");
			Calendar enddate = AppUtils.readCalendar(saleCursor, "pr_enddate");
			String prstatus_name = AppUtils.getCursorString(txCursor, "PROJ_STATUSNAME");
			
			htmltemplate.replaceFieldFormatted("PROJ.NAME", null, 0, prname);
			htmltemplate.replaceFieldFormatted("PROJ.DESC", null, 0, prdesc);
			htmltemplate.replaceField("PROJ.STARTDATE", null, 0, startdate != null ? datefmt_trandate.format(startdate.getTime()) : "");
			htmltemplate.replaceField("PROJ.ENDDATE", null, 0, enddate != null ? datefmt_trandate.format(enddate.getTime()) : "");
			htmltemplate.replaceFieldFormatted("PROJ.BILLADDRESS", null, 0, prbillto);
			htmltemplate.replaceFieldFormatted("PROJ.SHIPADDRESS", null, 0, prshipto);
			htmltemplate.replaceFieldFormatted("PROJ.CONTACTNAME", null, 0, prcontactname);
			htmltemplate.replaceFieldFormatted("PROJ.CONTACTEMAIL", null, 0, prcontactemail);
			htmltemplate.replaceFieldFormatted("PROJ.CONTACTPHONE", null, 0, prcontactphone);
			htmltemplate.replaceFieldFormatted("PROJ.STATUS", null, 0, prstatus_name);
			
			// documents
			Cursor docsTran = tstore.getNotes(tranid);
			// Transaction notes are exported in the current template mode, unlike statements,
			// which always use mode 1.
			NotesExporter notesExporter = new NotesExporter(context, company, docsTran, prefs, datefmt);
			String docsTranHtml = notesExporter.exportText(template);
			htmltemplate.replaceField("TNX.NOTES", null, 0, docsTranHtml);
			
			// Customer totals use the entity of txCursor and cover all of that customer's invoices
			// and payments in the company, not just this transaction.
			long eid = AppUtils.getLongColumn(txCursor, "entity");
			double totalPaid = tstore.sumCustomerPayments(company.id, eid);
			double totalOwed = tstore.sumInvoiceTotals(company.id, eid);
			double totalDue = totalOwed - totalPaid;
			
			// Payment history
			Cursor phc = tstore.getCustomerPayments(tranid);
			// Payment history lists the payments recorded against tranid, which is the sale's id
			// when printing a payment.
			PaymentsHtmlBuilder phb = new PaymentsHtmlBuilder(company, context, phc, currencyFmt, datefmt);
			String payHtml = phb.formatPayments(template);
			htmltemplate.replaceField("TNX.PAYMENTS", null, 0, payHtml);
			
			// CUSTOMER fields read the customer columns of the sale row. The id comes from
			// ENTITY_ID here, while statements use cust._id.
			htmltemplate.replaceFieldFormatted("CUSTOMER.ID", "ENTITY_ID", 1, "");
			htmltemplate.replaceFieldFormatted("CUSTOMER.NAME", "entityid", 1, "");
			htmltemplate.replaceField("CUSTOMER.PHONE", "phone", 1, "");
			htmltemplate.replaceField("CUSTOMER.EMAIL", "email", 1, "");
			htmltemplate.replaceFieldFormatted("CUSTOMER.ADDR1", "addr1", 1, "");
			htmltemplate.replaceFieldFormatted("CUSTOMER.ADDR2", "addr2", 1, "");
			htmltemplate.replaceFieldFormatted("CUSTOMER.CITY", "city", 1, "");
			htmltemplate.replaceFieldFormatted("CUSTOMER.STATE", "state", 1, "");
			htmltemplate.replaceFieldFormatted("CUSTOMER.COUNTRY", "country", 1, "");
			htmltemplate.replaceFieldFormatted("CUSTOMER.ADDRESS", "billto", 1, "");
			htmltemplate.replaceField("CUSTOMER.ZIP", "zip", 1, "");
			
			htmltemplate.replaceField("CUSTOMER.DUE", null, 0, currencyFmt.format(totalOwed));
			htmltemplate.replaceField("CUSTOMER.PAID", null, 0, currencyFmt.format(totalPaid));
			htmltemplate.replaceField("CUSTOMER.BALANCE", null, 0, currencyFmt.format(totalDue));
			
			// setup placeholders - company
			htmltemplate.replaceFieldFormatted("COMPANY.NAME", null, 0, co_name);
			htmltemplate.replaceFieldFormatted("COMPANY.PHONE", null, 0, co_phone);
			htmltemplate.replaceFieldFormatted("COMPANY.ADDRESS", null, 0, co_addr);
			htmltemplate.replaceFieldFormatted("COMPANY.SLOGAN", null, 0, co_slogan);
			htmltemplate.replaceField("COMPANY.EMAIL", null, 0, co_email);
			htmltemplate.replaceField("COMPANY.WEBSITE", null, 0, co_website);
			
			// compute logo size
			String logoAttrib = "";
			if (AppUtils.isNotBlank(co_logo_width)) {
				logoAttrib += "width='" + co_logo_width + "' ";
			}
			if (AppUtils.isNotBlank(co_logo_height)) {
				logoAttrib += "height='" + co_logo_height + "' ";
			}
			// determine dropbox or logo URL
			if (AppUtils.isNotBlank(co_dropbox_filename)) {
				// get dropbox logo url if possible
				DbxClientV2 client = ((MyApplication) context.getApplicationContext()).getDropboxClient();
				if (client != null) {
					try {
						String url = client.files().getTemporaryLink(co_dropbox_filename).getLink();
						co_logo_dropbox = "<img src='" + url + "' style='border:0px' " + logoAttrib + " />";
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				if (AppUtils.isNotBlank(co_logo_dropbox)) {
					co_logo_dropbox = "<img src='" + co_logo_dropbox + "' style='border:0px' " + logoAttrib + " />";
				}
			}
			
			logoAttrib = "";
			if (AppUtils.isNotBlank(co_logo_width_html)) {
				logoAttrib += "width='" + co_logo_width_html + "' ";
			}
			if (AppUtils.isNotBlank(co_logo_height_html)) {
				logoAttrib += "height='" + co_logo_height_html + "' ";
			}
			if (AppUtils.isNotBlank(co_logo_filename_html)) {
				co_logo_filename_html = "<img src='../../logo/" + co_logo_filename_html + "' style='border:0px' " + logoAttrib + "/>";
			}
			htmltemplate.replaceField("COMPANY.LOGO", null, 0, template != 1 ? co_logo_filename_html : co_logo_dropbox);
			
			// Header custom fields of all six transaction types are applied as TNX.<COL>. Customer
			// fields follow as CUSTOMER.<COL>, project fields as PROJ.<COL> and company fields as
			// COMPANY.<COL>. Each is filled from the column of the same name with the field's type
			// and default value.
			String[] customTypes = new String[] { "estimate", "salesorder", "cashsale", "invoice", "purchaseorder", "vendorbill" };
			Cursor headCustoms = tstore.queryFilteredCustomFields(1, customTypes, Boolean.valueOf(true));
			
			if (headCustoms.moveToFirst()) {
				for (int i = 0; i < headCustoms.getCount(); i++) {
					headCustoms.moveToPosition(i);
					String col = AppUtils.getCursorString(headCustoms, "cf_col");
					int coltype = AppUtils.getIntColumn(headCustoms, "cf_type");
					String defvalue = AppUtils.getCursorString(headCustoms, "cf_defvalue");
					htmltemplate.replaceField("TNX." + col.toUpperCase(), col, coltype, defvalue);
				}
			}
			headCustoms.close();
			
			Cursor customers = tstore.findCustomFields("customer", 3);
			if (customers.moveToFirst()) {
				for (int i = 0; i < customers.getCount(); i++) {
					customers.moveToPosition(i);
					String col = AppUtils.getCursorString(customers, "cf_col");
					int coltype = AppUtils.getIntColumn(customers, "cf_type");
					String defvalue = AppUtils.getCursorString(customers, "cf_defvalue");
					htmltemplate.replaceField("CUSTOMER." + col.toUpperCase(), col, coltype, defvalue);
				}
			}
			customers.close();
			
			Cursor projcustoms = tstore.findCustomFields("project", 6);
			if (projcustoms.moveToFirst()) {
				for (int i = 0; i < projcustoms.getCount(); i++) {
					projcustoms.moveToPosition(i);
					String col = AppUtils.getCursorString(projcustoms, "cf_col");
					int coltype = AppUtils.getIntColumn(projcustoms, "cf_type");
					String defvalue = AppUtils.getCursorString(projcustoms, "cf_defvalue");
					htmltemplate.replaceField("PROJ." + col.toUpperCase(), col, coltype, defvalue);
				}
			}
			projcustoms.close();
			
			Cursor companyCustoms = tstore.findCustomFields("company", 7);
			if (companyCustoms.moveToFirst()) {
				for (int i = 0; i < companyCustoms.getCount(); i++) {
					companyCustoms.moveToPosition(i);
					String col = AppUtils.getCursorString(companyCustoms, "cf_col");
					int coltype = AppUtils.getIntColumn(companyCustoms, "cf_type");
					String defvalue = AppUtils.getCursorString(companyCustoms, "cf_defvalue");
					htmltemplate.replaceField("COMPANY." + col.toUpperCase(), col, coltype, defvalue);
				}
			}
			companyCustoms.close();
			
			String paypal_btn_html = null;
			String paypal_link_html = null;
			String paypal_link1_html = null;
			
			String paypal_acct = company.paypalBusinessId;
			String paypal_item = company.paypalCountry;
			String paypal_currency = company.paypalCurrency;
			// The payment link is built only for templates 1 and 3, for invoices with a positive
			// balance, and when the company has account, country and currency set. The
			// RESERVED_VALUE balance of other types is negative, so they never pass. Otherwise the
			// three HTML strings stay null and go through AppUtils.trimToEmpty when filled.
			if ((template == 1 || template == 3) 
					&& AppUtils.isInvoice(trantype) && balance > 0
					&& AppUtils.isNotBlank(paypal_acct)
					&& AppUtils.isNotBlank(paypal_item)
					&& AppUtils.isNotBlank(paypal_currency)) {
				// PAYPAL button logic
				String paypal_custom_btn = company.paypalButtonUrl;
				String paypal_linktext = company.paypalPayNow;
				
				if (AppUtils.isBlank(paypal_custom_btn)) {
					paypal_custom_btn = "https://www.paypal.com/en_US/i/btn/btn_paynowCC_LG.gif";
				}
				if (AppUtils.isBlank(paypal_linktext)) {
					paypal_linktext = context.getString(R.string.paypal_default_linktext);
				}
				
				// The three variants carry a literal HREF token that is swapped for the real link
				// below. They are an anchor around the button image, an anchor around the link
				// text, and the link text followed by a line break and the bare URL.
				paypal_btn_html = "<a HREF><img src=\"" + paypal_custom_btn + "\" style=\"border:0px\"/></a>";
				paypal_link_html = paypal_linktext + "<br/>HREF";
				paypal_link1_html = "<a HREF>" + paypal_linktext + "</a>";
				
				String tranno = AppUtils.getCursorString(saleCursor, "tranid");
				if (AppUtils.isNotBlank(paypal_btn_html)) {
					// build custom URL to redirect
					String paypal_custom = paypal_acct + "||" + tranno + "||PAYPAL_AMT||" + paypal_currency;
					paypal_custom = paypal_custom.replace("PAYPAL_AMT", balance != RESERVED_VALUE ? balance + "" : "");
					String encoded = "";
					try {
						encoded = "https://invoice.example/paypal" + "?d=" + URLEncoder.encode(Base64.encodeToString(paypal_custom.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// link to the payment page
					String paypal_url = "href=\"" + encoded + "\"";
					paypal_btn_html = paypal_btn_html.replace("HREF", paypal_url);
					paypal_link1_html = paypal_link1_html.replace("HREF", paypal_url);
					paypal_link_html = paypal_link_html.replace("HREF", encoded);
				}
			}
			htmltemplate.replaceField("PAYPAL.BTN", null, 0, AppUtils.trimToEmpty(paypal_btn_html));
			// Email output (template 3) gets the text-and-bare-URL variant, and every other
			// template gets the anchor variant.
			if (template == 3) {
				// if email, then replace with non-url
				htmltemplate.replaceField("PAYPAL.LINK", null, 0, AppUtils.trimToEmpty(paypal_link_html));
			} else {
				htmltemplate.replaceField("PAYPAL.LINK", null, 0, AppUtils.trimToEmpty(paypal_link1_html));
			}
			
			// render tax totals
			ArrayList<Double> taxRates = new ArrayList<Double>(taxSets.keySet());
			// Tax totals are filled in ascending rate order, and each TNX.TAXTOTAL_<rate> receives
			// its summed amount rounded to cents. The rate text comes from a Double, e.g. 8.0,
			// matching the form collectTotalLines writes into the totals list.
			Collections.sort(taxRates);
			for (Double taxRate : taxRates) {
				TaxTotal taxSet = taxSets.get(taxRate);
				Double taxcode = taxSet.getStart();
				String totalAmt = currencyFmt.format(AppUtils.roundToCents(taxSet.getSum().doubleValue()));
				htmltemplate.replacePlaceholder("TNX.TAXTOTAL_" + taxcode, totalAmt);
			}
			// set unmatching tax, just set to 0
			htmltemplate.replacePlaceholder("TNX.TAXTOTAL_\\d+(.?)\\d+", currencyFmt.format(0L));
			
			// Watermark
			String wmxml = company.getSetting("co_doc_wm_" + trantype);
			// A watermark is defined per transaction type as XML in co_doc_wm_<type> and rendered
			// for the current status id. A missing setting, or a parse or render error, leaves
			// TNX.WATERMARK empty.
			String wmoutput = "";
			if (AppUtils.isNotBlank(wmxml)) {
				try {
					Watermark wm = new Watermark(wmxml);
					wmoutput = wm.render(txstatusId + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			htmltemplate.replaceField("TNX.WATERMARK", null, 0, wmoutput);
			
			// The sale cursor is closed only after getTemplate, because the field calls above name
			// its columns.
			String output = htmltemplate.getTemplate();
			saleCursor.close();
			return output;
		} finally {
			PrintTemplates.setAppLocale(context, Locale.US);
		}
	}
		
	/**
	 * Replaces the label and value tokens of the bill-to, ship-to, payment-detail and other-info
	 * blocks for trantype. Only bill-to has a default setting: a JSON text showing "Bill To" over
	 * {CUSTOMER.NAME} and {TNX.BILLTO}. The other blocks default to empty, which clears their
	 * tokens.
	 */
	private static String fillBillBlocks(String html, Company company, String trantype, int template) {
		String billto_bill = company.getSetting("co_tpl_blk_billto_" + trantype, "{show:true,title:'Bill To',value:'{CUSTOMER.NAME}\\n{TNX.BILLTO}'}");
		String billto_ship = company.getSetting("co_tpl_blk_shipto_" + trantype, "");
		String billto_paydetail = company.getSetting("co_tpl_blk_pays_" + trantype, "");
		String billto_others = company.getSetting("co_tpl_blk_other_" + trantype, "");
		
		html = fillBlock(html, billto_bill, "SALE.BLK_BILLTO_LABEL", "SALE.BLK_BILLTO", template);
		html = fillBlock(html, billto_ship, "SALE.BLK_SHIPTO_LABEL", "SALE.BLK_SHIPTO", template);
		html = fillBlock(html, billto_paydetail, "SALE.BLK_PAYDETAIL_LABEL", "SALE.BLK_PAYDETAIL", template);
		html = fillBlock(html, billto_others, "SALE.BLK_OTHERINFO_LABEL", "SALE.BLK_OTHERINFO", template);
		
		return html;
	}
	
	// settings is a JSON object with "show", "title" and "value"
	private static String fillBlock(String html, String settings, String fieldLabel, String fieldValue, int template) {
		// When show is present and true, title and value are HTML-escaped for the template and
		// their newlines turned into <br/>; otherwise both stay empty. org.json's tokener accepts
		// the single quotes and bare keys of the default setting. The \\n in the Java default
		// becomes a real newline when the JSON string is read, so the default renders the customer
		// name, <br/>, then the bill-to address. A malformed setting is printed and leaves both
		// empty.
		String label = "";
		String value = "";
		if (AppUtils.isNotBlank(settings)) {
			try {
				JSONTokener tokener = new JSONTokener(settings);
				JSONObject json = (JSONObject) tokener.nextValue();
				if (json.has("show") && json.getBoolean("show")) {
					label = json.getString("title");
					value = json.getString("value");
					
					label = AppUtils.escapeHtml(label, template);
					label = AppUtils.isNotBlank(label) ? label : "";
					label = label.replaceAll("\n", "<br/>");
					
					value = AppUtils.escapeHtml(value, template);
					value = AppUtils.isNotBlank(value) ? value : "";
					value = value.replaceAll("\n", "<br/>");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Both tokens are replaced even when empty, so a hidden or unset block leaves nothing
		// behind in the html.
		return html
			.replaceAll("\\{" + fieldLabel + "\\}", label)
			.replaceAll("\\{" + fieldValue + "\\}", value);
	}

	/**
	 * Returns the names of the entries in a Dropbox folder, or their full display paths when
	 * useFullPath is set, in the reverse of the order the listing returns. The list is empty
	 * without a stored access token, without network, or without an app-level client. A missing
	 * folder is created and the empty list returned. Any other failure is printed and the entries
	 * gathered so far are returned.
	 */
	public static ArrayList<String> listDropboxFiles(Context context, SharedPreferences prefs, String path, boolean useFullPath) {
		ArrayList<String> output = new ArrayList<String>();
		String accessToken = DropboxSettings.getAccessToken(prefs);
		boolean connected = accessToken != null;
		if (!connected || !AppUtils.isNetworkAvailable(context)) {
			// not connected to dropbox
			return output;
		}
		DbxClientV2 client = ((MyApplication) context.getApplicationContext()).getDropboxClient();
		try {
			if (client != null) {
				// A null listing means the folder does not exist. Creating it lets a later call
				// list it normally.
				ListFolderResult listing = listFolder(client, path);
				if (listing == null) {
					// create the folder to avoid null error
					client.files().createFolder(path);
				} else {
					List<Metadata> files = new ArrayList<Metadata>(listing.getEntries());
					// reverse order to display recent first
					Collections.reverse(files);
					for (Metadata file : files) {
						String filename = file.getPathDisplay();
						if (!useFullPath) {
							filename = file.getName();
						}
						output.add(filename);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	// a missing folder is reported as an error, not as an empty listing: give null for it
	private static ListFolderResult listFolder(DbxClientV2 client, String path) throws DbxException {
		// Other DbxException kinds, such as network failures, still propagate to the caller.
		try {
			return client.files().listFolder(path);
		} catch (ListFolderErrorException e) {
			return null;
		}
	}

	/**
	 * Copies ins byte by byte into the PDF file and returns a map with the file under "pdf" and
	 * the stream used to write it under "out". File naming follows writeHtmlFile: the custom
	 * saveFile when co_doc_customname is on and its name needs no percent-encoding, else
	 * <outPath>/<tnxno>/<prefix>.pdf. ins is read to its end but not closed here.
	 */
	public static Map<String, Object> savePdfStream(Company company, InputStream ins, File outPath, File saveFile, String prefix, String tnxno) throws IOException {
		File outFile;
		FileOutputStream fout;
		try {
			// deal with custom filenames
			boolean useCustomName = company.getBoolSetting("co_doc_customname", false);
			if (useCustomName) {
				outFile = saveFile;
			} else {
				outFile = buildOutputFile(outPath, prefix, tnxno, "pdf");
			}
			String encoded = Uri.encode(outFile.getName());
			if (encoded.contains("%") && useCustomName) {
				// invalid filename, resave
				outFile = buildOutputFile(outPath, prefix, tnxno, "pdf");
			}
			fout = new FileOutputStream(outFile);
		} catch (Exception e) {
			outFile = buildOutputFile(outPath, prefix, tnxno, "pdf");
			fout = new FileOutputStream(outFile);
		}
		// read returns -1 at end of stream, which ends the loop. Each byte is written as soon as
		// it is read.
		int c = ins.read();
		while (c >= 0) {
			fout.write(c);
			c = ins.read();
		}
		fout.flush();
		fout.close();
		
		Map<String, Object> map = new HashMap<>();
		map.put("pdf", outFile);
		map.put("out", fout);
		return map;
	}

	/**
	 * Switches app resources to the company's co_tpl_lang code (default "en") through
	 * setLocaleByCode. Locale.getDefault is left unchanged. Both render methods pair this call
	 * with setAppLocale(US) in a finally block.
	 */
	public static void applyTemplateLocale(Context context, Company company) {
		String co_user_lang = company.getSetting("co_tpl_lang", "en");
		setLocaleByCode(context, co_user_lang);
	}

	/**
	 * Fills template.html and template-local.html, which sit next to the template's template.xml,
	 * with the template's input field values. It then rewrites template.xml and writes the results
	 * to template.outputPath and template.localOutputPath. A missing, unreadable or blank source
	 * is reported by a toast and nothing is written; a failure during substitution or writing is
	 * reported the same way. When newValues is given, it is matched to template.items by position
	 * and needs at least as many entries.
	 */
	public static void saveTemplateFiles(Context context, TemplateInfo template, ArrayList<String> newValues) {
		File xmlFile = new File(template.sourcePath);
		File folder = xmlFile.getParentFile();
		File htmlFile = new File(folder, "template.html");
		File previewFile = new File(folder, "template-local.html");
		
		// The checks run in order and stop at the first problem, so only one toast appears.
		if (!htmlFile.exists() || !htmlFile.canRead()) {
			AppUtils.showToast(context, "Cannot save, template not found.");
		} else if (!previewFile.exists() || !previewFile.canRead()) {
			AppUtils.showToast(context, "Cannot save, local template not found.");
		} else {
			String output = AppUtils.readFileText(htmlFile);
			if (AppUtils.isBlank(output)) {
				AppUtils.showToast(context, "Cannot save, template is not accessible.");
			} else {
			
				String localOutput = AppUtils.readFileText(previewFile);
				if (AppUtils.isBlank(localOutput)) {
					AppUtils.showToast(context, "Cannot save, local template is not accessible.");
				} else {
				
					try {
						ArrayList<InputField> fields = template.items;
						// With no new values, the current field values are reused. That simply
						// regenerates the outputs, which is how migration and template assignment
						// use it.
						if (newValues == null) {
							newValues = new ArrayList<>();
							for (InputField f : fields) {
								newValues.add(f.value);
							}
						}
						int i = 0;
						for (InputField f : fields) {
							String value = newValues.get(i++);
							// blank values fall back to the field default
							boolean isblank = AppUtils.isBlank(value);
							// A blank value is replaced by the field default only when
							// useDefaultWhenEmpty is set. The resulting value is also stored back
							// on the field, so template.xml records it.
							if (f.useDefaultWhenEmpty && isblank) {
								value = f.defaultValue;
							}
							// Newlines become <br/> and the text is escaped with
							// AppUtils.escapeHtml in mode 2. Matcher.quoteReplacement keeps $ and
							// \ literal, so a value such as "$5" is not read as a group reference.
							String escaped = AppUtils.escapeHtml(value.replaceAll("\n", "<br/>"), 2);
							output = output.replaceAll("\\{" + f.key + "\\}", Matcher.quoteReplacement(escaped));
							localOutput = localOutput.replaceAll("\\{" + f.key + "\\}", Matcher.quoteReplacement(escaped));
							f.value = value;
						}
						// clear all unused fields
						for (InputField f : fields) {
							// A second pass removes any {key} token still present, such as one
							// that arrived inside another field's value after its own key had
							// already been replaced.
							output = output.replaceAll("\\{" + f.key + "\\}", "");
							localOutput = localOutput.replaceAll("\\{" + f.key + "\\}", "");
						}
						
						// save xml file
						AppUtils.writeTemplateXml(xmlFile, template);
						
						// save html file
						File outFile = new File(template.outputPath);
						// A missing output file gets its parent folder created with mkdir, one
						// level only, and an empty file before the writer opens it.
						if (!outFile.exists()) {
							outFile.getParentFile().mkdir();
							outFile.createNewFile();
						}
						FileWriter writer = new FileWriter(outFile);
						try {
							writer.write(output);
							writer.flush();
						} finally {
							writer.close();
						}
						
						// save local file
						outFile = new File(template.localOutputPath);
						if (!outFile.exists()) {
							outFile.getParentFile().mkdir();
							outFile.createNewFile();
						}
						writer = new FileWriter(outFile);
						try {
							writer.write(localOutput);
							writer.flush();
						} finally {
							writer.close();
						}
					} catch (Exception e) {
						AppUtils.showToast(context, "Failed to save template.");
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Builds a Locale from a language code such as "fr" and applies it to the resources of the
	 * given context only. Unlike setAppLocale, it does not call Locale.setDefault.
	 */
	public static void setLocaleByCode(Context context, String code) {
		Locale loc = new Locale(code);
		Configuration config = new Configuration();
		config.locale = loc;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	/**
	 * Sets both the JVM default locale, which formatters created later without an explicit locale
	 * pick up, and the resource configuration. Both render methods call it with Locale.US when
	 * they finish.
	 */
	public static void setAppLocale(Context context, Locale locale) {
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	/**
	 * Runs while the migrated_to_new_pdfengine flag is unset, or whenever force is true. For every
	 * sales type and the customer payment type whose print_tpl_* preference names an existing
	 * file, template.html in that file's folder is overwritten with the bundled default from
	 * assets templates/pdf/001, and the outputs are regenerated from the folder's template.xml.
	 * Each template is migrated in its own try, so one failure does not stop the others. The flag
	 * is committed after both loops, whatever happened inside them.
	 */
	public static void migrateToNewPdfEngine(Context context, boolean force) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Reading the assets and the loops sit inside the outer try, so a missing asset is
			// printed and the flag is left unset.
			boolean migrated = prefs.getBoolean("migrated_to_new_pdfengine", false);
			if (!migrated || force) {
				// load defaults from assets
				String salesOutput = AppUtils.readAssetText(context, "templates" + File.separator + "pdf" + File.separator + "001" + File.separator + "template-sales.html");
				String paymentOutput = AppUtils.readAssetText(context, "templates" + File.separator + "pdf" + File.separator + "001" + File.separator + "template-payment.html");
				
				// migrate 001 sales template
				String salesTemplate;
				// The keys are localized type labels and only group the paths; the loop reads just
				// the values. Two types pointing at the same file rewrite it twice with the same
				// content.
				Map<String, String> templates = new HashMap<>();
				templates.put(context.getString(R.string.quote), prefs.getString("print_tpl_quote", null));
				templates.put(context.getString(R.string.salesorder), prefs.getString("print_tpl_salesorder", null));
				templates.put(context.getString(R.string.cashsale), prefs.getString("print_tpl_cashsale", null));
				templates.put(context.getString(R.string.invoice), prefs.getString("print_tpl_invoice", null));
				
				for (String key : templates.keySet()) {
					try {
						salesTemplate = templates.get(key);
						if (AppUtils.isNotBlank(salesTemplate)) {
							// The preference holds an output file path, not a folder. Its parent
							// is the template folder that holds template.html and template.xml.
							File folder = new File(salesTemplate);
							if (folder.exists()) {
								File templateFile = new File(folder.getParentFile(), "template.html");
								FileWriter writer = new FileWriter(templateFile);
								try {
									writer.write(salesOutput);
									writer.flush();
								} finally {
									writer.close();
								}
								
								// parsePluginInfo reads the field values back from template.xml.
								// saveTemplateFiles with null values then fills the freshly copied
								// template.html with them.
								TemplateInfo info = AppUtils.parsePluginInfo(new File(folder.getParentFile(), "template.xml"));
								// refresh template.html
								PrintTemplates.saveTemplateFiles(context, info, null);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// migrate payment template
				Map<String, String> payTemplates = new HashMap<>();
				// The payment template gets the bundled payment default instead of the sales one.
				payTemplates.put(context.getString(R.string.payment), prefs.getString("print_tpl_custpayment", null));
				
				for (String key : payTemplates.keySet()) {
					try {
						salesTemplate = payTemplates.get(key);
						if (AppUtils.isNotBlank(salesTemplate)) {
							File folder = new File(salesTemplate);
							if (folder.exists()) {
								File templateFile = new File(folder.getParentFile(), "template.html");
								FileWriter writer = new FileWriter(templateFile);
								try {
									writer.write(paymentOutput);
									writer.flush();
								} finally {
									writer.close();
								}
								
								TemplateInfo info = AppUtils.parsePluginInfo(new File(folder.getParentFile(), "template.xml"));
								// refresh template.html
								PrintTemplates.saveTemplateFiles(context, info, null);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// commit writes synchronously, so the flag is stored before the method returns.
				prefs.edit().putBoolean("migrated_to_new_pdfengine", true).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every key listed in AppConstants.prefKeys, committing each removal separately. Keys
	 * that are not present are simply ignored by the editor.
	 */
	public static void clearPrintPrefs(SharedPreferences prefs) {
		for (int i = 0; i < AppConstants.prefKeys.length; i++) {
			String prefKey = AppConstants.prefKeys[i];
			prefs.edit().remove(prefKey).commit();
		}
	}

	/**
	 * Creates readme.txt in root holding the company name, but only when no such file exists yet;
	 * an existing file is left as it is. An IOException is printed and not rethrown.
	 */
	public static void writeReadme(Company company, File root) {
		File file = new File(root, "readme.txt");
		if (!file.exists()) {
			try {
				// create the file
				boolean created = file.createNewFile();
				if (created) {
					FileWriter writer = new FileWriter(file);
					writer.append("COMPANY NAME: " + company.name);
					writer.flush();
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores template.outputPath in the print_tpl_* preference of the type whose localized label
	 * equals templateType, then regenerates the template files. When the label matches no type, it
	 * returns false and writes nothing. The labels are compared with the current resources, so
	 * templateType must come from strings in the same language.
	 */
	public static boolean assignLocalizedTemplate(Context context, SharedPreferences prefs, TemplateInfo template, String templateType) {
		boolean changed = false;
		// set to prefs
		if (templateType.equals(context.getString(R.string.quote))) {
			changed = true;
			prefs.edit().putString("print_tpl_quote", template.outputPath).commit();
		}
		if (templateType.equals(context.getString(R.string.salesorder))) {
			changed = true;
			prefs.edit().putString("print_tpl_salesorder", template.outputPath).commit();
		}
		if (templateType.equals(context.getString(R.string.cashsale))) {
			changed = true;
			prefs.edit().putString("print_tpl_cashsale", template.outputPath).commit();
		}
		if (templateType.equals(context.getString(R.string.invoice))) {
			changed = true;
			prefs.edit().putString("print_tpl_invoice", template.outputPath).commit();
		}
		if (templateType.equals(context.getString(R.string.payment))) {
			changed = true;
			prefs.edit().putString("print_tpl_custpayment", template.outputPath).commit();
		}
		
		// update template.html
		if (changed) {
			PrintTemplates.saveTemplateFiles(context, template, null);
		}
		return changed;
	}
	
	/**
	 * Builds the comma-joined label and value lists for the totals section of a sales transaction
	 * and, as a side effect, sums line taxes into taxSets keyed by rate. Which rows appear depends
	 * on company settings whose keys end in a per-type letter. The values are setting texts such
	 * as {TNX.TAXTOTAL_8}, which later passes fill. The row order is fixed: subtotal, discount,
	 * shipping, taxes, up to five per-rate tax rows, total, payment, balance, then extra1 to
	 * extra5.
	 */
	private static String[] collectTotalLines(Company company, Cursor cursor, Cursor itemlines, String code, Map<Double, TaxTotal> taxSets) {
		// sum up the line taxes per tax rate
		String taxcode;
		String vatrate2;
		// for each item
		for (int i = 0; i < itemlines.getCount(); i++) {
			// Both tax columns of a line go into the same map under their numeric rate, so a tax1
			// at 8 and a tax2 at 8 share one entry; a blank rate or a rate of 0 is skipped. For
			// example two lines taxed "8" with 0.80 and 1.60 produce one entry keyed 8.0 whose
			// TaxTotal has had both amounts added. "8" and "8.00" land on the same key.
			itemlines.moveToPosition(i);
			taxcode = AppUtils.getCursorString(itemlines, "taxrate");
			vatrate2 = AppUtils.getCursorString(itemlines, "tax2rate");
			String vat1 = AppUtils.getCursorString(itemlines, "taxamt");
			String vat2 = AppUtils.getCursorString(itemlines, "tax2amt");
			if (AppUtils.isNotBlank(taxcode)) {
				Double rate = Double.valueOf(taxcode);
				if (rate != 0) {
					TaxTotal taxSet = taxSets.get(rate);
					if (taxSet == null) {
						taxSets.put(rate, new TaxTotal(taxcode, vat1));
					} else {
						taxSets.put(rate, taxSet.add(vat1));
					}
				}
			}
			if (AppUtils.isNotBlank(vatrate2)) {
				Double rate = Double.valueOf(vatrate2);
				if (rate != 0) {
					TaxTotal taxSet = taxSets.get(rate);
					if (taxSet == null) {
						taxSets.put(rate, new TaxTotal(vatrate2, vat2));
					} else {
						taxSets.put(rate, taxSet.add(vat2));
					}
				}
			}
		}

		// gather values to be displayed depending on settings
		double discount; 
		double shipping; 
		double tax1; 
		double tax2; 
		
		ArrayList<String> labels = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		discount = AppUtils.getDoubleColumn(cursor, "trandiscount");
		shipping = AppUtils.getDoubleColumn(cursor, "transhipamt");
		tax1 = AppUtils.getDoubleColumn(cursor, "trantaxamt");
		tax2 = AppUtils.getDoubleColumn(cursor, "trantax2amt");
		
		// istaxable comes from AppUtils.defaultFlag over the trantaxable and trantaxtype columns.
		// A value of 1 or 2 adds a combined taxes row, 3 or 4 adds separate tax1 and tax2 rows,
		// and any other value adds no tax row apart from the per-rate ones.
		int trantaxtype = AppUtils.getIntColumn(cursor, "trantaxtype");
		int istaxable = AppUtils.defaultFlag(AppUtils.getBooleanColumn(cursor, "trantaxable"), trantaxtype);
		// Setting keys end with q, o, i or c for estimate, salesorder, invoice and cashsale. Any
		// other code leaves template null, which string concatenation turns into the suffix
		// "null".
		String template = null;
		if ("estimate".equals(code)) {
			template = "q";
		}
		if ("salesorder".equals(code)) {
			template = "o";
		}
		if ("invoice".equals(code)) {
			template = "i";
		}
		if ("cashsale".equals(code)) {
			template = "c";
		}
		
		// subtotal
		boolean subtotalbool = false;
		// The subtotal row appears only when tpl_ttlshow_subtotal_<letter> is "1". Its label comes
		// from tpl_ttllbl_ and its value from tpl_ttlval_.
		String subtotaltext = company.getSetting("tpl_ttlval_subtotal_" + template);
		String subtotallbl = company.getSetting("tpl_ttllbl_subtotal_" + template);
		String subtotal_templ = company.getSetting("tpl_ttlshow_" + "subtotal" + "_" + template);
		if ("1".equals(subtotal_templ)) {
			subtotalbool = true;
		}
		if (subtotalbool) {
			labels.add(subtotallbl);
			values.add(subtotaltext);
		}
		
		boolean discountbool = false;
		// discounttext holds the tpl_ttllbl_ setting and goes to labels, while discountlbl holds
		// the tpl_ttlval_ setting and goes to values.
		String discounttext = company.getSetting("tpl_ttllbl_discount_" + template);
		String discountlbl = company.getSetting("tpl_ttlval_discount_" + template);
		boolean keeppos = false;
		String posdiscounttext = company.getSetting("tpl_ttlshow_" + "discount" + "_" + template);
		if ("1".equals(posdiscounttext)) {
			discountbool = true;
		}
		String k = company.getSetting("tpl_ttlshownot0_" + "discount" + "_" + template);
		keeppos = "1".equals(k);
		// Discount is shown when its show flag is "1", or when its shownot0 flag is "1" and
		// trandiscount is above 0. For example show "0", shownot0 "1" and a discount of 5.00 add
		// the row, while the same flags with a discount of 0 do not.
		if (discountbool) {
			labels.add(discounttext);
			values.add(discountlbl);
		} else {
			if (keeppos) {
				if (discount > 0) {
					labels.add(discounttext);
					values.add(discountlbl);
				}
			}
		}
		boolean shippingbool = false;
		String shippingtext = company.getSetting("tpl_ttllbl_shipping_" + template);
		String shippinglbl = company.getSetting("tpl_ttlval_shipping_" + template);
		keeppos = false;
		
		String posshippingtext = company.getSetting("tpl_ttlshow_" + "shipping" + "_" + template);
		if ("1".equals(posshippingtext)) {
			shippingbool = true;
		}
		k = company.getSetting("tpl_ttlshownot0_" + "shipping" + "_" + template);
		keeppos = "1".equals(k);
		// Shipping follows the same rule as discount, testing transhipamt against 0.
		if (shippingbool) {
			labels.add(shippingtext);
			values.add(shippinglbl);
		} else {
			if (keeppos) {
				if (shipping > 0) {
					labels.add(shippingtext);
					values.add(shippinglbl);
				}
			}
		}
		
		// --- include VATS
		if (istaxable == 1 || istaxable == 2) {
			// add total tax1 here
			boolean vatTotalbool = false;
			String vatTotaltext = company.getSetting("tpl_ttllbl_taxes_" + template);
			String vatTotallbl = company.getSetting("tpl_ttlval_taxes_" + template);
			keeppos = false;
			String posvatTotaltext = company.getSetting("tpl_ttlshow_" + "taxes" + "_" + template);
			if ("1".equals(posvatTotaltext)) {
				vatTotalbool = true;
			}
			k = company.getSetting("tpl_ttlshownot0_" + "taxes" + "_" + template);
			keeppos = "1".equals(k);
			// The combined taxes row uses the same rule and tests trantaxamt, so tax2 alone never
			// makes this row appear.
			if (vatTotalbool) {
				labels.add(vatTotaltext);
				values.add(vatTotallbl);
			} else {
				if (keeppos) {
					if (tax1 > 0) {
						labels.add(vatTotaltext);
						values.add(vatTotallbl);
					}
				}
			}
		}
		// Separate rows test tax1 against trantaxamt and tax2 against trantax2amt, each with its
		// own show and shownot0 flags.
		if (istaxable == 3 || istaxable == 4) {
			// add total tax1 here
			boolean vatbool = false;
			String vattax1text = company.getSetting("tpl_ttllbl_tax1_" + template);
			String vattax1lbl = company.getSetting("tpl_ttlval_tax1_" + template);
			keeppos = false;
			String vattax1 = company.getSetting("tpl_ttlshow_" + "tax1" + "_" + template);
			if ("1".equals(vattax1)) {
				vatbool = true;
			}
			k = company.getSetting("tpl_ttlshownot0_" + "tax1" + "_" + template);
			keeppos = "1".equals(k);
			if (vatbool) {
				labels.add(vattax1text);
				values.add(vattax1lbl);
			} else {
				if (keeppos) {
					if (tax1 > 0) {
						labels.add(vattax1text);
						values.add(vattax1lbl);
					}
				}
			}
			
			boolean vat2bool = false;
			String vattax2text = company.getSetting("tpl_ttllbl_tax2_" + template);
			String vattax2lbl = company.getSetting("tpl_ttlval_tax2_" + template);
			keeppos = false;
			String vattax2 = company.getSetting("tpl_ttlshow_" + "tax2" + "_" + template);
			if ("1".equals(vattax2)) {
				vat2bool = true;
			}
			k = company.getSetting("tpl_ttlshownot0_" + "tax2" + "_" + template);
			keeppos = "1".equals(k);
			if (vat2bool) {
				labels.add(vattax2text);
				values.add(vattax2lbl);
			} else {
				if (keeppos) {
					if (tax2 > 0) {
						labels.add(vattax2text);
						values.add(vattax2lbl);
					}
				}
			}
		}
		
		// render the individual tax sets; a set is shown when enabled
		// or when the transaction has taxes at that rate
		boolean taxampbool = false;
		String taxEx1 = company.getSetting("tpl_ttllbl_taxex_1_" + template);
		String taxEx1lbl = company.getSetting("tpl_ttlval_taxex_1_" + template);
		if (AppUtils.isNotBlank(taxEx1lbl)) {
			// The value setting, e.g. "{TNX.TAXTOTAL_8}", is stripped to "8" and parsed. hasTax
			// tells whether any line used that rate, and the value is rewritten to
			// "{TNX.TAXTOTAL_8.0}" so it matches the Double form used when the totals are filled.
			// If the code does not parse, hasTax stays false and the value is kept as set.
			String taxCode = taxEx1lbl.replace("{TNX.TAXTOTAL_", "").replace("}", "");
			boolean hasTax = false;
			try {
				Double key = Double.valueOf(taxCode);
				hasTax = taxSets.get(key) != null;
				taxEx1lbl = "{TNX.TAXTOTAL_" + key + "}";
			} catch (Exception e) {
			}
			keeppos = false;
			String tax1lbl = company.getSetting("tpl_ttlshow_" + "taxex_1" + "_" + template);
			if ("1".equals(tax1lbl)) {
				taxampbool = true;
			}
			k = company.getSetting("tpl_ttlshownot0_" + "taxex_1" + "_" + template);
			keeppos = "1".equals(k);
			// A per-rate row is shown when its show flag is "1", and otherwise whenever the
			// transaction has taxes at that rate.
			if (taxampbool) {
				labels.add(taxEx1);
				values.add(taxEx1lbl);
			} else {
				if (hasTax) {
					labels.add(taxEx1);
					values.add(taxEx1lbl);
				}
			}
		}
		
		// Slots 2 to 5 repeat slot 1 with their own taxex_<n> settings, reusing the same
		// variables, which is why taxampbool is reset before each slot.
		taxampbool = false;
		taxEx1 = company.getSetting("tpl_ttllbl_taxex_2_" + template);
		taxEx1lbl = company.getSetting("tpl_ttlval_taxex_2_" + template);
		if (AppUtils.isNotBlank(taxEx1lbl)) {
			String taxCode = taxEx1lbl.replace("{TNX.TAXTOTAL_", "").replace("}", "");
			boolean hasTax = false;
			try {
				Double key = Double.valueOf(taxCode);
				hasTax = taxSets.get(key) != null;
				taxEx1lbl = "{TNX.TAXTOTAL_" + key + "}";
			} catch (Exception e) {
			}
			keeppos = false;
			String tax1lbl = company.getSetting("tpl_ttlshow_" + "taxex_2" + "_" + template);
			if ("1".equals(tax1lbl)) {
				taxampbool = true;
			}
			k = company.getSetting("tpl_ttlshownot0_" + "taxex_2" + "_" + template);
			keeppos = "1".equals(k);
			if (taxampbool) {
				labels.add(taxEx1);
				values.add(taxEx1lbl);
			} else {
				if (hasTax) {
					labels.add(taxEx1);
					values.add(taxEx1lbl);
				}
			}
		}
		
		taxampbool = false;
		taxEx1 = company.getSetting("tpl_ttllbl_taxex_3_" + template);
		taxEx1lbl = company.getSetting("tpl_ttlval_taxex_3_" + template);
		if (AppUtils.isNotBlank(taxEx1lbl)) {
			String taxCode = taxEx1lbl.replace("{TNX.TAXTOTAL_", "").replace("}", "");
			boolean hasTax = false;
			try {
				Double key = Double.valueOf(taxCode);
				hasTax = taxSets.get(key) != null;
				taxEx1lbl = "{TNX.TAXTOTAL_" + key + "}";
			} catch (Exception e) {
			}
			keeppos = false;
			String tax1lbl = company.getSetting("tpl_ttlshow_" + "taxex_3" + "_" + template);
			if ("1".equals(tax1lbl)) {
				taxampbool = true;
			}
			k = company.getSetting("tpl_ttlshownot0_" + "taxex_3" + "_" + template);
			keeppos = "1".equals(k);
			if (taxampbool) {
				labels.add(taxEx1);
				values.add(taxEx1lbl);
			} else {
				if (hasTax) {
					labels.add(taxEx1);
					values.add(taxEx1lbl);
				}
			}
		}
		
		taxampbool = false;
		taxEx1 = company.getSetting("tpl_ttllbl_taxex_4_" + template);
		taxEx1lbl = company.getSetting("tpl_ttlval_taxex_4_" + template);
		if (AppUtils.isNotBlank(taxEx1lbl)) {
			String taxCode = taxEx1lbl.replace("{TNX.TAXTOTAL_", "").replace("}", "");
			boolean hasTax = false;
			try {
				Double key = Double.valueOf(taxCode);
				hasTax = taxSets.get(key) != null;
				taxEx1lbl = "{TNX.TAXTOTAL_" + key + "}";
			} catch (Exception e) {
			}
			keeppos = false;
			String tax1lbl = company.getSetting("tpl_ttlshow_" + "taxex_4" + "_" + template);
			if ("1".equals(tax1lbl)) {
				taxampbool = true;
			}
			k = company.getSetting("tpl_ttlshownot0_" + "taxex_4" + "_" + template);
			keeppos = "1".equals(k);
			if (taxampbool) {
				labels.add(taxEx1);
				values.add(taxEx1lbl);
			} else {
				if (hasTax) {
					labels.add(taxEx1);
					values.add(taxEx1lbl);
				}
			}
		}
		
		taxampbool = false;
		taxEx1 = company.getSetting("tpl_ttllbl_taxex_5_" + template);
		taxEx1lbl = company.getSetting("tpl_ttlval_taxex_5_" + template);
		if (AppUtils.isNotBlank(taxEx1lbl)) {
			String taxCode = taxEx1lbl.replace("{TNX.TAXTOTAL_", "").replace("}", "");
			boolean hasTax = false;
			try {
				Double key = Double.valueOf(taxCode);
				hasTax = taxSets.get(key) != null;
				taxEx1lbl = "{TNX.TAXTOTAL_" + key + "}";
			} catch (Exception e) {
			}
			keeppos = false;
			String tax1lbl = company.getSetting("tpl_ttlshow_" + "taxex_5" + "_" + template);
			if ("1".equals(tax1lbl)) {
				taxampbool = true;
			}
			k = company.getSetting("tpl_ttlshownot0_" + "taxex_5" + "_" + template);
			keeppos = "1".equals(k);
			if (taxampbool) {
				labels.add(taxEx1);
				values.add(taxEx1lbl);
			} else {
				if (hasTax) {
					labels.add(taxEx1);
					values.add(taxEx1lbl);
				}
			}
		}
		
		// ---
		boolean totalbool = false;
		// Total, payment, balance and the five extra rows have no amount test: each appears
		// exactly when its show flag is "1".
		String totaltext = company.getSetting("tpl_ttlval_total_" + template);
		String totallbl = company.getSetting("tpl_ttllbl_total_" + template);
		String _totallbl = company.getSetting("tpl_ttlshow_" + "total" + "_" + template);
		if ("1".equals(_totallbl)) {
			totalbool = true;
		}
		if (totalbool) {
			labels.add(totallbl);
			values.add(totaltext);
		}
		boolean paymentbool = false;
		String paymenttext = company.getSetting("tpl_ttlval_payment_" + template);
		String paymentlbl = company.getSetting("tpl_ttllbl_payment_" + template);
		String _paymentlbl = company.getSetting("tpl_ttlshow_" + "payment" + "_" + template);
		if ("1".equals(_paymentlbl)) {
			paymentbool = true;
		}
		if (paymentbool) {
			labels.add(paymentlbl);
			values.add(paymenttext);
		}
		boolean balancebool = false;
		String balancetext = company.getSetting("tpl_ttlval_balance_" + template);
		String balancelbl = company.getSetting("tpl_ttllbl_balance_" + template);
		String _balancelbl = company.getSetting("tpl_ttlshow_" + "balance" + "_" + template);
		if ("1".equals(_balancelbl)) {
			balancebool = true;
		}
		if (balancebool) {
			labels.add(balancelbl);
			values.add(balancetext);
		}
		boolean x1lbl = false;
		String x1text = company.getSetting("tpl_ttlval_extra1_" + template);
		String x1 = company.getSetting("tpl_ttllbl_extra1_" + template);
		String _x1 = company.getSetting("tpl_ttlshow_" + "extra1" + "_" + template);
		if ("1".equals(_x1)) {
			x1lbl = true;
		}
		if (x1lbl) {
			labels.add(x1);
			values.add(x1text);
		}
		boolean x2lbl = false;
		String x2text = company.getSetting("tpl_ttlval_extra2_" + template);
		String x2 = company.getSetting("tpl_ttllbl_extra2_" + template);
		String _x3 = company.getSetting("tpl_ttlshow_" + "extra2" + "_" + template);
		if ("1".equals(_x3)) {
			x2lbl = true;
		}
		if (x2lbl) {
			labels.add(x2);
			values.add(x2text);
		}
		boolean x3lbl = false;
		String x3text = company.getSetting("tpl_ttlval_extra3_" + template);
		String x3 = company.getSetting("tpl_ttllbl_extra3_" + template);
		String _x5 = company.getSetting("tpl_ttlshow_" + "extra3" + "_" + template);
		if ("1".equals(_x5)) {
			x3lbl = true;
		}
		if (x3lbl) {
			labels.add(x3);
			values.add(x3text);
		}
		boolean x4lbl = false;
		String x4text = company.getSetting("tpl_ttlval_extra4_" + template);
		String x4 = company.getSetting("tpl_ttllbl_extra4_" + template);
		String _x7 = company.getSetting("tpl_ttlshow_" + "extra4" + "_" + template);
		if ("1".equals(_x7)) {
			x4lbl = true;
		}
		if (x4lbl) {
			labels.add(x4);
			values.add(x4text);
		}
		boolean x5lbl = false;
		String x5text = company.getSetting("tpl_ttlval_extra5_" + template);
		String x5 = company.getSetting("tpl_ttllbl_extra5_" + template);
		String _x9 = company.getSetting("tpl_ttlshow_" + "extra5" + "_" + template);
		if ("1".equals(_x9)) {
			x5lbl = true;
		}
		if (x5lbl) {
			labels.add(x5);
			values.add(x5text);
		}
		
		// Labels are joined with commas, e.g. "Subtotal" and "Total" become "Subtotal,Total", and
		// values are joined the same way in the same order. An empty list gives an empty string.
		String output = "";
		for (String label : labels) {
			if (AppUtils.isNotBlank(output)) {
				output += ",";
			}
			output += label;
		}
		
		String output2 = "";
		for (String value : values) {
			if (AppUtils.isNotBlank(output2)) {
				output2 += ",";
			}
			output2 += value;
		}
		return new String[] { output, output2 };
	}

	/**
	 * Installs the default print style when its template.xml is missing, then assigns that
	 * template to the given type code through assignTemplate, which regenerates the output files.
	 * type must be one of the codes assignTemplate handles, or nothing is stored.
	 */
	public static void ensureDefaultTemplate(Context context, SharedPreferences prefs, String type) {
		File config = new File(AppUtils.getTemplateXmlPath(context));
		if (!config.exists()) {
			// restore
			AppUtils.installDefaultPrintStyle(context);
		}
		TemplateInfo template1 = AppUtils.parsePluginInfo(config);
		PrintTemplates.assignTemplate(context, prefs, template1, type);
	}

	/**
	 * Works like assignLocalizedTemplate but matches the type codes used in transaction rows:
	 * estimate, salesorder, cashsale, invoice and customerpayment. A matching code commits its
	 * preference, then the template files are regenerated. An unknown code returns false and
	 * leaves the files untouched.
	 */
	public static boolean assignTemplate(Context context, SharedPreferences prefs, TemplateInfo template, String templateType) {
		boolean changed = false;
		// set to prefs
		if (templateType.equals("estimate")) {
			changed = true;
			prefs.edit().putString("print_tpl_quote", template.outputPath).commit();
		}
		if (templateType.equals("salesorder")) {
			changed = true;
			prefs.edit().putString("print_tpl_salesorder", template.outputPath).commit();
		}
		if (templateType.equals("cashsale")) {
			changed = true;
			prefs.edit().putString("print_tpl_cashsale", template.outputPath).commit();
		}
		if (templateType.equals("invoice")) {
			changed = true;
			prefs.edit().putString("print_tpl_invoice", template.outputPath).commit();
		}
		if (templateType.equals("customerpayment")) {
			changed = true;
			prefs.edit().putString("print_tpl_custpayment", template.outputPath).commit();
		}
		
		// create or update template.html from template.xml
		if (changed) {
			PrintTemplates.saveTemplateFiles(context, template, null);
		}
		return changed;
	}

}
