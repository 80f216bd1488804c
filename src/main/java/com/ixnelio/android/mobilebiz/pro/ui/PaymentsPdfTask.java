/*
 * Renders one payment through a print template, posts the markup to a remote PDF service, and
 * saves the returned PDF under the company folder on external storage. The constructor loads the
 * payment's detail cursor into the activity's shared paymentCursor, which doInBackground later
 * reads for both rendering and file naming. onPreExecute shows dialog 1, and doInBackground turns
 * any failure into a toast through publishProgress. onPostExecute closes dialog 1 and, only when a
 * file was saved, calls onPdfCreated and then either shows dialog 4 or sends the PDF.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.core.PdfServiceSettings;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.PrintTemplates;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

final class PaymentsPdfTask extends AsyncTask<Object, String, Object> {
    final PaymentsActivity activity;
    /**
     * Set only after savePdfStream returns. onPostExecute relies on it to tell a file saved by
     * this run from a pdfFile left on the activity.
     */
    private boolean pdfCreated;

    public PaymentsPdfTask(PaymentsActivity activity, long paymentId) {
        this.activity = activity;
        // The cursor is fetched when the task is built, before execute runs, so doInBackground can
        // read it without issuing its own query.
        this.activity.paymentCursor = this.activity.db.getTransactionDetail(paymentId);
    }

    @Override
    protected final Object doInBackground(Object[] opt) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Loads the saved customerpayment template. If it is blank, the block below installs
            // the default print style when the alternate template file is absent, assigns a
            // template from that file, and loads the template again.
            String template = AppUtils.loadPrintTemplate(this.activity.preferences, "customerpayment", 1);
            if (AppUtils.isBlank(template)) {
                final SharedPreferences preferences = this.activity.preferences;
                final File file = new File(AppUtils.getAltTemplateXmlPath(this.activity));
                if (!file.exists()) {
                    AppUtils.installDefaultPrintStyle(this.activity);
                }
                PrintTemplates.assignTemplate(this.activity, preferences, AppUtils.parsePluginInfo(file), "customerpayment");
                template = AppUtils.loadPrintTemplate(this.activity.preferences, "customerpayment", 1);
            }
            String documentName = this.activity.settings.getValue("co_doc_paymentname");
            if (AppUtils.isNotBlank(documentName)) {
                // A document name setting is resolved and sanitized only when it is non-blank. A
                // blank one leaves the file named after the transaction id further down.
                documentName = AppUtils.sanitizeFileName(this.activity.resolveDocumentName(documentName), "", 1);
            }
            // Rendering happens before the network block, so a rendering error reaches the outer
            // catch with its own message rather than as a service failure.
            final String renderTransaction = PrintTemplates.renderTransaction(this.activity, this.activity.db, this.activity.paymentCursor, this.activity.preferences, this.activity.amountFormat, template, 1);
            try {
                final HttpClient client = ((MyApplication) this.activity.getApplication()).getHttpClient();
                final PdfServiceSettings service = ((MyApplication) this.activity.getApplication()).getPdfServiceSettings();
                HttpPost post;
                // Without service settings, the post is built with no target URI.
                if (service != null) {
                    post = new HttpPost(service.getSelectedKey());
                }
                else {
                    post = new HttpPost();
                }
                final ArrayList list = new ArrayList();
                list.add(new BasicNameValuePair("data", renderTransaction));
                String s;
                // The rights field is sent with the value print only when co_doc_lock is on;
                // otherwise it is omitted entirely.
                if (this.activity.settings.getBoolean("co_doc_lock", false)) {
                    s = "print";
                }
                else {
                    s = null;
                }
                if (s != null) {
                    list.add(new BasicNameValuePair("rights", s));
                }
                // The page format field is added only for a non-blank per-document setting, so the
                // service receives it only when one is configured.
                final String pageOption = this.activity.settings.getValue("co_doc_pageoption_customerpayment");
                if (AppUtils.isNotBlank(pageOption)) {
                    list.add(new BasicNameValuePair("format", pageOption));
                }
                post.setEntity(new UrlEncodedFormEntity(list));
                final HttpResponse execute = client.execute(post);
                inputStream = execute.getEntity().getContent();
                // A response whose content type is not application/pdf counts as a failure. The
                // content stream is already open at this point, and the finally block closes it.
                if (!"application/pdf".equalsIgnoreCase(execute.getEntity().getContentType().getValue())) {
                    throw new Exception("Failed to create the PDF attachment.");
                }
            }
            catch (Exception ex) {
                // Request or response failure: report it as an unreachable PDF service
                final PdfServiceSettings service = ((MyApplication) this.activity.getApplication()).getPdfServiceSettings();
                String prefix;
                if (service != null) {
                    prefix = service.getSelectedLabel() + " ";
                    // The failed entry's label is captured before selectNext is called on the
                    // service settings, and that label prefixes the error message.
                    service.selectNext();
                }
                else {
                    prefix = "";
                }
                Log.e(getClass().getSimpleName(), String.valueOf(ex.getMessage()));
                // The underlying message is only logged. The user sees this generic message, which
                // the outer catch passes to publishProgress.
                throw new Exception(prefix + "PDF service cannot be accessed at this time.");
            }
            File file2;
            // The company folder under external storage is created if it is absent. If storage is
            // not mounted or the folder cannot be written, the task stops with an error before any
            // file is made.
            if (AppUtils.isExternalStorageMounted()) {
                final File externalStorageDirectory = Environment.getExternalStorageDirectory();
                file2 = new File(externalStorageDirectory, AppUtils.getCompanyFolderPath(this.activity, this.activity.settings.getCompanyId(), this.activity.settings.getCompanyName()));
                if (!file2.exists()) {
                    file2.mkdirs();
                }
            }
            else {
                file2 = null;
            }
            if (file2 == null || !file2.canWrite()) {
                throw new Exception("MobileBiz sdcard folder is not available or writable.");
            }
            final File file3 = new File(file2, "pdfs");
            file3.mkdirs();
            final String cursorString = AppUtils.getCursorString(this.activity.paymentCursor, "tranid");
            final String cursorString2 = AppUtils.getCursorString(this.activity.paymentCursor, "trantype");
            // For example, a tranid of PAY#12 becomes pay_12. This base name is used when no
            // document name is set, and it is also passed to savePdfStream.
            final String lowerCase = cursorString.replace("#", "_").toLowerCase();
            final String sanitizeFileName = AppUtils.sanitizeFileName(AppUtils.isNotBlank(documentName) ? documentName : lowerCase, "", 1);
            // The file goes into a subfolder named after the transaction type, for example
            // pdfs/T/pay_12.pdf where T is the trantype value. That parent folder is created next.
            this.activity.pdfFile = new File(file3, cursorString2 + File.separator + sanitizeFileName + ".pdf");
            if (!this.activity.pdfFile.getParentFile().exists()) {
                this.activity.pdfFile.getParentFile().mkdirs();
            }
            // savePdfStream returns both the output stream to close and the final file. The final
            // file replaces pdfFile, so later steps use the file it reports.
            final Map<String, Object> savePdfStream = PrintTemplates.savePdfStream(this.activity.settings, inputStream, file3, this.activity.pdfFile, lowerCase, cursorString2);
            fileOutputStream = (FileOutputStream) savePdfStream.get("out");
            this.activity.pdfFile = (File) savePdfStream.get("pdf");
            this.pdfCreated = true;
        }
        catch (Exception ex) {
            // Every failure in the steps above ends here as a toast. pdfCreated stays false, so
            // onPostExecute only closes the progress dialog.
            ex.printStackTrace();
            this.publishProgress(new String[] { ex.getMessage() });
        }
        finally {
            // Both streams are closed whether or not the task succeeded, and a failure while
            // closing is also shown as a toast.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
            catch (Exception ex) {
                this.publishProgress(new String[] { ex.getMessage() });
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(final Object o) {
        this.activity.dismissDialog(1);
        // Both checks are needed, because pdfFile can still be non-null from an earlier run even
        // when this run failed.
        if (this.activity.pdfFile != null && this.pdfCreated) {
            this.activity.onPdfCreated();
            if (this.activity.pdfOptions != null) {
                this.activity.showDialog(4);
            }
            else {
                this.activity.sendPdf();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.showDialog(1);
    }

    @Override
    protected final void onProgressUpdate(final String... array) {
        super.onProgressUpdate(array);
        // Only the first message is shown. The literal 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText((Context) this.activity, array[0], 1).show();
    }
}
