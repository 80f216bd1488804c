/*
 * The report queries of the summary reports, the quarter totals and the sales graph. Each hands the
 * work to the store's own report queries for the current company; the status ids given (from
 * getStatusIds) choose which sales count. The static members serve screens that hold no instance:
 * they use the store of the last instance made (every report screen makes one on creation).
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.util.ArrayList;

/**
 * Instances add no state of their own. Each instance method looks the company up again through
 * companyId() and passes its arguments on to one TransactionStore method, so the Cursor it returns
 * comes from the store and the caller must close it.
 */
public final class ReportDao {
	/**
	 * Shared by all instances and by the static methods. It stays null until the first constructor
	 * runs, so a static call made before then throws NullPointerException.
	 */
	private static TransactionStore store;

	/**
	 * Replaces the shared store for every existing instance as well, so the last screen to build a
	 * ReportDao decides which store all report queries use.
	 */
	public ReportDao(TransactionStore transactionStore) {
		store = transactionStore;
	}

	/**
	 * Read on each query rather than cached, so a change of the default company shows up in the
	 * next report without a new instance.
	 */
	private static long companyId() {
		return store.getDefaultCompanyRecord().getId();
	}

	/** The ids of the company's statuses of the given types. */
	public static ArrayList<Integer> loadFieldIds(long companyId, int[] types) {
		return store.getStatusIds(companyId, types);
	}

	/**
	 * getIdByType and getDetailIdByType make the same store call with the same arguments, so for
	 * one company and type they return the same id.
	 */
	public static long getIdByType(long companyId, int type) {
		return store.getOrCreateReportId(companyId, type);
	}

	public static long getDetailIdByType(long companyId, int type) {
		return store.getOrCreateReportId(companyId, type);
	}

	/**
	 * Sales totals (totalamt, totaltax, totalcost, grossprofit, totalcount, totalpayment) of the
	 * given year and the one before, per period ("month", "quarter", "week" or "day").
	 */
	public static Cursor queryPeriodTotals(long companyId, String period, Integer year) {
		// Only these four fixed group clauses reach the SQL, so the period text itself is never
		// put into it. "quarter" gives "year, quarter"; null or any unknown period falls back to
		// "year, month".
		String group = "quarter".equals(period) ? "year, quarter" : "week".equals(period) ? "year, week"
				: "day".equals(period) ? "year, month, day" : "year, month";
		// Amounts are rounded to cents per row before summing, and coalesce turns a null second
		// tax, or a null cost inside grossprofit, into 0. The quarter is (month + 2) / 3 in
		// integer math: month 5 gives 7 / 3 = 2, and month 12 gives 14 / 3 = 4. totalpayment adds,
		// for each sale, the rows whose linkid holds that sale's _id.
		String sql = "select count(t._id) as totalcount, sum(round(t.tranamount, 2)) as totalamt,"
				+ " sum(round(t.trantaxamt, 2)) + sum(round(coalesce(t.trantax2amt, 0), 2)) as totaltax,"
				+ " sum(round(t.trancost, 2)) as totalcost,"
				+ " sum(round(t.tranamount, 2)) - sum(round(coalesce(t.trancost, 0), 2)) as grossprofit,"
				+ " sum((select sum(round(p.tranamount, 2)) from transactions p where p.linkid = t._id)) as totalpayment,"
				+ " strftime('%Y', t.trandate) as year,"
				+ " ((cast(strftime('%m', t.trandate) as integer) + 2) / 3) as quarter,"
				+ " strftime('%m', t.trandate) as month, strftime('%W', t.trandate) as week,"
				+ " strftime('%d', t.trandate) as day"
				+ " from transactions t where t.trancompany = ? and t.tranmemorize != 1"
				+ " and t.trantype in ('invoice', 'cashsale')"
				+ " and cast(strftime('%Y', t.trandate) as integer) between ? and ?"
				+ " group by " + group + " order by " + group;
		// The range covers the given year and the one before, both ends included. A null year
		// throws NullPointerException on unboxing before the query runs.
		return store.getDatabase().rawQuery(sql, new String[] { String.valueOf(companyId),
				String.valueOf(year.intValue() - 1), String.valueOf(year) });
	}

	/**
	 * Copies the store's list into a plain array in the same order; an empty list gives an empty
	 * array.
	 */
	public int[] getStatusIds(SQLiteDatabase db, int[] types) {
		ArrayList<Integer> ids = store.getStatusIds(companyId(), types);
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	/**
	 * The by-year, by-quarter and by-month groups each have four calls (rows, counts, totals,
	 * summary). All four take the same statusIds text and pass it to the store as it is.
	 */
	public Cursor querySalesByYear(SQLiteDatabase db, String statusIds) {
		return store.queryYearlySummary(companyId(), statusIds);
	}

	/** Payments per year. */
	public Cursor querySalesByYearCounts(SQLiteDatabase db, String statusIds) {
		return store.queryYearlyPayments(companyId(), statusIds);
	}

	public Cursor querySalesByYearTotals(SQLiteDatabase db, String statusIds) {
		return store.queryTransactionTotals(companyId(), statusIds);
	}

	/** Payment total. */
	public Cursor querySalesByYearSummary(SQLiteDatabase db, String statusIds) {
		return store.queryPaymentTotal(companyId(), statusIds);
	}

	public Cursor querySalesByQuarter(String year, SQLiteDatabase db, String statusIds) {
		return store.findQuarterlySummary(year, companyId(), statusIds);
	}

	public Cursor querySalesByQuarterCounts(String year, SQLiteDatabase db, String statusIds) {
		return store.queryPaymentsByQuarter(year, companyId(), statusIds);
	}

	public Cursor querySalesByQuarterTotals(String year, SQLiteDatabase db, String statusIds) {
		// querySalesByQuarterTotals and querySalesByMonthTotals reach two overloads of
		// querySalesSummary, told apart by whether a quarter is passed.
		return store.querySalesSummary(year, companyId(), statusIds);
	}

	public Cursor querySalesByQuarterSummary(String year, SQLiteDatabase db, String statusIds) {
		return store.queryPaymentsByYear(year, companyId(), statusIds);
	}

	/**
	 * The quarter is passed first and the year second, in the same order as this method's
	 * parameters.
	 */
	public Cursor querySalesByMonth(String quarter, String year, SQLiteDatabase db, String statusIds) {
		return store.findMonthlySummary(quarter, year, companyId(), statusIds);
	}

	public Cursor querySalesByMonthCounts(String quarter, String year, SQLiteDatabase db, String statusIds) {
		return store.queryPaymentsByMonth(quarter, year, companyId(), statusIds);
	}

	public Cursor querySalesByMonthTotals(String quarter, String year, SQLiteDatabase db, String statusIds) {
		return store.querySalesSummary(quarter, year, companyId(), statusIds);
	}

	public Cursor querySalesByMonthSummary(String quarter, String year, SQLiteDatabase db, String statusIds) {
		return store.queryPaymentsByYearAndQuarter(quarter, year, companyId(), statusIds);
	}

	/** Sales per customer, by age. */
	public Cursor queryCustomerAging(SQLiteDatabase db, SalesFilter filter) {
		return store.queryCustomerSales(companyId(), filter);
	}

	/** Payments per customer, by age. */
	public Cursor queryCustomerAgingCounts(SQLiteDatabase db, SalesFilter filter) {
		return store.getCustomerAging(companyId(), filter);
	}

	public Cursor queryCustomerAgingTotals(SQLiteDatabase db, SalesFilter filter) {
		return store.getSalesAgingSummary(companyId(), filter);
	}

	public Cursor queryCustomerAgingSummary(SQLiteDatabase db, SalesFilter filter) {
		return store.queryPaymentAging(companyId(), filter);
	}

	public Cursor querySalesByCustomer(SQLiteDatabase db, SalesFilter filter) {
		return store.queryCustomerTotals(companyId(), filter);
	}

	/** Payments per customer. */
	public Cursor querySalesByCustomerCounts(SQLiteDatabase db, SalesFilter filter) {
		return store.queryPaymentTotals(companyId(), filter);
	}

	public Cursor querySalesByCustomerTotals(SQLiteDatabase db, SalesFilter filter) {
		return store.querySalesTotalsSummary(companyId(), filter);
	}

	public Cursor querySalesByCustomerSummary(SQLiteDatabase db, SalesFilter filter) {
		return store.sumPaymentTotals(companyId(), filter);
	}

	public Cursor querySalesByItem(SQLiteDatabase db, SalesFilter filter) {
		return store.queryItemSales(companyId(), filter);
	}

	public Cursor querySalesByItemTotals(SQLiteDatabase db, SalesFilter filter) {
		return store.querySoldTotals(companyId(), filter);
	}

	/**
	 * Unlike the other instance queries, the filter comes first here, and the store receives it
	 * before the company id.
	 */
	public Cursor querySalesJournal(SalesFilter filter, SQLiteDatabase db) {
		return store.getTransactionReport(filter, companyId());
	}

	public Cursor querySalesJournalTotals(SalesFilter filter, SQLiteDatabase db) {
		return store.queryBalanceSummary(filter, companyId());
	}

	/** Accrued: the sales total (totalamt); cash: the payments received (totalpayment). */
	public Cursor queryProfitLoss(SQLiteDatabase db, SalesFilter filter, boolean accrued) {
		// These are the same store calls as querySalesByCustomerTotals and
		// querySalesByCustomerSummary, so for one filter the profit and loss figure matches those
		// totals.
		return accrued ? store.querySalesTotalsSummary(companyId(), filter) : store.sumPaymentTotals(companyId(), filter);
	}
}
