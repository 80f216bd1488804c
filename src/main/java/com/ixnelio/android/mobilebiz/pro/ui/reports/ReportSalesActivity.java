/*
 * Shows sales reports for the current company in a WebView and exports the same data as
 * tab-separated text. onCreate reads the report type, period filters and any saved sort from the
 * intent and saved state, then loadReport hands the build to a ReportSalesLoadTask; the render
 * methods turn arrays of query cursors into HTML by filling a Mustache template from the assets.
 * The sortInfo field ("column direction") is shared by rendering, export and link handling: sort
 * links toggle it and reload, and it survives recreation through onSaveInstanceState.
 * getDateFilter turns year, quarter, month or a custom range into the relative filter string that
 * DateRange resolves into the period shown in every header. exportReport re-queries the database
 * per report type and writes the text produced by the build...Text helpers.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.samskivert.mustache.Mustache;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.ui.Screens;
import com.ixnelio.android.mobilebiz.pro.ui.DateRange;
import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ReportLinkListener so that links tapped inside the report page, routed by the
 * ReportLinkClient installed in onCreate, arrive at onReportLinkSelected.
 */
public class ReportSalesActivity extends BaseFragmentActivity implements ReportLinkListener {
	
	/**
	 * Holds the rendered report; the Top and Bottom menu items page it with pageUp and pageDown.
	 */
	WebView webView;
	String dateColumn;
	String customer;
	private String item;
	/**
	 * Report key from the "sales_type" extra; it picks the subtitle, whether the year menu
	 * appears, the year-switch target and the export branch, always by exact string comparison.
	 */
	String salesType;
	/**
	 * Custom period from the "customdate" extra, in the "custom_<from>_<to>" form built in
	 * onActivityResult; when set, getDateFilter returns it unchanged and ignores year, quarter and
	 * month.
	 */
	private String customDate;
	/**
	 * Report year as text; getDateFilter parses it with Integer.valueOf, so once set it must hold
	 * only digits.
	 */
	String year;
	/**
	 * Optional month from the extras; getDateFilter measures it against Calendar.MONTH to produce
	 * an "m" filter.
	 */
	private String month;
	/**
	 * Optional quarter "1" to "4"; it narrows the month range of the sales by month report and is
	 * carried along when the user picks another year.
	 */
	private String quarter;
	/**
	 * Sort state as "column direction" separated by one space, such as "totalamt desc"; every
	 * reader splits on the space and takes both parts, and null means each report's own default
	 * sort.
	 */
	String sortInfo;
	/**
	 * Joined with "-" into the export file name by createExportFile.
	 */
	private final ArrayList<String> selectedIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle bundle) {
		// The theme is applied before super.onCreate so it is in place before the window and
		// content view are created.
		Screens.applyTheme(this);
		super.onCreate(bundle);
		ActionBar ab = getSupportActionBar();
		// The company name is only the initial subtitle; the chain of checks below replaces it
		// when salesType matches a known key, otherwise it stays.
		ab.setSubtitle(company.getName());
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
		setTitle("Summary Report");
		setContentView(R.layout.activity_report_sales);
		// The launching intent must carry extras; "sales_type" in particular must be present
		// because salesType is dereferenced below without a null check.
		Bundle extras = getIntent().getExtras();
		customer = extras.getString("customer");
		item = extras.getString("item");
		salesType = extras.getString("sales_type");
		year = extras.getString("year");
		month = extras.getString("month");
		quarter = extras.getString("quarter");
		customDate = extras.getString("customdate");
		dateColumn = extras.getString("datecol");
		// With no year given, the year of the latest transaction date (dates[1]) is used; when
		// there are no transactions, the start of the range from currentDateRange, which here
		// reflects quarter, month, custom date or the "y+0" default, supplies it.
		if (year == null || year.equals("")){
			Date[] dates = db.getTranDateRange(company.getId());
			Calendar cal = Calendar.getInstance();
			if (dates[1] != null){
				cal.setTime(dates[1]);
				year = String.valueOf(cal.get(Calendar.YEAR));
			}else{
				Date cFrom = currentDateRange()[0];
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(cFrom);
				year = String.valueOf(calendar.get(Calendar.YEAR));
			}
		}
		// The saved sort is restored before loadReport runs, so a recreated activity, for example
		// after rotation, renders with the sort the user had picked.
		if (bundle != null){
			sortInfo = bundle.getString("sortInfo");
		}
		webView = (WebView) findViewById(R.id.rpt_view);
		// Link taps in the page go through this client to onReportLinkSelected, which handles
		// sorting and drill-down.
		ReportLinkClient webLinkClient = new ReportLinkClient();
		webLinkClient.setListener(this);
		webView.setWebViewClient(webLinkClient);
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		// JavaScript is enabled and a ReportSalesJsInterface is exposed under the name "Android",
		// so scripts in the report templates can call back into this activity.
		webSettings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new ReportSalesJsInterface(this, this), "Android");
		// Independent checks, of which at most one can match since the keys are distinct; an
		// unknown key leaves the company name as subtitle.
		if (salesType.equals("sales_total")){
			ab.setSubtitle("Sales Total");
		}
		if (salesType.equals("number_of_sales")){
			ab.setSubtitle("Number Of Sales");
		}
		if (salesType.equals("average_sales")){
			ab.setSubtitle("Average Sales");
		}
		if (salesType.equals("largest_sale")){
			ab.setSubtitle("Largest Sale");
		}
		if (salesType.equals("first_quarter")){
			ab.setSubtitle("1st Quarter Sales");
		}
		if (salesType.equals("second_quarter")){
			ab.setSubtitle("2nd Quarter Sales");
		}
		if (salesType.equals("third_quarter")){
			ab.setSubtitle("3rd Quarter Sales");
		}
		if (salesType.equals("fourth_quarter")){
			ab.setSubtitle("4th Quarter Sales");
		}
		if (salesType.equals("sales_by_month")){
			ab.setSubtitle("Sales By Month");
		}
		if (salesType.equals("sales_by_quarter")){
			ab.setSubtitle("Sales By Quarter");
		}
		if (salesType.equals("sales_by_year")){
			ab.setSubtitle("Sales By Year");
		}
		if (salesType.equals("sales_by_customer")){
			ab.setSubtitle("Sales By Customer");
		}
		if (salesType.equals("sales_journal")){
			ab.setSubtitle("Sales Journal");
		}
		if (salesType.equals("customer_aging")){
			ab.setSubtitle("Customer Aging");
		}
		if (salesType.equals("sales_by_item")){
			ab.setSubtitle("Sales By Item");
		}
		if (salesType.equals("profit_loss")){
			ab.setSubtitle("Profit and Loss");
		}
		// Started last, after every field above is set, because the report build reads salesType,
		// year, quarter, month, customDate and sortInfo.
		loadReport();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The submenus share id 0; only their child items carry the ids that onOptionsItemSelected
		// dispatches on.
		SubMenu scrollMenu = menu.addSubMenu(0, 0, 0, "Scroll");
		scrollMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Item ids 4 and 3 are matched in onOptionsItemSelected to pageUp and pageDown.
		scrollMenu.add(0, 4, 0, "Top");
		scrollMenu.add(0, 3, 0, "Bottom");
		// Sales by year spans all years and customer aging and profit and loss are not year based,
		// so these three get no year submenu.
		if (!"sales_by_year".equals(salesType) &&
			!"customer_aging".equals(salesType) &&
			!"profit_loss".equals(salesType)){
			SubMenu yearMenu = menu.addSubMenu(0, 0, 0, "Year");
			yearMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			// Each invoice year becomes an item in group 9 whose item id is the year number
			// itself, so onOptionsItemSelected reads the chosen year straight from getItemId.
			Cursor invoiceYear = db.getInvoiceYears(company.getId());
			for (int i = 0; i < invoiceYear.getCount(); i++) {
				invoiceYear.moveToPosition(i);
				Integer year = AppUtils.getIntColumn(invoiceYear, "year");
				yearMenu.add(9, year, 0, year.toString());
			}
			// The cursor is closed here because it is only needed while building the submenu.
			invoiceYear.close();
		}
		// Dates (id 11) opens the date range picker and Help (id 12) opens a web page; both only
		// exist for profit and loss.
		if ("profit_loss".equals(salesType)){
			menu.add(0, 11, 0, "Dates").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(0, 12, 0, "Help").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		SubMenu moreMenu = menu.addSubMenu(0, 0, 0, "More");
		moreMenu.getItem().
			setIcon(R.drawable.actbar_navigation_expand).
			setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Ids 5 and 8 both start an ExportReportTask; they differ only in the final flag passed to
		// it.
		moreMenu.add(0, 5, 0, "Export results");
		moreMenu.add(0, 8, 0, "Email CSV results");
		return true;
	}

	/**
	 * Loads the report in the background.
	 */
	private void loadReport(){
		// A new task is created on every call; callers are onCreate, onActivityResult and
		// setSortInfo.
		new ReportSalesLoadTask(this).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1: on RESULT_OK the report is rebuilt; the menu is invalidated in every
		// case so the invoice year submenu is queried again.
		case 1:
			if (resultCode == Activity.RESULT_OK){
				loadReport();
			}
			supportInvalidateOptionsMenu();
			break;
		// Request code 2 is the date range picker opened by menu item 11; only its OK result with
		// extras is acted on.
		case 2:
			if (resultCode == Activity.RESULT_OK){
				Bundle extras = data.getExtras();
				if (extras != null){
					String from = extras.getString("from");
					String to = extras.getString("to");
					// If either bound comes back blank, both bounds fall back to the "mtd"
					// DateRange in milliseconds.
					if (AppUtils.isBlank(from) || AppUtils.isBlank(to)){
						long[] millis = new DateRange("mtd").getMillis();
						from = new StringBuilder(String.valueOf(millis[0])).toString();
						to = new StringBuilder(String.valueOf(millis[1])).toString();
					}
					// For example from "1000" and to "2000" this yields "custom_1000_2000", the
					// form getDateFilter passes straight to DateRange.
					String datecol = "custom_" + from + "_" + to;
					Bundle bundle = new Bundle();
					bundle.putString("customdate", datecol);
					// A new profit and loss report is opened with the custom period and this one
					// finishes, so the back stack keeps a single copy; the bundle carries only
					// "customdate".
					AppUtils.openReportByType(this, ReportType.PROFIT_LOSS, bundle);
					this.finish();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Items in group 9 come from the year submenu, whose item id is the year.
		if (item.getGroupId() == 9){
			int value = itemId;
			String _year = String.valueOf(value);
			// Only the report types listed below switch year; for any other salesType type stays
			// null and the selection does nothing.
			ReportType type = null;
			if ("sales_by_quarter".equals(salesType)){
				type = ReportType.SALES_BY_QTR;
			}
			if ("sales_by_month".equals(salesType)){
				type = ReportType.SALES_BY_MONTH;
			}
			if ("sales_by_customer".equals(salesType)){
				type = ReportType.SALES_BY_CUSTOMER;
			}
			if ("sales_by_item".equals(salesType)){
				type = ReportType.SALES_BY_ITEM;
			}
			if ("customer_aging".equals(salesType)){
				type = ReportType.CUSTOMER_AGING;
			}
			if ("profit_loss".equals(salesType)){
				type = ReportType.PROFIT_LOSS;
			}
			if (type != null){
				// The new report keeps the current quarter but takes the chosen year, and this
				// activity finishes so back does not return to the old year.
				Bundle bundle = new Bundle();
				bundle.putString("quarter", quarter);
				bundle.putString("year", _year);
				AppUtils.openReportByType(this, type, bundle);
				this.finish();
			}
		}else{
			switch (itemId){
			case android.R.id.home:
				this.finish();
				break;
			// Clearing sortInfo makes each render method fall back to its default sort, and
			// setSortInfo reloads the report.
			case 2:
				setSortInfo(null);
				break;
			// Passing true makes WebView jump all the way to the bottom (pageDown) or top (pageUp)
			// rather than one page.
			case 3:
				webView.pageDown(true);
				break;
			case 4:
				webView.pageUp(true);
				break;
			case 5:
				// createExportFile returns null after showing a toast when the file cannot be
				// created, in which case no export is started.
				File file = createExportFile(this);
				if (file != null){
					new ExportReportTask(
							this,
							this,
							file,
							"csv",
							"Report was saved to sdcard.",
							"Failed to export the report.",
							false).execute();
				}
				break;
			case 8:
				File file1 = createExportFile(this);
				// Same export as item 5 with the final flag set to true, the only difference
				// between "Export results" and "Email CSV results".
				if (file1 != null){
					new ExportReportTask(
							this,
							this, 
							file1, 
							"csv", 
							"Report was saved to sdcard.", 
							"Failed to export the report.", 
							true).execute();
				}
				break;
			case 11:
				// The picker is seeded with the current period in milliseconds and uses request
				// code 2, which onActivityResult handles by reopening profit and loss with a
				// custom range.
				Date[] dates = currentDateRange();
				AppUtils.openDateRange(
						this,
						new StringBuilder(String.valueOf(dates[0].getTime())).toString(), 
						new StringBuilder(String.valueOf(dates[1].getTime())).toString(),
						2);
				break;
			case 12:
				// Help is only acted on for profit and loss, matching where onCreateOptionsMenu
				// adds it; it opens the page with ACTION_VIEW.
				if ("profit_loss".equals(salesType)){
					Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW, 
							Uri.parse("http://appmaker.example/expenses"));
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
		// Returns true for every item, so selections with no matching case are consumed too.
		return true;
	}

	@Override
	public final void onReportLinkSelected(String action, Map<Integer, String> params) {
		// params is keyed by position: 0 and 1 carry the link's first and second values; each
		// action string below matches at most one branch.
		if ("SORTCOLUMN".equals(action)){
			String column = params.get(0);
			// The direction toggles: a link sending ("totalamt", "asc") produces "totalamt desc",
			// and any other second value, including null, produces "asc".
			String direction = "asc".equals(params.get(1)) ? "desc" : "asc";
			ReportSalesJsInterface jsInterface = new ReportSalesJsInterface(this, this);
			String sort = column + " " + direction;
			// setSortInfo stores the new sort and reloads the report.
			jsInterface.activity.setSortInfo(sort);
		}
		// Drills down from a year to its quarters; unlike the year menu, this activity stays open
		// so back returns to it.
		if ("TO_QUARTERSALES".equals(action)){
			String selectedYear = params.get(0);
			ReportSalesJsInterface jsInterface = new ReportSalesJsInterface(this, this);
			Bundle bundle = new Bundle();
			bundle.putString("year", selectedYear);
			AppUtils.openReportByType(jsInterface.activity, ReportType.SALES_BY_QTR, bundle);
		}
		if ("TO_MONTHSALES".equals(action)){
			String first = params.get(0);
			String second = params.get(1);
			// Both link values are passed on unchanged; ReportSalesJsInterface decides how they
			// become a sales by month report.
			new ReportSalesJsInterface(this, this).openSalesByMonth(first, second);
		}
		if ("TO_RECORD".equals(action)){
			String first = params.get(0);
			String second = params.get(1);
			// Opens the record named by the two link values through ReportJsBridge, passing null
			// for its first constructor argument and the third openRecord argument.
			new com.ixnelio.android.mobilebiz.pro.ui.ReportJsBridge(null, this).openRecord(first, second, null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Pairs with the restore in onCreate so the chosen sort survives recreation.
		bundle.putString("sortInfo", sortInfo);
	}
	
	/**
	 * Creates the tab-separated export file of this report.
	 */
	private File createExportFile(Context context){
		// The name is "rpt_" + salesType + "-co" + company id + joined selectedIds + "-" + a
		// yyMMdd-HHmm stamp + ".tsv", so two exports of the same report in the same minute share a
		// name.
		String prefix = "rpt_";
		String reportName = prefix + salesType + 
				"-co" + company.getId() + 
				com.ixnelio.android.mobilebiz.pro.util.AppUtils.joinList(selectedIds, "-") + 
				"-" + new SimpleDateFormat("yyMMdd-HHmm").format(new Date()) + ".tsv";
		File directory = com.ixnelio.android.mobilebiz.pro.util.AppUtils.getCsvReportsDir(context, company);
		// The company's reports directory is created on first use.
		if (!directory.exists()){
			directory.mkdirs();
		}
		File file = new File(directory, reportName);
		// An existing file of the same name is returned as is; the export later opens it with
		// FileOutputStream and replaces its contents.
		if (!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				com.ixnelio.android.mobilebiz.pro.util.AppUtils.showToast((Context) this, "Cannot access the sdcard. " + e.getMessage());
				file = null;
			}
		}
		return file;
	}
	
	final Date[] currentDateRange(){
		// The returned array holds the period start at index 0 and end at index 1, the order every
		// caller relies on.
		String dateFilter = getDateFilter();
		DateRange dateRange = new DateRange(dateFilter);
		Date[] dates = dateRange.resolveDates();
		return dates;
	}
	
	/**
	 * Builds the profit and loss report as tab-separated text.
	 */
	private String buildProfitLossText(ArrayList<Map<String, String>> values, double expense_total, 
			Double accrued_value, Double cash_value){
		// The period line is built from the same date filter as the HTML report, so export and
		// screen show the same range.
		String dateFilter = getDateFilter();
		DateRange dateRange = new DateRange(dateFilter);
		Date[] dates = dateRange.resolveDates();
		String period = 
				com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, dates[0]) + 
				" - " + com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, dates[1]);
		
		// Worked example: accrued 1000, cash 700 and expenses 250 give accounts receivable 300,
		// accrued profit 750 and cash profit 450.
		Double accounts_receivable = accrued_value - cash_value;
		Double accured_profit = accrued_value - expense_total;
		Double cash_profit = cash_value - expense_total;
		
		// Report text
		String report = "Profit and Loss \n";
		report += company.getName() + "(As of " + 
						com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, new Date()) + ") \n";
		report += period + "\n\n";
		report += "Revenue \n";
		report += "Accrued\t" + numberFormat.format(accrued_value) + "\n";
		report += "Cash\t" + numberFormat.format(cash_value) + "\n";
		report += "Accounts Receivable\t" + numberFormat.format(accounts_receivable) + "\n\n";
		report += "Expenses \n";
		// Row amounts arrive already formatted by exportReport and are written as they are; an
		// empty list prints "No expense found".
		if (values.size() > 0){
			for (int i = 0; i < values.size(); i++){
				Map<String, String> map = values.get(i);
				String category = map.get("category");
				String amount = map.get("amount");
				report += category + "\t" + amount + "\n";
			}
		}else{
			report += "No expense found\n";
		}
		// The total and summary lines use numberFormat, unlike the preformatted expense rows
		// above.
		report += "Total\t" + numberFormat.format(expense_total) + "\n\n";
		report += "Summary\n";
		report += "Accrued Profit\t" + numberFormat.format(accured_profit) + "\n";
		report += "Cash Profit\t" + numberFormat.format(cash_profit) + "\n";
		return report;
	}

	final String renderProfitLoss(Cursor[] cursors) {
		try {
			String report = null;
			// Expense categories and amounts come from the launching intent, not from the cursors.
			Bundle extras = getIntent().getExtras();
			// Profit - loss dates
			String dateFilter = getDateFilter();
			Date[] dates = new DateRange(dateFilter).resolveDates();
			
			// categories and amounts are parallel lists matched by index.
			ArrayList<String> categories = extras.getStringArrayList("categories");
			ArrayList<String> amounts = extras.getStringArrayList("amounts");
			
			InputStream is = getAssets().open("templates/reports/report_profit_loss.html");
			String template = com.ixnelio.android.mobilebiz.pro.util.AppUtils.readStream(is);
			// With defaultValue("") any template variable missing from paramMap renders as empty
			// text, and escapeHTML(false) inserts values without HTML escaping.
			Mustache.Compiler templateEngine = Mustache.compiler().defaultValue("").escapeHTML(false);
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("currentdate", com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, new Date()));
			paramMap.put("year", year);
			paramMap.put("period", 
					com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, dates[0]) + 
					" - " +
					com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, dates[1]));
			paramMap.put("companyname", company.getName());
			paramMap.put("reporttype", "Profit and Loss");
			paramMap.put("app_scheme", getString(R.string.app_scheme));
			// The period bounds are also passed as milliseconds alongside the formatted period
			// text.
			paramMap.put("from", dates[0].getTime());
			paramMap.put("to", dates[1].getTime());
			
			double expense_total = 0.0d;
			ArrayList<Map<String, String>> values = new ArrayList<Map<String, String>>();
			
			// An amount that fails to parse, or is missing for that index, leaves the row at 0 and
			// out of the total; for amounts "120.5" and "x" the total is 120.5 and the second row
			// shows 0.
			for (int i = 0; i < categories.size(); i++){
				String category = categories.get(i);
				Map<String, String> row = new HashMap<String, String>();
				row.put("category", category);
				double value = 0.0d;
				try{
					String amountStr = amounts.get(i);
					value = Double.valueOf(amountStr);
					expense_total += value;
				}catch (Exception e) {
					e.printStackTrace();
				}
				row.put("amount", numberFormat.format(value));
				values.add(row);
			}
			
			paramMap.put("rows", values);
			paramMap.put("totalrows", values.size());
			// rowexist lets the template choose between the expense rows and its empty-state
			// section.
			if (values.size() > 0){
				paramMap.put("rowexist", Boolean.TRUE);
			}else{
				paramMap.put("rowexist", Boolean.FALSE);
			}
			
			// Only the cursors at indexes 1 and 3 are read: accrued sales totals in column
			// "totalamt" and cash payment totals in column "totalpayment".
			Cursor profitAccruedTotals = cursors[1];
			Cursor profitCashTotals = cursors[3];
			Double accrued_value = 0.0;
			Double cash_value = 0.0;
			
			// When a cursor has no row, its key is never put, so the template shows it blank while
			// the arithmetic below still uses 0.
			if (profitAccruedTotals.moveToFirst()){
				accrued_value = AppUtils.getDoubleColumn(profitAccruedTotals, "totalamt");
				paramMap.put("accrued_value", numberFormat.format(accrued_value));
			}
			
			if (profitCashTotals.moveToFirst()){
				cash_value = AppUtils.getDoubleColumn(profitCashTotals, "totalpayment");
				paramMap.put("cash_value", numberFormat.format(cash_value));
			}
			
			// Accounts receivable is sales not yet paid, for example accrued 1000 less cash 700
			// gives 300.
			Double accounts_receivable = accrued_value - cash_value;
			paramMap.put("accounts_receivable", numberFormat.format(accounts_receivable));
			
			// Profit Totals
			Double accured_profit = accrued_value - expense_total;
			Double cash_profit = cash_value - expense_total;
			paramMap.put("expense_total", numberFormat.format(expense_total));
			paramMap.put("accured_profit", numberFormat.format(accured_profit));
			paramMap.put("cash_profit", numberFormat.format(cash_profit));
			
			// Make the report
			report = templateEngine.compile(template).execute(paramMap);
			return report;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	final String renderCustomerAging(Cursor[] filters) {
		try {
			String report = null;
			InputStream is = getAssets().open("templates/reports/report_customer_aging.html");
			String template = com.ixnelio.android.mobilebiz.pro.util.AppUtils.readStream(is);
			Mustache.Compiler templateEngine = Mustache.compiler().defaultValue("").escapeHTML(false);
			// Aging is measured as of now, so the period is just today's date rather than a range.
			Calendar calendar = Calendar.getInstance();
			String period = com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, calendar.getTime());
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("currentdate", com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, new Date()));
			paramMap.put("year", year);
			paramMap.put("period", com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, calendar.getTime()));
			paramMap.put("companyname", company.getName());
			paramMap.put("reporttype", "Customer Aging");
			paramMap.put("app_scheme", getString(R.string.app_scheme));
			// Default sort is total due, largest first, used whenever sortInfo is null.
			String sortCol = "totaldue";
			String sortDirection = "desc";
			if (sortInfo != null){
				// For example sortInfo "days60 asc" sorts by the 61-90 column ascending; a value
				// without a space would make sortArray[1] out of range.
				String[] sortArray = sortInfo.split(" ");
				sortCol = sortArray[0];
				sortDirection = sortArray[1];
			}
			paramMap.put("sortcol", sortCol);
			// Cursor index 0 holds per-customer aging sales and index 2 the per-customer aging
			// payments matched to them by customer id.
			ArrayList<Map<String, Object>> values = buildAgingRows(
					filters[0], 
					filters[2], 
					sortCol, 
					sortDirection);
			paramMap.put("rows", values);
			paramMap.put("totalrows", values.size());
			if (values.size() > 0){
				paramMap.put("rowexist", Boolean.TRUE);
			}else{
				paramMap.put("rowexist", Boolean.FALSE);
			}
			// Index 1 and 3 hold the single-row sales and payment aging totals.
			paramMap.put("totals", agingTotals(filters[1], filters[3]));
			String[] columns = new String[]{
				"customer", "totaldue", "days0", 
				"days30", "days60", "days90", 
				"dayspast90"
			};
			// Only the sorted column gets a "<column>_sort" key, letting the template mark that
			// header with its direction; the others stay blank through defaultValue.
			for (int i = 0; i < columns.length; i++){
				String column = columns[i];
				if (column.equals(sortCol)){
					paramMap.put(column + "_sort", sortDirection);
				}
			}
			// Make the report
			report = templateEngine.compile(template).execute(paramMap);
			return report;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	final String renderSalesByCustomer(Cursor[] filters) {
		try {
			String report = null;
			InputStream is = getAssets().open("templates/reports/report_sales_by_customer.html");
			String template = com.ixnelio.android.mobilebiz.pro.util.AppUtils.readStream(is);
			Mustache.Compiler templateEngine = Mustache.compiler().defaultValue("").escapeHTML(false);
			Date[] dates = currentDateRange();
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("currentdate", com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, new Date()));
			paramMap.put("year", year);
			paramMap.put("period", 
					com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, dates[0]) + 
					" - " + com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, dates[1]));
			paramMap.put("companyname", company.getName());
			paramMap.put("reporttype", "Sales By Customer");
			paramMap.put("app_scheme", getString(R.string.app_scheme));
			// Default sort is sales amount, largest first; the sort column is also exposed as
			// "sortcol".
			String sortCol = "totalamt";
			String sortDirection = "desc";
			if (sortInfo != null){
				String[] sortArray = sortInfo.split(" ");
				sortCol = sortArray[0];
				sortDirection = sortArray[1];
			}
			// buildCustomerRows reorders only for "balance" and "totalpayment"; for any other sort
			// column the rows keep the order the cursor delivered.
			ArrayList<Map<String, Object>> values = buildCustomerRows(
					filters[0], 
					filters[2], 
					sortCol, 
					sortDirection);
			paramMap.put("rows", values);
			paramMap.put("totalrows", values.size());
			if (values.size() > 0){
				paramMap.put("rowexist", Boolean.TRUE);
			}else{
				paramMap.put("rowexist", Boolean.FALSE);
			}
			// Totals come from the single-row invoice total cursor at index 1 and the payment
			// total at index 3.
			paramMap.put("totals", customerTotals(filters[1], filters[3]));
			String[] columns = new String[]{
				"customer", "totalamt", 
				"totalpayment", "balance", 
				"totaltax", "totalcount"	
			};
			for (int i = 0; i < columns.length; i++){
				String column = columns[i];
				if (column.equals(sortCol)){
					paramMap.put(column + "_sort", sortDirection);
				}
			}
			paramMap.put("sortcol", sortCol);
			// Make the report
			report = templateEngine.compile(template).execute(paramMap);
			return report;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	final String renderSalesByItem(Cursor[] filters) {
		String report = null;
		try {
			InputStream is = getAssets().open("templates/reports/report_sales_by_item.html");
			String template = com.ixnelio.android.mobilebiz.pro.util.AppUtils.readStream(is);
			Mustache.Compiler templateEngine = Mustache.compiler().defaultValue("").escapeHTML(false);
			Date[] currentDateRange = currentDateRange();
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("currentdate", com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, new Date()));
			paramMap.put("year", year);
			paramMap.put("period", com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, currentDateRange[0]) + " - " + com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, currentDateRange[1]));
			paramMap.put("companyname", company.getName());
			paramMap.put("reporttype", "Sales By Item");
			paramMap.put("app_scheme", getString(R.string.app_scheme));
			// Item rows are never reordered here; they stay in cursor order and sortInfo only
			// drives the header markers below.
			ArrayList<Map<String, String>> itemRows = buildItemRows(filters[0]);
			paramMap.put("rows", itemRows);
			paramMap.put("totalrows", itemRows.size());
			if (itemRows.size() > 0){
				paramMap.put("rowexist", Boolean.TRUE);
			}else{
				paramMap.put("rowexist", Boolean.FALSE);
			}
			paramMap.put("totals", itemTotals(filters[1]));
			String sort = "asc";
			// This local holds the sort column name, defaulting to "soldamt" with direction "asc".
			String soldamt = "soldamt";
			if (sortInfo != null){
				String[] sortArray = sortInfo.split(" ");
				soldamt = sortArray[0];
				sort = sortArray[1];
			}
			String[] columns = new String[]{
				"solditem", "itemprice", "soldamt", 
				"soldqty", "soldrate", "soldtax", "soldcount"
			};
			for (int i = 0; i < columns.length; i++){
				String column = columns[i];
				if (column.equals(soldamt)){
					paramMap.put(column + "_sort", sort);
				}
			}
			paramMap.put("sortcol", soldamt);
			// Make the report
			report = templateEngine.compile(template).execute(paramMap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return report;
	}
	
	final String renderSalesByYear(Cursor[] filters) {
		String report = null;
		try {
			InputStream is = getAssets().open("templates/reports/report_sales_by_year.html");
			String template = com.ixnelio.android.mobilebiz.pro.util.AppUtils.readStream(is);
			Mustache.Compiler templateEngine = Mustache.compiler().defaultValue("").escapeHTML(false);
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("currentdate", com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, new Date()));
			paramMap.put("companyname", company.getName());
			paramMap.put("reporttype", "Sales By Year");
			paramMap.put("app_scheme", getString(R.string.app_scheme));
			String sort = "asc";
			// This local shadows the year field and holds the sort column name, defaulting to
			// "year".
			String year = "year";
			if (sortInfo != null){
				String[] sortArray = sortInfo.split(" ");
				year = sortArray[0];
				sort = sortArray[1];
			}
			// Both bounds default to the current year and are replaced by the years of the first
			// and last transaction dates when both exist.
			Date[] dates = db.getTranDateRange(company.getId());
			Calendar cal = Calendar.getInstance();
			String from = String.valueOf(cal.get(Calendar.YEAR));
			String to = String.valueOf(cal.get(Calendar.YEAR));
			if (dates[0] != null && dates[1] != null){
				cal.setTime(dates[0]);
				int f = cal.get(Calendar.YEAR);
				cal.setTime(dates[1]);
				int t = cal.get(Calendar.YEAR);
				from = String.valueOf(f);
				to = String.valueOf(t);
			}
			// With more than one yearly row the period reads "from - to"; with one or none only
			// the last year is shown.
			if (filters[0].getCount() > 1){
				paramMap.put("period", new StringBuilder(String.valueOf(from)).append(" - ").append(to).toString());
			}else{
				paramMap.put("period", to);
			}
			// buildYearRows returns a single zero row for the current year when the cursor is
			// empty, so the table never renders empty; no rowexist or totalrows keys are set for
			// this template.
			paramMap.put("rows", buildYearRows(filters[0], filters[2], year, sort));
			paramMap.put("totals", summarizeTotals(filters[1], filters[3]));
			String[] columns = new String[]{
				"year", "totalamt", "totalpayment", 
				"totalbalance", "totaltax", "totalcount"	
			};
			for (int i = 0; i < columns.length; i++){
				String column = columns[i];
				if (column.equals(year)){
					paramMap.put(column + "_sort", sort);
				}
			}
			paramMap.put("sortcol", year);
			report = templateEngine.compile(template).execute(paramMap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return report;
	}
	
	
	final String renderSalesByQuarter(Cursor[] filters) {
		// This method catches every Exception, not just IOException, so any failure while building
		// returns null.
		try {
			String report = null;
			InputStream is = getAssets().open("templates/reports/report_sales_by_quarter.html");
			String template = com.ixnelio.android.mobilebiz.pro.util.AppUtils.readStream(is);
			Mustache.Compiler templateEngine = Mustache.compiler().defaultValue("").escapeHTML(false);
			Date[] dates = currentDateRange();
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("currentdate", com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, new Date()));
			paramMap.put("period", com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, dates[0]) + " - " + com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, dates[1]));
			paramMap.put("year", year);
			paramMap.put("companyname", company.getName());
			paramMap.put("reporttype", "Sales By Quarter");
			paramMap.put("app_scheme", getString(R.string.app_scheme));
			// Default order is by quarter ascending, which sortQuarterRows returns without
			// sorting.
			String sortBy = "quarter";
			String sortDirection = "asc";
			if (sortInfo != null){
				String[] sortByArray = sortInfo.split(" ");
				sortBy = sortByArray[0];
				sortDirection = sortByArray[1];
			}
			ArrayList<Map<String, Object>> quarterRows = buildQuarterRows(
					filters[0], 
					filters[2], 
					sortBy, 
					sortDirection);
			paramMap.put("rows", quarterRows);
			paramMap.put("totals", summarizeTotals(filters[1], filters[3]));
			String[] columns = new String[]{
					"quarter", "totalamt", "totalpayment", 
					"totalbalance", "totaltax", "totalcount"	
			};
			for (int i = 0; i < columns.length; i++){
				String column = columns[i];
				if (column.equals(sortBy)){
					paramMap.put(column + "_sort", sortDirection);
				}
			}
			paramMap.put("sortcol", sortBy);
			// Make the report
			report = templateEngine.compile(template).execute(paramMap);
			return report;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	final String renderSalesByMonth(Cursor[] filters) {
		try {
			String report = null;
			InputStream is = getAssets().open("templates/reports/report_sales_by_month.html");
			String template = com.ixnelio.android.mobilebiz.pro.util.AppUtils.readStream(is);
			Bundle extras = getIntent().getExtras();
			// months holds the inclusive first and last month number shown; the full year is the
			// default.
			int[] months = new int[]{1, 12};
			Mustache.Compiler templateEngine = Mustache.compiler().defaultValue("").escapeHTML(false);
			Date[] dates = currentDateRange();
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("currentdate", com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, new Date()));
			paramMap.put("companyname", company.getName());
			paramMap.put("reporttype", "Sales By Month");
			paramMap.put("year", year);
			paramMap.put("app_scheme", getString(R.string.app_scheme));
			// A quarter narrows the range to its three months, for example "3" gives 7 to 9; other
			// values keep 1 to 12.
			String quarter = extras.getString("quarter");
			if (quarter != null && !quarter.equals("")){
				if (quarter.equals("1")){
					months[0] = 1;
					months[1] = 3;
				}
				if (quarter.equals("2")){
					months[0] = 4;
					months[1] = 6;
				}
				if (quarter.equals("3")){
					months[0] = 7;
					months[1] = 9;
				}
				if (quarter.equals("4")){
					months[0] = 10;
					months[1] = 12;
				}
			}
			paramMap.put("period", 
					com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, dates[0]) + 
					" - " + 
					com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, dates[1]));
			String sortBy = "month";
			String sortDirection = "asc";
			if (sortInfo != null){
				String[] sortByArray = sortInfo.split(" ");
				sortBy = sortByArray[0];
				sortDirection = sortByArray[1];
			}
			// Every month in the range gets a row, zero-filled where the cursor has no sales.
			ArrayList<Map<String, Object>> monthRows = buildMonthRows(
					months, 
					filters[0], 
					filters[2], 
					sortBy, 
					sortDirection);
			paramMap.put("rows", monthRows);
			paramMap.put("totals", summarizeTotals(filters[1], filters[3]));
			String[] columns = new String[]{
					"month", "totalamt", "totalpayment", 
					"totalbalance", "totaltax", "totalcount"	
			};
			for (int i = 0; i < columns.length; i++){
				String column = columns[i];
				if (column.equals(sortBy)){
					paramMap.put(column + "_sort", sortDirection);
				}
			}
			paramMap.put("sortcol", sortBy);
			// Make the report
			report = templateEngine.compile(template).execute(paramMap);
			return report;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	final String renderSalesJournal(Cursor[] filters) {
		String report = null;
		try {
			InputStream is = getAssets().open("templates/reports/report_sales_journal.html");
			String template = com.ixnelio.android.mobilebiz.pro.util.AppUtils.readStream(is);
			Mustache.Compiler templateEngine = Mustache.compiler().defaultValue("").escapeHTML(false);
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("currentdate", com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, new Date()));
			paramMap.put("year", year);
			paramMap.put("companyname", company.getName());
			paramMap.put("reporttype", "Sales Journal");
			paramMap.put("app_scheme", getString(R.string.app_scheme));
			ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			// Each cursor row is one transaction; rows are built in cursor order and not reordered
			// here.
			Cursor journal = filters[0];
			if (filters != null){
				for (int i = 0; i < journal.getCount(); i++){
					journal.moveToPosition(i);
					Calendar tnxDate = com.ixnelio.android.mobilebiz.pro.util.AppUtils.
							readCalendar(journal, "tnxdate");
					String tnxtranid = com.ixnelio.android.mobilebiz.pro.util.AppUtils.
							getCursorString(journal, "tnxtranid");
					String tnxid = com.ixnelio.android.mobilebiz.pro.util.AppUtils.
							getCursorString(journal, "tnxid");
					String customer = com.ixnelio.android.mobilebiz.pro.util.AppUtils.
							getCursorString(journal, "customer");
					String customerId = com.ixnelio.android.mobilebiz.pro.util.AppUtils.
							getCursorString(journal, "customer_id");
					Double tnxAmount = AppUtils.getDoubleColumn(journal, "tnxamount");
					Double tnxPaid = AppUtils.getDoubleColumn(journal, "tnxpaid");
					Double tnxTax = AppUtils.getDoubleColumn(journal, "tnxtaxamt");
					Double tnxbalance = AppUtils.getDoubleColumn(journal, "tnxbalance");
					
					Map<String, String> row = new HashMap<String, String>();
					// The template receives preformatted strings, with saleid and customerid kept
					// raw for links.
					row.put("date", com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, tnxDate.getTime()));
					row.put("saleno", tnxtranid);
					row.put("saleid", tnxid);
					row.put("customer", customer);
					row.put("customerid", customerId);
					row.put("sales", numberFormat.format(tnxAmount));
					row.put("paid", numberFormat.format(tnxPaid));
					row.put("owed", numberFormat.format(tnxbalance));
					row.put("tax", numberFormat.format(tnxTax));
					rows.add(row);
				}
			}
			paramMap.put("rows", rows);
			paramMap.put("totalrows", rows.size());
			Map<String, String> totals = new HashMap<String, String>();
			Cursor journalTotals = filters[1];
			if (filters != null){
				// Every row overwrites the same keys, so the last row of the totals cursor wins;
				// with a single summary row that row is the total.
				for (int i = 0; i < journalTotals.getCount(); i++){
					journalTotals.moveToPosition(i);
					String paid = numberFormat.format(AppUtils.getDoubleColumn(journalTotals, "tnxpaid"));
					String sales = numberFormat.format(AppUtils.getDoubleColumn(journalTotals, "tnxamount"));
					String owed = numberFormat.format(AppUtils.getDoubleColumn(journalTotals, "tnxbalance"));
					totals.put("sales", sales);
					totals.put("paid", paid);
					totals.put("owed", owed);
				}
			}
			paramMap.put("totals", totals);
			// Without a sortInfo no column is marked; the marker names use the query column names
			// such as "tnxamount", not the row keys.
			String sortby = null;
			String sort = "asc";
			if (sortInfo != null){
				String[] split = sortInfo.split(" ");
				sortby = split[0];
				sort = split[1];
			}
			String[] columns = new String[]{
					"tnxdate", "tnxtranid", "customer", 
					"tnxamount", "tnxpaid", "tnxbalance",
					"tnxtaxamt"	
			};
			for (int i = 0; i < columns.length; i++){
				String column = columns[i];
				if (column.equals(sortby)){
					paramMap.put(column + "_sort", sort);
				}
			}
			// Make the report
			report = templateEngine.compile(template).execute(paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return report;
	}
	
	/**
	 * Gets the date filter of this report.
	 * 
	 * It is based on the filter criteria such as month, quarter, year 
	 * or a custom date, relative to the current date, for example "y+0".
	 */
	final String getDateFilter(){
		// Each filter below overrides the previous one, so precedence is custom date, then month,
		// then quarter, then year.
		String filterOpt = null;
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		int diff = 0;
		// The year becomes an offset from the current year with an explicit sign: the current year
		// gives "y+0", the year before gives "y-1".
		if (year != null){
			int _year = Integer.valueOf(year);
			diff = _year - currentYear;
			String symbol = "";
			if (diff >= 0){
				symbol += "+";
			}
			filterOpt = new StringBuilder(String.valueOf("y")).append(symbol).append(diff).toString();
		}
		if (quarter != null){
			// currentQuarter comes from the 0-based Calendar.MONTH, so May (index 4) gives quarter
			// 2.
			int currentQuarter = (Calendar.getInstance().get(Calendar.MONTH) / 3) + 1;
			int _quarter = Integer.valueOf(quarter);
			int diff1 = _quarter - currentQuarter;
			if (diff != 0){
				// A year offset shifts the quarter offset by four per year: quarter "4" viewed in
				// May is "q+2" for the current year and "q-2" for the year before.
				diff1 += ((diff * 12) / 3);
			}
			String symbol1 = "";
			if (diff1 >= 0){
				symbol1 += "+";
			}
			filterOpt = new StringBuilder(String.valueOf("q")).append(symbol1).append(diff1).toString();
		}
		if (month != null){
			// currentMonth is 0-based while month is compared as given, and the result is shifted
			// by one below.
			int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
			int _month = Integer.valueOf(month);
			int diff2 = _month - currentMonth;
			if (diff != 0){
				diff2 += (diff * 12);
			}
			String symbol2 = "";
			// The "+" is only added when diff2 is positive, since diff2 - 1 is then at least 0;
			// otherwise the minus sign comes from the number. With currentMonth 3, month "5" gives
			// "m+1" and month "3" gives "m-1".
			if (diff2 > 0){
				symbol2 += "+";
				filterOpt = new StringBuilder(String.valueOf("m")).append(symbol2).append(diff2 - 1).toString();
			}else{
				filterOpt = new StringBuilder(String.valueOf("m")).append(diff2 - 1).toString();
			}
		}
		if (customDate != null){
			filterOpt = customDate;
		}
		if (filterOpt == null){
			// Without any filter the report covers the current year.
			filterOpt = "y+0";
		}
		return filterOpt;
	}

	/**
	 * Populates sales by month report's rows.
	 */
	private ArrayList<Map<String, Object>> buildMonthRows( 
			int[] months, 
			Cursor salesTotals, Cursor paymentTotals,
			final String orderBy, final String sort){
		// Rows are keyed by month number so that months with no sales can be detected and filled
		// in below.
		Map<Integer, Map<String, Object>> salesByMonth = new HashMap<Integer, Map<String,Object>>();
		String[] monthNames = AppUtils.getMonthNames(1, company.getLocale());
		for (int i = 0; i < salesTotals.getCount(); i++){
			salesTotals.moveToPosition(i);
			Double totalSales = AppUtils.getDoubleColumn(salesTotals, "totalamt");
			Double totaltax = AppUtils.getDoubleColumn(salesTotals, "totaltax");
			Integer totalCount = AppUtils.getIntColumn(salesTotals, "totalcount");
			Integer month = AppUtils.getIntColumn(salesTotals, "month");
			// Each month's payment is found by scanning the payment cursor; a month with no
			// payments counts 0.
			Double payment = monthPayment(paymentTotals, month);
			Double balance = totalSales - payment;
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("sales", numberFormat.format(totalSales));
			row.put("payment", numberFormat.format(payment));
			row.put("taxes", numberFormat.format(totaltax));
			row.put("count", totalCount.toString());
			// monthNames is indexed by month - 1, so the cursor's month values are expected in 1
			// to 12.
			row.put("month", monthNames[month - 1].toUpperCase(company.getLocale()));
			row.put("month_num", String.valueOf(month));
			row.put("balance", numberFormat.format(balance));
			// The _raw values keep numbers beside the formatted strings; sortMonthRows sorts on
			// these.
			row.put("sales_raw", totalSales);
			row.put("payment_raw", payment);
			row.put("taxes_raw", totaltax);
			row.put("count_raw", totalCount);
			row.put("month_raw", month);
			row.put("balance_raw", balance);
			salesByMonth.put(month, row);
		}
		// Months of the range without sales get zero rows, so for quarter 2 with sales only in
		// May, April and June appear with zeros; months outside the range are later ignored by
		// sortMonthRows.
		for (int i = months[0]; i <= months[1]; i++){
			if (!salesByMonth.containsKey(i)){
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("month", monthNames[i - 1].toUpperCase(company.getLocale()));
				row.put("month_num", String.valueOf(i));
				row.put("sales", numberFormat.format(0));
				row.put("payment", numberFormat.format(0));
				row.put("taxes", numberFormat.format(0));
				row.put("count", "0");
				row.put("balance", numberFormat.format(0));
				row.put("sales_raw", 0.0);
				row.put("payment_raw", 0.0);
				row.put("taxes_raw", 0.0);
				row.put("count_raw", 0);
				row.put("balance_raw", 0.0);
				row.put("month_raw", i);
				salesByMonth.put(i, row);
			}
		}
		// Sort the rows
		ArrayList<Map<String, Object>> salesByMonthRows = new ArrayList<Map<String, Object>>();
		salesByMonthRows = sortMonthRows(salesByMonth, orderBy, sort, months);
		return salesByMonthRows;
	}
	
	/**
	 * Sorts the rows of sales by month report.
	 */
	private ArrayList<Map<String, Object>> sortMonthRows(
			Map<Integer, Map<String, Object>> salesByMonth, 
			String orderBy, String sort, int[] months){
		
		ArrayList<Map<String, Object>> salesRows = new ArrayList<Map<String, Object>>();
		Map<String, Object> balanceMap = new HashMap<String, Object>();
		Map<String, Object> paymentsMap = new HashMap<String, Object>();
		Map<String, Object> salesMap = new HashMap<String, Object>();
		Map<String, Object> taxMap = new HashMap<String, Object>();
		Map<String, Object> monthMap = new HashMap<String, Object>();
		Map<String, Object> countMap = new HashMap<String, Object>();
		// counter gives each month its position in the range, so with months 4 to 6 the keys "0",
		// "1", "2" stand for April, May and June and line up with the indexes of salesRows.
		int counter = 0;
		for (int i = months[0]; i <= months[1]; i++){
			balanceMap.put(String.valueOf(counter), salesByMonth.get(i).get("balance_raw"));
			paymentsMap.put(String.valueOf(counter), salesByMonth.get(i).get("payment_raw"));
			salesMap.put(String.valueOf(counter), salesByMonth.get(i).get("sales_raw"));
			taxMap.put(String.valueOf(counter), salesByMonth.get(i).get("taxes_raw"));
			monthMap.put(String.valueOf(counter), salesByMonth.get(i).get("month_raw"));
			countMap.put(String.valueOf(counter), salesByMonth.get(i).get("count_raw"));
			counter++;
			salesRows.add(salesByMonth.get(i));
		}
		// Stays empty when orderBy matches none of the columns below.
		ArrayList<Map<String, Object>> salesByMonthRows = new ArrayList<Map<String, Object>>();
		if (orderBy.equals("totalbalance")){
			salesByMonthRows = sortRowsByKey(sort, balanceMap, salesRows);
		}
		if (orderBy.equals("totalpayment")){
			salesByMonthRows = sortRowsByKey(sort, paymentsMap, salesRows);
		}
		if (orderBy.equals("totalamt")){
			salesByMonthRows = sortRowsByKey(sort, salesMap, salesRows);
		}
		if (orderBy.equals("totaltax")){
			salesByMonthRows = sortRowsByKey(sort, taxMap, salesRows);
		}
		// Ascending by month is the natural order of the range, so salesRows is returned unsorted;
		// descending sorts on month_raw.
		if (orderBy.equals("month")){
			if (sort.equals("desc")){
				salesByMonthRows = sortRowsByKey(sort, monthMap, salesRows);
			}else{
				salesByMonthRows = salesRows;
			}
		}
		if (orderBy.equals("totalcount")){
			salesByMonthRows = sortRowsByKey(sort, countMap, salesRows);
		}
		return salesByMonthRows;
	}
	
	/**
	 * Builds sales by quarter rows.
	 */
	private ArrayList<Map<String, Object>> buildQuarterRows( 
			Cursor salesTotals, Cursor paymentTotals, 
			final String orderBy, final String sort){
		// Rows are keyed by quarter number so missing quarters can be filled in below.
		Map<Integer, Map<String, Object>> salesByQuarter = new HashMap<Integer, Map<String,Object>>();
		for (int i = 0; i < salesTotals.getCount(); i++){
			salesTotals.moveToPosition(i);
			Double totalSales = AppUtils.getDoubleColumn(salesTotals, "totalamt");
			Double totaltax = AppUtils.getDoubleColumn(salesTotals, "totaltax");
			Integer totalCount = AppUtils.getIntColumn(salesTotals, "totalcount");
			Integer quarter = AppUtils.getIntColumn(salesTotals, "quarter");
			Double payment = quarterPayment(paymentTotals, quarter);
			Double balance = totalSales - payment;
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("quarter", quarter.toString());
			row.put("sales", numberFormat.format(totalSales));
			row.put("payment", numberFormat.format(payment));
			row.put("taxes", numberFormat.format(totaltax));
			row.put("count", totalCount.toString());
			row.put("balance", numberFormat.format(balance));
			row.put("quarter_raw", quarter);
			row.put("sales_raw", totalSales);
			row.put("payment_raw", payment);
			row.put("taxes_raw", totaltax);
			row.put("count_raw", totalCount);
			row.put("balance_raw", balance);
			salesByQuarter.put(quarter, row);
		}
		// All four quarters always appear, with zero rows where the cursor had no sales.
		for (int i = 1; i <= 4; i++){
			if (!salesByQuarter.containsKey(i)){
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("quarter", String.valueOf(i));
				row.put("sales", numberFormat.format(0));
				row.put("payment", numberFormat.format(0));
				row.put("taxes", numberFormat.format(0));
				row.put("count", String.valueOf(0));
				row.put("balance", numberFormat.format(0));
				row.put("quarter_raw", i);
				row.put("sales_raw", 0.0);
				row.put("payment_raw", 0.0);
				row.put("taxes_raw", 0.0);
				row.put("count_raw", 0);
				row.put("balance_raw", 0.0);
				salesByQuarter.put(i, row);
			}
		}
		// Sort the rows
		ArrayList<Map<String, Object>> salesByQuarterRows = new ArrayList<Map<String, Object>>();
		salesByQuarterRows = sortQuarterRows(salesByQuarter, orderBy, sort);
		return salesByQuarterRows;
	}
	
	/**
	 * Sorts the rows of sales by quarter.
	 */
	private ArrayList<Map<String, Object>> sortQuarterRows(
			Map<Integer, Map<String, Object>> salesByQuarter, 
			String orderBy, String sort){
		
		ArrayList<Map<String, Object>> salesRows = new ArrayList<Map<String, Object>>();
		Map<String, Object> balanceMap = new HashMap<String, Object>();
		Map<String, Object> paymentsMap = new HashMap<String, Object>();
		Map<String, Object> salesMap = new HashMap<String, Object>();
		Map<String, Object> taxMap = new HashMap<String, Object>();
		Map<String, Object> quaterMap = new HashMap<String, Object>();
		Map<String, Object> countMap = new HashMap<String, Object>();
		// Keys "0" to "3" stand for quarters 1 to 4 and match the positions in salesRows, as
		// sortRowsByKey needs.
		for (int i = 1; i <= 4; i++){
			balanceMap.put(String.valueOf(i - 1), salesByQuarter.get(i).get("balance_raw"));
			paymentsMap.put(String.valueOf(i - 1), salesByQuarter.get(i).get("payment_raw"));
			salesMap.put(String.valueOf(i - 1), salesByQuarter.get(i).get("sales_raw"));
			taxMap.put(String.valueOf(i - 1), salesByQuarter.get(i).get("taxes_raw"));
			quaterMap.put(String.valueOf(i - 1), salesByQuarter.get(i).get("quarter_raw"));
			countMap.put(String.valueOf(i - 1), salesByQuarter.get(i).get("count_raw"));
			salesRows.add(salesByQuarter.get(i));
		}
		ArrayList<Map<String, Object>> salesByQuarterRows = new ArrayList<Map<String, Object>>();
		if (orderBy.equals("totalbalance")){
			salesByQuarterRows = sortRowsByKey(sort, balanceMap, salesRows);
		}
		if (orderBy.equals("totalpayment")){
			salesByQuarterRows = sortRowsByKey(sort, paymentsMap, salesRows);
		}
		if (orderBy.equals("totalamt")){
			salesByQuarterRows = sortRowsByKey(sort, salesMap, salesRows);
		}
		if (orderBy.equals("totaltax")){
			salesByQuarterRows = sortRowsByKey(sort, taxMap, salesRows);
		}
		// Ascending by quarter is the insertion order; only descending needs sorting.
		if (orderBy.equals("quarter")){
			if (sort.equals("desc")){
				salesByQuarterRows = sortRowsByKey(sort, quaterMap, salesRows);
			}else{
				salesByQuarterRows = salesRows;
			}
		}
		if (orderBy.equals("totalcount")){
			salesByQuarterRows = sortRowsByKey(sort, countMap, salesRows);
		}
		return salesByQuarterRows;
	}
	
	/**
	 * Builds sales by customer's rows.
	 */
	private ArrayList<Map<String, Object>> buildCustomerRows(
			Cursor invoices, 
			Cursor payments, 
			final String orderBy, 
			final String sort){
		Map<String, Object> balanceMap = new HashMap<String, Object>();
		Map<String, Object> paymentsMap = new HashMap<String, Object>();
		ArrayList<Map<String, Object>> customerRows = new ArrayList<Map<String, Object>>();
		// Map keys are the row index, matching positions in customerRows for sortRowsByKey.
		for (int i = 0; i < invoices.getCount(); i++){
			invoices.moveToPosition(i);
			String customer = AppUtils.getCursorString(invoices, "customer");
			Double totalAmt = AppUtils.getDoubleColumn(invoices, "totalamt");
			Double totaltax = AppUtils.getDoubleColumn(invoices, "totaltax");
			String totalCount = AppUtils.getCursorString(invoices, "totalcount");
			Integer customerId = AppUtils.getIntColumn(invoices, "customerId");
			// The payment is matched on the "customerId" column of the payment cursor and defaults
			// to 0.
			Double payment = customerPayment(payments, customerId);
			Double balance = totalAmt - payment;
			paymentsMap.put(String.valueOf(i), payment);
			balanceMap.put(String.valueOf(i), balance);
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("customerId", String.valueOf(customerId));
			row.put("customer", customer);
			row.put("totalamt", numberFormat.format(totalAmt));
			row.put("totalpayment", numberFormat.format(payment));
			row.put("balance", numberFormat.format(balance));
			row.put("totaltax", numberFormat.format(totaltax));
			row.put("totalcount", totalCount);
			customerRows.add(row);
		}
		// Only balance and payment are sorted here because they are computed in Java; other
		// columns keep cursor order.
		if (orderBy.equals("balance")){
			customerRows = sortRowsByKey(sort, balanceMap, customerRows);
		}
		if (orderBy.equals("totalpayment")){
			customerRows = sortRowsByKey(sort, paymentsMap, customerRows);
		}
		return customerRows;
	}
	
	/**
	 * Gets sales by customer totals.
	 */
	private Map<String, Object> customerTotals(Cursor invoices, Cursor payments){
		Map<String, Object> totalsMap = new HashMap<String, Object>();
		// With no invoice row the map stays empty; the payment total defaults to 0 when its cursor
		// is empty.
		if (invoices.moveToFirst()){
			Double totalAmt = AppUtils.getDoubleColumn(invoices, "totalamt");
			Double totaltax = AppUtils.getDoubleColumn(invoices, "totaltax");
			String totalCount = AppUtils.getCursorString(invoices, "totalcount");
			Double payment = 0.0;
			if (payments.moveToFirst()){
				payment = AppUtils.getDoubleColumn(payments, "totalpayment");
			}
			Double balance = totalAmt - payment;
			totalsMap.put("totalamt", numberFormat.format(totalAmt));
			totalsMap.put("totalpayment", numberFormat.format(payment));
			totalsMap.put("balance", numberFormat.format(balance));
			totalsMap.put("totaltax", numberFormat.format(totaltax));
			totalsMap.put("totalcount", totalCount);
		}
		return totalsMap;
	}
	
	/**
	 * Builds sales by item report rows.
	 */
	private ArrayList<Map<String, String>> buildItemRows(Cursor salesByItem){
		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Rows keep cursor order; numeric columns are formatted and soldcount is passed as the raw
		// string.
		for (int i = 0; i < salesByItem.getCount(); i++){
			salesByItem.moveToPosition(i);
			String solditem = com.ixnelio.android.mobilebiz.pro.util.AppUtils.getCursorString(salesByItem, "solditem");
			String solditemid = com.ixnelio.android.mobilebiz.pro.util.AppUtils.getCursorString(salesByItem, "solditemid");
			Double itemprice = AppUtils.getDoubleColumn(salesByItem, "itemprice");
			Double soldamt = AppUtils.getDoubleColumn(salesByItem, "soldamt");
			Double soldqty = AppUtils.getDoubleColumn(salesByItem, "soldqty");
			Double soldrate = AppUtils.getDoubleColumn(salesByItem, "soldrate");
			Double soldtax = AppUtils.getDoubleColumn(salesByItem, "soldtax");
			String soldcount = AppUtils.getCursorString(salesByItem, "soldcount");
			Map<String, String> row = new HashMap<String, String>();
			row.put("solditem", solditem);
			row.put("solditemid", solditemid);
			row.put("itemprice", numberFormat.format(itemprice));
			row.put("soldamt", numberFormat.format(soldamt));
			row.put("soldqty", numberFormat.format(soldqty));
			row.put("soldrate", numberFormat.format(soldrate));
			row.put("soldtax", numberFormat.format(soldtax));
			row.put("soldcount", soldcount);
			rows.add(row);
		}
		return rows;
	}
	
	/**
	 * Summarizes sales by item totals.
	 */
	private Map<String, Object> itemTotals(Cursor links){
		Map<String, Object> totalsMap = new HashMap<String, Object>();
		// A null cursor yields an empty map; with several rows the last one wins, and soldcount is
		// formatted as a number here unlike in the rows.
		for (int i = 0; links != null && i < links.getCount(); i++){
			links.moveToPosition(i);
			String soldamt = numberFormat.format(AppUtils.getDoubleColumn(links, "soldamt"));
			String soldqty = numberFormat.format(AppUtils.getDoubleColumn(links, "soldqty"));
			String soldrate = numberFormat.format(AppUtils.getDoubleColumn(links, "soldrate"));
			String soldtax = numberFormat.format(AppUtils.getDoubleColumn(links, "soldtax"));
			String soldcount = numberFormat.format(AppUtils.getDoubleColumn(links, "soldcount"));
			totalsMap.put("soldamt", soldamt);
			totalsMap.put("soldqty", soldqty);
			totalsMap.put("soldrate", soldrate);
			totalsMap.put("soldtax", soldtax);
			totalsMap.put("soldcount", soldcount);
		}
		return totalsMap;
	}
	
	/**
	 * Builds customer aging report rows.
	 */
	private ArrayList<Map<String, Object>> buildAgingRows(
			Cursor agingTotals, 
			Cursor paymentTotals, 
			final String orderBy, 
			final String sort){
		Map<String, Object> totaldueMap = new HashMap<String, Object>();
		Map<String, Object> days0Map = new HashMap<String, Object>();
		Map<String, Object> days30Map = new HashMap<String, Object>();
		Map<String, Object> days60Map = new HashMap<String, Object>();
		Map<String, Object> days90Map = new HashMap<String, Object>();
		Map<String, Object> dayspast90Map = new HashMap<String, Object>();
		
		ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Each aging bucket's amount due is its sales less its payments; days0_sales 500 and
		// days0_payment 200 give 300.
		for (int i = 0; i < agingTotals.getCount(); i++){
			agingTotals.moveToPosition(i);
			String customer = com.ixnelio.android.mobilebiz.pro.util.AppUtils.getCursorString(agingTotals, "customer");
			Integer customerid = AppUtils.getIntColumn(agingTotals, "customerid");
			Double total_sales = AppUtils.getDoubleColumn(agingTotals, "total_sales");
			Double days0_sales = AppUtils.getDoubleColumn(agingTotals, "days0_sales");
			Double days30_sales = AppUtils.getDoubleColumn(agingTotals, "days30_sales");
			Double days60_sales = AppUtils.getDoubleColumn(agingTotals, "days60_sales");
			Double days90_sales = AppUtils.getDoubleColumn(agingTotals, "days90_sales");
			Double dayspast90_sales = AppUtils.getDoubleColumn(agingTotals, "dayspast90_sales");
			// Customers without payments get all-zero payment buckets from paymentsForCustomer.
			Map<String, Object> payments = paymentsForCustomer(paymentTotals, customerid);
			Double total_payment = (Double) payments.get("total_payment");
			Double days0_payment = (Double) payments.get("days0_payment");
			Double days30_payment = (Double) payments.get("days30_payment");
			Double days60_payment = (Double) payments.get("days60_payment");
			Double days90_payment = (Double) payments.get("days90_payment");
			Double dayspast90_payment = (Double) payments.get("dayspast90_payment");
			
			Double totaldue = total_sales - total_payment;
			Double days0 = days0_sales - days0_payment;
			Double days30 = days30_sales - days30_payment;
			Double days60 = days60_sales - days60_payment;
			Double days90 = days90_sales - days90_payment;
			Double dayspast90 = dayspast90_sales - dayspast90_payment;
			// Keys are row indexes so that sortRowsByKey can map sorted values back to rows.
			totaldueMap.put(String.valueOf(i), totaldue);
			days0Map.put(String.valueOf(i), days0);
			days30Map.put(String.valueOf(i), days30);
			days60Map.put(String.valueOf(i), days60);
			days90Map.put(String.valueOf(i), days90);
			dayspast90Map.put(String.valueOf(i), dayspast90);
			
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("customer", customer);
			row.put("customerid", String.valueOf(customerid));
			row.put("totaldue", numberFormat.format(totaldue));
			row.put("days0", numberFormat.format(days0));
			row.put("days30", numberFormat.format(days30));
			row.put("days60", numberFormat.format(days60));
			row.put("days90", numberFormat.format(days90));
			row.put("dayspast90", numberFormat.format(dayspast90));
			rows.add(row);
		}
		
		// Start sort processing
		if ("totaldue".equals(orderBy)){
			rows = sortRowsByKey(sort, totaldueMap, rows);
		}
		if ("days0".equals(orderBy)){
			rows = sortRowsByKey(sort, days0Map, rows);
		}
		if ("days30".equals(orderBy)){
			rows = sortRowsByKey(sort, days30Map, rows);
		}
		if ("days60".equals(orderBy)){
			rows = sortRowsByKey(sort, days60Map, rows);
		}
		if ("days90".equals(orderBy)){
			rows = sortRowsByKey(sort, days90Map, rows);
		}
		if ("dayspast90".equals(orderBy)){
			rows = sortRowsByKey(sort, dayspast90Map, rows);
		}
		return rows;
	}

	/**
	 * Summarizes the customer aging totals, the sales less the payments per aging period.
	 */
	private Map<String, Object> agingTotals(Cursor salesTotals, Cursor paymentTotals){
		Map<String, Object> totalsMap = new HashMap<String, Object>();
		// Only the first row of each cursor is read; an empty sales cursor leaves the map empty.
		if (salesTotals.moveToFirst()){
			Double total_sales = AppUtils.getDoubleColumn(salesTotals, "total_sales");
			Double days0_sales = AppUtils.getDoubleColumn(salesTotals, "days0_sales");
			Double days30_sales = AppUtils.getDoubleColumn(salesTotals, "days30_sales");
			Double days60_sales = AppUtils.getDoubleColumn(salesTotals, "days60_sales");
			Double days90_sales = AppUtils.getDoubleColumn(salesTotals, "days90_sales");
			Double dayspast90_sales = AppUtils.getDoubleColumn(salesTotals, "dayspast90_sales");
			Double total_payment = 0.0;
			Double days0_payment = 0.0;
			Double days30_payment = 0.0;
			Double days60_payment = 0.0;
			Double days90_payment = 0.0;
			Double dayspast90_payment = 0.0;
			if (paymentTotals.moveToFirst()){
				total_payment = AppUtils.getDoubleColumn(paymentTotals, "total_payment");
				days0_payment = AppUtils.getDoubleColumn(paymentTotals, "days0_payment");
				days30_payment = AppUtils.getDoubleColumn(paymentTotals, "days30_payment");
				days60_payment = AppUtils.getDoubleColumn(paymentTotals, "days60_payment");
				days90_payment = AppUtils.getDoubleColumn(paymentTotals, "days90_payment");
				dayspast90_payment = AppUtils.getDoubleColumn(paymentTotals, "dayspast90_payment");
			}
			String totaldue = numberFormat.format(total_sales.doubleValue() - total_payment.doubleValue());
			String days0 = numberFormat.format(days0_sales.doubleValue() - days0_payment.doubleValue());
			String days30 = numberFormat.format(days30_sales.doubleValue() - days30_payment.doubleValue());
			String days60 = numberFormat.format(days60_sales.doubleValue() - days60_payment.doubleValue());
			String days90 = numberFormat.format(days90_sales.doubleValue() - days90_payment.doubleValue());
			String dayspast90 = numberFormat.format(dayspast90_sales.doubleValue() - dayspast90_payment.doubleValue());
			totalsMap.put("totaldue", totaldue);
			totalsMap.put("days0", days0);
			totalsMap.put("days30", days30);
			totalsMap.put("days60", days60);
			totalsMap.put("days90", days90);
			totalsMap.put("dayspast90", dayspast90);
		}
		return totalsMap;
	}

	/**
	 * Gets the aging payments of the given customer, zero when none are found.
	 */
	private static Map<String, Object> paymentsForCustomer(Cursor paymentTotals, Integer customerId){
		// All six buckets start at 0.0 so a customer missing from the cursor still yields a full
		// map.
		Map<String, Object> payments = new HashMap<String, Object>();
		payments.put("total_payment", 0.0);
		payments.put("days0_payment", 0.0);
		payments.put("days30_payment", 0.0);
		payments.put("days60_payment", 0.0);
		payments.put("days90_payment", 0.0);
		payments.put("dayspast90_payment", 0.0);
		// A linear scan that moves the shared cursor's position; the first row whose customerid
		// matches wins.
		for (int i = 0; i < paymentTotals.getCount(); i++){
			paymentTotals.moveToPosition(i);
			if (AppUtils.getIntColumn(paymentTotals, "customerid") == customerId.intValue()){
				payments.put("total_payment", AppUtils.getDoubleColumn(paymentTotals, "total_payment"));
				payments.put("days0_payment", AppUtils.getDoubleColumn(paymentTotals, "days0_payment"));
				payments.put("days30_payment", AppUtils.getDoubleColumn(paymentTotals, "days30_payment"));
				payments.put("days60_payment", AppUtils.getDoubleColumn(paymentTotals, "days60_payment"));
				payments.put("days90_payment", AppUtils.getDoubleColumn(paymentTotals, "days90_payment"));
				payments.put("dayspast90_payment", AppUtils.getDoubleColumn(paymentTotals, "dayspast90_payment"));
				break;
			}
		}
		return payments;
	}

	/**
	 * Gets the total payment of the given year, zero when not found.
	 */
	private static Double yearPayment(Cursor paymentTotals, Integer year){
		Double payment = 0.0;
		// Scans for the first row whose "year" column matches and returns its "totalpayment"; 0.0
		// when none does.
		for (int i = 0; i < paymentTotals.getCount(); i++){
			paymentTotals.moveToPosition(i);
			if (AppUtils.getIntColumn(paymentTotals, "year") == year.intValue()){
				payment = AppUtils.getDoubleColumn(paymentTotals, "totalpayment");
				break;
			}
		}
		return payment;
	}

	/**
	 * Gets the total payment of the given quarter, zero when not found.
	 */
	private static Double quarterPayment(Cursor paymentTotals, Integer quarter){
		Double payment = 0.0;
		// Same scan on the "quarter" column.
		for (int i = 0; i < paymentTotals.getCount(); i++){
			paymentTotals.moveToPosition(i);
			if (AppUtils.getIntColumn(paymentTotals, "quarter") == quarter.intValue()){
				payment = AppUtils.getDoubleColumn(paymentTotals, "totalpayment");
				break;
			}
		}
		return payment;
	}

	/**
	 * Gets the total payment of the given month, zero when not found.
	 */
	private static Double monthPayment(Cursor paymentTotals, Integer month){
		Double payment = 0.0;
		// Same scan on the "month" column.
		for (int i = 0; i < paymentTotals.getCount(); i++){
			paymentTotals.moveToPosition(i);
			if (AppUtils.getIntColumn(paymentTotals, "month") == month.intValue()){
				payment = AppUtils.getDoubleColumn(paymentTotals, "totalpayment");
				break;
			}
		}
		return payment;
	}

	/**
	 * Gets the total payment of the given customer, zero when not found.
	 */
	private static Double customerPayment(Cursor payments, Integer customerId){
		Double payment = 0.0;
		// Same scan on the "customerId" column.
		for (int i = 0; i < payments.getCount(); i++){
			payments.moveToPosition(i);
			if (AppUtils.getIntColumn(payments, "customerId") == customerId.intValue()){
				payment = AppUtils.getDoubleColumn(payments, "totalpayment");
				break;
			}
		}
		return payment;
	}
	
	/**
	 * Reorders the rows by the values of the given map, whose keys are the row indexes.
	 * 
	 * @param sort This is the sort order, for instance 'asc' or 'desc'.
	 * @param values The values to sort by, keyed by row index.
	 * @param rows The rows to reorder.
	 * @return Returns a new rows.
	 */
	private ArrayList<Map<String, Object>> sortRowsByKey(
			final String sort, Map<String, Object> values, ArrayList<Map<String, Object>> rows){
		// The entries are sorted rather than the rows because each key is the row's index, parsed
		// back below.
		List<Map.Entry<String, Object>> entryList = new ArrayList<Map.Entry<String, Object>>(values.entrySet());
		ArrayList<Map<String, Object>> sortedRows = new ArrayList<Map<String, Object>>();
		// Any sort value other than "asc" takes the descending comparator.
		if (sort.equals("asc")){
			Collections.sort(entryList, new AscendingValueComparator(this));
		}else{
			Collections.sort(entryList, new DescendingValueComparator(this));
		}
		// If the ascending comparator orders the keys as "1", "0", "2", the result is rows[1],
		// rows[0], rows[2]; keys must be valid indexes into rows, and the input list itself is
		// left unchanged.
		for (Map.Entry<String, Object> entry : entryList){
			int index = Integer.valueOf(entry.getKey());
			sortedRows.add(rows.get(index));
		}
		return sortedRows;
	}
	
	/**
	 * Summarizes the totals of sales by month, quarter and year.
	 * 
	 * <p>The balance is the sales total less the payments.</p>
	 */
	private Map<String, String> summarizeTotals(Cursor salesTotals, Cursor paymentTotals){
		Map<String, String> totals = new HashMap<String, String>();
		// Only the first row of each cursor is read: sales 1200 with payments 900 gives balance
		// 300.
		if (salesTotals.moveToFirst()){
			Double totalSales = AppUtils.getDoubleColumn(salesTotals, "totalamt");
			Double totaltax = AppUtils.getDoubleColumn(salesTotals, "totaltax");
			Integer totalCount = AppUtils.getIntColumn(salesTotals, "totalcount");
			Double payment = 0.0;
			if (paymentTotals.moveToFirst()){
				payment = AppUtils.getDoubleColumn(paymentTotals, "totalpayment");
			}
			Double balance = totalSales - payment;
			totals.put("sales", numberFormat.format(totalSales));
			totals.put("payment", numberFormat.format(payment));
			totals.put("taxes", numberFormat.format(totaltax));
			totals.put("count", totalCount.toString());
			totals.put("balance", numberFormat.format(balance));
		}else{
			totals.put("sales", numberFormat.format(0));
			totals.put("payment", numberFormat.format(0));
			totals.put("taxes", numberFormat.format(0));
			totals.put("count", "0");
			totals.put("balance", numberFormat.format(0));
		}
		return totals;
	}
	
	/**
	 * Builds sales by year rows.
	 * 
	 * @param orderBy The column name such as 'year'.
	 * @param sort Sort order 'asc' or 'desc'.
	 */
	private ArrayList<Map<String, Object>> buildYearRows(
			Cursor yearlySalesTotals, 
			Cursor paymentTotals, 
			final String orderBy, 
			final String sort){
		ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (yearlySalesTotals.getCount() > 0){
			Map<String, Object> balanceMap = new HashMap<String, Object>();
			Map<String, Object> paymentsMap = new HashMap<String, Object>();
			Map<String, Object> salesMap = new HashMap<String, Object>();
			Map<String, Object> taxMap = new HashMap<String, Object>();
			Map<String, Object> yearMap = new HashMap<String, Object>();
			Map<String, Object> countMap = new HashMap<String, Object>();
			// Map keys are row indexes so that sortRowsByKey can reorder the rows.
			for (int i = 0; i < yearlySalesTotals.getCount(); i++){
				yearlySalesTotals.moveToPosition(i);
				Double totalSales = AppUtils.getDoubleColumn(yearlySalesTotals, "totalamt");
				Double totaltax = AppUtils.getDoubleColumn(yearlySalesTotals, "totaltax");
				Integer totalCount = AppUtils.getIntColumn(yearlySalesTotals, "totalcount");
				Integer year = AppUtils.getIntColumn(yearlySalesTotals, "year");
				Double payment = yearPayment(paymentTotals, year);
				Double balance = totalSales - payment;
				paymentsMap.put(String.valueOf(i), payment);
				balanceMap.put(String.valueOf(i), balance);
				salesMap.put(String.valueOf(i), totalSales);
				taxMap.put(String.valueOf(i), totaltax);
				yearMap.put(String.valueOf(i), year);
				countMap.put(String.valueOf(i), totalCount);
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("year", year.toString());
				row.put("sales", numberFormat.format(totalSales));
				row.put("payment", numberFormat.format(payment));
				row.put("taxes", numberFormat.format(totaltax));
				row.put("count", totalCount.toString());
				row.put("balance", numberFormat.format(balance));
				rows.add(row);
			}
			// Stays empty when orderBy names none of the columns below.
			ArrayList<Map<String, Object>> sortedRows = new ArrayList<Map<String, Object>>();
			if (orderBy.equals("totalbalance")){
				sortedRows = sortRowsByKey(sort, balanceMap, rows);
			}
			if (orderBy.equals("totalpayment")){
				sortedRows = sortRowsByKey(sort, paymentsMap, rows);
			}
			if (orderBy.equals("totalamt")){
				sortedRows = sortRowsByKey(sort, salesMap, rows);
			}
			if (orderBy.equals("totaltax")){
				sortedRows = sortRowsByKey(sort, taxMap, rows);
			}
			if (orderBy.equals("totalcount")){
				sortedRows = sortRowsByKey(sort, countMap, rows);
			}
			if (orderBy.equals("year")){
				sortedRows = sortRowsByKey(sort, yearMap, rows);
			}
			rows = sortedRows;
		}else{
			// With no yearly data one zero row for the current year is returned.
			Calendar calendar = Calendar.getInstance();
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("year", String.valueOf(calendar.get(Calendar.YEAR)));
			row.put("sales", numberFormat.format(0));
			row.put("payment", numberFormat.format(0));
			row.put("taxes", numberFormat.format(0));
			row.put("count", "0");
			row.put("balance", numberFormat.format(0));
			rows.add(row);
		}
		return rows;
	}
	
	/**
	 * Writes the report data into csv file.
	 * 
	 * @param fullPath
	 * @return true when the file was written
	 */
	final boolean exportReport(String fullPath){
		boolean hasError = false;
		String orderBy = "";
		String sort = "";
		// orderBy and sort stay empty when no sort is set; the year, quarter and month branches
		// supply their own defaults.
		if (sortInfo != null){
			String[] sortNames = sortInfo.split(" ");
			orderBy = sortNames[0];
			sort = sortNames[1];
		}
		// The status ids for these codes are looked up per company and joined with commas for the
		// queries.
		String trxTypeStr = AppUtils.joinInts(
				db.getStatusIds(company.getId(), new int[]{6, 5, 4, 10, 12, 11, 2}), ",");
		Cursor sales = null;
		Cursor payments = null;
		Cursor salesTotals = null;
		Cursor paymentTotals = null;
		// This header is written as the whole file when salesType matches none of the branches
		// below.
		String records = "\tSales\tPayment\tBalance\tTax\t#\n";
		SalesFilter salesFilter = null;
		// Each branch opens its cursors into the four variables above so the finally block can
		// close them.
		if ("sales_by_year".equals(salesType)){
			if (sortInfo == null){
				orderBy = "year";
				sort = "asc";
			}
			sales = db.queryYearlySummary(company.getId(), trxTypeStr);
			payments = db.queryYearlyPayments(company.getId(), trxTypeStr);
			salesTotals = db.queryTransactionTotals(company.getId(), trxTypeStr);
			paymentTotals = db.queryPaymentTotal(company.getId(), trxTypeStr);
			ArrayList<Map<String, Object>> rows = buildYearRows(sales, payments, orderBy, sort);
			Map<String, String> totals = summarizeTotals(salesTotals, paymentTotals);
			Date[] dates = db.getTranDateRange(company.getId());
			Calendar cal = Calendar.getInstance();
			String from = String.valueOf(cal.get(Calendar.YEAR));
			String to = String.valueOf(cal.get(Calendar.YEAR));
			if (dates[0] != null && dates[1] != null){
				cal.setTime(dates[0]);
				int f = cal.get(Calendar.YEAR);
				cal.setTime(dates[1]);
				int t = cal.get(Calendar.YEAR);
				from = String.valueOf(f);
				to = String.valueOf(t);
			}
			StringBuilder dateFormat = new StringBuilder();
			// buildYearRows always returns at least one row, so one row prints a single year and
			// more print a range, matching the screen version.
			if (rows.size() > 1){
				dateFormat.append(from).append(" - ").append(to);
			}else{
				dateFormat.append(to);
			}
			records = "Sales By Year (" + dateFormat.toString() + ")\n";
			records += company.getName() + "(As of " + 
				com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, new Date()) + ") \n";
			records += "\n";
			records += "Year\tSales\tPaid\tBalance\tTax\t#\n";
			if (rows.size() > 0){
				for (int i = 0; i < rows.size(); i++){
					String year = (String) rows.get(i).get("year");
					String salesValue = (String) rows.get(i).get("sales");
					String payment = (String) rows.get(i).get("payment");
					String taxes = (String) rows.get(i).get("taxes");
					String count = (String) rows.get(i).get("count");
					String balance = (String) rows.get(i).get("balance");
					records += year + "\t" + salesValue + "\t" + payment + "\t" + 
							balance + "\t" + taxes + "\t" + count + "\n";
				}
				// The totals line starts with a tab to leave the label column blank and has no
				// trailing newline.
				records += "\t" + totals.get("sales") + "\t" + totals.get("payment") + "\t" + 
						totals.get("balance") + "\t" + totals.get("taxes") + "\t" + 
						totals.get("count");
			}else{
				records += "No records found";
			}
		}
		if ("sales_by_quarter".equals(salesType)){
			// Defaults match the screen report: ascending by quarter.
			if (sortInfo == null){
				orderBy = "quarter";
				sort = "asc";
			}
			sales = db.findQuarterlySummary(year, company.getId(), trxTypeStr);
			payments = db.queryPaymentsByQuarter(year, company.getId(), trxTypeStr);
			salesTotals = db.querySalesSummary(year, company.getId(), trxTypeStr);
			paymentTotals = db.queryPaymentsByYear(year, company.getId(), trxTypeStr);
			records = buildSalesByQuarterText(
					buildQuarterRows(sales, payments, orderBy, sort), 
					summarizeTotals(salesTotals, paymentTotals));
		}
		if ("sales_by_month".equals(salesType)){
			if (sortInfo == null){
				orderBy = "month";
				sort = "asc";
			}
			// Narrows to the quarter's months just as renderSalesByMonth does, except that an
			// empty quarter string keeps the full year here.
			int[] months = new int[] {1, 12};
			if (quarter != null){
				if (quarter.equals("1")){
					months[0] = 1;
					months[1] = 3;
				}
				if (quarter.equals("2")){
					months[0] = 4;
					months[1] = 6;
				}
				if (quarter.equals("3")){
					months[0] = 7;
					months[1] = 9;
				}
				if (quarter.equals("4")){
					months[0] = 10;
					months[1] = 12;
				}
			}
			sales = db.findMonthlySummary(quarter, year, company.getId(), trxTypeStr);
			payments = db.queryPaymentsByMonth(quarter, year, company.getId(), trxTypeStr);
			salesTotals = db.querySalesSummary(quarter, year, company.getId(), trxTypeStr);
			paymentTotals = db.queryPaymentsByYearAndQuarter(quarter, year, company.getId(), trxTypeStr);
			records = buildSalesByMonthText(
					buildMonthRows(months, sales, payments, orderBy, sort), 
					summarizeTotals(salesTotals, paymentTotals));
		}
		if ("sales_by_customer".equals(salesType)){
			// The filter carries the date range, the sort, the status ids and the transaction
			// types; the sort is also handed to the queries here.
			salesFilter = new SalesFilter();
			String dateFilter = getDateFilter();
			salesFilter.setTranDate(dateFilter);
			salesFilter.setSort1(sortInfo);
			salesFilter.setStatus(trxTypeStr);
			salesFilter.setType("invoice,cashsale");
			sales = db.queryCustomerTotals(company.getId(), salesFilter);
			salesTotals = db.querySalesTotalsSummary(company.getId(), salesFilter);
			payments = db.queryPaymentTotals(company.getId(), salesFilter);
			paymentTotals = db.sumPaymentTotals(company.getId(), salesFilter);
			ArrayList<Map<String, Object>> customerRows = buildCustomerRows(
					sales, 
					payments, 
					orderBy, 
					sort);
			// The text builder prints these totals after the rows.
			Map<String, Object> totals = customerTotals(salesTotals, paymentTotals);
			records = buildSalesByCustomerText(customerRows, totals);
		}
		if ("sales_by_item".equals(salesType)){
			salesFilter = new SalesFilter();
			String dateFilter = getDateFilter();
			salesFilter.setTranDate(dateFilter);
			salesFilter.setSort1(sortInfo);
			salesFilter.setStatus(trxTypeStr);
			salesFilter.setType("invoice,cashsale");
			sales = db.queryItemSales(company.getId(), salesFilter);
			salesTotals = db.querySoldTotals(company.getId(), salesFilter);
			
			ArrayList<Map<String, String>> salesByItemRows = buildItemRows(sales);
			// Both branches write the same column header; only the body differs.
			if (salesByItemRows.size() > 0){
				records = "Item\tCurrent Unit Price\tQuantity\tAmount\tAverage Price\n";
				for (int i = 0; i < salesByItemRows.size(); i++){
					String solditem = salesByItemRows.get(i).get("solditem");
					String itemprice = salesByItemRows.get(i).get("itemprice");
					String soldqty = salesByItemRows.get(i).get("soldqty");
					String soldamt = salesByItemRows.get(i).get("soldamt");
					String soldrate = salesByItemRows.get(i).get("soldrate");
					records += solditem + "\t" + itemprice + "\t" + soldqty + "\t" + 
							soldamt + "\t" + soldrate + "\n";
				}
				Map<String, Object> totals = itemTotals(salesTotals);
				// Two leading tabs leave the item and price columns blank on the totals line.
				records += "\t\t" + totals.get("soldqty") + "\t" + totals.get("soldamt") + "\t" + 
						totals.get("soldrate");
			}else{
				records = "Item\tCurrent Unit Price\tQuantity\tAmount\tAverage Price\n";
				records += "No records found";
			}
		}
		if ("customer_aging".equals(salesType)){
			// Aging uses its own, smaller set of status codes and no date filter.
			salesFilter = new SalesFilter();
			salesFilter.setSort1(sortInfo);
			salesFilter.setType("invoice,cashsale");
			salesFilter.setStatus(AppUtils.joinInts(
					db.getStatusIds(company.getId(), new int[]{5, 4, 12, 11}), ","));
			sales = db.queryCustomerSales(company.getId(), salesFilter);
			payments = db.getCustomerAging(company.getId(), salesFilter);
			salesTotals = db.getSalesAgingSummary(company.getId(), salesFilter);
			paymentTotals = db.queryPaymentAging(company.getId(), salesFilter);
			ArrayList<Map<String, Object>> rows = buildAgingRows(
					sales, 
					payments, 
					orderBy, 
					sort);
			Map<String, Object> totals = agingTotals(salesTotals, paymentTotals);
			records = buildCustomerAgingText(rows, totals);
		}
		if ("profit_loss".equals(salesType)){
			Bundle extras = getIntent().getExtras();
			ArrayList<String> categories = extras.getStringArrayList("categories");
			ArrayList<String> amounts = extras.getStringArrayList("amounts");
			salesFilter = new SalesFilter();
			salesFilter.setTranDate(getDateFilter());
			salesFilter.setStatus(trxTypeStr);
			salesFilter.setType("invoice,cashsale");
			// These cursors are local to this branch, so they are closed here rather than in the
			// finally block.
			Cursor accruedTotals = db.querySalesTotalsSummary(company.getId(), salesFilter);
			Cursor cashTotals = db.sumPaymentTotals(company.getId(), salesFilter);
			Double accrued_value = 0.0;
			Double cash_value = 0.0;
			if (accruedTotals.moveToFirst()){
				accrued_value = AppUtils.getDoubleColumn(accruedTotals, "totalamt");
			}
			if (cashTotals.moveToFirst()){
				cash_value = AppUtils.getDoubleColumn(cashTotals, "totalpayment");
			}
			accruedTotals.close();
			cashTotals.close();
			
			double expense_total = 0.0d;
			ArrayList<Map<String, String>> values = new ArrayList<Map<String, String>>();
			// Same parsing as renderProfitLoss: unparsable or missing amounts become 0 and are
			// left out of the total.
			for (int i = 0; i < categories.size(); i++){
				String category = categories.get(i);
				Map<String, String> row = new HashMap<String, String>();
				row.put("category", category);
				double value = 0.0d;
				try{
					String amountStr = amounts.get(i);
					value = Double.valueOf(amountStr);
					expense_total += value;
				}catch (Exception e) {
					e.printStackTrace();
				}
				row.put("amount", numberFormat.format(value));
				values.add(row);
			}
			records = buildProfitLossText(values, expense_total, accrued_value, cash_value);
		}
		BufferedWriter writer = null;
		try {
			File file = new File(fullPath);
			// The text is written as UTF-8, replacing any previous contents of the file.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
			writer.append(records);
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while writing marks the export failed and is logged under salesType as
			// tag.
			hasError = true;
			Log.e(salesType, new StringBuilder(String.valueOf("Failed to create the csv file. Reason: ")).append(e.getMessage()).toString());
		}finally{
			// The writer may already be closed by the try block; closing it again does no harm.
			if (writer != null){
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (sales != null){
				sales.close();
			}
			if (salesTotals != null){
				salesTotals.close();
			}
			if (payments != null){
				payments.close();
			}
			if (paymentTotals != null){
				paymentTotals.close();
			}
		}
		// True means the file was written; the cursors are closed whether or not writing
		// succeeded.
		return !hasError;
	}

	/**
	 * Header lines hold the report period from currentDateRange and today's date, followed by one
	 * tab-separated line per row and a totals line without trailing newline.
	 */
	private String buildSalesByMonthText(ArrayList<Map<String, Object>> values, Map<String, String> summaryValues){
		Date[] currentDateRange = currentDateRange();
		String text = "Sales By Month (" + 
				com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, currentDateRange[0]) + 
				" - " + 
				com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, currentDateRange[1]) + 
				")\n";
		text += company.getName() + "(As of " + 
				com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, new Date()) + ") \n";
		text += "\n";
		text += "Month\tSales\tPaid\tBalance\tTax\t#\n";
		// The rows carry already formatted strings from buildMonthRows; an empty list prints "No
		// records found".
		if (values.size() > 0){
			for (int i = 0; i < values.size(); i++){
				String month = (String) values.get(i).get("month");
				String sales = (String) values.get(i).get("sales");
				String payment = (String) values.get(i).get("payment");
				String taxes = (String) values.get(i).get("taxes");
				String count = (String) values.get(i).get("count");
				String balance = (String) values.get(i).get("balance");
				text += month + "\t" + sales + "\t" + payment + "\t" + 
						balance + "\t" + taxes + "\t" + count + "\n";
			}
			text += "\t" + summaryValues.get("sales") + "\t" + summaryValues.get("payment") + "\t" + 
					summaryValues.get("balance") + "\t" + summaryValues.get("taxes") + "\t" + 
					summaryValues.get("count");
		}else{
			text += "No records found";
		}
		return text;
	}
	
	/**
	 * Same layout as the month text; the customer rows are those from buildCustomerRows.
	 */
	private String buildSalesByCustomerText(ArrayList<Map<String, Object>> values, Map<String, Object> summaryValues){
		Date[] currentDateRange = currentDateRange();
		String text = "Sales By Customer (" + 
				com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, currentDateRange[0]) + 
				" - " + 
				com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, currentDateRange[1]) + 
				")\n";
		text += company.getName() + "(As of " + 
				com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, new Date()) + ") \n";
		text += "\n";
		text += "Customer\tSales\tPayment\tBalance\tTax\t#\n";
		if (values.size() > 0){
			for (int i = 0; i < values.size(); i++){
				String customer = (String) values.get(i).get("customer");
				String totalamt = (String) values.get(i).get("totalamt");
				String totalpayment = (String) values.get(i).get("totalpayment");
				String balance = (String) values.get(i).get("balance");
				String totaltax = (String) values.get(i).get("totaltax");
				String totalcount = (String) values.get(i).get("totalcount");
				text += customer + "\t" + totalamt + "\t" + totalpayment + "\t" + 
						balance + "\t" + totaltax + "\t" + totalcount + "\n";
			}
			// Totals come from customerTotals and are only printed when there are rows.
			text += "\t" + summaryValues.get("totalamt") + "\t" + summaryValues.get("totalpayment") + "\t" + 
					summaryValues.get("balance") + "\t" + summaryValues.get("totaltax") + "\t" + 
					summaryValues.get("totalcount");
		}else{
			text += "No records found";
		}
		return text;
	}
	
	/**
	 * Same layout as the month text, keyed by quarter.
	 */
	private String buildSalesByQuarterText(ArrayList<Map<String, Object>> values, Map<String, String> summaryValues){
		Date[] currentDateRange = currentDateRange();
		String text = "Sales By Quarter (" + 
				com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, currentDateRange[0]) + 
				" - " + 
				com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, currentDateRange[1]) + 
				")\n";
		text += company.getName() + "(As of " + 
				com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, new Date()) + ") \n";
		text += "\n";
		text += "Quarter\tSales\tPaid\tBalance\tTax\t#\n";
		if (values.size() > 0){
			for (int i = 0; i < values.size(); i++){
				String quarter = (String) values.get(i).get("quarter");
				String sales = (String) values.get(i).get("sales");
				String payment = (String) values.get(i).get("payment");
				String taxes = (String) values.get(i).get("taxes");
				String count = (String) values.get(i).get("count");
				String balance = (String) values.get(i).get("balance");
				text += quarter + "\t" + sales + "\t" + payment + "\t" + 
						balance + "\t" + taxes + "\t" + count + "\n";
			}
			text += "\t" + summaryValues.get("sales") + "\t" + summaryValues.get("payment") + "\t" + 
					summaryValues.get("balance") + "\t" + summaryValues.get("taxes") + "\t" + 
					summaryValues.get("count");
		}else{
			text += "No records found";
		}
		return text;
	}
	
	/**
	 * No period line is written because aging is measured as of today.
	 */
	private String buildCustomerAgingText(ArrayList<Map<String, Object>> values, Map<String, Object> summaryValues){
		String text = "";
		text += "Customer Aging \n";
		text += company.getName() + "(As of " + 
			com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate(company, new Date()) + ") \n";
		text += "\n";
		// The headings follow the key order of the rows: days0 is Current, days30 is 1-30, days60
		// 31-60, days90 61-90 and dayspast90 Over 90.
		text += "Customer\tTotal Due\tCurrent\t1-30\t31-60\t61-90\tOver 90\n";
		if (values.size() > 0){
			for (int i = 0; i < values.size(); i++){
				String customer = (String) values.get(i).get("customer");
				String totaldue = (String) values.get(i).get("totaldue");
				String days0 = (String) values.get(i).get("days0");
				String days30 = (String) values.get(i).get("days30");
				String days60 = (String) values.get(i).get("days60");
				String days90 = (String) values.get(i).get("days90");
				String dayspast90 = (String) values.get(i).get("dayspast90");
				text += customer + "\t" + totaldue + "\t" + days0 + "\t" + 
						days30 + "\t" + days60 + "\t" + days90 + "\t" + dayspast90 + "\n";
			}
			text += "\t" + summaryValues.get("totaldue") + "\t" + summaryValues.get("days0") + "\t" + 
					summaryValues.get("days30") + "\t" + summaryValues.get("days60") + "\t" + 
					summaryValues.get("days90")  + "\t" + summaryValues.get("dayspast90");
		}else{
			text += "No records found";
		}
		return text;
	}

	/**
	 * Sets the sort column and direction, for example "totalamt desc", 
	 * and reloads the report.
	 */
	private void setSortInfo(String sortInfo){
		// Passing null restores each report's default sort, as the menu item with id 2 does.
		this.sortInfo = sortInfo;
		loadReport();
	}
	
}
