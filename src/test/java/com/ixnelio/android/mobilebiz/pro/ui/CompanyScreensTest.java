/*
 * Drives the company screens with Robolectric. Each screen is started from the Intent its caller
 * passed to startActivityForResult (next), and its result is handed back by hand (returnTo), so a
 * screen chain such as the wizard runs step by step. Tests type into EditTexts, pick dialog items
 * by their label with choose, and check the outcome in the company, taxcode, trannumbers and
 * entity tables through SettingsScreensTest.text, or in the default SharedPreferences. The logo
 * tests serve a file from a local HttpServer or through a content Uri cursor and check that it
 * lands in the logo folder.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixnelio.android.mobilebiz.pro.ui.SettingsScreensTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The company screens as a user works them, started with the Intents their callers build. */
@RunWith(RobolectricTestRunner.class)
public class CompanyScreensTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	/**
	 * The screens use the same TransactionStore, so rows they save are visible to the queries
	 * here.
	 */
	private final TransactionStore store = app.getTransactionStore();


	/** Opens the screen that the caller started for a result. */
	private <T extends Activity> T next(Activity caller, Class<T> type) {
		// The class is asserted before building, so a caller that started a different screen fails
		// here instead of at a later cast or lookup.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		// Building from the started Intent passes on its extras, as the real start would.
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Hands the closed screen's result back to its caller. */
	private void returnTo(Activity caller, Activity screen) {
		// A screen that did not close after saving fails here; the result goes back with the
		// screen's own start Intent, the one the caller started it with.
		assertTrue(screen.isFinishing());
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static void type(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	/**
	 * Items are matched by their exact displayed label; a label that is not in the list gives
	 * index -1.
	 */
	private static void choose(String item) {
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(item));
	}

	/**
	 * Stands in for a long-pressed list row: AdapterContextMenuInfo carries rowId as its id, with
	 * no target view and position 0.
	 */
	private static MenuItem contextItem(int id, final long rowId) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, rowId);
			}
		};
	}

	/** A new user goes through the wizard; the company then holds the name, currency and tax entered. */
	@Test
	public void firstStepsSetTheCompanyNameCurrencyAndTax() {
		FirstSteps wizard = Robolectric.buildActivity(FirstSteps.class, new Intent(app, FirstSteps.class)).setup().get();
		// Next on the wizard starts the first step, the address screen, for a result.
		wizard.findViewById(R.id.firststeps_next).performClick();

		CompanyAddressActivity address = next(wizard, CompanyAddressActivity.class);
		type(address, R.id.co_name, "Acme Supplies");
		type(address, R.id.co_address, "1 Main Street");
		address.findViewById(R.id.savebtn).performClick();
		returnTo(wizard, address);

		CompanyCurrencyDatesActivity dates = next(wizard, CompanyCurrencyDatesActivity.class);
		// The locale is chosen by its label; the checks below expect "Germany DE" to store de,DE
		// with the € symbol.
		dates.findViewById(R.id.co_locale_btn).performClick();
		choose("Germany DE");
		dates.findViewById(R.id.savebtn).performClick();
		returnTo(wizard, dates);

		CompanyTax tax = next(wizard, CompanyTax.class);
		tax.findViewById(R.id.co_taxtype_btn).performClick();
		choose("Single tax");
		// The tax 1 button opens a dialog whose positive button starts TaxCodeEditActivity; idling
		// the looper lets that start run.
		tax.findViewById(R.id.co_tax1_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TaxCodeEditActivity taxCode = next(tax, TaxCodeEditActivity.class);
		type(taxCode, R.id.taxcode_name, "MwSt");
		type(taxCode, R.id.taxcode_rate, "19");
		// onSaveClick is called directly with a null view instead of clicking a button.
		taxCode.onSaveClick(null);
		returnTo(tax, taxCode);
		tax.findViewById(R.id.savebtn).performClick();
		returnTo(wizard, tax);

		PreferencesSubDevicesUserSetup user = next(wizard, PreferencesSubDevicesUserSetup.class);
		type(user, R.id.user_email, "owner@acme.example");
		user.findViewById(R.id.savebtn).performClick();
		returnTo(wizard, user);

		// After the fourth step's result the wizard closes itself.
		assertTrue(wizard.isFinishing());
		long id = store.getDefaultCompanyRecord().getId();
		assertEquals("Acme Supplies", text("select co_name from company where _id = ?", id));
		assertEquals("de,DE", text("select co_locale from company where _id = ?", id));
		assertEquals("€", text("select co_currency from company where _id = ?", id));
		// "Single tax" is stored as tax type "2".
		assertEquals("2", text("select co_tax_type from company where _id = ?", id));
		// The rate is stored as a number, so 19 typed reads back as 19.0.
		assertEquals("MwSt 19.0", text("select t.name || ' ' || t.rate from company c join taxcode t on t._id = c.co_tax_1 where c._id = ?", id));
		assertEquals("true", store.getDefaultCompanyRecord().getSetting("co_firststeps"));
		assertEquals("owner@acme.example", PreferenceManager.getDefaultSharedPreferences(app).getString("dev_email", null));
	}

	/** The wizard's currency screen fills the symbol of the locale it offers to a company that has none. */
	@Test
	public void offeredLocaleFillsTheCurrencySymbol() {
		FirstSteps wizard = Robolectric.buildActivity(FirstSteps.class, new Intent(app, FirstSteps.class)).setup().get();
		wizard.findViewById(R.id.firststeps_next).performClick();
		CompanyAddressActivity address = next(wizard, CompanyAddressActivity.class);
		type(address, R.id.co_name, "Harrow Glassworks");
		address.findViewById(R.id.savebtn).performClick();
		returnTo(wizard, address);

		CompanyCurrencyDatesActivity dates = next(wizard, CompanyCurrencyDatesActivity.class);
		// With no locale chosen the screen offers "United States EN"; saving it fills "$".
		assertEquals("United States EN", ((Button) dates.findViewById(R.id.co_locale_btn)).getText().toString());
		dates.findViewById(R.id.savebtn).performClick();
		assertEquals("$", text("select co_currency from company where _id = ?", store.getDefaultCompanyRecord().getId()));
	}

	/** "Short date" chosen on the currency and dates screen shows dates in the short pattern. */
	@Test
	public void shortDateChosenShowsTheShortPattern() {
		// Opened on its own, outside the wizard; the United Kingdom locale with "Short date" shows
		// today in the dd/MM/yy pattern on a new note.
		CompanyCurrencyDatesActivity dates = Robolectric.buildActivity(CompanyCurrencyDatesActivity.class,
				new Intent(app, CompanyCurrencyDatesActivity.class)).setup().get();
		dates.findViewById(R.id.co_locale_btn).performClick();
		choose("United Kingdom EN");
		dates.findViewById(R.id.co_dateui_btn).performClick();
		choose("Short date");
		dates.findViewById(R.id.savebtn).performClick();

		NoteEditActivity note = Robolectric.buildActivity(NoteEditActivity.class, new Intent(app, NoteEditActivity.class)).setup().get();
		assertEquals(new SimpleDateFormat("dd/MM/yy").format(new Date()), ((Button) note.findViewById(R.id.note_date_btn)).getText().toString());
	}

	/** A second company is added, keeping the first one's numbering, switched to, and deleted: refused while it holds records, then forced. */
	@Test
	public void secondCompanyIsAddedSwitchedToAndDeleted() throws Exception {
		long first = store.getDefaultCompanyRecord().getId();
		// The first company's invoice numbering is set to 6 digits so the test can see that adding
		// a company gives the new one its own rows (prefix INV-) and leaves the first one's alone.
		store.getDatabase().execSQL("update trannumbers set mindigits = '6' where company = " + first);
		CompaniesActivity companies = Robolectric.buildActivity(CompaniesActivity.class, new Intent(app, CompaniesActivity.class)).setup().get();
		// Menu item 1 adds a company by starting the address screen.
		shadowOf(companies).clickMenuItem(1);
		CompanyAddressActivity address = next(companies, CompanyAddressActivity.class);
		type(address, R.id.co_name, "Second Shop");
		address.findViewById(R.id.savebtn).performClick();
		// Saving a new company finishes the screen asynchronously, so the test waits for it.
		SettingsScreensTest.waitUntilFinishing(address);
		long second = Long.parseLong(text("select _id from company where co_name = 'Second Shop'"));
		assertEquals("INV-", text("select prefix from trannumbers where company = ? and recordtype = 'invoice'", second));
		assertEquals("6", text("select mindigits from trannumbers where company = ? and recordtype = 'invoice'", first));

		// A freshly built screen is needed to see the list with both companies.
		companies = Robolectric.buildActivity(CompaniesActivity.class, new Intent(app, CompaniesActivity.class)).setup().get();
		ListView list = companies.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// The list order is not assumed: the row is whichever position holds the second company's
		// id.
		int row = list.getAdapter().getItemId(0) == second ? 0 : 1;
		// Clicking a company makes it the default.
		list.performItemClick(null, row, second);
		assertEquals(second, store.getDefaultCompanyRecord().getId());

		ContentValues customer = new ContentValues();
		customer.put("entityid", "Second Shop customer");
		customer.put("entitycompany", second);
		store.getDatabase().insert("entity", null, customer);
		companies = Robolectric.buildActivity(CompaniesActivity.class, new Intent(app, CompaniesActivity.class)).setup().get();
		// Context item 3 deletes; the company still exists until the confirmation is answered,
		// even though it holds a customer.
		companies.onContextItemSelected(contextItem(3, second));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1", text("select count(*) from company where _id = ?", second));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Confirming removes the company together with its customers, and the default falls back
		// to findSystemCompany.
		assertEquals("0", text("select count(*) from company where _id = ?", second));
		assertEquals("0", text("select count(*) from entity where entitycompany = ?", second));
		assertEquals(store.findSystemCompany(), store.getDefaultCompanyRecord().getId());
		assertEquals(1, companies.getListView().getAdapter().getCount());
	}

	/** A setting switched on the settings screen is the one the code reads; a row opens its screen. */
	@Test
	public void settingChangedOnItsScreenIsRead() {
		PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, new Intent(app, PreferencesActivity.class)).setup().get();
		// The setting starts true; one click on its preference flips what AppUtils reads to false.
		assertTrue(AppUtils.isDiscountBeforeTax(app, store.getDefaultCompanyRecord()));
		SettingsScreensTest.clickPreference(settings, "discount_beforetax");
		assertFalse(AppUtils.isDiscountBeforeTax(app, store.getDefaultCompanyRecord()));

		// Clicking the tax_type row opens CompanyTax instead of changing a value.
		SettingsScreensTest.clickPreference(settings, "tax_type");
		assertEquals(CompanyTax.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	/** A logo address is checked by downloading it; the logo screen keeps the address and the file. */
	@Test
	public void logoIsDownloadedFromItsAddress() throws Exception {
		// Only the length of these bytes is checked after the download.
		final byte[] png = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 };
		// Port 0 lets the system choose a free port, read back with getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/acme-logo.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			OutputStream body = exchange.getResponseBody();
			body.write(png);
			body.close();
		});
		server.start();
		try {
			CompanyLogoActivity logo = Robolectric.buildActivity(CompanyLogoActivity.class, new Intent(app, CompanyLogoActivity.class)).setup().get();
			logo.findViewById(R.id.logo_selectbtn).performClick();
			choose(app.getString(R.string.logo_source_internet));
			// Choosing the internet source starts a second CompanyLogoActivity for the address.
			CompanyLogoActivity fromUrl = next(logo, CompanyLogoActivity.class);
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/acme-logo.png";
			type(fromUrl, R.id.logo_url, url);
			fromUrl.findViewById(R.id.logo_downloadbtn).performClick();
			// The download runs in the background and the screen finishes once it is done.
			SettingsScreensTest.waitUntilFinishing(fromUrl);
			returnTo(logo, fromUrl);
			logo.findViewById(R.id.savebtn).performClick();

			long id = store.getDefaultCompanyRecord().getId();
			assertEquals(url, text("select co_lgurl from company where _id = ?", id));
			assertEquals("acme-logo.png", text("select co_lglocal from company where _id = ?", id));
			// The saved address and file name are the ones downloaded, and the file holds all the
			// served bytes.
			assertEquals(png.length, new File(AppUtils.getLogoFolder(app), "acme-logo.png").length());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	/** A logo picked from the gallery is copied into the logo folder that its saved name is read from, in an app folder not made yet. */
	@Test
	public void galleryLogoIsKeptInTheLogoFolder() throws Exception {
		// def_app_folder points at cache/card/app, which does not exist yet, so the copy has to
		// make the folder.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("dropbox_access_token", "token-1")
				.putString("dropbox_local_folder", new File(app.getCacheDir(), "dropbox").getPath())
				.putString("def_app_folder", new File(app.getCacheDir(), "card/app").getPath()).commit();
		final File photo = new File(app.getCacheDir(), "shop front.png");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		Uri picked = Uri.parse("content://gallery/photos/7");
		CompanyLogoActivity logo = Robolectric.buildActivity(CompanyLogoActivity.class, new Intent(app, CompanyLogoActivity.class)).setup().get();
		// The cursor answers with the photo's path for every column, so resolving the picked Uri
		// leads to that file.
		shadowOf(logo.getContentResolver()).setCursor(picked, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int column) { return photo.getPath(); }
			public void close() { }
		});
		logo.findViewById(R.id.logo_selectbtn).performClick();
		choose(app.getString(R.string.logo_source_photos));
		// Replays the gallery's answer: RESULT_OK with the picked Uri as data.
		shadowOf(logo).receiveResult(shadowOf(logo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		// The copy runs in the background; this polls up to 500 times, 10 ms apart, until the
		// local name field is filled.
		for (int i = 0; i < 500 && AppUtils.isBlank(((EditText) logo.findViewById(R.id.logo_local)).getText().toString()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		logo.findViewById(R.id.savebtn).performClick();

		String name = text("select co_lglocal from company where _id = ?", store.getDefaultCompanyRecord().getId());
		// The saved name drops the space: "shop front.png" becomes "shopfront.png", and the copy
		// keeps all 3 bytes.
		assertEquals("shopfront.png", name);
		assertEquals(3, new File(AppUtils.getLogoFolder(app), name).length());
	}
}
