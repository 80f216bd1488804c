/*
 * Customize the statement PDF: the company's statement texts (the stmt_* preferences, made with
 * their defaults on first use) shown one field each. The menu offers the statement and the line
 * placeholders to copy, and Save, which asks first, writes the texts back and closes with RESULT_OK.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CustomerStatementCustomizeActivity extends BaseFragmentActivity {
	String[] statementTags;
	String[] lineTags;
	/**
	 * Input fields keyed by preference key; the TreeMap keeps them sorted, and save writes each
	 * text back under the same key.
	 */
	private final Map<String, EditText> fields = new TreeMap<String, EditText>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statement_customize);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.statement_customize);
		statementTags = getResources().getStringArray(R.array.statement_tags);
		lineTags = getResources().getStringArray(R.array.statement_line_tags);

		LinearLayout block = (LinearLayout) findViewById(R.id.customize_fields);
		// When the company has no stmt_header stored yet, the default templates are built instead;
		// the sorted copy orders the fields alphabetically by key, so a stmt_footer key would come
		// before stmt_header.
		Map<String, String> stored = db.loadPreferences(company.getId());
		Map<String, String> texts = new TreeMap<String, String>(stored.containsKey("stmt_header")
				? stored : db.createStatementTemplates(this, company, false));
		for (Map.Entry<String, String> text : texts.entrySet()) {
			// Only stmt_ keys become fields, so other preferences in the same map are neither
			// shown nor written back.
			if (!text.getKey().startsWith("stmt_")) {
				continue;
			}
			TextView label = new TextView(this);
			label.setText(text.getKey());
			block.addView(label);
			EditText field = new EditText(this);
			field.setText(text.getValue());
			block.addView(field);
			fields.put(text.getKey(), field);
		}
	}

	/** Writes the texts back and closes. */
	final void save() {
		// Collects the current text of every field; a field the user emptied is saved as an empty
		// string, not removed.
		Map<String, String> values = new HashMap<String, String>();
		for (Map.Entry<String, EditText> field : fields.entrySet()) {
			values.put(field.getKey(), field.getValue().getText().toString());
		}
		db.savePreferences(values);
		// RESULT_OK tells the caller the texts were saved; leaving by Up finishes with the default
		// canceled result.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 3 double as the dialog ids that onOptionsItemSelected and onCreateDialog
		// use, so the three places must stay in step.
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.statement_tags).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, 2, Menu.NONE, R.string.statement_line_tags).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, 3, Menu.NONE, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case 1:
		case 2:
		case 3:
			// Each dialog is built once by onCreateDialog and then reused, as showDialog keeps
			// managed dialogs.
			showDialog(item.getItemId());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// Statement placeholders; the tapped list position is handed to the listener, so
			// positions follow the order of R.array.statement_tags.
			return new AlertDialog.Builder(this).setTitle(R.string.statement_tags)
					.setItems(statementTags, new CustomizeCopyFirstClickListener(this))
					.setNegativeButton(R.string.cancel, new CustomizeCancelClickListener(this)).create();
		case 2:
			// Line placeholders, handled the same way with positions from
			// R.array.statement_line_tags.
			return new AlertDialog.Builder(this).setTitle(R.string.statement_line_tags)
					.setItems(lineTags, new CustomizeCopySecondClickListener(this))
					.setNegativeButton(R.string.cancel, new CustomizeCloseClickListener(this)).create();
		case 3:
			// Confirmation asked before the texts are written; No leaves the fields as they are.
			return new AlertDialog.Builder(this).setMessage(R.string.statement_customize_save)
					.setPositiveButton(R.string.yes, new CustomizeSaveClickListener(this))
					.setNegativeButton(R.string.no, new CustomizeDismissClickListener(this)).create();
		}
		return super.onCreateDialog(id);
	}
}
