/*
 * Lists the backup files found in the database folder, lets the user pick one, and migrates it
 * into the current database on a worker thread. onChooseClick reloads and sorts backups, then
 * rebuilds dialog 1 from that list so that item positions match it; the choice is kept in
 * selectedIndex. startMigration shows the progress dialog and starts run, which posts the boolean
 * result as arg1 through handler. handleMigrateMessage closes the progress dialog and reports the
 * outcome in the status line and in a toast.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Moves the data of the free edition over: the free edition's backup file, copied into this
 * app's backup folder on the sdcard, is upgraded and takes the place of the database.
 *
 * <p>Dialogs: 1 backup choice, 2 moving in progress.
 */
public class MigrateFreeDBActivity extends SherlockActivity implements Runnable {

	/**
	 * Stays -1 until a backup is chosen; run indexes backups with it, so a migration needs a
	 * choice first.
	 */
	int selectedIndex = -1;

	private ArrayList<File> backups = new ArrayList<File>();

	private Handler handler;

	private TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.migrate_db);
		handler = new MigrateHandler(this);
		statusText = (TextView) findViewById(R.id.migrate_status);
		((TextView) findViewById(R.id.migrate_folder)).setText(getString(R.string.migrate_folder, String.valueOf(AppUtils.getDatabaseFolder(this))));
	}

	public void onChooseClick(View view) {
		File folder = AppUtils.getDatabaseFolder(this);
		// A missing folder, or listFiles returning null, leaves an empty list, and dialog 1 then
		// shows the no-backup message.
		File[] files = folder != null ? folder.listFiles(new BackupFileFilter(this)) : null;
		backups = files != null ? new ArrayList<File>(Arrays.asList(files)) : new ArrayList<File>();
		Collections.sort(backups, new FileDateComparator(this));
		// Dropped first so that onCreateDialog builds the list again from the new files instead of
		// showing the cached dialog.
		removeDialog(1);
		showDialog(1);
	}

	final void startMigration() {
		showDialog(2);
		new Thread(this).start();
	}

	@Override
	public void run() {
		TransactionStore store = ((MyApplication) getApplication()).getTransactionStore();
		boolean migrated = store.migrateDatabase(store.getDatabaseFile(), backups.get(selectedIndex));
		Message message = handler.obtainMessage();
		// 1 on success and 0 on failure; handleMigrateMessage treats any value but 1 as failed.
		message.arg1 = migrated ? 1 : 0;
		handler.sendMessage(message);
	}

	final void handleMigrateMessage(Message message) {
		removeDialog(2);
		String status = getString(message.arg1 == 1 ? R.string.msg_migrate_done : R.string.msg_migrate_failed);
		statusText.setText(status);
		AppUtils.showToast(this, status);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.migrate_choose_title);
			if (backups.isEmpty()) {
				return builder.setMessage(R.string.msg_migrate_no_backup)
					.setPositiveButton(R.string.ok, new MigrateCancelListener(this))
					.create();
			}
			String[] names = new String[backups.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = backups.get(i).getName();
			}
			return builder.setItems(names, new MigrateChoiceListener(this))
				.setNegativeButton(R.string.cancel, new MigrateCancelListener(this))
				.create();
		case 2:
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.msg_migrate_in_progress));
			progress.setIndeterminate(true);
			// Not cancelable, so the dialog stays up until handleMigrateMessage removes it.
			progress.setCancelable(false);
			return progress;
		}
		return super.onCreateDialog(id);
	}
}
