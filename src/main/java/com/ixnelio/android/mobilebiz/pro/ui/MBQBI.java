/*
 * The IIF import screen: the user picks an IIF file from the import folder on the SD card or from
 * the company's Dropbox folder, then imports its lists (terms, tax items, customers and jobs,
 * accounts, employees, items) with QbImportTask, optionally after clearing the company's lists.
 * Dialog ids: 1 SD-card files, 2 Dropbox setup prompt, 3 Dropbox files, 4 import progress,
 * DIALOG_DOWNLOADED the outcome of a Dropbox download.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.IifParser;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class MBQBI extends BaseFragmentActivity implements FileFilter {

	static final int DIALOG_DOWNLOADED = 5;

	IifParser qbData;
	ProgressDialog progressDialog;
	/** Names listed by dialog 3, as the Dropbox folder listing returned them. */
	ArrayList<String> dropboxFiles = new ArrayList<String>();
	/** Names of the open file list (dialog 1 or 3); selectedIndex points into it. */
	String[] fileNames = new String[0];
	int selectedIndex = -1;
	String dropboxFolder;
	/** The file to import: picked on the SD card, or the local copy of a Dropbox file. */
	File downloadedFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qb_import);
		setScreenTitle(R.string.qb_import_title);
		dropboxFolder = AppUtils.getCsvFolder(this, company);
		showFile();
	}

	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().toLowerCase().endsWith(".iif");
	}

	public void onSdcardClick(View view) {
		File folder = AppUtils.getImportFolder(this);
		File[] files = folder != null ? folder.listFiles(this) : null;
		if (files == null || files.length == 0) {
			AppUtils.showToast(this, getString(R.string.qb_msg_no_iif_files, folder));
			return;
		}
		fileNames = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			fileNames[i] = files[i].getName();
		}
		showDialog(1);
	}

	public void onDropboxClick(View view) {
		if (DropboxSettings.getAccessToken(prefs) == null) {
			showDialog(2);
		} else if (!AppUtils.isNetworkAvailable(this)) {
			AppUtils.showToast(this, getString(R.string.qb_msg_no_network));
		} else {
			new ListLoaderTask(this, prefs).setFilter(dropboxFolder).reset().setCallback(new QbImportDropboxCallback(this))
					.execute();
		}
	}

	public void onImportClick(View view) {
		qbData = new IifParser(company, downloadedFile);
		new QbImportTask(this, company.getId(), ((CheckBox) findViewById(R.id.qb_import_clear)).isChecked()).execute();
	}

	/** A file of the SD-card list (dialog 1) becomes the file to import. */
	final void selectExportItem(int which) {
		selectedIndex = which;
		downloadedFile = new File(AppUtils.getImportFolder(this), fileNames[which]);
		showFile();
	}

	/** After a Dropbox download: shows the file to import and says whether the download worked. */
	final void showResultDialog(int id) {
		showFile();
		removeDialog(id);
		showDialog(id);
	}

	/** The local copy of a Dropbox file goes once its lists are in; files on the SD card stay. */
	final void deleteDownloadedFile() {
		if (downloadedFile != null && getFilesDir().equals(downloadedFile.getParentFile())) {
			downloadedFile.delete();
		}
	}

	private void showFile() {
		((TextView) findViewById(R.id.qb_import_file)).setText(downloadedFile != null ? downloadedFile.getName()
				: getString(R.string.qb_import_nofile));
		findViewById(R.id.qb_import_start).setEnabled(downloadedFile != null);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(this).setTitle(R.string.qb_choose_file).setItems(fileNames, new ExportItemSelectListener(this))
					.setNegativeButton(R.string.cancel, new ExportNeutralListener(this)).create();
		case 2:
			return new AlertDialog.Builder(this).setTitle(R.string.qb_dropbox_required)
					.setView(AppUtils.createScrollView(this, getString(R.string.qb_dropbox_setup)))
					.setPositiveButton(R.string.yes, new ExportOpenListener(this))
					.setNegativeButton(R.string.no, new ExportSkipListener(this)).create();
		case 3:
			fileNames = dropboxFiles.toArray(new String[dropboxFiles.size()]);
			return new AlertDialog.Builder(this).setTitle(R.string.qb_choose_file).setItems(fileNames, new DropboxFileSelectListener(this))
					.setNegativeButton(R.string.cancel, new ExportDismissListener(this)).create();
		case 4:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.qb_importing));
			progressDialog.setCancelable(false);
			return progressDialog;
		case DIALOG_DOWNLOADED:
			return new AlertDialog.Builder(this).setMessage(downloadedFile != null ? R.string.qb_msg_downloaded
					: R.string.qb_msg_download_failed).setPositiveButton(android.R.string.ok, new ExportNeutralListener(this)).create();
		default:
			return super.onCreateDialog(id);
		}
	}

	/** The file lists are built again each time, from the names of the moment. */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == 1 || id == 3) {
			removeDialog(id);
		}
		super.onPrepareDialog(id, dialog);
	}
}
