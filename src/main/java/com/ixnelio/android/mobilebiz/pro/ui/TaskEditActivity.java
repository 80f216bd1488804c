/*
 * Edits or creates one task record. onCreate reads the mode, task, customer and transaction ids
 * from the intent extras, fills the form through dao, and keeps the start and due
 * dates as year, month and day fields. The two date buttons open date picker dialogs seeded from
 * those fields, and updateStartDate and updateDueDate store a chosen Calendar in the fields and
 * redraw the button text. onSaveClick turns the spinner labels back into priority codes and
 * per-company status ids, zeroes the time of both dates, and updates the row when taskId is
 * positive or inserts it otherwise. The six date fields round-trip through the saved instance
 * state.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TaskEditActivity extends BaseActivity {
    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------

    private long taskId;
    /**
     * Boxed so it stays null when the intent has no extras; when extras exist, a missing key reads
     * back as 0 from getLong rather than null.
     */
    private Long customerId;
    private Long transactionId;
    /**
     * A value of 1 labels the screen as adding a task; any other value labels it as editing.
     */
    private int mode;

    private Button dueDateButton;
    private Button startDateButton;

    /**
     * Month fields use the zero-based Calendar.MONTH numbering, which DatePickerDialog also
     * expects, so 0 is January.
     */
    int startYear;
    int startMonth;
    int startDay;
    int dueYear;
    int dueMonth;
    int dueDay;

    /**
     * Per-company record ids for keys 18, 19 and 20, resolved in onCreate; onSaveClick stores one
     * of them as t_status.
     */
    private int notStartedStatusId;
    private int inProgressStatusId;
    private int completedStatusId;

    // ------------------------------------------------------------------------
    // Event members
    // ------------------------------------------------------------------------

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener startDateListener = new StartDateListener(
            this);

    /**
     * onCreateDialog builds dialog 2, the due date picker, with this listener, and dialog 1 with
     * startDateListener.
     */
    private DatePickerDialog.OnDateSetListener dueDateListener = new DueDateListener(
            this);

    // updates the date in the due date button
    final void updateDueDate(Calendar cal) {
        // A null cal skips the copy and just redraws the button from the stored fields, which is
        // how onCreate refreshes it after setting or restoring them.
        if (cal != null) {
            dueYear = cal.get(Calendar.YEAR);
            dueMonth = cal.get(Calendar.MONTH);
            dueDay = cal.get(Calendar.DAY_OF_MONTH);
        }

        // Rebuilds a Calendar from the fields, so the button shows whatever they hold whether or
        // not cal was given.
        Calendar newCal = Calendar.getInstance();
        newCal.set(dueYear, dueMonth, dueDay);
        dueDateButton.setText(AppUtils.formatDate(sessionInfo, newCal.getTime()));
    }

    // updates the date in the start date button
    final void updateStartDate(Calendar cal) {
        if (cal != null) {
            startYear = cal.get(Calendar.YEAR);
            startMonth = cal.get(Calendar.MONTH);
            startDay = cal.get(Calendar.DAY_OF_MONTH);
        }

        Calendar newCal = Calendar.getInstance();
        newCal.set(startYear, startMonth, startDay);
        startDateButton.setText(AppUtils.formatDate(sessionInfo,
                newCal.getTime()));
    }

    /**
     * Order matters: dates default to today, then a stored task overwrites them, and saved
     * instance state is applied last so dates picked before a rotation win over both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_edit);

        // Without extras, mode and taskId stay 0 and both ids stay null, which gives an
        // edit-labelled empty form that saves as a new task.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mode = extras.getInt("mode");
            taskId = extras.getLong("id");
            customerId = extras.getLong("customer");
            transactionId = extras.getLong("transaction");
        }

        // obtain the UI components
        dueDateButton = (Button) findViewById(R.id.task_duedate);
        startDateButton = (Button) findViewById(R.id.task_startdate);
        EditText titleEditText = (EditText) findViewById(R.id.task_title);
        EditText notesEditText = (EditText) findViewById(R.id.task_notes);
        TextView customerTextView = (TextView) findViewById(R.id.task_customer);
        TextView transactionTextView = (TextView) findViewById(R.id.task_transaction);
        Spinner prioritySpinner = (Spinner) findViewById(R.id.task_priority);
        Spinner statusSpinner = (Spinner) findViewById(R.id.task_status);

        // get the status recordIds
        ArrayList<Integer> list = dao.getStatusIds(sessionInfo.getCompanyId(),
                new int[] { 18, 19, 20 });

        // Indices follow the key order 18, 19, 20, so index 0 is not started, 1 in progress and 2
        // completed; the list must hold at least three ids or get throws
        // IndexOutOfBoundsException.
        notStartedStatusId = list.get(0);
        inProgressStatusId = list.get(1);
        completedStatusId = list.get(2);

        // setup the dates
        Calendar calendar = Calendar.getInstance();
        // Both dates default to today until a stored task or saved state replaces them.
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        dueYear = calendar.get(Calendar.YEAR);
        dueMonth = calendar.get(Calendar.MONTH);
        dueDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Null arguments make the update methods draw the buttons from the fields just set.
        updateStartDate(null);
        updateDueDate(null);

        // obtain the customer
        if (customerId != null) {
            // The customer's entityid is shown and its display row revealed only when the cursor
            // has a row.
            Cursor cur = dao.getCustomerDetails(customerId);
            if (cur.moveToFirst()) {
                customerTextView = (TextView) findViewById(R.id.task_customer);
                customerTextView.setText(AppUtils.getString(cur,
                        "entityid"));
                AppUtils.setViewVisible(this, R.id.task_customer_display, true);
            }
            cur.close();
        }

        // obtain the transaction
        if (transactionId != null) {
            // Same pattern for the transaction, showing its tranid.
            Cursor cur = dao.getTransactionDetail(transactionId);
            if (cur.moveToFirst()) {
                transactionTextView = (TextView) findViewById(R.id.task_transaction);
                transactionTextView.setText(AppUtils.getString(cur,
                        "tranid"));
                AppUtils.setViewVisible(this, R.id.task_transaction_display, true);
            }
            cur.close();
        }

        // label the activity
        boolean add = mode == 1;
        TextView tv = (TextView) findViewById(R.id.header_text);
        tv.setText(add ? getString(R.string.title_task_add)
                : getString(R.string.title_task_edit));

        // A positive taskId means an existing task; 0 comes from missing extras or a missing id
        // key.
        if (taskId > 0) {
            Cursor cur = dao.getTask(taskId);
            if (cur.moveToFirst()) {
                String title = AppUtils.getString(cur,
                        "t_title");

                String notes = AppUtils.getString(cur,
                        "t_notes");

                Calendar startDate = AppUtils.readCalendar(cur,
                        "t_startdate");

                Calendar dueDate = AppUtils.readCalendar(cur,
                        "t_enddate");

                //the completed date is read only
                AppUtils.readCalendar(cur,
                        "t_completeddate");

                int priority = AppUtils.getInt(cur,
                        "t_priority");

                int status = AppUtils.getInt(cur,
                        "t_status");

                String customer = AppUtils.getString(cur,
                        "entityid");

                String transaction = AppUtils.getString(cur,
                        "tranid");

                // Customer and transaction text now come from the task row, replacing what the
                // separate lookups above showed.
                titleEditText.setText(title);

                notesEditText.setText(notes);

                customerTextView.setText(customer);

                transactionTextView.setText(transaction);

                // priority
                switch (priority) {
                    // Priority codes 1 to 3 map to the low, medium and high labels, the same codes
                    // onSaveClick writes; any other code leaves the spinner as it was.
                    case 1:
                        AppUtils.selectSpinnerItem(prioritySpinner,
                                getString(R.string.task_low));
                        break;

                    case 2:
                        AppUtils.selectSpinnerItem(prioritySpinner,
                                getString(R.string.task_medium));
                        break;

                    case 3:
                        AppUtils.selectSpinnerItem(prioritySpinner,
                                getString(R.string.task_high));
                        break;
                }

                // Status ids are looked up again one key at a time and compared with t_status, so
                // a status matching none of the three leaves the spinner unchanged.
                int inProgressId = dao.getStatusId(
                        sessionInfo.getCompanyId(),
                        19);

                int notStartedId = dao.getStatusId(
                        sessionInfo.getCompanyId(),
                        18);

                int completedId = dao.getStatusId(
                        sessionInfo.getCompanyId(),
                        20);

                // status
                if (status == inProgressId) {
                    AppUtils.selectSpinnerItem(statusSpinner,
                            getString(R.string.status_inprogress));
                }

                if (status == notStartedId) {
                    AppUtils.selectSpinnerItem(statusSpinner,
                            getString(R.string.status_notstarted));
                }

                if (status == completedId) {
                    AppUtils.selectSpinnerItem(statusSpinner,
                            getString(R.string.status_completed));
                }

                // start and due dates
                updateStartDate(startDate);
                // Copying the stored dates into the fields also makes them the initial dates of
                // the pickers.
                updateDueDate(dueDate);
            }
            cur.close();
        }

        // restore the dates, if necessary
        if (savedInstanceState != null) {
            // Restored values replace both today's date and the stored task dates; the null calls
            // below redraw the buttons from them.
            startYear = savedInstanceState.getInt("startYear");
            startMonth = savedInstanceState.getInt("startMonth");
            startDay = savedInstanceState.getInt("startDay");
            dueYear = savedInstanceState.getInt("dueYear");
            dueMonth = savedInstanceState.getInt("dueMonth");
            dueDay = savedInstanceState.getInt("dueDay");
            updateStartDate(null);
            updateDueDate(null);
        }
    }

    /**
     * Id 1 builds the start date picker and id 2 the due date picker, matching showDialog in
     * onStartDateClick and onDueDateClick; each is seeded from the current fields.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case 1:
                // set the current date as the date for the date picker
                dialog = new DatePickerDialog(this, startDateListener,
                        startYear, startMonth, startDay);
                break;

            case 2:
                // set the current date as the date for the date picker
                dialog = new DatePickerDialog(this, dueDateListener, dueYear,
                        dueMonth, dueDay);
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onDeleteClick(View v) {
        // Deletes by taskId, reports it through AppUtils.showMessage and closes the screen.
        dao.deleteTask(taskId);
        AppUtils
                .showToast(this, "Task was deleted.");
        finish();
    }

    /**
     * Opens dialog 2, the due date picker built in onCreateDialog.
     */
    public void onDueDateClick(View v) {
        // launch the date picker dialog
        showDialog(2);
    }

    /**
     * Reads the form, converts it to column values and writes it through dao before
     * closing with RESULT_OK.
     */
    @Override
    public void onSaveClick(View v) {
        // obtain the ui components
        dueDateButton = (Button) findViewById(R.id.task_duedate);
        startDateButton = (Button) findViewById(R.id.task_startdate);
        EditText titleEditText = (EditText) findViewById(R.id.task_title);
        EditText notesEditText = (EditText) findViewById(R.id.task_notes);
        findViewById(R.id.task_customer);
        findViewById(R.id.task_transaction);
        Spinner prioritySpinner = (Spinner) findViewById(R.id.task_priority);
        Spinner statusSpinner = (Spinner) findViewById(R.id.task_status);

        // initialize the variables
        String title = titleEditText.getText().toString();
        String notes = notesEditText.getText().toString();
        // The casts assume the spinners hold String items; the text is then matched against the
        // label resources.
        String priorityString = (String) prioritySpinner.getSelectedItem();
        String statusString = (String) statusSpinner.getSelectedItem();

        // Stays null if the selected label matches none of the three, and that null is put into
        // t_priority.
        Integer priority = null;

        if (priorityString.equals(getString(R.string.task_low))) {
            priority = 1;
        }

        if (priorityString.equals(getString(R.string.task_medium))) {
            priority = 2;
        }

        if (priorityString.equals(getString(R.string.task_high))) {
            priority = 3;
        }

        // Maps the label to the per-company ids resolved in onCreate rather than to a fixed code;
        // no match leaves it null.
        Integer status = null;

        if (statusString.equals(getString(R.string.status_notstarted))) {
            status = notStartedStatusId;
        }

        if (statusString.equals(getString(R.string.status_inprogress))) {
            status = inProgressStatusId;
        }

        if (statusString.equals(getString(R.string.status_completed))) {
            status = completedStatusId;
        }

        // the dates have no hours,minutes... only date
        Calendar startCal = new GregorianCalendar();

        // GregorianCalendar starts at the current instant, so every field down to milliseconds is
        // set to store the picked day at local midnight; startMonth is zero-based.
        startCal.set(Calendar.YEAR, startYear);
        startCal.set(Calendar.MONTH, startMonth);
        startCal.set(Calendar.DAY_OF_MONTH, startDay);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);

        // Built the same way as the start date.
        Calendar dueCal = new GregorianCalendar();

        dueCal.set(Calendar.YEAR, dueYear);
        dueCal.set(Calendar.MONTH, dueMonth);
        dueCal.set(Calendar.DAY_OF_MONTH, dueDay);
        dueCal.set(Calendar.HOUR_OF_DAY, 0);
        dueCal.set(Calendar.MINUTE, 0);
        dueCal.set(Calendar.SECOND, 0);
        dueCal.set(Calendar.MILLISECOND, 0);

        // prepare the data
        ContentValues values = new ContentValues();

        // AppUtils.toDbDate converts each midnight Date into the form stored in t_startdate and
        // t_enddate.
        values.put("t_startdate",
                AppUtils.formatDateTime(startCal.getTime()));

        values.put("t_enddate",
                AppUtils.formatDateTime(dueCal.getTime()));

        values.put("t_notes", notes);

        values.put("t_priority", priority);

        values.put("t_status", status);

        values.put("t_title", title);

        // Ids are stored as strings, with an empty string when no customer or transaction is
        // attached.
        values.put("t_transaction",
                transactionId != null ? transactionId + "" : "");

        values.put("t_customer",
                customerId != null ? customerId + "" : "");

        // The _id column selects the row for updateTask; insertTask returning a row id greater
        // than 0 counts as success.
        if (taskId > 0) {
            // update
            values.put("_id", taskId);

            boolean success = dao
                    .updateTask(values);

            AppUtils.showToast(this,
                    success ? "Task was updated."
                            : "Failed to update task.");
        } else {
            // add
            long rowId = dao.insertTask(values);

            AppUtils.showToast(this,
                    rowId > 0 ? "Task was added."
                            : "Failed to add task.");
        }

        // RESULT_OK is set after either branch, whatever message was shown.
        setResult(Activity.RESULT_OK);

        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read back at the end of onCreate.
        outState.putInt("dueYear", dueYear);
        outState.putInt("dueMonth", dueMonth);
        outState.putInt("dueDay", dueDay);
        outState.putInt("startYear", startYear);
        outState.putInt("startMonth", startMonth);
        outState.putInt("startDay", startDay);
    }

    /**
     * Opens dialog 1, the start date picker built in onCreateDialog.
     */
    public void onStartDateClick(View v) {
        // launch the date picker dialog
        showDialog(1);
    }
}
