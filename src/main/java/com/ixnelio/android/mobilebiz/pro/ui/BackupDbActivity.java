package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.ixnelio.android.mobilebiz.backup.export.BackupExporter;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.BackupSettings;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.io.File;

/**
 * Backs up the database to the sdcard (and to Dropbox when it is linked), optionally e-mails
 * the backup file, and sets the schedule of the automatic backup.
 *
 * <p>Dialogs: 1 backup in progress, 2 Dropbox setup, 3 backup result, 4 schedule choice.
 */
public class BackupDbActivity extends SherlockActivity implements Runnable {

	Context context;

	SharedPreferences prefs;

	// single choice of the backup interval, keys are milliseconds, 0 turns it off
	CheckedItemList schedule;

	// result of the last backup, shown by dialog 3
	String statusMessage;

	boolean sendByEmail;

	private ProgressDialog progress;

	private Handler resultHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_db);

		context = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		resultHandler = new BackupResultHandler(this);

		// the choices are label|interval
		schedule = new CheckedItemList((byte) 1);
		String[] choices = getResources().getStringArray(R.array.backup_schedule_choices);
		for (int i = 0; i < choices.length; i++) {
			String[] splits = choices[i].split("\\|");
			schedule.addItem(new CheckableItem(splits[1], splits[0]));
		}
		BackupSettings backupSettings = loadBackupSettings();
		String interval = backupSettings.isEnabled() ? String.valueOf(backupSettings.getInterval()) : "0";
		schedule.checkByKeys(new String[] { interval });
		((Button) findViewById(R.id.backup_schedulebtn)).setText(schedule.getCheckedLabels());

		EditText tag = (EditText) findViewById(R.id.backup_tag);
		tag.setText(prefs.getString("backup_tag", ""));
		tag.addTextChangedListener(new BackupTagWatcher(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// keep the chosen schedule with the last run time saved by the last backup
		int index = schedule.indexOfFirstChecked();
		if (index >= 0) {
			long interval = Long.parseLong(schedule.getKeyAt(index));
			BackupSettings backupSettings = loadBackupSettings();
			backupSettings.setEnabled(interval > 0);
			if (interval > 0) {
				backupSettings.setInterval(interval);
			}
			prefs.edit().putString("backup_settings", backupSettings.toJson()).commit();
		}
	}

	private BackupSettings loadBackupSettings() {
		BackupSettings backupSettings = AppUtils.loadBackupSettings(this);
		return backupSettings != null ? backupSettings : new BackupSettings();
	}

	public void onBackupClick(View view) {
		sendByEmail = ((CheckBox) findViewById(R.id.backup_email)).isChecked();
		showDialog(1);
		new Thread(this).start();
	}

	public void onScheduleClick(View view) {
		showDialog(4);
	}

	public void onDropboxClick(View view) {
		showDialog(2);
	}

	// runs the backup off the UI thread and hands the result to BackupResultHandler
	@Override
	public void run() {
		backUp(this, resultHandler);
	}

	// backs up the database of the default company and hands the file and whether it went to
	// Dropbox to the handler
	static void backUp(Context context, Handler resultHandler) {
		TransactionStore store = ((MyApplication) context.getApplicationContext()).getTransactionStore();
		BackupExporter result = store.backupDatabase(context, store.getDefaultCompanyRecord());
		File backupFile = result.getBackupFile();

		Bundle data = new Bundle();
		data.putString("backupfile", backupFile != null ? backupFile.getPath() : null);
		data.putBoolean("dropbox", result.isUploaded());
		Message message = resultHandler.obtainMessage();
		message.setData(data);
		resultHandler.sendMessage(message);
	}

	final void dismissProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.msg_backup_in_progress));
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			return progress;
		case 2:
			return new AlertDialog.Builder(this)
				.setTitle(R.string.backup_dropbox_title)
				.setMessage(R.string.msg_backup_setup_dropbox)
				.setPositiveButton(R.string.yes, new BackupDbConfirmListener(this))
				.setNegativeButton(R.string.no, new BackupDbCancelListener(this))
				.create();
		case 3:
			return new AlertDialog.Builder(this)
				.setTitle(R.string.backup_title)
				.setMessage(statusMessage)
				.setPositiveButton(R.string.ok, new BackupDbDismissListener(this))
				.create();
		case 4:
			return new AlertDialog.Builder(this)
				.setTitle(R.string.backup_schedule_title)
				.setSingleChoiceItems(schedule.getLabels(), schedule.indexOfFirstChecked(), new BackupScheduleClickListener(this))
				.setNegativeButton(R.string.cancel, new BackupDismissListener(this))
				.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 3) {
			((AlertDialog) dialog).setMessage(statusMessage);
		}
	}
}
