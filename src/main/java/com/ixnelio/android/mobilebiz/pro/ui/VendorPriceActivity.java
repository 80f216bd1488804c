/*
 * Records what one vendor charges for an item. onCreate reads either "recordid", a stored vendor
 * price to edit, or "item", the item a new price is for. The vendor is picked from the company's
 * vendors. When a new price names a vendor that already has one for the item, dialog 1 asks before
 * replacing it (VendorPriceConfirmListener runs applyPrice). applyPrice stores the price and
 * closes the screen with RESULT_OK.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class VendorPriceActivity extends BaseFragmentActivity {

	private static final int DLG_REPLACE = 1;

	/** The stored vendor price being edited; 0 for a new one. */
	private long vendorPriceId;
	private long itemId;

	private Spinner vendorSpinner;
	private EditText priceField;
	private EditText itemNameField;
	private CheckBox preferredBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vendorprice_edit);
		setScreenTitle(R.string.title_vendorprice);

		vendorSpinner = (Spinner) findViewById(R.id.vendorprice_vendor);
		priceField = (EditText) findViewById(R.id.vendorprice_price);
		itemNameField = (EditText) findViewById(R.id.vendorprice_itemname);
		preferredBox = (CheckBox) findViewById(R.id.vendorprice_preferred);

		Cursor vendors = db.searchVendors(company, null);
		startManagingCursor(vendors);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, vendors,
				new String[] { "entityid" }, new int[] { android.R.id.text1 });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vendorSpinner.setAdapter(adapter);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			vendorPriceId = extras.getLong("recordid");
			itemId = extras.getLong("item");
		}
		long vendorId = 0;
		if (vendorPriceId > 0) {
			Cursor price = db.getVendorItemPrices(vendorPriceId);
			if (price.moveToFirst()) {
				itemId = AppUtils.getLongColumn(price, "vp_item");
				vendorId = AppUtils.getLongColumn(price, "vp_vendor");
				priceField.setText(AppUtils.getCursorString(price, "vp_price"));
				itemNameField.setText(AppUtils.getCursorString(price, "vp_itemname"));
				preferredBox.setChecked(AppUtils.getBooleanColumn(price, "vp_preferred"));
			}
			price.close();
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItemId(i) == vendorId) {
				vendorSpinner.setSelection(i);
			}
		}
		Cursor item = db.getItemById(itemId);
		((TextView) findViewById(R.id.vendorprice_item)).setText(item.moveToFirst() ? AppUtils.getCursorString(item, "itemid") : "");
		item.close();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DLG_REPLACE) {
			return new AlertDialog.Builder(this).setMessage(R.string.vendorprice_replace)
					.setPositiveButton(R.string.yes, new VendorPriceConfirmListener(this))
					.setNegativeButton(R.string.no, new VendorPriceNoOpListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onSaveClick(View view) {
		if (vendorSpinner.getSelectedItemId() <= 0) {
			AppUtils.showToast(this, getString(R.string.vendorprice_vendor_required));
			return;
		}
		boolean vendorHasPrice = false;
		if (vendorPriceId == 0) {
			Cursor vendors = db.getVendorItemEntities(itemId);
			for (int i = 0; i < vendors.getCount(); i++) {
				vendors.moveToPosition(i);
				vendorHasPrice |= AppUtils.getLongColumn(vendors, "_id") == vendorSpinner.getSelectedItemId();
			}
			vendors.close();
		}
		if (vendorHasPrice) {
			showDialog(DLG_REPLACE);
		} else {
			applyPrice();
		}
	}

	/** Stores the vendor's price for the item; the store replaces a price the vendor already has. */
	final void applyPrice() {
		ContentValues values = new ContentValues();
		values.put("vp_company", company.getId());
		values.put("vp_item", itemId);
		values.put("vp_vendor", vendorSpinner.getSelectedItemId());
		values.put("vp_itemname", AppUtils.getText(itemNameField));
		values.put("vp_price", AppUtils.getEditTextValue(priceField));
		values.put("vp_preferred", AppUtils.booleanToInt(preferredBox.isChecked()));
		if (vendorPriceId > 0) {
			db.updateVendorPrice(company.getId(), vendorPriceId, values);
		} else {
			db.saveVendorPrice(values, company);
		}
		setResult(Activity.RESULT_OK);
		finish();
	}
}
