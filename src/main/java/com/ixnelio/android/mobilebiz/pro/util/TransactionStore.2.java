package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ixnelio.android.mobilebiz.pro.ui.FilterCriteria;
import com.ixnelio.android.mobilebiz.pro.ui.ItemFilter;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

// Helpers that build SQL filter clauses, compute line amounts, and adjust item stock and transaction status.
public final class TransactionStore implements Serializable {

   private DatabaseHelper helper;

   private SQLiteDatabase database;

   private final Context context;

   // Copies the cursor's current row into values, keeping only the columns named in the map.
   private static ContentValues toContentValues(Cursor cursor, Map<String, String> columns) {

        ContentValues values = new ContentValues();

        for (int i = 0; i < cursor.getColumnCount(); i++) {

            String columnName = cursor.getColumnName(i);

            if (columns.containsKey(columnName)) {

                values.put(columnName, Columns.DOUBLE_COLUMNS.containsKey(columnName)
                        ? String.valueOf(cursor.getDouble(cursor.getColumnIndex(columnName)))
                        : cursor.getString(cursor.getColumnIndex(columnName)));
            }
        }

        return values;
    }
   
   public static ContentValues lineItemValues(Company c, long itemId,
                                              
                                              String memo, String rate,
                                              
                                              String quantity, long receiptId) {

        ContentValues vals = new ContentValues();

        double q = AppUtils.isNotBlank(quantity) ? Double.valueOf(quantity) : 0.0;

        double r = AppUtils.isNotBlank(rate) ? Double.valueOf(rate) : 0.0;

        double totalamt = (q * r);

        vals.put("linecompany", c.id);

        vals.put("item", itemId);

        vals.put("quantity", q);

        vals.put("rate", r);

        vals.put("grossamt", totalamt);

        vals.put("amount", totalamt);

        vals.put("memo", memo);

        if (receiptId>0) {

            vals.put("linelinkid", receiptId);

            vals.put("linelinktype", "purchaseorder");

        }

        return vals;
    }

    public static LineAmounts calculateLineAmounts(final double quantity,

                                                   final double rate,

                                                   final boolean applyTax1,

                                                   final boolean applyTax2,

                                                   final double tax1Rate,

                                                   final double tax2Rate,

                                                   final double discount,

                                                   final boolean isPercentDiscountType,

                                                   final boolean discountBeforeTax,

                                                   final String cost,

                                                   final String defaultCost,

                                                   final boolean isLineLevelTax,

                                                   final int taxMode,

                                                   final boolean pricesIncludeTax) {

        BigDecimal zero = BigDecimal.ZERO;

        BigDecimal hundred = new BigDecimal(100);

        BigDecimal qty = new BigDecimal(quantity);

        BigDecimal price = new BigDecimal(rate);

        BigDecimal _tax1Rate = new BigDecimal(tax1Rate);

        BigDecimal _tax2Rate = new BigDecimal(tax2Rate);

        BigDecimal discountValue = new BigDecimal(discount);

        // tax modes 3 and 4 carry a second tax; in mode 4 it is compounded on the first
        final boolean hasTax2 = (taxMode == 3 || taxMode == 4);

        final boolean isCompoundTax = (taxMode == 4);

        BigDecimal priceWithoutTax = null;

        if (pricesIncludeTax) {

            BigDecimal includedRate = applyTax2 && hasTax2 && !isCompoundTax ? _tax1Rate.add(_tax2Rate) : _tax1Rate;

            priceWithoutTax = price.divide(new BigDecimal(1).add(includedRate.divide(hundred)), 8, BigDecimal.ROUND_HALF_EVEN);

            if (hasTax2 && isCompoundTax) {

                priceWithoutTax = priceWithoutTax.divide(new BigDecimal(1).add(_tax2Rate.divide(hundred)), 8, BigDecimal.ROUND_HALF_EVEN);
            }
        }

        AppUtils.resolveTaxMode(isLineLevelTax, taxMode);

        final BigDecimal grossAmt = qty.multiply(price);

        final BigDecimal grossAmtWithTaxDeducted = pricesIncludeTax ? qty.multiply(priceWithoutTax) : grossAmt;

        BigDecimal txnDiscAmt;

        BigDecimal txnTax2Amt;

        BigDecimal txnTax1Amt;

        BigDecimal netAmt;

        if (discountBeforeTax) {

            if (isPercentDiscountType) {

                txnDiscAmt = grossAmtWithTaxDeducted.multiply(discountValue.divide(hundred));

            } else {

                txnDiscAmt = discountValue;
            }

            BigDecimal taxBase = grossAmtWithTaxDeducted.subtract(txnDiscAmt);

            if (!hasTax2 && applyTax1) {

                txnTax1Amt = taxBase.multiply(_tax1Rate.divide(hundred));

            } else {

                txnTax1Amt = zero;
            }

            if (hasTax2 && !isCompoundTax) {

                if (applyTax1 && applyTax2) {

                    txnTax1Amt = taxBase.multiply(_tax1Rate.divide(hundred));

                    txnTax2Amt = taxBase.multiply(_tax2Rate.divide(hundred));

                } else {

                    txnTax2Amt = zero;
                }

                if (!applyTax1 && applyTax2) {

                    txnTax2Amt = taxBase.multiply(_tax2Rate.divide(hundred));
                }

                if (applyTax1 && !applyTax2) {

                    txnTax1Amt = taxBase.multiply(_tax1Rate.divide(hundred));
                }

            } else {

                txnTax2Amt = zero;
            }

            if (hasTax2 && isCompoundTax) {

                if (applyTax1 && applyTax2) {

                    txnTax1Amt = taxBase.multiply(_tax1Rate.divide(hundred));

                    txnTax2Amt = taxBase.add(txnTax1Amt).multiply(_tax2Rate.divide(hundred));
                }

                if (!applyTax1 && applyTax2) {

                    txnTax2Amt = taxBase.multiply(_tax2Rate.divide(hundred));
                }

                if (applyTax1 && !applyTax2) {

                    txnTax1Amt = taxBase.multiply(_tax1Rate.divide(hundred));
                }
            }

            netAmt = grossAmtWithTaxDeducted.subtract(txnDiscAmt);

            // taxes are added on top unless the price already includes them
            if (!pricesIncludeTax) {

                netAmt = netAmt.add(txnTax1Amt.add(txnTax2Amt));
            }

        } else {

            txnTax2Amt = zero;

            txnTax1Amt = zero;

            txnDiscAmt = zero;

            netAmt = zero;
        }

        if (!discountBeforeTax) {

            if (!hasTax2 && applyTax1) {

                txnTax1Amt = grossAmtWithTaxDeducted.multiply(_tax1Rate.divide(hundred));
            }

            if (hasTax2 && !isCompoundTax) {

                if (applyTax1 && applyTax2) {

                    txnTax1Amt = grossAmtWithTaxDeducted.multiply(_tax1Rate.divide(hundred));

                    txnTax2Amt = grossAmtWithTaxDeducted.multiply(_tax2Rate.divide(hundred));
                }

                if (!applyTax1 && applyTax2) {

                    txnTax2Amt = grossAmtWithTaxDeducted.multiply(_tax2Rate.divide(hundred));
                }

                if (applyTax1 && !applyTax2) {

                    txnTax1Amt = grossAmtWithTaxDeducted.multiply(_tax1Rate.divide(hundred));
                }
            }

            if (hasTax2 && isCompoundTax) {

                if (applyTax1 && applyTax2) {

                    txnTax1Amt = grossAmtWithTaxDeducted.multiply(_tax1Rate.divide(hundred));

                    txnTax2Amt = grossAmtWithTaxDeducted.add(txnTax1Amt).multiply(_tax2Rate.divide(hundred));
                }

                if (!applyTax1 && applyTax2) {

                    txnTax2Amt = grossAmtWithTaxDeducted.multiply(_tax2Rate.divide(hundred));
                }

                if (applyTax1 && !applyTax2) {

                    txnTax1Amt = grossAmtWithTaxDeducted.multiply(_tax1Rate.divide(hundred));
                }
            }

            BigDecimal totalWithTax = grossAmtWithTaxDeducted.add(txnTax1Amt).add(txnTax2Amt);

            // the discount applies to the total including tax
            if (isPercentDiscountType) {

                discountValue = totalWithTax.multiply(discountValue.divide(hundred));
            }

            netAmt = totalWithTax.subtract(discountValue);

        } else {

            discountValue = txnDiscAmt;
        }

        BigDecimal costAmt = AppUtils.isNotBlank(cost) ? qty.multiply(new BigDecimal(cost))
                : AppUtils.isNotBlank(defaultCost) ? qty.multiply(new BigDecimal(defaultCost)) : zero;

        LineAmounts result = new LineAmounts();

        result.tax1Amount = txnTax1Amt.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();

        result.tax2Amount = txnTax2Amt.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();

        result.discountAmount = discountValue.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();

        result.netAmount = netAmt.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();

        result.grossAmount = grossAmt.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();

        result.costAmount = costAmt.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();

        return result;
    }
   
    private static String buildItemFilter(ItemFilter filter, String table) {

        String filterSql = null;

        if (filter==null) {

            return "";
        }
        
        final String alias = AppUtils.isBlank(table) ? "" :(AppUtils.trimToEmpty(table) + AppUtils.trimToEmpty("."));

        filterSql = AppUtils.isNotBlank(null)?null:"";
        
        final String itemType = filter.getItemTypes();
        
        final String category = filter.getCategories();
        
        final String taxable = filter.getTaxable();
        
        final String inActive = filter.getInactive();
        
        final String taxCode = filter.getTaxCodes();
        
        final String onHand = filter.getOnHand();
        
        final String availQty = filter.getAvailableQty();
        
        
        if (AppUtils.isNotBlank(category)) {

            filterSql = filterSql + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                  + alias + "category"
                  + " IN (" + category + ") ";
        }

        if (AppUtils.isNotBlank(itemType)) {

            filterSql = filterSql + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                  + alias + "itemtype"
                  + " IN (" + itemType + ") ";
        }
        
        if (AppUtils.isNotBlank(taxable)) {
            
            Boolean isTaxable = new Boolean(taxable);
                
            filterSql = filterSql
                    + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + alias + "istaxable" + "="
                    + AppUtils.booleanToInt(isTaxable)+" ";
        }

        if (AppUtils.isNotBlank(inActive)) {

            Boolean isInactive = new Boolean(inActive);

            filterSql = filterSql
                    + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + alias + "isinactive" + "="
                    + AppUtils.booleanToInt(isInactive)+" ";
        }

        if (AppUtils.isNotBlank(taxCode)) {
            
            filterSql = filterSql
                    + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + alias + "itemtaxcode" + " IN (" + taxCode+") ";
        }
        // an empty or null quantity counts as 0
        if (AppUtils.isNotBlank(onHand)) {
             filterSql = filterSql
                    + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + " (case when length(coalesce("+ alias + "onhand" + ",0))==0 then 0 else coalesce(" + alias + "onhand" + ",0) end) " + onHand;
            
        }
        
        if (AppUtils.isNotBlank(availQty)) {

            filterSql = filterSql
                    + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + " (case when length(coalesce("+ alias + "availableqty" + ",0))==0 then 0 else coalesce(" + alias + "availableqty" + ",0) end) " + availQty;
        }
        
        return filterSql;
    }
    
   private static String buildTransactionFilter(
                                                            final FilterCriteria filterCriteria, final String dateFilter, final String alias) {

        return buildTransactionFilter(filterCriteria, dateFilter, alias,".", null);
        
    }

    // allowedTypes maps default column names to the column names to use instead
    private static String buildTransactionFilter(
                                                 final FilterCriteria filterCriteria,final String dateFilter, final String alias,final String delim,final Map<String,String> allowedTypes) {

        if (filterCriteria==null) {

            return "";
        }
        
        String table = AppUtils.isBlank(alias) ? "" :(AppUtils.trimToEmpty(alias) + AppUtils.trimToEmpty(delim));

        String filterSql = AppUtils.isNotBlank(dateFilter)? dateFilter: "";
        
        String txnStatus = filterCriteria.getStatuses();
  
        String txnTypes = filterCriteria.getTypes();
        
        String livelyItemPK = filterCriteria.getItemIds();
        
        String processed = filterCriteria.getProcessed();
        
        String txnPK = filterCriteria.getExcludedIds();
        
        ArrayList<Date[]> transactionDateRanges = filterCriteria.getDateRanges();
        
        ArrayList<Date[]> dueDateRanges = filterCriteria.getDueDateRanges();
        
        String entity=filterCriteria.getEntities();
        String transtatus=null;
        String trantype=null;
        String entitycol=null;
        String processedcol=null;
        String transDate=null; 
        String transDueDate=null;
        
        if(allowedTypes!=null){
        	transtatus=allowedTypes.get("transtatus");
        	if(transtatus==null)
        		transtatus="transtatus";
        	trantype=allowedTypes.get("trantype");
        	if(trantype==null)
        		trantype="trantype";
        	entitycol=allowedTypes.get("entity");
        	if(entitycol==null)
        		entitycol="entity";
        	allowedTypes.get("item");
        	processedcol=allowedTypes.get("tranprocessed");
        	if(processedcol==null)
        		processedcol="tranprocessed";
        	transDate=allowedTypes.get("trandate");
        	if(transDate==null)
        		transDate="trandate";
        	transDueDate=allowedTypes.get("tranduedate");
        	if(transDueDate==null)
        		transDueDate="tranduedate";
        }else{
        	transtatus="transtatus";
        	trantype="trantype";
        	entitycol="entity";
        	processedcol="tranprocessed";
        	transDate="trandate";
        	transDueDate="tranduedate";
        }
        
        if (AppUtils.isNotBlank(txnStatus)) {

            filterSql = filterSql + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + table + transtatus
                    + " IN (" + txnStatus + ") ";
        }
        
        if (AppUtils.isNotBlank(txnTypes)) {

            filterSql = filterSql + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + table + trantype
                    + " IN (" + txnTypes + ") ";
        }

        if (AppUtils.isNotBlank(entity)) {

            filterSql = filterSql + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + table + entitycol
                    + " IN (" + entity + ") ";
        }
        
         if (AppUtils.isNotBlank(livelyItemPK)) {

            filterSql = filterSql + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                  + "i._id" +  " IN (" + livelyItemPK + ") ";
        }
         
         if(AppUtils.isNotBlank(processed)){

             Boolean isProcessed = new Boolean(processed);

            filterSql = filterSql
                    + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + table + processedcol + "="
                    + AppUtils.booleanToInt(isProcessed)+" ";
         }
         
         if(AppUtils.isNotBlank(txnPK)){

         filterSql = filterSql  + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                     + "transactions._id" +  " NOT IN (" + txnPK + ") ";
         }

        if (transactionDateRanges!=null && !transactionDateRanges.isEmpty()) {

            for (Date[] dateRange : transactionDateRanges) {

                Date fromDate = dateRange[0];

                Date toDate = dateRange[1];

                filterSql = filterSql
                        + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                        + " ( date(" + table + transDate + ") between date('"
                        + AppUtils.formatDate(fromDate) + "') and date('"
                        + AppUtils.formatDate(toDate) + "') ) ";
            }

        }

        if (dueDateRanges!=null && !dueDateRanges.isEmpty()) {

            for (Date[] dateRange : dueDateRanges) {

                Date fromDate = dateRange[0];

                Date toDate = dateRange[1];

                filterSql = filterSql
                        + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                        + " ( date(" + table + transDueDate + ") between date('"
                        + AppUtils.formatDate(fromDate) + "') and date('"
                        + AppUtils.formatDate(toDate) + "') ) ";
            }

        }
        
        return filterSql;
    }

    private ArrayList<CustomFieldValue> loadCustomFields(final String[] recordTypes, final int subType, final long company) {

        ArrayList<CustomFieldValue> fieldValues = new ArrayList<CustomFieldValue>();

        ArrayList<String> selectionArgs = new ArrayList<String>();
       
       String whereClause = "cf_subtype=" + subType + " and cac.isinactive=0 and ca_company=" + company
                            + " and cac_isapplied=1 and cac_company=" + company + " ";

        if (recordTypes!=null && recordTypes.length>0) {

            String placeholders = "";

            for (int i = 0; i < recordTypes.length; i++) {

                String recordType = recordTypes[i];

                if (AppUtils.isNotBlank(recordType)) {

                    placeholders = placeholders + (placeholders.length() > 0 ? "," : "") + "?";

                    selectionArgs.add(recordType);

                }

            }

            if (AppUtils.isNotBlank(placeholders)) {
                
               whereClause = whereClause + " AND ca_recordtype in (" + placeholders + ") ";
                
            }

        }

        final Cursor findCustomFields = getDatabase().query("cf inner join cat on (ca_custfield=cf._id)  inner join cac on (cac_custfield=cf._id) ", new String[]{"cf._id as _id",
                "cf_defvalue",
                "cf_desc",
                "cf_extid",
                "cf_name",
                "cf_col",
                "cf_nameid", 
                "cf_parent",
                "cf_subtype",
               "cac.isinactive",
                "cf_position",
                "cac_position",
                "cac_defvalue",     
                "cf_type"
        }, whereClause, selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[0]), "cf_col", null, "cac_position asc, cf_name asc");

        if (findCustomFields.moveToFirst()) {
            for (int i = 0; i < findCustomFields.getCount(); i++) {
                findCustomFields.moveToPosition(i);

                String columnName = AppUtils.getCursorString(findCustomFields, "cf_col");

                String defaultValue = AppUtils.getCursorString(findCustomFields, "cac_defvalue");

                String label = AppUtils.getCursorString(findCustomFields, "cf_name");

                Integer fieldtype = AppUtils.getIntColumn(findCustomFields, "cf_type");

                CustomFieldValue fieldValue = new CustomFieldValue(label, columnName, fieldtype, defaultValue);

                fieldValues.add(fieldValue);

            }
        }
        findCustomFields.close();

        return fieldValues;
    }
   
   private void updateTransactionStatus(long transactiontype, double txnamount, long id) {

      double balance = getBalance(Long.valueOf(id).longValue());

      double txnAmount = Double.valueOf(AppUtils.formatAmount(txnamount));

      int statusid = 0;

      if (balance <= 0) {
         statusid = getStatusId(transactiontype, 6);
      } else {
         if (balance > 0 && balance < txnAmount) {
            statusid = getStatusId(transactiontype, 5);
         } else {
            // full amount
            statusid = getStatusId(transactiontype, 4);
         }
      }

      ContentValues txnItems = new ContentValues();

      txnItems.put("_id", id);

      txnItems.put("transtatus", statusid);

      setTimestamps(txnItems);

      getDatabase().update("transactions", txnItems, "_id=" + id, null);

   }
   
   private void adjustAvailableQty(long itemid, double adjustqty, boolean add) {

      Cursor item = getItemById(itemid);

      if (item != null) {

         int itemtype = item.getInt(item.getColumnIndex("itemtype"));

         // only inventory items track quantities
         if (itemtype == 1) {

            double availableQty = item.getDouble(item.getColumnIndex("availableqty"));

            double newQty = 0;

            if (add) {
               newQty = availableQty + adjustqty;
            } else {
               newQty = availableQty - adjustqty;
            }

            ContentValues values = new ContentValues();

            values.put("availableqty", newQty);

            getDatabase().update("item", values, "_id=" + itemid, null);
         }
      }

   }
   
   private void adjustOnHand(long itemid, double adjustqty, boolean add, boolean isPurchase) {

      Cursor item = getItemById(itemid);

      if (item != null) {

         int itemtype = item.getInt(item.getColumnIndex("itemtype"));

         if (itemtype == 1) {

            double onHand = item.getDouble(item.getColumnIndex("onhand"));

            double availQty = item.getDouble(item.getColumnIndex("availableqty"));

            double reservedQty = onHand - availQty;

            double newQty = 0;

            if (add) {
               newQty = onHand + adjustqty;
            } else {
               newQty = onHand - adjustqty;
            }

            double newAvailQty = 0;

            if (isPurchase) {
               newAvailQty = availQty;
            } else {
               newAvailQty = newQty - reservedQty;
            }

            ContentValues values = new ContentValues();

            values.put("onhand", newQty);

            values.put("availableqty", newAvailQty);

            getDatabase().update("item", values, "_id=" + itemid, null);
         }
      }

   }
   
   private void savePref(long company, int group, String key, String value, boolean update) {

      ContentValues cv = new ContentValues();

      cv.put("p_group", group);

      cv.put("p_key", key);

      cv.put("p_value", value);

      cv.put("p_co", company);

      cv.put("p_ref", (String) null);

      cv.put("p_reftype", (String) null);

      if (update) {
         int count = getDatabase().update("prefs", cv, "p_key=?", new String[]{String.valueOf(key)});
         if (count <= 0) {
            getDatabase().insert("prefs", null, cv);
         }
      } else {
         getDatabase().insert("prefs", null, cv);
      }

   }
   
   // Copies the attachments of one record to a newly created record.
   private void copyAttachments(long company, String refType, long sourceId, String newRefType, long newRecordId) {

      Cursor note = getAttachments(sourceId, refType);
      String note_desc, note_ispublic, note_path, note_position;
      for (int i = 0; i < note.getCount(); i++) {
         note.moveToPosition(i);

         note_desc = AppUtils.getCursorString(note, "at_desc");

         note_ispublic = AppUtils.getCursorString(note, "at_ispublic");

         note_path = AppUtils.getCursorString(note, "at_path");

         note_position = AppUtils.getCursorString(note, "at_position");

         ContentValues values = new ContentValues();

         values.put("at_desc", note_desc);

         values.put("at_ispublic", note_ispublic);

         values.put("at_path", note_path);

         values.put("at_company", company);

         values.put("at_position", note_position);

         values.put("at_refid", newRecordId);

         values.put("at_reftype", newRefType);

         setTimestamps(values);

         getDatabase().insert("attachments", null, values);

      }
   }
   
}
