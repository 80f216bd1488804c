/*
 * Inserts a non-custom price level with a 10 percent markup for the default company and finds the
 * stored item whose code is DVD-R. It then opens the price-levels screen with that item's row id
 * as the "recordid" extra. The list adapter is read directly: the new level must be the second of
 * two rows, showing its name, its percentage in the screen's own priceFormat, and the item's price
 * at that level.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An item's price levels, as the item view's tab shows them. */
@RunWith(RobolectricTestRunner.class)
public class ItemPriceLevelsTest {

	/**
	 * The store comes from the running application, so the level inserted here goes into the same
	 * database the screen reads.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final TransactionStore store = app.getTransactionStore();

	/** Each level that is not the custom one shows its percentage and the item's price at that level. */
	@Test
	public void levelsShowTheItemsPriceAtEachLevel() {
		ContentValues level = new ContentValues();
		level.put("pl_name", "Retail +10");
		level.put("pl_pct", 10);
		level.put("pl_iscustom", 0);
		store.insertPriceLevel(level, store.getDefaultCompanyRecord());
		// No DVD-R item is inserted in this test, so the query relies on the database the
		// application starts with already holding one. stringForQuery throws when no row matches.
		long dvd = Long.parseLong(DatabaseUtils.stringForQuery(store.getDatabase(), "select _id from item where itemid = 'DVD-R'", null));

		ProductPriceLevelsActivity screen = Robolectric.buildActivity(ProductPriceLevelsActivity.class,
				new Intent(app, ProductPriceLevelsActivity.class).putExtra("recordid", dvd)).setup().get();
		ListView list = screen.getListView();
		// The count includes one row ahead of the inserted level, so the level is read at position
		// 1.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Retail +10", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		// The expected percentage goes through the screen's own priceFormat, so the check follows
		// whatever number format that field applies.
		assertEquals(screen.priceFormat.format(10) + " %", ((TextView) row.findViewById(R.id.text2)).getText().toString());
		assertEquals("22", ((TextView) row.findViewById(R.id.text3)).getText().toString());
	}
}
