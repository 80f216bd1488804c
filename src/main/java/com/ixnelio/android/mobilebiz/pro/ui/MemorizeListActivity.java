/*
 * Records to create (home screen reminder 4): the memorized transactions whose next date falls
 * today ("datefilter" "today") or this week (any other value). Create makes the ones due today
 * (CreateTransactionsTask), which moves their next dates on, then shows the reminders.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.util.Company;

import java.util.Date;

public class MemorizeListActivity extends BaseSimpleListActivity {

	/** The company whose memorized transactions are created. */
	Company memorized;
	private Date[] dates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memorize_list);
		setTitle(R.string.title_memorize_list);
		memorized = settings;
		String range = getIntent().getStringExtra("datefilter");
		dates = new DateRange("today".equals(range) ? "today" : "w+0").resolveDates();
		Cursor cursor = db.findMemorized(memorized, dates[0], dates[1]);
		setListAdapter(new SimpleCursorAdapter(this, R.layout.row_3text, cursor,
				new String[] { "mem_name", "tranid", "tranamount" }, new int[] { R.id.text1, R.id.text2, R.id.text3 }));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.mem_create).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			showDialog(1);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			return new AlertDialog.Builder(this).setMessage(R.string.mem_create_confirm)
					.setPositiveButton(R.string.yes, new CreateTransactionsClickListener(this))
					.setNegativeButton(R.string.no, new MemorizeListCancelListener(this)).create();
		}
		return super.onCreateDialog(id);
	}
}
