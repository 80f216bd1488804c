/*
 * Filters and sorting of a sales list or sales report. Each row shows a filter (type, transaction
 * date, due date, customer, item, processed, first and second sort) and opens its choice dialog;
 * Apply returns the criteria as JSON in the "criteria" extra.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * The screen takes the current criteria as JSON in the "criteria" extra. Optional string array
 * resource ids in "sort1array" and "sort2array" supply the sort choices.
 */
public class SalesFiltersActivity extends BaseActivity {

	/**
	 * Each row has its own dialog id. onFilterClick passes it to showDialog, and onCreateDialog
	 * matches it.
	 */
	private static final int DIALOG_TYPE = 1;
	private static final int DIALOG_DATE = 2;
	private static final int DIALOG_DUEDATE = 3;
	private static final int DIALOG_CUSTOMER = 4;
	private static final int DIALOG_ITEM = 5;
	private static final int DIALOG_SORT1 = 6;
	private static final int DIALOG_SORT2 = 7;

	/**
	 * criteria is read for the initial state and written back in onSaveClick; in between, the
	 * FilterChoices hold what the user picks. spinnerFilter backs the processed spinner, not a
	 * dialog.
	 */
	SalesFilter criteria;
	FilterChoices typeFilter, dateFilter, secondDateFilter, customerFilter, itemFilter, sortOneFilter, sortTwoFilter,
			spinnerFilter;
	/**
	 * Each holds a custom range from the date picker: the CUSTOM_RANGE prefix followed by
	 * _from_to. When not blank, it replaces the list choice both in the row text and in the saved
	 * criteria.
	 */
	String dateRange = "", secondDateRange = "";
	TextView typeLabel, typeValue, dateLabel, dateValue, secondDateLabel, secondDateValue, customerLabel, customerValue,
			itemLabel, itemValue, sortOneValue, sortTwoValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_filters);
		Bundle extras = getIntent().getExtras();
		criteria = new SalesFilter(extras != null ? extras.getString("criteria") : null);
		// Without a sort1array extra the sales sort labels are used, and the second sort falls
		// back to whatever array the first one uses.
		int sortArray = extras != null ? extras.getInt("sort1array", R.array.list_sales_sort_labels) : R.array.list_sales_sort_labels;
		int sortArray2 = extras != null ? extras.getInt("sort2array", sortArray) : sortArray;
		typeFilter = new FilterChoices(getResources().getStringArray(R.array.list_sales_types_filter), false);
		dateFilter = new FilterChoices(getResources().getStringArray(R.array.list_sales_dateranges), true);
		secondDateFilter = new FilterChoices(getResources().getStringArray(R.array.list_sales_dateranges), true);
		// Customer and item choices come from the database as label|id strings built by
		// loadChoices.
		customerFilter = new FilterChoices(loadChoices(db.queryCustomers(company, null), "entityid"), false);
		itemFilter = new FilterChoices(loadChoices(db.searchItems(company.getCompanyId(), null), "itemid"), false);
		sortOneFilter = new FilterChoices(getResources().getStringArray(sortArray), true);
		sortTwoFilter = new FilterChoices(getResources().getStringArray(sortArray2), true);
		spinnerFilter = new FilterChoices(getResources().getStringArray(R.array.list_sales_processed), true);
		typeLabel = (TextView) findViewById(R.id.filter_type_label);
		typeValue = (TextView) findViewById(R.id.filter_type_value);
		dateLabel = (TextView) findViewById(R.id.filter_date_label);
		dateValue = (TextView) findViewById(R.id.filter_date_value);
		secondDateLabel = (TextView) findViewById(R.id.filter_duedate_label);
		secondDateValue = (TextView) findViewById(R.id.filter_duedate_value);
		customerLabel = (TextView) findViewById(R.id.filter_customer_label);
		customerValue = (TextView) findViewById(R.id.filter_customer_value);
		itemLabel = (TextView) findViewById(R.id.filter_item_label);
		itemValue = (TextView) findViewById(R.id.filter_item_value);
		sortOneValue = (TextView) findViewById(R.id.filter_sort1_value);
		sortTwoValue = (TextView) findViewById(R.id.filter_sort2_value);
		Spinner spinner = (Spinner) findViewById(R.id.filter_processed);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				spinnerFilter.getLabels());
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerAdapter);
		spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
		// A stored transaction or due date is held here as a range string. The init pass in
		// updateFilters then selects nothing in that list, and the row shows the range through
		// formatDateLabel.
		dateRange = criteria.hasTranDate() ? criteria.getTranDateRaw() : "";
		secondDateRange = criteria.hasDueDate() ? criteria.getDueDateRaw() : "";
		updateFilters(true);
	}

	private static String[] loadChoices(Cursor cursor, String labelColumn) {
		ArrayList<String> entries = new ArrayList<String>();
		// Each row becomes its label column, a bar, then its _id; for example "Widget|12". An
		// empty cursor gives an empty array. The cursor is closed here, so callers must not use it
		// afterwards.
		for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
			entries.add(AppUtils.getCursorString(cursor, labelColumn) + "|" + AppUtils.getCursorString(cursor, "_id"));
		}
		cursor.close();
		return entries.toArray(new String[entries.size()]);
	}

	/** A custom range "custom_<from>_<to>" as its two millisecond values (blank when none). */
	static String[] splitDateRange(String range) {
		// For a range in the documented form, such as the prefix followed by _1000_2000, the
		// result is {"1000", "2000"}. Missing parts stay blank, and a null or non-custom range
		// gives two blanks.
		String[] parts = new String[] { "", "" };
		if (range != null && range.startsWith(DateRange.CUSTOM_RANGE)) {
			String[] values = range.split("_");
			parts[0] = values.length > 1 ? values[1] : "";
			parts[1] = values.length > 2 ? values[2] : "";
		}
		return parts;
	}

	String formatDateLabel(String range) {
		// resolveDates yields the start and end dates, shown as start - end in the company's date
		// format.
		Date[] dates = new DateRange(range).resolveDates();
		return AppUtils.formatDate(company, dates[0]) + " - " + AppUtils.formatDate(company, dates[1]);
	}

	/**
	 * Shows the criteria in the rows. With init the choices are first checked from the criteria
	 * the screen was opened with; otherwise they keep what the dialogs left.
	 */
	void updateFilters(boolean init) {
		if (init) {
			// The stored types carry quote characters, which are stripped before matching them
			// against the list values.
			typeFilter.selectValues(criteria.getQuotedTypes().replace("'", ""));
			// Only one of the custom range and the list holds the date: a non-blank range leaves
			// the list with nothing selected.
			dateFilter.selectValues(dateRange.length() > 0 ? "" : criteria.getTranDateRaw());
			secondDateFilter.selectValues(secondDateRange.length() > 0 ? "" : criteria.getDueDateRaw());
			customerFilter.selectValues(criteria.getCustomer());
			itemFilter.selectValues(criteria.getItem());
			sortOneFilter.selectValues(criteria.getSort1());
			sortTwoFilter.selectValues(criteria.getSort2());
			spinnerFilter.selectValues(criteria.getProcessed());
			((Spinner) findViewById(R.id.filter_processed)).setSelection(Math.max(0, spinnerFilter.getFirstChecked()));
		}
		showRow(typeLabel, typeValue, typeFilter.getSummary());
		// A custom range is shown as its dates; otherwise the list's summary is shown. A blank
		// summary marks the row as not set.
		showRow(dateLabel, dateValue, AppUtils.isNotBlank(dateRange) ? formatDateLabel(dateRange) : dateFilter.getSummary());
		showRow(secondDateLabel, secondDateValue,
				AppUtils.isNotBlank(secondDateRange) ? formatDateLabel(secondDateRange) : secondDateFilter.getSummary());
		showRow(customerLabel, customerValue, customerFilter.getSummary());
		showRow(itemLabel, itemValue, itemFilter.getSummary());
		String sort1 = sortOneFilter.getSummary();
		// Sort rows have no separate label, so an unset sort shows the not-set text in the value
		// itself.
		sortOneValue.setText(AppUtils.isBlank(sort1) ? getString(R.string.searchfilter_not_set) : sort1);
		String sort2 = sortTwoFilter.getSummary();
		sortTwoValue.setText(AppUtils.isBlank(sort2) ? getString(R.string.searchfilter_not_set) : sort2);
	}

	private void showRow(TextView label, TextView value, String text) {
		// Blank text gives an empty value and the not-set label. Any other text gives that value
		// and the change label.
		value.setText(AppUtils.isBlank(text) ? "" : text);
		label.setText(AppUtils.isBlank(text) ? R.string.searchfilter_not_set : R.string.searchfilter_change);
	}

	public void onFilterClick(View view) {
		int id = view.getId();
		if (id == R.id.filter_type_row) {
			showDialog(DIALOG_TYPE);
		} else if (id == R.id.filter_date_row) {
			showDialog(DIALOG_DATE);
		} else if (id == R.id.filter_duedate_row) {
			showDialog(DIALOG_DUEDATE);
		} else if (id == R.id.filter_customer_row) {
			showDialog(DIALOG_CUSTOMER);
		} else if (id == R.id.filter_item_row) {
			showDialog(DIALOG_ITEM);
		} else if (id == R.id.filter_sort1_row) {
			showDialog(DIALOG_SORT1);
		} else if (id == R.id.filter_sort2_row) {
			showDialog(DIALOG_SORT2);
		}
	}

	/** Returns the criteria the rows show. */
	@Override
	public void onSaveClick(View view) {
		criteria.setType(typeFilter.getSelected());
		// A custom range wins over the list choice for both date rows. The other fields take the
		// list selections as they are.
		criteria.setTranDate(AppUtils.isNotBlank(dateRange) ? dateRange : dateFilter.getSelected());
		criteria.setDueDate(AppUtils.isNotBlank(secondDateRange) ? secondDateRange : secondDateFilter.getSelected());
		criteria.setCustomer(customerFilter.getSelected());
		criteria.setItem(itemFilter.getSelected());
		criteria.setProcessed(spinnerFilter.getSelected());
		criteria.setSort1(sortOneFilter.getSelected());
		criteria.setSort2(sortTwoFilter.getSelected());
		Intent data = new Intent();
		// The criteria object parsed from the incoming JSON is updated in place and sent back as
		// JSON.
		data.putExtra("criteria", criteria.toJson());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onCancelClick(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 carries the transaction date range and code 1 the due date range, built
		// from the "from" and "to" extras. Other results are ignored.
		if (resultCode == RESULT_OK && data != null && (requestCode == 1 || requestCode == 2)) {
			// For example, from 1000 and to 2000 give the CUSTOM_RANGE prefix followed by
			// _1000_2000, the form that splitDateRange reads back.
			String range = DateRange.CUSTOM_RANGE + "_" + data.getStringExtra("from") + "_" + data.getStringExtra("to");
			if (requestCode == 2) {
				dateRange = range;
				// Clearing the list choice leaves the custom range as the only date for this row.
				dateFilter.clear();
			} else {
				secondDateRange = range;
				secondDateFilter.clear();
			}
			// Passing false keeps the choices the dialogs have made, instead of resetting them
			// from the original criteria.
			updateFilters(false);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Android keeps the dialog after the first call for an id, so this runs once per row
		// unless the dialog is removed. Each dialog shows the labels and checked state its
		// FilterChoices has at that moment.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_TYPE:
			return builder.setTitle(R.string.searchfilter_type)
					.setMultiChoiceItems(typeFilter.getLabels(), typeFilter.getChecked(), new ProcessedChoiceListener(this))
					.setPositiveButton(R.string.ok, new FilterValueOkListener(this))
					.setNegativeButton(R.string.cancel, new ProcessedRefreshListener(this)).create();
		case DIALOG_DATE:
			// The date rows add a custom range button beside OK and a clear button in place of
			// cancel.
			return builder.setTitle(R.string.searchfilter_date)
					.setMultiChoiceItems(dateFilter.getLabels(), dateFilter.getChecked(), new SalesTypeChoiceListener(this))
					.setPositiveButton(R.string.ok, new FilterResetListener(this))
					.setNeutralButton(R.string.searchfilter_custom, new DateRangePickerListener(this))
					.setNegativeButton(R.string.searchfilter_clear, new ClearDateRangeListener(this)).create();
		case DIALOG_DUEDATE:
			return builder.setTitle(R.string.searchfilter_duedate)
					.setMultiChoiceItems(secondDateFilter.getLabels(), secondDateFilter.getChecked(), new StatusChoiceListener(this))
					.setPositiveButton(R.string.ok, new SecondFilterResetListener(this))
					.setNeutralButton(R.string.searchfilter_custom, new SecondDatePickerListener(this))
					.setNegativeButton(R.string.searchfilter_clear, new ClearSecondDateListener(this)).create();
		case DIALOG_CUSTOMER:
			return builder.setTitle(R.string.searchfilter_customer)
					.setMultiChoiceItems(customerFilter.getLabels(), customerFilter.getChecked(), new CustomerChoiceListener(this))
					.setPositiveButton(R.string.ok, new CustomerTextListener(this))
					.setNegativeButton(R.string.cancel, new CustomerRefreshListener(this)).create();
		case DIALOG_ITEM:
			return builder.setTitle(R.string.searchfilter_item)
					.setMultiChoiceItems(itemFilter.getLabels(), itemFilter.getChecked(), new ItemChoiceListener(this))
					.setPositiveButton(R.string.ok, new ItemTextListener(this))
					.setNegativeButton(R.string.cancel, new ItemRefreshListener(this)).create();
		case DIALOG_SORT1:
			// Sort rows allow a single choice, opening on the first checked entry, or on none when
			// that index is -1.
			return builder.setTitle(R.string.searchfilter_sort1)
					.setSingleChoiceItems(sortOneFilter.getLabels(), sortOneFilter.getFirstChecked(), new SortOneChoiceListener(this))
					.setPositiveButton(R.string.ok, new SortOneTextListener(this))
					.setNegativeButton(R.string.cancel, new ItemRefreshOkListener(this)).create();
		case DIALOG_SORT2:
			return builder.setTitle(R.string.searchfilter_sort2)
					.setSingleChoiceItems(sortTwoFilter.getLabels(), sortTwoFilter.getFirstChecked(), new SortTwoChoiceListener(this))
					.setPositiveButton(R.string.ok, new SortTwoTextListener(this))
					.setNegativeButton(R.string.cancel, new SortTwoRefreshListener(this)).create();
		}
		return super.onCreateDialog(id);
	}
}
