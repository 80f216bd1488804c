/*
 * Drives the dashboard, its side menu, the PIN lock screen, the lists hub and the trial-limit
 * screen through Robolectric, seeding the shared TransactionStore and default SharedPreferences
 * before each screen is built. Helpers insert transactions for the Anonymous Customer, read
 * dashboard rows straight from the expandable list's adapter by group-title prefix, and lay the
 * list out so the shortcut row exists as a real child view. Tests that need the dashboard itself
 * store the first-steps flag first, because the first test shows that a fresh start hands over to
 * the wizard and finishes. Dialogs are driven through ShadowAlertDialog, and posted work is
 * flushed by idling the main looper.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The home screen and the screens around it, as a user works them, started with the Intent their callers build. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	/**
	 * JUnit builds a new instance for each test method, so these initializers run per test against
	 * the application Robolectric set up for that test.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * The default company's id scopes the stored first-steps flag and the recent records added
	 * below.
	 */
	private final long companyId = store.getDefaultCompanyRecord().getId();

	/** What the wizard stores when its last step is done. */
	private void finishFirstSteps() {
		// Must run before startHome. Without it the dashboard starts FirstSteps and finishes, as
		// the first test checks.
		store.savePreference(companyId, "co_firststeps", "true");
	}

	private DashboardActivity startHome() {
		// setup() takes the activity through create, start, resume and visible, so its list and
		// menu exist when it is returned.
		return Robolectric.buildActivity(DashboardActivity.class).setup().get();
	}

	private long newTransaction(String type, Date dueDate) {
		ContentValues values = new ContentValues();
		values.put("trantype", type);
		// longForQuery throws when the query finds no row, so this depends on the seeded Anonymous
		// Customer being present.
		values.put("entity", DatabaseUtils.longForQuery(store.getDatabase(),
				"select _id from entity where entityid = 'Anonymous Customer'", null));
		// Both dates get the same day. A transaction made with new Date() therefore falls inside
		// the "This week" range that the reminders count by default.
		values.put("trandate", AppUtils.formatDate(dueDate));
		values.put("tranduedate", AppUtils.formatDate(dueDate));
		// Returns the new row id, which newUnpaidInvoice uses to attach lines.
		return store.insertTransaction(values, Boolean.FALSE);
	}

	/** An invoice of one item, so that it has a balance to pay. */
	private long newUnpaidInvoice(Date dueDate) {
		long id = newTransaction("invoice", dueDate);
		ArrayList<String> items = new ArrayList<String>();
		// Item ids go into the list as strings. The lookup needs the seeded DVD-R item and throws
		// if it is absent.
		items.add(DatabaseUtils.stringForQuery(store.getDatabase(), "select _id from item where itemid = 'DVD-R'", null));
		store.fillTransactionLines(store.getDefaultCompanyRecord(), id, items, 1.0);
		return id;
	}

	/** A dialog button, and the message it posts. */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the posted click message, so the button's listener and the dismissal have
		// finished when press returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ExpandableListView list(DashboardActivity home) {
		return home.getExpandableListView();
	}

	private static View child(DashboardActivity home, int group, int child) {
		ExpandableListView list = list(home);
		// Passing a null convertView makes the adapter build a fresh view from its current data,
		// so reads reflect changes without a layout pass.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	private static View group(DashboardActivity home, int group) {
		ExpandableListView list = list(home);
		// The group view is requested as expanded, and like child() it is built fresh from the
		// adapter.
		return list.getExpandableListAdapter().getGroupView(group, true, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int groupNamed(DashboardActivity home, String prefix) {
		ExpandableListAdapter adapter = list(home).getExpandableListAdapter();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// Titles are matched by prefix because they can carry a count after the name, as in
			// the "Reminders" title checked below.
			if (((MenuEntryGroup) adapter.getGroup(i)).title.startsWith(prefix)) return i;
		}
		// -1 means no group has that title, which the customize test uses to show that the reports
		// group was removed.
		return -1;
	}

	/** The shortcut row of the first group, as the list shows it. */
	private static View shortcutRow(DashboardActivity home) {
		ExpandableListView list = list(home);
		// A measure spec of 0 is UNSPECIFIED with size 0. Together with the fixed 480×2000 layout,
		// this makes the list create its visible child views.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			// The shortcut row is recognised by containing R.id.shortcut_items, not by its
			// position.
			if (list.getChildAt(i).findViewById(R.id.shortcut_items) != null) return list.getChildAt(i);
		}
		// An AssertionError fails the test plainly when the laid-out rows have no shortcut row.
		throw new AssertionError("no shortcut row");
	}

	@Test
	public void homeStartsTheWizardThenShowsRemindersReportsAndRecentRecords() {
		// The first-steps flag is not set yet, so this start checks the wizard hand-off.
		DashboardActivity fresh = startHome();
		assertEquals(FirstSteps.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
		assertTrue(fresh.isFinishing());

		finishFirstSteps();
		newTransaction("estimate", new Date());
		newTransaction("salesorder", new Date());
		long invoice = newUnpaidInvoice(new Date());
		// This invoice has no lines and so no balance, which is why "Unpaid invoices" below still
		// counts only the invoice from newUnpaidInvoice.
		newTransaction("invoice", new Date());
		// what the sales view does when an invoice is opened
		AppUtils.addRecentRecord(prefs, new RecentRecord("invoice", String.valueOf(invoice), "INV-001", new Date()), companyId);
		// an item opened in its view
		Robolectric.buildActivity(ProductViewActivity.class, new Intent(app, ProductViewActivity.class)
				.putExtra("recordid", DatabaseUtils.longForQuery(store.getDatabase(), "select _id from item where itemid = 'DVD-R'", null))).setup();

		// With the flag stored, this second start opens nothing else and stays on the dashboard.
		DashboardActivity home = startHome();
		assertNull(shadowOf(home).getNextStartedActivity());
		int reminders = groupNamed(home, "Reminders");
		// The title is the name, two spaces, then the count in parentheses, here 3, matching the
		// three reminder rows checked below.
		assertEquals("Reminders  (3)", ((MenuEntryGroup) list(home).getExpandableListAdapter().getGroup(reminders)).title);
		assertEquals("Expiring quotes", text(child(home, reminders, 0), R.id.text1));
		assertEquals("1", text(child(home, reminders, 0), R.id.text2));
		// "This week" is the default range label. The customize test changes it to "Next week".
		assertEquals("This week", text(child(home, reminders, 0), R.id.text3));
		assertEquals("Orders to bill", text(child(home, reminders, 1), R.id.text1));
		assertEquals("1", text(child(home, reminders, 1), R.id.text2));
		assertEquals("Unpaid invoices", text(child(home, reminders, 2), R.id.text1));
		assertEquals("1", text(child(home, reminders, 2), R.id.text2));

		int reports = groupNamed(home, "Saved Reports");
		assertEquals("Report dashboard", text(child(home, reports, 0), R.id.text1));
		ArrayList<String> titles = new ArrayList<String>();
		// Child 0 is the "Report dashboard" entry, so saved report titles start at child 1.
		for (int i = 1; i < list(home).getExpandableListAdapter().getChildrenCount(reports); i++) {
			titles.add(text(child(home, reports, i), R.id.text1));
		}
		// every saved report but the line details is on the dashboard of a new company
		assertEquals(DatabaseUtils.longForQuery(store.getDatabase(), "select count(*) from report where rpt_type != 8", null), titles.size());
		// The expected title is read from the report table, so the assertion follows whatever
		// title the seeded data holds.
		assertTrue(titles.contains(DatabaseUtils.stringForQuery(store.getDatabase(),
				"select rpt_title from report where rpt_name = 'rpt_sales_register'", null)));

		int recent = groupNamed(home, "Recent Records");
		assertEquals(2, list(home).getExpandableListAdapter().getChildrenCount(recent));
		// The item view's record, added second, is listed first, ahead of the invoice record.
		assertEquals("DVD-R INV-001", text(child(home, recent, 0), R.id.text1) + " " + text(child(home, recent, 1), R.id.text1));
	}

	@Test
	public void sideMenuOpensFromTheHomeButtonAndListsItsGroups() {
		finishFirstSteps();
		DashboardActivity home = startHome();
		// R.id.list is the side menu, a separate ExpandableListView from the dashboard's own list.
		ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.list);
		assertFalse(menu.isShown());

		// The home button in the action bar is what shows the side menu.
		home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(menu.isShown());
		// The menu has 5 groups. Group 1's heading is in upper case, and the first child of group
		// 3 is "Lists".
		assertEquals(5, menu.getExpandableListAdapter().getGroupCount());
		assertEquals("REPORTS", ((com.ixnelio.android.mobilebiz.pro.ui.menu.SideMenuItem) menu.getExpandableListAdapter().getGroup(1)).title);
		assertEquals("Lists", ((com.ixnelio.android.mobilebiz.pro.ui.menu.SideMenuItem) menu.getExpandableListAdapter().getChild(3, 0)).title);
		// the home list stays under the menu
		assertTrue(list(home).getParent() != null);

		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_lists));
		// Choosing a menu entry hides the side menu again.
		assertFalse(menu.isShown());
	}

	/** The side menu's heading is the name saved on the company's address screen. */
	@Test
	public void sideMenuHeadingIsTheCompanyName() {
		finishFirstSteps();
		CompanyAddressActivity address = Robolectric.buildActivity(CompanyAddressActivity.class,
				new Intent(app, CompanyAddressActivity.class).putExtra("id", companyId).putExtra("mode", 2)).setup().get();
		((EditText) address.findViewById(R.id.co_name)).setText("Harrow Glassworks");
		// Saving writes the name through the address screen, and the dashboard built next reads it
		// back.
		address.findViewById(R.id.savebtn).performClick();
		DashboardActivity home = startHome();
		home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.list);
		// Group 0 of the side menu carries the saved company name in upper case.
		assertEquals("HARROW GLASSWORKS", ((com.ixnelio.android.mobilebiz.pro.ui.menu.SideMenuItem) menu.getExpandableListAdapter().getGroup(0)).title);
	}

	@Test
	public void customizeHomeShortcutsRangesRecentRecordsAndReports() {
		finishFirstSteps();
		// One recent record, so that the Recent Records group has a child to clear later.
		AppUtils.addRecentRecord(prefs, new RecentRecord("customer", "1", "Anonymous Customer", new Date()), companyId);
		DashboardActivity home = startHome();

		// only Items is on by default; turn Invoices on in "More shortcuts"
		assertEquals(View.GONE, shortcutRow(home).findViewById(R.id.shortcut_invoices).getVisibility());
		// img1 on group 0 opens the shortcuts dialog. Choice 2 is Invoices, and the positive
		// button applies the choice.
		group(home, 0).findViewById(R.id.img1).performClick();
		AlertDialog shortcuts = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(shortcuts).clickOnItem(2);
		press(shortcuts, AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, shortcutRow(home).findViewById(R.id.shortcut_invoices).getVisibility());
		// A newly started dashboard also shows Invoices, so the choice is stored and not only set
		// on the current view.
		assertEquals(View.VISIBLE, shortcutRow(startHome()).findViewById(R.id.shortcut_invoices).getVisibility());

		// the range of the expiring quotes
		int reminders = groupNamed(home, "Reminders");
		// img1 on the first reminder row opens its range dialog. Tapping choice 2 applies it at
		// once, with no button press.
		child(home, reminders, 0).findViewById(R.id.img1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// The stored value sits under a key numbered for the reminder, and the row's label becomes
		// "Next week".
		assertEquals("w+1", prefs.getString("reminder_daterange_1", null));
		assertEquals("Next week", text(child(home, reminders, 0), R.id.text3));

		// clear the recent records
		int recent = groupNamed(home, "Recent Records");
		assertEquals(1, list(home).getExpandableListAdapter().getChildrenCount(recent));
		group(home, recent).findViewById(R.id.img1).performClick();
		// The neutral button of the Recent Records dialog clears the list.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		// The group index is looked up again after the change rather than reusing recent.
		assertEquals(0, list(home).getExpandableListAdapter().getChildrenCount(groupNamed(home, "Recent Records")));

		// take every report off the dashboard
		group(home, groupNamed(home, "Saved Reports")).findViewById(R.id.img1).performClick();
		// Choice 1 in the reports dialog takes every report off the dashboard, so the whole group
		// disappears and groupNamed returns -1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(-1, groupNamed(home, "Saved Reports"));
	}

	@Test
	public void newPaymentFromHomePicksTheCustomerFirst() {
		finishFirstSteps();
		DashboardActivity home = startHome();
		// onAddClick takes a View but is called with null, which works here because the handler
		// only shows the choice dialog.
		home.onAddClick(null);
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New payment", choices.getListView().getAdapter().getItem(4));
		shadowOf(choices).clickOnItem(4);

		// getNextStartedActivityForResult only returns starts made for a result. The extras and
		// request code checked here are what the dashboard passes the contacts picker.
		ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ContactsActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(5, picker.intent.getIntExtra("action", 0));
		assertEquals(2, picker.intent.getIntExtra("type", 0));
		assertEquals(10, picker.requestCode);
	}

	@Test
	public void aPinLocksTheNextStartAndOnlyTheRightPinOpens() {
		finishFirstSteps();
		prefs.edit().putString("dev_email", "owner@example.com").commit();

		// choosing the PIN (the lock screen in its set-up mode)
		LockHome setup = Robolectric.buildActivity(LockHome.class, new Intent(app, LockHome.class).putExtra("mode", 2)).setup().get();
		((EditText) setup.findViewById(R.id.lock_pin)).setText("12");
		setup.findViewById(R.id.lock_unlock).performClick();
		assertNull(prefs.getString("lock_pin", null));
		((EditText) setup.findViewById(R.id.lock_pin)).setText("4321");
		setup.findViewById(R.id.lock_unlock).performClick();
		// A four-digit PIN is stored as text under lock_pin, and the set-up screen finishes.
		assertEquals("4321", prefs.getString("lock_pin", null));
		assertTrue(setup.isFinishing());

		// the lock shortcut locks the app
		DashboardActivity home = startHome();
		shortcutRow(home).findViewById(R.id.shortcut_lock).performClick();
		// The lock shortcut sets lock_home, starts LockHome and finishes the dashboard.
		assertTrue(prefs.getBoolean("lock_home", false));
		Intent lock = shadowOf(home).getNextStartedActivity();
		assertEquals(LockHome.class.getName(), lock.getComponent().getClassName());
		assertTrue(home.isFinishing());

		// the next start goes to the lock screen
		DashboardActivity again = startHome();
		// While lock_home is set, each dashboard start redirects to the lock screen and finishes.
		assertEquals(LockHome.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());

		// The lock screen is built from the very Intent the dashboard started, with its extras.
		LockHome screen = Robolectric.buildActivity(LockHome.class, lock).setup().get();
		((EditText) screen.findViewById(R.id.lock_pin)).setText("1111");
		screen.findViewById(R.id.lock_unlock).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The default of false means this passes only if lock_home is still stored as true after
		// the wrong PIN.
		assertTrue(prefs.getBoolean("lock_home", false));
		assertFalse(screen.isFinishing());

		((EditText) screen.findViewById(R.id.lock_pin)).setText("4321");
		screen.findViewById(R.id.lock_unlock).performClick();
		// The default of true means this passes only if lock_home is stored as false, not merely
		// removed.
		assertFalse(prefs.getBoolean("lock_home", true));
		assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aForgottenPinEndsInTheMailServiceFailureMessage() {
		// The PIN is written straight to preferences here, so the set-up screen is not needed.
		prefs.edit().putString("dev_email", "owner@example.com").putString("lock_pin", "4321").commit();
		LockHome screen = Robolectric.buildActivity(LockHome.class, new Intent(app, LockHome.class).putExtra("mode", 1)).setup().get();
		screen.findViewById(R.id.lock_forgot).performClick();
		AlertDialog send = ShadowAlertDialog.getLatestAlertDialog();
		// AsyncTasks now run inline. The executor must be replaced before press, so the send runs
		// during the click and its toast is posted before the looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		press(send, AlertDialog.BUTTON_POSITIVE);
		// The send fails under the test environment, and the screen reports the failure in a
		// toast.
		assertEquals("Failed to send PIN", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listsHubListsItsEntriesAndOpensThem() {
		ListsMenu lists = Robolectric.buildActivity(ListsMenu.class, new Intent(app, ListsMenu.class)).setup().get();
		ListView view = lists.getListView();
		ListAdapter adapter = view.getAdapter();
		// The hub lists 13 entries. Position 0 is disabled and cannot be clicked.
		assertEquals(13, adapter.getCount());
		assertEquals("Customers", adapter.getItem(1));
		assertEquals("Vendors", adapter.getItem(2));
		assertEquals("Payment terms", adapter.getItem(6));
		assertFalse(adapter.isEnabled(0));

		// Position 6 opens the payment terms list.
		shadowOf(view).performItemClick(6);
		assertEquals(PaymentTermsActivity.class.getName(), shadowOf(lists).getNextStartedActivity().getComponent().getClassName());

		// Position 10 asks through a two-choice dialog instead of opening a screen at once.
		shadowOf(view).performItemClick(10);
		AlertDialog statuses = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, statuses.getListView().getAdapter().getCount());
		assertEquals("Sales orders", statuses.getListView().getAdapter().getItem(1));

		shadowOf(view).performItemClick(12);
		// Position 12, the last entry, opens the tasks list.
		assertEquals(TasksActivity.class.getName(), shadowOf(lists).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void trialLimitScreenExplainsTheLimitAndLinksTheStore() {
		// Ten invoices reach the trial limit for the invoice type.
		for (int i = 0; i < 10; i++) newTransaction("invoice", new Date());
		// This checks the precondition for the message: the build is not the pro edition and the
		// limit has been reached.
		assertTrue(!AppUtils.isProEdition(app) && store.isTransactionLimitReached("invoice"));

		GetPro screen = Robolectric.buildActivity(GetPro.class, new Intent(app, GetPro.class).putExtra("trantype", "invoice")).setup().get();
		String message = text(screen.getWindow().getDecorView(), R.id.getprotext);
		// The message is passed as the failure text, so a mismatch shows what the screen said.
		assertTrue(message, message.startsWith("Only 10 invoices can be created on this trial version."));

		screen.onMarketClick(null);
		// This local Intent is named store and hides the TransactionStore field for the rest of
		// the method.
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link is an ACTION_VIEW whose data ends with a details query for the app's
		// package.
		assertTrue(store.getDataString().endsWith("details?id=com.ixnelio.android.mobilebiz.pro"));
	}
}
