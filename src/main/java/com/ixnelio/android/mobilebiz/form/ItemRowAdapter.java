/*
 * The rows of the quick entry form, one per ItemRecord. Price and quantity fields carry their row
 * position as view id, so the focus listeners find their record; the item number is looked up
 * when its field is left, and the plus and minus buttons change the quantity by one.
 */
package com.ixnelio.android.mobilebiz.form;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;

/**
 * One adapter instance serves as the focus and click listener for every row, so each handler finds
 * its record by the row position stored on the view.
 */
final class ItemRowAdapter extends BaseAdapter implements View.OnFocusChangeListener, View.OnClickListener {
	final ItemFormState owner;
	final ArrayList<ItemRecord> records;

	ItemRowAdapter(ItemFormState owner, ArrayList<ItemRecord> records) {
		this.owner = owner;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ItemRowViews views;
		// Listeners are attached only when a row is inflated; a recycled row keeps its listeners
		// and view holder and only gets new positions and texts below.
		if (row == null) {
			row = LayoutInflater.from(owner).inflate(R.layout.row_item_form, parent, false);
			views = new ItemRowViews(this);
			views.nameEdit = (EditText) row.findViewById(R.id.item_form_number);
			views.descEdit = (EditText) row.findViewById(R.id.item_form_desc);
			views.priceEdit = (EditText) row.findViewById(R.id.item_form_price);
			views.quantityEdit = (EditText) row.findViewById(R.id.item_form_qty);
			views.incrementButton = (Button) row.findViewById(R.id.item_form_plus);
			views.decrementButton = (Button) row.findViewById(R.id.item_form_minus);
			views.nameEdit.setOnFocusChangeListener(this);
			views.descEdit.setOnFocusChangeListener(this);
			views.priceEdit.setOnFocusChangeListener(new PriceFocusListener(owner));
			views.quantityEdit.setOnFocusChangeListener(new QuantityFocusListener(owner));
			views.incrementButton.setOnClickListener(this);
			views.decrementButton.setOnClickListener(this);
			row.setTag(views);
		} else {
			views = (ItemRowViews) row.getTag();
		}
		ItemRecord record = records.get(position);
		// Positions are set on every bind, because a recycled row may now show a different record.
		views.nameEdit.setTag(Integer.valueOf(position));
		views.descEdit.setTag(Integer.valueOf(position));
		views.incrementButton.setTag(Integer.valueOf(position));
		views.decrementButton.setTag(Integer.valueOf(position));
		// Price and quantity carry the position as their view id rather than a tag, and their own
		// listeners are given the activity.
		views.priceEdit.setId(position);
		views.quantityEdit.setId(position);
		views.nameEdit.setText(record.itemNumber);
		views.descEdit.setText(record.itemDesc);
		views.descEdit.setVisibility(owner.form.isUseDescription() ? View.VISIBLE : View.GONE);
		views.priceEdit.setText(record.itemPrice);
		views.quantityEdit.setText(record.quantity);
		return row;
	}

	/** Leaving the item number looks the item up and fills its price and description. */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only losing the focus commits text; gaining it does nothing.
		if (hasFocus) {
			return;
		}
		int position = ((Integer) view.getTag()).intValue();
		ItemRecord record = records.get(position);
		String text = ((EditText) view).getText().toString().trim();
		// The description is stored as typed, with no lookup.
		if (view.getId() == R.id.item_form_desc) {
			record.itemDesc = text;
			return;
		}
		// An unchanged number skips the search, so a record already looked up keeps its price and
		// description.
		if (text.equals(record.itemNumber)) {
			return;
		}
		// Holds only the typed number unless a search row's itemid equals it ignoring case; if
		// several rows match, the last one wins.
		ItemRecord found = new ItemRecord(text);
		Cursor matches = owner.db.searchItemsByName(owner.company.getId(), text, false);
		for (matches.moveToFirst(); !matches.isAfterLast(); matches.moveToNext()) {
			if (text.equalsIgnoreCase(AppUtils.getCursorString(matches, "itemid"))) {
				long itemId = AppUtils.getLongColumn(matches, "_id");
				Cursor item = owner.db.getItemById(itemId);
				// Vendor or purchase transactions take the purchase price and description, all
				// others the retail price and description.
				boolean purchase = AppUtils.isVendorOrPurchase(owner.form.getTranType());
				found = new ItemRecord(text, itemId, AppUtils.formatAmount2(AppUtils.getDoubleColumn(item, purchase ? "purchaseprice" : "retailprice")),
						AppUtils.getCursorString(item, "itemid"), AppUtils.getCursorString(item, purchase ? "purchasedesc" : "description"));
				item.close();
			}
		}
		matches.close();
		// The lookup builds a new record, so the quantity already entered is copied over.
		found.quantity = record.quantity;
		records.set(position, found);
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View button) {
		ItemRecord record = records.get(((Integer) button.getTag()).intValue());
		// Plus adds one and minus subtracts one; text that does not parse counts as zero.
		double quantity = AppUtils.parseDoubleOrZero(record.quantity) + (button.getId() == R.id.item_form_plus ? 1 : -1);
		// Clamped at zero: "0" minus gives -1, stored as 0, so the quantity never goes negative.
		record.quantity = AppUtils.formatAmount2(Math.max(quantity, 0));
		notifyDataSetChanged();
	}
}
