/*
 * Custom binder for the price levels list that shows the pl_pct column as a formatted percentage
 * in the text2 view.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;

final class ProductPriceLevelsBinder implements SimpleCursorAdapter.ViewBinder {

	final ProductPriceLevelsActivity activity;
	
	ProductPriceLevelsBinder(final ProductPriceLevelsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		
		final int viewId = view.getId();
        if (viewId == R.id.text2) {
            // The column is looked up by name, so columnIndex is ignored; the activity's
            // priceFormat formats the value and " %" is appended.
            double price = cursor.getDouble(cursor.getColumnIndex("pl_pct"));
            String priceString = activity.priceFormat.format(price) + " %";
            final TextView tv = (TextView) view;
            tv.setText(priceString);
            return true;
        }
        // Returning false lets the adapter bind every other view itself.
        return false;
	}
	
}
