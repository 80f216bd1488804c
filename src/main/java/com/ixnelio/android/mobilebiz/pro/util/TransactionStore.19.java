package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ixnelio.android.mobilebiz.pro.ui.FilterCriteria;
import java.io.Serializable;

public final class TransactionStore implements Serializable {
	private final Context context;
	private SQLiteDatabase database;
	private DatabaseHelper helper;
	private SharedPreferences prefs;

	/**
	 * Item sales report: one row per transaction line, with the company's
	 * item, transaction, customer, project and line fields appended.
	 */
	public final Cursor queryItemTransactions(FilterCriteria filter,
			long companyInternalId) {

		String tmpStr = AppUtils.getFormattedValue(this, companyInternalId);

		String[] itemListArr = tmpStr.split(",");

		String fetchedFieldList = "";

		// Item
		for (int i = 0; (itemListArr != null && i < itemListArr.length); i++) {
			if (AppUtils.isNotBlank(itemListArr[i])) {
				fetchedFieldList += ((AppUtils.isNotBlank(fetchedFieldList)) ? ","
						: "");
				fetchedFieldList += "i." + itemListArr[i];
			}
		}
		
		// Transaction
		tmpStr = AppUtils.buildLineItemList(this, companyInternalId);
		itemListArr = tmpStr.split(",");
		for (int i = 0; (itemListArr != null && i < itemListArr.length); i++) {
			if (AppUtils.isNotBlank(itemListArr[i])) {
				fetchedFieldList += ((AppUtils.isNotBlank(fetchedFieldList)) ? ","
						: "");
				fetchedFieldList += "t." + itemListArr[i];
			}
		}
		
		// Customer
		tmpStr = AppUtils.joinCustomFieldNames(this, companyInternalId);
		itemListArr = tmpStr.split(",");
		for (int i = 0; (itemListArr != null && i < itemListArr.length); i++) {
			if (AppUtils.isNotBlank(itemListArr[i])) {
				fetchedFieldList += ((AppUtils.isNotBlank(fetchedFieldList)) ? ","
						: "");
				fetchedFieldList += "c." + itemListArr[i];
			}
		}
		
		// Project
		tmpStr = AppUtils.joinProjectFields(this, companyInternalId);
		itemListArr = tmpStr.split(",");
		for (int i = 0; (itemListArr != null && i < itemListArr.length); i++) {
			if (AppUtils.isNotBlank(itemListArr[i])) {
				fetchedFieldList += ((AppUtils.isNotBlank(fetchedFieldList)) ? ","
						: "");
				fetchedFieldList += "pr." + itemListArr[i];
			}
		}
		
		// transaction lines
		tmpStr = AppUtils.joinItemNames(this, companyInternalId);
		itemListArr = tmpStr.split(",");
		for (int i = 0; (itemListArr != null && i < itemListArr.length); i++) {
			if (AppUtils.isNotBlank(itemListArr[i])) {
				fetchedFieldList += ((AppUtils.isNotBlank(fetchedFieldList)) ? ","
						: "");
				fetchedFieldList += "tl." + itemListArr[i];
			}
		}

		String queryStr = buildTransactionFilter(filter, null, "t");
		queryStr += (AppUtils.isNotBlank(queryStr)) ? " and " : " ";
		queryStr += " t.trancompany=" + companyInternalId + " ";
		queryStr += (AppUtils.isNotBlank(queryStr)) ? " and " : " ";
		queryStr += " t.tranmemorize!=1 ";
		queryStr += (AppUtils.isNotBlank(queryStr)) ? " and " : " ";
		queryStr += " t.trantype not in " + "('vendorbill','itemreceipt','purchaseorder') ";

		String orderby = "";
		String orderbyInput = (filter != null) ? filter.getOrderBy() : "";
		if (AppUtils.isNotBlank(orderbyInput)) {
			orderby = " order by "
					+ orderbyInput;
		}

		String limit = "";
		String limitInput = (filter != null) ? filter.getLimit() : "";
		if (AppUtils.isNotBlank(limitInput)) {
			limit = orderby + " LIMIT " + limitInput;
		}
		limit = (AppUtils.isNotBlank(limit)) ? limit : orderby;

		String query = " select  i.itemid as item_name,  i._id as itemid,  'item' as itemtype,  i.onhand as item_onhand,  i.availableqty as item_availableqty,  i.barcode as item_barcode,  i.description as item_description,  cat.name as item_category, case when i.itemtype==0 then 'Non Inventory'  when i.itemtype==1 then 'Inventory'  when i.itemtype==2 then 'Service'  when i.itemtype==4 then 'Shipping'  when i.itemtype==5 then 'Description' end as item_type, case when i.istaxable==1 then 'Yes' end as item_taxable,  tl.itemcost as line_cost,  (tl.amount - tl.itemcost) as line_profit,  tl.quantity as line_quantity,  tl.amount as line_amount,  tl.grossamt as line_grossamt,  tl.rate as line_rate,  tl.taxrate as line_taxrate,  tl.taxamt + coalesce(tl.tax2amt,0) as line_taxamt,  tl.taxrate as line_taxrate,  tl.tax2rate as line_tax2rate,  tl.memo as line_memo,  tl.discount as line_discount,  tl.lineno as line_lineno,  t.tranid as tnx_tranid,  t.trantaxamt as tnx_taxamt,  t.trandate as tnx_date,  t.tranduedate as tnx_duedate,  t.tranamount as tnx_amount,  t.trandiscount as tnx_discount,  t._id as tnx_id,  s.name as tnx_status,  s._id as tnx_statusid,  t.trantype as tnx_type,  t.tranmemo as tnx_memo,  t.trantermdays as tnx_termdays,  t.billaddress as tnx_billaddress,  t.shipaddress as tnx_shipaddress,  t.tranprocessed as tnx_processed,  l.tranid as tnx_createdfrom,  t.tranno as tnx_tranno,  'project' as projecttype,  pr._id as pr_id,  pr.pr_name,  pr.pr_desc,  pr.pr_entity,  pr.pr_billto,  pr.pr_shipto,  pr.pr_contact,  pr.pr_phone,  pr.pr_email,  ps.name as pr_statusname,  pr.pr_startdate,  pr.pr_enddate,  pr.pr_company,  'customer' as customertype,  c._id as cust_id,  c.email as cust_email,  c.phone as cust_phone,  c.entitytype as cust_type,  c.entityid as cust_name,  c.istaxable as cust_taxable,  c.addr1 as cust_addr1,  c.addr2 as cust_addr2,  c.city as cust_city,  c.state as cust_state,  c.country as cust_country,  c.zip as cust_zip,  c.billto as cust_billto "
				+ ((AppUtils.isNotBlank(fetchedFieldList)) ? ","
						+ fetchedFieldList : "")
				+
				" from item i " +
				" \tinner join transactionlines tl on i._id = tl.item " +
				" \tinner join transactions t on tl.parent = t._id " +
				"   left outer join transactions l on l._id = t.linkid " +
				"   left outer join project pr on pr._id = t.tranproject " +
				"   left outer join status s on s._id = t.transtatus " +
				"   left outer join status ps on ps._id = pr.pr_status " +
				"   inner join entity c on t.entity = c._id " +
				" \tleft outer join category cat on cat._id = i.category " +
				" where " + queryStr + " and  t.transtatus not in (1,3) "
				+ limit;

		Cursor cursor = getDatabase().rawQuery(query, null);

		return cursor;
	}


	public final boolean updateItem(ContentValues contentValues) {
		prepareItemValues(contentValues);
		long recId = contentValues.getAsLong("_id");
		setTimestamps(contentValues);
		int rowsUpdated = getDatabase().update("item", contentValues,
				"_id=" + recId, null);
		return rowsUpdated > 0;
	}



	public final long findEntityId(long companyInternalId,
			String entityExternalId) {
		long id = 0;
		Cursor c = getDatabase().query(
				"entity",
				new String[] { "_id" },
				"entitycompany=" + companyInternalId
						+ " and entityexternalid=?",
				new String[] { entityExternalId }, null, null, null);
		if (c.moveToFirst()) {
			id = AppUtils.getLongColumn(c, "_id");
		}
		c.close();
		return id;
	}



	public final Cursor queryCompanies() {
		return (getDatabase()
				.query("company co "
						+ " left outer join taxcode t1 on t1._id = co.co_tax_1"
						+ " left outer join taxcode t2 on t2._id = co.co_tax_2",
						new String[] { "co._id", "co_address", "co_currency",
								"co_locale", "co_email", "co_isdefault",
								"co_lglocal", "co_lglocalheight",
								"co_lglocalwidth", "co_lgurl", "co_lgurlheight",
								"co_lgurlwidth", "co_name", "co_pp_bussid",
								"co_pp_btnurl", "co_pp_country",
								"co_pp_currency", "co_pp_paynow", "co_phone",
								"co_slogan", "co_website",
								"t1.name as TAX1_NAME", "t2.name as TAX2_NAME",
								"t1.rate as TAX1_RATE", "t2.rate as TAX2_RATE",
								"t1._id as TAX1", "t2._id as TAX2",
								"co_tax_type" }, null, null, null, null,
						"co_isdefault desc, co_name asc"));
	}

	public final Cursor getTerm(long termId) {
		Cursor result = getDatabase().query("terms",
				new String[] { "_id", "t_desc", "t_days", "t_name" }, "_id=" + termId,
				null, null, null, null);
		if (result != null) {
			result.moveToFirst();
		}
		return (result);
	}
	
	
	

	public final Cursor queryCustomerTransactions(long companyInternalId,
			long entityId) {

		return queryProjects(companyInternalId, entityId, null, null);
	}
	
	
	

	/**
	 * Item sales report summed over all matching lines; order and limit
	 * are not applied.
	 */
	public final Cursor queryItemTotals(FilterCriteria filter,
			long companyInternalId) {

		String tmpStr = AppUtils.getFormattedValue(this, companyInternalId);

		String[] itemListArr = tmpStr.split(",");

		String fetchedFieldList = "";

		// Item
		for (int i = 0; (itemListArr != null && i < itemListArr.length); i++) {
			if (AppUtils.isNotBlank(itemListArr[i])) {
				fetchedFieldList += ((AppUtils.isNotBlank(fetchedFieldList)) ? ","
						: "");
				fetchedFieldList += "i." + itemListArr[i];
			}
		}
		
		// Transaction
		tmpStr = AppUtils.buildLineItemList(this, companyInternalId);
		itemListArr = tmpStr.split(",");
		for (int i = 0; (itemListArr != null && i < itemListArr.length); i++) {
			if (AppUtils.isNotBlank(itemListArr[i])) {
				fetchedFieldList += ((AppUtils.isNotBlank(fetchedFieldList)) ? ","
						: "");
				fetchedFieldList += "t." + itemListArr[i];
			}
		}
		
		// Customer
		tmpStr = AppUtils.joinCustomFieldNames(this, companyInternalId);
		itemListArr = tmpStr.split(",");
		for (int i = 0; (itemListArr != null && i < itemListArr.length); i++) {
			if (AppUtils.isNotBlank(itemListArr[i])) {
				fetchedFieldList += ((AppUtils.isNotBlank(fetchedFieldList)) ? ","
						: "");
				fetchedFieldList += "c." + itemListArr[i];
			}
		}
		
		// Project
		tmpStr = AppUtils.joinProjectFields(this, companyInternalId);
		itemListArr = tmpStr.split(",");
		for (int i = 0; (itemListArr != null && i < itemListArr.length); i++) {
			if (AppUtils.isNotBlank(itemListArr[i])) {
				fetchedFieldList += ((AppUtils.isNotBlank(fetchedFieldList)) ? ","
						: "");
				fetchedFieldList += "pr." + itemListArr[i];
			}
		}
		
		// transaction lines
		tmpStr = AppUtils.joinItemNames(this, companyInternalId);
		itemListArr = tmpStr.split(",");
		for (int i = 0; (itemListArr != null && i < itemListArr.length); i++) {
			if (AppUtils.isNotBlank(itemListArr[i])) {
				fetchedFieldList += ((AppUtils.isNotBlank(fetchedFieldList)) ? ","
						: "");
				fetchedFieldList += "tl." + itemListArr[i];
			}
		}

		String queryStr = buildTransactionFilter(filter, null, "t");
		queryStr += (AppUtils.isNotBlank(queryStr)) ? " and " : " ";
		queryStr += " t.trancompany=" + companyInternalId + " ";
		queryStr += (AppUtils.isNotBlank(queryStr)) ? " and " : " ";
		queryStr += " t.tranmemorize!=1 ";
		queryStr += (AppUtils.isNotBlank(queryStr)) ? " and " : " ";
		queryStr += " t.trantype not in " + "('vendorbill','itemreceipt','purchaseorder') ";

		String orderby = "";
		String orderbyInput = (filter != null) ? filter.getOrderBy() : "";
		if (AppUtils.isNotBlank(orderbyInput)) {
			orderby = " order by "
					+ orderbyInput;
		}

		String limit = "";
		String limitInput = (filter != null) ? filter.getLimit() : "";
		if (AppUtils.isNotBlank(limitInput)) {
			limit = orderby + " LIMIT " + limitInput;
		}
		limit = (AppUtils.isNotBlank(limit)) ? limit : orderby;

		String query = " select  i.itemid as item_name,  i._id as itemid,  'item' as itemtype,  sum(i.onhand) as item_onhand_total,  sum(i.availableqty) as item_availableqty_total,  i.barcode as item_barcode,  i.description as item_description,  cat.name as item_category, case when i.itemtype==0 then 'Non Inventory'  when i.itemtype==1 then 'Inventory'  when i.itemtype==2 then 'Service'  when i.itemtype==4 then 'Shipping'  when i.itemtype==5 then 'Description' end as item_type, case when i.istaxable==1 then 'Yes' end as item_taxable,  sum(tl.itemcost) as line_cost_total,  sum((tl.amount - tl.itemcost)) as line_profit_total,  sum(tl.quantity) as line_quantity_total,  sum(round(tl.amount,2)) as line_amount_total,  sum(round(tl.grossamt,2)) as line_grossamt_total,  tl.rate as line_rate,  tl.taxrate as line_taxrate,  sum(tl.taxamt + coalesce(tl.tax2amt,0)) as line_taxamt_total,  tl.taxrate as line_taxrate,  tl.tax2rate as line_tax2rate,  tl.memo as line_memo,  sum(tl.discount) as line_discount_total,  tl.lineno as line_lineno,  t.tranid as tnx_tranid,  sum(t.trantaxamt) as tnx_taxamt_total,  t.trandate as tnx_date,  t.tranduedate as tnx_duedate,  sum(round(t.tranamount,2)) as tnx_amount_total,  sum(t.trandiscount) as tnx_discount_total,  t._id as tnx_id,  s.name as tnx_status,  s._id as tnx_statusid,  t.trantype as tnx_type,  t.tranmemo as tnx_memo,  t.trantermdays as tnx_termdays, " + 
				" t.billaddress as tnx_billaddress,  t.shipaddress as tnx_shipaddress,  t.tranprocessed as tnx_processed,  l.tranid as tnx_createdfrom,  t.tranno as tnx_tranno,  'project' as projecttype,  pr._id as pr_id,  pr.pr_name,  pr.pr_desc,  pr.pr_entity,  pr.pr_billto,  pr.pr_shipto,  pr.pr_contact,  pr.pr_phone,  pr.pr_email,  ps.name as pr_statusname,  pr.pr_startdate,  pr.pr_enddate,  pr.pr_company,  'customer' as customertype,  c._id as cust_id,  c.email as cust_email,  c.phone as cust_phone,  c.entitytype as cust_type,  c.entityid as cust_name,  c.istaxable as cust_taxable,  c.addr1 as cust_addr1,  c.addr2 as cust_addr2,  c.city as cust_city,  c.state as cust_state,  c.country as cust_country,  c.zip as cust_zip, " +
				" c.billto as cust_billto "
				+ ((AppUtils.isNotBlank(fetchedFieldList)) ? ","
						+ fetchedFieldList : "")
				+
				" from item i " +
				" \tinner join transactionlines tl on i._id = tl.item " +
				" \tinner join transactions t on tl.parent = t._id " +
				"   left outer join transactions l on l._id = t.linkid " +
				"   left outer join project pr on pr._id = t.tranproject " +
				"   left outer join status s on s._id = t.transtatus " +
				"   left outer join status ps on ps._id = pr.pr_status " +
				"   inner join entity c on t.entity = c._id " +
				" \tleft outer join category cat on cat._id = i.category " +
				" where " + queryStr + " and  t.transtatus not in (1,3) ";

		return getDatabase().rawQuery(query, null);
	}

	public final boolean saveRecord(ContentValues contentValues) {
		prepareCustomerPayment(contentValues); 
		return (updateTransaction(contentValues));
	}
	

	public final long findSystemCompany() {
		long result = 0;
		Cursor cursor = getDatabase().query("company", new String[] { "_id" },
				"issystem=1", null, null, null, null);
		if (cursor.moveToFirst()) {
			result = AppUtils.getLongColumn(cursor, "_id");
		}
		cursor.close();
		return (result);
	}

	/**
	 * Get terms of a company
	 * @param coId
	 * @return
	 */
	public final Cursor queryTermsByCompany(long coId) {
		return (getDatabase().query("terms",
				new String[] { "_id", "t_desc", "t_name", "t_days" },
				"t_co=" + coId + " and issystem!=1", null, null, null,
				"t_days asc"));
	}

	/**
	 * Query transactions
	 * 
	 * @return
	 */
	
	public final Cursor queryOpenInvoices(long companyId, long customerId) {
		Cursor cursor;
		cursor = getDatabase().query(
				"transactions",
				new String[] {},
				"trancompany=" + companyId + " and tranmemorize!=1 "
						+ "and entity=" + customerId + " "
						+ "and trantype in ('invoice') "
						+ "and transtatus in ("
						+ getStatusId(companyId, 5) + ","
						+ getStatusId(companyId, 4) + ") ", null, null, null, "trandate asc");

		cursor.moveToFirst();
		return cursor;
	}
	
	public final Cursor queryYearlySummary(long companyInternalId, String statusIds) {
		Cursor result = null;
		String queryStr = " t.trancompany = " + companyInternalId + "";
		queryStr += " and t.transtatus in (" + statusIds + ") ";
		queryStr += " and t.tranmemorize != 1";

		String query = " select" + 
					" \tcount(t._id) as totalcount," + 
					" \tsum( round(t.tranamount, 2) ) as totalamt," + 
					" \tsum( round(t.trantaxamt, 2) ) + sum (round (t.trantax2amt, 2) ) as totaltax," + 
					" \tstrftime('%Y', t.trandate) as year " + 
					" from transactions t " + 
					" where " + queryStr + "  and t.trantype in ('invoice', 'cashsale') "
				+ " group by year";
		
		String orderBy = " order by year desc";
		query += orderBy;

		result = getDatabase().rawQuery(query, null);
		return (result);
	}


	public final boolean insertTransaction(ContentValues contentValues) {
		return saveTransaction(contentValues, false, null);		
	}
	
	
	
	

	public final double sumCustomerPayments(long companyInternalId,
			long entityId) {
		double result = 0;
		Cursor cursor = getDatabase().query(
				"transactions",
				new String[] { "sum(tranamount) " },
				"entity=" + entityId + " and tranmemorize!=1 "
						+ "and trantype='customerpayment' "
						+ "and trancompany=" + companyInternalId, null, null,
				null, null);
		if (cursor.moveToFirst()) {
			result = cursor.getDouble(0);
		}
		cursor.close();
		return (AppUtils.formatAmount(result));
	}

	/**
	 * Insert credit
	 * 
	 * @param contentValues
	 * @return long
	 */
	public final long insertCredit(ContentValues contentValues) {
		createCustomRecord(contentValues);
		return (getDatabase().insert("cr", null, contentValues));
	}

	
	public final Cursor getNote(long notesId) {
		Cursor result = getDatabase().query("notes", new String[] { "_id",
				"date", "refid", "reftype", "note", "notetype", "ispublic" },
				"_id=" + notesId, null, null, null, null);
		if (result != null) {
			result.moveToFirst();
		}
		return (result);
	}

	public final Cursor queryTransactionTotals(long companyInternalId,
			String statusIds) {
		Cursor result = null;
		String queryStr = " t.trancompany = " + companyInternalId + "";
		queryStr += " and t.transtatus in (" + statusIds + ") ";
		queryStr += " and t.tranmemorize != 1";

		String query = " select" + 
					" \tcount(t._id) as totalcount," + 
					" \tsum( round(t.tranamount, 2) ) as totalamt," + 
					" \tsum( round(t.trantaxamt, 2) ) + sum( round(t.trantax2amt, 2) ) as totaltax " + 
					" from transactions t " + 
					" where " + queryStr + "  and t.trantype in ('invoice', 'cashsale') ";

		result = getDatabase().rawQuery(query, null);
		return (result);
	}



	/**
	 * Loads the default company, or the system company when none is default.
	 */
	public final Company getDefaultCompanyRecord() {
		Company defaultCompany = new Company();
		long id = findDefaultCompany();

		defaultCompany = (id > 0) ? loadCompany(id, true) : loadCompany(findSystemCompany(), true);
		return defaultCompany;
	}

	public final double sumInvoiceTotals(long companyInternalId, long entityId) {
		double result = 0;
		Cursor cursor = getDatabase().query(
				"transactions",
				new String[] { "sum(tranamount) " },
				"trancompany=" + companyInternalId + " and tranmemorize!=1 "
						+ "and entity=" + entityId + " "
						+ "and transtatus not in ("
						+ getStatusId(companyInternalId, 1) + ","
						+ getStatusId(companyInternalId, 3) + ") "
						+ "and trantype in ('cashsale','invoice')", null, null,
				null, null);
		if (cursor.moveToFirst()) {
			result = cursor.getDouble(0);
		}
		cursor.close();
		return (AppUtils.formatAmount(result));
	}
	

	
	
	public final long findDefaultCompany() {
		long result = 0;
		Cursor cursor = getDatabase().query("company", new String[] { "_id" },
				"co_isdefault=1", null, null, null, null);
		if (cursor.moveToFirst()) {
			result = AppUtils.getLongColumn(cursor, "_id");
		}
		cursor.close();
		return (result);
	}
	
	

	public final Cursor queryYearlyPayments(long companyInternalId, String statusIds) {
		Cursor result = null;
		String queryStr = " t.trancompany = " + companyInternalId + "";
		queryStr += " and t.transtatus in (" + statusIds + ") ";
		queryStr += " and t.tranmemorize != 1";

		String query = " select" + 
					" \tsum( round (p.tranamount, 2) ) as totalpayment," + 
					" \tstrftime('%Y', t.trandate) as year " + 
					" from transactions t" +
					" \tleft outer join transactions p on p.linkid = t._id " + 
					" where " + queryStr + "  and t.trantype in ('invoice', 'cashsale') "
				+ " group by year ";
		
		result = getDatabase().rawQuery(query, null);
		return (result);
	}

	public final boolean deleteNote(long notesId) {
		int rowsDeleted = getDatabase().delete("notes", "_id=" + notesId, null);
		return (rowsDeleted > 0);
	}


	public final boolean updateCredit(ContentValues contentValues) {
		createCustomRecord(contentValues);
		long recId = contentValues.getAsLong("_id");
		int rowsUpdated = getDatabase().update("cr", contentValues,
				"_id=" + recId, null);
		return (rowsUpdated > 0);
	}


	public final Cursor getTask(long taskId) {
		Cursor cursor = null;
		cursor = getDatabase()
				.query("tasks t left outer join entity e on e._id=t.t_customer left outer join transactions tnx on tnx._id=t._id",
						new String[] { "t._id", "t_assignedto", "t_customer",
								"t_completeddate", "t_enddate", "t_startdate",
								"t_notes", "t_priority", "t_status", "t_title",
								"t_transaction", "entityid", "tranid" },
								"t._id=" + taskId, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return (cursor);
	}
	

	public final Cursor queryPaymentTotal(long companyInternalId, String statusIds) {
		Cursor result = null;
		String queryStr = " t.trancompany = " + companyInternalId + "";
		queryStr += " and t.transtatus in (" + statusIds + ") ";
		queryStr += " and t.tranmemorize != 1";

		String query = " select" + 
					" \tsum( round(p.tranamount, 2) ) as totalpayment " + 
					" from transactions t" +
					" \tleft outer join transactions p on p.linkid = t._id " + 
					" where " + queryStr + "  and t.trantype in ('invoice', 'cashsale') ";

		result = getDatabase().rawQuery(query, null);
		return (result);
	}



}
