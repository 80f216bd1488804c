package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.OperationListener;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

/**
 * The data sync screen: Start asks whether to sync; the sync (DataSyncTask) brings the data
 * from the sync server, and the screen closes once it is done.
 *
 * <p>Dialogs: 0 sync in progress, 1 sync now?
 */
public class MainActivity extends SherlockActivity {

	SharedPreferences prefs;

	TransactionStore db;

	Button startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		db = ((MyApplication) getApplication()).getTransactionStore();
		startButton = (Button) findViewById(R.id.main_start);
		startButton.setOnClickListener(new MainClickListener(this));
	}

	final void start() {
		showDialog(1);
	}

	/** @return told how the sync goes */
	public final OperationListener getOperationListener() {
		return new BackupCallback(this, (byte) 0);
	}

	// after a failed sync: Start can be tapped again
	final void showStartButton() {
		removeDialog(0);
		runOnUiThread(new ShowProgressRunnable(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.msg_sync_in_progress));
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			return progress;
		case 1:
			return new AlertDialog.Builder(this)
				.setTitle(R.string.sync_title)
				.setMessage(R.string.msg_sync_confirm)
				.setPositiveButton(R.string.yes, new SyncClickListener(this))
				.setNegativeButton(R.string.no, new FinishClickListener(this))
				.create();
		}
		return super.onCreateDialog(id);
	}
}
