/*
 * Names a saved report. With a "criteria" extra it is the grid report's save-as: Save copies the
 * report row "id" (store.copyReport) and gives the copy the name and those criteria. Without it,
 * Save renames the row. Either way the screen returns RESULT_OK and finishes; the grid report
 * closes itself on that result of request 2.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class ReportSaveAsActivity extends BaseFragmentActivity {

	private long reportId;
	private String criteria;
	private EditText nameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowHomeEnabled(false);
		setContentView(R.layout.activity_report_save_as);
		nameEdit = (EditText) findViewById(R.id.report_name);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			reportId = extras.getLong("id");
			criteria = extras.getString("criteria");
		}
		setTitle(criteria != null ? R.string.rpt_saveas_title : R.string.rpt_rename_title);
		Cursor c = store.getReport(reportId);
		if (c.moveToFirst()) {
			nameEdit.setText(AppUtils.getCursorString(c, "rpt_title"));
		}
		c.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item;
		item = menu.add(0, 1, 0, "Save");
		item.setIcon(R.drawable.actbar_content_save);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item = menu.add(0, 0, 0, "Cancel");
		item.setIcon(R.drawable.actbar_content_remove);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			onSaveClick(null);
			break;
		case 0:
		case android.R.id.home:
			onCancelClick(null);
			break;
		}
		return true;
	}

	@Override
	public void onSaveClick(View v) {
		String name = nameEdit.getText().toString().trim();
		if (AppUtils.isBlank(name)) {
			AppUtils.showToast(this, "Enter a report name.");
			return;
		}
		long id = reportId;
		ContentValues values = new ContentValues();
		if (criteria != null) {
			id = store.copyReport(reportId, company.getCompanyId());
			values.put("rpt_criteria", criteria);
		}
		values.put("_id", id);
		values.put("rpt_title", name);
		boolean saved = id > 0 && store.updateReport(values);
		AppUtils.showToast(this, saved ? "Report was saved" : "Failed to save report");
		if (saved) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
