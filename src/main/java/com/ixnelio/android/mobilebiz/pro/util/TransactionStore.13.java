package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.ui.FilterCriteria;
import com.ixnelio.android.mobilebiz.pro.ui.ItemFilter;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class TransactionStore implements Serializable {
	/** Database helper. */
	private DatabaseHelper helper;
		
	/** SQLite database. */
	private SQLiteDatabase database;
	
	/** Context of association. */
	private final Context context;
	
	/** Shared preferences. */
	private SharedPreferences prefs;
	
	/**
	 * @param company
	 *            Current company.
	 * @param entityNameFilter
	 *            Optional text matched against entity ID and e-mail.
	 * @return Cursor with the matching customers.
	 */	
	public final Cursor queryCustomers(final Company company, String entityNameFilter) {
		String strFilter = "entitycompany=" + company.id;	
		strFilter += " and iscustomer=1";
		
		if (AppUtils.isNotBlank(entityNameFilter)) {
			final String strSearch = AppUtils.escapeSql(entityNameFilter);
			strFilter += " AND ( entityid LIKE '%" + strSearch + "%' OR " + 
			 				"email LIKE '%" + strSearch + "%' )";	
		}	 
		
		final String[] columns = new String[] {
				"entity._id",
				"entityid",
				"email",
				"iscompany",
				"phone",
				"istaxable",
				"taxcode",
				"taxrate",
				"billto",
				
		};
		return getDatabase().query("entity", columns, strFilter, null, null, null, "entityid asc");
	}

	/**
	 * 
	 * @param company Current company.
	 * @param fromDate from date.
	 * @param toDate to date.
	 * @return Cursor with memorize log entries.
	 */	
		
	public final Cursor queryMemorizeLog(final Company company, final Date fromDate, final Date toDate) {
		final String strFilter = new StringBuilder()
			.append("meml_co")
			.append("=").append(company.id).append(" ")
			.append((fromDate != null && toDate != null) ? (" and date(t.datecreated) " +
					"between    date('"+ AppUtils.formatDate(fromDate) +"') " +
					"and    date('"+ AppUtils.formatDate(toDate) +"')") : "")
			.toString();
		final String []columns = new String[]{
								   "t._id", 
								   "s.name as statusname", 
								   "t.datecreated", 
								   "trandate", 
								   "trantype",
								   "tranprocessed",
								   "tranid",
								   "tranamount",
								   "entityid",
								   "tranduedate"
		};
		
		final String strTables = new StringBuilder()
								.append("memorizelog ml ")
								.append(" inner join transactions t on t._id=ml.meml_refid")
								.append(" inner join entity e on e._id=t.entity")
								.append(" inner join status s on s._id=t.transtatus")
								.toString();
		
		return getDatabase().query(strTables, columns, strFilter, null, null, null, "t.datecreated desc");
		
	}
	
	/**
	 * @param company
	 *            Current company.
	 * @return Cursor with the entity list.
	 */	
	public final Cursor queryEntityList(final Company company, boolean isVendor) {			
		return getActiveItemsForCompany(company, null, isVendor);		
	}	
	
	/**
	 * @param filter
	 *            Item filter.
	 * @param companyId
	 *            Company ID.
	 * @return Cursor with the item stock summary, or null on error.
	 */
	public final Cursor queryItemSummary(final ItemFilter filter, final long companyId)
	{
		Cursor c = null;
		
		try {								
			final String strDynCols = AppUtils.getFormattedValue(this, companyId);
			final String arrCols[] = strDynCols.split(",");
			String strRepCols = "";

			for (int i = 0; arrCols != null && i < arrCols.length; i++) {
				final String strCol = arrCols[i];
				if (AppUtils.isNotBlank(strCol)) {
					strRepCols += (AppUtils.isNotBlank(strRepCols) ? "," : "");
					strRepCols += "i." + strCol;
				}
			}	
			
			String strTrFilter = buildItemFilter(filter, "i");
			strTrFilter += (AppUtils.isNotBlank(strTrFilter) ? " and " : " ") + " i.itemcompany = " + companyId;	

			String strOrder = filter.getOrderBy();
			strOrder = (AppUtils.isNotBlank(strOrder) ? " order by " + strOrder : "");
			
			String strLimit = (filter != null ? filter.getLimit() : "");
			strLimit = (AppUtils.isNotBlank(strLimit) ? strOrder + " LIMIT " + strLimit : strOrder);	
            			
			StringBuilder builderQuery = new StringBuilder()
				.append(" select ")
				.append("   i.itemid,")
				.append("    'item' as itemtypename,")
				.append("    c.name as categoryname,")
                .append("    sum(coalesce (i.onhand, 0)) as onhand,")
                .append("    sum(coalesce (i.availableqty, 0)) as availableqty,")
				.append("    i._id as item_id,")
				.append("    i.retailprice,")
				.append("    sum((i.onhand * i.retailprice)) as stocks_totalprice,")
				.append("    sum((i.onhand * i.purchaseprice)) as stocks_totalcost,")
				.append("    i.pricingunit,")
				.append("    i.istaxable,")
				.append("    t.name as taxcodename ")
				.append((AppUtils.isNotBlank(strRepCols) ? ("," + strRepCols) : ""))
				.append(" from item i ")
				.append("    left outer join taxcode t on t._id=i.itemtaxcode")
				.append("    left outer join category c on c._id=i.category ")
				.append((AppUtils.isNotBlank(strTrFilter) ? " where " + strTrFilter : "") + strLimit);
				
			c = getDatabase().rawQuery(builderQuery.toString(), null);
		}
		catch (final Exception ex) {
			ex.printStackTrace();
		}
		
		return c;
	}
	
	/**
	 * @param filter
	 *            Transaction filter.
	 * @param companyId
	 *            Company ID.
	 * @return Cursor with cost, revenue and profit totals.
	 */
	public final Cursor queryTotals(final FilterCriteria filter, final long companyId)
	{		
		String strTrFilter = buildTransactionFilter(filter, null, "t");
		strTrFilter += (AppUtils.isNotBlank(strTrFilter) ? " and " : " ") + " t.trancompany = " + companyId + " and " + " t.tranmemorize!=1 ";	
		
		StringBuilder builderQuery = new StringBuilder()
			.append(" select ")
			.append(" sum(t.trancost) as totalcost, ")
			.append(" sum(t.tranamount) as totalrevenue, ")
			.append(" sum(t.tranamount) - sum(t.trancost) as totalprofit, ")
			.append(" sum(t.tranamount) - sum(t.trantaxamt) - sum(t.trantax2amt) - sum(t.transhipamt) - sum(t.trancost) as totalnetprofit ")					
			.append(" from transactions t ")
			.append(" inner join entity c on c._id = t.entity ")
			.append((AppUtils.isNotBlank(strTrFilter) ? " where " + strTrFilter : ""));
				
		return getDatabase().rawQuery(builderQuery.toString(), null);
	}
	
	/**
	 * @param filter
	 *            Transaction filter.
	 * @param itemId
	 *            Item ID.
	 * @param companyId
	 *            Company ID.
	 * @return Cursor with quantity, amount, tax, cost and profit totals of the item.
	 */
	public final Cursor queryItemTotals(final FilterCriteria filter, final long itemId, final long companyId)
	{	
		String strTrFilter = buildTransactionFilter(filter, null, "t");
			
		String strOrder = (filter != null ? filter.getOrderBy() : "");
		strOrder = (AppUtils.isNotBlank(strOrder) ? " order by " + strOrder : " order by t.trandate desc ");
		String strLimit = (filter != null ? filter.getLimit() : "");
		if(AppUtils.isNotBlank(strLimit))
			strLimit = (AppUtils.isNotBlank(strLimit) ? strOrder + " LIMIT " + strLimit : strOrder);	
		
		String strWhere = 	" t.trantype not in('purchaseorder', 'vendorbill', 'itemreceipt') and " +
							" t.transtatus not in (1,3) and " +
							" tl.item = " + itemId + " and " +
							" t.tranmemorize!=1 and " +								
							" t.trancompany = " + companyId;
		
		StringBuilder builderQuery = new StringBuilder()
			.append(" select ")
			.append(" (" +
					" select sum(tl.quantity) " +
					" from item i " +
					" inner join transactionlines tl on i._id = tl.item " +
					" inner join transactions t on tl.parent = t._id "+
					(AppUtils.isNotBlank(strTrFilter) ? " where " + strTrFilter + " and "+strWhere : " where "+strWhere) + 
					") as totalqty, ")
			.append(" (" +
					" select sum(tl.amount) " +
					" from item i " +
					" inner join transactionlines tl on i._id = tl.item " +
					" inner join transactions t on tl.parent = t._id "+
					(AppUtils.isNotBlank(strTrFilter) ? " where " + strTrFilter + " and "+strWhere : " where "+strWhere) + 
					") as totalamount, ")
			.append(" (" +
					" select sum(tl.taxamt + coalesce(tl.tax2amt,0)) " +
					" from item i " +
					" inner join transactionlines tl on i._id = tl.item " +
					" inner join transactions t on tl.parent = t._id "+
					(AppUtils.isNotBlank(strTrFilter) ? " where " + strTrFilter + " and "+strWhere : " where "+strWhere) + 
					") as totaltaxamt, ")
			.append(" (" +
					" select sum(tl.itemcost) " +
					" from item i " +
					" inner join transactionlines tl on i._id = tl.item " +
					" inner join transactions t on tl.parent = t._id "+
					(AppUtils.isNotBlank(strTrFilter) ? " where " + strTrFilter + " and "+strWhere : " where "+strWhere) + 
					") as totalcost, ")
			.append(" (" +
					" select sum(tl.amount) - (sum(tl.itemcost)) " +
					" from item i " +
					" inner join transactionlines tl on i._id = tl.item " +
					" inner join transactions t on tl.parent = t._id "+
					(AppUtils.isNotBlank(strTrFilter) ? " where " + strTrFilter + " and "+strWhere : " where "+strWhere) + 
					") as totalprofit")
			;
				
		return getDatabase().rawQuery(builderQuery.toString(), null);
	}
	
	public final Cursor searchTransactions(final String searchTerms) {
		final ArrayList<String> ar = null;
		
		String strTrTypes = "";
		
		int ctr = 0;
		for(final Iterator<String> ir = ar.iterator(); ir.hasNext();) {
			String strTrType = (String)ir.next();
			if(!AppUtils.isBlank(strTrType)) {
				strTrTypes += (ctr>0 ? (",") : (""));
				strTrTypes += "'" + strTrType + "'";
				ctr++;
			}
		}
		
		strTrTypes = "trantype in (" + (
				AppUtils.isBlank(strTrTypes) ? 
						"'estimate','cashsale','salesorder','purchaseorder','itemreceipt','vendorbill','invoice'" : 
						strTrTypes)
				 + ")";
		
		strTrTypes += " and trancompany=" + this.findDefaultCompany() + " ";
		
		String selection = "";		
		if(!AppUtils.isBlank(searchTerms))
			  selection = "(" + 
			  		 		"STATUS_NAME LIKE '%" + AppUtils.escapeSql(searchTerms) + "%' OR " +
			  		 		"tranid LIKE '%" + AppUtils.escapeSql(searchTerms) + "%' OR " +
			  		 		"entityid LIKE '%" + AppUtils.escapeSql(searchTerms) + "%'" +
			  		 		")  " +
			  		 		"AND (" + strTrTypes + ")";
		else
			  selection = strTrTypes;
		
		final String[] columns = new String[] {
				"transactions._id",
				"entity._id as ENTITY_ID",
				"paymethod._id as PAYMETHOD_ID",
				"paymethod.name as PAYM_NAME",
				"status.name as STATUS_NAME",
				"entityid",
				"entity",
				"trandate",
				"trangrossamt",
				"tranamount",
				"trandiscount",
				"trantaxamt",
				"trantaxrate",
				"tranid",
				"trantype"
		};
		
		final String tables = " transactions " +
									" INNER JOIN entity ON (entity._id = transactions.entity) " +
									" LEFT OUTER JOIN paymethod on (paymethod._id=transactions.paymethod) " +
									" LEFT OUTER JOIN status on (status._id=transactions.transtatus) " +
									" ";
		
		Cursor result = getDatabase().query(tables, columns, selection, null, null, null, "trandate desc");				
		result.moveToFirst();
		
		return result;
	}

	public final Cursor queryPaymentsByQuarter(String year, long companyId, String statusIds) {
		String strWhere = " t.trancompany = " + companyId;
		strWhere += " and t.transtatus in (" + toIdList(statusIds) + ") ";
		strWhere += " and t.tranmemorize != 1";
		
		StringBuilder query = new StringBuilder();
		query.append(" select ");
		query.append(" sum( round(p.tranamount, 2) ) as totalpayment, ");		
		query.append(" strftime('%Y', t.trandate) as year, ");
		query.append(" (case ");
		query.append(" 		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 1 and 3 THEN 1 ");
		query.append(" 		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 4 and 6 THEN 2 ");
		query.append(" 		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 7 and 9 THEN 3 ");
		query.append(" 		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 10 and 12 THEN 4 END) as quarter ");
		
		query.append(" from transactions t ");
		query.append(" left outer join transactions p ");
		query.append(" on p.linkid = t._id ");
		query.append(" where " + strWhere);
		query.append("  and t.trantype in ('invoice', 'cashsale') ");
		query.append(" group by year, quarter ");
				
		String strQuarterWhereClause = year != null ? ((AppUtils.isBlank("")) ? " having " : " and ") +
				" cast(year as integer)=cast(? as integer) " : "";
		
		query.append(strQuarterWhereClause);
				
		return getDatabase().rawQuery(query.toString(), year != null ? new String[] { year } : null);						
	}
	
	public final Cursor queryPaymentsByMonth(String qtr, String year, long companyId, String statusIds) {
		String strWhere = " t.trancompany = " + companyId;
		strWhere += " and t.transtatus in (" + toIdList(statusIds) + ") ";
		strWhere += " and t.tranmemorize != 1";
		strWhere += "  and t.trantype in ('invoice', 'cashsale') ";
		
		String strQuarterWhereClause = "";
		final ArrayList<String> havingArgs = new ArrayList<String>();
		if(year != null) {
			strQuarterWhereClause = ((AppUtils.isBlank("")) ? " having " : " and ") +
					" cast(year as integer)=cast(? as integer) ";
			havingArgs.add(year);
		}
		if(qtr != null) {
			strQuarterWhereClause += ((AppUtils.isBlank(strQuarterWhereClause)) ? " having " : " and ") +
					" cast(quarter as integer)=cast(? as integer) ";
			havingArgs.add(qtr);
		}
		
		StringBuilder query = new StringBuilder();
		query.append(" select ");
		query.append(" sum( round(p.tranamount, 2) ) as totalpayment, ");		
		query.append(" strftime('%Y', t.trandate) as year, ");
		query.append(" (case ");
		query.append(" 		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 1 and 3 THEN 1 ");
		query.append(" 		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 4 and 6 THEN 2 ");
		query.append(" 		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 7 and 9 THEN 3 ");
		query.append(" 		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 10 and 12 THEN 4 END) as quarter, ");
		query.append(" 		cast(strftime('%m', t.trandate) as integer) as month ");
		
		query.append(" from transactions t ");
		query.append(" left outer join transactions p ");
		query.append(" on p.linkid = t._id ");
		query.append(" where " + strWhere);
		query.append(" group by year, month ");
				
		query.append(strQuarterWhereClause);
		
		return getDatabase().rawQuery(query.toString(),
				havingArgs.isEmpty() ? null : havingArgs.toArray(new String[havingArgs.size()]));						
	}
	
	private static String toIdList(final String ids) {
		if (ids == null) {
			return "null";
		}
		final StringBuilder sb = new StringBuilder();
		for (String part : ids.split(",")) {
			part = part.trim();
			if (part.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(Long.parseLong(part));
		}
		return sb.toString();
	}
		
	/**
	 * @return Open database, reopened if needed.
	 */
	public final SQLiteDatabase getDatabase() {
		if (this.database == null || !this.database.isOpen()) {
			open();
		}
		return this.database;
	}
	
	/**
	 * Returns the price level with the specified ID.
	 * 
	 * @param id
	 *            ID of the price level, may be null.
	 * @return Price level, or null if not found.
	 */
	public final PriceLevel getPriceLevel(final Long id) {
		PriceLevel result = null;
		if (id != null) {
			final Cursor c = getDatabase().query(
				"pricelevel",
				new String[] { 
					"_id",
					"pl_name",
					"pl_pct"
					},
				"_id=" + id, null, null, null, null);
			if (c.moveToFirst()) {
				final long pricelevel_id = AppUtils.getLongColumn(c, "_id");
				final String pricelevel_name = AppUtils.getCursorString(c, "pl_name");
				final double pricelevel_pct = AppUtils.getDoubleColumn(c, "pl_pct");
				
				result = new PriceLevel(pricelevel_id, pricelevel_name, pricelevel_pct);
			}
			c.close();
		}
		return result;
	}
	
	public final String ensureDefaultCompany(final SQLiteDatabase database) {
		String strId = prefs.getString("co_default", "");
					
		if(AppUtils.isBlank(strId)) {
			final String strCompanyName = prefs.getString("co_companyname", "");
    		final String strSlogan = prefs.getString("co_slogan", "");
    		final String strAddress = prefs.getString("co_address", "");
    		final String strPhoneNo = prefs.getString("co_phoneno", "");
    		final String strEmail = prefs.getString("co_email", "");
    		final String strWebsite = prefs.getString("co_website", "");
    		
    		final String strLogo = prefs.getString("co_logo", "");
    		final String strLogoLocal = prefs.getString("co_logo_local", "");
    		final String strLogoUrlWidth = prefs.getString("co_logo_url_width", "");
    		final String strLogoUrlHeight = prefs.getString("co_logo_url_height", "");
    		final String strLogoSdCardWidth = prefs.getString("co_logo_sdcard_width", "");
    		final String strLogoSdCardHeight = prefs.getString("co_logo_sdcard_height", "");
    		final String strLocale = prefs.getString("def_locale_currency", "");
    		
    		final String strPaypalEmail = prefs.getString("paypal_business_id", "");
    		final String strPaypalCountry = prefs.getString("paypal_country", "");
    		final String strPaypalCurrency = prefs.getString("paypal_currency", "");
    		final String strPaypalButtonUrl = prefs.getString("paypal_btn_url", "");
    		final String strPaypalLinkText = prefs.getString("paypal_link_text", "");
			
    		final ContentValues values = new ContentValues();
    		values.put("co_isdefault", 1);
    		values.put("co_address", strAddress);
			values.put("co_currency", strLocale);
			values.put("co_email", strEmail);
			values.put("co_lglocal", strLogoLocal);
			values.put("co_lglocalheight", strLogoSdCardHeight);
			values.put("co_lglocalwidth", strLogoSdCardWidth);
			values.put("co_lgurl", strLogo);
			values.put("co_lgurlheight", strLogoUrlHeight);
			values.put("co_lgurlwidth", strLogoUrlWidth);			
			values.put("co_name", strCompanyName);			
			values.put("co_pp_bussid", strPaypalEmail);
			values.put("co_pp_btnurl", strPaypalButtonUrl);
			values.put("co_pp_country", strPaypalCountry);
			values.put("co_pp_currency", strPaypalCurrency);
			values.put("co_pp_paynow", strPaypalLinkText);			
			values.put("co_phone", strPhoneNo);	
			values.put("co_slogan", strSlogan);
			values.put("co_website", strWebsite);
			TransactionStore.setTimestamps(values);
			strId = database.insert("company", null, values) + "";

			prefs.edit().putString("co_default", strId).commit();
			
			// delete old preference values
			prefs.edit().remove("co_companyname").commit();
			prefs.edit().remove("co_slogan").commit();
    		prefs.edit().remove("co_address").commit();
    		prefs.edit().remove("co_phoneno").commit();
    		prefs.edit().remove("co_email").commit();
    		prefs.edit().remove("co_website").commit();
    		
    		prefs.edit().remove("co_logo").commit();
    		prefs.edit().remove("co_logo_local").commit();
    		prefs.edit().remove("co_logo_url_width").commit();
    		prefs.edit().remove("co_logo_url_height").commit();
    		prefs.edit().remove("co_logo_sdcard_width").commit();
    		prefs.edit().remove("co_logo_sdcard_height").commit();
    		prefs.edit().remove("def_locale_currency").commit();
    		
    		prefs.edit().remove("paypal_business_id").commit();
    		prefs.edit().remove("paypal_country").commit();
    		prefs.edit().remove("paypal_currency").commit();
    		prefs.edit().remove("paypal_btn_url").commit();
    		prefs.edit().remove("paypal_link_text").commit();
		}		
		
		return strId;
	}
	
	public final ArrayList<Integer> queryStatusIds(final long par_comapny, final int []arrTypes)
	{
		final ArrayList<Integer> arIds = new ArrayList<Integer>();
		
		String strTypes = "";
		for (int i = 0; i < arrTypes.length; i++) {
			final int type = arrTypes[i];			
			strTypes += (i > 0 ? ("," + type) : type);
		}
		
		final Cursor c = getDatabase().query(
				"status",
				new String[] { 
					"_id",					
					"name"
					},
				"type not in (" + strTypes + ") and statcompany=" + par_comapny,
				null, null, null, null);
		
		if (c.moveToFirst()) {
			
			final int cnt = c.getCount();
			
			for(int i = 0; i < cnt; i++) {
				c.moveToPosition(i);
				
				final int pricelevel_id = c.getInt(c.getColumnIndex("_id"));
				arIds.add(pricelevel_id);
			}			
		}
		c.close();
		
		return arIds;
	}
	
	public final ArrayList<CustomFieldValue> loadItems(Cursor cursor, long par_comapny) {
		
		ArrayList<CustomFieldValue> projects = getProjects(par_comapny);
		readColumns(cursor, projects);
		return projects;
	}

	public final ArrayList<CustomFieldValue> loadItems(Cursor cursor, String maincol, long par_comapny) {
		
		String [] cols = {maincol};
		
		ArrayList<CustomFieldValue> items = loadCustomFields(cols, 2, par_comapny);
		readColumns(cursor, items);			
		return items;
	}
			
	public final void copyAttachments(long par_companyId, long par_newTaskid, String par_refTable)
	{

		Cursor c = getAttachments(par_refTable);		
		
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				
				final String par_at_desc 		= AppUtils.getCursorString(c, "at_desc");
				final String par_at_ispublic 	= AppUtils.getCursorString(c, "at_ispublic");
				final String par_at_path 		= AppUtils.getCursorString(c, "at_path");					
							
				ContentValues attach_values = new ContentValues();
				attach_values.put("at_desc", par_at_desc);
				attach_values.put("at_ispublic", par_at_ispublic);
				attach_values.put("at_path", par_at_path);					
				attach_values.put("at_company", par_companyId);
				attach_values.put("at_refid", par_newTaskid);
				attach_values.put("at_reftype", par_refTable);
				TransactionStore.setTimestamps(attach_values);
				getDatabase().insert("attachments", null, attach_values);
			}
						
			c.close();
				
	}
		
	public final void createDefaultTemplates(Context context, Company cur_com, String tmpname)
	{
		try {
			PrintTemplates.applyTemplateLocale(context, cur_com);
			
			long par_comId = cur_com.id;
			
			savePreference(par_comId, "tpl_ttllbl_subtotal_" + tmpname, context.getString(R.string.data_totals_label_subtotal));
			savePreference(par_comId, "tpl_ttlval_subtotal_" + tmpname, "{TNX.GROSS}");
			savePreference(par_comId, "tpl_ttlshow_subtotal_" + tmpname, "1");
			savePreference(par_comId, "tpl_ttlshownot0_subtotal_" + tmpname, "0");
			
			savePreference(par_comId, "tpl_ttllbl_discount_" + tmpname, context.getString(R.string.data_totals_label_discount));
			savePreference(par_comId, "tpl_ttlval_discount_" + tmpname, "{TNX.DISCOUNT}");
			savePreference(par_comId, "tpl_ttlshow_discount_" + tmpname, "1");
			savePreference(par_comId, "tpl_ttlshownot0_discount_" + tmpname, "0");
			
			savePreference(par_comId, "tpl_ttllbl_shipping_" + tmpname, context.getString(R.string.data_totals_label_shipping));
			savePreference(par_comId, "tpl_ttlval_shipping_" + tmpname, "{TNX.SHIPPING}");
			savePreference(par_comId, "tpl_ttlshow_shipping_" + tmpname, "1");
			savePreference(par_comId, "tpl_ttlshownot0_shipping_" + tmpname, "0");	
			
			savePreference(par_comId, "tpl_ttllbl_taxes_" + tmpname, context.getString(R.string.data_totals_label_taxes));
			savePreference(par_comId, "tpl_ttlval_taxes_" + tmpname, "{TNX.TAX}");
			savePreference(par_comId, "tpl_ttlshow_taxes_" + tmpname, "1");
			savePreference(par_comId, "tpl_ttlshownot0_taxes_" + tmpname, "0");
			
			savePreference(par_comId, "tpl_ttllbl_tax1_" + tmpname, context.getString(R.string.data_totals_label_tax1));
			savePreference(par_comId, "tpl_ttlval_tax1_" + tmpname, "{TNX.TAX}");
			savePreference(par_comId, "tpl_ttlshow_tax1_" + tmpname, "1");
			savePreference(par_comId, "tpl_ttlshownot0_tax1_" + tmpname, "0");
			
			savePreference(par_comId, "tpl_ttllbl_tax2_" + tmpname, context.getString(R.string.data_totals_label_tax2));
			savePreference(par_comId, "tpl_ttlval_tax2_" + tmpname, "{TNX.TAX2}");
			savePreference(par_comId, "tpl_ttlshow_tax2_" + tmpname, "1");
			savePreference(par_comId, "tpl_ttlshownot0_tax2_" + tmpname, "0");
			
			savePreference(par_comId, "tpl_ttllbl_total_" + tmpname, "<b>" + context.getString(R.string.data_totals_label_total) + "</b>");
			savePreference(par_comId, "tpl_ttlval_total_" + tmpname, "<b>{TNX.TOTAL}</b>");
			savePreference(par_comId, "tpl_ttlshownot0_total_" + tmpname, "0");
			
			savePreference(par_comId, "tpl_ttllbl_payment_" + tmpname, context.getString(R.string.data_totals_label_lesspayment));
			savePreference(par_comId, "tpl_ttlval_payment_" + tmpname, "{TNX.PAID}");
			savePreference(par_comId, "tpl_ttlshow_payment_" + tmpname, (tmpname.equals("q") || tmpname.equals("o")) ? "0" : "1");
			savePreference(par_comId, "tpl_ttlshownot0_payment_" + tmpname, "0");
			
			savePreference(par_comId, "tpl_ttllbl_balance_" + tmpname, context.getString(R.string.data_totals_label_balancedue));
			savePreference(par_comId, "tpl_ttlval_balance_" + tmpname, "{TNX.BALANCE}");
			savePreference(par_comId, "tpl_ttlshow_balance_" + tmpname, (tmpname.equals("q") || tmpname.equals("o")) ? "0" : "1");
			savePreference(par_comId, "tpl_ttlshownot0_balance_" + tmpname, "0");							
			
			loadRecord(cur_com.id);

		} finally {
			PrintTemplates.setAppLocale(context, Locale.US);
		}
			
	}
	
	public final boolean adjustStock(final long itemId, final double addQty)
	{
		boolean success = false;
		
		final double onHand;
		final double availQty;
		double newOnHand;
		double newAvailQty;
		
		Cursor c = getItemById(itemId);
		if(c.moveToFirst()) {

			onHand = AppUtils.getDoubleColumn(c, "onhand");
			availQty = new BigDecimal(AppUtils.getDoubleColumn(c, "availableqty")).setScale(5, BigDecimal.ROUND_HALF_EVEN).doubleValue();						

			newAvailQty = availQty + addQty;
			newAvailQty = new BigDecimal(newAvailQty).setScale(5, BigDecimal.ROUND_HALF_EVEN).doubleValue();
			
			newOnHand = onHand + addQty;
			newOnHand = new BigDecimal(newOnHand).setScale(5, BigDecimal.ROUND_HALF_EVEN).doubleValue();

			final ContentValues item_values = new ContentValues();
			item_values.put("_id", itemId);
			item_values.put("availableqty", newAvailQty);
			item_values.put("onhand", newOnHand);
			TransactionStore.setTimestamps(item_values);
			
			long rval = getDatabase().update("item", item_values, "_id=" + itemId, null);
			success = rval > 0 ? true : false;
		}		
		
		return success;
	}

	public final boolean setTransactionStatus(final long companyId, final long taskId)
	{
		final ContentValues values = new ContentValues();
		
		values.put("_id", taskId);
		values.put("t_status", getStatusId(companyId, 20));
				
		final boolean success = updateTask(values);
		return success;
	}
	
}
