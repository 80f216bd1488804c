/*
 * Builds a PDF of the current sales document in the background and hands it to the user.
 * doInBackground posts the HTML body as a multipart request to the configured PDF service,
 * together with company, signature, watermark and device fields, checks that the reply is a PDF,
 * and saves it under the company's sdcard folder. Errors go through publishProgress so
 * onProgressUpdate can show them as a toast on the UI thread. The task shares state with
 * SalesViewActivity: it writes attachmentFile and pdfReady there, and onPostExecute reads them to either
 * email the file or open it in a viewer after dismissing the dialog that onPreExecute showed.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ixnelio.android.mobilebiz.pro.core.DeviceIdProvider;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.core.PdfServiceSettings;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.PrintTemplates;
import com.ixnelio.android.mobilebiz.shared.doc.Watermark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

final class PdfExportTask extends AsyncTask {

  final SalesViewActivity activity;

  /**
   * When true the finished PDF is emailed; when false it is opened through a chooser of PDF
   * viewers.
   */
  boolean sendMode;

  /**
   * HTML markup sent to the service as the "data" part, encoded as UTF-8.
   */
  String htmlBody;

  public PdfExportTask(SalesViewActivity salesViewActivity, boolean sendMode, String htmlBody) {
    this.activity = salesViewActivity;
    this.sendMode = sendMode;
    this.htmlBody = htmlBody;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    // Declared outside the try so the finally block can close whichever streams were opened, even
    // when a later step throws.
    FileOutputStream outputStream = null;
    InputStream inputStream = null;

    try {
      // Request the PDF from the service; any failure here is reported as a service error
      try {
        HttpClient httpClient = ((MyApplication) this.activity.getApplication()).getHttpClient();
        PdfServiceSettings serviceSettings = ((MyApplication) this.activity.getApplication()).getPdfServiceSettings();

        // Without service settings the request has no URL, so execute fails and the outer catch
        // reports the service as unavailable.
        HttpPost httpPost = new HttpPost();

        if (serviceSettings != null) {
          String serviceUrl = serviceSettings.getSelectedKey();
          httpPost = new HttpPost(serviceUrl);
        }

        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        StringBody signKeyBody = new StringBody("{TNX.SIGNATURE}");
        entity.addPart("signkey", signKeyBody);

        Charset utf8 = Charset.forName("UTF-8");
        StringBody dataBody = new StringBody(this.htmlBody, "text/html", utf8);
        entity.addPart("data", dataBody);

        // Optional parts are added in their own try: if one throws, the parts after it are
        // skipped, but the request still goes out with the parts added so far.
        try {
          String signPath = AppUtils.getString(this.activity.transactionCursor, "signpath");
          // The signature image is sent only when the record has a signpath and that file exists,
          // and then always with the width and height from getSignatureSize.
          if (AppUtils.isNotEmpty(signPath)) {
            File signFile = new File(signPath);
            if (signFile.exists()) {
              FileBody signFileBody = new FileBody(signFile);
              entity.addPart("file", signFileBody);

              SalesViewActivity salesViewActivity = this.activity;
              Company company = this.activity.company;
              SharedPreferences prefs = this.activity.prefs;
              int[] size = AppUtils.getSignatureSize(salesViewActivity, company);
              int width = size[0];
              int height = size[1];

              StringBody widthBody = new StringBody(String.valueOf(width));
              entity.addPart("width", widthBody);

              StringBody heightBody = new StringBody(String.valueOf(height));
              entity.addPart("height", heightBody);
            }
          }

          Company docCompany = this.activity.transactionStore.getDefaultCompanyRecord();
          String companyName = AppUtils.nullToEmpty(docCompany.getName());
          entity.addPart("coname", new StringBody(companyName));

          String companyEmail = AppUtils.nullToEmpty(docCompany.getEmail());
          entity.addPart("coemail", new StringBody(companyEmail));

          String rights = null;
          // The rights part is sent only when the company locks documents, and then it carries
          // "print".
          if (docCompany.getBoolean("co_doc_lock", false)) {
            rights = "print";
          }
          if (rights != null) {
            entity.addPart("rights", new StringBody(rights));
          }

          // Page format and watermark settings are stored per document type, so each key is
          // suffixed with docType.
          String pageOption = docCompany.getString("co_doc_pageoption_" + this.activity.transactionType);
          if (AppUtils.isNotEmpty(pageOption)) {
            entity.addPart("format", new StringBody(pageOption));
          }

          String watermark = docCompany.getString("co_doc_wm_" + this.activity.transactionType);
          if (AppUtils.isNotEmpty(watermark)) {
            try {
              String statusId = AppUtils.getString(this.activity.transactionCursor, "STATUS_ID");
              // The watermark text depends on the record's STATUS_ID; a failure here is logged and
              // leaves out only the wmtext part.
              Watermark docWatermark = new Watermark(watermark);
              String watermarkText = docWatermark.getText(statusId);
              if (docWatermark.isEnabled() && AppUtils.isNotEmpty(watermarkText)) {
                entity.addPart("wmtext", new StringBody(watermarkText));
              }
            } catch (Exception watermarkException) {
              watermarkException.printStackTrace();
            }
          }

          // An empty string is sent when the device id cannot be read, so the ins part is always
          // present.
          String installId = "";
          try {
            installId = DeviceIdProvider.getDeviceId(this.activity);
          } catch (Exception ignored) {
          }
          entity.addPart("ins", new StringBody(installId));

        } catch (Exception partsException) {
          partsException.printStackTrace();
        }

        httpPost.setEntity(entity);
        HttpResponse response = httpClient.execute(httpPost);

        HttpEntity responseEntity = response.getEntity();
        inputStream = responseEntity.getContent();

        // Any content type other than application/pdf counts as a failure; a missing content type
        // throws too, and both end in the catch below.
        Header contentType = response.getEntity().getContentType();
        if (!"application/pdf".equalsIgnoreCase(contentType.getValue())) {
          throw new Exception("Failed to create the PDF attachment.");
        }
      } catch (Exception requestException) {
        // Every request failure calls onFailure on the current service settings and is rethrown
        // with a generic message prefixed by the service description; the low-level cause goes
        // only to the log.
        PdfServiceSettings serviceSettings = ((MyApplication) this.activity.getApplication()).getPdfServiceSettings();
        String prefix;
        if (serviceSettings != null) {
          prefix = serviceSettings.getSelectedLabel() + " ";
          serviceSettings.selectNext();
        } else {
          prefix = "";
        }
        Log.e(getClass().getSimpleName(), String.valueOf(requestException.getMessage()));
        throw new Exception(prefix + "PDF service cannot be accessed at this time.");
      }

      // Save the returned PDF below the company's sdcard folder
      File dataFolder;
      // Without an sdcard dataFolder stays null and the check below aborts before anything is
      // written.
      if (AppUtils.isExternalStorageMounted()) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        dataFolder = new File(externalStorageDirectory,
            AppUtils.getCompanyFolderPath(this.activity, this.activity.company.getCompanyId(), this.activity.company.getName()));
        if (!dataFolder.exists()) {
          dataFolder.mkdirs();
        }
      } else {
        dataFolder = null;
      }

      if (dataFolder == null || !dataFolder.canWrite()) {
        throw new Exception("MobileBiz sdcard folder is not available or writable.");
      }

      File pdfFolder = new File(dataFolder, "pdfs");
      pdfFolder.mkdirs();

      String tranId = AppUtils.getString(this.activity.transactionCursor, "tranid");
      String tranType = AppUtils.getString(this.activity.transactionCursor, "trantype");
      // For example a tranid of "INV#12" gives the base name "inv_12"; the file then goes into a
      // folder named after trantype inside pdfs.
      String baseName = tranId.replace("#", "_").toLowerCase();

      // A configured co_doc_salename pattern, expanded by buildDocName, replaces the tranid-based
      // name; an empty pattern falls back to baseName.
      String saleName = this.activity.company.getString("co_doc_salename");
      if (AppUtils.isNotEmpty(saleName)) {
        saleName = AppUtils.sanitizeFileName(SalesViewActivity.render(this.activity, saleName, 3), "", 1);
      }

      String fileName = AppUtils.sanitizeFileName(!AppUtils.isNotEmpty(saleName) ? baseName : saleName, "", 1);
      // attachmentFile is set here before saving, and replaced with the file savePdf reports once it
      // returns.
      this.activity.attachmentFile = new File(pdfFolder, tranType + File.separator + fileName + ".pdf");

      if (!this.activity.attachmentFile.getParentFile().exists()) {
        this.activity.attachmentFile.getParentFile().mkdirs();
      }

      Company company = this.activity.company;
      SharedPreferences prefs = this.activity.prefs;
      Map<String, Object> savedPdf = PrintTemplates.savePdfStream(company, inputStream, pdfFolder, this.activity.attachmentFile,
          baseName, tranType);
      // savePdf returns the output stream it wrote to in its result map, so the finally block can
      // close it.
      outputStream = (FileOutputStream) savedPdf.get("out");
      this.activity.attachmentFile = (File) savedPdf.get("pdf");
      // pdfReady is set only after the save returns; onPostExecute opens or sends nothing unless
      // it is true.
      this.activity.pdfReady = true;

    } catch (Exception exception) {
      exception.printStackTrace();
      // Passing the message through publishProgress lets onProgressUpdate show it on the UI
      // thread, since a toast cannot be shown from this background thread.
      publishProgress(new String[] {exception.getMessage()});
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (outputStream != null) {
          outputStream.close();
        }
      } catch (Exception closeException) {
        publishProgress(new String[] {closeException.getMessage()});
      }
    }
    return null;
  }

  @Override
  protected final void onPostExecute(Object result) {
    try {
      // Errors from dismissing are ignored so a missing dialog does not stop the result handling
      // below.
      this.activity.dismissDialog(1);
    } catch (Exception ignored) {
    }
    if (this.activity.attachmentFile != null) {
      boolean isFinish = this.activity.pdfReady;
      if (isFinish) {
        if (this.sendMode) {
          this.activity.sendPdfEmail();
          // With recipients set dialog 5 is shown; otherwise the user picks an email client.
          if (this.activity.emailTemplates != null) {
            this.activity.showDialog(5);
          } else {
            this.activity.openEmailClients();
          }
        } else {
          Intent viewIntent = new Intent();
          viewIntent.addFlags(268435456);
          viewIntent.setAction("android.intent.action.VIEW");
          File pdfFile = this.activity.attachmentFile;
          // The file is passed as a file Uri typed application/pdf, so the chooser lists apps that
          // handle PDFs.
          Uri pdfUri = Uri.fromFile(pdfFile);
          viewIntent.setDataAndType(pdfUri, "application/pdf");
          Intent chooserIntent = Intent.createChooser(viewIntent, "View PDF");
          this.activity.startActivity(chooserIntent);
        }
      }
    }
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
    // Dialog 1 stays up during the request and is dismissed in onPostExecute.
    this.activity.showDialog(1);
  }

  @Override
  protected final void onProgressUpdate(Object[] values) {
    String[] messages = (String[]) values;
    super.onProgressUpdate(messages);
    // Only the first message is shown, as a long toast.
    if (messages.length > 0) {
      Toast.makeText(this.activity, messages[0], 1).show();
    }
  }
}
