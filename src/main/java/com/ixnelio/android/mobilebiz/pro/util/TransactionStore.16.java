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
import java.util.Map;

/*
 * Data access layer over the application's SQLite database.
 */
public final class TransactionStore implements Serializable {

	private DatabaseHelper helper;
	private SQLiteDatabase database;
	private final Context context;
	private SharedPreferences prefs;

	public final Cursor queryPaymentsByYear(String year, long companyid, String excludestatusid) {
		String transtatussql =  " t.trancompany = " + companyid;
			   transtatussql +=" and t.transtatus in (" + excludestatusid + ") ";
			   // exclude memorized
			   transtatussql += " and t.tranmemorize != 1";
		
		String sql = 	" select ";
		sql += "	sum( round(p.tranamount, 2) ) as totalpayment, ";
		sql += "	strftime('%Y', t.trandate) as year,  ";
		sql += "	(case ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 1 and 3 then 1 ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 4 and 6 THEN 2 ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 7 and 9 THEN 3 ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 10 and 12 THEN 4 END) as quarter ";
		sql += " from transactions t ";
		sql += "	left outer join transactions p on p.linkid = t._id ";						
		sql += " where " + transtatussql + "  and t.trantype in ('invoice', 'cashsale') ";						

		// group by year
		sql += " group by year ";

		sql += (year != null) ?	
				((AppUtils.isBlank(""))?" having ":" and ") + " cast(year as integer)=" + year +" " : "";		
		
		Cursor cursor = getDatabase().rawQuery(sql, null);
		return cursor;
	}	
	
	public final Cursor queryPaymentsByYearAndQuarter(String quarter, String year, long companyid, String excludestatusid) {
		String transtatussql =  " t.trancompany = " + companyid;
			   transtatussql +=" and t.transtatus in (" + excludestatusid + ") ";
			   // exclude memorized
			   transtatussql += " and t.tranmemorize != 1";
		
		String havingsql = "";
		if(year != null) {
			havingsql += ((AppUtils.isBlank(""))?" having ":" and ") + " cast(year as integer)=" + year +" ";
		}
		if(quarter != null) {
			havingsql += ((AppUtils.isBlank(havingsql))?" having ":" and ") + " cast(quarter as integer)=" + quarter +" ";
		}
		
		String sql = 	" select ";
		sql += "	sum(round(p.tranamount, 2) ) as totalpayment, ";
		sql += "	strftime('%Y', t.trandate) as year,  ";
		sql += "	(case ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 1 and 3 then 1 ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 4 and 6 THEN 2 ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 7 and 9 THEN 3 ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 10 and 12 THEN 4 END) as quarter, ";
		sql += "		cast(strftime('%m', t.trandate) as integer) as month ";
		sql += " from transactions t ";
		sql += "	left outer join transactions p on p.linkid = t._id ";						
		sql += " where " + transtatussql + "  and t.trantype in ('invoice', 'cashsale') ";						

		// grouping
		if(quarter != null) {
			sql += " group by year, quarter "; 
			sql += havingsql;
		} else {
			sql += " group by year "; 
			sql += havingsql;
		}
		
		Cursor cursor = getDatabase().rawQuery(sql, null);
		return cursor;		
	}	
	
	/**
	 * Loads a company, optionally with its company preferences.
	 * @param companyid
	 * @param loadPrefs
	 * @return
	 */
	public final Company getCompany(long companyid, boolean loadPrefs) {
		Company c = new Company();
		Cursor cursor = queryCompany(companyid);
		if(cursor.moveToFirst()) {
			c.id = AppUtils.getLongColumn(cursor, "_id");
			c.isDefault = AppUtils.getBooleanColumn(cursor, "co_isdefault");
			c.isSystem = AppUtils.getBooleanColumn(cursor, "issystem");
			c.name = AppUtils.getCursorString(cursor, "co_name");
			c.slogan = AppUtils.getCursorString(cursor, "co_slogan");
			c.address = AppUtils.getCursorString(cursor, "co_address");
			c.phone = AppUtils.getCursorString(cursor, "co_phone");
			c.email = AppUtils.getCursorString(cursor, "co_email");
			c.website = AppUtils.getCursorString(cursor, "co_website");
			c.logoUrl = AppUtils.getCursorString(cursor, "co_lgurl");
			c.logoUrlWidth = AppUtils.getCursorString(cursor, "co_lgurlwidth");
			c.logoUrlHeight = AppUtils.getCursorString(cursor, "co_lgurlheight");
			c.logoLocal = AppUtils.getCursorString(cursor, "co_lglocal");
			c.logoLocalWidth = AppUtils.getCursorString(cursor, "co_lglocalwidth");
			c.logoLocalHeight = AppUtils.getCursorString(cursor, "co_lglocalheight");
			c.currency = AppUtils.getCursorString(cursor, "co_currency");
			c.locale = AppUtils.getCursorString(cursor, "co_locale");
			c.paypalBusinessId = AppUtils.getCursorString(cursor, "co_pp_bussid");
			c.paypalButtonUrl = AppUtils.getCursorString(cursor, "co_pp_btnurl");
			c.paypalCountry = AppUtils.getCursorString(cursor, "co_pp_country");
			c.paypalCurrency = AppUtils.getCursorString(cursor, "co_pp_currency");
			c.paypalPayNow = AppUtils.getCursorString(cursor, "co_pp_paynow");
			c.tax1Id = AppUtils.getLongColumn(cursor, "TAX1");
			c.tax1Name = AppUtils.getCursorString(cursor, "TAX1_NAME");
			c.tax1Rate = AppUtils.getCursorString(cursor, "TAX1_RATE");
			c.tax2Id = AppUtils.getLongColumn(cursor, "TAX2");
			c.tax2Name = AppUtils.getCursorString(cursor, "TAX2_NAME");
			c.tax2Rate = AppUtils.getCursorString(cursor, "TAX2_RATE");
			c.taxType = AppUtils.getIntColumn(cursor, "co_tax_type");
			c.taxInclusive = AppUtils.getBooleanColumn(cursor, "co_taxinc");
			c.dateFormatLong = AppUtils.getCursorString(cursor, "co_df_long");
			c.dateFormatMedium = AppUtils.getCursorString(cursor, "co_df_medium");
			c.dateFormatShort = AppUtils.getCursorString(cursor, "co_df_short");
		}
		cursor.close();
		
		// company preferences
		if(loadPrefs) {
			Cursor prefcursor = getDatabase().query(
				"prefs",
				new String[] { "p_group", "p_key", "p_label", "p_value", "p_ref", "p_reftype" },
				"p_co=" + c.id + " and p_group=" + PrefGroup.COMPANY + " and p_ref='" + c.id + "' and p_reftype='company'",
				null,
				null,
				null,
				null
			);
			if(prefcursor.moveToFirst()) {
				Map<String, String> companyprefs = c.preferences;
				for(int i=0; i<prefcursor.getCount(); i++) {
					prefcursor.moveToPosition(i);
					companyprefs.put(AppUtils.getCursorString(prefcursor, "p_key"), AppUtils.getCursorString(prefcursor, "p_value"));
				}
			}
			prefcursor.close();
		}
		return c;
	}
	
	public final ArrayList<CustomFieldValue> getItemColumnValues(Cursor cursor, long companyid) {
		ArrayList<CustomFieldValue> list = getItemColumns(companyid);
		fillColumnValues(cursor, list);
		return list;
	}
	
	public final Cursor queryPaymentMethods(Company c, String filter) {
		
		String sql = 	" paycompany=" + c.id;		
		
		// filter
		if( !AppUtils.isBlank(filter) ) {
			String sfilter = AppUtils.escapeSql(filter);
			sql += " and (description LIKE '%" + sfilter + "%' OR ";
			sql += " name LIKE '%" + sfilter + "%') ";
		}			
		
		Cursor cursor = getDatabase().query(
			"paymethod",			
			new String[] { 
				"_id", 
				"description",
				"name", 
				"issystem" 
			}, 
			sql, 
			null, 
			null, 
			null, 
			"name asc"
		);		
		return cursor;		
	}
	
	public final Cursor queryPaymentMethods(Company c) {		
		return queryPaymentMethods(c, null);
	}
	
	/**
	 * Query Customer Payments
	 * @param filter
	 * @param companyid
	 * @return
	 */
	public final Cursor queryCustomerPayments(FilterCriteria filter, long companyid) {
   		Cursor cursor = null;
		try {
			String[] custcols = AppUtils.buildLineItemList(this, companyid).split(",");
			String cols = "";
			for (int i=0;custcols!=null && i<custcols.length; i++) {
				String s = custcols[i];
				if(!AppUtils.isNotBlank(s)) continue;
				cols += (AppUtils.isNotBlank(cols))?",":"";
				cols += "t."+s; 
			}		

    		String sql = buildFilterClause(filter, "t", ".");        
			
			sql += (AppUtils.isNotBlank(sql)) ? " and " : " ";
			sql += " p.trantype='customerpayment' ";

			sql += (AppUtils.isNotBlank(sql)) ? " and " : " ";
			sql += " t.tranmemorize!=1 ";			
			
			sql += (AppUtils.isNotBlank(sql)) ? " and " : " ";			
			sql += " t.trancompany = " + companyid;
			
			sql += (AppUtils.isNotBlank(sql)) ? " and " : " ";
			sql += " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";							

			// sort
			String sortorder = filter.getSortOrder();
			String sortbysql = (AppUtils.isNotBlank(sortorder)) ? " order by " + sortorder : ""; 						
			
			String s = " select ";
			s += "	e.entityid as customer, "; 
			s += "	p.trandate as paydate, "; 
			s += "	p.tranamount as payamount, "; 
			s += "	p.tranmemo as paymemo, "; 
			s += "	e._id as customerid, "; 
			s += "	(case when e.iscustomer==1 then 'customer' else '' end) as entitytype, ";
			s += "	t.tranid as tnxtranid, ";
			s += "	t.trantype as tnxtype, ";
			s += "	t._id as tnxid, ";
			s += "	s.name as tnxstatus, ";
			s += " 	pm.name as paymethod ";
			
			s += (AppUtils.isNotBlank(cols)) ? ","+cols : ""; 
			s += " from transactions p ";
			s += " 	inner join entity e on e._id=p.entity ";
			s += "	inner join transactions t on t._id=p.linkid ";
			s += "	inner join status s on s._id=t.transtatus ";
			s += "	inner join paymethod pm on pm._id=p.paymethod ";
			s += (AppUtils.isNotBlank(sql)) ? " where " + sql : "";
			s += sortbysql;
			
			cursor = getDatabase().rawQuery(s, null);				

		} 
		catch (Exception e) {
			e.printStackTrace();
			cursor = null;
		}
    	return cursor;
    }		
	
	public final Long insertStatus(ContentValues cv, Company c) {
		setTimestamps(cv);
		cv.put("statcompany", c.id);
		Long l = getDatabase().insert("status", null, cv);
		return l;
	}
	
	/**
	 * Closes the database and its helper.
	 */
	public final void closeAll() {
		database.close();
		helper.close();
	}
	
	public final boolean reopen2() {
		helper.close();
		helper = new DatabaseHelper(context);
		database = helper.open();
		boolean isopen = (database != null) ? database.isOpen(): false;
		return isopen;
	}	
	
	public final boolean isEntityUnused(long id) {
		
		// Check projects.
		Cursor projcursor = getDatabase().query("project", new String[] { "_id" }, "pr_entity=" + id, null, null, null, null);
		boolean isunused = !projcursor.moveToFirst();
		projcursor.close();
		
		// Check transactions.
		Cursor tnxcursor = getDatabase().query("transactions", new String[] { "_id" }, "entity=" + id, null, null, null, null);
		isunused = !tnxcursor.moveToFirst() ? isunused : false;
		tnxcursor.close();		
		return isunused;
	}		
	
	public final boolean updateAccount(long accountid, ContentValues values) {
		setTimestamps(values);
		return getDatabase().update("account", values, "_id=" + accountid, null) > 0;
	}	
	
	public final boolean updatePriceLevel(ContentValues cv) {
		setTimestamps(cv);
		long id = cv.getAsLong("_id");
		return getDatabase().update("pricelevel", cv, "_id=" + id, null) > 0;
	}

	/**
	 * Saves the transaction values and recalculates its line taxes and totals
	 * within one database transaction.
	 * @param values
	 * @param c 
	 * @return
	 */
	public final boolean updateCompany(Company c, ContentValues values) {
		try {		
			getDatabase().beginTransaction();

			long tnxid = values.getAsLong("_id");
			
			insertTransaction(values); 
			
			recalcLineTaxes(c, tnxid);
			recalculateTotals(c,tnxid);
		
			// Transaction.
			getDatabase().setTransactionSuccessful();
		} 
		finally {
			getDatabase().endTransaction();
		}
		return true;
	}	
	
	/**
	 * Method to get report id that is system
	 * @param companyId
	 * @param type
	 * @return
	 */
	public final long getSystemReportId(long companyId, int type) {
		Cursor reportcursor = getDatabase().query(
			"report", 
			new String[] { "_id", "rpt_criteria" }, 			
			"rpt_company=" + companyId + " and rpt_type=" + type + " and issystem=1", 
			null, 
			null, 
			null, 
			null
		);	
					
		long reportId = (reportcursor.moveToFirst()) ? 
					AppUtils.getLongColumn(reportcursor, "_id") : 0;	
		return reportId;				
	}

	public final long convertEstimateToInvoice(long companyid, long estimateid) {	
		
		String sourceType = "estimate";		
		String targetType = "invoice";
		
		// copy the estimate to a new invoice record.
		long converted = copyTransaction(estimateid, sourceType, targetType, true, false);

		String converted_id;

		// read fields of the new invoice
		Cursor cursor = getTransactionDetail(converted);
		converted_id = AppUtils.getCursorString(cursor, "tranid");
		String convertedTermDays = AppUtils.getCursorString(cursor, "termdays");
		String convertedTranDate = AppUtils.getCursorString(cursor, "trandate");		
		
		// update term days and trandate.
		if(AppUtils.isNotBlank(convertedTermDays)) {
			ContentValues updateConvertedValues = new ContentValues();
			updateConvertedValues.put("_id", converted);
			updateConvertedValues.put("trantype", targetType);	
			updateConvertedValues.put("trandate", convertedTranDate);
			updateConvertedValues.put("trantermdays", convertedTermDays);
			insertTransaction(updateConvertedValues);
		}
		
		// update the original estimate record
		ContentValues estimateValues = new ContentValues();
		estimateValues.put("_id", estimateid);
		estimateValues.put("trantype", sourceType);
		estimateValues.put("transtatus", getStatusId(companyid, 8));
		insertTransaction(estimateValues);

		// Audit.
		addTransaction("Converted to " + converted_id, estimateid, sourceType);
		addTransaction("Created from " + getTransactionField(estimateid, "tranid"), converted, targetType);	
		
		// copy attachments
		insertAttachments(companyid, sourceType, estimateid, targetType, converted);
		
       	// Copy notes.
    	copyNotes(companyid, sourceType, estimateid, targetType, converted);		
							
		return converted;
	}	
	
	public final long findItemIdByExternalId(long companyid, String externalId, String externalIdType) {
		long itemId = 0;		
		Cursor itemCursor = getDatabase().query(
				"item", 
				new String[] { "_id" }, 
				"itemcompany=" + companyid + " and item_externalid=? and item_externalid_type=?", 
				new String[] { externalId, externalIdType }, 
				null, 
				null, 
				null);
		
		if(itemCursor.moveToFirst())
			itemId = AppUtils.getLongColumn(itemCursor, "_id");
		
		itemCursor.close();
		return itemId;
	}	
	
	public final Cursor queryItemSales(long companyid, SalesFilter s) {
		String sql = buildSalesFilter(s, null, "t");		
		
		// exclude memorized
		sql += " and t.tranmemorize <> 1";

		// company
		sql += " and t.trancompany = " + companyid;	
		
		String sort = s.buildSortString();
		
		String query = 
		" select ";
		query += " 	i.itemid as solditem, ";
		query += " 	i._id as solditemid, ";
		query += " 	i.retailprice as itemprice, ";		
		query += " 	sum(round(tl.grossamt, 2)) as soldamt, ";
		query += " 	sum(tl.quantity) as soldqty, ";
		query += " 	avg(tl.rate) as soldrate, ";
		query += " 	sum(round(tl.taxamt, 2 )) as soldtax, ";
		query += " 	count(tl.item) as soldcount ";
		query += " from item i ";
		query += " 	inner join transactionlines tl on i._id = tl.item ";
		query += " 	inner join transactions t on tl.parent = t._id ";
		query += " where " + sql;
		query += " group by tl.item ";
		query += " order by " + ((!AppUtils.isNotBlank(sort)) ? " soldamt desc " : sort);		
	
		Cursor cursor = getDatabase().rawQuery(query, null);
		return cursor;			
	}
	
	public final Cursor searchItems(long companyid, String filter) {
		String selectSQL = "";		
		String strWhere = "";

		ArrayList<String> list = new ArrayList<String>();		
		
		// prepare custom field columns
		ArrayList<CustomFieldValue> customFields = getItemColumns(companyid);
		for(int i=0; i<customFields.size(); i++) {					
			CustomFieldValue field = customFields.get(i);
			list.add(field.key);	
		}
		
		// prepare store columns
		list.add("i._id");
		list.add("itemid");
		list.add("description");
		list.add("retailprice");
		list.add("barcode");
		list.add("category");
		list.add("initialqty");
		list.add("pricingunit");
		list.add("purchaseprice");
		list.add("itemtaxcode");
		list.add("sku");
		list.add("onhand");
		list.add("availableqty");
		list.add("itempicurl");
		list.add("supplier");
		list.add("i.istaxable");
		list.add("i.isinactive");
		list.add("itemtype");
		list.add("wholesaleprice");
		list.add("t.name as TAXCODE_NAME ");
		list.add("entityid");
		list.add("category.name AS CATEGORY_NAME");
		
		// initialize
		String[] columns = new String[list.size()];						
		columns = (String[]) list.toArray(columns);		
		
		// query
		if( AppUtils.isBlank(filter) == false ) {
			selectSQL += "(itemid LIKE '%"+ AppUtils.escapeSql(filter) +"%' OR ";
			selectSQL += "barcode LIKE '%"+ AppUtils.escapeSql(filter) +"%' OR ";
			selectSQL += "description LIKE '%"+ AppUtils.escapeSql(filter) +"%') ";
		}

		strWhere = "itemcompany=" + companyid;		
		selectSQL += ( AppUtils.isNotBlank(selectSQL) ? " and " : " " ) + strWhere;

		String sourceTable = 
			"item i " +
			" LEFT OUTER JOIN category ON (i.category = category._id) " +
			" LEFT OUTER JOIN taxcode t ON (t._id = i.itemtaxcode) " +
			" LEFT OUTER JOIN entity ON (i.supplier = entity.entityid) ";
		
		Cursor cursor = getDatabase().query(sourceTable, columns, selectSQL, null, null, null, null);						
		if(cursor != null)
			cursor.moveToFirst();
		
		return cursor;
	}	
	
	public final Cursor queryOpenInvoicesByDueDate(long companyid, Date from, Date to) {
		String dueDatesql = "";

		// filter for due date
		if(from != null && to != null) {
			dueDatesql += " and  date(tranduedate) between date('"+ AppUtils.formatDate(from) +
				"') and date('"+ AppUtils.formatDate(to) +"')";
		}
		
		Cursor cursor = getDatabase().query
			("transactions tnx INNER JOIN entity ON (entity._id = tnx.entity) ", 
				new String[] { "tnx._id", "entity._id as CUSTOMER_ID", "tranid", "tranduedate", "entityid", 
						"email", "phone", "tranamount", "tranid" },
					"trancompany=" + companyid + " and tranmemorize!=1 and trantype='invoice' and " +
					"transtatus not in (" + 
					getStatusId(companyid, 6) + "," +
					getStatusId(companyid, 1) + "," +
					getStatusId(companyid, 3) + "," +
					getStatusId(companyid, 2) +") "
					+ dueDatesql, null, null, null, "tranduedate asc");					
		cursor.moveToFirst();		
		return cursor;
	}	
	
	public final boolean deleteCustomer(long customerid) throws StoreException {
		if(!isEntityUnused(customerid)) {
			throw new StoreException("Cannot delete. This customer is used on other transactions.");
		}
		
		// delete the customer's notes first
		getDatabase().delete("notes", "refid=? and reftype in (?)", new String[] { String.valueOf(customerid), "customer" });
		return getDatabase().delete("entity", "_id=" + customerid, null) > 0;
	}
	
	public final boolean updateEmployee(long employeeid, ContentValues values) {
		setTimestamps(values);
		return getDatabase().update("employee", values, "_id=" + employeeid, null) > 0;
	}
	
	/**
	 * Copies a company. Logo, PayPal and tax settings as well as the company
	 * preferences are copied only when includeSettings is set.
	 * @param companyid
	 * @param includeSettings
	 * @return always false
	 */
	public final boolean copyCompany(long companyid, boolean includeSettings) {
		Company c = getCompany(companyid, true);
		ContentValues values = new ContentValues();
		values.put("co_name", c.name + " copy");
		values.put("co_address", c.address);
		values.put("co_currency", c.currency);
		values.put("co_email", c.email);
		values.put("co_isdefault", 0);
		values.put("co_locale", c.locale);
		values.put("co_phone", c.phone);
		values.put("co_slogan", c.slogan);
		values.put("co_website", c.website);
		if(includeSettings) {
			values.put("co_lglocal", c.logoLocal);
			values.put("co_lglocalheight", c.logoLocalHeight);
			values.put("co_lglocalwidth", c.logoLocalWidth);
			values.put("co_lgurl", c.logoUrl);
			values.put("co_lgurlheight", c.logoUrlHeight);
			values.put("co_lgurlwidth", c.logoUrlWidth);
			values.put("co_pp_bussid", c.paypalBusinessId);
			values.put("co_pp_btnurl", c.paypalButtonUrl);
			values.put("co_pp_country", c.paypalCountry);
			values.put("co_pp_currency", c.paypalCurrency);
			values.put("co_pp_paynow", c.paypalPayNow);
			values.put("co_tax_1", c.tax1Id);
			values.put("co_tax_2", c.tax2Id);
			values.put("co_tax_type", c.taxType);
		}
		long newid = insertCompany(values, false);
		if(includeSettings) {
			setCompanyPreference(newid, "co_def_statusorder", c.getPreference("co_def_statusorder"));
			setCompanyPreference(newid, "co_def_statusquote", c.getPreference("co_def_statusquote"));
			setCompanyPreference(newid, "co_fmt_date_due", c.getPreference("co_fmt_date_due"));
			setCompanyPreference(newid, "co_fmt_date_other", c.getPreference("co_fmt_date_other"));
			setCompanyPreference(newid, "co_fmt_date_tran", c.getPreference("co_fmt_date_tran"));
			setCompanyPreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			setCompanyPreference(newid, "co_name_cashsale", c.getPreference("co_name_cashsale"));
			setCompanyPreference(newid, "co_name_estimate", c.getPreference("co_name_estimate"));
			setCompanyPreference(newid, "co_name_fullypaid", c.getPreference("co_name_fullypaid"));
			setCompanyPreference(newid, "co_name_invoice", c.getPreference("co_name_invoice"));
			setCompanyPreference(newid, "co_name_partiallypaid", c.getPreference("co_name_partiallypaid"));
			setCompanyPreference(newid, "co_name_payment", c.getPreference("co_name_payment"));
			setCompanyPreference(newid, "co_name_pendingpayment", c.getPreference("co_name_pendingpayment"));
			setCompanyPreference(newid, "co_name_salesorder", c.getPreference("co_name_salesorder"));
			setCompanyPreference(newid, "co_sign_enabled", c.getPreference("co_sign_enabled"));
			setCompanyPreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			setCompanyPreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			setCompanyPreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			setCompanyPreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			setCompanyPreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			setCompanyPreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			setCompanyPreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			setCompanyPreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
		}
		return false;
	}
	
	public final boolean updatePayMethod(ContentValues cv) {
		setTimestamps(cv);
		long id = cv.getAsLong("_id");
		return getDatabase().update("paymethod", cv, "_id=" + id, null) > 0;
	}
	
	/**
	 * Checks whether the number of stored transactions of the given type reached its limit.
	 * A blank type counts cash sales, estimates, sales orders and invoices together.
	 * @param trantype
	 * @return
	 */
	public final boolean isTransactionLimitReached(String trantype) {
		ArrayList<String> types = new ArrayList<String>();
		int limit;
		if(AppUtils.isBlank(trantype)) {
			types.add("cashsale");
			types.add("estimate");
			types.add("salesorder");
			types.add("invoice");
			limit = 40;
		} else {
			types.add(trantype);
			limit = 10;
		}
		
		String typesql = "";
		for(int i=0; i<types.size(); i++) {
			String type = types.get(i);
			typesql += (i > 0) ? "','" : "";
			typesql += type;
		}
		
		String sql = " select count(*) as thecount from transactions  where   trantype in ('" + typesql
				+ "') and   tranmemorize!=1 ";
		Cursor cursor = getDatabase().rawQuery(sql, null);
		int count = (cursor.moveToFirst()) ? AppUtils.getIntColumn(cursor, "thecount") : 0;
		return count >= limit;
	}
}
