/*
 * Adds or edits one customer or vendor: name, company or person, the customer and vendor flags,
 * e-mail, phone, address, tax, price level, the linked phone contact, external id and custom fields.
 * The "contact" extra picks the stored record (0 adds one); "type" 1 makes a new record a vendor,
 * other types a customer. With "action" 1 the screen imports a contact from the phone's address
 * book instead: it opens the phone's contact picker and returns the imported record as "contact".
 * Save refuses an empty name (dialog 1) and returns the record as "contact". Delete asks first
 * (dialog 2); the store refuses it while the record is in use. Dialogs 4, 5 and 6 pick the tax
 * code, the price level and the phone contact.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.core.LabelValueList;
import com.ixnelio.android.mobilebiz.pro.util.AppContextHolder;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.CustomFieldsForm;
import com.ixnelio.android.mobilebiz.pro.util.PrintTemplates;

public class ContactEditActivity extends BaseFragmentActivity {

	/** The stored record; 0 until a new one is saved. */
	long contactId;

	/** 1 vendor, 2 customer, as the contact screens pass it. */
	int type;

	/** 1 imports from the phone's address book. */
	int action;

	/** The linked phone contact: its name, and its id in the address book. */
	TextView linkedNameText, linkedIdText;

	/** The tax code: its label, and its id. */
	TextView choiceLabel, choiceValue;

	/** The phone's contacts as "name|id", for dialog 6. */
	LabelValueList nameSource;

	/** The company's tax codes, for dialog 4. */
	Cursor selectionCursor;

	/** The company's price levels, one of them checked. */
	CheckedItemList itemSelection;

	CustomFieldsForm customFieldsHelper;

	private static final int[] CHECKS = { R.id.contact_iscompany, R.id.contact_iscustomer, R.id.contact_isvendor,
			R.id.contact_istaxable };
	private static final String[] CHECK_COLUMNS = { "iscompany", "iscustomer", "isvendor", "istaxable" };
	private static final int[] FIELDS = { R.id.contact_name, R.id.contact_email, R.id.contact_phone, R.id.contact_addr1,
			R.id.contact_addr2, R.id.contact_city, R.id.contact_state, R.id.contact_zip, R.id.contact_country,
			R.id.contact_externalid };
	private static final String[] FIELD_COLUMNS = { "entityid", "email", "phone", "addr1", "addr2", "city", "state",
			"zip", "country", "entityexternalid" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			contactId = extras.getLong("contact");
			type = extras.getInt("type");
			action = extras.getInt("action");
		}

		if (action == 1) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 2);
			return;
		}

		setScreenTitle(contactId > 0 ? R.string.title_contact_edit : R.string.title_contact_add);
		setContentView(R.layout.activity_contact_edit);
		AppUtils.setViewVisible(this, R.id.contact_delete_btn, contactId > 0);

		linkedNameText = (TextView) findViewById(R.id.contact_phonecontact);
		linkedIdText = (TextView) findViewById(R.id.contact_phonecontact_id);
		choiceLabel = (TextView) findViewById(R.id.contact_taxcode);
		choiceValue = (TextView) findViewById(R.id.contact_taxcode_id);

		String priceLevel = null;
		if (contactId > 0) {
			Cursor cur = db.getCustomerDetails(contactId);
			if (cur.moveToFirst()) {
				for (int i = 0; i < FIELDS.length; i++) {
					((TextView) findViewById(FIELDS[i])).setText(AppUtils.getCursorString(cur, FIELD_COLUMNS[i]));
				}
				for (int i = 0; i < CHECKS.length; i++) {
					((CheckBox) findViewById(CHECKS[i])).setChecked(AppUtils.getBooleanColumn(cur, CHECK_COLUMNS[i]));
				}
				if (AppUtils.isNotBlank(AppUtils.getCursorString(cur, "TAXCODE_ID"))) {
					choiceLabel.setText(AppUtils.getCursorString(cur, "name") + " " + AppUtils.getCursorString(cur, "rate") + "%");
					choiceValue.setText(AppUtils.getCursorString(cur, "TAXCODE_ID"));
				}
				priceLevel = AppUtils.getCursorString(cur, "custprice");
				showLinkedContact(AppUtils.getCursorString(cur, "contactid"));
			}
			cur.close();
		} else {
			((CheckBox) findViewById(type == 1 ? R.id.contact_isvendor : R.id.contact_iscustomer)).setChecked(true);
		}
		linkedNameText.addTextChangedListener(new ContactEditTextWatcher(this));

		loadPriceLevels(priceLevel);
		refreshViews();

		customFieldsHelper = new CustomFieldsForm(this, db, 3, contactId, "customer");
		customFieldsHelper.bindFields();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// a new price level, checked for this record
			if (resultCode == RESULT_OK && data != null) {
				loadPriceLevels(data.getStringExtra("id"));
				removeDialog(5);
				refreshViews();
			}
			break;
		case 2:
			// the contact picked in the phone's address book
			if (resultCode == RESULT_OK && data != null) {
				Long imported = PrintTemplates.importContact(this, db, company, data, type);
				if (imported != null) {
					setResult(RESULT_OK, new Intent().putExtra("contact", imported.longValue()));
				}
			}
			finish();
			break;
		case 4209:
		case 9353:
			customFieldsHelper.reloadFields();
			customFieldsHelper.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (selectionCursor != null) {
			selectionCursor.close();
		}
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(this).setMessage(R.string.contact_name_required)
					.setNegativeButton(R.string.ok, new ContactEditDismissListener(this)).create();
		case 2:
			return new AlertDialog.Builder(this).setMessage(R.string.contact_confirm_delete)
					.setPositiveButton(R.string.yes, new ContactEditReloadListener(this))
					.setNegativeButton(R.string.no, new ContactEditIgnoreListener(this)).create();
		case 4:
			selectionCursor = db.getTaxCodes(company);
			return new AlertDialog.Builder(this).setTitle(R.string.contact_label_taxcode)
					.setCursor(selectionCursor, new ContactEditPositionListener(this), "TAXNAME_RATE")
					.setNeutralButton(R.string.notset, new ContactEditResetNotSetListener(this))
					.setNegativeButton(R.string.cancel, new ContactEditCancelListener(this)).create();
		case 5:
			return new AlertDialog.Builder(this).setTitle(R.string.contact_label_pricelevel)
					.setSingleChoiceItems(itemSelection.getLabels(), itemSelection.indexOfFirstChecked(),
							new ContactEditSelectListener(this))
					.setNeutralButton(R.string.contact_pricelevel_new, new ContactEditTypeOneListener(this))
					.setNegativeButton(R.string.cancel, new ContactEditNoopListener(this)).create();
		case 6:
			nameSource = new LabelValueList(readPhoneContacts());
			return new AlertDialog.Builder(this).setTitle(R.string.contact_label_phonecontact)
					.setItems(nameSource.getLabels(), new ContactEditPickListener(this))
					.setNeutralButton(R.string.contact_phonecontact_unlink, new ContactEditClearListener(this))
					.setNegativeButton(R.string.cancel, new ContactEditPhoneCancelListener(this)).create();
		case 1897:
			return customFieldsHelper.createDatePicker();
		case 2873:
			return customFieldsHelper.createTimePicker();
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void onDeleteClick(View view) {
		showDialog(2);
	}

	public void onTaxCodeClick(View view) {
		showDialog(4);
	}

	public void onPriceLevelClick(View view) {
		showDialog(5);
	}

	public void onLinkContactClick(View view) {
		showDialog(6);
	}

	@Override
	public void onSaveClick(View view) {
		String name = AppUtils.getViewText(this, R.id.contact_name);
		if (AppUtils.isBlank(name)) {
			showDialog(1);
			return;
		}

		ContentValues values = new ContentValues();
		values.put("entitycompany", company.getId());
		for (int i = 0; i < FIELDS.length; i++) {
			values.put(FIELD_COLUMNS[i], AppUtils.getViewText(this, FIELDS[i]));
		}
		for (int i = 0; i < CHECKS.length; i++) {
			values.put(CHECK_COLUMNS[i], AppUtils.booleanToInt(((CheckBox) findViewById(CHECKS[i])).isChecked()));
		}
		putIdOrNull(values, "taxcode", choiceValue.getText().toString());
		putIdOrNull(values, "custprice", itemSelection.getCheckedKeys());
		putIdOrNull(values, "contactid", linkedIdText.getText().toString());
		customFieldsHelper.fillValues(values);

		if (contactId > 0) {
			values.put("_id", contactId);
			db.updateEntity(values);
			AppUtils.showToast(this, "Record was updated.");
		} else {
			contactId = db.insertEntity(values);
			AppUtils.showToast(this, "Record was created.");
		}
		setResult(RESULT_OK, new Intent().putExtra("contact", contactId));
		finish();
	}

	/** Shows the checked price level on its button. */
	void refreshViews() {
		String label = itemSelection.getCheckedLabels();
		((TextView) findViewById(R.id.contact_pricelevel)).setText(AppUtils.isBlank(label) ? getString(R.string.notset) : label);
	}

	/** The tax code of the cursor's row, from dialog 4. */
	void setTaxCode(Cursor cursor) {
		choiceLabel.setText(AppUtils.getCursorString(cursor, "TAXNAME_RATE"));
		choiceValue.setText(AppUtils.getCursorString(cursor, "_id"));
	}

	/** The id of the phone contact whose name is shown: the first of that name in dialog 6, or none. */
	void updateLinkedId() {
		String name = linkedNameText.getText().toString();
		String id = "";
		String[] names = nameSource.getLabels();
		for (int i = 0; i < names.length && id.length() == 0; i++) {
			id = names[i].equals(name) ? nameSource.getValue(i) : id;
		}
		linkedIdText.setText(id);
	}

	void deleteContact() {
		try {
			db.deleteCustomer(contactId);
			AppUtils.showToast(this, "Record was deleted.");
			setResult(RESULT_OK);
			finish();
		} catch (AppContextHolder e) {
			AppUtils.showToast(this, e.getMessage());
		}
	}

	private void loadPriceLevels(String checkedId) {
		itemSelection = new CheckedItemList((byte) 1);
		Cursor cursor = db.listPriceLevels(company);
		for (int i = 0; cursor.moveToPosition(i); i++) {
			itemSelection.addItem(new CheckableItem(AppUtils.getCursorString(cursor, "_id"),
					AppUtils.getCursorString(cursor, "pl_name")));
		}
		cursor.close();
		itemSelection.checkByKeys(new String[] { AppUtils.trimToEmpty(checkedId) });
	}

	/** The name of the linked contact, as the phone's address book has it. */
	private void showLinkedContact(String phoneContactId) {
		linkedIdText.setText(phoneContactId);
		if (AppUtils.isNotBlank(phoneContactId)) {
			Cursor cursor = getContentResolver().query(
					Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, phoneContactId),
					new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				linkedNameText.setText(cursor.getString(0));
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** The phone's contacts as "name|id", by name. */
	private String[] readPhoneContacts() {
		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null,
				ContactsContract.Contacts.DISPLAY_NAME + " asc");
		String[] contacts = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToPosition(i); i++) {
			contacts[i] = cursor.getString(1) + "|" + cursor.getLong(0);
		}
		cursor.close();
		return contacts;
	}

	private static void putIdOrNull(ContentValues values, String column, String id) {
		if (AppUtils.isBlank(id)) {
			values.putNull(column);
		} else {
			values.put(column, id);
		}
	}
}
