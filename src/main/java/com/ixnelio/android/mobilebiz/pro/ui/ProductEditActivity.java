/*
 * Adds or edits one item: name, description, type, prices, pricing unit, barcode, category, parent
 * item and the taxable and inactive flags; a new inventory item also takes its starting quantity.
 * onCreate reads the "recordid" extra (0 or absent adds an item) and, for a new item, the optional
 * "barcode", "itemtype" and "category" extras. Save refuses an empty name, and asks through
 * ProductEditTextCallback before saving a barcode that another item already carries. A saved item
 * goes back to the caller as the "item" extra. The unit and parent come from list dialogs whose
 * listeners call applyUnit and applyParent; a stored item can also be reverted, copied, or have
 * its attachments opened from the menu.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Arrays;

public class ProductEditActivity extends BaseFragmentActivity {

	private static final int DLG_UNIT = 1;
	private static final int DLG_PARENT = 2;
	private static final int DLG_REVERT = 3;
	private static final int DLG_COPIED = 4;
	private static final int DLG_ATTACHMENTS = 5;

	/** 0 means a new item; after an insert or a copy it holds that item's id. */
	long productId;

	/** Set by every pick in the dialogs; cleared by a save or a reload. */
	boolean changed;

	/** Parent item: its name, and its id as text (empty for none). */
	TextView labelView;
	TextView valueView;

	TextView unitView;
	String[] unitNames;
	int unitIndex;

	private String pricingUnit;
	private long categoryId;
	private String[] typeCodes;

	private EditText nameField;
	private EditText descriptionField;
	private EditText priceField;
	private EditText purchasePriceField;
	private EditText barcodeField;
	private EditText onHandField;
	private TextView categoryView;
	private Spinner typeSpinner;
	private CheckBox taxableBox;
	private CheckBox inactiveBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowHomeEnabled(false);
		setContentView(R.layout.activity_product_edit);

		nameField = (EditText) findViewById(R.id.productedit_name);
		descriptionField = (EditText) findViewById(R.id.productedit_description);
		priceField = (EditText) findViewById(R.id.productedit_price);
		purchasePriceField = (EditText) findViewById(R.id.productedit_purchaseprice);
		barcodeField = (EditText) findViewById(R.id.productedit_barcode);
		onHandField = (EditText) findViewById(R.id.productedit_onhand);
		categoryView = (TextView) findViewById(R.id.productedit_category);
		unitView = (TextView) findViewById(R.id.productedit_unit);
		labelView = (TextView) findViewById(R.id.productedit_parent);
		valueView = (TextView) findViewById(R.id.productedit_parentid);
		typeSpinner = (Spinner) findViewById(R.id.productedit_type);
		taxableBox = (CheckBox) findViewById(R.id.productedit_taxable);
		inactiveBox = (CheckBox) findViewById(R.id.productedit_inactive);

		ArrayAdapter<CharSequence> types = ArrayAdapter.createFromResource(this, R.array.item_types,
				android.R.layout.simple_spinner_item);
		types.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(types);
		typeCodes = getResources().getStringArray(R.array.item_type_codes);
		unitNames = getResources().getStringArray(R.array.item_units);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			productId = extras.getLong("recordid");
		}
		if (productId > 0) {
			reload();
			setScreenTitle(R.string.title_item_edit);
		} else {
			// A scanned barcode is kept only on inventory items, so a new item with one is an
			// inventory item.
			String barcode = extras != null ? extras.getString("barcode") : null;
			String itemType = extras != null ? extras.getString("itemtype") : null;
			if (AppUtils.isNotBlank(barcode)) {
				itemType = "1";
			}
			if (AppUtils.isBlank(itemType)) {
				itemType = preferences.getString("def_itemtype", "0");
			}
			barcodeField.setText(barcode);
			showType(itemType);
			showCategory(extras != null ? extras.getLong("category") : 0);
			showParent(0);
			setScreenTitle(R.string.title_item_add);
		}
		AppUtils.setViewVisible(this, R.id.productedit_onhand_row, productId == 0);
	}

	/** Shows the stored item again, dropping what was changed since. */
	final void reload() {
		Cursor item = db.getItemById(productId);
		if (item.moveToFirst()) {
			nameField.setText(AppUtils.getCursorString(item, "itemid"));
			descriptionField.setText(AppUtils.getCursorString(item, "description"));
			priceField.setText(AppUtils.getCursorString(item, "retailprice"));
			purchasePriceField.setText(AppUtils.getCursorString(item, "purchaseprice"));
			barcodeField.setText(AppUtils.getCursorString(item, "barcode"));
			taxableBox.setChecked(AppUtils.getBooleanColumn(item, "istaxable"));
			inactiveBox.setChecked(AppUtils.getBooleanColumn(item, "isinactive"));
			showType(AppUtils.getCursorString(item, "itemtype"));
			showCategory(AppUtils.getLongColumn(item, "category"));
			showParent(AppUtils.getLongColumn(item, "parentitem"));
			pricingUnit = AppUtils.getCursorString(item, "pricingunit");
			unitIndex = Arrays.asList(unitNames).indexOf(pricingUnit);
			unitView.setText(AppUtils.isBlank(pricingUnit) ? getString(R.string.notset) : pricingUnit);
		}
		item.close();
		changed = false;
	}

	private void showType(String code) {
		int position = Arrays.asList(typeCodes).indexOf(AppUtils.trimToEmpty(code));
		typeSpinner.setSelection(Math.max(position, 0));
	}

	private void showCategory(long id) {
		categoryId = id;
		Cursor category = db.getCategory(id);
		categoryView.setText(category.moveToFirst() ? AppUtils.getCursorString(category, "name")
				: getString(R.string.uncategorized));
		category.close();
	}

	private void showParent(long parentId) {
		Cursor parent = db.getItemById(parentId);
		if (parentId > 0 && parent.moveToFirst()) {
			applyParent(parent);
		} else {
			labelView.setText(getString(R.string.notset));
			valueView.setText("");
		}
		parent.close();
	}

	/** Takes the row the cursor stands on as the parent item. */
	final void applyParent(Cursor cursor) {
		labelView.setText(AppUtils.getCursorString(cursor, "itemid"));
		valueView.setText(AppUtils.getCursorString(cursor, "_id"));
		changed = true;
	}

	final void applyUnit(int index) {
		pricingUnit = unitNames[index];
		changed = true;
	}

	public void onUnitClick(View view) {
		showDialog(DLG_UNIT);
	}

	public void onParentClick(View view) {
		showDialog(DLG_PARENT);
	}

	public void onCategoryClick(View view) {
		// Request code 2 brings back the picked category's "category" and "categoryname".
		AppUtils.openCategoryItemPick(this, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			showCategory(data.getLongExtra("category", 0));
			changed = true;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_UNIT:
			return new AlertDialog.Builder(this).setTitle(R.string.item_unit_label)
					.setItems(unitNames, new ProductEditUnitListener(this))
					.setNegativeButton(R.string.cancel, new ProductEditCancelListener(this)).create();
		case DLG_PARENT:
			Cursor items = db.searchItemsByName(company.getId(), null, false);
			startManagingCursor(items);
			return new AlertDialog.Builder(this).setTitle(R.string.item_parent_label)
					.setCursor(items, new ProductEditCursorListener(this, items), "itemid")
					.setNeutralButton(R.string.item_parent_none, new ProductEditClearListener(this)).create();
		case DLG_REVERT:
			return new AlertDialog.Builder(this).setMessage(R.string.item_revert_confirm)
					.setPositiveButton(R.string.yes, new ProductEditReloadListener(this))
					.setNegativeButton(R.string.no, new ProductEditDismissListener(this)).create();
		case DLG_COPIED:
			return new AlertDialog.Builder(this).setMessage(R.string.item_copied)
					.setPositiveButton(R.string.yes, new ProductEditDeleteListener(this))
					.setNegativeButton(R.string.no, new ProductEditNoopDialogListener(this)).create();
		case DLG_ATTACHMENTS:
			return new AlertDialog.Builder(this).setMessage(R.string.item_attachments_unsaved)
					.setPositiveButton(R.string.ok, new ProductEditOptionListener(this))
					.setNegativeButton(R.string.cancel, new ProductEditCancelListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Save").setIcon(R.drawable.actbar_content_save)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// A new item has no record yet to revert to, copy or attach files to.
		if (productId > 0) {
			menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, R.string.item_menu_attachments);
			menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, R.string.item_menu_copy);
			menu.add(Menu.NONE, Menu.FIRST + 3, Menu.NONE, R.string.item_menu_revert);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			onSaveClick(null);
			break;
		case Menu.FIRST + 1:
			if (changed) {
				showDialog(DLG_ATTACHMENTS);
			} else {
				AppUtils.openAttachments(this, productId);
			}
			break;
		case Menu.FIRST + 2:
			productId = db.copyItem(productId);
			showDialog(DLG_COPIED);
			break;
		case Menu.FIRST + 3:
			showDialog(DLG_REVERT);
			break;
		case android.R.id.home:
			onCancelClick(null);
			break;
		}
		return true;
	}

	@Override
	public void onSaveClick(View view) {
		if (AppUtils.isBlank(AppUtils.getText(nameField))) {
			AppUtils.showToast((Context) this, getString(R.string.item_name_required));
			return;
		}
		String barcode = AppUtils.getText(barcodeField);
		if (AppUtils.isNotBlank(barcode)) {
			Cursor other = db.findItemByBarcode(company.getId(), barcode, productId > 0 ? Long.valueOf(productId) : null);
			String otherName = other.moveToFirst() ? AppUtils.getCursorString(other, "itemid") : null;
			other.close();
			if (otherName != null) {
				ProductEditTextCallback confirm = new ProductEditTextCallback(this);
				Bundle args = new Bundle();
				args.putString("msg", getString(R.string.item_barcode_used, barcode, otherName));
				confirm.setArguments(args);
				confirm.show(getSupportFragmentManager(), "barcode");
				return;
			}
		}
		save();
	}

	/** Writes the fields as the item, hands its id back to the caller and closes. */
	final void save() {
		ContentValues values = new ContentValues();
		values.put("itemid", AppUtils.getText(nameField));
		values.put("description", AppUtils.getText(descriptionField));
		values.put("itemtype", typeCodes[typeSpinner.getSelectedItemPosition()]);
		values.put("itemcompany", company.getId());
		values.put("retailprice", AppUtils.getEditTextValue(priceField));
		values.put("purchaseprice", AppUtils.getEditTextValue(purchasePriceField));
		values.put("barcode", AppUtils.getText(barcodeField));
		values.put("pricingunit", AppUtils.trimToEmpty(pricingUnit));
		values.put("istaxable", AppUtils.booleanToInt(taxableBox.isChecked()));
		values.put("isinactive", AppUtils.booleanToInt(inactiveBox.isChecked()));
		values.put("parentitem", (long) AppUtils.parseDoubleOrZero(valueView.getText().toString()));
		if (categoryId > 0) {
			values.put("category", categoryId);
		}
		if (productId > 0) {
			values.put("_id", productId);
			db.updateItem(values);
		} else {
			double onHand = AppUtils.getEditTextValue(onHandField);
			values.put("onhand", onHand);
			values.put("availableqty", onHand);
			values.put("initialqty", onHand);
			productId = db.insertItem(values);
		}
		changed = false;
		AppUtils.showToast((Context) this, getString(R.string.item_saved));
		setResult(Activity.RESULT_OK, new Intent().putExtra("item", productId));
		finish();
	}
}
