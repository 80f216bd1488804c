/*
 * Writes the records ExportCsvActivity asks for into a CSV file in the background: customers and
 * items with the column names ImportMapperActivity maps by itself, quotes, orders, cash sales and
 * invoices one row per line. Columns are tab-separated, as the CSV import reads them. With
 * "sendtoemail" the file is then handed to an e-mail app. The result is shown as a toast.
 */
package com.ixnelio.android.mobilebiz.pro.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.CsvWriter;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class ExportService extends IntentService {

	/** Header and cursor column, in file order; the headers are the ones the import mapper knows. */
	private static final String[][] CUSTOMER_COLUMNS = { { "ID", "_id" }, { "NAME", "entityid" },
			{ "ISCUSTOMER", "iscustomer" }, { "ISVENDOR", "isvendor" }, { "ISCOMPANY", "iscompany" },
			{ "ISTAXABLE", "istaxable" }, { "TAXCODE", "name" }, { "TERMS", "termdays" }, { "EMAIL", "email" },
			{ "PHONE", "phone" }, { "ADDRESS_1", "addr1" }, { "ADDRESS_2", "addr2" }, { "CITY", "city" },
			{ "STATE", "state" }, { "COUNTRY", "country" }, { "POSTCODE", "zip" } };

	private static final String[][] ITEM_COLUMNS = { { "ID", "_id" }, { "NAME", "itemid" },
			{ "CATEGORY", "CATEGORY_NAME" }, { "DESCRIPTION", "description" }, { "TYPE", "itemtype" },
			{ "PRICE", "retailprice" }, { "PRICINGUNIT", "pricingunit" }, { "ISTAXABLE", "istaxable" },
			{ "ISINACTIVE", "isinactive" }, { "TAXCODE", "TAXCODE_NAME" }, { "COST", "purchaseprice" },
			{ "BARCODE", "barcode" }, { "ON-HAND QTY", "onhand" }, { "AVAILABLE QTY", "availableqty" },
			{ "PICTURE", "itempicurl" } };

	private static final String[][] SALES_COLUMNS = { { "NUMBER", "tranid" }, { "DATE", "trandate" },
			{ "CUSTOMER", "entityid" }, { "STATUS", "STATUS_NAME" }, { "ITEM", "itemid" }, { "MEMO", "memo" },
			{ "QUANTITY", "quantity" }, { "RATE", "rate" }, { "AMOUNT", "amount" }, { "TAX", "taxamt" },
			{ "TOTAL", "tranamount" }, { "NOTE", "tranmemo" } };

	public ExportService() {
		super("ExportService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The "filepath" extra must be set, because new File(null) throws a NullPointerException
		// before any export starts.
		String exportType = intent.getStringExtra("exporttype");
		String filter = intent.getStringExtra("filter");
		File file = new File(intent.getStringExtra("filepath"));
		TransactionStore store = ((MyApplication) getApplication()).getTransactionStore();
		Company company = store.getDefaultCompanyRecord();

		Cursor cursor;
		String[][] columns;
		if ("customer".equals(exportType)) {
			cursor = store.searchCustomers(company.getId(), filter);
			columns = CUSTOMER_COLUMNS;
		} else if ("item".equals(exportType)) {
			cursor = store.searchItems(company.getId(), filter);
			columns = ITEM_COLUMNS;
		} else {
			// Any export type other than "customer" or "item", null included, is read as
			// transaction lines.
			cursor = store.findTransactionLines(exportType, filter);
			columns = SALES_COLUMNS;
		}

		// The count stays 0 unless write returns normally.
		int count = 0;
		try {
			count = write(cursor, columns, file);
		} catch (IOException e) {
			e.printStackTrace();
			report("Export failed: " + e.getMessage());
			return;
		} finally {
			cursor.close();
		}
		report("Exported " + count + " rows to " + file.getName());

		// This is reached only after a successful write.
		if (intent.getBooleanExtra("sendtoemail", false)) {
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/csv");
			email.putExtra(Intent.EXTRA_EMAIL, new String[] { company.getEmail() });
			email.putExtra(Intent.EXTRA_SUBJECT, "Export: " + intent.getStringExtra("filename"));
			email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			// The chooser needs FLAG_ACTIVITY_NEW_TASK because it is started from a service
			// context rather than from an activity.
			startActivity(Intent.createChooser(email, "Send the export").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/** Writes the header line and one line per cursor row; returns the number of rows. */
	private static int write(Cursor cursor, String[][] columns, File file) throws IOException {
		// Missing parent folders are created first. If mkdirs fails, the FileOutputStream below
		// throws the IOException that onHandleIntent reports.
		File folder = file.getParentFile();
		if (folder != null && !folder.exists()) {
			folder.mkdirs();
		}
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		try {
			StringBuilder header = new StringBuilder();
			// The header is built by hand with tabs between the names, e.g.
			// "ID\tNAME\tISCUSTOMER..." for customers, so that its column order matches each data
			// row.
			for (int i = 0; i < columns.length; i++) {
				header.append(i > 0 ? "\t" : "").append(columns[i][0]);
			}
			writer.write(header + System.getProperty("line.separator"));

			CsvWriter csvWriter = new CsvWriter(writer, "\t");
			// One array is reused for every row, and each of its slots is overwritten before each
			// writeLine.
			String[] values = new String[columns.length];
			int count = 0;
			// Moving to position -1 rewinds the cursor so the first moveToNext lands on row 0
			// wherever the cursor was left; count goes up once per written row.
			for (cursor.moveToPosition(-1); cursor.moveToNext(); count++) {
				for (int i = 0; i < columns.length; i++) {
					// A null cell is written as an empty field, so every line keeps the same
					// number of tab-separated columns.
					values[i] = AppUtils.nullToEmpty(AppUtils.getCursorString(cursor, columns[i][1]));
				}
				csvWriter.writeLine(values);
			}
			return count;
		} finally {
			writer.close();
		}
	}

	private void report(final String message) {
		// onHandleIntent runs on the service's worker thread, so the toast is posted to the main
		// looper instead of being shown here.
		new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, message));
	}
}
