package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnelio.android.mobilebiz.pro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class TransactionStore implements Serializable
{
	private DatabaseHelper helper;
	
	private SQLiteDatabase database;
	
	private final Context context;
	
	private SharedPreferences prefs;
	
	
	public final PriceLevel findPriceLevel(long company, String baseitem, double calculatedPrice)
	{
		String baseprice = "select retailprice from item where _id=?";
		String sql = " select " +
				"   _id, " +
				"  pl_name, " +
				"  pl_pct, " +
				"  (" + baseprice+") as baseprice, " +
				"  round((select (1+(pl.pl_pct/100)) * (" + baseprice+")),8) as calculatedprice " +
				" from pricelevel pl " +
				" where" +
				" \tpl.pl_iscustom <> 1 " +
				"and \tpl.pl_company="+company +
				"  order by pl.pl_pct asc ";
				
				
		Cursor c = getDatabase().rawQuery(sql, new String[]{ baseitem, baseitem });
		
		PriceLevel pl = null;
		if (c.moveToFirst())
		{
			for (int i = 0; i < c.getCount(); i++)
			{
				c.moveToPosition(i);
				
				long _id = AppUtils.getLong(c, "_id");
				String pl_name = AppUtils.getString(c, "pl_name");
				double pl_pct = AppUtils.getDouble(c, "pl_pct");
				double calculated_price = AppUtils.getDouble(c, "calculatedprice") ;
				
				if ( calculated_price == calculatedPrice )
				{
					pl = new PriceLevel(_id, pl_name, pl_pct);
					break;
				}
			}
		}
		c.close();
		
		return pl;
	}
	
	
	public final ItemLookup getNumbering(String trantype, long company)
	{
		return getNumberSequence(trantype, company);
	}
	
	
	public final CustomerStatement buildStatement(Context context,
			Company company, Long clientid, Date from, Date to, boolean activeOnly,
			String[] txnTypes, String[] ignoreTxnTypesForUnlinkedAssociation)
	{
		CustomerStatement cs = new CustomerStatement(clientid);
		
		String types = "";
		for (int i = 0; txnTypes != null && i < txnTypes.length; i++)
		{
			String t = txnTypes[i];
			types += i>0 ? ","+AppUtils.sqlQuote(t) : AppUtils.sqlQuote(t);
		}
		
		types = AppUtils.isNotBlank(types) ? types + "," + AppUtils.sqlQuote("customerpayment") : AppUtils.sqlQuote("customerpayment");
		
		String ignoreTypes = "";
		for (int i = 0; ignoreTxnTypesForUnlinkedAssociation != null && i < ignoreTxnTypesForUnlinkedAssociation.length; i++)
		{
			String t = ignoreTxnTypesForUnlinkedAssociation[i];
			ignoreTypes += i>0 ? ","+AppUtils.sqlQuote(t) : AppUtils.sqlQuote(t);
		}
		
		String targetstatuses = "";
		if ( activeOnly )
		{
			int[] targetTypes = new int[]{ 5, 4, 12, 11 };
			ArrayList<Integer> sids = getStatusIds(company.id, targetTypes);
			for (int i = 0; i < sids.size(); i++)
			{
				Object s = sids.get(i);
				targetstatuses += i>0 ? ","+s : s;
			}
		}
		
		// SQL Query for sales
		String sql = " select " +
				"   en.entityid as customer, " +
				"   t.tranid as tranid, " +
				"   t.trandate as trandate, " +
				"   t.tranamount as saleamt, " +
				"   t._id as tnx_id, " +
				"   t.tranid, " +
				"   s.name as status, " +
				"   s._id as statusid, " +
				"   t.trantype as trantype, " +
				"   t.linkid as linkid, " +
				"   t.linktype as linktype, " +
				"   l.tranid as linkname, " +
				"   en._id as customerid, " +
				"   en._id as entity, " +
				"   strftime('%Y-%m',t.trandate) as month " +
				" from transactions t " +
				"   left outer join status s on s._id = t.transtatus " +
				"\tleft outer join transactions l on t.linkid = l._id " +
				"   left outer join status ls on ls._id = t.transtatus " +
				"   inner join entity en on t.entity = en._id " +
				" where " +
				"   t.trancompany = " + findDefaultCompany() +
				
				/* include transactions with the following types */
				"   and t.trantype in ("+types+")" +
				
				/* exclude transactions in status types 3 and 1 */
				"    and (s.type is null or s.type not in (3,1\t) ) " +
				
				/* exclude transactions linked to one of the ignored types */
				(AppUtils.isNotBlank(ignoreTypes) ? "   and (l.trantype not in ("+ignoreTypes+") or l.trantype isnull) " : "") +
				
				"   and t.entity in ("+clientid+") "+
				
				/* active status only */
				(AppUtils.isNotBlank(targetstatuses) ? "\tand (s._id in ("+targetstatuses+") or l.transtatus in ("+targetstatuses+")) " : "") +
				
				/* from-to selected date range */
				" and date(t.trandate) between date('"+AppUtils.formatDate(from)+"') and date('"+AppUtils.formatDate(to)+"') "+
				
				/* skip memorized transactions */
				" and t.tranmemorize!=1 "+
				
				" order by t.trandate asc";
		
		Cursor c = getDatabase().rawQuery(sql, null);
		if ( c.moveToFirst() )
		{
			for (int i = 0; i < c.getCount(); i++)
			{
				c.moveToPosition(i);
				
				String txnid = AppUtils.getString(c, "tnx_id");
				String tranid = AppUtils.getString(c, "tranid");
				Calendar trandate = AppUtils.readCalendar(c, "trandate");
				double saleamount = AppUtils.getDouble(c, "saleamt");
				String status = AppUtils.getString(c, "status");
				String statusid = AppUtils.getString(c, "statusid");
				String trantype = AppUtils.getString(c, "trantype");
				
				String linkName = AppUtils.getString(c, "linkname");
				String linkType = AppUtils.getString(c, "linktype");
				String linkId = AppUtils.getString(c, "linkid");
				
				cs.addSale(txnid, trantype, tranid, trandate, saleamount, statusid, status, linkName, linkType, linkId);
			}
		}
		c.close();
		
		/* open balance at the beginning - previous balance */
		double previousBalance = getOpenBalance(clientid, from, txnTypes, targetstatuses, ignoreTxnTypesForUnlinkedAssociation);
		
		/* open balance at the end of current period */
		double currentBalance = getOpenBalance(clientid, to, txnTypes, targetstatuses, ignoreTxnTypesForUnlinkedAssociation);
		
		cs.setPreviousBalance(previousBalance);
		cs.setCurrentBalance(currentBalance);
		
		
		Map<String,String> stmtOpts = loadPreferences(company.id);
		
		
		String isempty = stmtOpts.get("isempty");
		if ( new Boolean(isempty) )
		{
			stmtOpts = createStatementTemplates(context, company, false);
		}
		
		cs.setAttributes(stmtOpts);
		
		return cs;
	}
	
	public final File getDatabaseFile()
	{
		if ( this.database != null )
		{
			String path = database.getPath();
			return new File(path);
		}
		
		return null;
	}
	
	public final synchronized File backupDatabase(boolean locally, String filename)
	{
		File backupFile = null;
		
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd-kkmm");
			String ts = sdf.format(new Date());
			
			File backupTo = null;
			if ( locally )
			{
				backupTo = AppUtils.getDatabaseFolder(context);
			}
			else
			{
				backupTo = AppUtils.getDatabasesDir(context);
			}
			
			boolean exists = backupTo != null ? (backupTo.exists() || backupTo.mkdirs()) : false;
				
			if ( exists )
			{
				String devalias = AppUtils.buildDevAlias(this.prefs, "-") + (AppUtils.isNotBlank(filename) ? "-"+ AppUtils.trimToEmpty(filename) : "");
				
				backupFile = new File(backupTo, "backup-" + "V19" + devalias + "-" + ts );
				backupFile.createNewFile();
				
				String srcPath = getDatabase().getPath();
				
				File src = new File(srcPath);
				
				try
				{
					InputStream in = new FileInputStream(src);
					OutputStream out = new FileOutputStream(backupFile);
					
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0)
				    {
				    	out.write(buf, 0, len);
				    }
				    
				    out.flush();
					out.close();
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					backupFile = null;
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			backupFile = null;
		}
		
		return backupFile;
	}
	
	
	public final Long findCategoryId(SQLiteDatabase db, String cid)
	{
		if ( db == null )
		{
			db = getDatabase();
		}
		
		String where = "" +
				( AppUtils.isNotBlank(cid) ? "catcompany=? AND " : "" ) +
				"subtype=1 AND type=1";
		String[] whereArgs = AppUtils.isNotBlank(cid) ? new String[]{ cid } : null;
		Cursor c = db.query("category",new String[] {
				"_id", "name", "type", "ref" },
				where, whereArgs, null, null, null);
		
		Long catid = null;
		if ( c.moveToFirst() )
		{
			catid = AppUtils.getLong(c, "_id");
		}
		c.close();
		
		return catid;
	}
	
	public final String getStatusName(int statusid)
	{
		Cursor c = getDatabase().query("status",
				new String[]{ "_id", "name"},
				"_id="+statusid,
				null, null, null, null );
		
		if ( c.moveToFirst() )
		{
			String column = "name";
			return c.getString(c.getColumnIndex(column));
		}
		
		return "";
	}
	
	
	public final String getCustomFieldDefault(Long customFieldId, long company)
	{
		String val = "";
		Cursor c = getDatabase().query(
				"cac",
				new String[]{"cac_defvalue"},
				"cac_custfield="+customFieldId +
					" and cac_company="+company,
				null, null, null, null);
		
		if ( c.moveToFirst() )
		{
			val = AppUtils.getString(c, "cac_defvalue");
		}
		c.close();
		
		return val;
	}
	
	
	public final String getTemplateBody(String type, Company company)
	{
		Cursor cs = getEmailTemplateByApplyTo(company, type, 3, true);
		
		String body = "";
		if ( cs.moveToFirst() )
		{
			String tplbody = AppUtils.getString( cs, "et_body" );
			String tplfile = AppUtils.getString( cs, "et_file" );
			
			boolean createFrom = AppUtils.getBooleanColumn(cs, "et_createfrom");
			if ( createFrom )
			{
				if ( AppUtils.isNotBlank(tplfile ))
				{
					body = AppUtils.loadEmailTemplate(context, company, tplfile, tplbody);
				}
			}
			else
			{
				body = AppUtils.getString( cs, "et_body" );
			}
		}
		
		cs.close();
		
		return body;
	}
	
	
	public final String getNextNumber(String trantype, Company company, boolean stringize)
	{
		Long nextTranNo = null;
		if ( !AppUtils.isTranNumberEnabled(company) )
		{
			Long maxtranid = getMaxTranNo(trantype, company.id);
			nextTranNo = ++maxtranid;
		}
		
		ItemLookup lk = getNumberSequence(trantype, company.id);
		return stringize ? String.valueOf(lk.getNumber(nextTranNo)) : lk.formatNumber(nextTranNo);
	}
	
	
	public final ArrayList<Integer> getStatusIds(long company, int[] types)
	{
		ArrayList<Integer> ids = new ArrayList<Integer>();
		
		String stypes = "";
		for (int i = 0; i < types.length; i++)
		{
			int t = types[i];
			stypes += (i>0?","+t:t);
		}
		
		Cursor c = getDatabase().query("status",
				new String[]{ "_id", "name" },
				"type in ("+stypes+") and statcompany="+company  , null, null, null, null);
		
		if ( c.moveToFirst() )
		{
			int size = c.getCount();
			for (int i = 0; i < size; i++)
			{
				c.moveToPosition(i);
				int statusid = c.getInt(c.getColumnIndex("_id"));
				ids.add(statusid);
			}
		}
		c.close();
		
		return ids;
	}
	
	
	public final ArrayList<CustomFieldValue> readCustomFields(Cursor cs, long company)
	{
		ArrayList<CustomFieldValue> customFields = getEntities(company);
		readColumns(cs, customFields);
		return customFields;
	}

	public final ArrayList<CustomFieldValue> readCustomFieldsByName(Cursor cs, String customfield, long company)
	{
		ArrayList<CustomFieldValue> customFields = loadCustomFields(
				new String[]{customfield}, 1, company);
		readColumns(cs, customFields);
		return customFields;
	}
	
	
	public final Map<String, String> createStatementTemplates(Context context, Company company, boolean overwrite)
	{
		try
		{
			getDatabase().beginTransaction();
			
			long company2 = company.id;
			LocaleHelper.applyTemplateLocale(context, company);
		
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_header", "{COMPANY.NAME}", overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_subheader", "{COMPANY.ADDRESS}\n{COMPANY.PHONE}\n{COMPANY.EMAIL}", overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_logo", "{COMPANY.LOGO}", overwrite);
			
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_color", "chocolate", overwrite) ;
			
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_billperiod", this.context.getString(R.string.data_stmt_tpl_label_billperiod), overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_billperiod", this.context.getString(R.string.data_stmt_tpl_value_billperiod), overwrite);
			
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_statement", this.context.getString(R.string.data_stmt_tpl_label_statement), overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_billto", this.context.getString(R.string.data_stmt_tpl_label_billto), overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_billto", "{CUSTOMER.NAME}\n{CUSTOMER.ADDRESS}", overwrite);
			
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_summary", this.context.getString(R.string.data_stmt_tpl_label_accountsummary), overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_summary_pastbalance", this.context.getString(R.string.data_stmt_tpl_label_previousbalance), overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_summary_credits", this.context.getString(R.string.data_stmt_tpl_label_credits), overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_summary_charges", this.context.getString(R.string.data_stmt_tpl_label_newcharges), overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_summary_balance", this.context.getString(R.string.data_stmt_tpl_label_totalbalancedue), overwrite);
			
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_line_date", this.context.getString(R.string.data_stmt_tpl_label_date), overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_line_tranno", this.context.getString(R.string.data_stmt_tpl_label_invoiceno), overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_line_desc", this.context.getString(R.string.data_stmt_tpl_label_description), overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_line_charges", this.context.getString(R.string.data_stmt_tpl_label_charges), overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_line_credit", this.context.getString(R.string.data_stmt_tpl_label_credits), overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_line_balance", this.context.getString(R.string.data_stmt_tpl_label_balance), overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_line_pastbalance", this.context.getString(R.string.data_stmt_tpl_label_balanceforwarded), overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_line_newsale", this.context.getString(R.string.data_stmt_tpl_label_newsale), overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_line_payment", this.context.getString(R.string.data_stmt_tpl_label_paymentreceived), overwrite);
			
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_extra1", "", overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_title_extra2", "", overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_extra1", "", overwrite);
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_extra2", "", overwrite);
			
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_footer", this.context.getString(R.string.data_stmt_tpl_value_footer), overwrite);
			
			saveStatementTemplate(company2, AppConstants.PREFS_GROUP, "stmt_notes", "", overwrite);
			
			getDatabase().setTransactionSuccessful();
			
		} finally {
			
			LocaleHelper.setAppLocale(context, Locale.US);
			getDatabase().endTransaction();
		}
		
		return loadPreferences(company.id);
	}
	
	
	public final void clearRecentRecords(long company)
	{
		SharedPreferences.Editor editor;
		for (String key : prefs.getAll().keySet() )
		{
			if ( key.startsWith("recentrec_co_idx_" + company)	)
			{
				editor = prefs.edit();
				editor.remove(key);
				editor.commit();
			}
		}
	}
	
	
	public final void moveCustomField(long id, int scriptid, boolean movingUp, long company)
	{
		ArrayList<Long> ids = new ArrayList<Long>();
		Cursor cs = queryCustomFields(scriptid, company);
		int idx = -1;
		for (int i = 0; i < cs.getCount(); i++)
		{
			cs.moveToPosition(i);
			long itemid = AppUtils.getLong(cs, "_id");
			String customfield = AppUtils.getString(cs, "cf_name");
			ids.add(itemid);
			idx = itemid == id ? i : idx;
		}
		
		if ( idx != -1 )
		{
			Long cur = ids.get(idx);
			
			if ( movingUp )
			{
				if ( idx-1 >= 0 )
				{
					ids.set(idx, ids.get(idx-1));
					ids.set(idx-1, cur);
				}
			}
			else
			{	
				if ( idx+1 < ids.size() )
				{
					Long next = ids.get(idx+1);
					ids.set(idx+1, cur);
					ids.set(idx, next);
				}
			}			
		}
		else
		{
			return;
		}
		
		for (int pos = 0; pos < ids.size(); pos++)
		{
			Long itemid = ids.get(pos);
			
			ContentValues values = new ContentValues();
			values.put("cac_position", pos);
			getDatabase().update("cac", values, "cac_custfield="+itemid+" and "
					+"cac_company="+company, null);
		}
	}

	
	public final void moveNote(long relatedto, long id, long company, String type, boolean movingUp)
	{
		ArrayList<Long> ids = new ArrayList<Long>();
		Cursor cs = queryNotes(relatedto, company, type);
		int idx = -1;
		for (int i = 0; i < cs.getCount(); i++)
		{
			cs.moveToPosition(i);
			long itemid = AppUtils.getLong(cs, "_id");
			ids.add(itemid);
			idx = itemid == id ? i : idx;
		}
		
		Long cur = ids.get(idx);
		
		if ( movingUp )
		{
			if ( idx-1 >= 0 )
			{
				ids.set(idx, ids.get(idx-1));
				ids.set(idx-1, cur);
			}
		}
		else
		{	
			if ( idx+1 < ids.size() )
			{
				Long next = ids.get(idx+1);
				ids.set(idx+1, cur);
				ids.set(idx, next);
			}
		}
		
		for (int pos = 0; pos < ids.size(); pos++)
		{
			Long itemid = ids.get(pos);
			
			ContentValues values = new ContentValues();
			values.put("_id", itemid);
			values.put("position", pos);
			getDatabase().update("notes", values, "_id="+itemid, null);
		}
	}
	
	public final void moveAttachment(long id, long relatedto, String type, boolean movingUp)
	{
		ArrayList<Long> ids = new ArrayList<Long>();
		Cursor cs = getAttachments(relatedto, type);
		int idx = -1;
		for (int i = 0; i < cs.getCount(); i++)
		{
			cs.moveToPosition(i);
			long itemid = AppUtils.getLong(cs, "_id");
			ids.add(itemid);
			idx = itemid == id ? i : idx;
		}
		
		Long cur = ids.get(idx);
		
		if ( movingUp )
		{
			if ( idx-1 >= 0 )
			{
				ids.set(idx, ids.get(idx-1));
				ids.set(idx-1, cur);
			}
		}
		else
		{	
			if ( idx+1 < ids.size() )
			{
				Long next = ids.get(idx+1);
				ids.set(idx+1, cur);
				ids.set(idx, next);
			}
		}
		
		for (int pos = 0; pos < ids.size(); pos++)
		{
			Long itemid = ids.get(pos);
			
			ContentValues values = new ContentValues();
			values.put("_id", itemid);
			values.put("at_position", pos);
			getDatabase().update("attachments", values, "_id="+itemid, null);
		}
	}
	
	/**
	 * Move the transaction line in the given direction.
	 * @param tnxid the parent transaction ID
	 * @param lineid the line ID to be moved (up/down)
	 * @param movingUp true for moving up 1 position; false for moving down 1 position.
	 */
	public final void moveTransactionLine(long tnxid, long lineid, boolean movingUp)
	{
		ArrayList<Long> ids = new ArrayList<Long>();
		Cursor cs = getTransactionLines(tnxid);
		int idx = -1;
		for (int i = 0; i < cs.getCount(); i++)
		{
			cs.moveToPosition(i);
			long itemid = AppUtils.getLong(cs, "_id");
			ids.add(itemid);
			idx = itemid == lineid ? i : idx;
		}
		
		Long cur = ids.get(idx);
		
		if ( movingUp )
		{
			if ( idx-1 >= 0 )
			{
				ids.set(idx, ids.get(idx-1));
				ids.set(idx-1, cur);
			}
		}
		else
		{	
			if ( idx+1 < ids.size() )
			{
				Long next = ids.get(idx+1);
				ids.set(idx+1, cur);
				ids.set(idx, next);
			}
		}
		
		for (int pos = 0; pos < ids.size(); pos++)
		{
			Long itemid = ids.get(pos);
			
			ContentValues values = new ContentValues();
			values.put("_id", itemid);
			values.put("lineno", pos);
			getDatabase().update("transactionlines", values, "_id="+itemid, null);
		}
	}
	
	public final void setTransactionMemo(Long tnxid, String text)
	{
		ContentValues values = new ContentValues();
		values.put("_id", tnxid);
		values.put("trantype", "itemreceipt");
		values.put("tranmemo", text);
		setTimestamps(values);
		
		getDatabase().update("transactions", values, "_id="+tnxid, null);
	}
	
	
	public final void setTransactionDate(Long tnxid, Calendar date)
	{
		ContentValues values = new ContentValues();
		values.put("_id", tnxid);
		values.put("trantype", "itemreceipt");
		values.put("trandate", AppUtils.formatDateTime(date.getTime()));
		setTimestamps(values);
		
		getDatabase().update("transactions", values, "_id="+tnxid, null);
	}
	
	
	public final void savePreferences(Map<String, String> values)
	{
		Set<String> keys = values.keySet();
		
		ContentValues p_values = new ContentValues();

		for (String key : keys)
		{
			String val = values.get(key);

			p_values.clear();
			p_values.put("p_key", key);
			p_values.put("p_value", val);
			setTimestamps(p_values);
			
			getDatabase().update(
					"prefs",
					p_values,
					"p_key=? and p_group="
							+ AppConstants.PREFS_GROUP, new String[]{ key });

			
		}
	}
	
	
	public final boolean updateItemQuantity(long itemid, double availableqty)
	{
		ContentValues values = new ContentValues();
		values.put("_id", itemid);
		values.put("availableqty", availableqty);
		values.put("onhand", availableqty);
		setTimestamps(values);
		
		int updated = getDatabase().update("item", values, "_id="+itemid, null);

		return updated > 0;
	}
	
	public final boolean deleteTransactionLine(long tnxlineid, long tnxid, long company)
	{
		boolean deleted = false;
		
		try
		{
			getDatabase().beginTransaction();
			
			Cursor c = getTransactionLine(tnxlineid, company);
			if ( c.moveToFirst() )
			{
				int cnt = getDatabase().delete("transactionlines", "_id="+tnxlineid, null);
				
				if ( cnt > 0 )
				{
					deleted = true;
					
					adjustInventory(c, "itemreceipt");
				}
			}
			
			if ( deleted )
			{
				updateTransactionStatus(company, tnxid);
				getDatabase().setTransactionSuccessful();
			}
			
		} finally {
			
			getDatabase().endTransaction();
		}
		
		return deleted;
	}
	
	public final boolean updateVendorPrice(long company, long vendorpriceid, ContentValues values)
	{
		updatePreferredVendorPrice(values, company);
		
		int cnt = getDatabase().update(
				"vendorprice", values, "_id="+vendorpriceid, null);
		
		return cnt > 0;
	}
	
	public final boolean removeLine(long lineid, long intoTranId, Company company)
	{
		boolean result = false;
		
		Cursor c = getTransactionLine(lineid, company.id);
		if ( c.moveToFirst() )
		{
			result = insertLine(intoTranId, c, company);
		}
		
		return result;
	}
	
	public final boolean updateStatus(long id, ContentValues values)
	{
		setTimestamps(values);
		
		int cnt = getDatabase().update("status", values, "_id="+id, null);
		
		return cnt > 0;
	}

	public final boolean deleteTransaction(long tnxlineid, String trantype, Company company)
	{
		boolean deleted = false;
		
		try
		{
			getDatabase().beginTransaction();
			
			long parentid = 0;
			Cursor c = getTransactionLine(tnxlineid, company.id);
			if ( c.moveToFirst() )
			{
				parentid = AppUtils.getLong(c, "parent");
				
				int cnt = getDatabase().delete("transactionlines", "_id="+tnxlineid, null);
				
				if ( cnt > 0 )
				{
					/* reverse the inventory quantity for the affected transaction types */
					if ( "invoice".equals(trantype) || "cashsale".equals(trantype) )
					{
						adjustInventory(c, trantype);
					}
					
					if ( "salesorder".equals(trantype) )
					{
						adjustInventory(c, trantype);
					}
					
					if ( "vendorbill".equals(trantype) )
					{
						adjustInventory(c, trantype);
					}
					
					deleted = true;
				}
			}
			
			if ( deleted )
			{
				// recalculate transaction totals
				recalculateTotals(company, parentid);
				copyTransaction(parentid);
				getDatabase().setTransactionSuccessful();
			}

			
		} finally {
			
			getDatabase().endTransaction();
		}
		
		return deleted;
	}

	
	
	public final boolean setSignaturePath(long id, String path, String timestamp)
	{
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("signpath", path);
		
		if ( AppUtils.isNotBlank(timestamp) )
		{
			Long mms = new Long(timestamp);
			Date signdate = new Date(mms);
			
			values.put("signdate", AppUtils.formatDateTime(signdate));
		}
		else
		{
			values.put("signdate", "");
		}
		
		int cnt = getDatabase().update("transactions", values, "_id="+id, null);
		
		return cnt > 0;
	}
	
	public final boolean setSignature(long id, String signby, Date signdate, String signtext)
	{
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("signedby", signby);
		values.put("signdate", AppUtils.formatDateTime(signdate));
		values.put("signtext", signtext);		
		
		int cnt = getDatabase().update("transactions", values, "_id="+id, null);

		return cnt > 0;
	}
}
