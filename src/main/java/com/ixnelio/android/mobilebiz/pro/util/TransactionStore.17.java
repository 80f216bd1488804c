package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.ui.FilterCriteria;
import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public final class TransactionStore implements Serializable {
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private final Context context;
    private SharedPreferences preferences;

    // Returns the company's system report of the given type, creating it when it does not exist yet.
    public final long getOrCreateReportId(long companyId, int reportType) {
        Long noCompanyId = null;
        long reportId = getSystemReportId(companyId, reportType);
        if (reportId == 0L) {
            switch (reportType) {
                case 1:
                    reportId = getOrCreateReport(new StringBuilder(String.valueOf(companyId)).toString(), "rpt_sales_register", context.getString(R.string.data_rpt_salesregister), 1, AppUtils.salesRegisterDefaults(), true, false);
                    break;
                case 2:
                    reportId = getOrCreateReport(new StringBuilder(String.valueOf(companyId)).toString(), "rpt_tax_monthly", context.getString(R.string.data_rpt_monthlytaxreport), 2, AppUtils.monthlyTaxDefaults(database(), AppUtils.isNotEmpty(new StringBuilder(String.valueOf(companyId)).toString()) ? new Long(companyId) : noCompanyId), true, false);
                    break;
                case 3:
                    reportId = getOrCreateReport(new StringBuilder(String.valueOf(companyId)).toString(), "rpt_customer_profitability", context.getString(R.string.data_rpt_customerprofitability), 3, AppUtils.customerProfitabilityDefaults(), true, false);
                    break;
                case 4:
                    reportId = getOrCreateReport(new StringBuilder(String.valueOf(companyId)).toString(), "rpt_items_sold", context.getString(R.string.data_rpt_itemsold), 4, AppUtils.itemsSoldDefaults((String) null), true, false);
                    break;
                case 6:
                    reportId = getOrCreateReport(new StringBuilder(String.valueOf(companyId)).toString(), "rpt_payments_register", context.getString(R.string.data_rpt_paymentsregister), 6, AppUtils.paymentsRegisterDefaults(), true, false);
                    break;
                case 7:
                    reportId = getOrCreateReport(new StringBuilder(String.valueOf(companyId)).toString(), "rpt_item_inventory", context.getString(R.string.data_rpt_iteminventory), 7, AppUtils.itemInventoryDefaults(), true, false);
                    break;
                case 8:
                    reportId = getOrCreateReportWithDashboard(new StringBuilder(String.valueOf(companyId)).toString(), "rpt_itemsold_details", context.getString(R.string.data_rpt_itemsold_details), 8, AppUtils.itemSoldDetailsDefaults((String) null), true, false, false);
                    break;
                default:
                    break;
            }
        }

        return reportId;
    }

    public final long convertSalesOrderToInvoice(long companyId, long salesOrderId) {
        long invoiceId = copyTransaction(salesOrderId, "salesorder", "invoice", true, false);
        Cursor invoiceCursor = getTransactionDetail(invoiceId);
        String invoiceNumber = AppUtils.getString(invoiceCursor, "tranid");
        String termDays = AppUtils.getString(invoiceCursor, "termdays");
        String dateCreated = AppUtils.getString(invoiceCursor, "trandate");
        if (AppUtils.isNotEmpty(termDays)) {
            ContentValues cVals = new ContentValues();
            cVals.put("_id", Long.valueOf(invoiceId));
            cVals.put("trantype", "invoice");
            cVals.put("trandate", dateCreated);
            cVals.put("trantermdays", termDays);
            insertTransaction(cVals);
        }
        ContentValues cVals = new ContentValues();
        cVals.put("_id", Long.valueOf(salesOrderId));
        cVals.put("trantype", "salesorder");
        cVals.put("transtatus", Integer.valueOf(getStatusId(companyId, 15)));
        insertTransaction(cVals);
        addTransaction("Converted to " + invoiceNumber, salesOrderId, "salesorder");
        addTransaction("Created from " + getTransactionField(salesOrderId, "tranid"), invoiceId, "invoice");
        insertAttachments(companyId, "salesorder", salesOrderId, "invoice", invoiceId);
        copyNotes(companyId, "salesorder", salesOrderId, "invoice", invoiceId);
        return invoiceId;
    }

    public final long findTaxCodeId(long companyId, String code, String codeType) {
        Cursor cursor = database().query("taxcode", new String[]{"_id"}, "taxcompany=" + companyId + " and tax_extid=? and tax_exttype=?", new String[]{code, codeType}, null, null, null);
        long id = 0;
        if (cursor.moveToFirst()) {
            id = AppUtils.getLong(cursor, "_id");
        }
        cursor.close();
        return id;
    }

    public final long countInvoicesBetween(long companyId, Date start, Date end) {
        String addClause = "";
        if (start != null && end != null) {
            addClause = addClause + " and  date(tranduedate) between date('" + AppUtils.formatDate(start) + "') and date('" + AppUtils.formatDate(end) + "')";
        }

        Cursor result = database().query("transactions", new String[]{"count(_id) "},
                "trancompany=" + companyId + " and tranmemorize!=1 and "
                        + "trantype='invoice' and transtatus not in (" + getStatusId(companyId, 6) + "," + getStatusId(companyId, 1) + "," + getStatusId(companyId, 3) + ","
                        + getStatusId(companyId, 2) + ") " + addClause, null, null, null, null);
        long totalfound = 0;
        if (result.moveToFirst()) {
            totalfound = result.getLong(0);
        }
        result.close();
        return totalfound;
    }

    public final long insertTerms(ContentValues values) {
        long id = 0;
        setTimestamps(values);
        id = database().insert("terms", null, values);
        return id;
    }

    public final long saveVendorPrice(ContentValues values, Company company) {
        long itemid = values.getAsLong("vp_item");
        long vendor = values.getAsLong("vp_vendor");
        Cursor vp = database().query("vendorprice", new String[]{"_id"}, "vp_item=" + itemid + " and vp_vendor=" + vendor, null, null, null, null);
        long vpid = 0;
        if (vp.moveToFirst()) {
            vpid = AppUtils.getLong(vp, "_id");
        }
        vp.close();
        if (vpid > 0) {
            updateVendorPrice(company.id, vpid, values);
        } else {
            updatePreferredVendorPrice(values, company.id);
            vpid = database().insert("vendorprice", null, values);
        }
        return vpid;
    }

    public final Cursor getTaxCode(long taxCodeId) {
        Cursor cursor = null;
        cursor = database().query("taxcode", new String[]{"_id", "displayname", "name", "rate"}, "_id=" + taxCodeId, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public final Cursor querySoldTotals(long companyId, SalesFilter filter) {
        String filterClause = buildSalesFilter(filter, null, "t");
        filterClause += " and t.tranmemorize <> 1";
        String sql = " select  \tsum(round(tl.grossamt, 2)) as soldamt,  \tsum(tl.quantity) as soldqty,  \tavg(tl.rate) as soldrate,  \tsum(round(tl.taxamt, 2)) as soldtax,  \tcount(tl.item) as soldcount  from item i \tinner join transactionlines tl on i._id = tl.item  \tinner join transactions t on tl.parent = t._id   where ";
        sql += filterClause + " and t.trancompany = " + companyId;
        Cursor cursor = database().rawQuery(sql, null);
        return cursor;
    }

    public final Cursor getStatuses(Company c) {
        String selection = "";
        ArrayList<Long> statusIds = new ArrayList<Long>();
        Cursor scs = queryStatusCounts(c, "cashsale", null);
        Cursor sos = queryStatusCounts(c, "salesorder", null);
        Cursor invs = queryStatusCounts(c, "invoice", null);
        Cursor ests = queryStatusCounts(c, "estimate", null);
        collectIds(scs, statusIds);
        collectIds(sos, statusIds);
        collectIds(invs, statusIds);
        collectIds(ests, statusIds);
        Cursor cursor = null;
        if (!statusIds.isEmpty()) {
            selection = selection + "_id IN (";
            for (int i = 0; i < statusIds.size(); i++) {
                Long statusId = statusIds.get(i);
                if (i > 0) {
                    selection = selection + ",";
                }
                selection = selection + statusId;
            }
            selection = selection + ") ";
        }
        cursor = database().query("status", new String[]{"_id", "name", "probability", "category", "type"}, selection, null, null, null, "category asc, name asc");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public final Cursor getTransactionsByType(Company c, String trantype) {
        return queryStatusCounts(c, trantype, null);
    }

    public final Cursor queryCustomerPayments2(FilterCriteria filter, long companyId) {
        Cursor cursor = null;
        try {
            String filterClause = buildFilterClause(filter, "t", ".");
            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " p.trantype='customerpayment' ";

            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " t.tranmemorize!=1 ";

            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " t.trancompany = " + companyId;

            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";

            String sql = " select " + "   sum(p.tranamount) as payamount " +
                    " from transactions p " +
                    "    inner join entity e on e._id=p.entity " +
                    "   inner join transactions t on t._id=p.linkid " +
                    "   inner join status s on s._id=t.transtatus ";
            sql += AppUtils.isNotEmpty(filterClause) ? " where " + filterClause : "";
            cursor = database().rawQuery(sql, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;

    }

    public final Cursor getAttachments(String reftype) {
        Cursor cursor = database().query("attachments", new String[]{"_id", "at_company", "at_refid", "at_reftype", "at_desc", "at_ispublic", "at_path", "at_position"}, "at_refid in (0) and at_reftype=?", new String[]{reftype}, null, null, "at_refid asc,at_position,_id");
        cursor.moveToFirst();
        return cursor;

    }

    public final void beginTransaction2() {
        database().beginTransaction();
    }

    public final boolean updateProject(long id, ContentValues values) {
        boolean result = false;
        setTimestamps(values);
        prepareProject(values);
        result = database().update("project", values, new StringBuilder(String.valueOf("_id=")).append(id).toString(), null) > 0;
        return result;
    }

    public final boolean resetNotePositions(long refId, String refType) {
        ContentValues values = new ContentValues();
        values.put("position", Integer.valueOf(0));
        return database().update("notes", values, "refid=" + refId + " and reftype=?", new String[]{String.valueOf(refType)}) > 0;
    }

    public final long convertSalesOrderToCashSale(long companyId, long salesOrderId) {
        long cashSaleId = copyTransaction(salesOrderId, "salesorder", "cashsale", true, false);
        Cursor cashSaleCursor = getTransactionDetail(cashSaleId);
        String cashSaleNumber = AppUtils.getString(cashSaleCursor, "tranid");
        String termDays = AppUtils.getString(cashSaleCursor, "termdays");
        String dateCreated = AppUtils.getString(cashSaleCursor, "trandate");
        if (AppUtils.isNotEmpty(termDays)) {
            ContentValues cVals = new ContentValues();
            cVals.put("_id", Long.valueOf(cashSaleId));
            cVals.put("trantype", "cashsale");
            cVals.put("trandate", dateCreated);
            cVals.put("trantermdays", termDays);
            insertTransaction(cVals);
        }
        ContentValues cVals = new ContentValues();
        cVals.put("_id", Long.valueOf(salesOrderId));
        cVals.put("trantype", "salesorder");
        cVals.put("transtatus", Integer.valueOf(getStatusId(companyId, 15)));
        insertTransaction(cVals);
        addTransaction("Converted to " + cashSaleNumber, salesOrderId, "salesorder");
        addTransaction("Created from " + getTransactionField(salesOrderId, "tranid"), cashSaleId, "cashsale");
        insertAttachments(companyId, "salesorder", salesOrderId, "cashsale", cashSaleId);
        copyNotes(companyId, "salesorder", salesOrderId, "cashsale", cashSaleId);
        return cashSaleId;
    }

    public final long findTaxCodeIdByExt2(long companyId, String code, String codeType) {
        Cursor cursor = database().query("taxcode", new String[]{"_id"}, "taxcompany=" + companyId + " and tax_extid_2=? and tax_exttype=?", new String[]{code, codeType}, null, null, null);
        long id = 0;
        if (cursor.moveToFirst()) {
            id = AppUtils.getLong(cursor, "_id");
        }
        cursor.close();
        return id;
    }

    public final Cursor queryCustomerTotals(long companyId, SalesFilter filter) {
        String filterClause = buildSalesFilter(filter, null, "t");
        filterClause += " and t.trancompany = " + companyId;
        String sql = " select \tt.entity as customerId, \te1.entityid as customer, \t";
        sql += "count(t._id) as totalcount, \tsum( round(t.tranamount, 2) ) as totalamt, \t";
        sql += "sum( round(t.trantaxamt, 2) ) + sum(round(t.trantax2amt, 2) ) as totaltax  ";
        sql += "from transactions t \tleft join entity as e1 on e1._id = t.entity  where ";
        sql += filterClause + " and t.tranmemorize != 1 group by t.entity ";

        if (filter.buildSortString() == null || filter.buildSortString().trim().equals("")) {
            sql += " order by totalamt desc";
        } else {
            if (filter.buildSortString().contains("customer")) {
                sql += " order by " + filter.buildSortString().replace("customer", "LOWER(customer)");
            }

            if (filter.buildSortString().contains("totalamt") || filter.buildSortString().contains("totaltax")
                    || filter.buildSortString().contains("totalcount")) {
                sql += " order by " + filter.buildSortString();
            }
        }

        Cursor cursor = database().rawQuery(sql, null);
        return cursor;
    }

    public final Cursor querySalesSummary(long companyId, Date start, Date end) {
        AppUtils.clearTime(end);
        AppUtils.clearTime(start);
        end.setDate(end.getDate() + 1);
        String sdate = AppUtils.formatDate(end) + " 00:00:00";
        String edate = AppUtils.formatDate(start);
        double days = AppUtils.daysBetween(start, end);
        String sql = " select  \tt.tranid,  \tround( max(t.tranamount) , 2) as maxsales, \tround( sum(t.tranamount) , 2) as totalsales,  \t";
        sql += "round( avg(t.tranamount) , 2) as averagesales,  \tround( sum(t.tranamount)/? , 2) as averagedaytotal,  ";
        sql += "\tcount(t._id) as salescount  from transactions t  \tleft outer join status s on s._id = t.transtatus  ";
        sql += "where   \tt.trantype in ('invoice', 'cashsale')  \tand t.tranmemorize <> 1  \tand t.trancompany = ?  ";
        sql += "\tand t.trandate between date(?) and date(?)  \tand s.type in (" + "6,5,4,2,10,12,11" + ")";
        Cursor cursor = database().rawQuery(sql, new String[]{String.valueOf(days), String.valueOf(companyId), edate, sdate});
        return cursor;
    }

    public final Cursor searchCategories(Company company, String query) {
        String where = "catcompany=" + company.id + " and type=1";
        if (AppUtils.isNotEmpty(query)) {
            where = new StringBuilder(String.valueOf(where)).append(" and name LIKE '%").append(AppUtils.escapeSql(query)).append("%' ").toString();
        }
        Cursor cursor = database().query("category", new String[]{"_id", "name", "ref", "type"}, where, null, null, null, "name");
        cursor.moveToFirst();
        return cursor;
    }

    public final Cursor queryLastPaymentReport(FilterCriteria filter, long companyId) {
        Cursor cursor = null;
        try {
            String filterClause = buildTransactionFilter(filter, null, "t");
            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " t.trancompany = " + findDefaultCompany();

            String addClause = "";
            String sortString = filter.getOrderBy();
            if (AppUtils.isNotEmpty(sortString)) {
                addClause = " order by " + sortString;
            }
            String limitClause = filter != null ? filter.getLimit() : "";
            if (AppUtils.isNotEmpty(limitClause)) {
                addClause += " LIMIT " + limitClause;
            }

            if (AppUtils.isNotEmpty(filterClause)) {
                filterClause += " and t.transtatus not in (1) ";

            }

            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";

            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " lastpaydate is not null";

            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " t.tranmemorize!=1 ";

            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " t.trancompany=" + companyId + " ";

            String sql = " select " +
                    "   (select max(p.trandate) from transactions p where p.trantype=='customerpayment' and p.linkid=t._id) as lastpaydate, " +
                    "   strftime('%Y-%m', (select max(p.trandate) from transactions p where p.trantype=='customerpayment' and p.linkid=t._id)) as month, " +
                    "   t.tranid, " +
                    "   tl.taxrate as tax1rate, " +
                    "   tl.tax2rate as tax2rate, " +
                    "    case when (tl.tax2rate<>'' and tl.tax2rate<>' ' and tl.tax2rate<>'0.0' and tl.tax2rate<>0) then round(tl.taxrate,3) || ' / ' || round(tl.tax2rate,3) else round(tl.taxrate,3) end as taxrates, " +
                    "   tl.taxamt as tax1amount, " +
                    "   tl.tax2amt as tax2amount, " +
                    "   sum(tl.taxamt + coalesce(tl.tax2amt,0)) as taxamount, " +
                    "   sum(tl.amount-(tl.taxamt + coalesce(tl.tax2amt,0) )) as tranamount " +
                    " from transactionlines tl " +
                    "     inner join transactions t on t._id = tl.parent ";
            sql += AppUtils.isNotEmpty(filterClause) ? " where " + filterClause : "";

            sql += " group by month, taxrates  " + addClause;
            cursor = database().rawQuery(sql, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
    }

    public final ArrayList<ProjectStatus> getProjectStatuses(Company c) {
        ArrayList<ProjectStatus> list = new ArrayList<ProjectStatus>();
        Cursor cursor = database().query("status", new String[]{"name", "type", "_id"}, "statcompany=? and category=?", new String[]{String.valueOf(c.id), "project"}, null, null, "_id , name");
        for (int i = 0; i < cursor.getCount(); i++) {
            long id = 0;
            String name = null;
            cursor.moveToPosition(i);
            id = AppUtils.getLong(cursor, "_id");
            int type = AppUtils.getInt(cursor, "type");
            name = AppUtils.getString(cursor, "name");
            ProjectStatus ps = new ProjectStatus(id, name, type);
            list.add(ps);
        }
        cursor.close();
        return list;
    }

    public final void endTransaction2() {
        database().endTransaction();
    }

    public final boolean deleteTaxCode(long taxId) {
        boolean result = database().delete("taxcode", "_id=" + taxId, null) > 0;
        return result;
    }

    public final boolean updateCategoryName(long catagoryId, String name) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("_id", Long.valueOf(catagoryId));
        values.put("name", name);
        setTimestamps(values);
        result = database().update("category", values, "_id=" + catagoryId, null) > 0;
        return result;
    }

    public final boolean updateTerms(ContentValues values) {
        boolean result = false;
        setTimestamps(values);
        long id = values.getAsLong("_id");
        result = database().update("terms", values, "_id=" + id, null) > 0;
        return result;
    }

    public final long convertEstimateToSalesOrder(long companyId, long estimateId) {
        long salesOrderId = copyTransaction(estimateId, "estimate", "salesorder", true, false);
        Cursor salesOrderCursor = getTransactionDetail(salesOrderId);
        String salesOrderNumber = AppUtils.getString(salesOrderCursor, "tranid");
        String termDays = AppUtils.getString(salesOrderCursor, "termdays");
        String dateCreated = AppUtils.getString(salesOrderCursor, "trandate");
        if (AppUtils.isNotEmpty(termDays)) {
            ContentValues cVals = new ContentValues();
            cVals.put("_id", Long.valueOf(salesOrderId));
            cVals.put("trantype", "salesorder");
            cVals.put("trandate", dateCreated);
            cVals.put("trantermdays", termDays);
            insertTransaction(cVals);
        }
        ContentValues cVals = new ContentValues();
        cVals.put("_id", Long.valueOf(estimateId));
        cVals.put("trantype", "estimate");
        cVals.put("transtatus", Integer.valueOf(getStatusId(companyId, 8)));
        insertTransaction(cVals);
        addTransaction("Converted to " + salesOrderNumber, estimateId, "estimate");
        addTransaction("Created from " + getTransactionField(estimateId, "tranid"), salesOrderId, "salesorder");
        insertAttachments(companyId, "estimate", estimateId, "salesorder", salesOrderId);
        copyNotes(companyId, "estimate", estimateId, "salesorder", salesOrderId);
        return salesOrderId;
    }

    public final long insertTask(ContentValues values) {
        long id = 0;
        setTimestamps(values);
        id = database().insert("tasks", null, values);
        return id;
    }

    public final long getDefaultEmailTemplateId(Company c) {
        long templateid = 0;
        Cursor cursor = database().query("emailtemplate", new String[]{"_id"}, "et_applyto='customer' and et_company=" + c.id + " and et_isdefault=1 and et_lang=? and et_type=1", new String[]{String.valueOf(c.getSetting("co_tpl_lang", "en"))}, null, null, null);
        if (cursor.moveToFirst()) {
            templateid = AppUtils.getLong(cursor, "_id");
        }
        return templateid;
    }

    public final long findCategoryId(Company company, String name) {
        long id = 0;
        Cursor cursor = database().query("category", new String[]{"name", "_id", "type", "ref"}, "catcompany=" + company.id + " and name=?", new String[]{name}, null, null, null);
        if (cursor.moveToFirst()) {
            id = AppUtils.getLong(cursor, "_id");
        }
        cursor.close();
        return id;
    }

    public final Cursor getPriceLevel(long priceLevelId) {
        Cursor cursor = null;
        cursor = database().query("pricelevel", new String[]{"_id", "pl_desc", "pl_name", "pl_pct", "pl_iscustom", "issystem", "pl_isbase"}, new StringBuilder(String.valueOf("_id=") + priceLevelId).toString(), null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public final Cursor queryPaymentTotals(long companyId, SalesFilter filter) {
        String filterClause = buildSalesFilter(filter, null, "t");
        filterClause += " and t.trancompany = " + companyId;
        String sql = " select \tt.entity as customerId, \te1.entityid as customer, \t";
        sql += "sum(round(p.tranamount, 2)) as totalpayment  from transactions t \t";
        sql += "left outer join transactions p on p.linkid = t._id \tleft join entity as e1 on e1._id = t.entity  where ";
        sql += filterClause + " and t.tranmemorize != 1 group by t.entity ";

        if (filter.buildSortString().contains("totalpayment")) {
            sql += " order by totalpayment";
        }

        Cursor cursor = database().rawQuery(sql, null);
        return cursor;
    }

}
