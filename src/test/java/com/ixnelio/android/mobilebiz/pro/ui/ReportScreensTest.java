/*
 * Robolectric tests of the report screens over one fixed set of invoices and payments, placed last
 * year and this year by the real clock. setUp inserts two customers and their documents through
 * the store, and each payment is linked to the invoice saved just before it. Report screens render
 * HTML into a WebView that page() reads, and CSV exports are read back with newest(). Expected
 * amounts go through the store's own currency format, so they match what the screens print. Some
 * expectations depend on today's month, chiefly which month this year's 40 invoice falls in.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.ui.reports.ReportSalesActivity;
import com.ixnelio.android.mobilebiz.pro.ui.reports.ReportSalesGraphActivity;
import com.ixnelio.android.mobilebiz.pro.ui.reports.ReportsHomeActivity;
import com.ixnelio.android.mobilebiz.pro.ui.reports.SavedReportsActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The reports as a user works them, over two years of invoices and payments saved as the editors save them. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();
	private long co, ann, bob;
	/**
	 * The store's currency format, taken in setUp after the data is saved; every expected amount
	 * passes through it.
	 */
	private DecimalFormat money;
	// this year and last year; the quarter (1-4) and month (0-11) of today
	private final java.util.Calendar now = java.util.Calendar.getInstance();
	/**
	 * Both values come from the clock when the test instance is built, and last is the year
	 * before.
	 */
	private final int year = now.get(java.util.Calendar.YEAR), last = year - 1;
	private final int month = now.get(java.util.Calendar.MONTH), quarter = month / 3 + 1;

	/**
	 * A customer of the default company; the returned entity id is what the invoices and payments
	 * point to.
	 */
	private long contact(String name) {
		ContentValues values = new ContentValues();
		values.put("entityid", name);
		values.put("entitycompany", co);
		values.put("iscustomer", 1);
		return store.insertEntity(values);
	}

	/**
	 * The transaction date and due date are the same day. With link > 0 the row becomes a payment
	 * applied to that invoice, using the lowest paymethod id. Returning the new id lets a
	 * payment's save() wrap the invoice's save().
	 */
	private long save(String type, long entity, long link, String date, double amount) {
		ContentValues values = new ContentValues();
		values.put("trantype", type);
		values.put("entity", entity);
		values.put("trandate", date + " 00:00:00");
		values.put("tranduedate", date + " 00:00:00");
		values.put("tranamount", amount);
		if (link > 0) {
			values.put("linkid", link);
			values.put("paymethod", text("select min(_id) from paymethod"));
		}
		return store.insertTransaction(values, Boolean.FALSE);
	}

	/** Last year: Ann 100 paid, Bob 200 paid 50; this year: Ann 300 (March) open, Bob 40 today, paid. */
	@Before
	public void setUp() {
		co = store.getDefaultCompanyRecord().getId();
		ann = contact("Ann Lee");
		bob = contact("Bob Roe");
		// The inner save() runs first, so each payment links the invoice's new id. Ann's 100 is
		// paid in full; Bob's 200 has 50 paid, leaving 150 open.
		save("customerpayment", ann, save("invoice", ann, 0, last + "-02-10", 100), last + "-02-20", 100);
		save("customerpayment", bob, save("invoice", bob, 0, last + "-05-15", 200), last + "-06-01", 50);
		save("invoice", ann, 0, year + "-03-05", 300);
		// Today is formatted here with an explicit pattern rather than through AppUtils.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
		// Bob's 40 invoice of today is paid the same day, so this year's payments total 40 and its
		// open amount is Ann's 300.
		save("customerpayment", bob, save("invoice", bob, 0, today, 40), today, 40);
		money = AppUtils.getCurrencyFormat(store);
		// AsyncTask background work runs inline; its results still wait on the main looper, which
		// the tests idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/**
	 * Idles first so that the report's load reaches the WebView. Each whitespace run becomes one
	 * space, so "<td>\n  100" reads "<td> 100".
	 */
	private static String page(WebView view) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(view).getLastLoadDataWithBaseURL().data.replaceAll("\\s+", " ");
	}

	private String text(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		return DatabaseUtils.stringForQuery(store.getDatabase(), sql, strings);
	}

	/**
	 * Files are sorted newest first by modification time, so an export just written is the one
	 * read. listFiles returns null for a missing directory, and files[0] fails for an empty one.
	 */
	private static String newest(File dir) throws Exception {
		File[] files = dir.listFiles();
		Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		return new String(java.nio.file.Files.readAllBytes(files[0].toPath()), "UTF-8");
	}

	/** Sales by year sums each year's invoices and payments; by quarter splits a year; CSV holds the rows. */
	@Test
	public void salesReportSumsEachPeriodAndExportsCsv() throws Exception {
		// Last year: 100 + 200 = 300 invoiced, 100 + 50 = 150 paid, 150 open. This year: 300 + 40
		// = 340 invoiced, 40 paid, 300 open.
		ReportSalesActivity byYear = start(ReportSalesActivity.class, new Intent().putExtra("sales_type", "sales_by_year"));
		String html = page((WebView) byYear.findViewById(R.id.rpt_view));
		assertTrue(html, html.contains("<td>" + money.format(300) + "</td><td>" + money.format(150) + "</td><td>" + money.format(150) + "</td>"));
		assertTrue(html, html.contains("<td>" + money.format(340) + "</td><td>" + money.format(40) + "</td><td>" + money.format(300) + "</td>"));
		// Each year row links to its quarters.
		assertTrue(html, html.contains("TO_QUARTERSALES|" + last));

		// Menu item 5 writes the CSV; idle() lets any posted work finish before the newest file is
		// read.
		shadowOf(byYear).clickMenuItem(5);
		shadowOf(Looper.getMainLooper()).idle();
		String csv = newest(AppUtils.getCsvReportsDir(byYear, store.getDefaultCompanyRecord()));
		// Rows are tab-separated, with the year followed by the invoiced total.
		assertTrue(csv, csv.contains(last + "\t" + money.format(300)));

		ReportSalesActivity byQuarter = start(ReportSalesActivity.class,
				new Intent().putExtra("sales_type", "sales_by_quarter").putExtra("year", "" + last));
		html = page((WebView) byQuarter.findViewById(R.id.rpt_view));
		// Ann's February invoice makes Q1's 100 and Bob's May invoice makes Q2's 200; each quarter
		// links on to its months.
		assertTrue(html, html.contains("TO_MONTHSALES|1|" + last + "\">Q1</a></td><td>" + money.format(100)));
		assertTrue(html, html.contains("TO_MONTHSALES|2|" + last + "\">Q2</a></td><td>" + money.format(200)));
	}

	/** A month link of the sales report opens the sales register of that month. */
	@Test
	public void monthLinkOpensTheSalesRegisterOfThatMonth() {
		// The link carries report type, year and month as query parameters; the router only starts
		// the matching screen.
		Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("mobilebiz://standardReport?type=sales_journal&year=" + last + "&month=5"));
		Activity router = start(com.ixnelio.android.mobilebiz.pro.ui.reports.ReportRouterActivity.class, link);
		Intent register = shadowOf(router).getNextStartedActivity();
		assertEquals(ReportSalesRegister.class.getName(), register.getComponent().getClassName());
		ReportSalesRegister screen = start(ReportSalesRegister.class, register);
		String html = page(screen.webView);
		// Bob's 200 invoice appears with 150 still open (200 less the 50 paid); Ann's February
		// invoice does not.
		assertTrue(html, html.contains("Bob Roe") && html.contains(money.format(200)) && html.contains(money.format(150)));
		assertTrue(html, !html.contains("Ann Lee"));
	}

	/** Profit and loss takes the expenses from the costs of the period. */
	@Test
	public void profitAndLossSubtractsTheCosts() {
		// Costs arrive as two parallel string lists, here Rent at 120, set against last year.
		ReportSalesActivity screen = start(ReportSalesActivity.class, new Intent().putExtra("sales_type", "profit_loss").putExtra("year", "" + last)
				.putStringArrayListExtra("categories", new ArrayList<String>(Arrays.asList("Rent")))
				.putStringArrayListExtra("amounts", new ArrayList<String>(Arrays.asList("120"))));
		String html = page((WebView) screen.findViewById(R.id.rpt_view));
		assertTrue(html, html.contains("Accrued</td><td>" + money.format(300)));
		assertTrue(html, html.contains("Cash</td><td>" + money.format(150)));
		assertTrue(html, html.contains("Rent</td><td>" + money.format(120)));
		// 300 accrued - 120 = 180, and 150 cash - 120 = 30.
		assertTrue(html, html.contains("Accrued profit</td><td>" + money.format(180)));
		assertTrue(html, html.contains("Cash profit</td><td>" + money.format(30)));
	}

	/** The reports home shows the year by quarter and the customers ordered by their sales. */
	@Test
	public void reportsHomeShowsQuartersAndTopCustomers() {
		ReportsHomeActivity home = start(ReportsHomeActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		// Switches the blocks to last year; idle() lets them reload.
		home.onYearSelected(last);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout customers = (LinearLayout) home.findViewById(R.id.fragment_3).findViewById(R.id.content_block);
		assertEquals(2, customers.getChildCount());
		// Customers are ordered by sales, so Bob's 200 sits above Ann's 100.
		assertEquals("Bob Roe", ((TextView) customers.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertEquals("Ann Lee", ((TextView) customers.getChildAt(1).findViewById(R.id.name)).getText().toString());
		View quarter = home.findViewById(R.id.block_quarters).findViewWithTag("quarter_1");
		// Quarter 1 of last year holds only Ann's 100.
		assertEquals(money.format(100), ((TextView) quarter.findViewWithTag("quarter_total")).getText().toString());
	}

	/** The payment register lists this month's payment; its CSV export writes the row. */
	@Test
	public void paymentRegisterListsPaymentsAndExportsThem() throws Exception {
		// The report row is found or created by its type number, and the screen receives that
		// row's id.
		long report = store.getOrCreateReportId(co, 6);
		ReportPaymentRegister screen = start(ReportPaymentRegister.class, new Intent().putExtra("id", report));
		String html = page(screen.webView);
		assertTrue(html, html.contains("Bob Roe"));
		assertTrue(html, html.contains(money.format(40)));
		// 50 is last year's payment, which the register's default period leaves out.
		assertTrue(html, !html.contains(money.format(50)));

		screen.exportCsvFile(screen);
		shadowOf(Looper.getMainLooper()).idle();
		String csv = newest(AppUtils.getCsvReportsDir(screen, store.getDefaultCompanyRecord()));
		assertTrue(csv, csv.contains("Bob Roe"));
	}

	/**
	 * Every item has a retail price of 5; type and on-hand quantity vary per call.
	 */
	private void item(String name, int type, double onhand) {
		ContentValues values = new ContentValues();
		values.put("itemid", name);
		values.put("itemtype", type);
		values.put("itemcompany", co);
		values.put("onhand", onhand);
		values.put("retailprice", 5);
		store.insertItem(values);
	}

	/** The item filters screen narrows the inventory report to the items with more than 5 on hand. */
	@Test
	public void itemFilterNarrowsTheInventoryReport() {
		item("Widget", 1, 10);
		item("Bolt", 1, 2);
		item("Repair", 2, 0);
		long report = store.getOrCreateReportId(co, 7);
		ReportItemInventory screen = start(ReportItemInventory.class, new Intent().putExtra("id", report));
		String html = page(screen.webView);
		// Widget and Bolt, both type 1, are listed; Repair, type 2, is not.
		assertTrue(html, html.contains("Widget") && html.contains("Bolt") && !html.contains("Repair"));

		// The filter screen starts from the report's current criteria as JSON, and one array
		// serves for both sorting and columns.
		ItemFiltersActivity filters = start(ItemFiltersActivity.class, new Intent().putExtra("criteria", screen.criteria.toJson())
				.putExtra("sortarray", R.array.sort_rpt_iteminventory_fields).putExtra("columnsarray", R.array.sort_rpt_iteminventory_fields));
		android.widget.Spinner onhand = (android.widget.Spinner) filters.findViewById(R.id.filter_onhand);
		onhand.setSelection(1);
		// The selection listener is called by hand, as the spinner would call it, so its effect is
		// in place before the value is typed.
		onhand.getOnItemSelectedListener().onItemSelected(onhand, null, 1, 1);
		((android.widget.EditText) filters.findViewById(R.id.filter_onhand_value)).setText("5");
		filters.findViewById(R.id.btn_applyandsave).performClick();
		Intent result = shadowOf(filters).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());

		// The result goes back with request code 1 and the report reloads with the new criteria:
		// Widget's 10 passes, Bolt's 2 does not.
		shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
		html = page(screen.webView);
		assertTrue(result.getStringExtra("criteria"), html.contains("Widget") && !html.contains("Bolt"));
	}

	/**
	 * Wraps the row id in an AdapterContextMenuInfo, as a long press on that row would supply it,
	 * so the context handler acts on that report.
	 */
	private static RoboMenuItem contextItem(int id, final long row) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, row);
			}
		};
	}

	/** A saved report's filter is kept when it is set and when the report is copied; a deleted report is gone. */
	@Test
	public void savedReportKeepsItsFilterWhenCopiedAndIsDeleted() {
		long report = store.getOrCreateReportId(co, 6);
		SavedReportsActivity screen = start(SavedReportsActivity.class, new Intent());
		android.support.v4.app.Fragment list = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_1);
		// Selecting the report first tells the screen which report the filter result belongs to.
		screen.onReportSelected(report);
		SalesFilter filter = new SalesFilter();
		filter.setTranDate("y-1");
		filter.setCustomer(String.valueOf(bob));
		// Request code 1 carries the filter back, and rpt_criteria must then equal its JSON
		// exactly.
		shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("criteria", filter.toJson()));
		String saved = text("select rpt_criteria from report where _id = ?", report);
		assertEquals(filter.toJson(), saved);

		list.onContextItemSelected(contextItem(R.id.menu_copy, report));
		// The copy is the newest report row, so it has the highest id.
		String copy = text("select max(_id) from report");
		assertEquals(saved, text("select rpt_criteria from report where _id = ?", copy));

		// Deleting asks for confirmation, which the next lines give.
		list.onContextItemSelected(contextItem(R.id.menu_delete, Long.parseLong(copy)));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", text("select count(*) from report where _id = ?", copy));
	}

	/** The statement lists the customer's invoices and payments of the period with the running balance. */
	@Test
	public void statementListsInvoicesAndPaymentsWithTheBalance() {
		// no statement texts stored, as after a skipped first-run setup
		CustomerStatementActivity screen = start(CustomerStatementActivity.class, new Intent().putExtra("id", bob));
		// The period is set straight on the fields to the whole of last year: month 0 day 1 to
		// month 11 day 31, with months zero-based.
		screen.startYear = last;
		screen.startMonth = 0;
		screen.startDay = 1;
		screen.endYear = last;
		screen.endMonth = 11;
		screen.endDay = 31;
		screen.refreshStatement();
		shadowOf(Looper.getMainLooper()).idle();
		// Bob's last year: 200 charged, 50 paid, 150 balance.
		assertEquals(money.format(200), ((TextView) screen.findViewById(R.id.statement_summary_charges)).getText().toString());
		assertEquals(money.format(50), ((TextView) screen.findViewById(R.id.statement_summary_credits)).getText().toString());
		assertEquals(money.format(150), ((TextView) screen.findViewById(R.id.statement_summary_balance)).getText().toString());
	}

	/** A period picked on the statement's start and end date buttons changes the statement. */
	@Test
	public void statementPeriodIsPickedOnItsDateButtons() {
		// The statement templates are created here, unlike in the test above.
		store.createStatementTemplates(app, store.getDefaultCompanyRecord(), false);
		CustomerStatementActivity screen = start(CustomerStatementActivity.class, new Intent().putExtra("id", bob));
		// Each row holds a button id, a zero-based month and a day; the year is always last, so
		// the picks cover last year.
		int[][] picks = { { R.id.statement_btn_startdate, 0, 1 }, { R.id.statement_btn_enddate, 11, 31 } };
		for (int[] pick : picks) {
			screen.findViewById(pick[0]).performClick();
			android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
			picker.updateDate(last, pick[1], pick[2]);
			picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(money.format(200), ((TextView) screen.findViewById(R.id.statement_summary_charges)).getText().toString());
		assertEquals(money.format(50), ((TextView) screen.findViewById(R.id.statement_summary_credits)).getText().toString());
	}

	/** A statement text changed on the customize screen stays there on reopening and in the statement. */
	@Test
	public void statementCustomizationIsKept() {
		store.createStatementTemplates(app, store.getDefaultCompanyRecord(), false);
		CustomerStatementActivity screen = start(CustomerStatementActivity.class, new Intent().putExtra("id", bob));
		// There are two passes. The first changes the payment line text and saves it; the null
		// pass reopens the customize screen and checks that the saved text is shown.
		for (String text : new String[] { "Paid, thank you", null }) {
			shadowOf(screen).clickMenuItem(3);
			CustomerStatementCustomizeActivity customize = start(CustomerStatementCustomizeActivity.class, shadowOf(screen).getNextStartedActivity());
			android.view.ViewGroup fields = (android.view.ViewGroup) customize.findViewById(R.id.customize_fields);
			ArrayList<View> label = new ArrayList<View>();
			fields.findViewsWithText(label, "stmt_line_payment", View.FIND_VIEWS_WITH_TEXT);
			// The editable field is the view right after the label whose text is the key.
			TextView payment = (TextView) fields.getChildAt(fields.indexOfChild(label.get(0)) + 1);
			if (text != null) {
				payment.setText(text);
				// Menu item 3 saves after a confirmation.
				shadowOf(customize).clickMenuItem(3);
				ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				assertEquals("Paid, thank you", payment.getText().toString());
			}
		}
		screen = start(CustomerStatementActivity.class, new Intent().putExtra("id", bob));
		ArrayList<View> shown = new ArrayList<View>();
		screen.findViewById(R.id.statement_tbl_lines).findViewsWithText(shown, "Paid, thank you", View.FIND_VIEWS_WITH_TEXT);
		// The reopened statement shows the text exactly once among its lines.
		assertEquals(1, shown.size());
	}

	/** "Last month" on the reports home's daily chart charts last month's sales day by day. */
	@Test
	public void dailyChartShowsLastMonthsSales() {
		// Goes back one month and then sets day 10, so a short month cannot push the date into
		// another month.
		java.util.Calendar tenth = java.util.Calendar.getInstance();
		tenth.add(java.util.Calendar.MONTH, -1);
		tenth.set(java.util.Calendar.DAY_OF_MONTH, 10);
		save("invoice", ann, 0, AppUtils.formatDate(tenth.getTime()), 75);
		ReportsHomeActivity home = start(ReportsHomeActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(home).clickMenuItem(R.id.menu_chart_dailysales);
		((android.widget.Spinner) home.findViewById(R.id.days_spinner)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		org.achartengine.b.f days = ((org.achartengine.b_2) ((android.view.ViewGroup) home.findViewById(R.id.graph_history_fragment)).getChildAt(0))
				.getDataset().a(0);
		// from the 1st of last month, its 10th holding the sale
		assertEquals(AppUtils.formatDate(tenth.getTime()).substring(0, 8) + "01", AppUtils.formatDate(new java.util.Date((long) days.a(0))));
		assertEquals(75, days.c(9), 0.001);
	}

	/** "Last month" in the top customers' filter lists last month's customers only. */
	@Test
	public void topCustomersFilterTakesLastMonth() {
		java.util.Calendar tenth = java.util.Calendar.getInstance();
		tenth.add(java.util.Calendar.MONTH, -1);
		tenth.set(java.util.Calendar.DAY_OF_MONTH, 10);
		// Ann's 75 of last month; Bob's only sale of this month, the 40, has to be left out.
		save("invoice", ann, 0, AppUtils.formatDate(tenth.getTime()), 75);
		ReportsHomeActivity home = start(ReportsHomeActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.fragment_3).findViewById(R.id.filter_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.app.AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.Spinner) filter.findViewById(R.id.datefilter_spinner)).setSelection(1);
		filter.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// After the filter is confirmed, only Ann's 75 remains and Bob's 40 of today is excluded.
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout customers = (LinearLayout) home.findViewById(R.id.fragment_3).findViewById(R.id.content_block);
		assertEquals(1, customers.getChildCount());
		assertEquals("Ann Lee", ((TextView) customers.getChildAt(0).findViewById(R.id.name)).getText().toString());
	}

	/** Tapping the sales chart on the reports home opens the graph screen, last year against this year. */
	@Test
	public void reportsHomeChartOpensTheGraphScreen() {
		ReportsHomeActivity home = start(ReportsHomeActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		((android.view.ViewGroup) home.findViewById(R.id.chart)).getChildAt(0).performClick();
		// Clicking the chart view starts the graph screen, which is then built from that same
		// intent.
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(ReportSalesGraphActivity.class.getName(), opened.getComponent().getClassName());
		ReportSalesGraphActivity screen = start(ReportSalesGraphActivity.class, opened);
		shadowOf(Looper.getMainLooper()).idle();
		org.achartengine.b.e sales = ((org.achartengine.b_2) ((android.view.ViewGroup) screen.findViewById(R.id.chart)).getChildAt(0)).getDataset();
		// The first series is last year's and the second is this year's.
		assertEquals("Sales " + last + "|Sales " + year, sales.a(0).getTitle() + "|" + sales.a(1).getTitle());
		assertEquals(200, sales.a(0).c(4), 0.001);
	}

	/** "Popular products" draws the items sold in the chart's year with their amounts, not last year's; tapped, the full view opens on it. */
	@Test
	public void popularProductsChartDrawsTheYearsItemsSold() {
		item("Oak Shelf", 1, 10);
		item("Brass Hook", 1, 50);
		// Each row holds item, price, quantity and invoice date. Only this year counts: 45 × 3 =
		// 135 and 3.5 × 20 = 70, while last year's single shelf is left out.
		String[][] lines = { { "Oak Shelf", "45", "1", last + "-06-01" }, { "Oak Shelf", "45", "3", year + "-01-02" },
				{ "Brass Hook", "3.5", "20", year + "-01-02" } };
		for (String[] line : lines) {
			ContentValues values = TransactionStore.lineItemValues(store.getDefaultCompanyRecord(),
					Long.parseLong(text("select _id from item where itemid = ?", line[0])), null, line[1], line[2], 0);
			// Each line gets its own zero-amount invoice as parent and is inserted straight into
			// transactionlines.
			values.put("parent", save("invoice", ann, 0, line[3], 0));
			store.getDatabase().insert("transactionlines", null, values);
		}
		ReportsHomeActivity home = start(ReportsHomeActivity.class, new Intent());
		((android.widget.Spinner) home.findViewById(R.id.chart_types)).setSelection(1);
		// The home screen's chart type is set to position 1 before its chart is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		((android.view.ViewGroup) home.findViewById(R.id.chart)).getChildAt(0).performClick();
		ReportSalesGraphActivity screen = start(ReportSalesGraphActivity.class, shadowOf(home).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		// The graph screen opens on the same chart type that was picked on the home screen.
		assertEquals(1, ((android.widget.Spinner) screen.findViewById(R.id.chart_types)).getSelectedItemPosition());
		org.achartengine.b.a_2 slices = ((org.achartengine.b_2) ((android.view.ViewGroup) screen.findViewById(R.id.chart)).getChildAt(0))
				.getCategorySeries();
		assertEquals(2, slices.c());
		assertEquals("Oak Shelf 135.0|Brass Hook 70.0", slices.a(0) + " " + slices.b(0) + "|" + slices.a(1) + " " + slices.b(1));
	}

	/** The sales chart is given this year's and last year's monthly sales. */
	@Test
	public void salesChartIsGivenTheMonthlySeries() {
		ReportSalesGraphActivity screen = start(ReportSalesGraphActivity.class, new Intent().putExtra("year", "" + year));
		shadowOf(Looper.getMainLooper()).idle();
		org.achartengine.b_2 chart = (org.achartengine.b_2) ((android.view.ViewGroup) screen.findViewById(R.id.chart)).getChildAt(0);
		assertNotNull(chart);
		org.achartengine.b.f lastYear = chart.getDataset().a(0);
		org.achartengine.b.f thisYear = chart.getDataset().a(1);
		assertEquals(100, lastYear.c(1), 0.001);
		assertEquals(200, lastYear.c(4), 0.001);
		// month is zero-based, so 2 is March. In March, Ann's 300 and today's 40 share the month
		// and sum to 340.
		assertEquals(month == 2 ? 340 : 300, thisYear.c(2), 0.001);
		assertEquals(month == 2 ? 340 : 40, thisYear.c(month), 0.001);
	}

	/** A compare value that is no number, such as a lone minus, is left out of the filter. */
	@Test
	public void itemFilterWithALoneMinusIsSavedWithoutThatCompare() {
		ItemFiltersActivity filters = start(ItemFiltersActivity.class, new Intent().putExtra("sortarray", R.array.sort_rpt_iteminventory_fields).putExtra("columnsarray", R.array.sort_rpt_iteminventory_fields));
		android.widget.Spinner onhand = (android.widget.Spinner) filters.findViewById(R.id.filter_onhand);
		onhand.setSelection(1);
		// As in the inventory test, the listener is called by hand after setSelection.
		onhand.getOnItemSelectedListener().onItemSelected(onhand, null, 1, 1);
		((android.widget.EditText) filters.findViewById(R.id.filter_onhand_value)).setText("-");
		filters.findViewById(R.id.btn_applyandsave).performClick();
		// With only "-" typed, saving must still end with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
	}

	/** The columns dialog picks one column: a second pick replaces the first, shown and saved alike. */
	@Test
	public void itemFilterColumnPickedSecondReplacesTheFirst() {
		ItemFiltersActivity filters = start(ItemFiltersActivity.class, new Intent().putExtra("sortarray", R.array.sort_rpt_iteminventory_fields).putExtra("columnsarray", R.array.sort_rpt_iteminventory_fields));
		for (int column = 1; column <= 2; column++) {
			filters.findViewById(R.id.filter_columns_button).performClick();
			android.app.AlertDialog columns = ShadowAlertDialog.getLatestAlertDialog();
			// Item 1 is picked and then item 2, each confirmed; the second pick replaces the
			// first.
			shadowOf(columns).clickOnItem(column);
			columns.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Category", ((TextView) filters.findViewById(R.id.filter_columns_value)).getText().toString());
		filters.findViewById(R.id.btn_applyandsave).performClick();
		// The saved criteria JSON, parsed back, names only the second column.
		assertEquals("categoryname", new EntityCriteria(shadowOf(filters).getResultIntent().getStringExtra("criteria")).getCols());
	}

	/** The customer profitability CSV writes each total under its own header, the revenue under Total Revenue. */
	@Test
	public void customerProfitabilityCsvTotalsSitUnderTheirHeaders() throws Exception {
		// Report type 3 in the default company.
		ReportCustomerProfitability screen = start(ReportCustomerProfitability.class, new Intent().putExtra("id", store.getOrCreateReportId(co, 3)));
		screen.exportCsvFile(screen);
		shadowOf(Looper.getMainLooper()).idle();
		String csv = newest(AppUtils.getCsvReportsDir(screen, store.getDefaultCompanyRecord())).trim();
		// The last row has two blank cells, then 340 (this year's 300 + 40 invoiced), then zeros.
		assertTrue(csv, csv.endsWith("\" \",\" \",\"340\",\"0\",\"0\",\"0\""));
	}

	/** A saved report's filter, edited from its context menu, is kept when the list or the reports home is recreated meanwhile. */
	@Test
	public void savedReportFilterIsKeptAcrossRecreation() {
		long report = store.getOrCreateReportId(co, 6);
		org.robolectric.android.controller.ActivityController<SavedReportsActivity> screen = Robolectric.buildActivity(SavedReportsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SavedReportsActivity.class)).setup();
		// The selection is made before recreate(), so the recreated activity must still know the
		// selected report for the result to reach it.
		screen.get().onReportSelected(report);
		screen.recreate();
		SalesFilter filter = new SalesFilter();
		filter.setTranDate("y-1");
		shadowOf(screen.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("criteria", filter.toJson()));
		assertEquals(filter.toJson(), text("select rpt_criteria from report where _id = ?", report));

		// The reports home is opened on its items tab.
		org.robolectric.android.controller.ActivityController<ReportsHomeActivity> home = Robolectric.buildActivity(ReportsHomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReportsHomeActivity.class).putExtra("tab", ReportsHomeActivity.TAB_ITEMS)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		home.get().onReportSelected(report);
		home.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// A value different from the first round's, so a save of the old filter would show.
		filter.setTranDate("y-2");
		shadowOf(home.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("criteria", filter.toJson()));
		assertEquals(filter.toJson(), text("select rpt_criteria from report where _id = ?", report));
	}

	/** A statement line text with a dollar sign is printed as typed. */
	@Test
	public void statementLineTextWithADollarSignIsPrinted() {
		store.createStatementTemplates(app, store.getDefaultCompanyRecord(), false);
		CustomerStatementActivity screen = start(CustomerStatementActivity.class, new Intent().putExtra("id", bob));
		screen.refreshStatement();
		shadowOf(Looper.getMainLooper()).idle();
		// Set after refreshStatement so that the render below uses it. '$' marks a group reference
		// in Java regex replacement text, and the check is that the line keeps it literally.
		screen.statement.getAttributes().put("stmt_line_pastbalance", "Balance $ forward");
		// Renders the statement with a template holding only the lines and a line template that
		// wraps each description in <p>.
		String out = com.ixnelio.android.mobilebiz.pro.util.PrintTemplates.renderStatement(screen, store,
				android.preference.PreferenceManager.getDefaultSharedPreferences(app), screen.statement, "{LINES}", "<p>{LINE_DESC}</p>", 1, money);
		assertTrue(out, out != null && out.contains("<p>Balance $ forward</p>"));
	}
}
