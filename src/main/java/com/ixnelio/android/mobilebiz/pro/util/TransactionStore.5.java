package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ixnelio.android.mobilebiz.pro.ui.FilterCriteria;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Database access for transactions, transaction lines and payments.
 */
public final class TransactionStore implements Serializable {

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
					final double lineAmount = lineAmounts.amount;
					final double lineGrossAmount = lineAmounts.grossAmount;
					final double lineDiscountTaxAmount = lineAmounts.discount;
					final double itemTaxAmount = lineAmounts.taxAmount;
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
				data.put("transtatus", AppUtils.getDefaultStatusQuote(company, defaultPendingSO));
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
			final String customFields = AppUtils.buildLineItemList(this, companyId);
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

			final String filterClause = this.buildMappedFilter(filter, null, null, null, fieldMapping);
			final String queryClause = filterClause + (AppUtils.isNotBlank(filterClause) ? " and " : " ") + " t.tranmemorize!=1 ";
			final String queryClause1 = queryClause + (AppUtils.isNotBlank(queryClause) ? " and " : " ") + " t.trancompany = " + companyId;
			final String queryClause2 = queryClause1 + (AppUtils.isNotBlank(queryClause1) ? " and " : " ") + " t.trantype not in ('vendorbill','itemreceipt','purchaseorder') ";
			String orderByClause = "";
			final String sortClause = filter.getSortOrder();
			if (AppUtils.isNotBlank(sortClause)) {
				orderByClause = " order by " + sortClause;
			}
			// filter limit
			String limitClause = "";
			if (filter != null) {
				limitClause = filter.getLimit();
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
			final String customFields = AppUtils.buildLineItemList(this, companyId);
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
			final String sortClause = filter.getSortOrder();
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
			sortClause = filter.getSortOrder();
		}
		if (AppUtils.isNotBlank(sortClause)) {
			orderByClause = " order by " + sortClause;
		}
		// filter limit
		String limitClause = "";
		if (filter != null) {
			limitClause = filter.getLimit();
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
		customFields = AppUtils.buildLineItemList(this, companyId);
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
		customFields = AppUtils.joinItemNames(this, companyId);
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
			sortClause = filter.getSortOrder();
		}
		if (AppUtils.isNotBlank(sortClause)) {
			orderByClause = " order by " + sortClause;
		}
		// filter limit
		String limitClause = "";
		if (filter != null) {
			limitClause = filter.getLimit();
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

	private final Context context;

	private DatabaseHelper helper;

	private SQLiteDatabase database;

	private SharedPreferences prefs;

}
