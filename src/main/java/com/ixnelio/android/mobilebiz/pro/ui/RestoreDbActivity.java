package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.dropbox.core.v2.DbxClientV2;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Restores the database from a backup: one of the local backups on the sdcard, one of the
 * backups in the company's Dropbox folder, or a backup file at a web address.
 *
 * <p>Dialogs: 1 source choice, 2 confirmation, 3 backup choice, 4 Dropbox not linked, 5 restore
 * in progress (the restore starts when it shows).
 */
public class RestoreDbActivity extends SherlockActivity implements Runnable, DialogInterface.OnDismissListener {

	SharedPreferences prefs;

	// the company's Dropbox folder of backups
	String dropboxFolder;

	// 0 sdcard, 1 Dropbox, 2 web address
	int restoreSource;

	int selectedIndex = -1;

	ArrayList<File> localBackups = new ArrayList<File>();

	// full paths, newest first
	ArrayList<String> dropboxEntries = new ArrayList<String>();

	EditText urlField;

	private TextView statusText;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restore_db);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		dropboxFolder = AppUtils.getDbPath(this, ((MyApplication) getApplication()).getTransactionStore().getDefaultCompanyRecord());
		handler = new RestoreDbMessageHandler(this);

		urlField = (EditText) findViewById(R.id.restoredb_url);
		urlField.setText(prefs.getString("restoredb_url_", ""));
		CheckBox remember = (CheckBox) findViewById(R.id.restoredb_remember);
		remember.setChecked(prefs.contains("restoredb_url_"));
		remember.setOnClickListener(new RestoreDbCheckListener(this));
		statusText = (TextView) findViewById(R.id.restoredb_status);
	}

	public void onRestoreClick(View view) {
		showDialog(1);
	}

	public void onRestoreUrlClick(View view) {
		if (AppUtils.isNotBlank(AppUtils.getText(urlField))) {
			restoreSource = 2;
			showDialog(2);
		}
	}

	// the sdcard folder of the backups is made on first use
	final void prepareLocalRestore() {
		File folder = AppUtils.getDatabaseFolder(this);
		if (folder != null) {
			folder.mkdirs();
		}
	}

	/** @return this app's backups in the sdcard folder, newest first */
	final ArrayList<File> findLocalBackups() {
		File folder = AppUtils.getDatabaseFolder(this);
		File[] files = folder != null ? folder.listFiles(new RestoreBackupFileFilter(this)) : null;
		ArrayList<File> backups = files != null ? new ArrayList<File>(Arrays.asList(files)) : new ArrayList<File>();
		Collections.sort(backups, new RestoreFileDateComparator(this));
		return backups;
	}

	final void restoreSelected() {
		showDialog(2);
	}

	private String getSelectedName() {
		if (restoreSource == 2) {
			return AppUtils.getText(urlField);
		}
		return new File(restoreSource == 1 ? dropboxEntries.get(selectedIndex) : localBackups.get(selectedIndex).getPath()).getName();
	}

	// runs off the UI thread: fetches the chosen backup when it is not local, restores it and
	// hands the result to RestoreDbMessageHandler
	@Override
	public void run() {
		Bundle data = new Bundle();
		try {
			File backup;
			if (restoreSource == 0) {
				backup = localBackups.get(selectedIndex);
			} else {
				File folder = AppUtils.getDatabaseFolder(this);
				folder.mkdirs();
				InputStream in;
				if (restoreSource == 1) {
					String path = dropboxEntries.get(selectedIndex);
					backup = new File(folder, new File(path).getName());
					DbxClientV2 client = ((MyApplication) getApplication()).getDropboxClient();
					in = client.files().download(path).getInputStream();
				} else {
					URL url = new URL(AppUtils.toUrl(AppUtils.getText(urlField)));
					backup = new File(folder, new File(url.getPath()).getName());
					in = url.openStream();
				}
				if (!AppUtils.writeStreamToFile(in, backup)) {
					throw new IOException(backup.getPath());
				}
			}
			TransactionStore store = ((MyApplication) getApplication()).getTransactionStore();
			data.putBoolean("restored", store.restoreDatabase(store.getDatabaseFile(), backup));
		} catch (Exception e) {
			data.putString("error", String.valueOf(e.getMessage()));
		}
		Message message = handler.obtainMessage();
		message.setData(data);
		handler.sendMessage(message);
	}

	final void onRestoreMessage(Bundle data) {
		removeDialog(5);
		String status;
		if (data.getBoolean("restored")) {
			status = getString(R.string.msg_restore_done);
		} else if (data.containsKey("error")) {
			status = getString(R.string.msg_restore_fetch_failed, data.getString("error"));
		} else {
			status = getString(R.string.msg_restore_failed);
		}
		statusText.setText(status);
		AppUtils.showToast(this, status);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// the backup list is built again for the next source
		removeDialog(3);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(this)
				.setTitle(R.string.restore_source_title)
				.setItems(R.array.restore_sources, new RestoreChoiceListener(this))
				.setNegativeButton(R.string.cancel, new RestoreDbEmptyClickListener(this))
				.create();
		case 2:
			return new AlertDialog.Builder(this)
				.setTitle(R.string.restore_title)
				.setMessage(getString(R.string.msg_restore_confirm, getSelectedName()))
				.setPositiveButton(R.string.restore_start, new RestoreDbShowDialogListener(this))
				.setNegativeButton(R.string.cancel, new RestoreDbIgnoreClickListener(this))
				.create();
		case 3:
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.restore_choose_title);
			ArrayList<String> names = new ArrayList<String>();
			if (restoreSource == 1) {
				for (String path : dropboxEntries) {
					names.add(new File(path).getName());
				}
			} else {
				for (File backup : localBackups) {
					names.add(backup.getName());
				}
			}
			if (names.isEmpty()) {
				builder.setMessage(restoreSource == 1 ? R.string.msg_restore_no_dropbox_backup : R.string.msg_restore_no_backup)
					.setPositiveButton(R.string.ok, new RestoreCancelListener(this));
			} else {
				builder.setItems(names.toArray(new String[names.size()]), new RestoreDbChoiceListener(this))
					.setNegativeButton(R.string.cancel, new RestoreCancelListener(this));
			}
			Dialog dialog = builder.create();
			dialog.setOnDismissListener(this);
			return dialog;
		case 4:
			return new AlertDialog.Builder(this)
				.setTitle(R.string.dropbox_title)
				.setMessage(R.string.msg_restore_link_dropbox)
				.setPositiveButton(R.string.dropbox_link, new RestoreDbActionListener(this))
				.setNegativeButton(R.string.cancel, new RestoreDbIgnoreClickListener(this))
				.create();
		case 5:
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.msg_restore_in_progress));
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			return progress;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			((AlertDialog) dialog).setMessage(getString(R.string.msg_restore_confirm, getSelectedName()));
		} else if (id == 5) {
			new Thread(this).start();
		}
	}
}
