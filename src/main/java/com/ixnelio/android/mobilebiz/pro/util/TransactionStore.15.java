package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ixnelio.android.mobilebiz.pro.ui.FilterCriteria;
import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class TransactionStore implements Serializable {
	
	private final Context context;
	
	private SharedPreferences prefs;
	private DatabaseHelper helper;
	private SQLiteDatabase database;
	
	public final Long findIdByName(String categoryName) {
		return findCategoryId((SQLiteDatabase) null, categoryName);
	}
	
	public final Cursor querySalesSummary(String quarter, String year, long companyId, String status) {
		ArrayList<String> args = new ArrayList<String>();
		StringBuilder statusParams = new StringBuilder();
		if(status != null) {
			for(String statusValue : status.split(",")) {
				String trimmed = statusValue.trim();
				if(trimmed.length() == 0) {
					continue;
				}
				if(statusParams.length() > 0) {
					statusParams.append(",");
				}
				statusParams.append("?");
				args.add(trimmed);
			}
		}
		
		String filter = " t.trancompany = " + companyId ;
		filter = filter + " and t.transtatus in (" + statusParams + ") ";
		filter = filter + " and t.tranmemorize != 1";
		filter = filter + " "+ " and t.trantype in ('invoice', 'cashsale') ";
		
		String having = "";
		if(year != null) {
			having = having + (AppUtils.isBlank(having) ? " having " : " and ");
			having = having + " cast(year as integer)=? ";
			args.add(year);
		}
		
		if(quarter != null) {
			having = having + (AppUtils.isBlank(having) ? " having " : " and ");
			having = having + " cast(quarter as integer)=? ";
			args.add(quarter);
		}
		
		String sql; 
		sql = " select "; 
		sql = sql + "\tcount(t._id) as totalcount, "; 
		sql = sql + "\tsum( round(t.tranamount, 2) ) as totalamt, "; 
		sql = sql + "\tsum( round(t.trantaxamt, 2) ) + sum(round(t.trantax2amt, 2)) as totaltax, ";
		sql = sql + "\tstrftime('%Y', t.trandate) as year,  ";
		sql = sql + "\t(case ";
		sql = sql + "\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 1 and 3 then 1 ";
		sql = sql + "\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 4 and 6 THEN 2 ";
		sql = sql + "\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 7 and 9 THEN 3 ";
		sql = sql + "\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 10 and 12 THEN 4 END) as quarter, ";
		sql = sql + "\t\tcast(strftime('%m', t.trandate) as integer) as month ";
		sql = sql + " from transactions t "; 
		sql = sql + " where " + filter;
		
		if(quarter != null) {
			sql = sql + " group by year, quarter " + having; 
		} else {
			sql = sql + " group by year " + having;
		}
		
		return getDatabase().rawQuery(sql, args.toArray(new String[args.size()])); 
	}
	
	public final ArrayList<CustomFieldValue> loadItemsFromCursor(Cursor cursor,
			long companyId) {
		ArrayList<CustomFieldValue> fields = getCompanyColumns(companyId);
		 readColumns(cursor, fields);		
	    return fields;
	 }
	
	public final boolean reopen() {
		try {
			if(helper != null) {
				helper.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		 if(database != null && database.isOpen())
			 database.close();
		
	    helper = new DatabaseHelper(context);
	    database = helper.openDatabase();
	    return database != null ? database.isOpen() : false;
	}
	
	public final boolean setTransactionStatus(long companyId, long tranId, String tranType) {
		boolean status = false;
		try {
			getDatabase().beginTransaction();
			ContentValues tranData = new ContentValues();

			tranData.put("_id", Long.valueOf(tranId));
			tranData.put("transtatus", getStatusId(companyId, 1));
			
			if (insertTransaction(tranData)) {
				if ("salesorder".equals(tranType)
						|| "cashsale".equals(tranType)
						|| "invoice".equals(tranType)) {
					Cursor transactionLines = getTransactionLines(tranId);
					if (transactionLines.moveToFirst()) {
						for (int i = 0; i < transactionLines.getCount(); i++) {
							transactionLines.moveToPosition(i);
							long lineItemType = AppUtils.getLongColumn(transactionLines,
									"itemtype");
							if (1L == lineItemType) {
								long itemId = AppUtils.getLongColumn(transactionLines,
										"ITEM_ID");
								long qty = AppUtils.getLongColumn(transactionLines,
										"quantity");

								if ("salesorder".equals(tranType)) {
									adjustAvailableQty(itemId, (double) qty, true);
								}

								if ("cashsale".equals(tranType)
										|| "invoice".equals(tranType)) {
									adjustOnHand(itemId, qty, true, false);
								}
							}
						}
					}
				}
				
				Cursor transaction = getTransactionDetail(tranId);
				ContentValues linkData = new ContentValues();
				linkData.put("_id", 
						AppUtils.getLongColumn(transaction, "linkid"));
				linkData.put("trantype", 
						AppUtils.getCursorString(transaction, "linktype"));
				
				updateLinkedTransactions(linkData);
				String strStatus = "";
				Cursor cur = getDatabase().query(
						"status", 
						new String [] { "_id", "name" }, 
						"type=1 and statcompany=" + companyId, 
						null, null, null, null);
				
				if (cur.moveToFirst()) {
					strStatus = cur.getString(cur.getColumnIndex("name"));
				}

				addTransaction("Set status to " + strStatus, tranId, tranType);
				getDatabase().setTransactionSuccessful();
				status = true;
			}
		} finally {
			getDatabase().endTransaction();
		}
		return status;
	}
	
	public final boolean setCustomFieldApplied(long customfieldId, long companyId, boolean value) {
		ContentValues data = new ContentValues();
		data.put("cac_isapplied", value ? 1 : 0);
		long count = getDatabase().update(
				"cac",
				data,
				"cac_company=" + companyId + " and cac_custfield=" + customfieldId,
				null);
		return count > 0;
	}
	
	public final boolean updateAttachment(long id, ContentValues data) {
    	long count = getDatabase().update("attachments", data, 
    							"_id=?", 
    							new String[] {Long.toString(id)});

    	return count > 0;
	}
	
	public final boolean updateInvoiceAmount(long invoiceId, String tranType) {
		try {
			getDatabase().beginTransaction();
			Cursor invoice = getTransactionDetail(invoiceId);
			ContentValues linkData = new ContentValues();
			String invoiceTotal = AppUtils.getCursorString(invoice, "tranamount");

			linkData.put("_id", Long.valueOf(invoiceId));
			linkData.put("tranamount", invoiceTotal);
			linkData.put("trantype", "invoice");
			updateLinkedTransactions(linkData);
			
			Integer statusId = Integer.valueOf(invoice.getInt(invoice.getColumnIndex("transtatus")));
			long companyId = findDefaultCompany();
			boolean canUpdateInventory = getStatusIds(companyId, new int [] { 1 })
					.contains(statusId);
			if (canUpdateInventory && "invoice".equals(tranType)) {
				Cursor transactionLines = getTransactionLines(invoiceId);
				if (transactionLines.moveToFirst()) {
					for (int i = 0; i < transactionLines.getCount(); i++) {
						transactionLines.moveToPosition(i);
						double qty = AppUtils.getDoubleColumn(transactionLines,	"quantity");
						long itemId = AppUtils.getLongColumn(transactionLines, "item");
						adjustOnHand(itemId, qty, false, false);
					}
				}
			}

			getDatabase().setTransactionSuccessful();
		} catch(Exception e) {
			return false;
		} finally {
			getDatabase().endTransaction();
		}
		return true;
	}
	
	public final boolean deleteCompany(long companyId, boolean force) throws AppContextHolder {
		int customerCount = 0;
		int itemCount = 0;
		int transactionCount = 0;
		String sql = "";
		
		sql = sql + "select count(*) as total ";
		sql = sql + " from entity "; 
		sql = sql + " where entitycompany=" + companyId + ";";
		Cursor cursor = getDatabase().rawQuery("select count(*) as total from entity where entitycompany=" + companyId + ";", null);
		if(cursor.moveToFirst()) {
			customerCount = AppUtils.getIntColumn(cursor, "total");
		}
		
		cursor = getDatabase().rawQuery("select count(*) as total from item where itemcompany=" + companyId + ";", null);
		if(cursor.moveToFirst()) {
			itemCount = AppUtils.getIntColumn(cursor, "total");
		}
		
		sql = "";
		sql = sql + "select count(*) as total ";
		sql = sql + " from transactions ";
		sql = sql + "where trancompany=? and tranmemorize!=? ";
		cursor = getDatabase().rawQuery(sql, new String [] {
				""+companyId, 
				"1"
		});
		
		if(cursor.moveToFirst()) {
			transactionCount = AppUtils.getIntColumn(cursor, "total");
		}
		
		if(force || (customerCount == 0 && itemCount == 0
				&& transactionCount == 0)) {
			boolean defaultCompany = loadCompany(companyId, true).isDefault;
			try {
				getDatabase().beginTransaction();
				if(defaultCompany) {
					long defaultId = findSystemCompany();
					setDefaultCompany(defaultId);
				}
				getDatabase().delete("company", "_id=" + companyId, null);
				getDatabase().delete("prefs", "p_co=" + companyId, null);
				getDatabase().delete("prefs", "p_group=" + companyId, null);
				getDatabase().delete("trannumbers", "company=" + companyId, null);
				getDatabase().delete("report", "rpt_company=" + companyId, null);
				getDatabase().delete("emailtemplate", "et_company=" + companyId, null);
				getDatabase().delete("cac", "cac_company=" + companyId, null);
				getDatabase().delete("terms", "t_co=" + companyId, null);
				getDatabase().delete("taxcode", "taxcompany=" + companyId, null);
				getDatabase().delete("pricelevel", "pl_company=" + companyId, null);
				getDatabase().delete("paymethod", "paycompany=" + companyId, null);
				getDatabase().delete("status", "statcompany=" + companyId, null);
				getDatabase().delete("category", "catcompany=" + companyId, null);
				getDatabase().delete("entity", "entitycompany=" + companyId, null);
				getDatabase().delete("item", "itemcompany=" + companyId, null);
				getDatabase().delete("transactions", "trancompany=" + companyId, null);
				getDatabase().delete("transactionlines", "linecompany=" + companyId, null);
				getDatabase().delete("notes", "notecompany=" + companyId, null);
				getDatabase().delete("attachments", "at_company=" + companyId, null);
				getDatabase().setTransactionSuccessful();
				clearRecentRecords(companyId);
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				getDatabase().endTransaction();
			}
			return true;
		} else {
			throw new AppContextHolder();
		}
	}
	
	public final boolean updateTaxCode(ContentValues data) {
		setTimestamps(data);
		long taxId = data.getAsLong("_id");
		long count = getDatabase().update("taxcode", data, "_id=" + taxId, null);
		return count > 0;		
	}
	
	public final boolean updateFor(Company company, ContentValues data) {
		if(insertTransaction(data)) {
			long recordId = data.getAsLong("_id").longValue();
			return recalcLineTaxes(company, recordId);
		}
		return false;
	}
	
	public final double getVendorPrice(String productId) {
		double price = 0;
		Cursor cursor = getDatabase().query(
				"vendorprice", 
				new String [] { "vp_price" },
				"vp_item=" + productId + " and vp_vendor", 
				null, null, null, null);
		if(cursor.moveToFirst()) {
			price = AppUtils.getDoubleColumn(cursor, "vp_price");
		} else {
			Cursor itemCursor = getDatabase().query(
					"item", 
					new String [] { "poprice" }, 
					"_id=" + productId, 
					null, null, null, null);
			
			price = 0;
			if(itemCursor.moveToFirst()) {
				price = AppUtils.getDoubleColumn(itemCursor, "poprice");
			}
			itemCursor.close();
		}
		cursor.close();
		return price;
	}
	
	public final long convertEstimateToCashSale(long companyId, long estId) {
		   long cashSaleId = copyTransaction(estId, 
					"estimate", 
					"cashsale", 
					true, false);
		   
		   Cursor cashSale = getTransactionDetail(cashSaleId);
		   String estiamteNo = AppUtils.getCursorString(cashSale, "tranid");
		   String term = AppUtils.getCursorString(cashSale, "termdays");
		   String tranDate = AppUtils.getCursorString(cashSale, "trandate");
		   if(AppUtils.isNotBlank(term)) {
			   ContentValues data = new ContentValues();
			   data.put("_id", cashSaleId);
			   data.put("trantype", "cashsale");
			   data.put("trandate", tranDate);
			   data.put("trantermdays", term);
			   insertTransaction(data);
		   }
		   
		   ContentValues estimate = new ContentValues();
		   estimate.put("_id", estId);
		   estimate.put("trantype", "estimate");
		   estimate.put("transtatus", getStatusId(companyId, 8));

		   insertTransaction(estimate);
		   addTransaction("Converted to " + estiamteNo, estId, 
				   "estimate");
		   
		   estiamteNo = getTransactionField(estId, "tranid");
		   addTransaction("Created from " + estiamteNo, 
			   									cashSaleId, "cashsale");
		   
		   insertAttachments(companyId, "estimate", 
				   		estId, "cashsale", cashSaleId);
		   
		   copyNotes(companyId, "estimate", estId, 
				   "cashsale", cashSaleId);
		   
		   return cashSaleId;
	}
	
	public final long findAccountIdByExternal(long companyId, String extId, 
			String extType ) {
		
		Cursor cursor = getDatabase().query(
				"account", 
				new String [] { "_id"}, 
				"act_co=" + companyId + " and " 
				+ "act_extid=? and " + 
				"act_exttype=?", 
				new String[] {extId, extType}, 
				null, null, null);
		long accountId = 0;
		if(cursor.moveToFirst()) {
			 accountId = AppUtils.getLongColumn(cursor, "_id");
		}
		cursor.close();
		return accountId;
	}
	
	public final long countOpenSalesOrders(long companyId, Date fromDate, Date toDate) {
		String filter = "";
		if(fromDate != null && toDate != null) {
			filter = filter + " and  date(tranduedate)"
					+ " between date('" +  AppUtils.formatDate(fromDate) + "')"
					+ " and date('" + AppUtils.formatDate(toDate) + "')";
		}
		Cursor cursor = getDatabase().query(
				"transactions", 
				new String [] { "count(_id) "}, 
				"trancompany=" + companyId + " and "
					+ "tranmemorize!=1 and "  
					+ "trantype='" 
					+ "salesorder"
					+ "' and transtatus not in ("
					+ getStatusId(companyId, 15) + ","
					+ getStatusId(companyId, 1) + "," 
					+ getStatusId(companyId, 3) + "," 
					+ getStatusId(companyId, 2) +") " + filter, 
				null, null, null, null);
		long count = 0;
		if(cursor.moveToFirst()) {
			count = cursor.getLong(0);
		}
		cursor.close();
		return count;
	}
	
	public final long insertTransaction(ContentValues data, Company company) {
		prepareCustomerPayment(data);
		long companyId = company.id;
		
		 boolean tranNumbersEnabled = AppUtils.isTranNumberEnabled(company);
		 assignTranNumber(data, tranNumbersEnabled, companyId);
		 
		return insertTransaction(data, (ArrayList<ContentValues>) null);
	}
	
	public final long saveFromCursor(Company company, long tranId) {
		Cursor memorize = getMemorizeCursor(tranId);
		long id = 0l;
		if(memorize.moveToFirst())
			id = createFromMemorized(company, memorize, false);
		return id;
		
	}
	
	public final Cursor querySystemReports(long companyId, int groupId) {
		Cursor cursor = getDatabase().query("report", 
				new String [] {"_id", "rpt_criteria"}, 
				"rpt_company=" + companyId + " and "
				+ "rpt_type=" + groupId + " and "
				+ "issystem=1", 
				null, null, null, null);
		
		return cursor;
	}
	
	public final Cursor queryPaymentAging(long companyId, SalesFilter filter) 
	{
		Cursor cursor = null;
		String tranFilter = buildSalesFilter(filter, null, "t");
    	tranFilter = tranFilter + " and t.tranmemorize <> 1";
    	
		String sql = " select  " +
				"\tSUM( round(COALESCE(p.tranamount,0), 2) ) as total_payment, " +
			" \tSUM(CASE WHEN date(t.tranduedate) > date('now', '-1 day') THEN round(coalesce(p.tranamount,0),2) ELSE 0 END) as days0_payment,  " +
			" \tSUM(CASE WHEN date(t.tranduedate) between date('now', '-30 day') and date('now', '-1 day') THEN round(coalesce(p.tranamount,0),2) ELSE 0 END) as days30_payment, " +
			" \tSUM(CASE WHEN date(t.tranduedate) between date('now', '-60 day') and date('now', '-31 day') THEN round(coalesce(p.tranamount,0),2) ELSE 0 END) as days60_payment, " +
			" \tSUM(CASE WHEN date(t.tranduedate) between date('now', '-90 day') and date('now', '-61 day') THEN round(coalesce(p.tranamount,0),2) ELSE 0 END) as days90_payment, " +
			" \tSUM(CASE WHEN date(t.tranduedate) < date('now', '-90 day') THEN round(coalesce(p.tranamount,0),2) ELSE 0 END) AS dayspast90_payment " +
			" from transactions as t " +
			" \tleft outer join transactions as p " +
			" \t\ton p.linkid = t._id " +
			" \tinner join entity as e1 " +
			" \t\ton e1._id = t.entity " +
			" where  ";
			
	
		sql = sql + tranFilter + " and t.trancompany = " + companyId;
		cursor = getDatabase().rawQuery(sql, null);
		return cursor;
	}
	
	public final Cursor searchCustomers(long companyId, String search) {
		Cursor cursor;
		ArrayList<String> columnNames = new ArrayList<String>();
		ArrayList<CustomFieldValue> fields = getEntities(companyId);
		CustomFieldValue field;
		for(int i=0; i < fields.size(); i++) {
			field = fields.get(i);
			columnNames.add(field.key);
		}
		
		columnNames.add("entity._id");
		columnNames.add("entityid");
		columnNames.add("email");
		columnNames.add("phone");
		columnNames.add("contactid");
		columnNames.add("iscompany");
		columnNames.add("iscustomer");
		columnNames.add("isvendor");
		columnNames.add("istaxable");
		columnNames.add("taxrate");
		columnNames.add("taxcode");
		columnNames.add("addr1");
		columnNames.add("addr2");
		columnNames.add("city");
		columnNames.add("state");
		columnNames.add("country");
		columnNames.add("zip");
		columnNames.add("billto");
		columnNames.add("termdays");
		columnNames.add("name");
		columnNames.add("displayname");
		
		columnNames.add("rate");
		columnNames.add("taxcode._id as TAXCODE_ID");
		
		String[] array = columnNames.toArray(new String [columnNames.size()]);
		
		String where = null;
		if(AppUtils.isBlank(search)) {
			where = null;
		} else {
			where = 
			"(entityid LIKE '%" +
						AppUtils.escapeSql(search) + "%' OR " 
			+ "email LIKE '%" + 
					AppUtils.escapeSql(search) + "%') " ;
		}

		if(AppUtils.isBlank(where)) {
			where = "entity.isinactive=0";
		} else {
			where = where + " AND " +
					"entity.isinactive=0";
			
		}

		where = where + (AppUtils.isNotBlank(where) ? " and " :  " ") + 
				"iscustomer=1"; 
							
		where = where + (AppUtils.isNotBlank(where) ? " and " :  " ") + 
				"entitycompany=" + companyId; 
			
		cursor = getDatabase().query("entity LEFT OUTER JOIN taxcode ON (taxcode = taxcode._id)", 
				array, 
				where, 
				null, null, null, null);
		if(cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	public final Cursor listPriceLevels(Company company) {
		Cursor cursor = searchPriceLevels(company, (String) null);
		return cursor; 
	}
	
	public final Cursor searchPriceLevels(Company company, String search) {
		 String where = "pl_company=" + company.id;
		
		 if(!AppUtils.isBlank(search)) {
			 search = AppUtils.escapeSql(search);
			 where = where + " and (pl_name LIKE '%" + search + "%'" +
			 		" OR pl_desc LIKE '%" + search + "%') ";
		 }
		 
		 Cursor cursor = getDatabase().query("pricelevel", 
			 new String [] {"_id", "pl_desc", "pl_name", "pl_pct", "pl_iscustom", "pl_isbase"}, 
			 where,  
			 null, null, null, 
			 "pl_pct asc");
		 if(cursor != null) {
			 cursor.moveToFirst();
		 }
		 return cursor;
	}
	
	public final Cursor queryBalanceSummary(FilterCriteria criteria, long companyId) 
	{
		Cursor cursor = null;
		
		try {
		Map<String, String> columns = new HashMap<String, String>();
		columns.put("transtatus", 	"tnxstatusid");
		columns.put("trantype", 	"tnxtype");
		columns.put("entity",		"customerid");
		columns.put("tranprocessed","tnxprocessed");
		columns.put("trandate", 	"tnxdate");
		columns.put("tranduedate", "tnxduedate");

		String tnxFilter = buildTransactionFilter(criteria, null, null, 
				null, columns);
		
		tnxFilter = tnxFilter + (AppUtils.isNotBlank(tnxFilter) ? " and " : " ") 
							+ " t.trantype" + 
							" not in ('vendorbill'," + 
								    	"'itemreceipt'," +
								    	"'purchaseorder') ";
		tnxFilter = tnxFilter + (AppUtils.isNotBlank(tnxFilter) ? " and " : " ") 
									+ " t.tranmemorize!=1 ";
		tnxFilter = tnxFilter + (AppUtils.isNotBlank(tnxFilter) ? " and " : " ") 
									+ " t.trancompany=" + companyId + " ";
		
		
		String sql = "";
		double paid = 0;
		sql = sql + "select sum(ROUND(tnxamount,2)) as tnxpaid from (" +
				  "  select " + 
				  "   p.tranamount as tnxamount," +
				  "    t.tranid as tnxtranid," + 
				  "    t.trantype as tnxtype," +
				  "    t.trandate as tnxdate," +  
				  "    t.transtatus as tnxstatusid," +
				  "    t.entity as customerid," +
				  "    t.tranprocessed as tnxprocessed," +
				  "    t.tranduedate as tnxduedate" +
				  "  from transactions p" +
				  "  inner join transactions t on t._id = p.linkid ";
				  sql = sql + ((AppUtils.isNotBlank(tnxFilter)) ? " where p.trantype  in ('customerpayment') and " + tnxFilter : 
				  										" where p.trantype  in ('customerpayment') ") +
				  " ) ";
		  Cursor  cur = getDatabase().rawQuery(sql, null);
		  if(cur.moveToFirst())
			  paid = AppUtils.getDoubleColumn(cur, "tnxpaid");
		  cur.close();
		  
		  //Amount 
		  double amount = 0;
		  double discount = 0;
		  double tax1Amt = 0;
		  double tax2Amt = 0;
		  sql = "select sum(ROUND(tnxamount,2)) as tnxamount, " +
		  		"sum(ROUND(tnxdiscount,2)) as tnxdiscount, " + 
			    "sum(ROUND(tnxtaxamt,2)) as tnxtaxamt, " +
			    "sum(ROUND(tnxtax2amt,2)) as tnxtax2amt from (" +  
			   "  select " +
			   "   t.tranamount as tnxamount," +
			   "    t.trantaxamt as tnxtaxamt," +
			   "    t.trantax2amt as tnxtax2amt," +
				"    t.tranid as tnxtranid," + 
				"    t.trantype as tnxtype," +
				"    t.trandate as tnxdate," + 
				"    t.trandiscount as tnxdiscount," +  
				"    t.transtatus as tnxstatusid," +
				"    t.entity as customerid," +
				"    t.tranprocessed as tnxprocessed," +
				"    t.tranduedate as tnxduedate" +
				"  from transactions t ";
			   
				sql = sql + ((AppUtils.isNotBlank(tnxFilter)) ? " where t.trantype not in ('customerpayment') and " + tnxFilter : 
											" where t.trantype not in ('customerpayment') ");
								sql = sql + " ) ";
				
		  cur = getDatabase().rawQuery(sql, null);		 
		  if(cur.moveToFirst()) {
			  amount = AppUtils.getDoubleColumn(cur, "tnxamount");
			  discount = AppUtils.getDoubleColumn(cur, "tnxdiscount");
			  tax1Amt = AppUtils.getDoubleColumn(cur, "tnxtaxamt");
			  tax2Amt = AppUtils.getDoubleColumn(cur, "tnxtax2amt");
		  }
		  cur.close();
		  //Balance 
		  double balance = 0;
		  sql = "select sum(ROUND(tnxamount,2)) as tnxamount from (" +  
				   "  select " +
				   "   t.tranamount as tnxamount," +
				   "    t.tranid as tnxtranid," + 
				   "    t.trantype as tnxtype," +
				   "    t.trandate as tnxdate," +  
				   "    t.transtatus as tnxstatusid," +
				   "    t.entity as customerid," +
				   "    t.tranprocessed as tnxprocessed," +
				   "    t.tranduedate as tnxduedate" +
				   "  from transactions t ";
			
			 sql = sql + ((AppUtils.isNotBlank(tnxFilter)) ? " where tnxtype not IN ('estimate', 'salesorder', 'customerpayment') and " + tnxFilter
					 : " where tnxtype not IN ('estimate', 'salesorder', 'customerpayment') ");
			 		sql = sql + " ) ";
		  
		  cur = database.rawQuery(sql, null);
		  if(cur.moveToFirst()) {
		  		double total = AppUtils.getDoubleColumn(cur, "tnxamount");
		      	balance = (total - paid);
		        
		        balance = AppUtils.roundToCents(balance);
		  } else {
		   		balance = 0;
		  }         
		  cur.close();
		  sql = "";
		  sql = sql + "select ";
		  sql = sql + paid +" as tnxpaid, ";
		  sql = sql + amount + " as tnxamount, ";
		  sql = sql + discount + " as tnxdiscount, ";
		  sql = sql + balance + " as tnxbalance, ";
		  sql = sql + tax1Amt + " as tnxtaxamt, ";
		  sql = sql + tax2Amt + " as tnxtax2amt ";

		  cursor = database.rawQuery(sql, null);
		  return cursor;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}


}
