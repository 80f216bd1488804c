/*
 * Lets the user create a project for a customer or edit an existing one, with its text fields,
 * start and end dates, status and custom fields. onCreate loads the stored project row when an id
 * is passed, shows the customer name, fills the status spinner and date buttons, and binds custom
 * fields through CustomFieldsForm. The dates and the chosen status index live in fields that the
 * nested listener classes update. onSaveClick collects everything into a ContentValues for
 * db.updateProject in mode 2 or db.insertProject in mode 1. onSaveInstanceState serializes the
 * dates, status index and custom-field state so onCreate can rebuild the form from the Bundle
 * instead of the database.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.CustomFieldValue;
import com.ixnelio.android.mobilebiz.pro.util.CustomFieldsForm;
import com.ixnelio.android.mobilebiz.pro.util.ProjectStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class ProjectEditActivity extends BaseFragmentActivity {

    /**
     * Stays 0 when there is no "project" extra; only a value above 0 makes onCreate load a stored
     * row and allows an update.
     */
    long projectId;
    /**
     * Overwritten by the stored project's pr_entity when a project is loaded; onSaveClick refuses
     * to save while it is 0 or less.
     */
    long customerId;

    /**
     * Built in onCreate on both the restore path and the fresh path; onSaveInstanceState and
     * onSaveClick dereference it without a null check.
     */
    CustomFieldsForm customFieldsHelper;

    /**
     * Reloaded on every onCreate. The spinner adapter is filled in the same order, so a spinner
     * position is also an index into this list.
     */
    private ArrayList<ProjectStatus> statusList;

    /**
     * Null means "not set": the button shows the notset string and onSaveClick writes SQL NULL for
     * the column.
     */
    Calendar startDate, endDate;

    /**
     * Only carries custom date and time values from the saved Bundle into the CustomFieldsForm
     * constructor.
     */
    private Map<String, Calendar> customDateFields,
	    customTimeFields;

    private ArrayList<CustomFieldValue> customFields;

    private String selectedCustomDateField;

    private String selectedCustomTimeField;

    private CustomFieldValue selectedBarcodeField;

    /**
     * 1 inserts a new project and 2 updates the loaded one; it picks the title, the options menu
     * and the branch taken in onSaveClick. The "mode" extra overrides the default of 1.
     */
    private int mode = 1;

    /**
     * -1 means no status chosen, and onSaveClick then leaves pr_status out of the values entirely.
     */
    int selectedStatusIndex = -1;

    private AdapterView.OnItemSelectedListener statusSelectedListener = new ProjectEditActivity.ProjectSpinnerListener(this);

    private DatePickerDialog.OnDateSetListener startDateSetListener = new ProjectEditActivity.ProjectStartDateListener(this);

    private DatePickerDialog.OnDateSetListener endDateSetListener = new ProjectEditActivity.ProjectEndDateListener(this);

    /**
     * The buttons do not observe startDate or endDate, so every change to either field must be
     * followed by this call.
     */
    final void updateDateButtons() {
	Button startDateBtn, endDateBtn;

	startDateBtn = (Button) findViewById(R.id.proj_start_btn);
	endDateBtn = (Button) findViewById(R.id.proj_end_btn);

	startDateBtn.setText(startDate == null ? getString(R.string.notset)
		: AppUtils.formatDate(settings, startDate.getTime()));
	endDateBtn
		.setText(endDate == null ? getString(R.string.notset)
			: AppUtils.formatDate(settings, endDate.getTime()));
    }

    /**
     * Finishes the activity only on success, so a failed delete leaves the user on the edit
     * screen.
     */
    void deleteProject() {
	boolean result = db.deleteProject(projectId);
	if (result) {
	    AppUtils.showToast(this, "Project was deleted");
	    finish();
	} else {
	    AppUtils.showToast(this, "Failed to delete project");
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
	// Both request codes reload the custom fields. 9353 also passes the result on to the helper,
	// after the reload.
	switch (requestCode) {
	case 4209:
	    customFieldsHelper.reloadFields();
	    break;
	case 9353:
	    customFieldsHelper.reloadFields();
	    customFieldsHelper.onActivityResult(requestCode, resultCode, data);
	    break;
	}
	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// Runs before super.onCreate and setContentView so the theme is in place when the layout is
	// inflated.
	Screens.applyTheme(this);
	super.onCreate(savedInstanceState);

	ActionBar actionBar = getSupportActionBar();
	actionBar.setDisplayHomeAsUpEnabled(true);
	actionBar.setDisplayShowHomeEnabled(false);

	setContentView(R.layout.activity_project_edit);

	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	if (getIntent().getExtras() != null) {
	    // Missing keys fall back to 0 for ids and to the current mode, so a bare intent opens an
	    // empty "new project" form.
	    projectId = getIntent().getLongExtra("project", 0);
	    customerId = getIntent().getLongExtra("customer", 0);
	    mode = getIntent().getIntExtra("mode", mode);
	}

	// Rebuilds the custom-field form from saved values rather than from the database, so unsaved
	// custom-field input survives a recreation.
	if (savedInstanceState != null) {
	    selectedStatusIndex = savedInstanceState.getInt("selectedStatusIndex");
	    startDate = (Calendar) savedInstanceState.getSerializable("startDate");
	    endDate = (Calendar) savedInstanceState.getSerializable("endDate");
	    customDateFields = (Map<String, Calendar>) savedInstanceState.getSerializable("customDateFlds");
	    customTimeFields = (Map<String, Calendar>) savedInstanceState.getSerializable("customTimeFlds");
	    customFields = (ArrayList<CustomFieldValue>) savedInstanceState.getSerializable("customFields");
	    selectedCustomDateField = savedInstanceState.getString("selectedCustomDateField");
	    selectedCustomTimeField = savedInstanceState.getString("selectedCustomTimeField");
	    selectedBarcodeField = (CustomFieldValue) savedInstanceState.getSerializable("selectedBarcodeField");
	    customFieldsHelper = new CustomFieldsForm(this, db, "project", 6,
		    customFields, customDateFields, selectedCustomDateField,
		    customTimeFields, selectedCustomTimeField, selectedBarcodeField);
	}

	statusList = db.getProjectStatuses(settings);

	// This also runs after a restore; the dates and status are read here only on a fresh start,
	// so the ones restored above are kept.
	if (projectId > 0) {
	    // fill status selection, fields and dates from the stored project
	    Cursor projectCursor = db.getProject(projectId);
	    if (projectCursor.moveToFirst()) {

		if (savedInstanceState == null) {
		    startDate = AppUtils.readCalendar(projectCursor, "pr_startdate");
		    endDate = AppUtils.readCalendar(projectCursor, "pr_enddate");
		}

		customerId = AppUtils.getLongColumn(projectCursor, "pr_entity");

		if (savedInstanceState == null) {
		    long status = AppUtils.getLongColumn(projectCursor, "pr_status");
		    // Linear search for the stored status id. With status ids [3, 5, 8] and pr_status 5 the
		    // index becomes 1; an id not in the list leaves -1.
		    selectedStatusIndex = -1;
		    for (int i = 0; i < statusList.size(); i++) {
			if (statusList.get(i).getId() == status) {
			    selectedStatusIndex = i;
			    break;
			}
		    }
		}

		EditText name, desc, billTo, shipTo, contactEmail, contactName, contactPhone;
		name = (EditText) findViewById(R.id.proj_name);
		desc = (EditText) findViewById(R.id.proj_desc);
		billTo = (EditText) findViewById(R.id.proj_billto);
		shipTo = (EditText) findViewById(R.id.proj_shipto);
		contactEmail = (EditText) findViewById(R.id.proj_contact_email);
		contactName = (EditText) findViewById(R.id.proj_contact_name);
		contactPhone = (EditText) findViewById(R.id.proj_contact_phone);

		name.setText(AppUtils.getCursorString(projectCursor, "pr_name"));
		desc.setText(AppUtils.getCursorString(projectCursor, "pr_desc"));
		billTo.setText(AppUtils.getCursorString(projectCursor, "pr_billto"));
		shipTo.setText(AppUtils.getCursorString(projectCursor, "pr_shipto"));
		contactEmail.setText(AppUtils.getCursorString(projectCursor, "pr_email"));
		contactName.setText(AppUtils.getCursorString(projectCursor, "pr_contact"));
		contactPhone.setText(AppUtils.getCursorString(projectCursor, "pr_phone"));

		// The delete button is shown only when db.isProjectUnused reports the project as unused.
		AppUtils.setViewVisible(this, R.id.btn_delete, db.isProjectUnused(projectId));
	    }
	    projectCursor.close();

	}

	setTitle(mode == 2 ? "Edit project" : "New project");

	updateDateButtons();

	// Shows the customer's entityid column. A customerId of 0 leaves the label as the layout
	// defines it.
	if (customerId > 0) {
	    Cursor entityCursor = db.getEntity(customerId);
	    if (entityCursor.moveToFirst()) {

		String name = AppUtils.getCursorString(entityCursor, "entityid");
		((TextView) findViewById(R.id.project_customer)).setText(name);
	    }
	    entityCursor.close();
	}

	// Names are added in statusList order, which is what lets ProjectSpinnerListener store the
	// position directly as a list index.
	ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this,
		android.R.layout.simple_spinner_item);
	for (ProjectStatus s : statusList) {
	    statusAdapter.add(s.getName());
	}
	statusAdapter
		.setDropDownViewResource(R.layout.simple_list_item_3);

	Spinner statusSpinner = (Spinner) findViewById(R.id.proj_status);
	statusSpinner.setAdapter(statusAdapter);
	statusSpinner.setOnItemSelectedListener(statusSelectedListener);
	statusSpinner.setSelection(selectedStatusIndex);

	// On a fresh start the form loads custom fields from the database for projectId, which is 0
	// for a new project.
	if (savedInstanceState == null) {
	    customFieldsHelper = new CustomFieldsForm(this, db, 6, projectId,
		    "project");
	}

	// Runs on both paths, after the helper exists.
	customFieldsHelper.bindFields();
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
	DatePickerDialog datePicker;
	switch (id) {
	case 1:// start date
	    Calendar cal = startDate;
	    if (cal == null)
		cal = Calendar.getInstance();
	    datePicker = new DatePickerDialog(this, startDateSetListener,
		    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
		    cal.get(Calendar.DAY_OF_MONTH));
	    return datePicker;
	case 2:// End Date
	    cal = endDate;
	    if (cal == null)
		cal = Calendar.getInstance();
	    datePicker = new DatePickerDialog(this, endDateSetListener,
		    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
		    cal.get(Calendar.DAY_OF_MONTH));
	    return datePicker;
	case 3:// confirm delete project
	    // Yes deletes through ProjectEditConfirmListener. No only discards the dialog, so it is
	    // built again next time.
	    return new AlertDialog.Builder(this).setMessage("Really delete this project?")
		    .setPositiveButton(R.string.yes, new ProjectEditActivity.ProjectEditConfirmListener(this))
		    .setNegativeButton(R.string.no, new ProjectEditActivity.ProjectEditNoOpListener(this))
		    .create();
	// Custom-field picker dialogs are built by the helper, which keeps track of which field they
	// edit.
	case 1897:
	    return customFieldsHelper.createDatePicker();
	case 2873:
	    return customFieldsHelper.createTimePicker();
	default:
	    return super.onCreateDialog(id);
	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	MenuInflater menuInflater = getSupportMenuInflater();
	// Mode 2 gets the edit menu and every other mode gets the add menu.
	if (mode == 2) {
	    menuInflater.inflate(R.menu.option_edit_project, menu);
	} else {
	    menuInflater.inflate(R.menu.option_add_project, menu);
	}
	return true;
    }

    @Override
    public void onDeleteClick(View v) {
	// Only opens the confirmation; the delete itself runs from the dialog's positive button.
	showDialog(3);
    }

    public void onEndDateClearClick(View v) {
	endDate = null;
	updateDateButtons();
    }

    public void onEndDateClick(View v) {
	showDialog(2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	// Menu items reuse the click handlers and pass a null view, which those handlers do not read.
	switch (item.getItemId()) {
	case android.R.id.home:
	    finish();
	    break;
	case R.id.menu_delete:
	    onDeleteClick(null);
	    break;
	case R.id.menu_save:
	    onSaveClick(null);
	    break;
	case R.id.menu_cancel:
	    onCancelClick(null);
	    break;
	}
	return true;
    }

    @Override
    public void onSaveClick(View v) {
	String name = AppUtils.getViewText(this, R.id.proj_name);

	ContentValues values = new ContentValues();
	values.put("pr_company", settings.getCompanyId());
	values.put("pr_entity", customerId);
	values.put("pr_billto", AppUtils.getViewText(this, R.id.proj_billto));
	values.put("pr_shipto", AppUtils.getViewText(this, R.id.proj_shipto));
	values.put("pr_contact", AppUtils.getViewText(this, R.id.proj_contact_name));
	values.put("pr_email", AppUtils.getViewText(this, R.id.proj_contact_email));
	values.put("pr_phone", AppUtils.getViewText(this, R.id.proj_contact_phone));
	values.put("pr_desc", AppUtils.getViewText(this, R.id.proj_desc));
	values.put("pr_name", name);

	if (startDate != null) {
	    values.put("pr_startdate", AppUtils.formatDateTime(startDate.getTime()));
	} else {
	    values.putNull("pr_startdate");
	}

	if (endDate != null) {
	    values.put("pr_enddate", AppUtils.formatDateTime(endDate.getTime()));
	} else {
	    values.putNull("pr_enddate");
	}

	if (selectedStatusIndex != -1) {
	    values.put("pr_status", (Long) statusList.get(
		    selectedStatusIndex).getId());
	}

	if (customerId <= 0) {
	    AppUtils.showToast(this, "Customer is required");
	    return;
	}

	if (AppUtils.isBlank(name)) {
	    AppUtils.showToast(this, "Project name is required");
	    return;
	}

	// Custom-field values are added only after validation has passed.
	customFieldsHelper.fillValues(values);

	// Update path: the row id is put into the values as well, and the screen closes only if
	// db.updateProject reports success.
	if (mode == 2) {
	    values.put(BaseColumns._ID, projectId);
	    boolean result = db.updateProject(projectId, values);
	    if (!result) {
		AppUtils.showToast(this, "Failed to update project");
	    } else {
		AppUtils.showToast(this, "Project was updated");
		finish();
	    }
	}

	// Insert path: the toast depends on whether the returned id is above 0. On success the
	// activity then finishes with RESULT_OK and that id in the "project" extra.
	if (mode == 1) {
	    settings.getCompanyId();
	    projectId = db.insertProject(values);
	    AppUtils.showToast(this,
		    (projectId > 0) ? "Project was added"
			    : "Failed to add project");
	    if (projectId <= 0) {
		return;
	    }
	    Intent result = new Intent();
	    result.putExtra("project", projectId);
	    setResult(RESULT_OK, result);
	    finish();
	}

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);

	outState.putSerializable("startDate", startDate);
	outState.putSerializable("endDate", endDate);
	outState.putInt("selectedStatusIndex", selectedStatusIndex);

	// Pulls the current widget input into the helper before its getters are read, so the Bundle
	// holds what is on screen.
	customFieldsHelper.readValues();

	outState.putSerializable("customDateFlds",
		(Serializable) customFieldsHelper.getDateValues());
	outState.putSerializable("customTimeFlds",
		(Serializable) customFieldsHelper.getTimeValues());
	outState.putSerializable("customFields", customFieldsHelper.getFields());
	outState.putString("selectedCustomDateField",
		customFieldsHelper.getDateKey());
	outState.putString("selectedCustomTimeField",
		customFieldsHelper.getTimeKey());
	outState.putSerializable("selectedBarcodeField",
		customFieldsHelper.getBarcodeField());

    }

    public void onStartDateClearClick(View v) {
	startDate = null;
	updateDateButtons();
    }

    public void onStartDateClick(View v) {
	showDialog(1);
    }

    @SuppressWarnings("synthetic-access")
    private static class ProjectStartDateListener implements DatePickerDialog.OnDateSetListener {

	private final ProjectEditActivity activity;

	ProjectStartDateListener(ProjectEditActivity activity) {
	    this.activity = activity;
	}

	public void onDateSet(DatePicker view, int year, int monthOfYear,
		int dayOfMonth) {
	    activity.startDate = Calendar.getInstance();
	    activity.startDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
	    activity.updateDateButtons();
	}
    }

    /**
     * Same as the start-date listener, but writes endDate.
     */
    private static class ProjectEndDateListener implements DatePickerDialog.OnDateSetListener {

	private final ProjectEditActivity activity;

	ProjectEndDateListener(ProjectEditActivity activity) {
	    this.activity = activity;
	}

	public void onDateSet(DatePicker view, int year, int monthOfYear,
		int dayOfMonth) {
	    activity.endDate = Calendar.getInstance();
	    activity.endDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
	    activity.updateDateButtons();
	}
    }

    @SuppressWarnings("synthetic-access")
    private static class ProjectSpinnerListener implements AdapterView.OnItemSelectedListener {

	private final ProjectEditActivity activity;

	ProjectSpinnerListener(ProjectEditActivity activity) {
	    this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> parent, View view,
		int position, long id) {
	    activity.selectedStatusIndex = position;
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

    }

    @SuppressWarnings("synthetic-access")
    private static class ProjectEditNoOpListener implements
    DialogInterface.OnClickListener {

	private final ProjectEditActivity	activity;

	ProjectEditNoOpListener(ProjectEditActivity projectEditActivity) {
	    activity = projectEditActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
	    activity.removeDialog(3);
	}
    }

    @SuppressWarnings("synthetic-access")
    private static class ProjectEditConfirmListener implements
	    DialogInterface.OnClickListener {

	private final ProjectEditActivity	activity;

	ProjectEditConfirmListener(ProjectEditActivity projectEditActivity) {
	    activity = projectEditActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
	    activity.deleteProject();
	    activity.removeDialog(3);
	}
    }
}
