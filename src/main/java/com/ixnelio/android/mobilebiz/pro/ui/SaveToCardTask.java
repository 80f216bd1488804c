/*
 * Writes the transaction's document (the e-mail body of its template, rendered) to the company's
 * attachments folder on the SD card as the activity's attachmentFile, then starts the e-mail with it.
 * The activity's wait dialog is shown before and dismissed after.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;
import java.io.FileWriter;

final class SaveToCardTask extends AsyncTask<Void, Void, Boolean> {

	final SalesViewActivity activity;

	SaveToCardTask(SalesViewActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		SalesViewActivity.postClearRunnable(activity);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		SalesViewActivity.loadEmailTemplates(activity);
		File folder = AppUtils.getAttachmentFile(activity, activity.company.getCompanyId(), activity.company.getName());
		String name = AppUtils.sanitizeFileName(activity.transactionNumber, "", 1) + (activity.isHtml ? ".html" : ".txt");
		try {
			activity.attachmentFile = new File(folder, name);
			FileWriter writer = new FileWriter(activity.attachmentFile);
			try {
				writer.write(activity.body);
			} finally {
				writer.close();
			}
			return Boolean.TRUE;
		} catch (Exception e) {
			e.printStackTrace();
			return Boolean.FALSE;
		}
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		SalesViewActivity.postReloadRunnable(activity);
		if (saved.booleanValue()) {
			SalesViewActivity.emailTransaction(activity);
		} else {
			AppUtils.showToast(activity, "Failed to save the transaction to the SD card.");
		}
	}
}
