/*
 * Works the settings screens under Robolectric and checks what they store: the database file in
 * use, shared preferences, the folders other screens read, transaction numbering and the company's
 * own settings. Each test opens one screen with a plain Intent, clicks its buttons, dialogs or
 * preference rows, then reads the result back through the application's TransactionStore. The
 * static helpers text, clickPreference and waitUntilFinishing are package-visible.
 * waitUntilFinishing is used where a screen ends its work on another thread.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screens that need no screen opener, as a user works them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();

	/** One value read from the app's database. */
	static String text(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		// Looks up the store's database on every call, so after a database switch it reads the new
		// file.
		return DatabaseUtils.stringForQuery(((MyApplication) RuntimeEnvironment.getApplication()).getTransactionStore()
				.getDatabase(), sql, strings);
	}

	/** Clicks the preference with this key in the screen's list, as a tap on its row does. */
	static void clickPreference(PreferenceActivity screen, String key) {
		// Goes through the root screen's adapter and calls onItemClick with the row's position, as
		// a tap does. The first row whose key matches is clicked; if none matches, an
		// AssertionError is thrown.
		PreferenceScreen root = screen.getPreferenceScreen();
		ListAdapter rows = root.getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (key.equals(((Preference) rows.getItem(i)).getKey())) {
				root.onItemClick(screen.getListView(), null, i, 0);
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	/** Runs the main looper until the screen finishes its background work and closes. */
	static void waitUntilFinishing(Activity screen) throws InterruptedException {
		// Polls up to 500 times, sleeping 10 ms and idling the main looper each time, about five
		// seconds in all, then fails if the screen has not finished.
		for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(screen.isFinishing());
	}

	/** A second database file, not its journal, is offered and switched to; the app then works on it and keeps it, and offers the first again. */
	@Test
	public void secondDatabaseFileIsSwitchedTo() throws Exception {
		// The second file lies in the same folder as the database in use, so it is among the files
		// offered.
		File second = new File(new File(store.getDatabase().getPath()).getParentFile(), "second.sqlite");
		SQLiteDatabase.openOrCreateDatabase(second, null).close();
		// A journal file beside it must not be offered, as the single item checked below shows.
		new File(second.getPath() + "-journal").createNewFile();
		ContentValues customer = new ContentValues();
		// This row exists only in the first database and shows later that the switch took effect.
		customer.put("entityid", "Only in the first");
		store.getDatabase().insert("entity", null, customer);

		ChangeDbActivity screen = Robolectric.buildActivity(ChangeDbActivity.class, new Intent(app, ChangeDbActivity.class)).setup().get();
		// The change button stays disabled until a file is chosen.
		assertFalse(screen.findViewById(R.id.dbchange_changebtn).isEnabled());
		screen.findViewById(R.id.dbchange_selectbtn).performClick();
		ShadowAlertDialog choices = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[I-second.sqlite]", Arrays.toString(choices.getItems()));
		choices.clickOnItem(0);
		screen.findViewById(R.id.dbchange_changebtn).performClick();
		waitUntilFinishing(screen);

		// The store now opens the second file, and its path is kept in the default shared
		// preferences.
		assertEquals(second.getPath(), store.getDatabaseFile().getPath());
		assertEquals(second.getPath(), PreferenceManager.getDefaultSharedPreferences(app).getString("def_db_pref_file", null));
		// The empty file now holds one company and none of the first database's rows.
		assertEquals("1", text("select count(*) from company"));
		assertEquals("0", text("select count(*) from entity where entityid = 'Only in the first'"));
		screen = Robolectric.buildActivity(ChangeDbActivity.class, new Intent(app, ChangeDbActivity.class)).setup().get();
		screen.findViewById(R.id.dbchange_selectbtn).performClick();
		// After the switch the first database is offered, and the file in use is not.
		assertEquals("[I-mobilebizpro]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
	}

	/** The folders set on the SD card screen are where the import, database, export and print template screens look. */
	@Test
	public void sdcardFoldersSetOnTheirScreenAreTheOnesUsed() throws Exception {
		PreferencesSubOthersSdcard screen = Robolectric.buildActivity(PreferencesSubOthersSdcard.class,
				new Intent(app, PreferencesSubOthersSdcard.class)).setup().get();
		File card = new File(app.getCacheDir(), "card");
		// Each folder key is set through its edit dialog and saved by its OK button; the folder is
		// then made on disk.
		for (String key : new String[] { "def_app_folder", "def_import_folder", "def_export_folder", "def_db_folder" }) {
			clickPreference(screen, key);
			((EditTextPreference) screen.findPreference(key)).getEditText().setText(new File(card, key).getPath());
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			new File(card, key).mkdirs();
		}
		// One file is placed in the import folder and one in the database folder for the screens
		// to find.
		new File(card, "def_import_folder/lists.iif").createNewFile();
		new File(card, "def_db_folder/old.sqlite").createNewFile();

		MBQBI qbImport = Robolectric.buildActivity(MBQBI.class, new Intent(app, MBQBI.class)).setup().get();
		qbImport.findViewById(R.id.qb_import_sdcardbtn).performClick();
		assertEquals("[lists.iif]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		ChangeDbActivity changeDb = Robolectric.buildActivity(ChangeDbActivity.class, new Intent(app, ChangeDbActivity.class)).setup().get();
		changeDb.findViewById(R.id.dbchange_selectbtn).performClick();
		assertTrue(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains("I-old.sqlite"));
		ExportCsvActivity export = Robolectric.buildActivity(ExportCsvActivity.class,
				new Intent(app, ExportCsvActivity.class).putExtra("recordtype", "customer")).setup().get();
		// Menu item 1 starts the export service; the last started service must write under the
		// export folder.
		shadowOf(export).clickMenuItem(1);
		List<Intent> services = shadowOf(app).getAllStartedServices();
		assertTrue(services.get(services.size() - 1).getStringExtra("filepath").startsWith(new File(card, "def_export_folder").getPath()));
		Robolectric.buildActivity(PrintSetupTemplatesActivity.class, new Intent(app, PrintSetupTemplatesActivity.class)).setup();
		File template = new File(card, "def_app_folder/templates/001/template.xml");
		// The template is written off the main thread, so the file is polled for up to about five
		// seconds.
		for (int i = 0; i < 500 && !template.exists(); i++) {
			Thread.sleep(10);
		}
		assertTrue(template.exists());
	}

	/** A prefix changed on the transaction numbers screen numbers the next invoice. */
	@Test
	public void changedInvoicePrefixNumbersTheNextInvoice() {
		TransactionNumbersActivity screen = Robolectric.buildActivity(TransactionNumbersActivity.class,
				new Intent(app, TransactionNumbersActivity.class)).setup().get();
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.tranno_rows);
		// The rows follow the order of TYPES, so the invoice row is found by its index there.
		EditText invoicePrefix = (EditText) rows.getChildAt(Arrays.asList(TransactionNumbersActivity.TYPES).indexOf("invoice"))
				.findViewById(R.id.tranno_prefix);
		assertEquals("INV-", invoicePrefix.getText().toString());
		invoicePrefix.setText("FAC-");
		screen.findViewById(R.id.savebtn).performClick();
		assertTrue(screen.isFinishing());

		ContentValues invoice = new ContentValues();
		invoice.put("trantype", "invoice");
		// The entity id is stored as the text the query returns.
		invoice.put("entity", text("select _id from entity where entityid = 'Anonymous Customer'"));
		invoice.put("trandate", "2026-12-18");
		long id = store.insertTransaction(invoice, Boolean.FALSE);
		// The next invoice number uses the new prefix.
		assertEquals("FAC-001", text("select tranid from transactions where _id = ?", id));
	}

	/** The signature settings changed on their screen are the company's settings the sales screens read. */
	@Test
	public void signatureSettingsAreKeptForTheCompany() {
		PreferencesSubFeatureSignatures screen = Robolectric.buildActivity(PreferencesSubFeatureSignatures.class,
				new Intent(app, PreferencesSubFeatureSignatures.class)).setup().get();
		// One tap changes sign_enabled; the read below uses a default of true, so it passes only
		// when false is stored.
		clickPreference(screen, "sign_enabled");
		clickPreference(screen, "sign_text");
		// The dialog opened by the tap is taken before its text is set.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditTextPreference) screen.findPreference("sign_text")).getEditText().setText("Received in good order");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so any posted save is done before the company record is read.
		shadowOf(Looper.getMainLooper()).idle();

		Company company = store.getDefaultCompanyRecord();
		assertFalse(company.getBoolean("co_sign_enabled", true));
		assertEquals("Received in good order", company.getSetting("co_sign_text"));
	}

	/** The payment template's Memo label is saved as the memo label, not over the status label. */
	@Test
	public void paymentMemoLabelIsSavedAsTheMemoLabel() {
		PreferencesSubPrintLabelsPayments screen = Robolectric.buildActivity(PreferencesSubPrintLabelsPayments.class,
				new Intent(app, PreferencesSubPrintLabelsPayments.class)).setup().get();
		clickPreference(screen, "lbl_tpl_pay_memo");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditTextPreference) screen.findPreference("lbl_tpl_pay_memo")).getEditText().setText("Note");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Company company = store.getDefaultCompanyRecord();
		// The memo label lands under co_tpl_pay_memo, and the status label keeps a different
		// value.
		assertEquals("Note", company.getSetting("co_tpl_pay_memo"));
		assertFalse("Note".equals(company.getSetting("co_tpl_pay_status")));
	}
}
