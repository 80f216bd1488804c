/*
 * Edits one e-mail or SMS template and saves it to the store. onCreate fills the form from the
 * intent extras and, for a stored template, from its row. onSaveClick writes every field back as
 * an update or an insert and closes with RESULT_OK. Choosing a message file shows progress dialog
 * 1 while the file list is gathered, and repopulateTemplateList then offers that list as dialog 3;
 * dialog 2 lists the placeholder tags.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The editor of one e-mail or SMS template: its name, the document type it applies to, cc and bcc,
 * subject and message (or a file the message is made from), HTML or text, and whether it is the
 * default of its document type. Extras: "templateid" (the template to edit; none for a new one),
 * "type" (1 e-mail, 3 SMS) and "applyto" (the document type of a new template). The placeholders
 * the message can hold are offered to copy.
 */
public class TemplateActivity extends BaseActivity {

	/**
	 * Created with the activity, so runnables posted to it run on the thread that built the
	 * activity, the UI thread.
	 */
	final Handler handler = new Handler();
	String[] tags;
	/**
	 * 0 or less means a new template, which onSaveClick inserts instead of updating.
	 */
	private long templateId;
	private int templateType;
	/**
	 * Full path of the file the message is made from; null or blank when there is none.
	 */
	private String templateFile;
	/**
	 * Replaced whole by loadTemplateList and read when dialog 3 is built.
	 */
	private ArrayList<String> templateFiles = new ArrayList<String>();
	/**
	 * Stored apply-to codes, indexed by the apply-to spinner's position.
	 */
	private String[] applyToValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_edit);
		tags = getResources().getStringArray(R.array.template_tags);
		applyToValues = getResources().getStringArray(R.array.template_applyto_values);
		templateId = getIntent().getLongExtra("templateid", 0);
		// Defaults to 1 (e-mail); a stored template's et_type replaces it below.
		templateType = getIntent().getIntExtra("type", 1);
		// An absent or unknown value leaves the spinner as it is, because select ignores index -1.
		select(getIntent().getStringExtra("applyto"));
		if (templateId > 0) {
			Cursor cursor = db.getEmailTemplate(templateId);
			if (cursor.moveToFirst()) {
				templateType = AppUtils.getIntColumn(cursor, "et_type");
				text(R.id.template_name).setText(AppUtils.getCursorString(cursor, "et_name"));
				text(R.id.template_cc).setText(AppUtils.getCursorString(cursor, "et_cc"));
				text(R.id.template_bcc).setText(AppUtils.getCursorString(cursor, "et_bcc"));
				text(R.id.template_title).setText(AppUtils.getCursorString(cursor, "et_title"));
				text(R.id.template_body).setText(AppUtils.getCursorString(cursor, "et_body"));
				((CheckBox) findViewById(R.id.template_html)).setChecked(AppUtils.getBooleanColumn(cursor, "et_ishtml"));
				((CheckBox) findViewById(R.id.template_default)).setChecked(AppUtils.getBooleanColumn(cursor, "et_isdefault"));
				// Runs after the extra was applied, so the stored apply-to wins over the intent's.
				select(AppUtils.getCursorString(cursor, "et_applyto"));
				// et_file is taken only when the row is marked as made from a file; otherwise
				// templateFile stays null and the label shows no file.
				if (AppUtils.getBooleanColumn(cursor, "et_createfrom")) {
					templateFile = AppUtils.getCursorString(cursor, "et_file");
				}
			}
			cursor.close();
		}
		// an SMS has no subject, copies or HTML
		int email = templateType == 3 ? View.GONE : View.VISIBLE;
		for (int id : new int[] { R.id.template_cc, R.id.template_bcc, R.id.template_title, R.id.template_html }) {
			findViewById(id).setVisibility(email);
		}
		showFile();
	}

	private TextView text(int id) {
		return (TextView) findViewById(id);
	}

	/**
	 * indexOf gives -1 for null or an unknown value, and in that case the selection is not
	 * changed.
	 */
	private void select(String applyTo) {
		int position = Arrays.asList(applyToValues).indexOf(applyTo);
		if (position >= 0) {
			((Spinner) findViewById(R.id.template_applyto)).setSelection(position);
		}
	}

	/**
	 * Shows only the last part of the path, e.g. /sdcard/x/templates/quote.html shows as
	 * quote.html, or the no-file text when the path is blank.
	 */
	private void showFile() {
		text(R.id.template_file).setText(AppUtils.isBlank(templateFile) ? getString(R.string.template_file_none)
				: getString(R.string.template_file_chosen, new File(templateFile).getName()));
	}

	public void onTagsClick(View view) {
		showDialog(2);
	}

	/** The files a message can be made from are listed in the background, then offered. */
	public void onFileClick(View view) {
		// The progress dialog is posted to the handler and the listing thread starts right after
		// it.
		handler.post(new TemplateDialogRunnable(this));
		new Thread(new TemplateRefreshTask(this)).start();
	}

	/** The company's template files (its "templates" folder on the sdcard). */
	void loadTemplateList() {
		ArrayList<String> files = new ArrayList<String>();
		// The folder sits beside the company's attachment file: that file's parent directory plus
		// "templates".
		File folder = new File(AppUtils.getAttachmentFile(this, company.getCompanyId(), company.getName()).getParentFile(), "templates");
		// listFiles gives null when the folder is missing or is not a directory; the loop's null
		// test then leaves the list empty.
		File[] list = folder.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			// Subfolders are skipped, and full paths are kept so onChoiceSelected can store them.
			if (list[i].isFile()) {
				files.add(list[i].getPath());
			}
		}
		// Assigned only after the list is complete.
		templateFiles = files;
	}

	/**
	 * removeDialog drops the cached dialog 3 so onCreateDialog builds it again from the current
	 * templateFiles; showDialog alone would reuse the old list.
	 */
	void repopulateTemplateList() {
		new TemplateDismissTask(this).run();
		removeDialog(3);
		showDialog(3);
	}

	/**
	 * Turns off the action bar's indeterminate progress spinner.
	 */
	void hideProgress() {
		setSupportProgressBarIndeterminateVisibility(false);
	}

	void onChoiceSelected(String choice) {
		templateFile = choice;
		showFile();
	}

	@Override
	public void onSaveClick(View view) {
		ContentValues values = new ContentValues();
		values.put("et_name", text(R.id.template_name).getText().toString());
		// Relies on the spinner's entries being in the same order as applyToValues.
		values.put("et_applyto", applyToValues[((Spinner) findViewById(R.id.template_applyto)).getSelectedItemPosition()]);
		values.put("et_type", templateType);
		values.put("et_cc", text(R.id.template_cc).getText().toString());
		values.put("et_bcc", text(R.id.template_bcc).getText().toString());
		values.put("et_title", text(R.id.template_title).getText().toString());
		values.put("et_body", text(R.id.template_body).getText().toString());
		values.put("et_ishtml", AppUtils.booleanToInt(((CheckBox) findViewById(R.id.template_html)).isChecked()));
		values.put("et_isdefault", AppUtils.booleanToInt(((CheckBox) findViewById(R.id.template_default)).isChecked()));
		// A non-blank file marks the template as made from a file; et_file then holds its path,
		// and otherwise an empty string.
		values.put("et_createfrom", AppUtils.booleanToInt(AppUtils.isNotBlank(templateFile)));
		values.put("et_file", AppUtils.nullToEmpty(templateFile));
		// The language comes from the company's co_tpl_lang setting, and is "en" when that is
		// unset.
		values.put("et_lang", company.getProp("co_tpl_lang", "en"));
		if (templateId > 0) {
			values.put("_id", templateId);
			db.updateEmailTemplate(values);
		} else {
			// Keeps the new row id, although the screen closes right after.
			templateId = db.insertEmailTemplate(values);
		}
		AppUtils.showToast(this, getString(R.string.template_saved));
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.template_loading));
			// The back key can close this dialog while the listing is still running.
			progress.setCancelable(true);
			return progress;
		case 2:
			return new AlertDialog.Builder(this).setTitle(R.string.template_tags).setItems(tags, new TemplateCopyClickListener(this))
					.setNegativeButton(R.string.cancel, new TemplateNoOpClickListener(this)).create();
		case 3:
			// The choices are copied when the dialog is built, so a later reload shows only after
			// repopulateTemplateList removes and recreates it.
			String[] choices = templateFiles.toArray(new String[templateFiles.size()]);
			return new AlertDialog.Builder(this).setTitle(R.string.template_file_none)
					.setItems(choices, new TemplateChoiceClickListener(this, choices))
					.setNegativeButton(R.string.cancel, new TemplateNoOpClickListener(this)).create();
		}
		return super.onCreateDialog(id);
	}
}
