/*
 * Custom binder for the receipts and bills list. For four row views it writes a value that depends
 * on the row's trantype; for every other view it returns false, so the adapter binds that view
 * normally.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;

final class ReceiptsViewBinder implements SimpleCursorAdapter.ViewBinder {
	final ReceiptsAndBillsActivity activity;

	ReceiptsViewBinder(ReceiptsAndBillsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean setViewValue(final View view, final Cursor cursor,
			final int columnIndex) {
		boolean handled = false;
		final String type = AppUtils.getCursorString(cursor, "trantype");
		switch (view.getId()) {
		case R.id.text2:
			// Received quantity appears only on item receipts. For other types the view is set to
			// GONE so it takes no space.
			if (AppUtils.isItemReceipt(type)) {
				final double qty = AppUtils.getDoubleColumn(cursor, "TOTAL_QTY");
				((TextView) view).setText("Received Qty: "
						+ AppUtils.formatAmount2(qty));
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
			// handled is true even when the view is hidden, so the adapter never writes the raw
			// column value into it.
			handled = true;
			break;
		case R.id.text3:
			// The status name is shown only for vendor bills and hidden for every other type.
			if (AppUtils.isVendorBill(type)) {
				final String status = AppUtils.getCursorString(cursor, "STATUS_NAME");
				((TextView) view).setText(status);
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
			handled = true;
			break;
		case R.id.text4:
			final double value = AppUtils.getDoubleColumn(cursor, "tranamount");
			((TextView) view).setText(AppUtils.formatNumberString(activity.numberFormat.format(value)));
			handled = true;
			break;
		case R.id.text5:
			final Calendar tranDate = AppUtils.readCalendar(cursor, "trandate");
			((TextView) view).setText(AppUtils.formatDate(activity.dateFormat, tranDate.getTime()));
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}
}
