/*
 * Writes a report file in the background while a progress dialog shows. When it ends, a toast
 * reports the outcome, and on success the file can be handed to an email app. The format, file,
 * messages and email choice are fixed at construction. The email subject and its date range come
 * from the owning ReportSalesActivity's sales type and current date range, read when the task
 * finishes.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;
import java.util.Date;

public final class ExportReportTask extends AsyncTask {
    final ReportSalesActivity activity;

    private ProgressDialog progressDialog;
    private File file;
    private Context context;
    private boolean sendEmail;
    private String successMessage;
    private String failureMessage;
    private boolean cancelled;
    private String reportType;

    public ExportReportTask(ReportSalesActivity activity, Context context, File file, String exportFormat,
                            String successMessage, String failureMessage, boolean sendEmail) {
        super();
        this.activity = activity;
        this.file = file;
        this.context = context;
        this.successMessage = successMessage;
        this.failureMessage = failureMessage;
        this.sendEmail = sendEmail;
        cancelled = false;
        reportType = exportFormat;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // For csv, the result is whatever exportReport returns for the file's path.
        boolean reportCreated = true;
        if ("csv".equals(reportType)) {
            reportCreated = activity.exportReport(file.getPath());
        } else if ("pdf".equals(reportType)) {
        }
        return reportCreated;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean reportCreated = (Boolean) result;
        super.onPostExecute(reportCreated);
        // Errors from dismiss are ignored, so the toast and any email still follow.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        AppUtils.showToast(context, reportCreated ? successMessage : failureMessage);

        if (reportCreated) {
            // d[0] and d[1] are the start and end of the activity's current range, formatted with
            // the company's settings.
            Date d[] = activity.currentDateRange();
            // Each check compares salesType with one name. With no match, the subject stays empty
            // and the email carries only the fixed prefix.
            String subject = "";
            if ("sales_by_year".equals(activity.salesType)) {
                subject = "Sales By Year ("
                        + AppUtils.formatDate(activity.company, d[0])
                        + " - " + AppUtils.formatDate(activity.company, d[1]) + ")";
            }
            if ("sales_by_quarter".equals(activity.salesType)) {
                subject = "Sales By Quarter ("
                        + AppUtils.formatDate(activity.company, d[0])
                        + " - " + AppUtils.formatDate(activity.company, d[1]) + ")";
            }
            if ("sales_by_month".equals(activity.salesType)) {
                subject = "Sales By Month ("
                        + AppUtils.formatDate(activity.company, d[0])
                        + " - " + AppUtils.formatDate(activity.company, d[1]) + ")";
            }
            if ("sales_by_customer".equals(activity.salesType)) {
                subject = "Sales By Customer ("
                        + AppUtils.formatDate(activity.company, d[0])
                        + " - " + AppUtils.formatDate(activity.company, d[1]) + ")";
            }
            if ("sales_by_item".equals(activity.salesType)) {
                subject = "Sales By item ("
                        + AppUtils.formatDate(activity.company, d[0])
                        + " - " + AppUtils.formatDate(activity.company, d[1]) + ")";
            }
            if ("profit_loss".equals(activity.salesType)) {
                subject = "Profit and Loss ("
                        + AppUtils.formatDate(activity.company, d[0])
                        + " - " + AppUtils.formatDate(activity.company, d[1]) + ")";
            }
            // Customer aging has no range, so its subject gives the date the task finishes.
            if ("customer_aging".equals(activity.salesType)) {
                subject = "Customer Aging as of "
                        + AppUtils.formatDate(activity.company, new Date());
            }
            // The recipient is the company's own email address. The report file is attached as a
            // file Uri under EXTRA_STREAM.
            if (sendEmail) {
                String emailAddress = activity.company.getEmail();
                final Intent emailIntent = new Intent(
                        android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{emailAddress});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "MobileBiz Report: " + subject);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                Uri attachmentUri = Uri.fromFile(file);
                emailIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
                emailIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                // NEW_TASK lets startActivity work from a Context that is not an Activity.
                emailIntent
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(emailIntent);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The dialog is indeterminate and the user can cancel it; onPostExecute dismisses it if it
        // is still set.
        progressDialog = ProgressDialog.show(context, null,
                "Please wait..", true, true);
    }
}
