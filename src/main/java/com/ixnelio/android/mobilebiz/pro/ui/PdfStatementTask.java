/*
 * Background task that renders the customer statement to HTML and posts it to a PDF service. It
 * stores the returned PDF in the company folder on external storage, then opens or e-mails it.
 * onPreExecute shows a progress dialog and doInBackground runs generatePdf. Failures reach the UI
 * through publishProgress as a toast, and onPostExecute stores the file on the activity and acts
 * on it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.core.PdfServiceSettings;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.PrintTemplates;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public final class PdfStatementTask extends AsyncTask<Object, Object, Object> {
	final CustomerStatementActivity activity;
	private ProgressDialog progressDialog;
	/**
	 * Chooses what onPostExecute does with a finished file: e-mail it when true, open it in a
	 * viewer when false.
	 */
	private boolean sendByEmail;

	public PdfStatementTask(CustomerStatementActivity activity,
			boolean sendByEmail) {
		this.activity = activity;
		this.sendByEmail = sendByEmail;
	}

	/**
	 * Returns the written file. It returns null, after publishing a message, when the service
	 * call, the folder check or the write fails.
	 */
	private File generatePdf() {
		File pdfFile = null;
		String statementTemplate = AppUtils.getStatementTemplate(activity);
		String statementLineTemplate = AppUtils
				.getStatementLineTemplate(activity);

		String data = PrintTemplates.renderStatement(activity, activity.db,
				activity.statementRecord, activity.statementSettings, statementTemplate,
				statementLineTemplate, 1, activity.amountFormat);
		InputStream inputStream = null;
		try {
			HttpClient httpClient = ((MyApplication) activity.getApplication())
					.getHttpClient();
			PdfServiceSettings settings = ((MyApplication) activity.getApplication())
					.getPdfServiceSettings();

			HttpPost httpPost = new HttpPost();
			if (settings != null) {
				httpPost = new HttpPost(settings.getSelectedKey());
			}

			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("signkey", new StringBody("{TNX.SIGNATURE}"));
			entity.addPart("data", new StringBody(data, "text/html",
					Charset.forName("UTF-8")));

			// Adds a rights field only when the company document lock setting is on, and a format
			// field only when a statement page option is set.
			String rights = activity.settings.getBoolean("co_doc_lock", false) ? "print"
					: null;
			if (rights != null) {
				entity.addPart("rights", new StringBody(rights));
			}
			String pageOption = activity.settings
					.getString("co_doc_pageoption_statement");
			if (AppUtils.isNotBlank(pageOption)) {
				entity.addPart("format", new StringBody(pageOption));
			}

			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			inputStream = response.getEntity().getContent();
			// Any response that isn't application/pdf is treated as a failure. A missing content
			// type header also lands in the catch, through the exception raised when reading its
			// value.
			if (!"application/pdf".equalsIgnoreCase(response
					.getEntity().getContentType().getValue())) {
				throw new Exception("Failed to create the PDF attachment.");
			}
		} catch (Exception e) {
			// The current service label is read before selectNext is called on the settings, so
			// the message names the service that just failed.
			String context = "";
			PdfServiceSettings settings = ((MyApplication) activity
					.getApplication()).getPdfServiceSettings();
			if (settings != null) {
				context = settings.getSelectedLabel() + " ";
				settings.selectNext();
			}
			AppUtils.close(inputStream);
			Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
			publishProgress(new String[] { "" + context
					+ "PDF service cannot be accessed at this time." });
			return null;
		}
		File baseFolder = null;
		// Without mounted external storage, baseFolder stays null and the write branch below is
		// skipped with a message.
		if (AppUtils.isExternalStorageMounted()) {
			File externalFolder = Environment.getExternalStorageDirectory();
			String subfolder = AppUtils.getCompanyFolderPath(activity,
					activity.settings.getCompanyId(), activity.settings.getName());
			baseFolder = new File(externalFolder, subfolder);
			if (!baseFolder.exists()) {
				baseFolder.mkdirs();
			}
		}

		if (baseFolder != null && baseFolder.canWrite()) {
			FileOutputStream out = null;
			try {
				File pdfFolder = new File(baseFolder, "pdfs" + File.separator
						+ "statement");
				pdfFolder.mkdirs();
				pdfFile = new File(pdfFolder, "statement.pdf");

				if (!pdfFile.getParentFile().exists()) {
					pdfFile.getParentFile().mkdirs();
				}

				// FileOutputStream truncates an existing file, so each run replaces the previous
				// statement.pdf. The response body is copied one byte at a time until read returns
				// -1.
				out = new FileOutputStream(pdfFile);
				int c;
				while ((c = inputStream.read()) >= 0) {
					out.write(c);
				}
				out.flush();
				out.close();
			} catch (Exception e) {
				AppUtils.close(out);
				e.printStackTrace();
				publishProgress(new String[] { "Failed to generate statement. "
						+ e.getMessage() });
				// The file isn't deleted here, but null is returned so onPostExecute neither opens
				// nor sends it.
				pdfFile = null;
			}
		} else {
			publishProgress(new String[] { "MobileBiz sdcard folder is not available or writable." });
			pdfFile = null;
		}

		AppUtils.close(inputStream);
		return pdfFile;
	}

	public final Object doInBackground(Object... arg0) {
		return generatePdf();
	}

	public final void onPostExecute(Object result) {
		File pdfFile = (File) result;
		activity.pdfFile = pdfFile;
		// onProgressUpdate may already have dismissed the dialog; any exception from dismissing is
		// ignored so the rest still runs.
		try {
			progressDialog.dismiss();
		} catch (Exception ex) {
		}
		if (pdfFile != null) {
			if (sendByEmail) {
				activity.loadEmailTemplates();
				// When loadEmailTemplates leaves emailOptions set, dialog 4 is shown; otherwise
				// sendMail is called at once.
				if (activity.emailOptions != null) {
					activity.showDialog(4);
				} else {
					activity.sendMail();
				}
			} else {
				// Hands the file through a chooser to any app that views application/pdf, started
				// as a new task.
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(pdfFile),
						"application/pdf");
				activity.startActivity(Intent.createChooser(intent,
						"Open PDF"));
			}
		}
	}

	public final void onPreExecute() {
		progressDialog = ProgressDialog.show(activity, null,
				"Generating the PDF..", false, true);
	}

	public final void onProgressUpdate(Object... values) {
		// Only the first value is shown. The progress dialog is closed because every published
		// message in this task reports a failure.
		String[] msgs = (String[]) values;
		AppUtils.showToast(activity, msgs[0]);
		progressDialog.dismiss();
	}
}
