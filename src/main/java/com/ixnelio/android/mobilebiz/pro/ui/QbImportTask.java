/*
 * Imports parsed company data into the local store on a background thread. Lists are handled in a
 * fixed order: terms, tax codes, customers, projects, accounts, employees, items. Terms are only
 * looked up. Each other record is matched by external id and the "qb" tag, then updated if found
 * or inserted if not. Counters and one running progress value feed the activity's progress dialog.
 * The activity supplies the store, parsed data, company and dialog. onPreExecute shows dialog 4,
 * and onPostExecute dismisses the dialog, deletes the downloaded file and finishes the activity.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public final class QbImportTask extends AsyncTask {

  /**
   * Per-list counters of records processed without an exception; they are incremented but not read
   * here.
   */
  int accountCount;
  final MBQBI activity;
  /**
   * When true, the company's stored data is deleted before the new data is parsed.
   */
  boolean clearExisting;
  long companyId;
  int dayCount;
  int employeeCount;
  int entityCount;
  int itemCount;
  /**
   * Running total of records handled across all lists, failed ones included; this is the value
   * published to the dialog.
   */
  int progress;
  int taxCount;
  int priceLevelCount;
  
  QbImportTask(MBQBI paramActivity, long paramLong, boolean paramBoolean) {
    this.progress = 0;
    this.entityCount = 0;
    this.accountCount = 0;
    this.taxCount = 0;
    this.employeeCount = 0;
    this.priceLevelCount = 0;
    this.itemCount = 0;
    this.dayCount = 0;
    this.activity = paramActivity;
    this.companyId = paramLong;
    this.clearExisting = paramBoolean;
  }
  
  /**
   * Always returns null. A cancel check before each record stops the import early, and a record's
   * own exception only skips that record.
   */
  private Void bgProcess() {

    if (this.clearExisting)
      this.activity.db.deleteCompany(this.companyId);
    // Parsing runs on the background thread, after any deletion and before the lists are read.
    this.activity.qbData.parse();
    try {
      this.activity.db.resetStatusExtIds(this.activity.company.getId());

      // Terms and tax codes come before customers, because each customer's terms and tax code are
      // resolved to ids from them.
      for(ContentValues data : this.activity.qbData.terms) {

        if (isCancelled())
          return null;
        try {
          Integer days = data.getAsInteger("days");
          // A missing "days" value is treated as 0.
          int n = days != null ? days : 0;
          long l1 = this.activity.db.getTermsIdByDays(this.companyId, n);
          // No terms are written; dayCount counts only the entries whose day count already matches
          // a stored term id above 0.
          if (l1 > 0L)
            ++this.dayCount;
        }
        catch (Exception localException1) {
          localException1.printStackTrace();
        }
        // Progress advances even when a record throws, so it counts every record handled.
        ++this.progress;
        publishProgress(new Integer[] { Integer.valueOf(this.progress) });
      }
  
      for(ContentValues data : this.activity.qbData.taxes) {

        if (isCancelled())
          return null;
        try {
          long l1 = this.activity.db.findTaxCodeId(this.activity.company.getId(), data.getAsString("tax_extid"), "qb");
          // A non-positive id means no match and the tax code is inserted; otherwise the found id
          // goes into "_id" so that row is updated.
          if (l1 <= 0L) {
            this.activity.db.insertTaxCode(data, this.activity.company);
          } else {
            data.put("_id", l1);
            this.activity.db.updateTaxCode(data);
          }
          ++this.taxCount;
        }
        catch (Exception localException2) {
          localException2.printStackTrace();
        }
        ++this.progress;
        this.publishProgress(new Integer[] { this.progress });
      }
      for(ContentValues data : this.activity.qbData.customers) {
        if (isCancelled())
          return null;
        try
        {
          String termsName =  data.getAsString("terms");
          // Replaces the terms name with the stored terms id for its day count and adds
          // "termdays". For example, if getTermDays returns 30, "terms" becomes the id for 30 days
          // and "termdays" becomes 30.
          int i = this.activity.qbData.getTermDays(termsName);
          data.remove("terms");
          data.put("terms", this.activity.db.getTermsIdByDays(this.activity.company.getId(), i));
          data.put("termdays", i);

          String taxCodeName =  data.getAsString("taxcodename");
          // "taxcode" is set only for a non-blank name, and "taxcodename" is removed in both cases
          // so it is not passed to the store.
          if (AppUtils.isNotBlank(taxCodeName))
            data.put("taxcode", this.activity.db.findTaxCodeIdByExt2(this.activity.company.getId(), taxCodeName, "qb"));
          data.remove("taxcodename");

          long l2 = this.activity.db.findEntityId(this.activity.company.getId(), data.getAsString("entityexternalid"));
          if (l2 <= 0L) {
            this.activity.db.insertEntity(data);
          } else {
            data.put("_id", l2);
            this.activity.db.updateEntity(data);
          }
          ++this.entityCount;
        }
        catch (Exception localException3) {
          localException3.printStackTrace();
        }
        ++this.progress;
        publishProgress(new Integer[] { this.progress });
      }
    
      for(ContentValues data : this.activity.qbData.projects) {
        if (isCancelled())
          return null;
        try
        {
          long l3 = this.activity.db.getProjectId(this.activity.company.getId(), data.getAsString("pr_extid"), "qb");
          if (l3 <= 0L) {
            TransactionStore store = this.activity.db;
            this.activity.company.getId();
            store.insertProject(data);
          } else {
            data.put("_id", l3);
            this.activity.db.updateProject(l3, data);
          }
          // Projects are counted in priceLevelCount.
          ++this.priceLevelCount;
        }
        catch (Exception localException4) {
          localException4.printStackTrace();
        }
        ++this.progress;
        publishProgress(new Integer[] { this.progress });
      }
    
      for(ContentValues data : this.activity.qbData.accounts) {

        if (isCancelled())
          return null;
        try {
          long l4 = this.activity.db.findAccountIdByExternal(this.activity.company.getId(), data.getAsString("act_extid"), "qb");
          if (l4 <= 0L) {
            this.activity.db.insertAccount(data);
          } else {
            data.put("_id", l4);
            this.activity.db.updateAccount(l4, data);
          }
          ++this.accountCount;
        }
        catch (Exception localException5) {
          localException5.printStackTrace();
        }
        ++this.progress;
        publishProgress(new Integer[] { this.progress });
      }
  
      for(ContentValues data : this.activity.qbData.employees) {
        if (isCancelled())
          return null;
        try {
          // Employees are matched by external id and tag alone, without the company id.
          long l5 = this.activity.db.getEmployeeId(data.getAsString("emp_extid"), "qb");
          if (l5 <= 0L) {
            this.activity.db.insertEmployee(data);
          } else {
            data.put("_id", l5);
            this.activity.db.updateEmployee(l5, data);
          }
          ++this.employeeCount;
        }
        catch (Exception localException6) {
          localException6.printStackTrace();
        }
        ++this.progress;
        this.publishProgress(new Integer[] { this.progress });
      }

      for(ContentValues data : this.activity.qbData.items) {

        if (isCancelled())
          return null;
        try {
          String categoryname = data.getAsString("category");
          // A named category is resolved to its id and created in the company when the lookup
          // returns 0; "category" then holds that id instead of the name.
          if (AppUtils.isNotBlank(categoryname)) {
            long l6 = this.activity.db.findCategoryId(this.activity.company, categoryname);
            if (l6 == 0L)
              l6 = this.activity.db.insertCategory(this.activity.company, 1, categoryname);
            data.put("category", l6);
          }

          long l7 = this.activity.db.findItemIdByExternalId(this.activity.company.getId(), data.getAsString("item_externalid"), "qb");
          if (l7 <= 0L) {
            this.activity.db.insertItem(data);
          } else  {
            data.put("_id", l7);
            this.activity.db.updateItem(data);
          }
          ++this.itemCount;
        }
        catch (Exception localException7) {
          localException7.printStackTrace();
        }
        ++this.progress;
        this.publishProgress(new Integer[] { this.progress });
      }
    }
    catch (Exception localException8) {
      // An exception caught here skips all remaining lists, yet the task still ends normally.
      localException8.printStackTrace();
    }
    return null;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject) {
    return this.bgProcess();
  }

  protected final void onPostExecute(Object paramObject) {
    try {
      this.activity.progressDialog.dismiss();
    } catch (Exception localException) {
    }
    AppUtils.showToast((Context) this.activity, isCancelled() ? "Import was cancelled" : "Finished the import");
    this.activity.deleteDownloadedFile();
    this.activity.invalidateOptionsMenu();
    this.activity.finish();
  }

  protected final void onPreExecute() {
    super.onPreExecute();
    this.activity.showDialog(4);
  }

  protected final void onProgressUpdate(Object[] paramArrayOfObject) {
     // The cast holds because every publishProgress call passes a one-element Integer array.
     this.activity.progressDialog.setProgress(((Integer[])paramArrayOfObject)[0]);
  }
}
