/*
 * Read-only accessors for list filtering: search text, status, customer and salesman filters, date
 * and period ranges, sort order and grouping.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.util.ArrayList;
import java.util.Date;

public interface FilterCriteria extends ColorNameSet {
	
	public String getSearchText();
	public String getStatusFilter();
	public ArrayList<Date[]> getDateRanges();
	public ArrayList<Date[]> getPeriodRanges();
	public String getCustomerFilter();
	
	public String getSalesmanFilter();
	
	public String getSortOrder();
	public String getGroupBy();

}
