/*
 * Robolectric tests that take the TransactionStore from the running MyApplication, call its
 * methods, then read the store's own SQLiteDatabase with plain SQL to check what was written. The
 * helpers text and number run one-value queries. newInvoice and invoiceOfTwoLines build invoices
 * that several tests share. The tests lean on seeded rows: the Anonymous Customer entity, the
 * DVD-R and CD-R items, the Visa payment method, nine payment terms and the Sales Tax code.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ixnelio.android.mobilebiz.pro.core.MyApplication;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer as the app reaches it: MyApplication's TransactionStore over a fresh database. */
@RunWith(RobolectricTestRunner.class)
public class TransactionStoreTest {

	private MyApplication app;
	private TransactionStore store;
	/**
	 * db is the store's own handle, so direct reads see every row the store wrote.
	 */
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		// The cast holds only if Robolectric created MyApplication as this run's application;
		// otherwise every test fails here with a ClassCastException.
		app = (MyApplication) RuntimeEnvironment.getApplication();
		store = app.getTransactionStore();
		db = store.getDatabase();
	}

	/**
	 * Returns the first column of the first row; DatabaseUtils.stringForQuery throws
	 * SQLiteDoneException when the query gives no row.
	 */
	private String text(String sql, Object... args) {
		return DatabaseUtils.stringForQuery(db, sql, toStrings(args));
	}

	/**
	 * Like text but reads a long; longForQuery also throws SQLiteDoneException when no row
	 * matches.
	 */
	private long number(String sql, Object... args) {
		return DatabaseUtils.longForQuery(db, sql, toStrings(args));
	}

	/**
	 * Each argument is bound as text through String.valueOf, so id 7 becomes "7" and a null
	 * becomes "null".
	 */
	private static String[] toStrings(Object[] args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		return strings;
	}

	private double amount(String column, long transactionId) {
		// column is pasted into the SQL, so only literal column names may be passed; a NULL value
		// makes parseDouble throw.
		return Double.parseDouble(text("select " + column + " from transactions where _id = ?", transactionId));
	}

	private String statusName(long transactionId) {
		// Follows transtatus to the status row and returns that row's name, e.g. "Pending
		// Payment".
		return text("select s.name from transactions t join status s on s._id = t.transtatus where t._id = ?",
				transactionId);
	}

	private long anonymousCustomer() {
		return number("select _id from entity where entityid = 'Anonymous Customer'");
	}

	private long newInvoice() {
		ContentValues invoice = new ContentValues();
		invoice.put("trantype", "invoice");
		invoice.put("entity", anonymousCustomer());
		// Boolean.FALSE selects the other insertTransaction overload from the one pay uses, which
		// takes a Company.
		invoice.put("trandate", "2026-12-18");
		return store.insertTransaction(invoice, Boolean.FALSE);
	}

	/** An invoice of one taxable item at 20.00 and one untaxed item at 25.00, under a 10% sales tax. */
	private long invoiceOfTwoLines() {
		Company company = store.getDefaultCompanyRecord();
		ContentValues tax = new ContentValues();
		tax.put("_id", company.tax1Id);
		tax.put("rate", "10");
		// The rate goes in as the text "10"; the assertion fails if updateTaxCode reports false.
		assertTrue(store.updateTaxCode(tax));

		long id = newInvoice();
		ArrayList<String> items = new ArrayList<String>();
		items.add(text("select _id from item where itemid = 'DVD-R'"));
		items.add(text("select _id from item where itemid = 'CD-R'"));
		// Item ids go in as the strings read from the item table, in this order: DVD-R first, then
		// CD-R.
		assertTrue(store.fillTransactionLines(store.getDefaultCompanyRecord(), id, items, 1.0));
		return id;
	}

	@Test
	public void firstUseCreatesTheDatabaseWithTheSeededCompany() {
		Company company = store.getDefaultCompanyRecord();

		assertEquals(1, number("select count(*) from company"));
		assertEquals("Sales Tax", text("select name from taxcode where _id = ?", company.tax1Id));
		assertEquals(9, number("select count(*) from terms where t_co = ?", company.id));
		assertEquals("Due on receipt", text("select t_name from terms where t_days = 0"));
		// group_concat over a subquery ordered by type joins the names for types 4, 5 and 6 with
		// commas in that order.
		assertEquals("Pending Payment,Partially Paid,Fully Paid",
				text("select group_concat(name) from (select name from status"
						+ " where statcompany = ? and category = 'invoice' and type in (4, 5, 6) order by type)", company.id));
		assertEquals(company.id, number("select entitycompany from entity where _id = ?", anonymousCustomer()));
		assertEquals("Uncategorized", text("select name from category"));
	}

	@Test
	public void invoiceOfTwoLinesGetsItsTotalsAndNumber() {
		long first = invoiceOfTwoLines();
		// A second invoice, made after the first, shows numbering running on: INV-001, then
		// INV-002.
		long second = newInvoice();

		// Gross is 20.00 + 25.00 = 45.00; tax is 10% of the taxable 20.00 only, 2.00; total 45.00
		// + 2.00 = 47.00.
		assertEquals(45.0, amount("trangrossamt", first), 0.001);
		assertEquals(2.0, amount("trantaxamt", first), 0.001);
		assertEquals(47.0, amount("tranamount", first), 0.001);
		assertEquals(2, number("select count(*) from transactionlines where parent = ?", first));
		assertEquals("INV-001", text("select tranid from transactions where _id = ?", first));
		assertEquals("INV-002", text("select tranid from transactions where _id = ?", second));
		assertEquals("Pending Payment", statusName(first));
	}

	/** A percentage discount taken after tax, on an invoice with no transaction tax type, comes off the taxed total. */
	@Test
	public void discountAfterTaxComesOffTheTaxedTotal() {
		long invoice = invoiceOfTwoLines();
		ContentValues discount = new ContentValues();
		discount.put("_id", invoice);
		discount.put("applydisc", 4.7);
		discount.put("applydiscpct", 10);
		discount.put("applydisc_ispct", 1);
		discount.put("applydiscb4tax", 0);
		store.updateCompany(store.getDefaultCompanyRecord(), discount);

		// 10% of the taxed total 47.00 is 4.70, and 47.00 − 4.70 leaves 42.30.
		assertEquals(4.7, amount("trandiscount", invoice), 0.001);
		assertEquals(42.3, amount("tranamount", invoice), 0.001);
	}

	private void pay(long invoiceId, String amount) {
		ContentValues payment = new ContentValues();
		payment.put("linkid", invoiceId);
		payment.put("tranamount", amount);
		payment.put("trandate", "2026-12-18");
		// linkid ties the payment to the invoice; the amount goes in as text.
		store.insertTransaction(payment, store.getDefaultCompanyRecord());
	}

	@Test
	public void paymentsChangeThePaidAmountAndStatus() {
		long invoice = invoiceOfTwoLines();

		pay(invoice, "20");
		// 47.00 − 20.00 leaves 27.00 owing, which moves the status off Pending Payment.
		assertEquals(27.0, store.getBalance(invoice), 0.001);
		assertEquals("Partially Paid", statusName(invoice));

		// The remaining 27.00 brings the balance to 0.00.
		pay(invoice, "27");
		assertEquals(0.0, store.getBalance(invoice), 0.001);
		assertEquals("Fully Paid", statusName(invoice));
		// Two payments have been made, so the newest customerpayment row, found by the highest
		// _id, is numbered PMT-002.
		assertEquals("PMT-002", text("select tranid from transactions where trantype = 'customerpayment'"
				+ " order by _id desc limit 1"));
	}

	/** The trial edition: as its callers check it, the limit refuses the 11th invoice. */
	@Test
	public void trialLimitRefusesTheEleventhInvoice() {
		for (int i = 0; i < 10; i++) {
			// Each pass checks before it inserts, so the check is made with 0 to 9 invoices
			// present and must be false every time.
			assertFalse(!AppUtils.isProEdition(app) && store.isTransactionLimitReached("invoice"));
			newInvoice();
		}
		// With ten invoices the check must be true, so this test passes only when
		// AppUtils.isProEdition(app) returns false.
		assertTrue(!AppUtils.isProEdition(app) && store.isTransactionLimitReached("invoice"));
		// The limit is counted per transaction type; no estimate exists, so it stays open.
		assertFalse(store.isTransactionLimitReached("estimate"));
	}

	/** A company that holds records is only deleted when forced, and then with all its lists. */
	@Test
	public void companyWithRecordsIsDeletedOnlyWhenForced() throws AppContextHolder {
		ContentValues values = new ContentValues();
		values.put("co_name", "Second Shop");
		values.put("co_locale", "en,US");
		// A new company gets its own nine payment terms, as the seeded company has.
		long second = store.insertCompany(values, false);
		assertEquals("Second Shop", store.getCompany(second, true).getName());
		assertEquals(9, number("select count(*) from terms where t_co = ?", second));

		ContentValues customer = new ContentValues();
		customer.put("entityid", "Walk-in");
		customer.put("entitycompany", second);
		customer.put("iscustomer", 1);
		store.insertEntity(customer);
		try {
			// Without force, a company that owns a customer is refused by throwing
			// AppContextHolder, and its row stays.
			store.deleteCompany(second, false);
			fail("a company with a customer was deleted");
		} catch (AppContextHolder expected) {
		}
		assertEquals(1, number("select count(*) from company where _id = ?", second));

		assertTrue(store.deleteCompany(second, true));
		assertEquals(0, number("select count(*) from company where _id = ?", second));
		assertEquals(0, number("select count(*) from terms where t_co = ?", second));
		assertEquals(0, number("select count(*) from entity where entitycompany = ?", second));
		// A forced delete removes only the second company's terms; the default company keeps all
		// nine.
		assertEquals(9, number("select count(*) from terms where t_co = ?", store.getDefaultCompanyRecord().id));
	}

	/** A payment term or method that an invoice uses is deleted only when forced, and the invoice lets go of it. */
	@Test
	public void termsAndPaymentMethodsInUseAreDeletedOnlyWhenForced() throws AppContextHolder {
		long term = number("select _id from terms where t_days = 0");
		long method = number("select _id from paymethod where name = 'Visa'");
		long invoice = newInvoice();
		// The invoice is pointed at the term and method by SQL directly, so each counts as in use.
		db.execSQL("update transactions set tranterms = ?, paymethod = ? where _id = ?",
				new Object[] { term, method, invoice });

		try {
			store.deletePaymentTerm(term, false);
			fail("a term in use was deleted");
		} catch (AppContextHolder expected) {
		}
		try {
			store.deletePaymethod(method, false);
			fail("a payment method in use was deleted");
		} catch (AppContextHolder expected) {
		}
		assertEquals(1, number("select count(*) from terms where _id = ?", term));

		assertTrue(store.deletePaymentTerm(term, true));
		assertEquals(0, number("select count(*) from terms where _id = ?", term));
		// Nine seeded terms less the deleted one leave 8; no other company exists in this test.
		assertEquals(8, number("select count(*) from terms"));
		// No transaction still refers to the deleted term's id.
		assertEquals(0, number("select count(*) from transactions where tranterms = ?", term));
		assertTrue(store.deletePaymethod(method, true));
		assertEquals(0, number("select count(*) from paymethod where _id = ?", method));
	}

	/** Quote statuses come in order of probability, and the search matches part of a name. */
	@Test
	public void quoteStatusesAreListedByProbabilityAndSearchedByName() {
		Company company = store.getDefaultCompanyRecord();
		ContentValues status = new ContentValues();
		status.put("name", "Site Visit");
		status.put("category", "estimate");
		status.put("probability", 60);
		store.insertStatus(status, company);

		Cursor all = store.getStatusesByCategory(company, "estimate", null);
		// Starting at -1 lets the first row pass the ascending check with any probability of 0 or
		// more.
		int previous = -1;
		boolean listed = false;
		for (all.moveToFirst(); !all.isAfterLast(); all.moveToNext()) {
			int probability = all.getInt(all.getColumnIndex("probability"));
			assertTrue(probability >= previous);
			previous = probability;
			// |= records whether any row was Site Visit without stopping the order check.
			listed |= "Site Visit".equals(all.getString(all.getColumnIndex("name")));
		}
		assertTrue(listed);

		// "te vis" matches inside "Site Visit" even though the V is upper case there; a count of 1
		// also means no seeded estimate status contains it.
		Cursor found = store.getStatusesByCategory(company, "estimate", "te vis");
		assertEquals(1, found.getCount());
		assertEquals("Site Visit", found.getString(found.getColumnIndex("name")));
		// The category still filters: the same search under salesorder finds nothing.
		assertEquals(0, store.getStatusesByCategory(company, "salesorder", "te vis").getCount());
	}

	/** A price level that a customer buys at is not free to delete. */
	@Test
	public void priceLevelOfACustomerIsInUse() {
		ContentValues level = new ContentValues();
		level.put("pl_name", "Wholesale");
		level.put("pl_pct", -10);
		long id = store.insertPriceLevel(level, store.getDefaultCompanyRecord());
		// Freshly made, the level is not yet set on any customer.
		assertTrue(store.isPriceLevelUnused(id));

		db.execSQL("update entity set custprice = ? where _id = ?", new Object[] { id, anonymousCustomer() });
		assertFalse(store.isPriceLevelUnused(id));
	}

	private long customerField(String name) {
		ContentValues field = new ContentValues();
		field.put("cf_name", name);
		field.put("cf_type", 1);
		field.put("cf_subtype", 3);
		ArrayList<String> types = new ArrayList<String>();
		types.add("customer");
		return store.insertCustomField(field, "", types, store.getDefaultCompanyRecord().id);
	}

	/** Custom fields swap places when one moves up, and one is switched off for the company. */
	@Test
	public void customFieldsAreReorderedAndDeactivated() {
		long company = store.getDefaultCompanyRecord().id;
		long region = customerField("Region");
		long vip = customerField("VIP");
		// Both fields come back in the order they were added.
		assertEquals("Region,VIP", fieldNames(company));

		// Passing true moves VIP up, so it trades places with Region.
		store.moveCustomField(vip, 3, true, company);
		assertEquals("VIP,Region", fieldNames(company));

		store.deactivateCustomField(company, region);
		// The cac row for this field and company holds the switch: isinactive goes to 1 and back
		// to 0.
		assertEquals(1, number("select isinactive from cac where cac_custfield = ? and cac_company = ?", region, company));
		store.activateCustomField(company, region);
		assertEquals(0, number("select isinactive from cac where cac_custfield = ? and cac_company = ?", region, company));
	}

	private String fieldNames(long company) {
		Cursor fields = store.queryCustomFields(3, company, null, null);
		StringBuilder names = new StringBuilder();
		for (fields.moveToFirst(); !fields.isAfterLast(); fields.moveToNext()) {
			// A comma goes before every name but the first.
			names.append(names.length() > 0 ? "," : "").append(fields.getString(fields.getColumnIndex("cf_name")));
		}
		return names.toString();
	}

	/** A new tax code is listed for its company and found by its name or its description. */
	@Test
	public void taxCodesAreFoundByNameOrDescription() {
		Company company = store.getDefaultCompanyRecord();
		ContentValues code = new ContentValues();
		code.put("name", "GST");
		code.put("displayname", "Goods and services");
		code.put("rate", "5");
		long id = store.insertTaxCode(code, company);

		// Two codes: the seeded Sales Tax and the new GST.
		assertEquals(2, store.getTaxCodes(company).getCount());
		// Lowercase "gst" still finds the code named "GST".
		Cursor byName = store.searchTaxCodes(company, "gst");
		assertEquals(1, byName.getCount());
		byName.moveToFirst();
		assertEquals(id, byName.getLong(byName.getColumnIndex("_id")));
		// TAXNAME_RATE joins the name and the rate with one decimal: "GST" and "5" give "GST
		// 5.0%".
		assertEquals("GST 5.0%", byName.getString(byName.getColumnIndex("TAXNAME_RATE")));
		// "services" appears only in the displayname "Goods and services", so the search also
		// covers descriptions.
		assertEquals(1, store.searchTaxCodes(company, "services").getCount());
	}
}
