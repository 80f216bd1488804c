package com.ixnelio.android.mobilebiz.pro.util;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

// Query methods that build and run database lookups for sales, items, entities, reports, tasks and email templates.
public final class TransactionStore implements Serializable {

	private final Context context;

	private SQLiteDatabase database;
	private DatabaseHelper helper;

	public final Cursor querySalesTotalsByYears(final long appUserCompanyId, final String filterIntervalLabel, final Integer startYear) {

		final int past_method_window = -2;

		String groupByYear = " year, month, day  ";
		if ("week".equals(filterIntervalLabel)) {
			groupByYear = " year, week ";
		}
		if ("month".equals(filterIntervalLabel)) {
			groupByYear = " year, month ";
		}
		if ("quarter".equals(filterIntervalLabel)) {
			groupByYear = " year, quarter ";
		}
		if ("year".equals(filterIntervalLabel)) {
			groupByYear = " year ";
		}

		// comma separated list of the requested year and the years before it
		int range = Math.abs(Integer.valueOf(past_method_window));
		String yearRange = "";
		int count = 0;
		while (startYear != null && count < range) {
			yearRange += (count > 0 ? "," : "");
			yearRange += ((startYear - count));
			count++;
		}

		String wherePostfix = "";

		wherePostfix += ((startYear != null) ? ""
				+ (AppUtils.isBlank(wherePostfix) ? " having " : ", ") + " cast(year as integer) in ("+ yearRange +") "
				: "");

		String postQuery = " select"+
				"     count(t._id) as totalcount,"+ 
				"     round(sum(t.tranamount),2) as totalamt,"+ 
				"     round(sum(p.tranamount),2) as totalpayment,"+ 
				"     round(sum(t.trantaxamt),2)+round(sum(t.trantax2amt),2) as totaltax,"+ 
				"     round(sum(t.tranamount),2)-round(sum(t.trancost),2) as grossprofit,"+ 
				"      round(sum(t.trancost),2) as totalcost," + 
				"     strftime('%Y', t.trandate) as year," + 
				"    (case"+ 
				"        WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 1 and 3 then 1"+ 
				"       WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 4 and 6 THEN 2"+ 
				"       WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 7 and 9 THEN 3"+ 
				"       WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 10 and 12 THEN 4 END) as quarter,"+ 
				"     strftime('%m', t.trandate) as month," + 
				"     strftime('%W', t.trandate) as week," + 
				"     strftime('%d', t.trandate) as day"+
				"   from transactions t"+
				"     left outer join transactions p on p.linkid = t._id"+ 
				"  where"+
				"        t.tranmemorize <> 1 and" +
				"     t.trancompany = ? and" +
				"       t.trantype in ('invoice', 'cashsale') and" +
				"     t.transtatus in ("+ AppUtils.joinInts(this.getStatusIds(appUserCompanyId, new int[] {6,5,4,10,12,11}), ",") +")  group by "+ groupByYear + wherePostfix +
				" order by year asc, month asc, day asc ";
		
		final String[] params = new String[] {
			+ appUserCompanyId + ""
		};
		
		Cursor result = this.getDatabase().rawQuery(postQuery, params);
		return result;
	}
	
	public final Cursor findItemByBarcode(final long appUserCompanyId, final String barcode, final Long ignoreId) {
		final String quotedBarcode = DatabaseUtils.sqlEscapeString(String.valueOf(barcode));
		String whereClause = "barcode=" + quotedBarcode;
		if (ignoreId != null) {
			whereClause = "barcode=" + quotedBarcode + " AND item._id<>" + ignoreId;
		}
		whereClause += (AppUtils.isNotBlank(whereClause) ? " and " : " ") + "itemcompany="
				+ appUserCompanyId;
		return this.getDatabase().query("item item  left outer join taxcode tc on (tc._id = item.itemtaxcode)  left outer join category cat on (cat._id = item.category)",
				new String[] { "item._id", "availableqty","barcode","retailprice","category","itemid","itemcompany","description","flagged","forsale","initialqty","istaxable","onhand","parentitem","pricingunit","purchaseprice","purchasedesc","sku","supplier","itemtaxcode","itemtype","wholesaleprice","rate" }, whereClause, null,
				null, null, null);
	}
	
	public final Cursor findEntityByContact(final long appUserCompanyId, final String entityName, final String email, final String phone) {
		String whereClause = "";
		String pp = AppUtils.isBlank(phone) ? "--- ---" : phone;
		String ee = AppUtils.isBlank(email) ? "--- ---" : email;
		String name = AppUtils.isBlank(entityName) ? "--- ---" : entityName;
		whereClause += "entitycompany=? and ";
		whereClause += " ( phone=? OR email=? OR entityid=?  ) ";
		final String[] selectionArgs = { appUserCompanyId + "", pp, ee, name };
		return this.getDatabase()
				.query("entity",
						new String[] { "_id", "entityid", "email", "phone", "billto" },
						whereClause, selectionArgs, null, null, null);
	}
	
	public final Cursor searchItemsByName(final long appUserCompanyId, final String itemName, final boolean completeWord) {
		
		String whereClause = "";
		String[] whereArgs = null;

		if (AppUtils.isNotBlank(itemName)) {
			whereClause += " AND itemid LIKE ? ";
			whereArgs = new String[] { completeWord ? "%" + itemName + "%" : itemName + "%" };
		}

		Cursor cursor = this.getDatabase()
				.query("item i  left outer join category c on c._id = i.category",
						new String [] { "i._id","i.itemid","c.name"},
						"i.itemcompany=" + appUserCompanyId + " "
								+ "AND i.itemid<>''"
								+ " AND i.isinactive<>1"
								+ whereClause,
						whereArgs == null ? null : whereArgs, null, null,
						"c.name asc, itemid asc ");

		return cursor;
	}
	

	public final Cursor getReportsByIds(final long appUserCompanyId, final ArrayList<String> reportIds) {
		String whereClause = "rpt_company=" + appUserCompanyId;
		String idList = "-1";
		if (reportIds != null && !reportIds.isEmpty()) {
			idList = "";
			for (String id : reportIds) {
				if (idList.length() > 0)
					idList += ",";
				idList += DatabaseUtils.sqlEscapeString(String.valueOf(id));
			}
		}
		whereClause += " and _id in (" + idList + ") ";
		Cursor cursor = this
				.getDatabase()
				.query("report",
						new String[] { "_id", "issystem", "rpt_criteria",
								"rpt_type", "rpt_parent", "rpt_company",
								"rpt_dboard", "rpt_summarycount", "rpt_title" },
						whereClause, null, null, null,
						"rpt_type asc, rpt_parent asc, rpt_title asc ");

		return cursor;

	}

	public final Cursor getOpenEstimates(final long appUserCompanyId, final Date from,
			final Date to) {
		String sql = "";
		if (from != null && to != null) {
			sql = " and " + " date(tranduedate) between "
					+ "date('" + AppUtils.formatDate(from) + "') and "
					+ "date('" + AppUtils.formatDate(to) + "')";
		}
		Cursor cursor = this
				.getDatabase()
				.query("transactions tnx INNER JOIN entity ON (entity._id = tnx.entity) ",
						new String[] { "tnx._id","entity._id as CUSTOMER_ID", "tranid","tranduedate", "entityid","email","phone", "tranamount", "tranid" },
						"trancompany="
								+ appUserCompanyId
								+ " and tranmemorize!=1"
								+ " and trantype='estimate'"
								+ " and transtatus not in ("
								+ this.getStatusId(appUserCompanyId, 9)
								+ "," + this.getStatusId(appUserCompanyId, 8) + ","
								+ this.getStatusId(appUserCompanyId, 1) + ","
								+ this.getStatusId(appUserCompanyId, 3)+","
								+ this.getStatusId(appUserCompanyId, 2) +") "
								+ sql, null, null, null, "tranduedate asc");
		cursor.moveToFirst();
		return cursor;
	}
	
	
	
	public final Cursor getSalesSummary(final long appUserCompanyId, final Date from,
			final Date to, final String filterIntervalLabel) {

		AppUtils.clearTime(to);
		AppUtils.clearTime(from);

		String groupByYear = " year, month, day ";
		if ("month".equals(filterIntervalLabel)) {
			groupByYear = " year, month ";
		}

		String timeframeEnd = AppUtils.formatDate(to);
		String timeframeStart = AppUtils.formatDate(from);
		
		String ordering = " order by year, month, day ";

		String postQuery = " select   "
				+"\tcount(t._id) as salescount, "
				+"   sum( round(t.tranamount, 2) ) as totalsales, "
				+"  \tcast( strftime('%m', t.trandate) as integer) as month, "
				+"  \tcast( strftime('%d', t.trandate) as integer) as day, "
				+"  \tcast( strftime('%Y', t.trandate) as integer) as year "
				+" from transactions t "
				+"  \tleft outer join status s on s._id = t.transtatus "
				+" where "
				+"  \tt.trantype in ('invoice', 'cashsale') "
				+" \tand t.tranmemorize <> 1 "
				+" \tand t.trancompany = ? "
				+" \tand t.trandate between date(?) and date(?) "
				+" \tand s.type in ("+ "6,5,4,2,10,12,11" +") ";
				
		postQuery+= " group by " +  groupByYear +" ";
		postQuery+= ordering;
		
		final String[] params = new String[] {
			appUserCompanyId + "",
			timeframeStart,
			timeframeEnd
		};
		
		Cursor result = this.getDatabase().rawQuery(postQuery, params);
		return result;
	}
	
	public final Cursor getTasksByStatusAndPriority(final long accountId,
			final Date from, final Date to, final ArrayList<Integer> statuses,
			final ArrayList<Integer> priorities) {

		String sql = "";
		if (from != null && to != null) {
			sql = " and " + " date(t_enddate) between " + "date('"
					+ AppUtils.formatDate(from) + "') and " + "date('"
					+ AppUtils.formatDate(to) + "')";
		}

		String where = "";
		if (statuses != null && !statuses.isEmpty()) {
			where = " and t_status in ( ";
			int pos = 0;
			for (Integer st : statuses) {
				where += (pos > 0 ? "," : "") + st;
				pos++;
			}
			where += ") ";
		}
		
		sql+= where;
		
		if (priorities != null && !priorities.isEmpty()) {
			where = " and t_priority in ( ";
			int pos = 0;
			for (Integer st : priorities) {
				where += (pos > 0 ? "," : "") + st;
				pos++;
			}
			where += ") ";
			sql+= where;
		}
		
		Cursor cursor = this.getDatabase()
				.query("tasks",
						new String[] { "_id", "t_assignedto", "t_customer",
								"t_completeddate", "t_enddate", "t_startdate",
								"t_notes", "t_priority", "t_status", "t_title",
								"t_transaction" },
						"t_transaction=" + accountId + "" + sql, null, null, null,
						"t_enddate desc");
		cursor.moveToFirst();
		return cursor;
	}
	
	public final Cursor getMemorizedTransactions(final long appUserCompanyId, final Date from, final Date to,
			final int[] filterActions) {
		AppUtils.clearTime(from);
		AppUtils.clearTime(to);

		String type = null;
		if (filterActions != null) {
			type = AppUtils.joinInts(filterActions, ",");
		}
		String selection = "mem_co=" + appUserCompanyId
				+ " and "
				+ (type != null ? "mem_action in(" + type + ") and " : " ")
				+ "mem_action not in(2) "
				+ "and mem_freq not in(1) "
				+ "and mem_nextdate is not null "
				+ "and "
				+ ((from != null && to != null) ? " date(mem_nextdate) between"
						+ "    date('" + AppUtils.formatDate(from) + "') and"
						+ "    date('" + AppUtils.formatDate(to) + "')"
						: "");

		final Cursor cr = this.getDatabase().query(
				"memorize",
				new String[] { "_id", "mem_freq", "mem_action", "mem_nextdate",
						"mem_name", "mem_refid", "mem_reftype" }, selection,
				null, null, null, null);
		return cr;
	}
	
	public final Cursor getReportsExcludingTypes(final long appUserCompanyId, final long[] excludeTypes) {
		String whereClause = "";
		whereClause += AppUtils.isNotBlank(whereClause) ? " and "
				: " ";
		whereClause += " (rpt_company=" + appUserCompanyId + ") ";
		if ((excludeTypes != null) && (excludeTypes.length > 0)) {

			String idList = "";
			for (int i = 0; i < excludeTypes.length; i++) {
				long type = (long) excludeTypes[i];
				if (i > 0)
					idList += ",";
				idList += type;
			}

			whereClause += (AppUtils.isNotBlank(whereClause) ? " and "
					: " ");
			whereClause += " rpt_type not in (" + idList + ") ";
		}
		Cursor cursor = this
				.getDatabase()
				.query("report",
						new String[] { "_id", "issystem", "rpt_criteria",
								"rpt_company", "rpt_type", "rpt_parent",
								"rpt_summarycount", "rpt_dboard", "rpt_title" },
						whereClause, null, null, null,
						"rpt_type asc, rpt_parent asc, rpt_title asc ");

		return cursor;

	}

	public final Cursor getDefaultEmailTemplates(final Company company) {
		return this.searchCustomers(company, (String) null);
	}

	public final Cursor getEmailTemplatesByType(final Company company,
			final int type) {

		String whereClause = "";
		if (type > 0) {
			whereClause += AppUtils.isNotBlank(whereClause) ? " and " : "";
			whereClause += "et_type=" + type + "";
		}

		whereClause += AppUtils.isNotBlank(whereClause) ? " AND " : " ";
		whereClause += "et_company=" + company.id + " "
				+ "AND et_lang=" + DatabaseUtils.sqlEscapeString(String.valueOf(company.getProp("co_tpl_lang"))) + " ";

		Cursor cur = this
				.getDatabase()
				.query("emailtemplate",
						new String[] { "_id", "et_applyto", "et_bcc",
								"et_body", "et_company", "et_cc",
								"et_createfrom", "et_file", "et_isdefault",
								"et_name", "et_title", "et_type", "et_lang",
								"et_ishtml" }, whereClause, null, null, null,
						"et_applyto,et_name asc");

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}
	
	public final Cursor searchItemsInCategoryFiltered(final Company company, final long category, final String search,
			final String filterItemType, final boolean filterInStock, final boolean filterOutOfStock) {
		String where = "itemcompany=" + company.id + " ";
		if (!AppUtils.isBlank(search)) {
			where += " AND ( " + "itemid LIKE '%"
					+ AppUtils.escapeSql(search) + "%' OR "
					+ "barcode LIKE '%" + AppUtils.escapeSql(search) + "%' OR "
					+ "description LIKE '%" + AppUtils.escapeSql(search)
					+ "%' ) ";
		}
		where += (AppUtils.isNotBlank(where) ? " AND " : " ") + "category="
				+ category;

		if (AppUtils.isNotBlank(filterItemType)) {
			where += (AppUtils.isNotBlank(where) ? " AND " : "") + " item.itemtype ="
			+ DatabaseUtils.sqlEscapeString(filterItemType) +" ";
		}

		if (filterInStock) {
			where += (AppUtils
					.isNotBlank(where) ? " AND " : "")
			+ " item._id not in (select i._id from item i where i.itemtype=1 and i.availableqty<=0)";
		}
		if (filterOutOfStock) {
			where += (AppUtils
					.isNotBlank(where) ? " AND " : "")
			+ " item._id not in (select i._id from item i where i.itemtype=1 and i.onhand<=0)";
		}
		where += (AppUtils
				.isNotBlank(where) ? " AND " : "")
		+ " item.isinactive!=1";

		Cursor cursor = this
				.getDatabase()
				.query("item item  left outer join category cat on (cat._id = item.category)",
						new String[] { "item._id", "item.isinactive",
								"itemid", "onhand", "retailprice", "category",
								"istaxable", "itemtype", "description",
								"itempicurl", "cat.name as CATEGORY_NAME",
								"pricingunit" }, where, null, null, null,
						"CATEGORY_NAME asc, itemid asc");
		return cursor;
	}
	
	public final Cursor getItemsByCategory(final Company company, final long category, final String search,
			final boolean filterEnabledOnly) {
		String where = "itemcompany="+ company.id +" ";
		if (!AppUtils.isBlank(search)) {
			where += " AND ( "+ "itemid LIKE '%" + AppUtils.escapeSql(search) + "%' OR "
						+ "barcode LIKE '%" + AppUtils.escapeSql(search) + "%' OR "
						+ "description LIKE '%" + AppUtils.escapeSql(search) + "%' ) ";
		}
		if (filterEnabledOnly) {
			where += (AppUtils.isNotBlank(where) ? " AND " : "") + " item.isinactive!=1";
		}
		where += (AppUtils.isNotBlank(where) ? " AND " : " ") + "category="+ category;
		

		final Cursor cursor = this.getDatabase().query("item item  left outer join category cat on (cat._id = item.category)",
						new String[] { "item._id", "item.isinactive",
								"itemid", "onhand", "retailprice", "category",
								"istaxable", "itemtype", "itempicurl","description",
								"cat.name as CATEGORY_NAME",
								"pricingunit" }, where, null, null, null,
						"CATEGORY_NAME asc, itemid asc");
		return cursor;
	}
	
	public final Cursor searchVendors(final Company company, final String search) {
		String whereClause = "";
		whereClause += "entitycompany=" + company.id + " and isvendor=1";
		if (AppUtils.isNotBlank(search)) {
			whereClause += " AND ( " + "entityid LIKE '%"
					+ AppUtils.escapeSql(search) + "%' OR " + "email LIKE '%"
					+ AppUtils.escapeSql(search) + "%' )";
		}
		final Cursor cursor =  this.getDatabase().query("entity",
						new String[] { "entity._id", "entityid", "email",
								"iscompany", "phone", "istaxable", "taxcode",
								"taxrate", "billto" }, whereClause, null, null,
						null, "entityid asc");
		return cursor;
	}
	
	public final Cursor getEmailTemplateByApplyTo(final Company company, final String applyTo,
			final int mailType, final boolean completed) {
		final Cursor cur = this.getDatabase().query("emailtemplate",
						new String[] { "_id", "et_applyto", "et_bcc",
								"et_body", "et_cc", "et_createfrom", "et_file",
								"et_isdefault", "et_name", "et_title",
								"et_type", "et_lang", "et_ishtml" },
						"et_applyto=" + DatabaseUtils.sqlEscapeString(String.valueOf(applyTo)) + " and et_company="
								+ company.id + " and et_lang="
								+ DatabaseUtils.sqlEscapeString(String.valueOf(company.getProp("co_tpl_lang", "en"))) + " and "
								+ (completed ? "et_isdefault=1 and " : "")
								+ "et_type=" + mailType, null, null, null,
						"et_applyto,et_name asc");
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	public final Cursor getStatusesByCategory(final Company company,
			final String category, final String name) {
		String[] columns = new String[] { "_id", "name", "probability",
				"type", "issystem" };
		String where = "statcompany=" + company.id;
		String order = "name ASC ";
		if (!AppUtils.isBlank(name)) {
			where += " and name LIKE '%"+ AppUtils.escapeSql(name) +"%' ";
		}
		final String quotedCategory = DatabaseUtils.sqlEscapeString(String.valueOf(category));
		if("estimate".equals(category)) {
			where += " AND category=" + quotedCategory + " ";
			order = "probability asc, name ASC ";
		} else if("salesorder".equals(category)) {
			where += " AND category=" + quotedCategory + " AND type NOT IN (15)";
		} else {
			where += " AND category=" + quotedCategory + " ";
		}
		
		Cursor cur = this.getDatabase().query("status", columns, where, null,
				null, null, order);
		cur.moveToFirst();
		return cur;
	}

	public final Cursor searchItemsWithStockFilters(final Company company, final String search, final String filterItemType,
			final boolean filterInStock, final boolean filterOutOfStock) {
		String where = "itemcompany=" + company.id + " ";
		
		if (!AppUtils.isBlank(search)) {
			where += " AND ( "+ "itemid LIKE '%" + AppUtils.escapeSql(search) + "%' OR "
						+ "barcode LIKE '%" + AppUtils.escapeSql(search) + "%' OR "
						+ "description LIKE '%" + AppUtils.escapeSql(search) + "%' ) ";
		}
		
		if (AppUtils.isNotBlank(filterItemType)) {
			where += (AppUtils.isNotBlank(where) ? " AND " : "") + " item.itemtype="
			+ DatabaseUtils.sqlEscapeString(filterItemType) +" ";
		}

		if (filterInStock) {
			where += (AppUtils
					.isNotBlank(where) ? " AND " : "")
			+ " item._id not in (select i._id from item i where i.itemtype=1 and i.availableqty<=0)";
		}
		if (filterOutOfStock) {
			where += (AppUtils
					.isNotBlank(where) ? " AND " : "")
			+ " item._id not in (select i._id from item i where i.itemtype=1 and i.onhand<=0)";
		}
		where += (AppUtils
				.isNotBlank(where) ? " AND " : "")
		+ " item.isinactive!=1";
		

		Cursor cursor = this
				.getDatabase()
				.query("item item  left outer join category cat on (cat._id = item.category)",
						new String[] { "item._id", "item.isinactive",
								"itemid", "onhand", "retailprice", "category",
								"istaxable", "itemtype", "itempicurl",
								"description", "cat.name as CATEGORY_NAME",
								"pricingunit" }, where, null, null, null,
						"CATEGORY_NAME asc, itemid asc");
		return cursor;
	}

	public final Cursor getActiveItemsForCompany(final Company company, final String search,
			final boolean showActiveOnly) {

		String where = "itemcompany=" + company.id + " ";
		if (!AppUtils.isBlank(search)) {
			where += " AND ( "+ "itemid LIKE '%" + AppUtils.escapeSql(search) + "%' OR "
						+ "barcode LIKE '%" + AppUtils.escapeSql(search) + "%' OR "
						+ "description LIKE '%" + AppUtils.escapeSql(search) + "%' ) ";
		}
		if (showActiveOnly) {
			where += (AppUtils.isNotBlank(where) ? " AND " : "")
					+ " item.isinactive!=1";
		}
		Cursor cursor = this
				.getDatabase()
				.query("item item  left outer join category cat on (cat._id = item.category)",
						new String[] { "item._id", "item.isinactive",
								"itemid", "onhand", "retailprice", "category",
								"istaxable", "itemtype", "itempicurl",
								"description", "cat.name as CATEGORY_NAME",
								"pricingunit" }, where, null, null, null,
						"CATEGORY_NAME asc, itemid asc");
		return cursor;
	}

	
	
	
}
