/*
 * Exports the current sales transaction as an HTML file on a worker thread, then opens it in a
 * viewer. exportHtml loads the print template for the activity's templateKey, assigning one first
 * when it is blank, fills it from the transaction, and writes it under the company folder's htmls
 * directory in a subfolder named by transaction type. onPreExecute shows progress; onPostExecute
 * hides it and fires an ACTION_VIEW intent only when a file was produced.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.PrintTemplates;

import java.io.File;
import java.io.IOException;

final class TemplateCopyTask extends AsyncTask {

	final SalesViewActivity activity;

	TemplateCopyTask(SalesViewActivity activity) {
		this.activity = activity;
	}

	private File exportHtml() {

		File rootFolder = null;
		File htmlDir = null;
		File htmlFile = null;

		String thisTemplate = AppUtils.loadPrintTemplate(this.activity.preferences, this.activity.transactionType, 2);

		if (AppUtils.isBlank(thisTemplate)) {
			PrintTemplates.ensureDefaultTemplate(this.activity, this.activity.preferences, this.activity.transactionType);
			thisTemplate = AppUtils.loadPrintTemplate(this.activity.preferences, this.activity.transactionType, 2);
		}

		String fileName = activity.company.getValue("co_doc_salename");
		// A blank co_doc_salename setting leaves fileName blank, and it later falls back to the
		// transaction id.
		if (AppUtils.isNotBlank(fileName)) {
			fileName = AppUtils.sanitizeFileName(SalesViewActivity.render(this.activity, fileName, 3), "", 2);
		}

		String htmlText = SalesViewActivity.render(this.activity, thisTemplate, 2);

		try {
			if (AppUtils.isExternalStorageMounted()) {
				File rootDir = Environment.getExternalStorageDirectory();
				String path = AppUtils.getCompanyFolderPath(this.activity, this.activity.company.getCompanyId(),
				        this.activity.company.getName());
				rootFolder = new File(rootDir, path);
			} else {
				return null;
			}
			// If external storage is not mounted, nothing is written and null is returned.
			htmlDir = new File(rootFolder, "htmls");
			htmlDir.mkdirs();

			String name = AppUtils.getCursorString(this.activity.transactionCursor, "tranid");
			String type = AppUtils.getCursorString(this.activity.transactionCursor, "trantype");
			// For example, tranid "INV#12" becomes "inv_12".
			String tranId = name.replace("#", "_").toLowerCase();

			if (!AppUtils.isNotBlank(fileName)) {
				fileName = tranId;
			}

			// Spaces left by sanitizeFileName are replaced, so "Order 5" becomes "Order_5" and the
			// relative path becomes type/Order_5.html.
			fileName = AppUtils.sanitizeFileName(fileName, "", 2).replaceAll(" ", "_");
			String filePath = type + File.separator + fileName + ".html";

			htmlFile = new File(htmlDir, filePath);
			// The type subfolder is made here because mkdirs on htmlDir only creates the htmls
			// level.
			if (!htmlFile.getParentFile().exists()) {
				htmlFile.getParentFile().mkdirs();
			}

			PrintTemplates.writeReadme(this.activity.company, rootFolder);
			SharedPreferences preferences = this.activity.preferences;
			// The returned File replaces htmlFile, so onPostExecute opens whatever writeHtmlFile
			// produced.
			htmlFile = PrintTemplates.writeHtmlFile(this.activity.company, htmlText, htmlDir, tranId, type, htmlFile);

		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException yields null, which makes onPostExecute skip the viewer.
			htmlFile = null;
		}

		return htmlFile;
	}

	/**
	 * The system calls this to perform work in a worker thread and delivers it the parameters given to
	 * AsyncTask.execute()
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return exportHtml();
	}

	@Override
	protected final void onPostExecute(Object result) {
		File htmlFile = (File) result;
		super.onPostExecute(htmlFile);

		this.activity.hideProgress();

		if (htmlFile != null) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(htmlFile), "text/html");
			this.activity.startActivity(intent);
		} else if (!AppUtils.isExternalStorageMounted()) {
			AppUtils.showToast(this.activity, "SD card is not available or writable.");
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.activity.showProgress();
	}

}
