/*
 * Exports the report to a file off the UI thread and then views or e-mails the result.
 * onPreExecute shows a progress dialog naming the selected PDF service setting, and doInBackground
 * writes the file through the activity using the report's filter. onPostExecute closes the dialog,
 * shows a success or failure toast and, on success, opens a PDF viewer or an e-mail composer on
 * the file.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.core.PdfServiceSettings;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;

public final class ReportExportTask extends AsyncTask {
	final ReportBaseGridActivity activity;
	private ProgressDialog progressDialog;
	private File file;
	private Context context;
	private String successMessage;
	private String failureMessage;
	private boolean sendByEmail;
	private boolean viewPdf;
	private String format;

	public ReportExportTask(ReportBaseGridActivity reportBaseGridActivity,
			Context context, File file, String format, String successMsg,
			String failureMsg, boolean sendByEmail, boolean viewPdf) {
		this.activity = reportBaseGridActivity;
		this.file = file;
		this.context = context;
		this.successMessage = successMsg;
		this.failureMessage = failureMsg;
		this.sendByEmail = sendByEmail;
		this.viewPdf = viewPdf;
		this.format = format;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Unlike in ReportLoadTask, criteria is read here without a null check, so it must be set
		// before execute is called. A blank filter string falls back to getFilterKey.
		String filter = this.activity.criteria.getCols();

		if (AppUtils.isBlank(filter)) {
			filter = this.activity.getFilterKey();
		}

		// Only csv goes through shouldExport; pdf and every other format go through exportReport.
		boolean done;
		if ("csv".equals(format)) {
			done = activity.shouldExport(this.file.getPath(), filter);
		} else if ("pdf".equals(format)) {
			done = activity.exportReport(this.file.getPath(), filter) != null;
		} else
			done = activity.exportReport(this.file.getPath(), filter) != null;

		// onPostExecute casts the result to Boolean, so the value returned here must stay a
		// Boolean.
		return done;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		super.onPostExecute(success);

		if (this.progressDialog != null) {
			// Any exception thrown by dismiss is swallowed, so the toast and the intent that
			// follows still run.
			try {
				this.progressDialog.dismiss();
			} catch (Exception localException) {
			}
		}
		AppUtils
				.showToast(this.context,
						(success.booleanValue()) ? this.successMessage
								: this.failureMessage);

		if (success.booleanValue()) {
			// viewPdf is checked first, so when both flags are set only the viewer opens.
			if (this.viewPdf) {
				Intent intent = new Intent();

				intent.addFlags(268435456);
				intent.setAction("android.intent.action.VIEW");
				intent.setDataAndType(Uri.fromFile(this.file),
						"application/pdf");

				activity.startActivity(Intent.createChooser(intent, "View PDF"));
			} else if (this.sendByEmail) {
				// The one recipient comes from preferences through getEmailAddress. The subject
				// carries the report title and the file is attached as the stream.
				String[] toEmailAddresses = new String[] { AppUtils
						.getEmailAddress(this.activity.preferences) };

				Intent emailIntent = new Intent("android.intent.action.SEND");

				emailIntent.setType("text/plain");
				emailIntent.putExtra(
						"android.intent.extra.EMAIL",
						toEmailAddresses);
				emailIntent.putExtra("android.intent.extra.SUBJECT",
						"Report: " + this.activity.getReportTitle());
				emailIntent.putExtra("android.intent.extra.TEXT", "");

				emailIntent.putExtra("android.intent.extra.STREAM",
						Uri.fromFile(this.file));

				emailIntent.addFlags(4);
				emailIntent.addFlags(268435456);
				emailIntent.addFlags(67108864);

				this.context.startActivity(emailIntent);
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		MyApplication gApp = (MyApplication) this.activity.getApplication();

		PdfServiceSettings pdfConfig = gApp.getPdfServiceSettings();

		String configName = "";

		if (pdfConfig != null) {
			configName = pdfConfig.getSelectedLabel();
		}
		this.progressDialog = ProgressDialog.show(this.context, null,
				"Please wait.. [" + configName + "]", true,
				true);
	}
}
