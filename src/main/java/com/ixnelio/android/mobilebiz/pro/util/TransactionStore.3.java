package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class TransactionStore implements Serializable {
    private DatabaseHelper helper;
    private SQLiteDatabase database;
    private final Context context;
    private SharedPreferences prefs;

    private void calculateTotals(long parent, boolean processShipping, int discountSetting, boolean isAssembly) {
        AppUtils.defaultFlag(processShipping, discountSetting);

        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal taxamount = BigDecimal.ZERO;
        BigDecimal tax2amount = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        BigDecimal shipping = BigDecimal.ZERO;
        BigDecimal itemcost = BigDecimal.ZERO;

        BigDecimal pct = new BigDecimal(100);
        BigDecimal taxrate = BigDecimal.ZERO;
        BigDecimal tax2rate = BigDecimal.ZERO;

        Cursor cTLine = getTransactionLines(parent);
        if (cTLine.moveToFirst()) {
            for (int i = 0; i < cTLine.getCount(); i++) {
                cTLine.moveToPosition(i);
                BigDecimal linetax = new BigDecimal(AppUtils.getDoubleColumn(cTLine, "taxamt"));
                BigDecimal linetax2 = new BigDecimal(AppUtils.getDoubleColumn(cTLine, "tax2amt"));
                BigDecimal linecost = new BigDecimal(AppUtils.getDoubleColumn(cTLine, "itemcost"));
                BigDecimal linediscount = new BigDecimal(AppUtils.getDoubleColumn(cTLine, "discount"));
                new BigDecimal(AppUtils.getDoubleColumn(cTLine, "amount"));
                BigDecimal grossamt = new BigDecimal(AppUtils.getDoubleColumn(cTLine, "grossamt"));
                taxrate = new BigDecimal(AppUtils.getDoubleColumn(cTLine, "taxrate"));
                tax2rate = new BigDecimal(AppUtils.getDoubleColumn(cTLine, "tax2rate"));

                String itemtype = AppUtils.getCursorString(cTLine, "itemtype");
                if (!AppUtils.isBlank(itemtype)) {
                    switch (new Integer(itemtype)) {
                        case 4:
                            // counted as shipping instead of gross amount
                            shipping = shipping.add(grossamt);
                            grossamt = BigDecimal.ZERO;
                            break;
                        case 5:
                            // left out of the totals
                            continue;
                        default:
                            break;
                    }
                }

                amount = amount.add(grossamt);
                taxamount = taxamount.add(linetax);
                tax2amount = tax2amount.add(linetax2);
                itemcost = itemcost.add(linecost);
                discount = discount.add(linediscount);
            }
        }
        cTLine.close();

        BigDecimal taxed_total = new BigDecimal(amount + "").setScale(2, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal discount_total = new BigDecimal(discount + "").setScale(2, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal shipping_total = new BigDecimal(shipping + "").setScale(2, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal taxamount_total = new BigDecimal(taxamount + "").setScale(2, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal tax2amount_total = new BigDecimal(tax2amount + "").setScale(2, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal gross_total;

        if (taxed_total.subtract(discount_total).doubleValue() != 0) {
            gross_total = new BigDecimal(taxed_total + "").subtract(new BigDecimal(discount_total + "")).add(new BigDecimal(shipping_total + ""));
            if (!isAssembly) {
                gross_total = gross_total.add(new BigDecimal(taxamount_total + "")).add(new BigDecimal(tax2amount_total + ""));
            }
        } else {
            gross_total = new BigDecimal(taxed_total + "").subtract(new BigDecimal(discount_total + "")).add(new BigDecimal(shipping_total + ""));
            taxamount_total = BigDecimal.ZERO;
            tax2amount_total = BigDecimal.ZERO;
        }
        gross_total = new BigDecimal(gross_total + "").setScale(2, BigDecimal.ROUND_HALF_EVEN);
        taxed_total = taxed_total.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        discount_total = discount_total.setScale(2, BigDecimal.ROUND_HALF_EVEN);

        taxamount_total = taxamount_total.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        tax2amount_total = tax2amount_total.setScale(2, BigDecimal.ROUND_HALF_EVEN);

        BigDecimal itemcost_total = itemcost.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        shipping_total = shipping_total.setScale(2, BigDecimal.ROUND_HALF_EVEN);

        ContentValues values = new ContentValues();
        values.put("_id", parent);
        values.put("tranamount", gross_total.toString());
        values.put("trangrossamt", taxed_total.toString());
        values.put("trandiscount", discount_total.toString());
        values.put("trantaxamt", taxamount_total.toString());
        values.put("trantax2amt", tax2amount_total.toString());
        values.put("trancost", itemcost_total.toString());
        values.put("transhipamt", shipping_total.toString());

        updateTransaction(values);
    }

    private void assignTranNumber(ContentValues values, boolean update, long company) {
        String trantype = values.getAsString("trantype");

        boolean memorize = "1".equals(values.getAsString("tranmemorize"));

        String tranid = null;
        long tranno = 0L;
        synchronized (this) {
            Long no = null;
            if (!update) {
                no = Long.valueOf(getMaxTranNo(trantype, company));
                no = Long.valueOf(no.longValue() + 1L);
            }

            String postTranno = values.getAsString("tranno");
            if (AppUtils.isNotBlank(postTranno)) {
                no = Long.valueOf(postTranno);
            }

            ItemLookup lookup = getNumberSequence(trantype, company);

            tranid = lookup.formatTranId(no, memorize);

            tranno = lookup.toNumber(no);
        }
        values.put("tranid", tranid);
        values.put("tranno", Long.valueOf(tranno));
    }

    private void adjustInventory(Cursor cTLine, String trantype) {
        long parent = cTLine.getLong(cTLine.getColumnIndex("_id"));
        long itemid = cTLine.getLong(cTLine.getColumnIndex("item"));

        double qty = cTLine.getLong(cTLine.getColumnIndex("quantity"));

        if ("salesorder".equals(trantype)) {
            adjustAvailableQty(itemid, qty, true);
        }

        if ("cashsale".equals(trantype) || "invoice".equals(trantype)) {
            adjustOnHand(itemid, qty, true, false);
        }

        if ("itemreceipt".equals(trantype) || ("vendorbill".equals(trantype) && !isFromPurchaseOrder(parent))) {
            adjustOnHand(itemid, qty, false, false);
        }
    }

    private static void collectIds(Cursor c, ArrayList<Long> ids) {
        if (c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                long id = AppUtils.getLongColumn(c, "_id");
                ids.add(Long.valueOf(id));
            }
        }
    }

    public static void convertDates(SQLiteDatabase db) {
        try {
            ArrayList<String> catCache = new ArrayList<String>();
            Cursor cCat = db.query("cat INNER JOIN cf on (ca_custfield=cf._id)", new String[]{"cf_col", "cf_type", "cf_subtype", "cf_name", "cf_defvalue"}, "ca_recordtype='item' and cf_subtype='4' and cf_type=2", null, null, null, "cf_position asc");

            if (cCat.moveToFirst()) {
                for (int ic = 0; ic < cCat.getCount(); ic++) {
                    cCat.moveToPosition(ic);
                    catCache.add(AppUtils.getCursorString(cCat, "cf_col"));
                }
            }
            cCat.close();

            ArrayList<String> transactionCache = new ArrayList<String>();
            String where = "";
            String[] pdfRecordTypes = new String[]{"estimate", "salesorder", "cashsale", "invoice"};
            if (pdfRecordTypes.length > 0) {
                String recordTypes = "";
                for (int ir = 0; ir < pdfRecordTypes.length; ir++) {
                    String recordType = pdfRecordTypes[ir];
                    if (AppUtils.isNotBlank(recordType)) {
                        if (recordTypes.length() > 0) {
                            recordTypes = recordTypes + ",";
                        }
                        recordTypes = recordTypes + "'" + recordType + "'";
                    }
                }

                if (AppUtils.isNotBlank(recordTypes)) {
                    where = where + " AND ca_recordtype in (" + recordTypes + ") ";
                }
            }

            where = "cf_subtype=1 AND cf_type=2 " + where;

            Cursor cTc = db.query("cf left outer join cat on (ca_custfield=cf._id) ", new String[]{"distinct (cf._id) as _id", "cf_defvalue", "cf_desc", "cf_extid", "cf_name", "cf_col", "cf_nameid", "cf_parent", "cf_subtype", "isinactive", "cf_position", "cf_type"}, where, null, null, null, "cf_position asc, cf_name asc");

            if (cTc.moveToFirst()) {
                for (int i = 0; i < cTc.getCount(); i++) {
                    cTc.moveToPosition(i);
                    transactionCache.add(AppUtils.getCursorString(cTc, "cf_col"));
                }
            }

            cTc.close();

            ArrayList<String> customerCache = new ArrayList<String>();

            Cursor cCustCat = db.query("cat INNER JOIN cf on (ca_custfield=cf._id)", new String[]{"cf_col", "cf_type", "cf_subtype", "cf_name", "cf_defvalue"}, "ca_recordtype='customer' and cf_subtype='3' and cf_type=2", null, null, null, "cf_position asc");
            if (cCustCat.moveToFirst()) {
                for (int ic = 0; ic < cCustCat.getCount(); ic++) {
                    cCustCat.moveToPosition(ic);
                    customerCache.add(AppUtils.getCursorString(cCustCat, "cf_col"));
                }
            }
            cCustCat.close();

            customerCache.add("_id");
            customerCache.add("lastupdated");
            customerCache.add("datecreated");

            convertTableDatesList(db, "entity", customerCache);

            convertTableDates(db, "status", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "dbversion", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "trannumbers", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "cr", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "cf", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "cat", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "emailtemplate", new String[]{"_id", "lastupdated", "datecreated"});

            catCache.add("_id");
            catCache.add("lastupdated");
            catCache.add("datecreated");

            convertTableDatesList(db, "item", catCache);

            transactionCache.add("_id");
            transactionCache.add("tranduedate");
            transactionCache.add("trandate");
            transactionCache.add("tranlastupdated");
            transactionCache.add("lastupdated");
            transactionCache.add("datecreated");

            convertTableDatesList(db, "transactions", transactionCache);

            convertTableDates(db, "transactionlines", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "category", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "notes", new String[]{"_id", "date", "lastupdated", "datecreated"});
            convertTableDates(db, "paymethod", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "taxcode", new String[]{"_id", "lastupdated", "datecreated"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void convertTableDatesList(SQLiteDatabase db, String tableName, ArrayList<String> columns) {
        convertTableDates(db, tableName, columns.toArray(new String[columns.size()]));
    }

    // Rewrites the given date columns of every row in the stored date format
    private static void convertTableDates(SQLiteDatabase db, String tableName, String[] columns) {
        Cursor cEntity = null;
        try {
            cEntity = db.query(tableName, columns, null, null, null, null, null);
            if (cEntity.moveToFirst()) {
                db.beginTransaction();
                try {
                    for (int ientity = 0; ientity < cEntity.getCount(); ientity++) {
                        cEntity.moveToPosition(ientity);
                        long entityId = AppUtils.getLongColumn(cEntity, "_id");

                        ContentValues cv = new ContentValues();

                        boolean needUpdate = false;
                        for (int ic = 0; ic < columns.length; ic++) {
                            String column = columns[ic];

                            if (!column.equals("_id")) {
                                try {
                                    int colindex = cEntity.getColumnIndex(column);

                                    String dateColumnValue = "";
                                    Date dateColumn = null;
                                    dateColumnValue = cEntity.getString(colindex);
                                    if (AppUtils.isNotBlank(dateColumnValue)) {
                                        try {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy kk:mm:ss");
                                            dateColumn = null;
                                            dateColumn = simpleDateFormat.parse(dateColumnValue);
                                        } catch (Exception ignored) {
                                        }
                                        if (dateColumn == null) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy");
                                            dateColumn = simpleDateFormat.parse(dateColumnValue);
                                        }
                                        cv.put(column, AppUtils.formatDateTime(dateColumn));
                                        needUpdate = true;
                                    }
                                } catch (ParseException parseException) {
                                    parseException.printStackTrace();
                                }
                            }
                        }
                        if (needUpdate) {
                            db.update(tableName, cv, "_id=?", new String[]{entityId + ""});
                        }
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cEntity != null) cEntity.close();
        }
    }

    private void adjustItemByType(String trantype, long item, double qty, boolean processInventory) {
        if ("salesorder".equals(trantype)) {
            adjustAvailableQty(item, qty, processInventory);
        }

        if ("cashsale".equals(trantype) || "invoice".equals(trantype)) {
            adjustOnHand(item, qty, processInventory, false);
        }

        if ("itemreceipt".equals(trantype) || "vendorbill".equals(trantype)) {
            adjustOnHand(item, qty, processInventory, false);
        }
    }

    private void updateNextNumber(String trantype, Company company, Long currentno) {
        int increment = 0;

        long company_id = company.id;
        if (currentno != null) {
            updateCompanyTranNo(company_id, "co_tranno_enabled", "1");
        }

        boolean enabled = AppUtils.isTranNumberEnabled(company);
        ItemLookup lookup = getNumberSequence(trantype, company_id);
        increment = enabled ? lookup.increment : 1;
        if (increment == 0)
            increment = 1;
        if (currentno != null) {
            lookup.counter = currentno.longValue();
        }

        long nextno = lookup.counter + increment;

        long maxno = getMaxTranNo(trantype, company_id);

        ContentValues values = new ContentValues();

        values.put("nextno", Long.valueOf(nextno));

        int result = getDatabase().update("trannumbers", values, "recordtype=? and company=" + company_id, new String[]{trantype});
    }

    private void adjustInventoryForLines(ArrayList<ContentValues> itemlines, boolean processInventory, String trantype, boolean receivedFromFulfillment) {
        for (int k = 0; k < itemlines.size(); k++) {
            ContentValues tline = itemlines.get(k);

            double qty = tline.getAsDouble("quantity").doubleValue();
            long itemid = tline.getAsLong("item").longValue();
            long lineid = tline.getAsLong("_id").longValue();

            if ("salesorder".equals(trantype)) {
                adjustAvailableQty(itemid, qty, processInventory);
            }
            if ("cashsale".equals(trantype) || "invoice".equals(trantype) || "itemreceipt".equals(trantype) || ("vendorbill".equals(trantype) && !isFromPurchaseOrder(lineid))) {
                adjustOnHand(itemid, qty, processInventory, receivedFromFulfillment);
            }
        }
    }

    private boolean insertLine(long insertId, Cursor cTLine, Company company) {
        ContentValues values = new ContentValues();
        values.put("parent", insertId);
        values.put("amount", AppUtils.getCursorString(cTLine, "amount"));
        values.put("grossamt", AppUtils.getCursorString(cTLine, "grossamt"));
        values.put("taxamt", AppUtils.getCursorString(cTLine, "taxamt"));
        values.put("tax2amt", AppUtils.getCursorString(cTLine, "tax2amt"));
        values.put("taxrate", AppUtils.getCursorString(cTLine, "taxrate"));
        values.put("tax2rate", AppUtils.getCursorString(cTLine, "tax2rate"));
        values.put("discount", AppUtils.getCursorString(cTLine, "discount"));
        values.put("discountrate", AppUtils.getCursorString(cTLine, "discountrate"));
        values.put("discountpct", AppUtils.getCursorString(cTLine, "discountpct"));
        values.put("item", AppUtils.getCursorString(cTLine, "item"));
        values.put("memo", AppUtils.getCursorString(cTLine, "memo"));
        values.put("itemcost", AppUtils.getCursorString(cTLine, "itemcost"));
        values.put("quantity", AppUtils.getCursorString(cTLine, "quantity"));
        values.put("rate", AppUtils.getCursorString(cTLine, "rate"));
        values.put("itemprice", AppUtils.getCursorString(cTLine, "itemprice"));
        values.put("itempricepct", AppUtils.getCursorString(cTLine, "itempricepct"));

        copyExtraLineValues(cTLine, values);
        return updateLine(company, values);
    }

    private String getTranType(long id) {
        String type = null;
        Cursor c = getDatabase().query("transactions", new String[]{"trantype"}, "_id=" + id, null, null, null, null);
        if (c.moveToFirst()) {
            type = AppUtils.getCursorString(c, "trantype");
        }

        return type;
    }

    private boolean isFromPurchaseOrder(long lineId) {
        boolean ispo = false;

        Cursor cPo = getDatabase().query("transactionlines tl  inner join transactions t on t._id=tl.parent", new String[]{"tl._id"}, "tl._id=" + lineId + " and t.linktype='purchaseorder'", null, null, null, null);

        ispo = cPo.moveToFirst();
        cPo.close();

        return ispo;
    }

    private void deleteItemReceipts(long id) {
        Cursor itemreceipts = getDatabase().query("transactions", new String[]{"linkid", "_id"}, "linkid=" + id + " and trantype in ('itemreceipt')", null, null, null, null);
        if (itemreceipts.moveToFirst()) {
            String tids = "";
            for (int i = 0; i < itemreceipts.getCount(); i++) {
                itemreceipts.moveToPosition(i);
                tids = tids + (i > 0 ? "," : "") + AppUtils.getCursorString(itemreceipts, "_id");
            }
            if (AppUtils.isNotBlank(tids)) {
                int d = getDatabase().delete("transactionlines", "parent in (" + tids + ") ", null);

                int x = getDatabase().delete("transactions", "_id in (" + tids + ")", null);
            }
        }
    }

    private Map<String, String> loadPreferences(long company) {
        Map<String, String> pref = new HashMap<String, String>();
        Cursor prefCursor = getDatabase().query("prefs", new String[]{"_id", "p_group", "p_key", "p_label", "p_value"}, "p_group=" + AppConstants.prefGroup + " and p_co=" + company + "", null, null, null, null);

        if (prefCursor.moveToFirst()) {
            for (int i = 0; i < prefCursor.getCount(); i++) {
                prefCursor.moveToPosition(i);
                AppUtils.getCursorString(prefCursor, "p_group");
                pref.put(AppUtils.getCursorString(prefCursor, "p_key"), AppUtils.getCursorString(prefCursor, "p_value"));
            }

            pref.put("isempty", "false");
        } else {
            pref.put("isempty", "true");
        }
        prefCursor.close();

        return pref;
    }
}
