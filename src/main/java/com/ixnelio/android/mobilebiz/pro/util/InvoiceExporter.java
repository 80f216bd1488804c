/*
 * Turns invoice rows from a cursor into a tab-separated IIF text file. export writes the three
 * header rows, then walks the cursor and groups consecutive rows that share a TRAN_ID into one
 * transaction: a TRNS row when the id changes, an SPL row per line, and endTransaction closes each
 * group with an optional tax SPL and ENDTRNS. Rows of one invoice must be adjacent, or that
 * invoice is written as several transactions.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.database.Cursor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the invoices of a cursor (one row per invoice line, ordered by invoice number, as
 * TransactionStore.buildInvoiceExport queries them) into a QuickBooks IIF file: one TRNS row per
 * invoice, one SPL row per line, an SPL row for the tax and ENDTRNS.
 */
public final class InvoiceExporter {

	private static final String AR_ACCOUNT = "Accounts Receivable";

	private static final String TAX_ACCOUNT = "Sales Tax Payable";

	private final Company company;

	private final Cursor cursor;

	private final SimpleDateFormat format;

	public InvoiceExporter(Company company, Cursor cursor, SimpleDateFormat format) {
		this.company = company;
		this.cursor = cursor;
		this.format = format;
	}

	/**
	 * Writes the file and closes the cursor.
	 * 
	 * @param outputFile
	 *            path of the IIF file
	 * @return the file written, or null if it could not be written
	 */
	public final File export(String outputFile) {
		File file = new File(outputFile);
		BufferedWriter writer = null;
		try {
			File folder = file.getParentFile();
			if (folder != null && !folder.exists()) {
				folder.mkdirs();
			}
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));

			writeLine(writer, new String[] { "!TRNS", "TRNSID", "TRNSTYPE", "DATE", "ACCNT", "NAME", "AMOUNT", "DOCNUM",
					"MEMO", "CLEAR", "TOPRINT", "NAMEISTAXABLE", "ADDR1", "SADDR1", "DUEDATE" });
			writeLine(writer, new String[] { "!SPL", "SPLID", "TRNSTYPE", "DATE", "ACCNT", "NAME", "AMOUNT", "DOCNUM",
					"MEMO", "CLEAR", "QNTY", "PRICE", "INVITEM", "TAXABLE" });
			writeLine(writer, new String[] { "!ENDTRNS" });

			// -1 means no transaction is open yet, so a TRAN_ID of -1 would never be told apart
			// from that state.
			long currentTranId = -1;
			double linesTotal = 0;
			double tranAmount = 0;
			String date = "";
			String name = "";
			String docNumber = "";

			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				long tranId = AppUtils.getLongColumn(cursor, "TRAN_ID");
				// A new TRAN_ID first closes the previous invoice, using the date, name, number
				// and totals still held from it, before those are overwritten below.
				if (tranId != currentTranId) {
					if (currentTranId != -1) {
						endTransaction(writer, date, name, docNumber, tranAmount, linesTotal);
					}
					currentTranId = tranId;
					linesTotal = 0;
					tranAmount = AppUtils.getDoubleColumn(cursor, "tranamount");
					date = formatDate(AppUtils.getCursorString(cursor, "trandate"));
					name = AppUtils.getCursorString(cursor, "entityid");
					docNumber = AppUtils.getCursorString(cursor, "tranid");

					writeLine(writer, new String[] { "TRNS", "", "INVOICE", date, AR_ACCOUNT, name,
							number(tranAmount), docNumber, AppUtils.getCursorString(cursor, "tranmemo"),
							"N", "N", AppUtils.getBooleanColumn(cursor, "istaxable") ? "Y" : "N",
							AppUtils.getCursorString(cursor, "billaddress"), AppUtils.getCursorString(cursor, "shipaddress"),
							formatDate(AppUtils.getCursorString(cursor, "tranduedate")) });
				}

				double amount = AppUtils.getDoubleColumn(cursor, "amount");
				linesTotal += amount;
				// Quantity is negated like the amount; TAXABLE is Y only when the line has a
				// nonzero taxamt.
				writeLine(writer, new String[] { "SPL", "", "INVOICE", date, "", name, number(-amount),
						docNumber, AppUtils.getCursorString(cursor, "memo"), "N",
						number(-AppUtils.getDoubleColumn(cursor, "quantity")),
						number(AppUtils.getDoubleColumn(cursor, "rate")), AppUtils.getCursorString(cursor, "itemid"),
						AppUtils.getDoubleColumn(cursor, "taxamt") != 0 ? "Y" : "N" });
			}
			// The last invoice has no following id change, so it is closed here; an empty cursor
			// leaves only the header rows.
			if (currentTranId != -1) {
				endTransaction(writer, date, name, docNumber, tranAmount, linesTotal);
			}
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The cursor is closed in finally, on success and on failure alike, so the caller
			// cannot reuse it afterwards.
			cursor.close();
		}
		return file;
	}

	/**
	 * The invoice total less its lines is booked on the tax account, so the transaction balances.
	 */
	private static void endTransaction(BufferedWriter writer, String date, String name, String docNumber, double tranAmount,
			double linesTotal) throws IOException {
		// Whatever the lines do not account for is taken as tax, e.g. 69 - 65 = 4.
		double tax = tranAmount - linesTotal;
		// The tolerance keeps floating-point leftovers such as 1e-12 from producing a zero tax
		// row.
		if (Math.abs(tax) > 0.000001) {
			writeLine(writer, new String[] { "SPL", "", "INVOICE", date, TAX_ACCOUNT, "", number(-tax), docNumber,
					"", "N", "", "", "", "N" });
		}
		writeLine(writer, new String[] { "ENDTRNS" });
	}

	private static String number(double value) {
		// Always two decimals and up to eight more, with '.' as separator whatever the device
		// locale: -4 gives "-4.00", 1.125 gives "1.125".
		return new DecimalFormat("0.00######", new DecimalFormatSymbols(Locale.US)).format(value);
	}

	private String formatDate(String value) {
		Date date = AppUtils.parseDateTime(value);
		// A date that parseDateTime cannot read yields an empty field instead of an error.
		return date != null ? format.format(date) : "";
	}

	private static void writeLine(BufferedWriter writer, String[] values) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				line.append('\t');
			}
			// A null value still gets its tab, so later columns keep their positions.
			if (values[i] != null) {
				// Tabs and line breaks inside a value would split fields or rows, so each run of
				// them becomes one space.
				line.append(values[i].replaceAll("[\t\r\n]+", " "));
			}
		}
		// Every row, headers included, ends with CRLF.
		line.append("\r\n");
		writer.write(line.toString());
	}
}
