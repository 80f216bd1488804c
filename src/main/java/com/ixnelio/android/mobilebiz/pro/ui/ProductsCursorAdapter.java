/*
 * Binds product rows from a cursor into list item views. It reads the number format, picture
 * settings, image options and multi-select state from ProductsActivity. newView picks one of four
 * layouts, bindView fills in code, category, name and price and greys out inactive items, and
 * getView attaches a checkbox listener tied to the row position.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ProductsCursorAdapter extends CursorAdapter {
	final ProductsActivity activity;

	public ProductsCursorAdapter(ProductsActivity activity, final Context context, final Cursor c) {
		super(context, c);
		this.activity = activity;
	}

	@Override
	public final void bindView(final View view, final Context context, final Cursor cursor) {
		final TextView text1 = (TextView) view.findViewById(R.id.text1);
		final TextView text2 = (TextView) view.findViewById(R.id.text2);
		final TextView text3 = (TextView) view.findViewById(R.id.text3);
		final TextView text4 = (TextView) view.findViewById(R.id.text4);
		final ImageView img1 = (ImageView) view.findViewById(R.id.img1);

		final boolean custInactive = AppUtils.getBooleanColumn(cursor, "isinactive");
		final String itemcode = AppUtils.getCursorString(cursor, "itemid");
		final String itemname = AppUtils.getCursorString(cursor, "description");
		final double totalAmount = AppUtils.getDoubleColumn(cursor, "retailprice");

		final String price = activity.numberFormat.format(totalAmount);

		String category = AppUtils.getCursorString(cursor, "CATEGORY_NAME");
		// A blank or missing category name is shown as the uncategorized label.
		if (AppUtils.isBlank(category)) {
			category = activity.getString(R.string.uncategorized);
		}

		text1.setText(itemcode);
		text2.setText(category);
		text3.setText(itemname);
		// Only some layouts contain text4, so the price is set only when that view exists.
		if (text4 != null) {
			text4.setText(price);
		}

		// Inactive items are drawn in grey in every text field the row has; active items get
		// back the colours the row had when it was first bound.
		saveDefaultColors(text1, text2, text3, text4);
		if (custInactive) {
			text1.setTextColor(Color.GRAY);
			text2.setTextColor(Color.GRAY);
			text3.setTextColor(Color.GRAY);
			if (text4 != null) {
				text4.setTextColor(Color.GRAY);
			}
		} else {
			restoreDefaultColors(text1, text2, text3, text4);
		}

		final boolean usePics = activity.usePictures;
		// Any exception while handling the picture is swallowed, so one bad row never stops the
		// binding.
		try {
			if (usePics) {
				final String url = AppUtils.getCursorString(cursor, "itempicurl");
				if (AppUtils.isNotBlank(url)) {
					activity.imageLoader.displayImage(url, img1, activity.displayImageOptions);
				} else {
					// Clearing the image on rows with no URL stops a reused view from showing
					// another product's picture.
					img1.setImageDrawable(null);
				}
			}

		} catch (Exception e) {
			// Picture loading failures are ignored.
		}
	}

	@Override
	public final View getView(final int position, final View view, final ViewGroup parent) {
		final View v = super.getView(position, view, parent);
		final CheckBox cb = (CheckBox) v.findViewById(R.id.cbox);
		if (cb != null) {
			// A new listener is attached on every getView so that it carries the current position.
			// The checkbox exists only in the checkbox layouts.
			cb.setOnCheckedChangeListener(new ProductCheckedChangeListener(this, position));
		}
		return v;
	}

	@Override
	public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
		final LayoutInflater li = LayoutInflater.from(context);
		View v;
		// For example, with pictures and multiSelect both on, the layout is
		// list_item_oneitem_with_pics_checkbox; with both off, it is list_item_oneitem_no_pics.
		if (activity.usePictures) {
			v = li.inflate(activity.multiSelect ? R.layout.list_item_oneitem_with_pics_checkbox
					: R.layout.list_item_oneitem_with_pics, null);
		} else {
			v = li.inflate(activity.multiSelect ? R.layout.list_item_oneitem_no_pics_checkbox
					: R.layout.list_item_oneitem_no_pics, null);
		}
		return v;
	}

	private static void saveDefaultColors(final TextView... views) {
		for (final TextView tv : views) {
			if (tv != null && tv.getTag(R.id.text1) == null) {
				tv.setTag(R.id.text1, tv.getTextColors());
			}
		}
	}

	private static void restoreDefaultColors(final TextView... views) {
		for (final TextView tv : views) {
			if (tv != null && tv.getTag(R.id.text1) instanceof ColorStateList) {
				tv.setTextColor((ColorStateList) tv.getTag(R.id.text1));
			}
		}
	}

}
