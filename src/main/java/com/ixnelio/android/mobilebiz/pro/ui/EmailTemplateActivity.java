/*
 * Binds the templates to a SimpleCursorAdapter whose cursor is queried again on every resume, so
 * edits made in the editor show on return. A tap opens the editor with the row id; a long press
 * records that id in selectedTemplate and shows the delete confirmation. deleteTemplate deletes by
 * id and re-queries. Dialog ids 1 (new template options) and 2 (delete confirmation) are shared by
 * the callers and onCreateDialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.actionbarsherlock.app.SherlockListActivity;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

/**
 * The e-mail templates (extra "type" 1) or SMS templates (type 3) of the company, with the default
 * of each document type starred; with the extra "applyto" only those of that document type. A row
 * opens its template's editor, a long press offers to delete it, Add offers a new e-mail or SMS
 * template.
 */
public class EmailTemplateActivity extends SherlockListActivity implements AdapterView.OnItemLongClickListener {

	private TransactionStore db;
	private Company company;
	private int templateType;
	private String applyTo;
	/**
	 * Row id of the last long-pressed template; set before dialog 2 is shown because that managed
	 * dialog is built once and carries no id of its own.
	 */
	long selectedTemplate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_templates);
		db = ((MyApplication) getApplication()).getTransactionStore();
		company = db.getDefaultCompanyRecord();
		// Without the extra, the list shows e-mail templates (type 1).
		templateType = getIntent().getIntExtra("type", 1);
		applyTo = getIntent().getStringExtra("applyto");
		setTitle(templateType == 3 ? R.string.sms_templates_title : R.string.email_templates_title);
		getListView().setOnItemLongClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		// With no applyto extra, every template of the type is listed; otherwise only those for
		// that document type.
		Cursor cursor = AppUtils.isBlank(applyTo) ? db.getEmailTemplatesByType(company, templateType)
				: db.getEmailTemplateByApplyTo(company, applyTo, templateType, false);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.list_item_simplerow, cursor,
				new String[] { "et_name" }, new int[] { R.id.row_title });
		adapter.setViewBinder(new EmailTemplateViewBinder(this));
		// The old cursor is closed only after the new adapter is set, so the list never binds a
		// closed cursor.
		SimpleCursorAdapter previous = (SimpleCursorAdapter) getListAdapter();
		setListAdapter(adapter);
		if (previous != null && previous.getCursor() != null) {
			previous.getCursor().close();
		}
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// id is the row's _id column, as SimpleCursorAdapter reports it.
		AppUtils.openEmailTemplateEdit(this, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		selectedTemplate = id;
		showDialog(2);
		// Returning true consumes the long press so it does not also count as a tap.
		return true;
	}

	public void onAddClick(View view) {
		showDialog(1);
	}

	void deleteTemplate(long id) {
		db.deleteEmailTemplate(id);
		refresh();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(this).setTitle(R.string.email_template_add)
					.setItems(R.array.email_template_new_options, new EmailTemplateOptionListener(this)).create();
		case 2:
			return new AlertDialog.Builder(this).setTitle(R.string.email_template_delete)
					.setMessage(R.string.email_template_delete_confirm)
					.setPositiveButton(R.string.yes, new EmailTemplateConfirmListener(this))
					.setNegativeButton(R.string.no, new EmailTemplateCancelListener(this)).create();
		}
		return super.onCreateDialog(id);
	}
}
