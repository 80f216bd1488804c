/*
 * Adds or edits one custom field of a kind (extra "customtype": 1 transaction body, 2 transaction
 * line, 3 customer/vendor, 4 item, 6 project, 7 company): name, description, field type, default
 * value and the record types it shows on. Extra "fieldid" > 0 edits that field, otherwise a new one
 * is added for the current company, under the custom record given as extra "parentid" (0 for none)
 * and with the record types of extra "recordtypes" ticked (all of the kind when none is given).
 * The type comes from a single-choice dialog (CustomFieldEditSelectListener -> applySelection);
 * date and time fields can take their default, days from today or minutes from now, from a
 * pick list (CustomFieldEditPickListener). An empty name is refused with a toast.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.core.LabelValueList;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomFieldEditActivity extends BaseFragmentActivity {
	private static final int DLG_FIELD_TYPE = 1;
	private static final int DLG_DEFAULT_VALUE = 2;

	private long fieldId;
	private int customType;
	private long parentId;
	private String[] recordTypes;
	private String nameId;

	/** cf_type of the field: 1 text, 2 date, 3 check box, 4 multi-line ... 13 time. */
	int fieldType = 1;

	/** The field types, "label|cf_type". */
	LabelValueList typeSource;

	/** The default values offered for the current type, or null when it has none to pick. */
	LabelValueList optionSource;

	/** The record types of this kind of field, "label|ca_recordtype". */
	private LabelValueList recordTypeSource;

	EditText nameText, descText, valueText;
	private Button typeButton, pickButton;
	private LinearLayout recordTypesBlock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowHomeEnabled(false);
		setContentView(R.layout.activity_customfield_edit);

		nameText = (EditText) findViewById(R.id.customfield_name);
		descText = (EditText) findViewById(R.id.customfield_desc);
		valueText = (EditText) findViewById(R.id.customfield_defvalue);
		typeButton = (Button) findViewById(R.id.customfield_type);
		pickButton = (Button) findViewById(R.id.customfield_defvalue_pick);
		recordTypesBlock = (LinearLayout) findViewById(R.id.customfield_recordtypes);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fieldId = extras.getLong("fieldid");
			customType = extras.getInt("customtype");
			parentId = extras.getLong("parentid");
			recordTypes = extras.getStringArray("recordtypes");
		}

		typeSource = new LabelValueList(getResources().getStringArray(R.array.customfield_types));

		List<String> checkedTypes = new ArrayList<String>();
		if (fieldId > 0) {
			Cursor field = dao.getCustomField(fieldId);
			if (field.moveToFirst()) {
				customType = AppUtils.getIntColumn(field, "cf_subtype");
				fieldType = AppUtils.getIntColumn(field, "cf_type");
				nameId = AppUtils.getCursorString(field, "cf_nameid");
				nameText.setText(AppUtils.getCursorString(field, "cf_name"));
				descText.setText(AppUtils.getCursorString(field, "cf_desc"));
				((TextView) findViewById(R.id.customfield_column)).setText(
						AppUtils.trimToEmpty(AppUtils.getCursorString(field, "cf_col")).toUpperCase());
			}
			field.close();
			valueText.setText(dao.getCustomFieldDefault(fieldId, company.getCompanyId()));
			checkedTypes = dao.getCategoryRecordTypes(company.getCompanyId(), fieldId);
			setTitle(R.string.customfield_title_edit);
		} else {
			if (recordTypes != null) {
				for (String recordType : recordTypes) {
					if (AppUtils.isNotBlank(recordType)) {
						checkedTypes.add(recordType);
					}
				}
			}
			setTitle(R.string.customfield_title_add);
		}

		boolean[] savedChecks = null;
		if (savedInstanceState != null) {
			fieldType = savedInstanceState.getInt("fieldType", fieldType);
			savedChecks = savedInstanceState.getBooleanArray("recordTypeChecks");
		}

		// One check box per record type of this kind of field
		recordTypeSource = new LabelValueList(getResources().getStringArray(getRecordTypesArray(customType)));
		String[] labels = recordTypeSource.getLabels();
		for (int i = 0; i < labels.length; i++) {
			String recordType = recordTypeSource.getValue(i);
			CheckBox checkBox = new CheckBox(this);
			checkBox.setText(labels[i]);
			checkBox.setTag(recordType);
			if (savedChecks != null && i < savedChecks.length) {
				checkBox.setChecked(savedChecks[i]);
			} else {
				checkBox.setChecked(checkedTypes.isEmpty() || checkedTypes.contains(recordType));
			}
			recordTypesBlock.addView(checkBox);
		}

		updateTypeViews();
	}

	/** The "label|ca_recordtype" array of a kind of field. */
	private static int getRecordTypesArray(int customType) {
		switch (customType) {
		case 3:
			return R.array.customfield_recordtypes_entity;
		case 4:
			return R.array.customfield_recordtypes_item;
		case 6:
			return R.array.customfield_recordtypes_project;
		case 7:
			return R.array.customfield_recordtypes_company;
		default:
			return R.array.customfield_recordtypes_transaction;
		}
	}

	/** Takes the type at this position of the type dialog. */
	final void applySelection(int item) {
		fieldType = Integer.parseInt(typeSource.getValue(item));
		updateTypeViews();
	}

	/** Shows the type's label and offers the default value list of date and time fields. */
	private void updateTypeViews() {
		typeButton.setText(typeSource.getLabel(String.valueOf(fieldType)));
		optionSource = null;
		if (fieldType == 2) {
			optionSource = new LabelValueList(getResources().getStringArray(R.array.customfield_default_days));
		}
		if (fieldType == 13) {
			optionSource = new LabelValueList(getResources().getStringArray(R.array.customfield_default_minutes));
		}
		pickButton.setVisibility(optionSource != null ? View.VISIBLE : View.GONE);
	}

	public void onFieldTypeClick(View view) {
		removeDialog(DLG_FIELD_TYPE);
		showDialog(DLG_FIELD_TYPE);
	}

	public void onDefaultValueClick(View view) {
		if (optionSource != null) {
			removeDialog(DLG_DEFAULT_VALUE);
			showDialog(DLG_DEFAULT_VALUE);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_FIELD_TYPE:
			return new AlertDialog.Builder(this)
					.setTitle(R.string.customfield_label_type)
					.setSingleChoiceItems(typeSource.getLabels(),
							typeSource.indexOfValue(String.valueOf(fieldType)),
							new CustomFieldEditSelectListener(this))
					.create();
		case DLG_DEFAULT_VALUE:
			return new AlertDialog.Builder(this)
					.setTitle(fieldType == 13 ? R.string.customfield_default_minutes : R.string.customfield_default_days)
					.setItems(optionSource.getLabels(), new CustomFieldEditPickListener(this))
					.setNegativeButton(R.string.cancel, new CustomFieldEditNoopListener(this))
					.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onCancelClick(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveClick(View view) {
		String name = nameText.getText().toString().trim();
		if (AppUtils.isBlank(name)) {
			AppUtils.showToast(this, getString(R.string.customfield_msg_name_required));
			return;
		}
		String defaultValue = valueText.getText().toString().trim();

		ArrayList<String> types = new ArrayList<String>();
		for (int i = 0; i < recordTypesBlock.getChildCount(); i++) {
			CheckBox checkBox = (CheckBox) recordTypesBlock.getChildAt(i);
			if (checkBox.isChecked()) {
				types.add((String) checkBox.getTag());
			}
		}

		ContentValues values = new ContentValues();
		values.put("cf_name", name);
		values.put("cf_desc", descText.getText().toString());
		values.put("cf_type", fieldType);
		values.put("cf_subtype", customType);
		values.put("cf_defvalue", defaultValue);

		if (fieldId > 0) {
			// the stored code keeps the field on its column
			values.put("_id", fieldId);
			values.put("cf_nameid", nameId);
			dao.saveCustomFieldValues(values, defaultValue, types, company.getCompanyId());
			AppUtils.showToast(this, "Record was updated.");
		} else {
			if (parentId > 0) {
				values.put("cf_parent", parentId);
			}
			fieldId = dao.insertCustomField(values, defaultValue, types, company.getCompanyId());
			AppUtils.showToast(this, "Record was created.");
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("fieldType", fieldType);
		boolean[] checks = new boolean[recordTypesBlock.getChildCount()];
		for (int i = 0; i < checks.length; i++) {
			checks[i] = ((CheckBox) recordTypesBlock.getChildAt(i)).isChecked();
		}
		outState.putBooleanArray("recordTypeChecks", checks);
	}
}
