package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class TransactionStore implements Serializable {

	private final Context context;
	private DatabaseHelper helper;
	private SQLiteDatabase database;
	private SharedPreferences prefs;


	public final boolean updateNote(long noteid, String note, Date date, boolean isPublic ) {
		ContentValues values = new ContentValues();
		values.put("_id", noteid);
		values.put("note", note);
		values.put("ispublic",AppUtils.booleanToInt(isPublic));
		String _date = AppUtils.formatDateTime(date) ;
		values.put("date", _date);
		setTimestamps(values);
		return getDatabase().update("notes", values, "_id=" + noteid, null) > 0;
	}

	public final boolean updateTranDueDate(long invoiceNo,Date duedate) {
		ContentValues values = new ContentValues();
		String stDueDate = AppUtils.formatDateTime(duedate);
		values.put("tranduedate", stDueDate);
		return getDatabase().update("transactions", values, "_id=" + invoiceNo, null) > 0;
	}

	public final boolean deletePayMethod(long methodid, boolean forceDel) throws RecordInUseException {
		
		if(!forceDel){
			Cursor c = getDatabase().query("transactions", new String[]{}, "paymethod=" + methodid, null, null, null, null);
			if(c.moveToNext()){
				if(c.getLong(0) > 0){
					throw new RecordInUseException();					
				}
			}
		}
		return getDatabase().delete("paymethod", "_id=" + methodid, null) > 0;
	}

	// Update a memorized transaction
	public final boolean updateMemorize(ContentValues initialValues, long id) {
		normalizeMemorized(initialValues);
		return getDatabase().update("memorize", initialValues, "_id=" + id, null) > 0;
	}

	public final boolean updateTransaction(ContentValues values, Boolean isEstimateToSOConv, Company company) {
		
		boolean isSuccess = true;
		try {
			getDatabase().beginTransaction();
			
			Long id = values.getAsLong("_id");
			String burl = values.getAsString("entity");

			prepareTransactionValues(values);

			// Update the header
			isSuccess = getDatabase().update("transactions", values, "_id=" + id, null) > 0;

			if(isSuccess && isEstimateToSOConv) {
				Long last_tran_number = values.getAsLong("tranno");
				String trantype = values.getAsString("trantype");
				updateNextNumber(trantype, company, last_tran_number);
			}
			
			if(isSuccess && AppUtils.isNotBlank(burl)) {
				ContentValues cvals = new ContentValues();
				cvals.put("entity", burl);
				getDatabase().update("transactions", cvals, "linkid=? and trantype=?", new String[]{"" + id, "customerpayment"});
			}
			getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
		}
		return isSuccess;
	}
	
	public final boolean changeTransactionStatus(ContentValues values, String comments) {
		boolean retVal = false; 
		try {
			getDatabase().beginTransaction();

			if(updateTransactionValues(values)){
				long tranId = values.getAsLong("_id");
				int newStatus = values.getAsInteger("transtatus");
				String newStatusDesc = this.getStatusName(newStatus );
				String message = "Changed status to " + newStatusDesc;

				addTransaction(message, tranId, comments);
				getDatabase().setTransactionSuccessful();
				retVal = true;
			}
		} catch(Exception ex) {
			
		} finally {
			getDatabase().endTransaction();
		}

		return retVal;
	}

	public final boolean resetTemplates(Context act, Company company, String persona) {
		String templateLang = company.getSetting("co_tpl_lang");
		boolean bRet = false;
		if (AppUtils.isNotBlank(templateLang)) {
			bRet = true;
			try {
				getDatabase().beginTransaction();

				if (persona.equals("emailsms") || persona.equals("all")) {
					// Email templates
					if (!hasEmailTemplate(company, 1, templateLang)) {
						CompanySeeder.insertEmailTemplates(act, getDatabase(), "" + company.id, true);
					}

					hasEmailTemplate(company, 3, templateLang);
				}

				if (persona.equals("totals") || persona.equals("all")) {
					createDefaultTemplates(act, company, "q");
					createDefaultTemplates(act, company, "o");
					createDefaultTemplates(act, company, "i");
					createDefaultTemplates(act, company, "c");
				}

				if (persona.equals("columns") || persona.equals("all")) {
					String[] inits = { "q", "o", "i", "c" };
					for (String init : inits) {
						deletePref(company.id, "tpl_col_headers_" + init);
						deletePref(company.id, "tpl_col_values_" + init);
					}
				}

				if (persona.equals("statement") || persona.equals("all")) {
					createStatementTemplates(act, company, true); 
				}

				getDatabase().setTransactionSuccessful();
			} finally {
				getDatabase().endTransaction();
			}
		}
		return bRet;
	}

	public final boolean saveItemReceiptLine(Company company, long shId, ContentValues item) {
		try {
			getDatabase().beginTransaction();
			long itemRLId = item.getAsLong("_id");
			long head = item.getAsLong("parent");
			long itemCode = item.getAsLong("item");
			long linelinkid = item.getAsLong("linelinkid");

			String memo = item.getAsString("memo");
			String quantity = item.getAsString("quantity");
			String thisRate = item.getAsString("rate");

			ContentValues moreValues = this.lineItemValues(company, itemCode, memo, thisRate, quantity, linelinkid);			moreValues.put("_id", itemRLId);
			this.updateLineItem(moreValues, "itemreceipt");
			this.recalculateTotals(company, head);

			refreshLinkedLines(company.id, shId);

			getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
		}
		return true;
	}
	
	public final boolean fillTransactionLines(Company company, long tranId, ArrayList<String> items, Double defaultQty) {
		try {
			getDatabase().beginTransaction();
			getDatabase().setLockingEnabled(false);

			if(items != null){
				if(defaultQty == null){
					defaultQty = 1d;
				}
				
				Cursor cs = getTransactionDetail(tranId);
				String tran_type = AppUtils.getCursorString(cs, "trantype");
				String trantaxrate = AppUtils.getCursorString(cs, "trantaxrate");
				String trantax2rate = AppUtils.getCursorString(cs, "trantax2rate");
				boolean trantaxinc = AppUtils.getBooleanColumn(cs, "trantaxinc");
				boolean tran_taxable = AppUtils.getBooleanColumn(cs, "trantaxable");
				int tran_taxtype = AppUtils.defaultFlag(tran_taxable, AppUtils.getIntColumn(cs, "trantaxtype"));

				long custid = AppUtils.getLongColumn(cs, "entity");
				Cursor customer = getCustomerDetails(custid);

				long pricelevel = 0;
				if(customer.moveToFirst()){
					Long custprice = null;

					if (customer.moveToFirst()) {
						custprice = AppUtils.getLongColumn(customer, "custprice");
					}

					loadPriceLevels(company.id);
					PriceLevel pl = null;
					if(custprice != null){
						pl = getPriceLevel(custprice);
					}else{
						pl = getBasePriceLevel(company.id);
					}

					if(pl != null){
						pricelevel = pl.getId();
					}
				}
				customer.close();

				ContentValues valuesLines = new ContentValues();
				for (String item : items) {

					long itemcode = Long.valueOf(item);
					Cursor c = getItemById(itemcode);
					if (c.moveToFirst()) {
						double rate = AppUtils.getDoubleColumn(c, "purchaseprice");

						rate = AppUtils.getDoubleColumn(c, "retailprice");
						// use custom price, if any
						Double price = getCalculatedPrice("" + itemcode, pricelevel);
						if(price != null){
							rate = price;
						}
						
						String type = AppUtils.getCursorString(c, "itemtype");
						
						String memo = "";
						if (AppUtils.isVendorOrPurchase(tran_type)) {
							memo = AppUtils.getCursorString(c, "purchasedesc");
						} else {
							memo = AppUtils.getCursorString(c, "description");
						}

						if(AppUtils.isBlank(memo)){
							memo = AppUtils.getCursorString(c, "description");
						}

						if(AppUtils.isBlank(memo) && (type == null || !type.equals("5"))) {
							memo = "";
						}

						String code = AppUtils.getCursorString(c, "TAXRATE");
						boolean istaxable = AppUtils.getBooleanColumn(c, "istaxable");

						istaxable = (tran_taxtype == 1) ? false : istaxable;
						double taxrate = 0.0d;
						double tax2rate = 0.0d;
						if(tran_taxable){
							if(istaxable){
								if(AppUtils.isNotBlank(code)){
									istaxable = true;
								}else{
									if(AppUtils.isNotBlank(trantaxrate)){
										code = trantaxrate;
										istaxable = true;
									}else{
										code = company.defaultTaxRate;
										istaxable = true;
									}
								}
							}else{
								code = trantaxrate;
							}
						}
						else{
							code = null;
							trantax2rate = null;//as per tran_taxable flag
						}
						taxrate = AppUtils.parseDoubleOrZero(code);
						tax2rate = AppUtils.parseDoubleOrZero(trantax2rate);
						// both taxes apply only when the item and the transaction are taxable
						boolean istax2able = (istaxable && tran_taxable) ? true : false;


						double thisAmount = 0;
						double thisTax = 0;
						double thisTax2 = 0;
						double thisDiscount = 0;
						double thisGrossAmt = 0;
						String  pp_in_b_cus = AppUtils.getCursorString(c, "purchaseprice");
						
						LineAmounts amounts = this.calculateLineAmounts(defaultQty, rate, istax2able, istax2able, taxrate, tax2rate, thisDiscount, false, false, pp_in_b_cus, null, tran_taxable, tran_taxtype, trantaxinc);
						thisTax = amounts.tax;
						thisTax2 = amounts.tax2;
						thisDiscount = amounts.discount;
						thisAmount = amounts.amount;
						thisGrossAmt = amounts.grossAmount;
						double cal_item_cost = amounts.itemCost;

						valuesLines.clear();
						valuesLines.put("item", itemcode);
						valuesLines.put("parent", tranId);
						valuesLines.put("amount", AppUtils.formatAmount2(thisAmount));
						valuesLines.put("discount", AppUtils.formatAmount2(thisDiscount));
						valuesLines.put("grossamt", AppUtils.formatAmount2(thisGrossAmt));
						valuesLines.put("memo", memo);
						valuesLines.put("quantity", defaultQty);
						valuesLines.put("rate", rate);
						valuesLines.put("taxamt", (istax2able ? AppUtils.formatAmount2(thisTax) : "0"));
						valuesLines.put("tax2amt", (istax2able ? AppUtils.formatAmount2(thisTax2) : "0"));
						valuesLines.put("taxrate", (istax2able ? AppUtils.formatAmount2(taxrate) : "0"));
						valuesLines.put("tax2rate", (istax2able ? AppUtils.formatAmount2(tax2rate) : "0"));
						valuesLines.put("itemcost", AppUtils.formatAmount2(cal_item_cost));
						insertTransactionLine(company, valuesLines);
					}
                    c.close();
				}
                cs.close();
			}
			getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().setLockingEnabled(true);
			getDatabase().endTransaction();
		}
		return true ;
	}

	
	public final boolean insertTransactionLine(Company company,
			ContentValues linesValues) {
		boolean retVal = false;
		try {
			getDatabase().beginTransaction();

			Long head = linesValues.getAsLong("parent");
			String trantype = getTranType(head);
			

			String[] ph = { "trancompany", "entity" };
			Cursor cph = getDatabase().query("transactions", ph, "_id=" + head, null, null, null, null);
			cph.moveToFirst();
			long entity = AppUtils.getLongColumn(cph, "entity");
		

		
			long trancompany = AppUtils.getLongColumn(cph, "trancompany");
			linesValues.put("linecompany", trancompany);
			
			head  = linesValues.getAsLong("parent");
			if(head != null){
				int count = getTransactionLines(head).getCount();
				linesValues.put("lineno", (count + 1)); //lineno goes from 1 
				retVal = getDatabase().insert("transactionlines", null, linesValues) > 0;
			}
			
			if(retVal){
				recalculateTotals(company, head);
				copyTransaction(head);
				double rate = linesValues.getAsDouble("rate");
				double qty = linesValues.getAsDouble("quantity");
				long itemid = linesValues.getAsLong("item");
				if ("invoice".equals(trantype) || "cashsale".equals(trantype)) {
					this.adjustOnHand(itemid, qty, false, false);
				}
				
				if ("vendorbill".equals(trantype)) {
					this.adjustOnHand(itemid, qty, true, false);
				}
				
				if ("salesorder".equals(trantype)) {
					this.adjustAvailableQty(itemid, qty, false);
				}
				
				getDatabase().setTransactionSuccessful();
			}
		} finally {
			getDatabase().endTransaction();
		}
		return retVal;
	}

	public final boolean migrateDatabase(File dBPath, File tempDbPath){
		boolean isSuccess = false, canBackup = false;
		helper.close();
		String tempTmpDbDirPath = tempDbPath.getParent() + File.separator + "tmp_" + tempDbPath.getName();
		File tempTmpDbPath = new File(tempTmpDbDirPath);

		if(!tempTmpDbPath.exists()){
			try {
				tempTmpDbPath.createNewFile();
			} catch (IOException e) {

			}
		}

		if(tempTmpDbPath.exists()){
			canBackup = AppUtils.copyFile(tempDbPath, tempTmpDbPath);
		}

		if(canBackup){

			SQLiteDatabase dbtmp = SQLiteDatabase.openOrCreateDatabase(tempTmpDbPath, null);
			isSuccess = true;

			try {
				dbtmp.beginTransaction();

				dbtmp.execSQL(AppConstants.CREATE_DBVERSION_TABLE);
				dbtmp.execSQL("insert into dbversion(versionno) values(19)");

				dbtmp.execSQL(AppConstants.CREATE_TRANNUMBERS_TABLE);
				dbtmp.execSQL("insert into trannumbers(recordtype) values('vendorbill') ");
				dbtmp.execSQL("insert into trannumbers(recordtype) values('itemreceipt') ");
				dbtmp.execSQL("insert into trannumbers(recordtype) values('cashsale') ");
				dbtmp.execSQL("insert into trannumbers(recordtype) values('customerdeposit') ");
				dbtmp.execSQL("insert into trannumbers(recordtype) values('customerpayment') ");

				dbtmp.execSQL("insert into trannumbers(recordtype) values('estimate') ");
				dbtmp.execSQL("insert into trannumbers(recordtype) values('invoice') ");
				dbtmp.execSQL("insert into trannumbers(recordtype) values('salesorder') ");
				dbtmp.execSQL("insert into trannumbers(recordtype) values('cashsale') ");
				dbtmp.execSQL("insert into trannumbers(recordtype) values('purchaseorder') ");

				dbtmp.execSQL("insert into trannumbers(recordtype) values('customercredits') ");

				dbtmp.execSQL(AppConstants.UPGRADE_SCRIPT_19);

				dbtmp.execSQL(AppConstants.INSERT_STATUSES);

				dbtmp.execSQL(AppConstants.INSERT_PRICES);

				/*--------------------------------------------update table add columns------------------------------*/
				dbtmp.execSQL("ALTER TABLE category " +
						"ADD COLUMN lastupdated date;");

				dbtmp.execSQL("ALTER TABLE category " +
						"ADD COLUMN datecreated date;");

				dbtmp.execSQL("ALTER TABLE entity " +
						"ADD COLUMN entityexternalid text;");

				dbtmp.execSQL("ALTER TABLE entity " +
						"ADD COLUMN lastupdated date;");

				dbtmp.execSQL("ALTER TABLE entity " +
						"ADD COLUMN datecreated date;");


				dbtmp.execSQL("ALTER TABLE item " +
						"ADD COLUMN lastupdated date;");

				dbtmp.execSQL("ALTER TABLE item " +
						"ADD COLUMN datecreated date;");

				dbtmp.execSQL("ALTER TABLE item " +
						"ADD COLUMN itemtaxcode integer;");

				dbtmp.execSQL("ALTER TABLE item " +
						"ADD COLUMN purchaseprice real;");

				dbtmp.execSQL("ALTER TABLE notes " +
						"ADD COLUMN lastupdated date;");

				dbtmp.execSQL("ALTER TABLE notes " +
						"ADD COLUMN datecreated date;");

				dbtmp.execSQL("ALTER TABLE notes " +
						"ADD COLUMN ispublic integer default 0;");

				dbtmp.execSQL("ALTER TABLE paymethod " +
						"ADD COLUMN lastupdated date;");
				dbtmp.execSQL("ALTER TABLE paymethod " +
						"ADD COLUMN datecreated date;");

				dbtmp.execSQL("ALTER TABLE status " +
						"ADD COLUMN lastupdated date;");
				dbtmp.execSQL("ALTER TABLE status " +
						"ADD COLUMN datecreated date;");


				dbtmp.execSQL("ALTER TABLE taxcode " +
						"ADD COLUMN lastupdated date;");
				dbtmp.execSQL("ALTER TABLE taxcode " +
						"ADD COLUMN datecreated date;");


				dbtmp.execSQL("ALTER TABLE transactionlines " +
						"ADD COLUMN lastupdated date;");
				dbtmp.execSQL("ALTER TABLE transactionlines " +
						"ADD COLUMN datecreated date;");

				dbtmp.execSQL("ALTER TABLE transactionlines " +
						"ADD COLUMN itemcost real;");

				dbtmp.execSQL("ALTER TABLE transactionlines " +
						"ADD COLUMN discountpct integer;");

				dbtmp.execSQL("ALTER TABLE transactionlines " +
						"ADD COLUMN discountrate real;");

				dbtmp.execSQL("ALTER TABLE transactionlines " +
						"ADD COLUMN linepaymethod integer;");
				dbtmp.execSQL("ALTER TABLE transactionlines " +
						"ADD COLUMN linelinkid integer;");

				dbtmp.execSQL("ALTER TABLE transactionlines " +
						"ADD COLUMN linelinktype text;");

				dbtmp.execSQL("ALTER TABLE transactions " +
						"ADD COLUMN trancost real;");
				dbtmp.execSQL("ALTER TABLE transactions " +
						"ADD COLUMN trantaxcode real;");
				dbtmp.execSQL("ALTER TABLE transactions " +
						"ADD COLUMN trantaxable integer default 0;");
				dbtmp.execSQL("ALTER TABLE transactions " +
						"ADD COLUMN applydisc real;");
				dbtmp.execSQL("ALTER TABLE transactions " +
						"ADD COLUMN applydiscpct real;");
				dbtmp.execSQL("ALTER TABLE transactions " +
						"ADD COLUMN applydisc_ispct integer default 0;");
				dbtmp.execSQL("ALTER TABLE transactions " +
						"ADD COLUMN shipaddress text;");
				dbtmp.execSQL("ALTER TABLE transactions " +
						"ADD COLUMN lastupdated date;");
				dbtmp.execSQL("ALTER TABLE transactions " +
						"ADD COLUMN datecreated date;");

				dbtmp.execSQL("ALTER TABLE notes " +
						"ADD COLUMN position integer;");

				dbtmp.setTransactionSuccessful();
			} catch (Exception ex) {
				isSuccess = false;
				ex.printStackTrace();
			} finally {
				dbtmp.endTransaction();
				dbtmp.close();
			}
			if (isSuccess) {
				isSuccess = restoreDatabase(dBPath, tempTmpDbPath);
			}

			tempTmpDbPath.delete();
		}
		return isSuccess;
	}

	public final boolean saveLogo(Long cid, ContentValues initialValues, boolean deleteme) {
		try {
			getDatabase().beginTransaction();
			//save to preference and clear the field in the db
			String logo = AppUtils.trimToEmpty(initialValues.getAsString("co_lgurl"));
			if(deleteme){
				deletePref(cid, "co_dbox_logo");
			}else{
				initialValues.putNull("co_lgurl");
				savePreference(cid, "co_dbox_logo", logo);
			}
			updateCompany(cid, initialValues);

			getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
		}
		return true;
	}

	public final boolean saveValuesList(ArrayList<ContentValues> values, Company comp) {

		for (ContentValues cv : values) {
			this.insertTransaction(cv, comp);
		}
		return true;
	}

	public final boolean updateTranNumbers(HashMap<String, ContentValues> values) {
		try {
			getDatabase().beginTransaction();

			long cid = findDefaultCompany();

			getDatabase().update("trannumbers", values.get("estimate"),  
				"recordtype='estimate' and company=" + cid, null);

			getDatabase().update("trannumbers", values.get("salesorder"),  
				"recordtype='salesorder' and company=" + cid, null);

			getDatabase().update("trannumbers", values.get("cashsale"),  
				"recordtype='cashsale' and company=" + cid, null);

			getDatabase().update("trannumbers", values.get("invoice"),  
				"recordtype='invoice' and company=" + cid, null);

			getDatabase().update("trannumbers", values.get("customerpayment"), 
				"recordtype='customerpayment' and company=" + cid, null);

			getDatabase().setTransactionSuccessful();

		} finally {
			getDatabase().endTransaction();
		}

		return true;
	}

	public final boolean setTranProcessed(boolean isTrue, long recordId) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("_id", recordId);
		updateValues.put("tranprocessed", AppUtils.booleanToInt(isTrue));
		setTimestamps(updateValues);
		return getDatabase().update("transactions", updateValues, "_id=" + recordId, null) > 0;
	}

	public final boolean deleteProject(long projId) {
		boolean isSuccess = isProjectUnused(projId);

		if(isSuccess){
			try {
				getDatabase().beginTransaction();
				
				getDatabase().delete("notes", "refid=? and reftype=?", new String[]{projId+"", "project"});
				getDatabase().delete("project", "_id=" + (projId), null);
				getDatabase().setTransactionSuccessful();
			} finally {
				getDatabase().endTransaction();
			}
		}
		
		return isSuccess;
	}

	public final void resetStatusExtIds(long comp_id){
		
		ArrayList<Integer> stats = getStatusIds(comp_id, new int[]{31, 32, 33, 35, 36, 34});
		for (int i = 0; i < stats.size(); i++) {
			int statusId = stats.get(i);
			ContentValues statusValues = new ContentValues();
			switch(i){
			case 0:statusValues.put("statextid", 0); statusValues.put("statextid_2",  "None");break;
			case 1:statusValues.put("statextid", 1); statusValues.put("statextid_2",  "Pending");break;
			case 2:statusValues.put("statextid", 2); statusValues.put("statextid_2",  "Awarded");break;
			case 3:statusValues.put("statextid", 3); statusValues.put("statextid_2",  "In progress");break;
			case 4:statusValues.put("statextid", 4); statusValues.put("statextid_2",  "Closed");break;
			case 5:statusValues.put("statextid", 5); statusValues.put("statextid_2",  "Not awarded");break;
			}
			statusValues.put("statexttype", "qb");
			updateStatusExt(statusId, statusValues);
		}
	}
	
	public final Cursor getMemorizeCursor(long memId) {
		String[] columnsToReturn = { "_id", "mem_action", "mem_co", "mem_freq", "mem_name", "mem_nextdate", "mem_remainingno", "mem_refid", "mem_reftype", "mem_status" };
		Cursor cursor = getDatabase().query("memorize", columnsToReturn, "_id=" + memId, null, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	public final boolean deleteMemorize(long memId) {
		try {
			getDatabase().beginTransaction();            
			
			Cursor mem = getMemorizeCursor(memId);
			long tranId = 0;
			if(mem.moveToFirst()){
				tranId = AppUtils.getLongColumn(mem, "mem_refid");
			}
			mem.close();
			deleteTransaction(tranId);
			getDatabase().delete("memorize", "_id=" + memId, null);

			getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
		}

		return true;
	}

	public final long getMemorizeIdByRef(long refId) {
		String[] columnsToReturn = { "_id", "mem_action", "mem_co", "mem_freq", "mem_name", "mem_nextdate", "mem_remainingno", "mem_refid", "mem_reftype", "mem_status" };
		Cursor cursor = getDatabase().query("memorize", columnsToReturn, "mem_refid=" + refId, null, null, null, null);
		if(cursor.moveToFirst()){
			return AppUtils.getLongColumn(cursor, "_id");
		}
		return 0;
	}

	public final long getMemorizeRefId(long memId) {
		Cursor mem = getMemorizeCursor(memId);
		long tranId = 0;
		if(mem.moveToFirst()){
			tranId = AppUtils.getLongColumn(mem, "mem_refid");
		}
		mem.close();
		return tranId;
	}

	public final Date[] getTranDateRange(long compid) {
		ArrayList<Integer> closedTransactions = getStatusIds(compid, new int[]{1, 3});

		String trClosed = AppUtils.joinInts(closedTransactions, ",");
		String query = " select "
				+ "  max(t.trandate) as max, "
				+ " min(t.trandate) as min " 
				+ " from transactions t " 
				+ " where "
				+ "  \tt.trancompany = ? and "
				+ " \tt.trantype in ('invoice', 'cashsale') and  "
				+ "  t.transtatus not in (" + trClosed + ") ";
		String[] args = new String[] { compid + "" };

		Cursor c = getDatabase().rawQuery(query, args);
		Date[] dateRange = new Date[2];
		if (c.moveToFirst()) {

			Calendar mindate = AppUtils.readCalendar(c, "min");
			Calendar maxdate = AppUtils.readCalendar(c, "max");

			if (mindate != null) {
				dateRange[0] = mindate.getTime();
			}
			if (maxdate != null) {
				dateRange[1] = maxdate.getTime();
			}
		}

		c.close();
		return dateRange;
	}
}
