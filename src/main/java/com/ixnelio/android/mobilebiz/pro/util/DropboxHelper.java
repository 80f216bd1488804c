package com.ixnelio.android.mobilebiz.pro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.ui.DropboxSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The backups kept in the default company's Dropbox folder (the folder that
 * TransactionStore.backupDatabase uploads to).
 */
public final class DropboxHelper {

	private DropboxHelper() {
	}

	/**
	 * @param backupsOnly keep only this app's backup files ("backup-V..." names)
	 * @return the files of the folder, newest first; empty without a linked account or when the
	 *         folder cannot be read
	 */
	public static ArrayList<FileMetadata> listDropboxFiles(Context context, SharedPreferences prefs, DbxClientV2 client, boolean backupsOnly) {
		ArrayList<FileMetadata> files = new ArrayList<FileMetadata>();
		if (client == null || DropboxSettings.getAccessToken(prefs) == null) {
			return files;
		}
		TransactionStore store = ((MyApplication) context.getApplicationContext()).getTransactionStore();
		try {
			for (Metadata entry : client.files().listFolder(AppUtils.getDbPath(context, store.getDefaultCompanyRecord())).getEntries()) {
				if (entry instanceof FileMetadata && (!backupsOnly || entry.getName().contains("backup-V"))) {
					files.add((FileMetadata) entry);
				}
			}
		} catch (Exception e) {
			Log.e(DropboxHelper.class.getSimpleName(), String.valueOf(e.getMessage()));
		}
		Collections.sort(files, new Comparator<FileMetadata>() {
			public int compare(FileMetadata first, FileMetadata second) {
				return second.getServerModified().compareTo(first.getServerModified());
			}
		});
		return files;
	}
}
