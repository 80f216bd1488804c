/*
 * Lists quotes, sales orders or invoices whose dates fall in a chosen range and offers per-row
 * actions through a context menu. The integer type extra (1, 2 or 3) picks which of the three
 * lists is shown. onCreate resolves the range string into the two-element dates array. searchCursor
 * and loadCursor read that array to run the database query, and updateSubtitle shows it. Tapping
 * a row opens the same context menu as a long press. onContextItemSelected moves the shared cursor
 * to that row and records its _id in transactionId, which the due-date picker (dialog 1),
 * applyDueDate and the status and conversion actions then use.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSearchableListActivity_;
import com.ixnelio.android.mobilebiz.pro.core.LabelValueList;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RemindersActivity extends BaseSearchableListActivity_ {

    /**
     * Row _id of the last transaction picked from the context menu. It is saved in
     * onSaveInstanceState and restored in onCreate so a date picked after the screen is recreated
     * still goes to the same row.
     */
    long transactionId;

    /**
     * 1 = expiring quotes, 2 = orders to bill, 3 = unpaid invoices. It selects the title, the
     * query, the context menu resource and the list opened by More. Any other value, including 0
     * when no extras arrive, gives no title and a null cursor.
     */
    private int type;
    /**
     * Position of dateFilter among the values of dateRangeFilter, passed to the range dialog as
     * its checked item.
     */
    private int selectedDateRange;

    /**
     * Range string from the type extra's datefilter or, failing that, from preferences; DateRange
     * turns it into start and end dates.
     */
    private String dateFilter;

    /**
     * Resolved range: index 0 is the start and index 1 is the end.
     */
    Date[] dates;
    LabelValueList dateRangeFilter;

    int filterType = 0;
    /**
     * Date chosen in the due-date picker and read by applyDueDate; month is zero-based as in
     * Calendar, so 0 means January.
     */
    int dayOfMonth, month, year;

    /** Amounts in the rows (ReminderRowBinder). */
    DecimalFormat currencyFormat;

    /**
     * Saves the picked date as the due date of the selected transaction.
     */
    static void applyDueDate(RemindersActivity activity) {
        // GregorianCalendar with only year, month and day sets the time fields to zero, so the
        // stored due date falls at midnight.
        Calendar calendar = new GregorianCalendar(activity.year, activity.month, activity.dayOfMonth);
        // The target row comes from transactionId, set when the menu item was chosen, not from the
        // picker.
        boolean success = activity.db.updateTranDueDate(activity.transactionId, calendar.getTime());
        AppUtils.showToast(activity, success ? "Date was updated." : "Failed to update date.");
        // Reloading lets the row drop out of the list when its new date lies outside the range.
        activity.refreshList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the window is created with it.
        Screens.applyTheme(this);
        super.onCreate(savedInstanceState);
        currencyFormat = AppUtils.getCurrencyFormat(db);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(Screens.isLogoShown(this));

        if (savedInstanceState != null) {
            transactionId = savedInstanceState.getLong("transactionId");
        }

        setContentView(R.layout.activity_reminders);

        // Set the arguments
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.type = extras.getInt("type");
            this.dateFilter = extras.getString("datefilter");
        }

        // With no range in the extras, each type falls back to its own saved preference,
        // defaulting to "w+0"; a type outside 1 to 3 leaves dateFilter blank.
        if (AppUtils.isBlank(this.dateFilter)) {
            switch (this.type) {
                case 1:
                    this.dateFilter = this.prefs.getString("reminder_daterange_1", "w+0");
                    break;
                case 2:
                    this.dateFilter = this.prefs.getString("reminder_daterange_2", "w+0");
                    break;
                case 3:
                    this.dateFilter = this.prefs.getString("reminder_daterange_3", "w+0");
                    break;
            }
        }

        // dates must be filled before updateSubtitle and initList, since both read it.
        this.dates = new DateRange(this.dateFilter).resolveDates();

        // Build the filter list
        dateRangeFilter = AppUtils.loadStringArray(this, R.array.date_filters_reminders);

        this.selectedDateRange = dateRangeFilter.indexOfValue(this.dateFilter);

        // Set the subtitle
        this.updateSubtitle();

        // Registering the list enables both long-press menus and the openContextMenu call in
        // onListItemClick.
        registerForContextMenu(getListView());

        this.initList();

        switch (type) {
            case 1:
                this.setTitle("Expiring Quotes");
                break;
            case 2:
                this.setTitle("Orders To Bill");
                break;
            case 3:
                this.setTitle("Unpaid Invoices");
                break;
        }

        AppUtils.attachSideMenu(this, 10);
    }

    /**
     * Formats start and end with the company's date settings, for example "start - end" in the
     * action bar subtitle.
     */
    final void updateSubtitle() {
        this.getSupportActionBar()
                .setSubtitle(AppUtils.formatDate(this.company, this.dates[0]) + " - "
                        + AppUtils.formatDate(this.company, this.dates[1]));
    }

    /**
     * searchText is ignored; the rows depend only on type, company and the date range.
     */
    @Override
    protected final Cursor searchCursor(String searchText) {
        // These are the same Date objects held in dates, not copies, so whatever clearTime does to
        // them also applies to the stored range.
        Date startDate = this.dates[0];
        AppUtils.clearTime(startDate);

        Date endDate = this.dates[1];
        AppUtils.clearTime(endDate);

        // Each query is limited to the current company's id; an unknown type returns null.
        switch (type) {
            case 1:
                return this.db.getOpenEstimates(this.company.getId(), startDate, endDate);
            case 2:
                return this.db.getSalesOrders(this.company.getId(), startDate, endDate);
            case 3:
                return this.db.queryOpenInvoicesByDueDate(this.company.getId(), startDate, endDate);
            default:
                return null;
        }
    }

    @Override
    protected final CursorAdapter createAdapter() {
        String[] from = { "entityid", "tranduedate", "tranamount", "phone" };
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.list_expiring_quotes, this.listCursor, from, new int[]{R.id.text1, R.id.text2, R.id.text3});
        // ReminderRowBinder receives each view and column pair while rows are bound, so row
        // formatting is controlled there.
        adapter.setViewBinder(new ReminderRowBinder(this));

        return adapter;
    }

    /**
     * Same queries as searchCursor; the two switches must be changed together.
     */
    @Override
    protected final Cursor loadCursor() {
        Date startDate = this.dates[0];
        AppUtils.clearTime(startDate);
        Date endDate = this.dates[1];
        AppUtils.clearTime(endDate);

        switch (type) {
            case 1:
                return this.db.getOpenEstimates(this.company.getId(), startDate, endDate);
            case 2:
                return this.db.getSalesOrders(this.company.getId(), startDate, endDate);
            case 3:
                return this.db.queryOpenInvoicesByDueDate(this.company.getId(), startDate, endDate);
            default:
                return null;
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The shared cursor is moved to the clicked row first; every column read below and the due
        // date read in onPrepareDialog depend on this position.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        this.listCursor.moveToPosition(info.position);
        // Recorded before the switch so actions that finish later, such as the date picker, still
        // know the row.
        this.transactionId = AppUtils.getLongColumn(this.listCursor, "_id");
        switch (item.getItemId()) {
            case R.id.menu_goto_transaction: {
                // info.id is the adapter's row id, which a CursorAdapter takes from the _id
                // column.
                AppUtils.openSalesView(this, info.id, null, false);
                return true;
            }
            case R.id.menu_goto_customer: {
                AppUtils.openContactView(this, AppUtils.getLongColumn(this.listCursor, "CUSTOMER_ID"), 2, null);
                return true;
            }
            case R.id.menu_call: {
                String data = AppUtils.getCursorString(this.listCursor, "phone");
                // ACTION_DIAL opens the dialer with the number filled in; the call is not placed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data));
                startActivity(intent);
                return true;
            }
            case R.id.menu_email: {
                String email = AppUtils.getCursorString(this.listCursor, "email");
                AppUtils.sendEmail(this, new String[]{email}, null, null, "", "", null, false, "Send mail", 0);
                return true;
            }
            case R.id.menu_sms: {
                String phone = AppUtils.getCursorString(this.listCursor, "phone");
                Uri uri = Uri.parse("sms:" + phone);
                final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", "");
                // Wrapped in a chooser so the user picks the messaging app each time.
                startActivity(Intent.createChooser(intent, null));
                return true;
            }
            case R.id.menu_adjustdate:
                // The picker saves through dateSetListener and applyDueDate later, using
                // transactionId recorded above.
                this.showDialog(1);
                return true;
            case R.id.menu_quote_lost: {
                ContentValues values = new ContentValues();
                values.put("_id", this.transactionId);
                // The lost status id is looked up for the current company instead of being written
                // in directly.
                values.put("transtatus", this.db.getStatusId(this.company.getId(), 9));
                boolean success = this.db.changeTransactionStatus(values, "estimate");
                AppUtils.showToast(this, success ? "Status was changed" : "Failed to change the status.");
                this.refreshList();
                return true;
            }
            case R.id.menu_quote_to_order: {
                // Outside the pro edition, once the limit for the target type is reached, the
                // upgrade screen opens with that type and this screen closes, so nothing is
                // converted; the conversions below follow the same pattern.
                if (!AppUtils.isProEdition(this) && this.db.isTransactionLimitReached("salesorder")) {
                    Intent intent = new Intent(this, GetPro.class);
                    intent.putExtra("trantype", "salesorder");
                    this.startActivity(intent);
                    this.finish();
                    return true;
                }
                this.db.convertEstimateToSalesOrder(this.company.getId(), this.transactionId);
                AppUtils.showToast(this, "Quote was converted to salesorder.");
                this.refreshList();
                return true;
            }
            case R.id.menu_quote_to_invoice: {
                if (!AppUtils.isProEdition(this) && this.db.isTransactionLimitReached("invoice")) {
                    Intent intent = new Intent(this, GetPro.class);
                    intent.putExtra("trantype", "invoice");
                    this.startActivity(intent);
                    this.finish();
                    return true;
                }
                this.db.convertEstimateToInvoice(this.company.getId(), this.transactionId);
                AppUtils.showToast(this, "Quote was converted to invoice.");
                this.refreshList();
                return true;
            }
            case R.id.menu_quote_to_cashsale: {
                if (!AppUtils.isProEdition(this) && this.db.isTransactionLimitReached("cashsale")) {
                    Intent intent = new Intent(this, GetPro.class);
                    intent.putExtra("trantype", "cashsale");
                    this.startActivity(intent);
                    this.finish();
                    return true;
                }
                this.db.convertEstimateToCashSale(this.company.getId(), this.transactionId);
                AppUtils.showToast(this, "Quote was converted to cash sale.");
                this.refreshList();
                return true;
            }
            case R.id.menu_order_to_invoice: {
                if (!AppUtils.isProEdition(this) && this.db.isTransactionLimitReached("invoice")) {
                    Intent intent = new Intent(this, GetPro.class);
                    intent.putExtra("trantype", "invoice");
                    this.startActivity(intent);
                    this.finish();
                    return true;
                }
                this.db.convertSalesOrderToInvoice(this.company.getId(), this.transactionId);
                AppUtils.showToast(this, "Sales order was converted to invoice.");
                this.refreshList();
                return true;
            }
            case R.id.menu_order_to_cashsale: {
                if (!AppUtils.isProEdition(this) && this.db.isTransactionLimitReached("cashsale")) {
                    Intent intent = new Intent(this, GetPro.class);
                    intent.putExtra("trantype", "cashsale");
                    this.startActivity(intent);
                    this.finish();
                    return true;
                }
                this.db.convertSalesOrderToCashSale(this.company.getId(), this.transactionId);
                AppUtils.showToast(this, "Sales order was converted to cash sale.");
                this.refreshList();
                return true;
            }
            case R.id.menu_accept_payment: {
                AppUtils.openPaymentEdit(this, this.transactionId, 0L, 0L);
                // refreshList runs as soon as the editor is started, not when it returns.
                this.refreshList();
                return true;
            }
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The row is read from the adapter at the menu position; the shared cursor is moved only
        // when an item is chosen.
        final Cursor cursor = (Cursor) getListAdapter().getItem(info.position);
        menu.setHeaderTitle(cursor.getString(cursor.getColumnIndex("tranid")));
        final MenuInflater inflater = this.getMenuInflater();

        // The menu resource depends on type, and a type outside 1 to 3 inflates none.
        switch (type) {
            case 1:
                inflater.inflate(R.menu.ctx_reminders_expiring_quote, menu);
                break;
            case 2:
                inflater.inflate(R.menu.ctx_reminders_orders_tobill, menu);
                break;
            case 3:
                inflater.inflate(R.menu.ctx_reminders_overdue_invoices, menu);
                break;
        }

        final int reminderType = this.type;

        String value = cursor.getString(cursor.getColumnIndex("tranid"));
        MenuItem item = menu.findItem(R.id.menu_goto_transaction);
        item.setTitle("Go to " + value);

        value = AppUtils.getCursorString(cursor, "entityid");
        item = menu.findItem(R.id.menu_goto_customer);
        // Customer, call, SMS and email entries are retitled or made visible only when the row has
        // a non-blank value; otherwise they keep what the menu resource sets.
        if (AppUtils.isNotBlank(value)) {
            item.setTitle("Go to " + value);
        }

        value = AppUtils.getCursorString(cursor, "phone");
        item = menu.findItem(R.id.menu_call);
        if (AppUtils.isNotBlank(value)) {
            item.setTitle("Call " + value);
            item.setVisible(true);
        }

        value = AppUtils.getCursorString(cursor, "phone");
        item = menu.findItem(R.id.menu_sms);
        if (AppUtils.isNotBlank(value)) {
            item.setTitle("Send sms " + value);
            item.setVisible(true);
        }

        value = AppUtils.getCursorString(cursor, "email");
        item = menu.findItem(R.id.menu_email);
        if (AppUtils.isNotBlank(value)) {
            item.setTitle("Send email");
            item.setVisible(true);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case 1:

                // Starts at today; onPrepareDialog moves it to the row's due date each time it is
                // shown, because showDialog creates a dialog only once per id.
                final Calendar calendar = Calendar.getInstance();
                return new DatePickerDialog(this, this.dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            case 2:

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(RemindersActivity.this)
                        .setTitle("Select a date range").setSingleChoiceItems(dateRangeFilter.getLabels(), this.selectedDateRange, new ReminderChoiceListener(this));

                return builder.create();

            case 231: {
                return AppUtils.createNotAvailableDialog(this);
            }
        }

        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Item ids 1 and 2 are the cases matched in onOptionsItemSelected; both stay in the action
        // bar with their text.
        menu.add(0, 1, 0, "Dates").setIcon(R.drawable.actbar_collections_sort_by_size).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 2, 0, "More").setIcon(R.drawable.actbar_collections_view_as_grid).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    public void onDateRangeClick(View view) {
        showDialog(2);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // A plain tap opens the context menu, so tapping and long-pressing offer the same actions.
        this.openContextMenu(v);
    }

    public void onMoreClick(View view) {
        // Opens the full list for the current reminder type; other types do nothing.
        switch (this.type) {
            case 1:
                AppUtils.openSalesList(this, "estimate");
                break;
            case 2:
                AppUtils.openSalesList(this, "salesorder");
                break;
            case 3:
                AppUtils.openSalesList(this, "invoice");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final com.actionbarsherlock.view.MenuItem item) {
        // Id 3 has no item added in onCreateOptionsMenu; every selection is reported as handled,
        // including ids not listed.
        switch (item.getItemId()) {
            case 1:
                onDateRangeClick(null);
                break;
            case 2:
                onMoreClick(null);
                break;
            case 3:
                onCancelClick(null);
                break;
            case android.R.id.home:
                AppUtils.openHomeScreen(this);
        }

        return true;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 1:
                // this.listCursor is still on the row chosen in onContextItemSelected; if no due date
                // can be read, the dialog keeps its earlier date.
                Calendar calendarDate = AppUtils.readCalendar(this.listCursor, "tranduedate");
                if (calendarDate != null) {
                    ((DatePickerDialog) dialog).updateDate(calendarDate.get(Calendar.YEAR), calendarDate.get(Calendar.MONTH), calendarDate.get(Calendar.DAY_OF_MONTH));
                }
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the chosen row for a date picker that is still open when the activity is
        // recreated.
        outState.putLong("transactionId", this.transactionId);
    }

    /**
     * Listener for the due date picker.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new ReminderDateListener(this);
}
