package com.ixnelio.android.mobilebiz.pro.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.ixnelio.android.mobilebiz.pro.core.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The CSV import's rules, run with the extras ImportCsvActivity's import buttons put on the service Intent. */
@RunWith(RobolectricTestRunner.class)
public class ImportServiceTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final SQLiteDatabase db = app.getTransactionStore().getDatabase();

	private String text(String sql, String... args) {
		return DatabaseUtils.stringForQuery(db, sql, args);
	}

	/** Writes the lines as a tab-separated file and runs the import of items with the mapping; returns the toast. */
	private String importItems(int dataHandling, HashMap<String, Integer> mapping, HashMap<String, Integer> idMapping,
			String... lines) throws IOException {
		File file = new File(app.getFilesDir(), "items.csv");
		FileOutputStream out = new FileOutputStream(file);
		for (String line : lines) {
			out.write((line + "\n").getBytes("UTF-8"));
		}
		out.close();
		Intent intent = new Intent(app, ImportService.class).putExtra("importtype", 0).putExtra("datahandling", dataHandling)
				.putExtra("csvfile", file.getPath()).putExtra("csvfilename", file.getName()).putExtra("mapping", mapping)
				.putExtra("mappingid", idMapping).putExtra("rows", 0);
		Robolectric.buildIntentService(ImportService.class, intent).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static HashMap<String, Integer> map(Object... tagsAndColumns) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < tagsAndColumns.length; i += 2) {
			map.put((String) tagsAndColumns[i], (Integer) tagsAndColumns[i + 1]);
		}
		return map;
	}

	/** Rows with a bad number or a missing column are skipped and named; the good ones are added. */
	@Test
	public void rowsWithABadNumberOrAMissingColumnAreReported() throws IOException {
		String toast = importItems(1, map("name", 0, "price", 1, "cost", 2), null,
				"NAME\tPRICE\tCOST",
				"Hinge\t4.50\t2",
				"Latch\tabc\t1",
				"Bracket\t3");

		assertEquals("Imported 1 of 3 rows.\nRow 2: bad number in PRICE: abc\nRow 3: column COST is missing", toast);
		assertEquals("4.5|2.0", text("select retailprice || '|' || purchaseprice from item where itemid = 'Hinge'"));
		assertEquals("0", text("select count(*) from item where itemid in ('Latch', 'Bracket')"));
	}

	/** "Update" finds the record by the mapped ID column and leaves rows it cannot match alone. */
	@Test
	public void updateMatchesRecordsByTheMappedIdColumn() throws IOException {
		String toast = importItems(2, map("name", 0, "price", 1), map("name", 0),
				"NAME\tPRICE",
				"DVD-R\t1.25",
				"Unknown\t9");

		assertEquals("Imported 1 of 2 rows.\nRow 2: no record to update", toast);
		assertEquals("1.25", text("select group_concat(retailprice) from item where itemid = 'DVD-R'"));
		assertEquals("0", text("select count(*) from item where itemid = 'Unknown'"));
	}
}
