/*
 * Watermarks of printed documents for the current company. The spinner picks a document type;
 * updatePreview then shows that type's watermark, kept as the company setting co_doc_wm_<type> in
 * the XML that shared.doc.Watermark reads: whether it is printed, and a text for each status of the
 * type. Saving writes the shown type's watermark back.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.shared.doc.Watermark;

/**
 * The spinner position is the shared index into LABELS and TYPES. updatePreview and onSaveClick
 * both resolve the same position to a type, so the save goes to whatever type is shown.
 */
public class PreferencesSubDocumentWatermarks extends BaseActivity {

	/**
	 * These are in the same order as LABELS. Each entry forms the setting key co_doc_wm_<type> and
	 * is also the status category passed to getStatusesByCategory. For example, position 2 gives
	 * "invoice" and the key co_doc_wm_invoice.
	 */
	static final String[] TYPES = { "estimate", "salesorder", "invoice", "cashsale" };
	private static final String[] LABELS = { "Quotes", "Sales orders", "Invoices", "Cash sales" };

	private Spinner typeSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_watermarks);
		setTitle("Watermarks");
		typeSpinner = (Spinner) findViewById(R.id.wm_doctype);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, LABELS);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(new WatermarksSelectionListener(this));
		updatePreview();
	}

	/** Shows the watermark of the selected type: the switch, and one text field per status. */
	final void updatePreview() {
		// getSelectedItemPosition returns -1 when nothing is selected, and the clamp turns that
		// into 0, which is "estimate".
		String type = TYPES[Math.max(0, typeSpinner.getSelectedItemPosition())];
		// The company is read again from the database, so a watermark saved just before shows here
		// rather than a cached setting.
		company = db.getCompany(company.getId(), true);
		Watermark watermark = null;
		// If the setting is blank or fails to parse, watermark stays null, so the box is unchecked
		// and every status field starts empty.
		try {
			String xml = company.getSetting("co_doc_wm_" + type);
			watermark = AppUtils.isBlank(xml) ? null : new Watermark(xml);
		} catch (Exception e) {
			e.printStackTrace();
		}
		((CheckBox) findViewById(R.id.wm_enabled)).setChecked(watermark != null && watermark.isEnabled());

		ViewGroup rows = (ViewGroup) findViewById(R.id.wm_status_rows);
		// The old rows are cleared first, so switching type replaces the fields instead of
		// appending a second set.
		rows.removeAllViews();
		Cursor statuses = db.getStatusesByCategory(company, type, null);
		// moveToPosition returns false past the last row, which ends the loop. With no statuses,
		// no rows are added.
		for (int i = 0; statuses.moveToPosition(i); i++) {
			String statusId = AppUtils.getCursorString(statuses, "_id");
			TextView label = new TextView(this);
			label.setText(AppUtils.getCursorString(statuses, "name"));
			EditText text = new EditText(this);
			// The status id kept as the tag is what onSaveClick writes back as the id attribute.
			text.setTag(statusId);
			text.setText(watermark != null ? watermark.getText(statusId) : "");
			rows.addView(label);
			rows.addView(text);
		}
		statuses.close();
	}

	@Override
	public void onSaveClick(View view) {
		String type = TYPES[Math.max(0, typeSpinner.getSelectedItemPosition())];
		boolean enabled = ((CheckBox) findViewById(R.id.wm_enabled)).isChecked();
		// With the box checked and one status 5 holding "A & B", the result is <watermark
		// enabled="true"><status id="5">A &amp; B</status></watermark>.
		StringBuilder xml = new StringBuilder("<watermark enabled=\"" + enabled + "\">");
		ViewGroup rows = (ViewGroup) findViewById(R.id.wm_status_rows);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View child = rows.getChildAt(i);
			// Only EditText children are read, so the labels between them are skipped. Blank texts
			// are left out of the XML.
			if (child instanceof EditText && AppUtils.isNotBlank(AppUtils.getText((EditText) child))) {
				xml.append("<status id=\"").append(child.getTag()).append("\">")
						.append(TextUtils.htmlEncode(AppUtils.getText((EditText) child))).append("</status>");
			}
		}
		xml.append("</watermark>");
		// The whole setting for this type is overwritten; statuses left blank are simply absent
		// from the new value.
		db.savePreference(company.getId(), "co_doc_wm_" + type, xml.toString());
		AppUtils.showToast(this, "Setting was saved");
		setResult(Activity.RESULT_OK);
		finish();
	}
}
