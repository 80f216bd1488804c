/*
 * Adds or edits one attachment: its description, the path of the file and whether it goes out
 * with the record's documents. onCreate reads "id" (0 adds one) and, for a new attachment, the
 * record it belongs to as "recordid" and "recordtype". The file is chosen in FilePickerActivity
 * (request 1), whose "file_path" fills the path. Save refuses an empty path; Delete asks
 * through dialog 1 (AttachmentDeleteClickListener).
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;

public class AttachmentEditActivity extends BaseFragmentActivity {

	private static final int DLG_DELETE = 1;
	private static final int PICK_FILE = 1;

	long attachmentId;
	private long recordId;
	private String recordType;

	private EditText descriptionField;
	private EditText pathField;
	private CheckBox publicBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachment_edit);
		setScreenTitle(R.string.title_attachment);

		descriptionField = (EditText) findViewById(R.id.attachment_desc);
		pathField = (EditText) findViewById(R.id.attachment_path);
		publicBox = (CheckBox) findViewById(R.id.attachment_public);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			attachmentId = extras.getLong("id");
			recordId = extras.getLong("recordid");
			recordType = extras.getString("recordtype");
		}
		if (attachmentId > 0) {
			Cursor attachment = db.getAttachment(attachmentId);
			if (attachment.moveToFirst()) {
				descriptionField.setText(AppUtils.getCursorString(attachment, "at_desc"));
				pathField.setText(AppUtils.getCursorString(attachment, "at_path"));
				publicBox.setChecked(AppUtils.getBooleanColumn(attachment, "at_ispublic"));
			}
			attachment.close();
		}
		AppUtils.setViewVisible(this, R.id.attachment_delete, attachmentId > 0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DLG_DELETE) {
			return new AlertDialog.Builder(this).setMessage(R.string.attachment_delete_confirm)
					.setPositiveButton(R.string.yes, new AttachmentDeleteClickListener(this))
					.setNegativeButton(R.string.no, new AttachmentEditCancelListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	public void onFileClick(View view) {
		AppUtils.pickFile(this, PICK_FILE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_FILE && resultCode == RESULT_OK) {
			pathField.setText(data.getStringExtra("file_path"));
		}
	}

	@Override
	public void onDeleteClick(View view) {
		showDialog(DLG_DELETE);
	}

	@Override
	public void onSaveClick(View view) {
		String path = AppUtils.getText(pathField);
		if (AppUtils.isBlank(path)) {
			AppUtils.showToast((Context) this, getString(R.string.attachment_path_required));
			return;
		}
		String description = AppUtils.getText(descriptionField);
		ContentValues values = new ContentValues();
		values.put("at_path", path);
		values.put("at_desc", AppUtils.isBlank(description) ? new File(path).getName() : description);
		values.put("at_ispublic", AppUtils.booleanToInt(publicBox.isChecked()));
		if (attachmentId > 0) {
			db.updateAttachment(attachmentId, values);
		} else {
			values.put("at_company", company.getId());
			values.put("at_refid", recordId);
			values.put("at_reftype", recordType);
			attachmentId = db.insertAttachment(values);
		}
		setResult(Activity.RESULT_OK);
		finish();
	}
}
