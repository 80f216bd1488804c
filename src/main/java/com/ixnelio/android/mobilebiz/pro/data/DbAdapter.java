package com.ixnelio.android.mobilebiz.pro.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ixnelio.android.mobilebiz.pro.ui.BaseCriteria;
import com.ixnelio.android.mobilebiz.pro.ui.EntityCriteria;
import com.ixnelio.android.mobilebiz.pro.ui.SearchCriteria;
import java.io.Serializable;
import java.util.ArrayList;

public final class DbAdapter implements Serializable {

	private DbHelper helper ;
	private SQLiteDatabase database ;
	private final Context context ;
	private SharedPreferences prefs;

	/**
	 * Deactivates a custom field for a company.
	 */
	public final boolean deactivateCustomField(long company, long cfid) {

		try{
			getDatabase().beginTransaction();

			ContentValues values = new ContentValues() ;
			values.put("isinactive", 1) ;
			getDatabase().update("cac", values, "cac_custfield="+ cfid + " and cac_company=" + company, null) ;

			getDatabase().setTransactionSuccessful(); } finally{
				getDatabase().endTransaction();
			}

		return true;
	}

	public final boolean updateEmailTemplate(ContentValues values) {
		boolean  updated = false ;
		try{
			getDatabase().beginTransaction();

			long id = values.getAsLong("_id");
			setTimestamps(values);
			// enforce rule there can only be one default email template per apply to
			if(getDatabase().update("emailtemplate", values, "_id="+id, null) > 0) {
				Cursor c = getEmailTemplate(id);
				if (c.moveToFirst()){
					Boolean isDefault = Utils.getBoolean(c, "et_isdefault");
					if (isDefault != null && isDefault) {
						String applyTo = Utils.getString(c, "et_applyto");
						String type = Utils.getString(c, "et_type");
						values.clear();
						values.put("et_isdefault", 0) ;
						String where = "et_applyto=? and et_company=" + findDefaultCompany() + " and et_type=? and _id!=" + id ;
						getDatabase().update("emailtemplate", values, where, new String[] {applyTo, type});
					}
					updated = true ;
					getDatabase().setTransactionSuccessful();
				}
			}
		} finally{
				getDatabase().endTransaction();
			}

		return updated ;
	}

	public final long insertEmailTemplate(ContentValues values) {
		long id = 0 ;
		try{
			getDatabase().beginTransaction();

			values.put("et_company", findDefaultCompany()) ;
			setTimestamps(values) ;
			id = getDatabase().insert("emailtemplate", null, values);

			// enforce rule there can only be one default template per apply to
			Cursor c = getEmailTemplate(id);
			if (c.moveToFirst()){
				Boolean isDefault = Utils.getBoolean(c, "et_isdefault");
				if (isDefault != null && isDefault) {
					String applyTo = Utils.getString(c, "et_applyto");
					String type = Utils.getString(c, "et_type");
					values.clear();
					values.put("et_isdefault", 0) ;
					String where = "et_applyto=? and et_type=? and _id!=" + id;
					getDatabase().update("emailtemplate", values, where, new String[] {applyTo, type});
				}
				getDatabase().setTransactionSuccessful();
			}
		} finally{
				getDatabase().endTransaction();
			}

		return id ;
	}

	public final  Cursor findByRecordType(long company, String type) {
		return searchItemsByName(company, type, false) ;
	}

	public final boolean deleteTask(long id ) {
		return getDatabase().delete("tasks", "_id=" + id,null) > 0 ;
	}

	/**
	 * Activates a custom field for a company.
	 */
	public final boolean activateCustomField(long company, long cfid) {

		try{
			getDatabase().beginTransaction();

			ContentValues values = new ContentValues() ;
			values.put("isinactive", 0) ;
			getDatabase().update("cac", values, "cac_custfield="+ cfid + " and cac_company=" + company, null) ;

			getDatabase().setTransactionSuccessful(); } finally{
				getDatabase().endTransaction();
			}

		return true ;
	}

	public final long copyItem( long id) {
		long copyid = 0 ;
		Cursor c = getItemById(id);
		if (!c.moveToFirst()) return copyid ;
		ArrayList<String> list = new ArrayList<String>() ;
		ArrayList<ColumnDef> systemItemColumn = getItemColumns(findDefaultCompany());
		for (int l=0; l<systemItemColumn.size();l++) {
			list.add(systemItemColumn.get(l).columnName);
		}
		list.add("itemcompany") ;
		list.add("itemid") ;
		list.add("description") ;
		list.add("retailprice") ;
		list.add("purchaseprice") ;
		list.add("purchasedesc") ;
		list.add("poprice") ;
		list.add("barcode") ;
		list.add("category") ;
		list.add("initialqty") ;
		list.add("pricingunit") ;
		list.add("sku") ;
		list.add("itempicurl") ;
		list.add("onhand") ;
		list.add("availableqty") ;
		list.add("initialqty") ;
		list.add("supplier") ;
		list.add("parentitem") ;
		list.add("itemtaxcode") ;
		list.add("istaxable") ;
		list.add("itemtype") ;
		list.add("wholesaleprice") ;
		list.add("flagged") ;
		list.add("isinactive") ;
		list.add("forsale") ;
		list.add("supplier") ;
		list.add("purchasedesc") ;
		list.add("poprice") ;

		String[] projection = (String[]) list.toArray(new String[list.size()]);

		ContentValues values = new ContentValues() ;
		for (String col : projection) {
			String value = Utils.getString(c, col);
			if ("itemid".equals(col)) {
				value =  value + " (copy)";
			}
			values.put(col, value) ;
		}
		return insertItem(values);
	}

	public final long insertReport(ContentValues values) {
		setTimestamps(values) ;
		return getDatabase().insert("report", null, values);
	}
	public final ArrayList<String> getCategoryRecordTypes(long company, long category) {
		ArrayList<String> recordTypes = new ArrayList<String>() ;
		Cursor c = getDatabase().query("cat", new String[] {"ca_recordtype"} ,
				"ca_custfield=" + category + " and ca_company=" + company, null, null, null, null);
		if(c.moveToFirst()) {
			for (int i=0; i < c.getCount(); i++){
				c.moveToPosition(i);
				String recType  = Utils.getString(c, "ca_recordtype");
				if (Utils.isNotEmpty(recType)) {
					recordTypes.add(recType) ;
				}
			}
		}
		return recordTypes ;
	}

	public final  Cursor getItemById(long itemid) {
		ArrayList<String> list = new ArrayList<String>() ;
		ArrayList<ColumnDef> systemItemColumn = getItemColumns(findDefaultCompany());
		for (int l=0; l<systemItemColumn.size();l++) {
			list.add(systemItemColumn.get(l).columnName);
		}
		list.add("item._id") ;
		list.add("itemid") ;
		list.add("itemcompany") ;
		list.add("description") ;
		list.add("retailprice") ;
		list.add("purchaseprice") ;
		list.add("purchasedesc") ;
		list.add("poprice") ;
		list.add("barcode") ;
		list.add("category") ;
		list.add("cat.name as CATEGORY_NAME") ;
		list.add("initialqty") ;
		list.add("pricingunit") ;
		list.add("sku") ;
		list.add("onhand") ;
		list.add("initialqty") ;
		list.add("availableqty") ;
		list.add("supplier") ;
		list.add("itempicurl") ;
		list.add("parentitem") ;
		list.add("itempicurl") ;
		list.add("itemtaxcode") ;
		list.add("tc.name as TAXCODE_NAME") ;
		list.add("tc.rate") ;
		list.add("tc.rate as TAXRATE") ;
		list.add("istaxable") ;
		list.add("itemtype") ;
		list.add("wholesaleprice") ;
		list.add("item.flagged") ;
		list.add("item.lastupdated") ;
		list.add("item.datecreated") ;
		list.add("item.isinactive") ;
		list.add("forsale") ;
		list.add("supplier") ;
		list.add("purchasedesc") ;
		list.add("poprice") ;
		list.add("item_externalid") ;
		list.add("item_externalid_2") ;
		list.add("item_externalid_type") ;

		String[] projection = (String[]) list.toArray(new String[list.size()]);

		Cursor c= getDatabase().query("item item  left outer join taxcode tc on (tc._id = item.itemtaxcode)  left outer join category cat on (cat._id = item.category)", projection, "item._id=" + itemid,
				null,null,null, null) ;
		if (c!= null) {
			c.moveToFirst() ;
		}
		return c ;
	}

	public final boolean isCustomFieldApplied(long cfid, long company) {
		Cursor c = getDatabase().query("cac", new String[] {"cac_company"} ,
				"cac_custfield=" + cfid + " and cac_isapplied=1 and cac_company=" + company,
				null, null, null, null);
		boolean applied = c.moveToFirst() ;
		c.close();
		return applied;
	}

	public final boolean updateReport(ContentValues values) {
		long id = values.getAsLong("_id");
		setTimestamps(values) ;
		return getDatabase().update("report", values, "_id="+id, null) > 0 ;
	}

	public final long copyReport(long reportid, long company) {
		long newrptId = 0 ;
		Cursor c = getReport(reportid);
		if (c.moveToFirst()) {
			ContentValues values = new ContentValues() ;
			values.put("rpt_criteria", Utils.getString(c, "rpt_criteria")) ;
			values.put("rpt_type", Utils.getString(c, "rpt_type")) ;
			values.put("rpt_parent", Utils.getString(c, "_id")) ;
			values.put("rpt_public", 0) ;
			values.put("rpt_dboard", 0) ;
			values.put("rpt_summarycount", Utils.getString(c, "rpt_summarycount")) ;
			values.put("rpt_title",  Utils.getString(c, "rpt_title") + " (copy)") ;
			values.put("rpt_company", company) ;
			newrptId = insertReport(values) ;
		}
		c.close();
		return newrptId ;
	}

	public final long insertAttachment(ContentValues values) {
		return getDatabase().insert("attachments", null, values);
	}

	public final boolean isItemUnused(long itemid) {
		Cursor c = getDatabase().query("transactionlines", new String[] {"sum (_id) "} ,
				"item=" + itemid,
				null, null, null, null);
		if (c.moveToFirst() && c.getLong(0) == 0) {
			return true;
		}
		return false ;
	}

	public final long insertAccount(ContentValues values) {
		setTimestamps(values);
		return getDatabase().insert("account", null, values);
	}

	public final boolean deleteItem(long itemid) throws DataException{

			Cursor c = getDatabase().query("transactionlines", new String[] {"sum (_id) "} ,
					"item=" + itemid, null, null, null, null);
			if (!c.moveToFirst() || c.getLong(0) != 0) {
				throw new DataException(
						"Item is being used on transactions, cannot delete.");
			}
			//delete notes if any
			getDatabase().delete("notes", "refid=? and reftype in (?)", new String[]{itemid + "","item"});

			return getDatabase().delete("item", "_id=" + itemid,null) > 0 ;

	}

	public final boolean deleteCategory(long reassignedto, long categoryid) {

		try{
			getDatabase().beginTransaction();

			//reassign
			ContentValues values = new ContentValues() ;
			values.put ("category", findCategoryId((SQLiteDatabase) null, reassignedto + ""));
			getDatabase().update("item", values, "category=" + categoryid,null) ;
			getDatabase().delete("category", "_id=" + categoryid,null)  ;

			getDatabase().setTransactionSuccessful(); } finally{
				getDatabase().endTransaction();
			}

		return true ;
	}

	public final long countReportRows(long reportid,long company) {
		long rowCount = 0 ;
		Cursor c = getReport(reportid);
		if (c.moveToFirst()) {
			String criteria = Utils.getString(c, "rpt_criteria");
			// the report type decides which query counts its rows
			switch(Utils.getInt(c, "rpt_type")) {
			case 1 :
				BaseCriteria transc = new SearchCriteria(criteria) ;
				rowCount = countTransactionRecords(transc, company);
				break ;
			case 6 :
				BaseCriteria pc =new SearchCriteria(criteria) ;
				rowCount =countPaymentRecords(pc, company);
				break ;
			case 2 :
				pc =new SearchCriteria(criteria) ;
				rowCount =queryLastPaymentReport(pc, company).getCount();
				break ;

			case 3 :
				BaseCriteria saleCriteria =new SearchCriteria(criteria) ;
				String where = buildWhereClause(saleCriteria, null, "t") ;
				String order_by = saleCriteria.getOrderBy();
				String groupby = "" ;

				if (Utils.isNotEmpty(order_by)) {
					groupby = " order by " + order_by ;
				}

				String limit = saleCriteria.getLimit();

				if (Utils.isNotEmpty(limit)) {
					groupby = groupby + " LIMIT " + limit ;
				}
				where = where + (Utils.isNotEmpty(where) ? " and " : " ") + " t.trancompany = " + company +
						" and  t.tranmemorize!=1 ";

				String query = " select  " +
						"\tc.entityid as customername,  " +
						"\tc._id as customerid,  " +
						"  (case when c.iscustomer==1 then 'customer' else '' end) as entitytype,  " +
						"\tsum(t.trancost) as totalcost,  " +
						"\tsum(t.tranamount) as totalrevenue,  " +
						"\tsum(t.tranamount) - sum(t.trancost) as totalprofit,  "  +
						"\tsum(t.tranamount) - sum(t.trantaxamt) - sum(t.trantax2amt) - sum(t.transhipamt) - sum(t.trancost) as totalnetprofit " +
						" from transactions t " +
						" inner join entity c on c._id = t.entity " +
						(Utils.isNotEmpty(where) ? " where " + where : "") +
						" group by c.entityid " +
						groupby ;

				Cursor cursor = getDatabase().rawQuery("select count(*) as totalrecords from (" + query + ")", null);
				if(cursor.moveToFirst()){
					rowCount = Utils.getLong(cursor, "totalrecords");
				}

				cursor.close();
				break ;
			case 4 :
				BaseCriteria itemc = new SearchCriteria (criteria);
				rowCount = countItemRecords(itemc, company);
				break ;
			case 8 :
				BaseCriteria itm = new SearchCriteria (criteria);
				rowCount = countItemLineRecords(itm, company);
				break;
			case 7 :
				EntityCriteria entityC = new EntityCriteria (criteria) ;
				rowCount = countEntityRecords(entityC, company);
				break;
				
			}
		}
		c.close();
		return rowCount ;
	}

	public final long insertEmployee(ContentValues values) {
		setTimestamps(values);
		return getDatabase().insert("employee", null, values);
	}

	public final boolean deleteTransaction(long transid) {

		try{
			getDatabase().beginTransaction();
			int status ;
			long id = transid ;
			Cursor t = getTransactionDetail(transid);
			String transtype = t.getString(t.getColumnIndex("trantype")) ;
			status = Integer.valueOf(t.getInt(t.getColumnIndex("transtatus"))) ;
			boolean shouldProcessLines = getStatusIds(findDefaultCompany(),new int[]{1}).contains(status);
			if ("estimate".equals(transtype) ||
					"invoice".equals(transtype) ||
					"cashsale".equals(transtype) ||
					"salesorder".equals(transtype) ||
					"purchaseorder".equals(transtype) ||
					"itemreceipt".equals(transtype) ||
					"vendorbill".equals(transtype)) {
				removeTransactionLines(transid, transtype, shouldProcessLines) ;
				// delete all payment transactions
				Cursor p = getCustomerPayments(transid);
				if (p.moveToFirst()) {
					String paymentids = "" ;
					for (int i=0; i < p.getCount(); i++){
						p.moveToPosition(i);
						long id1 = p.getLong(p.getColumnIndex("_id"));
						if (i > 0) {
							paymentids = paymentids + ",";
						}
						paymentids = paymentids + id1 ;
					}
					//delete notes on payments
					getDatabase().delete("notes", "refid in (" +paymentids + ")", null) ;
					//now delete payments
					getDatabase().delete("transactions", "_id in (" +paymentids + ")", null) ;
				}
				deleteItemReceipts(transid);
			}

			ContentValues tvalues = new ContentValues();
			tvalues.put("_id", t.getLong(t.getColumnIndex("_id"))) ;
			tvalues.put("trantype", t.getString(t.getColumnIndex("trantype"))) ;
			tvalues.put("linkid", t.getLong(t.getColumnIndex("linkid"))) ;
			tvalues.put("linktype",  t.getString(t.getColumnIndex("linktype")));
			tvalues.put("tranamount", t.getDouble(t.getColumnIndex("tranamount"))) ;

			getDatabase().delete("notes", "refid=" + id  + " and reftype=?", new String[] {transtype}) ;
			//delete from memorize log if any
			getDatabase().delete("memorizelog", "meml_refid="+ id + " and meml_reftype=?", new String[] {transtype});
			getDatabase().delete("transactions", "_id=" + id,null) ;

			updateLinkedTransactions(tvalues);

			getDatabase().setTransactionSuccessful(); } finally{
				getDatabase().endTransaction();
			}

		return true ;
	}

	public final long insertProject(ContentValues vals) {
		setTimestamps(vals) ;
		prepareProject(vals) ;
		return getDatabase().insert("project", null, vals);
	}

	public final  Cursor getTransactionsByLink(long linkid) {
		Cursor c= getDatabase().query("transactions", new String[] {
				"_id", "entity",
				"trandate",
				"tranduedate", "linkid",
				"transtatus", "trangrossamt", "tranamount",
				"trandiscount", "transhipamt", "trantaxamt",
				"trantaxrate", "tranid", "tranprocessed", "billaddress", "tranmemo", "trantype" }, "linkid=" + linkid, null, null, null, "trandate desc");
		c.moveToFirst() ;
		return c ;
	}

	public final  Cursor getTransactionWithPaymethod(long tranid) {
		Cursor c= getDatabase().query("transactions left outer join paymethod on "
				+ "(transactions.paymethod=paymethod._id) ",
				new String[] { "transactions._id as _id", "paymethod._id as PAYMETHOD_ID" , "name", "trandate","entity", "paymethod", "tranamount" ,
						"tranid", "tranno", "linkid", "tranmemo", "trantype"}, "transactions._id=" + tranid,
				null,null,null, null) ;
		c.moveToFirst() ;
		return c ;
	}

	public final  Cursor getTransactionDetail(long tranid) {
		Cursor c= getDatabase().query("transactions tnx  INNER JOIN entity ON (entity._id = tnx.entity)  "
				+ "LEFT OUTER JOIN project p ON (p._id = tnx.tranproject)  LEFT OUTER JOIN status ts ON "
				+ "(ts._id = tnx.transtatus)  LEFT OUTER JOIN status ps ON (ps._id = p.pr_status)  "
				+ "LEFT OUTER JOIN terms pt ON (pt._id = tnx.tranterms) ",
				new String[] { "tnx._id", "entity._id as ENTITY_ID" , "entityid",
						"billto", "istaxable", "taxcode", "taxrate",
						"iscompany", "email", "phone", "terms", "termdays", "ts._id as STATUS_ID" ,
						"ts.name", "ts.type", "ts.probability", "ps.name as PROJ_STATUSNAME",
						"ps.type as PROJ_STATUSTYPE" ,
						"tranproject", "pr_name", "pr_desc", "pr_email" , "pr_contact",
						"pr_phone", "pr_startdate",
						"pr_enddate", "pr_extid", "pr_billto", "pr_shipto" , "pr_status",
						"entity", "trancompany", "trandate",
						"tranduedate", "linkid", "linktype", "transtatus", "trangrossamt" , "tranamount",
						"trandiscount" ,
						"transhipamt" , "trantaxamt" , "trantax2amt", "trantaxable", "trantaxinc",
						"tranterms", "t_days", "t_name",
						"trantaxcode", "trantaxrate", "trantax2rate", "trantaxtype",
						"tranid", "tranterms", "trantermdays", "tranno", "billaddress", "shipaddress",
						"signpath", "signdate","signedby" , "signtext", "tranprocessed",
						"tranmemorize", "tnx.lastupdated" , "tnx.datecreated" , "tranlastupdated", "applydisc",
						"applydiscpct" , "applydisc_ispct", "applydiscb4tax", "refid", "trancost",
						"tranmemo", "trantype", "createdfrom"  }, "tnx._id=" + tranid,
				null,null,null, null) ;
		c.moveToFirst() ;
		return c ;
	}

	public final Cursor getTransactionWithCustomFields(long tranid) {

		ArrayList<String> list = new ArrayList<String>() ;

		//add transaction custom columns
		Cursor cursor = queryFilteredCustomFields(1,new String[] {"estimate","salesorder","cashsale","invoice",
				"purchaseorder","itemreceipt","vendorbill"},true);
		if (cursor.moveToFirst()){
			for (int j = 0 ; j < cursor.getCount() ; j++) {
				cursor.moveToPosition(j);
				list.add(Utils.getString(cursor, "cf_col")) ;
			}
		}

		//add customer custom columns
		cursor = findCustomFields("customer", 3);
		if (cursor.moveToFirst()){
			for (int j = 0 ; j < cursor.getCount() ; j++) {
				cursor.moveToPosition(j);
				list.add(Utils.getString(cursor, "cf_col")) ;
			}
		}
		cursor.close();

		//add project custom columns
		cursor = findCustomFields("project", 6);
		if (cursor.moveToFirst()){
			for (int j = 0 ; j < cursor.getCount() ; j++) {
				cursor.moveToPosition(j);
				list.add(Utils.getString(cursor, "cf_col")) ;
			}
		}
		cursor.close();

		//add company custom columns
		cursor = findCustomFields("company", 7);
		if (cursor.moveToFirst()){
			for (int j = 0 ; j < cursor.getCount() ; j++) {
				cursor.moveToPosition(j);
				list.add(Utils.getString(cursor, "cf_col")) ;
			}
		}
		cursor.close();

		list.add("tnx._id") ;
		list.add("entity._id as ENTITY_ID") ;
		list.add("entityid") ;
		list.add("addr1") ;
		list.add("addr2") ;
		list.add("city") ;
		list.add("country") ;
		list.add("zip") ;
		list.add("state") ;
		list.add("billto") ;
		list.add("email") ;
		list.add("phone") ;
		list.add("istaxable") ;
		list.add("taxcode") ;
		list.add("taxrate") ;
		list.add("iscompany") ;
		list.add("ts._id as STATUS_ID") ;
		list.add("ts.name") ;
		list.add("ts.probability") ;
		list.add("ps.name as PROJ_STATUSNAME") ;
		list.add("ps.type as PROJ_STATUSTYPE") ;
		list.add("tranproject") ;
		list.add("pr_name") ;
		list.add("pr_desc") ;
		list.add("pr_email") ;
		list.add("pr_contact") ;
		list.add("pr_phone") ;
		list.add("pr_startdate") ;
		list.add("pr_enddate") ;
		list.add("pr_extid") ;
		list.add("pr_billto") ;
		list.add("pr_shipto") ;
		list.add("pr_status") ;
		list.add("entity") ;
		list.add("trandate") ;
		list.add("tranduedate") ;
		list.add("trantermdays") ;
		list.add("tranterms") ;
		list.add("trancompany") ;
		list.add("linkid") ;
		list.add("linktype") ;
		list.add("transtatus") ;
		list.add("trangrossamt") ;
		list.add("tranamount") ;
		list.add("trandiscount") ;
		list.add("transhipamt") ;
		list.add("trantaxamt") ;
		list.add("trantax2amt") ;
		list.add("trantaxable") ;
		list.add("trantaxinc") ;
		list.add("trantaxcode") ;
		list.add("trantaxrate") ;
		list.add("trantax2rate") ;
		list.add("trantaxtype") ;
		list.add("tranid") ;
		list.add("tranno") ;
		list.add("signpath") ;
		list.add("signdate") ;
		list.add("signedby") ;
		list.add("signtext") ;
		list.add("billaddress") ;
		list.add("shipaddress") ;
		list.add("tnx.lastupdated") ;
		list.add("tnx.datecreated") ;
		list.add("tranlastupdated") ;
		list.add("applydisc") ;
		list.add("applydiscpct") ;
		list.add("applydisc_ispct") ;
		list.add("refid") ;
		list.add("trancost") ;
		list.add("tranmemo") ;
		list.add("trantype") ;
		list.add("createdfrom") ;
		String[] projection = (String[]) list.toArray(new String[list.size()]);

		Cursor c= getDatabase().query("transactions tnx "
				+ " INNER JOIN entity ON (entity._id = tnx.entity) "
				+ " INNER JOIN company c ON (c._id = tnx.trancompany) "
				+ " LEFT OUTER JOIN project p ON (p._id = tnx.tranproject) "
				+ " LEFT OUTER JOIN status ps ON (ps._id = p.pr_status) "
				+ " LEFT OUTER JOIN status ts ON (ts._id = transtatus) ",
				projection, "tnx._id=" + tranid,
				null,null,null, null) ;
		c.moveToFirst() ;
		return c ;
	}

}
