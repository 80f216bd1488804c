/*
 * The attachments tab of the transaction view: lists the files attached to the transaction named by
 * the extras "ref" (id) and "reftype" (its type); ref 0 lists the type's default attachments. Add and
 * a tap on a row open the attachment editor. The menu copies the type's default attachments onto the
 * transaction (SalesAttachmentsSaveListener). The list is read again when the tab comes back.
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
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public class SalesAttachmentsActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

	private static final int DLG_COPY_DEFAULTS = 1;

	TransactionStore transactionStore;
	long refId;
	String parentId;
	/** The transaction and its type as the copy of the default attachments reads them. */
	String attachmentId;
	String attachmentName;

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		transactionStore = store;
		setContentView(R.layout.activity_attachments);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			refId = extras.getLong("ref");
			parentId = extras.getString("reftype");
		}
		attachmentId = String.valueOf(refId);
		attachmentName = parentId;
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
		listView.setAdapter(new SalesAttachmentsAdapter(this, this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppUtils.openAttachmentEdit(this, id, refId, parentId);
	}

	public void onAddClick(View view) {
		AppUtils.openAttachmentEdit(this, 0L, refId, parentId);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DLG_COPY_DEFAULTS) {
			return new AlertDialog.Builder(this).setMessage(R.string.attachments_copy_defaults_confirm)
					.setPositiveButton(R.string.yes, new SalesAttachmentsSaveListener(this))
					.setNegativeButton(R.string.no, new SalesAttachmentsDismissListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (refId > 0) {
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
