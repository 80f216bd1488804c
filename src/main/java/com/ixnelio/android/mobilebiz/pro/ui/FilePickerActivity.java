/*
 * Browses the file system as a list of File entries under currentDirectory and returns a chosen
 * path as the "file_path" result extra. Intent extras set the start folder, an optional basePath
 * floor, the pick mode, hidden-file visibility and accepted extensions. refreshList is the one
 * place that reloads entries, notifies listAdapter and updates the path label and Up button.
 * Navigation in onListItemClick and onBackPressed, folder creation and onResume all go through it.
 * In file mode a tapped file ends the activity; in folder mode only onSelectFolderClick does.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Makes a lists of files and dirs and display them in a list layout. Gets the path to the directory from the intent that
 * started it ("file_path"). The activity ends returning the directory ("file_path").
 * 
 */
public class FilePickerActivity extends ListActivity {
	/**
	 * Values for the "pickmode" extra. When that extra is missing, pickMode stays 0, which matches
	 * neither mode, so the folder buttons show and list taps do nothing.
	 */
	public static int PICK_FILE_MODE = 1;
	public static int PICK_FOLDER_MODE = 2;

	protected File currentDirectory;
	/**
	 * Shared with listAdapter, so it is cleared and refilled in place rather than replaced.
	 */
	protected ArrayList<File> entries;
	protected FilePickerAdapter listAdapter;
	protected boolean showHiddenFiles = false;
	protected String[] acceptedExtensions;
	/**
	 * Can be used to restrict file browsing to a certain location
	 */
	private String basePath;
	private TextView pathLabel;
	private int pickMode;

	/**
	 * listFiles returns null when currentDirectory cannot be read or is not a folder, which leaves
	 * the list empty. Hidden entries are dropped unless showHiddenFiles is set, and the rest are
	 * sorted with FileNameComparator before the adapter is told to redraw.
	 */
	final void refreshList() {
		entries.clear();
		ExtensionFilenameFilter filter = new ExtensionFilenameFilter(this,
				acceptedExtensions);
		File[] filteredList = currentDirectory.listFiles(filter);
		if (filteredList != null && filteredList.length > 0) {
			for (File f : filteredList) {
				if (!f.isHidden() || showHiddenFiles) {
					entries.add(f);
				}
			}
			Collections.sort(entries, new FileNameComparator(this, (byte) 0));
		}

		listAdapter.notifyDataSetChanged();

		// Update path label
		pathLabel.setText(currentDirectory.getPath());

		// Update button state
		Button upBtn = (Button) findViewById(R.id.up_btn);
		upBtn.setEnabled(true);
		// Up is disabled only when currentDirectory is exactly basePath.
		if (AppUtils.isNotBlank(basePath)
				&& basePath.equals(currentDirectory.getPath())) {
			upBtn.setEnabled(false);
		}
	}

	/**
	 * mkdirs also creates missing parents; the list is refreshed whether or not the folder was
	 * made.
	 */
	static void createFolder(FilePickerActivity activity, String folderName) {
		File folder = new File(activity.currentDirectory, folderName);
		try {
			if (!folder.mkdirs()) {
				AppUtils.showToast(activity, "Failed to create folder");
			}
		} catch (Exception e) {
			AppUtils.showToast(activity, "Failed to create folder");
		}
		activity.refreshList();
	}

	public void onAddFolderClick(View v) {
		showDialog(0);
	}

	public void onBackClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		File parentDirectory = currentDirectory.getParentFile();
		if (parentDirectory != null) {
			// With basePath "/sdcard" and current "/sdcard", the current folder equals basePath, so
			// the press is ignored.
			if (AppUtils.isNotBlank(basePath)
					&& basePath.equals(currentDirectory.getPath())) {
				return;
			} else {
				currentDirectory = currentDirectory.getParentFile();
				refreshList();
			}
		} else {
			// At the file system root there is no parent, so Back falls through to the default and
			// closes the picker.
			super.onBackPressed();
		}

	}

	public void onCancelClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_filepicker_lists);

		pathLabel = (TextView) findViewById(R.id.path);
		currentDirectory = new File("/");

		if (savedInstanceState != null) {
			// The "file_path" extra read below is applied only on a fresh start, so the restored
			// folder is kept.
			currentDirectory = (File) savedInstanceState.getSerializable("mDirectory");
		}

		entries = new ArrayList<File>();
		listAdapter = new FilePickerAdapter(this, this, entries);
		setListAdapter(listAdapter);

		// Stays empty unless the intent supplies extensions, and is passed as-is to
		// ExtensionFilenameFilter.
		acceptedExtensions = new String[0];

		Intent intent = getIntent();

		if (savedInstanceState == null && intent.hasExtra("file_path")) {
			currentDirectory = new File(intent.getStringExtra("file_path"));
		}
		if (intent.hasExtra("base_path")) {
			basePath = intent.getStringExtra("base_path");
		}
		if (intent.hasExtra("pickmode")) {
			pickMode = intent.getIntExtra("pickmode", PICK_FILE_MODE);
		}
		if (intent.hasExtra("show_hidden_files")) {
			showHiddenFiles = intent.getBooleanExtra("show_hidden_files", false);
		}
		if (intent.hasExtra("accepted_file_extensions")) {
			ArrayList<String> extensionArray = intent.getStringArrayListExtra("accepted_file_extensions");
			acceptedExtensions = extensionArray.toArray(new String[extensionArray.size()]);
		}

		pathLabel.setText(currentDirectory.getPath());

		if (pickMode == PICK_FILE_MODE) {
			AppUtils.setViewVisible(this, R.id.btn_selectfolder, false);
			AppUtils.setViewVisible(this, R.id.btn_addfolder, false);
		} else {
			AppUtils.setViewVisible(this, R.id.btn_selectfolder, true);
			AppUtils.setViewVisible(this, R.id.btn_addfolder, true);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			EditText folderNameEditText = new EditText(this);
			ScrollView scrollView = AppUtils.createFormView(this, new EditText[] { folderNameEditText });
			dialog = new AlertDialog.Builder(this).setTitle("Enter a folder name").setView(scrollView)
					.setPositiveButton(R.string.ok, new FolderNameDialogListener(this, folderNameEditText))
					.setNegativeButton(R.string.cancel, new FilePickerCancelListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		File f = (File) l.getItemAtPosition(position);
		// Folder mode only navigates into directories and ignores files; file mode returns a
		// file's absolute path or navigates into a directory.
		if (pickMode == PICK_FOLDER_MODE) {
			if (f.isDirectory()) {
				currentDirectory = f;
				refreshList();
			}
		} else if (pickMode == PICK_FILE_MODE) {
			if (f.isFile()) {
				Intent intent = new Intent();
				intent.putExtra("file_path", f.getAbsolutePath());
				this.setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				currentDirectory = f;
				refreshList();
			}
		}

	}

	@Override
	protected void onResume() {
		// The list is first filled here, not in onCreate, and is reloaded on every return to the
		// screen.
		refreshList();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mDirectory", currentDirectory);
	}

	public void onSelectFolderClick(View v) {
		Intent intent = new Intent();
		// Unlike file mode, this returns getPath rather than the absolute path.
		intent.putExtra("file_path", currentDirectory.getPath());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
