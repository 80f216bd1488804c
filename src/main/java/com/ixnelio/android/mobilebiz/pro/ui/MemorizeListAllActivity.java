/*
 * All memorized (recurring) transactions of the company, with their action, schedule, amount,
 * next date (red when due) and the date one was last created. A tap offers: edit the schedule
 * (MemorizeEditActivity "id"), create one now, or delete. The action bar switches to the
 * transactions created from them (the memorize log) and back.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;

import java.text.DecimalFormat;

public class MemorizeListAllActivity extends BaseSimpleListActivity {

	/**
	 * Same formatter object as the base class's amountFormat, not a copy.
	 */
	DecimalFormat currencyFormat;
	/** true: the created transactions; false: the memorized ones. */
	private boolean showLog;
	/**
	 * Row id of the last tapped memorized row; every option of dialog 1 acts on it.
	 */
	private long selectedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memorize_list);
		setTitle(R.string.title_memorize_all);
		currencyFormat = amountFormat;
		refreshList();
	}

	/** Loads the memorized transactions, or the created ones, again. */
	final void refreshList() {
		SimpleCursorAdapter adapter;
		if (showLog) {
			// Null bounds set no date limit, unlike the day or week range that
			// MemorizeListActivity passes, so every entry of the company is listed.
			Cursor cursor = db.queryMemorizeLog(settings, null, null);
			adapter = new SimpleCursorAdapter(this, R.layout.list_item_memorized, cursor,
					new String[] { "trantype", "tranid", "tranamount", "trandate", "tranduedate" },
					new int[] { R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5 });
			// Log rows use TransactionViewBinder with a gray drawable; memorized rows use
			// MemorizeListViewBinder.
			adapter.setViewBinder(new TransactionViewBinder(this, new ColorDrawable(Color.GRAY)));
		} else {
			Cursor cursor = db.findMemorized(settings, null, null);
			adapter = new SimpleCursorAdapter(this, R.layout.list_item_memorized, cursor,
					new String[] { "mem_name", "mem_action", "tranamount", "mem_nextdate", "lastcreated" },
					new int[] { R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5 });
			adapter.setViewBinder(new MemorizeListViewBinder(this));
		}
		// The old cursor is closed only after the new adapter is set, so the list never points at
		// a closed cursor; on the first call there is no previous adapter and nothing is closed.
		Object previous = getListAdapter();
		setListAdapter(adapter);
		if (previous instanceof SimpleCursorAdapter) {
			Cursor old = ((SimpleCursorAdapter) previous).getCursor();
			if (old != null) {
				old.close();
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows of the log view take no action.
		if (!showLog) {
			selectedId = id;
			showDialog(1);
		}
	}

	/** The choice of the row dialog: 0 edit, 1 create now, 2 delete. */
	final void onRowOption(int which) {
		switch (which) {
		case 0:
			// Request code 1; onActivityResult reloads for any result, so returning with Back also
			// refreshes the list.
			startActivityForResult(new Intent(this, MemorizeEditActivity.class).putExtra("id", selectedId), 1);
			break;
		case 1:
			db.saveFromCursor(settings, selectedId);
			// Reloaded before dialog 2 so the list reflects what saveFromCursor wrote.
			refreshList();
			showDialog(2);
			break;
		case 2:
			db.deleteMemorize(selectedId);
			// The list is not reloaded here, unlike option 1.
			showDialog(3);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request or result code reloads the list.
		refreshList();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// Built once and then reused by showDialog; its content does not depend on the row,
			// which is held in selectedId.
			return new AlertDialog.Builder(this).setItems(R.array.memorize_row_options, new MemorizeDeleteChoiceListener(this))
					.setNegativeButton(R.string.cancel, new MemorizeListAllCancelListener(this)).create();
		case 2:
			return new AlertDialog.Builder(this).setMessage(R.string.mem_created)
					.setPositiveButton(R.string.ok, new MemorizeListAllNoOpListener(this)).create();
		case 3:
			return new AlertDialog.Builder(this).setMessage(R.string.mem_deleted)
					.setPositiveButton(R.string.ok, new MemorizeRefreshListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.mem_created_title).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			// Flips the view; the item's title then names the view that the next tap switches to,
			// so in the log view it shows the memorized-list title.
			showLog = !showLog;
			item.setTitle(showLog ? R.string.title_memorize_all : R.string.mem_created_title);
			refreshList();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
