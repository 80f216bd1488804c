package com.ixnelio.android.mobilebiz.pro.util;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixnelio.android.mobilebiz.backup.export.BackupExporter;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.ui.BackupDbActivity;
import com.ixnelio.android.mobilebiz.pro.ui.FilterCriteria;
import com.ixnelio.android.mobilebiz.pro.ui.ItemFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public final class TransactionStore implements Serializable {
	
	private final Context context;
	private SQLiteDatabase database;
	private DatabaseHelper helper;

	public final Cursor findMemorized(Company company, Date startDate, Date endDate) {
		final StringBuilder whereSb = new StringBuilder();
		whereSb.append("mem_co").append("=").append(company.id).append(" ");
		if(startDate != null && endDate != null) {
			String sqls = " and date(mem_nextdate) between " + 
				"   date('"+ AppUtils.formatDate(startDate) +"') and " +
				"   date('"+ AppUtils.formatDate(endDate) +"')";
			
			whereSb.append(sqls);
		}
		
		 Cursor c = getDatabase().query("memorize m  " +
				 "inner join transactions t on t._id=m.mem_refid " +
				 "inner join status s on s._id=t.transtatus", 
				 new String[] {"m._id", "mem_action", "mem_co", 
						"mem_freq", "mem_name", "mem_nextdate", 
						"mem_remainingno", "mem_refid", "mem_reftype",
						"mem_status", "tranid", "trantype", "tranamount", 
						"name as statusname", 
						" (select datecreated from memorizelog "+
						"where meml_mem=m._id order by datecreated desc LIMIT 1) as lastcreated"},
						whereSb.toString(), null, null, null,
						"mem_nextdate asc, mem_name");
		 c.moveToFirst();
		 return c;
	}
	
	public final Cursor findPriceLevels(Company company, boolean showLockedLevels) {
		String where = "pl_company" + "=" + company.id;
		where += (showLockedLevels)? "" : " and pl_iscustom=0";
		 
		Cursor c = getDatabase().query("pricelevel", 
			new String[] {	"_id", "pl_desc", "pl_name", 
							"pl_pct", "issystem", "pl_iscustom", 
							"pl_isbase"},
			where, null, null, null,
			"issystem desc, pl_name asc");								
		if (c != null) c.moveToFirst();
		return c;		
	}
	
	public final Cursor findItems(ItemFilter filter, long companyId) {
		Cursor c = null;
		try {
			String fieldsStr = AppUtils.getFormattedValue(this, companyId);
			
			String[] fields = fieldsStr.split(",");
								
			StringBuilder fieldSb = new StringBuilder();
			for(int i=0; fields != null && i < fields.length; i++) {
				String field = fields[i];
				if (AppUtils.isNotBlank(field)) {
					fieldSb.append( (AppUtils.isNotBlank(fieldSb.toString()))? "," : "" ).append("i." + field);
				}
			}
			
			String where = buildItemFilter(filter, "i");
			where += (AppUtils.isNotBlank(where))? " and " : " ";
			where += " i.itemcompany = " + companyId;
			
			String orderClause = "";
			
			String orderField = filter.getOrderBy();
			if(AppUtils.isNotBlank(orderField)) {
				orderClause += " order by " + orderField;
			}
			
			// add limit clause at the last
			String limitClause = filter != null? filter.getLimit() : "";
			orderClause += AppUtils.isNotBlank(limitClause)? (" LIMIT " + limitClause) : "";
			
			final String query = 
					" select "+
					"   i.itemid, "+
					"   'item' as itemtypename, "+
					"   c.name as categoryname, "+
					"   coalesce (i.onhand, 0) as onhand, "+
					"   coalesce (i.availableqty, 0) as availableqty, "+
					"   i._id as item_id, "+
					"   i.retailprice, "+
					"   i.pricingunit, "+
					"   i.purchaseprice, "+
					"   (i.onhand * i.retailprice) as stocks_totalprice, "+
					"   (i.onhand * i.purchaseprice) as stocks_totalcost, "+
					"   i.barcode, "+
					"   i.description, "+
	    			"   i.isinactive, "+
	    			"   i.istaxable, "+
					"   t.name as taxcodename "+
					(AppUtils.isNotBlank(fieldSb.toString())? ("," + fieldSb.toString()) : "") +					    	
					" from item i "+ 
					"    left outer join taxcode t on t._id=i.itemtaxcode"+
					"    left outer join category c on c._id=i.category " +
					(AppUtils.isNotBlank(where)? (" where " + where) : "") +
					orderClause;
			
			c = getDatabase().rawQuery(query, null);
			return c;
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return c;
	}
	
	public final Cursor findCustomerSummaries(FilterCriteria filter, long companyId) {
		// build filter
		String where = buildTransactionFilter(filter, null, "t");
		
		String orderClause = "";
		
		String orderField = filter.getOrderBy();
		if(AppUtils.isNotBlank(orderField)) {
			orderClause += " order by " + orderField;
		}
		
		// add limit clause at the last
		String limitClause = filter != null? filter.getLimit() : "";
		orderClause += AppUtils.isNotBlank(limitClause)? (" LIMIT " + limitClause) : "";
		
		// exclude memorized transactions
		where += (AppUtils.isNotBlank(where))? " and " : " ";
		where += " t.trancompany = " + companyId + " and  t.tranmemorize!=1 ";
						
		// get user selected fields
		String fieldsStr = AppUtils.joinCustomFieldNames(this, companyId);
		
		String[] fields = fieldsStr.split(",");
		
		StringBuilder fieldSb = new StringBuilder();
		for(int i=0; fields != null && i < fields.length; i++) {
			String field = fields[i];
			if (AppUtils.isNotBlank(field)) {
				fieldSb.append( (AppUtils.isNotBlank(fieldSb.toString()))? "," : "" ).append("c." + field);
			}
		}
				
		final String query = 
				" select "+
				" \tc.entityid as customername, "+
				" \tc._id as customerid, "+
				" \tc._id as customer_id, "+
				"   (case when c.iscustomer==1 then 'customer' else '' end) as entitytype, "+
				" \tsum(t.trancost) as totalcost, "+
				" \tsum(t.tranamount) as totalrevenue, "+
				" \tsum(t.tranamount) - sum(t.trancost) as totalprofit, "+
				" \tsum(t.tranamount) - sum(t.trantaxamt) - sum(t.trantax2amt) - sum(t.transhipamt) - sum(t.trancost) as totalnetprofit "+
				(AppUtils.isNotBlank(fieldSb.toString())? ("," + fieldSb.toString()) : "") +					    	
				" from transactions t "+ 
				" inner join entity c on c._id = t.entity " +				
				(AppUtils.isNotBlank(where)? (" where " + where) : "") +
				" group by c.entityid "+
				orderClause;
	
		Cursor c = getDatabase().rawQuery(query, null);		
	 
		return c;
	}
	
	public final Cursor findItemSales(FilterCriteria filter, long itemId, long companyId) {
		// build filter
		String where = buildTransactionFilter(filter, null, "t");
					
		String orderClause = "";
		
		String orderField = filter != null? filter.getOrderBy() : "";
		if(AppUtils.isNotBlank(orderField)) {
			orderClause += " order by " + orderField;
		} else {
			orderClause += " order by t.trandate desc ";
		}
		
		// add limit clause at the last
		String limitClause = filter != null? filter.getLimit() : "";
		orderClause += AppUtils.isNotBlank(limitClause)? (" LIMIT " + limitClause) : "";
		
		// status excluded from the totals
		String voidStatus = "1";
		
		// exclude purchase orders, vendor bills and item receipts
		String condition = " t.trantype not in('purchaseorder', 'vendorbill','itemreceipt') and ";
		
		// exclude transactions with the excluded status
		condition += " t.transtatus not in (" + voidStatus + ") and ";
		
		// limit to the given item
		condition += " tl.item = " + itemId + " and ";
		
		// exclude memorized transactions
		condition += " t.tranmemorize!=1 and ";
		
		// limit to the given company
		condition += " t.trancompany = " + companyId;
										
		final String query =
				" select " +
				" t.tranid, " +
				" t.trantype, " +
				" t._id as tnxid, " +
				" i.itemid as item, " +
				" i._id as itemid, " +
				" 'item' as itemtype, " +
				" sum(tl.quantity) as qty, " +
				" sum(tl.taxamt + coalesce(tl.tax2amt,0)) as taxamt, " +
				" sum(tl.amount) as amount, " +
				" sum(tl.itemcost) as cost, " +
				" (sum(tl.amount) - (sum(tl.itemcost))) as profit " +
				" from item i " +
				" \tinner join transactionlines tl on i._id = tl.item " +
				" \tinner join transactions t on tl.parent = t._id " +
				(AppUtils.isNotBlank(where)? (" where " + where + " and " + condition) : (" where " + condition)) +
				" \tgroup by t._id " +
				orderClause;
		Cursor c = getDatabase().rawQuery(query, null);
	 
		return c;
	}
	
    public final Cursor findTransactions(FilterCriteria filter, String keyword, long companyId) {		 
    	String where = "";
		if (!AppUtils.isBlank(keyword)) {	
			where += "(";
			where += 	"\tstatusname LIKE '%" + AppUtils.escapeSql(keyword) + "%' OR ";
			where += 	"tranid LIKE '%" + AppUtils.escapeSql(keyword) + "%' OR ";
			where += 	"pr_name LIKE '%" + AppUtils.escapeSql(keyword) + "%' OR ";
			where += 	"entityid LIKE '%" + AppUtils.escapeSql(keyword) + "%' ";
			
			String customFields = filter.getSearchFields();
			if(AppUtils.isNotBlank(customFields)) {
				String[] fields = customFields.split(",");
				
				for(int i=0; i < fields.length; i++) {
					String field = fields[i];
					where += " OR " + field + " LIKE '%" + AppUtils.escapeSql(keyword) + "%' ";
							
				}
			}
			
			where += ")";
		}
		
		// build filter
		where = buildTransactionFilter(filter, where, null);
		
		where += (AppUtils.isNotBlank(where))? " AND " : where;
		
		// exclude payments
		where += "trantype NOT IN ('customerpayment') ";
		
		// limit to the company and exclude memorized transactions
		where += (AppUtils.isNotBlank(where))? " AND " + ("trancompany=" + companyId + " and tranmemorize!=1 ") : ("trancompany=" + companyId + " and tranmemorize!=1 ");
						
    	String orderClause = filter.getOrderBy();
    	if(AppUtils.isBlank(orderClause)) {
    		orderClause = "trandate" + " desc ";
    	}
    	
    	// add limit clause at the last
		String limitClause = filter.getLimit();
		orderClause += AppUtils.isNotBlank(limitClause)? (" LIMIT " + limitClause) : "";
		    	
		ArrayList<String> columnSb = new ArrayList<String>();
    	
    	// get sales custom field values
    	ArrayList<CustomFieldValue> cfields = getSalesTransactions(companyId);
    	for(int i=0; i < cfields.size(); i++) {
    		CustomFieldValue cf = cfields.get(i);
    		columnSb.add(cf.key);
		}
    	 
		columnSb.add("transactions._id");
		columnSb.add("entity._id as ENTITY_ID");
		columnSb.add("paymethod._id as PAYMETHOD_ID");
		columnSb.add("paymethod.name as PAYM_NAME");
		
		columnSb.add("status.name as statusname");
		columnSb.add("entityid");
		columnSb.add("pr_name");
		
		columnSb.add("entity");
		columnSb.add("trandate");
		columnSb.add("tranduedate");
		columnSb.add("trangrossamt");
		columnSb.add("tranamount");
		columnSb.add("trandiscount");
		columnSb.add("billaddress");
		columnSb.add("shipaddress");
		columnSb.add("tranmemo");
		columnSb.add("tranprocessed");
		columnSb.add("trantaxamt");
		columnSb.add("trantaxrate");
		
		columnSb.add("tranid");
		columnSb.add("trantype");
		columnSb.add("transtatus");
		
		String tablesWithJoin = "transactions" +
				" INNER JOIN entity ON (entity._id = transactions.entity) " +
				" LEFT OUTER JOIN project pr on (pr._id=transactions.tranproject) " +
				" LEFT OUTER JOIN paymethod on (paymethod._id=transactions.paymethod) " +
				" LEFT OUTER JOIN status on (status._id=transactions.transtatus) ";
		
		String [] columns = (String [] )columnSb.toArray(new String[columnSb.size()]);		
     
        //get all values
        Cursor c = getDatabase().query(
        		tablesWithJoin,
        		columns, 
        		where, 
        		null, 
        		null, 
        		null, 
        		orderClause);
    	
        c.moveToFirst();
        return c;
    }
	
    public final Cursor findStatus(Long statusId) {    	
		Cursor c = getDatabase().query(
				"status", 
				new String[] {"_id", "name", "probability", "type", "issystem"}, 
				"_id=" + statusId, 
				null, null, null, null);
		
		c.moveToFirst();
		
		return c;
    }
    
    public final Cursor findStatusById(String id) {    
    	long statusId = Long.valueOf(id);
    	return getCustomerDetails(statusId);    	      
    }
    
    public final Cursor findCustomFields(String recordtype, int subtype) {    	
        long companyId = findDefaultCompany();
        return getDatabase().query(
				"cat INNER JOIN cf on (ca_custfield=cf._id) " +
				"inner join cac on (cac_custfield=cf._id) ",
                new String []
                    { "cf_col", "cf_type", "cf_subtype", 
                	  "cf_name", "cf_defvalue", 
                	  "cac_defvalue", "cac_position"},
                "ca_recordtype=? and cf_subtype='"+subtype+"' " +
                "and cac.isinactive=0 and ca_company="+companyId+" and cac_company="+companyId+
                " and cac_isapplied=1 and cf_del=0", 
                new String[] { recordtype }, null, null, "cac_position asc, cf_name asc");
    }
    
    /**
     * Calculates the quarterly sales totals
     */
    public final Cursor findQuarterlySummary(String year, long companyId, String statusClause) {
		String where = " t.trancompany" + 
					" = " + companyId;
	
		where += " and t.transtatus in (" + statusClause + ") ";
		
		where += " and t.tranmemorize" + 
				" != 1";
		
		where += "  and t.trantype in ('invoice', 'cashsale') ";
		
		// overall summary
    	String sql = " select " +
				"\tcount(t._id) as totalcount, " +
				"\tsum( round(t.tranamount, 2) ) as totalamt, " +
				"\tsum( round(t.trantaxamt, 2) ) + sum(round(t.trantax2amt, 2)) as totaltax, " +
				"\tsum( round(t.tranamount, 2) ) - sum(round(t.trancost, 2)) as grossprofit, " +
				"\tsum( round(t.trancost,2)) as totalcost, " +
				"\tstrftime('%Y', t.trandate) as year,  " +
				"\t(case " +
				"\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 1 and 3 then 1 " +
				"\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 4 and 6 THEN 2 " +
				"\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 7 and 9 THEN 3 " +
				"\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 10 and 12 THEN 4 END) as quarter, " +
				"\t\tstrftime('%m', t.trandate) as month, " +
				"\t\tstrftime('%W', t.trandate) as week, " +
				"\t\tstrftime('%d', t.trandate) as day ";
    	
    	sql += " from transactions t ";				      
    	sql += (AppUtils.isNotBlank(where) ? (" where " + where) : "");
    	sql += " group by year, quarter ";
    	
    	if(year!=null) {
    		sql += (AppUtils.isBlank("") ? " having " : " and ") + 
				 	" cast(year as integer)=cast(? as integer) ";
    	}
    	  
    	sql += " order by quarter asc ";
    	
    	Cursor c = getDatabase().rawQuery(sql, year != null ? new String[] { year } : null);
		    
		return c;
    }

    public final Cursor findTransactionLines(String trantype, String keyword) {	
        ArrayList<String> colList = new ArrayList<String>();      
	        
	    long companyId = findDefaultCompany();
	        
	    String[] columns = new String[] {
	    		"transactions._id as TRAN_ID", 
	    		"entity._id as ENTITY_ID", 
	    		"paymethod._id as PAYMETHOD_ID", 
		    	"item._id as ITEM_ID",
		    	"paymethod.name as PAYM_NAME",
	    	  	"entityid",
			 	"entity", "trandate",
			 	"billaddress", "shipaddress", 
				"trangrossamt", "tranamount", 
				"trandiscount", "transhipamt", 
				"trancost",
			 	"trantaxamt", "trantaxrate", 
			 	"trantaxinc", "tranid", "tranno", 	
			 	"trantype", "tranmemo", "itemid", 
			 	"itemtype", 
			 	"item.description", "item.istaxable", 
			 	"pricingunit", "onhand", "availableqty", 
			 	"amount", "item", "discount", 
			 	"discountpct", "discountrate", 
			 	"grossamt", "memo", 
			 	"quantity",
			 	"parent", 
			 	"lineno", "itemcost", "rate", 
			 	"taxamt", "transactionlines.taxrate as LINE_TAXRATE", 
			 	"pr_name", 
			 	"pr_startdate", "pr_enddate", 
			 	"pr_billto", "pr_shipto", 
			 	"pr_email", "pr_contact", 
			 	"pr_phone", 
			 	"ps.name as PROJECT_STATUS", 
			 	"ts.name as STATUS_NAME" 
		 	};	 
        
	    for(int c=0; columns != null && c < columns.length; c++) {
	        	colList.add(columns[c]);
	    }
			  
		// get sales transaction custom fields
		ArrayList<CustomFieldValue> cfsales = getSalesTransactions(companyId);	
		for(int i=0; i < cfsales.size(); i++) {
			colList.add(cfsales.get(i).key);
        }
		cfsales.clear();
		
		// get purchase transaction custom fields
		ArrayList<CustomFieldValue> cfpurch = getPurchaseTransactions(companyId);	
		for(int i=0; i < cfpurch.size(); i++) {
			colList.add(cfpurch.get(i).key);
        }
		cfpurch.clear();
		
		// get project custom fields
		ArrayList<CustomFieldValue> cfprojects = getProjects(companyId);	
		for(int i=0; i < cfprojects.size(); i++) {
			colList.add(cfprojects.get(i).key);
        }
		cfprojects.clear();
		
		// get entity custom fields
		ArrayList<CustomFieldValue> cfentities = getEntities(companyId);	
		for(int i=0; i < cfentities.size(); i++) {
			colList.add(cfentities.get(i).key);
        }
		cfentities.clear();
		
		// get item custom fields
		ArrayList<CustomFieldValue> cfitems = getItemColumns(companyId);
		for(int i=0; i < cfitems.size(); i++) {
			colList.add(cfitems.get(i).key);
		}
		
		// setup filter
		String where = "trantype in (?) and trancompany=" + companyId + " and " +
					   "tranmemorize!=1 ";
		
		if (!AppUtils.isBlank(keyword)) {		
	        	where = " (STATUS_NAME LIKE '%" + AppUtils.escapeSql(keyword) + "%' OR tranid LIKE '%" + 
	        						AppUtils.escapeSql(keyword) + "%' OR entityid LIKE '%" + AppUtils.escapeSql(keyword) + "%') " +
	        			" AND (" + where + ") ";
	    }
		
		final String tblsWithJoin = "transactionlines INNER JOIN transactions ON (parent = transactions._id) " +
					" INNER JOIN entity ON (entity._id = transactions.entity) " +
					" LEFT OUTER JOIN paymethod on (paymethod._id=transactions.paymethod) " +
					" LEFT OUTER JOIN status ts on (ts._id=transactions.transtatus) " +
					" LEFT OUTER JOIN item on (item._id=item) " +
					" LEFT OUTER JOIN project p on (tranproject=p._id) " +
					" LEFT OUTER JOIN status ps on (ps._id=p.pr_status) ";
		//get all transactionlines
		Cursor c = getDatabase().query(
		        tblsWithJoin,
		        colList.toArray(new String[colList.size()]),
		        where, 
		        new String[] { trantype },
		        null, 
		        null, 
		        "trandate desc, transactions._id desc");
		    
		c.moveToFirst();
		   
		return c;
	}
    
    /**
     * Calculates the monthly sales totals
     */
    public final Cursor findMonthlySummary(String quarter, String year, long companyId, String statusClause) {
		String where = " t.trancompany" + 
					" = " + companyId;
	
		where += " and t.transtatus in (" + statusClause + ") ";
		
		where += " and t.tranmemorize" + 
				" != 1";
		
		where += "  and t.trantype in ('invoice', 'cashsale') ";
		
		String quarterHaving = "";
		
		// overall summary
    	String sql = " select " +
				"\tcount(t._id) as totalcount, " +
				"\tsum( round(t.tranamount, 2) ) as totalamt, " +
				"\tsum( round(t.trantaxamt,2) ) + sum(round(t.trantax2amt, 2)) as totaltax, " +
				"\tstrftime('%Y', t.trandate) as year,  " +
				"\t(case " +
				"\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 1 and 3 then 1 " +
				"\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 4 and 6 THEN 2 " +
				"\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 7 and 9 THEN 3 " +
				"\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 10 and 12 THEN 4 END) as quarter, " +
				"\t\tcast(strftime('%m', t.trandate) as integer) as month ";
    	
    	sql += " from transactions t ";				      
    	sql += (AppUtils.isNotBlank(where) ? (" where " + where) : "");
    	sql += " group by year, month ";
    	
    	ArrayList<String> havingArgs = new ArrayList<String>();
    	
    	if(year!=null) {
    		quarterHaving += (AppUtils.isBlank(quarterHaving) ? " having " : " and ") + 
				 	" cast(year as integer)=cast(? as integer) ";
    		havingArgs.add(year);
    	}
    	
    	if(quarter!=null) {
    		quarterHaving += (AppUtils.isBlank(quarterHaving) ? " having " : " and ") + 
				 	" cast(quarter as integer)=cast(? as integer) ";
    		havingArgs.add(quarter);
    	}    	
    	sql += quarterHaving;

    	sql += " order by month asc ";
    	
    	Cursor c = getDatabase().rawQuery(sql, havingArgs.isEmpty() ? null : havingArgs.toArray(new String[havingArgs.size()]));
		    
		return c;
    }
    
	public final BackupExporter backupDatabase(Context context, Company company) {	
		
		BackupExporter backupExporter = new BackupExporter(context);
		
		// backup locally		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String backupTag = prefs.getString("backup_tag", null);
		File backupFile = backupToFile(true, backupTag);
		
		// get the backup file
		if(backupFile != null) {
			// update result
			backupExporter.setBackupFile(backupFile);
		
			// update backup settings as successful backup
			final BackupSettings bu = AppUtils.loadBackupSettings(context);
			if(bu != null) {
				bu.setLastBackupTime(Long.valueOf(System.currentTimeMillis()));
				prefs.edit().putString("backup_settings", bu.serialize()).commit();		
			}
	        
	        if(AppUtils.isNetworkAvailable(context)) {
				// backup at dropbox
				try {
					final MyApplication app = (MyApplication) context.getApplicationContext();
					com.dropbox.core.e.a_2 dropboxClient = app.getDropboxClient();
					if(dropboxClient != null) {
		        		backupExporter.onUploadStarted();
						
						final String folderPath = AppUtils.getDbPath(context, company);
						
						final String dropboxPath = folderPath + "/" + backupFile.getName();

						final FileInputStream is = new FileInputStream(backupFile);
						dropboxClient.b().e(dropboxPath).a(is, backupFile.length());
							
			        	backupExporter.onUploadFinished();
		        	}
				}  catch (FileNotFoundException ffp) {
					Log.e(BackupDbActivity.class.getSimpleName(), context.getString(R.string.msg_backup_cant_find_file_on_sdcard), ffp);
		        } catch (Exception dpb) {
		            dpb.printStackTrace();
		        }
		    }
		}
		
		return backupExporter;
	}
	
	public final PriceHistory findItemPriceHistory(final Company company, final long entityId, final String itemId, final String trantype, final DecimalFormat df) {
		final PriceHistory ph = new PriceHistory();
		
		Cursor c = getDatabase().query(
				"transactionlines tl inner join transactions t on tl.parent=t._id",
						         new String[] { "rate", "tranid", "trandate"},
						         "item=?" + 
						       		 " and entity=" + entityId + 
						       		 " and trancompany="+company.id+
						       		 " and tranmemorize!=1" +
						       		 " and trantype=?",
						         new String[] { itemId, trantype },
						         "t._id, tl.rate", null,
						         "trandate desc LIMIT 4");
		
		for(int i=0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			double rate = AppUtils.getDoubleColumn(c, "rate");
			String formattedDate = AppUtils.formatDateForCompany(company, AppUtils.readCalendar(c, "trandate").getTime());
			
			String priceHist = formattedDate + " " + AppUtils.getCursorString(c, "tranid") +
					 "  " + df.format(rate);
			ph.labels.add(priceHist);			
			ph.rates.add(rate);		
		}
		c.close();
		
		return ph;
	}
}
