/*
 * Robolectric tests that drive the item receipt screens for one purchase order and check the
 * receipt lines, on-hand stock and the bills and receipts linked to it. setUp inserts a vendor and
 * an order with two lines directly into the database, notes the on-hand stock of both items, and
 * makes AsyncTask work run inline. newReceipt() opens a receipt and picks the order, enterLine()
 * edits one row through the line screen and hands its result back, and save() saves and confirms.
 * Tests then compare received() and stock() against the order's quantities and the stock recorded
 * in setUp.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Purchase orders received in part and in full, and their receipts and bills, as a user works them. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();
	private final SQLiteDatabase db = store.getDatabase();
	private final Company company = store.getDefaultCompanyRecord();
	private long po;
	/**
	 * On-hand stock before any receipt, so tests check deltas such as dvdStock + 2 after receiving
	 * two.
	 */
	private double dvdStock, cdStock;
	/**
	 * The intent of the most recent line edit, kept so a result can be delivered later for it when
	 * the line screen first asked a question.
	 */
	private Intent editIntent;

	/**
	 * Each argument is bound as its String.valueOf form; the query returns the first column of its
	 * first row and throws when there is none.
	 */
	private String text(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		return DatabaseUtils.stringForQuery(db, sql, strings);
	}

	private double stock(String item) {
		return Double.parseDouble(text("select onhand from item where itemid = ?", item));
	}

	private double received(String item) {
		// Sums line quantities over the item receipts linked to this order only; coalesce turns
		// "no receipt lines" into 0 instead of null.
		return Double.parseDouble(text("select coalesce(sum(l.quantity), 0) from transactionlines l join transactions t on t._id = l.parent"
				+ " join item i on i._id = l.item where t.trantype = 'itemreceipt' and t.linkid = ? and i.itemid = ?", po, item));
	}

	private void addLine(String item, String quantity, String rate) {
		// Builds the line values through the store's own helper, then sets parent to the order and
		// inserts the row directly, bypassing the editor.
		ContentValues line = TransactionStore.lineItemValues(company,
				Long.parseLong(text("select _id from item where itemid = ?", item)), null, rate, quantity, 0);
		line.put("parent", po);
		db.insert("transactionlines", null, line);
	}

	/** A purchase order from a vendor for 3 DVD-R at 2.5 and 4 CD-R at 1.25, as the editor stores it. */
	@Before
	public void setUp() {
		ContentValues vendor = new ContentValues();
		vendor.put("entityid", "Acme Supply");
		vendor.put("entitycompany", company.getId());
		vendor.put("isvendor", 1);
		ContentValues order = new ContentValues();
		order.put("trantype", "purchaseorder");
		order.put("entity", store.insertEntity(vendor));
		order.put("trandate", AppUtils.formatDateTime(new Date()));
		// The order row's id; the lines and every receipt and bill in the tests link to it.
		po = store.insertTransaction(order, false);
		addLine("DVD-R", "3", "2.5");
		addLine("CD-R", "4", "1.25");
		dvdStock = stock("DVD-R");
		cdStock = stock("CD-R");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static void click(int which) {
		// Presses a button of the newest dialog, then runs posted main-thread work so its effects
		// are visible.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickItem(int position) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new receipt as the home's "new item receipt" opens it; the order picked from its list. */
	private ReceiveItemsActivity newReceipt() {
		ReceiveItemsActivity screen = Robolectric.buildActivity(ReceiveItemsActivity.class,
				new Intent(app, ReceiveItemsActivity.class)).setup().get();
		// The first entry of the order picker is the only open order; the label then ends with the
		// vendor's name.
		clickItem(0);
		assertTrue(((TextView) screen.findViewById(R.id.ir_po)).getText().toString().endsWith("Acme Supply"));
		return screen;
	}

	/** Taps a row, Edit line, enters the quantity in the line screen and hands its result back. */
	private ReceiveItemLinesActivity enterLine(ReceiveItemsActivity screen, int row, String quantity) {
		// Taps the row, then the dialog's first entry, which starts the line screen for a result.
		shadowOf(screen.getListView()).performItemClick(row);
		clickItem(0);
		ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(po, edit.intent.getLongExtra("po", 0));
		editIntent = edit.intent;
		ReceiveItemLinesActivity line = Robolectric.buildActivity(ReceiveItemLinesActivity.class, edit.intent).setup().get();
		((EditText) line.findViewById(R.id.irl_quantity)).setText(quantity);
		line.findViewById(R.id.irl_done).performClick();
		// The result goes back only when Done finished the line screen; if the screen stayed open
		// on a question, the caller answers it and delivers the result through editIntent.
		if (line.isFinishing()) {
			shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(line).getResultIntent());
		}
		return line;
	}

	private void save(ReceiveItemsActivity screen) {
		screen.findViewById(R.id.ir_save).performClick();
		// Saving asks for confirmation, which is accepted here.
		click(AlertDialog.BUTTON_POSITIVE);
	}

	/** Two of the three DVD-R are received line by line; stock and the order's remainder follow. */
	@Test
	public void itemReceiptIsEnteredLineByLine() {
		ReceiveItemsActivity screen = newReceipt();
		assertEquals(2, screen.getListView().getCount());
		enterLine(screen, 0, "2");
		TextView row = (TextView) screen.lineAdapter.getView(0, null, screen.getListView()).findViewById(R.id.ir_line_receivedqty);
		assertEquals("2", row.getText().toString());
		save(screen);

		assertEquals("Item receipt saved", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals(2, received("DVD-R"), 0);
		assertEquals(0, received("CD-R"), 0);
		assertEquals(dvdStock + 2, stock("DVD-R"), 0);
		assertEquals(cdStock, stock("CD-R"), 0);
		// Ordered 3, received 2, so the order still has 3 - 2 = 1 DVD-R to come.
		assertEquals(1, store.getReceivedQtyDifference(po, Long.parseLong(text("select _id from item where itemid = 'DVD-R'")), null), 0);
	}

	/** After the partial receipt the picker's Receive takes what remains; a second receive has nothing left. */
	@Test
	public void purchaseOrderIsReceivedInFullFromThePicker() {
		ReceiveItemsActivity partial = newReceipt();
		enterLine(partial, 0, "2");
		save(partial);

		// Opens the order picker with action 11 and criteria that list purchase orders only.
		Intent intent = new Intent(app, SalesPickActivity.class).putExtra("transactiontype", "purchaseorder").putExtra("action", 11)
				.putExtra("criteria", "{\"type\":[\"purchaseorder\"]}");
		SalesPickActivity picker = Robolectric.buildActivity(SalesPickActivity.class, intent).setup().get();
		ListView list = picker.getListView();
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		// Receiving in full takes the remainder, 1 DVD-R and 4 CD-R, bringing the totals to the
		// ordered 3 and 4.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("PO was received in full", ShadowToast.getTextOfLatestToast());
		assertEquals(3, received("DVD-R"), 0);
		assertEquals(4, received("CD-R"), 0);
		assertEquals(dvdStock + 3, stock("DVD-R"), 0);
		assertEquals(cdStock + 4, stock("CD-R"), 0);

		// A second receive finds nothing left, fails, and leaves stock unchanged.
		shadowOf(list).performItemClick(0);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Failed to receive PO", ShadowToast.getTextOfLatestToast());
		assertEquals(dvdStock + 3, stock("DVD-R"), 0);
	}

	/** The order billed beside its receipt; the receipts tab lists both. */
	@Test
	public void billedOrderListsItsReceiptsAndBills() {
		ReceiveItemsActivity partial = newReceipt();
		// Row 1 is the CD-R line; all 4 are received.
		enterLine(partial, 1, "4");
		save(partial);
		// The bill is a vendorbill linked to the order through linkid.
		long bill = store.convertPurchaseOrderToBill(company, po);
		assertEquals("vendorbill", text("select trantype from transactions where _id = ?", bill));
		assertEquals(String.valueOf(po), text("select linkid from transactions where _id = ?", bill));

		ReceiptsAndBillsActivity tab = Robolectric.buildActivity(ReceiptsAndBillsActivity.class,
				new Intent(app, ReceiptsAndBillsActivity.class).putExtra("transaction", po)).setup().get();
		ListView list = tab.getListView();
		// Three rows are listed: the receipt at position 1 shows its received quantity, and the
		// bill at position 2 shows its number with no second line.
		assertEquals(3, list.getCount());
		android.view.View receipt = list.getAdapter().getView(1, null, list);
		assertEquals("Received Qty: 4", ((TextView) receipt.findViewById(R.id.text2)).getText().toString());
		android.view.View billRow = list.getAdapter().getView(2, null, list);
		assertEquals(text("select tranid from transactions where _id = ?", bill), ((TextView) billRow.findViewById(R.id.text1)).getText().toString());
		assertEquals(android.view.View.GONE, billRow.findViewById(R.id.text2).getVisibility());
	}

	/** More than ordered: the line screen asks first, and the receipt keeps to what the order has left. */
	@Test
	public void receivingMoreThanOrderedIsAskedAndKeptToTheOrder() {
		ReceiveItemsActivity screen = newReceipt();
		// 5 is more than the 3 ordered, so Done asks first and the line screen stays open.
		ReceiveItemLinesActivity line = enterLine(screen, 0, "5");
		assertTrue(!line.isFinishing());
		assertEquals("Quantity received is more than 3 (quantity on PO). Continue? ",
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
		// Accepting finishes the line screen with 5, but the saved receipt holds only the 3 the
		// order had left, and stock rises by 3.
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(line.isFinishing());
		assertEquals(5, shadowOf(line).getResultIntent().getDoubleExtra("quantity", 0), 0);
		shadowOf(screen).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(line).getResultIntent());
		save(screen);
		assertEquals(3, received("DVD-R"), 0);
		assertEquals(dvdStock + 3, stock("DVD-R"), 0);
	}

	/** Nothing received: Save stores no receipt and says so; the screen stays. */
	@Test
	public void receivingNothingSavesNoReceipt() {
		ReceiveItemsActivity screen = newReceipt();
		// With no quantities entered, the save shows a message, the screen stays open and no item
		// receipt row exists.
		save(screen);
		assertEquals("Nothing was received", ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
		assertEquals("0", text("select count(*) from transactions where trantype = 'itemreceipt'"));
	}
}
