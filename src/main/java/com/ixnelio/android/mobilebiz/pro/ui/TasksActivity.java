/*
 * The tasks of a customer ("customer") or of a transaction ("transaction"), due in the chosen
 * dates, the nearest last. Add opens TaskEditActivity for a new task of the same customer or
 * transaction; a tap opens the task. Dates picks one of the date ranges; the choice is kept.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.core.LabelValueList;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;
import java.util.Date;

public class TasksActivity extends BaseSimpleListActivity {

	/**
	 * One DateRange per entry of the date_filters_reminders array, in the same order as
	 * rangeList's labels, so one index picks both a label and its range.
	 */
	ArrayList<DateRange> dateRanges = new ArrayList<DateRange>();
	/**
	 * fromDate and toDate bound the query that reloadTasks runs; both ends come from
	 * DateRange.resolveDates.
	 */
	Date fromDate, toDate, pendingFrom, pendingTo;
	int rangeIndex, pendingRangeIndex;
	private LabelValueList rangeList;
	private long customerId;
	private long transactionId;
	private SimpleCursorAdapter taskAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tasks);
		setTitle(R.string.title_tasks);
		// A missing extra reads as 0, and reloadTasks filters by transaction only when
		// transactionId is above 0, otherwise by customerId.
		customerId = getIntent().getLongExtra("customer", 0);
		transactionId = getIntent().getLongExtra("transaction", 0);

		rangeList = AppUtils.loadStringArray(this, R.array.date_filters_reminders);
		for (int i = 0; i < rangeList.getLabels().length; i++) {
			dateRanges.add(rangeList.getItem(i));
		}
		// A stored value missing from the array gives a negative index, so Math.max falls back to
		// entry 0; with nothing stored, "m+0" is looked up.
		rangeIndex = Math.max(rangeList.indexOfValue(prefs.getString("task_daterange", "m+0")), 0);
		pendingRangeIndex = rangeIndex;
		// resolveDates returns the range as a two-element array, from first and to second.
		Date[] range = dateRanges.get(rangeIndex).resolveDates();
		fromDate = range[0];
		toDate = range[1];
		// This has to come after fromDate and toDate are set, because the label prints both dates.
		updateRangeLabel();
		reloadTasks();
	}

	/** Loads the tasks due in the dates again. */
	final void reloadTasks() {
		// The old adapter is kept until the new one is installed, so the list never shows a cursor
		// that has already been closed.
		SimpleCursorAdapter previous = taskAdapter;
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.list_item_task,
				transactionId > 0 ? db.getTasksByStatusAndPriority(transactionId, fromDate, toDate, null, null)
						: db.getTasks(customerId, fromDate, toDate, null, null),
				new String[] { "t_title", "t_enddate", "t_priority" }, new int[] { R.id.text1, R.id.text2, R.id.img1 });
		adapter.setViewBinder(new TaskRowBinder(this));
		setListAdapter(adapter);
		taskAdapter = adapter;
		// The first call has no previous adapter, and an adapter may hold a null cursor, so both
		// are checked before closing.
		if (previous != null && previous.getCursor() != null) {
			previous.getCursor().close();
		}
	}

	/** Shows the chosen range in the dialog title until it is confirmed. */
	final void selectRange(int which) {
		// filterDialog is null until dialog 1 has been built once; until then, a choice changes no
		// title.
		Dialog dialog = filterDialog;
		if (dialog != null) {
			dialog.setTitle(rangeList.getLabels()[which]);
		}
	}

	/**
	 * Builds text such as "label: from - to", with both dates in the inherited dateFormat.
	 */
	final void updateRangeLabel() {
		((TextView) findViewById(R.id.task_range)).setText(rangeList.getLabels()[rangeIndex] + ": "
				+ AppUtils.formatDate(dateFormat, fromDate) + " - " + AppUtils.formatDate(dateFormat, toDate));
	}

	final void saveRange() {
		// Stores the entry's value, not its label, under the same key that onCreate reads, so the
		// choice still resolves if the labels change.
		prefs.edit().putString("task_daterange", rangeList.getValue(rangeIndex)).commit();
	}

	private Dialog filterDialog;

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			// A managed dialog is built once and reused by later showDialog(1) calls, so the
			// preselected item is rangeIndex as it stood at first opening.
			filterDialog = new AlertDialog.Builder(this).setTitle(R.string.task_filter)
					.setSingleChoiceItems(rangeList.getLabels(), rangeIndex, new FilterChoiceListener(this))
					.setPositiveButton(R.string.ok, new FilterConfirmListener(this))
					.setNegativeButton(R.string.cancel, new FilterCancelListener(this)).create();
			return filterDialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 (Add) and 2 (Dates) must match the cases in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.task_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(0, 2, 0, R.string.task_filter).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Mode 1 makes a new task; both ids go along, and one of them may be 0.
			startActivityForResult(new Intent(this, TaskEditActivity.class).putExtra("mode", 1)
					.putExtra("customer", customerId).putExtra("transaction", transactionId), 1);
			return true;
		case 2:
			showDialog(1);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Mode 2 opens the tapped task by its row id.
		startActivityForResult(new Intent(this, TaskEditActivity.class).putExtra("mode", 2).putExtra("id", id)
				.putExtra("customer", customerId).putExtra("transaction", transactionId), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads after every return, whatever the request or result code, so added, changed or
		// deleted tasks show.
		reloadTasks();
	}
}
