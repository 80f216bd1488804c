/*
 * Edits one print-template area at a time. The spinner picks the area, and loadSelectedArea copies
 * that area's stored JSON into the check box and the two text fields. Save writes the fields back
 * as JSON under the same key, then reloads the company record. The key comes from the spinner's
 * current position and the saleType extra, so both must be set before a load or a save. The tags
 * dialog lists the template_tags entries and hands the pick to TemplateAreaCopyListener.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import org.json.JSONObject;

/**
 * The other areas of a document type's print template (bill to, ship to, payment details, other
 * information): for the area chosen, whether it shows, its title and its text, which may hold the
 * placeholders offered to copy. Kept in the company setting co_tpl_blk_AREA_TYPE as the JSON
 * {show, title, value} the printing reads. Extra: "type", the document type.
 */
public class OtherTemplateAreas extends BaseActivity {

	String[] fieldNames;
	private String[] areas;
	private String saleType;
	private Spinner areaSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_template_areas);
		saleType = getIntent().getStringExtra("type");
		fieldNames = getResources().getStringArray(R.array.template_tags);
		// areaKey indexes this by the spinner's position, so it needs at least as many entries as
		// the spinner has items.
		areas = getResources().getStringArray(R.array.template_area_values);
		areaSpinner = (Spinner) findViewById(R.id.template_area);
		areaSpinner.setOnItemSelectedListener(new TemplateAreaSelectListener(this));
		// Fills the fields for the area the spinner starts on before the user picks anything.
		loadSelectedArea();
	}

	private String areaKey() {
		// For example, an area entry X and a type Y give the key co_tpl_blk_X_Y, so each document
		// type keeps its own copy of every area.
		return "co_tpl_blk_" + areas[areaSpinner.getSelectedItemPosition()] + "_" + saleType;
	}

	void loadSelectedArea() {
		String json = company.getSetting(areaKey(), "");
		boolean show = false;
		String title = "";
		String value = "";
		// A missing or blank setting, or JSON that fails to parse, leaves the area hidden with an
		// empty title and text. A parse error is only printed.
		try {
			if (AppUtils.isNotBlank(json)) {
				JSONObject area = new JSONObject(json);
				// The opt calls fall back to their defaults when a key is absent, so a partly
				// filled object still loads.
				show = area.optBoolean("show", false);
				title = area.optString("title", "");
				value = area.optString("value", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((CheckBox) findViewById(R.id.template_area_show)).setChecked(show);
		((EditText) findViewById(R.id.template_area_title)).setText(title);
		((EditText) findViewById(R.id.template_area_value)).setText(value);
	}

	@Override
	public void onSaveClick(View view) {
		try {
			JSONObject area = new JSONObject();
			area.put("show", ((CheckBox) findViewById(R.id.template_area_show)).isChecked());
			area.put("title", AppUtils.getText((EditText) findViewById(R.id.template_area_title)));
			area.put("value", AppUtils.getText((EditText) findViewById(R.id.template_area_value)));
			db.savePreference(company.getCompanyId(), areaKey(), area.toString());
			// Reloading the company record makes later getSetting calls, such as loadSelectedArea
			// on the next spinner change, return the value just saved.
			company = db.getDefaultCompanyRecord();
			AppUtils.showToast(this, getString(R.string.template_saved));
		} catch (Exception e) {
			// On failure no toast is shown and the user is not told.
			e.printStackTrace();
		}
	}

	public void onTagsClick(View view) {
		showDialog(1);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			return new AlertDialog.Builder(this).setTitle(R.string.template_tags).setItems(fieldNames, new TemplateAreaCopyListener(this))
					.setNegativeButton(R.string.cancel, new TemplateAreaCancelListener(this)).create();
		}
		// Any id other than 1 goes to the base class.
		return super.onCreateDialog(id);
	}
}
