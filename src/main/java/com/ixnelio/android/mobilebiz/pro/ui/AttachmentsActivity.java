/*
 * Lists the files attached to one record, named by the "recordid" and "recordtype" extras (record
 * id 0 lists the default attachments of the type). Add and a tap on a row open the attachment
 * editor. The menu copies the type's default attachments onto the record through dialog 1
 * (AttachmentSaveListener). The list is read again when the screen comes back.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;

public class AttachmentsActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

	private static final int DLG_COPY_DEFAULTS = 1;

	/** The current company, read again by the list adapter before each query. */
	Company session;
	long recordId;
	String recordType;

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachments);
		setScreenTitle(R.string.title_attachments);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			recordId = extras.getLong("recordid");
			recordType = extras.getString("recordtype");
		}
		listView = (ListView) findViewById(R.id.attachments_list);
		listView.setOnItemClickListener(this);
		refreshList();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		refreshList();
	}

	final void refreshList() {
		listView.setAdapter(new AttachmentListAdapter(this, this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppUtils.openAttachmentEdit(this, id, recordId, recordType);
	}

	public void onAddClick(View view) {
		AppUtils.openAttachmentEdit(this, 0L, recordId, recordType);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DLG_COPY_DEFAULTS) {
			return new AlertDialog.Builder(this).setMessage(R.string.attachments_copy_defaults_confirm)
					.setPositiveButton(R.string.yes, new AttachmentSaveListener(this))
					.setNegativeButton(R.string.no, new AttachmentsDialogListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Defaults are copied onto a record; the defaults themselves (record id 0) have none to copy.
		if (recordId > 0) {
			menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.attachments_copy_defaults);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			showDialog(DLG_COPY_DEFAULTS);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
