package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import com.ixnelio.android.mobilebiz.pro.ui.ItemReceipt;
import com.ixnelio.android.mobilebiz.pro.ui.ItemReceiptLine;
import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TransactionStore implements Serializable {

	private final Context context;


	private DatabaseHelper helper;
	private SharedPreferences prefs;


	public final long addItemReceipt(long itemReceiptId, long orderId, long entityId, Calendar trandate, ContentValues line, Company company) {
		long receiptId = itemReceiptId;

		try {
			getDatabase().beginTransaction();
			if (receiptId == 0) {
				ContentValues tranHeader = new ContentValues();
				tranHeader.put("trancompany", company.id);
				tranHeader.put("entity", entityId);
				tranHeader.put("trandate", AppUtils.formatDateTime(trandate.getTime()));
				tranHeader.put("tranduedate", AppUtils.formatDateTime(trandate.getTime()));
				tranHeader.put("trantype", "itemreceipt");
				tranHeader.put("linkid", orderId);
				tranHeader.put("linktype", "purchaseorder");
				setTimestamps(tranHeader);

				resolveStatus(tranHeader, company);

				boolean isTranNumberEnabled = AppUtils.isTranNumberEnabled(company);
				assignTranNumber(tranHeader, isTranNumberEnabled, company.id);

				receiptId = getDatabase().insert("transactions", null, tranHeader);

				if (isTranNumberEnabled) {
					updateNextNumber("itemreceipt", company, null);
				}
			}

			long itemId = line.getAsLong("item").longValue();
			double quantity = line.getAsDouble("quantity").doubleValue();

			double pendingQty = getReceivedQtyDifference(orderId, itemId, null);

			if (pendingQty > 0) {
				if (quantity > pendingQty) {
					line.put("quantity", pendingQty);
				}
				line.put("parent", receiptId);
				line.put("taxrate", 0);
				line.put("tax2rate", 0);
				line.put("taxamt", 0);
				line.put("tax2amt", 0);
				line.put("discount", 0);

				getDatabase().insert("transactionlines", null, line);

				recalculateTotals(company, receiptId);

				adjustOnHand(itemId, (quantity > pendingQty) ? pendingQty : quantity, true, false);
			}

			updateTransactionStatus(company.id, orderId);

			getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
		}

		return receiptId;
	}


	public final long receivePurchaseOrder(long id, Company company) {
		long itemReceiptId = 0;
		Cursor tran = getTransactionDetail(id);

		if (tran.moveToFirst()) {
			String transtype = AppUtils.getCursorString(tran, "trantype");

			ArrayList<Integer> salesOpenStatuses = getStatusIds(company.id, new int[] {
			 21, 22, 23, 24 });
			int transtatus = AppUtils.getIntColumn(tran, "transtatus");

			if (AppUtils.isPurchaseOrder(transtype) && salesOpenStatuses.contains(transtatus)) {
				try {
					getDatabase().beginTransaction();
					long entityId = AppUtils.getLongColumn(tran, "entity");
					Calendar trandate = Calendar.getInstance();

					Cursor lines = getTransactionLines(id);
					for (int i = 0; i < lines.getCount(); i++) {
						lines.moveToPosition(i);
						long linelinkId = AppUtils.getLongColumn(lines, "_id");
						String itemname = null;
						long itemId = AppUtils.getLongColumn(lines, "item");
						String price = AppUtils.getCursorString(lines, "rate");
						String quantity = AppUtils.getCursorString(lines, "quantity");
						String description = AppUtils.getCursorString(lines, "description");
						String purchaseLineDescription = AppUtils.getCursorString(lines, "purchasedesc");

						Cursor vendorPrice = getDatabase().query("vendorprice", new String[] { "vp_itemname" }, "vp_item=" + itemId + " and vp_vendor=" + entityId, null, null, null, null);

						if (vendorPrice.moveToFirst()) {
							itemname = AppUtils.getCursorString(vendorPrice, "vp_itemname");
						}

						vendorPrice.close();

						itemname = AppUtils.trimToEmpty(itemname);

						if (AppUtils.isBlank(itemname)) {
							itemname = purchaseLineDescription;
						}
						if (AppUtils.isBlank(itemname)) {
							itemname = description;
						}

						itemReceiptId = addItemReceipt(itemReceiptId, id, entityId, trandate, lineValues(company, itemId, itemname, price, quantity, linelinkId), company);
					}

					getDatabase().setTransactionSuccessful();
				} finally {
					getDatabase().endTransaction();
				}
			}
		}
		tran.close();
		return itemReceiptId;
	}


	public final long insertEntity(ContentValues cv) {
		prepareEntityValues(cv);
		long entityId = getDatabase().insert("entity", null, cv);
		return entityId;
	}


	public final long insertTaxCode(ContentValues cv, Company c) {
		setTimestamps(cv);
		cv.put("taxcompany", Long.valueOf(c.id));
		long taxCodeId = getDatabase().insert("taxcode", null, cv);
		return taxCodeId;
	}


	public final long insertTransaction(ContentValues cv, Boolean updateTranNumber) {

		String tranType = cv.getAsString("trantype");

		prepareTransactionValues(cv);

		Company company = getDefaultCompanyRecord();

		long companyId = company.id;

		boolean isTranNumberEnabled = AppUtils.isTranNumberEnabled(company);

		assignTranNumber(cv, isTranNumberEnabled, companyId);

		long transactionId = getDatabase().insert("transactions", null, cv);

		cv.put("_id", transactionId);

		updateLinkedTransactions(cv);

		Long transactionNumber = cv.getAsLong("tranno");

		if ((updateTranNumber && transactionNumber != null)) {
			updateNextNumber(tranType, company, transactionNumber);
		} else {
			updateNextNumber(tranType, company, null);
		}

		copyAttachments(company.id, transactionId, tranType);

		return transactionId;
	}


	public final long insertCustomField(ContentValues cv, String fieldDefaultValue, ArrayList<String> types, long entityId) {
		long customFieldId = 0;

		try {
			getDatabase().beginTransaction();

			createCustomField(cv);

			customFieldId = getDatabase().insert("cf", null, cv);

			Integer subtype = cv.getAsInteger("cf_subtype");

			String tableName = null;

			switch (subtype) {
			case 1:
				tableName = "transactions";
				break;
			case 2:
				tableName = "transactionlines";
				break;
			case 3:
				tableName = "entity";
				break;
			case 4:
				tableName = "item";
				break;
			case 5:
				tableName = null;
				break;
			case 6:
				tableName = "project";
				break;
			case 7:
				tableName = "company";
				break;
			}

			String columnName = null;
			Integer columnType = null;

			String dataType = null;

			Cursor cursor = getDatabase().query("cf", new String[] { "cf_col", "cf_type" }, "_id=" + customFieldId, null, null, null, null);
			if (cursor.moveToFirst()) {
				columnName = AppUtils.getCursorString(cursor, "cf_col");
				columnType = AppUtils.getIntColumn(cursor, "cf_type");
				dataType = "text";
			}

			// Add the field's column to the table of the record type it belongs to
			String createSql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + dataType + ";";

			getDatabase().execSQL(createSql);

			getDatabase().delete("cat", "ca_company=" + customFieldId + " and ca_custfield=" + customFieldId, null);

			for (String recordType : types) {

				cv.clear();
				cv.put("ca_custfield", customFieldId);
				cv.put("ca_company", entityId);
				cv.put("ca_recordtype", recordType);

				setTimestamps(cv);

				getDatabase().insert("cat", null, cv);
			}

			int position = 0;

			Cursor c = getDatabase().query("cf", new String[] { "count(*) as count" }, null, null, null, null, null, null);
			if (c.moveToFirst()) {
				position = AppUtils.getIntColumn(c, "count");
			}

			Cursor companies = queryCompanies();
			for (int i = 0; i < companies.getCount(); i++) {
				companies.moveToPosition(i);
				String companyid = AppUtils.getCursorString(companies, "_id");
				cv.clear();
				cv.put("cac_company", companyid);
				cv.put("cac_custfield", customFieldId);
				cv.put("cac_defvalue", fieldDefaultValue);
				cv.put("cac_position", position);

				int isapplied = 0;
				if (subtype == 7) {
					isapplied = 1;
				} else {
					isapplied = (String.valueOf(entityId).equals(companyid)) ? 1 : 0;
				}

				cv.put("cac_isapplied", isapplied);

				getDatabase().insert("cac", null, cv);
			}
			companies.close();

			getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
		}
		return customFieldId;
	}


	public final long insertCompany(ContentValues company, boolean isAddCompanySequence) {
		long id;
		try {
			getDatabase().beginTransaction();
			setTimestamps(company);
			id = getDatabase().insert("company", null, company);

			if (!isAddCompanySequence) {
				savePreference(id, "co_firststeps", "true");
			}

			Company c = loadCompany(id, true);

			String langCode = c.languageCode;

			String lang = AppUtils.parseLanguageCode(langCode);
			if (AppUtils.isNotBlank(lang)) {
				savePreference(id, "co_tpl_lang", lang);
				c = loadCompany(id, true);
			}

			PrintTemplates.setAppLocale(context, AppUtils.parseLocale(langCode));

			CompanySeeder.insertUncategorizedCategory(context, getDatabase(), id);
			CompanySeeder.insertTotalsTemplates(context, getDatabase(), String.valueOf(id));
			CompanySeeder.insertDefaultTaxes(context, getDatabase(), id, langCode);
			CompanySeeder.insertDefaultPriceLevels(context, getDatabase(), id);
			CompanySeeder.insertDefaultStatuses(context, getDatabase(), id);
			CompanySeeder.insertDefaultPaymethods(context, getDatabase(), id);
			CompanySeeder.insertTrannumbers(getDatabase(), String.valueOf(id));
			CompanySeeder.insertTrannumberPrefixes(context, getDatabase(), String.valueOf(id));
			CompanySeeder.insertDefaultTerms(context, getDatabase(), String.valueOf(id));
			CompanySeeder.insertTermDaysPrefs(getDatabase(), String.valueOf(id));
			CompanySeeder.insertDefaultReports(context, getDatabase(), String.valueOf(id));
			CompanySeeder.insertEmailTemplates(context, getDatabase(), String.valueOf(id), false);
			CompanySeeder.insertCustomFieldAssociations(getDatabase(), String.valueOf(id));

			clearRecentRecords(id);
			getDatabase().setTransactionSuccessful();
		} finally {
			Company c = getDefaultCompanyRecord();

			PrintTemplates.setAppLocale(context, Locale.US);

			getDatabase().endTransaction();
		}
		return id;
	}


	public final long insertCategory(Company company, int categoryType, String categoryName) {
		long categoryId = 0;
		if (AppUtils.isNotBlank(categoryName)) {
			ContentValues cv = new ContentValues();
			cv.put("catcompany", company.id);
			cv.put("name", categoryName);
			cv.put("type", categoryType);
			setTimestamps(cv);
			categoryId = getDatabase().insert("category", null, cv);
		}
		return categoryId;
	}


	public final long convertPurchaseOrderToBill(Company company, long id) {
		long billId = copyTransaction(id, "purchaseorder", "vendorbill", true, false);

		Cursor bill = getTransactionDetail(billId);

		String billNoVal = AppUtils.getCursorString(bill, "tranid");
		String tranTermDays = AppUtils.getCursorString(bill, "termdays");
		String tranDate = AppUtils.getCursorString(bill, "trandate");

		if (AppUtils.isNotBlank(tranTermDays)) {
			ContentValues cv = new ContentValues();
			cv.put("_id", billId);
			cv.put("trantype", "vendorbill");
			cv.put("trandate", tranDate);
			cv.put("trantermdays", tranTermDays);
			updateTransaction(cv);
		}

		recalculateTotals(company, billId);

		ContentValues cv1 = new ContentValues();
		cv1.put("_id", id);
		cv1.put("trantype", "purchaseorder");
		updateTransaction(cv1);

		addTransaction("Converted to " + billNoVal, id, "purchaseorder");
		addTransaction("Created from " + getTransactionField(id, "tranid"), billId, "vendorbill");

		return billId;

	}


	public final long countTransactions(Company company, Date dateFrom, Date dateTo, int[] types) {
		long count = 0;
		Cursor c = getMemorizedTransactions(company.id, dateFrom, dateTo, types);
		if (c.moveToFirst()) {
			count = c.getCount();
		}
		c.close();
		return count;
	}


	public final long insertItemReceipt(ItemReceipt itemReceipt) {
		long receiptId = 0;

		if (itemReceipt != null) {
			ContentValues tranHeader = new ContentValues();
			tranHeader.put("linkid", itemReceipt.getPurchaseOrderId());
			tranHeader.put("linktype", "purchaseorder");
			tranHeader.put("entity", itemReceipt.getVendorId());
			tranHeader.put("trandate", AppUtils.formatDateTime(itemReceipt.getDate().getTime()));
			tranHeader.put("tranmemo", itemReceipt.getMemo());
			tranHeader.put("trantype", "itemreceipt");

			ArrayList<ContentValues> receiptLines = new ArrayList<ContentValues>();
			for (ItemReceiptLine itemLine : itemReceipt.getLines()) {
				if (itemLine.isSelected()) {
					ContentValues line = new ContentValues();
					line.put("quantity", itemLine.getQuantity());
					line.put("memo", itemLine.getMemo());
					line.put("item", itemLine.getItemId());
					line.put("linelinkid", itemLine.getLineId());
					line.put("linelinktype", "purchaseorder");
					line.put("amount", 0);
					line.put("grossamt", 0);
					line.put("taxrate", 0);
					line.put("tax2rate", 0);
					line.put("taxamt", 0);
					line.put("tax2amt", 0);
					line.put("discount", 0);

					receiptLines.add(line);
				}
			}

			receiptId = insertTransactionWithLines(tranHeader, receiptLines);
		}

		return receiptId;
	}


	public final long updateRecord(String tableName, ContentValues cv) {
		setTimestamps(cv);
		String id = cv.getAsString("_id");
		long i = getDatabase().update(tableName, cv, "_id=" + id, null);
		return i;
	}


	public final long insertDatedRecord(String table, Date date, long personId, String text, boolean isPublic) {
		return addNote(table, date, personId, text, 2, isPublic);
	}


	public final ContentValues readFieldValues(String tableName, String fieldName, long recordId, int fieldType) {
		ContentValues cv;
		Cursor table = getDatabase().query(tableName, new String[] { fieldName }, "_id=" + recordId, null, null, null, null);
		if (table.moveToFirst()) {
			String value = AppUtils.getCursorString(table, fieldName);
			cv = new ContentValues();
			cv.put("textvalue", value);
			if (fieldType == 2) {
				Calendar cal = AppUtils.readCalendar(table, fieldName);
				if (cal != null) {
					cv.put("datevalue", cal.getTimeInMillis());
				}
			}
			if (fieldType == 3) {
				cv.put("booleanvalue", AppUtils.getBooleanColumn(table, fieldName));
			}
		} else {
			cv = new ContentValues();
		}
		return cv;
	}


	public final Cursor queryCustomFields(int fieldType, Long entityId) {
		String where = "cf_subtype=" + fieldType;

		if (entityId != null) {
			where += " and cf_subtype=" + fieldType + " and cac_company=" + entityId;
		}

		String tables = "cf left outer join cat on (ca_custfield=cf._id) " + " inner join cac on (cac_custfield=cf._id) ";
		Cursor cursor = getDatabase().query(tables , new String[] {
				"cf._id as _id",
				"cf_col",
				"cf_defvalue",
				"cf_desc",
				"cf_name",
				"cac.isinactive as isinactive",
				"cf_nameid",
				"cf_position",
				"cac_position",
				"cac_company",
				"cf_subtype" }, where, null, "cf_col", null, "cac_isapplied desc, cac_position asc, cf_name asc");
		return cursor;
	}


	public final Cursor queryFilteredCustomFields(final int subtype, final String[] types, final Boolean active) {
		String where = null;
		String filter = null;

		final String filterForWhere = null;
		if (AppUtils.isBlank(filterForWhere)) {
			where = "cf_subtype=" + subtype;
		} else {
			where = "cf_subtype=" + subtype + " AND cf_name LIKE '%" + AppUtils.escapeSql(filterForWhere) + "%' ";
		}

		boolean catnameFilter = false;

		ArrayList<String> whereArgs = new ArrayList<String>();

		if (types != null && types.length > 0) {
			String catnames = "";
			for (int i = 0; i < types.length; i++) {
				String cat = types[i];
				if (AppUtils.isNotBlank(cat)) {
					if (catnames.length() > 0) {
						catnames += ",";
					}
					catnames += "?";
					whereArgs.add(cat);
				}
			}

			if (AppUtils.isNotBlank(catnames)) {
				where = where + " AND ca_recordtype in (" + catnames + ") ";

				catnameFilter = true;
			}
		}

		if (!catnameFilter) {
			where = where + " AND ca_recordtype is not null ";
		}

		if (active != null && active.booleanValue()) {
			where += " AND cac.isinactive=0";
		}

		if (active != null && !active.booleanValue()) {
			where += " AND cac.isinactive=1";
		}

		long companyId = findDefaultCompany();

		where += (AppUtils.isNotBlank(where)) ? " and " : "";

		where += "cac_company=" + companyId;

		where += " and ca_company=" + companyId;

		String tables = "cf inner join cat on (ca_custfield=cf._id) " + " inner join cac on (cac_custfield=cf._id) ";

		String sortFields = "cac_position asc, cf_name asc";

		Cursor c = getDatabase().query(tables, new String[] {
				"distinct (cf._id) as _id",
				"cf_defvalue",
				"cf_desc",
				"cf_extid",
				"cf_name",
				"cf_col",
				"cf_nameid",
				"cf_parent",
				"cf_subtype",
				"cac.isinactive",
				"cac_position",
				"cf_position",
				"cf_type",
				"ca_recordtype" }, where, whereArgs.isEmpty() ? null : whereArgs.toArray(new String[whereArgs.size()]), "cf_col", filter, sortFields);

		if (c != null)
			c.moveToFirst();
		return c;
	}


	public final Cursor queryTermsByDays(long company, int daysRange) {
		Cursor c = getDatabase().query("terms", new String[] {
				"_id",
				"t_desc",
				"t_days",
				"t_name" }, "t_co=" + company + " and t_days=" + daysRange, null, null, null, null);

		if (c != null)
			c.moveToFirst();
		return c;
	}


	public final Cursor queryReports(long companyId, int recordType, String reportId) {
		Cursor c = getDatabase().query("report", new String[] {
				"_id",
				"rpt_criteria" }, "rpt_company=" + companyId + " and rpt_type=" + recordType + " and rpt_criteria not like ? ", new String[] { "%" + reportId + "%" }, null, null, null);

		return c;
	}


	public final Cursor queryNotes(long companyId, long refId, String refType) {
		Cursor c = getDatabase().query("notes", new String[] {
				"_id",
				"date",
				"refid",
				"reftype",
				"position",
				"note",
				"ispublic",
				"notetype" }, "refid=" + refId + " and reftype=? and notecompany=" + companyId, new String[] { String.valueOf(refType) }, null, null, "position asc,date desc");

		c.moveToFirst();
		return c;
	}


	public final Cursor queryProjects(long companyId, long entityId, String sortColumn, String sortDirection) {
		sortDirection = (AppUtils.isNotBlank(sortDirection)) ? sortDirection : "asc";

		String sortString = "p.pr_name " + sortDirection;

		sortString = (AppUtils.isNotBlank(sortColumn)) ? (sortColumn + " " + sortDirection) : sortString;

		String where = "pr_company=" + companyId;

		where += " and pr_entity=" + entityId;

		String tables = "project p inner join status s on s._id=p.pr_status";

		Cursor c = getDatabase().query(tables, new String[] {
				"p._id",
				"pr_billto",
				"pr_company",
				"pr_email",
				"pr_contact",
				"pr_phone",
				"pr_entity",
				"pr_desc",
				"pr_enddate",
				"pr_extid",
				"pr_name",
				"pr_shipto",
				"pr_startdate",
				"pr_status",
				"name as STATUS_NAME" }, where, null, null, null, sortString);
		return c;
	}


	public final Cursor queryCustomerSales(long company, SalesFilter filter) {

		String baseWhere = buildTransactionFilter(filter, null, "t");

		baseWhere += " and t.tranmemorize <> 1";

		String query = " select " + " 	e1.entityid as customer, " + " 	e1._id as customerid, " + " 	SUM( round(t.tranamount, 2) ) as total_sales, " + " 	SUM(CASE WHEN date(t.tranduedate) > date('now', '-1 day') THEN round(coalesce(t.tranamount,0),2) ELSE 0 END) as days0_sales,  "
		 + " 	SUM(CASE WHEN date(t.tranduedate) between date('now', '-30 day') and date('now', '-1 day') THEN round(coalesce(t.tranamount,0),2) ELSE 0 END) as days30_sales, "
		 + " 	SUM(CASE WHEN date(t.tranduedate) between date('now', '-60 day') and date('now', '-31 day') THEN round(coalesce(t.tranamount,0),2) ELSE 0 END) as days60_sales, "
		 + " 	SUM(CASE WHEN date(t.tranduedate) between date('now', '-90 day') and date('now', '-61 day') THEN round(coalesce(t.tranamount,0),2) ELSE 0 END) as days90_sales, "
		 + " 	SUM(CASE WHEN date(t.tranduedate) < date('now', '-90 day') THEN round(coalesce(t.tranamount,0),2) ELSE 0 END) AS dayspast90_sales "
		 + " from transactions as t " + " 	inner join entity as e1 " + " 		on e1._id = t.entity " + " where  " + baseWhere + " and t.trancompany = " + company + " group by t.entity ";

		if (filter.buildSortString().contains("customer")) {
			query += " order by " + filter.buildSortString().replace("customer", "LOWER(customer)");
		}

		Cursor cursor = getDatabase().rawQuery(query, null);
		return cursor;
	}


	public final Cursor querySalesTotals(long company, SalesFilter filter, boolean groupByEntity) {

		String baseWhere = buildTransactionFilter(filter, null, "t");

		baseWhere += " and t.trancompany = " + company;

		baseWhere += " and t.tranmemorize != 1";

		String query = null;

		if (groupByEntity) {
			query = " select " + "	sum( round(t.tranamount, 2) ) as totalamt, " + "	sum( round(t.trantaxamt, 2) ) + sum(round(t.trantax2amt, 2) ) as totaltax " + " from transactions t " + "	left join entity as e1 on e1._id = t.entity " + " where " + baseWhere;
		}

		else {
			query = " select " + "	sum( round (p.tranamount, 2) ) as totalpayment, " + "	strftime('%Y', t.trandate) as year " + " from transactions t " + "	left outer join transactions p on p.linkid = t._id " + " where " + baseWhere;
		}

		Log.v("xxxxxxx", query);

		Cursor cursor = getDatabase().rawQuery(query, null);
		return cursor;
	}


	public final Cursor queryTermsByText(long company, String argument) {
		String where = "t_co=" + company;

		if (!AppUtils.isBlank(argument)) {
			String filter = AppUtils.escapeSql(argument);
			where += " and (t_desc LIKE '%" + filter + "%' OR t_name LIKE '%" + filter + "%') ";
		}

		Cursor cursor = getDatabase().query("terms", new String[] {
		 "_id",
		 "t_desc",
		 "t_name",
		 "t_days" }, where, null, null, null, "t_days asc");
		return cursor;
	}

}
