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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Database access for companies, entities, transactions and reports.
 */
public final class TransactionStore implements Serializable {
    private DatabaseHelper helper;
    private SQLiteDatabase database;
    private final Context context;
    private SharedPreferences prefs;

    /**
     * Delete Item Receipt
     * @param poId Transaction whose status is updated
     * @param receiptId Item receipt to delete
     * @param poNewStatusId New status of the transaction
     */
    public final boolean deleteItemReceipt(long poId, long receiptId, long poNewStatusId) {
        try {
            getDatabase().beginTransaction();
            removeTransactionLines(receiptId, "itemreceipt", false); 
            getDatabase().delete("transactions", "_id="+receiptId, null);
            updateTransactionStatus(poId, poNewStatusId);
            getDatabase().setTransactionSuccessful();
            return true;
        } finally { 
            getDatabase().endTransaction();
        }
    }

    /**
     * Add Lines
     * @param linkid Transaction whose lines are added
     * @param tranId Target transaction
     * @param co Company
     */
    public final boolean applyToCursorRows(long linkid, long tranId, Company co) {
        boolean added = false;
        Cursor cur = getTransactionLines(linkid);
        for (int i = 0; i < cur.getCount(); i++) {
            cur.moveToPosition(i);
            added = insertLine(tranId, cur, co);
        }
        return added;
    }

    /**
     * Update Company
     * @param id Company id
     * @param values Values
     */
    public final boolean updateCompany(long id, ContentValues values) {
        return getDatabase().update("company", values, "_id="+id, null)>0;
    }

    /**
     * Set the item picture url
     * @param id
     * @param url
     */
    public final boolean setItemPicture(long id, String url) {
        url = (AppUtils.isNotBlank(url) ? AppUtils.toUrl(url) : url);
        ContentValues values  = new ContentValues();
        values.put("itempicurl", url);
        return getDatabase().update("item", values, "_id="+id, null)>0;
    }

    /**
     * Save App Preference
     * @param id
     * @param key
     * @param value
     */
    public final boolean savePreference(long id, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("p_group", AppConstants.PREFS_GROUP);
        values.put("p_key", key);
        values.put("p_value", value);
        values.put("p_ref", id);
        values.put("p_reftype", "company");
        values.put("p_co", id);
        String whereClause = "p_key=? and "+ 
        "p_group='"+ AppConstants.PREFS_GROUP +"' and "+ 
        "p_co="+ id +" and "+ 
        "p_reftype='"+ "company" +"'";
        long rowId = getDatabase().update("prefs", values, whereClause, new String[] {String.valueOf(key)});
        rowId = (rowId==0L ? getDatabase().insert("prefs", null, values) : rowId);
        return (rowId>0L) ? true: false;
    }

    /**
     * Delete Payment Method
     * @param id Payment Method Id
     * @param force
     */
    public final boolean deletePaymentMethod(long id, boolean force) throws InUseException {
        if (!force) {
            Cursor cur = getDatabase().query("transactions", new String[] {}, "tranterms="+ id , null, null, null, null);
            try {
                if(cur.moveToNext()) {
                    throw new InUseException();
                }
            } finally {
                cur.close();
            }

            cur = getDatabase().query("entity", new String[] {}, "terms="+ id , null, null, null, null);
            try {
                if(cur.moveToNext()) {
                    throw new InUseException();
                }
            } finally {
                cur.close();
            }
        }
        
        ContentValues values = new ContentValues();
        values.putNull("tranterms");
        getDatabase().update("transactions", values, "tranterms="+ id ,null);
        values.clear();
        
        values.putNull("terms");
        getDatabase().update("entity", values, "terms="+ id ,null);
        
        return getDatabase().delete("paymethod", "_id="+id, null)>0;
    }

    /**
     * Create Payment Method
     * @param values Payment Method Values
     * @param co Company
     */
    public final long insertPaymentMethod(ContentValues values, Company co) {
        setTimestamps(values);
        values.put("paycompany", co.id);
        long rowId = getDatabase().insert("paymethod", null, values);
        return rowId;
    }

    /**
     * Update Entity
     * @param values
     */
    public final boolean updateEntity(ContentValues values) {
        long entityId = values.getAsLong("_id");
        prepareEntityValues(values);
        return getDatabase().update("entity", values, "_id="+entityId, null)>0;
    }

    /**
     * Save Custom Field
     * @param cv Custom Field Values
     * @param defValues Default Values
     * @param recordTypes Record Types
     * @param coid Company Id
     */
    public final boolean saveCustomFieldValues(ContentValues cv, String defValues, 
            ArrayList<String> recordTypes, long coid) {
        try {
            getDatabase().beginTransaction();
            long id = cv.getAsLong("_id");
            createCustomField(cv);
            getDatabase().update("cf", cv,  "_id="+id, null);

            getDatabase().delete("cat", "ca_custfield="+id+" and ca_company="+coid, null);
            for(String recType : recordTypes) {
                cv.clear();
                cv.put("ca_custfield", id);
                cv.put("ca_company", coid);
                cv.put("ca_recordtype", recType);
                setTimestamps(cv);
                getDatabase().insert("cat", null, cv);
            }

            cv.clear();
            cv.put("cac_defvalue", defValues);
            getDatabase().update("cac", cv, "cac_company="+coid+" and cac_custfield="+id, null);
            getDatabase().setTransactionSuccessful();
            return true;
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Update Parent
     * @param co Company
     * @param cv Values
     */
    public final boolean updateParentLink(Company co, ContentValues cv) {
        try {
            getDatabase().beginTransaction();
            long parent = cv.getAsLong("parent");
            String type = getTranType(parent);
            updateLineItem(cv, type);
            recalculateTotals(co, parent);
            copyTransaction(parent);
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
        return true;
    }

    /**
     * Restore the database
     * @param dbfile
     * @param backup
     */
    public final boolean restoreDatabase(File dbfile, File backup) {
        boolean restored = false;
        if(AppUtils.isExternalStorageMounted()) {
            File odb = new File(dbfile.getPath()+"_");
            try {
                helper.close();
                odb.createNewFile();
                AppUtils.copyFile(dbfile, odb);
                restored = AppUtils.copyFile(backup, dbfile);
                
                if(restored) {
                    helper = new DatabaseHelper(context);
                    database = helper.openDatabase();
                    
                    Cursor cur = database.rawQuery("select * from company", null);
                    long id = 0;
                    if(cur.moveToFirst()) {
                        try {
                            id = AppUtils.getLongColumn(cur, "co_sid");
                        } catch (Exception e) {
                            id = 0;
                        }
                        
                        if(id>0) {
                            // backup belongs to a synced company: put the previous database back
                            restored = false;
                            AppUtils.copyFile(odb, dbfile);
                            helper = new DatabaseHelper(context);
                            database = helper.openDatabase();
                        } else {
                            deleteAll();
                            restored = true;
                        }
                    }
                }
            } catch (Exception e) {
                restored = false;
                AppUtils.copyFile(odb, dbfile);
                helper = new DatabaseHelper(context);
                database = helper.openDatabase();
            } finally {
                odb.delete();
            }
        }
        return restored;
    }

    /**
     * Get the total quantity of a transaction's lines
     * @param transactionId Transaction Id
     */
    public final double getTotalQuantity(Long transactionId) {
        Cursor cselect = getDatabase().query("transactionlines",  
                new String[] {"sum(quantity) as TOTAL_QTY"}, 
                "parent="+transactionId,  null, null, null, null);
        double totalQty = 0;
        if (cselect.moveToFirst()) {
            totalQty = AppUtils.getDoubleColumn(cselect, "TOTAL_QTY");
        }
        cselect.close();
        return totalQty;
    }

    /**
     * Get Status Id
     * @param coId Company Id
     * @param statusType Status Type
     */
    public final int getStatusId(long coId, int statusType) {
        int statusid = 0;
        Cursor cselect = getDatabase().query("status", 
                new String[] {"_id", "name"},
                "type="+ statusType +" and statcompany="+ coId, null, null, null, null);
        if (cselect.moveToFirst()) {
            statusid = cselect.getInt(cselect.getColumnIndex("_id"));
        }
        cselect.close();
        return statusid;
    }

    /** Get the project id */
    public final long getProjectId(long coId, String extId, String extType) {
        long id = 0;
        Cursor cselect = getDatabase().query("project", 
                new String[] {"_id"},
                "pr_company="+ coId +" and pr_extid=? and pr_exttype=?",
                new String[]{extId, extType}, null, null, null);
        if (cselect.moveToFirst()) {
            id = AppUtils.getLongColumn(cselect, "_id");
        }
        cselect.close();
        return id;
    }

    /**
     * Get Customer details
     * @param customerid
     * @return Cursor
     */
    public final Cursor getCustomerDetails(long customerid) {
        ArrayList<String> cols = new ArrayList<String>();
        // retrieve custom fields
        ArrayList<CustomFieldValue> customs = getEntities(findDefaultCompany());
        for(int i=0; i<customs.size(); i++) {
            cols.add(customs.get(i).key);
        }
        cols.add("cust._id");
        cols.add("entityid");
        cols.add("email");
        cols.add("phone");
        cols.add("contactid");
        cols.add("iscompany");
        cols.add("iscustomer");
        cols.add("isvendor");
        cols.add("istaxable");
        cols.add("taxrate");
        cols.add("taxcode");
        cols.add("custprice");
        cols.add("terms");
        cols.add("termdays");
        cols.add("addr1");
        cols.add("addr2");
        cols.add("city");
        cols.add("state");
        cols.add("country");
        cols.add("zip");
        cols.add("billto");
        cols.add("entityexternalid");
        cols.add("cust.lastupdated");
        cols.add("cust.datecreated");
        cols.add("entityexternalid");
        cols.add("pl_name");
        cols.add("pl_pct");
        cols.add("t_name");
        cols.add("t_days");
        cols.add("t_desc");
        cols.add("name");
        cols.add("displayname");
        cols.add("rate");
        cols.add("taxcode._id as TAXCODE_ID");
        
        StringBuilder tables = new StringBuilder();
        tables.append("entity cust ");
        tables.append(" LEFT OUTER JOIN taxcode ON (taxcode = taxcode._id) ");
        tables.append(" LEFT OUTER JOIN pricelevel pl ON (custprice = pl._id) ");
        tables.append(" LEFT OUTER JOIN terms pt ON (terms = pt._id) ");
        
        Cursor cur =  getDatabase().query(tables.toString(), 
                cols.toArray(new String[cols.size()]), 
                "cust._id=" + customerid, 
                null, null, null, null);
        if(cur!=null) cur.moveToFirst();

        return cur;
    }
    
    /** Get Transaction Line */
    public final Cursor getTransactionLine(long id, long vendorid) {
        ArrayList<String> cols = new ArrayList<String>();
        // retrieve custom fields
        ArrayList<CustomFieldValue> customs = getPurchaseTransactions(vendorid);
        for(int i=0; i<customs.size(); i++) {
            cols.add(customs.get(i).key);
        }
        cols.add("transactionlines._id as TRANLINE_ID");
        cols.add("transactionlines._id as _id");
        cols.add("item._id as ITEM_ID");
        cols.add("taxrate");
        cols.add("itemid");
        cols.add("description");
        cols.add("itemtype");
        cols.add("itemtaxcode");
        cols.add("istaxable");
        cols.add("purchaseprice");
        cols.add("purchasedesc");
        cols.add("pricingunit");
        cols.add("pl_name");
        cols.add("pl_pct");
        cols.add("onhand");
        cols.add("availableqty");
        cols.add("istaxable");
        cols.add("trancompany");
        cols.add("trantype");
        cols.add("amount");
        cols.add("item");
        cols.add("itemcost");
        cols.add("discount");
        cols.add("discountpct");
        cols.add("discountrate");
        cols.add("grossamt");
        cols.add("memo");
        cols.add("quantity");
        cols.add("parent");
        cols.add("lineno");
        cols.add("rate");
        cols.add("taxamt");
        cols.add("taxrate");
        cols.add("tax2amt");
        cols.add("tax2rate");
        cols.add("itemprice");
        cols.add("itempricepct");
        
        StringBuilder tables = new StringBuilder();
        tables.append("transactionlines");
        tables.append(" INNER JOIN transactions ON (");
        tables.append("transactions._id");
        tables.append("=");
        tables.append("transactionlines.parent");
        tables.append(")");
        tables.append(" INNER JOIN item ON (");
        tables.append("item._id");
        tables.append("=");
        tables.append("transactionlines.item");
        tables.append(")");
        tables.append(" LEFT OUTER JOIN pricelevel pl ON (");
        tables.append("transactionlines.itemprice");
        tables.append("=pl._id");
        tables.append(") ");
        
        Cursor cur =  getDatabase().query(tables.toString(), 
                cols.toArray(new String[cols.size()]), 
                "transactionlines._id=" + id, 
                null, null, null, null);
        cur.moveToFirst();

        return cur;
    }

    /**
     * Sales report
     * @param sfilter
     */
    public final Cursor getSalesAgingSummary(long coId, SalesFilter sfilter) {
        Cursor cur = null;
        String whereClause = buildSalesFilter(sfilter, null, "t");
        whereClause += " and t.tranmemorize <> 1";

        StringBuilder sql = new StringBuilder();
        sql.append(" select " +
        " \tSUM( round(t.tranamount, 2) ) as total_sales, " +
        " \tSUM(CASE WHEN date(t.tranduedate) > date('now', '-1 day') THEN round(coalesce(t.tranamount,0),2) ELSE 0 END) as days0_sales,  " +
        " \tSUM(CASE WHEN date(t.tranduedate) between date('now', '-30 day') and date('now', '-1 day') THEN round(coalesce(t.tranamount,0),2) ELSE 0 END) as days30_sales, " +
        " \tSUM(CASE WHEN date(t.tranduedate) between date('now', '-60 day') and date('now', '-31 day') THEN round(coalesce(t.tranamount,0),2) ELSE 0 END) as days60_sales, " +
        " \tSUM(CASE WHEN date(t.tranduedate) between date('now', '-90 day') and date('now', '-61 day') THEN round(coalesce(t.tranamount,0),2) ELSE 0 END) as days90_sales, " +
        " \tSUM(CASE WHEN date(t.tranduedate) < date('now', '-90 day') THEN round(coalesce(t.tranamount,0),2) ELSE 0 END) AS dayspast90_sales "); 
        sql.append(" from transactions as t ");

        sql.append(" where  ");
        whereClause+=" and t.trancompany = "+ coId;

        sql.append(whereClause);

        cur = getDatabase().rawQuery(sql.toString(), null);
        return cur;
    }

    /**
     * Open sales orders, optionally due within a date range
     * @param coId Company Id
     * @param sdate Start date
     * @param edate End date
     */
    public final Cursor getSalesOrders(long coId, Date sdate, Date edate) {
        String dateFilter = "";
        if(sdate!=null && edate!=null) {
            dateFilter += " and  date(tranduedate) between date('"+ AppUtils.formatDate(sdate) +"') and date('"+ AppUtils.formatDate(edate) +"')";
        }
        String[] cols =  new String[] {"tnx._id",
                "entity._id as CUSTOMER_ID",
                "tranid", 
                "tranduedate", 
                "entityid", 
                "email", 
                "phone", 
                "tranamount", 
                "tranid"
        };

        // orders in the status types 15, 1, 3 and 2 are left out
        Cursor cur =  getDatabase().query("transactions tnx INNER JOIN entity ON (entity._id = tnx.entity) ", 
                cols, 
                "trancompany="+coId+" and "+
                "tranmemorize!=1 and "+
                "trantype='salesorder'"+
                " and transtatus not in ("+getStatusId(coId, 15)
                +","+getStatusId(coId, 1)
                +","+getStatusId(coId, 3)
                +","+getStatusId(coId, 2)
                +") "+dateFilter, 
                null, 
                null, null, "tranduedate asc");
        cur.moveToFirst();

        return cur;
    }

    /**
     * Get Tax Codes
     * @param co Company
     */
    public final Cursor getTaxCodes(Company co) {
        return searchTaxCodes(co, (String)null);
    }

    /**
     * Get Price Levels
     * @param co Company
     * @param itemid Item Id
     */
    public final Cursor getPriceLevels(Company co, long itemid) {
        String selectItemPrice = "select retailprice from item where _id="+ itemid;
        StringBuilder sql = new StringBuilder();
        sql.append(" select ");
        sql.append("   _id,");
        sql.append("   pl_name,");
        sql.append("   pl_pct,");
        sql.append("   ("+ selectItemPrice +") as baseprice,");
        sql.append("   round((select (1+(pl.pl_pct/100)) * ("+ selectItemPrice +")), 8) as calculatedprice ");
        sql.append(" from pricelevel pl ");
        sql.append(" where ");
        sql.append("  pl.pl_iscustom <> 1 and ");
        sql.append("  pl.pl_company="+co.id);
        sql.append("  order by pl.pl_pct asc ");

        Cursor cur = getDatabase().rawQuery(sql.toString(), null);
        cur.moveToFirst();
        return cur;
    }

    /**
     * Search Tax Codes
     * @param co Company
     * @param tofind Key
     */
    public final Cursor searchTaxCodes(Company co, String tofind) {
        String whereClause = "taxcompany="+co.id;
        if(!AppUtils.isBlank(tofind)) {
            tofind = AppUtils.escapeSql(tofind);
            whereClause += " and (name"
            +" LIKE '%"+ tofind +"%' OR "
            +"displayname LIKE '%"+ tofind +"%') ";
        }
        
        Cursor cur =  getDatabase().query("taxcode", 
                new String[] {"_id", 
                "displayname",
                "name||' '||rate||'%' as TAXNAME_RATE",
                "name",
                "rate"},
                whereClause,  
                null, null, null, "istax1 desc , name asc");
        if(cur!=null) cur.moveToFirst();
        return cur;
    }
    
    /**
     * Generate transaction report
     * @param filter
     * @param coid
     */
    public final Cursor getTransactionReport(FilterCriteria filter, long coid) {
        try {
            String strCustFields = AppUtils.buildLineItemList(this, coid);
            String[] custfields = strCustFields.split(",");
            String customFields = "";
            for (int i = 0; custfields!=null && i < custfields.length; i++) {
                String cfield = custfields[i];
                if (AppUtils.isNotBlank(cfield)) {
                    customFields += (AppUtils.isNotBlank(customFields) ? "," : "");
                    // handle transaction-payment link
                    customFields += " (case when t.trantype in ('customerpayment') then l.TNX else t.TNX end) as TNX ".replaceAll("TNX", cfield);
                }
            }

            Map<String, String> columnsMap = new HashMap<String, String>();
            columnsMap.put("transtatus", "tnxstatusid");
            columnsMap.put("trantype", "tnxtype");
            columnsMap.put("entity", "customerid");
            columnsMap.put("tranprocessed", "tnxprocessed");
            columnsMap.put("trandate", "tnxdate");
            columnsMap.put("tranduedate", "tnxduedate");
            String whereClause = buildTransactionFilter(filter, null, null, null, columnsMap);
            
            // add base filter
            whereClause += (AppUtils.isNotBlank(whereClause) ? " and " : " ")+ " t.tranmemorize!=1 ";
            whereClause += (AppUtils.isNotBlank(whereClause) ? " and " : " ")+ " t.trancompany = "+ coid;
            whereClause += (AppUtils.isNotBlank(whereClause) ? " and " : " ")+ " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";

            String orderBy = filter.getOrderBy();
            orderBy = (AppUtils.isNotBlank(orderBy) ? " order by "+ orderBy : "");
            String limit = (filter!=null ? filter.getLimit() : "");
            limit = (AppUtils.isNotBlank(limit) ? orderBy + " LIMIT "+ limit : orderBy);
            
            StringBuilder sql = new StringBuilder(" select");
            sql.append("    en.entityid as customer,");
            sql.append("    en._id as customer_id,");
            sql.append("    'project' as projtype,");
            sql.append("    en._id as customerid,");
            sql.append("    (case when en.iscustomer==1 then 'customer' else '' end) as entitytype,");
            sql.append("    strftime('%Y-%m',t.trandate) as month,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.tranid else t.tranid end) as tnxtranid,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.trantaxamt else t.trantaxamt end) as tnxtaxamt,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.trantax2amt else t.trantax2amt end) as tnxtax2amt,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.trandate else t.trandate end) as tnxdate,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.tranduedate else t.tranduedate end) as tnxduedate,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.tranamount else t.tranamount end) as tnxamount,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.trandiscount else t.trandiscount end) as tnxdiscount,");
            sql.append("    (case when t.trantype in ('customerpayment') then l._id else t._id end) as tnxid,");
            sql.append("    (case when t.trantype in ('customerpayment') then sp.name else s.name end) as tnxstatus,");
            sql.append("    (case when t.trantype in ('customerpayment') then sp._id else s._id end) as tnxstatusid,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.trantype else t.trantype end) as tnxtype,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.tranmemo else t.tranmemo end) as tnxmemo,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.trantermdays else t.trantermdays end) as tnxtermdays,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.billaddress else t.billaddress end) as tnxbilladdress,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.tranprocessed else t.tranprocessed end) as tnxprocessed,");
            sql.append(" \t(case when t.trantype in ('customerpayment') then lp.tranid else l.tranid end) as tnxcreatedfrom,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.linkid else lp.linkid end) as tnxlinkid,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.linktype else lp.linktype end) as tnxlinktype,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.tranid else t.tranid end) as number,");
            sql.append("    (case when t.trantype in ('customerpayment') then ppr._id else pr._id end) as projectid,");
            sql.append("    (case when t.trantype in ('customerpayment') then ppr.pr_name else pr.pr_name end) as project,");
            sql.append("    sum(case when t.trantype in ('customerpayment') then t.tranamount else 0 end) as tnxpaid,");
            sql.append("    (case when t.trantype in ('estimate', 'salesorder')");
            sql.append("      then 0");
            sql.append("      else (case when t.trantype in ('customerpayment') then ROUND(l.tranamount,2) else ROUND(t.tranamount,2) end) - sum(case when t.trantype in ('customerpayment') then ROUND(t.tranamount,2) else 0 end)");
            sql.append("      end");
            sql.append("     )");
            sql.append("    as tnxbalance ");
            sql.append((AppUtils.isNotBlank(customFields) ? ","+ customFields : ""));
            sql.append(" from transactions t");
            sql.append("   left outer join transactions l on l._id = t.linkid");
            sql.append("   left outer join transactions lp on lp._id = l.linkid");
            sql.append("   left outer join project pr on pr._id = t.tranproject");
            sql.append("   left outer join project ppr on ppr._id = l.tranproject");
            sql.append("   left outer join status s on s._id = t.transtatus");
            sql.append("   left outer join status sp on sp._id = l.transtatus");
            sql.append("   inner join entity en on t.entity = en._id ");
            sql.append((AppUtils.isNotBlank(whereClause) ? " where "+ whereClause : ""));
            sql.append(" group by number ");
            sql.append(limit);

            return getDatabase().rawQuery(sql.toString(), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Sales report by year
     * @param year Year to filter
     * @param coId Company Id
     * @param status Status IDs
     */
    public final Cursor querySalesSummary(String year, long coId, String status) {
        ArrayList<String> args = new ArrayList<String>();
        StringBuilder placeholders = new StringBuilder();
        if (status != null) {
            for (String s : status.split(",")) {
                String v = s.trim();
                if (v.length() > 0) {
                    placeholders.append(placeholders.length() > 0 ? "," : "").append("?");
                    args.add(v);
                }
            }
        }
        StringBuilder where = new StringBuilder(" t.trancompany = "+ coId);
        where.append(" and t.transtatus in ("+ placeholders +") ");
        where.append(" and t.tranmemorize != 1");	

        StringBuilder sql = new StringBuilder(" select");
        sql.append(" \tcount(t._id) as totalcount,");
        sql.append(" \tsum( round(t.tranamount, 2) ) as totalamt,");
        sql.append(" \tsum(round(t.trantaxamt,2) ) + sum(round(t.trantax2amt, 2)) as totaltax,");
        sql.append(" \tsum(round(t.tranamount, 2)) - sum(round(t.trancost, 2) ) as grossprofit,");
        sql.append(" \tsum(round(t.trancost,2) )  as totalcost,");
        sql.append(" \tstrftime('%Y', t.trandate) as year, "); 
        sql.append(" \t(case");
        sql.append(" \t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 1 and 3 then 1");
        sql.append(" \t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 4 and 6 THEN 2");
        sql.append(" \t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 7 and 9 THEN 3");
        sql.append(" \t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 10 and 12 THEN 4 END) as quarter,");
        sql.append(" \t\tstrftime('%m', t.trandate) as month,");
        sql.append(" \t\tstrftime('%W', t.trandate) as week,");
        sql.append(" \t\tstrftime('%d', t.trandate) as day ");
        sql.append(" from transactions t ");

        sql.append(" where ");
        sql.append(where +" ");
        sql.append(" and t.trantype in ('invoice', 'cashsale') ");

        sql.append(" group by year ");
        String condition1 = "";

        // Year
        if (year!=null) {
            condition1 += (AppUtils.isBlank(condition1) ? " having " : " and ");
            condition1 += " cast(year as integer)=cast(? as integer) ";
            args.add(year);
        }
        sql.append(condition1);

        return getDatabase().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
    }
}
