/*
 * Robolectric tests that drive the sales screens against the application's own transaction store
 * and check results both on screen and in the database. Each test first gets two customer entities
 * from setUp, then builds records through the sales editor with create and opens them with view.
 * Menu items and dialog choices are clicked through shadows, and the outcome is read back with
 * text, which runs a one-value SQL query on the store's database. The dialog-driven steps depend
 * on confirm idling the main looper, so queued work has finished before a test asserts.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;

/** The sales lists, the transaction view and its actions as a user works them. */
@RunWith(RobolectricTestRunner.class)
public class SalesListScreensTest {

	/**
	 * The store and database come from the application Robolectric sets up for the test, so all
	 * helpers and screens share one database.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();
	private final SQLiteDatabase db = store.getDatabase();
	/**
	 * Entity ids of the two customers inserted in setUp, used as the customer of created records
	 * and as filter values.
	 */
	private long ann, bob;

	/**
	 * Each argument is bound as a string, so a long id 7 is passed as "7". stringForQuery returns
	 * the first column of the first row and throws when the query finds no row.
	 */
	private String text(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		return DatabaseUtils.stringForQuery(db, sql, strings);
	}

	/**
	 * Inserts a customer entity under the default company and returns the id that insertEntity
	 * gives back.
	 */
	private long customer(String name, String email) {
		ContentValues values = new ContentValues();
		values.put("entityid", name);
		values.put("entitycompany", store.getDefaultCompanyRecord().getId());
		values.put("iscustomer", 1);
		values.put("email", email);
		return store.insertEntity(values);
	}

	@Before
	public void setUp() {
		ann = customer("Ann Lee", "ann@example.com");
		bob = customer("Bob Ray", "bob@example.com");
		// AsyncTask background work runs on the calling thread at execute time, so screens that
		// load through tasks have their data before the next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** A record made through the sales editor, as [F]'s screen saves it. */
	private long create(String type, long customer) {
		SalesBodyActivity body = Robolectric.buildActivity(SalesBodyActivity.class,
				new Intent(app, SalesBodyActivity.class).putExtra("trantype", type)).setup().get();
		// the customer as the contact picker (request 1) answers
		body.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("customer", customer));
		body.findViewById(R.id.tran_save).performClick();
		// The new record is taken to be the highest _id, which holds only while nothing else
		// inserts a transaction between the save and this query.
		return Long.parseLong(text("select max(_id) from transactions"));
	}

	private SalesViewActivity view(long id) {
		return Robolectric.buildActivity(SalesViewActivity.class,
				new Intent(app, SalesViewActivity.class).putExtra("transaction", id)).setup().get();
	}

	/**
	 * Idling the main looper after the click runs any work the positive button posted, so the
	 * database reflects the choice when the caller asserts.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int rows(SalesActivity list) {
		return list.getListAdapter().getCount();
	}

	/** The invoice list by type, searched, sorted, filtered by customer and reset. */
	@Test
	public void invoiceListIsSearchedSortedFilteredAndReset() {
		// Two invoices and one estimate, so the invoice list must show exactly the two invoices.
		long first = create("invoice", ann);
		create("invoice", bob);
		create("estimate", ann);
		SalesActivity list = Robolectric.buildActivity(SalesActivity.class,
				new Intent(app, SalesActivity.class).putExtra("trantype", "invoice")).setup().get();
		assertEquals(2, rows(list));

		// The query text "Bob" matches only Bob Ray's invoice, leaving one row.
		new SalesSearchQueryListener(list).onQueryTextChange("Bob");
		assertEquals(1, rows(list));

		shadowOf(list).clickMenuItem(R.id.menu_more);
		// Choosing item 1 of the dialog opened by menu_more brings the list back to both invoices.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(2, rows(list));

		list.showSortDialog();
		// Sort option 2 puts the first invoice created (for Ann) in row 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(first, list.getListAdapter().getItemId(0));

		SalesFilter filter = new SalesFilter();
		filter.setCustomer(String.valueOf(bob));
		// the filter screen's answer to request 1
		list.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("criteria", filter.toJson()));
		assertEquals(1, rows(list));
		list.resetFilters();
		assertEquals(2, rows(list));
	}

	/** The view's tabs; the items tab adds lines and shows the totals, the payments tab the balance; its customer. */
	@Test
	public void viewShowsHeaderTabsAndItsCustomer() {
		long invoice = create("invoice", ann);
		// With the company's co_att_use preference set to "1" before the screen opens, the
		// attachments tab is expected, and the receipts tab is not.
		store.savePreference(store.getDefaultCompanyRecord().getId(), "co_att_use", "1");
		SalesViewActivity screen = view(invoice);
		// The first invoice in a fresh store is numbered INV-001.
		assertEquals("INV-001", shown(screen, R.id.title_text));
		assertEquals("Ann Lee", shown(screen, R.id.tran_customer));
		// Robolectric's TabActivity keeps the tabs in its own host and starts no tab content: the test starts it
		TabHost tabs = screen.getTabHost();
		for (String tag : new String[] { "saleitems", "payments", "details", "notes", "attachments" }) {
			assertNotNull(tag, shadowOf(tabs).getSpecByTag(tag));
		}
		assertNull(shadowOf(tabs).getSpecByTag("receipts"));
		tabs.setCurrentTabByTag("payments");
		assertEquals("payments", tabs.getCurrentTabTag());

		// Each tab's content is started by hand from the intent stored in its tab spec.
		ActivityController<SalesViewLineActivity> linesTab = Robolectric.buildActivity(SalesViewLineActivity.class, tab(tabs, "saleitems"));
		SalesViewLineActivity lines = linesTab.setup().get();
		ArrayList<String> items = new ArrayList<String>();
		// Item ids are looked up by item code, so the store must already hold items DVD-R and
		// CD-R.
		items.add(text("select _id from item where itemid = 'DVD-R'"));
		items.add(text("select _id from item where itemid = 'CD-R'"));
		// the item picker's answer to request 1
		lines.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("items", items).putExtra("itemqty", 2.0));
		shadowOf(Looper.getMainLooper()).idle();
		// Pausing and resuming the lines tab makes it show the lines added by the picker's result.
		linesTab.pause().resume();
		// The expected total uses the tab's own amountFormat on the stored tranamount, so the test
		// does not depend on item prices.
		String total = lines.amountFormat.format(Double.parseDouble(text("select tranamount from transactions where _id = ?", invoice)));
		// One line for each picked item, both with quantity 2.
		assertEquals(2, Integer.parseInt(text("select count(*) from transactionlines where parent = ?", invoice)));
		assertEquals(total, shown(lines, R.id.sales_lines_total));
		PaymentsActivity payments = Robolectric.buildActivity(PaymentsActivity.class, tab(tabs, "payments")).setup().get();
		// With no payments yet, the payments tab's balance equals the invoice total.
		assertEquals(total, shown(payments, R.id.payments_balance));

		// After menu item 19 the screen's cursor holds Ann as the record's entity and her email as
		// customerEmail.
		shadowOf(screen).clickMenuItem(19);
		assertEquals(ann, AppUtils.getLongColumn(screen.transactionCursor, "entity"));
		assertEquals("ann@example.com", screen.customerEmail);
	}

	private static Intent tab(TabHost tabs, String tag) {
		// The tab spec's content is an intent, which is what buildActivity needs to start that
		// tab's screen.
		return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
	}

	/** The status type of a record: 1 void, 2 closed, 4 open, 5 partly paid, 7 quote, 8 converted, 14 pending, 15 invoiced. */
	private String status(long id) {
		// Returns the type column of the record's status row, not the status id stored on the
		// transaction.
		return text("select s.type from transactions t join status s on s._id = t.transtatus where t._id = ?", id);
	}

	/** A partly paid invoice closed and reopened by its balance, voided, copied to a new number, and deleted. */
	@Test
	public void invoiceIsClosedReopenedVoidedCopiedAndDeleted() {
		long invoice = create("invoice", ann);
		// An amount of 100 set straight in the database gives the payment below a known remainder
		// of 60.
		db.execSQL("update transactions set tranamount = 100 where _id = " + invoice);
		ContentValues payment = new ContentValues();
		payment.put("trantype", "customerpayment");
		payment.put("linkid", invoice);
		payment.put("tranamount", 40);
		// A customer payment of 40 linked to the invoice leaves it partly paid (5).
		store.insertTransaction(payment, Boolean.FALSE);
		assertEquals("5", status(invoice));
		SalesViewActivity screen = view(invoice);
		// Menu item 5 with confirmation closes the invoice (2), and item 16 reopens it to partly
		// paid, since 60 is still owed.
		shadowOf(screen).clickMenuItem(5);
		confirm();
		assertEquals("2", status(invoice));
		shadowOf(screen).clickMenuItem(16);
		assertEquals("5", status(invoice));

		// void sets the void status; the store zeroes nothing, the amount stays
		shadowOf(screen).clickMenuItem(6);
		confirm();
		assertEquals("1|100.0", status(invoice) + "|" + text("select tranamount from transactions where _id = ?", invoice));
		// Menu item 9 copies the record; the copy is the newest row, with the next number INV-002
		// and open status 4.
		shadowOf(screen).clickMenuItem(9);
		long copy = Long.parseLong(text("select max(_id) from transactions"));
		assertEquals("INV-002|4", text("select tranid from transactions where _id = ?", copy) + "|" + status(copy));

		// Menu item 10 with confirmation deletes the row and finishes the screen.
		shadowOf(screen).clickMenuItem(10);
		confirm();
		assertEquals("0", text("select count(*) from transactions where _id = ?", invoice));
		assertTrue(screen.isFinishing());
	}

	/** A quote converted to an order linked to it, and the order to an invoice; each source is marked; a copy has no link. */
	@Test
	public void quoteIsConvertedToOrderAndOrderToInvoice() {
		long quote = create("estimate", ann);
		// Menu item 13 converts the quote; the order is the only salesorder row, so the query
		// returns one id.
		shadowOf(view(quote)).clickMenuItem(13);
		long order = Long.parseLong(text("select _id from transactions where trantype = 'salesorder'"));
		// The order links back to the quote with link type estimate, and the quote becomes
		// converted (8).
		assertEquals(quote + "|estimate|8", text("select linkid || '|' || linktype from transactions where _id = ?", order) + "|" + status(quote));
		shadowOf(view(order)).clickMenuItem(14);
		long invoice = Long.parseLong(text("select _id from transactions where trantype = 'invoice'"));
		// Menu item 14 makes an invoice linked to the order, and the order becomes invoiced (15).
		assertEquals(order + "|15", text("select linkid from transactions where _id = ?", invoice) + "|" + status(order));
		shadowOf(view(invoice)).clickMenuItem(9);
		// ifnull turns a null linkid into an empty string, so "INV-002|" shows that the copy of
		// the invoice carries no link.
		assertEquals("INV-002|", text("select tranid || '|' || ifnull(linkid, '') from transactions where _id = (select max(_id) from transactions)"));
	}

	/** The list query: by status, processed (the filter screen's value), item on a line, date range, and a sorted limit. */
	@Test
	public void listQueryFiltersByStatusProcessedItemAndDate() {
		// Created in this order, big is INV-001 and small is INV-002.
		long big = create("invoice", ann), small = create("invoice", bob);
		// Only big is given an amount, the processed flag and a date, so each filter below can
		// match it alone.
		db.execSQL("update transactions set tranamount = 100, tranprocessed = 1, trandate = '2024-03-01 00:00:00' where _id = " + big);
		// Big's status is set through the store after the direct update, and the status filter
		// then uses whatever status it was given.
		store.setTransactionStatus2(store.getDefaultCompanyRecord().getId(), big);
		ContentValues line = new ContentValues();
		line.put("parent", small);
		line.put("item", text("select _id from item where itemid = 'DVD-R'"));
		line.put("quantity", 1);
		// A line with item DVD-R is put only on small, so the item filter must find INV-002 alone.
		db.insert("transactionlines", null, line);

		SalesFilter filter = new SalesFilter();
		filter.setType("invoice");
		filter.setStatus(text("select transtatus from transactions where _id = ?", big));
		assertEquals("INV-001", found(filter));
		filter = new SalesFilter();
		// Entry 1 of the processed array is split on "|" and its second part is used as the filter
		// value.
		filter.setProcessed(app.getResources().getStringArray(R.array.list_sales_processed)[1].split("\\|")[1]);
		assertEquals("INV-001", found(filter));
		filter = new SalesFilter();
		filter.setItem(text("select item from transactionlines where parent = ?", small));
		assertEquals("INV-002", found(filter));
		filter = new SalesFilter();
		// A custom range is written as the constant, start and end in epoch milliseconds, joined
		// by underscores; it spans big's date and not small's creation date.
		filter.setTranDate(DateRange.CUSTOM_RANGE + "_" + java.sql.Timestamp.valueOf("2024-02-01 00:00:00").getTime() + "_"
				+ java.sql.Timestamp.valueOf("2024-03-31 00:00:00").getTime());
		assertEquals("INV-001", found(filter));
		filter = new SalesFilter();
		// Ascending by amount with a limit of 1 keeps only the smaller amount, which is small's.
		filter.setSort1("tranamount asc");
		filter.setMaxResult("1");
		assertEquals("INV-002", found(filter));
	}

	/**
	 * Returns the matching tranid values joined by commas in cursor order, an empty string when
	 * nothing matches, and closes the cursor.
	 */
	private String found(SalesFilter filter) {
		android.database.Cursor rows = store.findTransactions(filter, "", store.getDefaultCompanyRecord().getId());
		String ids = "";
		for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext()) {
			ids += (ids.isEmpty() ? "" : ",") + rows.getString(rows.getColumnIndex("tranid"));
		}
		rows.close();
		return ids;
	}

	/** A captured signature is stored, shown on the details tab, and removed. */
	@Test
	public void signatureIsCapturedShownAndRemoved() throws Exception {
		long invoice = create("invoice", ann);
		File image = File.createTempFile("sign", ".jpg");
		SignatureViewActivity sign = Robolectric.buildActivity(SignatureViewActivity.class,
				new Intent(app, SignatureViewActivity.class).putExtra("transaction", invoice)).setup().get();
		// The add block shows while the record has no signature.
		assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_add_block).getVisibility());
		// The capture screen's result gives the image path and the time in milliseconds as a
		// string; the path is stored on the transaction.
		sign.onActivityResult(1, Activity.RESULT_OK,
				new Intent().putExtra("path", image.getPath()).putExtra("date", System.currentTimeMillis() + ""));
		assertEquals(image.getPath(), text("select signpath from transactions where _id = ?", invoice));
		((EditText) sign.findViewById(R.id.signed_by)).setText("Ann Lee");
		// Menu item 1 saves the signer's name typed in signed_by.
		shadowOf(sign).clickMenuItem(1);
		assertEquals("Ann Lee", text("select signedby from transactions where _id = ?", invoice));

		SalesDetailsActivity details = Robolectric.buildActivity(SalesDetailsActivity.class,
				new Intent(app, SalesDetailsActivity.class).putExtra("transaction", invoice)).setup().get();
		assertEquals("Ann Lee", shown(details, R.id.tran_body_signature_signedby));
		assertEquals(image.getPath(), shown(details, R.id.tran_body_signature));

		// A fresh screen is opened so it loads the record with its stored signature.
		sign = Robolectric.buildActivity(SignatureViewActivity.class,
				new Intent(app, SignatureViewActivity.class).putExtra("transaction", invoice)).setup().get();
		// Menu item 2 with confirmation clears signpath to an empty string and deletes the image
		// file.
		shadowOf(sign).clickMenuItem(2);
		confirm();
		assertEquals("", text("select signpath from transactions where _id = ?", invoice));
		assertFalse(image.exists());
	}

	/** (part): the attachments tab lists the record's files and copies the type's defaults onto it. */
	@Test
	public void attachmentsAreListedAndDefaultsCopied() {
		long invoice = create("invoice", ann);
		ContentValues values = new ContentValues();
		values.put("at_company", store.getDefaultCompanyRecord().getId());
		// A refid of 0 with reftype invoice marks a default attachment for the invoice type, not
		// one for a particular record.
		values.put("at_refid", 0);
		values.put("at_reftype", "invoice");
		values.put("at_desc", "Terms");
		values.put("at_path", "/none/terms.pdf");
		store.insertAttachment(values);
		SalesAttachmentsActivity tab = Robolectric.buildActivity(SalesAttachmentsActivity.class,
				new Intent(app, SalesAttachmentsActivity.class).putExtra("ref", invoice).putExtra("reftype", "invoice")
						.putExtra("mode", "list")).setup().get();
		ListView list = (ListView) tab.findViewById(R.id.attachments_list);
		// The invoice starts with no attachments of its own, since the default is not listed.
		assertEquals(0, list.getAdapter().getCount());
		// The first menu item with confirmation copies the default onto the invoice, which then
		// lists it under the invoice's id.
		shadowOf(tab).clickMenuItem(android.view.Menu.FIRST);
		confirm();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Terms", text("select at_desc from attachments where at_refid = ?", invoice));
	}

	/** The search box's query lists the matching transactions. */
	@Test
	public void searchBoxFindsTransactions() {
		create("invoice", ann);
		create("invoice", bob);
		Bundle appData = new Bundle();
		// The context "sales" in the search's app data scopes the query to transactions.
		appData.putString("context", "sales");
		GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Ray").putExtra(SearchManager.APP_DATA, appData))
				.setup().get();
		// "Ray" matches only Bob Ray's invoice.
		assertEquals(1, search.getListAdapter().getCount());
	}
}
