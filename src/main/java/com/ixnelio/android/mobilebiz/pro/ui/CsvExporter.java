/*
 * Writes cursor data to a UTF-8 CSV file, with columns laid out by a fixed comma-separated header
 * line. addColumn maps headers to columns of the main cursor, and addConstantColumn and
 * addEmptyColumn map headers for the detail rows. The calls then run in order: writeHeaders writes
 * the header text, writeRows writes one line per main-cursor row, and writeDetails writes one line
 * per detail row. writeRows closes the main cursor. writeDetails closes the detail cursor and the
 * file, so it must come last.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.database.Cursor;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.CsvWriter;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class CsvExporter {
	private Context context;
	private Company settings;
	private Cursor cursor;
	private Cursor detailCursor;
	private BufferedWriter writer;

	/**
	 * mappedColumns drives writeHeaders and writeRows, and constantColumns drives writeDetails.
	 */
	private List<Column> mappedColumns = new ArrayList<Column>();
	private List<Column> extraColumns = new ArrayList<Column>();
	private List<Column> constantColumns = new ArrayList<Column>();

	CsvWriter csvWriter;

	private String filePath;
	private ArrayList<String> headers = new ArrayList<String>();

	public CsvExporter(Context context, Company settings, Cursor cursor, Cursor detailCursor, String filePath, String headerLine) throws FileNotFoundException, UnsupportedEncodingException {
		this.context = context;
		this.cursor = cursor;
		this.detailCursor = detailCursor;
		// The constructor opens the output file at once, which creates or truncates it.
		this.writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8"));
		this.filePath = filePath;
		this.settings = settings;

		csvWriter = new CsvWriter(writer, ",");

		// The header order here fixes the column order of every line written. Matching against
		// column keys ignores case.
		String[] headerArray = headerLine.split(",");
		for (int i = 0; headerArray != null && i < headerArray.length; i++) {
			String header = headerArray[i];
			headers.add(header);
		}
	}
	
	/**
	 * Formats one cursor value by type code: 1 is trimmed text, 2 is a date in the company's
	 * format, 3 is localized yes/no, 5 is an integer, 7 is an amount, and any other code is
	 * trimmed text. A null type, a blank column name or any exception gives an empty string.
	 */
	private String formatValue(Cursor cursor, String value, Integer dataType) {
		if (dataType == null || !AppUtils.isNotBlank(value)) {
			return "";
		}

		try {
			switch (dataType) {
				case 1:
					return AppUtils.trimToEmpty(AppUtils.getCursorString(cursor, value));
				case 2:
					return AppUtils.formatDate(settings, AppUtils.readCalendar(cursor, value)
							.getTime());
				case 3:
					return AppUtils.getBooleanColumn(cursor, value) ? context.getString(R.string.yes) : context.getString(R.string.no);
				case 5:
					return AppUtils.getIntColumn(cursor, value) + "";
				case 7:
					return AppUtils.formatAmount2(AppUtils.getDoubleColumn(cursor, value));
				default:
					return AppUtils.trimToEmpty(AppUtils.getCursorString(cursor, value));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Each line is later rebuilt by splitting on commas, so commas become spaces. Double quotes
	 * become single quotes and line separators become spaces. For example, a "big", red becomes a
	 * 'big'  red. Null is returned unchanged.
	 */
	private static String sanitize(String value) {
		if (value != null) {
			return value.replaceAll("\"", "\'").replaceAll(",", " ")
					.replaceAll(System.getProperty("line.separator"), " ");
		}
		return value;
	}
	
	/**
	 * Writes one CSV line per cursor row. Each header takes the value of its mapped column,
	 * matched by key. The cursor is closed afterwards, even when it is empty.
	 */
	public final CsvExporter writeRows() throws IOException {
		if (cursor != null && cursor.moveToFirst()) {
			int rowLimit = cursor.getCount();
			
			StringBuffer rowLine = new StringBuffer();
			for (int i = 0; i < rowLimit; i++) {
				cursor.moveToPosition(i);
				rowLine.delete(0, rowLine.length());
				
				// get column for each header and format it 
				for (String header: headers) {
					Column mappedColumn = null;
					for (Column tmpColumn : mappedColumns) {
						if (header.equalsIgnoreCase(tmpColumn.key)) {
							mappedColumn = tmpColumn;
							break;
						}
					}

					if (mappedColumn != null) {
						String data = formatValue(cursor, mappedColumn.column, mappedColumn.format);
						// A blank value becomes a single space. String.split drops trailing empty
						// strings, so the space keeps the cell.
						if (AppUtils.isBlank(data)) {
							data = " ";
						}
						rowLine.append(sanitize(data));
						rowLine.append(",");
					} else {
						// A header with no mapped column appends ", " instead of a value.
						rowLine.append(", ");
					}
					
				}
				
				// The accumulated line ends with a comma. split(",") therefore yields the cells
				// without a trailing empty one.
				csvWriter.writeLine(rowLine.toString().split(","));
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		
		return this;
	}

	public final CsvExporter setDetailCursor(Cursor detailCursor) {
		this.detailCursor = detailCursor;
		return this;
	}

	/**
	 * Adds a detail column whose cell is always empty, written as a single space by writeDetails.
	 */
	public final CsvExporter addEmptyColumn(String name) {
		Column column = new Column(this, name, null, "", 1);
		this.constantColumns.add(column);
		return this;
	}

	/**
	 * Both key and column become the key argument, and the header text is the value argument. For
	 * example, addColumn("co_name", "Name", 1) matches header co_name, writes Name in the header
	 * line and reads co_name as text in each row.
	 */
	public final CsvExporter addColumn(String key, String value, Integer dataType) {
		Column column = new Column(this, key, value, dataType);
		this.mappedColumns.add(column);
		return this;
	}
	
	/**
	 * Writes the header text of each header that has a mapped column. Headers with no mapping add
	 * no cell.
	 */
	public final CsvExporter writeHeaders() throws IOException {
		StringWriter rowLine = new StringWriter();
		
		for (String header: headers) {
			Column mappedColumn = null;
			for (Column tmpColumn : mappedColumns) {
				if (header.equalsIgnoreCase(tmpColumn.key)) {
					mappedColumn = tmpColumn;
					break;
				}
			}

			if (mappedColumn != null) {
				rowLine.append(sanitize(mappedColumn.value));
				rowLine.append(",");
			}
		}
		
		csvWriter.writeLine(rowLine.toString().split(","));
		return this;
	}

	/**
	 * The value argument is used as the cursor column for detail rows, and the stored constant
	 * text is empty.
	 */
	public final CsvExporter addConstantColumn(String key, String value, Integer dataType) {
		Column column = new Column(this, key, value, "", dataType);
		this.constantColumns.add(column);
		return this;
	}

	/**
	 * Writes one line per detail row, built only from constantColumns. Headers with no constant
	 * column add no cell.
	 */
	public final CsvExporter writeDetails() throws IOException {
		int rowLimit = -1;
		if (detailCursor != null) {
			rowLimit = detailCursor.getCount();	
		}
		
		if (detailCursor != null && detailCursor.moveToFirst()) {
			
			StringBuffer rowLine = new StringBuffer();
			for (int i = 0; i < rowLimit; i++) {
				detailCursor.moveToPosition(i);
				rowLine.delete(0, rowLine.length());

				for (String header: headers) {
					Column mappedColumn = null;
					for (Column tmpColumn : constantColumns) {
						if (header.equalsIgnoreCase(tmpColumn.key)) {
							mappedColumn = tmpColumn;
							break;
						}
					}

					if (mappedColumn != null) {
						String data = "";
						// A cell is read from the detail cursor only when it has both a column
						// name and a format. Otherwise the stored constant text is used, which is
						// empty for columns added here.
						if (AppUtils.isNotBlank(mappedColumn.column) && mappedColumn.format != null) {
							data = formatValue(detailCursor, mappedColumn.column, mappedColumn.format);
							data = sanitize(data);
						} else {
							data = sanitize(mappedColumn.value);
						}

						if (AppUtils.isBlank(data)) {
							data = " ";
						}
						rowLine.append(data);
						rowLine.append(",");
					}
				}
				
				csvWriter.writeLine(rowLine.toString().split(","));
			}
		}
		
		if (detailCursor != null) {
			detailCursor.close();
		}
		
		// Closing the writer flushes the file. After this, no further write calls can succeed.
		writer.close();
		
		return this;
	}

	/**
	 * Closes the file stream, logging any IOException instead of throwing it.
	 */
	public final void closeWriter() {
		try {
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
