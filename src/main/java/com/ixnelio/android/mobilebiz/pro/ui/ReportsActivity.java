/*
 * Shows the current company's saved reports in a searchable list, and tapping a row opens that
 * report according to its type. Long-pressing a row opens an actions menu that can toggle the
 * dashboard and summary-count flags, rename, copy, delete after a confirm dialog, or open a filter
 * editor. For the filter path, the report row is read again and its type chooses the sort-field
 * arrays and custom-field sources passed to the filter screen. onActivityResult then writes the
 * returned criteria JSON back to that report. selectedReportId carries the target report between
 * the menu choice and the dialog or result, and it is kept in the saved instance state.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSearchableListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.CustomFieldValue;

import java.util.ArrayList;

public class ReportsActivity extends BaseSearchableListActivity {
    /**
     * Report that the delete dialog or the filter result acts on; 0 means none has been chosen,
     * and onActivityResult checks for that before writing.
     */
    long selectedReportId;

    // Deletes the report, reports the result and reloads the list.
    static void deleteReport(ReportsActivity activity, long reportId) {
        String msg = activity.db.deleteReport(reportId) ? "Report was deleted" : "Failed to delete report";
        AppUtils.showToast(activity, msg);
        activity.refreshList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the target report when the activity is recreated, for example while the filter
        // screen or the confirm dialog is open.
        if (savedInstanceState != null) {
            selectedReportId = savedInstanceState.getLong("selectedId");
        }
        setContentView(R.layout.activity_menu_lists);
        ((TextView) findViewById(R.id.title_text)).setText("Reports");
        // Without this registration a long-press on a row would not call onCreateContextMenu.
        registerForContextMenu(getListView());
        initList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("selectedId", selectedReportId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in screens this activity opened, such as the
        // rename screen, show up when the user returns.
        refreshList();
    }

    @Override
    public final void updateTitle() {
        TextView titleTxt = (TextView) findViewById(R.id.title_text);
        titleTxt.setText("Reports");
    }

    @Override
    protected final CursorAdapter createAdapter() {
        // The second column is the dashboard flag; how both columns are displayed is left to the
        // binder set below.
        String[] from = new String[] { "rpt_title", "rpt_dboard" };
        int[] to = new int[] { R.id.text1, R.id.text2 };

        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.simple_list_item_2, listCursor, from, to);
        adapter.setViewBinder(new CursorBinder(this));

        return adapter;
    }

    @Override
    protected final Cursor createCursor() {
        // Only reports belonging to the current company are listed; the search below applies the
        // same company limit.
        return db.getReportsFor(company.getCompanyId());
    }

    @Override
    protected final Cursor searchCursor(String searchTxt) {
        return db.findReports(company.getCompanyId(), searchTxt);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Moves the cursor to the tapped row so that the type is read from that row, while id is
        // the row's _id.
        listCursor.moveToPosition(position);
        int type = AppUtils.getIntColumn(listCursor, "rpt_type");
        AppUtils.openReport(this, id, type);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        menu.setHeaderTitle("Actions");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ctx_list_reports, menu);

        int pos = info.position;
        // Moves the shared list cursor to the long-pressed row so that every flag read below
        // belongs to it.
        listCursor.moveToPosition(pos);

        // Only the action that flips the current state stays visible; for example, a report
        // already on the dashboard shows "remove" but not "add".
        if (AppUtils.getBooleanColumn(listCursor, "rpt_dboard")) {
            AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_add, false);
            AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_remove, true);
        } else {
            AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_add, true);
            AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_remove, false);
        }

        if (AppUtils.getBooleanColumn(listCursor, "rpt_summarycount")) {
            AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_showresults, false);
            AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_hideresults, true);
        } else {
            AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_showresults, true);
            AppUtils.setMenuItemVisible(menu, R.id.menu_dashboard_hideresults, false);
        }

        // System reports lose delete and filter, while the other actions keep the visibility set
        // above.
        if (AppUtils.getBooleanColumn(listCursor, "issystem")) {
            AppUtils.setMenuItemVisible(menu, R.id.menu_delete, false);
            AppUtils.setMenuItemVisible(menu, R.id.menu_filter, false);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            // Both items do the same toggle, because the menu only ever shows the one that matches
            // the row's current state.
            case R.id.menu_dashboard_add:
            case R.id.menu_dashboard_remove:
                db.toggleDashboardReport(info.id);
                refreshList();
                return true;
            case R.id.menu_dashboard_showresults:
            case R.id.menu_dashboard_hideresults:
                db.toggleSummaryCountReport(info.id);
                refreshList();
                return true;
            case R.id.menu_edit:
                AppUtils.openReportRename(this, info.id);
                return true;
            case R.id.menu_delete:
                // Stored before showDialog because the confirm dialog does not carry the row id
                // itself.
                selectedReportId = info.id;
                showDialog(1);
                return true;
            case R.id.menu_copy:
                long newId = db.copyReport(info.id, company.getCompanyId());
                // copyReport returns the new row id, and any value above 0 counts as success.
                String msg = newId > 0 ? "Report was copied." : "Failed to copy the report.";
                AppUtils.showToast(this, msg);
                refreshList();
                return true;
            case R.id.menu_filter:
                selectedReportId = info.id;
                // Reads the report again by id so that its type and stored criteria are current;
                // the cursor is closed below on both paths.
                Cursor c = db.getReport(selectedReportId);
                if (c.moveToFirst()) {
                    // Transaction custom fields are the default source list, and some report types
                    // replace it below.
                    ArrayList<CheckableItem> tableDs = getTableSources();
                    int[] btnIds = { R.id.btn_applyandsave };
                    int type = AppUtils.getIntColumn(c, "rpt_type");
                    // -1 stays as the value when the type is not handled, which later stops the
                    // filter screen from opening.
                    int menuArrayId = -1;
                    int tableMenuArrayId = -1;
                    switch (type) {
                        case 1:
                            menuArrayId = R.array.sort_rpt_customersales_fields;
                            tableMenuArrayId = R.array.sort_rpt_customersales_fields;
                            break;

                        case 4:
                            menuArrayId = R.array.sort_rpt_itemssold_fields;
                            tableMenuArrayId = R.array.sort_rpt_itemssold_fields;
                            tableDs = getItemSources();
                            break;

                        case 8:
                            menuArrayId = R.array.sort_rpt_itemssold_details_fields;
                            tableMenuArrayId = R.array.sort_rpt_itemssold_details_fields;
                            // Type 8 merges five sources in this order: customer, transaction,
                            // transaction-line, item and project custom fields.
                            tableDs = new ArrayList<CheckableItem>();
                            tableDs.addAll(getCustomerSources());
                            tableDs.addAll(getTableSources());
                            tableDs.addAll(getTableLinkSources());
                            tableDs.addAll(getItemSources());
                            tableDs.addAll(getProductSources());
                            break;

                        case 3:
                            menuArrayId = R.array.sort_rpt_customerprofit_fields;
                            tableMenuArrayId = R.array.sort_rpt_customerprofit_fields;
                            break;

                        case 7:
                            menuArrayId = R.array.sort_rpt_iteminventory_fields;
                            tableMenuArrayId = R.array.sort_rpt_iteminventory_fields;
                            tableDs = getItemSources();
                            break;

                        case 6:
                            menuArrayId = R.array.sort_rpt_customerpayment_fields;
                            tableMenuArrayId = R.array.sort_rpt_customerpayment_fields;
                            break;

                        case 2:
                            menuArrayId = R.array.sort_rpt_monthlytaxes_fields;
                            tableMenuArrayId = R.array.sort_rpt_monthlytaxes_fields;
                            break;
                    }

                    // For any type not listed above both ids stay -1, so nothing opens and the
                    // menu item still reports that it was handled.
                    if (menuArrayId >= 0 && tableMenuArrayId >= 0) {
                        String criteriaJson = AppUtils.getCursorString(c, "rpt_criteria");
                        // The stored criteria are parsed into a SalesFilter and serialized again
                        // before being passed on, with the same source list given for both list
                        // arguments.
                        SalesFilter filter = new SalesFilter(criteriaJson);
                        String json = filter.toJson();
                        AppUtils.openSalesFilters(this, json, menuArrayId, tableMenuArrayId, tableDs, tableDs,
                                null, btnIds, 1);
                    }
                }
                c.close();
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                // Dialog id 1 matches the showDialog call in the delete action, and both listeners
                // receive this activity.
                return new AlertDialog.Builder(this).setTitle("Confirm").setMessage("Really delete this report?")
                        .setPositiveButton(R.string.yes, new DeleteConfirmListener(this))
                        .setNegativeButton(R.string.cancel, new CancelDialogListener(this)).create();
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Calling finish after opening home removes this screen, so Back does not return to it.
     */
    public void onHomeClick(View v) {
        AppUtils.openHomeScreen(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A cancelled filter screen or one with no result data leaves the report
                // unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    FilterCriteria criteria = (FilterCriteria) data.getSerializableExtra(
                            "criteria");
                    // Skips the update if no report was chosen, for example when selectedReportId
                    // is still 0.
                    if (criteria != null && selectedReportId != 0) {
                        ContentValues values = new ContentValues();
                        // _id selects the row to update, and only the criteria column is changed.
                        values.put("_id", selectedReportId);
                        values.put("rpt_criteria", criteria.toJson());
                        boolean result = db.updateReport(values);
                        String msg = result ? "Report was updated" : "Failed to update the report";
                        AppUtils.showToast(this, msg);
                    }
                }
                break;
        }
    }

    /**
     * Turns the company's project custom fields into checkable columns whose keys carry the "pr."
     * prefix; a field named "amount" with label "Amount" becomes key "pr.amount" shown as
     * "Amount". Returns an empty list when there are no such fields.
     */
    private ArrayList<CheckableItem> getProductSources() {
        ArrayList<CheckableItem> allItems = new ArrayList<CheckableItem>();
        ArrayList<CustomFieldValue> fields = db.getProjectCustomFields(company.getCompanyId());
        if (fields.size() > 0) {
            for (int i = 0; i < fields.size(); i++) {
                CustomFieldValue fv = fields.get(i);
                String col = fv.getFieldName();
                String colField = "pr." + col;
                String colName = fv.getLabel();
                CheckableItem ch = new CheckableItem(colField, colName);
                allItems.add(ch);
            }
            return allItems;
        } else {
            return allItems;
        }
    }

    /**
     * Same shape as getProductSources, but for transaction-line custom fields with the "tl."
     * prefix.
     */
    private ArrayList<CheckableItem> getTableLinkSources() {
        ArrayList<CheckableItem> allItems = new ArrayList<CheckableItem>();
        ArrayList<CustomFieldValue> fields = db.getTransactionLineCustomFields(company.getCompanyId());
        if (fields.size() > 0) {
            for (int i = 0; i < fields.size(); i++) {
                CustomFieldValue fv = fields.get(i);
                String col = fv.getFieldName();
                String colField = "tl." + col;
                String colName = fv.getLabel();
                CheckableItem ch = new CheckableItem(colField, colName);
                allItems.add(ch);
            }
            return allItems;
        } else {
            return allItems;
        }
    }

    /**
     * Same shape as getProductSources, but for the company's item columns with the "i." prefix.
     */
    private ArrayList<CheckableItem> getItemSources() {
        ArrayList<CheckableItem> allItems = new ArrayList<CheckableItem>();
        ArrayList<CustomFieldValue> fields = db.getItemColumns(company.getCompanyId());
        if (fields.size() > 0) {
            for (int i = 0; i < fields.size(); i++) {
                CustomFieldValue fv = fields.get(i);
                String col = fv.getFieldName();
                String colField = "i." + col;
                String colName = fv.getLabel();
                CheckableItem ch = new CheckableItem(colField, colName);
                allItems.add(ch);
            }
            return allItems;
        } else {
            return allItems;
        }
    }

    /**
     * Same shape as getProductSources, but for entity custom fields with the "c." prefix; only
     * report type 8 uses these.
     */
    private ArrayList<CheckableItem> getCustomerSources() {
        ArrayList<CheckableItem> allItems = new ArrayList<CheckableItem>();
        ArrayList<CustomFieldValue> fields = db.getEntityCustomFields(company.getCompanyId());
        if (fields.size() > 0) {
            for (int i = 0; i < fields.size(); i++) {
                CustomFieldValue fv = fields.get(i);
                String col = fv.getFieldName();
                String colField = "c." + col;
                String colName = fv.getLabel();
                CheckableItem ch = new CheckableItem(colField, colName);
                allItems.add(ch);
            }
            return allItems;
        } else {
            return allItems;
        }
    }

    /**
     * Same shape as getProductSources, but for transaction custom fields with the "t." prefix;
     * this is the default source for the filter editor.
     */
    private ArrayList<CheckableItem> getTableSources() {
        ArrayList<CheckableItem> allItems = new ArrayList<CheckableItem>();
        ArrayList<CustomFieldValue> fields = db.getTransactionCustomFields(company.getCompanyId());
        if (fields.size() > 0) {
            for (int i = 0; i < fields.size(); i++) {
                CustomFieldValue fv = fields.get(i);
                String col = fv.getFieldName();
                String colField = "t." + col;
                String colName = fv.getLabel();
                CheckableItem ch = new CheckableItem(colField, colName);
                allItems.add(ch);
            }
            return allItems;
        } else {
            return allItems;
        }
    }
}
