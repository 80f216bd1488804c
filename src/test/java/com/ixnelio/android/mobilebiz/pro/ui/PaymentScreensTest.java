/*
 * Exercises the payment screens against the store. setUp gives every company a currency, makes a
 * customer with a phone number and a 100 invoice, and makes background tasks run inline, so each
 * test starts from one open invoice. Screens are started with extras only, payments are saved
 * through the save menu item, and the checks cover toasts, amounts on screen, getBalance results
 * and the invoice's status column. paymentOf finds the newest customer payment linked to a
 * document; the edit, delete, receipt and memo checks all rely on it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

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

/** Payments as a user takes them, each screen started with the Intent its caller builds. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();
	/**
	 * Set fresh in setUp before each test.
	 */
	private long co, customer, invoice;

	@Before
	public void setUp() {
		co = store.getDefaultCompanyRecord().getId();
		// as the first-run setup leaves the company
		store.getDatabase().execSQL("update company set co_currency = 'USD'");
		customer = contact("Ann Lee", "iscustomer");
		invoice = document("invoice", customer, 100);
		// Background tasks started by the screens then finish inside the call that started them,
		// before any assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private long contact(String name, String type) {
		ContentValues values = new ContentValues();
		values.put("entityid", name);
		values.put("entitycompany", co);
		values.put(type, 1);
		values.put("phone", "555-0100");
		return store.insertEntity(values);
	}

	/** A document as the sales editor saves it. */
	private long document(String type, long entity, double amount) {
		ContentValues values = new ContentValues();
		values.put("trantype", type);
		values.put("entity", entity);
		values.put("trandate", "2024-03-01 00:00:00");
		values.put("tranamount", amount);
		return store.insertTransaction(values, Boolean.FALSE);
	}

	private String text(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		return DatabaseUtils.stringForQuery(store.getDatabase(), sql, strings);
	}

	/** The status type (4 open, 5 partly paid, 6 paid) of a document. */
	private void assertStatus(int type, long id) {
		// getStatusId turns the status type into the company's status row id, compared as text
		// because the query returns a string.
		assertEquals(store.getStatusId(co, type) + "", text("select transtatus from transactions where _id = ?", id));
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass replaces any component on the Intent, so callers build Intents with extras
		// only.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	private PaymentEditActivity editor(long payment) {
		// Payment 0 opens the editor for a new payment; a stored payment's id opens it for
		// editing.
		return start(PaymentEditActivity.class, new Intent().putExtra("transaction", invoice).putExtra("payment", payment));
	}

	private static void save(Activity screen, String amount) {
		if (amount != null) {
			((EditText) screen.findViewById(R.id.pay_amount)).setText(amount);
		}
		// A null amount leaves the field as it stands.
		shadowOf(screen).clickMenuItem(R.id.menu_save);
	}

	private long paymentOf(long document) {
		// max(_id) picks the most recent payment linked to the document. The vendor test also
		// finds the bill's payment this way, so it is stored with the customerpayment type too.
		return Long.parseLong(text("select max(_id) from transactions where trantype = 'customerpayment' and linkid = ?", document));
	}

	/** Taps the payment row of the tab and picks an action. */
	private static void rowAction(PaymentsActivity tab, int action) {
		ListView list = tab.getListView();
		// The first payment is at position 1, below one other row. The tap opens a list dialog,
		// and the action index picks its entry.
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PaymentsActivity tab() {
		return start(PaymentsActivity.class, new Intent().putExtra("transaction", invoice).putExtra("action", 1));
	}

	private static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A payment lowers the invoice's balance, shows in its tab and the customer's payments, is edited and deleted. */
	@Test
	public void paymentIsRecordedListedEditedAndDeleted() {
		PaymentEditActivity edit = editor(0);
		// A new payment starts at the invoice's whole balance, 100.
		assertEquals("100", shown(edit, R.id.pay_amount));
		save(edit, "40");
		assertEquals("Payment was added.", ShadowToast.getTextOfLatestToast());
		// 100 - 40 = 60, and the invoice becomes partly paid (5).
		assertEquals(60, store.getBalance(invoice), 0.001);
		assertStatus(5, invoice);

		PaymentsActivity tab = tab();
		// One payment gives two rows, which is why rowAction taps position 1.
		assertEquals(2, tab.getListView().getCount());
		assertEquals(tab.amountFormat.format(60), shown(tab, R.id.payments_balance));
		CustomerPaymentsActivity payments = start(CustomerPaymentsActivity.class, new Intent().putExtra("entity", customer));
		assertEquals(2, payments.getListView().getCount());
		assertEquals(payments.numberFormat.format(40), shown(payments, R.id.customerview_totalpaid));

		long payment = paymentOf(invoice);
		edit = start(PaymentEditActivity.class, new Intent().putExtra("transaction", invoice).putExtra("payment", payment)
				.putExtra("customer", customer));
		assertEquals("40", shown(edit, R.id.pay_amount));
		// Raising the payment to 100 leaves a 0 balance, and the status becomes paid (6).
		save(edit, "100");
		assertEquals("Payment was updated.", ShadowToast.getTextOfLatestToast());
		assertStatus(6, invoice);

		// Action 1 deletes the payment. The already open tab refreshes its balance label to 100,
		// and the invoice is open (4) again.
		rowAction(tab, 1);
		assertEquals("0", text("select count(*) from transactions where _id = ?", payment));
		assertEquals(tab.amountFormat.format(100), shown(tab, R.id.payments_balance));
		assertStatus(4, invoice);
	}

	/** A customer's payment applied to an open invoice, and a vendor paid on a bill. */
	@Test
	public void customerPaymentIsReceivedAndVendorIsPaid() {
		PaymentAddActivity add = start(PaymentAddActivity.class, new Intent().putExtra("customer", customer));
		// The paid field of each open document has the document's id as its view id.
		EditText paid = (EditText) add.findViewById((int) invoice);
		paid.requestFocus();
		paid.setText("30");
		// The matching checkbox has the document id plus 300000 as its id. Typing an amount checks
		// it.
		assertTrue(((CheckBox) add.findViewById((int) invoice + 300000)).isChecked());
		assertEquals(add.numberFormat.format(30), shown(add, R.id.pay_add_applied));
		shadowOf(add).clickMenuItem(R.id.menu_save);
		assertEquals("1 payment was added.", ShadowToast.getTextOfLatestToast());
		// 100 - 30 = 70.
		assertEquals(70, store.getBalance(invoice), 0.001);

		long vendor = contact("Parts Co", "isvendor");
		long bill = document("vendorbill", vendor, 50);
		// The vendor's id goes under the same "customer" extra, and the screen switches to paying
		// a vendor.
		add = start(PaymentAddActivity.class, new Intent().putExtra("customer", vendor));
		assertEquals("Pay vendor", add.getSupportActionBar().getSubtitle().toString());
		paid = (EditText) add.findViewById((int) bill);
		paid.requestFocus();
		paid.setText("50");
		shadowOf(add).clickMenuItem(R.id.menu_save);
		// The payment of 50 pays the whole bill, so the bill is marked paid (6).
		assertEquals("50.0", text("select tranamount from transactions where _id = ?", paymentOf(bill)));
		assertStatus(6, bill);
	}

	/** PayPal Here gets the amount; its result adds the memo and the payment is saved. */
	@Test
	public void paymentIsTakenInPayPalHere() {
		PackageInfo paypal = new PackageInfo();
		paypal.packageName = "com.paypal.here";
		// With a package of that name installed, the pay button starts it for a result.
		shadowOf(app.getPackageManager()).installPackage(paypal);
		PaymentEditActivity edit = editor(0);
		((EditText) edit.findViewById(R.id.pay_amount)).setText("25");
		edit.findViewById(R.id.btn_paypal_pay).performClick();
		ShadowActivity.IntentForResult sent = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("paypalhere", sent.intent.getData().getScheme());
		// The amount travels URL-encoded in the Intent's data, so the equals sign appears as %3D.
		assertTrue(sent.intent.getDataString().contains("tnxpayamount%3D25"));

		// A result with no data is enough. Confirming the dialog that follows adds the memo.
		shadowOf(edit).receiveResult(sent.intent, Activity.RESULT_OK, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The amount field still holds 25, so save passes no new amount.
		save(edit, null);
		// trim keeps the check independent of whitespace around the memo text.
		assertEquals("25.0|Paid through PayPal Here", text("select tranamount || '|' || trim(tranmemo) from transactions where _id = ?",
				paymentOf(invoice)));
	}

	/** The SMS receipt goes to the customer's phone with the payment in its text. */
	@Test
	public void receiptIsSentBySms() {
		save(editor(0), "40");
		PaymentsActivity tab = tab();
		// Action 4 sends the receipt. The Intent started for a result wraps the SMS Intent under
		// EXTRA_INTENT, as a chooser does.
		rowAction(tab, 4);
		Intent sms = shadowOf(tab).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		// The number is the phone that contact() gives every contact.
		assertEquals("sms:555-0100", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("40"));
	}

	/** A zero payment leaves the invoice open; one above the balance pays it and leaves a credit; the payment screen wants an amount. */
	@Test
	public void zeroAndTooLargeAmounts() {
		// A zero payment leaves the balance at 100 and the invoice open (4).
		save(editor(0), "0");
		assertEquals(100, store.getBalance(invoice), 0.001);
		assertStatus(4, invoice);
		// 150 against 100 gives a balance of -50, and the invoice counts as paid (6).
		save(editor(0), "150");
		assertEquals(-50, store.getBalance(invoice), 0.001);
		assertStatus(6, invoice);

		long second = document("invoice", customer, 80);
		PaymentAddActivity add = start(PaymentAddActivity.class, new Intent().putExtra("customer", customer));
		EditText paid = (EditText) add.findViewById((int) second);
		paid.requestFocus();
		paid.setText("0");
		// With only a zero amount typed, the add screen refuses to save and explains in a dialog.
		shadowOf(add).clickMenuItem(R.id.menu_save);
		assertEquals("Enter the amount paid on at least one document.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No payment of any type is linked to the second invoice.
		assertEquals("0", text("select count(*) from transactions where linkid = ?", second));
	}

	/** A lone point typed as the paid amount is no amount yet; ".5" then pays 0.50. */
	@Test
	public void lonePointTypedAsPaidAmountIsNoAmount() {
		PaymentAddActivity add = start(PaymentAddActivity.class, new Intent().putExtra("customer", customer));
		EditText paid = (EditText) add.findViewById((int) invoice);
		paid.requestFocus();
		// A lone "." is not an amount yet, so the document stays unchecked, and nothing fails.
		paid.setText(".");
		assertFalse(((CheckBox) add.findViewById((int) invoice + 300000)).isChecked());
		// ".5" reads as 0.5, which checks the document and shows 0.5 as applied.
		paid.setText(".5");
		assertTrue(((CheckBox) add.findViewById((int) invoice + 300000)).isChecked());
		assertEquals(add.numberFormat.format(0.5), shown(add, R.id.pay_add_applied));
	}
}
