/*
 * Shows one stored transaction (estimate, invoice, cash sale, sales order, purchase order or
 * vendor bill) as a header above a TabHost of child activities, and drives every action taken on
 * it. onCreate loads a single-row detail cursor, fills the header, adds the tabs that fit the type
 * and the memorized flag, and records a recent entry. The action bar menu is built from the type
 * and status and routed through ActionBarSherlock, and each numeric item id ends in
 * handleMenuAction, which edits, converts, prints, emails or texts the transaction. The shared
 * transactionCursor is closed and re-queried by reloadTransaction on every resume and after each
 * status change, and the menu is invalidated so it is rebuilt for the new state. The static
 * methods that take the activity as an argument reach its private state from elsewhere in the
 * package.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseTabActivity;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.core.PdfServiceSettings;
import com.ixnelio.android.mobilebiz.pro.util.AppConstants;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.PrintTemplates;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SalesViewActivity extends BaseTabActivity

        implements
        ActionBarSherlock.OnCreateOptionsMenuListener,
        ActionBarSherlock.OnOptionsItemSelectedListener {

    /**
     * Id of the shown transaction: -1 until read from the "transaction" extra, and replaced by the
     * saved value when the activity is recreated.
     */
    long transactionId;
    /**
     * Value of the "trantype" column; every isX predicate, menu block, tab choice and template
     * lookup keys on it.
     */
    String transactionType;
    /**
     * The "tranid" text captured by bindHeader; onCreate uses it for the recent-record entry, and
     * the expenses flow uses it as the TRANID extra.
     */
    String transactionNumber;
    /**
     * Tag from the "tab" extra, selected only after all tabs have been added in onCreate.
     */
    private String initialTab;
    boolean emailSent;
    /**
     * Expense rows returned by the external expenses screen, kept until the expense options screen
     * returns.
     */
    ArrayList<ContentValues> expenses;

    /**
     * Ids for showDialog. onCreateDialog also answers the literal ids 5, 6, 15, 16 and 231, so a
     * new constant must not reuse any of them.
     */
    private static final int DIALOG_WORKING = 1;
    private static final int DIALOG_DELETE = 2;
    private static final int DIALOG_NOTEGEN = 3;
    private static final int DIALOG_NOTEGEN_RETURN = 4;
    private static final int DIALOG_PRINTTEMPLATE = 12;
    private static final int DIALOG_VOID = 13;
    private static final int DIALOG_CLOSE = 14;

    /**
     * Request codes for startActivityForResult, each matched in onActivityResult; several are
     * passed on to AppUtils helpers that start the screen.
     */
    private final int ACTIVITY_RESULT_VIEWITEM = 1;
    private final int ACTIVITY_RESULT_ADDNOTE = 2;
    private final int ACTIVITY_RESULT_VIEWSIGNATURE = 5;
    private final int ACTIVITY_RESULT_SMSSENT = 6;
    private final int ACTIVITY_RESULT_EXPENSES = 7;
    private final int ACTIVITY_RESULT_EXPENSESIGNATURE = 8;
    private final int ACTIVITY_RESULT_EXPENSE_CONTACT = 9;

    /**
     * Detail row of the transaction. handleMenuAction and the menu read columns from it without
     * moving it, so they rely on refreshTitle or bindHeader having already moved it to the first
     * row.
     */
    Cursor transactionCursor;
    /**
     * Copied from "et_createfrom"; when true, the e-mail body is loaded from the template file
     * rather than taken from the row.
     */
    private boolean createdFromTemplate;
    /**
     * Chooses render type 3 (HTML) or 4 (plain) in loadTransaction and is passed to the mail
     * helpers.
     */
    boolean isHtml;
    /**
     * From the "sign_enabled" preference (default true); it sets whether the Signature menu item
     * is visible.
     */
    private boolean signEnabled;
    /**
     * Set false by loadEmailTemplates and true once a default template is loaded or a list of
     * templates to choose from is built.
     */
    boolean hasDetails;
    /**
     * Id/name pairs of the templates offered in dialog 5; saved in onSaveInstanceState so the list
     * survives recreation.
     */
    CheckedItemList emailTemplates;

    /**
     * Recipients split from the template's cc and bcc columns; loadEmailTemplates resets both to
     * empty arrays before each load.
     */
    String[] ccAddresses;
    String[] bccAddresses;

    /**
     * Wraps this activity; every menu callback goes through it so the same code runs with the
     * native and the library menu types.
     */
    ActionBarSherlock sherlock = ActionBarSherlock.wrap(this);
    private ActionBar actionBar;
    /**
     * Subject and body of the outgoing e-mail after rendering; filePath is the template file named
     * by "et_file".
     */
    public String title = "";
    String body = "";
    private String filePath = "";

    /**
     * Assigned in bindHeader; setDueColor needs bindHeader to have run first.
     */
    private TextView dateView;
    private TextView dueDateView;
    /**
     * True when the transaction has a memorize record; it hides most edit and share items and the
     * receipts and payments tabs.
     */
    private boolean memorized;
    /**
     * Taken from the "scanmode" extra and passed on to the line items tab.
     */
    private boolean scanMode;

    /**
     * Codes passed to getStatusIds in onCreateOptionsMenu; when the current status is among the
     * ids returned, Void and Close are hidden and Unclose is shown.
     */
    private int[] statusIds = { 2, 1, 3 };

    /**
     * Runnables posted to the main thread through postReloadRunnable and postClearRunnable; note
     * the field names differ from the class names they hold.
     */
    Handler handler = new Handler();
    Runnable reloadRunnable = new UpdateTabsRunnable(this);
    Runnable clearRunnable = new ReloadTransactionRunnable(this);

    /**
     * E-mail of the transaction's entity, read once in onCreate; it is the only To address for
     * every outgoing mail.
     */
    public String customerEmail;

    /**
     * Labels of the print template dialog; the order must match the indices handled by
     * runTabAction.
     */
    private String[] printTemplateNames = new String[] { "Sale Totals", "Sale Columns", "Other Areas",
            "Extra Grid", "Watermark", "Template File" };
    /**
     * The generated document file; emailTransaction attaches it alone or puts it first in the
     * attachment list.
     */
    File attachmentFile;
    boolean pdfReady;

    /**
     * Static bridge that lets package code render a template with this activity's cursor and
     * settings.
     */
    static String render(SalesViewActivity activity, String template, int type) {
        return activity.renderTemplate(template, type);
    }

    protected final void voidTransaction() {
        // The store's result picks the toast text; the reload and menu invalidation then show the
        // new status and its menu items.
        AppUtils.showToast(
                this,
                transactionStore.setTransactionStatus(company.getCompanyId(), transactionId, transactionType) ? "Transaction was voided."
                        : "Failed to VOID the transaction.");
        reloadTransaction();
        sherlock.dispatchInvalidateOptionsMenu();
    }

    protected final void closeTransaction() {
        // Same sequence as voidTransaction, through setTransactionStatus2 with the company id and
        // transaction id.
        AppUtils.showToast(
                this,
                transactionStore.setTransactionStatus2(company.getCompanyId(), transactionId) ? "Transaction was closed."
                        : "Failed to CLOSE the transaction.");
        reloadTransaction();
        sherlock.dispatchInvalidateOptionsMenu();
    }

    // Maps the print template dialog choice to the matching menu action
    protected final void runTabAction(int paramInt) {
        // Index 2 ("Other Areas") becomes item 25, which opens the other-templates screen; any
        // index outside 0 to 5 keeps -1, which falls to the default case of handleMenuAction and
        // does nothing.
        int k = -1;
        switch (paramInt) {
        case 0:
            k = 26;
            break;
        case 1:
            k = 27;
            break;
        case 2:
            k = 25;
            break;
        case 3:
            k = 28;
            break;
        case 4:
            k = 29;
            break;
        case 5:
            k = 30;
            break;
        }
        handleMenuAction(k);
    }

    protected final void addNote(String paramString) {
        // Stores the text as a dated record with the current time against this transaction and
        // type, then switches to the notes tab so the new note is in view.
        transactionStore.insertDatedRecord(paramString, new Date(), transactionId, transactionType, false);
        getTabHost().setCurrentTabByTag("notes");
    }

    protected final void deleteTransaction() {
        // After deletion the activity cannot stay on this record, so finishAndReturn opens the
        // list for this type and closes this screen.
        transactionStore.deleteTransaction(transactionId);
        AppUtils.showToast(this, "Transaction was deleted.");
        finishAndReturn();
    }

    protected final void selectTemplate(int paramInt) {
        // The dialog position indexes emailTemplates; its key is the template row id as text,
        // parsed to a Long for the lookup.
        String str = emailTemplates.getKeyAt(paramInt);
        Cursor localCursor = transactionStore.getEmailTemplate(Long.valueOf(str));
        // Only a found row is loaded; the cursor is closed either way.
        if (localCursor.moveToFirst())
            loadTransaction(localCursor);
        localCursor.close();
    }

    private String renderTemplate(String paramString, int paramInt) {
        // Renders a template against the current transactionCursor with the shared preferences and
        // amount format; the int selects the output kind, as in loadTransaction (3 HTML, 4 plain).
        return PrintTemplates.renderTransaction(this, transactionStore, transactionCursor, prefs, amountFormat,
                paramString, paramInt);
    }

    private void loadTransaction(Cursor paramCursor) {
        // Reads one e-mail template row into title, body, isHtml and the cc and bcc lists, then
        // renders title and body against this transaction.
        this.hasDetails = true;
        this.title = AppUtils.getCursorString(paramCursor, "et_title");
        this.body = AppUtils.getCursorString(paramCursor, "et_body");
        this.isHtml = AppUtils.getBooleanColumn(paramCursor, "et_ishtml");
        this.filePath = AppUtils.getCursorString(paramCursor, "et_file");
        this.createdFromTemplate = AppUtils.getBooleanColumn(paramCursor, "et_createfrom");
        if (this.createdFromTemplate) {
            // A template file ending in ".html" or ".htm" forces HTML; e.g. "invoice.htm" gives
            // true even when "et_ishtml" is false, while any other name keeps the column's value.
            this.isHtml = (AppUtils.isNotBlank(this.filePath))
                    && ((this.filePath.endsWith(".html")) || (this.filePath.endsWith(".htm"))) ? true : this.isHtml;
            // The body now comes from the named template file, with the stored body passed along
            // to the loader.
            this.body = AppUtils.loadEmailTemplate(this, this.company, this.filePath, this.body);
        } else if (this.isHtml)
            this.body = this.body.replaceAll("\n", "<br/>");
        // Anything blank, including a null from the loader, becomes the empty string before
        // rendering.
        if (AppUtils.isBlank(this.body))
            this.body = "";
        String cc = AppUtils.getCursorString(paramCursor, "et_cc");
        String bcc = AppUtils.getCursorString(paramCursor, "et_bcc");
        String[] arrayOfString;
        if (AppUtils.isNotBlank(cc)) {
            // Comma is tried first; if that leaves a single piece, the text is split on
            // semicolons, e.g. "a@x;b@y" gives one piece by comma and two by semicolon.
            arrayOfString = cc.split(",");
            if ((arrayOfString == null) || (arrayOfString.length == 1))
                arrayOfString = cc.split(";");
            this.ccAddresses = arrayOfString;
        }
        if (AppUtils.isNotBlank(bcc)) {
            arrayOfString = bcc.split(",");
            if ((arrayOfString == null) || (arrayOfString.length == 1))
                arrayOfString = bcc.split(";");
            this.bccAddresses = arrayOfString;
        }
        // Title and body are rendered together and split again afterwards
        String cont = new StringBuilder(String.valueOf(this.title)).append("::::").append(this.body).toString();
        // Render type 3 is used for HTML output and 4 for plain text.
        int printType = this.isHtml ? 3 : 4;
        cont = PrintTemplates.renderTransaction(this, transactionStore, transactionCursor, prefs, amountFormat,
                cont, printType);
        // The "::::" marker separates the rendered title from the rendered body. Any pieces after
        // the second are dropped, and if the body renders empty only the title piece remains, so
        // body keeps its earlier value.
        arrayOfString = cont.split("::::");
        if (arrayOfString != null) {
            if (arrayOfString.length > 0)
                this.title = arrayOfString[0];
            if (arrayOfString.length > 1)
                this.body = arrayOfString[1];
        }
    }

    private void updateTransaction(boolean paramBoolean, long paramLong) {
        // Sets the processed flag to the given value and reports the store's result in a toast.
        AppUtils.showToast(this,
                transactionStore.setTranProcessed(paramBoolean, paramLong) ? "Transaction was updated."
                        : "Failed to update the transaction.");
    }

    private void refreshTitle() {

        // Moves the cursor to its first row, so later column reads without a move see this row.
        if ((transactionCursor != null) && (transactionCursor.moveToFirst())) {
            String tranId = AppUtils.getCursorString(transactionCursor, "tranid");
            actionBar.setTitle(tranId);
        }

    }

    private void setDueColor(int color) {
        // Both the date and the due date share one color, so overdue and on-time states are shown
        // on the pair.
        dateView.setTextColor(color);
        dueDateView.setTextColor(color);
    }

    private void bindHeader() {

        String tranid;
        String enitiyId;
        String status;

        // Re-queries when the cursor was never opened or was closed, so bindHeader can be called
        // on its own.
        if (transactionCursor == null || transactionCursor.isClosed()) {
            transactionCursor = transactionStore.getTransactionDetail(transactionId);
        }

        if (transactionCursor.moveToFirst()) {
            enitiyId = transactionCursor.getString(transactionCursor.getColumnIndex("entityid"));
            tranid = transactionCursor.getString(transactionCursor.getColumnIndex("tranid"));
            // Kept for the recent-record entry and the expenses intent; onCreate calls bindHeader
            // before it adds the recent record.
            transactionNumber = tranid;
            // Both dates are formatted with the company's date settings before display.
            String trandate = AppUtils.formatDateText(company,
                    transactionCursor.getString(transactionCursor.getColumnIndex("trandate")));
            String duedate = AppUtils.formatDateText(company,
                    transactionCursor.getString(transactionCursor.getColumnIndex("tranduedate")));
            status = transactionCursor.getString(transactionCursor.getColumnIndex("name"));

            TextView customer = (TextView) findViewById(R.id.tran_customer);
            customer.setText(enitiyId);

            TextView tran_date = (TextView) findViewById(R.id.tran_date);
            tran_date.setText(trandate);

            TextView tran_duedate = (TextView) findViewById(R.id.tran_duedate);
            tran_duedate.setText(duedate);

            TextView tran_status = (TextView) findViewById(R.id.tran_status);
            tran_status.setText(status);

            // The same two views are kept in fields for setDueColor, which needs them after this
            // method returns.
            dateView = (TextView) findViewById(R.id.tran_date);
            dueDateView = (TextView) findViewById(R.id.tran_duedate);

            dateView.setText(trandate);
            dueDateView.setText(duedate);

            // For estimates the due-date label reads as an expiry label.
            if (isEstimate()) {
                TextView duedatelabel = (TextView) findViewById(R.id.tran_duedatelabel);
                duedatelabel.setText(R.string.title_estimate_expires);
            }

            // Cash sales have no due date, so the whole due-date row is hidden.
            if (isCashSale()) {

                View duedatelayout = (View) findViewById(R.id.tran_duedatelayout);
                duedatelayout.setVisibility(View.GONE);
            }

            // Green is used for due dates that are not yet overdue.
            int color = Color.parseColor("#228b22");
            // The "type" column holds the status code tested against the overdue rules below.
            int sub = AppUtils.getIntColumn(transactionCursor, "type");

            // Today is cut to midnight, so a due date equal to today's start is not overdue and
            // only earlier due dates go down the overdue path; a due date that cannot be parsed
            // goes to the else branch.
            Calendar today = AppUtils.clearTime(Calendar.getInstance());
            String duedateStr = AppUtils.getCursorString(transactionCursor, "tranduedate");
            Date duedateValue = AppUtils.parseDateTime(duedateStr);
            if (duedateValue != null && today.getTimeInMillis() > duedateValue.getTime()) {
                // Codes 1, 2 and 3 skip the overdue coloring whatever the transaction type.
                boolean isCompleted = (sub == 2) || (sub == 1)
                        || (sub == 3);
                // Overdue transactions that are already completed keep their color
                if (!isCompleted) {
                    // Each type turns red only for its own list of codes; an overdue row that
                    // matches none keeps the color it already had.
                    if (isEstimate() && (sub != 8 && sub != 9)) {
                        setDueColor(Color.RED);
                    }
                    if (isInvoice() && (sub == 5 || sub == 4)) {
                        setDueColor(Color.RED);
                    }
                    if (isSalesOrder() && (sub == 14)) {
                        setDueColor(Color.RED);
                    }

                    if (isPurchaseOrder() && (sub == 21 || sub == 22 || sub == 23)) {
                        setDueColor(Color.RED);
                    }

                    if (isVendorBill() && (sub == 29 || sub == 28)) {
                        setDueColor(Color.RED);
                    }
                }
            } else if (!isCashSale()) {
                setDueColor(color);
            }

            // Purchase orders relabel the due date with their own wording.
            if (isPurchaseOrder()) {
                TextView duedatelabel = (TextView) findViewById(R.id.tran_duedatelabel);
                duedatelabel.setText(R.string.title_po_duedate);
            }

        }

    }

    private boolean isEstimate() {
        // Calling equals on the literal keeps these predicates false, with no exception, while
        // transactionType is still null.
        return "estimate".equals(transactionType);
    }

    private boolean isInvoice() {
        return "invoice".equals(transactionType);
    }

    private boolean isCashSale() {
        return "cashsale".equals(transactionType);
    }

    private boolean isSalesOrder() {
        return "salesorder".equals(transactionType);
    }

    private boolean isPurchaseOrder() {
        return "purchaseorder".equals(transactionType);
    }

    private boolean isVendorBill() {
        return "vendorbill".equals(transactionType);
    }

    /**
     * Resets cc, bcc, the template list and hasDetails, so values from an earlier load never leak
     * into this one.
     */
    static void loadEmailTemplates(SalesViewActivity activity) {
        Cursor cursor = null;
        activity.ccAddresses = new String[0];
        activity.bccAddresses = new String[0];
        activity.emailTemplates = null;
        activity.hasDetails = false;
        try {
            // A default template is applied directly, otherwise all templates are offered for selection
            cursor = activity.transactionStore.getEmailTemplateByApplyTo(activity.company, activity.transactionType, 1, true);
            if (cursor.moveToFirst()) {
                activity.loadTransaction(cursor);
            } else {
                // The first cursor is closed before the variable is reused; the finally block then
                // closes only the second one.
                cursor.close();
                cursor = activity.transactionStore.getEmailTemplateByApplyTo(activity.company, activity.transactionType, 1,
                        false);
                if (cursor.moveToFirst()) {
                    activity.hasDetails = true;
                    activity.emailTemplates = new CheckedItemList();
                    // Every row becomes a CheckableItem of its "_id" and "et_name", in cursor
                    // order, which is the order shown in dialog 5.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        String name = AppUtils.getCursorString(cursor, "et_name");
                        String id = AppUtils.getCursorString(cursor, "_id");
                        activity.emailTemplates.addItem(new CheckableItem(id, name));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure leaves an empty, plain-text message with no cc or bcc, so a later send
            // does not use half-loaded values.
            activity.title = "";
            activity.body = "";
            activity.isHtml = false;
            activity.ccAddresses = new String[0];
            activity.bccAddresses = new String[0];
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    static void emailTransaction(SalesViewActivity activity) {
        // "co_att_use" adds the stored attachments; "co_att_zip" packs the document and
        // attachments into one zip.
        boolean useAttachments = activity.company.getBooleanSetting("co_att_use", false);
        boolean zipAttachments = activity.company.getBooleanSetting("co_att_zip", false);
        ArrayList<String> paths = new ArrayList<String>();
        if (useAttachments) {
            activity.company.getCompanyId();
            Cursor cursor = activity.transactionStore.getAttachments(activity.transactionId, activity.transactionType);
            // The generated document goes first in the list only when attachment rows exist; rows
            // whose file is no longer on disk are skipped. E.g. two rows with one missing file
            // give the paths [document, remaining file].
            if (cursor.moveToFirst()) {
                paths.add(activity.attachmentFile.getPath());
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String path = AppUtils.getCursorString(cursor, "at_path");
                    try {
                        if (new File(path).exists()) {
                            paths.add(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            cursor.close();
        }
        // With attachments off or no attachment rows, the document is sent alone.
        if (paths.isEmpty()) {
            AppUtils.sendEmail(activity, new String[] { activity.customerEmail }, activity.ccAddresses,
                    activity.bccAddresses, activity.title, activity.body, activity.attachmentFile, activity.isHtml,
                    "Send mail...", 1);
        } else if (zipAttachments) {
            // The zip location comes from AppUtils for this company; missing parent folders and
            // the file are created first.
            File zipFile = new File(AppUtils.getAttachmentZipPath(activity, activity.company));
            ZipOutputStream zipStream = null;
            FileInputStream input = null;
            try {
                if (!zipFile.exists()) {
                    zipFile.getParentFile().mkdirs();
                    zipFile.createNewFile();
                }
                // Each entry is copied through a 1024-byte buffer.
                byte[] buffer = new byte[1024];
                zipStream = new ZipOutputStream(new FileOutputStream(zipFile));
                Iterator<String> iterator = paths.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    String path = iterator.next();
                    input = new FileInputStream(path);
                    File entryFile = new File(path);
                    // The transaction document goes in the root, further attachments in a sub folder
                    zipStream.putNextEntry(new ZipEntry(index == 0 ? entryFile.getName()
                            : "files" + File.separator + entryFile.getName()));
                    // read returns -1 at the end of the file; the entry is then closed, the input
                    // stream closed and the index advanced.
                    while (true) {
                        int read = input.read(buffer);
                        if (read <= 0) {
                            zipStream.closeEntry();
                            input.close();
                            index++;
                            break;
                        }
                        zipStream.write(buffer, 0, read);
                    }
                }
                zipStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(() -> AppUtils.showToast(activity, "Failed to create the attachment zip."));
                return;
            } finally {
                // Runs on both paths, so the streams are released after errors as well as after
                // success.
                AppUtils.close(input);
                AppUtils.close(zipStream);
            }
            AppUtils.sendEmail(activity, new String[] { activity.customerEmail }, activity.ccAddresses,
                    activity.bccAddresses, activity.title, activity.body, zipFile, activity.isHtml,
                    "Send mail...", 1);
        } else {
            // Without zipping, the document and each existing attachment go to the mail client as
            // separate attachments.
            AppUtils.sendEmailWithAttachments(activity, new String[] { activity.customerEmail },
                    activity.ccAddresses, activity.bccAddresses, activity.title, activity.body, paths,
                    activity.isHtml);
        }
    }

    static void postClearRunnable(SalesViewActivity activity) {
        // Posts clearRunnable to the main-thread handler.
        activity.handler.post(activity.clearRunnable);
    }

    static void saveToCard(SalesViewActivity activity) {
        // Writing needs mounted external storage; otherwise only a toast is shown and no task
        // starts.
        if (!AppUtils.isExternalStorageMounted()) {
            AppUtils.showToast(activity, "SD card is not available or writable.");
        } else {
            new SaveToCardTask(activity).execute();
        }
    }

    private String resolveTemplatePath() {
        // Reads the stored print template of kind 1 for this type; if none is stored, a default is
        // written to the preferences and read again before rendering.
        String path = AppUtils.loadPrintTemplate(prefs, transactionType, 1);
        if (AppUtils.isBlank(path)) {
            PrintTemplates.ensureDefaultTemplate(this, prefs, transactionType);
            path = AppUtils.loadPrintTemplate(prefs, transactionType, 1);
        }
        // The caller treats a blank result as "no template configured" and shows DIALOG_NOTEGEN.
        return renderTemplate(path, 1);
    }

    static void postReloadRunnable(SalesViewActivity activity) {
        // Posts reloadRunnable to the main-thread handler.
        activity.handler.post(activity.reloadRunnable);
    }

    /** The PDF is made: the e-mail template is loaded, or the templates to choose from when none is the default. */
    void sendPdfEmail() {
        loadEmailTemplates(this);
    }

    /** Lets the user pick an e-mail app for the message with the document attached. */
    void openEmailClients() {
        emailTransaction(this);
    }

    /** The e-mail template chosen in dialog 5 is loaded: the message goes out. */
    void confirmTemplate() {
        // Sends with the title and body that selectTemplate has just loaded.
        openEmailClients();
    }

    /** Writes the transaction as an HTML page with the local print template and opens it in the browser. */
    void printHtml() {
        // AsyncTask.execute must be called on the main thread, so the task is started through
        // runOnUiThread.
        runOnUiThread(() -> new TemplateCopyTask(this).execute());
    }

    void showProgress() {
        // Dialog 6 is the indeterminate "Please wait" spinner; removeDialog drops it from the
        // cache so the next show builds it again.
        runOnUiThread(() -> showDialog(6));
    }

    void hideProgress() {
        runOnUiThread(() -> removeDialog(6));
    }

    private void finishAndReturn() {
        // Opens the list for the current type before finishing, so the user lands back on the
        // matching list.
        AppUtils.openSalesList(this, transactionType);
        finish();
    }

    private void reloadTransaction() {
        // The old cursor is closed before the new query so that only one cursor stays open; the
        // title and the header are then refreshed from the new row.
        if (transactionCursor != null) {
            transactionCursor.close();
        }
        transactionCursor = transactionStore.getTransactionDetail(transactionId);
        if ((transactionCursor != null) && (!transactionCursor.isClosed())) {
            refreshTitle();
            bindHeader();
        }
    }

    private void handleMenuAction(int item) {
        // Ids come from the items in onCreateOptionsMenu and, for 25 to 30, from runTabAction.
        // Variables declared in one case (companyId, newid, path, intent) are shared by later
        // cases through the switch scope, so moving or deleting an earlier case can break the
        // later ones.
        switch (item) {
        case 1:
            AppUtils.openSalesBodyForEdit(this, transactionId);
            break;
        case 2:
            AppUtils.openCustomValueList(this, transactionId, transactionType, 1);
            break;
        case 3:
            AppUtils.openApplyDiscount(this, transactionId);
            break;
        case 4:
            AppUtils.openApplyTax(this, transactionId);
            break;
        case 5:
            long companyId = company.getCompanyId();
            // Only invoices get the close confirmation; for any other type this case does nothing.
            if (isInvoice()) {
                showDialog(DIALOG_CLOSE);
            }
            break;
        case 6:
            showDialog(DIALOG_VOID);
            break;
        case 7:
            // After setting the flag, the reload and menu invalidation swap the Mark processed and
            // Mark not processed items.
            updateTransaction(true, transactionId);
            reloadTransaction();
            sherlock.dispatchInvalidateOptionsMenu();
            break;
        case 8:
            AppUtils.openSignatureView(this, transactionId, ACTIVITY_RESULT_VIEWSIGNATURE);
            break;
        case 9:
            // Non-pro editions that have reached the limit for the type being created go to the
            // GetPro screen with that type in "trantype", and this screen is finished.
            if (!AppUtils.isProEdition(this)) {
                if (transactionStore.isTransactionLimitReached(transactionType)) {
                    Intent intent = new Intent(this, GetPro.class);
                    String msgKey = "trantype";
                    String msgValue = transactionType;
                    intent.putExtra(msgKey, msgValue);
                    startActivity(intent);
                    finish();
                    return;
                }
            }
            long companyId1 = company.getCompanyId();
            long newid = transactionStore.copyTransaction(transactionId, companyId1, false);
            // A positive id means the copy was made; the copy is then opened and this screen
            // closes, while a failed copy only shows the toast.
            boolean copySuccess = newid > 0;
            AppUtils.showToast(this, copySuccess ? "This is the copied transaction." : "Failed to COPY the transaction.");
            if (copySuccess) {
                AppUtils.openSalesView(this, newid, null, false);
                finish();
            }
            break;
        case 10:
            showDialog(DIALOG_DELETE);
            break;
        case 11:
            showDialog(11);
            break;
        case 12:
            updateTransaction(false, transactionId);
            reloadTransaction();
            sherlock.dispatchInvalidateOptionsMenu();
            break;
        case 13:
            if (!AppUtils.isProEdition(this)) {
                if (transactionStore.isTransactionLimitReached("salesorder")) {
                    Intent intent = new Intent(this, GetPro.class);
                    String msgKey = "trantype";
                    String msgValue = "salesorder";
                    intent.putExtra(msgKey, msgValue);
                    startActivity(intent);
                    finish();
                    return;
                }
            }
            // The new sales order is opened on top of this screen, which is not finished.
            newid = transactionStore.convertEstimateToSalesOrder(company.getCompanyId(), transactionId);
            AppUtils.openSalesView(this, newid, null, false);
            break;
        case 14:
            companyId = company.getCompanyId();
            if (!AppUtils.isProEdition(this)) {
                if (transactionStore.isTransactionLimitReached("invoice")) {
                    Intent intent = new Intent(this, GetPro.class);
                    String msgKey = "trantype";
                    String msgValue = "invoice";
                    intent.putExtra(msgKey, msgValue);
                    startActivity(intent);
                    finish();
                    return;
                }
            }
            // Estimates and sales orders use different conversions; any other type takes the
            // sales-order branch.
            if (isEstimate()) {
                newid = transactionStore.convertEstimateToInvoice(companyId, transactionId);
            } else {
                newid = transactionStore.convertSalesOrderToInvoice(companyId, transactionId);
            }
            AppUtils.openSalesView(this, newid, null, false);
            break;
        case 15:
            companyId = company.getCompanyId();
            if (!AppUtils.isProEdition(this)) {
                if (transactionStore.isTransactionLimitReached("cashsale")) {
                    Intent intent = new Intent(this, GetPro.class);
                    String msgKey = "trantype";
                    String msgValue = "cashsale";
                    intent.putExtra(msgKey, msgValue);
                    startActivity(intent);
                    finish();
                    return;
                }
            }
            if (isEstimate()) {
                newid = transactionStore.convertEstimateToCashSale(companyId, transactionId);
            } else {
                newid = transactionStore.convertSalesOrderToCashSale(companyId, transactionId);
            }
            AppUtils.openSalesView(this, newid, null, false);
            break;
        case 16:
            // Only invoices and cash sales can be reopened; the store call reports success and the
            // reload shows the new status.
            if ((!isInvoice()) && (!isCashSale())) {
                break;
            }
            boolean openSuccess = transactionStore.updateInvoiceAmount(transactionId, transactionType);
            AppUtils.showToast(this, openSuccess ? "Transaction was opened." : "Failed to OPEN the transaction.");
            reloadTransaction();
            sherlock.dispatchInvalidateOptionsMenu();
            break;
        case 17:
            // "linkid" holds the id of the transaction this one was created from; a blank value
            // leaves the screen as it is.
            String linkid = AppUtils.getCursorString(transactionCursor, "linkid");
            if (!AppUtils.isBlank(linkid)) {
                AppUtils.openSalesView(this, Long.valueOf(linkid), null, false);
                finish();
            }
            break;
        case 18:
            Cursor subCursor = transactionStore.getTransactionsByLink(transactionId);
            // Only the first linked transaction is opened.
            if (subCursor.moveToFirst()) {
                long rid = AppUtils.getLongColumn(subCursor, "_id");
                AppUtils.openSalesView(this, rid, null, false);
                finish();
            }
            subCursor.close();
            break;
        case 19:
            // Customer view of the transaction's entity; case 21 opens the same entity with mode 1
            // for the vendor item.
            AppUtils.openContactView(this, AppUtils.getLongColumn(transactionCursor, "entity"), 2, null);
            break;
        case 20:
            long projId = AppUtils.getLongColumn(transactionCursor, "tranproject");
            // Without a project the toast names the type with its number prefix in lower case, as
            // in "This <prefix> has no project".
            if (projId > 0) {
                AppUtils.openProjectEditor(this, projId, AppUtils.getLongColumn(transactionCursor, "entity"));
            } else {
                String title = "This "
                        + AppUtils.getTransactionNumberPrefix(this, transactionType).toLowerCase() + " has no project";
                AppUtils.showToast(this, title);
            }
            break;
        case 21:
            AppUtils.openContactView(this, AppUtils.getLongColumn(transactionCursor, "entity"), 1, null);
            break;
        case 22:
            // Opens the template editor for this type: kind 1 for the e-mail template, kind 3
            // (case 23) for the SMS template.
            AppUtils.openEmailTemplate(this, transactionType, 1);
            break;
        case 23:
            AppUtils.openEmailTemplate(this, transactionType, 3);
            break;
        case 24:
            showDialog(DIALOG_PRINTTEMPLATE);
            break;
        case 36:
            AppUtils.openSalesChangeStatus(this, transactionId);
            break;
        case 25:
            AppUtils.openOtherTemplates(this, transactionType);
            break;
        case 26:
            // The print setup screens take the numeric code of the type rather than its name.
            AppUtils.openPrintTotalsSetup(this, AppUtils.typeNameToCode(transactionType));
            break;
        case 27:
            AppUtils.openPrintColumnsSetup(this, AppUtils.typeNameToCode(transactionType));
            break;
        case 28:
            AppUtils.openPrintRowsSetup(this, AppUtils.typeNameToCode(transactionType));
            break;
        case 38:
            if (!AppUtils.isProEdition(this)) {
                if (transactionStore.isTransactionLimitReached("vendorbill")) {
                    Intent intent = new Intent(this, GetPro.class);
                    String msgKey = "trantype";
                    String msgValue = "vendorbill";
                    intent.putExtra(msgKey, msgValue);
                    startActivity(intent);
                    finish();
                    return;
                }
            }
            newid = transactionStore.convertPurchaseOrderToBill(company, transactionId);
            AppUtils.openSalesView(this, newid, null, false);
            break;
        case 37:
            // Receives the whole order, then reopens this transaction on the "receipts" tab and
            // finishes the current screen, so the tabs and header are built afresh.
            long id = transactionStore.receivePurchaseOrder(transactionId, company);
            AppUtils.showToast(this, id > 0 ? "PO was received in full" : "Failed to receive PO");
            AppUtils.openSalesView(this, transactionId, "receipts", false);
            finish();
            break;
        case 29:
            AppUtils.openWatermarkSetup(this, transactionType);
            break;
        case 30:
            AppUtils.openPrintSetupTemplates(this);
            break;
        case 32:
            // The HTML print work runs on a new background thread rather than on the main thread.
            Runnable runner = new HtmlPrintRunnable(this);
            new Thread(runner).start();
            break;
        case 31:
            // A PDF needs writable external storage and a network connection; each failing check
            // shows a toast and stops.
            if (!AppUtils.isExternalStorageMounted()) {
                AppUtils.showToast(this, "SD card is not available or writable.");
                return;
            }
            if (!AppUtils.isNetworkAvailable(this)) {
                AppUtils.showToast(this, "Internet connection is required.");
                return;
            }

            // A blank rendered template means none is configured, so the dialog offering to set
            // one up is shown instead.
            String path = resolveTemplatePath();
            if (AppUtils.isBlank(path)) {
                showDialog(DIALOG_NOTEGEN);
                return;
            }

            // The false flag marks print-only output; case 33 passes true to e-mail the PDF
            // afterwards.
            new PdfExportTask(this, false, path).execute(transactionId);
            break;
        case 33:
            if (!AppUtils.isExternalStorageMounted()) {
                AppUtils.showToast(this, "SD card is not available or writable.");
                return;
            }
            if (!AppUtils.isNetworkAvailable(this)) {
                AppUtils.showToast(this, "Internet connection is required.");
                return;
            }

            path = resolveTemplatePath();
            if (AppUtils.isBlank(path)) {
                showDialog(DIALOG_NOTEGEN);
                return;
            }
            new PdfExportTask(this, true, path).execute(transactionId);
            break;
        case 34:
            // If the type has no SMS template yet, default values are built, inserted and read
            // back, so a first-time send still has a message body.
            String template = transactionStore.getTemplateBody(transactionType, company);
            if (AppUtils.isBlank(template)) {
                ContentValues values = PrintTemplates.buildTemplateValues(this, transactionType, company);
                transactionStore.insertEmailTemplate(values);
                template = transactionStore.getTemplateBody(transactionType, company);
            }

            if (AppUtils.isNotBlank(template)) {
                // Render type 5 turns the SMS template into text for this transaction.
                template = PrintTemplates.renderTransaction(this, transactionStore, transactionCursor, prefs,
                        amountFormat,
                        template, 5);
            }

            // The phone column of the detail row becomes the "sms:" recipient.
            String phone = AppUtils.getCursorString(transactionCursor, "phone");
            try {
                // Uses the android.text ClipboardManager, so the message can still be pasted if
                // the chosen app ignores "sms_body".
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(template);
                AppUtils.showToast(this, "Message was copied to clipboard");
            } catch (Exception e) {
                // Copying to the clipboard is optional
            }
            Uri smsUri = Uri.parse("sms:" + phone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
            intent.putExtra("sms_body", template);
            // The SMSSENT request code lets onActivityResult offer the SMS note dialog on return.
            startActivityForResult(Intent.createChooser(intent, "Send SMS"), ACTIVITY_RESULT_SMSSENT);
            break;
        case 35:
            finishAndReturn();
            break;
        case 39:
            // Dialog 15 lets the user choose which item buttons are shown.
            showDialog(15);
            break;
        case 40:
            AppUtils.openMemorizeEditor(this, transactionId, transactionType);
            break;
        case 41:
            // The memorize record is looked up by this transaction's id.
            AppUtils.openMemorizeSetup(this, transactionStore.getMemorizeIdByRef(transactionId));
            break;
        case 42:
            // Intent action of the separate expenses app; its result comes back under
            // ACTIVITY_RESULT_EXPENSES with the list in "EXPENSES".
            intent = new Intent("com.mobilebizco.atworkseries.EXPENSES");
            intent.putExtra("ACTION", "com.mobilebizco.atworkseries.ACTION_GET_EXPENSES");
            intent.putExtra("TRANID", transactionNumber);
            startActivityForResult(intent, ACTIVITY_RESULT_EXPENSES);
            break;
        default:
            break;
        }
    }

    public void onCancelClick(View paramView) {
        // Unlike finishAndReturn, this opens the list with a null type.
        AppUtils.openSalesList(this, null);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Forwards the native menu to ActionBarSherlock, which calls the overload below with its
        // own menu type.
        return sherlock.dispatchCreateOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        // The lower-cased type label is appended to item titles such as "Copy " and "Delete ";
        // status is the "transtatus" column used by the visibility checks below.
        String sub = AppUtils.getTransactionTypeLabel(this, transactionType).toLowerCase();
        int status = AppUtils.getIntColumn(transactionCursor, "transtatus");

        // Edit, Share and More are three submenus always shown as action icons, ordered 1, 2, 3.
        SubMenu menuEdit = menu.addSubMenu(Menu.NONE, Menu.NONE, 1, "Edit");
        MenuItem itemEdit = menuEdit.getItem();
        itemEdit.setIcon(R.drawable.actbar_content_edit);
        itemEdit.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        SubMenu menuShare = menu.addSubMenu(Menu.NONE, Menu.NONE, 2, "Share");
        MenuItem itemShare = menuShare.getItem();
        itemShare.setIcon(R.drawable.actbar_social_share);
        itemShare.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        SubMenu menuMore = menu.addSubMenu(Menu.NONE, Menu.NONE, 3, "More");
        MenuItem itemMore = menuMore.getItem();
        itemMore.setIcon(R.drawable.actbar_navigation_expand);
        itemMore.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        boolean isExpensesAppInstalled = AppUtils.isExpensesAppInstalled(this);

        // Each type block adds only the ids that its cases in handleMenuAction support; items
        // added hidden here are shown later according to the status.
        if (isCashSale()) {
            menuEdit.add(Menu.NONE, 1, Menu.NONE,
                    "Customer, dates, status, etc");
            menuEdit.add(Menu.NONE, 3, Menu.NONE, "Apply discount");
            menuEdit.add(Menu.NONE, 4, Menu.NONE, "Apply tax");
            menuEdit.add(Menu.NONE, 8, Menu.NONE, "Signature");
            if (!memorized) {
                menuEdit.add(Menu.NONE, 7, Menu.NONE, "Mark as processed");
                menuEdit.add(Menu.NONE, 12, Menu.NONE, "Mark as not processed");
                menuEdit.add(Menu.NONE, 9, Menu.NONE, "Copy " + sub);
                menuEdit.add(Menu.NONE, 40, Menu.NONE, "Memorize " + sub);
                menuEdit.add(Menu.NONE, 6, Menu.NONE, "Void " + sub);
                menuEdit.add(Menu.NONE, 16, Menu.NONE, "Unclose " + sub).setVisible(false);
                menuEdit.add(Menu.NONE, 10, Menu.NONE, "Delete " + sub);
            }
            menuEdit.add(Menu.NONE, 2, Menu.NONE, "Custom fields");

            if (isExpensesAppInstalled) {
                menuEdit.add(Menu.NONE, 42, Menu.NONE, "Bill expenses");
            }
        }

        if (isEstimate()) {
            menuEdit.add(Menu.NONE, 1, Menu.NONE, "Customer, dates, status, etc");
            if (!memorized) {
                menuEdit.add(Menu.NONE, 36, Menu.NONE, "Change status");
                // The conversion items start hidden and are shown below only when no linked
                // transaction exists yet.
                menuEdit.add(Menu.NONE, 13, Menu.NONE, "Convert to order").setVisible(false);
                menuEdit.add(Menu.NONE, 14, Menu.NONE, "Convert to invoice").setVisible(false);
                menuEdit.add(Menu.NONE, 15, Menu.NONE, "Convert to cash sale").setVisible(false);
            }
            menuEdit.add(Menu.NONE, 3, Menu.NONE, "Apply discount");
            menuEdit.add(Menu.NONE, 4, Menu.NONE, "Apply tax");
            menuEdit.add(Menu.NONE, 8, Menu.NONE, "Signature");
            if (!memorized) {
                menuEdit.add(Menu.NONE, 7, Menu.NONE, "Mark as processed");
                menuEdit.add(Menu.NONE, 12, Menu.NONE, "Mark as not processed");
                menuEdit.add(Menu.NONE, 9, Menu.NONE, "Copy " + sub);
                menuEdit.add(Menu.NONE, 40, Menu.NONE, "Memorize " + sub);
                menuEdit.add(Menu.NONE, 10, Menu.NONE, "Delete " + sub);
            }
            menuEdit.add(Menu.NONE, 2, Menu.NONE, "Custom fields");
        }

        if (isInvoice()) {
            menuEdit.add(Menu.NONE, 1, Menu.NONE, "Customer, dates, status, etc");
            menuEdit.add(Menu.NONE, 3, Menu.NONE, "Apply discount");
            menuEdit.add(Menu.NONE, 4, Menu.NONE, "Apply tax");
            menuEdit.add(Menu.NONE, 8, Menu.NONE, "Signature");
            if (!memorized) {
                menuEdit.add(Menu.NONE, 7, Menu.NONE, "Mark as processed");
                menuEdit.add(Menu.NONE, 12, Menu.NONE, "Mark as not processed");
                menuEdit.add(Menu.NONE, 9, Menu.NONE, "Copy " + sub);
                menuEdit.add(Menu.NONE, 40, Menu.NONE, "Memorize " + sub);
                menuEdit.add(Menu.NONE, 5, Menu.NONE, "Close " + sub);
                menuEdit.add(Menu.NONE, 16, Menu.NONE, "Unclose " + sub).setVisible(false);
                menuEdit.add(Menu.NONE, 6, Menu.NONE, "Void " + sub);
                menuEdit.add(Menu.NONE, 10, Menu.NONE, "Delete " + sub);
            }
            menuEdit.add(Menu.NONE, 2, Menu.NONE, "Custom fields");
            if (isExpensesAppInstalled) {
                menuEdit.add(Menu.NONE, 42, Menu.NONE, "Bill expenses");
            }
        }

        if (isSalesOrder()) {
            menuEdit.add(Menu.NONE, 1, Menu.NONE, "Customer, dates, status, etc");
            if (!memorized) {
                menuEdit.add(Menu.NONE, 36, Menu.NONE, "Change status");
                menuEdit.add(Menu.NONE, 14, Menu.NONE, "Convert to invoice");
                menuEdit.add(Menu.NONE, 15, Menu.NONE, "Convert to cash sale");
            }
            menuEdit.add(Menu.NONE, 8, Menu.NONE, "Signature");
            menuEdit.add(Menu.NONE, 3, Menu.NONE, "Apply discount");
            menuEdit.add(Menu.NONE, 4, Menu.NONE, "Apply tax");
            if (!memorized) {
                menuEdit.add(Menu.NONE, 7, Menu.NONE, "Mark as processed");
                menuEdit.add(Menu.NONE, 12, Menu.NONE, "Mark as not processed");
                menuEdit.add(Menu.NONE, 9, Menu.NONE, "Copy " + sub);
                menuEdit.add(Menu.NONE, 40, Menu.NONE, "Memorize " + sub);
                menuEdit.add(Menu.NONE, 10, Menu.NONE, "Delete " + sub);
            }
            menuEdit.add(Menu.NONE, 2, Menu.NONE, "Custom fields");
        }

        if (isPurchaseOrder()) {
            menuEdit.add(Menu.NONE, 1, Menu.NONE, "Customer, dates, status, etc");
            menuEdit.add(Menu.NONE, 2, Menu.NONE, "Custom fields");
            if (!memorized) {
                // Receive PO is offered when the status id is among those returned for codes 21 to
                // 24, and Bill PO when it is among those for 22, 23 and 25.
                if (transactionStore.getStatusIds(company.getCompanyId(), new int[] { 21, 22, 23, 24 }).contains(
                        status)) {
                    menuEdit.add(Menu.NONE, 37, Menu.NONE, "Receive PO");
                }
                if (transactionStore.getStatusIds(company.getCompanyId(), new int[] { 22, 23, 25 }).contains(
                        status)) {
                    menuEdit.add(Menu.NONE, 38, Menu.NONE, "Bill PO");
                }
            }
            menuEdit.add(Menu.NONE, 8, Menu.NONE, "Signature");
            if (!memorized) {
                menuEdit.add(Menu.NONE, 7, Menu.NONE, "Mark as processed");
                menuEdit.add(Menu.NONE, 12, Menu.NONE, "Mark as not processed");
                menuEdit.add(Menu.NONE, 9, Menu.NONE, "Copy " + sub);
                menuEdit.add(Menu.NONE, 10, Menu.NONE, "Delete " + sub);
            }
        }

        if (isVendorBill()) {
            menuEdit.add(Menu.NONE, 1, Menu.NONE, "Customer, dates, status, etc");
            menuEdit.add(Menu.NONE, 4, Menu.NONE, "Apply tax");
            menuEdit.add(Menu.NONE, 3, Menu.NONE, "Apply discount");

            menuEdit.add(Menu.NONE, 2, Menu.NONE, "Custom fields");
            menuEdit.add(Menu.NONE, 8, Menu.NONE, "Signature");
            if (!memorized) {
                menuEdit.add(Menu.NONE, 7, Menu.NONE, "Mark as processed");
                menuEdit.add(Menu.NONE, 12, Menu.NONE, "Mark as not processed");
                menuEdit.add(Menu.NONE, 9, Menu.NONE, "Copy " + sub);
                menuEdit.add(Menu.NONE, 10, Menu.NONE, "Delete " + sub);
            }
        }

        // Purchase types point to the vendor (id 21), all others to the customer (id 19).
        if (isVendorBill() || isPurchaseOrder()) {
            menuMore.add(Menu.NONE, 21, Menu.NONE, "Go to vendor");
        } else {
            menuMore.add(Menu.NONE, 19, Menu.NONE, "Go to customer");
        }
        // The project item needs projects enabled for the company and a positive project id on the
        // transaction.
        boolean isprojectEnable = AppUtils.isProjectsEnabled(company);
        long pid = AppUtils.getLongColumn(transactionCursor, "tranproject");
        if (isprojectEnable && pid > 0) {
            menuMore.add(Menu.NONE, 20, Menu.NONE, "Go to project");
        }
        menuMore.add(Menu.NONE, 39, Menu.NONE, "Show item buttons");
        // Memorized transactions get the recurring setup item in place of the navigation items.
        if (!memorized) {
            menuMore.add(Menu.NONE, 17, Menu.NONE, "Go to created from").setVisible(false);
            menuMore.add(Menu.NONE, 18, Menu.NONE, "Converted to").setVisible(false);
            menuMore.add(Menu.NONE, 35, Menu.NONE, "Back to transaction list");
        } else {
            menuMore.add(Menu.NONE, 41, Menu.NONE,
                    "Go to recurring transaction setup");
        }

        // Memorized transactions cannot be sent, but they can still be printed as PDF or HTML.
        if (!memorized) {
            menuShare.add(Menu.NONE, 34, Menu.NONE, "Send as SMS");
            menuShare.add(Menu.NONE, 33, Menu.NONE, "Send as email");
        }
        menuShare.add(Menu.NONE, 31, Menu.NONE, "Print as PDF");
        menuShare.add(Menu.NONE, 32, Menu.NONE, "Print as HTML (no internet)");
        // A nested submenu holds the three template editors.
        SubMenu menuItemsTemplates = menuShare.addSubMenu(Menu.NONE, Menu.NONE, Menu.NONE, "Modify templates");
        menuItemsTemplates.setHeaderTitle("Modify templates");
        menuItemsTemplates.add(Menu.NONE, 22, Menu.NONE, "Email template");
        menuItemsTemplates.add(Menu.NONE, 23, Menu.NONE, "Sms template");
        menuItemsTemplates.add(Menu.NONE, 24, Menu.NONE, "Print template");

        if (isEstimate() || isSalesOrder()) {
            MenuItem itemConverTo = menu.findItem(18);
            menu.findItem(38);
            MenuItem subItemCash = menu.findItem(15);
            MenuItem subItemInvoice = menu.findItem(14);
            MenuItem subItemOrder = menu.findItem(13);

            // When a linked transaction exists, its number goes into the title of the "Converted
            // to" item; otherwise the invoice conversion is shown, and estimates also get the
            // order and cash sale conversions.
            Cursor subCursor = transactionStore.getTransactionsByLink(transactionId);
            if (subCursor.moveToFirst() && itemConverTo != null) {
                String option = "Converted to (" + AppUtils.getCursorString(subCursor, "tranid") + ")";
                itemConverTo.setTitle(option);
            } else if (!memorized) {
                subItemInvoice.setVisible(true);
                if (isEstimate()) {
                    subItemOrder.setVisible(true);
                    subItemCash.setVisible(true);
                }
                itemConverTo.setVisible(false);
            }
            subCursor.close();
        }
        if (isSalesOrder() || isInvoice() || isVendorBill()) {
            MenuItem itemCreatedFrom = menu.findItem(17);
            if (itemCreatedFrom != null) {
                // The "Created from" item is shown only when the "linkid" row can be found, and
                // its title then carries that row's number.
                final long id = AppUtils.getLongColumn(transactionCursor, "linkid");
                Cursor subCursor = transactionStore.getTransactionDetail(id);
                if (subCursor.moveToFirst()) {
                    String option = AppUtils.getCursorString(subCursor, "tranid");
                    itemCreatedFrom.setVisible(true);
                    itemCreatedFrom.setTitle("Created from (" + option + ")");
                }
                subCursor.close();
            }
        }
        if (isInvoice() || isCashSale() || isSalesOrder()) {
            MenuItem itemVoid = menu.findItem(6);
            MenuItem itemClose = menu.findItem(5);

            MenuItem itemInvoiceOpen = menu.findItem(16);

            // Statuses in the statusIds result hide Void and Close and show Unclose; every other
            // status does the reverse. Null checks cover types that lack some of these items.
            if (transactionStore.getStatusIds(this.company.getCompanyId(), statusIds).contains(status)) {
                if (itemVoid != null) {
                    itemVoid.setVisible(false);
                }
                if (itemClose != null) {
                    itemClose.setVisible(false);
                }
                if (itemInvoiceOpen != null) {
                    itemInvoiceOpen.setVisible(true);
                }

            } else {
                if (itemVoid != null) {
                    itemVoid.setVisible(true);
                }
                if (itemClose != null) {
                    itemClose.setVisible(true);
                }
                if (itemInvoiceOpen != null) {
                    itemInvoiceOpen.setVisible(false);
                }
            }
        }

        MenuItem itemSign = menu.findItem(8);
        itemSign.setVisible(signEnabled);
        MenuItem itemProcessed = menu.findItem(7);
        MenuItem itemNotProcessed = menu.findItem(12);
        // Only one of the two processed items is visible at a time, chosen by "tranprocessed".
        boolean processed = AppUtils.getBooleanColumn(transactionCursor, "tranprocessed");
        if (itemProcessed != null) {
            itemProcessed.setVisible(!processed);
        }
        if (itemNotProcessed != null) {
            itemNotProcessed.setVisible(processed);

        }

        MenuItem itemCopy = menu.findItem(9);
        MenuItem itemDelete =  menu.findItem(10);
        MenuItem itemMemorize =  menu.findItem(40);
        MenuItem itemChangeStatus = menu.findItem(36);
        
        // Locked statuses hide the copy, delete, memorize and change-status items.
        if (transactionStore.getStatusIds(this.company.getCompanyId(), AppConstants.lockedStatusIds).contains(status)) {
            if (itemCopy != null) {
                itemCopy.setVisible(false);
            }
            if (itemDelete != null) {
                itemDelete.setVisible(false);
            }
            if (itemMemorize != null) {
                itemMemorize.setVisible(false);
            }
            if (itemChangeStatus != null) {
                itemChangeStatus.setVisible(false);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Forwards the native item to ActionBarSherlock, which calls the overload below.
        return sherlock.dispatchOptionsItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        if (paramMenuItem != null) {
            int item = paramMenuItem.getItemId();
            switch (item) {

            // The home icon opens the home screen; any other id goes to handleMenuAction.
            case android.R.id.home:
                AppUtils.openHomeScreen(this);
                break;
            default:
                handleMenuAction(item);
                break;
            }
        }
        return true;
    }

    public void onDropClick(View paramView) {
        showDialog(7);
    }

    @Override
    public void onEditClick(View paramView) {
        showDialog(9);
    }

    public void onListClick(View paramView) {
        AppUtils.openSalesList(this, transactionType);
        finish();
    }

    public void onPayClick(View paramView) {
        // Opens the payment editor for this transaction with both other ids set to zero.
        AppUtils.openPaymentEdit(this, transactionId, 0L, 0L);
    }

    public void onShareClick(View paramView) {
        showDialog(8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is tested on its own, so one result never falls through to another
        // branch.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_RESULT_VIEWITEM) {
            try {
                // Returning from the mail client offers the e-mail note dialog, but only when the
                // company setting "co_notes_afteremail" is on; a failure reading the setting is
                // only logged.
                if (company.getBooleanSetting("co_notes_afteremail", false)) {
                    showDialog(DIALOG_NOTEGEN_RETURN);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (requestCode == ACTIVITY_RESULT_SMSSENT) {
                // The SMS return uses the same setting to offer the SMS note dialog 16.
                if (company.getBooleanSetting("co_notes_afteremail", false)) {
                    showDialog(16);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (requestCode == ACTIVITY_RESULT_ADDNOTE && resultCode == RESULT_OK) {
            getTabHost().setCurrentTabByTag("notes");
        }
        if (requestCode == ACTIVITY_RESULT_ADDNOTE) {
            if (resultCode == RESULT_OK) {
                getTabHost().setCurrentTabByTag("notes");
            }
        }
        if (requestCode == ACTIVITY_RESULT_VIEWSIGNATURE) {
            if (resultCode == RESULT_OK) {
                // A saved signature changes the transaction, so the cursor and header are
                // reloaded.
                reloadTransaction();
            }
        }
        if (requestCode == ACTIVITY_RESULT_EXPENSES) {
            if (resultCode == RESULT_OK && data != null) {
                // The returned expense rows are kept, and the expense options screen comes next
                // with its own request code.
                expenses = data.getParcelableArrayListExtra("EXPENSES");
                AppUtils.openExpenseOptions(this, transactionNumber, ACTIVITY_RESULT_EXPENSESIGNATURE);
            }
        }
        if (requestCode == ACTIVITY_RESULT_EXPENSESIGNATURE) {
            if (resultCode == RESULT_OK && data != null) {
                // The "submitted" flag and an empty notes list are handed to ExpensesResultTask,
                // which works on the returned data.
                boolean submitted = data.getBooleanExtra("submitted", false);
                ArrayList<ContentValues> notes = new ArrayList<ContentValues>();
                new ExpensesResultTask(this, data, notes, submitted).execute();
            }
        }

        if (requestCode == ACTIVITY_RESULT_EXPENSE_CONTACT) {
            if (resultCode == RESULT_OK) {
                // Opens this transaction again in a new view once the expense contact screen
                // reports success.
                AppUtils.openSalesView(this, transactionId, null, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the views are inflated with it.
        Screens.applyTheme(this);
        super.onCreate(savedInstanceState);
        transactionId = -1;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            transactionId = extras.getLong("transaction");
            initialTab = extras.getString("tab");
            scanMode = extras.getBoolean("scanmode", false);
            // Scan mode turns the Scan Item button on in the preferences, the same key that dialog
            // 15 edits.
            if (scanMode) {
                prefs.edit().putBoolean("sales_scanitem_btn", true).commit();
            }
        }

        // A missing row shows a toast and finishes; the rest of setup runs only in the else
        // branch.
        transactionCursor = transactionStore.getTransactionDetail(transactionId);

        if (!transactionCursor.moveToFirst()) {
            AppUtils.showToast(this, "Transaction does not exist.");
            finish();
        } else {
            if (transactionCursor.moveToFirst()) {
                transactionType = AppUtils.getCursorString(transactionCursor, "trantype");
                long memorizeId = transactionStore.getMemorizeIdByRef(transactionId);
                // Any positive memorize id marks the transaction as memorized.
                memorized = memorizeId > 0;
            }
            sherlock.setContentView(R.layout.activity_transaction_view);
            actionBar = sherlock.getActionBar();

            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(Screens.isLogoShown(this));

            // refreshTitle runs after the action bar exists, since it writes the title into it.
            refreshTitle();

            AppUtils.setViewVisible(this, R.id.tran_memorize_row, memorized);

            String tranid = AppUtils.getCursorString(transactionCursor, "tranid");
            TextView title = (TextView) findViewById(R.id.title_text);
            title.setText(tranid);

            // Values restored from the saved state replace those from the intent for later use;
            // the cursor above was queried with the intent's id.
            if (savedInstanceState != null) {
                transactionId = savedInstanceState.getLong("transactionId");
                transactionType = savedInstanceState.getString("transactionType");
                emailTemplates = (CheckedItemList) savedInstanceState.getSerializable("emailTemplates");
            }
            signEnabled = prefs.getBoolean("sign_enabled", true);
            // The line items tab is added first and only for the six known types.
            if (isInvoice() || isEstimate() || isSalesOrder() || isCashSale() || isPurchaseOrder() || isVendorBill()) {
                final TabHost host = getTabHost();

                Intent intent = new Intent(this, SalesViewLineActivity.class);
                intent.putExtra("transaction", transactionId);
                intent.putExtra("scanmode", scanMode);
                host.addTab(host.newTabSpec("saleitems")
                        .setIndicator(createTabIndicator(R.string.tab_transaction_saleitems))
                        .setContent(intent));

            }

            // Receipts and bills belong to non-memorized purchase orders; FLAG_ACTIVITY_CLEAR_TOP
            // is set on the tab intent.
            if (!memorized && isPurchaseOrder()) {
                final TabHost host = getTabHost();
                Intent intent = new Intent(this, ReceiptsAndBillsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("transaction", transactionId);
                host.addTab(host.newTabSpec("receipts")
                        .setIndicator(createTabIndicator(R.string.tab_transaction_receipts_bills))
                        .setContent(intent));
            }

            // Payments exist only for non-memorized invoices and cash sales; "action" 1 is passed
            // to the payments screen.
            if (!memorized && (isInvoice() || isCashSale())) {
                final TabHost host = getTabHost();
                Intent intent = new Intent(this, PaymentsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("transaction", transactionId);
                intent.putExtra("action", 1);
                host.addTab(host.newTabSpec("payments")
                        .setIndicator(createTabIndicator(R.string.tab_transaction_payments))
                        .setContent(intent));
            }

            // bindHeader also sets transactionNumber, which the recent record below needs.
            bindHeader();

            final TabHost host = getTabHost();

            // Details and notes tabs are added for every transaction; notes are keyed by record id
            // and type.
            Intent intent = new Intent(this, SalesDetailsActivity.class);
            intent.putExtra("transaction", transactionId);
            host.addTab(host.newTabSpec("details")
                    .setIndicator(createTabIndicator(R.string.tab_transaction_details))
                    .setContent(intent));

            final TabHost host2 = getTabHost();

            Intent notesIntent = new Intent(this, NotesListActivity.class);
            notesIntent.putExtra("recordid", transactionId);
            notesIntent.putExtra("recordtype", transactionType);
            host2.addTab(host2.newTabSpec("notes")
                    .setIndicator(createTabIndicator(R.string.tab_transaction_notes))
                    .setContent(notesIntent));

            // The attachments tab follows the same company setting that emailTransaction uses.
            if (company.getBooleanSetting("co_att_use", false)) {
                final TabHost tabHost2 = getTabHost();
                Intent attachmentsIntent = new Intent(this, SalesAttachmentsActivity.class);
                attachmentsIntent.putExtra("ref", transactionId);
                attachmentsIntent.putExtra("reftype", transactionType);
                attachmentsIntent.putExtra("mode", "list");
                tabHost2.addTab(tabHost2.newTabSpec("attachments")
                        .setIndicator(createTabIndicator(R.string.tab_transaction_attachments))
                        .setContent(attachmentsIntent));
            }

            // The entity's e-mail is read now so the send paths need no further query; it stays
            // null if the entity row is missing.
            long entity = transactionCursor.getLong(transactionCursor.getColumnIndex("entity"));
            Cursor customerCursor = transactionStore.getEntity(entity);
            if (customerCursor.moveToFirst()) {
                customerEmail = AppUtils.getCursorString(customerCursor, "email");
            }
            customerCursor.close();

            // The requested tab is selected only after every tab exists.
            if (!AppUtils.isBlank(initialTab)) {
                getTabHost().setCurrentTabByTag(initialTab);
            }

            AppUtils.attachSideMenu(this, 11);
            // Memorized transactions are kept out of the recent records.
            if (!memorized) {
                AppUtils.addRecentRecord(prefs, new RecentRecord(transactionType,
                        Long.toString(transactionId),
                        transactionNumber,
                        new Date()), company.getCompanyId());
            }
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Builds each managed dialog once per id; ids that are not handled here go to the
        // superclass.
        ProgressDialog dialog = null;

        switch (id) {
        case DIALOG_WORKING:
            // The message of DIALOG_WORKING is set in onPrepareDialog each time it is shown.
            dialog = new ProgressDialog(this);
            dialog.setCancelable(true);
            return dialog;
        case DIALOG_DELETE:
            AlertDialog deleteDialog = new AlertDialog.Builder(this)
                    .setTitle("Please confirm")
                    .setMessage("Are you sure you want to delete this transaction?")
                    .setPositiveButton(R.string.ok, new ConfirmDeleteListener(this))
                    .setNegativeButton(R.string.cancel, new CancelDeleteListener(this))
                    .create();

            return deleteDialog;
        case 15:
            // Checked states come from the two preferences, defaulting to Add Item on and Scan
            // Item off.
            boolean[] delTypeb = new boolean[]
            {
                    prefs.getBoolean("sales_showitem_btn", true),
                    prefs.getBoolean("sales_scanitem_btn", false)
            };
            String[] itemsb = { "Add Item button", "Scan Item button" };

            AlertDialog.Builder onClickb = new AlertDialog.Builder(this)
                    .setTitle("Select buttons to show")
                    .setMultiChoiceItems(itemsb, delTypeb, new ButtonVisibilityListener(this))
                    .setPositiveButton(R.string.ok, new ButtonVisibilitySaveListener(this));
            return onClickb.create();
        case DIALOG_NOTEGEN:
            // Offers to configure a print template now or later when rendering produced nothing.
            AlertDialog noteDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_no_configured_template)
                    .setMessage(R.string.dialog_msg_no_configured_template)
                    .setPositiveButton(R.string.yes, new ConfigureTemplateListener(this))
                    .setNegativeButton(R.string.later, new LaterTemplateListener(this))
                    .create();
            return noteDialog;
        case 16:
            // Prefilled note text is "Sent <type label> by SMS on <formatted date>. ", and the
            // user may edit it before saving.
            final String time = AppUtils.getDateFormat(company).format(new Date());
            final String cont = "Sent " + AppUtils.getTransactionTypeLabel(SalesViewActivity.this, transactionType)
                    .toLowerCase()
                    + " by SMS on " + time + ". ";
            LayoutInflater factory1 = LayoutInflater.from(this);
            View textEntryView1 = factory1.inflate(R.layout.dialog_simple_textform, null);
            final TextView email_cont1 = (TextView) textEntryView1.findViewById(R.id.text1);
            email_cont1.setText(cont);
            AlertDialog noteDialog1 = new AlertDialog.Builder(this)
                    .setTitle("SMS Note")
                    .setMessage("Add note to "
                            + AppUtils.getTransactionTypeLabel(SalesViewActivity.this, transactionType).toLowerCase()
                            + " record?")
                    .setView(textEntryView1)
                    .setPositiveButton(R.string.yes, new AddSmsNoteListener(this, email_cont1))
                    .setNegativeButton(R.string.no, new SkipSmsNoteListener(this))
                    .create();
            return noteDialog1;

        case DIALOG_NOTEGEN_RETURN:
            // Same pattern as dialog 16, with "Emailed PDF" wording for the return from the mail
            // client.
            final String time1 = AppUtils.getDateFormat(company).format(new Date());
            final String cont1 = "Emailed PDF "
                    + AppUtils.getTransactionTypeLabel(SalesViewActivity.this, transactionType).toLowerCase()
                    + " on " + time1 + ". ";
            final LayoutInflater factory = LayoutInflater.from(this);
            final View textEntryView = factory.inflate(R.layout.dialog_simple_textform, null);
            final TextView email_cont = (TextView) textEntryView.findViewById(R.id.text1);
            email_cont.setText(cont1);
            AlertDialog noteDialog2 = new AlertDialog.Builder(this)
                    .setTitle("Email Note")
                    .setMessage("Add note to "
                            + AppUtils.getTransactionTypeLabel(SalesViewActivity.this, transactionType).toLowerCase()
                            + " record?")
                    .setView(textEntryView)
                    .setPositiveButton(R.string.yes, new AddEmailNoteListener(this, email_cont))
                    .setNegativeButton(R.string.no, new SkipEmailNoteListener(this))
                    .create();
            return noteDialog2;
        case DIALOG_PRINTTEMPLATE:
            // The chosen item index is handed to PrintTemplateListener; runTabAction maps these
            // indices to menu actions.
            return new AlertDialog.Builder(this)
                    .setTitle("Edit Print templates")
                    .setItems(printTemplateNames, new PrintTemplateListener(this))
                    .setNegativeButton(R.string.cancel, new PrintTemplateCancelListener(this))
                    .create();
        case DIALOG_VOID:
            // Confirmation guards for voiding and closing; the confirm listeners receive this
            // activity.
            return new AlertDialog.Builder(SalesViewActivity.this)
                    .setTitle("Please confirm")
                    .setMessage("Are you sure you want to VOID this transaction?")
                    .setPositiveButton(R.string.ok, new VoidConfirmListener(this))
                    .setNegativeButton(R.string.cancel, new VoidCancelListener(this))
                    .create();

        case DIALOG_CLOSE:
            return new AlertDialog.Builder(SalesViewActivity.this)
                    .setTitle("Please confirm")
                    .setMessage("Are you sure you want to CLOSE this transaction?")
                    .setPositiveButton(R.string.ok, new CloseConfirmListener(this))
                    .setNegativeButton(R.string.cancel, new CloseCancelListener(this))
                    .create();
        case 6:
            // Indeterminate spinner used by showProgress and hideProgress.
            dialog = new ProgressDialog(this);
            dialog.setMessage("Please wait ...");
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            return dialog;
        case 231:
            return AppUtils.createNotAvailableDialog(this);
        case 5:
            // Requires emailTemplates to be built first by loadEmailTemplates; no item is checked
            // at first (-1).
            return new AlertDialog.Builder(this)
                    .setTitle("Select an email template")
                    .setSingleChoiceItems(emailTemplates.getLabels(), -1, new EmailTemplateChoiceListener(
                            SalesViewActivity.this))
                    .setPositiveButton(R.string.ok, new TemplateSelectListener(SalesViewActivity.this))
                    .setNegativeButton(R.string.cancel, new TemplateCancelListener(SalesViewActivity.this))
                    .create();

        }

        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {

        case DIALOG_WORKING:
            // The progress text names the selected PDF service label, or stays empty when no
            // settings exist.
            PdfServiceSettings ps = ((MyApplication) getApplication()).getPdfServiceSettings();
            String progress = ps != null ? "Generating PDF attachment.. [" + ps.getSelectedLabel() + "] " : "";
            ((ProgressDialog) dialog).setMessage(progress);
            break;
        case 9:
            // Dialog 9 is removed from the cache as it is prepared, so the next showDialog(9)
            // builds it again.
            removeDialog(id);
            break;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume brings in changes made in the child screens and editors.
        reloadTransaction();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id, the type and the template list are saved; putSerializable requires
        // CheckedItemList to be Serializable.
        outState.putLong("transactionId", this.transactionId);
        outState.putString("transactionType", this.transactionType);
        outState.putSerializable("emailTemplates", this.emailTemplates);
    }

}
