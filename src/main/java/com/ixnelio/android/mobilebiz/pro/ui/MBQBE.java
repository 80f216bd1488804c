/*
 * The IIF export screen: IifExportTask writes the company's invoices into sales.iif in the export
 * folder and, with a Dropbox account linked, copies the file into the company's Dropbox folder.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MBQBE extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qb_export);
		setScreenTitle(R.string.qb_export_title);
	}

	public void onExportClick(View view) {
		new IifExportTask(this).execute();
	}

	/** Uploads the file into the company's Dropbox folder, where the IIF import lists it. */
	void uploadToDropbox(Context context, DbxClientV2 client, File file) throws FileNotFoundException, DbxException,
			IOException {
		InputStream in = new FileInputStream(file);
		try {
			client.files().uploadBuilder(AppUtils.getCsvFolder(context, company) + "/" + file.getName())
					.withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
		} finally {
			in.close();
		}
	}
}
