/*
 * Receives a customer's payment, or pays a vendor, across the open documents of the contact given
 * in the "customer" extra: a customer's open invoices, a vendor's unpaid bills. Each document row
 * has a check box and an amount field; the field's id is the document id and its check box's id is
 * that id plus 300000, and the field's tag "amtpaid_<id>" tells the focus listener which document
 * is being paid. Amounts typed go to paidAmounts, and the totals show what is applied and what is
 * left of the amount received. Save records one payment per document with an amount, with the
 * chosen date, payment method (the account) and memo, and the store sets each document's status.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PaymentAddActivity extends BaseFragmentActivity {
	private static final int DLG_DATE = 1;
	private static final int DLG_ACCOUNT = 2;

	/** The payment methods; the one picked is the account the money goes through. */
	Cursor accountCursor;
	long accountId;
	String accountName;
	/** The document id of the amount field that has the focus, or null before one has. */
	String focusedFieldId;
	/** Amount paid per document id, as typed. */
	final Map<String, Double> paidAmounts = new HashMap<String, Double>();
	/** month uses the Calendar.MONTH numbering, where 0 is January. */
	int year, month, day;

	private long customerId;
	private EditText amountEdit, memoEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_add);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		customerId = extras != null ? extras.getLong("customer") : 0;

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		accountCursor = dao.queryPaymentMethods(company);
		Cursor defaultMethod = dao.getPaymethods(company.getId());
		if (defaultMethod.moveToFirst()) {
			accountId = AppUtils.getLongColumn(defaultMethod, "_id");
			accountName = AppUtils.getCursorString(defaultMethod, "name");
		}
		defaultMethod.close();

		amountEdit = (EditText) findViewById(R.id.pay_add_amount);
		memoEdit = (EditText) findViewById(R.id.pay_add_memo);
		amountEdit.addTextChangedListener(new PaymentRefreshWatcher(this));

		// a vendor only has bills to pay; anyone else pays their invoices
		Cursor entity = dao.getEntity(customerId);
		boolean vendor = AppUtils.getBooleanColumn(entity, "isvendor") && !AppUtils.getBooleanColumn(entity, "iscustomer");
		getSupportActionBar().setTitle(AppUtils.getCursorString(entity, "entityid"));
		getSupportActionBar().setSubtitle(vendor ? R.string.title_payment_vendor : R.string.title_payment_add);
		entity.close();

		Cursor documents = vendor ? dao.queryOpenBills(company.getId(), customerId) : dao.queryOpenInvoices(company.getId(), customerId);
		ViewGroup lines = (ViewGroup) findViewById(R.id.pay_add_lines);
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; documents.moveToPosition(i); i++) {
			long documentId = AppUtils.getLongColumn(documents, "_id");
			View row = inflater.inflate(R.layout.row_payment_add, lines, false);
			((TextView) row.findViewById(R.id.text1)).setText(AppUtils.getCursorString(documents, "tranid") + "  "
					+ AppUtils.formatDateText(company, AppUtils.getCursorString(documents, "trandate")));
			((TextView) row.findViewById(R.id.text2)).setText(numberFormat.format(dao.getBalance(documentId)));
			row.findViewById(R.id.pay_add_check).setId((int) documentId + 300000);
			EditText field = (EditText) row.findViewById(R.id.pay_add_paid);
			field.setId((int) documentId);
			field.setTag("amtpaid_" + documentId);
			field.setOnFocusChangeListener(new PaymentFieldFocusListener(this));
			field.addTextChangedListener(new PaymentAmountWatcher(this));
			lines.addView(row);
		}
		documents.close();

		updateDateDisplay();
		showAccount();
		updateTotals();
	}

	final void updateDateDisplay() {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		((Button) findViewById(R.id.pay_add_date)).setText(AppUtils.formatDate(company, c.getTime()));
	}

	final void showAccount() {
		((Button) findViewById(R.id.pay_add_account)).setText(accountName);
	}

	/** Shows the sum applied to the documents and what is left of the amount received. */
	final void updateTotals() {
		double applied = 0;
		for (Double amount : paidAmounts.values()) {
			applied += amount;
		}
		double received = AppUtils.getEditTextValue(amountEdit);
		((TextView) findViewById(R.id.pay_add_applied)).setText(numberFormat.format(applied));
		((TextView) findViewById(R.id.pay_add_unapplied)).setText(numberFormat.format(received - applied));
	}

	public void onDateClick(View view) {
		showDialog(DLG_DATE);
	}

	public void onAccountClick(View view) {
		showDialog(DLG_ACCOUNT);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_DATE:
			return new DatePickerDialog(this, new PaymentDateSetListener(this), year, month, day);
		case DLG_ACCOUNT:
			return new AlertDialog.Builder(this).setTitle(R.string.payments_select_method)
					.setSingleChoiceItems(accountCursor, AppUtils.findRowIndex(accountCursor, accountId + ""), "name",
							new PaymentAccountSelectListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.option_apply_payment, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_save:
			onSaveClick(null);
			break;
		case android.R.id.home:
		case R.id.menu_cancel:
			finish();
			break;
		}
		return true;
	}

	/** Records a payment for each document with a non-zero amount, then shows the contact's payments. */
	@Override
	public void onSaveClick(View view) {
		String errors = accountId == 0 ? getString(R.string.payments_method_required) + "\n" : "";
		int count = 0;
		for (Double amount : paidAmounts.values()) {
			count += amount != 0 ? 1 : 0;
		}
		errors += count == 0 ? getString(R.string.payments_amount_required) : "";
		if (AppUtils.isNotBlank(errors)) {
			new AlertDialog.Builder(this).setTitle(R.string.payments_cannot_save).setPositiveButton(R.string.ok, null)
					.setIcon(R.drawable.indicator_input_error).setMessage(errors.trim()).show();
			return;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day);
		String memo = AppUtils.getText(memoEdit);
		for (Map.Entry<String, Double> paid : paidAmounts.entrySet()) {
			if (paid.getValue() != 0) {
				ContentValues values = new ContentValues();
				values.put("tranamount", paid.getValue());
				values.put("tranmemo", memo);
				values.put("paymethod", accountId);
				values.put("linkid", Long.valueOf(paid.getKey()));
				values.put("trandate", AppUtils.formatDateTime(c.getTime()));
				dao.insertTransaction(values, company);
			}
		}
		AppUtils.showToast(this, getResources().getQuantityString(R.plurals.payments_added, count, count));
		AppUtils.openContactView(this, customerId, 2, "payments");
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		accountCursor.close();
	}
}
