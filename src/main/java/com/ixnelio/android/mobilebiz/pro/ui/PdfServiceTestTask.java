/*
 * Checks the selected PDF service in the background. onPreExecute shows a progress dialog,
 * doInBackground fetches test.pdf from the service's host and saves it to external storage, and
 * onPostExecute closes the dialog. It then either reports the failure or offers the saved file to
 * a PDF viewer. testFile is set on the worker thread and read in onPostExecute.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

final class PdfServiceTestTask extends AsyncTask<Object, Object, Object> {
	PdfServiceTestTask(PDFServiceSettings settings) {
		this.settings = settings;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return downloadTestPdf();
	}

	/**
	 * Every exception, including a wrong content type, is caught and turned into false, so the
	 * caller sees only success or failure.
	 */
	private Boolean downloadTestPdf() {
		boolean result = true;
		HttpClient httpClient;

		try {
			MyApplication app = (MyApplication) settings.getApplication();
			httpClient = app.getHttpClient();

			// use PDF Service host name with different path
			String url = "http://" + Uri.parse(settings.pdfService.getSelectedKey()).getAuthority() + "/test.pdf?ts=" + System.currentTimeMillis();
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpClient.execute(request);
			InputStream input = response.getEntity().getContent();

			String contentType = response.getEntity().getContentType() == null ? null : response.getEntity().getContentType().getValue();

			// A missing Content-Type header gives null, which also fails this check; the stream is
			// closed before throwing.
			if (!"application/pdf".equalsIgnoreCase(contentType)) {
				input.close();
				throw new Exception("Failed download a test PDF");
			}

			String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
			// The file is written at the root of external storage, replacing any earlier test.pdf;
			// mkdirs does nothing when the directory already exists.
			testFile = new File(dir, "test.pdf");
			testFile.getParentFile().mkdirs();
			AppUtils.writeStreamToFile(input, testFile);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		// The whole varargs array is cast, so progress must be published as a String array; only
		// its first element is shown.
		String[] message = (String[]) progress;		
		AppUtils.showToast(settings, message[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		Boolean success = (Boolean) result;

		// Any error while dismissing is swallowed so the result below is still handled.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}

		// A true result means no exception occurred, so testFile was already set when the viewer
		// chooser is built.
		if (!success) {
			settings.showMessage("Failed to access PDF Service " + settings.pdfService.getSelectedLabel()	+ "\n\nYou can try again or use another PDF Service");
		} else if (testFile != null && success) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(testFile), "application/pdf");
			settings.startActivity(Intent.createChooser(intent, "View PDF"));
		}
	}

	@Override
	protected void onPreExecute() {
		String message = "Testing connection to PDF Service " + settings.pdfService.getSelectedLabel();
		
		progressDialog = new ProgressDialog(settings);
		// Cancelling closes only the dialog; the download keeps running and onPostExecute still
		// acts on its result.
		progressDialog.setCancelable(true);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	private ProgressDialog progressDialog;

	private File testFile;
	final PDFServiceSettings settings;
}
