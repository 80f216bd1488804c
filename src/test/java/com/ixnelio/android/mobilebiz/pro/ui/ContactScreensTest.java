/*
 * Drives the app's contact, note and project screens under Robolectric: rows are seeded straight
 * into the app's TransactionStore, screens are started through start, and results are read back
 * with SQL through text. Each test clicks views, menus and dialogs through Robolectric shadows and
 * checks the activity result, toasts or the database. The fields share one application, store,
 * database handle and default company within a test, and every contact addContact inserts belongs
 * to that company. Lists are read back by shown, notes and projects, which join one column into a
 * comma-separated string so a single assertEquals checks both the rows and their order.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;
import com.ixnelio.android.stubs.AddressBookProvider;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The contact, note and project screens as a user works them, started with the Intent their callers build. */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();
	/**
	 * The store's own handle, so the text queries read what the screens wrote.
	 */
	private final SQLiteDatabase db = store.getDatabase();
	/**
	 * Its id ties the contacts, projects and custom fields the tests insert to the store's default
	 * company.
	 */
	private final Company company = store.getDefaultCompanyRecord();

	/**
	 * Runs a one-value query: each argument is turned into a string because stringForQuery binds
	 * only string selection args, so a long id of 7 is bound as "7".
	 */
	private String text(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		// stringForQuery returns the first column of the first row and throws SQLiteDoneException
		// when no row matches, so an assertion built on it fails loudly rather than comparing
		// null.
		return DatabaseUtils.stringForQuery(db, sql, strings);
	}

	/**
	 * Inserts a contact with only one of isvendor or iscustomer set to 1 and returns the row id
	 * from insertEntity; addContact("Gamma Supplies", true) sets isvendor and leaves iscustomer
	 * unset.
	 */
	private long addContact(String name, boolean vendor) {
		ContentValues values = new ContentValues();
		values.put("entitycompany", company.getId());
		values.put("entityid", name);
		values.put(vendor ? "isvendor" : "iscustomer", 1);
		return store.insertEntity(values);
	}

	/**
	 * setClass changes and returns the caller's own Intent, so a template that is reused must be
	 * copied first; setup runs the activity through create, start, resume and visible before it is
	 * returned.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** The names a list shows, its header rows left out. */
	private static String shown(ListView list) {
		StringBuilder names = new StringBuilder();
		// getItemAtPosition counts header rows, so the loop starts after them to read only data
		// rows.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			android.database.Cursor row = (android.database.Cursor) list.getItemAtPosition(i);
			// Each data row is expected to be a Cursor with an entityid column;
			// getColumnIndexOrThrow throws if the list's cursor lacks it.
			names.append(names.length() > 0 ? "," : "").append(row.getString(row.getColumnIndexOrThrow("entityid")));
		}
		return names.toString();
	}

	/** A long press on a row's menu item. */
	private static boolean contextClick(Activity screen, int itemId, int position, long id) {
		// The screen reads the row's position and id from the item's menu info; the target view is
		// null because the code under test is only handed position and id.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, id);
		// RoboMenuItem carries no menu info of its own, so an anonymous subclass returns the
		// prepared info.
		RoboMenuItem item = new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		return screen.onContextItemSelected(item);
	}

	/** Customers are listed and searched, vendors listed apart, and the picker returns the tapped customer. */
	@Test
	public void contactsAreListedSearchedAndPicked() {
		addContact("Acme Corp", false);
		long beta = addContact("Beta Ltd", false);
		addContact("Gamma Supplies", true);

		// Type 2 lists customers; the expected list holds "Anonymous Customer", a row this test
		// does not add, sorted by name between the two inserted customers.
		ContactsActivity list = start(ContactsActivity.class, new Intent().putExtra("type", 2));
		assertEquals("Acme Corp,Anonymous Customer,Beta Ltd", shown(list.getListView()));
		((EditText) list.findViewById(R.id.search_box)).setText("bet");
		// Typing "bet" narrows the list to Beta Ltd before the next assertion.
		assertEquals("Beta Ltd", shown(list.getListView()));
		// Export: the CSV export of the customers the search leaves
		shadowOf(list).clickMenuItem(R.id.menu_export);
		// The export menu starts ExportCsvActivity with recordtype "customer" and the current
		// search text as its filter.
		Intent export = shadowOf(list).getNextStartedActivity();
		assertEquals(ExportCsvActivity.class.getName() + " customer bet", export.getComponent().getClassName() + " "
				+ export.getStringExtra("recordtype") + " " + export.getStringExtra("filter"));

		// Type 1 lists only vendors, so the vendor added above appears alone.
		assertEquals("Gamma Supplies", shown(start(ContactsActivity.class, new Intent().putExtra("type", 1)).getListView()));

		// Action 5 opens the customer list as a picker that returns the tapped row instead of
		// opening it.
		ContactsActivity picker = start(ContactsActivity.class, new Intent().putExtra("action", 5).putExtra("type", 2));
		ListView rows = picker.getListView();
		// Position 2 counts from the top of the ListView; the expected result is Beta Ltd's id in
		// the "customer" extra, and a missing extra would read as the default 0.
		shadowOf(rows).performItemClick(2);
		assertTrue(picker.isFinishing());
		assertEquals(beta, shadowOf(picker).getResultIntent().getLongExtra("customer", 0));
	}

	/** An empty name is refused; a new customer is saved with tax and price level, edited, and deleted only when unused. */
	@Test
	public void contactIsAddedEditedAndDeleted() {
		// With no "contact" extra the editor opens blank for a new customer.
		ContactEditActivity edit = start(ContactEditActivity.class, new Intent().putExtra("type", 2));
		// Saving with an empty name shows the name-required alert and keeps the editor open.
		edit.findViewById(R.id.contact_save_btn).performClick();
		assertEquals(app.getString(R.string.contact_name_required), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(edit.isFinishing());

		((EditText) edit.findViewById(R.id.contact_name)).setText("Delta Inc");
		((EditText) edit.findViewById(R.id.contact_email)).setText("sales@delta.test");
		// The tax code and price level buttons each open a choice dialog; item 0 and item 1 are
		// the rows the later query expects as "Sales Tax" and "Custom Price".
		edit.findViewById(R.id.contact_taxcode).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		edit.findViewById(R.id.contact_pricelevel).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		edit.findViewById(R.id.contact_save_btn).performClick();
		assertTrue(edit.isFinishing());
		// The new row's id comes back in the "contact" extra; 0 would mean no id was returned.
		long id = shadowOf(edit).getResultIntent().getLongExtra("contact", 0);
		// The inner joins drop the row if the tax code or price level was not saved, so text would
		// throw; iscustomer 1 and isvendor 0 show type 2 saved a customer.
		assertEquals("Delta Inc|sales@delta.test|1|0|Sales Tax|Custom Price", text("select entityid||'|'||email||'|'||iscustomer||'|'"
				+ "||isvendor||'|'||t.name||'|'||pl_name from entity e join taxcode t on t._id = e.taxcode"
				+ " join pricelevel p on p._id = e.custprice where e._id = ?", id));

		// Passing the id as "contact" reopens the same row for editing with its saved name and
		// price level.
		ContactEditActivity again = start(ContactEditActivity.class, new Intent().putExtra("contact", id).putExtra("type", 2));
		assertEquals("Delta Inc", ((EditText) again.findViewById(R.id.contact_name)).getText().toString());
		assertEquals("Custom Price", ((TextView) again.findViewById(R.id.contact_pricelevel)).getText().toString());
		((EditText) again.findViewById(R.id.contact_phone)).setText("555-0100");
		again.findViewById(R.id.contact_save_btn).performClick();
		// The phone lands on the same row, so saving an existing contact updates rather than
		// inserts.
		assertEquals("555-0100", text("select phone from entity where _id = ?", id));

		// A project that points at the customer makes it count as used.
		ContentValues project = new ContentValues();
		project.put("pr_company", company.getId());
		project.put("pr_entity", id);
		project.put("pr_name", "Roof");
		long projectId = store.insertProject(project);
		ContactsActivity list = start(ContactsActivity.class, new Intent().putExtra("type", 2));
		assertTrue(shown(list.getListView()).contains("Delta Inc"));
		// Position 1 and the contact's id go in the menu info; the screen deletes by that id.
		contextClick(list, R.id.menu_delete, 1, id);
		// A used customer is refused with a toast and stays listed.
		assertEquals("Cannot delete. This customer is used on other transactions.", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(list.getListView()).contains("Delta Inc"));
		// Once the project is gone the same delete succeeds and the list drops the row.
		store.deleteProject(projectId);
		contextClick(list, R.id.menu_delete, 1, id);
		assertFalse(shown(list.getListView()).contains("Delta Inc"));
	}

	/** A contact picked in the phone's address book arrives with its name, phone and e-mail. */
	@Test
	public void contactIsImportedFromTheAddressBook() {
		// Routes resolver calls for the contacts authority to AddressBookProvider, so the inserts
		// below and the editor's lookups reach the same data.
		Robolectric.setupContentProvider(AddressBookProvider.class, ContactsContract.AUTHORITY);
		ContentValues person = new ContentValues();
		person.put(ContactsContract.Contacts.DISPLAY_NAME, "Erin Example");
		// The returned Uri's last path segment is the contact id the data rows and the saved
		// contactid refer to.
		Uri contact = app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, person);
		// One phone row and one e-mail row, each told apart by its MIME type, with the value in
		// data1.
		for (String[] row : new String[][] { { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "555-0199" },
				{ ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "erin@example.test" } }) {
			ContentValues data = new ContentValues();
			data.put(ContactsContract.Data.CONTACT_ID, contact.getLastPathSegment());
			data.put(ContactsContract.Data.MIMETYPE, row[0]);
			data.put("data1", row[1]);
			app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, data);
		}

		// Action 1 makes the editor start an ACTION_PICK on the address book as soon as it is set
		// up.
		ContactEditActivity picker = start(ContactEditActivity.class, new Intent().putExtra("type", 2).putExtra("action", 1));
		Intent pick = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Hands the picked contact's Uri back as the pick result, which makes the editor save and
		// finish.
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));

		assertTrue(picker.isFinishing());
		long id = shadowOf(picker).getResultIntent().getLongExtra("contact", 0);
		// The saved customer keeps the address-book contact id in contactid, alongside the copied
		// name, phone and e-mail.
		assertEquals("Erin Example|555-0199|erin@example.test|1|" + contact.getLastPathSegment(),
				text("select entityid||'|'||phone||'|'||email||'|'||iscustomer||'|'||contactid from entity where _id = ?", id));
	}

	/** A customer opens in its view with its details and tabs; its sales and payments tabs list what it bought and paid. */
	@Test
	public void contactOpensInItsView() {
		// One invoice of 50 and one payment of 20; the payment carries no entity of its own and is
		// tied to the invoice through linkid.
		long id = addContact("Foxtrot LLC", false);
		ContentValues invoice = new ContentValues();
		invoice.put("trantype", "invoice");
		invoice.put("entity", id);
		invoice.put("trandate", "2026-12-18");
		invoice.put("tranamount", "50");
		// insertTransaction is called with Boolean.FALSE here and with the company below, the two
		// overloads the store offers.
		long invoiceId = store.insertTransaction(invoice, Boolean.FALSE);
		ContentValues payment = new ContentValues();
		payment.put("linkid", invoiceId);
		payment.put("tranamount", "20");
		payment.put("trandate", "2026-12-19");
		store.insertTransaction(payment, company);

		ContactViewActivity view = start(ContactViewActivity.class, new Intent().putExtra("contact", id).putExtra("type", 2));
		assertEquals("Foxtrot LLC", ((TextView) view.findViewById(R.id.customerview_name)).getText().toString());
		assertEquals(app.getString(R.string.customer), ((TextView) view.findViewById(R.id.customerview_type)).getText().toString());
		// The view must build all five tabs; each tab's content is an Intent that the lines below
		// start as its own activity.
		ShadowTabHost tabs = shadowOf(view.getTabHost());
		for (String tag : new String[] { "info", "sales", "payments", "projects", "notes" }) {
			assertTrue(tag, tabs.getSpecByTag(tag) != null);
		}

		CustomerSalesActivity sales = start(CustomerSalesActivity.class, shadowOf(tabs.getSpecByTag("sales")).getContentAsIntent());
		// The sales list has two rows, with the invoice at position 1.
		assertEquals(2, sales.getListView().getCount());
		android.database.Cursor sale = (android.database.Cursor) sales.getListView().getItemAtPosition(1);
		assertEquals(invoiceId, sale.getLong(sale.getColumnIndexOrThrow("_id")));
		CustomerPaymentsActivity payments = start(CustomerPaymentsActivity.class,
				shadowOf(tabs.getSpecByTag("payments")).getContentAsIntent());
		// The payments list likewise has two rows.
		assertEquals(2, payments.getListView().getCount());
		// The balance is 50 invoiced less 20 paid, so 30, formatted with the screen's own
		// amountFormat so the test does not depend on the locale's number format.
		assertEquals(payments.amountFormat.format(30), ((TextView) payments.findViewById(R.id.customerview_balance)).getText().toString());
	}

	/** The vendor view's New purchase > Purchase order opens a new purchase order with that vendor set. */
	@Test
	public void vendorViewStartsAPurchaseOrderForTheVendor() {
		long id = addContact("India Parts", true);
		ContactViewActivity view = start(ContactViewActivity.class, new Intent().putExtra("contact", id).putExtra("type", 1));
		// Menu item id 13 is clicked; the next started activity is opened as a SalesBodyActivity.
		shadowOf(view).clickMenuItem(13);
		// The started Intent already carries the vendor, so the order editor shows its name on the
		// customer button.
		SalesBodyActivity body = start(SalesBodyActivity.class, shadowOf(view).getNextStartedActivity());
		assertEquals("India Parts", ((TextView) body.findViewById(R.id.tran_customerbtn)).getText().toString());
		body.findViewById(R.id.tran_save).performClick();
		// Saving creates exactly one purchase order, numbered PO-001, whose entity is the vendor's
		// id; a second such row would make the single-value query ambiguous.
		assertEquals("PO-001|" + id, text("select tranid || '|' || entity from transactions where trantype = 'purchaseorder'"));
	}

	/** A customer's custom field is filled from its "Custom fields" menu item; the customer keeps it and the list shows it. */
	@Test
	public void customFieldValueIsEnteredForACustomer() {
		long id = addContact("India Traders", false);
		ContentValues field = new ContentValues();
		field.put("cf_name", "Account manager");
		field.put("cf_subtype", 3);
		field.put("cf_type", 1);
		// Registers the field for customer records of the default company; the returned id is the
		// one the value list reports for its row.
		long fieldId = store.insertCustomField(field, "", new ArrayList<String>(Arrays.asList("customer")), company.getId());
		ContactViewActivity view = start(ContactViewActivity.class, new Intent().putExtra("contact", id).putExtra("type", 2));
		// Menu item id 4 is clicked; the next started activity is the custom value list.
		shadowOf(view).clickMenuItem(4);
		ActivityController<CustomValueListActivity> list = Robolectric.buildActivity(CustomValueListActivity.class,
				shadowOf(view).getNextStartedActivity()).setup();
		// A click with a null view at position 0 and the field's id, which the list uses to open
		// that field's value editor.
		list.get().getListView().performItemClick(null, 0, fieldId);
		// Pausing and stopping the list mirrors its state while the editor covers it, so the later
		// restart and resume make it reload.
		list.pause().stop();

		Intent started = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(CustomValueEditActivity.class.getName(), started.getComponent().getClassName());
		CustomValueEditActivity edit = start(CustomValueEditActivity.class, started);
		((EditText) edit.findViewById(R.id.cfv_content_block).findViewWithTag("valuefld")).setText("Priya Shah");
		edit.findViewById(R.id.cfv_save).performClick();
		assertTrue(edit.isFinishing());
		list.restart().resume();

		// The field's value is stored in a column of the entity row whose name is read from
		// cf_col, so the query is built in two steps.
		assertEquals("Priya Shah", text("select " + text("select cf_col from cf where _id = ?", fieldId) + " from entity where _id = ?", id));
		ListView rows = list.get().getListView();
		// A row view is built fresh from the adapter to read the value the list shows in text3.
		assertEquals("Priya Shah", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.text3)).getText().toString());
	}

	/** Notes of a customer are added, shown in the order the code keeps, moved, edited and deleted. */
	@Test
	public void notesAreAddedMovedEditedAndDeleted() {
		long id = addContact("Golf Club", false);
		// recordid and recordtype tie each note to this customer; recordtype is passed as a
		// string.
		Intent forCustomer = new Intent().putExtra("recordid", id).putExtra("recordtype", "2");
		// Two notes, at 9:00 and 10:00, so the list's order can be checked against their times.
		for (int hour = 9; hour <= 10; hour++) {
			// A copy, because start retargets the Intent it is given and the template is reused.
			NoteEditActivity edit = start(NoteEditActivity.class, new Intent(forCustomer));
			((EditText) edit.findViewById(R.id.note_text)).setText(hour == 9 ? "First call" : "Sent quote");
			edit.findViewById(R.id.note_time_btn).performClick();
			((android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, 0);
			((android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the callbacks the time dialog posted so the time button shows the new time, for
			// example "9:00" for hour 9.
			ShadowLooper.idleMainLooper();
			assertTrue(((TextView) edit.findViewById(R.id.note_time_btn)).getText().toString().startsWith(hour + ":00"));
			edit.findViewById(R.id.note_save_btn).performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		}
		NotesListActivity list = start(NotesListActivity.class, new Intent(forCustomer));
		// The 10:00 note comes first, so the list shows newer notes before older ones.
		assertEquals("Sent quote,First call", notes(list));
		// The id of "First call", which sits at position 1.
		long first = list.getListView().getItemIdAtPosition(1);
		// The cursor shown before the move is kept to check that the list closes it when it swaps
		// in a new one.
		android.database.Cursor shown = (android.database.Cursor) list.getListView().getItemAtPosition(0);
		// Context item 3 on position 1 moves "First call" up, which flips the order.
		contextClick(list, 3, 1, first);
		assertEquals("First call,Sent quote", notes(list));
		assertTrue(shown.isClosed());

		// The "note" extra opens the existing note with its text.
		NoteEditActivity edit = start(NoteEditActivity.class, new Intent().putExtra("note", first));
		assertEquals("First call", ((EditText) edit.findViewById(R.id.note_text)).getText().toString());
		((EditText) edit.findViewById(R.id.note_text)).setText("First call, no answer");
		edit.findViewById(R.id.note_save_btn).performClick();
		// Context item 2 on "First call", now at position 0, asks for confirmation; the positive
		// button deletes and idling runs the refresh.
		contextClick(list, 2, 0, first);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Sent quote", notes(list));
	}

	/**
	 * Reads every row from position 0, with no header skipping, joining the note column.
	 */
	private static String notes(NotesListActivity list) {
		StringBuilder notes = new StringBuilder();
		for (int i = 0; i < list.getListView().getCount(); i++) {
			android.database.Cursor row = (android.database.Cursor) list.getListView().getItemAtPosition(i);
			notes.append(i > 0 ? "," : "").append(row.getString(row.getColumnIndexOrThrow("note")));
		}
		return notes.toString();
	}

	/** A customer with projects entered in the project editor. */
	private long addProjects(String customer, String... names) {
		// Each project is entered in the editor with mode 1 and the customer's id, and every save
		// must close the editor.
		long id = addContact(customer, false);
		for (String name : names) {
			ProjectEditActivity edit = start(ProjectEditActivity.class, new Intent().putExtra("customer", id).putExtra("mode", 1));
			((EditText) edit.findViewById(R.id.proj_name)).setText(name);
			edit.findViewById(R.id.proj_save_btn).performClick();
			assertTrue(edit.isFinishing());
		}
		return id;
	}

	/** Projects entered for a customer show in its list and sort by name both ways. */
	@Test
	public void projectsAreAddedAndSorted() {
		long id = addProjects("Hotel Group", "Lobby", "Annex");
		// Projects are first sorted by name ascending, so "Annex" precedes "Lobby".
		CustomerProjectsActivity list = start(CustomerProjectsActivity.class, new Intent().putExtra("entity", id));
		assertEquals("Annex,Lobby", projects(list));
		// Tapping the name sort again reverses the order.
		list.findViewById(R.id.project_sort_name).performClick();
		assertEquals("Lobby,Annex", projects(list));
	}

	/** The long-press menu of a customer's projects offers Delete for the unused project only. */
	@Test
	public void deleteIsOfferedForTheUnusedProjectOnly() {
		long id = addProjects("Juliet Builders", "Atrium glazing", "Warehouse roof");
		ContentValues invoice = new ContentValues();
		invoice.put("trantype", "invoice");
		invoice.put("entity", id);
		// The invoice uses "Warehouse roof", leaving "Atrium glazing" unused.
		invoice.put("tranproject", text("select _id from project where pr_name = 'Warehouse roof'"));
		store.insertTransaction(invoice, Boolean.FALSE);

		CustomerProjectsActivity list = start(CustomerProjectsActivity.class, new Intent().putExtra("entity", id));
		assertEquals("Atrium glazing,Warehouse roof", projects(list));
		StringBuilder offered = new StringBuilder();
		// ListView positions 1 and 2 with their ids; the expected "Delete - " means the first row
		// offers Delete and the second hides it, matching the unused and the used project.
		for (int row = 1; row <= 2; row++) {
			// A fresh menu for each row, so a visibility set for one row cannot carry over to the
			// next.
			ContextMenuBuilder menu = new ContextMenuBuilder(list);
			list.onCreateContextMenu(menu, list.getListView(), new AdapterView.AdapterContextMenuInfo(null, row,
					list.getListView().getItemIdAtPosition(row)));
			offered.append(menu.findItem(R.id.menu_delete).isVisible() ? "Delete " : "- ");
		}
		assertEquals("Delete - ", offered.toString());
	}

	/**
	 * Reads adapter items, cast to CustomerProjectItem, and joins their name fields.
	 */
	private static String projects(CustomerProjectsActivity list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			names.append(i > 0 ? "," : "").append(((CustomerProjectItem) list.getListAdapter().getItem(i)).name);
		}
		return names.toString();
	}

	/** A project's end date changed in its editor survives a rotation and is saved. */
	@Test
	public void projectEndDateSurvivesRotation() {
		addProjects("Kilo Works", "Roof");
		// Kept as a string; parsed for the extra and bound as is in the final query.
		String project = text("select _id from project where pr_name = 'Roof'");
		// Mode 2 with the "project" extra edits the saved project; the controller is kept so the
		// activity can be recreated.
		ActivityController<ProjectEditActivity> edit = Robolectric.buildActivity(ProjectEditActivity.class, new Intent(app, ProjectEditActivity.class)
				.putExtra("project", Long.parseLong(project)).putExtra("mode", 2)).setup();
		// onDateSet takes a zero-based month, so year 2030, month 0 and day 15 are saved as
		// "2030-01-15".
		new ProjectEndDateListener(edit.get()).onDateSet(null, 2030, 0, 15);
		// Recreating destroys and rebuilds the activity with its saved state, as a rotation does;
		// the date must survive it to be saved.
		edit.recreate();
		edit.get().findViewById(R.id.proj_save_btn).performClick();
		// Only the first ten characters are compared, the date part of the stored value.
		assertEquals("2030-01-15", text("select substr(pr_enddate, 1, 10) from project where _id = ?", project));
	}

	/** A barcode custom field's scan button, tapped with no scanner app installed, leaves the customer editor open. */
	@Test
	public void barcodeScanWithoutAScannerKeepsTheEditorOpen() {
		ContentValues field = new ContentValues();
		field.put("cf_name", "Card number");
		field.put("cf_subtype", 3);
		field.put("cf_type", 12);
		store.insertCustomField(field, "", new ArrayList<String>(Arrays.asList("customer")), company.getId());
		// Makes startActivity throw ActivityNotFoundException when no installed activity handles
		// the Intent, as for a scan request with no scanner installed.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ContactEditActivity edit = start(ContactEditActivity.class, new Intent().putExtra("type", 2));
		edit.findViewById(R.id.customfield_barcode_btn).performClick();
		// The editor must stay open after the failed launch.
		assertTrue(!edit.isFinishing());
	}
}
