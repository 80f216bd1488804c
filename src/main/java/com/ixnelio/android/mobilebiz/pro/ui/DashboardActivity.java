/*
 * Drives the app's home dashboard: an expandable list of reminders, reports and recent records, a
 * row of shortcut buttons, and a set of numbered dialogs for setup, customizing, new records,
 * reminder ranges and locking. onCreate loads string arrays, shortcut choices and reminder ranges
 * from resources and SharedPreferences, then binds a DashboardAdapter. onResume checks the lock
 * and first-steps settings, reloads the company and rebuilds the list. Dialog choices come back
 * through listener objects to the on*Selected methods, which match the chosen label against string
 * resources and open the matching screen. The reminder ranges, shortcuts and lastExpandedGroup are
 * shared between these paths and written back to preferences or the saved-instance bundle.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseExpandableListActivity_;
import com.ixnelio.android.mobilebiz.pro.core.LabelValueList;
import com.ixnelio.android.mobilebiz.pro.ui.menu.SideMenu;
import com.ixnelio.android.mobilebiz.pro.ui.reports.DashboardReportItem;
import com.ixnelio.android.mobilebiz.pro.ui.reports.DashboardReports;
import com.ixnelio.android.mobilebiz.pro.ui.reports.ReportType;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;

/**
 * Implements the ActionBarSherlock menu listener interfaces so that the native menu callbacks
 * below can hand off to the wrapped sherlock instance.
 */
public class DashboardActivity extends BaseExpandableListActivity_ implements ActionBarSherlock.OnCreateOptionsMenuListener, ActionBarSherlock.OnOptionsItemSelectedListener {


    /**
     * Replaced with a new DashboardAdapter on every refreshList call, so nothing should hold on to
     * an older instance.
     */
    ExpandableListAdapter adapter;
    /**
     * Indexed first by groupPosition and then by childPosition in onChildClick, so its order has
     * to match what the list view shows.
     */
    ArrayList<MenuEntryGroup> groups;
    /**
     * Group that refreshList expands again; restored from the saved-instance bundle in onCreate
     * and written back in onSaveInstanceState, otherwise left at 0.
     */
    int lastExpandedGroup;
    /**
     * Filled from string arrays in onCreate; each one is both the item list of a dialog in
     * onCreateDialog and the array that the matching on*Selected handler indexes with the tapped
     * position.
     */
    private String[] saleTypes, setupLinks, customizeLinks, customFieldLinks, addLinks;
    
    /**
     * Built in onCreate with AppUtils.attachSideMenu; both the home button and the lists menu item call its
     * release method.
     */
    private SideMenu listsMenu;
    
    /**
     * Holds each shortcut's key, label and checked flag; it is saved as JSON under
     * shortcutsPrefKey and backs the multi-choice dialog 13.
     */
    CheckedItemList shortcuts;
    /**
     * Label/value lists for the reminder date-range dialogs: reminderDateFilters serves dialogs 8
     * to 10, and memorizedDateFilters serves dialog 11.
     */
    LabelValueList reminderDateFilters, memorizedDateFilters;
    /**
     * Positions of the current ranges in those lists, used as the preselected row of dialogs 8 to
     * 11.
     */
    int reminderIndex1, reminderIndex2, reminderIndex3, reminderIndex4;
    
    /**
     * Range values passed to the reminder and memorized screens; each one is persisted under
     * reminder_daterange_1 to _4.
     */
    String reminderRange1, reminderRange2, reminderRange3, reminderRange4;
    /**
     * Read per company in onCreate, with a default of 10.
     */
    private int recentMaxSize;
    
    /**
     * Created during field initialization, before onCreate runs, so it already exists when
     * onCreate calls setContentView and getActionBar through it.
     */
    ActionBarSherlock sherlock = ActionBarSherlock.wrap(this);
    
    private String prefPrefix = "dashboard_";
    /**
     * Field initializers run top to bottom, so prefPrefix is already set here and the key comes
     * out as dashboard_shortcuts.
     */
    String shortcutsPrefKey = prefPrefix + "shortcuts";
    
    View.OnClickListener quoteRangeClickListener = new ShowDialog8Listener(this);
    View.OnClickListener orderRangeClickListener = new ShowDialog9Listener(this);
    View.OnClickListener invoiceRangeClickListener = new ShowDialog10Listener(this);
    View.OnClickListener recordRangeClickListener = new ShowDialog11Listener(this);
    View.OnClickListener recentRecordsClickListener = new ShowDialog12Listener(this);
    View.OnClickListener shortcutsClickListener = new ShowDialog13Listener(this);
    View.OnClickListener savedReportsClickListener = new ShowDialog15Listener(this);
    View.OnClickListener eighthClickListener = new ShowDialog3Listener(this);
    
    /**
     * store the date range chosen in one of the reminder dialogs and refresh the list
     */
    static void setReminderRange(DashboardActivity activity, int index, int dialogId) {
        // dialogId is the id of the dialog that reported the choice, and each case fills its own
        // index/range pair and preference key. Example: dialog 9 with index 2 sets reminderIndex2
        // to 2, sets reminderRange2 to the value at position 2, and stores it under
        // reminder_daterange_2.
        switch (dialogId) {
            case 8: {
                activity.reminderIndex1 = index;
                activity.reminderRange1 = activity.reminderDateFilters.getValue(index);
                // commit writes synchronously, so the value is stored before the list is rebuilt.
                activity.prefs.edit().putString("reminder_daterange_1", activity.reminderRange1).commit();
                break;
            }
            case 9: {
                activity.reminderIndex2 = index;
                activity.reminderRange2 = activity.reminderDateFilters.getValue(index);
                activity.prefs.edit().putString("reminder_daterange_2", activity.reminderRange2).commit();
                break;
            }
            case 10: {
                activity.reminderIndex3 = index;
                activity.reminderRange3 = activity.reminderDateFilters.getValue(index);
                activity.prefs.edit().putString("reminder_daterange_3", activity.reminderRange3).commit();
                break;
            }
            case 11: {
                activity.reminderIndex4 = index;
                // The fourth slot reads from the memorized list, matching dialog 11, which shows
                // memorizedDateFilters.
                activity.reminderRange4 = activity.memorizedDateFilters.getValue(index);
                activity.prefs.edit().putString("reminder_daterange_4", activity.reminderRange4).commit();
                break;
            }
            default:
                break;
        }
        // Runs for unknown ids as well; the rebuild makes the new range show up in the list.
        activity.refreshList();
    }
    
    /**
     * add the dashboard reports to the given group; returns true if any were added
     */
    static boolean addDashboardReports(DashboardActivity activity, MenuEntryGroup group) {
        // Stays false; the method returns true only from inside the non-empty branch.
        boolean added = false;
        SharedPreferences prefs = activity.prefs;
        ArrayList<DashboardReportItem> reports = DashboardReports.loadDashboardReports(activity.db, activity.company);
        if (!reports.isEmpty()) {
            // The header entry comes first, with id 8, which onChildClick opens as the full
            // dashboard report list.
            group.addEntry(new MenuEntry(activity, "Report dashboard", 8, "", ""));
            for (DashboardReportItem report : reports) {
                long reportId = report.getId();
                String name = report.getName();
                int type = report.getType();
                long value = report.getValue();
                // Reports whose value is hidden get an empty string instead of the number.
                String valueText = report.isValueShown() ? String.valueOf(value) : "";
                // Id 5 plus a string of the form reportId_type, which is the format onChildClick
                // splits on the underscore; report id 42 of type 3 gives 42_3.
                group.addEntry(new MenuEntry(activity, name, 5, valueText, reportId + "_" + type));
            }
            return true;
        }
        return added;
    }
    
    /**
     * redirect to the lock screen when the home lock is enabled
     */
    private void redirectIfLocked() {
        // Both reads use the same key with a default of false, so the redirect happens only when
        // lock_home has been stored as true.
        boolean lockHome = prefs.getBoolean("lock_home", false);
        boolean lockHomeAgain = prefs.getBoolean("lock_home", false);
        if (lockHome && lockHomeAgain) {
            // Mode 1 is passed to LockHome, and finish removes the dashboard so that back does not
            // return to it while locked.
            Intent intent = new Intent(this, LockHome.class);
            intent.putExtra("mode", 1);
            startActivity(intent);
            finish();
        }
    }
    
    private void updateTitle() {
        ActionBar actionBar = sherlock.getActionBar();
        // Checked on every call, so onResume picks up a changed title setting.
        if (Screens.isCompanyTitleEnabled(this)) {
            // show the Company field as title
            actionBar.setTitle(buildTitle());
        } else {
            // use the app name as title, put the Company field as sub-title
            actionBar.setTitle(getString(R.string.app_name));
            actionBar.setSubtitle(buildTitle());
        }
    }
    
    private String buildTitle() {
        // A blank company name falls back to the label AppUtils gives for the company id, which is
        // passed as a string.
        String result = company.getName();
        if (!AppUtils.isNotBlank(result)) {
            // fall back to the company label
            result = AppUtils.getCompanyLabel(this, company.getId() + "");
        }
        return result;
    }
    
    /**
     * rebuild the list adapter and expand the last expanded group
     */
    final void refreshList() {
        // A fresh adapter is built rather than updating the old one, and the remembered group is
        // then expanded again.
        adapter = new DashboardAdapter(this);
        setListAdapter(adapter);
        ExpandableListView listView = getExpandableListView();
        listView.expandGroup(lastExpandedGroup);
    }
    
    /**
     * store the shortcut selection in the preferences
     */
    static void saveShortcuts(DashboardActivity activity) {
        // Serializes every item's checked state, so the preference holds the whole selection,
        // which onCreate reads back with restoreFromJson.
        String value = activity.shortcuts.toJson();
        activity.prefs.edit().putString(activity.shortcutsPrefKey, value).commit();
    }

    /**
     * apply the setup about which shortcut should be shown
     */
    protected final void applyShortcutPreferences() {
        // Looks the views up in the activity's own layout; blank keys are skipped, and keys with
        // no matching shortcut view change nothing.
        for (int i = 0; i < shortcuts.size(); i++) {
            CheckableItem item = shortcuts.getItemAt(i);
            String key = item.key;
            boolean isChecked = item.checked;
            if (AppUtils.isNotBlank(key)) {
                // Keys are compared ignoring case, so an entry with the key Invoice still drives
                // the invoice shortcut.
                if (key.equalsIgnoreCase("estimate")) AppUtils.setViewVisible(this, R.id.shortcut_quotes, isChecked);
                if (key.equalsIgnoreCase("salesorder")) AppUtils.setViewVisible(this, R.id.shortcut_orders, isChecked);
                if (key.equalsIgnoreCase("invoice")) AppUtils.setViewVisible(this, R.id.shortcut_invoices, isChecked);
                if (key.equalsIgnoreCase("cashsale")) AppUtils.setViewVisible(this, R.id.shortcut_cashsales, isChecked);
                if (key.equalsIgnoreCase("item")) AppUtils.setViewVisible(this, R.id.shortcut_items, isChecked);
                if (key.equalsIgnoreCase("lock")) AppUtils.setViewVisible(this, R.id.shortcut_lock, isChecked);
            }
        }
    }
    
    /*
     * handler methods
     */
    
    /**
     * open a Sales screen based on the status (e.g. estimate)
     */
    protected final void openSalesStatus(int position) {
        // Reads the same array that dialog 14 lists, so position is the tapped row; matching is
        // done on the text, so only the quotes and orders entries open a screen.
        String[] salesStatuses = getResources().getStringArray(R.array.dashboard_sales_statuses);
        String item = salesStatuses[position];
        if (item.equalsIgnoreCase(getString(R.string.dashboard_sales_statuses_quotes))) AppUtils.openEstimateList(this);
        if (item.equalsIgnoreCase(getString(R.string.dashboard_sales_statuses_orders))) AppUtils.openSalesOrderList(this);
    }
    
    /**
     * update the shortcut views, using the user's preferences about which shortcut should be shown
     */
    protected final void updateShortcutViews(View view) {
        for (int i = 0; i < shortcuts.size(); i++) {
            CheckableItem item = shortcuts.getItemAt(i);
            String key = item.key;
            boolean isChecked = item.checked;
            
            // Unlike applyShortcutPreferences, this searches inside the given view; a null view,
            // or an id not found in it, leaves everything unchanged.
            if (AppUtils.isNotBlank(key) && view != null) {
                View shortcutView = null;
                if (key.equalsIgnoreCase("estimate")) shortcutView = view.findViewById(R.id.shortcut_quotes);
                if (key.equalsIgnoreCase("salesorder")) shortcutView = view.findViewById(R.id.shortcut_orders);
                if (key.equalsIgnoreCase("invoice")) shortcutView = view.findViewById(R.id.shortcut_invoices);
                if (key.equalsIgnoreCase("cashsale")) shortcutView = view.findViewById(R.id.shortcut_cashsales);
                if (key.equalsIgnoreCase("item")) shortcutView = view.findViewById(R.id.shortcut_items);
                if (key.equalsIgnoreCase("lock")) shortcutView = view.findViewById(R.id.shortcut_lock);
                // Uses GONE rather than INVISIBLE, so hidden shortcuts take no space in the row.
                if (shortcutView != null) shortcutView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        }
    }

    protected final void onSetupItemSelected(int which) {
        // which is the row tapped in dialog 4, which is built from setupLinks; the row text is
        // compared with each string resource ignoring case, so reordering the array does not
        // change which screen opens.
        String lbl = setupLinks[which];
        
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_managedata))) {
            startActivity(new Intent(this, ManageDataActivity.class));
        }
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_settings))) {
            startActivity(new Intent(this, PreferencesActivity.class));
        }
        
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_companysetup))) AppUtils.openPreferences(this);
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_paymentmethods))) AppUtils.openPaymethods(this);
        // Opens the sales status chooser, whose choice arrives in openSalesStatus.
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_salesstatus))) showDialog(14);
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_transaction_numbers))) AppUtils.openTransactionNumbers(this);
    }

    protected final void onCustomizeItemSelected(int which) {
        // which comes from dialog 6, built from customizeLinks, and is matched by text in the same
        // way as the setup links.
        String lbl = customizeLinks[which];
        
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_emailtemplates))) AppUtils.openEmailTemplate(this, null, 1);
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_smstemplates))) AppUtils.openEmailTemplate(this, null, 3);
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_printsetup))) AppUtils.openPrintSetupTemplates(this);
        
        // show the drop down about the custom fields
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_customfields))) showDialog(7);
    }

    protected final void onCustomFieldItemSelected(int which) {
        // which comes from dialog 7, built from customFieldLinks; a label matching none of the six
        // resources opens nothing.
        String lbl = customFieldLinks[which];
        
        if (lbl.equalsIgnoreCase(getString(R.string.custom_body_fields))) AppUtils.openCustomListPrimary(this);
        if (lbl.equalsIgnoreCase(getString(R.string.custom_column_fields))) AppUtils.openCustomListSecondary(this);
        if (lbl.equalsIgnoreCase(getString(R.string.custom_entity_fields))) AppUtils.openCustomListTertiary(this);
        if (lbl.equalsIgnoreCase(getString(R.string.custom_item_fields))) AppUtils.openItemList(this);
        if (lbl.equalsIgnoreCase(getString(R.string.custom_company_fields))) AppUtils.openCompanyList(this);
        if (lbl.equalsIgnoreCase(getString(R.string.custom_project_fields))) AppUtils.openProjectList(this);
    }
    
    protected final void onAddItemSelected(int which) {
        // which comes from dialog 5, built from addLinks; every check runs, so the first match
        // does not stop the others.
        String lbl = addLinks[which];
        
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_new_quote))) AppUtils.openNewEstimate(this);
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_new_salesorder))) AppUtils.openNewSalesOrder(this);
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_new_cashsale))) AppUtils.openNewCashSale(this);
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_new_invoice))) AppUtils.openNewInvoice(this);
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_new_customer))) AppUtils.addContact(this, 2);
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_new_vendor))) AppUtils.addContact(this, 1);
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_new_purchaseorder))) AppUtils.openNewPurchaseOrder(this);
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_new_itemreceipt))) AppUtils.openReceiveItems(this);
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_new_item))) AppUtils.openNewProduct(this);
        if (lbl.equalsIgnoreCase(getString(R.string.dashboard_new_payment))) {
            Intent i = new Intent(DashboardActivity.this, ContactsActivity.class);
            // The contact picker is started with action 5 and type 2, and its result comes back to
            // onActivityResult with request code 10.
            i.putExtra("action", 5);
            i.putExtra("type", 2);
            startActivityForResult(i, 10);
        }
    }
    
    /**
     * open its corresponding sales screen based on the type selected
     * @param which index
     */
    protected final void onSaleTypeSelected(int which) {
        // Compared with equals, which is case-sensitive, unlike the other handlers that use
        // equalsIgnoreCase.
        String lbl = saleTypes[which];
        if (getString(R.string.quote).equals(lbl)) AppUtils.openNewEstimate(this);
        if (getString(R.string.salesorder).equals(lbl)) AppUtils.openNewSalesOrder(this);
        if (getString(R.string.cashsale).equals(lbl)) AppUtils.openNewCashSale(this);
        if (getString(R.string.invoice).equals(lbl)) AppUtils.openNewInvoice(this);
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 10, the payment picker started in onAddItemSelected, is handled; other
        // codes are ignored.
        switch (requestCode) {
            case 10: {
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        // getLong returns 0 when the customer extra is missing.
                        long startValue = b.getLong("customer");
                        AppUtils.openPaymentAddForCustomer(this, startValue);
                    }
                }
                break;
            }
        }
    }

    /** show its corresponding screen based on the selected record **/
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        
        // The positions index straight into groups and the group's entries, and the entry id then
        // selects the action.
        MenuEntryGroup theGroup = this.groups.get(groupPosition);
        MenuEntry theEntry = theGroup.entries.get(childPosition);
        
        switch (theEntry.id) {
            case 1: {
                // Cases 1 to 3 pass the range chosen for that reminder slot in dialogs 8 to 10.
                AppUtils.openReminders(this, 1, reminderRange1);
                break;
            }
            case 2: {
                AppUtils.openReminders(this, 2, reminderRange2);
                break;
            }
            case 3: {
                AppUtils.openReminders(this, 3, reminderRange3);
                break;
            }
            case 4: {
                // Only the value today is passed through; every other stored range, including the
                // default, becomes thisweek.
                AppUtils.openMemorizeList(this, null, "today".equals(reminderRange4) ? "today" : "thisweek");
                break;
            }
            case 5: {
                
                if (theEntry.id == 8) {
                    // this is the link to all the reports
                    AppUtils.openReportByType(this, ReportType.DASHBOARD, null);
                } else {
                    // open the best reports entries
                    String[] reportSettings = theEntry.label.split("_");
                    // Example: a label of 42_3 gives objectId 42 and report type 3; a label
                    // without an underscore, or with a non-numeric part, throws here.
                    long objectId = new Long(reportSettings[0]).longValue();
                    int type = new Integer(reportSettings[1]).intValue();
                    AppUtils.openReport(this, objectId, type);
                }
                break;
            }
            case 6: {
                // for a recent item, open that record
                
                RecentRecord record = new RecentRecord(theEntry.label);
                
                // The recent-record label is parsed into an id and a type; a blank id skips the
                // whole dispatch, and a non-numeric one throws NumberFormatException at the parse
                // below.
                if (AppUtils.isNotBlank(record.value)) {
                    
                    long id2 = new Long(record.value).longValue();
                    // Each type is tested in turn, and a type not listed opens nothing.
                    if ("customer".equals(record.label)) {
                        AppUtils.openContactView(this, id2, 2, null);
                    }
                    if ("item".equals(record.label)) {
                        AppUtils.openProductView(this, id2, null);
                    }
                    if ("estimate".equals(record.label)) {
                        AppUtils.openSalesView(this, id2, null, false);
                    }
                    if ("salesorder".equals(record.label)) {
                        AppUtils.openSalesView(this, id2, null, false);
                    }
                    if ("purchaseorder".equals(record.label)) {
                        AppUtils.openSalesView(this, id2, null, false);
                    }
                    if ("itemreceipt".equals(record.label)) {
                        AppUtils.openReceiveItems(this, id2);
                    }
                    if ("vendorbill".equals(record.label)) {
                        AppUtils.openSalesView(this, id2, null, false);
                    }
                    if ("cashsale".equals(record.label)) {
                        AppUtils.openSalesView(this, id2, null, false);
                    }
                    if ("invoice".equals(record.label)) {
                        AppUtils.openSalesView(this, id2, null, false);
                    }
                }
                
                break;
            }
            case 8: {
                // Same target as the report dashboard header entry added by addDashboardReports.
                AppUtils.openReportByType(this, ReportType.DASHBOARD, null);
                break;
            }
            case 10: {
                // open the sales reports
                AppUtils.openReportByType(this, ReportType.SALES_BY_MONTH, null);
                break;
            }
            case 12: {
                AppUtils.openReportByType(this, ReportType.SALES_BY_QTR, null);
                break;
            }
            case 13: {
                AppUtils.openReportByType(this, ReportType.SALES_BY_YEAR, null);
                break;
            }
            case 14: {
                AppUtils.openReportByType(this, ReportType.SALES_BY_CUSTOMER, null);
                break;
            }
            case 15: {
                AppUtils.openReportByType(this, ReportType.CUSTOMER_AGING, null);
                break;
            }
            case 16: {
                AppUtils.openReportByType(this, ReportType.SALES_BY_ITEM, null);
                break;
            }
            case 17: {
                AppUtils.openSavedReports(this);
                break;
            }
        }
        // Always reports the click as handled, even for ids with no case.
        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // apply the theme
        Screens.applyTheme(this);

        // The theme is applied before super.onCreate and before any layout is inflated, so the
        // views are built with it.
        super.onCreate(savedInstanceState);

        // redirect if needed when lock is enabled
        redirectIfLocked();
        
        // Set through sherlock so that the ActionBarSherlock action bar wraps the layout.
        sherlock.setContentView(R.layout.activity_dashboard);
        
        // set up the action bar (ActionBarSherlock)
        ActionBar actionBar = sherlock.getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(Screens.isLogoShown(this));
        updateTitle();
        
        // init the shortcut preferences
        
        if (savedInstanceState != null) {
            // Keys match the ones written in onSaveInstanceState.
            lastExpandedGroup = savedInstanceState.getInt("lastExpandedGroupPosition");
            shortcuts = (CheckedItemList) savedInstanceState.getSerializable("shortcutList");
        }
        
        // load the shortcut IDs and Labels from the resources
        shortcuts = new CheckedItemList();
        String[] shortcutsArray = getResources().getStringArray(R.array.dashboard_setup_shortcuts);
        for (int i = 0; i < shortcutsArray.length; i++) {
            // split takes a regex, so the pipe is escaped. Each entry must be label|key, and an
            // entry with no pipe throws at splits[1]; for example, Items|item gives the label
            // Items and the key item.
            String[] splits = shortcutsArray[i].split("\\|");
            String label = splits[0];
            String key = splits[1];
            shortcuts.addItem(new CheckableItem(key, label));
        }
        
        // restore the shortcut preferences
        String shortcutsValue = prefs.getString(shortcutsPrefKey, "");
        // Saved checked states are laid over the list just built from resources, so resource order
        // decides the item order.
        shortcuts.restoreFromJson(shortcutsValue);

        // if preferences are missing, select some defaults
        
        if (AppUtils.isBlank(shortcutsValue)) shortcuts.checkByKeys(new String[] { "item", "customize", "setup" });
        
        // apply shortcut preferences
        applyShortcutPreferences();
        
        // load text arrays
        setupLinks = getResources().getStringArray(R.array.dashboard_setup_links);
        customizeLinks = getResources().getStringArray(R.array.dashboard_customize_links);
        customFieldLinks = getResources().getStringArray(R.array.dashboard_customfield_links);
        addLinks = getResources().getStringArray(R.array.dashboard_add_links);
        
        // The key includes the company id, so each company keeps its own limit.
        recentMaxSize = prefs.getInt("recentrec_co_maxsize_" + company.getId(), 10);
        
        // restore the reminder date range settings
        reminderDateFilters = AppUtils.loadStringArray(this, R.array.date_filters_reminders);
        memorizedDateFilters = AppUtils.loadStringArray(this, R.array.date_filters_memorized);
        
        // Each slot uses the same default range value until a choice has been stored.
        this.reminderRange1 = prefs.getString("reminder_daterange_1", "w+0");
        this.reminderRange2 = prefs.getString("reminder_daterange_2", "w+0");
        this.reminderRange3 = prefs.getString("reminder_daterange_3", "w+0");
        this.reminderRange4 = prefs.getString("reminder_daterange_4", "w+0");
        
        // Positions are derived from the stored values so that the dialogs preselect the saved
        // choice; slot 4 is looked up in the memorized list.
        this.reminderIndex1 = reminderDateFilters.indexOfValue(reminderRange1);
        this.reminderIndex2 = reminderDateFilters.indexOfValue(reminderRange2);
        this.reminderIndex3 = reminderDateFilters.indexOfValue(reminderRange3);
        this.reminderIndex4 = memorizedDateFilters.indexOfValue(reminderRange4);
        
        // show the dashboard list with the adapter...
        adapter = new DashboardAdapter(this);
        setListAdapter(adapter);
        
        // set up the expandable list view
        ExpandableListView listView = getExpandableListView();
        listView.setDivider(getResources().getDrawable(R.color.list_divider));
        // A one-pixel divider drawn with the list_divider color.
        listView.setDividerHeight(1);
        listView.setFocusable(true);
        // Registers the list for long-press context menus.
        registerForContextMenu(listView);
        
        // load the text array for some drop downs
        saleTypes = getResources().getStringArray(R.array.dashboard_sale_types);
        
        listsMenu = AppUtils.attachSideMenu(this, Integer.valueOf(10));
    }

    
    @Override
    protected Dialog onCreateDialog(int id) {
        
        // Android calls this once per id and reuses the dialog on later showDialog calls, so the
        // arrays, checked states and preselected indexes read here are the ones current when the
        // dialog is first shown.
        Dialog result = null;
        switch (id) {
            
            case 2: {
                result = new AlertDialog.Builder(this).setTitle("Choose sale type").setItems(saleTypes, new SelectIndexFListener(this)).create();
                break;
            }
            
            case 5: {
                result = new AlertDialog.Builder(this).setTitle("New Record").setItems(addLinks, new SelectIndexEListener(this)).setNegativeButton("Cancel", new DashboardBackListener(this)).create();
                break;
            }
            
            case 4: {
                result = new AlertDialog.Builder(this).setTitle("Setup").setItems(setupLinks, new SelectIndexBListener(this)).setNegativeButton("Cancel", new DashboardNeutralListener(this)).create();
                break;
            }
            
            case 14: {
                result = new AlertDialog.Builder(this).setTitle("Choose a status type ").setItems(R.array.dashboard_sales_statuses, new SelectItemListener(this)).create();
                break;
            }
            
            case 7: {
                result = new AlertDialog.Builder(this).setTitle("Select one below").setItems(customFieldLinks, new SelectIndexDListener(this)).setNegativeButton("Cancel", new DashboardIgnoreListener(this)).create();
                break;
            }
            
            case 6: {
                result = new AlertDialog.Builder(this).setTitle("Customize").setItems(customizeLinks, new SelectIndexCListener(this)).setNegativeButton("Cancel", new DashboardCloseListener(this)).create();
                break;
            }
            
            case 12: {
                result = new AlertDialog.Builder(this).setTitle("Recent Records").setNeutralButton("Clear history", new SaveAndRefreshListener(this))
                        .setNegativeButton(R.string.cancel, new DashboardCancelListener(this)).create();
                break;
            }
            
            case 13: {
                // Labels and checked states come from shortcuts when the dialog is built, and the
                // OK button hands off to RefreshListener.
                result = new AlertDialog.Builder(this).setTitle("More shortcuts").setMultiChoiceItems(shortcuts.getLabels(), this.shortcuts.getCheckedStates(), new OptionsMultiChoiceListener(this)).setPositiveButton(R.string.ok, new RefreshListener(this)).create();
                break;
            }
            
            case 15: {
                result = new AlertDialog.Builder(this).setTitle("Saved Reports").setItems(R.array.dashboard_report_options, new ReportOptionsListener(this)).setNegativeButton(R.string.cancel, new DashboardDismissListener(this)).create();
                break;
            }
            
            case 16: {
                result = new AlertDialog.Builder(this).setTitle("Cannot lock").setMessage("A device email is required to recover PIN in case you forget. Enter the email now?")
                        .setPositiveButton(R.string.yes, new LogoutClickListener(this)).setNegativeButton(R.string.no, new DashboardOkListener(this)).create();
                break;
            }
            
            case 17: {
                result = new AlertDialog.Builder(this).setTitle("Cannot lock").setMessage("Would you like to set up a PIN first?")
                        .setPositiveButton(R.string.yes, new ClearSessionListener(this)).setNegativeButton(R.string.no, new DashboardSkipListener(this)).create();
                break;
            }
            
            case 8: {
                // Dialogs 8 to 11 preselect the stored index for their slot; setReminderRange
                // relies on these same ids to know which slot to update.
                result = new AlertDialog.Builder(this).setTitle("Date range for reminder")
                        .setSingleChoiceItems(reminderDateFilters.getLabels(), reminderIndex1, new DismissOption8Listener(this)).create();
                break;
            }
            case 9: {
                result = new AlertDialog.Builder(this).setTitle("Date range for reminder")
                        .setSingleChoiceItems(reminderDateFilters.getLabels(), reminderIndex2, new DismissOption9Listener(this)).create();
                break;
            }
            case 10: {
                result = new AlertDialog.Builder(this).setTitle("Date range for reminder")
                        .setSingleChoiceItems(reminderDateFilters.getLabels(), reminderIndex3, new DismissOption10Listener(this)).create();
                break;
            }
            case 11: {
                result = new AlertDialog.Builder(this).setTitle("Date range for reminder")
                        .setSingleChoiceItems(memorizedDateFilters.getLabels(), reminderIndex4, new DismissOption11Listener(this)).create();
                break;
            }
            case 18: {
                result = new AlertDialog.Builder(this)
                .setMessage("Auto sync and multi-user version is now available.\n\nSync your data on all your Android devices, or share your data (or work with) other people. Give it a try.")
                .setPositiveButton("Play Store", new PlayStoreListener(this))
                .setNeutralButton("Later", new DashboardHideListener(this))
                .setNegativeButton("Don't want", new DismissSystemMessageListener(this))
                .create();
                break;
            }
            
            // Ids not listed here go to the base class.
            default: result = super.onCreateDialog(id); break;
        }
        
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Hands the native menu to sherlock, which calls back into the ActionBarSherlock overload
        // below.
        return sherlock.dispatchCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        // Inflates option_dashboard into the ActionBarSherlock menu and returns true so that the
        // menu is shown.
        sherlock.getMenuInflater().inflate(R.menu.option_dashboard, menu);
        return true;
    }
    
    /**
     * open the Customize list (drop down)
     */
    public void onCustomizeClick(View v) { showDialog(6); }
    
    /**
     * open the cash sales list
     */
    public void onListCashSalesClick(View v) { AppUtils.openSalesList(this, "cashsale"); }
    
    /**
     * open the customer list
     */
    public void onListCustomersClick(View v) { AppUtils.openContacts(this, 2); }  
    
    /**
     * launch the Invoice list screen
     */
    public void onListInvoicesClick(View v) { AppUtils.openSalesList(this, "invoice"); }
    
    /**
     * open the Products list
     */
    public void onListItemsClick(View v) { AppUtils.openProducts(this); }
    
    /**
     * open the quotes list
     */
    public void onListQuotesClick(View v) { AppUtils.openSalesList(this, "estimate"); }
    
    /**
     * open the Sales list
     */
    public void onListSalesClick(View v) { AppUtils.openSalesList(this, null); }
    
    /**
     * open the Sales Orders list
     */
    public void onListSalesOrdersClick(View v) { AppUtils.openSalesList(this, "salesorder"); }
    
    /**
     * open the Lists menu
     */
    public void onListsClick(View v) { AppUtils.openListsMenu(this); }
    
    /**
     * lock the screen, using a new activity (which will request for PIN)
     */
    public void onLockClick(View v) {
        // check if the email is supplied
        String devEmail = prefs.getString("dev_email", null);
        
        // The device email is checked first: without it, dialog 16 is shown and the PIN is never
        // looked at.
        if (AppUtils.isBlank(devEmail)) {
            // request for device email
            showDialog(16);
        } else {
            String pin = prefs.getString("lock_pin", null);
            // With no PIN stored, dialog 17 offers to set one up, and nothing is locked.
            if (AppUtils.isBlank(pin)) {
                // ask to set up a PIN first
                
                showDialog(17);
            } else {
                // call the PIN screen (asking for PIN)
                prefs.edit().putBoolean("lock_home", true).commit();
                // Both flags are committed before redirectIfLocked reads lock_home, so the
                // redirect to LockHome runs on this call.
                prefs.edit().putBoolean("lock_start", true).commit();
                
                // actually lock the app!
                redirectIfLocked();
                
                // close this activity as well
                finish();
            }
        }
    }
    
    /**
     * open the Manage Data screen
     */
    public void onManageDataClick(View v) {
        // open the Manage Data activity
        Intent intent = new Intent(this, ManageDataActivity.class);
        // CLEAR_TOP: if ManageDataActivity is already in the task, the activities above it are
        // closed and that instance is brought to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hands native menu clicks to sherlock, which forwards them to the overload below.
        return sherlock.dispatchOptionsItemSelected(item);
    }
    
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        // Returns true for every item, so items other than home and menu_lists are consumed
        // without any action.
        switch (item.getItemId()) {
            
            // The home button and the lists item both call release on the side menu.
            case android.R.id.home: {
                listsMenu.release();
                break;
            }
            
            case R.id.menu_lists: {
                listsMenu.release();
                break;
            }
        }
        return true;
    }
    
    /**
     * open the QuickBooks screen
     */
    public void onQuickbooksClick(View v) { AppUtils.openMBQBH(this); }
    
    /**
     * open the reports list
     */
    public void onReportsClick(View v) { AppUtils.openSavedReports(this); }
    
    @Override
    protected void onResume() {
        // The lock check repeats here so that returning to the dashboard while lock_home is set
        // goes back to LockHome.
        super.onResume();
        
        // redirect to lock screen if needed
        redirectIfLocked();
        
        // refresh the company model
        company = db.getDefaultCompanyRecord();
        
        // redirect to the first steps screen until they are done
        boolean firstSteps = new Boolean(company.getSetting("co_firststeps", "false"));
        // new Boolean(String) is true only for the text true, ignoring case, so a missing setting
        // with its false default sends the user to FirstSteps. finish does not end this method, so
        // the title and list refresh below still run.
        if (!firstSteps) {
            startActivity(new Intent(this, FirstSteps.class));
            finish();
        }
        
        // refresh the title
        sherlock.getActionBar().setDisplayShowHomeEnabled(Screens.isLogoShown(this));
        // Refreshed here so that a changed setting or company name shows after returning from
        // another screen.
        updateTitle();
        
        // refresh the list
        refreshList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys are read back in onCreate when the activity is recreated.
        outState.putInt("lastExpandedGroupPosition", lastExpandedGroup);
        outState.putSerializable("shortcutList", shortcuts);
    }

    /**
     * launch the "Preferences" activity (all app settings)
     */
    public void onSettingsClick(View v) { startActivity(new Intent(this, PreferencesActivity.class)); }
    
    /**
     * open the Setup list dialog/ drop down
     */
    public void onSetupClick(View v) { showDialog(4); }
    
    /**
     * Shows the New Record dialog, whose choice goes to onAddItemSelected.
     */
    public void onAddClick(View v) { showDialog(5); }
    
    /**
     * Shows dialog 18, the message with Play Store, Later and Don't want buttons.
     */
    public void onCoClick(View v) { showDialog(18); }
    
    /**
     * Opens the company list through AppUtils.
     */
    public void onCompanyClick(View v) { AppUtils.openCompanies(this); }
    
}
