/*
 * Robolectric tests that drive the reminder, task, memorized-transaction and expense-billing
 * screens, then check both what the screens show and what they wrote to the app's database. setUp
 * sets the company currency, adds one customer with a phone and an e-mail, and makes paused
 * AsyncTasks run inline. Background work then finishes at once, and only its main-looper posts
 * wait for idle(). Each test seeds rows through the store with document(), opens screens fully set
 * up with start(), acts through choose() and pickDate(), and reads the database back as a single
 * string with text().
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.services.MemorizeService;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Reminders, tasks, recurring transactions and billed expenses as a user works them. */
@RunWith(RobolectricTestRunner.class)
public class ReminderScreensTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();
	/**
	 * customer is the row id insertEntity returns; document() links every seeded transaction to
	 * it, and the task tests pass it as an extra.
	 */
	private long co, customer;

	@Before
	public void setUp() {
		co = store.getDefaultCompanyRecord().getId();
		// The update has no where clause, so every company row gets USD, not only the default one.
		store.getDatabase().execSQL("update company set co_currency = 'USD'");
		ContentValues values = new ContentValues();
		values.put("entityid", "Ann Lee");
		values.put("entitycompany", co);
		values.put("iscustomer", 1);
		// The phone and e-mail are what the first test expects the reminder actions to dial, text
		// and mail.
		values.put("phone", "555-0100");
		values.put("email", "ann@example.com");
		customer = store.insertEntity(values);
		// With this executor doInBackground runs on the calling thread, but onPostExecute still
		// arrives through the main looper, so the tests call idle() after each action.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Each argument is bound as its String.valueOf text, so a long id 7 becomes "7".
	 * stringForQuery returns the first column of the first row and throws SQLiteDoneException when
	 * no row matches.
	 */
	private String text(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		return DatabaseUtils.stringForQuery(store.getDatabase(), sql, strings);
	}

	/**
	 * Today is shifted by the given number of days through Calendar, so month and year boundaries
	 * roll over. day(-1) is yesterday and day(0) is today, both in AppUtils.formatDate's form.
	 */
	private static String day(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return AppUtils.formatDate(calendar.getTime());
	}

	/** A document of the customer, due in the given days. */
	private long document(String type, double amount, int dueIn) {
		ContentValues values = new ContentValues();
		values.put("trantype", type);
		values.put("entity", customer);
		// Every document is dated five days back, which keeps it apart from the copies the
		// memorize code creates; created() counts those copies by today's date.
		values.put("trandate", day(-5) + " 00:00:00");
		values.put("tranamount", amount);
		long id = store.insertTransaction(values, Boolean.FALSE);
		// The due date is set by a separate update after insertTransaction and replaces whatever
		// the insert stored. dueIn -1 gives an overdue document, and 0 gives one due today.
		store.getDatabase().execSQL("update transactions set tranduedate = ? where _id = ?", new Object[] { day(dueIn) + " 00:00:00", id });
		return id;
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass makes the bare Intent explicit for the screen. setup() takes the activity
		// through create, start and resume and makes it visible, so its views exist when it is
		// returned.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	private static void idle() {
		// Runs the tasks queued on the paused main looper, such as AsyncTask results, posted list
		// updates and dialog button handlers.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The reminders of a type over the last and next ten days, as the home screen opens them. */
	private RemindersActivity reminders(int type) {
		// The filter is "custom_" plus the window's start and end in epoch milliseconds. Ten days
		// are 864,000,000 ms, so at now = 1,000,000,000,000 it reads
		// custom_999136000000_1000864000000.
		long now = System.currentTimeMillis(), days = 10 * 86400000L;
		return start(RemindersActivity.class, new Intent().putExtra("type", type).putExtra("datefilter", "custom_" + (now - days) + "_" + (now + days)));
	}

	/** Taps the first row and picks the action of that title from its menu. */
	private static void choose(RemindersActivity screen, String title) {
		// Idling first lets the adapter's rows be laid out, so getChildAt(0) has a row to return.
		idle();
		ListView list = screen.getListView();
		// The tap always goes to the first row, so each caller must have the wanted document at
		// the top of the list.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Menu items are matched by the exact text their toString gives.
			if (title.equals(items.getItem(i).toString())) {
				shadowOf(menu).clickOnItem(i);
				idle();
				return;
			}
		}
		// Reached only when no item's text equals the title, and the failure names that title.
		fail(title + " is not offered");
	}

	private static void pickDate(int year, int month, int day) {
		// This reads the most recent dialog, so it must follow right after the tap that opens the
		// picker. Months are zero-based as in Calendar: pickDate(2031, 0, 15) saves 2031-01-15.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** An overdue invoice shows under unpaid invoices; call, SMS, e-mail, payment and a moved due date act on it. */
	@Test
	public void overdueInvoiceShowsAndEachActionActsOnIt() {
		// Due in -1 days puts the due date at yesterday, inside the reminders' ±10-day window.
		long invoice = document("invoice", 100, -1);
		RemindersActivity screen = reminders(3);
		assertEquals("Unpaid Invoices", screen.getTitle().toString());
		assertEquals(1, screen.getListView().getCount());
		idle();
		TextView due = (TextView) screen.getListView().getChildAt(0).findViewById(R.id.text3);
		// Text and colour are joined into one string so that a failure shows both.
		assertEquals("Yesterday|" + 0xFFFF0000, due.getText() + "|" + due.getCurrentTextColor());

		choose(screen, "Call 555-0100");
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:555-0100", dial.getAction() + " " + dial.getDataString());
		choose(screen, "Send sms 555-0100");
		// The real SMS intent travels under EXTRA_INTENT, as in a chooser intent, so the number is
		// read from that inner intent.
		Intent sms = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("sms:555-0100", sms.getDataString());
		choose(screen, "Send email");
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("ann@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// the payment editor the opener starts for the invoice
		choose(screen, "Accept payment");
		PaymentEditActivity payment = start(PaymentEditActivity.class, new Intent().putExtra("transaction", invoice).putExtra("payment", 0L));
		((EditText) payment.findViewById(R.id.pay_amount)).setText("40");
		shadowOf(payment).clickMenuItem(R.id.menu_save);
		// The 100 invoiced less the 40 just saved leaves a balance of 60; the delta absorbs
		// floating-point error.
		assertEquals(60, store.getBalance(invoice), 0.001);

		choose(screen, "Change the due date");
		// The new due date lies far outside the ±10-day window, so the invoice drops out of the
		// list.
		pickDate(2031, 0, 15);
		assertEquals("2031-01-15", text("select date(tranduedate) from transactions where _id = ?", invoice));
		assertEquals(0, screen.getListView().getCount());
	}

	/** An expiring quote is marked lost and leaves the list; another is converted to an invoice. */
	@Test
	public void expiringQuoteIsMarkedLostOrConverted() {
		// Due tomorrow, which is inside the window that reminders(1) lists.
		long lost = document("estimate", 50, 1);
		RemindersActivity screen = reminders(1);
		assertEquals(1, screen.getListView().getCount());
		choose(screen, "Mark as lost");
		// The status is read through the status table's type rather than the transtatus id, so the
		// check holds whatever id the status row has.
		assertEquals("9", text("select s.type from transactions t join status s on s._id = t.transtatus where t._id = ?", lost));
		assertEquals(0, screen.getListView().getCount());

		long quote = document("estimate", 70, 2);
		// The new quote was inserted outside the screen, so refreshList makes the screen query
		// again. With the lost quote gone, the new quote is row 0 for choose().
		screen.refreshList();
		choose(screen, "Convert to invoice");
		// The converted invoice is found by a linkid that points at the quote, and it must carry
		// the quote's 70.
		assertEquals("70.0", text("select tranamount from transactions where trantype = 'invoice' and linkid = ?", quote));
	}

	/** A task is added for the customer, shows in the list and in its dates only, and is edited and deleted. */
	@Test
	public void taskIsAddedFilteredEditedAndDeleted() {
		TasksActivity tasks = start(TasksActivity.class, new Intent().putExtra("customer", customer));
		shadowOf(tasks).clickMenuItem(1);
		Intent add = shadowOf(tasks).getNextStartedActivity();
		// The editor is built from the very intent the list fired, so every extra the list adds
		// reaches it.
		TaskEditActivity edit = start(TaskEditActivity.class, add);
		assertEquals("Add task", shown(edit, R.id.header_text));
		((EditText) edit.findViewById(R.id.task_title)).setText("Call back");
		// the start date picker sets the start date, not the due date
		edit.findViewById(R.id.task_startdate).performClick();
		pickDate(2020, 0, 2);
		((Spinner) edit.findViewById(R.id.task_priority)).setSelection(2);
		edit.findViewById(R.id.savebtn).performClick();
		// Spinner position 2 is stored as priority 3. Only the start date was picked, so the end
		// date shows as today, day(0).
		assertEquals("Call back|2020-01-02|" + day(0) + "|3|" + customer,
				text("select t_title || '|' || date(t_startdate) || '|' || date(t_enddate) || '|' || t_priority || '|' || t_customer from tasks"));

		// Gives the list the editor's OK result so that it reloads and shows the new task.
		shadowOf(tasks).receiveResult(add, Activity.RESULT_OK, null);
		assertEquals(1, tasks.getListView().getCount());
		shadowOf(tasks).clickMenuItem(2);
		AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
		// Picking item 0 and confirming empties the list; picking item 1 brings the task back.
		shadowOf(dates).clickOnItem(0);
		dates.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, tasks.getListView().getCount());
		shadowOf(tasks).clickMenuItem(2);
		// The test reuses the first dialog reference, so the screen must show the same dialog
		// instance each time.
		shadowOf(dates).clickOnItem(1);
		dates.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, tasks.getListView().getCount());

		// The row is clicked with a null view and its adapter id; the screen answers with an
		// intent to the editor.
		tasks.getListView().performItemClick(null, 0, tasks.getListView().getItemIdAtPosition(0));
		Intent open = shadowOf(tasks).getNextStartedActivity();
		edit = start(TaskEditActivity.class, open);
		assertEquals("Edit task|Call back", shown(edit, R.id.header_text) + "|" + shown(edit, R.id.task_title));
		((EditText) edit.findViewById(R.id.task_title)).setText("Call back Ann");
		edit.findViewById(R.id.savebtn).performClick();
		// The edit changes the title but keeps the task's customer link.
		assertEquals("Call back Ann|" + customer, text("select t_title || '|' || t_customer from tasks"));

		// A fresh editor built from the same open intent deletes the task, and the count confirms
		// the table is empty.
		start(TaskEditActivity.class, open).findViewById(R.id.task_delete).performClick();
		assertEquals("0", text("select count(*) from tasks"));
	}

	/** A task of a transaction lists under it and, opened again, still shows that transaction's number. */
	@Test
	public void taskOfATransactionShowsItsTransaction() {
		// The estimate is inserted first, so the invoice is not the first transaction row.
		document("estimate", 5, 3);
		long invoice = document("invoice", 10, 3);
		// The editor shows tranid, the document number, rather than the row id.
		String number = text("select tranid from transactions where _id = ?", invoice);
		TasksActivity tasks = start(TasksActivity.class, new Intent().putExtra("transaction", invoice));
		shadowOf(tasks).clickMenuItem(1);
		TaskEditActivity edit = start(TaskEditActivity.class, shadowOf(tasks).getNextStartedActivity());
		assertEquals(number, shown(edit, R.id.task_transaction));
		((EditText) edit.findViewById(R.id.task_title)).setText("Deliver");
		edit.findViewById(R.id.savebtn).performClick();
		// A new list and a new editor are used, so the number has to come back from the saved task
		// and not from the add intent.
		tasks = start(TasksActivity.class, new Intent().putExtra("transaction", invoice));
		tasks.getListView().performItemClick(null, 0, tasks.getListView().getItemIdAtPosition(0));
		edit = start(TaskEditActivity.class, shadowOf(tasks).getNextStartedActivity());
		assertEquals("Deliver|" + number, shown(edit, R.id.task_title) + "|" + shown(edit, R.id.task_transaction));
	}

	/**
	 * Spinner positions sit one below the stored codes: action 1 is position 0, and frequency
	 * position 4 is saved as mem_freq 5, which later shows as "Monthly".
	 */
	private MemorizeEditActivity memorize(long invoice, int action) {
		MemorizeEditActivity setup = start(MemorizeEditActivity.class, new Intent().putExtra("transaction", invoice).putExtra("trantype", "invoice"));
		((Spinner) setup.findViewById(R.id.mem_action)).setSelection(action - 1);
		((Spinner) setup.findViewById(R.id.mem_freq)).setSelection(4);
		// Idling lets the spinners' posted selection callbacks run before the save reads them.
		idle();
		setup.findViewById(R.id.savebtn).performClick();
		return setup;
	}

	/** The invoices dated today (the documents themselves are dated five days ago). */
	private String created() {
		return text("select count(*) from transactions where trantype = 'invoice' and tranmemorize != 1 and date(trandate) = ?", day(0));
	}

	/** Memorized invoices due today are created once: the automatic one by the service the app starts, the other by "create due". */
	@Test
	public void memorizedInvoiceDueTodayIsCreatedOnce() throws Exception {
		// Due today, so a memorized entry made from it is due at once.
		long auto = document("invoice", 100, 0);
		memorize(auto, 1);
		assertEquals("1|5|" + day(0), text("select mem_action || '|' || mem_freq || '|' || date(mem_nextdate) from memorize where mem_action = 1"));

		Intent service = null;
		// The service may be queued only after the save returns, so the test polls up to 50 times
		// and sleeps 20 ms after each empty check, about one second in all.
		for (int i = 0; i < 50 && service == null; i++) {
			service = shadowOf(app).getNextStartedService();
			Thread.sleep(service == null ? 20 : 0);
		}
		// If no service was started within the wait, service is null and this line throws a
		// NullPointerException.
		assertEquals(MemorizeService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(MemorizeService.class, service).create().handleIntent();
		// A second run with the same intent must find nothing due, so created() stays at 1.
		Robolectric.buildIntentService(MemorizeService.class, service).create().handleIntent();
		assertEquals("1", created());
		String number = text("select tranid from transactions where trantype = 'invoice' and tranmemorize != 1 and date(trandate) = ?", day(0));
		// The copy gets its own number, not the template's.
		assertNotEquals(text("select tranid from transactions where _id = ?", auto), number);

		long remind = document("invoice", 30, 0);
		memorize(remind, 3);
		MemorizeListActivity due = start(MemorizeListActivity.class, new Intent().putExtra("datefilter", "today"));
		// After the service run, only one of the two memorized entries is listed as due today.
		assertEquals(1, due.getListView().getCount());
		shadowOf(due).clickMenuItem(1);
		// Menu item 1 asks for confirmation; OK then starts a screen whose intent carries
		// memorized = true.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// outside the pro edition the upgrade screen opens instead
		assertTrue(shadowOf(due).getNextStartedActivity().getBooleanExtra("memorized", false));
		// what the pro edition then runs
		new CreateTransactionsTask(due, due).execute();
		idle();
		assertEquals("Created 1 transactions.", ShadowToast.getTextOfLatestToast());
		new CreateTransactionsTask(due, due).execute();
		idle();
		assertEquals("Created 0 transactions.", ShadowToast.getTextOfLatestToast());
		// One copy from the service plus one from the task.
		assertEquals("2", created());

		// the list of all: the schedule of one is edited, the other deleted
		MemorizeListAllActivity all = start(MemorizeListAllActivity.class, new Intent());
		idle();
		// Row 0 is the action-1 entry, with frequency 5 shown as Monthly.
		assertEquals("Automatically enter : Monthly", ((TextView) all.getListView().getChildAt(0).findViewById(R.id.text2)).getText());
		all.getListView().performItemClick(null, 0, all.getListView().getItemIdAtPosition(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		MemorizeEditActivity edit = start(MemorizeEditActivity.class, shadowOf(all).getNextStartedActivity());
		((Spinner) edit.findViewById(R.id.mem_freq)).setSelection(2);
		// Position 2 is saved as 3, one above as with the other spinners.
		edit.findViewById(R.id.savebtn).performClick();
		assertEquals("3", text("select mem_freq from memorize where mem_action = 1"));
		all.getListView().performItemClick(null, 1, all.getListView().getItemIdAtPosition(1));
		// Item 2 of the row menu, once confirmed, deletes the entry; the list count drops along
		// with the table.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1|1", text("select count(*) from memorize") + "|" + all.getListView().getCount());
	}

	private static ContentValues expense(String id, String category, double amount) {
		// Each value set stands for one expense as the expenses app returns it: its id, category
		// and amount.
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("category", category);
		values.put("amount", amount);
		return values;
	}

	/** Expenses the expenses app returns become lines of the invoice, one per category with the markup, and are marked billed. */
	@Test
	public void expensesBecomeInvoiceLines() {
		// A zero amount means the invoice's lines come only from the expenses.
		long invoice = document("invoice", 0, 10);
		ResolveInfo expensesApp = new ResolveInfo();
		expensesApp.activityInfo = new ActivityInfo();
		expensesApp.activityInfo.packageName = "com.mobilebizco.atworkseries";
		expensesApp.activityInfo.name = "Expenses";
		// Registering an activity for this action lets the package manager resolve it, so the
		// screen can start it from its menu.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.mobilebizco.atworkseries.EXPENSES"), expensesApp);
		SalesViewActivity view = start(SalesViewActivity.class, new Intent().putExtra("transaction", invoice));
		shadowOf(view).clickMenuItem(42);
		Intent ask = shadowOf(view).getNextStartedActivity();
		assertEquals("com.mobilebizco.atworkseries.EXPENSES", ask.getAction());
		ArrayList<ContentValues> expenses = new ArrayList<ContentValues>();
		expenses.add(expense("e1", "Travel", 200));
		expenses.add(expense("e2", "Travel", 80));
		expenses.add(expense("e3", "Meals", 50));
		// Three expenses come back as a Parcelable list under "EXPENSES"; two of them share
		// Travel.
		shadowOf(view).receiveResult(ask, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("EXPENSES", expenses));

		ExpenseAddOptions options = start(ExpenseAddOptions.class, new Intent().putExtra("tranid", view.transactionNumber));
		((EditText) options.findViewById(R.id.ex_item)).setText("Billable expenses");
		// Grouping yields one line per category instead of one line per expense.
		options.findViewById(R.id.ex_group).performClick();
		((EditText) options.findViewById(R.id.ex_cost)).setText("10");
		// A cost of 10 acts as a 10% markup: Travel 200 + 80 = 280 × 1.10 = 308, and Meals 50 ×
		// 1.10 = 55.
		options.findViewById(R.id.ex_add).performClick();
		// The options result reaches the view with request code 8, and idle() lets the lines be
		// written.
		view.onActivityResult(8, Activity.RESULT_OK, shadowOf(options).getResultIntent());
		idle();

		// Lines are ordered by memo, which holds the category. itemid is the item named on the
		// options screen, and amounts are rounded to cents.
		assertEquals("Meals:Billable expenses:55.0,Travel:Billable expenses:308.0", text("select group_concat(memo || ':' || itemid || ':' || amount) from "
				+ "(select memo, itemid, round(amount, 2) as amount from transactionlines l join item i on i._id = l.item where parent = ? order by memo)", invoice));
		Intent done = shadowOf(view).getNextStartedActivity();
		// All three expense ids are reported back as billed, whether grouped or not.
		assertEquals("com.mobilebizco.atworkseries.EXPENSES_DONE|[e1, e2, e3]", done.getAction() + "|" + done.getStringArrayListExtra("expenses"));
	}
}
