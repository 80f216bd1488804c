/*
 * Works the setup screens for custom fields, payment terms and payment methods under Robolectric
 * and checks the database they change. Custom fields are made through TransactionStore, then
 * edited, saved, filtered or checked after a recreate. Terms and methods are deleted from a list
 * row's long-press menu. When the record is in use a warning follows, which answer accepts or
 * declines. pickFromRowMenu and answer idle the main looper so posted list loads and deletes are
 * done before the checks.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.ViewGroup;
import android.widget.CheckBox;
import org.robolectric.android.controller.ActivityController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.app.AlertDialog;
import android.os.Looper;
import org.robolectric.shadows.ShadowAlertDialog;
import static org.robolectric.Shadows.shadowOf;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The setup screens as a user works them, started with the Intent their callers build. */
@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();
	private final SQLiteDatabase db = store.getDatabase();

	/**
	 * Binds every argument as a string and returns the first column of the first row; it throws
	 * when no row is found.
	 */
	private String text(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		return DatabaseUtils.stringForQuery(db, sql, strings);
	}

	/** A value typed for a customer's custom field is saved in the customer's own column. */
	@Test
	public void customFieldValueIsSavedOnTheCustomer() {
		ContentValues field = new ContentValues();
		field.put("cf_name", "Region");
		field.put("cf_type", 1);
		field.put("cf_subtype", 3);
		ArrayList<String> types = new ArrayList<String>();
		types.add("customer");
		// The field is made for the customer record type in the default company; cf_col names the
		// entity column that holds its values.
		long fieldId = store.insertCustomField(field, "", types, store.getDefaultCompanyRecord().getId());
		String column = text("select cf_col from cf where _id = ?", fieldId);
		// An existing customer is edited, so no record has to be made.
		long customer = Long.parseLong(text("select _id from entity where entityid = 'Anonymous Customer'"));

		Intent intent = new Intent(app, CustomValueEditActivity.class).putExtra("fieldid", fieldId)
				.putExtra("recordid", customer).putExtra("recordtype", "customer");
		CustomValueEditActivity screen = Robolectric.buildActivity(CustomValueEditActivity.class, intent).setup().get();
		assertEquals("Anonymous Customer", ((TextView) screen.findViewById(R.id.cfv_header_text)).getText().toString());
		assertEquals("Region", ((TextView) screen.findViewById(R.id.cfv_name)).getText().toString());

		((EditText) screen.findViewById(R.id.cfv_content_block).findViewWithTag("valuefld")).setText("North");
		screen.findViewById(R.id.cfv_save).performClick();

		assertTrue(screen.isFinishing());
		// The column name read above is spliced into the query.
		assertEquals("North", text("select " + column + " from entity where _id = ?", customer));
	}

	/** A record type unticked before a rotation stays unticked and is not saved. */
	@Test
	public void customFieldRecordTypesSurviveRotation() {
		ActivityController<CustomFieldEditActivity> controller = Robolectric.buildActivity(CustomFieldEditActivity.class,
				new Intent(app, CustomFieldEditActivity.class).putExtra("customtype", 3)).setup();
		((EditText) controller.get().findViewById(R.id.customfield_name)).setText("Region");
		((CheckBox) ((ViewGroup) controller.get().findViewById(R.id.customfield_recordtypes)).getChildAt(1)).setChecked(false);
		controller.recreate();
		controller.get().findViewById(R.id.customfield_save).performClick();
		long field = Long.parseLong(text("select _id from cf where cf_name = 'Region'"));
		// Only the customer type is saved, so the unticked box survived the recreate.
		assertEquals("[customer]", store.getCategoryRecordTypes(store.getDefaultCompanyRecord().getId(), field).toString());
	}

	/** Long-presses the row of the given id and picks the named action from its menu. */
	private static void pickFromRowMenu(ListView list, long id, String action) {
		// Idles first so the list has laid out its rows. Only visible rows are searched, each
		// child index mapped to its adapter position. If the id is not visible no row is pressed,
		// and the menu used is whatever dialog came last.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getItemIdAtPosition(list.getFirstVisiblePosition() + i) == id) {
				list.getChildAt(i).performLongClick();
			}
		}
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < menu.getListView().getCount(); i++) {
			// The action is matched by its shown text.
			if (action.equals(String.valueOf(menu.getListView().getItemAtPosition(i)))) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the latest warning: yes or no. */
	private static void answer(boolean yes) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A term is deleted from its row menu; when two terms in use are tried in turn, the warning deletes the one chosen last. */
	@Test
	public void paymentTermsAreDeletedFromTheirRowMenu() {
		// Three terms that are not system terms, in order of days. The first is set on a customer,
		// the second on an invoice and the third is unused.
		long first = Long.parseLong(text("select _id from terms where issystem != 1 order by t_days limit 1"));
		long second = Long.parseLong(text("select _id from terms where issystem != 1 order by t_days limit 1 offset 1"));
		long third = Long.parseLong(text("select _id from terms where issystem != 1 order by t_days limit 1 offset 2"));
		db.execSQL("update entity set terms = ? where entityid = 'Anonymous Customer'", new Object[] { first });
		ContentValues invoice = new ContentValues();
		invoice.put("trantype", "invoice");
		invoice.put("tranterms", second);
		store.insertTransaction(invoice, Boolean.FALSE);
		ListView list = Robolectric.buildActivity(PaymentTermsActivity.class).setup().get().getListView();

		// An unused term is deleted with no warning.
		pickFromRowMenu(list, third, "Delete");
		assertEquals("0", text("select count(*) from terms where _id = ?", third));
		// Both terms in use raise the warning: declined for the first, accepted for the second.
		pickFromRowMenu(list, first, "Delete");
		answer(false);
		pickFromRowMenu(list, second, "Delete");
		answer(true);
		// Joins both counts into one string; "1|0" means the first term is kept and the second is
		// gone.
		assertEquals("1|0", text("select (select count(*) from terms where _id = ?) || '|' || (select count(*) from terms where _id = ?)", first, second));
	}

	/** When two payment methods in use are tried in turn, the warning deletes the one chosen last. */
	@Test
	public void paymentMethodInUseWarningDeletesTheMethodChosenLast() {
		long first = Long.parseLong(text("select _id from paymethod where name = 'Visa'"));
		long second = Long.parseLong(text("select _id from paymethod where name = 'MasterCard'"));
		// Each method is put on its own invoice, so both are in use.
		for (long method : new long[] { first, second }) {
			ContentValues invoice = new ContentValues();
			invoice.put("trantype", "invoice");
			invoice.put("paymethod", method);
			store.insertTransaction(invoice, Boolean.FALSE);
		}
		ListView list = Robolectric.buildActivity(PaymethodsActivity.class).setup().get().getListView();

		pickFromRowMenu(list, first, "Delete");
		answer(false);
		pickFromRowMenu(list, second, "Delete");
		answer(true);
		// "1|0": Visa is kept and MasterCard, chosen last and accepted, is deleted.
		assertEquals("1|0", text("select (select count(*) from paymethod where _id = ?) || '|' || (select count(*) from paymethod where _id = ?)", first, second));
	}

	/** The custom field list's filter menu shows the active fields or the inactive ones. */
	@Test
	public void customFieldListIsFilteredByActivity() {
		long company = store.getDefaultCompanyRecord().getId();
		ArrayList<String> types = new ArrayList<String>();
		types.add("customer");
		long[] fields = new long[2];
		for (int i = 0; i < 2; i++) {
			ContentValues field = new ContentValues();
			field.put("cf_name", i == 0 ? "Region" : "Fax");
			field.put("cf_type", 1);
			field.put("cf_subtype", 3);
			fields[i] = store.insertCustomField(field, "", types, company);
		}
		// The second field is deactivated, so one field shows only under the inactive filter.
		store.deactivateCustomField(company, fields[1]);
		CustomValueListActivity screen = Robolectric.buildActivity(CustomValueListActivity.class,
				new Intent(app, CustomValueListActivity.class).putExtra("customtype", 3)).setup().get();
		// The count with no filter is the base for the active filter's count, one less.
		int all = screen.getListView().getCount();

		shadowOf(screen).clickMenuItem(R.id.menu_filter_activated);
		assertEquals(all - 1, screen.getListView().getCount());
		shadowOf(screen).clickMenuItem(R.id.menu_filter_inactivated);
		assertEquals(1, screen.getListView().getCount());
		assertEquals(fields[1], screen.getListView().getItemIdAtPosition(0));
	}
}
