package com.ixnelio.android.mobilebiz.pro.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ixnelio.android.mobilebiz.pro.ui.FilterCriteria;
import com.ixnelio.android.mobilebiz.pro.ui.ItemFilter;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

// Database access for transactions, transaction lines, notes and related records.
public final class TransactionStore implements Serializable {

	private final Context context;

	private DatabaseHelper helper;
	private SQLiteDatabase database;

	private SharedPreferences prefs;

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

							adjustItemQuantity(tranType, orgItemId,
									orgQuantity,
									!("itemreceipt".equals(tranType) || "vendorbill"
											.equals(tranType)));
						}
						if (!isItemService) {

							adjustItemQuantity(tranType, newItemId, quantity,
									"itemreceipt".equals(tranType)
											|| "vendorbill".equals(tranType));
						}
						if (isItemService && isNewItemService) {
							if (orgItemId == newItemId) {
								adjustItemQuantity(tranType, orgItemId,
										orgQuantity - quantity,
										!("itemreceipt".equals(tranType) || "vendorbill"
												.equals(tranType)));
							} else {
								adjustItemQuantity(tranType, orgItemId,
										orgQuantity,
										!("itemreceipt".equals(tranType) || "vendorbill"
												.equals(tranType)));

								adjustItemQuantity(tranType, newItemId,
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
					String columnName = customFieldValue.column;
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

			if (AppUtils.isNotEmpty((String) null)) {
				metaClause = null;
			}
			String status = filter.getStatuses();
			String type = filter.getTypes();
			ArrayList<Date[]> dateRanges = filter.getDateRanges();
			filter.getSearchText();
			String entityId = filter.getEntities();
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
						+ AppUtils.toDbBoolean(isProcessed) + " ";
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
							+ AppUtils.formatDbDate(fromDate)
							+ "') and date('"
							+ AppUtils.formatDbDate(toDate) + "') ) ";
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

			String metaCondition = buildItemFilterClause(filter, "i");
			metaCondition = metaCondition
					+ (AppUtils.isNotEmpty(metaCondition) ? " and " : " ")
					+ " i.itemcompany = "
					+ companyId;

			String orderby = filter.getOrderBy();
			String whereClause = AppUtils.isNotEmpty(orderby) ? " order by "
					+ orderby : "";
			String limit = filter != null ? filter.getLimit() : "";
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

				BigDecimal preTaxAmt = BigDecimal.ZERO;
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

}
