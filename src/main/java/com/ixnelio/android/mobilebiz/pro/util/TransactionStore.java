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
import com.ixnelio.android.mobilebiz.pro.ui.FilterCriteria;
import com.ixnelio.android.mobilebiz.pro.ui.ItemFilter;
import java.math.BigDecimal;
import java.text.ParseException;
import java.math.RoundingMode;
import java.util.Iterator;
import android.util.Log;
import com.ixnelio.android.mobilebiz.pro.ui.ItemReceipt;
import com.ixnelio.android.mobilebiz.pro.ui.ItemReceiptLine;
import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;
import java.util.Locale;
import android.database.DatabaseUtils;
import com.ixnelio.android.mobilebiz.backup.export.BackupExporter;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.ui.BackupDbActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import com.ixnelio.android.mobilebiz.pro.ui.PurchaseOrder;
import com.ixnelio.android.mobilebiz.pro.ui.PurchaseOrderLine;
import com.ixnelio.android.mobilebiz.pro.ui.ReceiptHeader;
import com.ixnelio.android.mobilebiz.pro.ui.ReceiptLine;
import com.dropbox.core.v2.DbxClientV2;
import com.ixnelio.android.mobilebiz.pro.ui.EntityCriteria;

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
				updateTransactionStatus(company.id, transactionId.longValue());

			if ("vendorbill"
					.equals(tranType)) {
				Long purchaseOrderId = transaction
						.getAsLong("linkid");
				if (purchaseOrderId != null)
				updateTransactionStatus(company.id,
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
			String companyTaxRate = company.tax1Rate;
			String taxRate2 = company.tax2Rate;
			String taxRate = "0";
			boolean taxable = false;

			if (1 != taxType) {

				taxable = true;
				String entityId = transaction.getAsString("entity");
				if (AppUtils.isNotBlank(entityId)) {
					Cursor entityCursor = getCustomerDetails(new Long(entityId));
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
			transaction.put("trantaxtype", taxType);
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
		Company comp = getCompany(companyId, true);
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
		ContentValues ef =toContentValues(tc, AppConstants.TRANSACTION_COLUMNS);
 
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
		} else {
			ef.remove("linkid");
			ef.remove("linktype");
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

				ContentValues lf =toContentValues(lc, AppConstants.LINE_COLUMNS);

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
						double grossAmount = AppUtils.roundToCents(receivedQuantity * tranRate);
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

			createdTransaction = copyTransaction(orgTranId,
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


	// Helpers that build SQL filter clauses, compute line amounts, and adjust item stock and transaction status.

   // Copies the cursor's current row into values, keeping only the columns named in the map.
   private static ContentValues toContentValues(Cursor cursor, Map<String, String> columns) {

        ContentValues values = new ContentValues();

        for (int i = 0; i < cursor.getColumnCount(); i++) {

            String columnName = cursor.getColumnName(i);

            if (columns.containsKey(columnName)) {

                values.put(columnName, AppConstants.DOUBLE_COLUMNS.containsKey(columnName)
                        ? String.valueOf(cursor.getDouble(cursor.getColumnIndex(columnName)))
                        : cursor.getString(cursor.getColumnIndex(columnName)));
            }
        }

        return values;
    }
   
   public static ContentValues lineItemValues(Company c, long itemId,
                                              
                                              String memo, String rate,
                                              
                                              String quantity, long receiptId) {

        ContentValues vals = new ContentValues();

        double q = AppUtils.isNotBlank(quantity) ? Double.valueOf(quantity) : 0.0;

        double r = AppUtils.isNotBlank(rate) ? Double.valueOf(rate) : 0.0;

        double totalamt = (q * r);

        vals.put("linecompany", c.id);

        vals.put("item", itemId);

        vals.put("quantity", q);

        vals.put("rate", r);

        vals.put("grossamt", totalamt);

        vals.put("amount", totalamt);

        vals.put("memo", memo);

        if (receiptId>0) {

            vals.put("linelinkid", receiptId);

            vals.put("linelinktype", "purchaseorder");

        }

        return vals;
    }

    public static LineAmounts calculateLineAmounts(final double quantity,

                                                   final double rate,

                                                   final boolean applyTax1,

                                                   final boolean applyTax2,

                                                   final double tax1Rate,

                                                   final double tax2Rate,

                                                   final double discount,

                                                   final boolean isPercentDiscountType,

                                                   final boolean discountBeforeTax,

                                                   final String cost,

                                                   final String defaultCost,

                                                   final boolean isLineLevelTax,

                                                   final int taxMode,

                                                   final boolean pricesIncludeTax) {

        BigDecimal zero = BigDecimal.ZERO;

        BigDecimal hundred = new BigDecimal(100);

        BigDecimal qty = new BigDecimal(quantity);

        BigDecimal price = new BigDecimal(rate);

        BigDecimal _tax1Rate = new BigDecimal(tax1Rate);

        BigDecimal _tax2Rate = new BigDecimal(tax2Rate);

        BigDecimal discountValue = new BigDecimal(discount);

        // tax modes 3 and 4 carry a second tax; in mode 4 it is compounded on the first
        final boolean hasTax2 = (taxMode == 3 || taxMode == 4);

        final boolean isCompoundTax = (taxMode == 4);

        BigDecimal priceWithoutTax = null;

        if (pricesIncludeTax) {

            BigDecimal includedRate = applyTax2 && hasTax2 && !isCompoundTax ? _tax1Rate.add(_tax2Rate) : _tax1Rate;

            priceWithoutTax = price.divide(new BigDecimal(1).add(includedRate.divide(hundred)), 8, BigDecimal.ROUND_HALF_EVEN);

            if (hasTax2 && isCompoundTax) {

                priceWithoutTax = priceWithoutTax.divide(new BigDecimal(1).add(_tax2Rate.divide(hundred)), 8, BigDecimal.ROUND_HALF_EVEN);
            }
        }

        AppUtils.defaultFlag(isLineLevelTax, taxMode);

        final BigDecimal grossAmt = qty.multiply(price);

        final BigDecimal grossAmtWithTaxDeducted = pricesIncludeTax ? qty.multiply(priceWithoutTax) : grossAmt;

        BigDecimal txnDiscAmt;

        BigDecimal txnTax2Amt;

        BigDecimal txnTax1Amt;

        BigDecimal netAmt;

        if (discountBeforeTax) {

            if (isPercentDiscountType) {

                txnDiscAmt = grossAmtWithTaxDeducted.multiply(discountValue.divide(hundred));

            } else {

                txnDiscAmt = discountValue;
            }

            BigDecimal taxBase = grossAmtWithTaxDeducted.subtract(txnDiscAmt);

            if (!hasTax2 && applyTax1) {

                txnTax1Amt = taxBase.multiply(_tax1Rate.divide(hundred));

            } else {

                txnTax1Amt = zero;
            }

            if (hasTax2 && !isCompoundTax) {

                if (applyTax1 && applyTax2) {

                    txnTax1Amt = taxBase.multiply(_tax1Rate.divide(hundred));

                    txnTax2Amt = taxBase.multiply(_tax2Rate.divide(hundred));

                } else {

                    txnTax2Amt = zero;
                }

                if (!applyTax1 && applyTax2) {

                    txnTax2Amt = taxBase.multiply(_tax2Rate.divide(hundred));
                }

                if (applyTax1 && !applyTax2) {

                    txnTax1Amt = taxBase.multiply(_tax1Rate.divide(hundred));
                }

            } else {

                txnTax2Amt = zero;
            }

            if (hasTax2 && isCompoundTax) {

                if (applyTax1 && applyTax2) {

                    txnTax1Amt = taxBase.multiply(_tax1Rate.divide(hundred));

                    txnTax2Amt = taxBase.add(txnTax1Amt).multiply(_tax2Rate.divide(hundred));
                }

                if (!applyTax1 && applyTax2) {

                    txnTax2Amt = taxBase.multiply(_tax2Rate.divide(hundred));
                }

                if (applyTax1 && !applyTax2) {

                    txnTax1Amt = taxBase.multiply(_tax1Rate.divide(hundred));
                }
            }

            netAmt = grossAmtWithTaxDeducted.subtract(txnDiscAmt);

            // taxes are added on top unless the price already includes them
            if (!pricesIncludeTax) {

                netAmt = netAmt.add(txnTax1Amt.add(txnTax2Amt));
            }

        } else {

            txnTax2Amt = zero;

            txnTax1Amt = zero;

            txnDiscAmt = zero;

            netAmt = zero;
        }

        if (!discountBeforeTax) {

            if (!hasTax2 && applyTax1) {

                txnTax1Amt = grossAmtWithTaxDeducted.multiply(_tax1Rate.divide(hundred));
            }

            if (hasTax2 && !isCompoundTax) {

                if (applyTax1 && applyTax2) {

                    txnTax1Amt = grossAmtWithTaxDeducted.multiply(_tax1Rate.divide(hundred));

                    txnTax2Amt = grossAmtWithTaxDeducted.multiply(_tax2Rate.divide(hundred));
                }

                if (!applyTax1 && applyTax2) {

                    txnTax2Amt = grossAmtWithTaxDeducted.multiply(_tax2Rate.divide(hundred));
                }

                if (applyTax1 && !applyTax2) {

                    txnTax1Amt = grossAmtWithTaxDeducted.multiply(_tax1Rate.divide(hundred));
                }
            }

            if (hasTax2 && isCompoundTax) {

                if (applyTax1 && applyTax2) {

                    txnTax1Amt = grossAmtWithTaxDeducted.multiply(_tax1Rate.divide(hundred));

                    txnTax2Amt = grossAmtWithTaxDeducted.add(txnTax1Amt).multiply(_tax2Rate.divide(hundred));
                }

                if (!applyTax1 && applyTax2) {

                    txnTax2Amt = grossAmtWithTaxDeducted.multiply(_tax2Rate.divide(hundred));
                }

                if (applyTax1 && !applyTax2) {

                    txnTax1Amt = grossAmtWithTaxDeducted.multiply(_tax1Rate.divide(hundred));
                }
            }

            BigDecimal totalWithTax = grossAmtWithTaxDeducted.add(txnTax1Amt).add(txnTax2Amt);

            // the discount applies to the total including tax
            if (isPercentDiscountType) {

                discountValue = totalWithTax.multiply(discountValue.divide(hundred));
            }

            netAmt = totalWithTax.subtract(discountValue);

        } else {

            discountValue = txnDiscAmt;
        }

        BigDecimal costAmt = AppUtils.isNotBlank(cost) ? qty.multiply(new BigDecimal(cost))
                : AppUtils.isNotBlank(defaultCost) ? qty.multiply(new BigDecimal(defaultCost)) : zero;

        LineAmounts result = new LineAmounts();

        result.tax1Amount = txnTax1Amt.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();

        result.tax2Amount = txnTax2Amt.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();

        result.discountAmount = discountValue.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();

        result.netAmount = netAmt.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();

        result.grossAmount = grossAmt.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();

        result.costAmount = costAmt.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();

        return result;
    }
   
    private static String buildItemFilter(ItemFilter filter, String table) {

        String filterSql = null;

        if (filter==null) {

            return "";
        }
        
        final String alias = AppUtils.isBlank(table) ? "" :(AppUtils.trimToEmpty(table) + AppUtils.trimToEmpty("."));

        filterSql = AppUtils.isNotBlank(null)?null:"";
        
        final String itemType = filter.getItemType();
        
        final String category = filter.getCategoryName();
        
        final String taxable = filter.getIsTaxable();
        
        final String inActive = filter.getIsInactive();
        
        final String taxCode = filter.getTaxCodeName();
        
        final String onHand = filter.getOnHandCompare();
        
        final String availQty = filter.getAvailableCompare();
        
        
        if (AppUtils.isNotBlank(category)) {

            filterSql = filterSql + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                  + alias + "category"
                  + " IN (" + category + ") ";
        }

        if (AppUtils.isNotBlank(itemType)) {

            filterSql = filterSql + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                  + alias + "itemtype"
                  + " IN (" + itemType + ") ";
        }
        
        if (AppUtils.isNotBlank(taxable)) {
            
            Boolean isTaxable = new Boolean(taxable);
                
            filterSql = filterSql
                    + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + alias + "istaxable" + "="
                    + AppUtils.booleanToInt(isTaxable)+" ";
        }

        if (AppUtils.isNotBlank(inActive)) {

            Boolean isInactive = new Boolean(inActive);

            filterSql = filterSql
                    + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + alias + "isinactive" + "="
                    + AppUtils.booleanToInt(isInactive)+" ";
        }

        if (AppUtils.isNotBlank(taxCode)) {
            
            filterSql = filterSql
                    + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + alias + "itemtaxcode" + " IN (" + taxCode+") ";
        }
        // an empty or null quantity counts as 0
        if (AppUtils.isNotBlank(onHand)) {
             filterSql = filterSql
                    + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + " (case when length(coalesce("+ alias + "onhand" + ",0))==0 then 0 else coalesce(" + alias + "onhand" + ",0) end) " + onHand;
            
        }
        
        if (AppUtils.isNotBlank(availQty)) {

            filterSql = filterSql
                    + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + " (case when length(coalesce("+ alias + "availableqty" + ",0))==0 then 0 else coalesce(" + alias + "availableqty" + ",0) end) " + availQty;
        }
        
        return filterSql;
    }
    
   private static String buildTransactionFilter(
                                                            final FilterCriteria filterCriteria, final String dateFilter, final String alias) {

        return buildTransactionFilter(filterCriteria, dateFilter, alias,".", null);
        
    }

    // allowedTypes maps default column names to the column names to use instead
    private static String buildTransactionFilter(
                                                 final FilterCriteria filterCriteria,final String dateFilter, final String alias,final String delim,final Map<String,String> allowedTypes) {

        if (filterCriteria==null) {

            return "";
        }
        
        String table = AppUtils.isBlank(alias) ? "" :(AppUtils.trimToEmpty(alias) + AppUtils.trimToEmpty(delim));

        String filterSql = AppUtils.isNotBlank(dateFilter)? dateFilter: "";
        
        String txnStatus = filterCriteria.getStatus();
  
        String txnTypes = filterCriteria.getQuotedTypes();
        
        String livelyItemPK = filterCriteria.getItem();
        
        String processed = filterCriteria.getProcessed();
        
        String txnPK = filterCriteria.getTranExclude();
        
        ArrayList<Date[]> transactionDateRanges = filterCriteria.getTranDates();
        
        ArrayList<Date[]> dueDateRanges = filterCriteria.getDueDates();
        
        String entity=filterCriteria.getCustomer();
        String transtatus=null;
        String trantype=null;
        String entitycol=null;
        String processedcol=null;
        String transDate=null; 
        String transDueDate=null;
        
        if(allowedTypes!=null){
        	transtatus=allowedTypes.get("transtatus");
        	if(transtatus==null)
        		transtatus="transtatus";
        	trantype=allowedTypes.get("trantype");
        	if(trantype==null)
        		trantype="trantype";
        	entitycol=allowedTypes.get("entity");
        	if(entitycol==null)
        		entitycol="entity";
        	allowedTypes.get("item");
        	processedcol=allowedTypes.get("tranprocessed");
        	if(processedcol==null)
        		processedcol="tranprocessed";
        	transDate=allowedTypes.get("trandate");
        	if(transDate==null)
        		transDate="trandate";
        	transDueDate=allowedTypes.get("tranduedate");
        	if(transDueDate==null)
        		transDueDate="tranduedate";
        }else{
        	transtatus="transtatus";
        	trantype="trantype";
        	entitycol="entity";
        	processedcol="tranprocessed";
        	transDate="trandate";
        	transDueDate="tranduedate";
        }
        
        if (AppUtils.isNotBlank(txnStatus)) {

            filterSql = filterSql + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + table + transtatus
                    + " IN (" + txnStatus + ") ";
        }
        
        if (AppUtils.isNotBlank(txnTypes)) {

            filterSql = filterSql + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + table + trantype
                    + " IN (" + txnTypes + ") ";
        }

        if (AppUtils.isNotBlank(entity)) {

            filterSql = filterSql + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + table + entitycol
                    + " IN (" + entity + ") ";
        }
        
         if (AppUtils.isNotBlank(livelyItemPK)) {

            filterSql = filterSql + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                  + "i._id" +  " IN (" + livelyItemPK + ") ";
        }
         
         if(AppUtils.isNotBlank(processed)){

             Boolean isProcessed = new Boolean(processed);

            filterSql = filterSql
                    + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                    + table + processedcol + "="
                    + AppUtils.booleanToInt(isProcessed)+" ";
         }
         
         if(AppUtils.isNotBlank(txnPK)){

         filterSql = filterSql  + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                     + "transactions._id" +  " NOT IN (" + txnPK + ") ";
         }

        if (transactionDateRanges!=null && !transactionDateRanges.isEmpty()) {

            for (Date[] dateRange : transactionDateRanges) {

                Date fromDate = dateRange[0];

                Date toDate = dateRange[1];

                filterSql = filterSql
                        + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                        + " ( date(" + table + transDate + ") between date('"
                        + AppUtils.formatDate(fromDate) + "') and date('"
                        + AppUtils.formatDate(toDate) + "') ) ";
            }

        }

        if (dueDateRanges!=null && !dueDateRanges.isEmpty()) {

            for (Date[] dateRange : dueDateRanges) {

                Date fromDate = dateRange[0];

                Date toDate = dateRange[1];

                filterSql = filterSql
                        + (AppUtils.isNotBlank(filterSql) ? " AND " : "")
                        + " ( date(" + table + transDueDate + ") between date('"
                        + AppUtils.formatDate(fromDate) + "') and date('"
                        + AppUtils.formatDate(toDate) + "') ) ";
            }

        }
        
        return filterSql;
    }

    private ArrayList<CustomFieldValue> loadCustomFields(final String[] recordTypes, final int subType, final long company) {

        ArrayList<CustomFieldValue> fieldValues = new ArrayList<CustomFieldValue>();

        ArrayList<String> selectionArgs = new ArrayList<String>();
       
       String whereClause = "cf_subtype=" + subType + " and cac.isinactive=0 and ca_company=" + company
                            + " and cac_isapplied=1 and cac_company=" + company + " ";

        if (recordTypes!=null && recordTypes.length>0) {

            String placeholders = "";

            for (int i = 0; i < recordTypes.length; i++) {

                String recordType = recordTypes[i];

                if (AppUtils.isNotBlank(recordType)) {

                    placeholders = placeholders + (placeholders.length() > 0 ? "," : "") + "?";

                    selectionArgs.add(recordType);

                }

            }

            if (AppUtils.isNotBlank(placeholders)) {
                
               whereClause = whereClause + " AND ca_recordtype in (" + placeholders + ") ";
                
            }

        }

        final Cursor findCustomFields = getDatabase().query("cf inner join cat on (ca_custfield=cf._id)  inner join cac on (cac_custfield=cf._id) ", new String[]{"cf._id as _id",
                "cf_defvalue",
                "cf_desc",
                "cf_extid",
                "cf_name",
                "cf_col",
                "cf_nameid", 
                "cf_parent",
                "cf_subtype",
               "cac.isinactive",
                "cf_position",
                "cac_position",
                "cac_defvalue",     
                "cf_type"
        }, whereClause, selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[0]), "cf_col", null, "cac_position asc, cf_name asc");

        if (findCustomFields.moveToFirst()) {
            for (int i = 0; i < findCustomFields.getCount(); i++) {
                findCustomFields.moveToPosition(i);

                String columnName = AppUtils.getCursorString(findCustomFields, "cf_col");

                String defaultValue = AppUtils.getCursorString(findCustomFields, "cac_defvalue");

                String label = AppUtils.getCursorString(findCustomFields, "cf_name");

                Integer fieldtype = AppUtils.getIntColumn(findCustomFields, "cf_type");

                CustomFieldValue fieldValue = new CustomFieldValue(label, columnName, fieldtype, defaultValue);

                fieldValues.add(fieldValue);

            }
        }
        findCustomFields.close();

        return fieldValues;
    }
   
   private void updateTransactionStatus(long transactiontype, double txnamount, long id) {

      double balance = getBalance(Long.valueOf(id).longValue());

      double txnAmount = Double.valueOf(AppUtils.roundToCents(txnamount));

      int statusid = 0;

      if (balance <= 0) {
         statusid = getStatusId(transactiontype, 6);
      } else {
         if (balance > 0 && balance < txnAmount) {
            statusid = getStatusId(transactiontype, 5);
         } else {
            // full amount
            statusid = getStatusId(transactiontype, 4);
         }
      }

      ContentValues txnItems = new ContentValues();

      txnItems.put("_id", id);

      txnItems.put("transtatus", statusid);

      setTimestamps(txnItems);

      getDatabase().update("transactions", txnItems, "_id=" + id, null);

   }
   
   private void adjustAvailableQty(long itemid, double adjustqty, boolean add) {

      Cursor item = getItemById(itemid);

      if (item != null) {

         int itemtype = item.getInt(item.getColumnIndex("itemtype"));

         // only inventory items track quantities
         if (itemtype == 1) {

            double availableQty = item.getDouble(item.getColumnIndex("availableqty"));

            double newQty = 0;

            if (add) {
               newQty = availableQty + adjustqty;
            } else {
               newQty = availableQty - adjustqty;
            }

            ContentValues values = new ContentValues();

            values.put("availableqty", newQty);

            getDatabase().update("item", values, "_id=" + itemid, null);
         }
      }

   }
   
   private void adjustOnHand(long itemid, double adjustqty, boolean add, boolean isPurchase) {

      Cursor item = getItemById(itemid);

      if (item != null) {

         int itemtype = item.getInt(item.getColumnIndex("itemtype"));

         if (itemtype == 1) {

            double onHand = item.getDouble(item.getColumnIndex("onhand"));

            double availQty = item.getDouble(item.getColumnIndex("availableqty"));

            double reservedQty = onHand - availQty;

            double newQty = 0;

            if (add) {
               newQty = onHand + adjustqty;
            } else {
               newQty = onHand - adjustqty;
            }

            double newAvailQty = 0;

            if (isPurchase) {
               newAvailQty = availQty;
            } else {
               newAvailQty = newQty - reservedQty;
            }

            ContentValues values = new ContentValues();

            values.put("onhand", newQty);

            values.put("availableqty", newAvailQty);

            getDatabase().update("item", values, "_id=" + itemid, null);
         }
      }

   }
   
   private void savePref(long company, int group, String key, String value, boolean update) {

      ContentValues cv = new ContentValues();

      cv.put("p_group", group);

      cv.put("p_key", key);

      cv.put("p_value", value);

      cv.put("p_co", company);

      cv.put("p_ref", (String) null);

      cv.put("p_reftype", (String) null);

      if (update) {
         int count = getDatabase().update("prefs", cv, "p_key=?", new String[]{String.valueOf(key)});
         if (count <= 0) {
            getDatabase().insert("prefs", null, cv);
         }
      } else {
         getDatabase().insert("prefs", null, cv);
      }

   }
   
   // Copies the attachments of one record to a newly created record.
   private void copyAttachments(long company, String refType, long sourceId, String newRefType, long newRecordId) {

      Cursor note = getAttachments(sourceId, refType);
      String note_desc, note_ispublic, note_path, note_position;
      for (int i = 0; i < note.getCount(); i++) {
         note.moveToPosition(i);

         note_desc = AppUtils.getCursorString(note, "at_desc");

         note_ispublic = AppUtils.getCursorString(note, "at_ispublic");

         note_path = AppUtils.getCursorString(note, "at_path");

         note_position = AppUtils.getCursorString(note, "at_position");

         ContentValues values = new ContentValues();

         values.put("at_desc", note_desc);

         values.put("at_ispublic", note_ispublic);

         values.put("at_path", note_path);

         values.put("at_company", company);

         values.put("at_position", note_position);

         values.put("at_refid", newRecordId);

         values.put("at_reftype", newRefType);

         setTimestamps(values);

         getDatabase().insert("attachments", null, values);

      }
   }

    private void calculateTotals(long parent, boolean processShipping, int discountSetting, boolean isAssembly) {
        AppUtils.defaultFlag(processShipping, discountSetting);

        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal taxamount = BigDecimal.ZERO;
        BigDecimal tax2amount = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        BigDecimal shipping = BigDecimal.ZERO;
        BigDecimal itemcost = BigDecimal.ZERO;

        BigDecimal pct = new BigDecimal(100);
        BigDecimal taxrate = BigDecimal.ZERO;
        BigDecimal tax2rate = BigDecimal.ZERO;

        Cursor cTLine = getTransactionLines(parent);
        if (cTLine.moveToFirst()) {
            for (int i = 0; i < cTLine.getCount(); i++) {
                cTLine.moveToPosition(i);
                BigDecimal linetax = new BigDecimal(AppUtils.getDoubleColumn(cTLine, "taxamt"));
                BigDecimal linetax2 = new BigDecimal(AppUtils.getDoubleColumn(cTLine, "tax2amt"));
                BigDecimal linecost = new BigDecimal(AppUtils.getDoubleColumn(cTLine, "itemcost"));
                BigDecimal linediscount = new BigDecimal(AppUtils.getDoubleColumn(cTLine, "discount"));
                new BigDecimal(AppUtils.getDoubleColumn(cTLine, "amount"));
                BigDecimal grossamt = new BigDecimal(AppUtils.getDoubleColumn(cTLine, "grossamt"));
                taxrate = new BigDecimal(AppUtils.getDoubleColumn(cTLine, "taxrate"));
                tax2rate = new BigDecimal(AppUtils.getDoubleColumn(cTLine, "tax2rate"));

                String itemtype = AppUtils.getCursorString(cTLine, "itemtype");
                if (!AppUtils.isBlank(itemtype)) {
                    switch (new Integer(itemtype)) {
                        case 4:
                            // counted as shipping instead of gross amount
                            shipping = shipping.add(grossamt);
                            grossamt = BigDecimal.ZERO;
                            break;
                        case 5:
                            // left out of the totals
                            continue;
                        default:
                            break;
                    }
                }

                amount = amount.add(grossamt);
                taxamount = taxamount.add(linetax);
                tax2amount = tax2amount.add(linetax2);
                itemcost = itemcost.add(linecost);
                discount = discount.add(linediscount);
            }
        }
        cTLine.close();

        BigDecimal taxed_total = new BigDecimal(amount + "").setScale(2, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal discount_total = new BigDecimal(discount + "").setScale(2, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal shipping_total = new BigDecimal(shipping + "").setScale(2, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal taxamount_total = new BigDecimal(taxamount + "").setScale(2, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal tax2amount_total = new BigDecimal(tax2amount + "").setScale(2, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal gross_total;

        if (taxed_total.subtract(discount_total).doubleValue() != 0) {
            gross_total = new BigDecimal(taxed_total + "").subtract(new BigDecimal(discount_total + "")).add(new BigDecimal(shipping_total + ""));
            if (!isAssembly) {
                gross_total = gross_total.add(new BigDecimal(taxamount_total + "")).add(new BigDecimal(tax2amount_total + ""));
            }
        } else {
            gross_total = new BigDecimal(taxed_total + "").subtract(new BigDecimal(discount_total + "")).add(new BigDecimal(shipping_total + ""));
            taxamount_total = BigDecimal.ZERO;
            tax2amount_total = BigDecimal.ZERO;
        }
        gross_total = new BigDecimal(gross_total + "").setScale(2, BigDecimal.ROUND_HALF_EVEN);
        taxed_total = taxed_total.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        discount_total = discount_total.setScale(2, BigDecimal.ROUND_HALF_EVEN);

        taxamount_total = taxamount_total.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        tax2amount_total = tax2amount_total.setScale(2, BigDecimal.ROUND_HALF_EVEN);

        BigDecimal itemcost_total = itemcost.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        shipping_total = shipping_total.setScale(2, BigDecimal.ROUND_HALF_EVEN);

        ContentValues values = new ContentValues();
        values.put("_id", parent);
        values.put("tranamount", gross_total.toString());
        values.put("trangrossamt", taxed_total.toString());
        values.put("trandiscount", discount_total.toString());
        values.put("trantaxamt", taxamount_total.toString());
        values.put("trantax2amt", tax2amount_total.toString());
        values.put("trancost", itemcost_total.toString());
        values.put("transhipamt", shipping_total.toString());

        updateTransaction(values);
    }

    private void assignTranNumber(ContentValues values, boolean update, long company) {
        String trantype = values.getAsString("trantype");

        boolean memorize = "1".equals(values.getAsString("tranmemorize"));

        String tranid = null;
        long tranno = 0L;
        synchronized (this) {
            Long no = null;
            if (!update) {
                no = Long.valueOf(getMaxTranNo(trantype, company));
                no = Long.valueOf(no.longValue() + 1L);
            }

            String postTranno = values.getAsString("tranno");
            if (AppUtils.isNotBlank(postTranno)) {
                no = Long.valueOf(postTranno);
            }

            ItemLookup lookup = getNumberSequence(trantype, company);

            tranid = lookup.formatTranId(no, memorize);

            tranno = lookup.toNumber(no);
        }
        values.put("tranid", tranid);
        values.put("tranno", Long.valueOf(tranno));
    }

    private void adjustInventory(Cursor cTLine, String trantype) {
        long parent = cTLine.getLong(cTLine.getColumnIndex("_id"));
        long itemid = cTLine.getLong(cTLine.getColumnIndex("item"));

        double qty = cTLine.getLong(cTLine.getColumnIndex("quantity"));

        if ("salesorder".equals(trantype)) {
            adjustAvailableQty(itemid, qty, true);
        }

        if ("cashsale".equals(trantype) || "invoice".equals(trantype)) {
            adjustOnHand(itemid, qty, true, false);
        }

        if ("itemreceipt".equals(trantype) || ("vendorbill".equals(trantype) && !isFromPurchaseOrder(parent))) {
            adjustOnHand(itemid, qty, false, false);
        }
    }

    private static void collectIds(Cursor c, ArrayList<Long> ids) {
        if (c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                long id = AppUtils.getLongColumn(c, "_id");
                ids.add(Long.valueOf(id));
            }
        }
    }

    public static void convertDates(SQLiteDatabase db) {
        try {
            ArrayList<String> catCache = new ArrayList<String>();
            Cursor cCat = db.query("cat INNER JOIN cf on (ca_custfield=cf._id)", new String[]{"cf_col", "cf_type", "cf_subtype", "cf_name", "cf_defvalue"}, "ca_recordtype='item' and cf_subtype='4' and cf_type=2", null, null, null, "cf_position asc");

            if (cCat.moveToFirst()) {
                for (int ic = 0; ic < cCat.getCount(); ic++) {
                    cCat.moveToPosition(ic);
                    catCache.add(AppUtils.getCursorString(cCat, "cf_col"));
                }
            }
            cCat.close();

            ArrayList<String> transactionCache = new ArrayList<String>();
            String where = "";
            String[] pdfRecordTypes = new String[]{"estimate", "salesorder", "cashsale", "invoice"};
            if (pdfRecordTypes.length > 0) {
                String recordTypes = "";
                for (int ir = 0; ir < pdfRecordTypes.length; ir++) {
                    String recordType = pdfRecordTypes[ir];
                    if (AppUtils.isNotBlank(recordType)) {
                        if (recordTypes.length() > 0) {
                            recordTypes = recordTypes + ",";
                        }
                        recordTypes = recordTypes + "'" + recordType + "'";
                    }
                }

                if (AppUtils.isNotBlank(recordTypes)) {
                    where = where + " AND ca_recordtype in (" + recordTypes + ") ";
                }
            }

            where = "cf_subtype=1 AND cf_type=2 " + where;

            Cursor cTc = db.query("cf left outer join cat on (ca_custfield=cf._id) ", new String[]{"distinct (cf._id) as _id", "cf_defvalue", "cf_desc", "cf_extid", "cf_name", "cf_col", "cf_nameid", "cf_parent", "cf_subtype", "isinactive", "cf_position", "cf_type"}, where, null, null, null, "cf_position asc, cf_name asc");

            if (cTc.moveToFirst()) {
                for (int i = 0; i < cTc.getCount(); i++) {
                    cTc.moveToPosition(i);
                    transactionCache.add(AppUtils.getCursorString(cTc, "cf_col"));
                }
            }

            cTc.close();

            ArrayList<String> customerCache = new ArrayList<String>();

            Cursor cCustCat = db.query("cat INNER JOIN cf on (ca_custfield=cf._id)", new String[]{"cf_col", "cf_type", "cf_subtype", "cf_name", "cf_defvalue"}, "ca_recordtype='customer' and cf_subtype='3' and cf_type=2", null, null, null, "cf_position asc");
            if (cCustCat.moveToFirst()) {
                for (int ic = 0; ic < cCustCat.getCount(); ic++) {
                    cCustCat.moveToPosition(ic);
                    customerCache.add(AppUtils.getCursorString(cCustCat, "cf_col"));
                }
            }
            cCustCat.close();

            customerCache.add("_id");
            customerCache.add("lastupdated");
            customerCache.add("datecreated");

            convertTableDatesList(db, "entity", customerCache);

            convertTableDates(db, "status", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "dbversion", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "trannumbers", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "cr", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "cf", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "cat", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "emailtemplate", new String[]{"_id", "lastupdated", "datecreated"});

            catCache.add("_id");
            catCache.add("lastupdated");
            catCache.add("datecreated");

            convertTableDatesList(db, "item", catCache);

            transactionCache.add("_id");
            transactionCache.add("tranduedate");
            transactionCache.add("trandate");
            transactionCache.add("tranlastupdated");
            transactionCache.add("lastupdated");
            transactionCache.add("datecreated");

            convertTableDatesList(db, "transactions", transactionCache);

            convertTableDates(db, "transactionlines", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "category", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "notes", new String[]{"_id", "date", "lastupdated", "datecreated"});
            convertTableDates(db, "paymethod", new String[]{"_id", "lastupdated", "datecreated"});
            convertTableDates(db, "taxcode", new String[]{"_id", "lastupdated", "datecreated"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void convertTableDatesList(SQLiteDatabase db, String tableName, ArrayList<String> columns) {
        convertTableDates(db, tableName, columns.toArray(new String[columns.size()]));
    }

    // Rewrites the given date columns of every row in the stored date format
    private static void convertTableDates(SQLiteDatabase db, String tableName, String[] columns) {
        Cursor cEntity = null;
        try {
            cEntity = db.query(tableName, columns, null, null, null, null, null);
            if (cEntity.moveToFirst()) {
                db.beginTransaction();
                try {
                    for (int ientity = 0; ientity < cEntity.getCount(); ientity++) {
                        cEntity.moveToPosition(ientity);
                        long entityId = AppUtils.getLongColumn(cEntity, "_id");

                        ContentValues cv = new ContentValues();

                        boolean needUpdate = false;
                        for (int ic = 0; ic < columns.length; ic++) {
                            String column = columns[ic];

                            if (!column.equals("_id")) {
                                try {
                                    int colindex = cEntity.getColumnIndex(column);

                                    String dateColumnValue = "";
                                    Date dateColumn = null;
                                    dateColumnValue = cEntity.getString(colindex);
                                    if (AppUtils.isNotBlank(dateColumnValue)) {
                                        try {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy kk:mm:ss");
                                            dateColumn = null;
                                            dateColumn = simpleDateFormat.parse(dateColumnValue);
                                        } catch (Exception ignored) {
                                        }
                                        if (dateColumn == null) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy");
                                            dateColumn = simpleDateFormat.parse(dateColumnValue);
                                        }
                                        cv.put(column, AppUtils.formatDateTime(dateColumn));
                                        needUpdate = true;
                                    }
                                } catch (ParseException parseException) {
                                    parseException.printStackTrace();
                                }
                            }
                        }
                        if (needUpdate) {
                            db.update(tableName, cv, "_id=?", new String[]{entityId + ""});
                        }
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cEntity != null) cEntity.close();
        }
    }

    private void adjustItemByType(String trantype, long item, double qty, boolean processInventory) {
        if ("salesorder".equals(trantype)) {
            adjustAvailableQty(item, qty, processInventory);
        }

        if ("cashsale".equals(trantype) || "invoice".equals(trantype)) {
            adjustOnHand(item, qty, processInventory, false);
        }

        if ("itemreceipt".equals(trantype) || "vendorbill".equals(trantype)) {
            adjustOnHand(item, qty, processInventory, false);
        }
    }

    private void updateNextNumber(String trantype, Company company, Long currentno) {
        int increment = 0;

        long company_id = company.id;
        if (currentno != null) {
            savePreference(company_id, "co_tranno_enabled", "1");
        }

        boolean enabled = AppUtils.isTranNumberEnabled(company);
        ItemLookup lookup = getNumberSequence(trantype, company_id);
        increment = enabled ? lookup.interval : 1;
        if (increment == 0)
            increment = 1;
        if (currentno != null) {
            lookup.nextNumber = currentno.longValue();
        }

        long nextno = lookup.nextNumber + increment;

        long maxno = getMaxTranNo(trantype, company_id);

        ContentValues values = new ContentValues();

        values.put("nextno", Long.valueOf(nextno));

        int result = getDatabase().update("trannumbers", values, "recordtype=? and company=" + company_id, new String[]{trantype});
    }

    private void adjustInventoryForLines(ArrayList<ContentValues> itemlines, boolean processInventory, String trantype, boolean receivedFromFulfillment) {
        for (int k = 0; k < itemlines.size(); k++) {
            ContentValues tline = itemlines.get(k);

            double qty = tline.getAsDouble("quantity").doubleValue();
            long itemid = tline.getAsLong("item").longValue();
            long lineid = tline.getAsLong("_id").longValue();

            if ("salesorder".equals(trantype)) {
                adjustAvailableQty(itemid, qty, processInventory);
            }
            if ("cashsale".equals(trantype) || "invoice".equals(trantype) || "itemreceipt".equals(trantype) || ("vendorbill".equals(trantype) && !isFromPurchaseOrder(lineid))) {
                adjustOnHand(itemid, qty, processInventory, receivedFromFulfillment);
            }
        }
    }

    private boolean insertLine(long insertId, Cursor cTLine, Company company) {
        ContentValues values = new ContentValues();
        values.put("parent", insertId);
        values.put("amount", AppUtils.getCursorString(cTLine, "amount"));
        values.put("grossamt", AppUtils.getCursorString(cTLine, "grossamt"));
        values.put("taxamt", AppUtils.getCursorString(cTLine, "taxamt"));
        values.put("tax2amt", AppUtils.getCursorString(cTLine, "tax2amt"));
        values.put("taxrate", AppUtils.getCursorString(cTLine, "taxrate"));
        values.put("tax2rate", AppUtils.getCursorString(cTLine, "tax2rate"));
        values.put("discount", AppUtils.getCursorString(cTLine, "discount"));
        values.put("discountrate", AppUtils.getCursorString(cTLine, "discountrate"));
        values.put("discountpct", AppUtils.getCursorString(cTLine, "discountpct"));
        values.put("item", AppUtils.getCursorString(cTLine, "item"));
        values.put("memo", AppUtils.getCursorString(cTLine, "memo"));
        values.put("itemcost", AppUtils.getCursorString(cTLine, "itemcost"));
        values.put("quantity", AppUtils.getCursorString(cTLine, "quantity"));
        values.put("rate", AppUtils.getCursorString(cTLine, "rate"));
        values.put("itemprice", AppUtils.getCursorString(cTLine, "itemprice"));
        values.put("itempricepct", AppUtils.getCursorString(cTLine, "itempricepct"));

        copyCustomFields(cTLine, values);
        return insertTransactionLine(company, values);
    }

    private String getTranType(long id) {
        String type = null;
        Cursor c = getDatabase().query("transactions", new String[]{"trantype"}, "_id=" + id, null, null, null, null);
        if (c.moveToFirst()) {
            type = AppUtils.getCursorString(c, "trantype");
        }

        return type;
    }

    private boolean isFromPurchaseOrder(long lineId) {
        boolean ispo = false;

        Cursor cPo = getDatabase().query("transactionlines tl  inner join transactions t on t._id=tl.parent", new String[]{"tl._id"}, "tl._id=" + lineId + " and t.linktype='purchaseorder'", null, null, null, null);

        ispo = cPo.moveToFirst();
        cPo.close();

        return ispo;
    }

    private void deleteItemReceipts(long id) {
        Cursor itemreceipts = getDatabase().query("transactions", new String[]{"linkid", "_id"}, "linkid=" + id + " and trantype in ('itemreceipt')", null, null, null, null);
        if (itemreceipts.moveToFirst()) {
            String tids = "";
            for (int i = 0; i < itemreceipts.getCount(); i++) {
                itemreceipts.moveToPosition(i);
                tids = tids + (i > 0 ? "," : "") + AppUtils.getCursorString(itemreceipts, "_id");
            }
            if (AppUtils.isNotBlank(tids)) {
                int d = getDatabase().delete("transactionlines", "parent in (" + tids + ") ", null);

                int x = getDatabase().delete("transactions", "_id in (" + tids + ")", null);
            }
        }
    }

    public Map<String, String> loadPreferences(long company) {
        Map<String, String> pref = new HashMap<String, String>();
        Cursor prefCursor = getDatabase().query("prefs", new String[]{"_id", "p_group", "p_key", "p_label", "p_value"}, "p_group=" + AppConstants.prefGroup + " and p_co=" + company + "", null, null, null, null);

        if (prefCursor.moveToFirst()) {
            for (int i = 0; i < prefCursor.getCount(); i++) {
                prefCursor.moveToPosition(i);
                AppUtils.getCursorString(prefCursor, "p_group");
                pref.put(AppUtils.getCursorString(prefCursor, "p_key"), AppUtils.getCursorString(prefCursor, "p_value"));
            }

            pref.put("isempty", "false");
        } else {
            pref.put("isempty", "true");
        }
        prefCursor.close();

        return pref;
    }

	// Database access for transactions, transaction lines, notes and related records.

	private void copyNotes(long companyId, String fromType, long fromRefId,
			String toType, long toRefId) {
		Cursor cur = queryNotes(companyId, fromRefId, fromType);
		for (int i = 0; i < cur.getCount(); i++) {

			cur.moveToPosition(i);

			ContentValues values = new ContentValues();
			values.put("notecompany", new Long(companyId));
			values.put("date", AppUtils.getString(cur, "date"));
			values.put("ispublic", AppUtils.getString(cur, "ispublic"));
			values.put("position", AppUtils.getString(cur, "position"));
			values.put("note", AppUtils.getString(cur, "note"));
			values.put("notetype", AppUtils.getString(cur, "notetype"));
			values.put("refid", toRefId);
			values.put("reftype", toType);

			insertNote(values);
		}
	}

	private void removeTransactionLines(long transactionId, String tranType,
			boolean fromPo) {
		Cursor cur = getTransactionLines(transactionId);
		if (cur.moveToFirst()) {
			if (!fromPo) {
				for (int i = 0; i < cur.getCount(); i++) {
					cur.moveToPosition(i);

					adjustInventory(cur, tranType);
				}
			}
			getDatabase().delete("transactionlines",
					"parent=" + transactionId, null);
		}
	}

	private void updateLineItem(ContentValues lineValues, String tranType) {
		String lineRecordId = lineValues.getAsString("_id");

		if ("salesorder".equals(tranType) || "cashsale".equals(tranType)
				|| "invoice".equals(tranType)
				|| "itemreceipt".equals(tranType)
				|| "vendorbill".equals(tranType)) {
			if (!"vendorbill".equals(tranType)
					|| (!AppUtils.isNotEmpty(lineRecordId) || !isFromPurchaseOrder(new Long(
							lineRecordId)))) {

				double quantity = lineValues.getAsDouble("quantity");

				Cursor orgLine = getDatabase().query(
						"transactionlines",
						new String[] { "item", "quantity" }, "_id="
								+ lineRecordId, null, null, null, null);
				if (orgLine.moveToFirst()) {
					long orgItemId = AppUtils.getLong(orgLine, "item");
					double orgQuantity = AppUtils.getDouble(orgLine, "quantity");

					long newItemId = lineValues.getAsLong("item");

					Cursor orgItemCur = getItemById(orgItemId);
					Cursor newItemCur = getItemById(newItemId);

					int itemType = orgItemCur.getInt(orgItemCur
							.getColumnIndex("itemtype"));
					int newItemType = newItemCur.getInt(newItemCur
							.getColumnIndex("itemtype"));

					boolean isItemService = itemType == 1 ? true
							: false;
					boolean isNewItemService = newItemType == 1 ? true
							: false;

					if (isItemService || isNewItemService) {

						if (isItemService && !isNewItemService) {

							adjustItemByType(tranType, orgItemId,
									orgQuantity,
									!("itemreceipt".equals(tranType) || "vendorbill"
											.equals(tranType)));
						}
						if (!isItemService) {

							adjustItemByType(tranType, newItemId, quantity,
									"itemreceipt".equals(tranType)
											|| "vendorbill".equals(tranType));
						}
						if (isItemService && isNewItemService) {
							if (orgItemId == newItemId) {
								adjustItemByType(tranType, orgItemId,
										orgQuantity - quantity,
										!("itemreceipt".equals(tranType) || "vendorbill"
												.equals(tranType)));
							} else {
								adjustItemByType(tranType, orgItemId,
										orgQuantity,
										!("itemreceipt".equals(tranType) || "vendorbill"
												.equals(tranType)));

								adjustItemByType(tranType, newItemId,
										quantity,
										"itemreceipt".equals(tranType)
												|| "vendorbill"
														.equals(tranType));
							}
						}
					}
				}
			}
		}
		if (!"itemreceipt".equals(tranType) && !"vendorbill".equals(tranType)) {
			long companyId = findDefaultCompany();

			PriceLevel priceLevel = findPriceLevel(companyId,
					lineValues.getAsString("item"), lineValues
							.getAsDouble("rate").doubleValue());

			if (priceLevel == null) {
				priceLevel = getCustomPriceLevel(companyId);
			}
			if (priceLevel != null) {
				lineValues.put("itemprice", new Long(priceLevel.getId()));
				lineValues.put("itempricepct", new Double(priceLevel.getPercent()));
			}
		}

		getDatabase().update("transactionlines", lineValues,
				"_id=" + lineRecordId, null);
	}

	private static void readColumns(Cursor cur,
			ArrayList<CustomFieldValue> values) {
		if (cur != null) {
			Iterator<CustomFieldValue> iterator = (values).iterator();
			while (iterator.hasNext()) {
				CustomFieldValue customFieldValue = (CustomFieldValue) iterator
						.next();

				if (cur.moveToFirst()) {
					int dataType = customFieldValue.type;
					String columnName = customFieldValue.key;
					String value = AppUtils.getString(cur, columnName);

					switch (dataType) {
					default:
						customFieldValue.value = AppUtils
								.getString(cur, columnName);
						break;

					case 6:
						customFieldValue
								.value = AppUtils.isNotEmpty(value) ? ""
								+ AppUtils.getDouble(cur, columnName)
								: "";
						break;

					case 7:
						customFieldValue
								.value = AppUtils.isNotEmpty(value) ? ""
								+ AppUtils.getDouble(cur, columnName)
								: "";
						break;
					}
				}
			}

		}
	}

	private boolean hasEmailTemplate(Company company, int type, String locale) {
		Cursor templateCur = getDatabase().query("emailtemplate",
				new String[] { "_id" },
				"et_company=" + company.id + " and et_type in (" + type
						+ ") and et_lang='" + locale + "'", null, null, null,
				null);
		boolean hasTemplate = templateCur.moveToFirst();
		templateCur.close();

		return hasTemplate;
	}

	private static String buildFilterClause(FilterCriteria filter,
			String tablealias, String extraMetaCondition) {
		String metaClause = "";
		if (filter != null) {
			String aliasPrefix = AppUtils.isEmpty(tablealias) ? ""
					: (AppUtils.nullToEmpty(tablealias) + AppUtils
							.nullToEmpty(extraMetaCondition));

			if (AppUtils.isNotEmpty(null)) {
				metaClause = null;
			}
			String status = filter.getStatus();
			String type = filter.getQuotedTypes();
			ArrayList<Date[]> dateRanges = filter.getTranDates();
			filter.getItem();
			String entityId = filter.getCustomer();
			String processed = filter.getProcessed();

			if (AppUtils.isNotEmpty(status)) {
				metaClause = metaClause + (AppUtils.isNotEmpty(metaClause) ? " AND " : "")
						+ aliasPrefix + "transtatus"
						+ " IN (" + status + ") ";
			}

			if (AppUtils.isNotEmpty(type)) {
				metaClause = metaClause
						+ (AppUtils.isNotEmpty(metaClause) ? " AND " : "") + aliasPrefix
						+ "trantype" + " IN ("
						+ type + ") ";
			}

			if (AppUtils.isNotEmpty(entityId)) {
				metaClause = metaClause + (AppUtils.isNotEmpty(metaClause) ? " AND " : "")
						+ aliasPrefix + "entity"
						+ " IN (" + entityId + ") ";
			}
			if (AppUtils.isNotEmpty(processed)) {
				boolean isProcessed = new Boolean(processed);

				metaClause = metaClause
						+ (AppUtils.isNotEmpty(metaClause) ? " AND " : "") + aliasPrefix
						+ "tranprocessed" + "="
						+ AppUtils.booleanToInt(isProcessed) + " ";
			}
			if (dateRanges != null && !dateRanges.isEmpty()) {
				Iterator<Date[]> iter = dateRanges.iterator();
				while (iter.hasNext()) {
					Date[] pair = iter.next();
					Date fromDate = pair[0];
					Date toDate = pair[1];

					metaClause = metaClause
							+ (AppUtils.isNotEmpty(metaClause) ? " AND " : "")
							+ " ( date("
							+ "p."
							+ "trandate"
							+ ") between date('"
							+ AppUtils.formatDate(fromDate)
							+ "') and date('"
							+ AppUtils.formatDate(toDate) + "') ) ";
				}

			}
		}

		return metaClause;
	}

	private long countItems(ItemFilter filter, long companyId) {
		long itemCount = 0;
		try {

			String[] columns = (AppUtils.getItemColumns(this, companyId)).split(",");
			String columnStr = "";
			for (int i = 0; columns != null && i < columns.length; i++) {
				String column = columns[i];
				if (AppUtils.isNotEmpty(column)) {
					columnStr = columnStr + (AppUtils.isNotEmpty(columnStr) ? "," : "");
					columnStr = columnStr
							+ "i." + column;
				}
			}

			String metaCondition = buildItemFilter(filter, "i");
			metaCondition = metaCondition
					+ (AppUtils.isNotEmpty(metaCondition) ? " and " : " ")
					+ " i.itemcompany = "
					+ companyId;

			String orderby = filter.buildSortString();
			String whereClause = AppUtils.isNotEmpty(orderby) ? " order by "
					+ orderby : "";
			String limit = filter != null ? filter.getMaxResult() : "";
			whereClause += AppUtils.isNotEmpty(limit) ? (" LIMIT " + limit) : "";
			String extraColumns = AppUtils.isNotEmpty(columnStr) ? ("," + columnStr)
					: "";
			String itemQuery = " select"
					+ "    i.itemid,"
					+ "    'item' as itemtypename,"
					+ "    c.name as categoryname,"
					+ "    coalesce (i.onhand, 0) as onhand,"
					+ "    coalesce (i.availableqty, 0) as availableqty,"
					+ "    i._id as item_id," + "    i.retailprice,"
					+ "    i.pricingunit," + "    i.purchaseprice,"
					+ "    i.barcode," + "    i.description,"
					+ "    i.istaxable," + "    t.name as taxcodename "
					+ extraColumns + " from item i "
					+ "    left outer join taxcode t on t._id=i.itemtaxcode"
					+ "    left outer join category c on c._id=i.category "
					+ (AppUtils.isNotEmpty(metaCondition) ? (" where " + metaCondition) : "")
					+ whereClause;
			String queryStr = "select count(*) as totalrecords from (" + itemQuery + ")";
			Cursor itemCur;
			itemCur = getDatabase().rawQuery(queryStr, null);

			itemCount = itemCur.moveToFirst() ? AppUtils.getLong(itemCur,
					"totalrecords") : 0;
			itemCur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemCount;
	}

	private ItemLookup getNumberSequence(String tranType, long company) {
		ItemLookup numberResult = null;
		Cursor numberCur = getDatabase().query(
				"trannumbers",
				new String[] { "override",
						"digitfiller",
						"interval",
						"mindigits",
						"nextno",
						"prefix",
						"suffix" }, "recordtype='" + tranType + "'"
						+ " and company=" + company, null, null, null, null);
		if (numberCur.moveToFirst()) {
			boolean override = AppUtils.getBoolean(numberCur,
					"override");
			String filler = AppUtils.getString(numberCur,
					"digitfiller");
			String prefix = AppUtils.getString(numberCur,
					"prefix");
			String suffix = AppUtils.getString(numberCur,
					"suffix");
			int digitCount = AppUtils
					.getInt(numberCur, "mindigits");
			int interval = AppUtils.getInt(numberCur,
					"interval");
			int nextNo = AppUtils.getInt(numberCur, "nextno");

			numberResult = new ItemLookup();
			numberResult.override = override;
			numberResult.digitFiller = filler;
			numberResult.interval = interval;
			numberResult.minDigits = digitCount;
			numberResult.prefix = prefix;
			numberResult.suffix = suffix;
			numberResult.nextNumber = nextNo;
		}
		numberCur.close();
		return numberResult;
	}

	private void updatePreferredVendorPrice(ContentValues values, long vendor) {
		setTimestamps(values);

		if (values.getAsInteger("vp_preferred").intValue() == 1) {

			ContentValues resetValues = new ContentValues();
			resetValues.put("vp_preferred", Integer.valueOf(0));

			getDatabase().update("vendorprice", resetValues,
					"vp_company" + "=" + vendor, null);
		}
	}

	private long getMaxTranNo(String tranType, long companyId) {
		Cursor modifiedCur = getDatabase()
				.rawQuery(
						" SELECT max(tranno) FROM "
								+ "transactions"
								+ " WHERE "
								+ "trantype"
								+ "='"
								+ tranType
								+ "' and tranmemorize!=1 and trancompany="
								+ companyId, null);
		modifiedCur.moveToFirst();
		long maxTranNo = modifiedCur.getInt(0);
		modifiedCur.close();
		return maxTranNo;
	}

	private void copyTransaction(Long id) {
		Cursor copyCur = getTransactionDetail(id.longValue());
		if (copyCur.moveToFirst()) {
			ContentValues copyValues = new ContentValues();
			copyValues.put("_id", AppUtils.getString(copyCur,
					"_id"));
			copyValues
					.put("trantype", AppUtils.getString(copyCur,
							"trantype"));
			copyValues.put("tranamount",
					new Double(AppUtils.getDouble(copyCur,
							"tranamount")));
			copyValues.put("linkid",
					AppUtils.getString(copyCur, "linkid"));
			copyValues.put("linktype",
					AppUtils.getString(copyCur,
							"linktype"));
			copyValues.put("transtatus", AppUtils.getString(copyCur,
					"transtatus"));
			updateLinkedTransactions(copyValues);
		}
	}

	private long addTransaction(String tranType, long tranDate, String memo) {
		return addNote(tranType, new Date(), tranDate, memo, 1, false);
	}

	private void recalculateTotals(Company company, long id) {
		Cursor detailCur = getTransactionDetail(id);
		double discount = AppUtils.getDouble(detailCur,
				"applydisc");

		boolean discountBeforeTax = AppUtils.getBoolean(detailCur,
				"applydiscb4tax");

		if (discount == 0) {
			discountBeforeTax = AppUtils.isDiscountBeforeTax(context, company);
		}

		boolean discountOnPercentage = AppUtils.getBoolean(detailCur,
				"applydisc_ispct");

		double discountPct = AppUtils.getDouble(detailCur,
				"applydiscpct");

		double discAmt = AppUtils.getDouble(detailCur,
				"applydisc");

		boolean taxable = AppUtils.getBoolean(detailCur,
				"trantaxable");
		boolean taxIncluded = AppUtils.getBoolean(detailCur,
				"trantaxinc");

		int tranTaxType = AppUtils.getInt(detailCur,
				"trantaxtype");

		double tranTaxRate = AppUtils.getDouble(detailCur,
				"trantaxrate");

		double tranTax2Rate = AppUtils.getDouble(detailCur,
				"trantax2rate");

		detailCur.close();

		if (discAmt == 0 && discountPct == 0) {
			calculateTotals(id, taxable, tranTaxType, taxIncluded);
		} else {
			int taxType = AppUtils.getTaxMode(taxable, tranTaxType);

			BigDecimal totalTaxableAmt = BigDecimal.ZERO;
			BigDecimal totalAfterDiscountAll = BigDecimal.ZERO;
			BigDecimal finalAmt = BigDecimal.ZERO;
			BigDecimal tranGrossAmt = BigDecimal.ZERO;

			BigDecimal oneHundred = new BigDecimal(100);
			BigDecimal tranDiscPct = new BigDecimal(discountPct);
			BigDecimal finalDiscAmt = new BigDecimal(discAmt);
			BigDecimal tranTaxRateAmt = new BigDecimal(tranTaxRate);
			BigDecimal tranTax2RateAmt = new BigDecimal(tranTax2Rate);

			BigDecimal totalTaxAmt = BigDecimal.ZERO;
			BigDecimal totalTax2Amt = BigDecimal.ZERO;
			BigDecimal totalItemCost = BigDecimal.ZERO;
			BigDecimal totalItemDisc = BigDecimal.ZERO;
			BigDecimal totalShipping = BigDecimal.ZERO;

			Cursor lineCur = getTransactionLines(id);
			if (lineCur.moveToFirst()) {

				for (int i = 0; i < lineCur.getCount(); i++) {
					lineCur.moveToPosition(i);

						BigDecimal lineTaxAmt = new BigDecimal(new StringBuilder(String.valueOf(AppUtils.getDouble(lineCur, "taxamt"))).toString());
						BigDecimal lineTax2Amt = new BigDecimal(new StringBuilder(String.valueOf(AppUtils.getDouble(lineCur, "tax2amt"))).toString());
						BigDecimal lineItemCost = new BigDecimal(new StringBuilder(String.valueOf(AppUtils.getDouble(lineCur, "itemcost"))).toString());
						BigDecimal lineItemDisc = new BigDecimal(new StringBuilder(String.valueOf(AppUtils.getDouble(lineCur, "discount"))).toString());
						BigDecimal line_lineAmt = new BigDecimal(new StringBuilder(String.valueOf(AppUtils.getDouble(lineCur, "amount"))).toString());
						BigDecimal lineGrossAmt = new BigDecimal(new StringBuilder(String.valueOf(AppUtils.getDouble(lineCur, "grossamt"))).toString());
						BigDecimal lineTaxRate = new BigDecimal(new StringBuilder(String.valueOf(AppUtils.getDouble(lineCur, "taxrate"))).toString());
						BigDecimal lineTax2Rate = new BigDecimal(new StringBuilder(String.valueOf(AppUtils.getDouble(lineCur, "tax2rate"))).toString());

						String lineItemType = AppUtils.getString(lineCur, "itemtype");

						if (!AppUtils.isEmpty(lineItemType)) {

							int itemType = new Integer(lineItemType).intValue();

							switch (itemType) {
							case 5:
								continue;
							case 4:
								totalShipping = totalShipping.add(lineGrossAmt);

								lineGrossAmt = BigDecimal.ZERO;
								break;
							}
						}
						if (lineTaxRate.compareTo(BigDecimal.ZERO) == 0
								&& lineTax2Rate.compareTo(BigDecimal.ZERO) == 0) {

							totalTaxableAmt = totalTaxableAmt.add(lineGrossAmt);
						}

						tranGrossAmt = tranGrossAmt.add(lineGrossAmt);

						totalTaxAmt = totalTaxAmt.add(lineTaxAmt);
						totalTax2Amt = totalTax2Amt.add(lineTax2Amt);
						totalItemCost = totalItemCost.add(lineItemCost);
						totalItemDisc = totalItemDisc.add(lineItemDisc);

				}
			}
			lineCur.close();

			if (discountBeforeTax) {

				totalAfterDiscountAll = totalItemDisc
						.add(discountOnPercentage == true ? tranGrossAmt
								.multiply(tranDiscPct.divide(oneHundred))
								: finalDiscAmt);

				finalAmt = tranGrossAmt.subtract(totalAfterDiscountAll);
				BigDecimal partialGross = finalAmt;

				if (partialGross.compareTo(totalTaxableAmt) > 0) {
					partialGross = partialGross.subtract(totalTaxableAmt);
				} else {
					taxable = false;
				}

				if (taxable) {
					if (taxType == 2) {

						if (taxIncluded) {

							totalTaxAmt = partialGross.subtract(partialGross
									.divide((new BigDecimal(100)
											.add(tranTaxRateAmt))
											.divide(oneHundred), 2,
											RoundingMode.HALF_EVEN));
						} else {

							totalTaxAmt = partialGross.multiply(tranTaxRateAmt
									.divide(oneHundred));
						}
						finalAmt = finalAmt.add(totalTaxAmt);
					}
					if (taxType == 3) {

						totalTaxAmt = partialGross.multiply(tranTaxRateAmt
								.divide(oneHundred));
						totalTax2Amt = partialGross.multiply(tranTax2RateAmt
								.divide(oneHundred));
						finalAmt = finalAmt.add(totalTaxAmt).add(totalTax2Amt);
					}
					if (taxType == 4) {

						totalTaxAmt = partialGross.multiply(tranTaxRateAmt
								.divide(oneHundred));
						BigDecimal tempAmt = partialGross.add(totalTaxAmt);
						totalTax2Amt = tempAmt.multiply(tranTax2RateAmt
								.divide(oneHundred));
						finalAmt = tempAmt.add(totalTax2Amt);
					}
				}
			} else {

				BigDecimal preTaxAmt = tranGrossAmt.add(totalTaxAmt).add(totalTax2Amt);
				if (taxable) {

					if (taxType == 2) {
						preTaxAmt = tranGrossAmt.add(totalTaxAmt);
					}
					if (taxType == 3) {
						preTaxAmt = tranGrossAmt.add(totalTaxAmt).add(
								totalTax2Amt);
					}
					if (taxType == 4) {
						preTaxAmt = tranGrossAmt.add(totalTaxAmt).add(
								totalTax2Amt);
					}
				}

				totalAfterDiscountAll = totalItemDisc
						.add(discountOnPercentage == true ? preTaxAmt
								.multiply(tranDiscPct.divide(oneHundred))
								: finalDiscAmt);

				finalAmt = preTaxAmt.subtract(totalAfterDiscountAll);
			}

			BigDecimal roundedTranGrossAmt = new BigDecimal(""
					+ tranGrossAmt).setScale(2, BigDecimal.ROUND_HALF_EVEN);
			BigDecimal roundedTotalAfterDiscountAll = new BigDecimal(""
					+ totalAfterDiscountAll).setScale(2,
					BigDecimal.ROUND_HALF_EVEN);
			BigDecimal roundedTotalShipping = new BigDecimal(""
					+ totalShipping).setScale(2, BigDecimal.ROUND_HALF_EVEN);
			BigDecimal roundedTotalTax = new BigDecimal(""
					+ totalTaxAmt).setScale(2, BigDecimal.ROUND_HALF_EVEN);

			BigDecimal roundedTotalTax2 = new BigDecimal(""
					+ totalTax2Amt).setScale(2, BigDecimal.ROUND_HALF_EVEN);

			BigDecimal roundedFinalAmt;
			if (roundedTranGrossAmt.subtract(roundedTotalAfterDiscountAll)
					.compareTo(BigDecimal.ZERO) != 0) {
				roundedFinalAmt = roundedTranGrossAmt.subtract(
						roundedTotalAfterDiscountAll).add(roundedTotalShipping);
				if (!taxIncluded) {
					roundedFinalAmt = roundedFinalAmt.add(roundedTotalTax)
							.add(roundedTotalTax2);
				}
			} else {
				roundedFinalAmt = roundedTranGrossAmt.subtract(
						roundedTotalAfterDiscountAll).add(roundedTotalShipping);
				roundedTotalTax = BigDecimal.ZERO;
				roundedTotalTax2 = BigDecimal.ZERO;
			}
			BigDecimal roundedFinalAmt2 = new BigDecimal(new StringBuilder(String.valueOf(roundedFinalAmt.doubleValue())).toString())
					.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			BigDecimal roundedTranGrossAmt2 = new BigDecimal(new StringBuilder(String.valueOf(roundedTranGrossAmt.doubleValue())).toString())
					.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			BigDecimal roundedTotalAfterDiscountAll2 = new BigDecimal(new StringBuilder(String.valueOf(roundedTotalAfterDiscountAll.doubleValue())).toString()).setScale(2, BigDecimal.ROUND_HALF_EVEN);
			BigDecimal roundedTaxAmt = new BigDecimal(new StringBuilder(String.valueOf(roundedTotalTax.doubleValue())).toString())
					.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			BigDecimal roundedTax2Amt = new BigDecimal(new StringBuilder(String.valueOf(roundedTotalTax2.doubleValue())).toString())
					.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			BigDecimal roundedTotalItemCost = new BigDecimal(new StringBuilder(String.valueOf(totalItemCost.doubleValue())).toString())
					.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			BigDecimal roundedTotalShippingAmt = new BigDecimal(new StringBuilder(String.valueOf(roundedTotalShipping.doubleValue())).toString())
					.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			ContentValues values = new ContentValues();

			values.put("_id", id);

			values.put(
					"tranamount",
					roundedFinalAmt2.toString());

			values.put("trangrossamt",
						roundedTranGrossAmt2.toString());
			values.put("trandiscount",
					roundedTotalAfterDiscountAll2.toString());
			values.put("trantaxamt",
					roundedTaxAmt.toString());
			values.put(
					"trantax2amt",
					roundedTax2Amt.toString());
			values.put("trancost",
					roundedTotalItemCost.toString());
			values.put("transhipamt",
					roundedTotalShippingAmt.toString());
			insertTransaction(values);
		}
	}

	/**
 * Database access for transactions, transaction lines and payments.
 */

	/**
	 * Re-calculates amounts and taxes of the transaction lines from the tax and
	 * discount settings of the transaction.
	 */
	private boolean recalcLineTaxes(final Company company, final long transactionId) {
		boolean updated = false;
		final Cursor transactions = this.getTransactionDetail(transactionId);
		if (transactions.moveToFirst()) {

			final boolean transactionTaxInc = AppUtils.getBooleanColumn(transactions, "trantaxinc");
			final boolean lineTaxable = AppUtils.getBooleanColumn(transactions, "trantaxable");
			final int transactionTaxType = AppUtils.defaultFlag(lineTaxable, AppUtils.getIntColumn(transactions, "trantaxtype"));

			// loop through transaction lines and update amounts (based on tax
			// options at the transaction level)
			final Cursor lines = this.getTransactionLines(transactionId);
			if (lines.moveToFirst()) {
				final Double tax1Rate = AppUtils.getDoubleColumn(transactions, "trantaxrate");
				final double transactionTax1Rate = tax1Rate == null ? 0 : tax1Rate;
				final Double tax2Rate = AppUtils.getDoubleColumn(transactions, "trantax2rate");
				final double transactionTax2Rate = tax2Rate == null ? 0 : tax2Rate;
				final boolean applyDiscountBeforeTax = AppUtils.getBooleanColumn(transactions, "applydiscb4tax");

				final ContentValues data = new ContentValues();
				// transaction line items - loop through lines and update amounts
				for (int index = 0; index < lines.getCount(); index++) {
					lines.moveToPosition(index);

					// skip recalculation of description items
					if (AppUtils.getIntColumn(lines, "itemtype") == 5) continue;

					// get line item column values
					final long lineId = AppUtils.getLongColumn(lines, "_id");
					final long lineItem = AppUtils.getLongColumn(lines, "item");
					final double lineQuantity = AppUtils.getDoubleColumn(lines, "quantity");
					final double lineRate = AppUtils.getDoubleColumn(lines, "rate");
					final double lineDiscount = AppUtils.getDoubleColumn(lines, "discount");
					final double lineDiscountRate = AppUtils.getDoubleColumn(lines, "discountrate");
					final double itemTax1Rate = AppUtils.getDoubleColumn(lines, "taxrate");
					final double itemTax2Rate = AppUtils.getDoubleColumn(lines, "tax2rate");
					final boolean lineDiscountPct = AppUtils.getBooleanColumn(lines, "discountpct");
					final boolean itemTaxable = AppUtils.getBooleanColumn(lines, "istaxable");

					// set field values with default tax based on transaction tax settings
					final boolean itemIsTaxable = lineTaxable && ((itemTax1Rate != 0 || itemTax2Rate != 0) || itemTaxable) ? true : false;
					final double itemTransactionTaxRate = transactionTax1Rate;
					final double itemTransactionTax2Rate = transactionTax2Rate;
					final double calculatedLineDiscount = lineDiscountPct ? lineDiscountRate : lineDiscount;
					final LineAmounts lineAmounts = this.calculateLineAmounts(lineQuantity, lineRate, itemIsTaxable, itemIsTaxable, itemTransactionTaxRate, itemTransactionTax2Rate, calculatedLineDiscount, lineDiscountPct, applyDiscountBeforeTax, null, null, itemIsTaxable, transactionTaxType, transactionTaxInc);

					// read the calculated line amounts
					final double lineAmount = lineAmounts.netAmount;
					final double lineGrossAmount = lineAmounts.grossAmount;
					final double lineDiscountTaxAmount = lineAmounts.discountAmount;
					final double itemTaxAmount = lineAmounts.tax1Amount;
					final double itemTax2Amount = lineAmounts.tax2Amount;

					// update transaction line totals
					data.clear();
					data.put("_id", lineId);
					data.put("item", lineItem);
					data.put("parent", transactionId);
					data.put("amount", AppUtils.formatAmount2(lineAmount));
					data.put("discount", AppUtils.formatAmount2(lineDiscountTaxAmount));
					data.put("grossamt", AppUtils.formatAmount2(lineGrossAmount));
					data.put("quantity", lineQuantity);
					data.put("rate", lineRate);
					data.put("taxamt", itemIsTaxable ? AppUtils.formatAmount2(itemTaxAmount) : "0");
					data.put("tax2amt", itemIsTaxable ? AppUtils.formatAmount2(itemTax2Amount) : "0");
					data.put("taxrate", itemIsTaxable ? AppUtils.formatAmount2(transactionTax1Rate) : "0");
					data.put("tax2rate", itemIsTaxable ? AppUtils.formatAmount2(transactionTax2Rate) : "0");

					// save the recalculated line
					updated = this.updateParentLink(company, data);
				}
			}
		}
		return updated;
	}

	/**
	 * Updates transaction status.
	 */
	private void updateStatus(final long transactionId, final int status) {
		final ContentValues data = new ContentValues();
		data.put("_id", transactionId);
		data.put("transtatus", status);
		// timestamp record
		TransactionStore.setTimestamps(data);
		// update transaction details
		this.getDatabase().update("transactions", data, "_id=" + transactionId, null);
	}

	/**
	 * Sets the default status of a new transaction based on its type.
	 */
	private void resolveStatus(final ContentValues data, final Company company) {
		final String id = data.getAsString("_id");
		final long companyId = company.id;
		if (AppUtils.isBlank(id)) {
			final String menu = data.getAsString("trantype");
			if ("estimate".equals(menu)) {
				final int defaultQuoteStatusId = this.getStatusId(companyId, 7);
				data.put("transtatus", AppUtils.getDefaultStatusQuote(company, defaultQuoteStatusId));
			}
			if ("salesorder".equals(menu)) {
				final int defaultPendingSO = this.getStatusId(companyId, 14);
				data.put("transtatus", AppUtils.getDefaultStatusOrder(company, defaultPendingSO));
			}
			if ("purchaseorder".equals(menu)) {
				final int defaultPendingPO = this.getStatusId(companyId, 21);
				data.put("transtatus", Integer.valueOf(defaultPendingPO));
			}
			if ("vendorbill".equals(menu)) {
				final int defaultPendingBill = this.getStatusId(companyId, 28);
				data.put("transtatus", Integer.valueOf(defaultPendingBill));
			}
		}
	}

	/**
	 * Returns the number of non-memorized transactions of an entity.
	 */
	private long countTransactions(final long entityId, final int menuId) {
		long totalRecords = 0;
		// 1 for purchase transactions
		String types = null;
		if (menuId == 1) {
			types = "'purchaseorder', 'vendorbill'";
		} else {
			// otherwise sales transactions
			types = "'cashsale', 'estimate', 'invoice', 'salesorder'";
		}
		final Cursor cursorCount = this.getDatabase().query("transactions", new String[] { "count(_id)" }, "trantype in (" + types + ") and tranmemorize!=1 and entity=" + entityId, null, null, null, null);
		if (cursorCount.moveToFirst()) {
			totalRecords = cursorCount.getLong(0);
		}
		cursorCount.close();
		return totalRecords;
	}

	/**
	 * Returns total number of sales transaction records.
	 */
	private long countTransactionRecords(final FilterCriteria filter, final long companyId) {
		long recordCount = 0;
		try {
			final String customFields = AppUtils.joinTransactionFieldNames(this, companyId);
			final String[] itemItems = customFields.split(",");

			String customFieldList = "";
			for (int index = 0; (itemItems != null) && (index < itemItems.length); index++) {
				final String field = itemItems[index];
				if (AppUtils.isNotBlank(field)) {
					customFieldList = customFieldList + (AppUtils.isNotBlank(customFieldList) ? "," : "");
					customFieldList = customFieldList + " (case when t.trantype in ('customerpayment') then l.TNX else t.TNX end) as TNX ".replaceAll("TNX", field);
				}
			}

			// field mapping to access joined table data
			final Map<String, String> fieldMapping = new HashMap<String, String>();
			fieldMapping.put("transtatus", "tnxstatusid");
			fieldMapping.put("trantype", "tnxtype");
			fieldMapping.put("entity", "customerid");
			fieldMapping.put("tranprocessed", "tnxprocessed");
			fieldMapping.put("trandate", "tnxdate");
			fieldMapping.put("tranduedate", "tnxduedate");

			final String filterClause = buildTransactionFilter(filter, null, null, null, fieldMapping);
			final String queryClause = filterClause + (AppUtils.isNotBlank(filterClause) ? " and " : " ") + " t.tranmemorize!=1 ";
			final String queryClause1 = queryClause + (AppUtils.isNotBlank(queryClause) ? " and " : " ") + " t.trancompany = " + companyId;
			final String queryClause2 = queryClause1 + (AppUtils.isNotBlank(queryClause1) ? " and " : " ") + " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";
			String orderByClause = "";
			final String sortClause = filter.buildSortString();
			if (AppUtils.isNotBlank(sortClause)) {
				orderByClause = " order by " + sortClause;
			}
			// filter limit
			String limitClause = "";
			if (filter != null) {
				limitClause = filter.getMaxResult();
			}
			final String filterLimitClause = orderByClause + (AppUtils.isNotBlank(limitClause) ? " LIMIT " + limitClause : "");

			// sales transactions; payments are shown with the transaction they are linked to
			final String query = " select    en.entityid as customer,"
					+ "    en._id as customerid,"
					+ "    (case when en.iscustomer==1 then 'customer' else '' end) as entitytype,"
					+ "    strftime('%Y-%m',t.trandate) as month,"
					+ "    (case when t.trantype in ('customerpayment') then l.tranid else t.tranid end) as tnxtranid,"
					+ "    (case when t.trantype in ('customerpayment') then l.trantaxamt else t.trantaxamt end) as tnxtaxamt,"
					+ "    (case when t.trantype in ('customerpayment') then l.trantax2amt else t.trantax2amt end) as tnxtax2amt,"
					+ "    (case when t.trantype in ('customerpayment') then l.trandate else t.trandate end) as tnxdate,"
					+ "    (case when t.trantype in ('customerpayment') then l.tranduedate else t.tranduedate end) as tnxduedate,"
					+ "    (case when t.trantype in ('customerpayment') then l.tranamount else t.tranamount end) as tnxamount,"
					+ "    (case when t.trantype in ('customerpayment') then l.trandiscount else t.trandiscount end) as tnxdiscount,"
					+ "    (case when t.trantype in ('customerpayment') then l._id else t._id end) as tnxid,"
					+ "    (case when t.trantype in ('customerpayment') then sp.name else s.name end) as tnxstatus,"
					+ "    (case when t.trantype in ('customerpayment') then sp._id else s._id end) as tnxstatusid,"
					+ "    (case when t.trantype in ('customerpayment') then l.trantype else t.trantype end) as tnxtype,"
					+ "    (case when t.trantype in ('customerpayment') then l.tranmemo else t.tranmemo end) as tnxmemo,"
					+ "    (case when t.trantype in ('customerpayment') then l.trantermdays else t.trantermdays end) as tnxtermdays,"
					+ "    (case when t.trantype in ('customerpayment') then l.billaddress else t.billaddress end) as tnxbilladdress,"
					+ "    (case when t.trantype in ('customerpayment') then l.tranprocessed else t.tranprocessed end) as tnxprocessed,"
					+ " \t(case when t.trantype in ('customerpayment') then lp.tranid else l.tranid end) as tnxcreatedfrom,"
					+ "    (case when t.trantype in ('customerpayment') then l.linkid else lp.linkid end) as tnxlinkid,"
					+ "    (case when t.trantype in ('customerpayment') then l.linktype else lp.linktype end) as tnxlinktype,"
					+ "    (case when t.trantype in ('customerpayment') then l.tranid else t.tranid end) as number,"
					+ "    sum(case when t.trantype in ('customerpayment') then t.tranamount else 0 end) as tnxpaid,"
					+ "    (case when t.trantype in ('estimate', 'salesorder')      then 0      else (case when t.trantype in ('customerpayment') then l.tranamount else t.tranamount end) - sum(case when t.trantype in ('customerpayment') then t.tranamount else 0 end)      end     )    as tnxbalance "
					+ (AppUtils.isNotBlank(customFieldList) ? "," + customFieldList : "")
					+ " from transactions t   left outer join transactions l on l._id = t.linkid   left outer join transactions lp on lp._id = l.linkid   left outer join status s on s._id = t.transtatus   left outer join status sp on sp._id = l.transtatus   inner join entity en on t.entity = en._id "
					+ (AppUtils.isNotBlank(queryClause2) ? " where " + queryClause2 : "")
					+ " group by number "
					+ filterLimitClause;

			// count the rows of the query
			final String queryWrapper = "select count(*) as totalrecords from (" + query + ")";

			final Cursor cursor = this.getDatabase().rawQuery(queryWrapper, null);
			// get row count
			recordCount = cursor.moveToFirst() ? AppUtils.getLongColumn(cursor, "totalrecords") : 0;
			cursor.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return recordCount;
	}

	/**
	 * Returns total number of customer payment records.
	 */
	private long countPaymentRecords(final FilterCriteria filter, final long companyId) {
		long recordCount = 0;
		try {
			final String customFields = AppUtils.joinTransactionFieldNames(this, companyId);
			final String[] itemItems = customFields.split(",");

			String customFieldList = "";
			for (int index = 0; (itemItems != null) && (index < itemItems.length); index++) {
				final String field = itemItems[index];
				if (AppUtils.isNotBlank(field)) {
					customFieldList = customFieldList + (AppUtils.isNotBlank(customFieldList) ? "," : "");
					customFieldList = customFieldList + "t." + field;
				}
			}

			final String filterClause = TransactionStore.buildFilterClause(filter, "t", ".");
			final String queryClause = filterClause + (AppUtils.isNotBlank(filterClause) ? " and " : " ") + " p.trantype='customerpayment' ";
			final String queryClause2 = queryClause + (AppUtils.isNotBlank(queryClause) ? " and " : " ") + " t.tranmemorize!=1 ";
			final String queryClause3 = queryClause2 + (AppUtils.isNotBlank(queryClause2) ? " and " : " ") + " t.trancompany = " + companyId;
			final String queryClause4 = queryClause3 + (AppUtils.isNotBlank(queryClause3) ? " and " : " ") + " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";
			// ordering
			String orderByClause = "";
			final String sortClause = filter.buildSortString();
			if (AppUtils.isNotBlank(sortClause)) {
				orderByClause = " order by " + sortClause;
			}
			final String queryWhere = " where ";
			// payments with the transaction they are applied to
			final String query = " select    e.entityid as customer,"
					+ "    p.trandate as paydate,"
					+ "    p.tranamount as payamount,"
					+ "    p.tranmemo as paymemo,"
					+ "    e._id as customerid,"
					+ "    (case when e.iscustomer==1 then 'customer' else '' end) as entitytype,"
					+ "    t.tranid as tnxtranid,"
					+ "    t.trantype as tnxtype,"
					+ "    t._id as tnxid,"
					+ "    s.name as tnxstatus,"
					+ "     pm.name as paymethod  "
					+ (AppUtils.isNotBlank(customFieldList) ? "," + customFieldList : "")
					+ " from transactions p     inner join entity e on e._id=p.entity    inner join transactions t on t._id=p.linkid    inner join status s on s._id=t.transtatus    inner join paymethod pm on pm._id=p.paymethod "
					+ (AppUtils.isNotBlank(queryClause4) ? queryWhere + queryClause4 : "")
					+ orderByClause;

			// count the rows of the query
			final String queryWrapper = "select count(*) as totalrecords from (" + query + ")";

			final Cursor cursor = this.getDatabase().rawQuery(queryWrapper, null);
			// get row count
			recordCount = cursor.moveToFirst() ? AppUtils.getLongColumn(cursor, "totalrecords") : 0;
			cursor.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return recordCount;
	}

	/**
	 * Returns total number of item summary records.
	 */
	private long countItemRecords(final FilterCriteria filter, final long companyId) {
		final String customFields = AppUtils.getFormattedValue(this, companyId);
		final String[] itemItems = customFields.split(",");

		String customFieldList = "";
		for (int index = 0; (itemItems != null) && (index < itemItems.length); index++) {
			final String field = itemItems[index];
			if (AppUtils.isNotBlank(field)) {
				customFieldList = customFieldList + (AppUtils.isNotBlank(customFieldList) ? "," : "");
				customFieldList = customFieldList + "i." + field;
			}
		}

		final String filterClause = this.buildTransactionFilter(filter, null, "t");
		final String queryClause = filterClause + (AppUtils.isNotBlank(filterClause) ? " and " : " ") + " t.trancompany=" + companyId + " ";
		final String queryClause2 = queryClause + (AppUtils.isNotBlank(queryClause) ? " and " : " ") + " t.tranmemorize!=1 ";
		final String queryClause3 = queryClause2 + (AppUtils.isNotBlank(queryClause2) ? " and " : " ") + " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";

		String orderByClause = "";
		String sortClause = "";
		if (filter != null) {
			sortClause = filter.buildSortString();
		}
		if (AppUtils.isNotBlank(sortClause)) {
			orderByClause = " order by " + sortClause;
		}
		// filter limit
		String limitClause = "";
		if (filter != null) {
			limitClause = filter.getMaxResult();
		}

		final String filterLimitClause = orderByClause + (AppUtils.isNotBlank(limitClause) ? " LIMIT " + limitClause : "");
		// items grouped with totals of their transaction lines
		final String query = " select  i.itemid as item,"
				+ "  i._id as itemid,"
				+ "  'item' as itemtype,"
				+ "  i.barcode,"
				+ "  i.onhand,"
				+ "  i.availableqty,"
				+ "  i.barcode,"
				+ "  c.name as categoryname,"
				+ " case when i.itemtype==0 then 'Non Inventory'  when i.itemtype==1 then 'Inventory'  when i.itemtype==2 then 'Service'  when i.itemtype==4 then 'Shipping'  when i.itemtype==5 then 'Description' end as typename,"
				+ " case when istaxable==1 then 'Yes' end as taxable,"
				+ "  sum(tl.quantity) as qty,"
				+ "  sum(tl.taxamt + coalesce(tl.tax2amt,0)) as taxamt,"
				+ "  sum(tl.amount) as amount,"
				+ "  sum(tl.itemcost) as cost,"
				+ "  (sum(tl.amount) - (sum(tl.itemcost))) as profit "
				+ (AppUtils.isNotBlank(customFieldList) ? "," + customFieldList : "")
				+ " from item i  \tinner join transactionlines tl on i._id = tl.item  \tinner join transactions t on tl.parent = t._id  \tleft outer join category c on c._id = i.category "
				+ (AppUtils.isNotBlank(queryClause3) ? " where " + queryClause3 + " and " + " t.transtatus not in (1,3) " : " where " + " t.transtatus not in (1,3) ")
				+ " \tgroup by i.itemid "
				+ filterLimitClause;

		// count the rows of the query
		final String queryWrapper = "select count(*) as totalrecords from (" + query + ")";

		final Cursor cursor = this.getDatabase().rawQuery(queryWrapper, null);

		// get row count
		long recordCount = 0;
		if (cursor.moveToFirst()) {
			recordCount = AppUtils.getLongColumn(cursor, "totalrecords");
		}
		cursor.close();

		return recordCount;
	}

	/**
	 * Returns total number of transaction line records.
	 */
	private long countItemLineRecords(final FilterCriteria filter, final long companyId) {
		String customFields = "";
		String customFieldList = "";

		// item fields
		customFields = AppUtils.getFormattedValue(this, companyId);
		final String[] itemItems = customFields.split(",");
		for (int index = 0; (itemItems != null) && (index < itemItems.length); index++) {
			final String field = itemItems[index];
			if (AppUtils.isNotBlank(field)) {
				customFieldList = customFieldList + (AppUtils.isNotBlank(customFieldList) ? "," : "");
				customFieldList = customFieldList + "i." + field;
			}
		}

		// transaction fields
		customFields = AppUtils.joinTransactionFieldNames(this, companyId);
		final String[] transItems = customFields.split(",");

		for (int index = 0; (transItems != null) && (index < transItems.length); index++) {
			final String field = transItems[index];
			if (AppUtils.isNotBlank(field)) {
				customFieldList = customFieldList + (AppUtils.isNotBlank(customFieldList) ? "," : "");
				customFieldList = customFieldList + "t." + field;
			}
		}
		// customer fields
		customFields = AppUtils.joinCustomFieldNames(this, companyId);
		final String[] categoryItems = customFields.split(",");

		for (int index = 0; (categoryItems != null) && (index < categoryItems.length); index++) {
			final String field = categoryItems[index];
			if (AppUtils.isNotBlank(field)) {
				customFieldList = customFieldList + (AppUtils.isNotBlank(customFieldList) ? "," : "");
				customFieldList = customFieldList + "c." + field;
			}
		}

		// project fields
		customFields = AppUtils.joinProjectFields(this, companyId);
		final String[] projectItems = customFields.split(",");
		for (int index = 0; (projectItems != null) && (index < projectItems.length); index++) {
			final String field = projectItems[index];
			if (AppUtils.isNotBlank(field)) {
				customFieldList = customFieldList + (AppUtils.isNotBlank(customFieldList) ? "," : "");
				customFieldList = customFieldList + "pr." + field;
			}
		}

		// transaction line fields
		customFields = AppUtils.joinTransactionLineFieldNames(this, companyId);
		final String[] tnxItems = customFields.split(",");
		for (int index = 0; (tnxItems != null) && (index < tnxItems.length); index++) {
			final String field = tnxItems[index];
			if (AppUtils.isNotBlank(field)) {
				customFieldList = customFieldList + (AppUtils.isNotBlank(customFieldList) ? "," : "");
				customFieldList = customFieldList + "tl." + field;
			}
		}

		final String filterClause = this.buildTransactionFilter(filter, null, "t");
		final String queryClause = filterClause + (AppUtils.isNotBlank(filterClause) ? " and " : " ") + " t.trancompany=" + companyId + " ";
		final String queryClause2 = queryClause + (AppUtils.isNotBlank(queryClause) ? " and " : " ") + " t.tranmemorize!=1 ";
		final String queryClause3 = queryClause2 + (AppUtils.isNotBlank(queryClause2) ? " and " : " ") + " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";

		String orderByClause = "";
		String sortClause = "";
		if (filter != null) {
			sortClause = filter.buildSortString();
		}
		if (AppUtils.isNotBlank(sortClause)) {
			orderByClause = " order by " + sortClause;
		}
		// filter limit
		String limitClause = "";
		if (filter != null) {
			limitClause = filter.getMaxResult();
		}

		final String filterLimitClause = orderByClause + (AppUtils.isNotBlank(limitClause) ? " LIMIT " + limitClause : "");
		// transaction lines with their item, transaction, project and customer
		final String query = " select  i.itemid as item_name,"
				+ "  i._id as itemid,"
				+ "  'item' as itemtype,"
				+ "  i.onhand as item_onhand,"
				+ "  i.availableqty as item_availableqty,"
				+ "  i.barcode as item_barcode,"
				+ "  i.description as item_description,"
				+ "  cat.name as item_category,"
				+ " case when i.itemtype==0 then 'Non Inventory'  when i.itemtype==1 then 'Inventory'  when i.itemtype==2 then 'Service'  when i.itemtype==4 then 'Shipping'  when i.itemtype==5 then 'Description' end as item_type,"
				+ " case when i.istaxable==1 then 'Yes' end as item_taxable,"
				+ "  tl.itemcost as line_cost,"
				+ "  (tl.amount - tl.itemcost) as line_profit,"
				+ "  tl.quantity as line_quantity,"
				+ "  tl.amount as line_amount,"
				+ "  tl.grossamt as line_grossamt,"
				+ "  tl.rate as line_rate,"
				+ "  tl.taxrate as line_taxrate,"
				+ "  tl.taxamt + coalesce(tl.tax2amt,0) as line_taxamt,"
				+ "  tl.taxrate as line_taxrate,"
				+ "  tl.tax2rate as line_tax2rate,"
				+ "  tl.memo as line_memo,"
				+ "  tl.discount as line_discount,"
				+ "  tl.lineno as line_lineno,"
				+ "  t.tranid as tnx_tranid,"
				+ "  t.trantaxamt as tnx_taxamt,"
				+ "  t.trandate as tnx_date,"
				+ "  t.tranduedate as tnx_duedate,"
				+ "  t.tranamount as tnx_amount,"
				+ "  t.trandiscount as tnx_discount,"
				+ "  t._id as tnx_id,"
				+ "  s.name as tnx_status,"
				+ "  s._id as tnx_statusid,"
				+ "  t.trantype as tnx_type,"
				+ "  t.tranmemo as tnx_memo,"
				+ "  t.trantermdays as tnx_termdays,"
				+ "  t.billaddress as tnx_billaddress,"
				+ "  t.shipaddress as tnx_shipaddress,"
				+ "  t.tranprocessed as tnx_processed,"
				+ "  l.tranid as tnx_createdfrom,"
				+ "  t.tranno as tnx_tranno,"
				+ "  'project' as projecttype,"
				+ "  pr._id as pr_id,"
				+ "  pr.pr_name,"
				+ "  pr.pr_desc,"
				+ "  pr.pr_entity,"
				+ "  pr.pr_billto,"
				+ "  pr.pr_shipto,"
				+ "  pr.pr_contact,"
				+ "  pr.pr_phone,"
				+ "  pr.pr_email,"
				+ "  ps.name as pr_statusname,"
				+ "  pr.pr_startdate,"
				+ "  pr.pr_enddate,"
				+ "  pr.pr_company,"
				+ "  'customer' as customertype,"
				+ "  c._id as cust_id,"
				+ "  c.email as cust_email,"
				+ "  c.phone as cust_phone,"
				+ "  c.entitytype as cust_type,"
				+ "  c.entityid as cust_name,"
				+ "  c.istaxable as cust_taxable,"
				+ "  c.addr1 as cust_addr1,"
				+ "  c.addr2 as cust_addr2,"
				+ "  c.city as cust_city,"
				+ "  c.state as cust_state,"
				+ "  c.country as cust_country,"
				+ "  c.zip as cust_zip,"
				+ "  c.billto as cust_billto "
				+ (AppUtils.isNotBlank(customFieldList) ? "," + customFieldList : "")
				+ " from item i  \tinner join transactionlines tl on i._id = tl.item  \tinner join transactions t on tl.parent = t._id    left outer join transactions l on l._id = t.linkid    left outer join project pr on pr._id = t.tranproject    left outer join status s on s._id = t.transtatus    left outer join status ps on ps._id = pr.pr_status    inner join entity c on t.entity = c._id  \tleft outer join category cat on cat._id = i.category "
				+ (AppUtils.isNotBlank(queryClause3) ? " where " + queryClause3 + " and " + " t.transtatus not in (1,3) " : " where " + " t.transtatus not in (1,3) ")
				+ filterLimitClause;

		// count the rows of the query
		final String queryWrapper = "select count(*) as totalrecords from (" + query + ")";

		final Cursor cursor = this.getDatabase().rawQuery(queryWrapper, null);

		// get row count
		long recordCount = 0;
		if (cursor.moveToFirst()) {
			recordCount = AppUtils.getLongColumn(cursor, "totalrecords");
		}
		cursor.close();

		return recordCount;
	}

	private void deleteAll() {
		Cursor cursor = queryCompanies();
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				long id = AppUtils.getLongColumn(cursor, "_id");
				clearRecentRecords(id);
			}
		}
		cursor.close();
	}

	private String getTransactionField(long id, String field) {
		Cursor cursor = getDatabase().query(
				"transactions",
				new String[] { field }, "_id=" + id,
				null, null, null, null);

		if (cursor.moveToFirst()) {
			return AppUtils.getCursorString(cursor, field);
		}

		return null;
	}

	private boolean deletePref(long id, String key) {

		int result = getDatabase().delete("prefs", "p_key=? and p_group='"
				+ AppConstants.COMPANY_PREF_GROUP + "' and p_co=" + id
				+ " and p_reftype='company'", new String[] { String.valueOf(key) });

		return result > 0;
	}

	private void updateTransactionStatus(long companyId, long transactionId) {
		final String receiptSql = " select sum(tl.quantity) as qty "
				+ " from transactionlines tl "
				+ "  inner join transactions t on  t._id = tl.parent "
				+ "  inner join item i on i._id = tl.item "
				+ " where t.trantype in ('itemreceipt') "
				+ "  and t.linkid = "
				+ transactionId;

		double receiptQty = 0d;
		Cursor receiptCursor = getDatabase().rawQuery(receiptSql, null);
		if (receiptCursor.moveToFirst()) {
			receiptQty = AppUtils.getDoubleColumn(receiptCursor, "qty");
		}
		receiptCursor.close();

		final String orderSql = " select sum(tl.quantity) as qty "
				+ " from transactionlines tl "
				+ "  inner join transactions t on  t._id = tl.parent "
				+ "  inner join item i on i._id = tl.item "
				+ " where t.trantype in ('purchaseorder') "
				+ "  and t._id = " + transactionId;

		double orderQty = 0d;
		Cursor orderCursor = getDatabase().rawQuery(orderSql, null);
		if (orderCursor.moveToFirst()) {
			orderQty = AppUtils.getDoubleColumn(orderCursor, "qty");
		}
		orderCursor.close();

		final String billSql = " select sum(tl.quantity) as qty "
				+ " from transactionlines tl "
				+ "  inner join transactions t on  t._id = tl.parent "
				+ "  inner join item i on i._id = tl.item "
				+ " where t.trantype in ('vendorbill') "
				+ "  and t.linkid = " + transactionId;

		double invoiceQty = 0d;
		Cursor billCursor = getDatabase().rawQuery(billSql, null);
		if (billCursor.moveToFirst()) {
			invoiceQty = AppUtils.getDoubleColumn(billCursor, "qty");
		}
		billCursor.close();

		int statusRef = 21;

		if (receiptQty == 0) {
			statusRef = 21;
		} else if (receiptQty < orderQty && invoiceQty == 0) {
			statusRef = 22;
		} else if (receiptQty < orderQty && invoiceQty > 0
				&& receiptQty <= invoiceQty) {
			statusRef = 24;
		} else if (receiptQty < orderQty && receiptQty > invoiceQty) {
			statusRef = 23;
		} else if (receiptQty >= orderQty
				&& (invoiceQty == 0 || receiptQty > invoiceQty)) {
			statusRef = 25;
		} else if (receiptQty >= orderQty && receiptQty <= invoiceQty) {
			statusRef = 26;
		}

		ContentValues v = new ContentValues();
		v.put("_id", transactionId);
		v.put("transtatus", getStatusId(companyId,
				statusRef));
		setTimestamps(v);

		getDatabase().update("transactions", v,
				"_id=" + transactionId, null);
	}

	private void prepareEntityValues(ContentValues v) {
		final int TYPE_0 = 0;
		long companyId = v.getAsLong("entitycompany");

		String isCustomer = v.getAsString("iscustomer");
		String isVendor = v.getAsString("isvendor");

		if (AppUtils.isBlank(isCustomer) && AppUtils.isBlank(isVendor)) {
			v.put("iscustomer", 1);
		}

		String email = v.getAsString("email");

		if (AppUtils.isBlank(email)) {
			v.put("email", " ");
		}

		v.put("entitytype", TYPE_0);

		String taxable = v.getAsString("istaxable");
		String taxCode = v.getAsString("taxcode");

		if (AppUtils.isBlank(taxable)) {
			SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(context);
			boolean bool = defaults.getBoolean("def_taxable", true);
			v.put("istaxable", bool);

			if (bool && AppUtils.isBlank(taxCode)) {
				String defTaxCode = defaults.getString("def_taxcode",
						null);

				if (defTaxCode != null) {
					v.put("taxcode", defTaxCode);
				}
			}
		}

		// add billto address
		String addr1 = v.getAsString("addr1");
		String addr2 = v.getAsString("addr2");
		String city = v.getAsString("city");
		String state = v.getAsString("state");
		String country = v.getAsString("country");
		String zip = v.getAsString("zip");

		String billto = AppUtils.buildAddress(addr1, addr2, city, state,
				country, zip).toString();

		v.put("billto", billto);

		// default price level
		String priceref = v.getAsString("custprice");
		if (AppUtils.isBlank(priceref)) {

			PriceLevel basePl = getBasePriceLevel(companyId);
			if (basePl != null) {
				v.put("custprice", basePl.getId());
			}
		}
		setTimestamps(v);
	}

	private long insertNote(ContentValues values) {
		values.put("notecompany", findDefaultCompany());
		return getDatabase().insert("notes", null, values);
	}

	private void prepareItemValues(ContentValues values) {
		if (AppUtils.isBlank(values.getAsString("itemtype"))) {
			values.put("itemtype",
					PreferenceManager.getDefaultSharedPreferences(context).getString("def_itemtype", "0"));
		}

		String itemtype = values.getAsString("itemtype");

		if (AppUtils.isNotBlank(itemtype)) {
			int itemtypeId = new Integer(itemtype);
			if (itemtypeId == 3
					|| itemtypeId == 5) {
				values.put("retailprice", 0);
				values.put("istaxable",
						AppUtils.booleanToInt(false));
				values.put("pricingunit", "");
			}

			if (itemtypeId != 1) {
				values.put("onhand", 0);
				values.put("availableqty", 0);
				values.put("barcode", "");
			}
		}

		String company = values.getAsString("itemcompany");
		String categoryName = values.getAsString("category");

		Long id = findCategoryId((SQLiteDatabase) null, company);

		if (AppUtils.isBlank(categoryName) && id != null) {
			values.put("category", id);
		}

		String url = values.getAsString("itempicurl");

		if (AppUtils.isNotBlank(url)) {
			values.put("itempicurl", AppUtils.toUrl(url));
		}
		setTimestamps(values);
	}

	public final Cursor getTransactionLines(long id) {
		final long companyId = findDefaultCompany();

		ArrayList<String> projection = new ArrayList<String>();

		// custom field columns
		ArrayList<CustomFieldValue> transactionColumns = getTransactionLineCustomFields(companyId);
		for (CustomFieldValue column : transactionColumns) {
			projection.add(column.key);
		}

		// then item
		ArrayList<CustomFieldValue> itemColumns = getItemColumns(companyId);
		for (CustomFieldValue column : itemColumns) {
			projection.add(column.key);
		}

		projection.add("transactionlines._id as TRANLINE_ID"); // avoid
																// ambiguous
																// id
		projection.add("transactionlines._id as _id"); // required for
														// cursor
		projection.add("item._id as ITEM_ID"); // avoid
												// ambiguous
												// id
		projection.add("applydisc");
		projection.add("applydisc_ispct");
		projection.add("availableqty");
		projection.add("barcode");
		projection.add("retailprice");
		projection.add("category");
		projection.add("itemid");
		projection.add("description");
		projection.add("item.flagged");
		projection.add("forsale");
		projection.add("initialqty");
		projection.add("istaxable");
		projection.add("onhand");
		projection.add("parentitem");
		projection.add("pricingunit");
		projection.add("purchasedesc");
		projection.add("purchaseprice");
		projection.add("sku");
		projection.add("supplier");
		projection.add("itemtaxcode");
		projection.add("itemtaxcode");
		projection.add("itemtype");
		projection.add("wholesaleprice");
		projection.add("availableqty");
		projection.add("amount");
		projection.add("item");
		projection.add("itemcost");
		projection.add("discount");
		projection.add("discountpct");
		projection.add("discountrate");
		projection.add("grossamt");
		projection.add("memo");
		projection.add("quantity");
		projection.add("parent");

		projection.add("lineno");
		projection.add("rate");
		projection.add("taxamt");
		projection.add("taxrate");

		projection.add("tax2amt");
		projection.add("tax2rate");
		projection.add("itemprice");
		projection.add("itempricepct");

		String[] columns = new String[projection.size()];
		projection.toArray(columns);

		String table = "transactionlines INNER JOIN transactions"
				+ " ON (transactions._id=transactionlines.parent)"
				+ " INNER JOIN item ON (item._id=transactionlines.item)";

		Cursor c = getDatabase().query(table, columns, "transactions._id="
				+ id, null, null, null, "lineno asc");
		if (c != null)
			c.moveToFirst();

		return c;
	}

	public final Cursor getItemLines(long id) {
		ArrayList<String> projection = new ArrayList<String>();

		Cursor cursor1 = findCustomFields("item", 4);
		if (cursor1.moveToFirst()) {
			for (int i = 0; i < cursor1.getCount(); i++) {
				cursor1.moveToPosition(i);
				String col = AppUtils.getCursorString(cursor1,
						"cf_col");
				projection.add(col);
			}
		}
		cursor1.close();

		String[] transactionTypes = { "estimate", "salesorder", "cashsale",
				"invoice", "purchaseorder", "itemreceipt", "vendorbill" };
		Cursor cursor = queryFilteredCustomFields(2,
				transactionTypes, true);

		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				String col = AppUtils.getCursorString(cursor, "cf_col");
				projection.add(col);
			}
		}
		cursor.close();

		projection.add("transactionlines._id as TRANLINE_ID"); // avoid
																// ambiguous
																// id
		projection.add("transactionlines._id as _id"); // required for
														// cursor
		projection.add("item._id as ITEM_ID"); // avoid
												// ambiguous
												// id
		projection.add("applydisc");
		projection.add("applydisc_ispct");
		projection.add("trantaxinc");
		projection.add("itemid");
		projection.add("description");
		projection.add("barcode");
		projection.add("retailprice");
		projection.add("sku");
		projection.add("itemtype");
		projection.add("purchaseprice");
		projection.add("itemtaxcode");
		projection.add("istaxable");
		projection.add("pricingunit");
		projection.add("onhand");
		projection.add("availableqty");
		projection.add("amount");
		projection.add("linecompany");
		projection.add("item");
		projection.add("itemcost");
		projection.add("discount");
		projection.add("discountpct");
		projection.add("discountrate");
		projection.add("grossamt");
		projection.add("memo");
		projection.add("quantity");

		projection.add("lineno");
		projection.add("rate");
		projection.add("taxamt");
		projection.add("taxrate");

		projection.add("tax2amt");
		projection.add("tax2rate");
		projection.add("itemprice");
		projection.add("itempricepct");

		// for price level
		projection.add("pl_name");
		projection.add("pl_pct");

		// for category
		projection.add("name as CATEGORY_NAME");

		String[] columns = new String[projection.size()];
		projection.toArray(columns);

		String table = "transactionlines INNER JOIN transactions"
				+ " ON (transactions._id=transactionlines.parent)"
				+ " INNER JOIN item ON (item._id=transactionlines.item)"
				+ " LEFT OUTER JOIN category ON (category._id=item.category)"
				+ " LEFT OUTER JOIN pricelevel ON (pricelevel._id=transactionlines.itemprice) ";

		Cursor c = getDatabase().query(table, columns, "transactions._id="
				+ id, null, null, null, "lineno asc");

		c.moveToFirst();
		return c;
	}

	public final Cursor getCustomerPayments(long entityId) {
		Cursor cursor = getDatabase().query(
				"transactions LEFT OUTER JOIN paymethod"
						+ " ON (paymethod._id=transactions.paymethod)",
				new String[] { "transactions._id as _id",
						"paymethod._id as PAYMETHOD_ID",
						"trandate", "tranmemo",
						"tranamount", "name" },
				"linkid=" + entityId
						+ " and trantype='customerpayment'"
						+ " and trancompany = "
						+ findDefaultCompany(), null, null, null,
				"trandate desc ");

		cursor.moveToFirst();
		return cursor;
	}

	public final double getBalance(long entityId) {
		BigDecimal payments = BigDecimal.ZERO;
		Cursor cursor = getCustomerPayments(entityId);
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				payments = payments.add(new BigDecimal(cursor.getDouble(cursor
						.getColumnIndex("tranamount"))));
			}
		}

		double paymentTotal = payments.setScale(2, BigDecimal.ROUND_HALF_EVEN)
				.doubleValue();

		cursor.close();

		cursor = getTransactionDetail(entityId);
		if (!cursor.moveToFirst()) {
			cursor.close();
			return 0;
		}

		double transaction = cursor.getDouble(cursor
				.getColumnIndex("tranamount"));
		BigDecimal total = new BigDecimal("" + transaction);

		double totalTotal = total.setScale(2, BigDecimal.ROUND_HALF_EVEN)
				.doubleValue();
		double balance = totalTotal - paymentTotal;

		return AppUtils.roundToCents(balance);
	}

	public final boolean deleteStatus(long id) {
		int result = getDatabase().delete("status",
				"_id=" + id, null);

		return result > 0;
	}

	public final Cursor getPaymethods(long companyId) {
		Cursor cursor = getDatabase().query("paymethod",
				new String[] { "_id", "name" },
				"paycompany=" + companyId + " and type=1",
				null, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	public final void deleteCompany(long companyId) {
		getDatabase().beginTransaction();

		try {
			getDatabase().delete("transactionlines",
					"linecompany=" + companyId, null);

			getDatabase().delete("transactions",
					"trancompany=" + companyId, null);

			getDatabase().delete("notes",
					"notecompany=" + companyId, null);

			getDatabase().delete("attachments",
					"at_company=" + companyId, null);

			getDatabase().delete("item",
					"itemcompany=" + companyId, null);

			getDatabase().delete("project",
					"pr_company=" + companyId, null);

			getDatabase().delete("memorize",
					"mem_co=" + companyId, null);

			getDatabase().delete("account",
					"act_co=" + companyId, null);

			getDatabase().delete("entity",
					"entitycompany=" + companyId, null);

			getDatabase().delete("status",
					"issystem!=1 and statcompany=" + companyId, null);

			getDatabase().delete("category",
					"issystem!=1 and catcompany=" + companyId, null);

			ContentValues values = new ContentValues();
			values.putNull("statextid");
			values.putNull("statextid_2");
			values.putNull("statexttype");

			getDatabase().update("status", values,
					"statcompany=" + companyId, null);

			values.clear();

			getDatabase().delete("taxcode",
					"taxcompany=? and tax_extid is not null",
					new String[] { companyId + "" });

			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getDatabase().endTransaction();
		}
	}

	public final Cursor getCustomRecord(long id) {
		String selection = "_id=" + id;

		Cursor cursor = getDatabase().query("cr",
				new String[] { "cr_desc", "cr_extid",
						"cr_name", "cr_nameid",
						"lastupdated", "datecreated" }, selection,
				null, null, null, "cr_name asc ");
		cursor.moveToFirst();

		return cursor;
	}

	public final Cursor getCustomFields(long id) {
		Cursor cursor = getDatabase().query(
				"cf",
				new String[] { "_id", "cf_name",
						"cf_nameid", "cf_defvalue",
						"cf_desc", "cf_extid",
						"cf_position", "cf_subtype",
						"cf_type" },
				"cf_parent=" + id, null, null, null,
				"cf_position asc ");

		cursor.moveToFirst();

		return cursor;
	}

	public final Cursor getCustomField(long id) {
		Cursor cursor = getDatabase().query(
				"cf",
				new String[] { "_id", "cf_defvalue",
						"cf_desc", "cf_extid",
						"cf_name", "cf_nameid",
						"cf_col", "cf_parent",
						"cf_subtype", "cf_type" },
				"_id=" + id, null, null, null,
				"cf_name asc");

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public final Cursor getNotes(long id) {
		Cursor cursor = getDatabase().query(
				"notes",
				new String[] { "date", "note" },
				"notecompany=" + findDefaultCompany()
						+ " and refid=" + id
						+ " and ispublic=1", null, null, null,
				"position asc,date desc");

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public final Cursor getEmailTemplate(long id) {
		Cursor cursor = getDatabase().query(
				"emailtemplate",
				new String[] { "_id", "et_applyto",
						"et_bcc", "et_body",
						"et_cc", "et_company",
						"et_createfrom", "et_file",
						"et_isdefault", "et_name",
						"et_title", "et_type",
						"et_lang", "et_ishtml" },
				"_id=" + id, null, null, null, null);

		return cursor;
	}

	public final int deleteEmailTemplate(long id) {
		int count = getDatabase().delete("emailtemplate",
				"_id=" + id, null);

		return count;
	}

	public final Cursor getCategory(long id) {
		Cursor cursor = getDatabase().query(
				"category",
				new String[] { "_id", "name",
						"type", "issystem",
						"ref" },
				"_id=" + id, null, null, null, null);

		return cursor;
	}

	public final boolean clearSignature(long transactionId) {
		ContentValues values = new ContentValues();
		values.put("_id", transactionId);
		values.put("signedby", "");
		values.put("signdate", "");
		values.put("signpath", "");

		int result = getDatabase().update("transactions", values,
				"_id=" + transactionId, null);

		return result > 0;
	}

	public final boolean setDefaultCompany(long id) {
		ContentValues values = new ContentValues();
		values.put("co_isdefault", false);
		getDatabase().update("company", values, null, null);

		values.put("_id", id);
		values.put("co_isdefault", true);
		int result = getDatabase().update("company", values,
				"_id=" + id, null);
		return result > 0;
	}

	public final Company loadRecord(long id) {
		return getCompany(id, true);
	}

	public final Cursor queryCompanyDetails(long id) {
		ArrayList<String> projection = new ArrayList<String>();
		final long companyId = findDefaultCompany();
		final ArrayList<CustomFieldValue> companyColumnValues = getCompanyColumns(companyId);
		for (int i = 0; i < companyColumnValues.size(); i++) {
			projection.add(companyColumnValues.get(i).key);
		}

		projection.add("co._id");
		projection.add("issystem");
		projection.add("co_isdefault");
		projection.add("co_address");
		projection.add("co_currency");
		projection.add("co_locale");
		projection.add("co_email");
		projection.add("co_isdefault");
		projection.add("co_df_long");
		projection.add("co_df_medium");
		projection.add("co_df_short");
		projection.add("co_lglocal");
		projection.add("co_lglocalheight");
		projection.add("co_lglocalwidth");
		projection.add("co_lgurl");
		projection.add("co_lgurlheight");
		projection.add("co_lgurlwidth");
		projection.add("co_name");
		projection.add("co_pp_bussid");
		projection.add("co_pp_btnurl");
		projection.add("co_pp_country");
		projection.add("co_pp_currency");
		projection.add("co_pp_paynow");
		projection.add("co_phone");
		projection.add("co_slogan");
		projection.add("co_website");
		projection.add("t1.name as TAX1_NAME");
		projection.add("t2.name as TAX2_NAME");
		projection.add("t1.rate as TAX1_RATE");
		projection.add("t2.rate as TAX2_RATE");
		projection.add("t1._id as TAX1");
		projection.add("t2._id as TAX2");
		projection.add("co_tax_type");
		projection.add("co_taxinc");

		String table = "company co "
				+ " left outer join taxcode t1 on t1._id = co.co_tax_1"
				+ " left outer join taxcode t2 on t2._id = co.co_tax_2";

		Cursor c = getDatabase().query(
				table,
				(String[]) projection.toArray(new String[projection.size()]),
				"co._id=" + id, null, null, null,
				null);

		return c;
	}

	public final ArrayList<CustomFieldValue> getTransactionCustomFields(long companyId) {
		return loadCustomFields(new String[] { "estimate", "salesorder",
				"cashsale", "invoice", "purchaseorder", "itemreceipt",
				"vendorbill" }, 1, companyId);
	}

	public final ArrayList<CustomFieldValue> getTransactionLineCustomFields(long id) {
		return loadCustomFields(new String[] { "estimate", "salesorder",
				"cashsale", "invoice", "purchaseorder", "itemreceipt",
				"vendorbill" }, 2, id);
	}

	public final ArrayList<CustomFieldValue> getEntityCustomFields(long id) {
		return loadCustomFields(new String[] { "customer", "supplier" }, 3, id);
	}

	public final ArrayList<CustomFieldValue> getProjectCustomFields(long id) {
		return loadCustomFields(new String[] { "project" }, 6, id);
	}

	public final ArrayList<CustomFieldValue> getCompanyColumns(long id) {
		return loadCustomFields(new String[] { "company" }, 7, id);
	}

	public final ArrayList<CustomFieldValue> getItemColumns(long cpmpanyId) {
		return loadCustomFields(new String[] { "item" }, 4, cpmpanyId);
	}

	public final Cursor getReportsFor(long id) {
		return findReports(id, null);
	}

	public final Cursor getReport(long id) {
		String selection = "_id=" + id;
		Cursor cursor = getDatabase().query(
				"report",
				new String[] { "_id", "issystem",
						"rpt_criteria", "rpt_type",
						"rpt_public", "rpt_parent",
						"rpt_summarycount", "rpt_dboard",
						"rpt_title" }, selection, null, null, null, null);

		return cursor;
	}

	public final double getReceivedQtyDifference(long transactionId,
			long itemId, Long excludeLineId) {
		final String receiptSql = " select sum(tl.quantity) as qty "
				+ " from transactionlines tl "
				+ "  inner join transactions t on  t._id = tl.parent "
				+ "  inner join item i on i._id = tl.item "
				+ " where t.trantype in ('itemreceipt') "
				+ "  and t.linkid = " + transactionId
				+ "  and tl.item = " + itemId
				+ (excludeLineId != null ? " and tl._id not in (" + excludeLineId + ")" : "" );

		double receiptQty = 0d;
		Cursor receiptCursor = getDatabase().rawQuery(receiptSql, null);
		if (receiptCursor.moveToFirst()) {
			receiptQty = AppUtils.getDoubleColumn(receiptCursor, "qty");
		}
		receiptCursor.close();

		final String orderSql = " select sum(tl.quantity) as qty "
				+ " from transactionlines tl "
				+ "  inner join transactions t on  t._id = tl.parent "
				+ "  inner join item i on i._id = tl.item "
				+ " where t.trantype in ('purchaseorder') "
				+ "  and t._id = " + transactionId + "  and tl.item = "
				+ itemId
				+ (excludeLineId != null ? " and tl._id not in (" + excludeLineId + ")" : "" );

		double orderQty = 0d;
		Cursor orderCursor = getDatabase().rawQuery(orderSql, null);
		if (orderCursor.moveToFirst()) {
			orderQty = AppUtils.getDoubleColumn(orderCursor, "qty");
		}
		orderCursor.close();

		return orderQty - receiptQty;
	}

	public final int updateWhere(String table, ContentValues values,
			ArrayList<String> keyCol, ArrayList<String> keyValue) {
		setTimestamps(values);

		String where = "";
		ArrayList<String> whereArgs = new ArrayList<String>();
		if (keyCol != null && keyValue != null) {
			for (int i = 0; i < keyCol.size(); i++) {
				final String col = keyCol.get(i);
				final String value = keyValue.get(i);

				where += (i == 0 ? col + "=?"
						: " and " + col + "=?");
				whereArgs.add(String.valueOf(value));
			}
		}

		values.remove("_id");

		if ("item".equals(table)) {
			prepareItemValues(values);
		}

		int result = getDatabase().update(table, values, where,
				whereArgs.toArray(new String[whereArgs.size()]));

		return result;
	}

	public final long getEntityId(long companyId, long contactId) {
		String selection = "entitycompany=" + companyId
				+ " and contactid=" + contactId;
		Cursor c = getDatabase().query("entity",
				new String[] { "_id", "entityid" },
				selection, null, null, null, null);

		long result = 0;
		if (c.moveToFirst()) {
			result = AppUtils.getLongColumn(c, "_id");
		}

		c.close();

		return result;
	}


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

						itemReceiptId = addItemReceipt(itemReceiptId, id, entityId, trandate, lineItemValues(company, itemId, itemname, price, quantity, linelinkId), company);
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

		if (cv.get("transtatus") == null) resolveStatus(cv, company);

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

			Company c = getCompany(id, true);

			String langCode = c.locale;

			String lang = AppUtils.parseLanguageCode(langCode);
			if (AppUtils.isNotBlank(lang)) {
				savePreference(id, "co_tpl_lang", lang);
				c = getCompany(id, true);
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

			receiptId = insertTransaction(tranHeader, receiptLines);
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


	public final Cursor queryCustomFields(int fieldType, Long entityId, Boolean active, String constraint) {
		String where = "cf_subtype=" + fieldType;

		if (entityId != null) {
			where += " and cf_subtype=" + fieldType + " and cac_company=" + entityId;
		}
		if (active != null) {
			where += " and cac.isinactive=" + (active.booleanValue() ? 0 : 1);
		}
		if (AppUtils.isNotBlank(constraint)) {
			where += " and cf_name like ?";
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
				"cf_subtype" }, where, AppUtils.isNotBlank(constraint) ? new String[] { "%" + constraint + "%" } : null, "cf_col", null, "cac_isapplied desc, cac_position asc, cf_name asc");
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

	// Query methods that build and run database lookups for sales, items, entities, reports, tasks and email templates.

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
		return this.getEmailTemplatesByType(company, 0);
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
			
			String orderField = filter.buildSortString();
			if(AppUtils.isNotBlank(orderField)) {
				orderClause += " order by " + orderField;
			}
			
			// add limit clause at the last
			String limitClause = filter != null? filter.getMaxResult() : "";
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
		
		String orderField = filter.buildSortString();
		if(AppUtils.isNotBlank(orderField)) {
			orderClause += " order by " + orderField;
		}
		
		// add limit clause at the last
		String limitClause = filter != null? filter.getMaxResult() : "";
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
		
		String orderField = filter != null? filter.buildSortString() : "";
		if(AppUtils.isNotBlank(orderField)) {
			orderClause += " order by " + orderField;
		} else {
			orderClause += " order by t.trandate desc ";
		}
		
		// add limit clause at the last
		String limitClause = filter != null? filter.getMaxResult() : "";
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
			
			String customFields = filter.getCols();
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
						
    	String orderClause = filter.buildSortString();
    	if(AppUtils.isBlank(orderClause)) {
    		orderClause = "trandate" + " desc ";
    	}
    	
    	// add limit clause at the last
		String limitClause = filter.getMaxResult();
		orderClause += AppUtils.isNotBlank(limitClause)? (" LIMIT " + limitClause) : "";
		    	
		ArrayList<String> columnSb = new ArrayList<String>();
    	
    	// get sales custom field values
    	ArrayList<CustomFieldValue> cfields = getTransactionCustomFields(companyId);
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
				" LEFT OUTER JOIN status on (status._id=transactions.transtatus) " +
				" LEFT OUTER JOIN transactionlines tl on (tl.parent=transactions._id) LEFT OUTER JOIN item i on (i._id=tl.item) ";
		
		String [] columns = (String [] )columnSb.toArray(new String[columnSb.size()]);		
     
        //get all values
        Cursor c = getDatabase().query(
        		tablesWithJoin,
        		columns, 
        		where, 
        		null, 
        		"transactions._id", 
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
		ArrayList<CustomFieldValue> cfsales = getTransactionCustomFields(companyId);	
		for(int i=0; i < cfsales.size(); i++) {
			colList.add(cfsales.get(i).key);
        }
		cfsales.clear();
		
		// get purchase transaction custom fields
		ArrayList<CustomFieldValue> cfpurch = getTransactionLineCustomFields(companyId);	
		for(int i=0; i < cfpurch.size(); i++) {
			colList.add(cfpurch.get(i).key);
        }
		cfpurch.clear();
		
		// get project custom fields
		ArrayList<CustomFieldValue> cfprojects = getProjectCustomFields(companyId);	
		for(int i=0; i < cfprojects.size(); i++) {
			colList.add(cfprojects.get(i).key);
        }
		cfprojects.clear();
		
		// get entity custom fields
		ArrayList<CustomFieldValue> cfentities = getEntityCustomFields(companyId);	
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
		File backupFile = backupDatabase(true, backupTag);
		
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
					DbxClientV2 dropboxClient = app.getDropboxClient();
					if(dropboxClient != null) {
		        		backupExporter.onUploadStarted();
						
						final String folderPath = AppUtils.getDbPath(context, company);
						
						final String dropboxPath = folderPath + "/" + backupFile.getName();

						final FileInputStream is = new FileInputStream(backupFile);
						dropboxClient.files().upload(dropboxPath).uploadAndFinish(is, backupFile.length());
							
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
			String formattedDate = AppUtils.formatDate(company, AppUtils.readCalendar(c, "trandate").getTime());
			
			String priceHist = formattedDate + " " + AppUtils.getCursorString(c, "tranid") +
					 "  " + df.format(rate);
			ph.labels.add(priceHist);			
			ph.rates.add(rate);		
		}
		c.close();
		
		return ph;
	}
	
	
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
		
		
		if ( !stmtOpts.containsKey("stmt_header") )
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
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd-HHmm");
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
	
	public final Long getUncategorizedCategoryId(SQLiteDatabase db, Long companyId)
	{
		return findCategoryId(db, companyId != null ? String.valueOf(companyId) : null);
	}
	
	/**
	 * Gives every custom field the record types it applies to (table cat), by its subtype, as the
	 * custom field lists read them. Runs inside the database upgrade, so it works on db only.
	 */
	public final void migrateCustomFields(SQLiteDatabase db)
	{
		Cursor c = db.query("cf", new String[] { "_id", "cf_subtype" }, null, null, null, null, null);
		for (int i = 0; i < c.getCount(); i++)
		{
			c.moveToPosition(i);
			long customFieldId = AppUtils.getLongColumn(c, "_id");
			String[] recordTypes = null;
			switch (AppUtils.getIntColumn(c, "cf_subtype"))
			{
			case 1:
			case 2:
				recordTypes = new String[] { "estimate", "salesorder", "cashsale", "invoice",
						"purchaseorder", "itemreceipt", "vendorbill" };
				break;
			case 3:
				recordTypes = new String[] { "customer", "supplier" };
				break;
			case 4:
				recordTypes = new String[] { "item" };
				break;
			case 6:
				recordTypes = new String[] { "project" };
				break;
			case 7:
				recordTypes = new String[] { "company" };
				break;
			}
			for (int j = 0; recordTypes != null && j < recordTypes.length; j++)
			{
				ContentValues cv = new ContentValues();
				cv.put("ca_custfield", customFieldId);
				cv.put("ca_recordtype", recordTypes[j]);
				setTimestamps(cv);
				db.insert("cat", null, cv);
			}
		}
		c.close();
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
		ArrayList<CustomFieldValue> customFields = getEntityCustomFields(company);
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
			PrintTemplates.applyTemplateLocale(context, company);
		
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_header", "{COMPANY.NAME}", overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_subheader", "{COMPANY.ADDRESS}\n{COMPANY.PHONE}\n{COMPANY.EMAIL}", overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_logo", "{COMPANY.LOGO}", overwrite);
			
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_color", "chocolate", overwrite) ;
			
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_billperiod", this.context.getString(R.string.data_stmt_tpl_label_billperiod), overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_billperiod", this.context.getString(R.string.data_stmt_tpl_value_billperiod), overwrite);
			
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_statement", this.context.getString(R.string.data_stmt_tpl_label_statement), overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_billto", this.context.getString(R.string.data_stmt_tpl_label_billto), overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_billto", "{CUSTOMER.NAME}\n{CUSTOMER.ADDRESS}", overwrite);
			
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_summary", this.context.getString(R.string.data_stmt_tpl_label_accountsummary), overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_summary_pastbalance", this.context.getString(R.string.data_stmt_tpl_label_previousbalance), overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_summary_credits", this.context.getString(R.string.data_stmt_tpl_label_credits), overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_summary_charges", this.context.getString(R.string.data_stmt_tpl_label_newcharges), overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_summary_balance", this.context.getString(R.string.data_stmt_tpl_label_totalbalancedue), overwrite);
			
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_line_date", this.context.getString(R.string.data_stmt_tpl_label_date), overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_line_tranno", this.context.getString(R.string.data_stmt_tpl_label_invoiceno), overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_line_desc", this.context.getString(R.string.data_stmt_tpl_label_description), overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_line_charges", this.context.getString(R.string.data_stmt_tpl_label_charges), overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_line_credit", this.context.getString(R.string.data_stmt_tpl_label_credits), overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_line_balance", this.context.getString(R.string.data_stmt_tpl_label_balance), overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_line_pastbalance", this.context.getString(R.string.data_stmt_tpl_label_balanceforwarded), overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_line_newsale", this.context.getString(R.string.data_stmt_tpl_label_newsale), overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_line_payment", this.context.getString(R.string.data_stmt_tpl_label_paymentreceived), overwrite);
			
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_extra1", "", overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_title_extra2", "", overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_extra1", "", overwrite);
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_extra2", "", overwrite);
			
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_footer", this.context.getString(R.string.data_stmt_tpl_value_footer), overwrite);
			
			savePref(company2, AppConstants.PREFS_GROUP, "stmt_notes", "", overwrite);
			
			getDatabase().setTransactionSuccessful();
			
		} finally {
			
			PrintTemplates.setAppLocale(context, Locale.US);
			getDatabase().endTransaction();
		}
		
		return loadPreferences(company.id);
	}
	
	
	public final void clearRecentRecords(long company)
	{
		SharedPreferences.Editor editor;
		for (String key : prefs.getAll().keySet() )
		{
			if ( key.startsWith("recentrec_co_idx_" + company + "_")	)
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
		Cursor cs = queryCustomFields(scriptid, company, null, null);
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
		Cursor cs = queryNotes(company, relatedto, type);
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

	public final boolean deletePaymethod(long methodid, boolean forceDel) throws AppContextHolder {
		
		if(!forceDel){
			Cursor c = getDatabase().query("transactions", new String[]{}, "paymethod=" + methodid, null, null, null, null);
			if(c.moveToNext()){
				if(c.getLong(0) > 0){
					throw new AppContextHolder();					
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

			if(updateTransaction(values)){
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

			updateTransactionStatus(company.id, shId);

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

					getPriceLevels(company.id);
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
										code = company.tax1Rate;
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
						thisTax = amounts.tax1Amount;
						thisTax2 = amounts.tax2Amount;
						thisDiscount = amounts.discountAmount;
						thisAmount = amounts.netAmount;
						thisGrossAmt = amounts.grossAmount;
						double cal_item_cost = amounts.costAmount;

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
			updateStatus(statusId, statusValues);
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

	// Database access for reports, price levels, vendor prices, terms, purchase orders,
	// projects, attachments, email templates, memorized transactions and tasks.
	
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
				"   tl.linelinkid as POLINE_ID " +
				" from transactionlines tl " +
				"   inner join transactions t on t._id = tl.parent " +
				"   inner join item i on i._id = tl.item " +
				" where t.trantype = 'itemreceipt' " +
				"   group by tl.linelinkid ";
				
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
		ArrayList<CustomFieldValue> fields = getProjectCustomFields(findDefaultCompany());
		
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
		long newId = copyTransaction(tnxid, intnxtype, outtnxtype, false, autoSave);
		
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
		copyAttachments(companyid, intnxtype, tnxid, outtnxtype, newId);
		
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
		String where = buildTransactionFilter(f, null, "t");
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
		return searchVendors(p, null);
	}
	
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

			String strOrder = filter.buildSortString();
			strOrder = (AppUtils.isNotBlank(strOrder) ? " order by " + strOrder : "");
			
			String strLimit = (filter != null ? filter.getMaxResult() : "");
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
			
		String strOrder = (filter != null ? filter.buildSortString() : "");
		strOrder = (AppUtils.isNotBlank(strOrder) ? " order by " + strOrder : " order by t.trandate desc ");
		String strLimit = (filter != null ? filter.getMaxResult() : "");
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
		final ArrayList<String> ar = new ArrayList<String>();
		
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
				"email",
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
			reopen();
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
		
		ArrayList<CustomFieldValue> projects = getProjectCustomFields(par_comapny);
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

	/**
 * Database access for companies, entities, transactions and reports.
 */

    /**
     * Delete Item Receipt
     * @param poId Transaction whose status is updated
     * @param receiptId Item receipt to delete
     * @param poNewStatusId New status of the transaction
     */
    public final boolean deleteItemReceipt(long poId, long receiptId, long poNewStatusId) {
        try {
            getDatabase().beginTransaction();
            removeTransactionLines(receiptId, "itemreceipt", false); 
            getDatabase().delete("transactions", "_id="+receiptId, null);
            updateStatus(poId, (int) poNewStatusId);
            getDatabase().setTransactionSuccessful();
            return true;
        } finally { 
            getDatabase().endTransaction();
        }
    }

    /**
     * Add Lines
     * @param linkid Transaction whose lines are added
     * @param tranId Target transaction
     * @param co Company
     */
    public final boolean applyToCursorRows(long linkid, long tranId, Company co) {
        boolean added = false;
        Cursor cur = getTransactionLines(linkid);
        for (int i = 0; i < cur.getCount(); i++) {
            cur.moveToPosition(i);
            added = insertLine(tranId, cur, co);
        }
        return added;
    }

    /**
     * Update Company
     * @param id Company id
     * @param values Values
     */
    public final boolean updateCompany(long id, ContentValues values) {
        return getDatabase().update("company", values, "_id="+id, null)>0;
    }

    /**
     * Set the item picture url
     * @param id
     * @param url
     */
    public final boolean setItemPicture(long id, String url) {
        url = (AppUtils.isNotBlank(url) ? AppUtils.toUrl(url) : url);
        ContentValues values  = new ContentValues();
        values.put("itempicurl", url);
        return getDatabase().update("item", values, "_id="+id, null)>0;
    }

    /**
     * Save App Preference
     * @param id
     * @param key
     * @param value
     */
    public final boolean savePreference(long id, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("p_group", AppConstants.PREFS_GROUP);
        values.put("p_key", key);
        values.put("p_value", value);
        values.put("p_ref", id);
        values.put("p_reftype", "company");
        values.put("p_co", id);
        String whereClause = "p_key=? and "+ 
        "p_group='"+ AppConstants.PREFS_GROUP +"' and "+ 
        "p_co="+ id +" and "+ 
        "p_reftype='"+ "company" +"'";
        long rowId = getDatabase().update("prefs", values, whereClause, new String[] {String.valueOf(key)});
        rowId = (rowId==0L ? getDatabase().insert("prefs", null, values) : rowId);
        return (rowId>0L) ? true: false;
    }

    /**
     * Delete Payment Term
     * @param id Payment Term Id
     * @param force
     */
    public final boolean deletePaymentTerm(long id, boolean force) throws AppContextHolder {
        if (!force) {
            Cursor cur = getDatabase().query("transactions", new String[] {}, "tranterms="+ id , null, null, null, null);
            try {
                if(cur.moveToNext()) {
                    throw new AppContextHolder();
                }
            } finally {
                cur.close();
            }

            cur = getDatabase().query("entity", new String[] {}, "terms="+ id , null, null, null, null);
            try {
                if(cur.moveToNext()) {
                    throw new AppContextHolder();
                }
            } finally {
                cur.close();
            }
        }
        
        ContentValues values = new ContentValues();
        values.putNull("tranterms");
        getDatabase().update("transactions", values, "tranterms="+ id ,null);
        values.clear();
        
        values.putNull("terms");
        getDatabase().update("entity", values, "terms="+ id ,null);
        
        return getDatabase().delete("terms", "_id="+id, null)>0;
    }

    /**
     * Create Payment Method
     * @param values Payment Method Values
     * @param co Company
     */
    public final long insertPaymentMethod(ContentValues values, Company co) {
        setTimestamps(values);
        values.put("paycompany", co.id);
        long rowId = getDatabase().insert("paymethod", null, values);
        return rowId;
    }

    /**
     * Update Entity
     * @param values
     */
    public final boolean updateEntity(ContentValues values) {
        long entityId = values.getAsLong("_id");
        prepareEntityValues(values);
        return getDatabase().update("entity", values, "_id="+entityId, null)>0;
    }

    /**
     * Save Custom Field
     * @param cv Custom Field Values
     * @param defValues Default Values
     * @param recordTypes Record Types
     * @param coid Company Id
     */
    public final boolean saveCustomFieldValues(ContentValues cv, String defValues, 
            ArrayList<String> recordTypes, long coid) {
        try {
            getDatabase().beginTransaction();
            long id = cv.getAsLong("_id");
            createCustomField(cv);
            getDatabase().update("cf", cv,  "_id="+id, null);

            getDatabase().delete("cat", "ca_custfield="+id+" and ca_company="+coid, null);
            for(String recType : recordTypes) {
                cv.clear();
                cv.put("ca_custfield", id);
                cv.put("ca_company", coid);
                cv.put("ca_recordtype", recType);
                setTimestamps(cv);
                getDatabase().insert("cat", null, cv);
            }

            cv.clear();
            cv.put("cac_defvalue", defValues);
            getDatabase().update("cac", cv, "cac_company="+coid+" and cac_custfield="+id, null);
            getDatabase().setTransactionSuccessful();
            return true;
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Update Parent
     * @param co Company
     * @param cv Values
     */
    public final boolean updateParentLink(Company co, ContentValues cv) {
        try {
            getDatabase().beginTransaction();
            long parent = cv.getAsLong("parent");
            String type = getTranType(parent);
            updateLineItem(cv, type);
            recalculateTotals(co, parent);
            copyTransaction(parent);
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
        return true;
    }

    /**
     * Restore the database
     * @param dbfile
     * @param backup
     */
    public final boolean restoreDatabase(File dbfile, File backup) {
        boolean restored = false;
        if(AppUtils.isExternalStorageMounted()) {
            File odb = new File(dbfile.getPath()+"_");
            try {
                helper.close();
                odb.createNewFile();
                AppUtils.copyFile(dbfile, odb);
                restored = AppUtils.copyFile(backup, dbfile);
                
                if(restored) {
                    helper = new DatabaseHelper(context);
                    database = helper.openDatabase();
                    
                    Cursor cur = database.rawQuery("select * from company", null);
                    long id = 0;
                    if(cur.moveToFirst()) {
                        try {
                            id = AppUtils.getLongColumn(cur, "co_sid");
                        } catch (Exception e) {
                            id = 0;
                        }
                        
                        if(id>0) {
                            // backup belongs to a synced company: put the previous database back
                            restored = false;
                            AppUtils.copyFile(odb, dbfile);
                            helper = new DatabaseHelper(context);
                            database = helper.openDatabase();
                        } else {
                            deleteAll();
                            restored = true;
                        }
                    }
                }
            } catch (Exception e) {
                restored = false;
                AppUtils.copyFile(odb, dbfile);
                helper = new DatabaseHelper(context);
                database = helper.openDatabase();
            } finally {
                odb.delete();
            }
        }
        return restored;
    }

    /**
     * Get the total quantity of a transaction's lines
     * @param transactionId Transaction Id
     */
    public final double getTotalQuantity(Long transactionId) {
        Cursor cselect = getDatabase().query("transactionlines",  
                new String[] {"sum(quantity) as TOTAL_QTY"}, 
                "parent="+transactionId,  null, null, null, null);
        double totalQty = 0;
        if (cselect.moveToFirst()) {
            totalQty = AppUtils.getDoubleColumn(cselect, "TOTAL_QTY");
        }
        cselect.close();
        return totalQty;
    }

    /**
     * Get Status Id
     * @param coId Company Id
     * @param statusType Status Type
     */
    public final int getStatusId(long coId, int statusType) {
        int statusid = 0;
        Cursor cselect = getDatabase().query("status", 
                new String[] {"_id", "name"},
                "type="+ statusType +" and statcompany="+ coId, null, null, null, null);
        if (cselect.moveToFirst()) {
            statusid = cselect.getInt(cselect.getColumnIndex("_id"));
        }
        cselect.close();
        return statusid;
    }

    /** Get the project id */
    public final long getProjectId(long coId, String extId, String extType) {
        long id = 0;
        Cursor cselect = getDatabase().query("project", 
                new String[] {"_id"},
                "pr_company="+ coId +" and pr_extid=? and pr_exttype=?",
                new String[]{extId, extType}, null, null, null);
        if (cselect.moveToFirst()) {
            id = AppUtils.getLongColumn(cselect, "_id");
        }
        cselect.close();
        return id;
    }

    /**
     * Get Customer details
     * @param customerid
     * @return Cursor
     */
    public final Cursor getCustomerDetails(long customerid) {
        ArrayList<String> cols = new ArrayList<String>();
        // retrieve custom fields
        ArrayList<CustomFieldValue> customs = getEntityCustomFields(findDefaultCompany());
        for(int i=0; i<customs.size(); i++) {
            cols.add(customs.get(i).key);
        }
        cols.add("cust._id");
        cols.add("entityid");
        cols.add("email");
        cols.add("phone");
        cols.add("contactid");
        cols.add("iscompany");
        cols.add("iscustomer");
        cols.add("isvendor");
        cols.add("istaxable");
        cols.add("taxrate");
        cols.add("taxcode");
        cols.add("custprice");
        cols.add("terms");
        cols.add("termdays");
        cols.add("addr1");
        cols.add("addr2");
        cols.add("city");
        cols.add("state");
        cols.add("country");
        cols.add("zip");
        cols.add("billto");
        cols.add("entityexternalid");
        cols.add("cust.lastupdated");
        cols.add("cust.datecreated");
        cols.add("entityexternalid");
        cols.add("pl_name");
        cols.add("pl_pct");
        cols.add("t_name");
        cols.add("t_days");
        cols.add("t_desc");
        cols.add("name");
        cols.add("displayname");
        cols.add("rate");
        cols.add("taxcode._id as TAXCODE_ID");
        
        StringBuilder tables = new StringBuilder();
        tables.append("entity cust ");
        tables.append(" LEFT OUTER JOIN taxcode ON (taxcode = taxcode._id) ");
        tables.append(" LEFT OUTER JOIN pricelevel pl ON (custprice = pl._id) ");
        tables.append(" LEFT OUTER JOIN terms pt ON (terms = pt._id) ");
        
        Cursor cur =  getDatabase().query(tables.toString(), 
                cols.toArray(new String[cols.size()]), 
                "cust._id=" + customerid, 
                null, null, null, null);
        if(cur!=null) cur.moveToFirst();

        return cur;
    }
    
    /** Get Transaction Line */
    public final Cursor getTransactionLine(long id, long vendorid) {
        ArrayList<String> cols = new ArrayList<String>();
        // retrieve custom fields
        ArrayList<CustomFieldValue> customs = getTransactionLineCustomFields(vendorid);
        for(int i=0; i<customs.size(); i++) {
            cols.add(customs.get(i).key);
        }
        cols.add("transactionlines._id as TRANLINE_ID");
        cols.add("transactionlines._id as _id");
        cols.add("item._id as ITEM_ID");
        cols.add("taxrate");
        cols.add("itemid");
        cols.add("description");
        cols.add("itemtype");
        cols.add("itemtaxcode");
        cols.add("istaxable");
        cols.add("purchaseprice");
        cols.add("purchasedesc");
        cols.add("pricingunit");
        cols.add("pl_name");
        cols.add("pl_pct");
        cols.add("onhand");
        cols.add("availableqty");
        cols.add("istaxable");
        cols.add("trancompany");
        cols.add("trantype");
        cols.add("amount");
        cols.add("item");
        cols.add("itemcost");
        cols.add("discount");
        cols.add("discountpct");
        cols.add("discountrate");
        cols.add("grossamt");
        cols.add("memo");
        cols.add("quantity");
        cols.add("parent");
        cols.add("lineno");
        cols.add("rate");
        cols.add("taxamt");
        cols.add("taxrate");
        cols.add("tax2amt");
        cols.add("tax2rate");
        cols.add("itemprice");
        cols.add("itempricepct");
        
        StringBuilder tables = new StringBuilder();
        tables.append("transactionlines");
        tables.append(" INNER JOIN transactions ON (");
        tables.append("transactions._id");
        tables.append("=");
        tables.append("transactionlines.parent");
        tables.append(")");
        tables.append(" INNER JOIN item ON (");
        tables.append("item._id");
        tables.append("=");
        tables.append("transactionlines.item");
        tables.append(")");
        tables.append(" LEFT OUTER JOIN pricelevel pl ON (");
        tables.append("transactionlines.itemprice");
        tables.append("=pl._id");
        tables.append(") ");
        
        Cursor cur =  getDatabase().query(tables.toString(), 
                cols.toArray(new String[cols.size()]), 
                "transactionlines._id=" + id, 
                null, null, null, null);
        cur.moveToFirst();

        return cur;
    }

    /**
     * Sales report
     * @param sfilter
     */
    public final Cursor getSalesAgingSummary(long coId, SalesFilter sfilter) {
        Cursor cur = null;
        String whereClause = buildTransactionFilter(sfilter, null, "t");
        whereClause += " and t.tranmemorize <> 1";

        StringBuilder sql = new StringBuilder();
        sql.append(" select " +
        " \tSUM( round(t.tranamount, 2) ) as total_sales, " +
        " \tSUM(CASE WHEN date(t.tranduedate) > date('now', '-1 day') THEN round(coalesce(t.tranamount,0),2) ELSE 0 END) as days0_sales,  " +
        " \tSUM(CASE WHEN date(t.tranduedate) between date('now', '-30 day') and date('now', '-1 day') THEN round(coalesce(t.tranamount,0),2) ELSE 0 END) as days30_sales, " +
        " \tSUM(CASE WHEN date(t.tranduedate) between date('now', '-60 day') and date('now', '-31 day') THEN round(coalesce(t.tranamount,0),2) ELSE 0 END) as days60_sales, " +
        " \tSUM(CASE WHEN date(t.tranduedate) between date('now', '-90 day') and date('now', '-61 day') THEN round(coalesce(t.tranamount,0),2) ELSE 0 END) as days90_sales, " +
        " \tSUM(CASE WHEN date(t.tranduedate) < date('now', '-90 day') THEN round(coalesce(t.tranamount,0),2) ELSE 0 END) AS dayspast90_sales "); 
        sql.append(" from transactions as t ");

        sql.append(" where  ");
        whereClause+=" and t.trancompany = "+ coId;

        sql.append(whereClause);

        cur = getDatabase().rawQuery(sql.toString(), null);
        return cur;
    }

    /**
     * Open sales orders, optionally due within a date range
     * @param coId Company Id
     * @param sdate Start date
     * @param edate End date
     */
    public final Cursor getSalesOrders(long coId, Date sdate, Date edate) {
        String dateFilter = "";
        if(sdate!=null && edate!=null) {
            dateFilter += " and  date(tranduedate) between date('"+ AppUtils.formatDate(sdate) +"') and date('"+ AppUtils.formatDate(edate) +"')";
        }
        String[] cols =  new String[] {"tnx._id",
                "entity._id as CUSTOMER_ID",
                "tranid", 
                "tranduedate", 
                "entityid", 
                "email", 
                "phone", 
                "tranamount", 
                "tranid"
        };

        // orders in the status types 15, 1, 3 and 2 are left out
        Cursor cur =  getDatabase().query("transactions tnx INNER JOIN entity ON (entity._id = tnx.entity) ", 
                cols, 
                "trancompany="+coId+" and "+
                "tranmemorize!=1 and "+
                "trantype='salesorder'"+
                " and transtatus not in ("+getStatusId(coId, 15)
                +","+getStatusId(coId, 1)
                +","+getStatusId(coId, 3)
                +","+getStatusId(coId, 2)
                +") "+dateFilter, 
                null, 
                null, null, "tranduedate asc");
        cur.moveToFirst();

        return cur;
    }

    /**
     * Get Tax Codes
     * @param co Company
     */
    public final Cursor getTaxCodes(Company co) {
        return searchTaxCodes(co, null);
    }

    /**
     * Get Price Levels
     * @param co Company
     * @param itemid Item Id
     */
    public final Cursor getPriceLevels(Company co, long itemid) {
        String selectItemPrice = "select retailprice from item where _id="+ itemid;
        StringBuilder sql = new StringBuilder();
        sql.append(" select ");
        sql.append("   _id,");
        sql.append("   pl_name,");
        sql.append("   pl_pct,");
        sql.append("   ("+ selectItemPrice +") as baseprice,");
        sql.append("   round((select (1+(pl.pl_pct/100)) * ("+ selectItemPrice +")), 8) as calculatedprice ");
        sql.append(" from pricelevel pl ");
        sql.append(" where ");
        sql.append("  pl.pl_iscustom <> 1 and ");
        sql.append("  pl.pl_company="+co.id);
        sql.append("  order by pl.pl_pct asc ");

        Cursor cur = getDatabase().rawQuery(sql.toString(), null);
        cur.moveToFirst();
        return cur;
    }

    /**
     * Search Tax Codes
     * @param co Company
     * @param tofind Key
     */
    public final Cursor searchTaxCodes(Company co, String tofind) {
        String whereClause = "taxcompany="+co.id;
        if(!AppUtils.isBlank(tofind)) {
            tofind = AppUtils.escapeSql(tofind);
            whereClause += " and (name"
            +" LIKE '%"+ tofind +"%' OR "
            +"displayname LIKE '%"+ tofind +"%') ";
        }
        
        Cursor cur =  getDatabase().query("taxcode", 
                new String[] {"_id", 
                "displayname",
                "name||' '||rate||'%' as TAXNAME_RATE",
                "name",
                "rate"},
                whereClause,  
                null, null, null, "istax1 desc , name asc");
        if(cur!=null) cur.moveToFirst();
        return cur;
    }
    
    /**
     * Generate transaction report
     * @param filter
     * @param coid
     */
    public final Cursor getTransactionReport(FilterCriteria filter, long coid) {
        try {
            String strCustFields = AppUtils.joinTransactionFieldNames(this, coid);
            String[] custfields = strCustFields.split(",");
            String customFields = "";
            for (int i = 0; custfields!=null && i < custfields.length; i++) {
                String cfield = custfields[i];
                if (AppUtils.isNotBlank(cfield)) {
                    customFields += (AppUtils.isNotBlank(customFields) ? "," : "");
                    // handle transaction-payment link
                    customFields += " (case when t.trantype in ('customerpayment') then l.TNX else t.TNX end) as TNX ".replaceAll("TNX", cfield);
                }
            }

            Map<String, String> columnsMap = new HashMap<String, String>();
            columnsMap.put("transtatus", "tnxstatusid");
            columnsMap.put("trantype", "tnxtype");
            columnsMap.put("entity", "customerid");
            columnsMap.put("tranprocessed", "tnxprocessed");
            columnsMap.put("trandate", "tnxdate");
            columnsMap.put("tranduedate", "tnxduedate");
            String whereClause = buildTransactionFilter(filter, null, null, null, columnsMap);
            
            // add base filter
            whereClause += (AppUtils.isNotBlank(whereClause) ? " and " : " ")+ " t.tranmemorize!=1 ";
            whereClause += (AppUtils.isNotBlank(whereClause) ? " and " : " ")+ " t.trancompany = "+ coid;
            whereClause += (AppUtils.isNotBlank(whereClause) ? " and " : " ")+ " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";

            String orderBy = filter.buildSortString();
            orderBy = (AppUtils.isNotBlank(orderBy) ? " order by "+ orderBy : "");
            String limit = (filter!=null ? filter.getMaxResult() : "");
            limit = (AppUtils.isNotBlank(limit) ? orderBy + " LIMIT "+ limit : orderBy);
            
            StringBuilder sql = new StringBuilder(" select");
            sql.append("    en.entityid as customer,");
            sql.append("    en._id as customer_id,");
            sql.append("    'project' as projtype,");
            sql.append("    en._id as customerid,");
            sql.append("    (case when en.iscustomer==1 then 'customer' else '' end) as entitytype,");
            sql.append("    strftime('%Y-%m',t.trandate) as month,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.tranid else t.tranid end) as tnxtranid,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.trantaxamt else t.trantaxamt end) as tnxtaxamt,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.trantax2amt else t.trantax2amt end) as tnxtax2amt,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.trandate else t.trandate end) as tnxdate,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.tranduedate else t.tranduedate end) as tnxduedate,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.tranamount else t.tranamount end) as tnxamount,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.trandiscount else t.trandiscount end) as tnxdiscount,");
            sql.append("    (case when t.trantype in ('customerpayment') then l._id else t._id end) as tnxid,");
            sql.append("    (case when t.trantype in ('customerpayment') then sp.name else s.name end) as tnxstatus,");
            sql.append("    (case when t.trantype in ('customerpayment') then sp._id else s._id end) as tnxstatusid,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.trantype else t.trantype end) as tnxtype,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.tranmemo else t.tranmemo end) as tnxmemo,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.trantermdays else t.trantermdays end) as tnxtermdays,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.billaddress else t.billaddress end) as tnxbilladdress,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.tranprocessed else t.tranprocessed end) as tnxprocessed,");
            sql.append(" \t(case when t.trantype in ('customerpayment') then lp.tranid else l.tranid end) as tnxcreatedfrom,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.linkid else lp.linkid end) as tnxlinkid,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.linktype else lp.linktype end) as tnxlinktype,");
            sql.append("    (case when t.trantype in ('customerpayment') then l.tranid else t.tranid end) as number,");
            sql.append("    (case when t.trantype in ('customerpayment') then ppr._id else pr._id end) as projectid,");
            sql.append("    (case when t.trantype in ('customerpayment') then ppr.pr_name else pr.pr_name end) as project,");
            sql.append("    sum(case when t.trantype in ('customerpayment') then t.tranamount else 0 end) as tnxpaid,");
            sql.append("    (case when t.trantype in ('estimate', 'salesorder')");
            sql.append("      then 0");
            sql.append("      else (case when t.trantype in ('customerpayment') then ROUND(l.tranamount,2) else ROUND(t.tranamount,2) end) - sum(case when t.trantype in ('customerpayment') then ROUND(t.tranamount,2) else 0 end)");
            sql.append("      end");
            sql.append("     )");
            sql.append("    as tnxbalance ");
            sql.append((AppUtils.isNotBlank(customFields) ? ","+ customFields : ""));
            sql.append(" from transactions t");
            sql.append("   left outer join transactions l on l._id = t.linkid");
            sql.append("   left outer join transactions lp on lp._id = l.linkid");
            sql.append("   left outer join project pr on pr._id = t.tranproject");
            sql.append("   left outer join project ppr on ppr._id = l.tranproject");
            sql.append("   left outer join status s on s._id = t.transtatus");
            sql.append("   left outer join status sp on sp._id = l.transtatus");
            sql.append("   inner join entity en on t.entity = en._id ");
            sql.append((AppUtils.isNotBlank(whereClause) ? " where "+ whereClause : ""));
            sql.append(" group by number ");
            sql.append(limit);

            return getDatabase().rawQuery(sql.toString(), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Sales report by year
     * @param year Year to filter
     * @param coId Company Id
     * @param status Status IDs
     */
    public final Cursor querySalesSummary(String year, long coId, String status) {
        ArrayList<String> args = new ArrayList<String>();
        StringBuilder placeholders = new StringBuilder();
        if (status != null) {
            for (String s : status.split(",")) {
                String v = s.trim();
                if (v.length() > 0) {
                    placeholders.append(placeholders.length() > 0 ? "," : "").append("?");
                    args.add(v);
                }
            }
        }
        StringBuilder where = new StringBuilder(" t.trancompany = "+ coId);
        where.append(" and t.transtatus in ("+ placeholders +") ");
        where.append(" and t.tranmemorize != 1");	

        StringBuilder sql = new StringBuilder(" select");
        sql.append(" \tcount(t._id) as totalcount,");
        sql.append(" \tsum( round(t.tranamount, 2) ) as totalamt,");
        sql.append(" \tsum(round(t.trantaxamt,2) ) + sum(round(t.trantax2amt, 2)) as totaltax,");
        sql.append(" \tsum(round(t.tranamount, 2)) - sum(round(t.trancost, 2) ) as grossprofit,");
        sql.append(" \tsum(round(t.trancost,2) )  as totalcost,");
        sql.append(" \tstrftime('%Y', t.trandate) as year, "); 
        sql.append(" \t(case");
        sql.append(" \t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 1 and 3 then 1");
        sql.append(" \t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 4 and 6 THEN 2");
        sql.append(" \t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 7 and 9 THEN 3");
        sql.append(" \t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 10 and 12 THEN 4 END) as quarter,");
        sql.append(" \t\tstrftime('%m', t.trandate) as month,");
        sql.append(" \t\tstrftime('%W', t.trandate) as week,");
        sql.append(" \t\tstrftime('%d', t.trandate) as day ");
        sql.append(" from transactions t ");

        sql.append(" where ");
        sql.append(where +" ");
        sql.append(" and t.trantype in ('invoice', 'cashsale') ");

        sql.append(" group by year ");
        String condition1 = "";

        // Year
        if (year!=null) {
            condition1 += (AppUtils.isBlank(condition1) ? " having " : " and ");
            condition1 += " cast(year as integer)=cast(? as integer) ";
            args.add(year);
        }
        sql.append(condition1);

        return getDatabase().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
    }
	
	public final Long findIdByName(String categoryName) {
		return findCategoryId((SQLiteDatabase) null, categoryName);
	}
	
	public final Cursor querySalesSummary(String quarter, String year, long companyId, String status) {
		ArrayList<String> args = new ArrayList<String>();
		StringBuilder statusParams = new StringBuilder();
		if(status != null) {
			for(String statusValue : status.split(",")) {
				String trimmed = statusValue.trim();
				if(trimmed.length() == 0) {
					continue;
				}
				if(statusParams.length() > 0) {
					statusParams.append(",");
				}
				statusParams.append("?");
				args.add(trimmed);
			}
		}
		
		String filter = " t.trancompany = " + companyId ;
		filter = filter + " and t.transtatus in (" + statusParams + ") ";
		filter = filter + " and t.tranmemorize != 1";
		filter = filter + " "+ " and t.trantype in ('invoice', 'cashsale') ";
		
		String having = "";
		if(year != null) {
			having = having + (AppUtils.isBlank(having) ? " having " : " and ");
			having = having + " cast(year as integer)=? ";
			args.add(year);
		}
		
		if(quarter != null) {
			having = having + (AppUtils.isBlank(having) ? " having " : " and ");
			having = having + " cast(quarter as integer)=? ";
			args.add(quarter);
		}
		
		String sql; 
		sql = " select "; 
		sql = sql + "\tcount(t._id) as totalcount, "; 
		sql = sql + "\tsum( round(t.tranamount, 2) ) as totalamt, "; 
		sql = sql + "\tsum( round(t.trantaxamt, 2) ) + sum(round(t.trantax2amt, 2)) as totaltax, ";
		sql = sql + "\tstrftime('%Y', t.trandate) as year,  ";
		sql = sql + "\t(case ";
		sql = sql + "\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 1 and 3 then 1 ";
		sql = sql + "\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 4 and 6 THEN 2 ";
		sql = sql + "\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 7 and 9 THEN 3 ";
		sql = sql + "\t\tWHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 10 and 12 THEN 4 END) as quarter, ";
		sql = sql + "\t\tcast(strftime('%m', t.trandate) as integer) as month ";
		sql = sql + " from transactions t "; 
		sql = sql + " where " + filter;
		
		if(quarter != null) {
			sql = sql + " group by year, quarter " + having; 
		} else {
			sql = sql + " group by year " + having;
		}
		
		return getDatabase().rawQuery(sql, args.toArray(new String[args.size()])); 
	}
	
	public final ArrayList<CustomFieldValue> loadItemsFromCursor(Cursor cursor,
			long companyId) {
		ArrayList<CustomFieldValue> fields = getCompanyColumns(companyId);
		 readColumns(cursor, fields);		
	    return fields;
	 }
	
	public final boolean reopen() {
		try {
			if(helper != null) {
				helper.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		 if(database != null && database.isOpen())
			 database.close();
		
	    helper = new DatabaseHelper(context);
	    database = helper.openDatabase();
	    return database != null ? database.isOpen() : false;
	}
	
	public final boolean setTransactionStatus(long companyId, long tranId, String tranType) {
		boolean status = false;
		try {
			getDatabase().beginTransaction();
			ContentValues tranData = new ContentValues();

			tranData.put("_id", Long.valueOf(tranId));
			tranData.put("transtatus", getStatusId(companyId, 1));
			
			if (insertTransaction(tranData)) {
				if ("salesorder".equals(tranType)
						|| "cashsale".equals(tranType)
						|| "invoice".equals(tranType)) {
					Cursor transactionLines = getTransactionLines(tranId);
					if (transactionLines.moveToFirst()) {
						for (int i = 0; i < transactionLines.getCount(); i++) {
							transactionLines.moveToPosition(i);
							long lineItemType = AppUtils.getLongColumn(transactionLines,
									"itemtype");
							if (1L == lineItemType) {
								long itemId = AppUtils.getLongColumn(transactionLines,
										"ITEM_ID");
								long qty = AppUtils.getLongColumn(transactionLines,
										"quantity");

								if ("salesorder".equals(tranType)) {
									adjustAvailableQty(itemId, (double) qty, true);
								}

								if ("cashsale".equals(tranType)
										|| "invoice".equals(tranType)) {
									adjustOnHand(itemId, qty, true, false);
								}
							}
						}
					}
				}
				
				Cursor transaction = getTransactionDetail(tranId);
				ContentValues linkData = new ContentValues();
				linkData.put("_id", 
						AppUtils.getLongColumn(transaction, "linkid"));
				linkData.put("trantype", 
						AppUtils.getCursorString(transaction, "linktype"));
				
				updateLinkedTransactions(linkData);
				String strStatus = "";
				Cursor cur = getDatabase().query(
						"status", 
						new String [] { "_id", "name" }, 
						"type=1 and statcompany=" + companyId, 
						null, null, null, null);
				
				if (cur.moveToFirst()) {
					strStatus = cur.getString(cur.getColumnIndex("name"));
				}

				addTransaction("Set status to " + strStatus, tranId, tranType);
				getDatabase().setTransactionSuccessful();
				status = true;
			}
		} finally {
			getDatabase().endTransaction();
		}
		return status;
	}
	
	public final boolean setCustomFieldApplied(long customfieldId, long companyId, boolean value) {
		ContentValues data = new ContentValues();
		data.put("cac_isapplied", value ? 1 : 0);
		long count = getDatabase().update(
				"cac",
				data,
				"cac_company=" + companyId + " and cac_custfield=" + customfieldId,
				null);
		return count > 0;
	}
	
	public final boolean updateAttachment(long id, ContentValues data) {
    	long count = getDatabase().update("attachments", data, 
    							"_id=?", 
    							new String[] {Long.toString(id)});

    	return count > 0;
	}
	
	public final boolean updateInvoiceAmount(long invoiceId, String tranType) {
		try {
			getDatabase().beginTransaction();
			Cursor invoice = getTransactionDetail(invoiceId);
			ContentValues linkData = new ContentValues();
			String invoiceTotal = AppUtils.getCursorString(invoice, "tranamount");

			linkData.put("_id", Long.valueOf(invoiceId));
			linkData.put("tranamount", invoiceTotal);
			linkData.put("trantype", "invoice");
			updateLinkedTransactions(linkData);
			
			Integer statusId = Integer.valueOf(invoice.getInt(invoice.getColumnIndex("transtatus")));
			long companyId = findDefaultCompany();
			boolean canUpdateInventory = getStatusIds(companyId, new int [] { 1 })
					.contains(statusId);
			if (canUpdateInventory && ("invoice".equals(tranType) || "cashsale".equals(tranType))) {
				Cursor transactionLines = getTransactionLines(invoiceId);
				if (transactionLines.moveToFirst()) {
					for (int i = 0; i < transactionLines.getCount(); i++) {
						transactionLines.moveToPosition(i);
						double qty = AppUtils.getDoubleColumn(transactionLines,	"quantity");
						long itemId = AppUtils.getLongColumn(transactionLines, "item");
						adjustOnHand(itemId, qty, false, false);
					}
				}
			}

			getDatabase().setTransactionSuccessful();
		} catch(Exception e) {
			return false;
		} finally {
			getDatabase().endTransaction();
		}
		return true;
	}
	
	public final boolean deleteCompany(long companyId, boolean force) throws AppContextHolder {
		int customerCount = 0;
		int itemCount = 0;
		int transactionCount = 0;
		String sql = "";
		
		sql = sql + "select count(*) as total ";
		sql = sql + " from entity "; 
		sql = sql + " where entitycompany=" + companyId + ";";
		Cursor cursor = getDatabase().rawQuery("select count(*) as total from entity where entitycompany=" + companyId + ";", null);
		if(cursor.moveToFirst()) {
			customerCount = AppUtils.getIntColumn(cursor, "total");
		}
		
		cursor = getDatabase().rawQuery("select count(*) as total from item where itemcompany=" + companyId + ";", null);
		if(cursor.moveToFirst()) {
			itemCount = AppUtils.getIntColumn(cursor, "total");
		}
		
		sql = "";
		sql = sql + "select count(*) as total ";
		sql = sql + " from transactions ";
		sql = sql + "where trancompany=? and tranmemorize!=? ";
		cursor = getDatabase().rawQuery(sql, new String [] {
				""+companyId, 
				"1"
		});
		
		if(cursor.moveToFirst()) {
			transactionCount = AppUtils.getIntColumn(cursor, "total");
		}
		
		if(force || (customerCount == 0 && itemCount == 0
				&& transactionCount == 0)) {
			boolean defaultCompany = getCompany(companyId, true).isDefault;
			try {
				getDatabase().beginTransaction();
				if(defaultCompany) {
					long defaultId = findSystemCompany();
					setDefaultCompany(defaultId);
				}
				getDatabase().delete("company", "_id=" + companyId, null);
				getDatabase().delete("prefs", "p_co=" + companyId, null);
				getDatabase().delete("prefs", "p_group=" + companyId, null);
				getDatabase().delete("trannumbers", "company=" + companyId, null);
				getDatabase().delete("report", "rpt_company=" + companyId, null);
				getDatabase().delete("emailtemplate", "et_company=" + companyId, null);
				getDatabase().delete("cac", "cac_company=" + companyId, null);
				getDatabase().delete("terms", "t_co=" + companyId, null);
				getDatabase().delete("taxcode", "taxcompany=" + companyId, null);
				getDatabase().delete("pricelevel", "pl_company=" + companyId, null);
				getDatabase().delete("paymethod", "paycompany=" + companyId, null);
				getDatabase().delete("status", "statcompany=" + companyId, null);
				getDatabase().delete("category", "catcompany=" + companyId, null);
				getDatabase().delete("entity", "entitycompany=" + companyId, null);
				getDatabase().delete("item", "itemcompany=" + companyId, null);
				getDatabase().delete("transactions", "trancompany=" + companyId, null);
				getDatabase().delete("transactionlines", "linecompany=" + companyId, null);
				getDatabase().delete("notes", "notecompany=" + companyId, null);
				getDatabase().delete("attachments", "at_company=" + companyId, null);
				getDatabase().setTransactionSuccessful();
				clearRecentRecords(companyId);
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				getDatabase().endTransaction();
			}
			return true;
		} else {
			throw new AppContextHolder();
		}
	}
	
	public final boolean updateTaxCode(ContentValues data) {
		setTimestamps(data);
		long taxId = data.getAsLong("_id");
		long count = getDatabase().update("taxcode", data, "_id=" + taxId, null);
		return count > 0;		
	}
	
	public final boolean updateFor(Company company, ContentValues data) {
		if(insertTransaction(data)) {
			long recordId = data.getAsLong("_id").longValue();
			return recalcLineTaxes(company, recordId);
		}
		return false;
	}
	
	public final double getVendorPrice(String productId) {
		double price = 0;
		Cursor cursor = getDatabase().query(
				"vendorprice", 
				new String [] { "vp_price" },
				"vp_item=" + productId + " and vp_vendor", 
				null, null, null, null);
		if(cursor.moveToFirst()) {
			price = AppUtils.getDoubleColumn(cursor, "vp_price");
		} else {
			Cursor itemCursor = getDatabase().query(
					"item", 
					new String [] { "poprice" }, 
					"_id=" + productId, 
					null, null, null, null);
			
			price = 0;
			if(itemCursor.moveToFirst()) {
				price = AppUtils.getDoubleColumn(itemCursor, "poprice");
			}
			itemCursor.close();
		}
		cursor.close();
		return price;
	}
	
	public final long convertEstimateToCashSale(long companyId, long estId) {
		   long cashSaleId = copyTransaction(estId, 
					"estimate", 
					"cashsale", 
					true, false);
		   
		   Cursor cashSale = getTransactionDetail(cashSaleId);
		   String estiamteNo = AppUtils.getCursorString(cashSale, "tranid");
		   String term = AppUtils.getCursorString(cashSale, "termdays");
		   String tranDate = AppUtils.getCursorString(cashSale, "trandate");
		   if(AppUtils.isNotBlank(term)) {
			   ContentValues data = new ContentValues();
			   data.put("_id", cashSaleId);
			   data.put("trantype", "cashsale");
			   data.put("trandate", tranDate);
			   data.put("trantermdays", term);
			   insertTransaction(data);
		   }
		   
		   ContentValues estimate = new ContentValues();
		   estimate.put("_id", estId);
		   estimate.put("trantype", "estimate");
		   estimate.put("transtatus", getStatusId(companyId, 8));

		   insertTransaction(estimate);
		   addTransaction("Converted to " + estiamteNo, estId, 
				   "estimate");
		   
		   estiamteNo = getTransactionField(estId, "tranid");
		   addTransaction("Created from " + estiamteNo, 
			   									cashSaleId, "cashsale");
		   
		   copyAttachments(companyId, "estimate", 
				   		estId, "cashsale", cashSaleId);
		   
		   copyNotes(companyId, "estimate", estId, 
				   "cashsale", cashSaleId);
		   
		   return cashSaleId;
	}
	
	public final long findAccountIdByExternal(long companyId, String extId, 
			String extType ) {
		
		Cursor cursor = getDatabase().query(
				"account", 
				new String [] { "_id"}, 
				"act_co=" + companyId + " and " 
				+ "act_extid=? and " + 
				"act_exttype=?", 
				new String[] {extId, extType}, 
				null, null, null);
		long accountId = 0;
		if(cursor.moveToFirst()) {
			 accountId = AppUtils.getLongColumn(cursor, "_id");
		}
		cursor.close();
		return accountId;
	}
	
	public final long countOpenSalesOrders(long companyId, Date fromDate, Date toDate) {
		String filter = "";
		if(fromDate != null && toDate != null) {
			filter = filter + " and  date(tranduedate)"
					+ " between date('" +  AppUtils.formatDate(fromDate) + "')"
					+ " and date('" + AppUtils.formatDate(toDate) + "')";
		}
		Cursor cursor = getDatabase().query(
				"transactions", 
				new String [] { "count(_id) "}, 
				"trancompany=" + companyId + " and "
					+ "tranmemorize!=1 and "  
					+ "trantype='" 
					+ "salesorder"
					+ "' and transtatus not in ("
					+ getStatusId(companyId, 15) + ","
					+ getStatusId(companyId, 1) + "," 
					+ getStatusId(companyId, 3) + "," 
					+ getStatusId(companyId, 2) +") " + filter, 
				null, null, null, null);
		long count = 0;
		if(cursor.moveToFirst()) {
			count = cursor.getLong(0);
		}
		cursor.close();
		return count;
	}
	
	public final long insertTransaction(ContentValues data, Company company) {
		prepareCustomerPayment(data);
		long companyId = company.id;
		
		 boolean tranNumbersEnabled = AppUtils.isTranNumberEnabled(company);
		 assignTranNumber(data, tranNumbersEnabled, companyId);
		 
		return insertTransaction(data, (ArrayList<ContentValues>) null);
	}
	
	public final long saveFromCursor(Company company, long tranId) {
		Cursor memorize = getMemorizeCursor(tranId);
		long id = 0l;
		if(memorize.moveToFirst())
			id = createFromMemorized(company, memorize, false);
		return id;
		
	}
	
	public final Cursor querySystemReports(long companyId, int groupId) {
		Cursor cursor = getDatabase().query("report", 
				new String [] {"_id", "rpt_criteria"}, 
				"rpt_company=" + companyId + " and "
				+ "rpt_type=" + groupId + " and "
				+ "issystem=1", 
				null, null, null, null);
		
		return cursor;
	}
	
	public final Cursor queryPaymentAging(long companyId, SalesFilter filter) 
	{
		Cursor cursor = null;
		String tranFilter = buildTransactionFilter(filter, null, "t");
    	tranFilter = tranFilter + " and t.tranmemorize <> 1";
    	
		String sql = " select  " +
				"\tSUM( round(COALESCE(p.tranamount,0), 2) ) as total_payment, " +
			" \tSUM(CASE WHEN date(t.tranduedate) > date('now', '-1 day') THEN round(coalesce(p.tranamount,0),2) ELSE 0 END) as days0_payment,  " +
			" \tSUM(CASE WHEN date(t.tranduedate) between date('now', '-30 day') and date('now', '-1 day') THEN round(coalesce(p.tranamount,0),2) ELSE 0 END) as days30_payment, " +
			" \tSUM(CASE WHEN date(t.tranduedate) between date('now', '-60 day') and date('now', '-31 day') THEN round(coalesce(p.tranamount,0),2) ELSE 0 END) as days60_payment, " +
			" \tSUM(CASE WHEN date(t.tranduedate) between date('now', '-90 day') and date('now', '-61 day') THEN round(coalesce(p.tranamount,0),2) ELSE 0 END) as days90_payment, " +
			" \tSUM(CASE WHEN date(t.tranduedate) < date('now', '-90 day') THEN round(coalesce(p.tranamount,0),2) ELSE 0 END) AS dayspast90_payment " +
			" from transactions as t " +
			" \tleft outer join transactions as p " +
			" \t\ton p.linkid = t._id " +
			" \tinner join entity as e1 " +
			" \t\ton e1._id = t.entity " +
			" where  ";
			
	
		sql = sql + tranFilter + " and t.trancompany = " + companyId;
		cursor = getDatabase().rawQuery(sql, null);
		return cursor;
	}
	
	public final Cursor searchCustomers(long companyId, String search) {
		Cursor cursor;
		ArrayList<String> columnNames = new ArrayList<String>();
		ArrayList<CustomFieldValue> fields = getEntityCustomFields(companyId);
		CustomFieldValue field;
		for(int i=0; i < fields.size(); i++) {
			field = fields.get(i);
			columnNames.add(field.key);
		}
		
		columnNames.add("entity._id");
		columnNames.add("entityid");
		columnNames.add("email");
		columnNames.add("phone");
		columnNames.add("contactid");
		columnNames.add("iscompany");
		columnNames.add("iscustomer");
		columnNames.add("isvendor");
		columnNames.add("istaxable");
		columnNames.add("taxrate");
		columnNames.add("taxcode");
		columnNames.add("addr1");
		columnNames.add("addr2");
		columnNames.add("city");
		columnNames.add("state");
		columnNames.add("country");
		columnNames.add("zip");
		columnNames.add("billto");
		columnNames.add("termdays");
		columnNames.add("name");
		columnNames.add("displayname");
		
		columnNames.add("rate");
		columnNames.add("taxcode._id as TAXCODE_ID");
		
		String[] array = columnNames.toArray(new String [columnNames.size()]);
		
		String where = null;
		if(AppUtils.isBlank(search)) {
			where = null;
		} else {
			where = 
			"(entityid LIKE '%" +
						AppUtils.escapeSql(search) + "%' OR " 
			+ "email LIKE '%" + 
					AppUtils.escapeSql(search) + "%') " ;
		}

		if(AppUtils.isBlank(where)) {
			where = "entity.isinactive=0";
		} else {
			where = where + " AND " +
					"entity.isinactive=0";
			
		}

		where = where + (AppUtils.isNotBlank(where) ? " and " :  " ") + 
				"iscustomer=1"; 
							
		where = where + (AppUtils.isNotBlank(where) ? " and " :  " ") + 
				"entitycompany=" + companyId; 
			
		cursor = getDatabase().query("entity LEFT OUTER JOIN taxcode ON (taxcode = taxcode._id)", 
				array, 
				where, 
				null, null, null, null);
		if(cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	public final Cursor listPriceLevels(Company company) {
		Cursor cursor = searchPriceLevels(company, null);
		return cursor; 
	}
	
	public final Cursor searchPriceLevels(Company company, String search) {
		 String where = "pl_company=" + company.id;
		
		 if(!AppUtils.isBlank(search)) {
			 search = AppUtils.escapeSql(search);
			 where = where + " and (pl_name LIKE '%" + search + "%'" +
			 		" OR pl_desc LIKE '%" + search + "%') ";
		 }
		 
		 Cursor cursor = getDatabase().query("pricelevel", 
			 new String [] {"_id", "pl_desc", "pl_name", "pl_pct", "pl_iscustom", "pl_isbase"}, 
			 where,  
			 null, null, null, 
			 "pl_pct asc");
		 if(cursor != null) {
			 cursor.moveToFirst();
		 }
		 return cursor;
	}
	
	public final Cursor queryBalanceSummary(FilterCriteria criteria, long companyId) 
	{
		Cursor cursor = null;
		
		try {
		Map<String, String> columns = new HashMap<String, String>();
		columns.put("transtatus", 	"tnxstatusid");
		columns.put("trantype", 	"tnxtype");
		columns.put("entity",		"customerid");
		columns.put("tranprocessed","tnxprocessed");
		columns.put("trandate", 	"tnxdate");
		columns.put("tranduedate", "tnxduedate");

		String tnxFilter = buildTransactionFilter(criteria, null, null, 
				null, columns);
		
		tnxFilter = tnxFilter + (AppUtils.isNotBlank(tnxFilter) ? " and " : " ") 
							+ " t.trantype" + 
							" not in ('vendorbill'," + 
								    	"'itemreceipt'," +
								    	"'purchaseorder') ";
		tnxFilter = tnxFilter + (AppUtils.isNotBlank(tnxFilter) ? " and " : " ") 
									+ " t.tranmemorize!=1 ";
		tnxFilter = tnxFilter + (AppUtils.isNotBlank(tnxFilter) ? " and " : " ") 
									+ " t.trancompany=" + companyId + " ";
		
		
		String sql = "";
		double paid = 0;
		sql = sql + "select sum(ROUND(tnxamount,2)) as tnxpaid from (" +
				  "  select " + 
				  "   p.tranamount as tnxamount," +
				  "    t.tranid as tnxtranid," + 
				  "    t.trantype as tnxtype," +
				  "    t.trandate as tnxdate," +  
				  "    t.transtatus as tnxstatusid," +
				  "    t.entity as customerid," +
				  "    t.tranprocessed as tnxprocessed," +
				  "    t.tranduedate as tnxduedate" +
				  "  from transactions p" +
				  "  inner join transactions t on t._id = p.linkid ";
				  sql = sql + ((AppUtils.isNotBlank(tnxFilter)) ? " where p.trantype  in ('customerpayment') and " + tnxFilter : 
				  										" where p.trantype  in ('customerpayment') ") +
				  " ) ";
		  Cursor  cur = getDatabase().rawQuery(sql, null);
		  if(cur.moveToFirst())
			  paid = AppUtils.getDoubleColumn(cur, "tnxpaid");
		  cur.close();
		  
		  //Amount 
		  double amount = 0;
		  double discount = 0;
		  double tax1Amt = 0;
		  double tax2Amt = 0;
		  sql = "select sum(ROUND(tnxamount,2)) as tnxamount, " +
		  		"sum(ROUND(tnxdiscount,2)) as tnxdiscount, " + 
			    "sum(ROUND(tnxtaxamt,2)) as tnxtaxamt, " +
			    "sum(ROUND(tnxtax2amt,2)) as tnxtax2amt from (" +  
			   "  select " +
			   "   t.tranamount as tnxamount," +
			   "    t.trantaxamt as tnxtaxamt," +
			   "    t.trantax2amt as tnxtax2amt," +
				"    t.tranid as tnxtranid," + 
				"    t.trantype as tnxtype," +
				"    t.trandate as tnxdate," + 
				"    t.trandiscount as tnxdiscount," +  
				"    t.transtatus as tnxstatusid," +
				"    t.entity as customerid," +
				"    t.tranprocessed as tnxprocessed," +
				"    t.tranduedate as tnxduedate" +
				"  from transactions t ";
			   
				sql = sql + ((AppUtils.isNotBlank(tnxFilter)) ? " where t.trantype not in ('customerpayment') and " + tnxFilter : 
											" where t.trantype not in ('customerpayment') ");
								sql = sql + " ) ";
				
		  cur = getDatabase().rawQuery(sql, null);		 
		  if(cur.moveToFirst()) {
			  amount = AppUtils.getDoubleColumn(cur, "tnxamount");
			  discount = AppUtils.getDoubleColumn(cur, "tnxdiscount");
			  tax1Amt = AppUtils.getDoubleColumn(cur, "tnxtaxamt");
			  tax2Amt = AppUtils.getDoubleColumn(cur, "tnxtax2amt");
		  }
		  cur.close();
		  //Balance 
		  double balance = 0;
		  sql = "select sum(ROUND(tnxamount,2)) as tnxamount from (" +  
				   "  select " +
				   "   t.tranamount as tnxamount," +
				   "    t.tranid as tnxtranid," + 
				   "    t.trantype as tnxtype," +
				   "    t.trandate as tnxdate," +  
				   "    t.transtatus as tnxstatusid," +
				   "    t.entity as customerid," +
				   "    t.tranprocessed as tnxprocessed," +
				   "    t.tranduedate as tnxduedate" +
				   "  from transactions t ";
			
			 sql = sql + ((AppUtils.isNotBlank(tnxFilter)) ? " where tnxtype not IN ('estimate', 'salesorder', 'customerpayment') and " + tnxFilter
					 : " where tnxtype not IN ('estimate', 'salesorder', 'customerpayment') ");
			 		sql = sql + " ) ";
		  
		  cur = database.rawQuery(sql, null);
		  if(cur.moveToFirst()) {
		  		double total = AppUtils.getDoubleColumn(cur, "tnxamount");
		      	balance = (total - paid);
		        
		        balance = AppUtils.roundToCents(balance);
		  } else {
		   		balance = 0;
		  }         
		  cur.close();
		  sql = "";
		  sql = sql + "select ";
		  sql = sql + paid +" as tnxpaid, ";
		  sql = sql + amount + " as tnxamount, ";
		  sql = sql + discount + " as tnxdiscount, ";
		  sql = sql + balance + " as tnxbalance, ";
		  sql = sql + tax1Amt + " as tnxtaxamt, ";
		  sql = sql + tax2Amt + " as tnxtax2amt ";

		  cursor = database.rawQuery(sql, null);
		  return cursor;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/*
 * Data access layer over the application's SQLite database.
 */

	public final Cursor queryPaymentsByYear(String year, long companyid, String excludestatusid) {
		String transtatussql =  " t.trancompany = " + companyid;
			   transtatussql +=" and t.transtatus in (" + excludestatusid + ") ";
			   // exclude memorized
			   transtatussql += " and t.tranmemorize != 1";
		
		String sql = 	" select ";
		sql += "	sum( round(p.tranamount, 2) ) as totalpayment, ";
		sql += "	strftime('%Y', t.trandate) as year,  ";
		sql += "	(case ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 1 and 3 then 1 ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 4 and 6 THEN 2 ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 7 and 9 THEN 3 ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 10 and 12 THEN 4 END) as quarter ";
		sql += " from transactions t ";
		sql += "	left outer join transactions p on p.linkid = t._id ";						
		sql += " where " + transtatussql + "  and t.trantype in ('invoice', 'cashsale') ";						

		// group by year
		sql += " group by year ";

		sql += (year != null) ?	
				((AppUtils.isBlank(""))?" having ":" and ") + " cast(year as integer)=" + year +" " : "";		
		
		Cursor cursor = getDatabase().rawQuery(sql, null);
		return cursor;
	}	
	
	public final Cursor queryPaymentsByYearAndQuarter(String quarter, String year, long companyid, String excludestatusid) {
		String transtatussql =  " t.trancompany = " + companyid;
			   transtatussql +=" and t.transtatus in (" + excludestatusid + ") ";
			   // exclude memorized
			   transtatussql += " and t.tranmemorize != 1";
		
		String havingsql = "";
		if(year != null) {
			havingsql += ((AppUtils.isBlank(""))?" having ":" and ") + " cast(year as integer)=" + year +" ";
		}
		if(quarter != null) {
			havingsql += ((AppUtils.isBlank(havingsql))?" having ":" and ") + " cast(quarter as integer)=" + quarter +" ";
		}
		
		String sql = 	" select ";
		sql += "	sum(round(p.tranamount, 2) ) as totalpayment, ";
		sql += "	strftime('%Y', t.trandate) as year,  ";
		sql += "	(case ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 1 and 3 then 1 ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 4 and 6 THEN 2 ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 7 and 9 THEN 3 ";
		sql += "		WHEN cast(strftime('%m', t.trandate) as integer) BETWEEN 10 and 12 THEN 4 END) as quarter, ";
		sql += "		cast(strftime('%m', t.trandate) as integer) as month ";
		sql += " from transactions t ";
		sql += "	left outer join transactions p on p.linkid = t._id ";						
		sql += " where " + transtatussql + "  and t.trantype in ('invoice', 'cashsale') ";						

		// grouping
		if(quarter != null) {
			sql += " group by year, quarter "; 
			sql += havingsql;
		} else {
			sql += " group by year "; 
			sql += havingsql;
		}
		
		Cursor cursor = getDatabase().rawQuery(sql, null);
		return cursor;		
	}	
	
	/**
	 * Loads a company, optionally with its company preferences.
	 * @param companyid
	 * @param loadPrefs
	 * @return
	 */
	public final Company getCompany(long companyid, boolean loadPrefs) {
		Company c = new Company();
		Cursor cursor = queryCompanyDetails(companyid);
		if(cursor.moveToFirst()) {
			c.id = AppUtils.getLongColumn(cursor, "_id");
			c.isDefault = AppUtils.getBooleanColumn(cursor, "co_isdefault");
			c.isSystem = AppUtils.getBooleanColumn(cursor, "issystem");
			c.name = c.companyName = AppUtils.getCursorString(cursor, "co_name");
			c.slogan = AppUtils.getCursorString(cursor, "co_slogan");
			c.address = AppUtils.getCursorString(cursor, "co_address");
			c.phone = AppUtils.getCursorString(cursor, "co_phone");
			c.email = AppUtils.getCursorString(cursor, "co_email");
			c.website = AppUtils.getCursorString(cursor, "co_website");
			c.logoUrl = AppUtils.getCursorString(cursor, "co_lgurl");
			c.logoUrlWidth = AppUtils.getCursorString(cursor, "co_lgurlwidth");
			c.logoUrlHeight = AppUtils.getCursorString(cursor, "co_lgurlheight");
			c.logoLocal = AppUtils.getCursorString(cursor, "co_lglocal");
			c.logoLocalWidth = AppUtils.getCursorString(cursor, "co_lglocalwidth");
			c.logoLocalHeight = AppUtils.getCursorString(cursor, "co_lglocalheight");
			c.currency = AppUtils.getCursorString(cursor, "co_currency");
			c.locale = AppUtils.getCursorString(cursor, "co_locale");
			c.paypalBusinessId = AppUtils.getCursorString(cursor, "co_pp_bussid");
			c.paypalButtonUrl = AppUtils.getCursorString(cursor, "co_pp_btnurl");
			c.paypalCountry = AppUtils.getCursorString(cursor, "co_pp_country");
			c.paypalCurrency = AppUtils.getCursorString(cursor, "co_pp_currency");
			c.paypalPayNow = AppUtils.getCursorString(cursor, "co_pp_paynow");
			c.tax1Id = AppUtils.getLongColumn(cursor, "TAX1");
			c.tax1Name = AppUtils.getCursorString(cursor, "TAX1_NAME");
			c.tax1Rate = AppUtils.getCursorString(cursor, "TAX1_RATE");
			c.tax2Id = AppUtils.getLongColumn(cursor, "TAX2");
			c.tax2Name = AppUtils.getCursorString(cursor, "TAX2_NAME");
			c.tax2Rate = AppUtils.getCursorString(cursor, "TAX2_RATE");
			c.taxType = AppUtils.getIntColumn(cursor, "co_tax_type");
			c.taxInclusive = AppUtils.getBooleanColumn(cursor, "co_taxinc");
			c.dateFormatLong = AppUtils.getCursorString(cursor, "co_df_long");
			c.dateFormatMedium = AppUtils.getCursorString(cursor, "co_df_medium");
			c.dateFormatShort = AppUtils.getCursorString(cursor, "co_df_short");
		}
		cursor.close();
		
		// company preferences
		if(loadPrefs) {
			Cursor prefcursor = getDatabase().query(
				"prefs",
				new String[] { "p_group", "p_key", "p_label", "p_value", "p_ref", "p_reftype" },
				"p_co=" + c.id + " and p_group=" + AppConstants.PREFGROUP_COMPANY + " and p_ref='" + c.id + "' and p_reftype='company'",
				null,
				null,
				null,
				null
			);
			if(prefcursor.moveToFirst()) {
				Map<String, String> companyprefs = c.preferences;
				for(int i=0; i<prefcursor.getCount(); i++) {
					prefcursor.moveToPosition(i);
					companyprefs.put(AppUtils.getCursorString(prefcursor, "p_key"), AppUtils.getCursorString(prefcursor, "p_value"));
				}
			}
			prefcursor.close();
		}
		return c;
	}
	
	public final ArrayList<CustomFieldValue> getItemColumnValues(Cursor cursor, long companyid) {
		ArrayList<CustomFieldValue> list = getItemColumns(companyid);
		readColumns(cursor, list);
		return list;
	}
	
	public final Cursor queryPaymentMethods(Company c, String filter) {
		
		String sql = 	" paycompany=" + c.id;		
		
		// filter
		if( !AppUtils.isBlank(filter) ) {
			String sfilter = AppUtils.escapeSql(filter);
			sql += " and (description LIKE '%" + sfilter + "%' OR ";
			sql += " name LIKE '%" + sfilter + "%') ";
		}			
		
		Cursor cursor = getDatabase().query(
			"paymethod",			
			new String[] { 
				"_id", 
				"description",
				"name", 
				"issystem" 
			}, 
			sql, 
			null, 
			null, 
			null, 
			"name asc"
		);		
		return cursor;		
	}
	
	public final Cursor queryPaymentMethods(Company c) {		
		return queryPaymentMethods(c, null);
	}
	
	/**
	 * Query Customer Payments
	 * @param filter
	 * @param companyid
	 * @return
	 */
	public final Cursor queryCustomerPayments(FilterCriteria filter, long companyid) {
   		Cursor cursor = null;
		try {
			String[] custcols = AppUtils.joinTransactionFieldNames(this, companyid).split(",");
			String cols = "";
			for (int i=0;custcols!=null && i<custcols.length; i++) {
				String s = custcols[i];
				if(!AppUtils.isNotBlank(s)) continue;
				cols += (AppUtils.isNotBlank(cols))?",":"";
				cols += "t."+s; 
			}		

    		String sql = buildFilterClause(filter, "t", ".");        
			
			sql += (AppUtils.isNotBlank(sql)) ? " and " : " ";
			sql += " p.trantype='customerpayment' ";

			sql += (AppUtils.isNotBlank(sql)) ? " and " : " ";
			sql += " t.tranmemorize!=1 ";			
			
			sql += (AppUtils.isNotBlank(sql)) ? " and " : " ";			
			sql += " t.trancompany = " + companyid;
			
			sql += (AppUtils.isNotBlank(sql)) ? " and " : " ";
			sql += " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";							

			// sort
			String sortorder = filter.buildSortString();
			String sortbysql = (AppUtils.isNotBlank(sortorder)) ? " order by " + sortorder : ""; 						
			
			String s = " select ";
			s += "	e.entityid as customer, "; 
			s += "	p.trandate as paydate, "; 
			s += "	p.tranamount as payamount, "; 
			s += "	p.tranmemo as paymemo, "; 
			s += "	e._id as customerid, "; 
			s += "	(case when e.iscustomer==1 then 'customer' else '' end) as entitytype, ";
			s += "	t.tranid as tnxtranid, ";
			s += "	t.trantype as tnxtype, ";
			s += "	t._id as tnxid, ";
			s += "	s.name as tnxstatus, ";
			s += " 	pm.name as paymethod ";
			
			s += (AppUtils.isNotBlank(cols)) ? ","+cols : ""; 
			s += " from transactions p ";
			s += " 	inner join entity e on e._id=p.entity ";
			s += "	inner join transactions t on t._id=p.linkid ";
			s += "	inner join status s on s._id=t.transtatus ";
			s += "	inner join paymethod pm on pm._id=p.paymethod ";
			s += (AppUtils.isNotBlank(sql)) ? " where " + sql : "";
			s += sortbysql;
			
			cursor = getDatabase().rawQuery(s, null);				

		} 
		catch (Exception e) {
			e.printStackTrace();
			cursor = null;
		}
    	return cursor;
    }		
	
	public final Long insertStatus(ContentValues cv, Company c) {
		setTimestamps(cv);
		cv.put("statcompany", c.id);
		Long l = getDatabase().insert("status", null, cv);
		return l;
	}
	
	/**
	 * Closes the database and its helper.
	 */
	public final void closeAll() {
		database.close();
		helper.close();
	}
	
	public final boolean reopen2() {
		helper.close();
		helper = new DatabaseHelper(context);
		database = helper.open();
		boolean isopen = (database != null) ? database.isOpen(): false;
		return isopen;
	}	
	
	public final boolean isEntityUnused(long id) {
		
		// Check projects.
		Cursor projcursor = getDatabase().query("project", new String[] { "_id" }, "pr_entity=" + id, null, null, null, null);
		boolean isunused = !projcursor.moveToFirst();
		projcursor.close();
		
		// Check transactions.
		Cursor tnxcursor = getDatabase().query("transactions", new String[] { "_id" }, "entity=" + id, null, null, null, null);
		isunused = !tnxcursor.moveToFirst() ? isunused : false;
		tnxcursor.close();		
		return isunused;
	}		
	
	public final boolean updateAccount(long accountid, ContentValues values) {
		setTimestamps(values);
		return getDatabase().update("account", values, "_id=" + accountid, null) > 0;
	}	
	
	public final boolean updatePriceLevel(ContentValues cv) {
		setTimestamps(cv);
		long id = cv.getAsLong("_id");
		return getDatabase().update("pricelevel", cv, "_id=" + id, null) > 0;
	}

	/**
	 * Saves the transaction values and recalculates its line taxes and totals
	 * within one database transaction.
	 * @param values
	 * @param c 
	 * @return
	 */
	public final boolean updateCompany(Company c, ContentValues values) {
		try {		
			getDatabase().beginTransaction();

			long tnxid = values.getAsLong("_id");
			
			insertTransaction(values); 
			
			recalcLineTaxes(c, tnxid);
			recalculateTotals(c,tnxid);
		
			// Transaction.
			getDatabase().setTransactionSuccessful();
		} 
		finally {
			getDatabase().endTransaction();
		}
		return true;
	}	
	
	/**
	 * Method to get report id that is system
	 * @param companyId
	 * @param type
	 * @return
	 */
	public final long getSystemReportId(long companyId, int type) {
		Cursor reportcursor = getDatabase().query(
			"report", 
			new String[] { "_id", "rpt_criteria" }, 			
			"rpt_company=" + companyId + " and rpt_type=" + type + " and issystem=1", 
			null, 
			null, 
			null, 
			null
		);	
					
		long reportId = (reportcursor.moveToFirst()) ? 
					AppUtils.getLongColumn(reportcursor, "_id") : 0;	
		return reportId;				
	}

	public final long convertEstimateToInvoice(long companyid, long estimateid) {	
		
		String sourceType = "estimate";		
		String targetType = "invoice";
		
		// copy the estimate to a new invoice record.
		long converted = copyTransaction(estimateid, sourceType, targetType, true, false);

		String converted_id;

		// read fields of the new invoice
		Cursor cursor = getTransactionDetail(converted);
		converted_id = AppUtils.getCursorString(cursor, "tranid");
		String convertedTermDays = AppUtils.getCursorString(cursor, "termdays");
		String convertedTranDate = AppUtils.getCursorString(cursor, "trandate");		
		
		// update term days and trandate.
		if(AppUtils.isNotBlank(convertedTermDays)) {
			ContentValues updateConvertedValues = new ContentValues();
			updateConvertedValues.put("_id", converted);
			updateConvertedValues.put("trantype", targetType);	
			updateConvertedValues.put("trandate", convertedTranDate);
			updateConvertedValues.put("trantermdays", convertedTermDays);
			insertTransaction(updateConvertedValues);
		}
		
		// update the original estimate record
		ContentValues estimateValues = new ContentValues();
		estimateValues.put("_id", estimateid);
		estimateValues.put("trantype", sourceType);
		estimateValues.put("transtatus", getStatusId(companyid, 8));
		insertTransaction(estimateValues);

		// Audit.
		addTransaction("Converted to " + converted_id, estimateid, sourceType);
		addTransaction("Created from " + getTransactionField(estimateid, "tranid"), converted, targetType);	
		
		// copy attachments
		copyAttachments(companyid, sourceType, estimateid, targetType, converted);
		
       	// Copy notes.
    	copyNotes(companyid, sourceType, estimateid, targetType, converted);		
							
		return converted;
	}	
	
	public final long findItemIdByExternalId(long companyid, String externalId, String externalIdType) {
		long itemId = 0;		
		Cursor itemCursor = getDatabase().query(
				"item", 
				new String[] { "_id" }, 
				"itemcompany=" + companyid + " and item_externalid=? and item_externalid_type=?", 
				new String[] { externalId, externalIdType }, 
				null, 
				null, 
				null);
		
		if(itemCursor.moveToFirst())
			itemId = AppUtils.getLongColumn(itemCursor, "_id");
		
		itemCursor.close();
		return itemId;
	}	
	
	public final Cursor queryItemSales(long companyid, SalesFilter s) {
		String sql = buildTransactionFilter(s, null, "t");		
		
		// exclude memorized
		sql += " and t.tranmemorize <> 1";

		// company
		sql += " and t.trancompany = " + companyid;	
		
		String sort = s.buildSortString();
		
		String query = 
		" select ";
		query += " 	i.itemid as solditem, ";
		query += " 	i._id as solditemid, ";
		query += " 	i.retailprice as itemprice, ";		
		query += " 	sum(round(tl.grossamt, 2)) as soldamt, ";
		query += " 	sum(tl.quantity) as soldqty, ";
		query += " 	avg(tl.rate) as soldrate, ";
		query += " 	sum(round(tl.taxamt, 2 )) as soldtax, ";
		query += " 	count(tl.item) as soldcount ";
		query += " from item i ";
		query += " 	inner join transactionlines tl on i._id = tl.item ";
		query += " 	inner join transactions t on tl.parent = t._id ";
		query += " where " + sql;
		query += " group by tl.item ";
		query += " order by " + ((!AppUtils.isNotBlank(sort)) ? " soldamt desc " : sort);		
	
		Cursor cursor = getDatabase().rawQuery(query, null);
		return cursor;			
	}
	
	public final Cursor searchItems(long companyid, String filter) {
		String selectSQL = "";		
		String strWhere = "";

		ArrayList<String> list = new ArrayList<String>();		
		
		// prepare custom field columns
		ArrayList<CustomFieldValue> customFields = getItemColumns(companyid);
		for(int i=0; i<customFields.size(); i++) {					
			CustomFieldValue field = customFields.get(i);
			list.add(field.key);	
		}
		
		// prepare store columns
		list.add("i._id");
		list.add("itemid");
		list.add("description");
		list.add("retailprice");
		list.add("barcode");
		list.add("category");
		list.add("initialqty");
		list.add("pricingunit");
		list.add("purchaseprice");
		list.add("itemtaxcode");
		list.add("sku");
		list.add("onhand");
		list.add("availableqty");
		list.add("itempicurl");
		list.add("supplier");
		list.add("i.istaxable");
		list.add("i.isinactive");
		list.add("itemtype");
		list.add("wholesaleprice");
		list.add("t.name as TAXCODE_NAME ");
		list.add("entityid");
		list.add("category.name AS CATEGORY_NAME");
		
		// initialize
		String[] columns = new String[list.size()];						
		columns = (String[]) list.toArray(columns);		
		
		// query
		if( AppUtils.isBlank(filter) == false ) {
			selectSQL += "(itemid LIKE '%"+ AppUtils.escapeSql(filter) +"%' OR ";
			selectSQL += "barcode LIKE '%"+ AppUtils.escapeSql(filter) +"%' OR ";
			selectSQL += "description LIKE '%"+ AppUtils.escapeSql(filter) +"%') ";
		}

		strWhere = "itemcompany=" + companyid;		
		selectSQL += ( AppUtils.isNotBlank(selectSQL) ? " and " : " " ) + strWhere;

		String sourceTable = 
			"item i " +
			" LEFT OUTER JOIN category ON (i.category = category._id) " +
			" LEFT OUTER JOIN taxcode t ON (t._id = i.itemtaxcode) " +
			" LEFT OUTER JOIN entity ON (i.supplier = entity.entityid) ";
		
		Cursor cursor = getDatabase().query(sourceTable, columns, selectSQL, null, null, null, null);						
		if(cursor != null)
			cursor.moveToFirst();
		
		return cursor;
	}	
	
	public final Cursor queryOpenInvoicesByDueDate(long companyid, Date from, Date to) {
		String dueDatesql = "";

		// filter for due date
		if(from != null && to != null) {
			dueDatesql += " and  date(tranduedate) between date('"+ AppUtils.formatDate(from) +
				"') and date('"+ AppUtils.formatDate(to) +"')";
		}
		
		Cursor cursor = getDatabase().query
			("transactions tnx INNER JOIN entity ON (entity._id = tnx.entity) ", 
				new String[] { "tnx._id", "entity._id as CUSTOMER_ID", "tranid", "tranduedate", "entityid", 
						"email", "phone", "tranamount", "tranid" },
					"trancompany=" + companyid + " and tranmemorize!=1 and trantype='invoice' and " +
					"transtatus not in (" + 
					getStatusId(companyid, 6) + "," +
					getStatusId(companyid, 1) + "," +
					getStatusId(companyid, 3) + "," +
					getStatusId(companyid, 2) +") "
					+ dueDatesql, null, null, null, "tranduedate asc");					
		cursor.moveToFirst();		
		return cursor;
	}	
	
	public final boolean deleteCustomer(long customerid) throws AppContextHolder {
		if(!isEntityUnused(customerid)) {
			throw new AppContextHolder("Cannot delete. This customer is used on other transactions.");
		}
		
		// delete the customer's notes first
		getDatabase().delete("notes", "refid=? and reftype in (?)", new String[] { String.valueOf(customerid), "customer" });
		return getDatabase().delete("entity", "_id=" + customerid, null) > 0;
	}
	
	public final boolean updateEmployee(long employeeid, ContentValues values) {
		setTimestamps(values);
		return getDatabase().update("employee", values, "_id=" + employeeid, null) > 0;
	}
	
	/**
	 * Copies a company. Logo, PayPal and tax settings as well as the company
	 * preferences are copied only when includeSettings is set.
	 * @param companyid
	 * @param includeSettings
	 * @return always false
	 */
	public final boolean copyCompany(long companyid, boolean includeSettings) {
		Company c = getCompany(companyid, true);
		ContentValues values = new ContentValues();
		values.put("co_name", c.name + " copy");
		values.put("co_address", c.address);
		values.put("co_currency", c.currency);
		values.put("co_email", c.email);
		values.put("co_isdefault", 0);
		values.put("co_locale", c.locale);
		values.put("co_phone", c.phone);
		values.put("co_slogan", c.slogan);
		values.put("co_website", c.website);
		if(includeSettings) {
			values.put("co_lglocal", c.logoLocal);
			values.put("co_lglocalheight", c.logoLocalHeight);
			values.put("co_lglocalwidth", c.logoLocalWidth);
			values.put("co_lgurl", c.logoUrl);
			values.put("co_lgurlheight", c.logoUrlHeight);
			values.put("co_lgurlwidth", c.logoUrlWidth);
			values.put("co_pp_bussid", c.paypalBusinessId);
			values.put("co_pp_btnurl", c.paypalButtonUrl);
			values.put("co_pp_country", c.paypalCountry);
			values.put("co_pp_currency", c.paypalCurrency);
			values.put("co_pp_paynow", c.paypalPayNow);
			values.put("co_tax_1", c.tax1Id);
			values.put("co_tax_2", c.tax2Id);
			values.put("co_tax_type", c.taxType);
		}
		long newid = insertCompany(values, false);
		if(includeSettings) {
			savePreference(newid, "co_def_statusorder", c.getPreference("co_def_statusorder"));
			savePreference(newid, "co_def_statusquote", c.getPreference("co_def_statusquote"));
			savePreference(newid, "co_fmt_date_due", c.getPreference("co_fmt_date_due"));
			savePreference(newid, "co_fmt_date_other", c.getPreference("co_fmt_date_other"));
			savePreference(newid, "co_fmt_date_tran", c.getPreference("co_fmt_date_tran"));
			savePreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			savePreference(newid, "co_name_cashsale", c.getPreference("co_name_cashsale"));
			savePreference(newid, "co_name_estimate", c.getPreference("co_name_estimate"));
			savePreference(newid, "co_name_fullypaid", c.getPreference("co_name_fullypaid"));
			savePreference(newid, "co_name_invoice", c.getPreference("co_name_invoice"));
			savePreference(newid, "co_name_partiallypaid", c.getPreference("co_name_partiallypaid"));
			savePreference(newid, "co_name_payment", c.getPreference("co_name_payment"));
			savePreference(newid, "co_name_pendingpayment", c.getPreference("co_name_pendingpayment"));
			savePreference(newid, "co_name_salesorder", c.getPreference("co_name_salesorder"));
			savePreference(newid, "co_sign_enabled", c.getPreference("co_sign_enabled"));
			savePreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			savePreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			savePreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			savePreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			savePreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			savePreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			savePreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
			savePreference(newid, "co_fmt_date_ui", c.getPreference("co_fmt_date_ui"));
		}
		return false;
	}
	
	public final boolean updatePayMethod(ContentValues cv) {
		setTimestamps(cv);
		long id = cv.getAsLong("_id");
		return getDatabase().update("paymethod", cv, "_id=" + id, null) > 0;
	}
	
	/**
	 * Checks whether the number of stored transactions of the given type reached its limit.
	 * A blank type counts cash sales, estimates, sales orders and invoices together.
	 * @param trantype
	 * @return
	 */
	public final boolean isTransactionLimitReached(String trantype) {
		ArrayList<String> types = new ArrayList<String>();
		int limit;
		if(AppUtils.isBlank(trantype)) {
			types.add("cashsale");
			types.add("estimate");
			types.add("salesorder");
			types.add("invoice");
			limit = 40;
		} else {
			types.add(trantype);
			limit = 10;
		}
		
		String typesql = "";
		for(int i=0; i<types.size(); i++) {
			String type = types.get(i);
			typesql += (i > 0) ? "','" : "";
			typesql += type;
		}
		
		String sql = " select count(*) as thecount from transactions  where   trantype in ('" + typesql
				+ "') and   tranmemorize!=1 ";
		Cursor cursor = getDatabase().rawQuery(sql, null);
		int count = (cursor.moveToFirst()) ? AppUtils.getIntColumn(cursor, "thecount") : 0;
		return count >= limit;
	}

    // Returns the company's system report of the given type, creating it when it does not exist yet.
    public final long getOrCreateReportId(long companyId, int reportType) {
        Long noCompanyId = null;
        long reportId = getSystemReportId(companyId, reportType);
        if (reportId == 0L) {
            switch (reportType) {
                case 1:
                    reportId = getOrCreateReport(new StringBuilder(String.valueOf(companyId)).toString(), "rpt_sales_register", context.getString(R.string.data_rpt_salesregister), 1, AppUtils.salesRegisterDefaults(), true, false);
                    break;
                case 2:
                    reportId = getOrCreateReport(new StringBuilder(String.valueOf(companyId)).toString(), "rpt_tax_monthly", context.getString(R.string.data_rpt_monthlytaxreport), 2, AppUtils.monthlyTaxDefaults(getDatabase(), AppUtils.isNotEmpty(new StringBuilder(String.valueOf(companyId)).toString()) ? new Long(companyId) : noCompanyId), true, false);
                    break;
                case 3:
                    reportId = getOrCreateReport(new StringBuilder(String.valueOf(companyId)).toString(), "rpt_customer_profitability", context.getString(R.string.data_rpt_customerprofitability), 3, AppUtils.customerProfitabilityDefaults(), true, false);
                    break;
                case 4:
                    reportId = getOrCreateReport(new StringBuilder(String.valueOf(companyId)).toString(), "rpt_items_sold", context.getString(R.string.data_rpt_itemsold), 4, AppUtils.itemsSoldDefaults(null), true, false);
                    break;
                case 6:
                    reportId = getOrCreateReport(new StringBuilder(String.valueOf(companyId)).toString(), "rpt_payments_register", context.getString(R.string.data_rpt_paymentsregister), 6, AppUtils.paymentsRegisterDefaults(), true, false);
                    break;
                case 7:
                    reportId = getOrCreateReport(new StringBuilder(String.valueOf(companyId)).toString(), "rpt_item_inventory", context.getString(R.string.data_rpt_iteminventory), 7, AppUtils.itemInventoryDefaults(), true, false);
                    break;
                case 8:
                    reportId = getOrCreateReportWithDashboard(new StringBuilder(String.valueOf(companyId)).toString(), "rpt_itemsold_details", context.getString(R.string.data_rpt_itemsold_details), 8, AppUtils.itemSoldDetailsDefaults(null), true, false, false);
                    break;
                default:
                    break;
            }
        }

        return reportId;
    }

    public final long convertSalesOrderToInvoice(long companyId, long salesOrderId) {
        long invoiceId = copyTransaction(salesOrderId, "salesorder", "invoice", true, false);
        Cursor invoiceCursor = getTransactionDetail(invoiceId);
        String invoiceNumber = AppUtils.getString(invoiceCursor, "tranid");
        String termDays = AppUtils.getString(invoiceCursor, "termdays");
        String dateCreated = AppUtils.getString(invoiceCursor, "trandate");
        if (AppUtils.isNotEmpty(termDays)) {
            ContentValues cVals = new ContentValues();
            cVals.put("_id", Long.valueOf(invoiceId));
            cVals.put("trantype", "invoice");
            cVals.put("trandate", dateCreated);
            cVals.put("trantermdays", termDays);
            insertTransaction(cVals);
        }
        ContentValues cVals = new ContentValues();
        cVals.put("_id", Long.valueOf(salesOrderId));
        cVals.put("trantype", "salesorder");
        cVals.put("transtatus", Integer.valueOf(getStatusId(companyId, 15)));
        insertTransaction(cVals);
        addTransaction("Converted to " + invoiceNumber, salesOrderId, "salesorder");
        addTransaction("Created from " + getTransactionField(salesOrderId, "tranid"), invoiceId, "invoice");
        copyAttachments(companyId, "salesorder", salesOrderId, "invoice", invoiceId);
        copyNotes(companyId, "salesorder", salesOrderId, "invoice", invoiceId);
        return invoiceId;
    }

    public final long findTaxCodeId(long companyId, String code, String codeType) {
        Cursor cursor = getDatabase().query("taxcode", new String[]{"_id"}, "taxcompany=" + companyId + " and tax_extid=? and tax_exttype=?", new String[]{code, codeType}, null, null, null);
        long id = 0;
        if (cursor.moveToFirst()) {
            id = AppUtils.getLong(cursor, "_id");
        }
        cursor.close();
        return id;
    }

    public final long countInvoicesBetween(long companyId, Date start, Date end) {
        String addClause = "";
        if (start != null && end != null) {
            addClause = addClause + " and  date(tranduedate) between date('" + AppUtils.formatDate(start) + "') and date('" + AppUtils.formatDate(end) + "')";
        }

        Cursor result = getDatabase().query("transactions", new String[]{"count(_id) "},
                "trancompany=" + companyId + " and tranmemorize!=1 and "
                        + "trantype='invoice' and transtatus not in (" + getStatusId(companyId, 6) + "," + getStatusId(companyId, 1) + "," + getStatusId(companyId, 3) + ","
                        + getStatusId(companyId, 2) + ") " + addClause, null, null, null, null);
        long totalfound = 0;
        if (result.moveToFirst()) {
            totalfound = result.getLong(0);
        }
        result.close();
        return totalfound;
    }

    public final long insertTerms(ContentValues values) {
        long id = 0;
        setTimestamps(values);
        id = getDatabase().insert("terms", null, values);
        return id;
    }

    public final long saveVendorPrice(ContentValues values, Company company) {
        long itemid = values.getAsLong("vp_item");
        long vendor = values.getAsLong("vp_vendor");
        Cursor vp = getDatabase().query("vendorprice", new String[]{"_id"}, "vp_item=" + itemid + " and vp_vendor=" + vendor, null, null, null, null);
        long vpid = 0;
        if (vp.moveToFirst()) {
            vpid = AppUtils.getLong(vp, "_id");
        }
        vp.close();
        if (vpid > 0) {
            updateVendorPrice(company.id, vpid, values);
        } else {
            updatePreferredVendorPrice(values, company.id);
            vpid = getDatabase().insert("vendorprice", null, values);
        }
        return vpid;
    }

    public final Cursor getTaxCode(long taxCodeId) {
        Cursor cursor = null;
        cursor = getDatabase().query("taxcode", new String[]{"_id", "displayname", "name", "rate"}, "_id=" + taxCodeId, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public final Cursor querySoldTotals(long companyId, SalesFilter filter) {
        String filterClause = buildTransactionFilter(filter, null, "t");
        filterClause += " and t.tranmemorize <> 1";
        String sql = " select  \tsum(round(tl.grossamt, 2)) as soldamt,  \tsum(tl.quantity) as soldqty,  \tavg(tl.rate) as soldrate,  \tsum(round(tl.taxamt, 2)) as soldtax,  \tcount(tl.item) as soldcount  from item i \tinner join transactionlines tl on i._id = tl.item  \tinner join transactions t on tl.parent = t._id   where ";
        sql += filterClause + " and t.trancompany = " + companyId;
        Cursor cursor = getDatabase().rawQuery(sql, null);
        return cursor;
    }

    public final Cursor getStatuses(Company c) {
        String selection = "";
        ArrayList<Long> statusIds = new ArrayList<Long>();
        Cursor scs = getStatusesByCategory(c, "cashsale", null);
        Cursor sos = getStatusesByCategory(c, "salesorder", null);
        Cursor invs = getStatusesByCategory(c, "invoice", null);
        Cursor ests = getStatusesByCategory(c, "estimate", null);
        collectIds(scs, statusIds);
        collectIds(sos, statusIds);
        collectIds(invs, statusIds);
        collectIds(ests, statusIds);
        Cursor cursor = null;
        if (!statusIds.isEmpty()) {
            selection = selection + "_id IN (";
            for (int i = 0; i < statusIds.size(); i++) {
                Long statusId = statusIds.get(i);
                if (i > 0) {
                    selection = selection + ",";
                }
                selection = selection + statusId;
            }
            selection = selection + ") ";
        }
        cursor = getDatabase().query("status", new String[]{"_id", "name", "probability", "category", "type"}, selection, null, null, null, "category asc, name asc");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public final Cursor getTransactionsByType(Company c, String trantype) {
        return getStatusesByCategory(c, trantype, null);
    }

    public final Cursor queryCustomerPayments2(FilterCriteria filter, long companyId) {
        Cursor cursor = null;
        try {
            String filterClause = buildFilterClause(filter, "t", ".");
            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " p.trantype='customerpayment' ";

            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " t.tranmemorize!=1 ";

            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " t.trancompany = " + companyId;

            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";

            String sql = " select " + "   sum(p.tranamount) as payamount " +
                    " from transactions p " +
                    "    inner join entity e on e._id=p.entity " +
                    "   inner join transactions t on t._id=p.linkid " +
                    "   inner join status s on s._id=t.transtatus ";
            sql += AppUtils.isNotEmpty(filterClause) ? " where " + filterClause : "";
            cursor = getDatabase().rawQuery(sql, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;

    }

    public final Cursor getAttachments(String reftype) {
        Cursor cursor = getDatabase().query("attachments", new String[]{"_id", "at_company", "at_refid", "at_reftype", "at_desc", "at_ispublic", "at_path", "at_position"}, "at_refid in (0) and at_reftype=?", new String[]{reftype}, null, null, "at_refid asc,at_position,_id");
        cursor.moveToFirst();
        return cursor;

    }

    public final void beginTransaction2() {
        getDatabase().beginTransaction();
    }

    public final boolean updateProject(long id, ContentValues values) {
        boolean result = false;
        setTimestamps(values);
        prepareProject(values);
        result = getDatabase().update("project", values, new StringBuilder(String.valueOf("_id=")).append(id).toString(), null) > 0;
        return result;
    }

    public final boolean resetNotePositions(long refId, String refType) {
        ContentValues values = new ContentValues();
        values.put("position", Integer.valueOf(0));
        return getDatabase().update("notes", values, "refid=" + refId + " and reftype=?", new String[]{String.valueOf(refType)}) > 0;
    }

    public final long convertSalesOrderToCashSale(long companyId, long salesOrderId) {
        long cashSaleId = copyTransaction(salesOrderId, "salesorder", "cashsale", true, false);
        Cursor cashSaleCursor = getTransactionDetail(cashSaleId);
        String cashSaleNumber = AppUtils.getString(cashSaleCursor, "tranid");
        String termDays = AppUtils.getString(cashSaleCursor, "termdays");
        String dateCreated = AppUtils.getString(cashSaleCursor, "trandate");
        if (AppUtils.isNotEmpty(termDays)) {
            ContentValues cVals = new ContentValues();
            cVals.put("_id", Long.valueOf(cashSaleId));
            cVals.put("trantype", "cashsale");
            cVals.put("trandate", dateCreated);
            cVals.put("trantermdays", termDays);
            insertTransaction(cVals);
        }
        ContentValues cVals = new ContentValues();
        cVals.put("_id", Long.valueOf(salesOrderId));
        cVals.put("trantype", "salesorder");
        cVals.put("transtatus", Integer.valueOf(getStatusId(companyId, 15)));
        insertTransaction(cVals);
        addTransaction("Converted to " + cashSaleNumber, salesOrderId, "salesorder");
        addTransaction("Created from " + getTransactionField(salesOrderId, "tranid"), cashSaleId, "cashsale");
        copyAttachments(companyId, "salesorder", salesOrderId, "cashsale", cashSaleId);
        copyNotes(companyId, "salesorder", salesOrderId, "cashsale", cashSaleId);
        return cashSaleId;
    }

    public final long findTaxCodeIdByExt2(long companyId, String code, String codeType) {
        Cursor cursor = getDatabase().query("taxcode", new String[]{"_id"}, "taxcompany=" + companyId + " and tax_extid_2=? and tax_exttype=?", new String[]{code, codeType}, null, null, null);
        long id = 0;
        if (cursor.moveToFirst()) {
            id = AppUtils.getLong(cursor, "_id");
        }
        cursor.close();
        return id;
    }

    public final Cursor queryCustomerTotals(long companyId, SalesFilter filter) {
        String filterClause = buildTransactionFilter(filter, null, "t");
        filterClause += " and t.trancompany = " + companyId;
        String sql = " select \tt.entity as customerId, \te1.entityid as customer, \t";
        sql += "count(t._id) as totalcount, \tsum( round(t.tranamount, 2) ) as totalamt, \t";
        sql += "sum( round(t.trantaxamt, 2) ) + sum(round(t.trantax2amt, 2) ) as totaltax  ";
        sql += "from transactions t \tleft join entity as e1 on e1._id = t.entity  where ";
        sql += filterClause + " and t.tranmemorize != 1 group by t.entity ";

        if (filter.buildSortString() == null || filter.buildSortString().trim().equals("")) {
            sql += " order by totalamt desc";
        } else {
            if (filter.buildSortString().contains("customer")) {
                sql += " order by " + filter.buildSortString().replace("customer", "LOWER(customer)");
            }

            if (filter.buildSortString().contains("totalamt") || filter.buildSortString().contains("totaltax")
                    || filter.buildSortString().contains("totalcount")) {
                sql += " order by " + filter.buildSortString();
            }
        }

        Cursor cursor = getDatabase().rawQuery(sql, null);
        return cursor;
    }

    public final Cursor querySalesSummary(long companyId, Date start, Date end) {
        AppUtils.clearTime(end);
        AppUtils.clearTime(start);
        end.setDate(end.getDate() + 1);
        String sdate = AppUtils.formatDate(end) + " 00:00:00";
        String edate = AppUtils.formatDate(start);
        double days = AppUtils.daysBetween(start, end);
        String sql = " select  \tt.tranid,  \tround( max(t.tranamount) , 2) as maxsales, \tround( sum(t.tranamount) , 2) as totalsales,  \t";
        sql += "round( avg(t.tranamount) , 2) as averagesales,  \tround( sum(t.tranamount)/? , 2) as averagedaytotal,  ";
        sql += "\tcount(t._id) as salescount  from transactions t  \tleft outer join status s on s._id = t.transtatus  ";
        sql += "where   \tt.trantype in ('invoice', 'cashsale')  \tand t.tranmemorize <> 1  \tand t.trancompany = ?  ";
        sql += "\tand t.trandate between date(?) and date(?)  \tand s.type in (" + "6,5,4,2,10,12,11" + ")";
        Cursor cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(days), String.valueOf(companyId), edate, sdate});
        return cursor;
    }

    public final Cursor searchCategories(Company company, String query) {
        String where = "catcompany=" + company.id + " and type=1";
        if (AppUtils.isNotEmpty(query)) {
            where = new StringBuilder(String.valueOf(where)).append(" and name LIKE '%").append(AppUtils.escapeSql(query)).append("%' ").toString();
        }
        Cursor cursor = getDatabase().query("category", new String[]{"_id", "name", "ref", "type"}, where, null, null, null, "name");
        cursor.moveToFirst();
        return cursor;
    }

    public final Cursor queryLastPaymentReport(FilterCriteria filter, long companyId) {
        Cursor cursor = null;
        try {
            String filterClause = buildTransactionFilter(filter, null, "t");
            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " t.trancompany = " + findDefaultCompany();

            String addClause = "";
            String sortString = filter.buildSortString();
            if (AppUtils.isNotEmpty(sortString)) {
                addClause = " order by " + sortString;
            }
            String limitClause = filter != null ? filter.getMaxResult() : "";
            if (AppUtils.isNotEmpty(limitClause)) {
                addClause += " LIMIT " + limitClause;
            }

            if (AppUtils.isNotEmpty(filterClause)) {
                filterClause += " and t.transtatus not in (1) ";

            }

            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";

            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " lastpaydate is not null";

            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " t.tranmemorize!=1 ";

            filterClause += (AppUtils.isNotEmpty(filterClause) ? " and " : " ") + " t.trancompany=" + companyId + " ";

            String sql = " select " +
                    "   (select max(p.trandate) from transactions p where p.trantype=='customerpayment' and p.linkid=t._id) as lastpaydate, " +
                    "   strftime('%Y-%m', (select max(p.trandate) from transactions p where p.trantype=='customerpayment' and p.linkid=t._id)) as month, " +
                    "   t.tranid, " +
                    "   tl.taxrate as tax1rate, " +
                    "   tl.tax2rate as tax2rate, " +
                    "    case when (tl.tax2rate<>'' and tl.tax2rate<>' ' and tl.tax2rate<>'0.0' and tl.tax2rate<>0) then round(tl.taxrate,3) || ' / ' || round(tl.tax2rate,3) else round(tl.taxrate,3) end as taxrates, " +
                    "   tl.taxamt as tax1amount, " +
                    "   tl.tax2amt as tax2amount, " +
                    "   sum(tl.taxamt + coalesce(tl.tax2amt,0)) as taxamount, " +
                    "   sum(tl.amount-(tl.taxamt + coalesce(tl.tax2amt,0) )) as tranamount " +
                    " from transactionlines tl " +
                    "     inner join transactions t on t._id = tl.parent ";
            sql += AppUtils.isNotEmpty(filterClause) ? " where " + filterClause : "";

            sql += " group by month, taxrates  " + addClause;
            cursor = getDatabase().rawQuery(sql, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
    }

    public final ArrayList<ProjectStatus> getProjectStatuses(Company c) {
        ArrayList<ProjectStatus> list = new ArrayList<ProjectStatus>();
        Cursor cursor = getDatabase().query("status", new String[]{"name", "type", "_id"}, "statcompany=? and category=?", new String[]{String.valueOf(c.id), "project"}, null, null, "_id , name");
        for (int i = 0; i < cursor.getCount(); i++) {
            long id = 0;
            String name = null;
            cursor.moveToPosition(i);
            id = AppUtils.getLong(cursor, "_id");
            int type = AppUtils.getInt(cursor, "type");
            name = AppUtils.getString(cursor, "name");
            ProjectStatus ps = new ProjectStatus(id, name, type);
            list.add(ps);
        }
        cursor.close();
        return list;
    }

    public final void endTransaction2() {
        getDatabase().endTransaction();
    }

    public final boolean deleteTaxCode(long taxId) {
        boolean result = getDatabase().delete("taxcode", "_id=" + taxId, null) > 0;
        return result;
    }

    public final boolean updateCategoryName(long catagoryId, String name) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("_id", Long.valueOf(catagoryId));
        values.put("name", name);
        setTimestamps(values);
        result = getDatabase().update("category", values, "_id=" + catagoryId, null) > 0;
        return result;
    }

    public final boolean updateTerms(ContentValues values) {
        boolean result = false;
        setTimestamps(values);
        long id = values.getAsLong("_id");
        result = getDatabase().update("terms", values, "_id=" + id, null) > 0;
        return result;
    }

    public final long convertEstimateToSalesOrder(long companyId, long estimateId) {
        long salesOrderId = copyTransaction(estimateId, "estimate", "salesorder", true, false);
        Cursor salesOrderCursor = getTransactionDetail(salesOrderId);
        String salesOrderNumber = AppUtils.getString(salesOrderCursor, "tranid");
        String termDays = AppUtils.getString(salesOrderCursor, "termdays");
        String dateCreated = AppUtils.getString(salesOrderCursor, "trandate");
        if (AppUtils.isNotEmpty(termDays)) {
            ContentValues cVals = new ContentValues();
            cVals.put("_id", Long.valueOf(salesOrderId));
            cVals.put("trantype", "salesorder");
            cVals.put("trandate", dateCreated);
            cVals.put("trantermdays", termDays);
            insertTransaction(cVals);
        }
        ContentValues cVals = new ContentValues();
        cVals.put("_id", Long.valueOf(estimateId));
        cVals.put("trantype", "estimate");
        cVals.put("transtatus", Integer.valueOf(getStatusId(companyId, 8)));
        insertTransaction(cVals);
        addTransaction("Converted to " + salesOrderNumber, estimateId, "estimate");
        addTransaction("Created from " + getTransactionField(estimateId, "tranid"), salesOrderId, "salesorder");
        copyAttachments(companyId, "estimate", estimateId, "salesorder", salesOrderId);
        copyNotes(companyId, "estimate", estimateId, "salesorder", salesOrderId);
        return salesOrderId;
    }

    public final long insertTask(ContentValues values) {
        long id = 0;
        setTimestamps(values);
        id = getDatabase().insert("tasks", null, values);
        return id;
    }

    public final long getDefaultEmailTemplateId(Company c) {
        long templateid = 0;
        Cursor cursor = getDatabase().query("emailtemplate", new String[]{"_id"}, "et_applyto='customer' and et_company=" + c.id + " and et_isdefault=1 and et_lang=? and et_type=1", new String[]{String.valueOf(c.getSetting("co_tpl_lang", "en"))}, null, null, null);
        if (cursor.moveToFirst()) {
            templateid = AppUtils.getLong(cursor, "_id");
        }
        return templateid;
    }

    public final long findCategoryId(Company company, String name) {
        long id = 0;
        Cursor cursor = getDatabase().query("category", new String[]{"name", "_id", "type", "ref"}, "catcompany=" + company.id + " and name=?", new String[]{name}, null, null, null);
        if (cursor.moveToFirst()) {
            id = AppUtils.getLong(cursor, "_id");
        }
        cursor.close();
        return id;
    }

    public final Cursor getPriceLevel(long priceLevelId) {
        Cursor cursor = null;
        cursor = getDatabase().query("pricelevel", new String[]{"_id", "pl_desc", "pl_name", "pl_pct", "pl_iscustom", "issystem", "pl_isbase"}, new StringBuilder(String.valueOf("_id=") + priceLevelId).toString(), null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public final Cursor queryPaymentTotals(long companyId, SalesFilter filter) {
        String filterClause = buildTransactionFilter(filter, null, "t");
        filterClause += " and t.trancompany = " + companyId;
        String sql = " select \tt.entity as customerId, \te1.entityid as customer, \t";
        sql += "sum(round(p.tranamount, 2)) as totalpayment  from transactions t \t";
        sql += "left outer join transactions p on p.linkid = t._id \tleft join entity as e1 on e1._id = t.entity  where ";
        sql += filterClause + " and t.tranmemorize != 1 group by t.entity ";

        if (filter.buildSortString().contains("totalpayment")) {
            sql += " order by totalpayment";
        }

        Cursor cursor = getDatabase().rawQuery(sql, null);
        return cursor;
    }

  public Cursor findReports(long companyId, String reportType) {
    String whereClause;
    if (AppUtils.isBlank(reportType)) {
      whereClause = "";
    } else {
      whereClause = "rpt_title LIKE '%" + AppUtils.escapeSql(reportType) + "%' ";
    }

    whereClause += (AppUtils.isNotBlank(whereClause) ? " and " : " ") + " (rpt_company=" + companyId + ")";

    String orderBy = "rpt_type asc, rpt_parent asc, rpt_title asc ";

    SQLiteDatabase db = getDatabase();

    Cursor cursor = db.query("report",
            new String[] { "_id", "issystem", "rpt_criteria", "rpt_company", "rpt_type", "rpt_public", "rpt_parent",
                    "rpt_summarycount", "rpt_dboard", "rpt_title" }, whereClause, null, null, null, orderBy);

    return cursor;
  }

  public Cursor queryTaxSummary(FilterCriteria filter, long companyId) {
    Cursor salesTaxCursor = null;
    try {
      String sqlfilter = buildTransactionFilter(filter, null, "t");

      if (AppUtils.isNotBlank(sqlfilter)) {
        sqlfilter += " and t.transtatus not in (1) ";
      }

      sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.trancompany = " + findDefaultCompany();
      sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";
      sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " lastpaydate is not null";// should have a payment
      sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.tranmemorize!=1 ";

      sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.trancompany=" + companyId + " ";

      String sql = " select  "
              + "  (select max(p.trandate) from transactions p where p.trantype=='customerpayment' and p.linkid=t._id) as lastpaydate, "
              + "   sum(tl.taxamt + coalesce(tl.tax2amt,0)) as taxamount,  " + "   sum(tl.amount-(tl.taxamt+ coalesce(tl.tax2amt,0))) as tranamount  "
              + "  from transactionlines tl    " + "  inner join transactions t on t._id = tl.parent "
              + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter : "");

      salesTaxCursor = getDatabase().rawQuery(sql, null);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return salesTaxCursor;
  }

  public void commitTransaction() {
    getDatabase().setTransactionSuccessful();
  }

  public Cursor getCategories() {
    String orderBy = "name asc ";

    Cursor cursor = getDatabase().query("category",
            new String[] { "_id", "name", "parent", "ref", "subtype", "type" }, null, null, null, null,
            orderBy);

    if (cursor != null)
      cursor.moveToFirst();

    return cursor;
  }

  /**
   * Query for the sales totals: transaction count, amount and taxes
   */
  public Cursor querySalesTotalsSummary(long companyId, SalesFilter filter) {
    String sqlfilter = buildTransactionFilter(filter, null, "t");
    sqlfilter += " and t.trancompany = " + companyId;
    String sql = " select \tcount(t._id) as totalcount, "
            + "\tsum( round(t.tranamount, 2) ) as totalamt, \tsum( round(t.trantaxamt, 2) ) + sum( round(t.trantax2amt, 2) ) as totaltax"
            + "  from transactions t  where ";

    // display only NON memorized
    sql += sqlfilter + " and t.tranmemorize != 1";

    SQLiteDatabase db = getDatabase();
    Cursor csr = db.rawQuery(sql, null);

    return csr;
  }

  /**
   * Gets the attachments.
   * 
   * @param refId
   *          the ref id
   * @param modelName
   *          the model name
   * @return the attachments
   */
  public Cursor getAttachments(long refId, String modelName) {
    SQLiteDatabase db = getDatabase();

    Cursor cursor = db.query("attachments", new String[] { "_id", "at_company",
            "at_refid", "at_reftype", "at_desc",
            "at_ispublic", "at_path", "at_position" }, "at_refid in (?) and at_reftype=?",
            new String[] { refId + "", modelName }, null, null,
            "at_position,_id");

    cursor.moveToFirst();

    return cursor;
  }

  /**
   * Query the profit summary and taxes for each item, via tranlines
   */
  public Cursor queryItemProfit(FilterCriteria filter, long companyId) {
    String customFields = AppUtils.getFormattedValue(this, companyId);

    // custom item fields to add to the select list
    String[] fields = customFields.split(",");

    String fieldsToInclude = "";

    for (int i = 0; fields != null && i < fields.length; i++) {
      String field = fields[i];

      if (AppUtils.isNotBlank(field)) {
        fieldsToInclude += (AppUtils.isNotBlank(fieldsToInclude) ? "," : "");
        fieldsToInclude += "i." + field;
      }
    }

    String sqlfilter = buildTransactionFilter(filter, null, "t");

    // always add company, exclude memorized, exclude vendorbill, itemreceipt, purchaseorder

    sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.trancompany=" + companyId + " ";
    sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.tranmemorize!=1 ";
    sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";

    // sort order and limit

    String sortBy = filter != null ? filter.buildSortString() : "";

    sortBy = (AppUtils.isNotBlank(sortBy)) ? " order by " + sortBy : "";

    String limit = (filter != null ? filter.getMaxResult() : "");

    if (AppUtils.isNotBlank(limit)) {
      sortBy += " LIMIT " + limit;
    }

    String sql = " select  i.itemid as item,  i._id as itemid,  'item' as itemtype,  i.barcode,  i.onhand,  i.availableqty,  i.barcode,  i.description, "
            + " c.name as categoryname," + " case when i.itemtype==0 then 'Non Inventory' "
            + " when i.itemtype==1 then 'Inventory' "
            + " when i.itemtype==2 then 'Service' "
            + " when i.itemtype==4 then 'Shipping' "
            + " when i.itemtype==5 then 'Description' "
            + "end as typename, case when istaxable==1 then 'Yes' end as taxable, "
            + " sum(tl.quantity) as qty,  sum(tl.taxamt + coalesce(tl.tax2amt,0)) as taxamt,  sum(tl.amount) as amount,  sum(tl.itemcost) as cost,  (sum(tl.amount) - (sum(tl.itemcost))) as profit "
            + (AppUtils.isNotBlank(fieldsToInclude) ? "," + fieldsToInclude : "")
            + " from item i  \tinner join transactionlines tl on i._id = tl.item  \tinner join transactions t on tl.parent = t._id  \tleft outer join category c on c._id = i.category "
            + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ")
            + " \tgroup by i.itemid " + sortBy;

    SQLiteDatabase db = getDatabase();
    Cursor amountDetailsCursor = db.rawQuery(sql, null);

    return amountDetailsCursor;
  }

  public void updateTemplateLanguage(Company company, String newlanguage) {
    // only when the saved language differs
    if (newlanguage != null && !newlanguage.equals(company.getValue("co_tpl_lang"))) {
      boolean updated = false;

      newlanguage = AppUtils.parseLanguageCode(newlanguage);

      if (AppUtils.isNotBlank(newlanguage)) {
        savePreference(company.id, "co_tpl_lang", newlanguage);
        updated = true;
      }

      if (updated == true) {
        // reload the company and its templates
        company = getCompany(company.id, true);
        resetTemplates(context, company, "all");
      }
    }
  }

  public boolean deletePriceLevel(long id) {
    SQLiteDatabase db = getDatabase();
    int affectedRows = db.delete("pricelevel", "_id=" + id, null);

    return affectedRows > 0;
  }

  public boolean setTransactionStatus2(long companyId, long tranId) {
    boolean status = false;

    try {
      getDatabase().beginTransaction();

      int statusId = getStatusId(companyId, 2);
      updateStatus(tranId, statusId);

      getDatabase().setTransactionSuccessful();

      status = true;
    } catch (Exception e) {
    } finally {
      getDatabase().endTransaction();
    }

    return status;
  }

  public boolean updateTask(ContentValues values) {
    long id = values.getAsLong("_id");
    setTimestamps(values);

    SQLiteDatabase db = getDatabase();
    int affectedRows = db.update("tasks", values, "_id=" + id, null);
    return affectedRows > 0;
  }

  public long insertItem(ContentValues values) {
    prepareItemValues(values);

    SQLiteDatabase db = getDatabase();
    return db.insert("item", null, values);
  }

  public Cursor listCustomers() {
    return getCustomers();
  }

  public Cursor getPaymentMethod(long methodId) {
    SQLiteDatabase db = getDatabase();

    Cursor cursor = db.query("paymethod", new String[] { "_id",
            "description", "name", "issystem" }, "_id="
            + methodId, null, null, null, null);

    if (cursor != null) {
      cursor.moveToFirst();
    }

    return cursor;
  }

  public Cursor getOpenInvoices(long companyId, long customerId) {
    String whereClause = "";

    whereClause += "entity=" + customerId + " AND trantype NOT IN('customerpayment') ";

    whereClause += " and trancompany=" + companyId;
    whereClause += " and tranmemorize!=1 ";

    whereClause += " and iscustomer=1";

    String tables = " transactions  INNER JOIN entity ON (entity._id = transactions.entity)"
            + "  LEFT OUTER JOIN paymethod on (paymethod._id=transactions.paymethod)"
            + "  LEFT OUTER JOIN status on (status._id=transactions.transtatus) ";

    SQLiteDatabase db = getDatabase();
    Cursor calls = db.query(tables, new String[] { "transactions._id",
            "entity._id as ENTITY_ID",
            "paymethod._id as PAYMETHOD_ID",
            "paymethod.name as PAYM_NAME",
            "status.name as STATUS_NAME",
            "entityid", "entity",
            "trandate", "trangrossamt", "tranamount",
            "trandiscount", "trantaxamt", "trantaxrate",
            "tranid", "tranno", "trantype" }, whereClause, null, null, null,
            "trandate desc");

    calls.moveToFirst();

    return calls;
  }

  public Cursor sumPaymentTotals(long companyId, SalesFilter filter) {
    String sqlfilter = buildTransactionFilter(filter, null, "t");
    sqlfilter += " and t.trancompany = " + companyId;
    String sql = " select \tsum(round(p.tranamount, 2)) as totalpayment " + " from transactions t \tleft outer join transactions p on p.linkid = t._id "
            + " where ";

    // display only NON memorized
    sql += sqlfilter + " and t.tranmemorize != 1";

    SQLiteDatabase db = getDatabase();
    Cursor csr = db.rawQuery(sql, null);

    return csr;

  }

  /**
   * Gets the public attachments.
   * 
   * @param refId
   *          the ref id
   * @param type
   *          the type
   * @return the public attachments
   */
  public Cursor getPublicAttachments(long refId, String type) {
    SQLiteDatabase db = getDatabase();

    Cursor cursor = db.query("attachments", new String[] { "_id", "at_company",
            "at_refid", "at_reftype", "at_desc",
            "at_ispublic", "at_path", "at_position" }, "at_refid="
            + refId + " and at_reftype=? and at_ispublic=?", new String[] {
            type, AppUtils.booleanToInt(true) + "" }, null, null, "at_position,_id");

    cursor.moveToFirst();
    return cursor;

  }

  /**
   * Query item totals, such as profit
   */
  public Cursor queryItemTotalsByFilter(FilterCriteria filter, long companyId) {
    String sqlfilter = buildTransactionFilter(filter, null, "t");

    // always add company, exclude memorized, exclude vendorbill, itemreceipt, purchaseorder

    sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.trancompany = " + companyId;
    sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.tranmemorize!=1 ";
    sqlfilter += (AppUtils.isNotBlank(sqlfilter) ? " and " : " ") + " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";

    // sort order and limit are computed but not used in the totals query

    String sortBy = filter != null ? filter.buildSortString() : "";

    sortBy = (AppUtils.isNotBlank(sortBy)) ? " order by " + sortBy : "";

    String limit = (filter != null ? filter.getMaxResult() : "");

    if (AppUtils.isNotBlank(limit)) {
      sortBy += " LIMIT " + limit;
    }

    // each total is a separate subquery over the filtered transaction lines
    String sql = " select "
            + " (select sum(tl.quantity)  from item i  inner join transactionlines tl on i._id = tl.item  inner join transactions t "
            + "on tl.parent = t._id " + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ") + ") as totalqty, "

            + " (select sum(tl.amount)  from item i  inner join transactionlines tl on i._id = tl.item  inner join transactions t "
            + "on tl.parent = t._id " + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ") + ") as totalamount, "

            + " (select sum(tl.taxamt + coalesce(tl.tax2amt,0))   from item i  inner join transactionlines tl on i._id = tl.item  "
            + "inner join transactions t on tl.parent = t._id " + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ") + ") as totaltaxamt, "

            // cost, profit and avail. and onhand quantities
            + " (select sum(tl.itemcost)   from item i  inner join transactionlines tl on i._id = tl.item  inner join transactions t "
            + "on tl.parent = t._id " + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ") + ") as totalcost, "

            + " (select sum(tl.amount) - (sum(tl.itemcost))   from item i  inner join transactionlines tl on i._id = tl.item  inner join transactions t "
            + "on tl.parent = t._id " + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ") + ") as totalprofit, "

            + " (select sum(i.onhand)  from item i  where i._id in (  "
            + "\tselect tl.item   \tfrom transactionlines tl   "
            + "\tinner join transactions t on t._id=tl.parent "
            + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ") + " )) as totalonhand, "

            + " (select sum(i.availableqty)  from item i  where i._id in (  "
            + "\tselect tl.item   \tfrom transactionlines tl   "
            + "\tinner join transactions t on t._id=tl.parent "
            + (AppUtils.isNotBlank(sqlfilter) ? " where " + sqlfilter + " and  t.transtatus not in (1,3) "
                    : " where " + " t.transtatus not in (1,3) ") + " )) as totalavailable";

    SQLiteDatabase db = getDatabase();
    Cursor amountDetailsCursor = db.rawQuery(sql, null);

    return amountDetailsCursor;
  }

  /**
   * Builds the invoice export.
   * 
   * @param outputFile
   *          the output file
   * @return the file
   */
  public File buildInvoiceExport(Company company, String outputFile) {
    SimpleDateFormat format = new SimpleDateFormat(company.getPreference("co_qb_datefmt", "MM/dd/yy"));

    long companyId = company.id;
    final SQLiteDatabase db = getDatabase();
    String sql = "transactions t  inner join entity c on c._id=t.entity inner join transactionlines tl on t._id=tl.parent "
            + "inner join item i on i._id=tl.item left outer join project p on p._id=t.tranproject "
            + "left outer join taxcode tax on tax._id=c.taxcode " + "left outer join status s on s._id=t.transtatus "
            + "left outer join status ps on ps._id=p.pr_status";

    Cursor cursor = db.query(sql, new String[] {
            // entity
            "entityid", "entityexternalid", "entityexternalid_2",
            "c.istaxable",
            "c._id as CUSTOMER_ID ",
            // project
            "pr_name", "pr_desc",
            "pr_startdate", "pr_enddate", "pr_status",
            "pr_extid", "pr_extid_2",
            "p._id as PROJECT_ID ",
            // tax
            "tax.name as TAXNAME ", "tax_extid", "tax_extid_2",
            // item
            "itemid", "item_externalid",
            "item_externalid_2", "itemtype",
            "i._id as ITEM_ID ",
            // status
            "s.type",
            // project status
            "ps.statextid as PROJ_STATUS",
            // tran line
            "amount", "quantity", "memo",
            "taxamt", "grossamt", "tl.rate",
            "tl._id as TRANLINE_ID ",
            // tran
            "trantaxrate", "trantaxamt", "tranamount",
            "tranmemo", "trandate", "tranduedate",
            "tranno", "tranid", "billaddress",
            "shipaddress", "t._id as TRAN_ID " },
            "trantype in (?) and tranmemorize!=1 and trancompany=? ",
            new String[] { "invoice", companyId + "" }, null, null, "tranid");

    InvoiceExporter csvexp = new InvoiceExporter(company, cursor, format);

    File exportfile = csvexp.export(outputFile);

    return exportfile;
  }

  /**
   * Counts the company-level attachments of the given type.
   * 
   * @param companyId
   *          long
   * @param type
   *          String
   * @return int
   */
  public int countAttachments(long companyId, String type) {
    SQLiteDatabase db = getDatabase();
    Cursor cursor = db.query("attachments", new String[] { "count(_id) as total" },
            "at_company=? and at_refid=? and at_reftype=?",
            new String[] { companyId + "", "0", type }, null, null, null);

    int count = 0;

    if (cursor.moveToFirst()) {
      count = AppUtils.getIntColumn(cursor, "total");
    }

    cursor.close();
    return count;
  }

  public Cursor getCustomers() {
    SQLiteDatabase db = getDatabase();
    Cursor cursor = db.query("cr", new String[] { "_id", "cr_desc", "cr_extid",
            "cr_name", "cr_nameid" }, null, null, null, null, "cr_name asc ");
    cursor.moveToFirst();
    return cursor;
  }

  public Cursor getAttachmentList(long companyId) {
    return queryTermsByText(companyId, null);
  }

  public Cursor getCustomerPayments(long companyId, long customerId) {
    String queryfilter = "PAYMENT.entity=" + customerId + " and PAYMENT.trantype=" + "'customerpayment'";
    queryfilter += " and PAYMENT.trancompany=" + companyId;

    SQLiteDatabase db = getDatabase();
    Cursor csr = db.query("transactions PAYMENT"

            + " LEFT OUTER JOIN paymethod ON (paymethod._id=PAYMENT.paymethod) "

            + " LEFT OUTER JOIN transactions TNX ON (PAYMENT.linkid= TNX._id)",

    new String[] { "PAYMENT._id as _id",
            "TNX.tranid as TNX_TRANID",
            "TNX._id as TNX_ID",
            "paymethod._id as PAYMETHOD_ID",
            "paymethod.name",
            "PAYMENT.trandate",
            "PAYMENT.tranmemo",
            "PAYMENT.tranamount" },

    queryfilter, null, null, null, "PAYMENT.trandate desc ");

    csr.moveToFirst();

    return csr;
  }

  /**
   * Find the sold items, form qty, taxes, amount and profit columns
   */
  public Cursor queryItemSoldSummary(long companyId, SalesFilter filter) {
    String sqlfilter = buildTransactionFilter(filter, null, "t");
    sqlfilter += " and t.trancompany = " + companyId;
    sqlfilter += " and t.tranmemorize != 1";

    String sortBy = filter != null ? filter.buildSortString() : "";

    String sql = " select  " + "\ti.itemid as solditem,   " + "\tsum(tl.quantity) as soldqty,  "
            + "\tsum( round(tl.taxamt,2) + round(coalesce(tl.tax2amt,0), 2)) as soldtax,  " + "\tsum( round(tl.amount,2)) as soldamt,     "
            + "\tsum( round(tl.itemcost,2)) as soldcost,     "
            + "\tround(sum(tl.amount) - sum(tl.itemcost), 2 ) as soldprofit "
            + " from item i    " + "\tinner join transactionlines tl on i._id = tl.item  "
            + "\tinner join transactions t on tl.parent = t._id    "
            + "\tleft outer join category c on c._id = i.category    "
            + "where " + sqlfilter + " \tgroup by i._id " + ((AppUtils.isNotBlank(sortBy)) ? " order by " + sortBy : "");

    SQLiteDatabase db = getDatabase();
    Cursor amountDetailsCursor = db.rawQuery(sql, null);
    return amountDetailsCursor;

  }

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
		tmpStr = AppUtils.joinTransactionFieldNames(this, companyInternalId);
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
		tmpStr = AppUtils.joinTransactionLineFieldNames(this, companyInternalId);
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
		String orderbyInput = (filter != null) ? filter.buildSortString() : "";
		if (AppUtils.isNotBlank(orderbyInput)) {
			orderby = " order by "
					+ orderbyInput;
		}

		String limit = "";
		String limitInput = (filter != null) ? filter.getMaxResult() : "";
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
		tmpStr = AppUtils.joinTransactionFieldNames(this, companyInternalId);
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
		tmpStr = AppUtils.joinTransactionLineFieldNames(this, companyInternalId);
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
		String orderbyInput = (filter != null) ? filter.buildSortString() : "";
		if (AppUtils.isNotBlank(orderbyInput)) {
			orderby = " order by "
					+ orderbyInput;
		}

		String limit = "";
		String limitInput = (filter != null) ? filter.getMaxResult() : "";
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
		return updateTransaction(contentValues, false, null);		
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
		return (AppUtils.roundToCents(result));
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

		defaultCompany = (id > 0) ? getCompany(id, true) : getCompany(findSystemCompany(), true);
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
		return (AppUtils.roundToCents(result));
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
				.query("tasks t left outer join entity e on e._id=t.t_customer left outer join transactions tnx on tnx._id=t.t_transaction",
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


	// Members of this class that the split left in data/DbAdapter.java.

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
				Boolean isDefault = AppUtils.getBoolean(c, "et_isdefault");
				if (isDefault != null && isDefault) {
					String applyTo = AppUtils.getString(c, "et_applyto");
					String type = AppUtils.getString(c, "et_type");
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

	public final  Cursor getItemById(long itemid) {
		ArrayList<String> list = new ArrayList<String>() ;
		ArrayList<CustomFieldValue> systemItemColumn = getItemColumns(findDefaultCompany());
		for (int l=0; l<systemItemColumn.size();l++) {
			list.add(systemItemColumn.get(l).key);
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
				list.add(AppUtils.getString(cursor, "cf_col")) ;
			}
		}

		//add customer custom columns
		cursor = findCustomFields("customer", 3);
		if (cursor.moveToFirst()){
			for (int j = 0 ; j < cursor.getCount() ; j++) {
				cursor.moveToPosition(j);
				list.add(AppUtils.getString(cursor, "cf_col")) ;
			}
		}
		cursor.close();

		//add project custom columns
		cursor = findCustomFields("project", 6);
		if (cursor.moveToFirst()){
			for (int j = 0 ; j < cursor.getCount() ; j++) {
				cursor.moveToPosition(j);
				list.add(AppUtils.getString(cursor, "cf_col")) ;
			}
		}
		cursor.close();

		//add company custom columns
		cursor = findCustomFields("company", 7);
		if (cursor.moveToFirst()){
			for (int j = 0 ; j < cursor.getCount() ; j++) {
				cursor.moveToPosition(j);
				list.add(AppUtils.getString(cursor, "cf_col")) ;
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
					Boolean isDefault = AppUtils.getBoolean(c, "et_isdefault");
					if (isDefault != null && isDefault) {
						String applyTo = AppUtils.getString(c, "et_applyto");
						String type = AppUtils.getString(c, "et_type");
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
		ArrayList<CustomFieldValue> systemItemColumn = getItemColumns(findDefaultCompany());
		for (int l=0; l<systemItemColumn.size();l++) {
			list.add(systemItemColumn.get(l).key);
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
			String value = AppUtils.getString(c, col);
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
				String recType  = AppUtils.getString(c, "ca_recordtype");
				if (AppUtils.isNotEmpty(recType)) {
					recordTypes.add(recType) ;
				}
			}
		}
		return recordTypes ;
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
			values.put("rpt_criteria", AppUtils.getString(c, "rpt_criteria")) ;
			values.put("rpt_type", AppUtils.getString(c, "rpt_type")) ;
			values.put("rpt_parent", AppUtils.getString(c, "_id")) ;
			values.put("rpt_public", 0) ;
			values.put("rpt_dboard", 0) ;
			values.put("rpt_summarycount", AppUtils.getString(c, "rpt_summarycount")) ;
			values.put("rpt_title",  AppUtils.getString(c, "rpt_title") + " (copy)") ;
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
			String criteria = AppUtils.getString(c, "rpt_criteria");
			// the report type decides which query counts its rows
			switch(AppUtils.getInt(c, "rpt_type")) {
			case 1 :
				FilterCriteria transc = new SalesFilter(criteria) ;
				rowCount = countTransactionRecords(transc, company);
				break ;
			case 6 :
				FilterCriteria pc =new SalesFilter(criteria) ;
				rowCount =countPaymentRecords(pc, company);
				break ;
			case 2 :
				pc =new SalesFilter(criteria) ;
				rowCount =queryLastPaymentReport(pc, company).getCount();
				break ;

			case 3 :
				FilterCriteria saleCriteria =new SalesFilter(criteria) ;
				String where = buildTransactionFilter(saleCriteria, null, "t") ;
				String order_by = saleCriteria.buildSortString();
				String groupby = "" ;

				if (AppUtils.isNotEmpty(order_by)) {
					groupby = " order by " + order_by ;
				}

				String limit = saleCriteria.getMaxResult();

				if (AppUtils.isNotEmpty(limit)) {
					groupby = groupby + " LIMIT " + limit ;
				}
				where = where + (AppUtils.isNotEmpty(where) ? " and " : " ") + " t.trancompany = " + company +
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
						(AppUtils.isNotEmpty(where) ? " where " + where : "") +
						" group by c.entityid " +
						groupby ;

				Cursor cursor = getDatabase().rawQuery("select count(*) as totalrecords from (" + query + ")", null);
				if(cursor.moveToFirst()){
					rowCount = AppUtils.getLong(cursor, "totalrecords");
				}

				cursor.close();
				break ;
			case 4 :
				FilterCriteria itemc = new SalesFilter (criteria);
				rowCount = countItemRecords(itemc, company);
				break ;
			case 8 :
				FilterCriteria itm = new SalesFilter (criteria);
				rowCount = countItemLineRecords(itm, company);
				break;
			case 7 :
				EntityCriteria entityC = new EntityCriteria (criteria) ;
				rowCount = countItems(entityC, company);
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

	// ------------------------------------------------------------------ purchases

	/** Stores a transaction's date. */
	public final boolean updateTranDate(long id, Calendar date) {
		ContentValues values = new ContentValues();
		values.put("trandate", AppUtils.formatDateTime(date.getTime()));
		setTimestamps(values);
		return getDatabase().update("transactions", values, "_id=?", new String[] { String.valueOf(id) }) > 0;
	}

	/**
	 * Writes an item receipt of the purchase order from its lines: a saved line (id above 0) is
	 * updated, or deleted when it receives nothing; a new line that receives something is added
	 * through addItemReceipt, which makes the receipt with the first one. The memo is the header's
	 * remarks. The receipt's id goes into the header, and is returned (0 when nothing was received).
	 */
	public final long saveReceipt(ReceiptHeader receipt, long orderId, ArrayList<ReceiptLine> lines) {
		Company company = getDefaultCompanyRecord();
		long receiptId = receipt.getId();
		for (ReceiptLine line : lines) {
			String quantity = String.valueOf(line.getReceivedQty());
			String rate = String.valueOf(line.getUnitPrice());
			if (line.getId() > 0 && line.getReceivedQty() > 0) {
				ContentValues item = new ContentValues();
				item.put("_id", line.getId());
				item.put("parent", receiptId);
				item.put("item", line.getItemId());
				item.put("linelinkid", line.getStockId());
				item.put("memo", line.getStatus());
				item.put("quantity", quantity);
				item.put("rate", rate);
				saveItemReceiptLine(company, orderId, item);
			} else if (line.getId() > 0) {
				deleteTransactionLine(line.getId(), orderId, company.id);
			} else if (line.getReceivedQty() > 0) {
				receiptId = addItemReceipt(receiptId, orderId, receipt.getCustomerId(), receipt.getDate(),
						lineItemValues(company, line.getItemId(), line.getStatus(), rate, quantity, line.getStockId()), company);
			}
		}
		if (receiptId > 0) {
			ContentValues values = new ContentValues();
			values.put("tranmemo", receipt.getRemarks());
			getDatabase().update("transactions", values, "_id=?", new String[] { String.valueOf(receiptId) });
		}
		receipt.setId(receiptId);
		return receiptId;
	}

	// ------------------------------------------------------------------ payments

	/** A vendor's bills not yet paid in full (the vendor side of queryOpenInvoices), oldest first. */
	public final Cursor queryOpenBills(long companyId, long vendorId) {
		Cursor cursor = getDatabase().query("transactions", new String[] {},
				"trancompany=? and tranmemorize!=1 and entity=? and trantype='vendorbill' and transtatus!=?",
				new String[] { "" + companyId, "" + vendorId, "" + getStatusId(companyId, 6) }, null, null, "trandate asc");
		cursor.moveToFirst();
		return cursor;
	}
}
