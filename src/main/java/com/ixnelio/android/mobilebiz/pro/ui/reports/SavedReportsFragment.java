/*
 * Lists the company's saved reports and handles actions on them. onResume and every change action
 * reload the list through ReportsLoadTask. A long press opens a context menu whose items are shown
 * or hidden from the row's rpt_dboard, rpt_summarycount and issystem flags. The filter action
 * opens a filter screen built from the report's stored type and criteria, and a tap opens the
 * report itself. The host activity must implement ReportSelectionCallbacks.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MobileBizListFragment;
import com.ixnelio.android.mobilebiz.pro.ui.CheckableItem;
import com.ixnelio.android.mobilebiz.pro.ui.FilterCriteria;
import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;
import com.ixnelio.android.mobilebiz.pro.ui.dialog.ConfirmDialog;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.CustomFieldValue;

import java.util.ArrayList;

public final class SavedReportsFragment extends MobileBizListFragment
{

	/**
	 * Set in onAttach; the cast there guarantees a value once the fragment is attached.
	 */
	private ReportSelectionCallbacks callbacks;
	/**
	 * Id of the report whose filter screen was last opened; onSaveInstanceState and onCreate keep
	 * it across recreation under "selectedId".
	 */
	private long selectedId;

	/**
	 * A new task is needed for each reload because an AsyncTask runs only once.
	 */
	private void loadReports() {
		new ReportsLoadTask(this).execute();
	}

	/**
	 * Turns the transaction custom fields into checkable group-by choices, with keys prefixed "t."
	 * and the field label as display text. The four builders below work the same way, differing
	 * only in the data source and the prefix.
	 */
	private ArrayList<CheckableItem> buildTableFields() {
		ArrayList<CheckableItem> items = new ArrayList<CheckableItem>();
		ArrayList<CustomFieldValue> customFields = dataAccess.getTransactionCustomFields(companyAccount.getCompanyId());
		if (customFields.size() > 0){
			for (int i = 0; i < customFields.size(); i++) {
				CustomFieldValue aField = customFields.get(i);
				String fieldName = "t." + aField.getKey();
				String displayName = aField.getLabel();
				items.add(new CheckableItem(fieldName, displayName));
			}
		}
		
		return items;
	}
	
	private ArrayList<CheckableItem> buildItemFields() {
		ArrayList<CheckableItem> items = new ArrayList<CheckableItem>();
		ArrayList<CustomFieldValue> customFields = dataAccess.getItemColumns(companyAccount.getCompanyId());
		if (customFields.size() > 0){
			for (int i = 0; i < customFields.size(); i++) {
				CustomFieldValue aField = customFields.get(i);
				String fieldName = "i." + aField.getKey();
				String displayName = aField.getLabel();
				items.add(new CheckableItem(fieldName, displayName));
			}
		}
		
		return items;
	}
	
	private ArrayList<CheckableItem> buildProductFields() {
		ArrayList<CheckableItem> items = new ArrayList<CheckableItem>();
		// Reads project custom fields and prefixes their keys with "pr.".
		ArrayList<CustomFieldValue> customFields = dataAccess.getProjectCustomFields(companyAccount.getCompanyId());
		if (customFields.size() > 0){
			for (int i = 0; i < customFields.size(); i++) {
				CustomFieldValue aField = customFields.get(i);
				String fieldName = "pr." + aField.getKey();
				String displayName = aField.getLabel();
				items.add(new CheckableItem(fieldName, displayName));
			}
		}
		
		return items;
	}

	private ArrayList<CheckableItem> buildTaxFields() {
		ArrayList<CheckableItem> items = new ArrayList<CheckableItem>();
		// Reads transaction line custom fields and prefixes their keys with "tl.".
		ArrayList<CustomFieldValue> customFields = dataAccess.getTransactionLineCustomFields(companyAccount.getCompanyId());
		if (customFields.size() > 0){
			for (int i = 0; i < customFields.size(); i++) {
				CustomFieldValue aField = customFields.get(i);
				String fieldName = "tl." + aField.getKey();
				String displayName = aField.getLabel();
				items.add(new CheckableItem(fieldName, displayName));
			}
		}
		
		return items;
	}
	
	private ArrayList<CheckableItem> buildCustomerFields() {
		ArrayList<CheckableItem> items = new ArrayList<CheckableItem>();
		// Reads entity custom fields and prefixes their keys with "c.".
		ArrayList<CustomFieldValue> customFields = dataAccess.getEntityCustomFields(companyAccount.getCompanyId());
		if (customFields.size() > 0){
			for (int i = 0; i < customFields.size(); i++) {
				CustomFieldValue aField = customFields.get(i);
				String fieldName = "c." + aField.getKey();
				String displayName = aField.getLabel();
				items.add(new CheckableItem(fieldName, displayName));
			}
		}
		
		return items;
	}
	
	/**
	 * Saves the "criteria" extra as rpt_criteria on row rowId. A toast appears only when the
	 * result is OK, data and criteria are non-null and rowId is non-zero; otherwise the method
	 * returns without any message.
	 */
	public void updateReportCriteria(long rowId, Intent data, int resultCode){
		String toastMsg = "Failed to update the report";
		if (resultCode == Activity.RESULT_OK && data != null){				
			String filterCriteria = data.getStringExtra("criteria");
			if (filterCriteria != null && rowId != 0){
				ContentValues values = new ContentValues();
				values.put("_id", rowId);
				values.put("rpt_criteria", filterCriteria);
				boolean isUpdated = dataAccess.updateReport(values);
				if (isUpdated){
					toastMsg = "Report was updated";
				}
				AppUtils.showToast(getActivity(), toastMsg);
			}
		}
	}
	
	/**
	 * Expects a decimal id string, the form the menu_delete case stores under "id"; a non-numeric
	 * value makes Long.valueOf throw NumberFormatException. The list is reloaded whether or not
	 * the delete succeeded.
	 */
	public void deleteReport(String reportId){
		if (reportId != null){
			long rowId = Long.valueOf(reportId);
			String toastMsg = "Failed to delete report";		
			boolean isDeleted = dataAccess.deleteReport(rowId);
			if (isDeleted){
				toastMsg = "Report was deleted";
			}
			AppUtils.showToast(getActivity(), toastMsg);
			
			loadReports();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The ClassCastException is rethrown with a message naming the activity, so attaching to a
		// host that lacks the interface fails at once.
		try {
			callbacks = (ReportSelectionCallbacks) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ReportsFragment.Callbacks");
		}
	 }
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		
		@SuppressWarnings("unchecked")
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch(item.getItemId()){
			case R.id.menu_filter:
				// selectedId is recorded before the lookup, so it survives recreation while the
				// filter screen is open.
				selectedId = menuInfo.id;
				Cursor cursor = dataAccess.getReport(menuInfo.id);
				if (cursor.moveToFirst()){
					// Transaction custom fields are the default group-by choices; types 4 and 7
					// replace them with item fields, and type 8 with a combined list.
					ArrayList<CheckableItem> groupBy = buildTableFields();
					int sortFromResId = -1, sortToResId = -1;
					// rpt_type holds the stored report type code
					int reportType = AppUtils.getIntColumn(cursor, "rpt_type");
					// Each known type uses the same sort array for both sort arguments. For
					// example, rpt_type 4 selects sort_rpt_itemssold_fields and "i."-prefixed
					// group fields. Types with no case, such as 5, leave both ids at -1.
					switch(reportType){
						case 1:
							sortFromResId = R.array.sort_rpt_customersales_fields;
							sortToResId = R.array.sort_rpt_customersales_fields;
							break;
						case 2:
							sortFromResId = R.array.sort_rpt_monthlytaxes_fields;
							sortToResId = R.array.sort_rpt_monthlytaxes_fields;
							break;
						case 3:
							sortFromResId = R.array.sort_rpt_customerprofit_fields;
							sortToResId = R.array.sort_rpt_customerprofit_fields;
							break;
						case 4:
							sortFromResId = R.array.sort_rpt_itemssold_fields;
							sortToResId = R.array.sort_rpt_itemssold_fields;
							groupBy = buildItemFields();
							break;
						case 6:
							sortFromResId = R.array.sort_rpt_customerpayment_fields;
							sortToResId = R.array.sort_rpt_customerpayment_fields;
							break;
						case 7:
							sortFromResId = R.array.sort_rpt_iteminventory_fields;
							sortToResId = R.array.sort_rpt_iteminventory_fields;
							groupBy = buildItemFields();
							break;
						case 8:
							sortFromResId = R.array.sort_rpt_itemssold_details_fields;
							sortToResId = R.array.sort_rpt_itemssold_details_fields;
							// The combined list goes in the order customer, transaction,
							// transaction line, item, then "pr." fields.
							groupBy = new ArrayList<CheckableItem>();
							groupBy.addAll(buildCustomerFields());
							groupBy.addAll(buildTableFields());
							groupBy.addAll(buildTaxFields());
							groupBy.addAll(buildItemFields());
							groupBy.addAll(buildProductFields());
					}
					
					// With no matching type, nothing opens and the callback is not fired, but the
					// cursor is still closed below.
					if (sortFromResId >= 0 && sortToResId >= 0){
						String criteria = AppUtils.getCursorString(cursor, "rpt_criteria");
						// The stored criteria string is parsed into a SalesFilter and sent back
						// out as JSON, so the filter screen gets the form that toJson produces.
						SalesFilter salesFilter = new SalesFilter(criteria);
						// The host is told which report is being filtered before the filter screen
						// opens.
						callbacks.onReportSelected(selectedId);
						AppUtils.openSalesFilters(getActivity(), salesFilter.toJson(), sortFromResId, sortToResId, groupBy, groupBy, null,
								new int[] { R.id.btn_applyandsave }, 1);
					}
				}
				
				cursor.close();
				break;
			case R.id.menu_dashboard_add:
				// Add and remove both toggle the flag. onCreateContextMenu shows only the item
				// that matches the row's current rpt_dboard value, so the toggle always moves the
				// flag in the direction the label says.
				dataAccess.toggleDashboardReport(menuInfo.id);
				loadReports();
				break;
			case R.id.menu_dashboard_remove:
				dataAccess.toggleDashboardReport(menuInfo.id);
				loadReports();
				break;
			case R.id.menu_dashboard_showresults:
				// Shown or hidden from rpt_summarycount in the same way, so this toggle also
				// matches its label.
				dataAccess.toggleSummaryCountReport(menuInfo.id);
				loadReports();
				break;
			case R.id.menu_dashboard_hideresults:
				dataAccess.toggleSummaryCountReport(menuInfo.id);
				loadReports();
				break;
			case R.id.menu_edit:
				AppUtils.openReportRename(getActivity(), menuInfo.id);
				break;
			case R.id.menu_copy:
				long newReportId = dataAccess.copyReport(menuInfo.id, companyAccount.getCompanyId());
				String toastMsg = "Failed to copy the report.";
				// A new id greater than 0 counts as success.
				if (newReportId > 0){
					toastMsg = "Report was copied.";
				}
				AppUtils.showToast(getActivity(), toastMsg);
				loadReports();
				break;
			case R.id.menu_delete:
				final long reportId = menuInfo.id;
				// Nothing is deleted here; the dialog receives the prompt text and the id as a
				// string in its arguments.
				ConfirmDialog confirmDialog = new DeleteSavedReportDialog(this);
				Bundle args = new Bundle();
				args.putString("msg", "Really delete this report?");
				args.putString("id", Long.toString(reportId));
				confirmDialog.setArguments(args);		
				confirmDialog.show(getFragmentManager(), "confirm_dialog");
				break;
			default:
				// Items this class does not handle go to the superclass, whose result is returned.
				handled = super.onContextItemSelected(item);	
		}
		
		 return handled;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null){
			selectedId = savedInstanceState.getLong("selectedId");
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		final Activity context = getActivity();
		final AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		menu.setHeaderTitle("Actions");
		final MenuInflater inflater = context.getMenuInflater();
		inflater.inflate(R.menu.ctx_list_reports, menu);
		
		int selectedItemPosn = adapterMenuInfo.position;
		// For a cursor-backed adapter, getItem returns the cursor moved to that row, so the flag
		// reads below come from the long-pressed report.
		Cursor selectedItem = (Cursor) getListAdapter().getItem(selectedItemPosn);
		boolean hasDashboard = AppUtils.getBooleanColumn(selectedItem, "rpt_dboard");
		if (hasDashboard){
			AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_add, false);
			AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_remove, true);
		}
		else{
			AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_add, true);
			AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_remove, false);
		}
		
		boolean hasResultsCount = AppUtils.getBooleanColumn(selectedItem, "rpt_summarycount");
		if (hasResultsCount){
			AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_showresults, false);
			AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_hideresults, true);
		}
		else{
			AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_showresults, true);
			AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_hideresults, false);
		}
		
		boolean isSystemReport = AppUtils.getBooleanColumn(selectedItem, "issystem");
		// System reports cannot be deleted or filtered; for other reports these items keep the
		// visibility given in the menu XML.
		if (isSystemReport){
			AppUtils.setMenuItemVisible(menu, R.id.menu_delete, false);
			AppUtils.setMenuItemVisible(menu, R.id.menu_filter, false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_menu_lists, null);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Cursor selectedItem = (Cursor) getListAdapter().getItem(position);
		// id is the row's _id from the cursor adapter, and rpt_type tells openReport which kind of
		// report to show.
		int reportType = AppUtils.getIntColumn(selectedItem, "rpt_type");
		AppUtils.openReport(getActivity(), id, reportType);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume lets changes made while the fragment was away appear in the
		// list.
		loadReports();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("selectedId", selectedId);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without this registration a long press on a row shows no context menu.
		registerForContextMenu(getListView());
	}

}
