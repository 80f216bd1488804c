/*
 * Report kinds that SummaryItemClickListener passes to AppUtils.openReportByType.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

public enum ReportType {
	
	DASHBOARD,
	SALES_BY_MONTH,
	SALES_BY_QTR,
	SALES_BY_YEAR,
	SALES_BY_CUSTOMER,
	SALES_JOURNAL,
	SALES_BY_ITEM,
	CUSTOMER_AGING,
	PROFIT_LOSS

}
