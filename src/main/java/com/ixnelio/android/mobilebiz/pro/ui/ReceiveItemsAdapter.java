/*
 * Shows the activity's receiptLines list in a ListView with one row per line. The count and the
 * items are read straight from that list, and each id is the row's position. Each row shows the
 * item name, the ordered quantity with its rate, the received quantity times that rate with their
 * product, and a memo when the line has a status.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public final class ReceiveItemsAdapter extends BaseAdapter {
	final ReceiveItemsActivity activity;

	public ReceiveItemsAdapter(ReceiveItemsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return this.activity.receiptLines.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.receiptLines.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so every row starts from
		// the layout's defaults and keeps nothing from an earlier row.
		View row = this.activity.getLayoutInflater().inflate(
				R.layout.list_item_receiveitems_row, null);

		ReceiptLine pl = (ReceiptLine) this.activity.receiptLines.get(position);

		TextView receiptName = (TextView) row
				.findViewById(R.id.ir_line_itemname);
		receiptName.setText(pl.getItemName());

		// The ordered quantity is first turned into a plain string and only then formatted by
		// AppUtils.formatNumberString.
		String pQnty = new StringBuilder(String.valueOf(pl.getQuantity()))
				.toString();
		double pRate = pl.getUnitPrice();

		TextView poQty = (TextView) row.findViewById(R.id.ir_line_poqty);
		poQty.setText(AppUtils.formatNumberString(pQnty));
		TextView poRate = (TextView) row.findViewById(R.id.ir_line_porate);
		poRate.setText(" @ " + this.activity.numberFormat.format(pRate));

		double qtyReceived = pl.getReceivedQty();
		double rateReceived = pl.getUnitPrice();

		TextView receivedQty = (TextView) row
				.findViewById(R.id.ir_line_receivedqty);
		receivedQty.setText(AppUtils.formatAmount2(qtyReceived));
		TextView rate = (TextView) row.findViewById(R.id.ir_line_rate);
		rate.setText(" @ " + this.activity.numberFormat.format(rateReceived) + " = ");
		TextView total = (TextView) row.findViewById(R.id.ir_line_ratetotal);
		// The total is the received quantity times the line's rate, so 4 and 2.5
		// give 10 before numberFormat is applied.
		total.setText(this.activity.numberFormat.format(qtyReceived * rateReceived));

		TextView lineStatus = (TextView) row.findViewById(R.id.ir_line_memo);

		// The memo view is filled and shown only when the status is not blank. Otherwise it keeps
		// the visibility that the layout gives it.
		if (AppUtils.isNotBlank(pl.getStatus())) {
			lineStatus.setText(pl.getStatus());
			lineStatus.setVisibility(0);
		}
		return row;
	}
}
