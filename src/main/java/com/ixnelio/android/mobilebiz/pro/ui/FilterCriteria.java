/*
 * Read-only accessors for list filtering: transaction types, status, customer and item filters,
 * transaction and due date ranges, processed flag, excluded transactions, sort order, columns and
 * row limit.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.util.ArrayList;
import java.util.Date;

public interface FilterCriteria extends ColorNameSet {
	
	public String toJson();
	public String getQuotedTypes();
	public String getStatus();
	public ArrayList<Date[]> getTranDates();
	public ArrayList<Date[]> getDueDates();
	public String getCustomer();
	
	public String getItem();
	public String getProcessed();
	public String getTranExclude();
	
	public String getSort1();
	public String buildSortString();
	public String getCols();
	public String getMaxResult();

}
