/*
 * The import work in the background.
 *
 * The CSV import: ImportCsvActivity sends the file, the record type ("importtype": 0 items,
 * 1 customers), the data handling (0 add or update, 1 add, 2 update), the field mapping and the ID
 * mapping (field tag to header column, counted over the non-blank header cells as the mapper counts
 * them) and "rows" (1 imports the first row only). Lines are tab-separated, cells may be quoted.
 * A row that lacks a mapped column or holds a bad number is skipped; the toast at the end says which.
 *
 * ACTION_FETCH_GOOGLE_DOCS (MyApplication.importCsv): downloads the Google Docs documents whose
 * addresses the CSV import keeps ("csvimport_url_" and the record type name), signed in with the
 * credential OAuthMain stored, into the import folder, where ImportCsvActivity lists them.
 */
package com.ixnelio.android.mobilebiz.pro.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportService extends IntentService {

	public static final String ACTION_FETCH_GOOGLE_DOCS = "com.ixnelio.android.mobilebiz.pro.action.FETCH_GOOGLE_DOCS";

	/** Field tag of the mapper, table column, kind: t text, n number, i whole number, b yes/no, c category, x tax code. */
	private static final String[][] ITEM_FIELDS = { { "internalid", "_id", "i" }, { "name", "itemid", "t" },
			{ "categoryname", "category", "c" }, { "description", "description", "t" }, { "type", "itemtype", "i" },
			{ "price", "retailprice", "n" }, { "priceunit", "pricingunit", "t" }, { "istaxable", "istaxable", "b" },
			{ "isinactive", "isinactive", "b" }, { "taxcode", "itemtaxcode", "x" }, { "cost", "purchaseprice", "n" },
			{ "barcode", "barcode", "t" }, { "onhand", "onhand", "n" }, { "available", "availableqty", "n" },
			{ "picture", "itempicurl", "t" } };

	private static final String[][] CUSTOMER_FIELDS = { { "internalid", "_id", "i" }, { "name", "entityid", "t" },
			{ "iscustomer", "iscustomer", "b" }, { "isvendor", "isvendor", "b" }, { "iscompany", "iscompany", "b" },
			{ "istaxable", "istaxable", "b" }, { "taxcode", "taxcode", "x" }, { "email", "email", "t" },
			{ "phone", "phone", "t" }, { "address1", "addr1", "t" }, { "address2", "addr2", "t" }, { "city", "city", "t" },
			{ "state", "state", "t" }, { "country", "country", "t" }, { "zip", "zip", "t" },
			{ "termdays", "termdays", "i" } };

	private TransactionStore store;
	private Company company;

	public ImportService() {
		super("ImportService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		store = ((MyApplication) getApplication()).getTransactionStore();
		company = store.getDefaultCompanyRecord();
		try {
			if (ACTION_FETCH_GOOGLE_DOCS.equals(intent.getAction())) {
				fetchGoogleDocs();
			} else {
				importCsv(intent);
			}
		} catch (IOException e) {
			e.printStackTrace();
			report("Import failed: " + e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private void importCsv(Intent intent) throws IOException {
		boolean items = intent.getIntExtra("importtype", 0) == 0;
		String[][] fields = items ? ITEM_FIELDS : CUSTOMER_FIELDS;
		int dataHandling = intent.getIntExtra("datahandling", 1);
		Map<String, Integer> mapping = (HashMap<String, Integer>) intent.getSerializableExtra("mapping");
		Map<String, Integer> idMapping = (HashMap<String, Integer>) intent.getSerializableExtra("mappingid");

		List<String> lines = readLines(new File(intent.getStringExtra("csvfile")));
		if (lines.isEmpty()) {
			report("The file holds no rows.");
			return;
		}
		// the mapper numbers the header's non-blank cells only
		String[] header = lines.get(0).split("\t", -1);
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < header.length; i++) {
			if (AppUtils.isNotBlank(header[i])) {
				positions.add(i);
			}
		}

		int last = intent.getIntExtra("rows", 0) == 1 ? Math.min(1, lines.size() - 1) : lines.size() - 1;
		int imported = 0;
		StringBuilder errors = new StringBuilder();
		for (int row = 1; row <= last; row++) {
			String[] cells = lines.get(row).split("\t", -1);
			ContentValues values = new ContentValues();
			ContentValues keys = new ContentValues();
			String error = readFields(fields, mapping, header, positions, cells, values);
			if (error == null && dataHandling != 1) {
				error = readFields(fields, idMapping, header, positions, cells, keys);
			}
			if (error == null) {
				error = save(items, dataHandling, values, keys);
			}
			if (error == null) {
				imported++;
			} else {
				errors.append("\nRow ").append(row).append(": ").append(error);
			}
		}
		report("Imported " + imported + " of " + last + " rows." + errors);
	}

	/** Puts the mapped cells of a row into values under their table columns; returns the fault, or null. */
	private String readFields(String[][] fields, Map<String, Integer> mapping, String[] header, List<Integer> positions,
			String[] cells, ContentValues values) {
		if (mapping == null) {
			return null;
		}
		for (String[] field : fields) {
			Integer index = mapping.get(field[0]);
			if (index == null) {
				continue;
			}
			int position = index < positions.size() ? positions.get(index) : header.length;
			if (position >= cells.length) {
				return "column " + (position < header.length ? header[position].trim() : String.valueOf(index + 1)) + " is missing";
			}
			String value = unquote(cells[position]);
			String kind = field[2];
			if (AppUtils.isBlank(value) && ("n".equals(kind) || "i".equals(kind))) {
				continue;
			}
			try {
				if ("n".equals(kind)) {
					values.put(field[1], Double.valueOf(value.trim()));
				} else if ("i".equals(kind)) {
					values.put(field[1], Long.valueOf(Double.valueOf(value.trim()).longValue()));
				} else if ("b".equals(kind)) {
					String flag = value.trim().toLowerCase();
					values.put(field[1], AppUtils.booleanToInt("1".equals(flag) || "true".equals(flag) || "yes".equals(flag) || "y".equals(flag)));
				} else {
					values.put(field[1], value);
				}
			} catch (NumberFormatException e) {
				return "bad number in " + header[position].trim() + ": " + value;
			}
		}
		return null;
	}

	/** Adds or updates the record, as the data handling says; returns the fault, or null. */
	private String save(boolean items, int dataHandling, ContentValues values, ContentValues keys) {
		String table = items ? "item" : "entity";
		String companyColumn = items ? "itemcompany" : "entitycompany";
		long id = 0;
		if (dataHandling != 1) {
			if (keys.size() == 0) {
				return "no ID column is mapped";
			}
			StringBuilder where = new StringBuilder(companyColumn + "=?");
			List<String> args = new ArrayList<String>();
			args.add(String.valueOf(company.getId()));
			for (String column : keys.keySet()) {
				where.append(" and ").append(column).append("=?");
				args.add(keys.getAsString(column));
			}
			id = findId(table, where.toString(), args.toArray(new String[args.size()]));
			if (id == 0 && dataHandling == 2) {
				return "no record to update";
			}
		}

		values.remove("_id");
		values.put(companyColumn, company.getId());
		String category = values.getAsString("category");
		if (category != null) {
			long categoryId = store.findCategoryId(company, category);
			values.put("category", categoryId > 0 ? categoryId : store.insertCategory(company, 1, category));
		}
		String taxColumn = items ? "itemtaxcode" : "taxcode";
		String taxCode = values.getAsString(taxColumn);
		if (taxCode != null) {
			values.put(taxColumn, findId("taxcode", "taxcompany=? and name=?", new String[] { String.valueOf(company.getId()), taxCode }));
		}
		if (values.containsKey("termdays")) {
			values.put("terms", store.getTermsIdByDays(company.getId(), values.getAsInteger("termdays")));
		}

		if (id > 0) {
			values.put("_id", id);
			if (items) {
				store.updateItem(values);
			} else {
				store.updateEntity(values);
			}
		} else if (items) {
			store.insertItem(values);
		} else {
			store.insertEntity(values);
		}
		return null;
	}

	private long findId(String table, String where, String[] args) {
		Cursor cursor = store.getDatabase().query(table, new String[] { "_id" }, where, args, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private void fetchGoogleDocs() throws IOException {
		String credential = getSharedPreferences("google", MODE_PRIVATE).getString("oauth_token", null);
		if (AppUtils.isBlank(credential)) {
			report("Connect to Google Docs first.");
			return;
		}
		StringBuilder message = new StringBuilder();
		for (String type : getResources().getStringArray(R.array.entries_list_import_types)) {
			String address = PreferenceManager.getDefaultSharedPreferences(this).getString("csvimport_url_" + type, null);
			if (AppUtils.isBlank(address)) {
				continue;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setRequestProperty("Authorization", "Bearer " + credential);
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					message.append("Google Docs refused the ").append(type).append(" document: HTTP ")
							.append(connection.getResponseCode()).append(". ");
					continue;
				}
				File file = new File(AppUtils.getImportFolder(this), type.toLowerCase() + "-googledocs.csv");
				file.getParentFile().mkdirs();
				file.delete();
				try {
					if (!AppUtils.writeStreamToFile(connection.getInputStream(), file)) {
						throw new IOException("the document could not be saved");
					}
					int rows = readLines(file).size() - 1;
					message.append("Fetched ").append(rows).append(" rows into ").append(file.getName()).append(". ");
				} catch (IOException e) {
					file.delete();
					message.append("Could not save the ").append(type).append(" document. ");
				}
			} finally {
				connection.disconnect();
			}
		}
		report(message.length() > 0 ? message.toString().trim() : "No Google Docs document is set for import.");
	}

	/** The non-blank lines of the file. */
	private static List<String> readLines(File file) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			for (String line; (line = reader.readLine()) != null;) {
				if (AppUtils.isNotBlank(line)) {
					lines.add(line);
				}
			}
		} finally {
			reader.close();
		}
		return lines;
	}

	/** The cell without the quotes CsvWriter puts around it. */
	private static String unquote(String cell) {
		return cell.length() >= 2 && cell.startsWith("\"") && cell.endsWith("\"") ? cell.substring(1, cell.length() - 1) : cell;
	}

	private void report(String message) {
		new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, message));
	}
}
