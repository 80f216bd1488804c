package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ixnelio.android.mobilebiz.pro.ui.PurchaseOrder;
import com.ixnelio.android.mobilebiz.pro.ui.PurchaseOrderLine;
import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

// Database access for reports, price levels, vendor prices, terms, purchase orders,
// projects, attachments, email templates, memorized transactions and tasks.
public final class TransactionStore implements Serializable{
	
	private final Context context;
	private SharedPreferences prefs;
	
	
	private DatabaseHelper helper;
	private SQLiteDatabase database;
	
	public Cursor getInvoiceYears(long companyid){		
		int[] statuses = {6,5,4,10,12,11};
		String statusString = AppUtils.joinList(getStatusIds(companyid, statuses), ",");
		
		String where = " t.trancompany = "+companyid;
		where += " and t.transtatus in ("+statusString+") ";
		
		where += " and t.tranmemorize != 1";
		String sql = " select " +
				"\tstrftime('%Y', t.trandate) as year " +
				" from transactions t " +
				" where "+where+" " +
				" and t.trantype in ('invoice', 'cashsale') " +
				" group by year ";
		Cursor c = getDatabase().rawQuery(sql, null);
		
		return c;
	}
	
	//------------------------------------------------------------------------------------
	// REPORT FUNCTIONS
	//------------------------------------------------------------------------------------	
	public boolean deleteReport(long id){
		return getDatabase().delete("report", "_id="+id, null) > 0;
	}
	
	public boolean toggleDashboardReport(long id){
		boolean isactive = false;
		Cursor c = getReport(id);
		if(c.moveToFirst()){
			isactive = AppUtils.getBooleanColumn(c, "rpt_dboard");
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("rpt_dboard", AppUtils.booleanToInt(!isactive));
			setTimestamps(cv);
			getDatabase().update("report", cv, "_id="+id, null);
			
			if(isactive){
				isactive = false;
			}
			else{
				isactive = true;
			}
		}
		c.close();
		return isactive;
	}
	
	public boolean toggleSummaryCountReport(long id){
		boolean isactive = false;
		Cursor c = getReport(id);
		if(c.moveToFirst()){
			isactive = AppUtils.getBooleanColumn(c, "rpt_summarycount");
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("rpt_summarycount", AppUtils.booleanToInt(!isactive));
			setTimestamps(cv);
			getDatabase().update("report", cv, "_id="+id, null);
			
			if(isactive){
				isactive = false;
			}
			else{
				isactive = true;
			}
		}
		c.close();
		return isactive;
	}
	
	//------------------------------------------------------------------------------------
	// VENDOR ITEM PRICE FUNCTIONS
	//------------------------------------------------------------------------------------	
	
	public Cursor getVendorPrices(long itemid){
		String tables;
		String [] columns;
		String where = "vp_item="+itemid;
		String groupBy = null;
		String having = null;
		String sortOrder = "entityid asc";
		
		tables = "vendorprice vp "+
		" INNER JOIN entity e on e._id=vp.vp_vendor ";
		
		columns = new String[]{
			"vp._id",			
			"vp_preferred",
			"vp_item",
			"vp_price",
			"vp_vendor",
			"entityid"
		};
		
		Cursor c = getDatabase().query(tables, columns, where, null, groupBy, having, sortOrder);
		c.moveToFirst();
		return c;
	}	
	
	//------------------------------------------------------------------------------------
	// PRICE LEVEL FUNCTIONS
	//------------------------------------------------------------------------------------
	public Cursor getPriceLevels(long companyid){
		Cursor c = getDatabase().query("pricelevel",
				new String[]{
					"_id",
					"pl_name",
					"pl_pct"
				}, 
				"pl_isbase=1 and pl_company="+companyid, 
				null, null, null, null);
		c.moveToFirst();
		return c;
	}
	
	
	
	public PriceLevel getBasePriceLevel(long companyid){
		Cursor c = getDatabase().query("pricelevel",
				new String[]{
					"_id",
					"pl_name",
					"pl_pct"
				}, 
				"pl_company="+companyid+" and pl_isbase=1", 
				null, null, null, null);
		PriceLevel pl = null;
		if(c.moveToFirst()){

			long id = AppUtils.getLongColumn(c, "_id");
			String name = AppUtils.getCursorString(c, "pl_name");
			double pct = AppUtils.getDoubleColumn(c, "pl_pct");
			
			pl = new PriceLevel(id, name, pct);
		}
		c.close();
		return pl;
	}
	
	public PriceLevel getCustomPriceLevel(long companyid){
		Cursor c = getDatabase().query("pricelevel",
				new String[]{
					"_id",
					"pl_name",
					"pl_pct"
				}, 
				"pl_company="+companyid+" and pl_iscustom=1", 
				null, null, null, null);
		PriceLevel pl = null;
		if(c.moveToFirst()){

			long id = AppUtils.getLongColumn(c, "_id");
			String name = AppUtils.getCursorString(c, "pl_name");
			double pct = AppUtils.getDoubleColumn(c, "pl_pct");
			
			pl = new PriceLevel(id, name, pct);
		}
		c.close();
		return pl;
	}
	
	public boolean isPriceLevelUnused(long id){
		boolean unused = true;
		
		Cursor c = getDatabase().query("entity",
				new String []{"_id"},
				"custprice="+id,
				null, null, null, null);
		
		if(c.moveToFirst()){
			unused = false;
		}
		c.close();
		
		c = getDatabase().query("transactionlines",
				new String []{"_id"},
				"itemprice="+id,
				null, null, null, null);
		
		if(c.moveToFirst()){
			unused = false;
		}
		c.close();
		return unused;
	}	
	
	//------------------------------------------------------------------------------------
	// TERMS FUNCTIONS
	//------------------------------------------------------------------------------------
	
	public long getTermsId(long companyid){
		long id = 0;
		Cursor c = getDatabase().query("terms",
			new String[]{
				"_id",
				"t_days",
				"t_desc",
				"t_name"
			},
			"t_co="+companyid, null, null, null, null);
		
		if(c.moveToFirst()){
			id = AppUtils.getLongColumn(c, "_id");
		}
		c.close();
		return id;
	}

	public long getTermsIdByDays(long companyid, int days) {
		long id = 0;
		Cursor c = getDatabase().query("terms",
			new String[]{
				"_id",
				"t_desc",
				"t_days",
				"t_name"
			},
			"t_co="+companyid+" and t_days="+days, null, null, null, null);
		
		if(c.moveToFirst()){
			id = AppUtils.getLongColumn(c, "_id");
		}
		c.close();
		return id;
	}
	
	
	//------------------------------------- END OF TERMS FUNCTIONS------------------------------------------	

	public boolean hasOpenRecords(long id){
		return countTransactions(id, 2) > 0;
	}
	
	public boolean hasClosedRecords(long id){
		return countTransactions(id, 1) > 0;
	}
	
	public Cursor getVendorItemPrices(long id){
		String tables = "vendorprice vp "
		+" inner join entity e on e._id=vp.vp_vendor"
		+" inner join item i on i._id=vp.vp_item";
		
		String[] columns = new String[]{
				"vp_item",
				"vp_itemname",
				"vp_preferred",
				"vp_price",				
				"vp_vendor",
				"entityid",
				"itemid"
			};
		String where = "vp._id="+id;
		String groupBy = null;
		String having = null;
		String sortOrder = null;
		
		Cursor c =  getDatabase().query(tables, columns, where, null, groupBy, having, sortOrder);
		c.moveToFirst();
		return c;
	}
	
	public boolean deleteVendorPrice(long id){
		boolean success = false;
		success = getDatabase().delete("vendorprice", "_id=" + id, null) > 0;
		
		return success;
	}
	
	public Cursor getVendorItemEntities(long itemid){
		Cursor c = getDatabase().query("vendorprice vp "
				+" inner join entity e on e._id=vp.vp_vendor",
			new String[]{	
				"e._id",
				"entityid"
			},
			"vp_item="+itemid,
			null, null, null, null);
		c.moveToFirst();
		return c;
	}
	
	//------------------------------------------------------------------------------------
	// PURCHASE ORDER FUNCTIONS
	//------------------------------------------------------------------------------------
	public PurchaseOrder loadPurchaseOrder(long id){
		PurchaseOrder po = null;
		Cursor c = getTransactionDetail(id);
		if(c.moveToFirst()){
			po = new PurchaseOrder();
			po.setId(AppUtils.getLongColumn(c, "_id"));			
			po.setTranId(AppUtils.getCursorString(c, "tranid"));
			po.setMemo(AppUtils.getCursorString(c, "tranmemo"));
			po.setDate(AppUtils.getDateColumn(c, "trandate"));
			po.setEntityId(AppUtils.getLongColumn(c, "entity"));
			po.setEntityName(AppUtils.getCursorString(c, "entityid"));
			
			Cursor c2 = getTransactionLines(id);
			if(c2.moveToFirst()){
				
				Map<String, Double> rcMap = new HashMap<String, Double>();
				
				String sql = " select " +
				"   sum(tl.quantity) as RCT_QTY, " +
				"   tl._id as POLINE_ID " +
				" from transactionlines tl " +
				"   inner join transactions t on t._id = tl.parent " +
				"   inner join item i on i._id = tl.item " +
				" where t.trantype = 'itemreceipt' " +
				"   group by tl.item ";
				
				Cursor c3 = getDatabase().rawQuery(sql, null);
				if(c3.moveToFirst()){
					for(int i=0; i<c3.getCount(); i++){
						c3.moveToPosition(i);
						double qty = AppUtils.getDoubleColumn(c3, "RCT_QTY");
						String polineId = AppUtils.getCursorString(c3, "POLINE_ID");
						rcMap.put(polineId, qty);
					}
				}
				
				ArrayList<PurchaseOrderLine> items = po.getLines();
				for(int i=0; i<c2.getCount(); i++){
					c2.moveToPosition(i);
					
					long itemid = AppUtils.getLongColumn(c2, "item");
					PurchaseOrderLine li = new PurchaseOrderLine();
					
					li.setId(AppUtils.getLongColumn(c2, "_id"));					
					li.setItemId(itemid);					
					li.setItemName(AppUtils.getCursorString(c2, "itemid"));
		
					li.setOnHand(AppUtils.getDoubleColumn(c2, "onhand"));					
					li.setQuantity(AppUtils.getDoubleColumn(c2, "quantity"));
					double qty = li.getQuantity();
					
					// subtract what has already been received on this line
					Double rcpt = rcMap.get(li.getId()+"");
					if(rcpt != null ){
						qty = qty - rcpt;
					}
					li.setRemainingQuantity(qty);
					
					items.add(li);
				}
			}
			c2.close();
		}
		c.close();
		return po;		
	}
	
	public Cursor getItemReceiptsForOrder(long poid){
		String table = "transactions t "
		+" inner join transactions p on p._id=t.linkid"
		+" inner join transactionlines tl on t._id=tl.parent"
		+" left outer join status s on s._id=t.transtatus";
		
		String[] columns = new String[]{
				"t._id",
				"sum(tl.quantity) as TOTAL_QTY",
				"t.tranid",
				"t.trantype",
				"t.tranamount",
				"t.trandate",
				"s.name as STATUS_NAME"
		};
		String selection = "t.trantype in ('itemreceipt','vendorbill') and t.linkid="+poid;
		String selectionArgs[] = null;
		String having = null;
		String groupBy = "t._id";
		String sortOrder = "t.trandate asc";
		
		Cursor c = getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, sortOrder);
		c.moveToFirst();
		return c;
	}
	
	public long getLinkedTransactionId(long id){
		long linkid = 0;
		Cursor c = getDatabase().query(
			"transactions",
			new String []{"linkid"},
			"_id="+id,
			null, null, null, null);
		if(c.moveToFirst()){
			linkid = AppUtils.getLongColumn(c, "linkid");
		}
		c.close();
		return linkid;
	}
	
	public Cursor getTransactionLines2(long tnxid){
		
		String where = "tl.parent="+tnxid;
		
		String tables = "transactionlines tl " 
			+" inner join transactions t on t._id=tl.parent"
			+" inner join entity e on e._id=t.entity"
			+" inner join item i on i._id=tl.item"
			+" left outer join transactionlines pol on pol._id=tl.linelinkid"
			+" left outer join transactions po on po._id=pol.parent";
		
		String []columns = new String[]{
				"tl._id",
				"tl.grossamt",
				"tl.rate",
				"tl.quantity",
				"tl.memo",
				"tl.linelinkid",
				"tl.item",
				"i.itemid",
				"e.entityid",
				"t.entity",
				"t.trandate",				
				"po.tranid as PO_NO",
				"po._id as PO_ID",
				"pol.quantity as PO_QTY",
				"pol.rate as PO_RATE"
		};		
		
		Cursor c = getDatabase().query(
			tables, 
			columns, 
			where, null, null, null, "tl.lineno asc");
		c.moveToFirst();		
		return c;
	}
	
	public Cursor getTransactionLineItem(long lineid){
		String []columns = new String[]{
				"tl._id",
				"item",
				"quantity",
				"rate",
				"memo",
				"itemid"
		};
		
		String where = "tl._id="+lineid;
		String groupBy = null;
		String having = null;
		String sortOrder = null;
		
		String jfl = "transactionlines tl ";
		jfl +=" inner join item i on i._id=tl.item";
		
		Cursor c = getDatabase().query(jfl, columns, where, null, groupBy, having, sortOrder);
		c.moveToFirst();		
		return c;
	}	
	
	public Cursor getTransactionWithPo(long id){
		String table = "transactions t"
			+" inner join transactions po on po._id=t.linkid";
			String []columns = new String[]{
				"t._id",
				"t.entity",
				"t.tranid",
				"t.linkid",				
				"po.tranid as PO_NO",
				"t.trandate",
				"t.tranamount",
				"t.tranmemo"
		};		
		
		Cursor c = getDatabase().query(table, columns, "t._id="+id, null, null, null, null);
		return c;
	}
	
	
	//------------------------------------------------------------------------------------
	//------------- ITEM INVENTORY FUNCTIONS
	//------------------------------------------------------------------------------------
	public boolean hasItemsInCategory(long catid){
		Cursor c = getDatabase().query("item",
				new String[]{ "_id"},
				"category="+catid, null, null, null, null);
		return c.getCount() > 0;
	}
	
	//------------------------------------------------------------------------------------
	// ATTACHMENT FUNCTIONS
	//------------------------------------------------------------------------------------	
	public Cursor getAttachment(long id){
		return getDatabase().query("attachments",
		new String[] {
				"at_company",
				"at_desc",
				"at_ispublic",
				"at_path",
				"at_position",
				"at_refid",
				"at_reftype"},
		"_id="+id, null, null, null, null);
	}	
	
	public boolean deleteAttachment(long id){
		return getDatabase().delete("attachments", "_id="+id, null) > 0;
	}

	public Cursor getEntity(long entityid){
		Cursor c = getDatabase().query("entity",
				new String []{
					"_id",
					"entityid",
					"addr1",
					"addr2",
					"billto",
					"city",
					"entitycompany",
					"country",
					"email",					
					"entityexternalid",
					"iscompany",
					"iscustomer",
					"istaxable",
					"isvendor",					
					"phone",
					"contactid",
					"custprice",
					"state",
					"taxcode",
					"taxrate",
					"termdays",
					"terms",
					"entitytype"
				},
				"_id="+entityid,
				null, null, null, null);
		c.moveToFirst();
		return c;
	}	
	
	
	
		
	
	/**
	 * Provide the project id
	 */
	public Cursor getProject(long projectid){
		
		ArrayList<String> columns = new ArrayList<String>();		
		ArrayList<CustomFieldValue> fields = getProjects(findDefaultCompany());
		
		for(int i=0; i<fields.size(); i++){
			columns.add(fields.get(i).key);
		}
		
		columns.add("p._id");
		columns.add("pr_billto");
		columns.add("pr_company");
		columns.add("pr_email");
		columns.add("pr_contact");			
		columns.add("pr_phone");	
		columns.add("pr_entity");		
		columns.add("pr_desc");
		columns.add("pr_enddate");
		columns.add("pr_extid");
		columns.add("pr_name");
		columns.add("pr_shipto");
		columns.add("pr_startdate");
		columns.add("pr_status");
		columns.add("name as STATUS_NAME");
		
		Cursor c = getDatabase().query("project p " 
				+" inner join status s on s._id=p.pr_status",
			columns.toArray(new String[columns.size()]),
			"p._id="+projectid,
			null, null, null, null);
		c.moveToFirst();
		return c;
	}
	
	public boolean isProjectUnused(long id){
		boolean unused = true;
		
		Cursor c = getDatabase().query(
				"transactions",
				new String[]{"_id"},
				"tranproject="+id,
				null, null, null, null);
		
		if(c.moveToFirst()){
			unused = false;
		}
		c.close();
		
		return unused;
	}
	
	//------------------------------------------------------------------------------------
	//------------- ITEM PRICING FUNCTIONS
	//------------------------------------------------------------------------------------	
	
	/**
	 * Get the calculated price for this item for 
	 * the supplied price level id
	 * 
	 * @param itemid
	 * @param priceLevelId
	 * @return the calculated price
	 */
	public double getCalculatedPrice(String itemid, long priceLevelId){
		
		double calculatedPrice = 0;
		
		String baseSql = "select retailprice from item where _id="+itemid;
		
		String calcPriceSql = 
			" select " +
				"   ("+baseSql+") as baseprice, " +
				"  round((select (1+(pl.pl_pct/100)) * ("+baseSql+")), 8) as calculatedprice " +
			" from pricelevel pl " +
			" where " +
			"\tpl._id = "+priceLevelId;
		
		Cursor c = getDatabase().rawQuery(calcPriceSql, null);
		
		if(c.moveToFirst()){
			AppUtils.getDoubleColumn(c, "baseprice");
			calculatedPrice = AppUtils.getDoubleColumn(c, "calculatedprice");
		}
		c.close();
		
		return calculatedPrice;
	}
	
	
	
	/**
	 * For Memorized transactions
	 */
	public int countMatchingTransactions(Company company, Date sd, Date ed, int[] typeList){
		Cursor c = getMemorizedTransactions(company.id, sd, ed, typeList);
		int transactions = 0;
		for(int i=0; i<c.getCount(); i++){
			c.moveToPosition(i);
			long tranId = createFromMemorized(company, c, true);
			if(tranId > 0){
				transactions += 1;
			}
		}
		c.close();
		return transactions;
	}	
	
	public long copyTransaction(long tnxid, long companyId, boolean autoSave){
		Cursor c = getTransactionDetail(tnxid);
		
		String intnxtype = AppUtils.getCursorString(c, "trantype");
		String intnxid = AppUtils.getCursorString(c, "tranid");
		
		String outtnxtype = intnxtype;		
		long newId = createCopy(tnxid, intnxtype, outtnxtype, false, autoSave);
		
		if(!autoSave){		
			String comment = "Copied from "+intnxid;
			addTransaction(comment, newId, outtnxtype);
		}
		
		c = getTransactionDetail(newId);
		outtnxtype = AppUtils.getCursorString(c, "trantype");
		String daysStr = AppUtils.getCursorString(c, "termdays");
		String trandate = AppUtils.getCursorString(c, "trandate");
		
		if(AppUtils.isNotBlank(daysStr)){
			ContentValues cv = new ContentValues();			
			cv.put("_id", newId);			
			cv.put("trantype", outtnxtype);
			cv.put("trandate", trandate);
			cv.put("trantermdays", daysStr);
			
			insertTransaction(cv);
		}
		c.close();
		
		long companyid = companyId;
		//Put attachments		
		insertAttachments(companyid, intnxtype, tnxid, outtnxtype, newId);
		
		//------------- Copy notes
		copyNotes(companyid, intnxtype, tnxid, outtnxtype, newId);
		//------------- End of Copy notes
				

		return newId;
	}
	
	public long getLineItem(long lineid, Company co){
		long item = 0;
		Cursor c = getTransactionLine(lineid, co.id);
		
		if(c.moveToFirst()){
			item = AppUtils.getLongColumn(c, "item");
		}
		c.close();
		return item;
	}		
	
	public long countOverdueEstimates(long companyid, Date d1, Date d2) {
		String where = "";
		
		if(d1 != null && d2 != null){
			where += " and  date(tranduedate) between date('"+AppUtils.formatDate(d1)+"') and date('"+AppUtils.formatDate(d2)+"')";
		}
		
		Cursor c = getDatabase().query("transactions",
				new String[]{"count(_id) "},
				"trancompany="+companyid+
				" and tranmemorize!=1"+
				" and trantype='estimate'"+
				" and transtatus not in " +
				"("+getStatusId(companyid, 9)+","+
				getStatusId(companyid, 8)+","+
				getStatusId(companyid, 1)+","+
				getStatusId(companyid, 3)+","+
				getStatusId(companyid, 2)+") "
				+where, 
				null, null, null, null);
		long count = 0;
		if(c.moveToFirst()){
			count = c.getLong(0);
		}
		c.close();
		return count;
	}

	public long countTransactionsInRange(long id, Date d1, Date d2, int[] params){
		Cursor cur = getMemorizedTransactions(id, d1, d2, params);
		int c = cur.getCount();
		cur.close();
		return c;
	}	
	
	/**
	 * This is used to save a memorized base transaction record
	 * @return long id of new base memorized record
	 */
	public long saveMemorized(ContentValues cv, long companyid){
		long id = 0;
		try{
			getDatabase().beginTransaction();
			
			normalizeMemorized(cv);				
			id = getDatabase().insert("memorize", null, cv);
			
			long memoid = cv.getAsLong("mem_refid");
			long txnMemoId = copyTransaction(memoid,companyid, true);
			
			cv.clear();
			cv.put("mem_refid", txnMemoId);
			
			getDatabase().update("memorize", cv, "_id="+id, null);
			
			getDatabase().setTransactionSuccessful();
		}
		finally{
			getDatabase().endTransaction();
		}
		return id;
	}
	
	public long insertPriceLevel(ContentValues cv, Company p){
		setTimestamps(cv);
		cv.put("pl_company", p.id);
		return getDatabase().insert("pricelevel", null, cv);
	}
	
	public long copyEmailTemplate(Company co, long etid){
		ContentValues cv = null;
		long id=-1;			
		Cursor c = getEmailTemplate(etid);
		if(c.moveToFirst()){
			cv = new ContentValues();
			cv.put("et_applyto", AppUtils.getCursorString(c, "et_applyto"));
			cv.put("et_cc", AppUtils.getCursorString(c, "et_cc"));
			cv.put("et_bcc", AppUtils.getCursorString(c, "et_bcc"));
			cv.put("et_name", "Copied "+AppUtils.getCursorString(c, "et_name"));
			cv.put("et_title", AppUtils.getCursorString(c, "et_title"));
			cv.put("et_type",AppUtils.getCursorString(c, "et_type"));
			cv.put("et_createfrom",AppUtils.getBooleanColumn(c, "et_createfrom"));
			cv.put("et_ishtml", AppUtils.getBooleanColumn(c, "et_ishtml"));
			cv.put("et_file",AppUtils.getCursorString(c, "et_file"));
			cv.put("et_body",AppUtils.getCursorString(c, "et_body"));
			cv.put("et_isdefault", 0);
			cv.put("et_lang", co.getSetting("co_tpl_lang", "en"));

			id = insertEmailTemplate(cv);		
		}
					
		c.close();
		return id;
	}
	
	public long getEmployeeId(String id, String type){
		long employeeId = 0;
		
		String where = "emp_extid=? and emp_exttype=?";
		Cursor c = getDatabase().query("employee",
				new String[]{"_id"},
				where,
				new String[]{id, type},
				null, null, null);
		
		if(c.moveToFirst()){
			employeeId = AppUtils.getLongColumn(c, "_id");
		}
		c.close();
		return employeeId;		
	}
	
	//------------------------------------------------------------------------------------
	//------------ SQL aggregation functions
	//------------------------------------------------------------------------------------
	/**
	 * Get a list of customer who have transactions
	 */
	public Cursor getActiveCustomers(long companyid){
		String sql = "select distinct " +
				"cust._id as _id, " +
				"entityid, " +
				"email, " + 
				"iscompany, " +
				"phone, "+
				"istaxable, "+
				"taxcode, "+
				"taxrate, "+
				"billto "+
				"from transactions tnx "+
				"INNER JOIN entity cust ON (cust._id=entity) "+
				" where trantype IN ('cashsale','salesorder','invoice','estimate') "+
				" and iscustomer=1 and tranmemorize!=1 "+				
				" and trancompany="+companyid+" order by entityid asc";				

		Cursor c = getDatabase().rawQuery(sql, null);		
		if(c != null) c.moveToFirst();
		return c;
	}	
	
	/**
	 * Get aggregated payment data for the customers
	 */
	public Cursor getCustomerAging(long companyid, SalesFilter f){
		
		//delegate to build filtering sql
		String where = buildSalesFilter(f, null, "t");
		where += " and t.tranmemorize <> 1";
		
		String sql = " select " +
				" \te1.entityid as customer, " +
				" \te1._id as customerid, " +
				" \tSUM( round(COALESCE(p.tranamount,0), 2) ) " +
				" as total_payment, " +
				
				" \tSUM(CASE WHEN date(t.tranduedate) > date('now', '-1 day') THEN round(coalesce(p.tranamount,0),2) ELSE 0 END) as days0_payment, " +
				
				"  \tSUM(CASE WHEN date(t.tranduedate) " +
				"between date('now', '-30 day') and date('now', '-1 day')" +
				" THEN round(coalesce(p.tranamount,0),2) ELSE 0 END) as days30_payment, " +
				
				" \tSUM(CASE WHEN date(t.tranduedate) " +
				"between date('now', '-60 day') and date('now', '-31 day')" +
				" THEN round(coalesce(p.tranamount,0),2) ELSE 0 END) as days60_payment, " +
				
				" \tSUM(CASE WHEN date(t.tranduedate) " +
				"between date('now', '-90 day') and date('now', '-61 day')" +
				" THEN round(coalesce(p.tranamount,0),2) ELSE 0 END) as days90_payment, " +
				
				" \tSUM(CASE WHEN date(t.tranduedate) < date('now', '-90 day') THEN round(coalesce(p.tranamount,0),2) ELSE 0 END) AS dayspast90_payment " +
				" from transactions as t " +
				" \tleft outer join transactions as p " +
				" \t\ton p.linkid = t._id " +
				" \tinner join entity as e1 " +
				" \t\ton e1._id = t.entity " +
				" where  "+
				where + " and t.trancompany = "+companyid +
				" group by t.entity ";
		
		return getDatabase().rawQuery(sql, null);		
	}	
	
	public Cursor getTasks(long customerid, Date d1, Date d2, ArrayList<Integer> statuses, ArrayList<Integer> priorities){
		
		String where = "";
		
		if(d1 != null && d2 != null){
			where += " and  date(t_enddate) between date('"+AppUtils.formatDate(d1)+"') and date('"+AppUtils.formatDate(d2)+"')";
		}
		
		if(statuses != null){
			String statusWhere = "";
			int count = 0;
			for(int st : statuses){
				if(count != 0) statusWhere += ",";
				statusWhere += st;
				count++;
			}
			where += " and t_status in ( "+statusWhere+") ";
		}
		
		if(priorities != null){
			String priorityWhere = "";
			int count = 0;
			for(int st : priorities){
				if(count != 0) priorityWhere += ",";
				priorityWhere += st;
				count++;
			}
			where += " and t_priority in ( "+priorityWhere+") ";
		}
		
		
		
		Cursor c = getDatabase().query("tasks",
				new String[]{
				"_id", 
				"t_assignedto", 
				"t_customer",
				"t_completeddate",  
				"t_enddate",
				"t_startdate", 				
				"t_notes",  
				"t_priority",
				"t_status",
				"t_title", 
				"t_transaction"
				}, "t_customer="+customerid+where, null, null, null, "t_enddate desc");
		
		c.moveToFirst();
		return c;
	}
	
	public Cursor getCompanyTransactions(Company p){		
		return searchVendors(p, (String)null);
	}
}
