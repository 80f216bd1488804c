/*
 * Sets up a memorized (recurring) transaction. Opened for a transaction ("transaction" id and
 * "trantype", transaction view item 40), Save memorizes a copy of it; opened for a memorized one
 * ("id", transaction view item 41), Save changes its name, action, schedule and next date, and
 * Delete removes it with its copy. Action 2 (do not remind) has no schedule: the schedule is once
 * and there is no next date.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;

public class MemorizeEditActivity extends BaseActivity {

	/** Next date; null when there is none. */
	Calendar nextDate;
	Spinner scheduleSpinner;
	private Spinner actionSpinner;
	private Spinner dateOptionSpinner;
	private long memorizeId;
	private long transactionId;
	private String transactionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memorize_edit);
		setTitle(R.string.title_memorize_edit);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			memorizeId = extras.getLong("id");
			transactionId = extras.getLong("transaction");
			transactionType = extras.getString("trantype");
		}
		actionSpinner = (Spinner) findViewById(R.id.mem_action);
		scheduleSpinner = (Spinner) findViewById(R.id.mem_freq);
		dateOptionSpinner = (Spinner) findViewById(R.id.mem_dateoption);
		EditText name = (EditText) findViewById(R.id.mem_name);

		nextDate = AppUtils.clearTime(Calendar.getInstance());
		if (memorizeId > 0) {
			Cursor cursor = db.getMemorizeCursor(memorizeId);
			if (cursor.moveToFirst()) {
				name.setText(AppUtils.getCursorString(cursor, "mem_name"));
				actionSpinner.setSelection(Math.max(AppUtils.getIntColumn(cursor, "mem_action") - 1, 0));
				scheduleSpinner.setSelection(Math.max(AppUtils.getIntColumn(cursor, "mem_freq") - 1, 0));
				nextDate = AppUtils.readCalendar(cursor, "mem_nextdate");
				dateOptionSpinner.setSelection(nextDate == null ? 1 : 0);
			}
			cursor.close();
		} else {
			Cursor cursor = db.getTransactionDetail(transactionId);
			if (cursor.moveToFirst()) {
				name.setText(AppUtils.getCursorString(cursor, "tranid"));
			}
			cursor.close();
			findViewById(R.id.mem_delete).setVisibility(View.GONE);
		}
		showNextDate(nextDate);
		actionSpinner.setOnItemSelectedListener(new MemorizeTypeSelectedListener(this));
		dateOptionSpinner.setOnItemSelectedListener(new ResetDateSelectedListener(this));
	}

	/** Action code 1 to 3 of the chosen action. */
	final int getType() {
		return actionSpinner.getSelectedItemPosition() + 1;
	}

	/** 0: on the next date; 1: no date. */
	final int getDateOption() {
		return dateOptionSpinner.getSelectedItemPosition();
	}

	/** Position of the schedule "once". */
	final int getOncePosition() {
		return 0;
	}

	/** Shows the next date on its button. */
	final void showNextDate(Calendar date) {
		((Button) findViewById(R.id.mem_nextdate_btn)).setText(date == null ? getString(R.string.mem_no_date)
				: AppUtils.formatDate(settings, date.getTime()));
		if (date != null && getDateOption() != 0) {
			dateOptionSpinner.setSelection(0);
		}
	}

	public void onNextDateClick(View view) {
		showDialog(1);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			Calendar date = nextDate != null ? nextDate : Calendar.getInstance();
			return new DatePickerDialog(this, new DateSetListener(this), date.get(Calendar.YEAR), date.get(Calendar.MONTH),
					date.get(Calendar.DAY_OF_MONTH));
		case 2:
			return new AlertDialog.Builder(this).setMessage(R.string.mem_delete_confirm)
					.setPositiveButton(R.string.yes, new MemorizeDeleteListener(this))
					.setNegativeButton(R.string.no, new MemorizeNoOpListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onSaveClick(View view) {
		ContentValues values = new ContentValues();
		values.put("mem_name", AppUtils.getViewText(this, R.id.mem_name));
		values.put("mem_action", getType());
		values.put("mem_freq", scheduleSpinner.getSelectedItemPosition() + 1);
		values.put("mem_nextdate", nextDate == null || getDateOption() == 1 ? "" : AppUtils.formatDateTime(nextDate.getTime()));
		values.put("mem_co", company.getId());
		if (memorizeId > 0) {
			db.updateMemorize(values, memorizeId);
		} else {
			values.put("mem_refid", transactionId);
			values.put("mem_reftype", transactionType);
			memorizeId = db.saveMemorized(values, company.getId());
		}
		AppUtils.showToast(this, getString(R.string.mem_saved));
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onDeleteClick(View view) {
		showDialog(2);
	}

	/** Removes the memorized transaction and its copy. */
	final void deleteMemorized() {
		db.deleteMemorize(memorizeId);
		AppUtils.showToast(this, getString(R.string.mem_deleted));
		setResult(RESULT_OK);
		finish();
	}
}
