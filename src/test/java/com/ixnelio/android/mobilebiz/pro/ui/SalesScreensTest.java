/*
 * Drives the sales screens through their views and Intents under Robolectric and checks what they
 * leave in the app's SQLite database. Every test shares the application's TransactionStore and
 * database, which setUp primes with a 10% 'Sales Tax' rate and one customer. The helpers text and
 * amount read single values back, pickCustomer answers the editor's picker with that customer, and
 * clickButton presses a dialog button. The tests start a screen, click or type into it, idle the
 * main looper where work is posted, then assert on stored rows, toasts and the next started
 * Intent.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The sales editor as a user works it, each screen started with the Intent its caller builds. */
@RunWith(RobolectricTestRunner.class)
public class SalesScreensTest {

	/**
	 * The application Robolectric builds for the test; store and db are taken from it when the
	 * test instance is constructed, so every helper reads the same database the screens write.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();
	private final SQLiteDatabase db = store.getDatabase();
	/**
	 * Row id of the entity inserted in setUp, picked as customer or vendor by every test.
	 */
	private long customer;

	/**
	 * Converts each argument with String.valueOf because stringForQuery binds only strings. It
	 * returns the first column of the first row and throws SQLiteDoneException when the query
	 * finds no row.
	 */
	private String text(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		return DatabaseUtils.stringForQuery(db, sql, strings);
	}

	/**
	 * The column name is spliced into the SQL and only the id is bound; a NULL value makes text
	 * return null, and Double.parseDouble then throws NullPointerException.
	 */
	private double amount(String column, long id) {
		return Double.parseDouble(text("select " + column + " from transactions where _id = ?", id));
	}

	/** A 10% sales tax and a customer with an address. */
	@Before
	public void setUp() {
		// Sets the 10% rate behind every tax figure below; for example, 40 of taxable lines gives
		// 4 of tax.
		db.execSQL("update taxcode set rate = 10 where name = 'Sales Tax'");
		ContentValues values = new ContentValues();
		values.put("entityid", "Ann Lee");
		// Both iscustomer and isvendor are set, so the same entity answers the customer picker
		// (type 2) and the vendor picker (type 1).
		values.put("entitycompany", store.getDefaultCompanyRecord().getId());
		values.put("iscustomer", 1);
		values.put("isvendor", 1);
		values.put("istaxable", 1);
		// The editor shows these two fields joined by a newline, as "1 Main St\nSpringfield".
		values.put("addr1", "1 Main St");
		values.put("city", "Springfield");
		customer = store.insertEntity(values);
		// Background work of AsyncTasks then runs at once on the calling thread; their results are
		// still posted to the main looper, which is why the tests idle it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static String shown(Activity screen, int viewId) {
		// Buttons are TextViews, so this also reads button captions such as tran_customerbtn.
		return ((TextView) screen.findViewById(viewId)).getText().toString();
	}

	/** Picks the customer through the picker the editor opens, as the picker answers. */
	private void pickCustomer(SalesBodyActivity screen, int expectedType) {
		screen.findViewById(R.id.tran_customerbtn).performClick();
		// The click must have started the picker for a result; action 5 and the type extra are
		// what the picker is opened with, and the OK result carries the customer id back.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(5, pick.intent.getIntExtra("action", 0));
		assertEquals(expectedType, pick.intent.getIntExtra("type", 0));
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("customer", customer));
	}

	private SalesBodyActivity newRecord(String type) {
		// setup() runs the activity through create, start and resume; the trantype extra chooses
		// which kind of record the editor makes.
		return Robolectric.buildActivity(SalesBodyActivity.class, new Intent(app, SalesBodyActivity.class).putExtra("trantype", type))
				.setup().get();
	}

	private long lineOf(long invoice, String item) {
		// Finds the invoice line whose item has this itemid; throws if the invoice has no such
		// line.
		return Long.parseLong(text("select l._id from transactionlines l join item i on i._id = l.item where l.parent = ? and i.itemid = ?",
				invoice, item));
	}

	private static void clickButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idles the main looper so the work the button posts is done before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * An invoice for a customer with two items, its lines and totals, reopened and
	 * edited, a line changed, a discount and a tax applied and its status changed.
	 */
	@Test
	public void invoiceIsCreatedFilledEditedDiscountedTaxedAndClosed() {
		// the default terms of the company's settings
		store.savePreference(store.getDefaultCompanyRecord().getId(), "co_termdays_invoice", "30");
		SalesBodyActivity body = newRecord("invoice");
		// Saving with no customer is refused with a toast, and nothing is written, as the count of
		// 0 shows.
		body.findViewById(R.id.tran_save).performClick();
		assertEquals("Customer is required", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text("select count(*) from transactions"));

		pickCustomer(body, 2);
		assertEquals("Ann Lee", shown(body, R.id.tran_customerbtn));
		assertEquals("1 Main St\nSpringfield", shown(body, R.id.tran_address));
		body.findViewById(R.id.tran_save).performClick();
		// Only one invoice exists at this point, so the query returns a single id.
		long invoice = Long.parseLong(text("select _id from transactions where trantype = 'invoice'"));
		assertEquals("INV-001", text("select tranid from transactions where _id = ?", invoice));
		assertEquals(String.valueOf(customer), text("select entity from transactions where _id = ?", invoice));
		// The due date is the transaction date plus the 30 days of co_termdays_invoice, compared
		// as SQLite dates.
		assertEquals(text("select date(trandate, '+30 day') from transactions where _id = ?", invoice),
				text("select date(tranduedate) from transactions where _id = ?", invoice));
		// After a save the editor opens the next screen with the new id and finishes.
		assertEquals(invoice, shadowOf(body).getNextStartedActivity().getLongExtra("transaction", 0));
		assertTrue(body.isFinishing());

		// reopened: the memo is set through its dialog
		SalesBodyActivity edit = Robolectric.buildActivity(SalesBodyActivity.class,
				new Intent(app, SalesBodyActivity.class).putExtra("transaction", invoice)).setup().get();
		assertEquals("Ann Lee", shown(edit, R.id.tran_customerbtn));
		edit.findViewById(R.id.tran_memo).performClick();
		AlertDialog memo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) memo.findViewById(R.id.text1)).setText("Deliver by noon");
		clickButton(AlertDialog.BUTTON_POSITIVE);
		edit.findViewById(R.id.tran_save).performClick();
		assertEquals("Deliver by noon", text("select tranmemo from transactions where _id = ?", invoice));
		// Saving again keeps the number given on the first save.
		assertEquals("INV-001", text("select tranid from transactions where _id = ?", invoice));

		// two items, two of each, from the item picker
		ActivityController<SalesViewLineActivity> linesScreen = Robolectric.buildActivity(SalesViewLineActivity.class,
				new Intent(app, SalesViewLineActivity.class).putExtra("transaction", invoice)).setup();
		SalesViewLineActivity lines = linesScreen.get();
		lines.findViewById(R.id.btn_additem).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(lines).getNextStartedActivityForResult();
		// The item picker allows several items; its answer lists two ids and one quantity, 2, for
		// both.
		assertTrue(pick.intent.getBooleanExtra("allowMultiSelect", false));
		ArrayList<String> items = new ArrayList<String>();
		items.add(text("select _id from item where itemid = 'DVD-R'"));
		items.add(text("select _id from item where itemid = 'CD-R'"));
		shadowOf(lines).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("items", items).putExtra("itemqty", 2.0));
		shadowOf(Looper.getMainLooper()).idle();
		// Pausing and resuming makes the lines screen requery, so the adapter shows both new
		// lines.
		linesScreen.pause().resume();
		assertEquals(2, lines.getListAdapter().getCount());
		DecimalFormat money = lines.amountFormat;
		// These totals come from a DVD-R price of 20, taxed, and a CD-R price of 25, untaxed: 2×20
		// + 2×25 = 90, tax 10% of 40 = 4, total 94.
		assertEquals(90.0, amount("trangrossamt", invoice), 0.001);
		assertEquals(4.0, amount("trantaxamt", invoice), 0.001);
		assertEquals(94.0, amount("tranamount", invoice), 0.001);
		assertEquals(money.format(90), shown(lines, R.id.sales_lines_subtotal));
		assertEquals(money.format(4), shown(lines, R.id.sales_lines_tax));
		assertEquals(money.format(94), shown(lines, R.id.sales_lines_total));

		// the DVD-R line: a line without an item is refused, three of them are kept
		long line = lineOf(invoice, "DVD-R");
		SalesEditLineActivity editLine = Robolectric.buildActivity(SalesEditLineActivity.class,
				new Intent(app, SalesEditLineActivity.class).putExtra("transaction", invoice).putExtra("line", line)).setup().get();
		editLine.findViewById(R.id.line_item).performClick();
		ShadowActivity.IntentForResult itemPick = shadowOf(editLine).getNextStartedActivityForResult();
		shadowOf(editLine).receiveResult(itemPick.intent, Activity.RESULT_OK, new Intent().putExtra("ite,", 0));
		// The item answer before this carries no "item" extra, so the line has no item and saving
		// is refused.
		editLine.findViewById(R.id.line_save).performClick();
		assertEquals("Item is required", ShadowToast.getTextOfLatestToast());
		editLine.findViewById(R.id.line_item).performClick();
		itemPick = shadowOf(editLine).getNextStartedActivityForResult();
		shadowOf(editLine).receiveResult(itemPick.intent, Activity.RESULT_OK, new Intent().putExtra("item", Long.parseLong(items.get(0))));
		((EditText) editLine.findViewById(R.id.line_qty)).setText("3");
		// The summary follows the typed quantity: 3 × 20 = 60, tax 10% = 6.
		assertEquals("Amount " + money.format(60) + ", tax " + money.format(6), shown(editLine, R.id.line_summary));
		editLine.findViewById(R.id.line_save).performClick();
		// The quantity is read back as text that may end in ".0", which is stripped.
		assertEquals("3", text("select quantity from transactionlines where _id = ?", line).replace(".0", ""));
		// 60 for DVD-R plus 50 for CD-R is 110; with tax 6 the total is 116.
		assertEquals(110.0, amount("trangrossamt", invoice), 0.001);
		assertEquals(116.0, amount("tranamount", invoice), 0.001);

		// 10% off the subtotal before tax, the tax then taken on the discounted taxable lines; then one tax of 10%
		SalesApplyDiscountActivity discount = Robolectric.buildActivity(SalesApplyDiscountActivity.class,
				new Intent(app, SalesApplyDiscountActivity.class).putExtra("transaction", invoice)).setup().get();
		((EditText) discount.findViewById(R.id.disc_value)).setText("10");
		discount.findViewById(R.id.disc_percent).performClick();
		((CheckBox) discount.findViewById(R.id.disc_beforetax)).setChecked(true);
		// With disc_percent the value is a percentage: 10% of 110 = 11.
		assertEquals("Subtotal " + money.format(110) + ", discount " + money.format(11), shown(discount, R.id.disc_summary));
		discount.findViewById(R.id.disc_apply).performClick();
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(11.0, amount("trandiscount", invoice), 0.001);
		// 110 less 11 is 99; the tax of 4.9 is 10% of 49, the 60 of taxable lines less the whole
		// 11; 99 + 4.9 = 103.9.
		assertEquals(4.9, amount("trantaxamt", invoice), 0.001);
		assertEquals(103.9, amount("tranamount", invoice), 0.001);

		SalesApplyTaxActivity tax = Robolectric.buildActivity(SalesApplyTaxActivity.class,
				new Intent(app, SalesApplyTaxActivity.class).putExtra("transaction", invoice)).setup().get();
		tax.findViewById(R.id.tax_type).performClick();
		// The tax type is chosen from a list dialog, item 1, then confirmed; the record stores it
		// as 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		clickButton(AlertDialog.BUTTON_POSITIVE);
		((EditText) tax.findViewById(R.id.tax_rate1)).setText("10");
		tax.findViewById(R.id.tax_apply).performClick();
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("2", text("select trantaxtype from transactions where _id = ?", invoice));
		// One tax at the same 10% leaves the discounted tax and total unchanged.
		assertEquals(4.9, amount("trantaxamt", invoice), 0.001);
		assertEquals(103.9, amount("tranamount", invoice), 0.001);

		// status: closed, noted on the invoice
		SalesChangeStatusActivity status = Robolectric.buildActivity(SalesChangeStatusActivity.class,
				new Intent(app, SalesChangeStatusActivity.class).putExtra("transaction", invoice)).setup().get();
		// Stays -1 if no row is named Closed; the loop keeps the last match.
		int closed = -1;
		for (int i = 0; i < status.getListAdapter().getCount(); i++) {
			Cursor row = (Cursor) status.getListAdapter().getItem(i);
			if ("Closed".equals(row.getString(row.getColumnIndex("name")))) {
				closed = i;
			}
		}
		// A click on the status row saves the status and writes the note checked below.
		shadowOf(status.getListView()).performItemClick(closed);
		assertEquals("Closed", text("select s.name from transactions t join status s on s._id = t.transtatus where t._id = ?", invoice));
		assertEquals("Changed status to Closed", text("select note from notes where refid = ? and reftype = 'invoice'", invoice));
	}

	/** The same editor makes a quote (with its status), an order, a cash sale, a purchase order and a vendor bill. */
	@Test
	public void theSameEditorMakesEveryOtherType() {
		// Each row holds the trantype, its first number and the status it should carry; the cash
		// sale's status is not checked.
		String[][] expected = { { "estimate", "QT-001", "Closed Won" }, { "salesorder", "SO-001", "Pending Billing" },
				{ "cashsale", "CS-001", null }, { "purchaseorder", "PO-001", "Pending Receipt" }, { "vendorbill", "BILL-001", "Pending Payment" } };
		for (String[] record : expected) {
			SalesBodyActivity body = newRecord(record[0]);
			// Purchase orders and vendor bills open the picker with type 1, the other types with
			// type 2.
			pickCustomer(body, "purchaseorder".equals(record[0]) || "vendorbill".equals(record[0]) ? 1 : 2);
			if ("estimate".equals(record[0])) {
				body.findViewById(R.id.tran_statusbtn).performClick();
				AlertDialog statuses = ShadowAlertDialog.getLatestAlertDialog();
				int won = -1;
				for (int i = 0; i < statuses.getListView().getCount(); i++) {
					// The status is found by its shown text, so the test does not depend on the
					// order of statuses.
					if ("Closed Won".equals(statuses.getListView().getItemAtPosition(i))) {
						won = i;
					}
				}
				shadowOf(statuses).clickOnItem(won);
				assertEquals("Closed Won", ((Button) body.findViewById(R.id.tran_statusbtn)).getText().toString());
			}
			body.findViewById(R.id.tran_save).performClick();
			// Each type is saved once in this test, so the trantype finds a single record.
			String id = text("select _id from transactions where trantype = ?", record[0]);
			assertEquals(record[1], text("select tranid from transactions where _id = ?", id));
			if (record[2] != null) {
				assertEquals(record[2], text("select s.name from transactions t join status s on s._id = t.transtatus where t._id = ?", id));
			}
		}
	}

	/** A cash sale of two items and a purchase order, both without a due date, open in the view; the sale is voided. */
	@Test
	public void recordsWithoutDueDateOpenInTheViewAndCashSaleIsVoided() {
		SalesBodyActivity body = newRecord("cashsale");
		pickCustomer(body, 2);
		body.findViewById(R.id.tran_save).performClick();
		// The Intent the editor starts carries the new id and is reused to open the view screen.
		Intent opened = shadowOf(body).getNextStartedActivity();
		long sale = opened.getLongExtra("transaction", 0);
		SalesViewLineActivity lines = Robolectric.buildActivity(SalesViewLineActivity.class,
				new Intent(app, SalesViewLineActivity.class).putExtra("transaction", sale)).setup().get();
		ArrayList<String> items = new ArrayList<String>();
		items.add(text("select _id from item where itemid = 'DVD-R'"));
		items.add(text("select _id from item where itemid = 'CD-R'"));
		// Delivers the picker's answer directly with request code 1 instead of clicking through
		// the picker.
		lines.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("items", items).putExtra("itemqty", 2.0));
		shadowOf(Looper.getMainLooper()).idle();
		SalesViewActivity view = Robolectric.buildActivity(SalesViewActivity.class, opened).setup().get();
		assertEquals("CS-001", shown(view, R.id.title_text));
		// Menu item 6, confirmed, voids the sale, as the toast shows; the status it gets has type
		// 1.
		shadowOf(view).clickMenuItem(6);
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Transaction was voided.", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text("select s.type from transactions t join status s on s._id = t.transtatus where t._id = ?", sale));
		// "Unclose cash sale" opens the voided sale again and takes its items out of stock again
		shadowOf(view).clickMenuItem(16);
		assertEquals("Transaction was opened.", ShadowToast.getTextOfLatestToast());
		assertEquals("4", text("select s.type from transactions t join status s on s._id = t.transtatus where t._id = ?", sale));
		assertEquals(8.0, Double.parseDouble(text("select onhand from item where itemid = 'DVD-R'")), 0.001);

		body = newRecord("purchaseorder");
		// A purchase order picks through the vendor picker, type 1, and opens in the view with its
		// number as title.
		pickCustomer(body, 1);
		body.findViewById(R.id.tran_save).performClick();
		view = Robolectric.buildActivity(SalesViewActivity.class, shadowOf(body).getNextStartedActivity()).setup().get();
		assertEquals("PO-001", shown(view, R.id.title_text));
	}

	/** A company with two taxes charges both on a new invoice of 5 DVD-R (100.00); compounded, the second is taken on the first. */
	@Test
	public void twoTaxCompanyChargesBothTaxesOnNewSales() {
		long company = store.getDefaultCompanyRecord().getId();
		// The first tax becomes 6.5%; the second, 1.25%, is inserted for the same company and both
		// are set as the company's taxes.
		db.execSQL("update taxcode set rate = 6.5 where name = 'Sales Tax'");
		ContentValues levy = new ContentValues();
		levy.put("name", "Metro Levy");
		levy.put("rate", 1.25);
		levy.put("taxcompany", company);
		ContentValues taxes = new ContentValues();
		taxes.put("co_tax_1", Long.parseLong(text("select _id from taxcode where name = 'Sales Tax'")));
		taxes.put("co_tax_2", db.insert("taxcode", null, levy));
		// Each row is co_tax_type, the expected second tax and total for 5 DVD-R at 20 = 100. With
		// type 3, 1.25% of 100 = 1.25, total 107.75; with type 4, 1.25% of 106.5 = 1.33, total
		// 107.83.
		double[][] expected = { { 3, 1.25, 107.75 }, { 4, 1.33, 107.83 } };
		for (double[] type : expected) {
			taxes.put("co_tax_type", (int) type[0]);
			// The same values are written each pass; only co_tax_type changes.
			store.updateCompany(company, taxes);
			SalesBodyActivity body = newRecord("invoice");
			pickCustomer(body, 2);
			body.findViewById(R.id.tran_save).performClick();
			// Each pass makes a new invoice and reads its id from the Intent the editor starts.
			long invoice = shadowOf(body).getNextStartedActivity().getLongExtra("transaction", 0);
			SalesViewLineActivity lines = Robolectric.buildActivity(SalesViewLineActivity.class,
					new Intent(app, SalesViewLineActivity.class).putExtra("transaction", invoice)).setup().get();
			ArrayList<String> items = new ArrayList<String>();
			items.add(text("select _id from item where itemid = 'DVD-R'"));
			lines.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("items", items).putExtra("itemqty", 5.0));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(6.5, amount("trantaxamt", invoice), 0.001);
			assertEquals(type[1], amount("trantax2amt", invoice), 0.001);
			assertEquals(type[2], amount("tranamount", invoice), 0.001);
		}
	}

	/** The trial edition: the eleventh invoice leads to GetPro instead of the editor. */
	@Test
	public void eleventhInvoiceLeadsToGetPro() {
		// Ten invoices are stored directly, without the editor.
		for (int i = 0; i < 10; i++) {
			ContentValues invoice = new ContentValues();
			invoice.put("trantype", "invoice");
			invoice.put("entity", customer);
			store.insertTransaction(invoice, Boolean.FALSE);
		}
		SalesBodyActivity body = newRecord("invoice");
		// Opening the editor for the eleventh sends the user to GetPro, passing on the trantype,
		// and the editor finishes.
		Intent next = shadowOf(body).getNextStartedActivity();
		assertEquals(GetPro.class.getName(), next.getComponent().getClassName());
		assertEquals("invoice", next.getStringExtra("trantype"));
		assertTrue(body.isFinishing());
	}
}
