/*
 * Builds and shows a customer account statement for a chosen customer and date range, and turns it
 * into a PDF for preview or email. onCreate fills the date fields and customer, then initialize
 * calls refreshStatement, which reads the statement from the database, rebuilds the table rows and
 * keeps a running balance written back onto each StatementSale. Dialogs and menu items change the
 * dates, sale type or template, and each change leads back to refreshStatement or
 * updateDateButtons. Email templates are read from the database into the subject, body and address
 * fields that sendMail uses once the PDF task has run.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.CustomerStatement;
import com.ixnelio.android.mobilebiz.pro.util.PrintTemplates;
import com.ixnelio.android.mobilebiz.pro.util.StatementSale;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * Statement screen; the date fields, customer id and the built statement are shared state that the
 * listeners and tasks read and change.
 */
public class CustomerStatementActivity extends BaseFragmentActivity {

	private Button statementDateButton;

	/**
	 * Opens the date picker for the first day of the statement period.
	 */
	private Button startDateButton;

	private Button endDateButton;

	private TableLayout lineTable;

	private CheckBox openSalesCheckBox;

	private Spinner saleTypeSpinner;

	private String[] saleTypes;

	public File pdfFile;

	/** The preferences, the statement shown, the amount format and the e-mail template list, as PdfStatementTask reads them. */
	SharedPreferences statementRecord;
	CustomerStatement statementSettings;
	DecimalFormat amountFormat;
	CheckedItemList emailOptions;

	/**
	 * Boxed id of the customer shown; refreshStatement and the options menu compare it against
	 * zero before using it.
	 */
	Long customerId = 0L;

	/**
	 * Recipient address read with the customer record and passed as the only "to" address in
	 * sendMail.
	 */
	String email;

	/**
	 * Built anew on each refreshStatement call; updateDateButtons only changes its dates when one
	 * already exists.
	 */
	CustomerStatement statement;

	private String previousBalanceLabel = "Previous balance (Forwarded)";

	/**
	 * Sale types the query keeps or leaves out, chosen in refreshStatement from the sale type
	 * spinner; excludedTypes is null when both types are shown.
	 */
	String[] includedTypes = null;

	String[] excludedTypes = null;

	// Dates

	int statementYear;
	/**
	 * Month fields hold Calendar.MONTH values, so January is 0 and December is 11.
	 */
	int statementMonth;
	int statementDay;

	int startYear;
	int startMonth;
	int startDay;

	int endYear;
	int endMonth;
	int endDay;

	private AdapterView.OnItemSelectedListener saleTypeListener = new CustomerStatementItemSelectedListener(this);

	private DatePickerDialog.OnDateSetListener startDateListener = new StatementFromDateSetListener(this);
	private DatePickerDialog.OnDateSetListener endDateListener = new StatementToDateSetListener(this);

	private DatePickerDialog.OnDateSetListener statementDateListener = new StatementDueDateSetListener(this);

	private Button customerNameButton;

	/**
	 * Only set when no default email template exists and at least one other template does; dialog
	 * 4 lists its labels.
	 */
	CheckedItemList templates;

	private String templateFile;
	private boolean createFromTemplate;

	/**
	 * Date range choices for dialog 6, keyed by the part after the bar in each resource entry.
	 */
	CheckedItemList dateRanges;

	Handler handler = new Handler();

	// The following fields are populated when loading a template from the db
	String subject;
	/**
	 * Already rendered through the statement template markers by loadTemplateFromCursor, and HTML
	 * when isHtml is true.
	 */
	String body;
	boolean isHtml;
	String[] ccAddresses;
	String[] bccAddresses;
	/**
	 * True when a default template was loaded or a list of templates is on offer.
	 */
	boolean hasTemplate;

	private boolean slideMenuEnabled;

	/**
	 * When the pattern holds a brace, the text is filled in later by StatementRefreshTask, which
	 * gets the view, the sale and the flag. A plain pattern is written straight into the view and
	 * the sale's note. The pattern comes back unchanged either way.
	 */
	private String renderLine(StatementSale sale, TextView textView, String saleId, String linePattern, boolean isPayment) {

		if (linePattern.contains("{")) {
			try {

				new StatementRefreshTask(this, sale, textView, linePattern, saleId, isPayment).execute();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			textView.setText(linePattern);
			sale.setNote(linePattern);
		}

		return linePattern;
	}

	/**
	 * Loads the sale by its numeric id and renders the pattern through PrintTemplates; saleId must
	 * parse as a long.
	 */
	String renderSaleText(String saleId, String linePattern) {
		Cursor cursor = db.getTransactionDetail(new Long(saleId));
		return PrintTemplates.renderTransaction(this, db, cursor, prefs, numberFormat, linePattern, 6);
	}

	/**
	 * Each resource entry is split on the bar, so an entry "A|B" becomes key B with label A.
	 * refreshStatement runs before updateDateButtons so that the statement already exists when the
	 * button dates are copied onto it.
	 */
	private void initialize() {

		dateRanges = new CheckedItemList();
		String[] dates = getResources().getStringArray(R.array.filter_statement_dates);
		for (int i = 0; i < dates.length; i++) {
			String[] optionPair = dates[i].split("\\|");
			dateRanges.addItem(new CheckableItem(optionPair[1], optionPair[0]));
		}

		refreshStatement();
		updateDateButtons();

		AppUtils.attachSideMenu(this, 37, 30);
	}

	/**
	 * Fills the email fields from one template row, reading the body from the template file when
	 * the row says to create from it. A file ending in .html or .htm forces HTML mode. For a plain
	 * body in HTML mode each newline becomes a line break tag so the line layout survives.
	 */
	private void loadTemplateFromCursor(Cursor cursor) {

		hasTemplate = true;
		subject = AppUtils.getCursorString(cursor, "et_title");
		body = AppUtils.getCursorString(cursor, "et_body");
		isHtml = AppUtils.getBooleanColumn(cursor, "et_ishtml");
		templateFile = AppUtils.getCursorString(cursor, "et_file");
		createFromTemplate = AppUtils.getBooleanColumn(cursor, "et_createfrom");
		if (createFromTemplate) {
			isHtml = (AppUtils.isNotBlank(templateFile) && (templateFile.endsWith(".html") || templateFile.endsWith(".htm")))
					|| isHtml;
			body = AppUtils.loadEmailTemplate(this, company, templateFile, body);
		} else {
			if (isHtml) {
				body = body.replaceAll("\n", "<br/>");
			}
		}

		if (AppUtils.isBlank(body)) {
			body = "";
		}

		String cc = AppUtils.getCursorString(cursor, "et_cc");
		String bcc = AppUtils.getCursorString(cursor, "et_bcc");
		// Tries commas first and falls back to semicolons when the comma split gives one piece, so
		// "a;b" gives two addresses while "a,b" keeps the comma split.
		if (AppUtils.isNotBlank(cc)) {
			ccAddresses = cc.split(",");
			if (ccAddresses == null || ccAddresses.length == 1) {
				ccAddresses = cc.split(";");
			}
		}
		if (AppUtils.isNotBlank(bcc)) {
			bccAddresses = bcc.split(",");
			if (bccAddresses == null || bccAddresses.length == 1) {
				bccAddresses = bcc.split(";");
			}
		}

		// Handle possible template markers

		String fullTemplate = subject + "::::" + body;

		// Subject and body are joined with a marker so that one render pass fills both. Splitting
		// on the marker separates them again; if the body renders empty the trailing piece is
		// dropped and body keeps its earlier value.
		String processedTemplate = PrintTemplates.renderStatement(this, db, prefs, statement, fullTemplate, null, 4, numberFormat);
		String[] parts = processedTemplate.split("::::");
		if (parts != null && parts.length > 0) {
			subject = parts[0];
		}
		if (parts != null && parts.length > 1) {
			body = parts[1];
		}
	}

	/**
	 * Applies the same padding to every cell in the row: 7 above and below when bigPadding is set,
	 * 4 when it is not.
	 */
	private static void setRowPadding(TableRow headerRow, boolean bigPadding) {

		View headerItem;

		int childCount = headerRow.getChildCount();
		for (int i = 0; i < childCount; i++) {
			headerItem = headerRow.getChildAt(i);
			if (bigPadding) {
				headerItem.setPadding(5, 7, 5, 7);
			} else {
				headerItem.setPadding(5, 4, 5, 4);
			}
		}
	}

	/**
	 * Both email and preview go through the PDF task, so preview also needs a network connection;
	 * the flag tells the task whether to send afterwards.
	 */
	private void sendEmail(boolean sendAfterSave) {

		if (!AppUtils.isNetworkAvailable(this)) {
			AppUtils.showToast(this, "Internet connection is required.");
		} else {
			new PdfStatementTask(this, sendAfterSave).execute();
		}
	}

	/**
	 * Each Calendar starts at the current time, so only year, month and day are replaced and the
	 * time of day stays at now. The dates are copied onto the statement into the same slots
	 * refreshStatement uses.
	 */
	final void updateDateButtons() {

		Calendar cal = Calendar.getInstance();

		cal.set(statementYear, statementMonth, statementDay);
		Date statementDate = cal.getTime();
		statementDateButton.setText(AppUtils.formatDate(company, statementDate));

		cal = Calendar.getInstance();
		cal.set(startYear, startMonth, startDay);
		Date startDate = cal.getTime();
		startDateButton.setText(AppUtils.formatDate(company, startDate));

		cal = Calendar.getInstance();
		cal.set(endYear, endMonth, endDay);
		Date endDate = cal.getTime();
		endDateButton.setText(AppUtils.formatDate(company, endDate));

		if (statement != null) {
			statement.setStatementDate(statementDate);
			statement.setPeriodStart(startDate);
			statement.setPeriodEnd(endDate);
		}

		// Refresh menu items
		invalidateOptionsMenu();
	}

	final long getDefaultTemplateId() {
		return db.getDefaultEmailTemplateId(company);
	}

	/**
	 * Does nothing until a customer is chosen.
	 */
	final void refreshStatement() {

		if (customerId != 0) {
			// Reset the statement table to clear the lines
			for (int x = (lineTable.getChildCount() - 1); x >= 0; x--) {
				if (x > 1) {
					lineTable.removeViewAt(x);
				}
			}

			int position = saleTypeSpinner.getSelectedItemPosition();
			String selectedSaleType = saleTypes[position];

			// Example: choosing the invoice-only entry shows invoices and hides cash sales; any
			// entry that matches neither string shows both.
			if (selectedSaleType.equals(getString(R.string.statement_salesype_invoice_only))) {
				includedTypes = new String[] { "invoice" };
				excludedTypes = new String[] { "cashsale" };
			} else if (selectedSaleType.equals(getString(R.string.statement_salesype_cashsale_only))) {
				includedTypes = new String[] { "cashsale" };
				excludedTypes = new String[] { "invoice" };
			} else {
				includedTypes = new String[] { "invoice", "cashsale" };
				excludedTypes = null;
			}

			TableRow headerRow = (TableRow) findViewById(R.id.statement_line_header);
			TableRow previousBalanceRow = (TableRow) findViewById(R.id.statement_line_previousbal);

			setRowPadding(headerRow, true);
			setRowPadding(previousBalanceRow, false);

			TextView dateTextView = (TextView) findViewById(R.id.statement_line_previousbal_date);
			TextView totalTextView = (TextView) findViewById(R.id.statement_line_previousbal_total);
			TextView saleTextView = (TextView) findViewById(R.id.statement_line_previousbal_desc);

			boolean openSales = openSalesCheckBox.isChecked();
			Date startDate = getStartDate();

			Calendar cal = new GregorianCalendar();
			cal.set(Calendar.YEAR, endYear);
			cal.set(Calendar.MONTH, endMonth);
			cal.set(Calendar.DATE, endDay);
			Date endDate = cal.getTime();

			cal = new GregorianCalendar();
			cal.set(Calendar.YEAR, statementYear);
			cal.set(Calendar.MONTH, statementMonth);
			cal.set(Calendar.DATE, statementDay);
			Date statementDate = cal.getTime();

			// The query uses the period start and end; the statement date is only stored on the
			// result.
			statement = statementSettings = db.buildStatement(this, company, customerId, startDate, endDate, openSales, includedTypes,
					excludedTypes);
			statement.setClosed(openSales);
			statement.setPeriodStart(startDate);
			statement.setPeriodEnd(endDate);
			statement.setStatementDate(statementDate);

			// The running balance starts at the forwarded balance. With 100 forwarded, an invoice
			// of 50 gives 150 and a payment of 30 then gives 120, leaving charges at 50 and
			// credits at 30.
			double balance = statement.getPreviousBalance();
			double credits = 0;
			double charges = 0;

			dateTextView.setText(AppUtils.formatDate(company, getStartDate()));
			totalTextView.setText(numberFormat.format(balance));
			saleTextView.setText(previousBalanceLabel);

			int bgColor = AppUtils.getBackgroundColor();
			boolean isPayment;
			String saleId;
			String saleType;
			double amount;
			String reference;
			String memo;
			String linkId;
			String saleName;
			String linePattern;

			Map<String, String> preferences = statement.getAttributes();

			int counter = 0;

			for (StatementSale line : statement.getSales()) {

				TableRow mTableRow = (TableRow) LayoutInflater.from(this).inflate(R.layout.row_statement, null);
				// Gives every line row its own id from 1000 up, apart from the fixed rows looked
				// up by resource id.
				mTableRow.setId(1000 + counter);
				// Even rows get the background colour, so the lines are striped starting from the
				// first one.
				if (counter % 2 == 0) {
					mTableRow.setBackgroundColor(bgColor);
				}

				dateTextView = (TextView) mTableRow.findViewById(R.id.statement_line_date);
				saleTextView = (TextView) mTableRow.findViewById(R.id.statement_line_sale);
				TextView descTextView = (TextView) mTableRow.findViewById(R.id.statement_line_desc);
				TextView debitTextView = (TextView) mTableRow.findViewById(R.id.statement_line_charges);
				TextView creditTextView = (TextView) mTableRow.findViewById(R.id.statement_line_credits);
				totalTextView = (TextView) mTableRow.findViewById(R.id.statement_line_total);

				saleId = line.getSaleId();
				saleType = line.getSaleType();
				// Payments are matched on the type text regardless of case; any other type counts
				// as a charge.
				isPayment = "customerpayment".equalsIgnoreCase(saleType);
				amount = line.getAmount();
				reference = line.getReference();
				memo = line.getMemo();
				linkId = line.getSaleId();
				saleName = line.getSaleName();

				if (isPayment) {
					credits += amount;
					saleTextView.setText(reference);
					creditTextView.setText(numberFormat.format(amount));
					line.setTax(amount);
					line.setSaleName(reference);

					linePattern = preferences.get("stmt_line_payment");
					balance -= amount;
				} else {
					saleTextView.setText(saleName);
					debitTextView.setText(numberFormat.format(amount));
					line.setDiscount(amount);
					line.setSaleName(saleName);

					linePattern = preferences.get("stmt_line_newsale");
					balance += amount;
					charges += amount;
					// Sales link to themselves
					linkId = saleId;
					memo = saleType;
				}

				// Runs before setBalance, so when the text is filled in later the task sees a sale
				// that already holds its running balance.
				renderLine(line, descTextView, saleId, linePattern, isPayment);
				line.setBalance(balance); // Update balance

				// A line without a sale date shows an empty date cell.
				dateTextView.setText(line.getSaleDate() != null ? AppUtils.formatDate(company, line.getSaleDate().getTime()) : "");
				totalTextView.setText(numberFormat.format(balance));

				// Linkify the sale text
				if (AppUtils.isNotBlank(saleTextView.getText().toString())) {
					AppUtils.linkify(this, saleTextView, memo, linkId);
				}

				// Add row to TableLayout.
				lineTable.addView(mTableRow);

				counter++;
			}

			// Add the balance row
			TableRow mTableRow = (TableRow) LayoutInflater.from(this).inflate(R.layout.row_statement, null);
			mTableRow.setBackgroundColor(getResources().getColor(R.color.background2));
			totalTextView = (TextView) mTableRow.findViewById(R.id.statement_line_total);
			totalTextView.setText(numberFormat.format(balance));
			totalTextView.setTypeface(null, Typeface.BOLD);
			lineTable.addView(mTableRow);

			TextView summaryBalanceTextView = (TextView) findViewById(R.id.statement_summary_balance);
			TextView summaryChargesTextView = (TextView) findViewById(R.id.statement_summary_charges);
			TextView summaryCreditsTextView = (TextView) findViewById(R.id.statement_summary_credits);
			TextView summaryPastBalanceTextView = (TextView) findViewById(R.id.statement_summary_pastbalance);

			summaryBalanceTextView.setText(numberFormat.format(balance));
			summaryChargesTextView.setText(numberFormat.format(charges));
			summaryCreditsTextView.setText(numberFormat.format(credits));
			summaryPastBalanceTextView.setText(numberFormat.format(statement.getPreviousBalance()));

			statement.setOutstanding(charges); // Current charges & adjustments
			statement.setOverdue(credits); // Current payments
			statement.setCurrentBalance(balance); // Last item is last balance
		}
	}

	/**
	 * Built the same way as the other dates in refreshStatement: the time of day is now and only
	 * the date fields come from the start fields.
	 */
	private Date getStartDate() {
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, startYear);
		cal.set(Calendar.MONTH, startMonth);
		cal.set(Calendar.DATE, startDay);
		Date startDate = cal.getTime();
		return startDate;
	}

	/**
	 * Resets the email state, then loads the company's default customer template. Without a
	 * default it only builds the list of all templates, and subject and body stay unset until
	 * selectTemplate runs. Any failure leaves empty email fields.
	 */
	void loadEmailTemplates() {

		Cursor cursor = null;
		ccAddresses = new String[0];
		bccAddresses = new String[0];
		templates = emailOptions = null;
		hasTemplate = false;
		try {
			cursor = db.getEmailTemplateByApplyTo(company, "customer", 1, true);
			if (cursor.moveToFirst()) {
				loadTemplateFromCursor(cursor);
			} else {
				// The first cursor is closed here before the name is reused; the finally block
				// only closes the last one.
				cursor.close();
				// No default template, offer the list of all templates
				cursor = db.getEmailTemplateByApplyTo(company, "customer", 1, false);
				if (cursor.moveToFirst()) {
					hasTemplate = true;
					templates = emailOptions = new CheckedItemList();
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						String name = AppUtils.getCursorString(cursor, "et_name");
						String id = AppUtils.getCursorString(cursor, "_id");
						templates.addItem(new CheckableItem(id, name));
					}
				}
			}
		} catch (Exception e) {
			subject = "";
			body = "";
			isHtml = false;
			ccAddresses = new String[0];
			bccAddresses = new String[0];
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Attaches whatever pdfFile holds when called.
	 */
	void sendMail() {
		AppUtils.sendEmail(this, new String[] { email }, ccAddresses, bccAddresses, subject, body, pdfFile, isHtml,
				"Send mail...", Integer.valueOf(1));
	}

	/**
	 * pos indexes the templates list, whose keys are template ids stored as strings.
	 */
	protected final void selectTemplate(int pos) {

		String key = templates.getKeyAt(pos);

		Cursor cursor = db.getEmailTemplate(new Long(key));
		if (cursor.moveToFirst()) {
			loadTemplateFromCursor(cursor);
		}
		cursor.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only results with request code 2 are handled; these carry the chosen customer's id under
		// "customer".
		switch (requestCode) {

		case 2:
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					customerId = extras.getLong("customer");

					Cursor cursor = db.getEntity(customerId);
					if (cursor.moveToFirst()) {
						email = AppUtils.getCursorString(cursor, "email");
						String entityId = AppUtils.getCursorString(cursor, "entityid");
						customerNameButton.setText(entityId);
						// A new customer rebuilds the date range list, the table and the buttons.
						initialize();
					}
					cursor.close();

				}
			}
			break;
		default:
			break;
		}

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate so the theme is in place before any view is inflated.
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customerstatement);
		statementRecord = prefs;
		amountFormat = numberFormat;

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		setTitle("Statement");

		statementDateButton = (Button) findViewById(R.id.statement_btn_date);
		startDateButton = (Button) findViewById(R.id.statement_btn_startdate);
		endDateButton = (Button) findViewById(R.id.statement_btn_enddate);
		lineTable = (TableLayout) findViewById(R.id.statement_tbl_lines);
		openSalesCheckBox = (CheckBox) findViewById(R.id.statement_cbox_opensales);
		saleTypeSpinner = (Spinner) findViewById(R.id.statement_salestype);
		saleTypeSpinner.setOnItemSelectedListener(saleTypeListener);
		saleTypes = getResources().getStringArray(R.array.statement_saletypes);

		customerNameButton = (Button) findViewById(R.id.statement_customername);
		customerNameButton.setOnClickListener(new ContactsPickerClickListener(this));

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The starting customer comes from the "id" extra; when no extras arrive customerId
			// stays 0.
			customerId = extras.getLong("id");

			Cursor cursor = db.getEntity(customerId);
			if (cursor.moveToFirst()) {
				String entityId = AppUtils.getCursorString(cursor, "entityid");
				customerNameButton.setText(entityId);
				email = AppUtils.getCursorString(cursor, "email");
			}
			cursor.close();

			slideMenuEnabled = extras.getBoolean("slidemenu");
		}

		// In slide menu mode the home button opens the home screen instead of going back, as
		// handled in onOptionsItemSelected.
		if (slideMenuEnabled) {
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(Screens.isLogoShown(this));
		}

		// Default dates

		DateRange dateRange = new DateRange("m+0");
		// The range resolves to two dates, the period start at index 0 and the end at index 1; the
		// statement date is today.
		Date[] dates = dateRange.resolveDates();

		Calendar cal = Calendar.getInstance();
		statementYear = cal.get(Calendar.YEAR);
		statementMonth = cal.get(Calendar.MONTH);
		statementDay = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(dates[1]);
		endYear = cal.get(Calendar.YEAR);
		endMonth = cal.get(Calendar.MONTH);
		endDay = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(dates[0]);
		startYear = cal.get(Calendar.YEAR);
		startMonth = cal.get(Calendar.MONTH);
		startDay = cal.get(Calendar.DAY_OF_MONTH);

		// Saved values replace the defaults, and the keys match those written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			statementYear = savedInstanceState.getInt("stDateYear");
			statementMonth = savedInstanceState.getInt("stDateMonth");
			statementDay = savedInstanceState.getInt("stDateDay");
			startYear = savedInstanceState.getInt("startDateYear");
			startMonth = savedInstanceState.getInt("startDateMonth");
			startDay = savedInstanceState.getInt("startDateDay");
			endYear = savedInstanceState.getInt("endDateYear");
			endMonth = savedInstanceState.getInt("endDateMonth");
			endDay = savedInstanceState.getInt("endDateDay");
			customerId = savedInstanceState.getLong("customerid");
			dateRanges = (CheckedItemList) savedInstanceState.getSerializable("dateList");
		}

		// Must run last, since it reads the date fields and the customer set above.
		initialize();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Ids 1 to 3 are the start, end and statement date pickers, 4 the template choice, 5 the
		// customize list and 6 the date range list. Dialogs opened through showDialog are built
		// once per id and then reused, so a picker opens at the dates in force when it was first
		// shown. Id 4 needs templates to be non-null.
		switch (id) {
		case 1:
			return new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
		case 2:
			return new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
		case 3:
			return new DatePickerDialog(this, statementDateListener, statementYear, statementMonth, statementDay);
		case 4:
			return new AlertDialog.Builder(this).setTitle("Select an email template")
					.setSingleChoiceItems(templates.getLabels(), -1, new CustomerStatementDialogClickListener(this))
					.setPositiveButton(R.string.ok, new StatementReloadClickListener(this))
					.setNegativeButton(R.string.cancel, new StatementCloseClickListener(this)).create();
		case 5:
			DialogInterface.OnClickListener editListener = new StatementOptionsClickListener(this);
			return new AlertDialog.Builder(this).setTitle("Customize")
					.setItems(new String[] { "PDF template", "Email template" }, editListener)
					.setNegativeButton(R.string.cancel, new StatementDismissClickListener(this)).create();
		case 6:
			return new AlertDialog.Builder(this).setTitle("Select a date range").setItems(dateRanges.getLabels(), new StatementPeriodClickListener(this))
					.setNegativeButton(R.string.cancel, new StatementCancelClickListener(this))
					.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Email, preview and customize appear only once a customer is chosen; the item ids 1 to 4
		// match the cases in onOptionsItemSelected.
		if (customerId > 0) {
			menu.add(Menu.NONE, 1, Menu.NONE, "Email").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			menu.add(Menu.NONE, 2, Menu.NONE, "Preview").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			SubMenu submenu = menu.addSubMenu("Customize");
			submenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			submenu.add(Menu.NONE, 3, Menu.NONE, "PDF template");
			submenu.add(Menu.NONE, 4, Menu.NONE, "Email template");
		}

		return true;
	}

	public void onCustomizeClick(View view) {
		showDialog(5);
	}

	public void onEmailClick(View view) {
		sendEmail(true);
	}

	public void onEndDateClick(View view) {
		showDialog(2);
	}

	public void onOpenSalesClick(View view) {
		refreshStatement();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every item counts as handled, since true is returned even for ids not listed.
		switch (item.getItemId()) {

		case 1:
			onEmailClick(null);
			break;
		case 2:
			onPreviewPDFClick(null);
			break;
		case 3:
			AppUtils.openStatementCustomize(this, customerId, statement);
			break;
		case 4:
			// Editing needs a saved default template; an id of 0 or less means there is none.
			if (getDefaultTemplateId() > 0) {
				AppUtils.openEmailTemplateEdit(this, getDefaultTemplateId());
			} else {
				AppUtils.showToast(this, "No email template to edit.");
			}
			break;
		case android.R.id.home:
			if (slideMenuEnabled) {
				AppUtils.openHomeScreen(this);
			} else {
				finish();
			}
			break;
		default:
			break;
		}

		return true;
	}

	public void onPickDateRangeClick(View view) {
		showDialog(6);
	}

	public void onPreviewPDFClick(View view) {
		sendEmail(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the table each time the screen comes back to the front, so the lines follow the
		// current database state.
		refreshStatement();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("stDateYear", statementYear);
		outState.putInt("stDateMonth", statementMonth);
		outState.putInt("stDateDay", statementDay);
		outState.putInt("startDateYear", startYear);
		outState.putInt("startDateMonth", startMonth);
		outState.putInt("startDateDay", startDay);
		outState.putInt("endDateYear", endYear);
		outState.putInt("endDateMonth", endMonth);
		outState.putInt("endDateDay", endDay);
		outState.putLong("customerid", customerId);
		// The date range list is saved whole; it has to stay serializable for putSerializable.
		outState.putSerializable("dateList", dateRanges);
	}

	public void onStartDateClick(View view) {
		showDialog(1);
	}

	public void onStatementDateClick(View view) {
		showDialog(3);
	}

}
