/*
 * Builds a sectioned list of data tasks and acts on a tap by comparing the tapped item's text with
 * the same string resources the list was built from. Restore and migrate first store the target
 * screen class in confirmedScreen and then show a confirmation dialog; onConfirmed starts that
 * class, which survives recreation through the saved state. Back up now asks about e-mail first.
 * showBackupProgress shows the progress dialog, which cannot be cancelled, and startBackup runs
 * BackupDbActivity.backUp on a new thread, handing it backupHandler.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

/**
 * The "Manage data" list: back up now (optionally e-mailed), the backup settings, restore a
 * backup, move the data of the free edition over, the data sync, and the Dropbox account.
 *
 * <p>Dialogs: 1 confirmation before a screen that replaces the data, 2 e-mail the backup?,
 * 3 backup in progress.
 */
public class ManageDataActivity extends SherlockListActivity implements Runnable {

	SharedPreferences prefs;

	// the backup of "Back up now" is e-mailed to the user
	boolean emailBackup;

	// the screen opened once dialog 1 is confirmed
	private Class<?> confirmedScreen;

	/**
	 * Holds the captioned sections; onListItemClick reads the tapped item from it by list
	 * position.
	 */
	private SeparatorAdapter adapter;

	/**
	 * Built in onCreate and passed to BackupDbActivity.backUp from the worker thread.
	 */
	private Handler backupHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		backupHandler = new BackupHandler(this);
		// Restores the pending target so that a confirmation still open after recreation, such as
		// a rotation, still has a screen for onConfirmed to start.
		if (savedInstanceState != null) {
			confirmedScreen = (Class<?>) savedInstanceState.getSerializable("confirmedScreen");
		}

		adapter = new SeparatorAdapter(this);
		addSection(R.string.managedata_section_backup, R.string.managedata_backup_now, R.string.managedata_backup_settings);
		addSection(R.string.managedata_section_restore, R.string.managedata_restore, R.string.managedata_migrate, R.string.sync_title);
		addSection(R.string.dropbox_title, R.string.managedata_dropbox);
		setListAdapter(adapter);
	}

	private void addSection(int caption, int... items) {
		ArrayAdapter<String> section = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (int item : items) {
			section.add(getString(item));
		}
		adapter.addSection(getString(caption), section);
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// Matching is by displayed text, so two items sharing a string would both take the first
		// matching branch, and text that matches no branch does nothing.
		Object item = adapter.getItem(position);
		if (getString(R.string.managedata_backup_now).equals(item)) {
			showDialog(2);
		} else if (getString(R.string.managedata_backup_settings).equals(item)) {
			startActivity(new Intent(this, BackupDbActivity.class));
		} else if (getString(R.string.managedata_restore).equals(item)) {
			// Set before dialog 1 is shown; onConfirmed starts whatever class is stored here.
			confirmedScreen = RestoreDbActivity.class;
			showDialog(1);
		} else if (getString(R.string.managedata_migrate).equals(item)) {
			confirmedScreen = MigrateFreeDBActivity.class;
			showDialog(1);
		} else if (getString(R.string.sync_title).equals(item)) {
			startActivity(new Intent(this, MainActivity.class));
		} else if (getString(R.string.managedata_dropbox).equals(item)) {
			AppUtils.openDropboxSettings(this, null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("confirmedScreen", confirmedScreen);
	}

	final void onConfirmed() {
		startActivity(new Intent(this, confirmedScreen));
	}

	final void showBackupProgress() {
		showDialog(3);
	}

	/**
	 * run() executes on this new thread, so the backup does not block the UI thread.
	 */
	final void startBackup() {
		new Thread(this).start();
	}

	// runs the backup off the UI thread and hands the file to BackupHandler
	@Override
	public void run() {
		BackupDbActivity.backUp(this, backupHandler);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(this)
				.setTitle(R.string.managedata_title)
				.setMessage(R.string.msg_managedata_replace_data)
				.setPositiveButton(R.string.ok, new ManageDataOkListener(this))
				.setNegativeButton(R.string.cancel, new ManageDataNoOpListener(this))
				.create();
		case 2:
			return new AlertDialog.Builder(this)
				.setTitle(R.string.backup_title)
				.setMessage(R.string.msg_managedata_email_backup)
				.setPositiveButton(R.string.yes, new YesBackupClickListener(this))
				.setNegativeButton(R.string.no, new NoBackupClickListener(this))
				.create();
		case 3:
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.msg_backup_in_progress));
			progress.setIndeterminate(true);
			// Not cancelable, so Back cannot dismiss it while the backup is still running.
			progress.setCancelable(false);
			return progress;
		}
		// Any other id falls back to the default handling.
		return super.onCreateDialog(id);
	}
}
