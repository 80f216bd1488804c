/*
 * Binds the vendor list's text2 view to the vp_price column formatted with the activity's
 * priceFormat; other views use the adapter's default binding.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;

final class ProductVendorsBinder implements SimpleCursorAdapter.ViewBinder {

	final ProductVendorsActivity activity;
	
	ProductVendorsBinder(final ProductVendorsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

		final int viewId = view.getId();
        if (viewId == R.id.text2) {
            // The value is read by column name, not by columnIndex, so the cursor must contain
            // vp_price.
            double price = cursor.getDouble(cursor.getColumnIndex("vp_price"));
            String priceString = activity.priceFormat.format(price);
            final TextView tv = (TextView) view;
            tv.setText(priceString);
            // Returning true tells the adapter this view is already set.
            return true;
        }
        return false;
	}
	
}
