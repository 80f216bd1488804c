/*
 * Drives the quick item entry screen under Robolectric against the app's own database. The single
 * test first types an unknown item number and checks that saving is refused with a toast and no
 * line, then enters two known items and checks the saved quantity and the transaction's gross, tax
 * and total amounts. The text helper runs a one-value query with its arguments turned into
 * strings, and typeNumber runs pending main-thread work around the typing so the rows exist and
 * the lookup has finished.
 */
package com.ixnelio.android.mobilebiz.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Quick multi-item entry, started as the lines tab starts it. */
@RunWith(RobolectricTestRunner.class)
public class SalesQuickEntryTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();
	private final SQLiteDatabase db = store.getDatabase();

	private String text(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = String.valueOf(args[i]);
		}
		return DatabaseUtils.stringForQuery(db, sql, strings);
	}

	/** Types an item number into a row and leaves the field, as a user moves on. */
	private static void typeNumber(ListView rows, int row, String number) {
		// Pending main-thread work must run before getChildAt, or the row views may not exist yet.
		shadowOf(Looper.getMainLooper()).idle();
		View line = rows.getChildAt(row);
		EditText edit = (EditText) line.findViewById(R.id.item_form_number);
		edit.requestFocus();
		edit.setText(number);
		line.findViewById(R.id.item_form_desc).requestFocus();
		// The item lookup happens after focus leaves the number field, so the item's price is only
		// filled in once this second idle has run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void typedItemsBecomeLinesAndUnknownNumbersAreRefused() {
		// With 10%, the expected figures work out as: gross 65 is 2 × 20 for DVD-R plus 25 for
		// CD-R, and tax 4 is 10% of the 40 from the DVD-R line alone.
		db.execSQL("update taxcode set rate = 10 where name = 'Sales Tax'");
		ContentValues invoice = new ContentValues();
		invoice.put("trantype", "invoice");
		invoice.put("entity", text("select _id from entity where entityid = 'Anonymous Customer'"));
		long id = store.insertTransaction(invoice, Boolean.FALSE);
		TransactionType form = new TransactionType("invoice", true, false);
		form.setTransactionId(id);

		ItemFormState screen = Robolectric.buildActivity(ItemFormState.class, new Intent(app, ItemFormState.class).putExtra("form", form))
				.setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.item_form_list);
		typeNumber(rows, 0, "NOPE");
		screen.findViewById(R.id.item_form_save).performClick();
		assertEquals("No item has the number NOPE.", ShadowToast.getTextOfLatestToast());
		// The refused save must not leave any line behind.
		assertEquals("0", text("select count(*) from transactionlines"));

		typeNumber(rows, 0, "DVD-R");
		assertEquals("20", screen.items.records.get(0).itemPrice);
		// Plus raises the DVD-R line to the quantity 2 checked below.
		rows.getChildAt(0).findViewById(R.id.item_form_plus).performClick();
		screen.findViewById(R.id.item_form_addrow).performClick();
		typeNumber(rows, 1, "CD-R");
		screen.findViewById(R.id.item_form_save).performClick();

		// A finishing activity shows the second save went through.
		assertTrue(screen.isFinishing());
		// The quantity may come back as "2.0", so ".0" is removed before comparing.
		assertEquals("2", text("select quantity from transactionlines l join item i on i._id = l.item where i.itemid = 'DVD-R'").replace(".0", ""));
		assertEquals(65.0, Double.parseDouble(text("select trangrossamt from transactions where _id = ?", id)), 0.001);
		assertEquals(4.0, Double.parseDouble(text("select trantaxamt from transactions where _id = ?", id)), 0.001);
		assertEquals(69.0, Double.parseDouble(text("select tranamount from transactions where _id = ?", id)), 0.001);
	}
}
