package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class TransactionStore implements Serializable {

	private final Context context;

	private SharedPreferences prefs;

	private DatabaseHelper helper;

	private SQLiteDatabase database;

	public TransactionStore(Context context) {
		super();
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	private boolean updateTransaction(ContentValues transaction) {
		try {
			// begin transaction
			getDatabase().beginTransaction();

			String transactionId = transaction.getAsString("_id");

			prepareTransactionValues(transaction);

			// update
			getDatabase().update("transactions",
					transaction, "_id=" + transactionId,
					null);

			updateLinkedTransactions(transaction);

			getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
		}
		return true;
	}
	
	private void updateLinkedTransactions(ContentValues transaction) {
		Long transactionId = transaction.getAsLong("_id");
		Company company = getDefaultCompanyRecord();
		if (transactionId != null) {
			String tranType = transaction.getAsString("trantype");
			Integer tranStatus = transaction.getAsInteger("transtatus");
			if ("invoice".equals(tranType) || "cashsale".equals(tranType)) {
				Double paidAmount = transaction.getAsDouble("tranamount");
				if (paidAmount == null)
					paidAmount = 0.0D;
				updateTransactionStatus(company.id, paidAmount,
						transactionId.longValue());
			}

			if ("purchaseorder".equals(tranType))
				updatePurchaseOrderStatus(company.id, transactionId.longValue());

			if ("vendorbill"
					.equals(tranType)) {
				long purchaseOrderId = transaction
						.getAsLong("linkid");
				updatePurchaseOrderStatus(company.id,
						purchaseOrderId);
			}

			if ("salesorder".equals(tranType)) {
				int origStatus = -1;
				int st = getStatusId(company.id, 14);
				if (tranStatus != null)
					origStatus = tranStatus.intValue();
				else
					origStatus = AppUtils.getDefaultStatusOrder(company, st);
				updateStatus(transactionId.longValue(), origStatus);
			}

			if ("estimate".equals(tranType)) {
				int st = getStatusId(company.id, 7);
				Integer statusOrig = tranStatus != null ? tranStatus : AppUtils
						.getDefaultStatusQuote(company, st);
				updateStatus(transactionId.longValue(), statusOrig.intValue());
			}

			if ("customerpayment".equals(tranType)) {
				long parentId = transaction.getAsLong("linkid");
				Cursor c = getTransactionDetail(parentId);
				if (c.moveToFirst()) {
					double parentTranAmount = c
							.getDouble(c.getColumnIndex("tranamount"));
					updateTransactionStatus(company.id, parentTranAmount,
							parentId);
				}
			}

		}
	}
	
	private void prepareCustomerPayment(ContentValues transaction) {
		Cursor c = getTransactionDetail(transaction.getAsLong("linkid"));

		transaction.put("entity",
				c.getLong(c.getColumnIndex("entity")));
		transaction.put(
				"linktype",
				c.getString(c
						.getColumnIndex("trantype")));
		transaction
				.put("trantype", "customerpayment");
		transaction.put("trancompany", findDefaultCompany());
		setTimestamps(transaction);

	}
	
	private void prepareTransactionValues(ContentValues transaction) {
		String transactionId = transaction.getAsString("_id");
		if (AppUtils.isBlank(transactionId)) {
			Company company = getDefaultCompanyRecord();
			int taxType = company.taxType;
			String companyTaxRate = company.taxRate;
			String taxRate2 = company.tax2Rate;
			String taxRate = "0";
			boolean taxable = false;

			if (1 != taxType) {

				taxable = true;
				String entityId = transaction.getAsString("entity");
				if (AppUtils.isNotBlank(entityId)) {
					Cursor entityCursor = getEntityCursor(entityId);
					if (entityCursor.moveToFirst()) {
						taxable = AppUtils.getBooleanColumn(entityCursor,
								"istaxable");
						if (taxable) {
							String rateString = AppUtils.getCursorString(
									entityCursor, "rate");
							taxRate = (AppUtils.isNotBlank(rateString)) ? rateString
									: companyTaxRate;

						} else {
							taxRate = "0";
							taxRate2 = "0";
						}
					} else {
						taxRate2 = "0";
					}
				} else {
					taxRate2 = "0";
				}
			} else {
				taxRate = "0";
				taxRate2 = "0";
			}

			transaction.put("trancompany",
					company.id);
			transaction.put("trantaxable", taxable);
			transaction.put("trantaxrate", taxRate);
			transaction.put("trantax2rate",
					taxRate2);
			transaction.put("trantaxinc",
					company.taxInclusive);
		} else {
			String taxType = transaction
					.getAsString("trantaxtype");
			String originalTaxType = transaction
					.getAsString("trantaxtype");

			if (AppUtils.isNotBlank(taxType)) {
				Integer t = transaction.getAsInteger("trantaxtype");
				if (t != null) {
					int taxTypeInt = t.intValue();
					if (1 == taxTypeInt) {
						transaction.put("trantaxrate", "0");
						transaction.put("trantax2rate", "0");
						transaction.put("trantaxable", 0);
					}
					if (2 == taxTypeInt) {
						transaction.put("trantax2rate", "0");
						transaction.put("trantaxable", 1);
					}
					if (3 == taxTypeInt || 4 == taxTypeInt) {
						transaction.put("trantaxable", 1);
					}
					String tr1 = transaction.getAsString("trantaxrate");
					String tr2 = transaction.getAsString("trantax2rate");
					if (AppUtils.isBlank(tr1)) {
						tr1 = "0";
					}
					if (AppUtils.isBlank(tr2)) {
						tr2 = "0";
					}
					transaction.put("trantaxrate", tr1);
					transaction.put("trantax2rate", tr2);
				}

			}
			String existingTranNO = getTransactionField(
					new Long(transactionId).longValue(),
					"tranno");
			String newValue = transaction.getAsString("tranno");
			if (newValue != null && !newValue.equals(existingTranNO)) {
				long companyId = transaction.getAsLong("trancompany");
				ItemLookup seq = getNumberSequence(transaction.getAsString("trantype"),companyId);
				String newNumber = seq.find(new Long(newValue));
				transaction.put("tranid", newNumber);
			}
		}
		setDueDate(transaction);
		setTimestamps(transaction);

	}
	
	private static void setDueDate(ContentValues transaction) {
		String tranTermDays = transaction
				.getAsString("trantermdays");
		if (AppUtils.isNotBlank(tranTermDays)) {
			String tranType = transaction.getAsString("trantype");
			if (AppUtils.isInvoice(tranType)
					|| AppUtils.isSalesOrder(tranType)
					|| AppUtils.isEstimate(tranType)) {
				String tranDateStr = transaction
						.getAsString("trandate");
				Date tranDate = AppUtils.parseDateTime(tranDateStr);
				if (tranDate != null) {
					Calendar c = Calendar.getInstance();
					c.setTime(tranDate);
					c.add(Calendar.DAY_OF_WEEK, Integer.parseInt(tranTermDays));
					transaction.put("tranduedate",
							AppUtils.formatDateTime(c.getTime()));
				}
			}
		}

	}

	private static void setTimestamps(ContentValues transaction) {
		String transactionId = transaction.getAsString("_id");
		String ts = AppUtils.formatDateTime(new Date());
		if (AppUtils.isBlank(transactionId)) {
			transaction.put("datecreated", ts);
		}
		transaction.put("lastupdated", ts);
	}
	
	private void createCustomField(ContentValues cf) {
		AppUtils.isBlank(cf.getAsString("_id"));
		if (AppUtils.isBlank(cf.getAsString("cf_nameid"))) {
			int t = cf.getAsInteger("cf_subtype").intValue();
			Cursor c = getDatabase().rawQuery(
					" SELECT max(_id) FROM cf WHERE cf_subtype=" + t, null);
			c.moveToFirst();
			int maxId = c.getInt(0);
			long number = maxId + 1;
			String codePrefix = "na_";
			switch (t) {
			case 1: // '\001'
				codePrefix = "custbody";
				break;

			case 2: // '\002'
				codePrefix = "custcol";
				break;

			case 3: // '\003'
				codePrefix = "custentity";
				break;

			case 4: // '\004'
				codePrefix = "custitem";
				break;

			case 5: // '\005'
				codePrefix = "custrecord";
				break;

			case 6: // '\006'
				codePrefix = "custproj";
				break;

			case 7: // '\007'
				codePrefix = "custco";
				break;

			}
			String code = codePrefix + number;
			cf.put("cf_nameid", code);
			cf.put("cf_col", code);
		}
		Cursor countCursor = getDatabase().query("cf",
				new String[] { "count(*) as count" }, null, null, null, null,
				null, null);
		if (countCursor.moveToFirst()) {
			int count = AppUtils.getIntColumn(countCursor, "count");
			cf.put("cf_position", Integer.valueOf(count));
		}

		setTimestamps(cf);
	}
	
	private void createCustomRecord(ContentValues cr) {
		setTimestamps(cr);
		if (AppUtils.isBlank(cr.getAsString("cr_nameid"))) {
			Cursor c = getDatabase().rawQuery(" SELECT max(_id) FROM cr", null);
			c.moveToFirst();
			int maxId = c.getInt(0);
			long number = (long) (maxId + 1);
			cr.put("cr_nameid", "customrecord" + number);
		}

	}
	
	private void prepareProject(ContentValues values) {
		long companyId = values.getAsLong("pr_company");
		String tranFormat = null;
		Company comp = loadCompany(companyId, true);
		if (values.containsKey("projectstatus")) {
			String statusKey = values.getAsString("projectstatus");
			Cursor sc = getDatabase().query("status",
					new String[] { "_id" },
					"statextid=? and category='project' and "
							+
							"statcompany=" + companyId,
					new String[] { statusKey }, null, null, null);
			long statusPk = 0L;
			if (sc.moveToFirst()) {
				statusPk = AppUtils.getLongColumn(sc, "_id");
			} else {
				sc.close();
			}
			values.put("pr_status", Long.valueOf(statusPk));
			values.remove("projectstatus");
			String customerKey = values.getAsString("customername");
			Cursor ec = getDatabase()
					.query("entity",
							new String[] { "_id" },
							"entitycompany=" + companyId
									+ " and entityexternalid_2=? and " +
									"entityexternaltype=?",
							(new String[] { customerKey, "qb" }), null, null,
							null);
			long customerPk = 0L;
			if (ec.moveToFirst()) {
				customerPk = AppUtils.getLongColumn(ec, "_id");
			}
			ec.close();
			values.put("pr_entity", Long.valueOf(customerPk));
			values.remove("customername");
			tranFormat = comp.getStringOrDefault("co_qb_datefmt",
					"yyyy-MM-dd");
			String startDateString = values.getAsString("pr_startdate");
			if (AppUtils.isNotBlank(startDateString)) {
				try {
					SimpleDateFormat importFormat = new SimpleDateFormat(
							tranFormat);
					Date importStart = importFormat.parse(startDateString);
					values.put("pr_startdate",
							AppUtils.formatDateTime(importStart));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String endDateString = values.getAsString("pr_enddate");
			if (AppUtils.isNotBlank(endDateString)) {
				try {
					SimpleDateFormat importFormat = new SimpleDateFormat(
							tranFormat);
					Date importend = importFormat.parse(endDateString);
					values.put("pr_enddate",
							AppUtils.formatDateTime(importend));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		Long prIsAlreadySaved = values.getAsLong("_id");
		if (prIsAlreadySaved == null) {
			Long psStatus = values.getAsLong("pr_status");
			if (psStatus == null || psStatus.longValue() == 0L) {
				int prepared = getStatusId(companyId,
						32);
				values.put("pr_status", Long.valueOf(prepared));
			}
		}
	}
	
	private static void normalizeMemorized(ContentValues m) {
		int action = m.getAsInteger("mem_action").intValue();
		if (action == 2) {
			m.put("mem_freq", Integer.valueOf(1));
			m.put("mem_nextdate", "");
		} else {
			int freq = m.getAsInteger("mem_freq").intValue();
			if (freq == 1)
				m.put("mem_nextdate", "");
		}
		String nextDateStr = m.getAsString("mem_nextdate");
		if (AppUtils.isNotBlank(nextDateStr)) {
			Date nextDate = AppUtils.parseDateTime(nextDateStr);
			if (nextDate != null) {
				m.put("mem_nextdate",
						AppUtils.formatDateTime(AppUtils.clearTime(nextDate)));
			}
		}
	}
	
	private double getOpenBalance(long tranEntity, Date balanceDate, String[] tranTypes, String statusIds, String[] excludePaymentTypes) {
		String placeHolders = "";
		for (int i = 0; tranTypes != null && i < tranTypes.length; i++) {
			String tranType = tranTypes[i];
			String prefix = i > 0 ? "," : "";
			placeHolders = placeHolders + prefix + AppUtils.sqlQuote(tranType);
		}
		String placeHolders2 = "";
		for (int i = 0; excludePaymentTypes != null && i < excludePaymentTypes.length; i++) {
			String manualpaymentType = excludePaymentTypes[i];
			String prefix = i > 0 ? "," : "";
			placeHolders2 = placeHolders2 + prefix
					+ AppUtils.sqlQuote(manualpaymentType);
		}

		String sql = " select ("
				+ "  select ";

		sql = sql
				+ "   sum(t.tranamount) ";

		sql = sql + " from transactions t "
				+ "   left outer join status s on s._id = t.transtatus "
				+ (AppUtils.isNotBlank(statusIds) ? "\tleft outer join transactions l on t.linkid = l._id "
						: "")
				+ " where t.trantype in ("
				+ placeHolders
				+ ")"
				+ "    and t.trancompany = "
				+ findDefaultCompany()
				+ "    and t.entity in ("
				+ tranEntity
				+ ")"
				+ "    and t.tranmemorize!=1 "
				// paid and void statuses are left out
				+ "   and (s.type is null or s.type not in (3,1\t) ) "
				+ "   and date(t.trandate) < date('"
				+ AppUtils.formatDate(balanceDate) + "') "
				+ (AppUtils.isNotBlank(statusIds) ? "\tand (s._id in ("
						+ statusIds + ") or l.transtatus in (" + statusIds
						+ ")) " : "")
				+ " )" + " as saleamt, (";

		sql += " select "
				+ "   sum(t.tranamount) "
				+ " from transactions t "
				+ "   left outer join status s on s._id = t.transtatus    and (s.type is null or s.type not in ("
				+ 3 + ",1\t) ) "
				+ (AppUtils.isNotBlank(statusIds) ? "\tleft outer join transactions l on t.linkid = l._id "
						: "")
				+ " where t.trantype in ('customerpayment')    and t.trancompany = "
				+ findDefaultCompany()
				+ (AppUtils.isNotBlank(placeHolders2) ? "   and t.linktype not in ("
						+ placeHolders2 + ")   "
						: "")
				+ (AppUtils.isNotBlank(statusIds) ? "\tand (s._id in ("
						+ statusIds + ") or l.transtatus in (" + statusIds
						+ ")) " : "")
				+ "   and t.entity in ("
				+ tranEntity
				+ ")"
				+ "    and t.tranmemorize!=1 "
				+ "   and date(t.trandate) < date('"
				+ AppUtils.formatDate(balanceDate) + "') " + " )"
				+ " as paymentamt ";

		Cursor c = getDatabase().rawQuery(sql, null);

		double tranSaleAmt = 0;
		if (c.moveToFirst()) {
			tranSaleAmt = AppUtils.getDoubleColumn(c, "saleamt");
			tranSaleAmt -= AppUtils.getDoubleColumn(c, "paymentamt");
		}
		c.close();
		return tranSaleAmt;
	}

	private long copyTransaction(long srcTranPk, String relatedTranType,String newTranType,boolean fillLink, boolean isMemorized) {

		Cursor tc = getTransactionWithCustomFields(srcTranPk);
		ContentValues ef =readColumns(tc, AppConstants.TRANSACTION_COLUMNS);
 
		Map<String, String> codeMap = new HashMap<String, String>();
		Cursor cc = queryFilteredCustomFields(
				1, new String[] {
						"estimate",
						"salesorder", "cashsale", "invoice","purchaseorder"
						,"itemreceipt","vendorbill" }, true);
		if (cc.moveToFirst()) {
			int n = cc.getCount();
			for (int i = 0; i < n; i++) {
				cc.moveToPosition(i);
				String colName = AppUtils.getCursorString(cc, "cf_col")
						.toLowerCase();
				codeMap.put(colName, colName);
			}
		}
		cc.close();

		for (int i = 0; i < tc.getColumnCount(); i++) {
			String col = tc.getColumnName(i).toLowerCase();
			if (codeMap.containsKey(col)) {
				ef.put(col, tc.getString(tc.getColumnIndex(col)));
			}
		}
		ef.put("trantype", newTranType);

		if (fillLink) {
			ef.put("linkid", srcTranPk);
			ef.put("linktype",relatedTranType);
		}

		ef.put("trandate",
				AppUtils.formatDateTime(new Date()));
		ef.put("tranduedate",
				AppUtils.formatDateTime(new Date()));

		ef.put("tranmemo",
				AppUtils.getCursorString(tc, "tranmemo"));
		if (isMemorized) {
			ef.put("tranmemorize", 1);
		}
		ef.remove("_id");
		ef.remove("tranid");
		ef.remove("tranno");
		ef.remove("signpath");
		ef.remove("signdate");
		ef.remove("signedby");
		ef.remove("signtext");

		ArrayList<ContentValues> lines = new ArrayList<ContentValues>();
		Cursor lc = getItemLines(srcTranPk);
		if (lc.moveToFirst()) {
			int n = lc.getCount();
			Map<String, String> fixedCols = new HashMap<String, String>();
			for (int i = 0; i < n; i++) {
				lc.moveToPosition(i);

				ContentValues lf =readColumns(lc, AppConstants.LINE_COLUMNS);

				copyCustomFields(lc, lf);

				if (!isMemorized && relatedTranType.equals("purchaseorder") && newTranType.equals("vendorbill")) {
					long itemPk = lf.getAsLong("item");
					double totalQuantity = lf.getAsDouble("quantity");
					double tranRate = lf.getAsDouble("rate");
					double receivedQuantity = 0;

					String table = "transactionlines"
							+ " tl " + " inner join "
							+ "transactions"
							+ " t on t._id=tl.parent";
					String[] columns = { "sum(tl.quantity) as totalqty",
							"tl.item" };
					String whereClause = "t.linkid="
							+ srcTranPk + " and tl.item=" + itemPk;
					String groupBy = "tl.item";
					Cursor totalQty = getDatabase().query(
							table, columns, whereClause, null,
							groupBy, null,
							null);
					if (totalQty.moveToFirst()) {
						receivedQuantity = AppUtils.getDoubleColumn(
								totalQty, "totalqty");
					}
					// if partial item have been received
					if (receivedQuantity < totalQuantity) {
						double grossAmount = AppUtils.roundToPrecision(receivedQuantity * tranRate);
						lf.put("quantity",
								receivedQuantity);
						lf.put("grossamt", grossAmount);
						lf.put(
								"amount",
								grossAmount);
					}
					lf.getAsDouble("quantity").doubleValue();
				}

				lines.add(lf);
			}

		}

		return insertTransaction(ef, lines);

	}


	
	private long insertTransaction(ContentValues transaction,
			ArrayList<ContentValues> lines) {
		long transactionPk = -1;
				try {
					// begin transaction
					getDatabase().beginTransaction();

					Company company = getDefaultCompanyRecord();
					transaction.put("trancompany", company.id);
					setDueDate(transaction);
					// set timestamp
					setTimestamps(transaction);
					// set status
					resolveStatus(transaction, company);

					String transactionTypeComparedto = transaction
							.getAsString("trantype");

					boolean purchaseOrder = AppUtils
							.isPurchaseOrder(transactionTypeComparedto);

					boolean transactionNumberEnabled = AppUtils.isTranNumberEnabled(company);
							

					assignTranNumber(transaction,
							transactionNumberEnabled, company.id);

					transactionPk = getDatabase().insert("transactions",
							null, transaction);
					
					String tranKind = transaction.getAsString("trantype");
					boolean isMemorized = "1"
							.equals(transaction.getAsString("tranmemorize"));
					if (isMemorized) {
						transaction.remove("tranprocessed");
					}
					if ("estimate".equals(tranKind)
							|| "invoice".equals(tranKind)
							|| "salesorder".equals(tranKind)
							|| "cashsale".equals(tranKind)|| "purchaseorder".equals(tranKind)
							|| "vendorbill".equals(tranKind)
									|| "itemreceipt".equals(tranKind)){

						// save line details
						for (ContentValues line : lines) {
							line.put("parent", transactionPk);
							long lineId = getDatabase().insert(
									"transactionlines", null, line);
							line.put("_id", lineId);
						}

						if (!isMemorized) {
							
							String linkType = transaction
									.getAsString("linktype");
							// apply inventory
							if("cashsale".equals(tranKind)|| "salesorder".equals(tranKind) || "invoice".equals(tranKind)) {
								adjustInventoryForLines(lines, false, tranKind,
										"salesorder".equals(linkType)&&"invoice".equals(tranKind));
							}
							
							if
							("itemreceipt".equals(tranKind))
								adjustInventoryForLines(lines, true, tranKind,false);
							if
							("vendorbill".equals(tranKind))
								adjustInventoryForLines(lines, true, tranKind,false);
						}
					}
		
					transaction.put("_id",
							transactionPk);
					if (!isMemorized) {
						updateLinkedTransactions(transaction);
					}

					if(!isMemorized&&transactionNumberEnabled)
					 updateNextNumber(tranKind, company,null);

					getDatabase().setTransactionSuccessful();

				} finally {
					getDatabase().endTransaction();
				}
 
		return transactionPk;
	}
	
	private long createFromMemorized(Company company, Cursor cursor,
			boolean updateMemorized) {
		long createdTransaction = 0L;
		try {
			// begin transaction
			getDatabase().beginTransaction();

			long memorizePk = AppUtils.getLongColumn(cursor, "_id");
			int filterAction = AppUtils.getIntColumn(cursor, "mem_action");

			int freq = AppUtils.getIntColumn(cursor, "mem_freq");
			Calendar nextDateCal = AppUtils.readCalendar(cursor, "mem_nextdate");

			Date nextDate = null;
			if (nextDateCal != null) {
				nextDate = AppUtils.readCalendar(cursor, "mem_nextdate")
						.getTime();
				AppUtils.clearTime(nextDate);
			}
			long orgTranId = AppUtils.getLongColumn(cursor, "mem_refid");
			String tranType = AppUtils.getCursorString(cursor, "mem_reftype");

			createdTransaction = duplicateTransaction(orgTranId,
					company.id, false);

			Cursor ret1 = getTransactionDetail(orgTranId);

			int tranTermDays = AppUtils.getIntColumn(ret1,
					"trantermdays");

			ContentValues newTran = new ContentValues();

			newTran.put("_id", createdTransaction);
			newTran.put("trantermdays", Integer.valueOf(tranTermDays));
			newTran.put("trantype", tranType);

			if (nextDate != null) {
				newTran.put("trandate",
						AppUtils.formatDateTime(nextDate));
			}
			setDueDate(newTran);

			getDatabase().update("transactions", newTran,
					"_id=" + createdTransaction, null);
			
			getDatabase().delete("notes", "refid=? and notetype=?", 
					new String[]{String.valueOf(createdTransaction),"1"} );
			addTransaction("Created from memorized transaction", createdTransaction, tranType);
			
			// insert log
			long companyPk = company.id;

			ContentValues values = new ContentValues();
			values.put("meml_co", companyPk);
			values.put("meml_mem", memorizePk);
			values.put("meml_refid", createdTransaction);
			values.put("meml_reftype", tranType);
			setTimestamps(values);
			getDatabase().insert("memorizelog", null, values);

			if (nextDate != null) {
				Date newNextDate = AppUtils.addTerm(freq, nextDate);
				if (newNextDate != null && updateMemorized) {
					AppUtils.clearTime(newNextDate);
					newTran.clear();
					newTran.put("mem_nextdate",
							AppUtils.formatDateTime(newNextDate));
					getDatabase().update("memorize", newTran,
							"_id=" + memorizePk, null);
				}
			}

			getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
		}
		return createdTransaction;
	}
	
	private long getOrCreateReport(String company, String reportCode,
			String reportTitle, int reportType, String parameters,
			Boolean system, Boolean summaryCount) {
		return getOrCreateReportWithDashboard(company, reportCode,
				reportTitle, reportType, parameters, system, summaryCount,
				true);
	}
	
	private long getOrCreateReportWithDashboard(String company, String reportCode, String reportTitle, int reportType, String parameters,
			Boolean system, Boolean summaryCount, Boolean displayOnDashboard) {
		int systemLevel = (system != null && system.booleanValue()) ? 1: 0;
		String companyPk = AppUtils.isNotBlank(company) ? company : "";
		long reportId = 0L;
		Cursor cc = getDatabase().query("report", new String[] {
				"_id"
				}, "rpt_company=? and rpt_title=? ", 
				new String[] { companyPk,reportTitle },
				null, null, null);
		if (cc.moveToFirst()) {
			reportId = AppUtils.getLongColumn(cc, "_id");
		}
		cc.close();

		if (reportId <= 0) {
			ContentValues reportTemplate = new ContentValues();
			reportTemplate.put("rpt_company", company);
			reportTemplate.put("rpt_name", reportCode);
			reportTemplate.put("rpt_title", reportTitle);
			reportTemplate.put("rpt_type", reportType);
			reportTemplate.put("rpt_dboard",displayOnDashboard?1:0);

			if (summaryCount != null) {
				reportTemplate.put("rpt_summarycount",
						AppUtils.booleanToInt(summaryCount.booleanValue()));
			}
			reportTemplate.put("issystem", systemLevel);
			reportTemplate.put("rpt_criteria", parameters);
			reportId = database.insert("report", null, reportTemplate);
		}
		return reportId;
	}
	
	private long addNote(String noteName, Date noteDate, long itemId,
			String tableName, int itemCategory, boolean isPublic) {
		ContentValues manualNote = new ContentValues();
		manualNote.put("notecompany", findDefaultCompany());
		manualNote.put("date", AppUtils.formatDateTime(noteDate));
		manualNote.put("refid", itemId);
		manualNote.put("reftype", tableName);
		manualNote.put("notetype", itemCategory);
		manualNote.put("note", noteName);
		manualNote.put("ispublic",
				AppUtils.booleanToInt(isPublic));
		setTimestamps(manualNote);
		return insertNote(manualNote);
	}
	
	private ContentValues copyCustomFields(Cursor source, ContentValues target) {
		Map<String, String> codeMap = new HashMap<String, String>();
		Cursor cc = queryFilteredCustomFields(
				2, new String[] {
						"estimate",
						"salesorder", "cashsale", "invoice","purchaseorder"
						,"itemreceipt","vendorbill" },  true);
		if (cc.moveToFirst()) {
			int n = cc.getCount();
			for (int i = 0; i < n; i++) {
				cc.moveToPosition(i);
				String colName = AppUtils.getCursorString(cc, "cf_col")
						.toLowerCase();
				codeMap.put(colName, colName);
			}
		}
		cc.close();

		for (int i = 0; i < source.getColumnCount(); i++) {
			String col = source.getColumnName(i).toLowerCase();
			if (codeMap.containsKey(col)) {
				target.put(col, source.getString(source.getColumnIndex(col)));
			}
		}

		return target;
	}
	
}
