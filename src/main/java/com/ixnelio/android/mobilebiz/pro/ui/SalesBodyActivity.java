/*
 * The header editor of a quote, sales order, cash sale, invoice, purchase order or vendor bill:
 * customer (or vendor), date, due or delivery date, status (quotes and orders), project, memo and
 * the bill-to and ship-to addresses. Started with "trantype" (and "customer") for a new record, or
 * with "transaction" to edit one. A new record past the trial limit of its type leads to GetPro.
 * The values go to the TransactionStore, which numbers, taxes and totals the record.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class SalesBodyActivity extends BaseFragmentActivity {
	private static final int DLG_STATUS = 1;
	private static final int DLG_DATE = 2;
	private static final int DLG_DUEDATE = 3;
	private static final int DLG_PROJECT = 4;
	private static final int DLG_MEMO = 5;
	private static final int DLG_ADDRESS = 6;

	/** Request code of the customer (vendor) picker. */
	private static final int PICK_CUSTOMER = 1;

	long transactionId;
	String tranType;
	String customerId;
	String customerName;
	String expenseType;

	int tranYear, tranMonth, tranDay;
	/** -1 while no due (delivery) date is set. */
	int deliveryYear = -1, deliveryMonth, deliveryDay;

	Integer statusId;
	int statusIndex = -1;
	ArrayList<CheckableItem> statusItems = new ArrayList<CheckableItem>();

	long projectId;
	int projectIndex = -1;
	int pickedIndex = -1;
	ArrayList<SalesBodyProjectEntry> projectItems = new ArrayList<SalesBodyProjectEntry>();

	String memo;
	boolean memoChecked;
	TextView memoView;

	/** The address field whose link was tapped; set while its dialog shows. */
	int addressFieldId;
	/** Set once the user takes an address in hand: a new customer then leaves that address alone. */
	boolean billAddressFlag, shipAddressFlag;

	private Button customerButton, dateButton, dueDateButton, statusButton, projectButton;
	private EditText billAddressField, shipAddressField;

	static void refreshStatus(SalesBodyActivity activity, Integer statusId) {
		activity.statusIndex = -1;
		for (int i = 0; i < activity.statusItems.size(); i++) {
			if (statusId != null && activity.statusItems.get(i).key.equals(statusId.toString())) {
				activity.statusIndex = i;
			}
		}
		activity.statusButton.setText(activity.statusIndex >= 0 ? activity.statusItems.get(activity.statusIndex).label
				: activity.getString(R.string.sales_body_status_default));
	}

	/** Applies the project row picked in the project dialog, or clears the project. */
	static void setProjectPicker(SalesBodyActivity activity, boolean picked) {
		if (picked && activity.pickedIndex >= 0 && activity.pickedIndex < activity.projectItems.size()) {
			activity.selectProject(activity.projectItems.get(activity.pickedIndex).id);
		} else {
			activity.selectProject(0);
		}
	}

	/** Copies the customer's address into the address field whose link was tapped. */
	static void performConfirmedAction(SalesBodyActivity activity) {
		EditText field = (EditText) activity.findViewById(activity.addressFieldId);
		field.setText(activity.getCustomerAddress());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		transactionId = extras != null ? extras.getLong("transaction") : 0;
		tranType = extras != null ? extras.getString("trantype") : null;
		long customer = extras != null ? extras.getLong("customer") : 0;

		Cursor transaction = transactionId > 0 ? db.getTransactionDetail(transactionId) : null;
		if (transaction != null && transaction.moveToFirst()) {
			tranType = AppUtils.getCursorString(transaction, "trantype");
		} else if (!AppUtils.isProEdition(this) && db.isTransactionLimitReached(tranType)) {
			// the trial edition keeps ten records of a type, as the other callers of GetPro check it
			Intent intent = new Intent(this, GetPro.class);
			intent.putExtra("trantype", tranType);
			startActivity(intent);
			finish();
			return;
		}

		setContentView(R.layout.activity_sales_body);
		customerButton = (Button) findViewById(R.id.tran_customerbtn);
		dateButton = (Button) findViewById(R.id.tran_datebtn);
		dueDateButton = (Button) findViewById(R.id.tran_duedatebtn);
		statusButton = (Button) findViewById(R.id.tran_statusbtn);
		projectButton = (Button) findViewById(R.id.tran_projectbtn);
		memoView = (TextView) findViewById(R.id.tran_memo);
		billAddressField = (EditText) findViewById(R.id.tran_address);
		shipAddressField = (EditText) findViewById(R.id.tran_address_ship);
		addAddressLink(R.id.tran_address_label, billAddressField);
		addAddressLink(R.id.tran_address_ship_label, shipAddressField);

		boolean purchase = AppUtils.isVendorOrPurchase(tranType);
		((TextView) findViewById(R.id.tran_customer_label)).setText(purchase ? R.string.sales_body_vendor : R.string.sales_body_customer);
		((TextView) findViewById(R.id.tran_duedate_label)).setText(AppUtils.isSalesOrder(tranType) || AppUtils.isPurchaseOrder(tranType)
				? R.string.sales_body_deliverydate : AppUtils.isEstimate(tranType) ? R.string.sales_body_expirydate : R.string.sales_body_duedate);
		findViewById(R.id.tran_status_row).setVisibility(AppUtils.isEstimate(tranType) || AppUtils.isSalesOrder(tranType) ? View.VISIBLE : View.GONE);
		findViewById(R.id.tran_project_row).setVisibility(!purchase && company.getBooleanSetting("co_proj_use", true) ? View.VISIBLE : View.GONE);

		Cursor statuses = db.getStatusesByCategory(company, tranType, null);
		for (statuses.moveToFirst(); !statuses.isAfterLast(); statuses.moveToNext()) {
			statusItems.add(new CheckableItem(AppUtils.getCursorString(statuses, "_id"), AppUtils.getCursorString(statuses, "name")));
		}
		statuses.close();

		Calendar today = Calendar.getInstance();
		tranYear = today.get(Calendar.YEAR);
		tranMonth = today.get(Calendar.MONTH);
		tranDay = today.get(Calendar.DAY_OF_MONTH);

		if (transaction != null && transaction.moveToFirst()) {
			customerId = AppUtils.getCursorString(transaction, "entity");
			customerName = AppUtils.getCursorString(transaction, "entityid");
			setTranDate(AppUtils.readCalendar(transaction, "trandate"));
			Calendar due = AppUtils.readCalendar(transaction, "tranduedate");
			if (due != null) {
				deliveryYear = due.get(Calendar.YEAR);
				deliveryMonth = due.get(Calendar.MONTH);
				deliveryDay = due.get(Calendar.DAY_OF_MONTH);
			}
			String status = AppUtils.getCursorString(transaction, "transtatus");
			statusId = AppUtils.isBlank(status) ? null : Integer.valueOf(status);
			projectId = AppUtils.getLongColumn(transaction, "tranproject");
			memo = AppUtils.getCursorString(transaction, "tranmemo");
			billAddressField.setText(AppUtils.getCursorString(transaction, "billaddress"));
			shipAddressField.setText(AppUtils.getCursorString(transaction, "shipaddress"));
			transaction.close();
			loadProjects();
			getSupportActionBar().setTitle(getString(R.string.sales_body_title_edit, AppUtils.getTransactionTypeLabel(this, tranType)));
		} else {
			if (transaction != null) {
				transaction.close();
			}
			memo = prefs.getString("sales_memo_" + tranType, "");
			if (customer > 0) {
				customerId = String.valueOf(customer);
				refreshCustomer();
			}
			getSupportActionBar().setTitle(getString(R.string.sales_body_title_new, AppUtils.getTransactionTypeLabel(this, tranType)));
		}
		refreshDisplay();
	}

	private void setTranDate(Calendar date) {
		if (date != null) {
			tranYear = date.get(Calendar.YEAR);
			tranMonth = date.get(Calendar.MONTH);
			tranDay = date.get(Calendar.DAY_OF_MONTH);
		}
	}

	private void addAddressLink(int labelId, EditText field) {
		TextView label = (TextView) findViewById(labelId);
		String link = getString(R.string.sales_body_address_copy);
		SpannableString text = new SpannableString(label.getText() + " " + link);
		text.setSpan(new SalesBodyAddressSpan(this, field), text.length() - link.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		label.setText(text);
		label.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** The customer's address (its bill-to, which the store builds from the address fields). */
	final String getCustomerAddress() {
		Cursor customer = db.getCustomerDetails(AppUtils.isBlank(customerId) ? 0 : Long.parseLong(customerId));
		String address = customer.moveToFirst() ? AppUtils.getCursorString(customer, "billto") : "";
		customer.close();
		return AppUtils.trimToEmpty(address);
	}

	/** Reads the chosen customer's name, fills the addresses not taken in hand and reloads its projects. */
	final void refreshCustomer() {
		Cursor customer = db.getCustomerDetails(Long.parseLong(customerId));
		if (customer.moveToFirst()) {
			customerName = AppUtils.getCursorString(customer, "entityid");
		}
		customer.close();
		String address = getCustomerAddress();
		if (!billAddressFlag) {
			billAddressField.setText(address);
		}
		if (!shipAddressFlag) {
			shipAddressField.setText(address);
		}
		projectId = 0;
		loadProjects();
		refreshDisplay();
	}

	private void loadProjects() {
		projectItems.clear();
		if (AppUtils.isBlank(customerId)) {
			return;
		}
		Cursor projects = db.queryProjects(company.getId(), Long.parseLong(customerId), null, null);
		for (projects.moveToFirst(); !projects.isAfterLast(); projects.moveToNext()) {
			projectItems.add(new SalesBodyProjectEntry(this, AppUtils.getLongColumn(projects, "_id"), AppUtils.getCursorString(projects, "pr_name"),
					AppUtils.getCursorString(projects, "STATUS_NAME"), AppUtils.getCursorString(projects, "pr_desc")));
		}
		projects.close();
	}

	final void selectProject(long id) {
		projectId = id;
		refreshDisplay();
	}

	final void refreshDisplay() {
		customerButton.setText(AppUtils.isBlank(customerName) ? getString(R.string.sales_body_select) : customerName);
		Calendar date = Calendar.getInstance();
		date.set(tranYear, tranMonth, tranDay);
		dateButton.setText(AppUtils.formatDate(company, date.getTime()));
		if (deliveryYear >= 0) {
			date.set(deliveryYear, deliveryMonth, deliveryDay);
			dueDateButton.setText(AppUtils.formatDate(company, date.getTime()));
		} else {
			dueDateButton.setText(R.string.notset);
		}
		refreshStatus(this, statusId);
		projectIndex = -1;
		for (int i = 0; i < projectItems.size(); i++) {
			if (projectItems.get(i).id == projectId) {
				projectIndex = i;
			}
		}
		projectButton.setText(projectIndex >= 0 ? projectItems.get(projectIndex).title : getString(R.string.notset));
		memoView.setText(AppUtils.isBlank(memo) ? getString(R.string.notset) : memo);
	}

	public void onCustomerClick(View view) {
		AppUtils.pickContact(this, AppUtils.isVendorOrPurchase(tranType) ? 1 : 2, PICK_CUSTOMER);
	}

	public void onDateClick(View view) {
		showDialog(DLG_DATE);
	}

	public void onDueDateClick(View view) {
		showDialog(DLG_DUEDATE);
	}

	public void onStatusClick(View view) {
		removeDialog(DLG_STATUS);
		showDialog(DLG_STATUS);
	}

	public void onProjectClick(View view) {
		if (projectItems.isEmpty()) {
			AppUtils.showToast(this, getString(R.string.sales_body_no_projects));
			return;
		}
		// OK takes the row that is checked, so one always is
		projectIndex = Math.max(projectIndex, 0);
		removeDialog(DLG_PROJECT);
		showDialog(DLG_PROJECT);
	}

	public void onMemoClick(View view) {
		removeDialog(DLG_MEMO);
		showDialog(DLG_MEMO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_CUSTOMER && resultCode == RESULT_OK && data != null && data.getLongExtra("customer", 0) > 0) {
			customerId = String.valueOf(data.getLongExtra("customer", 0));
			refreshCustomer();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_STATUS:
			String[] labels = new String[statusItems.size()];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = statusItems.get(i).label;
			}
			return new AlertDialog.Builder(this).setTitle(R.string.sales_body_status)
					.setSingleChoiceItems(labels, statusIndex, new SalesBodyListPickListener(this))
					.setNegativeButton(R.string.cancel, new SalesBodyCancelListener(this)).create();
		case DLG_DATE:
			return new DatePickerDialog(this, new SalesBodyDateListener(this), tranYear, tranMonth, tranDay);
		case DLG_DUEDATE:
			Calendar today = Calendar.getInstance();
			return new DatePickerDialog(this, new SalesBodyDeliveryDateListener(this), deliveryYear >= 0 ? deliveryYear : today.get(Calendar.YEAR),
					deliveryYear >= 0 ? deliveryMonth : today.get(Calendar.MONTH), deliveryYear >= 0 ? deliveryDay : today.get(Calendar.DAY_OF_MONTH));
		case DLG_PROJECT:
			String[] titles = new String[projectItems.size()];
			for (int i = 0; i < titles.length; i++) {
				titles[i] = projectItems.get(i).title;
			}
			return new AlertDialog.Builder(this).setTitle(R.string.sales_body_project)
					.setSingleChoiceItems(titles, projectIndex, new SalesBodyChoiceListener(this))
					.setPositiveButton(R.string.ok, new SalesBodyProjectListener(this))
					.setNeutralButton(R.string.sales_body_project_none, new SalesBodyClearSelectionListener(this))
					.setNegativeButton(R.string.cancel, new SalesBodyDismissListener(this)).create();
		case DLG_MEMO:
			View form = LayoutInflater.from(this).inflate(R.layout.dialog_sales_memo, null);
			EditText text = (EditText) form.findViewById(R.id.text1);
			CheckBox asDefault = (CheckBox) form.findViewById(R.id.cbox);
			text.setText(memo);
			asDefault.setChecked(memoChecked);
			return new AlertDialog.Builder(this).setTitle(R.string.sales_body_memo).setView(form)
					.setPositiveButton(R.string.ok, new SalesBodyTextConfirmListener(this, text, asDefault))
					.setNegativeButton(R.string.cancel, new SalesBodyNoopListener(this)).create();
		case DLG_ADDRESS:
			return new AlertDialog.Builder(this).setMessage(R.string.sales_body_address_confirm)
					.setPositiveButton(R.string.yes, new SalesBodyRefreshListener(this))
					.setNegativeButton(R.string.no, new SalesBodyIgnoreListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onSaveClick(View view) {
		if (AppUtils.isBlank(customerId)) {
			AppUtils.showToast(this, getString(AppUtils.isVendorOrPurchase(tranType) ? R.string.sales_body_vendor_required
					: R.string.sales_body_customer_required));
			return;
		}
		submitForm();
	}

	/** Saves the header; a new record then opens in the transaction view. */
	final void submitForm() {
		ContentValues values = new ContentValues();
		values.put("trantype", tranType);
		values.put("entity", customerId);
		Calendar date = Calendar.getInstance();
		date.set(tranYear, tranMonth, tranDay);
		values.put("trandate", AppUtils.formatDateTime(date.getTime()));
		if (deliveryYear >= 0) {
			date.set(deliveryYear, deliveryMonth, deliveryDay);
			values.put("tranduedate", AppUtils.formatDateTime(date.getTime()));
		} else if (transactionId == 0) {
			// a new quote, order or invoice falls due after the company's default terms (the store sets the date)
			String termDays = company.getValue("co_termdays_" + (AppUtils.isSalesOrder(tranType) ? "order" : tranType));
			if (AppUtils.isNotBlank(termDays)) {
				values.put("trantermdays", termDays);
			}
		}
		if (statusId != null) {
			values.put("transtatus", statusId);
		}
		if (projectId > 0) {
			values.put("tranproject", projectId);
		} else {
			values.putNull("tranproject");
		}
		values.put("tranmemo", memo);
		values.put("billaddress", AppUtils.getText(billAddressField));
		values.put("shipaddress", AppUtils.getText(shipAddressField));
		if (memoChecked) {
			prefs.edit().putString("sales_memo_" + tranType, memo).commit();
		}

		if (transactionId > 0) {
			values.put("_id", transactionId);
			db.updateTransaction(values, Boolean.FALSE, company);
			setResult(RESULT_OK);
		} else {
			long id = db.insertTransaction(values, Boolean.FALSE);
			AppUtils.openSalesView(this, id, null, getIntent().getBooleanExtra("scanmode", false));
		}
		finish();
	}
}
