/*
 * Runs CSV export and import, Dropbox file choice, and IIF import and export end to end through
 * their screens. setUp mounts external storage and makes AsyncTasks run inline, so background work
 * triggered by a click finishes inside that click. Export and import screens hand their work to an
 * IntentService; runStartedService builds and runs it by hand and returns the toast that reports
 * the outcome. Imports follow the screen's order: pick a file from the import folder, choose data
 * handling, then feed the mapper's result Intent to onActivityResult as request code 1 before
 * pressing import. customers and items flatten matching rows into one string per company, so a
 * round trip is checked by comparing two strings.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** CSV export and import, and the IIF accounting files, as a user works them; the SD card is the app's external folder. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportScreensTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();
	private final SQLiteDatabase db = store.getDatabase();

	@Before
	public void setUp() {
		// External storage reports mounted for every test, since files are written to and listed
		// from the app's external folders.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Tasks run on the calling thread, so screens' background work has finished when the click
		// that started it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private String text(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			// Selection arguments must be strings, so a long company id is passed as its decimal
			// text.
			strings[i] = String.valueOf(args[i]);
		}
		// Returns the first column of the first row, and throws when the query finds no row.
		return DatabaseUtils.stringForQuery(db, sql, strings);
	}

	/** Runs the service a screen started, as the system would, and returns the toast it left. */
	@SuppressWarnings("unchecked")
	private String runStartedService() throws ClassNotFoundException {
		// Each call takes the next queued start. If none is left the result is null and the loop
		// below throws.
		Intent intent = shadowOf(app).getNextStartedService();
		while (intent.getComponent().getClassName().endsWith(".MemorizeService")) {
			// the app's start also starts MemorizeService
			intent = shadowOf(app).getNextStartedService();
		}
		// The service class is loaded by name from the queued Intent. create() then handleIntent()
		// runs its work on the test thread.
		Robolectric.buildIntentService((Class<IntentService>) Class.forName(intent.getComponent().getClassName()), intent)
				.create().handleIntent();
		// Idling shows the toasts the service posted to the main looper, so the latest toast is
		// its result message.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static File write(File folder, String name, String... lines) throws IOException {
		folder.mkdirs();
		File file = new File(folder, name);
		FileOutputStream out = new FileOutputStream(file);
		for (String line : lines) {
			// Each line ends with CRLF and is encoded as UTF-8, including the last line.
			out.write((line + "\r\n").getBytes("UTF-8"));
		}
		out.close();
		return file;
	}

	private static void clickItem(int position) {
		// Always acts on the newest dialog, so calls must come in the order the screen opens its
		// dialogs.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
	}

	/** Exports the records as ProductsActivity's export menu asks for them; returns the file. */
	private File export(String recordType) throws ClassNotFoundException {
		Intent intent = new Intent(app, ExportCsvActivity.class).putExtra("recordtype", recordType);
		ExportCsvActivity screen = Robolectric.buildActivity(ExportCsvActivity.class, intent).setup().get();
		// Menu item 1 starts the export service and finishes the screen.
		shadowOf(screen).clickMenuItem(1);
		assertTrue(screen.isFinishing());
		String toast = runStartedService();
		File[] files = AppUtils.getExportFolder(app).listFiles();
		// listFiles has no set order. Sorting makes the choice repeatable when more than one name
		// is a suffix of the toast, for example "customers.csv" and "old_customers.csv".
		Arrays.sort(files);
		for (File file : files) {
			if (toast.endsWith(file.getName())) {
				return file;
			}
		}
		// No exported file name matched, so the toast text explains the failure.
		throw new AssertionError(toast);
	}

	/** Picks the file on the SD card, the data handling, and the column mapping that the mapper screen returns. */
	private ImportCsvActivity importScreen(int importType, File file, int dataHandling, ImportMapperActivity mapper) {
		Intent intent = new Intent(app, ImportCsvActivity.class).putExtra("importtype", importType);
		ImportCsvActivity screen = Robolectric.buildActivity(ImportCsvActivity.class, intent).setup().get();
		screen.findViewById(R.id.import_csv_choosefilebtn).performClick();
		// Choice 0 lists the import folder on the SD card. The Dropbox test uses choice 1.
		clickItem(0);
		// The file is picked by its index in the names the screen listed, so it must already be in
		// the import folder.
		clickItem(Arrays.asList(screen.csvFileNames).indexOf(file.getName()));
		assertEquals(file.getName(), ((TextView) screen.findViewById(R.id.import_filename)).getText().toString());
		screen.findViewById(R.id.import_csv_datahandlingbtn).performClick();
		clickItem(dataHandling);

		mapper.onDoneClick(null);
		// The mapper is built on its own, so its result is handed to the import screen as the
		// reply to request code 1.
		screen.onActivityResult(1, Activity.RESULT_OK, shadowOf(mapper).getResultIntent());
		return screen;
	}

	/** The mapper as ImportCsvActivity's "Map columns" opens it (request code 1). */
	private ImportMapperActivity mapper(int importType, File file) {
		Intent intent = new Intent(app, ImportMapperActivity.class).putExtra("importtype", importType)
				.putExtra("csvfile", file.getPath()).putExtra("mapping", new HashMap<String, Integer>());
		return Robolectric.buildActivity(ImportMapperActivity.class, intent).setup().get();
	}

	private String customers(long companyId) {
		// In SQLite, || with a NULL gives NULL and group_concat skips NULL rows, so a customer
		// with any null field drops out. The tax name uses ifnull so that customers without a tax
		// code are kept.
		return text("select group_concat(row, ';') from (select entityid || '|' || email || '|' || phone || '|' || addr1 || '|' || city"
				+ " || '|' || zip || '|' || iscompany || '|' || istaxable || '|' || termdays || '|' || ifnull(t.name, '') as row"
				+ " from entity e left join taxcode t on t._id = e.taxcode where entitycompany = ? and entityid like 'Acme%'"
				+ " order by entityid)", companyId);
	}

	private String items(long companyId) {
		// Unlike customers, the category name has no ifnull, so an item without a category gives a
		// NULL row and is left out.
		return text("select group_concat(row, ';') from (select itemid || '|' || description || '|' || itemtype || '|' || retailprice"
				+ " || '|' || purchaseprice || '|' || onhand || '|' || barcode || '|' || istaxable || '|' || c.name as row"
				+ " from item i left join category c on c._id = i.category where itemcompany = ? and itemid like 'Widget%'"
				+ " order by itemid)", companyId);
	}

	/** A CSV file in the company's Dropbox folder is listed by its name and downloaded as the file to import. */
	@Test
	public void csvFileIsChosenFromDropbox() throws Exception {
		File dropbox = new File(app.getCacheDir(), "dropbox");
		// The local Dropbox folder sits in the cache, and a stored access token lets the screen
		// offer the Dropbox source.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("dropbox_local_folder", dropbox.getPath())
				.putString("dropbox_access_token", "token-1").commit();
		// The file goes inside the company's CSV folder under that local folder, where the Dropbox
		// listing looks.
		write(new File(dropbox, AppUtils.getCsvFolder(app, store.getDefaultCompanyRecord())), "customers.csv", "NAME\tEMAIL");
		Intent intent = new Intent(app, ImportCsvActivity.class).putExtra("importtype", 1);
		ImportCsvActivity screen = Robolectric.buildActivity(ImportCsvActivity.class, intent).setup().get();
		screen.findViewById(R.id.import_csv_choosefilebtn).performClick();
		// Choice 1 is Dropbox. Idling lets the listing finish before the names are read.
		clickItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[customers.csv]", Arrays.toString(screen.csvFileNames));
		// Idling here lets the chosen file's download finish before the name field is checked.
		clickItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("customers.csv", ((TextView) screen.findViewById(R.id.import_filename)).getText().toString());
	}

	/** Customers and items exported to CSV and imported into a new company come back the same. */
	@Test
	public void exportedCustomersAndItemsImportIntoANewCompany() throws Exception {
		Company first = store.getDefaultCompanyRecord();
		ContentValues customer = new ContentValues();
		customer.put("entityid", "Acme Ltd");
		customer.put("entitycompany", first.getId());
		customer.put("email", "ops@acme.example");
		customer.put("phone", "555-0100");
		customer.put("addr1", "1 Mill Lane");
		customer.put("city", "Leeds");
		customer.put("zip", "LS1 4AB");
		customer.put("iscompany", 1);
		customer.put("istaxable", 1);
		// Takes the first tax code of the company, so the customer exports with a tax name.
		customer.put("taxcode", text("select _id from taxcode where taxcompany = ?", first.getId()));
		customer.put("termdays", 30);
		store.insertEntity(customer);
		ContentValues item = new ContentValues();
		item.put("itemid", "Widget");
		item.put("itemcompany", first.getId());
		item.put("description", "Blue widget");
		item.put("itemtype", 1);
		item.put("retailprice", 12.5);
		item.put("purchaseprice", 7.25);
		item.put("onhand", 4);
		item.put("barcode", "4006381333931");
		item.put("istaxable", 1);
		// insertCategory returns the new category's id, which becomes the item's category.
		item.put("category", store.insertCategory(first, 1, "Tools"));
		store.insertItem(item);
		// Snapshots are taken before export so that the second company's rows can be compared with
		// them.
		String customersBefore = customers(first.getId());
		String itemsBefore = items(first.getId());

		File customerFile = export("customer");
		File itemFile = export("item");

		ContentValues company = new ContentValues();
		company.put("co_name", "Second Shop");
		company.put("co_locale", "en,US");
		long second = store.insertCompany(company, false);
		// Making the new company the default sends the imports there instead of into the first
		// company.
		store.setDefaultCompany(second);
		File importFolder = AppUtils.getImportFolder(app);
		importFolder.mkdirs();
		// The import screen only lists the import folder, so each exported file is copied there
		// first.
		assertTrue(AppUtils.copyFile(customerFile, new File(importFolder, customerFile.getName())));
		assertTrue(AppUtils.copyFile(itemFile, new File(importFolder, itemFile.getName())));

		ImportMapperActivity customerMapper = mapper(1, customerFile);
		// Automap matches header names to fields. The EMAIL header lands on the email field.
		customerMapper.findViewById(R.id.import_mapper_automapbtn).performClick();
		assertEquals("EMAIL", ((Button) customerMapper.findViewById(R.id.mapping_fields_block).findViewWithTag("email")).getText());
		// Import type 1 is used for customers and 0 for items. Both use data handling choice 1.
		importScreen(1, customerFile, 1, customerMapper).findViewById(R.id.btn_doimport).performClick();
		assertTrue(runStartedService().startsWith("Imported "));

		ImportMapperActivity itemMapper = mapper(0, itemFile);
		itemMapper.findViewById(R.id.import_mapper_automapbtn).performClick();
		importScreen(0, itemFile, 1, itemMapper).findViewById(R.id.btn_doimport).performClick();
		assertTrue(runStartedService().startsWith("Imported "));

		assertEquals(customersBefore, customers(second));
		assertEquals(itemsBefore, items(second));
		// Only a prefix is checked because the tax name at the end depends on the seeded tax code.
		assertTrue(customersBefore.startsWith("Acme Ltd|ops@acme.example|555-0100|1 Mill Lane|Leeds|LS1 4AB|1|1|30|"));
		// onhand was put in as 4 and reads back as 4.0 from the text concatenation.
		assertEquals("Widget|Blue widget|1|12.5|7.25|4.0|4006381333931|1|Tools", itemsBefore);
	}

	/** Columns picked one by one on the mapper land right though the file has them in another order, with a blank header cell. */
	@Test
	public void columnsMappedInAnotherOrderImportRight() throws Exception {
		File file = write(AppUtils.getImportFolder(app), "supplies.txt",
				"Cost\tNotes\t\tItem name\tSale price",
				"3.5\tboxed\t\tWidget bolt\t9.99");
		ImportMapperActivity mapper = mapper(0, file);
		String[] tags = { "name", "price", "cost" };
		// Dialog indices skip the blank column: 0 Cost, 1 Notes, 2 Item name, 3 Sale price. So
		// name→2, price→3 and cost→0 hit the right file columns, as the SALE PRICE label confirms.
		int[] columns = { 2, 3, 0 };
		for (int i = 0; i < tags.length; i++) {
			mapper.findViewById(R.id.mapping_fields_block).findViewWithTag(tags[i]).performClick();
			clickItem(columns[i]);
		}
		assertEquals("SALE PRICE", ((Button) mapper.findViewById(R.id.mapping_fields_block).findViewWithTag("price")).getText());

		importScreen(0, file, 1, mapper).findViewById(R.id.btn_doimport).performClick();

		assertEquals("Imported 1 of 1 rows.", runStartedService());
		// Sale price becomes the retail price and Cost the purchase price, despite the file's
		// order.
		assertEquals("9.99|3.5", text("select retailprice || '|' || purchaseprice from item where itemid = 'Widget bolt'"));
	}

	/** An IIF file picked on the SD card brings its terms, tax item, customer and items into the company. */
	@Test
	public void iifFileImportsItsLists() throws Exception {
		write(AppUtils.getImportFolder(app), "lists.iif",
				"!TERMS\tNAME\tREFNUM\tSTDDUEDAYS\tDISCPER",
				"TERMS\tNet 30\t1\t30\t",
				"!INVITEM\tNAME\tREFNUM\tINVITEMTYPE\tDESC\tPRICE\tCOST\tTAXABLE",
				"INVITEM\tState Tax\t10\tCOMPTAX\tState sales tax\t7.5%\t\tN",
				"INVITEM\tTools:Hammer\t11\tINVENTORY\tClaw hammer\t19.95\t8.50\tY",
				"INVITEM\tConsulting\t12\tSERV\tHourly consulting\t\"1,200.00\"\t\tN",
				"!CUST\tNAME\tREFNUM\tEMAIL\tPHONE1\tBADDR1\tBADDR2\tBADDR3\tTERMS\tTAXABLE\tTAXITEM",
				"CUST\tJane Miller\t20\tjane@example.com\t555-0101\tJane Miller\t1 Elm St\tSpringfield\tNet 30\tY\tState Tax");
		// The hub's import button starts the IIF import screen, which is then built from that
		// started Intent.
		MBQBH hub = Robolectric.buildActivity(MBQBH.class).setup().get();
		hub.findViewById(R.id.qb_hub_importbtn).performClick();
		MBQBI screen = Robolectric.buildActivity(MBQBI.class, shadowOf(hub).getNextStartedActivity()).setup().get();

		screen.findViewById(R.id.qb_import_sdcardbtn).performClick();
		// The import folder holds only lists.iif, so choice 0 is that file.
		clickItem(0);
		assertEquals("lists.iif", ((TextView) screen.findViewById(R.id.qb_import_file)).getText().toString());
		screen.findViewById(R.id.qb_import_start).performClick();
		// Idling lets the import's posted results and toast run before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Finished the import", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// The "7.5%" price of the COMPTAX item becomes the tax code's rate of 7.5.
		assertEquals("7.5", text("select rate from taxcode where name = 'State Tax'"));
		// BADDR1 repeats the customer name, so addr1 and addr2 come from BADDR2 and BADDR3. Terms
		// and the taxable item are linked by name.
		assertEquals("jane@example.com|1 Elm St|Springfield|30|State Tax", text("select email || '|' || addr1 || '|' || addr2"
				+ " || '|' || termdays || '|' || t.name from entity e join taxcode t on t._id = e.taxcode where entityid = 'Jane Miller'"));
		assertEquals("30", text("select (select t_days from terms where _id = e.terms) from entity e where entityid = 'Jane Miller'"));
		// "Tools:Hammer" splits into category Tools and item Hammer. INVENTORY becomes item type
		// 1, and "8.50" becomes 8.5.
		assertEquals("Hammer|1|19.95|8.5|Tools", text("select itemid || '|' || itemtype || '|' || retailprice || '|' || purchaseprice"
				+ " || '|' || c.name from item i join category c on c._id = i.category where itemid = 'Hammer'"));
		// SERV becomes item type 2, and the quoted "1,200.00" loses its thousands separator to
		// become 1200.0.
		assertEquals("2|1200.0", text("select itemtype || '|' || retailprice from item where itemid = 'Consulting'"));
	}

	/** The invoices go into sales.iif in the export folder, one transaction with its lines each. */
	@Test
	public void invoicesExportToAnIifFile() throws Exception {
		ContentValues invoice = new ContentValues();
		invoice.put("trantype", "invoice");
		invoice.put("entity", text("select _id from entity where entityid = 'Anonymous Customer'"));
		invoice.put("trandate", "2026-12-18");
		long id = store.insertTransaction(invoice, Boolean.FALSE);
		ArrayList<String> lines = new ArrayList<String>();
		lines.add(text("select _id from item where itemid = 'DVD-R'"));
		// fillTransactionLines returns true when the lines are added, here for DVD-R.
		assertTrue(store.fillTransactionLines(store.getDefaultCompanyRecord(), id, lines, 2.0));

		MBQBH hub = Robolectric.buildActivity(MBQBH.class).setup().get();
		hub.findViewById(R.id.qb_hub_exportbtn).performClick();
		MBQBE screen = Robolectric.buildActivity(MBQBE.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		screen.findViewById(R.id.qb_export_startbtn).performClick();
		// Idling lets the export's toast and file writing finish before the file is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Finished IIF export", ShadowToast.getTextOfLatestToast());
		String iif = AppUtils.readFileText(new File(AppUtils.getExportFolder(app), "sales.iif"));
		// The amount is read back from the stored transaction, so the check does not depend on the
		// item's price.
		String amount = text("select tranamount from transactions where _id = ?", id);
		// The transaction's date is written in the IIF's month/day/two-digit-year form, followed
		// by the receivable account, the customer and the amount.
		assertTrue(iif, iif.contains("TRNS\t\tINVOICE\t12/18/26\tAccounts Receivable\tAnonymous Customer\t" + amount));
		assertTrue(iif, iif.contains("SPL\t\tINVOICE\t12/18/26\t\tAnonymous Customer\t"));
		assertTrue(iif, iif.contains("\tDVD-R\t"));
		// The file ends with ENDTRNS and a CRLF, with nothing after it.
		assertTrue(iif, iif.endsWith("ENDTRNS\r\n"));
	}
}
