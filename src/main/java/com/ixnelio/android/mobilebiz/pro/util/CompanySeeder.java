/*
 * Creates a company row and fills in that company's default setup data: its locale, tax codes,
 * price levels, statuses, payment methods, transaction numbering, payment terms, totals-block
 * settings, email templates and reports. insertCompany runs the whole sequence in one SQLite
 * transaction, and most other public methods are the steps it calls, each keyed by the new
 * company's row id passed as a long or as its string form. The company's stored co_locale, in
 * "language,country" form, decides the template language pref and the country tax defaults.
 * PrintTemplates' app locale is set to that locale while the steps run and reset to Locale.US
 * afterwards. Smaller helpers look up the default or system company id, list all company ids, and
 * clear recent-record entries from SharedPreferences.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.ixnelio.android.mobilebiz.pro.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Holds no fields, only static helpers. Every method works on the SQLiteDatabase the caller passes
 * in and never opens or closes it.
 */
public final class CompanySeeder {
   /**
    * Inserts the company and seeds its defaults as one unit of work, then returns the id that
    * db.insert gave the company row. The caller's ContentValues is changed in place: it gains
    * lastupdated, and also datecreated when no _id was supplied. If any step throws, the finally
    * block ends the transaction without it having been marked successful, so SQLite rolls back the
    * company row together with everything already seeded. The exception then reaches the caller.
    */
   public static long insertCompany(Context context, SQLiteDatabase db, ContentValues values) {
      long rowId;
      String payrollProvider;

      try {
         // The transaction starts before the first write so that the company row and all its
         // seeded rows commit together or not at all.
         db.beginTransaction();
         String companyId = values.getAsString("_id");
         String now = AppUtils.formatDateTime(new Date());
         // datecreated is stamped only when the caller supplied no _id. A caller that passes an
         // explicit _id keeps whatever datecreated it put in values.
         if(AppUtils.isBlank(companyId)) {
            values.put("datecreated", now);
         }

         // lastupdated gets the same timestamp as datecreated, so a freshly created row has equal
         // created and updated times.
         values.put("lastupdated", now);
         rowId = db.insert("company", null, values);
         // The string form of the new row id is spliced into the SQL text below, for example
         // "_id=42".
         String sql = new StringBuilder(String.valueOf(rowId)).toString();
         // Reads back the row just written, because co_locale may or may not have been in the
         // caller's values.
         Cursor _c = db.rawQuery("select co_locale,_id from company where _id=" + sql, null);
         if(_c.moveToFirst()) {
            String _coLocale = AppUtils.getCursorString(_c, "co_locale");
            // Without a stored locale the company takes the device locale as "language,country"
            if(AppUtils.isBlank(_coLocale)) {
               Locale _locale = context.getResources().getConfiguration().locale;
               // For example, a device locale with language "en" and country "US" stores "en,US".
               _coLocale = _locale.getLanguage() + "," + _locale.getCountry();
               ContentValues _valuesLocale = new ContentValues();
               _valuesLocale.put("_id", sql);
               _valuesLocale.put("co_locale", _coLocale);
               db.execSQL("update company set co_locale=\'" + _coLocale + "\' where _id=" + sql);
            }
         }

         _c.close();
         // Queries co_locale again, so payrollProvider holds the value now stored in the row,
         // whether the caller supplied it or it was just defaulted. It is null only when the row
         // cannot be found.
         sql = new StringBuilder(String.valueOf(rowId)).toString();
         _c = db.query("company", new String[]{"co_locale"}, "_id=" + sql, null, null, null, null);
         payrollProvider = _c.moveToFirst()?AppUtils.getCursorString(_c, "co_locale"):null;
         _c.close();
         // The language part of the stored "language,country" string becomes the company pref
         // co_tpl_lang. It is written only when parsing yields a non-blank code.
         String _languageCode = AppUtils.parseLanguageCode(payrollProvider);
         if(AppUtils.isNotBlank(_languageCode)) {
            updateOrInsertCompanyPref(db, new StringBuilder(String.valueOf(rowId)).toString(), "co_tpl_lang", _languageCode);
         }

         // Switches PrintTemplates to the company's locale for the seeding steps below. The
         // finally block resets it to Locale.US whether or not they succeed.
         PrintTemplates.setAppLocale(context, AppUtils.parseLocale(payrollProvider));
         // Every step from here on needs the company row to exist already. insertDefaultTaxes
         // updates that row, and insertTotalsTemplates writes nothing unless it finds the row.
         insertUncategorizedCategory(context, db, rowId);
         insertTotalsTemplates(context, db, new StringBuilder(String.valueOf(rowId)).toString());
         insertDefaultTaxes(context, db, rowId, payrollProvider);
         insertDefaultPriceLevels(context, db, rowId);
         insertDefaultStatuses(context, db, rowId);
         insertDefaultPaymethods(context, db, rowId);
         // insertTrannumbers must run before insertTrannumberPrefixes. The latter only issues
         // UPDATEs, so without these rows it would match nothing.
         insertTrannumbers(db, new StringBuilder(String.valueOf(rowId)).toString());
         insertTrannumberPrefixes(context, db, new StringBuilder(String.valueOf(rowId)).toString());
         insertDefaultTerms(context, db, new StringBuilder(String.valueOf(rowId)).toString());
         insertTermDaysPrefs(db, new StringBuilder(String.valueOf(rowId)).toString());
         insertDefaultReports(context, db, new StringBuilder(String.valueOf(rowId)).toString());
         insertEmailTemplates(context, db, new StringBuilder(String.valueOf(rowId)).toString(), false);
         // This is reached only when every step above returned normally. Only then does
         // endTransaction commit.
         db.setTransactionSuccessful();
      } finally {
         // Runs on success and on failure alike. The locale is restored first, and then
         // endTransaction commits or rolls back depending on whether the transaction was marked
         // successful.
         PrintTemplates.setAppLocale(context, Locale.US);
         db.endTransaction();
      }

      return rowId;
   }

   /**
    * Inserts one tax code for the company, using taxCode as both its name and its display name and
    * storing rate as given. The istax1 and istax2 flags are always opposite: isTax1 true stores
    * booleanToInt(true) in istax1 and booleanToInt(false) in istax2. Returns the new row id, or -1
    * when SQLiteDatabase.insert fails.
    */
   private static long insertTaxCode(SQLiteDatabase db, long companyId, String taxCode, String rate, boolean isTax1) {
      ContentValues _values = new ContentValues();
      _values.put("taxcompany", Long.valueOf(companyId));
      _values.put("name", taxCode);
      _values.put("displayname", taxCode);
      _values.put("rate", rate);
      _values.put("istax1", isTax1?Integer.valueOf(AppUtils.booleanToInt(true)):Integer.valueOf(AppUtils.booleanToInt(false)));
      _values.put("istax2", !isTax1?Integer.valueOf(AppUtils.booleanToInt(true)):Integer.valueOf(AppUtils.booleanToInt(false)));
      String _now = AppUtils.formatDateTime(new Date());
      _values.put("datecreated", _now);
      _values.put("lastupdated", _now);
      return db.insert("taxcode", null, _values);
   }

   /**
    * Returns the id of the report with this title for this company, inserting the report only when
    * none exists. The lookup is by rpt_company and rpt_title, not rpt_name, so a second call with
    * the same title returns the first row's id and adds nothing. A null isSystem counts as false,
    * and a null isSummary or reportParent leaves that column out of the insert. onDashboard is
    * unboxed and must not be null.
    */
   public static long insertReport(SQLiteDatabase db, String companyId, String reportName, String title, int type, String criteria, Boolean isSystem, Boolean isSummary, Boolean onDashboard, Long reportParent) {
      long rowId = 0L;
      int reportSystemSQLValue = 0;
      if(isSystem != null && isSystem.booleanValue()) {
         reportSystemSQLValue = 1;
      }

      // A blank companyId is matched as "" in the lookup. The insert below still stores companyId
      // exactly as it was passed.
      String _companyId = AppUtils.isNotBlank(companyId)?companyId:"";
      Cursor _c = db.query("report", new String[]{"_id"}, "rpt_company=? and rpt_title=? ", new String[]{_companyId, title}, null, null, null);
      if(_c.moveToFirst()) {
         rowId = AppUtils.getLongColumn(_c, "_id");
      }

      _c.close();
      // rowId is still 0 when the lookup found nothing. In that case the report is inserted, and
      // the method returns the new id, or -1 if the insert fails.
      if(rowId <= 0L) {
         ContentValues _values = new ContentValues();
         _values.put("rpt_company", companyId);
         _values.put("rpt_name", reportName);
         _values.put("rpt_title", title);
         _values.put("rpt_type", Integer.valueOf(type));
         _values.put("rpt_dboard", Integer.valueOf(onDashboard.booleanValue()?1:0));
         if(isSummary != null) {
            _values.put("rpt_summarycount", Integer.valueOf(AppUtils.booleanToInt(isSummary.booleanValue())));
         }

         if(reportParent != null) {
            _values.put("rpt_parent", reportParent);
         }

         _values.put("issystem", Integer.valueOf(reportSystemSQLValue));
         _values.put("rpt_criteria", criteria);
         rowId = db.insert("report", null, _values);
      }

      return rowId;
   }

   /**
    * Same as insertReport, with onDashboard fixed to true.
    */
   public static long insertReportOnDashboard(SQLiteDatabase db, String companyId, String reportName, String title, int type, String criteria, Boolean isSystem, Boolean isSummary, Long reportParent) {
      return insertReport(db, companyId, reportName, title, type, criteria, isSystem, isSummary, Boolean.valueOf(true), reportParent);
   }

   /**
    * Returns the _id of a company flagged co_isdefault=1, as a string, or "" when there is none.
    * The query has no ORDER BY, so if several rows carry the flag, whichever the cursor returns
    * first wins.
    */
   public static String findDefaultCompanyId(SQLiteDatabase db) {
      String companyId = "";
      Cursor _cDefaultCompanyId = db.rawQuery("select _id from company where co_isdefault=1", null);
      if(_cDefaultCompanyId.moveToFirst()) {
         companyId = AppUtils.getCursorString(_cDefaultCompanyId, "_id");
      }

      _cDefaultCompanyId.close();
      return companyId;
   }

   /**
    * Removes every key in the default SharedPreferences that starts with "recentrec_maxsize" or
    * "recentrec_idx_". Each removal is committed on its own, synchronously. Keys without either
    * prefix are left as they are.
    */
   public static void clearRecentPrefs(Context context) {
      SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(context);
      Set _keysSet = _prefs.getAll().keySet();
      Iterator _keysIterator = _keysSet.iterator();

      // The inner do-while skips keys that match neither prefix. The method returns as soon as the
      // iterator runs out, so a store with no matching keys changes nothing.
      while(true) {
         String _key;
         do {
            if(!_keysIterator.hasNext()) {
               return;
            }

            _key = (String)_keysIterator.next();
         } while(!_key.startsWith("recentrec_maxsize") && !_key.startsWith("recentrec_idx_"));

         _prefs.edit().remove(_key).commit();
      }
   }

   /**
    * Inserts a single category for the company with the localized data_uncategorized name, type 1,
    * subtype 1 and issystem set to 1.
    */
   public static void insertUncategorizedCategory(Context context, SQLiteDatabase db, long companyId) {
      ContentValues values = new ContentValues();
      values.put("catcompany", Long.valueOf(companyId));
      values.put("name", context.getString(R.string.data_uncategorized));
      values.put("type", Integer.valueOf(1));
      values.put("subtype", Integer.valueOf(1));
      values.put("issystem", Integer.valueOf(1));
      db.insert("category", null, values);
   }

   /**
    * Chooses the default tax code names and rates from string resources according to the country
    * of defaultLocale. The generic resources apply unless a listed country matches. Tax 1 is
    * always inserted. Tax 2 is inserted only where twoTaxes is set, which happens for ar, ca, my
    * and in. The company row then gets co_tax_type and co_tax_1, and co_tax_2 only when
    * gstFactorOk is set, which happens only for ca.
    */
   public static void insertDefaultTaxes(Context context, SQLiteDatabase db, long companyId, String defaultLocale) {
      String taxCode1;
      String taxCode2;
      String shortTaxName1;
      String shortTaxName2;
      boolean twoTaxes = false;
      // The country is matched case-insensitively against lowercase codes. For example, "en,CA"
      // parses to country "CA", which matches the "ca" block.
      Locale _lc = AppUtils.parseLocale(defaultLocale);
      String _lcCountry = _lc.getCountry();
      taxCode1 = context.getString(R.string.data_default_tax1code);
      taxCode2 = context.getString(R.string.data_default_tax2code);
      shortTaxName1 = context.getString(R.string.data_default_tax1rate);
      shortTaxName2 = context.getString(R.string.data_default_tax2rate);
      // Each country check is a separate if rather than an else-if. Because a locale has only one
      // country and the codes are all different, at most one block overrides the defaults.
      if("ar".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_argentina);
         taxCode2 = context.getString(R.string.data_default_tax2code_argentina);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_argentina);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_argentina);
         twoTaxes = true;
      }

      if("au".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_australia);
         taxCode2 = context.getString(R.string.data_default_tax2code_australia);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_australia);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_australia);
      }

      if("at".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_austria);
         taxCode2 = context.getString(R.string.data_default_tax2code_austria);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_austria);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_austria);
      }

      // gstFactorOk controls both the tax type written to the company and whether co_tax_2 is
      // linked.
      boolean gstFactorOk = false;
      if("ca".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_canada);
         taxCode2 = context.getString(R.string.data_default_tax2code_canada);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_canada);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_canada);
         twoTaxes = true;
         gstFactorOk = true;
      }

      if("fr".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_france);
         taxCode2 = context.getString(R.string.data_default_tax2code_france);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_france);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_france);
      }

      if("de".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_germany);
         taxCode2 = context.getString(R.string.data_default_tax2code_germany);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_germany);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_germany);
      }

      if("ie".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_ireland);
         taxCode2 = context.getString(R.string.data_default_tax2code_ireland);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_ireland);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_ireland);
      }

      if("it".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_italy);
         taxCode2 = context.getString(R.string.data_default_tax2code_italy);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_italy);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_italy);
      }

      if("mx".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_mexico);
         taxCode2 = context.getString(R.string.data_default_tax2code_mexico);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_mexico);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_mexico);
      }

      if("nz".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_newzealand);
         taxCode2 = context.getString(R.string.data_default_tax2code_newzealand);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_newzealand);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_newzealand);
      }

      if("sg".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_singapore);
         taxCode2 = context.getString(R.string.data_default_tax2code_singapore);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_singapore);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_singapore);
      }

      if("za".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_southafrica);
         taxCode2 = context.getString(R.string.data_default_tax2code_southafrica);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_southafrica);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_southafrica);
      }

      if("es".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_spain);
         taxCode2 = context.getString(R.string.data_default_tax2code_spain);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_spain);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_spain);
      }

      if("gb".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_uk);
         taxCode2 = context.getString(R.string.data_default_tax2code_uk);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_uk);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_uk);
      }

      if("ph".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_philippines);
         taxCode2 = context.getString(R.string.data_default_tax2code_philippines);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_philippines);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_philippines);
      }

      if("be".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_belgium);
         taxCode2 = context.getString(R.string.data_default_tax2code_belgium);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_belgium);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_belgium);
      }

      if("fi".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_finland);
         taxCode2 = context.getString(R.string.data_default_tax2code_finland);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_finland);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_finland);
      }

      if("gr".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_greece);
         taxCode2 = context.getString(R.string.data_default_tax2code_greece);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_greece);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_greece);
      }

      if("pt".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_portugal);
         taxCode2 = context.getString(R.string.data_default_tax2code_portugal);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_portugal);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_portugal);
      }

      if("my".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_malaysia);
         taxCode2 = context.getString(R.string.data_default_tax2code_malaysia);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_malaysia);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_malaysia);
         twoTaxes = true;
      }

      if("in".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_india);
         taxCode2 = context.getString(R.string.data_default_tax2code_india);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_india);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_india);
         twoTaxes = true;
      }

      if("id".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_indonesia);
         taxCode2 = context.getString(R.string.data_default_tax2code_indonesia);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_indonesia);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_indonesia);
      }

      if("th".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_thailand);
         taxCode2 = context.getString(R.string.data_default_tax2code_thailand);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_thailand);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_thailand);
      }

      if("jp".equalsIgnoreCase(_lcCountry)) {
         taxCode1 = context.getString(R.string.data_default_tax1code_japan);
         taxCode2 = context.getString(R.string.data_default_tax1rate_japan);
         shortTaxName1 = context.getString(R.string.data_default_tax1rate_japan);
         shortTaxName2 = context.getString(R.string.data_default_tax2rate_japan);
      }

      long tax1Id;
      // tax2Id stays 0 when only one tax code is inserted. It is written to the company only in
      // the gstFactorOk case, and that case always inserts the second code.
      long tax2Id = 0L;
      tax1Id = insertTaxCode(db, companyId, taxCode1, shortTaxName1, true);
      if(twoTaxes) {
         tax2Id = insertTaxCode(db, companyId, taxCode2, shortTaxName2, false);
      }

      ContentValues _values = new ContentValues();
      // co_tax_type is 2 for every country except ca, which gets 3.
      int taxType = 2;
      if(gstFactorOk) {
         taxType = 3;
      }

      _values.put("co_tax_type", Integer.valueOf(taxType));
      _values.put("co_tax_1", Long.valueOf(tax1Id));
      if(gstFactorOk) {
         _values.put("co_tax_2", Long.valueOf(tax2Id));
      }

      // companyId is a long, so the where clause is a plain numeric comparison such as "_id=42".
      db.update("company", _values, "_id=" + companyId, null);
   }

   /**
    * Runs two passes over the company's trannumbers rows. The first sets interval 1, mindigits 3
    * and digitfiller '0' on all of them. The second sets a prefix from
    * AppUtils.getTransactionNumberPrefix for each of the eight listed record types. Nothing is
    * inserted here, so the rows must already exist. Record types outside the list keep the
    * numbering settings but get no prefix.
    */
   public static void insertTrannumberPrefixes(Context context, SQLiteDatabase db, String companyId) {
      db.execSQL("UPDATE trannumbers SET interval=1, mindigits=3, digitfiller=\'0\' WHERE company=" + companyId);
      String[] tranTypesArray = new String[]{"cashsale", "estimate", "customerpayment", "invoice", "salesorder", "purchaseorder", "itemreceipt", "vendorbill"};
      int i = 0;

      // One UPDATE runs per record type, each limited to this company's row for that type.
      for(int l = tranTypesArray.length; i < l; ++i) {
         String it = tranTypesArray[i];
         String newPrefix = AppUtils.getTransactionNumberPrefix(context, it);
         db.execSQL("UPDATE trannumbers SET prefix=\'" + newPrefix + "\' WHERE recordtype=\'" + it + "\' and company=" + companyId);
      }
   }

   /**
    * AppUtils.buildEmailTemplatesLocalized returns complete SQL statements, and they are executed
    * in array order. A null or empty array runs nothing. overwrite is passed through unchanged,
    * and insertCompany passes false.
    */
   public static void insertEmailTemplates(Context context, SQLiteDatabase db, String companyId, boolean overwrite) {
      String[] insertValues = AppUtils.buildEmailTemplatesLocalized(context, db, "emailtemplate", companyId, overwrite);

      for(int i = 0; insertValues != null && i < insertValues.length; ++i) {
         db.execSQL(insertValues[i]);
      }

   }

   /**
    * Builds the INSERT statement as text. Type 1 items also get onhand 10, availableqty 10 and
    * committedqty 0, while other types leave those columns out. Take type 2 with taxable true and
    * unit "unit": the column list ends "pricingunit,istaxable" and the values end "'unit',<tab>1".
    * istaxable is 1 or 0.
    */
   private static void insertItem(SQLiteDatabase db, int type, String itemId, String desc, double retailPrice, String unitName, boolean taxable, long catId, long companyId) {
      db.execSQL("insert into item(itemid,itemcompany,category,description,itemtype,retailprice,pricingunit," + (type == 1?"onhand,availableqty,committedqty,":"") + "istaxable) values (\t\'" + itemId + "\',\t\'" + companyId + "\',\t\'" + catId + "\',\t\'" + desc + "\',\t" + type + ",\t" + retailPrice + ",\t\'" + unitName + "\'," + (type == 1?"\t10,\t10,\t0,":"") + "\t" + (taxable?1:0) + ")");
   }

   /**
    * Adds four sample items to the given category: three type 1 items with stock columns filled
    * and one type 2 item without them.
    */
   public static void insertDefaultItems(SQLiteDatabase db, long companyId, long catId) {
      insertItem(db, 1, "DVD-R", "4.7 GB DVD-R", 20.0D, "pc", true, catId, companyId);
      insertItem(db, 1, "CD-R", "80 minute 700 MB CD-R", 25.0D, "pc", false, catId, companyId);
      insertItem(db, 1, "Cable - IDE", "18 inch IDE hard drive connector cable", 8.5D, "pc", true, catId, companyId);
      insertItem(db, 2, "Hardware Repair (store)", "In-store hardware repair and/or service.", 50.0D, "unit", true, catId, companyId);
   }

   /**
    * When type is given, the payment method is also marked issystem 1. A null type leaves both
    * type and issystem out of the insert.
    */
   private static void insertPaymethod(SQLiteDatabase db, long companyId, String name, Integer type) {
      ContentValues _valuesPaymethod = new ContentValues();
      _valuesPaymethod.put("paycompany", Long.valueOf(companyId));
      _valuesPaymethod.put("name", name);
      if(type != null) {
         _valuesPaymethod.put("type", type);
         _valuesPaymethod.put("issystem", Integer.valueOf(1));
      }

      db.insert("paymethod", null, _valuesPaymethod);
   }

   /**
    * Inserts unconditionally with no type and no issystem, so each call adds a new row even when a
    * status with the same name exists.
    */
   private static void insertStatusWithProbability(SQLiteDatabase db, long companyId, String name, String category, Integer probability) {
      insertStatus(db, companyId, name, category, (Integer)null, probability, (Integer)null);
   }

   /**
    * Looks only for a system status of this company with the given type, and inserts one flagged
    * issystem 1 when none is found. Name and category are not part of the check. A later call that
    * reuses a type already present, even for another category, therefore inserts nothing.
    */
   public static void insertStatusIfMissing(SQLiteDatabase db, long companyId, String name, String category, Integer systemStatusType, Integer probability) {
      Cursor tmpC = db.query("status", new String[]{"_id"}, "statcompany=? and type=? and issystem=?", new String[]{new StringBuilder(String.valueOf(companyId)).toString(), systemStatusType + "", "1"}, null, null, null);
      if(!tmpC.moveToFirst()) {
         insertStatus(db, companyId, name, category, systemStatusType, probability, Integer.valueOf(1));
      }

      tmpC.close();
   }

   /**
    * Arguments passed as null are left out of the insert rather than stored as explicit nulls.
    */
   private static void insertStatus(SQLiteDatabase db, long companyId, String name, String category, Integer systemStatusType, Integer probability, Integer systemFlag) {
      ContentValues _valuesStatus = new ContentValues();
      _valuesStatus.put("statcompany", Long.valueOf(companyId));
      _valuesStatus.put("name", name);
      _valuesStatus.put("category", category);
      if(systemStatusType != null) {
         _valuesStatus.put("type", systemStatusType);
      }

      if(probability != null) {
         _valuesStatus.put("probability", probability);
      }

      if(systemFlag != null) {
         _valuesStatus.put("issystem", systemFlag);
      }

      db.insert("status", null, _valuesStatus);
   }

   /**
    * Builds a literal WHERE clause from the values stored in values under each listed key. It
    * updates every matching prefs row with the full value set, and inserts a new row only when the
    * update touched nothing. For keys p_group and p_key with values <g> and k, the clause is "
    * p_group='<g>' and  p_key='k'". Columns that are not listed do not affect matching.
    */
   public static void upsertPref(SQLiteDatabase db, ContentValues values, String[] whereColumnsKeysArray) {
      String _nativeWhere = " ";
      if(whereColumnsKeysArray != null) {
         for(int i = 0; whereColumnsKeysArray != null && i < whereColumnsKeysArray.length; ++i) {
            String it = whereColumnsKeysArray[i];
            String _whereValue = values.getAsString(it);
            _nativeWhere = _nativeWhere + (i > 0?" and ":"");
            _nativeWhere = _nativeWhere + " " + it + "=\'" + _whereValue + "\'";
         }
      }

      int _updatedRows = db.update("prefs", values, _nativeWhere, null);
      // The update count decides between update and insert, so an existing match is overwritten
      // rather than duplicated.
      if(_updatedRows == 0) {
         db.insert("prefs", null, values);
      }

   }

   /**
    * Writes three company prefs, each with p_value 7: co_termdays_invoice, co_termdays_order and
    * co_termdays_estimate. One ContentValues is reused and only p_key changes between calls, so
    * the value and the company references carry over. Rows are matched on p_group, p_key and
    * p_reftype only.
    */
   public static void insertTermDaysPrefs(SQLiteDatabase db, String companyId) {
      String[] _whereKeys = new String[]{"p_group", "p_key", "p_reftype"};
      ContentValues _valuesTd = new ContentValues();
      _valuesTd.put("p_group", Integer.valueOf(AppConstants.PREF_GROUP_COMPANY));
      _valuesTd.put("p_key", "co_termdays_invoice");
      _valuesTd.put("p_value", Integer.valueOf(7));
      _valuesTd.put("p_ref", companyId);
      _valuesTd.put("p_reftype", "company");
      _valuesTd.put("p_co", companyId);
      upsertPref(db, _valuesTd, _whereKeys);
      _valuesTd.put("p_key", "co_termdays_order");
      upsertPref(db, _valuesTd, _whereKeys);
      _valuesTd.put("p_key", "co_termdays_estimate");
      upsertPref(db, _valuesTd, _whereKeys);
   }

   /**
    * Writes one company pref, updating the row matched by key, group, company and reftype, and
    * inserting when none matches. Returns true when the update touched at least one row or the
    * insert produced a positive id. Returns false only when no row matched and the insert failed
    * with -1.
    */
   public static boolean updateOrInsertCompanyPref(SQLiteDatabase db, String companyId, String prefKey, String prefValue) {
      long _rowId;
      ContentValues _values = new ContentValues();
      _values.put("p_group", Integer.valueOf(AppConstants.PREF_GROUP_COMPANY));
      _values.put("p_key", prefKey);
      _values.put("p_value", prefValue);
      _values.put("p_ref", companyId);
      _values.put("p_reftype", "company");
      _values.put("p_co", companyId);
      // Unlike upsertPref, this match includes p_co, so each company keeps its own row per key.
      // For example, key co_tpl_lang for company 42 matches only rows whose p_co is 42.
      String _where = "p_key=\'" + prefKey + "\' and p_group=\'" + AppConstants.PREF_GROUP_COMPANY + "\' and p_co=" + companyId + " and p_reftype=\'company\'";
      long _updatedRows = (long)db.update("prefs", _values, _where, null);
      if(_updatedRows == 0L) {
         _rowId = db.insert("prefs", null, _values);
      } else {
         // The count of updated rows stands in for a row id here, so any successful update makes
         // the method return true.
         _rowId = _updatedRows;
      }

      return _rowId > 0L;
   }

   /**
    * Returns the _id of a company flagged issystem=1, as a string, or "" when there is none.
    */
   public static String findSystemCompanyId(SQLiteDatabase db) {
      String systemCompanyIdStr = "";
      Cursor _c = db.query("company", new String[]{"_id"}, "issystem=1", null, null, null, null);
      if(_c.moveToFirst()) {
         systemCompanyIdStr = AppUtils.getCursorString(_c, "_id");
      }

      _c.close();
      return systemCompanyIdStr;
   }

   /**
    * Seven payment methods are inserted in this order. Cash and check carry types 1 and 2 and are
    * marked as system rows. The five card and online methods have no type and no system flag.
    */
   public static void insertDefaultPaymethods(Context context, SQLiteDatabase db, long companyId) {
      insertPaymethod(db, companyId, context.getString(R.string.data_paymethod_cash), Integer.valueOf(1));
      insertPaymethod(db, companyId, context.getString(R.string.data_paymethod_check), Integer.valueOf(2));
      insertPaymethod(db, companyId, context.getString(R.string.data_paymethod_visa), (Integer)null);
      insertPaymethod(db, companyId, context.getString(R.string.data_paymethod_mastercard), (Integer)null);
      insertPaymethod(db, companyId, context.getString(R.string.data_paymethod_amex), (Integer)null);
      insertPaymethod(db, companyId, context.getString(R.string.data_paymethod_discover), (Integer)null);
      insertPaymethod(db, companyId, context.getString(R.string.data_paymethod_paypal), (Integer)null);
   }

   /**
    * Writes the totals-block template prefs, but only if the company row exists. For each of the
    * four suffixes, every totals line (subtotal, discount, shipping, taxes, tax1, tax2, total,
    * payment, balance) gets four prefs: a label, a value placeholder such as {TNX.GROSS} stored
    * literally, a show flag and a shownot0 flag. That is 36 prefs per suffix and 144 in all.
    * Because each write goes through updateOrInsertCompanyPref, calling this again resets the
    * prefs to these defaults.
    */
   public static void insertTotalsTemplates(Context context, SQLiteDatabase db, String companyId) {
      // The existence check means an unknown companyId writes nothing, instead of creating prefs
      // for a company that does not exist.
      Cursor _c = db.query("company", new String[]{"_id"}, "_id=" + companyId, null, null, null, null);
      if(_c.moveToFirst()) {
         String[] valuesArr = new String[]{"q", "o", "i", "c"};

         for(int i = 0; i < valuesArr.length; ++i) {
            String it = valuesArr[i];
            updateOrInsertCompanyPref(db, companyId, "tpl_ttllbl_subtotal_" + it, context.getString(R.string.data_totals_label_subtotal));
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlval_subtotal_" + it, "{TNX.GROSS}");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshow_subtotal_" + it, "1");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshownot0_subtotal_" + it, "0");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttllbl_discount_" + it, context.getString(R.string.data_totals_label_discount));
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlval_discount_" + it, "{TNX.DISCOUNT}");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshow_discount_" + it, "1");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshownot0_discount_" + it, "0");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttllbl_shipping_" + it, context.getString(R.string.data_totals_label_shipping));
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlval_shipping_" + it, "{TNX.SHIPPING}");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshow_shipping_" + it, "1");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshownot0_shipping_" + it, "0");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttllbl_taxes_" + it, context.getString(R.string.data_totals_label_taxes));
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlval_taxes_" + it, "{TNX.TAX}");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshow_taxes_" + it, "1");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshownot0_taxes_" + it, "0");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttllbl_tax1_" + it, context.getString(R.string.data_totals_label_tax1));
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlval_tax1_" + it, "{TNX.TAX}");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshow_tax1_" + it, "1");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshownot0_tax1_" + it, "0");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttllbl_tax2_" + it, context.getString(R.string.data_totals_label_tax2));
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlval_tax2_" + it, "{TNX.TAX2}");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshow_tax2_" + it, "1");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshownot0_tax2_" + it, "0");
            // The total row's label and value are wrapped in <b> tags, stored as part of the pref
            // text.
            updateOrInsertCompanyPref(db, companyId, "tpl_ttllbl_total_" + it, "<b>" + context.getString(R.string.data_totals_label_total) + "</b>");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlval_total_" + it, "<b>{TNX.TOTAL}</b>");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshow_total_" + it, "1");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshownot0_total_" + it, "0");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttllbl_payment_" + it, context.getString(R.string.data_totals_label_lesspayment));
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlval_payment_" + it, "{TNX.PAID}");
            // Payment and balance rows get a show flag of "0" for suffixes q and o, and "1" for i
            // and c. Every shownot0 flag is "0".
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshow_payment_" + it, it.equals("q") || it.equals("o")?"0":"1");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshownot0_payment_" + it, "0");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttllbl_balance_" + it, context.getString(R.string.data_totals_label_balancedue));
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlval_balance_" + it, "{TNX.BALANCE}");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshow_balance_" + it, it.equals("q") || it.equals("o")?"0":"1");
            updateOrInsertCompanyPref(db, companyId, "tpl_ttlshownot0_balance_" + it, "0");
         }
      }

      _c.close();
   }

   /**
    * Each statement inserts a row carrying only recordtype and company. Every other column takes
    * its table default until insertTrannumberPrefixes fills in interval, digits, filler and
    * prefix.
    */
   public static void insertTrannumbers(SQLiteDatabase db, String companyId) {
      db.execSQL("insert into trannumbers(recordtype,company) values(\'vendorbill\'," + companyId + ") ");
      db.execSQL("insert into trannumbers(recordtype,company) values(\'itemreceipt\'," + companyId + ") ");
      db.execSQL("insert into trannumbers(recordtype,company) values(\'cashsale\'," + companyId + ") ");
      db.execSQL("insert into trannumbers(recordtype,company) values(\'customerdeposit\'," + companyId + ") ");
      db.execSQL("insert into trannumbers(recordtype,company) values(\'customerpayment\'," + companyId + ") ");
      db.execSQL("insert into trannumbers(recordtype,company) values(\'estimate\'," + companyId + ") ");
      db.execSQL("insert into trannumbers(recordtype,company) values(\'invoice\'," + companyId + ") ");
      db.execSQL("insert into trannumbers(recordtype,company) values(\'salesorder\'," + companyId + ") ");
      db.execSQL("insert into trannumbers(recordtype,company) values(\'cashsale\'," + companyId + ") ");
      db.execSQL("insert into trannumbers(recordtype,company) values(\'purchaseorder\'," + companyId + ") ");
      db.execSQL("insert into trannumbers(recordtype,company) values(\'customercredits\'," + companyId + ") ");
   }

   /**
    * Returns every company _id in cursor order, or an empty list when the table is empty.
    */
   public static ArrayList<Long> getCompanyIds(SQLiteDatabase db) {
      ArrayList<Long> companyIds = new ArrayList();
      Cursor _c = db.query("company", new String[]{"_id"}, null, null, null, null, null);

      // Positions the cursor by index for each row up to getCount, so every row is read exactly
      // once.
      for(int i = 0; i < _c.getCount(); ++i) {
         _c.moveToPosition(i);
         companyIds.add(Long.valueOf(AppUtils.getLongColumn(_c, "_id")));
      }

      _c.close();
      return companyIds;
   }

   /**
    * Seeds the statuses for estimates, invoices, cash sales, sales orders, purchase orders, vendor
    * bills, customer payments, tasks and projects. Most go through insertStatusIfMissing, which
    * checks type alone. The later calls that reuse type 1 or type 2 for other categories therefore
    * find the row inserted for invoice and add nothing. After the inserts, every status row of the
    * company gets the same datecreated and lastupdated, including any rows that existed before.
    */
   public static void insertDefaultStatuses(Context context, SQLiteDatabase db, long companyId) {
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_estimate_closedlost), "estimate", Integer.valueOf(9), Integer.valueOf(0));
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_estimate_closedwon), "estimate", Integer.valueOf(8), Integer.valueOf(100));
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_estimate_proposal), "estimate", Integer.valueOf(7), Integer.valueOf(50));
      // These two estimate statuses have a probability but no type. They are inserted on every
      // call, without any existence check.
      insertStatusWithProbability(db, companyId, context.getString(R.string.data_statustype_estimate_negotiation), "estimate", Integer.valueOf(75));
      insertStatusWithProbability(db, companyId, context.getString(R.string.data_statustype_estimate_purchasing), "estimate", Integer.valueOf(90));
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_void), "invoice", Integer.valueOf(1), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_invoice_pendingpayment), "invoice", Integer.valueOf(4), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_invoice_partiallypaid), "invoice", Integer.valueOf(5), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_invoice_fullypaid), "invoice", Integer.valueOf(6), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_closed), "invoice", Integer.valueOf(2), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_void), "cashsale", Integer.valueOf(1), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_cash_pendingpayment), "cashsale", Integer.valueOf(11), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_cash_partiallypaid), "cashsale", Integer.valueOf(12), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_cash_fullypaid), "cashsale", Integer.valueOf(10), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_closed), "cashsale", Integer.valueOf(2), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_cancelled), "salesorder", Integer.valueOf(3), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_order_pendingbilling), "salesorder", Integer.valueOf(14), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_order_billed), "salesorder", Integer.valueOf(15), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_closed), "salesorder", Integer.valueOf(2), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_po_pendingreceipt), "purchaseorder", Integer.valueOf(21), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_po_partiallyreceived), "purchaseorder", Integer.valueOf(22), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_po_partiallyreceived_pendingbill), "purchaseorder", Integer.valueOf(23), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_po_partiallyreceived_fullybilled), "purchaseorder", Integer.valueOf(24), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_po_pendingbill), "purchaseorder", Integer.valueOf(25), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_po_fullybilled), "purchaseorder", Integer.valueOf(26), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_bill_pendingpayment), "vendorbill", Integer.valueOf(28), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_bill_partiallypaid), "vendorbill", Integer.valueOf(29), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_bill_fullypaid), "vendorbill", Integer.valueOf(30), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_closed), "vendorbill", Integer.valueOf(2), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_payment_undeposited), "customerpayment", Integer.valueOf(16), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_payment_deposited), "customerpayment", Integer.valueOf(17), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_payment_deposited), "task", Integer.valueOf(18), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_inprogress), "task", Integer.valueOf(19), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_completed), "task", Integer.valueOf(20), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_project_none), "project", Integer.valueOf(31), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_project_pending), "project", Integer.valueOf(32), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_project_awarded), "project", Integer.valueOf(33), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_project_notawarded), "project", Integer.valueOf(34), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_project_inprogress), "project", Integer.valueOf(35), (Integer)null);
      insertStatusIfMissing(db, companyId, context.getString(R.string.data_statustype_project_closed), "project", Integer.valueOf(36), (Integer)null);
      // One timestamp is shared by every status row so that they all carry identical creation and
      // update times. The update is filtered only by statcompany.
      String _now = AppUtils.formatDateTime(new Date());
      String _updateStatus = "update status set lastupdated=\'" + _now + "\'";
      _updateStatus = _updateStatus + ", datecreated=\'" + _now + "\'";
      _updateStatus = _updateStatus + " where statcompany=" + companyId;
      db.execSQL(_updateStatus);
   }

   /**
    * Inserts nine payment terms from three parallel arrays indexed together. vnArray's length
    * drives the loop, so all three arrays must stay the same length. The first term uses the
    * localized same-day name with 0 days. The others join a number and the localized days word,
    * for example "30 " plus the data_terms_days string with t_days "30". Descriptions are empty
    * strings.
    */
   public static void insertDefaultTerms(Context context, SQLiteDatabase db, String companyId) {
      String _immediateStr = context.getString(R.string.data_terms_sameday);
      String _daysStr = context.getString(R.string.data_terms_days);
      String[] vnArray = new String[]{_immediateStr, "7 " + _daysStr, "14 " + _daysStr, "21 " + _daysStr, "30 " + _daysStr, "45 " + _daysStr, "60 " + _daysStr, "180 " + _daysStr, "365 " + _daysStr};
      String[] vdArray = new String[]{"0", "7", "14", "21", "30", "45", "60", "180", "365"};
      String[] vdesArray = new String[]{"", "", "", "", "", "", "", "", ""};

      for(int i = 0; i < vnArray.length; ++i) {
         ContentValues _valuesTerm = new ContentValues();
         _valuesTerm.put("t_name", vnArray[i]);
         _valuesTerm.put("t_days", vdArray[i]);
         _valuesTerm.put("t_desc", vdesArray[i]);
         // t_co is set only when companyId is not blank. Otherwise the term row carries no
         // company.
         if(AppUtils.isNotBlank(companyId)) {
            _valuesTerm.put("t_co", companyId);
         }

         db.insert("terms", null, _valuesTerm);
      }

   }

   /**
    * For every row in cf, with no company filter, inserts a cac row linking the field to this
    * company and copying its position and isinactive value. Rows whose cf_subtype is 7 are marked
    * applied, and each of those also gets a cat row with record type "company".
    */
   public static void insertCustomFieldAssociations(SQLiteDatabase db, String companyId) {
      Cursor cApplied = db.rawQuery("select _id,isinactive,cf_position,cf_subtype,cf_defvalue  from cf", null);

      for(int i = 0; i < cApplied.getCount(); ++i) {
         cApplied.moveToPosition(i);
         String cfId = AppUtils.getCursorString(cApplied, "_id");
         String isinactive = AppUtils.getCursorString(cApplied, "isinactive");
         AppUtils.getCursorString(cApplied, "cf_defvalue");
         String cfPosition = AppUtils.getCursorString(cApplied, "cf_position");
         boolean isApplied = AppUtils.getIntColumn(cApplied, "cf_subtype") == 7;
         ContentValues _valuesCac = new ContentValues();
         _valuesCac.put("cac_company", companyId);
         _valuesCac.put("cac_custfield", cfId);
         _valuesCac.put("cac_position", cfPosition);
         _valuesCac.put("isinactive", isinactive);
         _valuesCac.put("cac_isapplied", isApplied?Integer.valueOf(1):Integer.valueOf(AppUtils.booleanToInt(false)));
         db.insert("cac", null, _valuesCac);
         if(isApplied) {
            // The same ContentValues is cleared and refilled, so none of the cac columns leak into
            // the cat insert.
            _valuesCac.clear();
            _valuesCac.put("ca_company", companyId);
            _valuesCac.put("ca_custfield", cfId);
            _valuesCac.put("ca_recordtype", "company");
            db.insert("cat", null, _valuesCac);
         }
      }

      cApplied.close();

   }

   /**
    * Inserts two system price levels at 0 percent: a base level flagged pl_isbase and a custom
    * level flagged pl_iscustom.
    */
   public static void insertDefaultPriceLevels(Context context, SQLiteDatabase db, long companyId) {
      ContentValues _values = new ContentValues();
      _values.put("pl_company", Long.valueOf(companyId));
      _values.put("pl_name", context.getString(R.string.data_default_pl_baseprice));
      _values.put("pl_pct", Integer.valueOf(0));
      _values.put("pl_desc", context.getString(R.string.data_default_pl_baseprice_desc));
      _values.put("pl_isbase", Integer.valueOf(1));
      _values.put("issystem", Integer.valueOf(1));
      db.insert("pricelevel", null, _values);
      // The clear stops pl_isbase from carrying over into the custom level's row.
      _values.clear();
      _values.put("pl_company", Long.valueOf(companyId));
      _values.put("pl_name", context.getString(R.string.data_default_pl_customprice));
      _values.put("pl_pct", Integer.valueOf(0));
      _values.put("pl_desc", context.getString(R.string.data_default_pl_customprice_desc));
      _values.put("pl_iscustom", Integer.valueOf(1));
      _values.put("issystem", Integer.valueOf(1));
      db.insert("pricelevel", null, _values);
   }

   /**
    * Creates eight reports through insertReport, so titles that already exist are reused rather
    * than duplicated. Seven of them appear on the dashboard; the items-sold details report does
    * not. Every report is a system report except the out-of-stock report, which is also the only
    * one with a summary count set. Criteria text comes from AppUtils builders.
    */
   public static void insertDefaultReports(Context context, SQLiteDatabase db, String companyId) {
      insertReportOnDashboard(db, companyId, "rpt_payments_register", context.getString(R.string.data_rpt_paymentsregister), 6, AppUtils.buildPaymentQuery(null), Boolean.valueOf(true), Boolean.valueOf(false), (Long)null);
      insertReportOnDashboard(db, companyId, "rpt_sales_register", context.getString(R.string.data_rpt_salesregister), 1, AppUtils.getDefaultTemplatesDir(), Boolean.valueOf(true), Boolean.valueOf(false), (Long)null);
      insertReportOnDashboard(db, companyId, "rpt_items_sold", context.getString(R.string.data_rpt_itemsold), 4, AppUtils.buildProfitQuery(null), Boolean.valueOf(true), Boolean.valueOf(false), (Long)null);
      insertReport(db, companyId, "rpt_itemsold_details", context.getString(R.string.data_rpt_itemsold_details), 8, AppUtils.buildSalesLineQuery(null), Boolean.valueOf(true), Boolean.valueOf(false), Boolean.valueOf(false), (Long)null);
      insertReportOnDashboard(db, companyId, "rpt_customer_profitability", context.getString(R.string.data_rpt_customerprofitability), 3, AppUtils.buildCustomerProfitQuery(), Boolean.valueOf(true), Boolean.valueOf(false), (Long)null);
      // The tax summary query receives the company id parsed as a Long, or null when companyId is
      // blank. A non-numeric id makes new Long throw NumberFormatException.
      insertReportOnDashboard(db, companyId, "rpt_tax_monthly", context.getString(R.string.data_rpt_monthlytaxreport), 2, AppUtils.buildTaxSummaryQuery(db, AppUtils.isNotBlank(companyId)?new Long(companyId):null), Boolean.valueOf(true), Boolean.valueOf(false), (Long)null);
      // The inventory report's id is kept so the out-of-stock report below can reference it as
      // rpt_parent. Because insertReport returns an existing report's id, this still resolves when
      // the inventory report already exists.
      long parent = insertReportOnDashboard(db, companyId, "rpt_item_inventory", context.getString(R.string.data_rpt_iteminventory), 7, AppUtils.buildInventoryQuery(null), Boolean.valueOf(true), Boolean.valueOf(false), (Long)null);
      // The out-of-stock report has no rpt_name and points at the inventory report as its parent.
      insertReportOnDashboard(db, companyId, null, context.getString(R.string.data_rpt_iteminventory_outofstock), 7, AppUtils.buildItemQuery(), Boolean.valueOf(false), Boolean.valueOf(true), Long.valueOf(parent));
   }
}
