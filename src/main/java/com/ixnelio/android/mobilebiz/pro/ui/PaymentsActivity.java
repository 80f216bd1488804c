/*
 * The payments tab of an invoice or cash sale: lists the payments recorded against the transaction
 * of the "transaction" extra, with the balance still due above them. A tapped payment offers its
 * actions: edit it, delete it (the list and balance reload, and the store sets the transaction's
 * status again), send its receipt as PDF by e-mail, save the receipt as PDF, or send it by SMS.
 * The listener and task classes of this package that are named Payments* get this activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.PrintTemplates;

import java.io.File;

public class PaymentsActivity extends BaseSimpleListActivity {
	private static final int DLG_PDF_PROGRESS = 1;
	private static final int DLG_OPTIONS = 2;
	private static final int DLG_PDF_SAVED = 4;
	private static final int DLG_PROGRESS = 5;
	private static final int DLG_EMAIL = 6;

	SharedPreferences preferences;
	Cursor paymentCursor, customerCursor;
	/** The receipt PDF that PaymentsPdfTask wrote. */
	File pdfFile;
	/**
	 * Null when the receipt PDF goes out by e-mail once made; otherwise the PDF is only saved and
	 * this holds the message that says where.
	 */
	String pdfOptions;

	private int action;
	private long transactionId, selectedPaymentId;
	private String emailAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payments);
		preferences = prefs;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			transactionId = extras.getLong("transaction");
			action = extras.getInt("action");
		}

		Cursor transaction = db.getTransactionDetail(transactionId);
		customerCursor = db.getEntity(AppUtils.getLongColumn(transaction, "entity"));
		transaction.close();

		View hdr = addListHeader(R.layout.row_header_simple);
		((TextView) hdr.findViewById(R.id.text1)).setText(R.string.payments_header_method);
		((TextView) hdr.findViewById(R.id.text2)).setText(R.string.payments_header_amount);
		((TextView) hdr.findViewById(R.id.text3)).setText(R.string.payments_header_date);

		loadPayments();
	}

	/** Lists the transaction's payments and shows the balance they leave. */
	private void loadPayments() {
		Cursor cursor = db.getCustomerPayments(transactionId);
		startManagingCursor(cursor);
		String[] columns = { "name", "tranamount", "trandate", "tranmemo" };
		int[] viewIds = { R.id.text1, R.id.text2, R.id.text3, R.id.text4 };
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.list_item_simple, cursor, columns, viewIds);
		adapter.setViewBinder(new PaymentsCursorViewBinder(this));
		setListAdapter(adapter);
		((TextView) findViewById(R.id.payments_balance)).setText(amountFormat.format(db.getBalance(transactionId)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// the header row has no payment behind it
		if (position > 0) {
			selectedPaymentId = id;
			showDialog(DLG_OPTIONS);
		}
	}

	/** The action picked for the selected payment, in the order of the payments_row_options array. */
	final void onOptionSelected(int which) {
		switch (which) {
		case 0:
			AppUtils.openPaymentEdit(this, transactionId, selectedPaymentId, 0L);
			break;
		case 1:
			new PaymentsReloadTask(this, selectedPaymentId).run();
			break;
		case 2:
		case 3:
			pdfOptions = which == 2 ? null : "";
			new PaymentsPdfTask(this, selectedPaymentId).execute();
			break;
		case 4:
			new PaymentsSmsShareTask(this, selectedPaymentId).execute();
			break;
		}
	}

	final void showProgress() {
		runOnUiThread(new PaymentsShowDialogTask(this));
	}

	final void hideProgress() {
		runOnUiThread(new PaymentsDismissDialogTask(this));
	}

	/** Deletes the payment (the store puts the transaction's status back) and reloads the list. */
	final void processPayment(long paymentId) {
		if (db.deleteTransaction(paymentId)) {
			AppUtils.showToast(this, getString(R.string.payments_deleted));
		}
		loadPayments();
	}

	/** The file name pattern of the receipt with the payment's fields filled in. */
	final String resolveDocumentName(String pattern) {
		return PrintTemplates.renderTransaction(this, db, paymentCursor, preferences, amountFormat, pattern, 5);
	}

	final void onPdfCreated() {
		if (pdfOptions != null) {
			pdfOptions = getString(R.string.payments_pdf_saved, pdfFile.getPath());
		}
	}

	/** E-mails the receipt PDF to the customer, or to the address asked for when the customer has none. */
	final void sendPdf() {
		String to = AppUtils.isNotBlank(emailAddress) ? emailAddress : AppUtils.getCursorString(customerCursor, "email");
		if (AppUtils.isBlank(to)) {
			showDialog(DLG_EMAIL);
			return;
		}
		AppUtils.sendEmail(this, new String[] { to.trim() }, null, null, getString(R.string.payments_receipt_subject,
				AppUtils.getCursorString(paymentCursor, "tranid")), "", pdfFile, false, getString(R.string.payments_send_receipt), 3);
	}

	final void onTextEntered(String text) {
		emailAddress = text.trim();
		if (AppUtils.isNotBlank(emailAddress)) {
			sendPdf();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_PDF_PROGRESS:
		case DLG_PROGRESS:
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getString(id == DLG_PDF_PROGRESS ? R.string.payments_pdf_progress : R.string.payments_progress));
			return progress;
		case DLG_OPTIONS:
			return new AlertDialog.Builder(this).setItems(R.array.payments_row_options, new PaymentsChoiceListener(this)).create();
		case DLG_PDF_SAVED:
			return new AlertDialog.Builder(this).setMessage("").setPositiveButton(R.string.payments_send, new PaymentsRefreshListener(this))
					.setNegativeButton(R.string.ok, new PaymentsCancelListener(this)).create();
		case DLG_EMAIL:
			EditText input = new EditText(this);
			return new AlertDialog.Builder(this).setTitle(R.string.payments_email_prompt).setView(input)
					.setPositiveButton(R.string.payments_send, new PaymentsTextInputListener(this, input))
					.setNegativeButton(R.string.cancel, new PaymentsDismissListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DLG_PDF_SAVED) {
			((AlertDialog) dialog).setMessage(pdfOptions);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		customerCursor.close();
		if (paymentCursor != null) {
			paymentCursor.close();
		}
	}
}
