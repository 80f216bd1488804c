package com.ixnelio.android.mobilebiz.pro.services;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.ui.MainActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppException;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.OperationListener;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Syncs the database with the sync server at the address of the setting "sync_url": sends this
 * device's database to it, and/or brings the server's database and puts it in place of this
 * one. With no address or no server there, the screen is told of the failure.
 */
public class DataSyncTask extends AsyncTask<Void, Void, AppException> {

	private final MainActivity activity;

	private final boolean upload;

	private final boolean download;

	private final boolean notifyScreen;

	private final OperationListener listener;

	/**
	 * @param upload send this device's database first
	 * @param download bring the server's database in place of this one
	 * @param notifyScreen tell the screen when the sync starts, ends or fails
	 */
	public DataSyncTask(MainActivity activity, boolean upload, boolean download, boolean notifyScreen) {
		this.activity = activity;
		this.upload = upload;
		this.download = download;
		this.notifyScreen = notifyScreen;
		this.listener = activity.getOperationListener();
	}

	@Override
	protected void onPreExecute() {
		if (notifyScreen) {
			listener.onWorkStarted();
		}
	}

	@Override
	protected AppException doInBackground(Void... params) {
		String address = PreferenceManager.getDefaultSharedPreferences(activity).getString("sync_url", "");
		TransactionStore store = ((MyApplication) activity.getApplication()).getTransactionStore();
		File database = store.getDatabaseFile();
		try {
			URL url = new URL(AppUtils.toUrl(address));
			if (upload) {
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				try {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = connection.getOutputStream();
				InputStream in = new FileInputStream(database);
				try {
					byte[] buffer = new byte[8192];
					for (int count; (count = in.read(buffer)) > 0;) {
						out.write(buffer, 0, count);
					}
				} finally {
					in.close();
					out.close();
				}
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IllegalStateException("sync server answered " + connection.getResponseCode());
				}
				} finally {
					connection.disconnect();
				}
			}
			if (download) {
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IllegalStateException("sync server answered " + connection.getResponseCode());
				}
				File received = new File(database.getPath() + ".sync");
				if (!AppUtils.writeStreamToFile(connection.getInputStream(), received)) {
					throw new IllegalStateException("the database could not be received");
				}
				store.closeAll();
				boolean replaced = AppUtils.copyFile(received, database);
				received.delete();
				store.reopen();
				if (!replaced) {
					throw new IllegalStateException("the database could not be replaced");
				}
				} finally {
					connection.disconnect();
				}
			}
			return null;
		} catch (Exception e) {
			Log.e(DataSyncTask.class.getSimpleName(), "sync failed: " + e);
			return new AppException();
		}
	}

	@Override
	protected void onPostExecute(AppException error) {
		if (!notifyScreen) {
			return;
		}
		if (error == null) {
			listener.onComplete();
		} else {
			listener.onError(error);
		}
	}
}
