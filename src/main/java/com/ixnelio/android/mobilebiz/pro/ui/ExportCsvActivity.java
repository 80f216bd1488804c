/*
 * Lets the user pick one of six record types and starts ExportService with the following values,
 * then closes: the type, a generated CSV file name, the full target path, an optional filter and
 * an email flag. The selection comes in as a "recordtype" extra, is overridden by saved state, and
 * can be changed through a single-choice dialog. setSelectedExportType keeps the button label and
 * the options menu in step with the selection. The Export menu item shows only while
 * selectedExportType is non-negative.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.services.ExportService;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExportCsvActivity extends BaseFragmentActivity {

	/**
	 * Order matters: position i here is the value stored in selectedExportType and matched by the
	 * string mappings in onCreate and onDoExportClick.
	 */
	private String[] exportTypeNames = { "Customers", "Items", "Quotes",
			"Sales orders", "Cash sales", "Invoices" };
	private int selectedExportType;
	private String filter;
	private String exportFolderPath;
	private CheckBox sendToEmailCheckBox;
	private Button recordTypeButton;
	private boolean sendToEmailChecked;

	/**
	 * A negative index leaves the button text unchanged but still rebuilds the menu, where
	 * onCreateOptionsMenu then hides Export. recordTypeButton must already be bound.
	 */
	protected final void setSelectedExportType(int index) {
		selectedExportType = index;
		if (index >= 0) {
			recordTypeButton.setText(exportTypeNames[index]);
		}
		invalidateOptionsMenu();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);

		setTitle("Export CSV");

		Bundle b = getIntent().getExtras();
		if (b != null) {
			String exportType = b.getString("recordtype");

			// unknown types keep the current selection
			if (exportType != null) {
				// Maps the extra to its exportTypeNames position, e.g. "salesorder" gives 3
				// ("Sales orders"); other strings change nothing.
				if (exportType.equals("customer")) {
					selectedExportType = 0;
				} else if (exportType.equals("item")) {
					selectedExportType = 1;
				} else if (exportType.equals("estimate")) {
					selectedExportType = 2;
				} else if (exportType.equals("salesorder")) {
					selectedExportType = 3;
				} else if (exportType.equals("cashsale")) {
					selectedExportType = 4;
				} else if (exportType.equals("invoice")) {
					selectedExportType = 5;
				}
			}

			filter = b.getString("filter");

		}

		// Saved state is read after the extras, so a restored selection and filter win over the
		// starting intent.
		if (savedInstanceState != null) {
			selectedExportType = savedInstanceState.getInt("selectedExportType");
			exportFolderPath = savedInstanceState.getString("exportFolderPath");
			filter = savedInstanceState.getString("filter");
		}

		setContentView(R.layout.activity_export_csv);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// If no export folder is available, exportFolderPath keeps whatever saved state restored.
		File exportFolder = AppUtils.getExportFolder(this);
		if (exportFolder != null) {
			exportFolderPath = exportFolder.getPath();
		}
		recordTypeButton = (Button) findViewById(R.id.export_csv_recordtypebtn);
		sendToEmailCheckBox = (CheckBox) findViewById(R.id.export_csv_sendtoemail);

		// Called only after findViewById, since it writes the label into recordTypeButton.
		setSelectedExportType(selectedExportType);

		invalidateOptionsMenu();

		AppUtils.attachSideMenu(this, 43, 40);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1:
			// Reached through showDialog(1) in onRecordTypeClick. The platform caches the dialog,
			// so the preselected row reflects selectedExportType as it was when the dialog was
			// first built.
			dialog = new AlertDialog.Builder(this)
					.setTitle("Choose one")
					.setSingleChoiceItems(exportTypeNames, selectedExportType,
							new ExportCsvDialogListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the ones onOptionsItemSelected dispatches on.
		menu.add(Menu.NONE, 1, 0, "Export").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(Menu.NONE, 2, 0, "Cancel").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		if (selectedExportType >= 0) {
			menu.findItem(1).setVisible(true);
		} else {
			menu.findItem(1).setVisible(false);
		}

		return true;
	}

	/**
	 * The file name is the button label, then the filter or "-" from getNonEmptyOrDefault, a dash, a
	 * timestamp and ".csv", all lowercased, so a "Cash sales" export begins "cash sales". The same
	 * name is appended to exportFolderPath for "filepath". The activity finishes right after
	 * starting the service, so the export runs without it.
	 */
	public void onDoExportClick(View v) {

		// Build filename
		String exportFileName = recordTypeButton.getText().toString()
				+ AppUtils.getNonEmptyOrDefault(filter, "-") + "-"
				+ (new SimpleDateFormat("yyMMdd-HHmmss").format(new Date()))
				+ ".csv";
		exportFileName = exportFileName.toLowerCase();

		sendToEmailChecked = sendToEmailCheckBox.isChecked();

		Intent intent = new Intent(ExportCsvActivity.this, ExportService.class);

		String exportType = null;
		// Inverse of the mapping in onCreate; an index outside 0..5 sends a null "exporttype".
		if (selectedExportType == 0) {
			exportType = "customer";
		} else if (selectedExportType == 1) {
			exportType = "item";
		} else if (selectedExportType == 2) {
			exportType = "estimate";
		} else if (selectedExportType == 3) {
			exportType = "salesorder";
		} else if (selectedExportType == 4) {
			exportType = "cashsale";
		} else if (selectedExportType == 5) {
			exportType = "invoice";
		}
		intent.putExtra("exporttype", exportType);

		intent.putExtra("filename", exportFileName);
		intent.putExtra("filter", filter);

		intent.putExtra("filepath", exportFolderPath + File.separator
				+ exportFileName);

		intent.putExtra("sendtoemail", sendToEmailChecked);

		startService(intent);

		finish();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			onDoExportClick(null);
			break;
		case 2:
			onCancelClick(null);
			break;
		// The up arrow behaves like Cancel.
		case android.R.id.home:
			onCancelClick(null);
			break;
		}
		return true;
	}

	public void onRecordTypeClick(View v) {

		showDialog(1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectedExportType", selectedExportType);
		outState.putString("exportFolderPath", exportFolderPath);
		outState.putString("filter", filter);
	}

	public void onSendToEmailClick(View v) {
		invalidateOptionsMenu();
	}

	public void onSendToSdCardClick(View v) {
		invalidateOptionsMenu();
	}

}
