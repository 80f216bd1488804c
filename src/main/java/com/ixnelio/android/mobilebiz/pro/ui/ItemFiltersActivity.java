/*
 * Filter screen of the item reports (saved report type 7, EntityCriteria): item types,
 * categories, tax codes, taxable, inactive, on hand and available quantity compared with a
 * value, the shown columns and the sort. The extras are "criteria" (the criteria JSON),
 * "sortarray" and "columnsarray" (string arrays of "label|key" entries). Apply returns the new
 * criteria under "criteria" with RESULT_OK.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;

/**
 * Each filter row pairs a FilterChoices with a view. Choice dialogs 1 to 5 edit item types,
 * categories, tax codes, columns and sort, and four spinners edit taxable, inactive and the two
 * quantity compares. onSaveClick copies every selection back into criteria.
 */
public class ItemFiltersActivity extends BaseActivity {
	/**
	 * Operator entries for the two quantity spinners; the first has an empty label and value and
	 * means no compare.
	 */
	private static final String[] COMPARE = { "|", "more than|>", "less than|<", "equal to|=" };
	/**
	 * Taxable and inactive are stored as "", "true" or "false"; "Any" stores the empty string.
	 */
	private static final String[] YES_NO = { "Any|", "Yes|true", "No|false" };

	EntityCriteria criteria;
	FilterChoices itemTypeChoices, groupChoices, secondFilterChoices, columnChoices, sortChoices;
	FilterChoices primarySpinnerChoice, filterSpinnerChoice, secondarySpinnerChoice, tertiarySpinnerChoice;
	TextView itemTypeLabel, groupLabel, secondFilterLabel, columnLabel, sortLabel;
	Button itemTypeButton, groupButton, secondFilterButton;
	EditText secondaryValueField, tertiaryValueField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_filters);
		Bundle extras = getIntent().getExtras();
		criteria = new EntityCriteria(extras != null ? extras.getString("criteria") : null);
		// Without a "sortarray" extra the item inventory fields are used, and the columns fall
		// back to the sort array.
		int sortArray = extras != null ? extras.getInt("sortarray", R.array.sort_rpt_iteminventory_fields) : R.array.sort_rpt_iteminventory_fields;
		int columnsArray = extras != null ? extras.getInt("columnsarray", sortArray) : sortArray;

		String[] types = getResources().getStringArray(R.array.item_types);
		// Names and codes are paired by index, so the codes array must be at least as long as the
		// names array.
		String[] codes = getResources().getStringArray(R.array.item_type_codes);
		String[] typeEntries = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			typeEntries[i] = types[i] + "|" + codes[i];
		}
		itemTypeChoices = new FilterChoices(typeEntries, false);
		itemTypeChoices.selectValues(criteria.getItemType());
		// Categories and tax codes take their value from the row's _id, so the saved criteria hold
		// ids joined by commas, not names.
		groupChoices = new FilterChoices(entries(db.searchCategories(company, ""), "name"), false);
		groupChoices.selectValues(criteria.getCategoryName());
		secondFilterChoices = new FilterChoices(entries(db.getTaxCodes(company), "name"), false);
		secondFilterChoices.selectValues(criteria.getTaxCodeName());
		// Columns and sort are single-choice rows, so each keeps at most one entry checked.
		columnChoices = new FilterChoices(getResources().getStringArray(columnsArray), true);
		columnChoices.selectValues(criteria.getCols());
		// Sort entries are doubled into ascending and descending forms before the saved sort is
		// matched, so a saved sort matches only as "key asc" or "key desc".
		sortChoices = new FilterChoices(sortEntries(getResources().getStringArray(sortArray)), true);
		sortChoices.selectValues(criteria.getSort1());

		itemTypeLabel = (TextView) findViewById(R.id.filter_itemtype_value);
		itemTypeButton = (Button) findViewById(R.id.filter_itemtype_button);
		groupLabel = (TextView) findViewById(R.id.filter_category_value);
		groupButton = (Button) findViewById(R.id.filter_category_button);
		secondFilterLabel = (TextView) findViewById(R.id.filter_taxcode_value);
		secondFilterButton = (Button) findViewById(R.id.filter_taxcode_button);
		columnLabel = (TextView) findViewById(R.id.filter_columns_value);
		sortLabel = (TextView) findViewById(R.id.filter_sort_value);
		secondaryValueField = (EditText) findViewById(R.id.filter_onhand_value);
		tertiaryValueField = (EditText) findViewById(R.id.filter_available_value);

		// Each spinner's choices are built and preselected from the criteria before its listener
		// is attached.
		primarySpinnerChoice = spinner(R.id.filter_taxable, YES_NO, criteria.getIsTaxable());
		((Spinner) findViewById(R.id.filter_taxable)).setOnItemSelectedListener(new PrimarySpinnerListener(this));
		filterSpinnerChoice = spinner(R.id.filter_inactive, YES_NO, criteria.getIsInactive());
		((Spinner) findViewById(R.id.filter_inactive)).setOnItemSelectedListener(new FilterSpinnerListener(this));
		secondarySpinnerChoice = compare(R.id.filter_onhand, secondaryValueField, criteria.getOnHandCompare());
		((Spinner) findViewById(R.id.filter_onhand)).setOnItemSelectedListener(new SecondarySpinnerListener(this));
		tertiarySpinnerChoice = compare(R.id.filter_available, tertiaryValueField, criteria.getAvailableCompare());
		((Spinner) findViewById(R.id.filter_available)).setOnItemSelectedListener(new TertiarySpinnerListener(this));

		// Runs the OK handler of each dialog 1 to 5 once, with no dialog, so the same code the OK
		// buttons run sees the choices loaded above.
		new ItemTextClickListener(this).onClick(null, 0);
		new FilterTextClickListener(this).onClick(null, 0);
		new SecondFilterTextListener(this).onClick(null, 0);
		new ValueTextListener(this).onClick(null, 0);
		new FilterNotSetListener(this).onClick(null, 0);
	}

	/** "label|_id" entries of the cursor's rows. */
	private static String[] entries(Cursor cursor, String labelColumn) {
		ArrayList<String> list = new ArrayList<String>();
		// moveToPosition fails past the last row, which ends the loop; a null cursor gives an
		// empty array. The cursor is closed here, so callers must not use it afterwards.
		for (int i = 0; cursor != null && cursor.moveToPosition(i); i++) {
			list.add(AppUtils.getCursorString(cursor, labelColumn) + "|" + AppUtils.getCursorString(cursor, "_id"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return list.toArray(new String[list.size()]);
	}

	/** Each sort key once ascending and once descending. */
	private static String[] sortEntries(String[] columns) {
		String[] result = new String[columns.length * 2];
		for (int i = 0; i < columns.length; i++) {
			String[] parts = columns[i].split("\\|");
			String key = parts.length > 1 ? parts[1] : parts[0];
			// For "Name|name" this gives "Name (A-Z)|name asc" at index 0 and "Name (Z-A)|name
			// desc" at index 1. An entry without a bar uses its label as the key.
			result[i * 2] = parts[0] + " (A-Z)|" + key + " asc";
			result[i * 2 + 1] = parts[0] + " (Z-A)|" + key + " desc";
		}
		return result;
	}

	private FilterChoices spinner(int id, String[] entries, String value) {
		FilterChoices choices = new FilterChoices(entries, true);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, choices.getLabels());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) findViewById(id);
		spinner.setAdapter(adapter);
		choices.selectValues(AppUtils.isBlank(value) ? "" : value);
		// A blank value checks nothing, so getFirstChecked returns -1 and Math.max selects entry
		// 0. For COMPARE that entry is the empty operator, and for YES_NO it is "Any".
		spinner.setSelection(Math.max(0, choices.getFirstChecked()));
		return choices;
	}

	/** A compare spinner and its value field from a saved "&gt; 5" style condition. */
	private FilterChoices compare(int id, EditText valueField, String condition) {
		String operator = "";
		if (AppUtils.isNotBlank(condition)) {
			// A saved "> 5.0" splits into operator ">" and field text "5.0"; only the first
			// character is taken as the operator.
			operator = condition.trim().substring(0, 1);
			valueField.setText(condition.trim().substring(1).trim());
		}
		return spinner(id, COMPARE, operator);
	}

	private static String condition(FilterChoices choices, EditText valueField) {
		String operator = choices.getSelected();
		String value = valueField.getText().toString().trim();
		try {
			// Both an operator and a number are needed. Operator ">" with text "12" gives "> 12.0"
			// through Double.valueOf, while text that is not a number gives "".
			return AppUtils.isBlank(operator) || AppUtils.isBlank(value) ? "" : operator + " " + Double.valueOf(value);
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** Dismisses the open choice dialog; the choices keep what was ticked. */
	final void closeFilterDialog(boolean refresh) {
		// Removing every dialog id 1 to 5 makes the next showDialog build a new dialog from the
		// current choices instead of reusing a cached one.
		for (int id = 1; id <= 5; id++) {
			removeDialog(id);
		}
	}

	public void onFilterClick(View view) {
		int id = view.getId();
		// Button ids map to dialog ids 1 to 5, the same ids that onCreateDialog and
		// closeFilterDialog use.
		if (id == R.id.filter_itemtype_button) {
			showDialog(1);
		} else if (id == R.id.filter_category_button) {
			showDialog(2);
		} else if (id == R.id.filter_taxcode_button) {
			showDialog(3);
		} else if (id == R.id.filter_columns_button) {
			showDialog(4);
		} else if (id == R.id.filter_sort_button) {
			showDialog(5);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 1:
			// Multi-choice dialogs are given the choices' own labels and checked arrays;
			// ItemTypeChoiceListener writes each toggle into itemTypeChoices.
			return builder.setMultiChoiceItems(itemTypeChoices.getLabels(), itemTypeChoices.getChecked(), new ItemTypeChoiceListener(this))
					.setPositiveButton(R.string.ok, new ItemTextClickListener(this))
					.setNegativeButton(R.string.cancel, new DismissFilterDialogListener(this)).create();
		case 2:
			return builder.setMultiChoiceItems(groupChoices.getLabels(), groupChoices.getChecked(), new GroupChoiceListener(this))
					.setPositiveButton(R.string.ok, new FilterTextClickListener(this))
					.setNegativeButton(R.string.cancel, new DismissGroupDialogListener(this)).create();
		case 3:
			return builder.setMultiChoiceItems(secondFilterChoices.getLabels(), secondFilterChoices.getChecked(), new FilterMultiChoiceListener(this))
					.setPositiveButton(R.string.ok, new SecondFilterTextListener(this))
					.setNegativeButton(R.string.cancel, new DismissSecondaryListener(this)).create();
		case 4:
			// Single-choice dialogs open at getFirstChecked, which is -1 when nothing is checked,
			// so no item is shown selected.
			return builder.setSingleChoiceItems(columnChoices.getLabels(), columnChoices.getFirstChecked(), new ColumnChoiceListener(this))
					.setPositiveButton(R.string.ok, new ValueTextListener(this))
					.setNegativeButton(R.string.cancel, new ItemFiltersCancelListener(this)).create();
		case 5:
			return builder.setSingleChoiceItems(sortChoices.getLabels(), sortChoices.getFirstChecked(), new SortChoiceListener(this))
					.setPositiveButton(R.string.ok, new FilterNotSetListener(this))
					.setNegativeButton(R.string.cancel, new DismissFilterListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onSaveClick(View view) {
		// Multi-choice selections are saved even when empty, which clears that filter.
		criteria.setItemType(itemTypeChoices.getSelected());
		criteria.setCategoryName(groupChoices.getSelected());
		criteria.setTaxCodeName(secondFilterChoices.getSelected());
		criteria.setIsTaxable(primarySpinnerChoice.getSelected());
		criteria.setIsInactive(filterSpinnerChoice.getSelected());
		criteria.setOnHandCompare(condition(secondarySpinnerChoice, secondaryValueField));
		criteria.setAvailableCompare(condition(tertiarySpinnerChoice, tertiaryValueField));
		// Columns and sort are set only when an entry is checked; with nothing checked the
		// criteria keep their earlier value.
		if (columnChoices.getCount() > 0) {
			criteria.setCols(columnChoices.getSelected());
		}
		if (sortChoices.getCount() > 0) {
			criteria.setSort1(sortChoices.getSelected());
		}
		Intent data = new Intent();
		data.putExtra("criteria", criteria.toJson());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onCancelClick(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
