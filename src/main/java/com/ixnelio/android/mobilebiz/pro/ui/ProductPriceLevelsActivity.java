/*
 * Lists the company's price levels with the price each gives the item whose id comes from the
 * recordid extra: the level's percentage in text2 (ProductPriceLevelsBinder) and the item's price
 * at that level in text3.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ProductPriceLevelsActivity extends BaseSimpleListActivity {

	/** Formats the level percentages for the binder. */
	DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getInstance();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pricelevel_list);

		final Bundle extras = getIntent().getExtras();
		final long itemId = extras != null ? extras.getLong("recordid") : 0;

		final Cursor cursor = dao.getPriceLevels(dao.getDefaultCompanyRecord(), itemId);
		startManagingCursor(cursor);
		final SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.list_item_pricelevel, cursor,
				new String[] { "pl_name", "pl_pct", "calculatedprice" }, new int[] { R.id.text1, R.id.text2, R.id.text3 });
		adapter.setViewBinder(new ProductPriceLevelsBinder(this));
		setListAdapter(adapter);
	}
}
