/*
 * Lists a company's saved reports in a grid and handles the actions on them. refreshGrid builds a
 * fresh ReportsAdapter, which calls loadReports, so each change (delete, copy, dashboard toggle,
 * column toggle, resume) ends in a rebuild from the database. Context menu actions take the report
 * ID from the row's adapter ID. The filter action stores it in selectedId, notifies the host
 * activity and opens the sales filter screen, and updateCriteria writes a returned criteria string
 * back to a report. onAttach requires the host to implement ReportsCallbacks and be a
 * ReportsHomeActivity, and onViewCreated must run before refreshGrid because it sets gridView.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragment;
import com.ixnelio.android.mobilebiz.pro.ui.CheckableItem;
import com.ixnelio.android.mobilebiz.pro.ui.FilterCriteria;
import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;
import com.ixnelio.android.mobilebiz.pro.ui.dialog.ConfirmDialog;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.CustomFieldValue;

import java.util.ArrayList;

/**
 * Shows the saved reports and their summaries in a list.
 * 
 */
public final class ReportsFragment extends BaseFragment {

	/**
	 * The host activity, cast in onAttach; it is notified with the report ID before the filter
	 * screen opens.
	 */
	private ReportsCallbacks callbacks;

	/**
	 * The ID of the report whose filter was last opened; it is also written to the saved instance
	 * state.
	 */
	private long selectedId;

	/**
	 * Set in onViewCreated; package-visible so that ReportItemClickListener can read its adapter.
	 */
	GridView gridView;

	/**
	 * Rebuilding the adapter reloads every report from the database, including row counts. The
	 * column count comes from a stored preference that defaults to 1 and is toggled between 1 and
	 * -1 by the options menu; -1 is GridView.AUTO_FIT, which lets the grid fit as many columns as
	 * the width allows.
	 */
	private void refreshGrid() {
		int multiColumns = preferences.getInt(
				"805734D462C3632EB321F2414D323C93", 1);
		gridView.setNumColumns(multiColumns);
		ReportsAdapter adapter = new ReportsAdapter(this);
		gridView.setAdapter(adapter);
	}

	/**
	 * Builds selectable fields from the company's transaction custom fields and prefixes each key
	 * with the alias t., so a key x1 becomes t.x1 and the column name carries its table alias. The
	 * list is empty when the company has no such fields.
	 */
	private ArrayList<CheckableItem> tableFields() {
		// Add table and columns in same table
		ArrayList<CheckableItem> fields = new ArrayList<CheckableItem>();
		ArrayList<CustomFieldValue> values = dataAccess
				.getTransactionCustomFields(companyAccount.getId());
		if (values.size() > 0) {
			String tableAlias = "t.";
			for (int i = 0; i < values.size(); i++) {
				CustomFieldValue value = values.get(i);
				String colName = tableAlias + value.getKey();
				String label = value.getLabel();
				fields.add(new CheckableItem(colName, label));
			}
		}
		return fields;
	}

	/**
	 * Same pattern as tableFields for the item columns, using the alias i.
	 */
	private ArrayList<CheckableItem> itemFields() {
		// Add table and columns in same table
		ArrayList<CheckableItem> fields = new ArrayList<CheckableItem>();
		ArrayList<CustomFieldValue> values = dataAccess
				.getItemColumns(companyAccount.getId());
		if (values.size() > 0) {
			String tableAlias = "i.";
			for (int i = 0; i < values.size(); i++) {
				CustomFieldValue value = values.get(i);
				String colName = tableAlias + value.getKey();
				String label = value.getLabel();
				fields.add(new CheckableItem(colName, label));
			}
		}
		return fields;
	}

	/**
	 * Same pattern for the project custom fields with the alias pr.; only the details report type
	 * in the filter case uses it.
	 */
	private ArrayList<CheckableItem> productFields() {
		// Add table and columns in same table
		ArrayList<CheckableItem> fields = new ArrayList<CheckableItem>();
		ArrayList<CustomFieldValue> values = dataAccess
				.getProjectCustomFields(companyAccount.getId());
		if (values.size() > 0) {
			String tableAlias = "pr.";
			for (int i = 0; i < values.size(); i++) {
				CustomFieldValue value = values.get(i);
				String colName = tableAlias + value.getKey();
				String label = value.getLabel();
				fields.add(new CheckableItem(colName, label));
			}
		}
		return fields;
	}

	/**
	 * Same pattern for the transaction line custom fields, using the alias tl.
	 */
	private ArrayList<CheckableItem> taxFields() {
		// Add table and columns in same table
		ArrayList<CheckableItem> fields = new ArrayList<CheckableItem>();
		ArrayList<CustomFieldValue> values = dataAccess
				.getTransactionLineCustomFields(companyAccount.getId());
		if (values.size() > 0) {
			String tableAlias = "tl.";
			for (int i = 0; i < values.size(); i++) {
				CustomFieldValue value = values.get(i);
				String colName = tableAlias + value.getKey();
				String label = value.getLabel();
				fields.add(new CheckableItem(colName, label));
			}
		}
		return fields;
	}

	/**
	 * Same pattern for the entity custom fields, using the alias c.
	 */
	private ArrayList<CheckableItem> customerFields() {
		// Add table and columns in same table
		ArrayList<CheckableItem> fields = new ArrayList<CheckableItem>();
		ArrayList<CustomFieldValue> values = dataAccess
				.getEntityCustomFields(companyAccount.getId());
		if (values.size() > 0) {
			// Entity table = c
			String tableAlias = "c.";
			for (int i = 0; i < values.size(); i++) {
				CustomFieldValue value = values.get(i);
				String colName = tableAlias + value.getKey();
				String label = value.getLabel();
				fields.add(new CheckableItem(colName, label));
			}
		}
		return fields;
	}

	/**
	 * Gets all the saved reports from the database.
	 */
	protected final ArrayList<ReportItem> loadReports() {
		ArrayList<ReportItem> reportNames = new ArrayList<ReportItem>();
		Cursor c = dataAccess.getReportsFor(companyAccount.getId());
		// moveToFirst returns false for an empty cursor, which gives an empty list; otherwise each
		// row is visited by its absolute position.
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				long id = AppUtils.getLongColumn(c, "_id");
				String title = AppUtils.getCursorString(c, "rpt_title");
				int reportType = AppUtils.getIntColumn(c, "rpt_type");
				boolean summaryCount = AppUtils.getBooleanColumn(c,
						"rpt_summarycount");
				long countRows = 0L;
				// Counting rows runs one extra query per report, so it is skipped unless the
				// report asks for a summary count; other reports keep 0.
				if (summaryCount) {
					countRows = dataAccess.countReportRows(id,
							companyAccount.getId());
				}
				// Add to names list
				boolean isSystem = AppUtils.getBooleanColumn(c, "issystem");
				reportNames.add(new ReportItem(this, id, reportType, title,
						countRows, summaryCount, isSystem));
			}
		}
		// The cursor is closed on both the empty and the non-empty path before returning.
		c.close();
		return reportNames;
	}

	/**
	 * Updates the criteria in the report.
	 * 
	 * @param reportId
	 * @param data
	 * @param resultCode
	 */
	public final void updateCriteria(long reportId, Intent data, int resultCode) {
		// Nothing is written unless the result is OK, an Intent came back, it holds a criteria
		// extra and the report ID is non-zero; any other case is ignored without a message.
		if (resultCode == Activity.RESULT_OK && data != null) {
			String criteria = data.getStringExtra("criteria");
			if (criteria != null && reportId != 0L) {
				// Only _id and rpt_criteria are set, so the update touches just the criteria of
				// that one report.
				ContentValues values = new ContentValues();
				values.put("_id", reportId);
				values.put("rpt_criteria", criteria);
				boolean success = dataAccess.updateReport(values);
				AppUtils.showToast(
						getActivity(),
						success ? "Report was updated"
								: "Failed to update the report");
			}
		}
	}

	/**
	 * Deletes the report.
	 * 
	 * @param id
	 *            String ID of the report to delete
	 */
	public final void deleteReport(String id) {
		if (id != null) {
			// The ID arrives as a string, and a non-numeric value would throw
			// NumberFormatException here.
			long reportId = Long.valueOf(id);
			boolean success = dataAccess.deleteReport(reportId);
			AppUtils.showToast(
					getActivity(),
					success ? "Report was deleted"
							: "Failed to delete report");
			// The grid is rebuilt whether or not the delete succeeded.
			refreshGrid();
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {

			// Both casts sit inside the try, so a host that is not a ReportsHomeActivity also ends
			// in the rethrown ClassCastException.
			callbacks = (ReportsCallbacks) activity;
			((ReportsHomeActivity) activity).activityResultHandler = this;

		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ReportsFragment.Callbacks");
		}
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		// Context menu selections are offered to each fragment of the activity until one returns
		// true, so only the fragment the user can see acts; the others fall through to false.
		if (getUserVisibleHint()) {
			// menuInfo.id is the report's _id, because ReportsAdapter.getItemId returns it.
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			switch (item.getItemId()) {

			case R.id.menu_dashboard_add:
				DashboardReports.updateDashboardReport(
						dataAccess, companyAccount, menuInfo.id, true);
				// The title for the toast is read from the rebuilt adapter at the menu's position.
				refreshGrid();
				ReportItem addItem = (ReportItem) gridView.getAdapter().getItem(
						menuInfo.position);
				AppUtils.showToast(getActivity(), addItem.title
						+ " is now shown on Home screen");
				return true;

			case R.id.menu_dashboard_remove:
				DashboardReports.updateDashboardReport(
						dataAccess, companyAccount, menuInfo.id, false);
				refreshGrid();
				ReportItem removeItem = (ReportItem) gridView.getAdapter()
						.getItem(menuInfo.position);
				AppUtils.showToast(getActivity(), removeItem.title
						+ " was removed from the Home screen");
				return true;

			case R.id.menu_dashboard_showresults:
				// The same toggle backs both show and hide; onCreateContextMenu leaves only the
				// one that fits the report's current summaryCount visible, so the toast matches
				// the new state.
				dataAccess.toggleSummaryCountReport(menuInfo.id);
				refreshGrid();
				ReportItem showItem = (ReportItem) gridView.getAdapter()
						.getItem(menuInfo.position);
				AppUtils.showToast(getActivity(), showItem.title
						+ " number of results is shown on Home screen");
				return true;

			case R.id.menu_dashboard_hideresults:
				dataAccess.toggleSummaryCountReport(menuInfo.id);
				refreshGrid();
				ReportItem hideItem = (ReportItem) gridView.getAdapter()
						.getItem(menuInfo.position);
				AppUtils.showToast(getActivity(), hideItem.title
						+ " number of results is not shown on Home screen");
				return true;

			case R.id.menu_edit:
				// Opens the report in the activity
				AppUtils.openReportRename(getActivity(), menuInfo.id);
				return true;

			case R.id.menu_copy:
				long newRecordId;
				// copyReport returns the new record ID, and any value above 0 counts as success.
				newRecordId = dataAccess.copyReport(menuInfo.id,
						companyAccount.getId());
				AppUtils.showToast(
						getActivity(),
						newRecordId > 0L ? "Report was copied."
								: "Failed to copy the report.");
				refreshGrid();
				return true;

			case R.id.menu_filter:
				// Save ID for later reference
				selectedId = menuInfo.id;
				// Load the sort fields based on the report type
				int[] buttonIds = new int[] { R.id.btn_applyandsave };
				// Each listed case below overwrites both IDs, and unknown types set them to -1, so
				// these starting values are never passed on.
				int primaryArrayId = R.array.sort_rpt_customerprofit_fields;
				int secondaryArrayId = R.array.sort_rpt_iteminventory_fields;
				Cursor cs = dataAccess.getReport(menuInfo.id);
				// When no row exists for the ID nothing opens, but true is still returned and the
				// cursor is closed.
				if (cs.moveToFirst()) {
					int reportType = AppUtils.getIntColumn(cs, "rpt_type");
					// Transaction fields are the grouping default and stay in place for the types
					// whose case does not replace them (3, 1, 2 and 6).
					ArrayList<CheckableItem> dynamicGroupFields = tableFields();// Sales
					switch (reportType) {
					case 7:
						// Item inventory
						primaryArrayId = R.array.sort_rpt_iteminventory_fields;
						dynamicGroupFields = itemFields();
						secondaryArrayId = R.array.sort_rpt_iteminventory_fields;
						break;

					case 3:
						// Customer profit
						primaryArrayId = R.array.sort_rpt_customerprofit_fields;
						secondaryArrayId = R.array.sort_rpt_customerprofit_fields;
						break;

					case 4:
						// Items sold
						primaryArrayId = R.array.sort_rpt_itemssold_fields;
						secondaryArrayId = R.array.sort_rpt_itemssold_fields;
						dynamicGroupFields = itemFields();
						break;

					case 8:
						// Items sold details
						primaryArrayId = R.array.sort_rpt_itemssold_details_fields;
						secondaryArrayId = R.array.sort_rpt_itemssold_details_fields;
						// The details type gets fields from five tables, in the order customer,
						// transaction, transaction line, item and project.
						dynamicGroupFields = new ArrayList<CheckableItem>();
						dynamicGroupFields.addAll(customerFields());
						dynamicGroupFields.addAll(tableFields());
						dynamicGroupFields.addAll(taxFields());
						dynamicGroupFields.addAll(itemFields());
						dynamicGroupFields.addAll(productFields());
						break;

					case 1:
						// Customer sales
						primaryArrayId = R.array.sort_rpt_customersales_fields;
						secondaryArrayId = R.array.sort_rpt_customersales_fields;
						break;

					case 2:
						// Monthly taxes
						primaryArrayId = R.array.sort_rpt_monthlytaxes_fields;
						secondaryArrayId = R.array.sort_rpt_monthlytaxes_fields;
						break;

					case 6:
						// Customer payment
						primaryArrayId = R.array.sort_rpt_customerpayment_fields;
						secondaryArrayId = R.array.sort_rpt_customerpayment_fields;
						break;

					default:
						// Any type not listed gets -1 for both IDs, which the check below treats
						// as having no filter screen.
						secondaryArrayId = -1;
						primaryArrayId = -1;
						break;
					}

					if (primaryArrayId >= 0 && secondaryArrayId >= 0) {
						String criteriaData = AppUtils.getCursorString(cs,
								"rpt_criteria");
						// The stored criteria string is parsed into a SalesFilter and then
						// serialized back with toJson for the filter screen.
						SalesFilter criteria = new SalesFilter(criteriaData);
						// Send notice so the activity knows a report selected
						callbacks.onReportSelected(selectedId);
						// The same dynamic field list is passed for both the primary and the
						// secondary grouping, along with the single apply-and-save button.
						AppUtils.openSalesFilters(getActivity(),
								criteria.toJson(), primaryArrayId,
								secondaryArrayId, dynamicGroupFields,
								dynamicGroupFields, null, buttonIds, 1);
					}
				}
				// The cursor is closed on every path through the filter case, including an empty
				// cursor and an unknown type.
				cs.close();
				return true;

			case R.id.menu_delete:
				// Show confirm dialog
				String id = String.valueOf(menuInfo.id);
				// Passing this also sets the dialog's target fragment, which the dialog falls back
				// to if it is re-created.
				ConfirmDialog confirmDialog = new DeleteReportDialog(this);
				Bundle args = new Bundle();
				args.putString("msg", "Really delete this report?");
				args.putString("id", id);
				confirmDialog.setArguments(args);
				confirmDialog.show(getFragmentManager(), "confirm_dialog");
				return true;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateContextMenu(android.view.ContextMenu
	 * , android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The cast holds because the context menu is registered only for the grid, in
		// onViewCreated.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		menu.setHeaderTitle("Actions");
		android.view.MenuInflater m = getActivity().getMenuInflater();
		m.inflate(R.menu.ctx_list_reports, menu);
		int position = info.position;
		ReportItem selectedItem = (ReportItem) gridView.getAdapter().getItem(
				position);
		// Disable the no longer needed menu items as relevant
		if (selectedItem.summaryCount) {
			AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_showresults,
					false);
			AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_hideresults,
					true);
		}
		else {
			AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_showresults,
					true);
			AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_hideresults,
					false);
		}
		// Delete and filter are hidden for system reports; the other items stay as inflated.
		if (selectedItem.system) {
			// Cannot allow editing of system items
			AppUtils.setMenuItemVisible(menu, R.id.menu_delete, false);
			AppUtils.setMenuItemVisible(menu, R.id.menu_filter, false);
		}
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.activity_savedreports, menu);
		// Set multi-columns text label
		com.actionbarsherlock.view.MenuItem multiColumnsItem = menu.findItem(R.id.menu_toggle_multicolumns);
		if (multiColumnsItem != null) {
			int currentValue = preferences.getInt(
					"805734D462C3632EB321F2414D323C93", 1);
			// The title names the mode that a tap switches to: a stored 1 (single column) offers
			// the multi-column view.
			if (currentValue == 1) {
				multiColumnsItem.setTitle("Multi-column view");
			}
			else {
				multiColumnsItem.setTitle("Single-column view");
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_rpt_dashboard_savedreports,
				null);
	}

	@Override
	public final boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_toggle_multicolumns:
			int currentValue = preferences.getInt(
					"805734D462C3632EB321F2414D323C93", 1);
			// Flips between 1 and -1: a stored 1 becomes -1 (auto-fit), and -1 or any other stored
			// value becomes 1.
			currentValue = currentValue == 1 ? -1 : 1;
			preferences.edit()
					.putInt("805734D462C3632EB321F2414D323C93",
							currentValue).commit();
			// Invalidating the options menu reruns onCreateOptionsMenu, so the toggle title
			// follows the new value.
			getActivity().supportInvalidateOptionsMenu();
			refreshGrid();
			return true;

		case R.id.menu_showall_savedreport:
			boolean success = DashboardReports.saveDashboardIds(
					dataAccess, companyAccount);
			if (success) {
				// Refresh company object
				companyAccount = dataAccess.loadRecord(companyAccount.getId());
				AppUtils.showToast(getActivity(),
						"All listed reports are now shown on your Home screen");
			}
			return true;

		}
		return false;
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The chart group items are hidden while this fragment's menu is prepared.
		menu.setGroupVisible(R.id.menu_group_charts, false);
	}

	@Override
	public final void onResume() {
		// gridView is set by onViewCreated, which runs before onResume, so the rebuild here has a
		// grid to fill.
		super.onResume();
		// Refresh display when resuming just in case updates made through
		// add/delete/edit
		refreshGrid();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("selectedId", selectedId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onViewCreated(android.view.View,
	 * android.os.Bundle)
	 */
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// gridView must be set here first, because refreshGrid and the context menu handlers read
		// it.
		gridView = (GridView) view.findViewById(R.id.list);
		gridView.setOnItemClickListener(new ReportItemClickListener(this));
		// Registering makes a long-press on a grid item raise onCreateContextMenu with an
		// AdapterContextMenuInfo for the pressed item.
		registerForContextMenu(gridView);
	}

}
