package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public final class TransactionStore implements Serializable {
	private DatabaseHelper helper;

	private SQLiteDatabase database;

	private SharedPreferences prefs;

	private final Context context;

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
		ArrayList<CustomFieldValue> transactionColumns = getPurchaseTransactions(companyId);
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
		return loadCompany(id, true);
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

	public final ArrayList<CustomFieldValue> getSalesTransactions(long companyId) {
		return loadCustomFields(new String[] { "estimate", "salesorder",
				"cashsale", "invoice", "purchaseorder", "itemreceipt",
				"vendorbill" }, 1, companyId);
	}

	public final ArrayList<CustomFieldValue> getPurchaseTransactions(long id) {
		return loadCustomFields(new String[] { "estimate", "salesorder",
				"cashsale", "invoice", "purchaseorder", "itemreceipt",
				"vendorbill" }, 2, id);
	}

	public final ArrayList<CustomFieldValue> getEntities(long id) {
		return loadCustomFields(new String[] { "customer", "supplier" }, 3, id);
	}

	public final ArrayList<CustomFieldValue> getProjects(long id) {
		return loadCustomFields(new String[] { "project" }, 6, id);
	}

	public final ArrayList<CustomFieldValue> getCompanyColumns(long id) {
		return loadCustomFields(new String[] { "company" }, 7, id);
	}

	public final ArrayList<CustomFieldValue> getItemColumns(long cpmpanyId) {
		return loadCustomFields(new String[] { "item" }, 4, cpmpanyId);
	}

	public final Cursor getRecordsFor(long id) {
		return findReports(id, (String) null);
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

}
