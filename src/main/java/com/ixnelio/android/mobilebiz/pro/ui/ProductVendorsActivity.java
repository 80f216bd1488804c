/*
 * Lists the vendor prices recorded for one item, whose id comes from the recordid extra.
 * loadVendors queries the DAO and lets the activity manage the cursor. It binds entityid and
 * vp_price to the two text views of each row through a SimpleCursorAdapter with
 * ProductVendorsBinder. It runs in onCreate and again in every onResume, so changes made on the
 * vendor price screens opened from here appear when the user returns.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Vendors for item
 */
public class ProductVendorsActivity extends BaseSimpleListActivity {

	private long itemId;
	private Cursor vendorCursor;
	/**
	 * Number format of the default locale, cast to DecimalFormat; the cast throws if the platform
	 * returns another NumberFormat subclass.
	 */
	DecimalFormat priceFormat;
	{
		priceFormat = (DecimalFormat) NumberFormat.getInstance();
	}

	/**
	 * Load rules list
	 */
	private void loadVendors() {
		// release the rows loaded before, then load cursor and setup adapter
		if (vendorCursor != null) {
			stopManagingCursor(vendorCursor);
			vendorCursor.close();
		}
		final Cursor cursor = vendorCursor = dao.getVendorPrices(itemId);
		// set mgd cursor
		startManagingCursor(cursor);
		// map data to views
		final String[] from = new String[] { "entityid", "vp_price" };

		// bind to ui views
		final int[] to = new int[] { R.id.text1, R.id.text2 };

		// Rows use list_item_vendors. The binder set next can take over how each mapped column is
		// shown.
		final SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.list_item_vendors, cursor, from, to);
		adapter.setViewBinder(new ProductVendorsBinder(this));
		setListAdapter(adapter);
	}

	/**
	 * Add vendor price rule
	 * 
	 * @param v
	 */
	public void onAddVendorPriceClick(final View v) {
		// Opens the editor for a new vendor price on this item; the new row appears through the
		// onResume reload.
		AppUtils.openVendorPriceEdit(this, itemId);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_itemvendors_list);

		// get extras
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			itemId = extras.getLong("recordid");
		}

		// context menu
		registerForContextMenu(getListView());

		addListHeader(R.layout.row_header_vendors);

		loadVendors();
	}

	@Override
	protected void onListItemClick(final ListView listView, final View view, final int position, final long id) {
		super.onListItemClick(listView, view, position, id);
		// The id is the row's _id column, which SimpleCursorAdapter requires, and it selects the
		// vendor price record to open.
		AppUtils.openVendorPrice(this, id);

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadVendors();
	}

}
