package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ixnelio.android.mobilebiz.pro.ui.FilterCriteria;
import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;

public final class TransactionStore implements Serializable {
  private final Context context;
  private DatabaseHelper helper;
  private SQLiteDatabase database;
  private SharedPreferences prefs;

  public Cursor findReports(long companyId, String reportType) {
    String whereClause;
    if (AppUtils.isBlank(reportType)) {
      whereClause = "";
    } else {
      whereClause = "rpt_title LIKE '%" + AppUtils.escapeSql(reportType) + "%' ";
    }

    whereClause += (AppUtils.isNotBlank(whereClause) ? " and " : " ") + " (rpt_company=" + companyId + ")";

    String orderBy = "rpt_type asc, rpt_parent asc, rpt_title asc ";

    SQLiteDatabase db = getDatabase();

    Cursor cursor = db.query("report",
            new String[] { "_id", "issystem", "rpt_criteria", "rpt_company", "rpt_type", "rpt_public", "rpt_parent",
                    "rpt_summarycount", "rpt_dboard", "rpt_title" }, whereClause, null, null, null, orderBy);

    return cursor;
  }

  public Cursor queryTaxSummary(FilterCriteria filter, long companyId) {
    Cursor salesTaxCursor = null;
    try {
      String sqlfilter = buildTransactionFilter(filter, null, "t");

      if (AppUtils.isNotBlank(sqlfilter)) {
        sqlfilter += " and t.transtatus not in (1) ";
      }

      sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.trancompany = " + findDefaultCompany();
      sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";
      sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " lastpaydate is not null";// should have a payment
      sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.tranmemorize!=1 ";

      sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.trancompany=" + companyId + " ";

      String sql = " select  "
              + "  (select max(p.trandate) from transactions p where p.trantype=='customerpayment' and p.linkid=t._id) as lastpaydate, "
              + "   sum(tl.taxamt + coalesce(tl.tax2amt,0)) as taxamount,  " + "   sum(tl.amount-(tl.taxamt+ coalesce(tl.tax2amt,0))) as tranamount  "
              + "  from transactionlines tl    " + "  inner join transactions t on t._id = tl.parent "
              + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter : "");

      salesTaxCursor = getDatabase().rawQuery(sql, null);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return salesTaxCursor;
  }

  public void commitTransaction() {
    getDatabase().setTransactionSuccessful();
  }

  public Cursor getCategories() {
    String orderBy = "name asc ";

    Cursor cursor = getDatabase().query("category",
            new String[] { "_id", "name", "parent", "ref", "subtype", "type" }, null, null, null, null,
            orderBy);

    if (cursor != null)
      cursor.moveToFirst();

    return cursor;
  }

  /**
   * Query for the sales totals: transaction count, amount and taxes
   */
  public Cursor querySalesTotalsSummary(long companyId, SalesFilter filter) {
    String sqlfilter = buildSalesFilter(filter, null, "t");
    sqlfilter += " and t.trancompany = " + companyId;
    String sql = " select \tcount(t._id) as totalcount, "
            + "\tsum( round(t.tranamount, 2) ) as totalamt, \tsum( round(t.trantaxamt, 2) ) + sum( round(t.trantax2amt, 2) ) as totaltax"
            + "  from transactions t  where ";

    // display only NON memorized
    sql += sqlfilter + " and t.tranmemorize != 1";

    SQLiteDatabase db = getDatabase();
    Cursor csr = db.rawQuery(sql, null);

    return csr;
  }

  /**
   * Gets the attachments.
   * 
   * @param refId
   *          the ref id
   * @param modelName
   *          the model name
   * @return the attachments
   */
  public Cursor getAttachments(long refId, String modelName) {
    SQLiteDatabase db = getDatabase();

    Cursor cursor = db.query("attachments", new String[] { "_id", "at_company",
            "at_refid", "at_reftype", "at_desc",
            "at_ispublic", "at_path", "at_position" }, "at_refid in (?) and at_reftype=?",
            new String[] { refId + "", modelName }, null, null,
            "at_position,_id");

    cursor.moveToFirst();

    return cursor;
  }

  /**
   * Query the profit summary and taxes for each item, via tranlines
   */
  public Cursor queryItemProfit(FilterCriteria filter, long companyId) {
    String customFields = AppUtils.getFormattedValue(this, companyId);

    // custom item fields to add to the select list
    String[] fields = customFields.split(",");

    String fieldsToInclude = "";

    for (int i = 0; fields != null && i < fields.length; i++) {
      String field = fields[i];

      if (AppUtils.isNotBlank(field)) {
        fieldsToInclude += (AppUtils.isNotBlank(fieldsToInclude) ? "," : "");
        fieldsToInclude += "i." + field;
      }
    }

    String sqlfilter = buildTransactionFilter(filter, null, "t");

    // always add company, exclude memorized, exclude vendorbill, itemreceipt, purchaseorder

    sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.trancompany=" + companyId + " ";
    sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.tranmemorize!=1 ";
    sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";

    // sort order and limit

    String sortBy = filter != null ? filter.getSortOrder() : "";

    sortBy = (AppUtils.isNotBlank(sortBy)) ? " order by " + sortBy : "";

    String limit = (filter != null ? filter.getLimit() : "");

    if (AppUtils.isNotBlank(limit)) {
      sortBy += " LIMIT " + limit;
    }

    String sql = " select  i.itemid as item,  i._id as itemid,  'item' as itemtype,  i.barcode,  i.onhand,  i.availableqty,  i.barcode,  i.description, "
            + " c.name as categoryname," + " case when i.itemtype==0 then 'Non Inventory' "
            + " when i.itemtype==1 then 'Inventory' "
            + " when i.itemtype==2 then 'Service' "
            + " when i.itemtype==4 then 'Shipping' "
            + " when i.itemtype==5 then 'Description' "
            + "end as typename, case when istaxable==1 then 'Yes' end as taxable, "
            + " sum(tl.quantity) as qty,  sum(tl.taxamt + coalesce(tl.tax2amt,0)) as taxamt,  sum(tl.amount) as amount,  sum(tl.itemcost) as cost,  (sum(tl.amount) - (sum(tl.itemcost))) as profit "
            + (AppUtils.isNotBlank(fieldsToInclude) ? "," + fieldsToInclude : "")
            + " from item i  \tinner join transactionlines tl on i._id = tl.item  \tinner join transactions t on tl.parent = t._id  \tleft outer join category c on c._id = i.category "
            + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ")
            + " \tgroup by i.itemid " + sortBy;

    SQLiteDatabase db = getDatabase();
    Cursor amountDetailsCursor = db.rawQuery(sql, null);

    return amountDetailsCursor;
  }

  public void updateTemplateLanguage(Company company, String newlanguage) {
    // only when the saved language differs
    if (newlanguage != null && !newlanguage.equals(company.templateLanguage)) {
      boolean updated = false;

      newlanguage = AppUtils.parseLanguageCode(newlanguage);

      if (AppUtils.isNotBlank(newlanguage)) {
        savePreference(company.id, "co_tpl_lang", newlanguage);
        updated = true;
      }

      if (updated == true) {
        // reload the company and its templates
        company = loadCompany(company.id, true);
        resetTemplates(context, company, "all");
      }
    }
  }

  public boolean deletePriceLevel(long id) {
    SQLiteDatabase db = getDatabase();
    int affectedRows = db.delete("pricelevel", "_id=" + id, null);

    return affectedRows > 0;
  }

  public boolean setTransactionStatus2(long companyId, long tranId) {
    boolean status = false;

    try {
      getDatabase().beginTransaction();

      int statusId = getStatusId(companyId, 2);
      updateStatus(tranId, statusId);

      getDatabase().setTransactionSuccessful();

      status = true;
    } catch (Exception e) {
    } finally {
      getDatabase().endTransaction();
    }

    return status;
  }

  public boolean updateTask(ContentValues values) {
    long id = values.getAsLong("_id");
    setTimestamps(values);

    SQLiteDatabase db = getDatabase();
    int affectedRows = db.update("tasks", values, "_id=" + id, null);
    return affectedRows > 0;
  }

  public long insertItem(ContentValues values) {
    prepareItemValues(values);

    SQLiteDatabase db = getDatabase();
    return db.insert("item", null, values);
  }

  public Cursor listCustomers() {
    return getCustomers();
  }

  public Cursor getPaymentMethod(long methodId) {
    SQLiteDatabase db = getDatabase();

    Cursor cursor = db.query("paymethod", new String[] { "_id",
            "description", "name", "issystem" }, "_id="
            + methodId, null, null, null, null);

    if (cursor != null) {
      cursor.moveToFirst();
    }

    return cursor;
  }

  public Cursor getOpenInvoices(long companyId, long customerId) {
    String whereClause = "";

    whereClause += "entity=" + customerId + " AND trantype NOT IN('customerpayment') ";

    whereClause += " and trancompany=" + companyId;
    whereClause += " and tranmemorize!=1 ";

    whereClause += " and iscustomer=1";

    String tables = " transactions  INNER JOIN entity ON (entity._id = transactions.entity)"
            + "  LEFT OUTER JOIN paymethod on (paymethod._id=transactions.paymethod)"
            + "  LEFT OUTER JOIN status on (status._id=transactions.transtatus) ";

    SQLiteDatabase db = getDatabase();
    Cursor calls = db.query(tables, new String[] { "transactions._id",
            "entity._id as ENTITY_ID",
            "paymethod._id as PAYMETHOD_ID",
            "paymethod.name as PAYM_NAME",
            "status.name as STATUS_NAME",
            "entityid", "entity",
            "trandate", "trangrossamt", "tranamount",
            "trandiscount", "trantaxamt", "trantaxrate",
            "tranid", "tranno", "trantype" }, whereClause, null, null, null,
            "trandate desc");

    calls.moveToFirst();

    return calls;
  }

  public Cursor sumPaymentTotals(long companyId, SalesFilter filter) {
    String sqlfilter = buildSalesFilter(filter, null, "t");
    sqlfilter += " and t.trancompany = " + companyId;
    String sql = " select \tsum(round(p.tranamount, 2)) as totalpayment " + " from transactions t \tleft outer join transactions p on p.linkid = t._id "
            + " where ";

    // display only NON memorized
    sql += sqlfilter + " and t.tranmemorize != 1";

    SQLiteDatabase db = getDatabase();
    Cursor csr = db.rawQuery(sql, null);

    return csr;

  }

  /**
   * Gets the public attachments.
   * 
   * @param refId
   *          the ref id
   * @param type
   *          the type
   * @return the public attachments
   */
  public Cursor getPublicAttachments(long refId, String type) {
    SQLiteDatabase db = getDatabase();

    Cursor cursor = db.query("attachments", new String[] { "_id", "at_company",
            "at_refid", "at_reftype", "at_desc",
            "at_ispublic", "at_path", "at_position" }, "at_refid="
            + refId + " and at_reftype=? and at_ispublic=?", new String[] {
            type, AppUtils.booleanToInt(true) + "" }, null, null, "at_position,_id");

    cursor.moveToFirst();
    return cursor;

  }

  /**
   * Query item totals, such as profit
   */
  public Cursor queryItemTotalsByFilter(FilterCriteria filter, long companyId) {
    String sqlfilter = buildTransactionFilter(filter, null, "t");

    // always add company, exclude memorized, exclude vendorbill, itemreceipt, purchaseorder

    sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.trancompany = " + companyId;
    sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.tranmemorize!=1 ";
    sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";

    // sort order and limit are computed but not used in the totals query

    String sortBy = filter != null ? filter.getSortOrder() : "";

    sortBy = (AppUtils.isNotBlank(sortBy)) ? " order by " + sortBy : "";

    String limit = (filter != null ? filter.getLimit() : "");

    if (AppUtils.isNotBlank(limit)) {
      sortBy += " LIMIT " + limit;
    }

    // each total is a separate subquery over the filtered transaction lines
    String sql = " select "
            + " (select sum(tl.quantity)  from item i  inner join transactionlines tl on i._id = tl.item  inner join transactions t "
            + "on tl.parent = t._id " + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ") + ") as totalqty, "

            + " (select sum(tl.amount)  from item i  inner join transactionlines tl on i._id = tl.item  inner join transactions t "
            + "on tl.parent = t._id " + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ") + ") as totalamount, "

            + " (select sum(tl.taxamt + coalesce(tl.tax2amt,0))   from item i  inner join transactionlines tl on i._id = tl.item  "
            + "inner join transactions t on tl.parent = t._id " + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ") + ") as totaltaxamt, "

            // cost, profit and avail. and onhand quantities
            + " (select sum(tl.itemcost)   from item i  inner join transactionlines tl on i._id = tl.item  inner join transactions t "
            + "on tl.parent = t._id " + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ") + ") as totalcost, "

            + " (select sum(tl.amount) - (sum(tl.itemcost))   from item i  inner join transactionlines tl on i._id = tl.item  inner join transactions t "
            + "on tl.parent = t._id " + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ") + ") as totalprofit, "

            + " (select sum(i.onhand)  from item i  where i._id in (  "
            + "\tselect tl.item   \tfrom transactionlines tl   "
            + "\tinner join transactions t on t._id=tl.parent "
            + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ") + " )) as totalonhand, "

            + " (select sum(i.availableqty)  from item i  where i._id in (  "
            + "\tselect tl.item   \tfrom transactionlines tl   "
            + "\tinner join transactions t on t._id=tl.parent "
            + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ") + " )) as totalavailable";

    SQLiteDatabase db = getDatabase();
    Cursor amountDetailsCursor = db.rawQuery(sql, null);

    return amountDetailsCursor;
  }

  /**
   * Builds the invoice export.
   * 
   * @param outputFile
   *          the output file
   * @return the file
   */
  public File buildInvoiceExport(Company company, String outputFile) {
    SimpleDateFormat format = new SimpleDateFormat(company.getPreference("co_qb_datefmt", "MM/dd/yy"));

    long companyId = company.id;
    final SQLiteDatabase db = getDatabase();
    String sql = "transactions t  inner join entity c on c._id=t.entity inner join transactionlines tl on t._id=tl.parent "
            + "inner join item i on i._id=tl.item left outer join project p on p._id=t.tranproject "
            + "left outer join taxcode tax on tax._id=c.taxcode " + "left outer join status s on s._id=t.transtatus "
            + "left outer join status ps on ps._id=p.pr_status";

    Cursor cursor = db.query(sql, new String[] {
            // entity
            "entityid", "entityexternalid", "entityexternalid_2",
            "c.istaxable",
            "c._id as CUSTOMER_ID ",
            // project
            "pr_name", "pr_desc",
            "pr_startdate", "pr_enddate", "pr_status",
            "pr_extid", "pr_extid_2",
            "p._id as PROJECT_ID ",
            // tax
            "tax.name as TAXNAME ", "tax_extid", "tax_extid_2",
            // item
            "itemid", "item_externalid",
            "item_externalid_2", "itemtype",
            "i._id as ITEM_ID ",
            // status
            "s.type",
            // project status
            "ps.statextid as PROJ_STATUS",
            // tran line
            "amount", "quantity", "memo",
            "taxamt", "grossamt", "tl.rate",
            "tl._id as TRANLINE_ID ",
            // tran
            "trantaxrate", "trantaxamt", "tranamount",
            "tranmemo", "trandate", "tranduedate",
            "tranno", "tranid", "billaddress",
            "shipaddress", "t._id as TRAN_ID " },
            "trantype in (?) and tranmemorize!=1 and trancompany=? ",
            new String[] { "invoice", companyId + "" }, null, null, "tranid");

    InvoiceExporter csvexp = new InvoiceExporter(company, cursor, format);

    File exportfile = csvexp.export(outputFile);

    return exportfile;
  }

  /**
   * Counts the company-level attachments of the given type.
   * 
   * @param companyId
   *          long
   * @param type
   *          String
   * @return int
   */
  public int countAttachments(long companyId, String type) {
    SQLiteDatabase db = getDatabase();
    Cursor cursor = db.query("attachments", new String[] { "count(_id) as total" },
            "at_company=? and at_refid=? and at_reftype=?",
            new String[] { companyId + "", "0", type }, null, null, null);

    int count = 0;

    if (cursor.moveToFirst()) {
      count = AppUtils.getIntColumn(cursor, "total");
    }

    cursor.close();
    return count;
  }

  public Cursor getCustomers() {
    SQLiteDatabase db = getDatabase();
    Cursor cursor = db.query("cr", new String[] { "_id", "cr_desc", "cr_extid",
            "cr_name", "cr_nameid" }, null, null, null, null, "cr_name asc ");
    cursor.moveToFirst();
    return cursor;
  }

  public Cursor getAttachmentList(long companyId) {
    return queryTermsByText(companyId, (String) null);
  }

  public Cursor getCustomerPayments(long companyId, long customerId) {
    String queryfilter = "PAYMENT.entity=" + customerId + " and PAYMENT.trantype=" + "'customerpayment'";
    queryfilter += " and PAYMENT.trancompany=" + companyId;

    SQLiteDatabase db = getDatabase();
    Cursor csr = db.query("transactions PAYMENT"

            + " LEFT OUTER JOIN paymethod ON (paymethod._id=PAYMENT.paymethod) "

            + " LEFT OUTER JOIN transactions TNX ON (PAYMENT.linkid= TNX._id)",

    new String[] { "PAYMENT._id as _id",
            "TNX.tranid as TNX_TRANID",
            "TNX._id as TNX_ID",
            "paymethod._id as PAYMETHOD_ID",
            "paymethod.name",
            "PAYMENT.trandate",
            "PAYMENT.tranmemo",
            "PAYMENT.tranamount" },

    queryfilter, null, null, null, "PAYMENT.trandate desc ");

    csr.moveToFirst();

    return csr;
  }

  /**
   * Find the sold items, form qty, taxes, amount and profit columns
   */
  public Cursor queryItemSoldSummary(long companyId, SalesFilter filter) {
    String sqlfilter = buildSalesFilter(filter, null, "t");
    sqlfilter += " and t.trancompany = " + companyId;
    sqlfilter += " and t.tranmemorize != 1";

    String sortBy = filter != null ? filter.buildSortString() : "";

    String sql = " select  " + "\ti.itemid as solditem,   " + "\tsum(tl.quantity) as soldqty,  "
            + "\tsum( round(tl.taxamt,2) + round(coalesce(tl.tax2amt,0), 2)) as soldtax,  " + "\tsum( round(tl.amount,2)) as soldamt,     "
            + "\tsum( round(tl.itemcost,2)) as soldcost,     "
            + "\tround(sum(tl.amount) - sum(tl.itemcost), 2 ) as soldprofit "
            + " from item i    " + "\tinner join transactionlines tl on i._id = tl.item  "
            + "\tinner join transactions t on tl.parent = t._id    "
            + "\tleft outer join category c on c._id = i.category    "
            + "where " + sqlfilter + " \tgroup by i._id " + ((AppUtils.isNotBlank(sortBy)) ? " order by " + sortBy : "");

    SQLiteDatabase db = getDatabase();
    Cursor amountDetailsCursor = db.rawQuery(sql, null);
    return amountDetailsCursor;

  }

}
