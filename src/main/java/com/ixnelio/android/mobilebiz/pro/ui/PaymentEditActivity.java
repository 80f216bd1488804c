/*
 * Adds or edits one payment against a transaction and can hand the payment to the PayPal Here app.
 * onCreate reads the transaction, payment and customer ids from the intent. It then loads the
 * stored payment (if any), the payment methods and the balance due, and fills the amount, memo,
 * date, method and currency controls. Chosen date, method and currency live in fields that are
 * saved and restored across recreation, and the numbered dialogs built in onCreateDialog change
 * them through listener classes that get this activity. onSaveClick checks the method, writes the
 * values through dao as an insert or update, opens the related payments view and finishes.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentEditActivity extends BaseFragmentActivity {
	private static final int DLG_PAYMETHODS = 1;
	private static final int DLG_PAYDATE = 2;

	private static final int DLG_PAYPAL = 3;
	private static final int DLG_PAYPAL_NOT_SUPPORTED = 4;
	private static final int DLG_PAYPAL_CURRENCIES = 5;

	/**
	 * Passed to the date picker built for DLG_PAYDATE; the listener is given this activity.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new PaymentEditDateSetListener(this);

	private long transactionId, paymentId, customerId;
	/**
	 * payMethodId and payMethodName are package-visible, so the listener classes in this package
	 * can reach them; a payMethodId of 0 blocks saving.
	 */
	long payMethodId;
	String payMethodName;

	private double transactionAmount;

	private Button payMethodButton, payDateButton;
	private EditText amountEdit;
	EditText memoEdit;

	/**
	 * payMonth uses the Calendar.MONTH numbering, where 0 is January, because it is filled from
	 * Calendar.get and passed back to Calendar.set and DatePickerDialog.
	 */
	int payYear, payMonth, payDay;
	/**
	 * Gives at most two fraction digits, no trailing zeros and no grouping: 100.0 shows as "100",
	 * 12.5 as "12.5" and 3.456 as "3.46".
	 */
	DecimalFormat amountFormat = new DecimalFormat("###.##");

	private Cursor transactionCursor;

	Cursor methodsCursor, methodCursor;

	private Cursor paymentCursor;

	private String[] paypalCurrencies;
	/**
	 * Index into paypalCurrencies; it stays 0 when the default currency is not found in that
	 * array.
	 */
	int selectedCurrencyIndex = 0;
	private String currencyPrefKey = "paypal_currency";

	// Appends the PayPal Here note to the memo, on a new line if the memo already has text
	static void appendPayPalMemo(PaymentEditActivity activity) {
		String memo = AppUtils.trimToEmpty(AppUtils.getText(activity.memoEdit));
		memo += AppUtils.isNotBlank(memo) ? "\n" + "Paid through PayPal Here " : "Paid through PayPal Here ";
		activity.memoEdit.setText(memo);
	}

	/**
	 * Needs paypalCurrencies loaded and the content view set, so onCreate calls it only after
	 * setContentView.
	 */
	final void updateCurrencyButton() {
		Button btn = (Button) findViewById(R.id.btn_paypal_currency);
		btn.setText(paypalCurrencies[selectedCurrencyIndex]);
	}
	
	protected final void updateDateButton() {
		Calendar c = Calendar.getInstance();
		c.set(payYear, payMonth, payDay);
		payDateButton.setText(AppUtils.formatDate(company, c.getTime()));
	}

	/**
	 * A name from saved state or the stored payment wins; otherwise the id and name come from
	 * methodCursor's current row, so that cursor must already be on a row.
	 */
	protected final void updatePayMethodButton() {
		if (!AppUtils.isBlank(payMethodName)) {
			payMethodButton.setText(payMethodName);
		} else {
			payMethodId = methodCursor.getLong(methodCursor.getColumnIndex("_id"));
			payMethodName = methodCursor.getString(methodCursor.getColumnIndex("name"));
			payMethodButton.setText(payMethodName);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled: a cancel gives a toast, RESULT_OK opens the PayPal Here
		// dialog, and any other result is ignored.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_CANCELED) {
				AppUtils.showToast(this, "Payment by PayPal Here was cancelled.");
			} else if (resultCode == RESULT_OK) {
				showDialog(DLG_PAYPAL);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);

		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowHomeEnabled(false);

		// The pay date defaults to today; a stored payment or saved state replaces it further
		// down.
		Calendar c = Calendar.getInstance();
		payYear = c.get(Calendar.YEAR);
		payMonth = c.get(Calendar.MONTH);
		payDay = c.get(Calendar.DAY_OF_MONTH);

		paypalCurrencies = getResources().getStringArray(R.array.paypal_currencies);

		// The company currency comes first, then the saved preference with "USD" as fallback. It
		// must match an array entry exactly: if the company currency is "EUR" and "EUR" is the
		// third entry, selectedCurrencyIndex becomes 2.
		String defaultCurrency = company.getCurrency();
		if (AppUtils.isBlank(defaultCurrency)) {
			defaultCurrency = preferences.getString(currencyPrefKey, "USD");
		}
		for (int i = 0; i < paypalCurrencies.length; i++) {
			if (paypalCurrencies[i].equals(defaultCurrency)) {
				selectedCurrencyIndex = i;
				break;
			}
		}

		// Restored values override the defaults above; the amount and memo text are not part of
		// this bundle.
		if (savedInstanceState != null) {
			payMethodId = savedInstanceState.getLong("payMethodId");
			payMethodName = savedInstanceState.getString("payMethodName");
			payYear = savedInstanceState.getInt("payYear");
			payMonth = savedInstanceState.getInt("payMonth");
			payDay = savedInstanceState.getInt("payDay");
			selectedCurrencyIndex = savedInstanceState.getInt("selectedPayPalCurrencyIndex");
		}

		setContentView(R.layout.activity_payment_edit);

		updateCurrencyButton();

		payMethodButton = (Button) findViewById(R.id.pay_method);
		payDateButton = (Button) findViewById(R.id.pay_date);
		amountEdit = (EditText) findViewById(R.id.pay_amount);
		memoEdit = (EditText) findViewById(R.id.pay_memo);

		// With no extras the ids stay 0, which makes this a new payment not tied to a customer.
		Bundle bundle = getIntent().getExtras();
		transactionId = bundle != null ? bundle.getLong("transaction") : transactionId;
		paymentId = bundle != null ? bundle.getLong("payment") : paymentId;

		customerId = bundle != null ? bundle.getLong("customer") : customerId;

		paymentCursor = dao.getTransactionWithPaymethod(paymentId);

		methodsCursor = dao.queryPaymentMethods(company);
		methodCursor = dao.getPaymethods(company.getId());

		// The stored payment's other values are applied only on a fresh start, so a restore keeps
		// the user's chosen method and date. Its linkid replaces the transaction id, so an edit opened with
		// just a payment id still finds its transaction.
		if (paymentCursor.moveToFirst())
			transactionId = paymentCursor.getLong(paymentCursor.getColumnIndex("linkid"));
		if (savedInstanceState == null && paymentCursor.moveToFirst()) {
			payMethodId = paymentCursor.getLong(paymentCursor.getColumnIndex("paymethod"));
			payMethodName = paymentCursor.getString(paymentCursor.getColumnIndex("name"));
			transactionAmount = paymentCursor.getDouble(paymentCursor.getColumnIndex("tranamount"));
			memoEdit.setText(paymentCursor.getString(paymentCursor.getColumnIndex("tranmemo")));

			Date d = AppUtils.parseDateTime(paymentCursor.getString(paymentCursor.getColumnIndex("trandate")));
			Calendar cPay = Calendar.getInstance();
			cPay.setTime(d);
			payYear = cPay.get(Calendar.YEAR);
			payMonth = cPay.get(Calendar.MONTH);
			payDay = cPay.get(Calendar.DAY_OF_MONTH);
		}

		transactionCursor = dao.getTransactionDetail(transactionId);

		// A new payment starts with the transaction's balance due as its amount; a stored payment
		// whose amount is 0 gets the balance due as well.
		if (transactionAmount == 0)
			transactionAmount = dao.getBalance(transactionId);

		updateDateButton();
		updatePayMethodButton();
		// The amount is filled in only when the field is empty, so text already in the field is
		// kept.
		if (AppUtils.isBlank(AppUtils.getText(amountEdit)))
			amountEdit.setText(amountFormat.format(transactionAmount));

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		bar.setTitle(AppUtils.getCursorString(transactionCursor, "tranid"));
		bar.setSubtitle(paymentId > 0 ? R.string.title_payment_edit : R.string.title_payment_add);
		// The PayPal Here block is hidden when editing, and for a new payment it shows only if
		// isIntentHandled reports "com.paypal.here".
		if (paymentId > 0) {
			AppUtils.setViewVisible(this, R.id.pay_paypal_block, false);
		} else {
			AppUtils.setViewVisible(this, R.id.pay_paypal_block, AppUtils.isIntentHandled(this, "com.paypal.here"));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_PAYDATE:
			return new DatePickerDialog(this, dateSetListener, payYear, payMonth, payDay);
		case DLG_PAYMETHODS:
			// The current method id is matched as a string to preselect its row; the chosen row
			// goes to PaymentEditRecordPickListener.
			int rowIndex = AppUtils.findRowIndex(methodsCursor, payMethodId + "");
			return new AlertDialog.Builder(this).setTitle("Select a payment method")
					.setSingleChoiceItems(methodsCursor, rowIndex, "name", new PaymentEditRecordPickListener(this))
					.create();
		case DLG_PAYPAL:
			ScrollView sv = AppUtils
					.createScrollView(
							this,
							"Payment was done on PayPal Here."
									+ "\n\nIf the amount and payment type was changed on PayPal Here, please change it here too. And don't forget to save your changes when you're done."
									+ "\n\nClick \"Add Memo\" to add PayPal Here on memo, otherwise just hit \"Done\".");
			return new AlertDialog.Builder(this).setTitle("PayPal Here payment").setView(sv)
					.setPositiveButton("Add memo", new PaymentEditConfirmListener(this))
					.setNegativeButton(R.string.ok, new PaymentEditDismissListener(this)).create();
		case DLG_PAYPAL_NOT_SUPPORTED:
			return new AlertDialog.Builder(this).setMessage("PayPal Here app needs to be installed on this device.")
					.setPositiveButton("Get PayPal Here", new PaymentEditGetPayPalListener(this))
					.setNegativeButton(R.string.ok, new PaymentEditCancelListener(this)).create();
		case DLG_PAYPAL_CURRENCIES:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select currency for PayPal Here");
			builder.setSingleChoiceItems(paypalCurrencies, selectedCurrencyIndex, new PaymentEditChoiceListener(this));
			return builder.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.option_apply_payment, menu);
		return true;
	}

	public void onDateClick(View view) {
		showDialog(DLG_PAYDATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		methodCursor.close();
		paymentCursor.close();
		transactionCursor.close();
		methodsCursor.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_save:
			onSaveClick(null);
			break;
		case R.id.menu_cancel:
			onCancelClick(null);
			break;
		}
		return true;
	}

	public void onPayByPaypalClick(View view) {
		if (!AppUtils.isIntentHandled(this, "com.paypal.here")) {
			showDialog(DLG_PAYPAL_NOT_SUPPORTED);
			return;
		}

		try {
			String payAmount = AppUtils.getText(amountEdit);
			String payMemo = AppUtils.getText(memoEdit);

			String invoiceNo = AppUtils.getCursorString(transactionCursor, "tranid");
			String contactName = AppUtils.getCursorString(transactionCursor, "entityid");
			String contactPhone = AppUtils.getCursorString(transactionCursor, "phone");

			String selectedCurrency = paypalCurrencies[selectedCurrencyIndex];

			// Unlike onSaveClick, this Calendar is not cleared, so the millis keep the current
			// time of day on the chosen date.
			Calendar cPay = Calendar.getInstance();
			cPay.set(payYear, payMonth, payDay);
			long payDateMillis = cPay.getTimeInMillis();

			preferences.edit().putString(currencyPrefKey, selectedCurrency).commit();

			String paypalUri = "paypalhere://takePayment?";
			paypalUri += "&returnUrl=";

			JSONObject objItemList = new JSONObject();

			// The merchant email comes from the company, with the "dev_email" preference used when
			// that is blank.
			String merchantEmail = company.getEmail();
			if (AppUtils.isBlank(merchantEmail)) {
				merchantEmail = preferences.getString("dev_email", null);
			}
			objItemList.put("merchantEmail", merchantEmail);
			objItemList.put("payerEmail", AppUtils.getCursorString(transactionCursor, "email"));

			JSONArray itemNames = new JSONArray();
			// One item, quantity 1, whose unitPrice is the amount text as typed, with tax rate "0"
			// and no discount.
			JSONObject item = new JSONObject();
			item.put("name", invoiceNo + " - " + contactName);
			item.put("description", "Payment for " + invoiceNo);
			item.put("quantity", 1);
			item.put("unitPrice", payAmount);
			item.put("taxName", "Tax");
			item.put("taxRate", "0");
			itemNames.put(item);

			objItemList.put("itemList", itemNames);
			objItemList.put("currencyCode", selectedCurrency);
			objItemList.put("paymentTerms", "DueOnReceipt");
			objItemList.put("discountPercent", 0);

			String itemListStr = objItemList.toString();

			String appScheme = getString(R.string.app_scheme);
			// The braced tokens stay literal in this string. The tnx parameters carry this
			// screen's transaction id, amount, method id, memo and date millis.
			String callbackUrl = appScheme + "://paymentResult/?{result}?Type={Type}&InvoiceId={InvoiceId}&Tip={Tip}&Email={Email}&TxId={TxId}"
					+ "&tnxid=" + transactionId + "&tnxpayamount=" + payAmount + "&tnxpaymethod=" + payMethodId
					+ "&tnxpaymemo=" + payMemo + "&tnxdate=" + payDateMillis;

			// The callback is URL-encoded as a whole, so its own ? and & do not split the outer
			// query of the paypalhere URI.
			paypalUri += URLEncoder.encode(callbackUrl);

			paypalUri += "&step=choosePayment";
			paypalUri += "&payerPhone=" + contactPhone;
			paypalUri += "&invoice=" + URLEncoder.encode(itemListStr);

			Intent i = new Intent(Intent.ACTION_VIEW);
			Uri u = Uri.parse(paypalUri);
			i.setData(u);

			startActivityForResult(i, 1);
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showToast(this, "Failed to open PayPal Here");
		}
	}

	public void onPayMethodClick(View v) {
		showDialog(DLG_PAYMETHODS);
	}

	@Override
	public void onSaveClick(View view) {
		Calendar cPay;
		String errorMessages = "";
		// Only the payment method is checked. With payMethodId 0 the dialog says "Payment method
		// is required." and nothing is written.
		errorMessages += payMethodId == 0 ? "Payment method is required.\n" : "";

		if (!AppUtils.isBlank(errorMessages)) {
			new AlertDialog.Builder(this).setTitle("Cannot save").setPositiveButton("Ok", null)
					.setIcon(R.drawable.indicator_input_error).setMessage(errorMessages).show();
		} else {
			cPay = Calendar.getInstance();
			// clear() zeroes the time fields, so the stored trandate is midnight of the chosen
			// day.
			cPay.clear();
			cPay.set(payYear, payMonth, payDay);

			String payAmount = AppUtils.getText(amountEdit);
			String payMemo = AppUtils.getText(memoEdit);

			ContentValues values = new ContentValues();
			// The amount and memo are stored as the raw field text.
			values.put("tranamount", payAmount);
			values.put("tranmemo", payMemo);
			values.put("paymethod", payMethodId);
			values.put("linkid", transactionId);

			Date d = cPay.getTime();
			String sPay = AppUtils.formatDateTime(d);
			values.put("trandate", sPay);
			values.put("trandate", AppUtils.formatDateTime(cPay.getTime()));

			// A positive paymentId means update by _id. Otherwise insertPayment returns the new
			// id, and a value of 0 or less is reported as not added.
			if (paymentId > 0) {
				values.put("_id", paymentId);
				if (dao.saveRecord(values)) {
					AppUtils.showToast(this, "Payment was updated.");
				} else {
					AppUtils.showToast(this, "Payment was not updated.");
				}
			} else {
				paymentId = dao.insertTransaction(values, company);
				if (paymentId > 0) {
					AppUtils.showToast(this, "Payment was added.");
				} else {
					AppUtils.showToast(this, "Payment was not added.");
				}
			}

			// Returns to the customer's payments view when a customer id came in, otherwise to the
			// transaction's payments. The screen finishes whether or not the write succeeded.
			if (customerId > 0) {
				AppUtils.openContactView(this, customerId, 2, "payments");
			} else {
				AppUtils.openSalesView(this, transactionId, "payments", false);
			}
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("payMethodId", payMethodId);
		outState.putString("payMethodName", payMethodName);
		outState.putInt("payYear", payYear);
		outState.putInt("payMonth", payMonth);
		outState.putInt("payDay", payDay);
		outState.putInt("selectedPayPalCurrencyIndex", selectedCurrencyIndex);
	}

	public void onSelectCurrencyClick(View view) {
		showDialog(DLG_PAYPAL_CURRENCIES);
	}
}
